/*
 * Wraps Glide loads. loadPic loads a URL as it is, while loadVideoScreenshot loads it as a bitmap
 * and asks for the frame at VIDEO_FRAME_MICROS, so a video URL gives a still picture.
 */
package com.brirolor.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 加载图片和视频的一帧
 */
public class GlideUtil {

    /**
     * 视频截图取第 1 秒的画面
     */
    private static final long VIDEO_FRAME_MICROS = 1000 * 1000;

    public static void loadPic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadVideoScreenshot(Context context, String url, ImageView imageView) {
        Glide.with(context).asBitmap().load(url).apply(RequestOptions.frameOf(VIDEO_FRAME_MICROS)).into(imageView);
    }
}
