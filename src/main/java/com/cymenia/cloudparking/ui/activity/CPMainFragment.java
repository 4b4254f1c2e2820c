/*
 * Hosts the parking home as a fragment. Its presenter loads the cars, turns the locks, locates and
 * reports nearby lots through the CPMainInterface callbacks. The isTab argument hides the back
 * button, and missing arguments count as a tab. Cars load once on bind and again on
 * pull-to-refresh; locating starts on every resume and stops when the view is destroyed. One
 * onClick handles a fixed set of entry views and either opens the matching page or relocates.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPMainActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;
import com.cymenia.cloudparking.ui.adapter.CPIndexCarListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 云停车首页: my cars with their in/out and lock state, my location and the lots near it, and the
 * entries to the parking pages. A tab of the main page, or a page of its own with a back button.
 */
public class CPMainFragment extends MvpBaseFragment<CPMainInterface, CPMainActivityPresenter>
        implements CPMainInterface, View.OnClickListener {

    private static final String ARG_IS_TAB = "isTab";

    private MSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTxtLocation;
    private TextView mTxtNearby;
    private CPIndexCarListAdapter mAdapter;

    /**
     * Build it through this factory, so the flag travels in the arguments Bundle, which Android
     * keeps when it re-creates the fragment.
     */
    public static CPMainFragment newInstance(boolean isTab) {
        CPMainFragment fragment = new CPMainFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TAB, isTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CPMainActivityPresenter createPresenter() {
        return new CPMainActivityPresenter(getContext());
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cp_main;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // No arguments, or no flag, means tab: newInstance(false) shows the back button, while a
        // bare constructor hides it.
        boolean isTab = getArguments() == null || getArguments().getBoolean(ARG_IS_TAB, true);
        View back = findView(R.id.cp_title_back);
        back.setVisibility(isTab ? View.GONE : View.VISIBLE);
        mTxtLocation = findView(R.id.txt_cp_main_location);
        mTxtNearby = findView(R.id.txt_cp_main_nearby);
        mSwipeRefreshLayout = findView(R.id.cp_main_swipe_refresh);
        RecyclerView recyclerView = findView(R.id.rcv_cp_main_cars);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CPIndexCarListAdapter(mPresenter);
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh passes false, where the first load passes true. afterRefresh is the
                // callback that stops the spinner.
                mPresenter.getMyCarsList(false);
            }
        });
        // Every id here has to exist in fragment_cp_main, because the loop calls
        // setOnClickListener on whatever findView returns. A new entry needs its id here and a
        // branch in onClick.
        int[] clickIds = {R.id.cp_title_back, R.id.txt_cp_main_location, R.id.txt_cp_main_nearby, R.id.cp_main_search,
                R.id.cp_main_my, R.id.cp_main_valet_pay, R.id.cp_main_park_record, R.id.cp_main_pay_record,
                R.id.cp_main_my_car, R.id.cp_main_msg};
        for (int id : clickIds) {
            findView(id).setOnClickListener(this);
        }
        // Shows a count of 0 before any lots arrive; null stands for none.
        updateParkingLot(null);
        mPresenter.getMyCarsList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the locator serves one page at a time: this page takes it again when it comes back
        mPresenter.startLocate();
    }

    @Override
    public void onDestroyView() {
        // Pairs with startLocate in onResume and runs before the views go away.
        mPresenter.stopLocate();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cp_title_back) {
            // Reached only when the back button is visible, that is, when the page is not a tab.
            pop();
        } else if (id == R.id.txt_cp_main_location) {
            // A tap on the location text locates again; the presenter reports the new text through
            // updateLocationTextView.
            mPresenter.reLocate();
        } else if (id == R.id.txt_cp_main_nearby) {
            startActivity(new Intent(getContext(), CPNearbyActivity.class));
        } else if (id == R.id.cp_main_search) {
            startActivity(new Intent(getContext(), CPSearchActivity.class));
        } else if (id == R.id.cp_main_my) {
            startActivity(new Intent(getContext(), CPMyActivity.class));
        } else if (id == R.id.cp_main_valet_pay) {
            startActivity(new Intent(getContext(), CPValetpayActivity.class));
        } else if (id == R.id.cp_main_park_record) {
            startActivity(new Intent(getContext(), CPParkRecordActivity.class));
        } else if (id == R.id.cp_main_pay_record) {
            startActivity(new Intent(getContext(), CPPayRecordActivity.class));
        } else if (id == R.id.cp_main_my_car) {
            startActivity(new Intent(getContext(), CPMyCarActivity.class));
        } else if (id == R.id.cp_main_msg) {
            startActivity(new Intent(getContext(), CPMyMsgActivity.class));
        }
    }

    @Override
    public void setCarsInfo(List<CarInfo> carsInfo) {
        mAdapter.setNewData(carsInfo);
    }

    @Override
    public void afterRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Asks before the lock of a car is turned: lock for "0", unlock for "1".
     */
    @Override
    public void showLockCarConfirmDialog(final CarInfo carInfo) {
        // lockStatus "0" asks to lock. Anything else, null included, asks to unlock, because
        // TextUtils.equals treats null as unequal. The plate id fills in the message.
        String msg = getString(TextUtils.equals("0", carInfo.getLockStatus()) ? R.string.lock_car_confirm : R.string.unlock_car_confirm,
                carInfo.getPlateId());
        showTipDialog(msg, true, new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                // Only a confirm acts; a cancel leaves the car unchanged.
                mPresenter.lockCar(carInfo);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void updateLocationTextView(String location) {
        // The location text is wrapped in a format string, so the label is kept on every update.
        mTxtLocation.setText(getString(R.string.current_location_colon, location));
    }

    @Override
    public void updateParkingLot(ArrayList<ParkingLotView> parkingLotViews) {
        // null counts as 0 lots, and a list of 3 shows 3. Only the count is shown here, not the
        // lots themselves.
        mTxtNearby.setText(getString(R.string.tv_nearby_parking_count, parkingLotViews == null ? 0 : parkingLotViews.size()));
    }
}
