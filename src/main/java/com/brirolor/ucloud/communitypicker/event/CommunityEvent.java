/*
 * Carries one integer action code, such as REFRESH_COMMUNITY.
 */
package com.brirolor.ucloud.communitypicker.event;

public class CommunityEvent {
    public int action;

    public CommunityEvent(int action) {
        this.action = action;
    }
}
