package com.brirolor.mvp;

import java.lang.ref.WeakReference;

/**
 * A screen's presenter; the screen attaches itself when created and detaches when destroyed.
 */
public class MvpBasePresenter<V extends MvpBaseInterface> {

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

    public boolean isViewAttached() {
        return getView() != null;
    }
}
