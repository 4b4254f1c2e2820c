package com.cymenia.cloudparking.entity.push;

/**
 * The extras of a parking push: the action (101 booking, 102/105 parking order) and its JSON value.
 */
public class Extras {

    private int action;
    private String exActionValue;

    public int getAction() {
        return action;
    }

    public String getExActionValue() {
        return exActionValue;
    }
}
