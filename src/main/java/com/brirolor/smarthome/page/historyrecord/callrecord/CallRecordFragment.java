/*
 * Shows one cat-eye device's call records by fetching them in a single request and turning each
 * record into three list rows for CallRecordAdapter. newInstance stores the Machine in the
 * arguments; onBindView reads it back, builds the RecyclerView and adapter, and then calls
 * refresh, which needs the Machine's device number. On success reAppendRecordData rebuilds the
 * shared list in place, notifies the adapter and switches between the list and the empty view.
 */
package com.brirolor.smarthome.page.historyrecord.callrecord;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.result.PageBean;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;
import com.brirolor.smarthome.enums.RecordType;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;
import com.brirolor.smarthome.page.historyrecord.HistoryRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 对讲记录
 */

public class CallRecordFragment extends BaseHistoryRecordFragment {

    /**
     * Read from the arguments in onBindView; refresh takes its device number, so it must be set
     * first.
     */
    private Machine mCatEyeMachine;//猫眼机

    private RecyclerView rcv;
    private ViewGroup vgNoRecord;

    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<HistoryRecordBean> historyRecordBeanList = new ArrayList<>();
    private CallRecordAdapter mAdapter;

    /**
     * The "catEyeMachine" key must match the one getBundle reads back.
     */
    public static CallRecordFragment newInstance(Machine catEyeMachine) {
        Bundle args = new Bundle();
        args.putSerializable("catEyeMachine", catEyeMachine);
        CallRecordFragment fragment = new CallRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Despite the parameter name, this gets the fragment's arguments, not saved state.
     */
    private void getBundle(Bundle savedInstanceState) {
        mCatEyeMachine = (Machine) savedInstanceState.getSerializable("catEyeMachine");
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_file_record;
    }

    /**
     * Order matters: the Machine must be read and the adapter attached before refresh fills the
     * list.
     */
    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        getBundle(getArguments());
        initViews();
        refresh(true);
    }

    private void initViews() {
        rcv = findView(R.id.rcv);
        vgNoRecord = findView(R.id.vgNoRecord);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CallRecordAdapter(historyRecordBeanList,this);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
    }

    /**
     * Fetches page 1 with a page size of 1000, so at most that many records show and no further
     * pages are requested.
     */
    @Override
    public void refresh(boolean isShowDialog) {
        RestClient.builder()
                .loading(isShowDialog, getContext())
                .exitPageAutoCancel(this)
                .url("/smarthome/api/catEye/record")
                .param("deviceNum", mCatEyeMachine.getDeviceNum())
                .param("type", RecordType.CALL_RECORD.getType())
                .param("pageNum", "1")
                .param("pageSize", "1000")
                .callback(new ResultData3CallBack<PageBean<CatEyeHistoryRecord>>(new TypeToken<PageBean<CatEyeHistoryRecord>>() {
                }) {
                    @Override
                    public void onSuccess(PageBean<CatEyeHistoryRecord> resultData) {
                        LogUtil.d(TAG, "refresh onSuccess: " + resultData.getList());
                        reAppendRecordData(resultData.getList());
                    }

                    @Override
                    public void onFail(int flag, String result) {
                        // On failure only a short message shows; the current list and empty view
                        // stay as they were.
                        showShort(result);
                    }
                })
                .build()
                .get();
    }

    /**
     * 重新组合呼叫记录展示样式
     */
    private void reAppendRecordData(List<CatEyeHistoryRecord> recordList) {
        // Clearing first makes each refresh replace the rows instead of appending to them.
        historyRecordBeanList.clear();
        if(recordList != null){
            for (CatEyeHistoryRecord record :recordList) {
                String date = "";
                String time = "";
                String recordDate = record.getRecordDate();
                if(!TextUtils.isEmpty(recordDate)){
                    // The record date is split on a space into day and time parts; unless it
                    // splits into exactly two parts, both stay empty.
                    String[] split = recordDate.split(" ");
                    if(split.length == 2){
                        date = split[0];
                        time = split[1];
                    }
                }
                //日期
                HistoryRecordBean dateBean = new HistoryRecordBean();
                // Each record yields three rows in a fixed order (date 0, time 1, content 2), so a
                // record's date header repeats even when records share a day.
                dateBean.setType(0);
                dateBean.setDate(date);
                dateBean.setCatEyeHistoryRecord(record);
                historyRecordBeanList.add(dateBean);
                //时间
                HistoryRecordBean timeBean = new HistoryRecordBean();
                timeBean.setType(1);
                timeBean.setDate(time);
                timeBean.setCatEyeHistoryRecord(record);
                historyRecordBeanList.add(timeBean);
                //内容和图片
                HistoryRecordBean contentBean = new HistoryRecordBean();
                contentBean.setType(2);
                contentBean.setDate(time);
                // Only the content row gets the file list; the adapter reads files only for type
                // 2.
                contentBean.setFileList(record.getCatEyeFileList());
                contentBean.setCatEyeHistoryRecord(record);
                historyRecordBeanList.add(contentBean);
            }
        }

        // Empty view shows when the server returned no records, null or empty; otherwise the list
        // shows.
        mAdapter.notifyDataSetChanged();
        if(recordList == null || recordList.size() == 0){
            vgNoRecord.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }else{
            vgNoRecord.setVisibility(View.GONE);
            rcv.setVisibility(View.VISIBLE);
        }
    }
}
