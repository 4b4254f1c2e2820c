/*
 * Message centre with two rows, one for payment or order messages and one for notifications. Each
 * row shows a summary text, and the presenter can enable or disable it. The presenter's refreshAll
 * fills the rows at three points: on creation, on each "com.brirolor.cp.msg.refresh" broadcast
 * received while the screen is resumed, and when a message list opened from here returns. Tapping
 * a row opens CPMsgListActivity with type 1 or 2.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMyMsgActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyMsgInterface;
import com.cymenia.cloudparking.ui.view.TopBar;

/**
 * 消息中心
 */

public class CPMyMsgActivity extends CPBaseActivity<CPMyMsgInterface, CPMyMsgActivityPresenter> implements CPMyMsgInterface {

    /**
     * A single request code for both message lists, so a return from either one triggers the same
     * refresh.
     */
    private final static int REQ_CODE_REFRESH = 0x00;

    private TopBar mTopBar;
    private LinearLayout mLlyPayMsg;
    private LinearLayout mLlyNotifyMsg;
    private TextView mTxtPayContent;
    private TextView mTxtNotifyContent;

    /**
     * Matches on the action string registered in regReceiver. Any broadcast reaching it while the
     * screen is resumed reloads both rows.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brirolor.cp.msg.refresh")) {
                mPresenter.refreshAll();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_my_msg);

        init();

        mPresenter.refreshAll();
    }

    @Override
    protected void onResume() {
        // The receiver is registered on every resume and unregistered on every pause, so each
        // unregister follows a registration, and broadcasts are heard only while this screen is in
        // the foreground.
        regReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirolor.cp.msg.refresh");

        registerReceiver(mReceiver, intentFilter);
    }

    private void init() {
        mTopBar = $(R.id.topbar_cp);

        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.my_msg);

        mLlyPayMsg = $(R.id.lly_my_msg_order);
        mLlyNotifyMsg = $(R.id.lly_my_msg_notify);
        mTxtPayContent = $(R.id.txt_my_msg_order_content);
        mTxtNotifyContent = $(R.id.txt_my_msg_notify_content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onAtyResult " + requestCode + " / " + resultCode);

        // The refresh runs whatever the resultCode is, including when the user just backs out of
        // the list.
        switch (requestCode) {
            case REQ_CODE_REFRESH:
                // 返回时刷新
                mPresenter.refreshAll();
                break;
        }
    }

    @Override
    protected CPMyMsgActivityPresenter createPresenter() {
        return new CPMyMsgActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        final int id = v.getId();

        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.lly_my_msg_order) {
            // Type 1 opens the payment/order messages and type 2 the notifications. Both use
            // REQ_CODE_REFRESH so that onActivityResult reloads this page on return.
            startActivityForResult(new Intent(this, CPMsgListActivity.class)
                    .putExtra("type", 1), REQ_CODE_REFRESH);
        } else if (id == R.id.lly_my_msg_notify) {
            startActivityForResult(new Intent(this, CPMsgListActivity.class)
                    .putExtra("type", 2), REQ_CODE_REFRESH);
        }
    }

    @Override
    public void setPayContent(String content) {
        mTxtPayContent.setText(content);
    }

    @Override
    public void setNotifyContent(String content) {
        mTxtNotifyContent.setText(content);
    }

    @Override
    public void setPayMsgEnable(boolean enable) {
        // While false, the row ignores taps, so no list opens for it.
        mLlyPayMsg.setClickable(enable);
    }

    @Override
    public void setNotifyMsgEnable(boolean enable) {
        mLlyNotifyMsg.setClickable(enable);
    }
}
