/*
 * Push payload with getters only; both fields are filled reflectively, message staying raw JSON
 * text.
 */
package com.welmelor.app.jpush;

/**
 * 推送的内容：module 为 JpushModule 的模块，message 为该模块的消息（JSON）
 */
public class JpushMessageModel {
    private int module;
    private String message;

    public int getModule() {
        return module;
    }

    public String getMessage() {
        return message;
    }
}
