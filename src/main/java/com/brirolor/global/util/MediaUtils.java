/*
 * Plays the device's default ringtone on a loop through one shared static MediaPlayer, which
 * startRingtone creates or resets and stopRingtone releases and clears.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class MediaUtils {
    private static MediaPlayer mMediaPlayer;

    /**
     * 开始播放
     */
    public static void startRingtone(Context context) {
        try {
            //系统默认铃声的Uri
            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                // reset returns a reused player to the idle state that setDataSource needs, so a
                // second start call replaces the playing sound instead of failing.
                mMediaPlayer.reset();
            }
            mMediaPlayer.setDataSource(context,alert);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public static void stopRingtone() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }
}
