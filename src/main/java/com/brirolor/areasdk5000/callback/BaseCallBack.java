package com.brirolor.areasdk5000.callback;

/**
 * Every request callback can fail: code -1 timeout, -2 socket error (see ErrCode), or the
 * gateway's failed status with its message.
 */
public interface BaseCallBack {

    void onFail(int code, String msg);
}
