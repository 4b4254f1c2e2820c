package com.cymenia.cloudparking.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the cloud parking pages: the page is its presenter's view from onCreate to onDestroy.
 * Layouts route their clicks to onXmlClick (android:onClick).
 */
public abstract class MvpBaseActivity4Mobile<V, P extends MvpBasePresenter<V>> extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void onXmlClick(View v) {
    }
}
