package com.brirolor.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen with a presenter: createPresenter() makes mPresenter, which the screen attaches to as
 * its view in onCreate and leaves in onDestroy.
 */
public abstract class MvpAppCompatBaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>> extends AppCompatActivity {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
