package com.brirolor.code.mvp.view;

import android.os.Bundle;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * A page with a presenter: createPresenter() makes it, the page attaches as its view on creation
 * and detaches on destroy.
 */
public abstract class MvpBaseFragment<V extends ViewBaseInterface, P extends MvpBasePresenter<V>> extends BaseFragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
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
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
