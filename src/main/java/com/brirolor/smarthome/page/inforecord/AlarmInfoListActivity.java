/*
 * Shows a device's alarm records and capture records as tabs in a ViewPager. newInstance puts a
 * device number and a type string in the launching intent, and onBindView reads both before
 * initViews builds the pages. The alarm page is added only when a device number is present; the
 * capture page is always added. The fragments and titles lists grow in step, so index i of each
 * describes the same tab. The type chooses the starting tab, and the toolbar back button closes
 * the activity.
 */
package com.brirolor.smarthome.page.inforecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.brirolor.global.base.BaseProjectActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.inforecord.alarminfo.AlarmPageFragment;
import com.brirolor.smarthome.page.inforecord.captureinfo.CaptureRecordFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 抓拍记录、 告警记录
 */
public class AlarmInfoListActivity extends BaseProjectActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private  String mDevNum; //设备编号
    private  String type;
    private CustomToolBar toolBal;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to titles. The pager adapter reads both lists by position, so every add to one must
     * be matched by an add to the other.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Type strings compared in getItem to choose the initial tab.
     */
    private static String TYPE_ALARM = "deviceAlarm";
    private static String TYPE_CAPTURE = "catchPhoto";

    /**
     * The extra keys must match those read in onBindView.
     */
    public static Intent newInstance(Context context, String devNum, String type) {
        Intent intent = new Intent(context, AlarmInfoListActivity.class);
        intent.putExtra("devNum", devNum);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_info_list;
    }

    @Override
    protected void onBindView(Bundle saveInstanceState) {
        // getExtras must return a bundle, so the intent should come from newInstance; an absent
        // devNum stays null and removes the alarm tab.
        mDevNum = getIntent().getExtras().getString("devNum");
        type = getIntent().getExtras().getString("type");
        initViews();
        initListeners();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        tabLayout = (TabLayout) findViewById(R.id.tl_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // With a device number there are two tabs, alarm at 0 and capture at 1; without one,
        // capture is the only tab.
        if (mDevNum != null) {
            fragments.add(AlarmPageFragment.newInstance(mDevNum));
            titles.add("报警记录");
        }
        fragments.add(CaptureRecordFragment.newInstance());
        titles.add("抓拍记录");
        // Both lists are filled before the adapter is set, so getCount reports the final number of
        // tabs.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // The current item is set before setupWithViewPager, so the TabLayout starts with the
        // matching tab selected.
        viewPager.setCurrentItem(getItem());
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Maps the type to a page index: "deviceAlarm" gives 0, "catchPhoto" gives 1, and null or any
     * other string gives 0.
     */
    private int getItem() {
        int item = 0;
        if (type != null) {
            if (type.equals(TYPE_ALARM)) {
                item = 0;
            } else if (type.equals(TYPE_CAPTURE)) {
                item = 1;
            }
        }

        return item;
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
    }

    /**
     * The refresh callback does nothing here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            finish();
        }
    }
}
