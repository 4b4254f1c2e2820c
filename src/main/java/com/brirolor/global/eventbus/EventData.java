/*
 * Carries one event-bus message: an integer action code limited by the EventAction annotation,
 * plus a payload of any type T.
 */
package com.brirolor.global.eventbus;

/**
 * EventBus 事件：eventAction 取 {@link EventAction} 中的值，data 为附带的数据。
 */
public class EventData<T> {

    public int eventAction;
    public T data;

    public EventData(@EventAction int eventAction, T data) {
        this.eventAction = eventAction;
        this.data = data;
    }

    public int getEventAction() {
        return eventAction;
    }
}
