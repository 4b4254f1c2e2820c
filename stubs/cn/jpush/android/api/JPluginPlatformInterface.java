// Stand-in for the JPush SDK's JPluginPlatformInterface (cn.jpush, not served): the vendor-channel
// plug-in that follows the activity's start and stop; there is no vendor channel here.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
        Log.d("JPluginPlatform", "onStart " + activity);
    }

    public void onStop(Activity activity) {
        Log.d("JPluginPlatform", "onStop " + activity);
    }
}
