/*
 * Base for pages that have a presenter: each page is added to AppManager's list before the base
 * onCreate runs and removed before the base onDestroy runs. The presenter comes from the
 * subclass's createMyPresenter, called through createPresenter.
 */
package com.brirolor.global.base;

import android.os.Bundle;
import android.view.View;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.global.util.AppManager;

/**
 * 带 Presenter 的项目页面基类：页面打开期间登记在 AppManager 的栈中，Presenter 由 createMyPresenter() 创建。
 */
public abstract class BaseMvpProjectActivity<V extends ViewBaseInterface, P extends MvpBasePresenter<V>> extends MvpBaseActivity<V, P> {

    protected abstract P createMyPresenter();

    @Override
    protected P createPresenter() {
        // Hands presenter creation to the subclass, which must return a presenter for view type V.
        return createMyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the page is already listed while the base class
        // sets itself up.
        AppManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removed first, so the list no longer holds the page while it is torn down.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 布局里 android:onClick 的目标，页面按需重写
     */
    public void onXmlClick(View v) {
    }
}
