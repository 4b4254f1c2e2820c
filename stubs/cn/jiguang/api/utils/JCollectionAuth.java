// Stand-in for JCore's JCollectionAuth (cn.jiguang, not served): whether the push SDK may collect
// device data, as the privacy policy allows.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
        context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .edit().putBoolean("collection_auth", auth).apply();
    }
}
