/*
 * Base for processes that report one outcome: subclasses call onSuccessful or onError.
 */
package com.brirolor.mobileapi.process;

/**
 * 流程基类：把结果交给 mCallback，mCallback 为 null 时丢弃
 */
public abstract class TcBaseProcess {

    /**
     * Computed per instance from the runtime class, so each subclass logs under its own simple
     * name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected TcProcessCallback mCallback;

    protected void onSuccessful() {
        if (mCallback != null) {
            mCallback.onSuccessful();
        }
    }

    protected void onError(int errCode, String errMsg) {
        if (mCallback != null) {
            mCallback.onError(errCode, errMsg);
        }
    }
}
