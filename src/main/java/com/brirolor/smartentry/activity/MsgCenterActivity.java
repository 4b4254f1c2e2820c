/*
 * Lists community bulletins: initViews sets up the toolbar and list and asks the presenter for the
 * summary, and the presenter answers through setData, which turns each bulletin into a two-line
 * row.
 */
package com.brirolor.smartentry.activity;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.MsgCenterPresenter;
import com.brirolor.smartentry.viewinterface.MsgCenterInterface;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：小区公告的标题和发布时间
 */
public class MsgCenterActivity extends BaseActivity<MsgCenterInterface, MsgCenterPresenter> implements
        MsgCenterInterface {
    private ListView mListView;
    /**
     * mFrom and mTo pair by index: the "title" value goes to text1 and "time" to text2 of the
     * built-in two-line item.
     */
    private String[] mFrom = {"title", "time"};
    private int[] mTo = {android.R.id.text1, android.R.id.text2};

    @Override
    protected int setContentViewId() {
        return R.layout.activity_msg_center;
    }

    @Override
    public void initViews() {
        initToolBar(true, R.string.msg_center);
        mListView = $(R.id.list_msg_center);
        mPresenter.getBulletinSummary();
    }

    @Override
    protected MsgCenterPresenter createPresenter() {
        return new MsgCenterPresenter();
    }

    @Override
    public void setData(List<AfficheReleaseView> list) {
        List<Map<String, Object>> data = new ArrayList<>();
        // A null list throws here; an empty list gives an empty adapter.
        for (AfficheReleaseView bulletin : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", bulletin.getTitle());
            map.put("time", bulletin.getReleaseTime());
            data.add(map);
        }
        // Each call replaces the adapter, so the list shows only the latest data.
        mListView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2, mFrom, mTo));
    }

    @Override
    protected boolean isNeedToolbar() {
        return true;
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return false;
    }
}
