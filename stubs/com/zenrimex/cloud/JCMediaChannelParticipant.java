/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: one member of a
 * room. Net status 1 very bad .. 5 very good.
 */
package com.zenrimex.cloud;

public class JCMediaChannelParticipant {
    private final String displayName;
    private final boolean self;
    int netStatus = 3;

    JCMediaChannelParticipant(String displayName, boolean self) {
        this.displayName = displayName;
        this.self = self;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSelf() {
        return self;
    }

    public int getNetStatus() {
        return netStatus;
    }
}
