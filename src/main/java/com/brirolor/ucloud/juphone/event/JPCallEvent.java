/*
 * An EventBus message holding the kind of call event and an int reason. Both are set once, and the
 * one-argument constructor makes the reason 0.
 */
package com.brirolor.ucloud.juphone.event;

/**
 * 菊风通话事件，经 EventBus 发给通话页面
 */
public class JPCallEvent {
    public enum EventType {
        LOGIN_SUCCESS, SHOWCALLINREMOTEVIDEO, SHOWCALLOUTREMOTEVIDEO, HANGUP
    }

    private final EventType mEventType;
    private final int mReason;

    public JPCallEvent(EventType eventType) {
        this(eventType, 0);
    }

    public JPCallEvent(EventType eventType, int reason) {
        mEventType = eventType;
        mReason = reason;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public int getmReason() {
        return mReason;
    }
}
