package com.brirolor.code.mvp.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.lang.ref.WeakReference;

/**
 * A page's presenter. The page attaches itself when created and detaches when closed; requests
 * the presenter started with exitPageAutoCancel(this) are then cancelled.
 */
public class MvpBasePresenter<V extends ViewBaseInterface> {

    protected final String TAG = getClass().getSimpleName();

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        RestClient.cancelPageRequests(this);
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /** whether the page is still attached */
    public boolean isAlive() {
        return getView() != null;
    }

    /** the page's context, or the application's once the page is gone */
    public Context getContext() {
        V view = getView();
        if (view instanceof Fragment && ((Fragment) view).getContext() != null) {
            return ((Fragment) view).getContext();
        }
        if (view instanceof Context) {
            return (Context) view;
        }
        return AppGlobal.getApplicationContext();
    }
}
