/*
 * Wraps each room event in one EventBus type; subscribers receive JCRoomEvent and test which Event
 * subclass its event field holds.
 */
package com.brirolor.ucloud.juphone.event

import com.zenrimex.cloud.JCMediaChannelParticipant

/**
 * 菊风房间事件，经 EventBus 发给 RoomActivity
 */
class JCRoomEvent(val event: Event) {
    open class Event
    class Stop : Event()
    class Leave : Event()
    class ParticipantJoin(val participant: JCMediaChannelParticipant) : Event()
    class ParticipantLeft(val participant: JCMediaChannelParticipant) : Event()
    class ParticipantUpdate(val participant: JCMediaChannelParticipant) : Event()
}
