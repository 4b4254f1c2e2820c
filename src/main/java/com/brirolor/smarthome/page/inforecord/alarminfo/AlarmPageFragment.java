/*
 * Shows the alarm records of one device, whose number newInstance passes in the arguments. Once
 * the view is bound, it wires the adapter to smartWarnMsgList and sets the swipe listener, then
 * loads with a loading indicator. Pulling to refresh repeats the request without one. Each
 * successful response replaces the list contents and notifies the adapter. A failure keeps the
 * rows already shown and only displays the message.
 */
package com.brirolor.smarthome.page.inforecord.alarminfo;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.PageData;
import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AlarmPageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private AlarmInfoAdapter mAdapter;
    private List<SmartWarnMsg> smartWarnMsgList = new ArrayList<>();
    private String mDevNum;
    private MSwipeRefreshLayout srl_alarmInfoList;
    private RecyclerView rcv_alarmInfoList;

    public AlarmPageFragment() {
        // Required empty public constructor
    }

    /**
     * Stores devNum under the key that onCreate reads. A fragment made through the bare
     * constructor has no arguments, so mDevNum stays null.
     */
    public static AlarmPageFragment newInstance(String devNum) {
        AlarmPageFragment fragment = new AlarmPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("devNum", devNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDevNum = getArguments().getString("devNum");
        }
    }

    private void initListeners() {
        srl_alarmInfoList.setOnRefreshListener(this);
    }

    private void initViews() {
        srl_alarmInfoList = (MSwipeRefreshLayout) findView(R.id.srl_alarmInfoList);
        rcv_alarmInfoList = (RecyclerView) findView(R.id.rcv_alarmInfoList);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter holds this same list object, so the request callback fills it in place and
        // notifyDataSetChanged redraws it. False is passed for the bottom-view flag.
        mAdapter = new AlarmInfoAdapter(getContext(), smartWarnMsgList, false);
        rcv_alarmInfoList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_alarmInfoList.setAdapter(mAdapter);
    }


    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // initViews has to run before refresh because the request callbacks use srl_alarmInfoList
        // and mAdapter.
        initViews();
        initListeners();
        refresh(true);
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    private void refresh(boolean isShowLoading) {
        // One request with pageNum 1 and pageSize 999 fetches all records at once; this screen
        // does no further paging.
        RestClient.builder().loading(isShowLoading, getContext())
                .url("/smarthome/api/alarm")
                .param("pageNum", 1).param("pageSize", 999).param("deviceNum", mDevNum)
                .callback(new ResultData3CallBack<PageData<SmartWarnMsg>>(new TypeToken<PageData<SmartWarnMsg>>() {
                }) {
                    @Override
                    public void onSuccess(PageData<SmartWarnMsg> data) {
                        srl_alarmInfoList.setRefreshing(false);
                        // Clearing first makes each refresh replace the rows instead of adding to
                        // them. A null data object or a null list leaves the list empty, which
                        // then triggers the no-records toast below.
                        smartWarnMsgList.clear();
                        if (data != null){
                            if (data.getList() != null){
                                smartWarnMsgList.addAll(data.getList());
                            }
                        }
                        if (smartWarnMsgList.size() == 0) {
                            showShort("无报警记录");
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        srl_alarmInfoList.setRefreshing(false);
                        showShort(message);
                    }
                }).build().get();

    }
}
