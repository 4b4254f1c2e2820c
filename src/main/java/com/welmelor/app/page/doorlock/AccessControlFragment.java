/*
 * Builds the door-access menu screen, whose rows open call records, cards, unlock records, offline
 * unlocking, door selection or password unlocking. onBindView reads the isHome argument, then
 * initView finds the views and shows or hides rows by the cached community's platform, then
 * initListeners routes every row to onClick. Door selection and password unlocking go through
 * AccessControlPresenter, while the other rows start activities directly. turnToOfflineActivity
 * and turnToDoorActivity belong to the AccessControlInterface view contract and start the matching
 * screens.
 */
package com.welmelor.app.page.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.activity.CardsListActivity;
import com.welmelor.app.activity.OfflineUnlockModeActivity;
import com.welmelor.app.activity.UnlockRecordActivity;
import com.welmelor.app.mvp.mvpinterface.AccessControlInterface;
import com.welmelor.app.mvp.presenter.AccessControlPresenter;

public class AccessControlFragment extends MvpBaseFragment<AccessControlInterface, AccessControlPresenter> implements AccessControlInterface, View.OnClickListener {
    private MToolBar toolBal;
    /**
     * True when the fragment is shown as a home tab; it then hides the toolbar's back button.
     */
    private boolean isHome;
    //离线开锁
    private LinearLayout offlineMode;
    //密码开锁
    private LinearLayout mTVAccessPwd;
    private LinearLayout mLayout;


    /**
     * Passes isHome through fragment arguments, so getBundleData reads it back after the fragment
     * is recreated.
     */
    public static AccessControlFragment newInstance(boolean isHome) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHome", isHome);
        AccessControlFragment fragment = new AccessControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_access_main;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Order matters: isHome must be read before initView uses it, and initView must assign
        // toolBal, mTVAccessPwd and offlineMode before initListeners dereferences them.
        getBundleData(getArguments());
        initView();
        initListeners();
    }


    private void getBundleData(Bundle bundle) {
        // With no arguments isHome keeps its default of false, so the back button stays visible.
        if (bundle != null) {
            isHome = bundle.getBoolean("isHome");
        }
    }

    private void initListeners() {
        // The back button is matched in onClick by comparing ids at click time.
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.layout_access_door).setOnClickListener(this);
        findView(R.id.layout_access_record).setOnClickListener(this);
        findView(R.id.layout_mine_card).setOnClickListener(this);
        findView(R.id.layout_open_record).setOnClickListener(this);
        mTVAccessPwd.setOnClickListener(this);
        offlineMode.setOnClickListener(this);
    }

    private void initView() {
        toolBal = (MToolBar) findView(R.id.toolBal);
        if (isHome) {
            toolBal.getLeftBtn().setVisibility(View.GONE);
        }
        toolBal.setBgColor(getContext().getResources().getColor(R.color.themeColor));
        mTVAccessPwd = (LinearLayout) findView(R.id.layout_access_pwd);
        offlineMode = (LinearLayout) findView(R.id.layout_offline_mode);
        mLayout = (LinearLayout) findView(R.id.ll_pwd_qrcode_parent);
        // The password row is visible only when there is no community info or its platform is 0;
        // for example a platform of 2 hides it.
        mTVAccessPwd.setVisibility(UserSessionCache.get().getCommunityInfo() != null && UserSessionCache.get().getCommunityInfo().getPlatform() != 0 ? View.GONE : View.VISIBLE);

        // Uses the same condition as the password row, so the card-record section and password row
        // are shown or hidden together.
        if (UserSessionCache.get().getCommunityInfo() == null || UserSessionCache.get().getCommunityInfo().getPlatform() == 0) {
            findView(R.id.ll_card_record_parent).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.ll_card_record_parent).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();

        } else if (v.getId() == R.id.layout_access_door) {
            // A user with no default community gets a toast instead of a presenter request.
            if (TextUtils.isEmpty(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId())) {
                UnitedToast.showText(getContext(), R.string.community_null_please_bind_community, 2);
            } else {
                mPresenter.getMyCommunity();
            }
        } else if (v.getId() == R.id.layout_access_record) {
            startActivity(new Intent(getContext(), CallRecordActivity.class));
        } else if (v.getId() == R.id.layout_access_pwd) { //密码开锁
            // Only asks the presenter for a random password; this fragment does not handle the
            // result.
            mPresenter.getRandomUnlockPwd();
        } else if (v.getId() == R.id.layout_offline_mode) {//离线开锁
            turnToOfflineActivity();
        } else if (v.getId() == R.id.layout_mine_card) {
            startActivity(new Intent(getContext(), CardsListActivity.class));
        } else if (v.getId() == R.id.layout_open_record) {
            startActivity(new Intent(getContext(), UnlockRecordActivity.class));
        }
    }

    @Override
    protected AccessControlPresenter createPresenter() {
        return new AccessControlPresenter();
    }

    @Override
    public void turnToOfflineActivity() {
        startActivity(new Intent(getContext(), OfflineUnlockModeActivity.class));

    }

    /**
     * Opens the door chooser with is_unlock set to false.
     */
    @Override
    public void turnToDoorActivity() {
        startActivity(new Intent(getContext(), ChooseDoorActivity.class)
                .putExtra("is_unlock", false));
    }
}
