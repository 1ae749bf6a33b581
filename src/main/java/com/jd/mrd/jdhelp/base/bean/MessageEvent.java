/*
 * Event with an id and any payload, passed between screens over EventBus; it has no setters.
 */
package com.jd.mrd.jdhelp.base.bean;

/**
 * EventBus message between screens: an id saying what happened and its payload.
 */
public class MessageEvent {

    private int messageId;
    /**
     * Can hold any object; the text-only constructor stores a String here.
     */
    private Object message;

    public MessageEvent(int messageId, Object message) {
        this.messageId = messageId;
        this.message = message;
    }

    /**
     * A message known by its text alone; its id is 0.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public int getMessageId() {
        return messageId;
    }

    public Object getMessage() {
        return message;
    }
}
