/*
 * Ties EventBus registration to the activity's lifetime, registering after creation and
 * unregistering on destroy, so subclasses can declare subscriber methods.
 */
package com.welmelor.app.base;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收 EventBus 事件的页面：创建时注册，销毁时注销
 */
public abstract class EventBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
