package com.cymenia.cloudparking.eventbus.event;

/**
 * Posted when a payment ends, paid or not.
 */
public class PayResultEvent {

    private boolean paySuccess;

    public PayResultEvent(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }
}
