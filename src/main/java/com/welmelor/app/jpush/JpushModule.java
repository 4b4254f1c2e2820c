package com.welmelor.app.jpush;

/**
 * Module value that marks smart-home content in sendBroadcast; it matches case 3 in pushIntent.
 */
public class JpushModule {
    public static final int SMART_HOME = 3;// 智能家居
}
