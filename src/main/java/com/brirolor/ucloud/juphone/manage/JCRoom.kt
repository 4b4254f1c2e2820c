/*
 * Holds the single media channel for room calls and acts as its callback. initClient must run
 * first: it stores the context and creates the channel from the logged-in client. join then
 * records the intercom user id and asks the channel to join. A successful onJoin opens the room
 * page with that id and the channel id, and the leave, stop and participant callbacks are each
 * wrapped in a JCRoomEvent and posted on the default EventBus.
 */
package com.brirolor.ucloud.juphone.manage

import android.content.Context
import android.content.Intent
import com.brirolor.ucloud.juphone.event.JCRoomEvent
import com.zenrimex.cloud.JCMediaChannel
import com.zenrimex.cloud.JCMediaChannelCallback
import com.zenrimex.cloud.JCMediaChannelParticipant
import org.greenrobot.eventbus.EventBus

/**
 * 菊风房间（会议）通话：加入门口机开的房间，加入后打开 RoomActivity，房间事件以 JCRoomEvent 发出
 */
class JCRoom private constructor() : JCMediaChannelCallback {
    /**
     * Set by initClient and used by onJoin to start the room page.
     */
    private var mContext: Context? = null
    private var mMediaChannel: JCMediaChannel? = null
    private var mIntercomUserId: String? = null

    companion object {
        /**
         * Created when the companion loads; the private constructor makes get() the only way to
         * reach it.
         */
        private val INSTANCE = JCRoom()
        fun get(): JCRoom = INSTANCE
    }

    /** 登录成功后调用 */
    fun initClient(context: Context) {
        mContext = context
        mMediaChannel = JCMediaChannel.create(JPClientManager.getInstance().client, this)
    }

    fun getMediaChannel(): JCMediaChannel? = mMediaChannel

    /** 以门口机的对讲账号加入房间 conferenceId */
    fun join(intercomUserId: String?, conferenceId: String?) {
        mIntercomUserId = intercomUserId
        // Before initClient the channel is null and the safe call does nothing.
        mMediaChannel?.join(conferenceId)
    }

    override fun onJoin(result: Boolean, reason: Int, channelId: String) {
        // A failed join posts nothing and opens no page.
        if (!result) return
        // The page is started by an action string built from the package name and limited to this
        // package. NEW_TASK is needed when the stored context is not an activity.
        mContext?.startActivity(Intent(mContext!!.packageName + ".activity.RoomActivity")
                .setPackage(mContext!!.packageName)
                .putExtra("intercomUserId", mIntercomUserId)
                .putExtra("channelId", channelId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onLeave(reason: Int, channelId: String) {
        EventBus.getDefault().post(JCRoomEvent(JCRoomEvent.Leave()))
    }

    override fun onStop(result: Boolean, reason: Int) {
        EventBus.getDefault().post(JCRoomEvent(JCRoomEvent.Stop()))
    }

    override fun onParticipantJoin(participant: JCMediaChannelParticipant) {
        EventBus.getDefault().post(JCRoomEvent(JCRoomEvent.ParticipantJoin(participant)))
    }

    override fun onParticipantLeft(participant: JCMediaChannelParticipant) {
        EventBus.getDefault().post(JCRoomEvent(JCRoomEvent.ParticipantLeft(participant)))
    }

    override fun onParticipantUpdate(participant: JCMediaChannelParticipant) {
        EventBus.getDefault().post(JCRoomEvent(JCRoomEvent.ParticipantUpdate(participant)))
    }
}
