/*
 * Opened through start with the camera's name, uid, user and password as Intent extras; onBindView
 * reads them back to title the toolbar and connect, every state change the camera reports goes to
 * showState, the sound button toggles listening, and onDestroy disconnects.
 */
package com.brirolor.p2pcamera.page.cameraview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.p2pcamera.device.P2PCamera;
import com.brirolor.smarthome.R;

/**
 * The view of a P2P (普顺达) camera: it connects to the camera by its UID, user and password,
 * shows the connection state, and turns the camera's sound on and off.
 */
public class PuShunDaCameraActivity extends BaseActivity implements View.OnClickListener {

    private final P2PCamera camera = new P2PCamera();
    private MToolBar toolBar;
    private TextView tvState;
    private TextView tvSound;

    /**
     * These extra keys must match the getStringExtra keys in onBindView; a missing extra reads
     * back as null.
     */
    public static void start(Context context, String name, String uid, String user, String password) {
        Intent starter = new Intent(context, PuShunDaCameraActivity.class);
        starter.putExtra("name", name);
        starter.putExtra("uid", uid);
        starter.putExtra("user", user);
        starter.putExtra("password", password);
        context.startActivity(starter);
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_pushunda_camera;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBar.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolBar);
        tvState = findViewById(R.id.tvState);
        tvSound = findViewById(R.id.tvSound);
        toolBar.setTitle(getIntent().getStringExtra("name"));
        toolBar.getLeftBtn().setOnClickListener(this);
        tvSound.setOnClickListener(this);
        camera.connect(getIntent().getStringExtra("uid"), getIntent().getStringExtra("user"),
                getIntent().getStringExtra("password"), this::showState);
    }

    /**
     * Any state other than connecting, connected or wrong password shows the offline text.
     */
    private void showState(int state) {
        if (state == P2PCamera.STATE_CONNECTING) {
            tvState.setText("连接中");
        } else if (state == P2PCamera.STATE_CONNECTED) {
            tvState.setText("已连接");
        } else if (state == P2PCamera.STATE_WRONG_PASSWORD) {
            tvState.setText("密码错误");
        } else {
            tvState.setText("摄像头离线");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBar.getLeftBtn().getId()) {
            finish();
        } else if (v.getId() == R.id.tvSound) {
            // The wanted state is the opposite of the current one; the label changes only when
            // setListening returns true, otherwise a short message says the camera is not
            // connected.
            boolean on = !camera.isListening();
            if (camera.setListening(on)) {
                // The label names the next action: while sound is on it offers to turn sound off.
                tvSound.setText(on ? "关闭声音" : "打开声音");
            } else {
                showShort("摄像头未连接");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is disconnected before super.onDestroy, so the connection ends together with
        // the screen.
        camera.disconnect();
        super.onDestroy();
    }
}
