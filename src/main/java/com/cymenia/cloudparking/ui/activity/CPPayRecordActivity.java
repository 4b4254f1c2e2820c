/*
 * Shows the payment-record screen: a title bar with a back action and two swipeable pages labelled
 * from the owner_pay and valet_pay strings, with tabs kept in step with a ViewPager. onBindView
 * finds the views and builds the tabs. onCreate then attaches the back listener, so it relies on
 * onBindView having already run inside super.onCreate. After wiring, the tab strip's children are
 * resized through reflection so the tabs share the width equally and get margins scaled to the
 * screen.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.ui.adapter.PayRecordViewPagerAdapter;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.utils.StatusBarUtil;

import java.lang.reflect.Field;

import qiu.niorgai.StatusBarCompat;

public class CPPayRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleBack;
    private TextView mTitleCenter;
    private TabLayout mTableLayout;
    private ViewPager mViewPager;
    private PayRecordViewPagerAdapter mAdapter;

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_pay_record;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitleCenter.setText("缴费记录");
        mTableLayout = (TabLayout) findView(R.id.pay_record_tabLayout);
        mViewPager = (ViewPager) findView(R.id.pay_record_viewPager);
        initTableLayout();
    }

    private void initTableLayout() {
        String[] titles = new String[]{getResources().getString(R.string.owner_pay),
                getResources().getString(R.string.valet_pay)};
        mAdapter = new PayRecordViewPagerAdapter(getSupportFragmentManager(), titles);
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTableLayout.newTab();
            tab.setText(titles[i]);
            mTableLayout.addTab(tab);
        }
        // The adapter is set on the pager before setupWithViewPager, so the TabLayout is bound to
        // a pager that already has its pages.
        mViewPager.setAdapter(mAdapter);
        mTableLayout.setupWithViewPager(mViewPager);
        // Margins scale with screen width in dip: at 360 dip wide, 360 * 0.06 = 21.6 truncates to 21
        // and 360 * 0.032 = 11.52 truncates to 11, and setIndicator then treats both as dip values.
        float width = getResources().getDisplayMetrics().widthPixels
                / Resources.getSystem().getDisplayMetrics().density;
        setIndicator(mTableLayout, (int) (width * 0.06), (int) (width * 0.032));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cp_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reaches into TabLayout's private slidingTabIndicator field (support library 28) by
     * reflection, because that LinearLayout holds the tab views. Each child gets zero width with weight 1, so the tabs split the strip
     * equally. Its padding is cleared so only the margins set here space it.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts the values as dip using the system display metrics; at density 3, 64 becomes
        // 192 px and 34 becomes 102 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // The first tab gets (left, right) and every later tab the mirrored (right, left).
            // With two tabs, the wider gap sits on the outer edges and the two narrower gaps meet
            // in the middle.
            params.leftMargin = i == 0 ? left : right;
            params.rightMargin = i == 0 ? right : left;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
