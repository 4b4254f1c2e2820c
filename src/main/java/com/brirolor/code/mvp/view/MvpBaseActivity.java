package com.brirolor.code.mvp.view;

import android.os.Bundle;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * A screen with a presenter: createPresenter() makes it, the screen attaches as its view on
 * creation and detaches on destroy.
 */
public abstract class MvpBaseActivity<V extends ViewBaseInterface, P extends MvpBasePresenter<V>> extends PermissionBaseActivity {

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

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
