/*
 * Offers two offline ways to open a door: the QR-code row and the Bluetooth row each start their
 * unlock screen, and the toolbar's left button closes this one. All three views share the activity
 * as click listener, and onXmlClick tells them apart by view id.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.view.View;

import com.brirolor.code.ui.topbar.MToolBar;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.page.haina.QRCodeUnlockActivity;

/**
 * 离线开门模式
 */

public class OfflineUnlockModeActivity extends BaseActivity {

    private MToolBar toolBal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_unlock;
    }

    @Override
    protected void initView() {
        toolBal = (MToolBar) findViewById(R.id.toolBal);
        toolBal.getLeftBtn().setOnClickListener(this);
        findViewById(R.id.layout_bluetooth_unlock).setOnClickListener(this);
        findViewById(R.id.layout_qrcode_unlock).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View view) {
        super.onXmlClick(view);
        int id = view.getId();
        if (id == R.id.layout_qrcode_unlock) {
            startActivity(new Intent(OfflineUnlockModeActivity.this, QRCodeUnlockActivity.class));
        }
        if (id == R.id.layout_bluetooth_unlock) {
            startActivity(new Intent(OfflineUnlockModeActivity.this, BluetoothUnlockActivity.class));
        }
        // The back button's id is read from the toolbar at click time rather than from a resource
        // constant.
        if (id == toolBal.getLeftBtn().getId()) {
            finish();
        }
    }
}
