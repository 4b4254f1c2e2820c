/*
 * Shows the alarm records of one device, taken from the fragment arguments, as date, time and
 * content rows. onBindView reads the device, builds the list and adapter, then calls refresh,
 * which fetches up to 1000 alarm-type records in a single page. On success reAppendRecordData
 * clears and rebuilds the list the adapter shares, turning each record into three beans, then
 * switches between the list and the empty-state view. The base class also calls refresh when event
 * action 18 arrives while the page is visible.
 */
package com.brirolor.smarthome.page.historyrecord.alarmrecord;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.GsonUtil;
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

public class AlarmRecordFragment extends BaseHistoryRecordFragment {

    private ViewGroup vgNoRecord;
    private RecyclerView rcv;
    private AlarmRecordAdapter mAdapter;
    /**
     * Shared by reference with the adapter; it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the current rows.
     */
    private List<HistoryRecordBean> historyRecordBeanList = new ArrayList<>();

    private Machine mCatEyeMachine;

    /**
     * The machine travels as a Serializable argument under the key catEyeMachine, which
     * getBundleData reads back.
     */
    public static AlarmRecordFragment newInstance(Machine machine) {
        Bundle args = new Bundle();
        args.putSerializable("catEyeMachine", machine);
        AlarmRecordFragment fragment = new AlarmRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getBundleData(Bundle bundle) {
        //猫眼设备信息
        mCatEyeMachine = (Machine) bundle.getSerializable("catEyeMachine");
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_file_record;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View parentView) {
        // Order matters: refresh reads mCatEyeMachine and its callback uses mAdapter and the
        // views, so both must be set before it runs.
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
        mAdapter = new AlarmRecordAdapter(historyRecordBeanList, this);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
    }

    @Override
    public void refresh(boolean showLoading) {
        // The request is tied to this page through exitPageAutoCancel, and only page 1 with size
        // 1000 is asked for, so records beyond the first 1000 are not fetched.
        RestClient.builder()
                .loading(showLoading, getContext())
                .exitPageAutoCancel(this)
                //获取记录列表
                .url("/smarthome/api/catEye/record")
                .param("deviceNum", mCatEyeMachine.getDeviceNum())
                .param("type", RecordType.ALARM_RECORD.getType())//本fragment为报警记录
                .param("pageNum", "1")
                .param("pageSize", "1000")//一页显示1000条数据
                .callback(new ResultData3CallBack<PageBean<CatEyeHistoryRecord>>(new TypeToken<PageBean<CatEyeHistoryRecord>>() {
                }) {
                    @Override
                    public void onSuccess(PageBean<CatEyeHistoryRecord> catEyeHistoryRecordPageBean) {
                        LogUtil.d(TAG, "refresh onSuccess: " + GsonUtil.getGson().toJson(catEyeHistoryRecordPageBean));
                        // A null list inside the page bean is treated by reAppendRecordData as an
                        // empty result.
                        reAppendRecordData(catEyeHistoryRecordPageBean.getList());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the rows already shown stay as they are; only the error
                        // message is displayed.
                        showShort(errorMsg);
                    }
                })
                .build()
                .get();
    }

    /**
     * 刷新或添加记录到页面显示
     *
     * @param catEyeHistoryRecordList 记录列表
     */
    private void reAppendRecordData(List<CatEyeHistoryRecord> catEyeHistoryRecordList) {

        //刷新数据先清空列表
        historyRecordBeanList.clear();

        //遍历数据
        if (catEyeHistoryRecordList != null) {
            for (CatEyeHistoryRecord catEyeHistoryRecord : catEyeHistoryRecordList) {
                String date = "";
                String time = "";
                // recordDate is split on a single space into a date part and a time part; an empty
                // value, or any split that does not give exactly two parts, leaves both blank
                // instead of failing.
                String recordData = catEyeHistoryRecord.getRecordDate();
                if (!TextUtils.isEmpty(recordData)) {
                    String[] dateTimeArr = recordData.split(" ");
                    if (dateTimeArr.length == 2) {
                        date = dateTimeArr[0];//日期
                        time = dateTimeArr[1];//时间
                    }
                }

                /**日期*/
                HistoryRecordBean dateRecordBean = new HistoryRecordBean();
                // Each record yields three consecutive beans, so n records give 3n rows; date rows
                // repeat for every record and are not grouped.
                dateRecordBean.setType(0);
                dateRecordBean.setDate(date);
                dateRecordBean.setCatEyeHistoryRecord(catEyeHistoryRecord);
                historyRecordBeanList.add(dateRecordBean);

                /**时间*/
                HistoryRecordBean timeRecordBean = new HistoryRecordBean();
                timeRecordBean.setType(1);
                timeRecordBean.setDate(time);
                timeRecordBean.setCatEyeHistoryRecord(catEyeHistoryRecord);
                historyRecordBeanList.add(timeRecordBean);

                /**内容*/
                HistoryRecordBean callRecordBean = new HistoryRecordBean();
                callRecordBean.setType(2);
                // The content row also carries the file list, from which the adapter picks the
                // thumbnail.
                callRecordBean.setDate(time);//时间作为内容
                callRecordBean.setFileList(catEyeHistoryRecord.getCatEyeFileList());
                callRecordBean.setCatEyeHistoryRecord(catEyeHistoryRecord);
                historyRecordBeanList.add(callRecordBean);
            }
        }

        // Called even when nothing arrived, so an empty result also clears the old rows on screen.
        mAdapter.notifyDataSetChanged();

        // A null or empty result shows the no-record view and hides the RecyclerView.
        if (catEyeHistoryRecordList != null && catEyeHistoryRecordList.size() != 0) {//有数据
            vgNoRecord.setVisibility(View.GONE);
            rcv.setVisibility(View.VISIBLE);
        } else {
            vgNoRecord.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }
    }

}
