/*
 * Shows the file-type history records of one device taken from the fragment arguments. onBindView
 * reads the device, attaches a FileRecordAdapter over the shared historyRecordBeanList, and
 * requests the records with a loading dialog. A successful response is flattened into three rows
 * per record by reAppendRecordData, which then shows either the list or the empty placeholder; a
 * failure only shows a short message. The fragment passes itself to the adapter as the tap
 * callback.
 */
package com.brirolor.smarthome.page.historyrecord.filerecord;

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

public class FileRecordFragment extends BaseHistoryRecordFragment {

    private RecyclerView rcv;
    private ViewGroup vgNoRecord;

    /**
     * Never reassigned: the adapter keeps this instance, so it is refilled in place.
     */
    private List<HistoryRecordBean> historyRecordBeanList = new ArrayList<>();
    private FileRecordAdapter mAdapter;
    private Machine mCatEyeMachine;

    /**
     * The device is stored under "catEyeMachine", the key getBundleData reads.
     */
    public static FileRecordFragment newInstance(Machine catEyeMachine) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("catEyeMachine", catEyeMachine);
        FileRecordFragment fragment = new FileRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getBundleData(Bundle bundle) {
        mCatEyeMachine = (Machine) bundle.getSerializable("catEyeMachine");
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_file_record;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The device must be read before refresh needs its device number, and the adapter must be
        // set before the response arrives.
        getBundleData(getArguments());
        initViews();
        refresh(true);
    }

    private void initViews() {
        rcv = (RecyclerView) findView(R.id.rcv);
        vgNoRecord = (ViewGroup) findView(R.id.vgNoRecord);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new FileRecordAdapter(historyRecordBeanList, this);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
    }

    @Override
    public void refresh(boolean isDialog) {
        // Requests page 1 with size 1000 of the file record type, so up to 1000 records come back
        // in one response.
        RestClient.builder().loading(isDialog, getContext())
                .exitPageAutoCancel(this)
                .url("/smarthome/api/catEye/record")
                .param("deviceNum", mCatEyeMachine.getDeviceNum())
                .param("type", RecordType.FILE_RECORD.getType())
                .param("pageNum", "1")
                .param("pageSize", "1000")
                .callback(new ResultData3CallBack<PageBean<CatEyeHistoryRecord>>(new TypeToken<PageBean<CatEyeHistoryRecord>>() {
                }) {
                    @Override
                    public void onSuccess(PageBean<CatEyeHistoryRecord> catEyeFileListPageBean) {
                        LogUtil.d(TAG, "refresh onSuccess: " + catEyeFileListPageBean.getList());
                        // A null list is handled as empty by reAppendRecordData.
                        reAppendRecordData(catEyeFileListPageBean.getList());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The current rows are kept when the request fails.
                        showShort(msg);
                    }
                }).build().get();
    }

    private void reAppendRecordData(List<CatEyeHistoryRecord> recordList) {
        // Cleared so each refresh replaces the old rows.
        historyRecordBeanList.clear();
        if (recordList != null) {
            for (CatEyeHistoryRecord record : recordList) {
                String date = "";
                String time = "";
                String recordDate = record.getRecordDate();
                // Only a value with exactly one space splits into a date and a time; any other
                // shape leaves both blank.
                if (!TextUtils.isEmpty(recordDate)) {
                    String[] split = recordDate.split(" ");
                    if (split.length == 2) {
                        date = split[0];
                        time = split[1];
                    }
                }

                // Every record becomes a date, a time and a content row in that order, all
                // carrying the record, so N records give 3N rows.
                HistoryRecordBean dataBean = new HistoryRecordBean();
                dataBean.setType(0);
                dataBean.setDate(date);
                dataBean.setCatEyeHistoryRecord(record);
                historyRecordBeanList.add(dataBean);

                HistoryRecordBean timeBean = new HistoryRecordBean();
                timeBean.setType(1);
                timeBean.setDate(time);
                timeBean.setCatEyeHistoryRecord(record);
                historyRecordBeanList.add(timeBean);

                HistoryRecordBean contentBean = new HistoryRecordBean();
                contentBean.setType(2);
                // The content row's date is not read by the adapter's content binding.
                contentBean.setDate(time);
                contentBean.setFileList(record.getCatEyeFileList());
                contentBean.setCatEyeHistoryRecord(record);
                historyRecordBeanList.add(contentBean);

            }
        }
        // Runs even for an empty result so the old rows disappear.
        mAdapter.notifyDataSetChanged();

        // Emptiness is decided by the server list, not by the built rows.
        if (recordList == null || recordList.size() == 0) {
            vgNoRecord.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        } else {
            vgNoRecord.setVisibility(View.GONE);
            rcv.setVisibility(View.VISIBLE);
        }
    }


}
