/*
 * Stand-in for the camera vendor's com.dratelor.JniUtil (the native SDK's helpers, not served): SDK
 * start, and the sound, talk and video switches of a play window, kept in the windows of the Jni
 * stand-in.
 */
package com.dratelor;

import android.app.Application;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class JniUtil {

    /** starts the SDK: its log goes to logPath, its notifications to app's onJniNotify */
    public static void initSDK(Application app, String logPath, String param) throws IOException {
        File log = new File(logPath);
        if (!log.isDirectory() && !log.mkdirs()) {
            throw new IOException("no log folder " + logPath);
        }
        Jni.init(app);
    }

    public static boolean pauseSurface(int window) {
        return Jni.windows.containsKey(window);
    }

    public static boolean resumeSurface(int window, Surface surface) {
        return Jni.windows.containsKey(window);
    }

    public static boolean pauseVideo(int window) {
        Jni.Win w = Jni.windows.get(window);
        if (w != null) {
            w.videoPaused = true;
        }
        return w != null;
    }

    public static boolean resumeVideo(int window, Surface surface) {
        Jni.Win w = Jni.windows.get(window);
        if (w != null && w.streaming) {
            w.videoPaused = false;
            return true;
        }
        return false;
    }

    public static void openSound(int window) {
        Jni.Win w = Jni.windows.get(window);
        if (w != null) {
            w.sound = true;
        }
    }

    public static void closeSound(int window) {
        Jni.Win w = Jni.windows.get(window);
        if (w != null) {
            w.sound = false;
        }
    }

    public static void resumeAudio(int window) {
        openSound(window);
    }

    public static void startRecordSendAudio(int window) {
        Jni.Win w = Jni.windows.get(window);
        if (w != null && w.talking) {
            w.sendingAudio = true;
        }
    }

    public static void stopRecordSendAudio(int window) {
        Jni.Win w = Jni.windows.get(window);
        if (w != null) {
            w.sendingAudio = false;
        }
    }

    /** echo cancelling and denoising of the talk audio: no audio is processed here */
    public static void resetAecDenoise(int window, boolean aec, boolean denoise) {
    }
}
