package com.dratelor.cloud2play;

import android.util.Log;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.Remote2Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The SDK's cloud2 calls: connecting a channel in its window, the camera's JSON commands (image
 * settings, password, pan/tilt), talk, LAN search, and the recordings on the camera.
 */
public class Cloud2Util {

    private static final String TAG = "Cloud2Util";

    /** returns a handle above 255 once connected, else the SDK's error code (25: wrong user or password) */
    public static int connect(Channel channel, Surface surface, String url) {
        Device device = channel.getParent();
        return Jni.connect(channel.getIndex(), device.getFullNo(), channel.getChannel(), device.getUser(),
                device.getPwd(), channel.getStreamIndex(), surface, url);
    }

    public static void disconnect(int window) {
        Jni.disconnect(window);
    }

    /** asks for the image settings; the answer comes as 225 with method image_get_param */
    public static boolean octGetOtherSet(int window, int channelId, String user, String pwd) {
        return sendConfig(window, "image_get_param", channelParam(channelId), user, pwd);
    }

    public static boolean octSetOtherSet(int window, int channelId, String settingsJson, String user, String pwd) {
        try {
            return sendConfig(window, "image_set_param", new JSONObject(settingsJson).put("channelid", channelId), user, pwd);
        } catch (JSONException e) {
            Log.e(TAG, "octSetOtherSet " + settingsJson, e);
            return false;
        }
    }

    /** changes the password of the account user, signed in with pwd */
    public static boolean octModifyPwd(int window, String newPwd, String user, String pwd) {
        JSONObject param = new JSONObject();
        try {
            param.put("name", user).put("passwd", newPwd);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return sendConfig(window, "account_modify_user", param, user, pwd);
    }

    /** x: left above 0, right below; y: up above 0, down below; until ptzMoveStop */
    public static boolean ptzMoveStart(int window, int channelId, int x, int y, int zoom, String user, String pwd) {
        JSONObject param = channelParam(channelId);
        try {
            param.put("panLeft", x).put("tiltUp", y).put("zoomIn", zoom);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return sendConfig(window, "ptz_move_start", param, user, pwd);
    }

    public static boolean ptzMoveStop(int window, int channelId, String user, String pwd) {
        return sendConfig(window, "ptz_move_stop", channelParam(channelId), user, pwd);
    }

    public static boolean getPTZStat(int window, int channelId, String user, String pwd) {
        return sendConfig(window, "ptz_get_stat", channelParam(channelId), user, pwd);
    }

    /** the camera answers with 232: 1 when it agrees to talk, 2 when talk is closed */
    public static boolean octChatOpen(int window) {
        return Jni.chat(window, true);
    }

    public static boolean octChatClose(int window) {
        return Jni.chat(window, false);
    }

    /** 0 when the search started (each camera answers with 233), -20..-23 network error, -24 already searching */
    public static int octLanSearchDevice() {
        return Jni.lanSearch();
    }

    /** the recordings of the connected window's camera on the date, empty when there are none */
    public static ArrayList<Remote2Video> octRemoteList(int window, String date) {
        ArrayList<Remote2Video> list = new ArrayList<>();
        String json = Jni.remoteList(window, date);
        if (json == null) {
            return list;
        }
        try {
            JSONArray files = new JSONArray(json);
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                Remote2Video video = new Remote2Video();
                video.fileType = file.getInt("type");
                video.startTime = file.getString("start");
                video.duration = file.getInt("duration");
                video.acBuffStr = file.toString();
                list.add(video);
            }
        } catch (JSONException e) {
            Log.e(TAG, "octRemoteList " + json, e);
        }
        return list;
    }

    public static boolean octPlayRemoteFile(int window, String acBuffStr) {
        return Jni.playRemoteFile(window, acBuffStr);
    }

    public static void octPausePlayBack(int window) {
        Jni.pauseRemoteFile(window);
    }

    public static void octGoonPlayBack(int window, int speed, Surface surface) {
        Jni.goonRemoteFile(window, surface);
    }

    public static void octSeekToTime(int window, int seconds) {
        Jni.seekRemoteFile(window, seconds);
    }

    public static void octDisPlayBack(int window) {
        Jni.stopRemoteFile(window);
    }

    private static JSONObject channelParam(int channelId) {
        JSONObject param = new JSONObject();
        try {
            param.put("channelid", channelId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return param;
    }

    private static boolean sendConfig(int window, String method, JSONObject param, String user, String pwd) {
        JSONObject request = new JSONObject();
        try {
            request.put("method", method).put("user", user).put("password", pwd).put("param", param);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Jni.octSendConfig(window, request.toString());
    }
}
