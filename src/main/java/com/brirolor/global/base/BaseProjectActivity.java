/*
 * Base for pages without a presenter: each page is added to AppManager's list before the base
 * onCreate and removed before the base onDestroy, so the list follows the open pages.
 */
package com.brirolor.global.base;

import android.os.Bundle;
import android.view.View;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.global.util.AppManager;

/**
 * 项目页面的基类：页面打开期间登记在 AppManager 的栈中。
 */
public abstract class BaseProjectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before the base class's setup runs.
        AppManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removed before the base class's teardown runs.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 布局里 android:onClick 的目标，页面按需重写
     */
    public void onXmlClick(View v) {
    }
}
