package com.dratelor.base;

/**
 * Receives the camera SDK's notifications (what, arg1, arg2, obj), as a Handler receives messages.
 * The application holds the one current receiver, set through setCurrentNotify.
 */
public interface IHandlerLikeNotify {

    void onNotify(int what, int arg1, int arg2, Object obj);

    void setCurrentNotify(IHandlerLikeNotify notify);
}
