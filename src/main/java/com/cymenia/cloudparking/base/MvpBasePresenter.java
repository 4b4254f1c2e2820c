package com.cymenia.cloudparking.base;

import java.lang.ref.WeakReference;

/**
 * Presenter of the cloud parking pages built on MvpBaseActivity4Mobile: holds its view weakly
 * between attachView and detachView.
 */
public class MvpBasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
