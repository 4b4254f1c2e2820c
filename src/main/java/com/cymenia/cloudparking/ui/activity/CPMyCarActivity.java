/*
 * Lists the user's cars under a header with the cached nickname and avatar, and closes itself once
 * a payment succeeds. The base activity inflates the layout from setLayout and binds views in
 * onBindView. onCreate then wires the title clicks, subscribes to EventBus and asks the presenter
 * for the car list. The presenter answers through setData, which either shows the list or an empty
 * panel. The EventBus subscription made in onCreate is dropped in onDestroy.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.eventbus.event.PayResultEvent;
import com.cymenia.cloudparking.mvp.presenter.CPMyCarActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyCarInterface;
import com.cymenia.cloudparking.ui.adapter.CPMyCarListAdapter;
import com.cymenia.cloudparking.ui.view.CircleImageView;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.entity.UserSessionCache;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

/**
 * 我的车辆
 */

public class CPMyCarActivity extends MvpBaseActivity<CPMyCarInterface, CPMyCarActivityPresenter> implements CPMyCarInterface, View.OnClickListener {

    private TextView mTitleBack;
    private TextView mTitleCenter;
    private TextView mTitlRight;
    private RecyclerView mRecyclerView;
    private TextView mTVCarCount;
    private CPMyCarListAdapter mAdapter;
    private TextView mTVNickName;
    private CircleImageView img_head;

    private LinearLayout layout_empty;
    private TextView tv_empty_tip;

    /**
     * Runs on the main thread for each posted PayResultEvent. Only a successful payment closes
     * this screen, and a failed one leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayResultEvent event) {
        if (event.isPaySuccess()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mTitleBack and mTitlRight, which are found in onBindView, so those views must
        // already be bound when super.onCreate returns, or this line throws NullPointerException.
        initListeners();
        EventBus.getDefault().register(this);
        // The result comes back through setData; data must not be null there, since isEmpty is
        // called on it.
        mPresenter.getMyCarsList();
    }


    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mTitlRight.setOnClickListener(this);
    }

    @Override
    protected CPMyCarActivityPresenter createPresenter() {
        return new CPMyCarActivityPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_my_car;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        // True asks for dark status-bar icons, which stay readable over the translucent bar set on
        // the line above.
        StatusBarUtil.setStatusBarFontDark(this, true);

        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);
        mTitleCenter.setText(R.string.mycar);

        layout_empty = (LinearLayout) findView(R.id.layout_empty);
        tv_empty_tip = (TextView) layout_empty.findViewById(R.id.tv_empty_tip);
        mRecyclerView = (RecyclerView) findView(R.id.mycar_list);
        mTVCarCount = (TextView) findView(R.id.tv_car_count);
        mTVNickName = (TextView) findView(R.id.tv_name);
        img_head = (CircleImageView) findView(R.id.img_head);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // UserSessionCache.get().getUserInfoNew() must be non-null here, or binding the view
        // throws.
        mTVNickName.setText(UserSessionCache.get().getUserInfoNew().getNickname());
        Log.i("lmy", "getHeadImage:" + UserSessionCache.get().getUserInfoNew().getAvatar());
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ic_default_head);
        // Glide loads the avatar URL into the round image, and on a load error it shows
        // ic_default_head instead.
        Glide.with(this).load(UserSessionCache.get().getUserInfoNew().getAvatar()).apply(options).into(img_head);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cp_title_back) {
            finish();
        }
    }

    @Override
    public void setData(List<CarInfo> data) {
        // The ternary yields the same number as data.size(): an empty list gives 0 and three cars
        // give 3, which are formatted into the car_count string.
        mTVCarCount.setText(String.format(getResources().getString(R.string.car_count), data.isEmpty() ? 0 : data.size()));
        if (data.isEmpty()) {
            // The empty tip is the empty_tips format filled with the car_add text. The list is
            // hidden and the empty panel shown in its place.
            tv_empty_tip.setText(String.format(getResources().getString(R.string.empty_tips), getResources().getString(R.string.car_add)));
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
            // The adapter is built once, with the presenter for item actions, and its load
            // animation is turned on at that point. Later lists are swapped in with setNewData on
            // the same adapter.
            if (mAdapter == null) {
                mAdapter = new CPMyCarListAdapter(mPresenter, data);
                mAdapter.openLoadAnimation();
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setNewData(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running on an instance that never got as
        // far as registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
