/*
 * Stand-in for the camera vendor's native layer, com.dratelor.Jni (a device SDK with native
 * libraries, not served). It plays the cameras' side plainly: it holds the cameras (cloud number,
 * account, image settings, pan/tilt position, recordings), checks each command's account the way a
 * camera does, keeps the state of each play window, and answers with the notifications that the
 * pages' onNotify/onHandler read, posted on the main looper to the application given to
 * JniUtil.initSDK (its onJniNotify, as the native code calls it). No video is decoded: a window that
 * streams holds one plain frame, which screenShot writes to a file. The cameras start afresh with
 * each initSDK: one demo camera, DRA100001 (admin/123456), with two recordings.
 */
package com.dratelor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Jni {

    private static final String TAG = "Jni";

    /** the notifications' what */
    public static final int CALL_CONNECT_CHANGE = 161, CALL_NORMAL_DATA = 162, CALL_CHAT_DATA = 164,
            CALL_PLAY_DATA = 167, CALL_NEW_PICTURE = 169, CALL_OCT_CONFIG = 225,
            CALL_CHAT_STREAM_BACK = 232, CALL_LAN_SEARCH = 233;

    /** a camera that the stand-in holds */
    public static class Cam {
        public final String eid, name;
        public final int deviceType, channels;
        public String user, pwd;
        public boolean online = true, mirror, upsideDown, moving;
        public int pan, tilt;
        public final List<JSONObject> recordings = new ArrayList<>();

        Cam(String eid, String name, int deviceType, int channels, String user, String pwd) {
            this.eid = eid;
            this.name = name;
            this.deviceType = deviceType;
            this.channels = channels;
            this.user = user;
            this.pwd = pwd;
        }
    }

    /** a play window: the channel that it shows and what runs in it */
    public static class Win {
        public final Cam cam;
        public final int channel;
        public boolean streaming, videoPaused, sound, playAudio, talking, sendingAudio, remotePlay;
        public JSONObject playing;
        public int position;
        public boolean playPaused;
        int run;
        Bitmap frame;

        Win(Cam cam, int channel) {
            this.cam = cam;
            this.channel = channel;
        }
    }

    static final Map<String, Cam> cameras = new LinkedHashMap<>();
    static final Map<Integer, Win> windows = new HashMap<>();
    private static Object host;
    private static Handler main;
    private static String lanIp;
    private static boolean searching;

    /** JniUtil.initSDK: notifications go to host; the cameras start afresh */
    static void init(Object app) {
        if (main != null) {
            main.removeCallbacksAndMessages(null);
        }
        host = app;
        main = new Handler(Looper.getMainLooper());
        windows.clear();
        cameras.clear();
        searching = false;
        Cam demo = new Cam("DRA100001", "客厅摄像机", 5000, 1, "admin", "123456");
        demo.recordings.add(recording(78, "08:00:00", 20, "/rec/0800.mp4"));
        demo.recordings.add(recording(77, "12:30:00", 10, "/rec/1230.mp4"));
        cameras.put(demo.eid, demo);
    }

    private static JSONObject recording(int type, String start, int duration, String file) {
        try {
            return new JSONObject().put("type", type).put("start", start).put("duration", duration).put("file", file);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Cam camera(String eid) {
        return cameras.get(eid);
    }

    public static Win window(int window) {
        return windows.get(window);
    }

    static void report(final int what, final int arg1, final int arg2, final Object obj) {
        final Object target = host;
        if (main == null || target == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    target.getClass().getMethod("onJniNotify", int.class, int.class, int.class, Object.class)
                            .invoke(target, what, arg1, arg2, obj);
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "no onJniNotify on " + target.getClass().getName());
                }
            }
        });
    }

    // ---- connection and video

    /** returns a handle above 255, or 25 (wrong account), 2 (offline), 5 (no such camera), 6 (no such channel) */
    public static int connect(int window, String eid, int channel, String user, String pwd, int streamIndex,
                              Surface surface, String url) {
        Cam cam = cameras.get(eid);
        if (cam == null) {
            return 5;
        }
        if (!cam.online) {
            return 2;
        }
        if (!cam.user.equals(user) || !cam.pwd.equals(pwd)) {
            return 25;
        }
        if (channel < 1 || channel > cam.channels) {
            return 6;
        }
        windows.put(window, new Win(cam, channel));
        report(CALL_CONNECT_CHANGE, window, 1, null);
        report(CALL_NORMAL_DATA, window, 0, "{\"device_type\":" + cam.deviceType + ",\"is_jfh\":false}");
        return 256 + window;
    }

    public static boolean disconnect(int window) {
        stopRemoteFile(window);
        return windows.remove(window) != null;
    }

    /** starts the channel's stream: the first frame is announced with 169 */
    public static boolean octStreamOpen(int window, int channel, int type, int arg) {
        Win w = windows.get(window);
        if (w == null || w.channel != channel) {
            return false;
        }
        w.streaming = true;
        w.frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        w.frame.eraseColor(Color.rgb(40, 90, 140));
        report(CALL_NEW_PICTURE, window, 0, null);
        return true;
    }

    /** writes the window's current frame: PNG for a .png path, else JPEG at the given quality */
    public static boolean screenShot(int window, String path, int quality) {
        Win w = windows.get(window);
        if (w == null || !w.streaming || w.frame == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return w.frame.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    quality, out);
        } catch (IOException e) {
            Log.e(TAG, "screenShot " + path, e);
            return false;
        }
    }

    public static void playAudio(int window, boolean play) {
        Win w = windows.get(window);
        if (w != null) {
            w.playAudio = play;
        }
    }

    // ---- the camera's JSON commands: {"method","user","password","param"}, answered with 225

    public static boolean octSendConfig(int window, String request) {
        Win w = windows.get(window);
        if (w == null) {
            return false;
        }
        try {
            JSONObject req = new JSONObject(request);
            String method = req.getString("method");
            JSONObject param = req.optJSONObject("param");
            JSONObject answer = new JSONObject().put("method", method);
            Cam cam = w.cam;
            if (!cam.user.equals(req.optString("user")) || !cam.pwd.equals(req.optString("password"))) {
                answer.put("error", new JSONObject().put("errorcode", 25).put("message", "wrong user or password"));
            } else {
                answer.put("error", new JSONObject().put("errorcode", 0));
                switch (method) {
                    case "image_set_param":
                        cam.mirror = param.getBoolean("bEnableMI");
                        cam.upsideDown = param.getBoolean("bEnableST");
                        // fall through: answered with the settings now in force
                    case "image_get_param":
                        answer.put("result", new JSONObject().put("bEnableMI", cam.mirror).put("bEnableST", cam.upsideDown));
                        break;
                    case "account_modify_user":
                        cam.pwd = param.getString("passwd");
                        break;
                    case "ptz_move_start":
                        cam.pan += Integer.signum(param.getInt("panLeft"));
                        cam.tilt += Integer.signum(param.getInt("tiltUp"));
                        cam.moving = true;
                        break;
                    case "ptz_move_stop":
                        cam.moving = false;
                        break;
                    case "ptz_get_stat":
                        answer.put("result", new JSONObject().put("pan", cam.pan).put("tilt", cam.tilt).put("moving", cam.moving));
                        break;
                    default:
                        answer.put("error", new JSONObject().put("errorcode", -1).put("message", "unknown method"));
                }
            }
            report(CALL_OCT_CONFIG, window, 0, answer.toString());
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "octSendConfig " + request, e);
            return false;
        }
    }

    /** opens or closes talk: the camera agrees (232, 1) or acknowledges the close (232, 2) */
    public static boolean chat(int window, boolean open) {
        Win w = windows.get(window);
        if (w == null) {
            return false;
        }
        w.talking = open;
        report(CALL_CHAT_STREAM_BACK, window, open ? 1 : 2, null);
        return true;
    }

    // ---- LAN search

    public static boolean startLanSearchServer(String localIp) {
        lanIp = localIp;
        return true;
    }

    public static void stopLanSearchServer() {
        lanIp = null;
    }

    /** 0: started, each camera answers with 233 (a reply without eid when none); -20 no search server; -24 already searching */
    public static int lanSearch() {
        if (lanIp == null) {
            return -20;
        }
        if (searching) {
            return -24;
        }
        searching = true;
        try {
            for (Cam cam : cameras.values()) {
                report(CALL_LAN_SEARCH, 0, 0, new JSONObject().put("eid", cam.eid).put("dev_name", cam.name)
                        .put("ip", lanIp).toString());
            }
            if (cameras.isEmpty()) {
                report(CALL_LAN_SEARCH, 0, 0, "{\"end\":true}");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                searching = false;
            }
        });
        return 0;
    }

    // ---- recordings on the camera

    /** the recordings of the window's camera, a JSON array of {type, start, duration, file}; null when not connected */
    public static String remoteList(int window, String date) {
        Win w = windows.get(window);
        return w == null ? null : new JSONArray(w.cam.recordings).toString();
    }

    public static boolean enableRemotePlay(int window, boolean enable) {
        Win w = windows.get(window);
        if (w == null) {
            return false;
        }
        w.remotePlay = enable;
        if (!enable) {
            stopRemoteFile(window);
        }
        return true;
    }

    /** plays the recording named in acBuff: 169, the length (167, 8), each second (167, 1), then the end (167, 50); 57 on an error */
    public static boolean playRemoteFile(int window, String acBuff) {
        final Win w = windows.get(window);
        if (w == null || !w.remotePlay) {
            return false;
        }
        stopRemoteFile(window);
        String file = null;
        try {
            file = new JSONObject(acBuff).getString("file");
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "playRemoteFile " + acBuff);
        }
        for (JSONObject rec : w.cam.recordings) {
            if (rec.optString("file").equals(file)) {
                w.playing = rec;
            }
        }
        if (w.playing == null) {
            report(CALL_PLAY_DATA, window, 57, null);
            return false;
        }
        w.position = 0;
        w.playPaused = false;
        report(CALL_NEW_PICTURE, window, 0, null);
        report(CALL_PLAY_DATA, window, 8, "{\"total\":" + w.playing.optInt("duration") + "}");
        tick(window, w, w.run);
        return true;
    }

    private static void tick(final int window, final Win w, final int run) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (w.run != run || windows.get(window) != w) {
                    return;
                }
                if (!w.playPaused) {
                    w.position++;
                    report(CALL_PLAY_DATA, window, 1, "{\"time\":" + w.position + "}");
                    if (w.position >= w.playing.optInt("duration")) {
                        w.playing = null;
                        report(CALL_PLAY_DATA, window, 50, null);
                        return;
                    }
                }
                tick(window, w, run);
            }
        }, 1000);
    }

    public static void pauseRemoteFile(int window) {
        Win w = windows.get(window);
        if (w != null) {
            w.playPaused = true;
        }
    }

    public static void goonRemoteFile(int window, Surface surface) {
        Win w = windows.get(window);
        if (w != null) {
            w.playPaused = false;
        }
    }

    public static void seekRemoteFile(int window, int seconds) {
        Win w = windows.get(window);
        if (w != null && w.playing != null) {
            w.position = Math.max(0, Math.min(seconds, w.playing.optInt("duration")));
        }
    }

    public static void stopRemoteFile(int window) {
        Win w = windows.get(window);
        if (w != null) {
            w.playing = null;
            w.run++;
        }
    }
}
