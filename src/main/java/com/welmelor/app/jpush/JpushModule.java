package com.welmelor.app.jpush;

/**
 * Module value that marks smart-home content in sendBroadcast and in pushIntent.
 */
public class JpushModule {
    public static final int SMART_HOME = 3;// 智能家居
}
