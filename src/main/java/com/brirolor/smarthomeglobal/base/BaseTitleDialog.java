/*
 * Base for titled dialogs. It fills BaseDialog's initView and initListener hooks with the shared
 * work, which is setting the title text and wiring the close icon to cancel. Each hook then hands
 * over to the subclass's initViews or initListeners. Optional EventBus registration is tied to
 * onStart and onStop.
 */
package com.brirolor.smarthomeglobal.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.smarthomeglobal.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A dialog whose layout holds a tv_dialog_title, showing setTitle(), and an imv_close that cancels
 * it. A subclass that returns true from useEventBus() is registered while it shows.
 */
public abstract class BaseTitleDialog extends BaseDialog {
    /**
     * The simple name of the runtime subclass, not of this base class, so each dialog gets its own
     * name.
     */
    protected final String TAG = getClass().getSimpleName();

    public BaseTitleDialog(Context context) {
        super(context);
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract String setTitle();

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.tv_dialog_title);
        // The title view is optional; a layout without it just shows no title.
        if (title != null)
            title.setText(setTitle());
        initViews();
    }

    @Override
    public void initListener() {
        View close = findViewById(R.id.imv_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        initListeners();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check avoids a second register of the same subscriber, which EventBus
        // rejects. A subclass that turns this on needs at least one @Subscribe method, or register
        // throws.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop means no event reaches the dialog while it stops.
        if (useEventBus())
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected void showShort(String msg) {
        ToastUtil.showShort(getContext(), msg);
    }
}
