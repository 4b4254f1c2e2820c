/*
 * Shows the signed-in user's profile page and routes taps on its rows to other parking screens.
 * onCreate binds the views in init and only then asks the presenter for the user info and the
 * auto-lock state, because the presenter answers through setUserName, setUserAccount and
 * setAutoLockState, which write into those views. Toggling the switch sends the new value back
 * through mPresenter.setAutoLock.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMyActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.cymenia.cloudparking.ui.view.TopBar;

/**
 * 个人主页
 */

public class CPMyActivity extends CPBaseActivity<CPMyInterface, CPMyActivityPresenter> implements CPMyInterface {

    private ImageView mImgLogo;
    private TextView mTxtName;
    private TextView mTxtAccount;
    private Switch mSwitchAutoLock;
    private TopBar mTopBar;
    private LinearLayout mLlyAutoLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_my);

        init();

        // Both requests must follow init, since their callbacks write into mTxtName, mTxtAccount
        // and mSwitchAutoLock, which are null until init has found them.
        mPresenter.getUserInfo();
        mPresenter.getAutoLockState();
    }

    private void init() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.cloud_parking);

        mImgLogo = $(R.id.img_my_logo);
        mTxtName = $(R.id.txt_my_name);
        mTxtAccount = $(R.id.txt_my_account);

        mSwitchAutoLock = $(R.id.switch_my_auto_lock);
        // Android fires this listener on any checked change, including setChecked. So when
        // setAutoLockState changes the loaded value, the presenter's setAutoLock is called too.
        mSwitchAutoLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.setAutoLock(isChecked);
            }
        });

        mLlyAutoLock = $(R.id.lly_my_auto_lock_car);
        // The row is made non-clickable after lookup, so it does not react to taps itself; its
        // branch in onXmlClick stays empty.
        mLlyAutoLock.setClickable(false);
    }


    @Override
    protected CPMyActivityPresenter createPresenter() {
        return new CPMyActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        // Ids are matched one after another, and an id with no branch does nothing. The info and
        // auto-lock rows match but start no screen.
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.lly_my_record) {
            // 停车服务记录
            startActivity(new Intent(this, CPParkRecordActivity.class));

        } else if (id == R.id.lly_my_info) {
            // 个人信息
        } else if (id == R.id.lly_my_car) {
            // 我的车辆
            startActivity(new Intent(this, CPMyCarActivity.class));
        } else if (id == R.id.lly_my_vip) {
            // 我的VIP
            startActivity(new Intent(this, CPMyCarActivity.class));
        } else if (id == R.id.lly_my_msg) {
            // 消息中心
            startActivity(new Intent(this, CPMyMsgActivity.class));
        } else if (id == R.id.lly_my_auto_lock_car) {
            // 自动抬杆车辆
        } else if (id == R.id.lly_my_feedback) {
            // 意见反馈
            startActivity(new Intent(this, CPSuggestActivity.class));
        } else if (id == R.id.lly_my_contact_us) {
            // 联系我们
            startActivity(new Intent(this, CPAboutActivity.class));
        }
    }

    @Override
    public void setUserLogo(String logoUrl) {
    }

    @Override
    public void setUserName(String name) {
        mTxtName.setText(name);
    }

    @Override
    public void setUserAccount(String account) {
        mTxtAccount.setText(account);
    }

    /**
     * Called by the presenter with the stored state; see the listener in init for what setChecked
     * triggers.
     */
    @Override
    public void setAutoLockState(boolean autoLockState) {
        mSwitchAutoLock.setChecked(autoLockState);
    }
}
