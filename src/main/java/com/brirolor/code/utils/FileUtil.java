/*
 * Writes streams and byte arrays to files on external storage, with optional percent progress.
 * writeToDisk creates the directory, picks a file name, copies in 8 KB chunks, and closes both the
 * input and the output streams.
 */
package com.brirolor.code.utils;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files on the external storage.
 */
public class FileUtil {

    /**
     * Read once, when the class loads.
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();

    public static File createDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. A directory that cannot be created shows up
            // later as a failed file write.
            dir.mkdirs();
        }
        return dir;
    }

    public static File writeToDisk(byte[] data, String dir, String name, String extension, long totalLength,
                                   WriteToDiskCallBack callBack) {
        // Wraps the array so that both overloads share one copy loop.
        return writeToDisk(new ByteArrayInputStream(data), dir, name, extension, totalLength, callBack);
    }

    /**
     * Writes the stream to dir/name, or to dir/time.extension without a name, telling the percent
     * of totalLength written as it goes; null when the write fails.
     */
    public static File writeToDisk(InputStream is, String dir, String name, String extension, long totalLength,
                                   WriteToDiskCallBack callBack) {
        createDir(dir);
        if (name == null) {
            // With no name given, the file is named by the current time in milliseconds, plus "."
            // and the extension when one is given.
            name = System.currentTimeMillis() + (extension == null ? "" : "." + extension);
        }
        File file = new File(dir, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long written = 0;
            int lastProgress = -1;
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                written += len;
                // Progress is reported only with a callback and a positive total. An unknown
                // length of 0 reports nothing and avoids dividing by zero.
                if (callBack != null && totalLength > 0) {
                    // Percent of totalLength written so far. For example, 8192 of 20000 bytes
                    // gives 40. Min caps the value at 100 when the stream is longer than
                    // announced.
                    int progress = (int) Math.min(100, written * 100 / totalLength);
                    // Each percent value is reported once, so the callback is not repeated for
                    // every chunk.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callBack.onProgressUpdate(progress);
                    }
                }
            }
            fos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The caller's input stream is closed here, whether the write succeeded or failed.
                is.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface WriteToDiskCallBack {
        void onProgressUpdate(int progress);
    }
}
