/*
 * Holds how a loaded image should be shown: the context, a display type, the error drawable
 * resource, and optional touch and click listeners. Fields are public and every setter returns
 * this, so a config can be built in one chained expression.
 */
package com.gui.cycleviewpager.core;

import android.content.Context;
import android.view.View;

/**
 * 图片加载的显示配置
 */
public class DisplayConfig {
    public static final int IMAGETYPE_NORMAL = 0;
    public static final int IMAGETYPE_BACKGROUND = 1;
    public static final int IMAGETYPE_FOREGROUND = 0;
    public Context context;
    //ImageView显示的图片方式，默认为正常显示  图片可能被缩小或放大占满ImageView
    public int imageType = IMAGETYPE_NORMAL;
    //当图片加载失败 显示的错误图片
    public int errResourceID;

    public View.OnTouchListener onTouchListener;
    public View.OnClickListener onClickListener;

    public DisplayConfig(Context mContext, int errResourceID) {
        this.errResourceID = errResourceID;
        this.context = mContext;
    }

    public DisplayConfig(Context mContext, int errResourceID, int imageType) {
        this.errResourceID = errResourceID;
        this.context = mContext;
        this.imageType = imageType;
    }

    /**
     * Leaves context null and errResourceID 0 until the setters fill them.
     */
    public DisplayConfig() {

    }

    /**
     * Replaces both the context and the error resource in one call.
     */
    public DisplayConfig setErrResourceID(Context context, int errResourceID) {
        this.context = context;
        this.errResourceID = errResourceID;
        return this;
    }

    public DisplayConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public DisplayConfig setImageType(int imageType) {
        this.imageType = imageType;
        return this;
    }

    public DisplayConfig setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
    public DisplayConfig setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        return this;
    }

}
