/*
 * Stand-in for the UCS call SDK (com.yzx.api), which can't be had: the kinds of call that
 * UCSCall.dial places.
 */
package com.yzx.api;

public enum CallType {
    VOICE, VIDEO
}
