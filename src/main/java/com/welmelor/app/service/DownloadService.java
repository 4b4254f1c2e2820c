/*
 * Downloads an install package in a service. onStartCommand goes to the foreground, reads the
 * FileInfo from the start intent, and runs download on a new worker thread that stops the service
 * when it ends. download streams the URL into the target file, broadcasting whole-number
 * percentages in-app, then broadcasts completion with the updated FileInfo. Any exception deletes
 * the partial file and broadcasts failure.
 */
package com.welmelor.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brirolor.global.Constants;
import com.brirolor.global.util.AppUtils;
import com.welmelor.app.entity.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包到 Constants.DOWNLOAD_INSTALL_PATH。ACTION_START 带 "fileinfo" 开始；
 * 下载中在本应用内（LocalBroadcastManager）广播 ACTION_UPDATE（"finished" 为百分比），完成后广播 ACTION_FINISHED（带 "fileinfo"），
 * 失败时删掉下了一半的文件并广播 ACTION_FAILED。
 */
public class DownloadService extends Service {

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_FINISHED = "ACTION_FINISHED";
    public static final String ACTION_FAILED = "ACTION_FAILED";
    private static final String TAG = "DownloadService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs for every start command, including ones whose action is not
        // ACTION_START.
        AppUtils.startForeground(this);
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            final FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(fileInfo, new File(Constants.DOWNLOAD_INSTALL_PATH));
                    stopSelf();
                }
            }, TAG).start();
        }
        // START_NOT_STICKY means the system does not restart the service after its process is
        // killed, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    void download(FileInfo fileInfo, File target) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fileInfo.getUrl()).openConnection();
            conn.setConnectTimeout(5000);
            // getContentLength returns -1 when the server sends no length. The percent step below
            // then reports 0 until the final forced 100.
            fileInfo.setLength(conn.getContentLength());
            target.getParentFile().mkdirs();
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                long done = 0;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = fileInfo.getLength() > 0 ? (int) (done * 100 / fileInfo.getLength()) : 0;
                    // A broadcast goes out only when the integer percent changes, not once per 8
                    // KB buffer. For example, after 16384 of 1,000,000 bytes the value is
                    // 16384*100/1000000 = 1.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_UPDATE).putExtra("finished", percent));
                    }
                }
                fileInfo.setFinished(done);
            }
            // Ensures listeners see 100 before ACTION_FINISHED, even when the length was unknown
            // and every earlier update said 0.
            if (lastPercent != 100) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_UPDATE).putExtra("finished", 100));
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_FINISHED).putExtra("fileinfo", fileInfo));
        } catch (Exception e) {
            Log.e(TAG, "download " + fileInfo.getUrl(), e);
            // The half-written package is removed so that no partial file is left at the install
            // path.
            target.delete();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_FAILED));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
