/*
 * Holds the integer action code used to build a CommunityEvent.
 */
package com.brirolor.ucloud.communitypicker.event;

public class CommunityEventConstant {
    //刷新小区
    public static final int REFRESH_COMMUNITY = 301;
}
