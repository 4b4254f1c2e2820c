package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * A booking delivered by push.
 */
public class Forespeak {

    private String ID;

    public String getID() {
        return ID;
    }
}
