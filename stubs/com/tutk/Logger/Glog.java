/*
 * Stand-in for the TUTK IOTC SDK's logger com.tutk.Logger.Glog (vendor SDK, not served): only the
 * member that com.tutk.IOTC.RenderThread calls, writing to android.util.Log.
 */
package com.tutk.Logger;

import android.util.Log;

public class Glog {

    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }
}
