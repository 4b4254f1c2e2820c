/*
 * Stand-in for the UCS call SDK (com.yzx.api), which can't be had: the cameras of a video call.
 */
package com.yzx.api;

public enum UCSCameraType {
    LOCALCAMERA, REMOTECAMERA, ALL
}
