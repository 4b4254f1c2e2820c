package com.dratelor.cloudplay;

import com.dratelor.Jni;

/**
 * The SDK's cloud calls: remote playback in a connected window, and the LAN search server that
 * the cameras' search answers reach.
 */
public class CloudUtil {

    /** true when the window is connected, so that a recording can be played in it */
    public static boolean enableRemotePlay(int window, boolean enable) {
        return Jni.enableRemotePlay(window, enable);
    }

    public static boolean startLanSearchServer(String localIp) {
        return Jni.startLanSearchServer(localIp);
    }

    public static void stopLanSearchServer() {
        Jni.stopLanSearchServer();
    }
}
