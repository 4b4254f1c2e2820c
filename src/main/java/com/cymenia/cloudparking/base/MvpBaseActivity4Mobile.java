package com.cymenia.cloudparking.base;

import android.view.View;

import com.brirolor.mvp.MvpAppCompatBaseActivity;
import com.brirolor.mvp.MvpBaseInterface;

/**
 * Base of the cloud parking pages: the base library's page with a presenter, a view lookup, and
 * onXmlClick, where the layouts route their clicks (android:onClick).
 */
public abstract class MvpBaseActivity4Mobile<V extends MvpBaseInterface, P extends MvpBasePresenter<V>>
        extends MvpAppCompatBaseActivity<V, P> {

    protected final String TAG = getClass().getSimpleName();

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void onXmlClick(View v) {
    }
}
