/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.tplink.applibs.util.TPByteArrayJNI;
import com.tplink.vmscloudsdk.bean.VMSSDKDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VMSSDKPlayer {

    public static final int STATUS_STOP = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_TALKING = 2;
    public static final int STATUS_PAUSE = 3;

    public interface PlayerCallback {
        int onPlayStatusChange(int playerStatus, int errCode);

        int onRecordStatusChange(int recordStatus, int errCode, String path);

        int onSnapshot(int errCode, String path);

        int onPlayTimeUpdate(long playTime);

        int onDataRecv(TPByteArrayJNI data);

        int onDataStatistics(long dataSize, double dataSpeed);

        int onRecordDurationUpdate(long duration);

        int onChangeQuality(int quality);
    }

    private final VMSSDKContext context;
    private final VMSSDKDevice device;
    private PlayerCallback callback;
    private PlayerCallback talkCallback;
    private ViewGroup viewHolder;
    private int status = STATUS_STOP;
    private boolean sound;
    private boolean speaking;
    private int quality;
    private String recordPath;
    private long playTime;

    VMSSDKPlayer(VMSSDKContext context, VMSSDKDevice device) {
        this.context = context;
        this.device = device;
    }

    private boolean online() {
        return VMSCloudSDK.getInstance().camera(device.getID()) != null;
    }

    private void status(int status, int err) {
        if (err == 0) {
            this.status = status;
        }
        PlayerCallback cb = callback;
        if (cb != null) {
            context.answer(r -> cb.onPlayStatusChange(status, err), 0, null);
        }
    }

    private void time(long seconds) {
        playTime = seconds;
        PlayerCallback cb = callback;
        if (cb != null) {
            context.answer(r -> cb.onPlayTimeUpdate(seconds), 0, null);
        }
    }

    public void init(Context c) {
    }

    public void setViewHolder(ViewGroup viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public int getStatus() {
        return status;
    }

    public void startRealPlay(int channel) {
        status(STATUS_PLAYING, online() ? 0 : VMSSDKContext.ERR_NO_DEVICE);
        if (online()) {
            time(System.currentTimeMillis() / 1000);
        }
    }

    /** plays the SD card's recording from start to end (seconds) */
    public void startPlayback(String storageId, int[] eventTypes, long start, long end) {
        status(STATUS_PLAYING, online() && device.getID().equals(storageId) ? 0 : VMSSDKContext.ERR_NO_DEVICE);
        time(start);
    }

    public void seek(long seconds) {
        time(seconds);
    }

    public void pause() {
        status(STATUS_PAUSE, 0);
    }

    public void resume() {
        status(STATUS_PLAYING, 0);
    }

    public void stop() {
        if (recordPath != null) {
            stopRecord();
        }
        status(STATUS_STOP, 0);
    }

    public void release() {
        callback = null;
        talkCallback = null;
        status = STATUS_STOP;
    }

    public void turnOnSound() {
        sound = true;
    }

    public void turnOffSound() {
        sound = false;
    }

    public boolean isSoundOn() {
        return sound;
    }

    public void changeQuality(int quality) {
        this.quality = quality;
        PlayerCallback cb = callback;
        if (cb != null) {
            context.answer(r -> cb.onChangeQuality(quality), 0, null);
        }
    }

    /** records what is played into a file at path */
    public void startRecord(String path) {
        int err = status == STATUS_PLAYING && write(path, "video " + device.getID() + " " + playTime) ? 0 : -1;
        recordPath = err == 0 ? path : null;
        PlayerCallback cb = callback;
        if (cb != null) {
            context.answer(r -> cb.onRecordStatusChange(err == 0 ? 1 : 0, err, path), 0, null);
        }
    }

    public void stopRecord() {
        String path = recordPath;
        recordPath = null;
        PlayerCallback cb = callback;
        if (cb != null && path != null) {
            context.answer(r -> cb.onRecordStatusChange(0, 0, path), 0, null);
        }
    }

    /** writes the picture now shown into a file at path */
    public void snapshot(String path) {
        int err = status == STATUS_PLAYING && write(path, "picture " + device.getID() + " " + playTime) ? 0 : -1;
        PlayerCallback cb = callback;
        if (cb != null) {
            context.answer(r -> cb.onSnapshot(err, path), 0, null);
        }
    }

    private static boolean write(String path, String content) {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- talk

    public void initTalkPlayer(Context c) {
    }

    public void setTalkPlayerCallback(PlayerCallback callback) {
        this.talkCallback = callback;
    }

    /** opens the talk channel: mode 0 half duplex (hold to talk), 2 full duplex */
    public void startVoiceTalk(int mode, int sampleRate) {
        int err = online() ? 0 : VMSSDKContext.ERR_NO_DEVICE;
        if (err == 0) {
            status = STATUS_TALKING;
        }
        PlayerCallback cb = talkCallback;
        if (cb != null) {
            context.answer(r -> cb.onPlayStatusChange(err == 0 ? STATUS_TALKING : STATUS_STOP, err), 0, null);
        }
    }

    public void stopVoiceTalk(int mode) {
        speaking = false;
        status = STATUS_STOP;
        PlayerCallback cb = talkCallback;
        if (cb != null) {
            context.answer(r -> cb.onPlayStatusChange(STATUS_STOP, 0), 0, null);
        }
    }

    public void startSpeak() {
        speaking = status == STATUS_TALKING;
    }

    public void stopSpeak() {
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public long getFrameQueue4Talk() {
        return System.identityHashCode(this);
    }
}
