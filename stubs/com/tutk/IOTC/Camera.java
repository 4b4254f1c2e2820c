/*
 * Stand-in for the TUTK IOTC SDK's com.tutk.IOTC.Camera (vendor SDK, not served): the module's start
 * and the LAN search, answered by the TUTK cameras that the stand-in holds (one demo camera,
 * UID TUTKDEMO0000000000001, on this phone's address).
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class Camera {

    static final String[] LAN_CAMERAS = {"TUTKDEMO0000000000001"};
    private static boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }

    /** the cameras that answer on the LAN; null before init */
    public static synchronized st_LanSearchInfo[] SearchLAN() {
        if (!initialized) {
            return null;
        }
        String ip = com.dratelor.CommonUtil.getLocalIpAddress();
        st_LanSearchInfo[] found = new st_LanSearchInfo[LAN_CAMERAS.length];
        for (int i = 0; i < found.length; i++) {
            found[i] = new st_LanSearchInfo();
            found[i].UID = LAN_CAMERAS[i].getBytes(StandardCharsets.US_ASCII);
            found[i].IP = ip.getBytes(StandardCharsets.US_ASCII);
            found[i].port = 10000;
        }
        return found;
    }
}
