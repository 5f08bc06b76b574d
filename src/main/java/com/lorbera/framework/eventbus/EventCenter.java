package com.lorbera.framework.eventbus;

/**
 * Event posted on the EventBus: a code (see BaseEventConstants and the app's own codes) and an
 * optional payload.
 */
public class EventCenter<T> {

    private int eventCode;

    private T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
