/*
 * The view half of an MVP pair: it owns the widgets and listeners, sends every request to
 * SecurityMainPresenter, and gets results back through the SecurityMainInterface methods below.
 * Community and door rows are addressed only by list position, so positions must match the order
 * of the names and door maps the presenter hands back. mCommunity carries the selection across
 * reloads, and each community list leads to a door fetch.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.SecurityMainInterface;
import com.welmelor.app.mvp.presenter.SecurityMainPresenter;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.TitleBar;

import java.util.List;
import java.util.Map;

import qiu.niorgai.StatusBarCompat;

/**
 * 保安的门口机管理：小区列表，选中小区的门口机宫格，点门口机可远程重启或开门。
 * 进来时和下拉刷新时取小区，小区取到后取选中小区的门口机，门口机取完时刷新结束。
 */
public class SecurityMainActivity extends MvpBaseActivity<SecurityMainInterface, SecurityMainPresenter>
        implements SecurityMainInterface {

    private MSwipeRefreshLayout mRefreshLayout;
    private ListView lv_communities;
    private GridView grid_doors;
    private View tv_communities_empty;
    private View tv_doors_empty;
    /**
     * 选中的小区，刷新后仍取它的门口机
     */
    private int mCommunity;

    @Override
    protected SecurityMainPresenter createPresenter() {
        return new SecurityMainPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_security_main;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.door_management);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));
        mRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        lv_communities = (ListView) findView(R.id.lv_communities);
        grid_doors = (GridView) findView(R.id.grid_doors);
        tv_communities_empty = findView(R.id.tv_communities_empty);
        tv_doors_empty = findView(R.id.tv_doors_empty);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only communities are requested here; the door reload is chained in
                // showCommunities.
                mPresenter.getCommunityList();
            }
        });
        lv_communities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the request, so a later refresh reloads this community's doors.
                mCommunity = position;
                // Passes the list position, not an id; the presenter resolves it to a community.
                mPresenter.getDoorsByCoId(position);
            }
        });
        grid_doors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The door position indexes the presenter's door list from the last load.
                showDoorDialog(position);
            }
        });
        mPresenter.getCommunityList();
    }

    /**
     * 门口机：远程重启或开门
     */
    private void showDoorDialog(final int position) {
        // The dialog's buttons are repurposed: confirm unlocks, and the cancel button starts a
        // remote reboot; each dismisses the dialog first.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(mPresenter.getDoorName(position));
        dialog.setConfirmClickListener(getString(R.string.callRecord_dialog_unlock), new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                mPresenter.unlock(position);
            }
        });
        dialog.setCancelClickListener(getString(R.string.remote_reboot), new CommonDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
                mPresenter.reboot(position);
            }
        });
        dialog.show();
    }

    @Override
    public void showCommunities(List<String> names) {
        // A null list shows the empty label and removes the adapter; an empty but non-null list
        // gets an adapter with no rows and hides the label.
        tv_communities_empty.setVisibility(names == null ? View.VISIBLE : View.GONE);
        lv_communities.setAdapter(names == null ? null
                : new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, names));
        if (names != null) {
            // Keeps the selection in range when the new list is shorter, e.g. selection 5 with 3
            // communities resets to 0.
            if (mCommunity >= names.size()) {
                mCommunity = 0;
            }
            // simple_list_item_activated_1 draws the checked row as activated, which is how the
            // selected community is marked.
            lv_communities.setItemChecked(mCommunity, true);
            // Each non-null community list triggers a door fetch for the selected position.
            mPresenter.getDoorsByCoId(mCommunity);
        }
    }

    @Override
    public void showDoors(List<Map<String, Object>> doors) {
        // Same null handling as the communities; the SimpleAdapter binds each door map's values
        // under the mFrom keys to the mTo views of item_img_text.
        tv_doors_empty.setVisibility(doors == null ? View.VISIBLE : View.GONE);
        grid_doors.setAdapter(doors == null ? null
                : new SimpleAdapter(this, doors, R.layout.item_img_text, SecurityMainPresenter.mFrom, SecurityMainPresenter.mTo));
    }

    /**
     * 一次加载结束：收起下拉刷新和加载框
     */
    @Override
    public void stopRefresh() {
        mRefreshLayout.setRefreshing(false);
        LoadingUtil.stopLoadingDialog();
    }
}
