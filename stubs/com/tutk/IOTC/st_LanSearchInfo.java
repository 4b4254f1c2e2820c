/*
 * Stand-in for the TUTK IOTC SDK's com.tutk.IOTC.st_LanSearchInfo (vendor SDK, not served): one
 * camera's answer to a LAN search, its UID and IP address as bytes.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
    public int port;
}
