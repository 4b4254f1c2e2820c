/*
 * Shows a cat-eye device's detail screen, with a live video child fragment on top and one
 * switchable history-record list below it. The device is stored in the arguments by newInstance
 * and read back in onBindView, while the child fragments are only created later in onLazyInitView,
 * so refresh and record switching depend on that order. Pulling to refresh sends the current
 * machine to both children. The record picker dialog swaps the list in place, and an event-bus
 * message opens a record's detail page while this screen is visible.
 */
package com.brirolor.smarthome.page.machinedetail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.BaseGatewayDetailFragment;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;
import com.brirolor.smarthome.page.cateye.call.CatEyeHomeVideoFragment;
import com.brirolor.smarthome.page.cateye.cateyesetting.CatEyeSettingFragment;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;
import com.brirolor.smarthome.page.historyrecord.IHistoryRecord;
import com.brirolor.smarthome.page.historyrecord.alarmrecord.AlarmRecordFragment;
import com.brirolor.smarthome.page.historyrecord.callrecord.CallRecordFragment;
import com.brirolor.smarthome.page.historyrecord.facerecord.FaceRecordFragment;
import com.brirolor.smarthome.page.historyrecord.filerecord.FileRecordFragment;
import com.brirolor.smarthome.page.historyrecord.historyrecorddialog.HistoryRecordDialog;
import com.brirolor.smarthome.page.historyrecord.recorddetail.CatEyeRecordDetailFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatEyeMachineDetailFragment extends BaseGatewayDetailFragment implements View.OnClickListener {

    private Machine mCatEyeMachine;
    private SwipeRefreshLayout srl;
    private MToolBar toolBal;
    private TextView tvRecord;
    private CatEyeHomeVideoFragment mCatEyeHomeVideoFragment;
    private BaseFragment mRecordFragment;
    /**
     * Selects the record list: 0 file, 1 call, 2 alarm, 3 face records; it is also handed to the
     * picker dialog as the current choice.
     */
    private int currentRecordType = 0;

    public static CatEyeMachineDetailFragment newInstance(Machine machine) {
        Bundle args = new Bundle();
        // The key "catEyeMachine" must match the one read in getBundleData, or the machine comes
        // back null.
        args.putSerializable("catEyeMachine", machine);
        CatEyeMachineDetailFragment fragment = new CatEyeMachineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_detail;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        getBundleData(getArguments());
        initViews();
        initListeners();
    }

    private void getBundleData(Bundle args) {
        mCatEyeMachine = (Machine) args.getSerializable("catEyeMachine");
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Runs before the video and record children exist, so here it only stores the machine and
        // stops the refresh spinner.
        refresh(mCatEyeMachine, true);
        mCatEyeHomeVideoFragment = CatEyeHomeVideoFragment.newInstance(mCatEyeMachine);
        loadRootFragment(R.id.frame, mCatEyeHomeVideoFragment);  //加载猫眼视频界面fragment

        loadRecordFragment(currentRecordType);  //默认加载第一页的记录
    }

    private void initViews() {
        toolBal = (MToolBar) findView(R.id.toolBal);
        srl = (SwipeRefreshLayout) findView(R.id.srl);
        tvRecord = (TextView) findView(R.id.tvRecord);
    }

    private void initListeners() {
        findView(R.id.vgHistoryRecord).setOnClickListener(this);
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(mCatEyeMachine, false);
            }
        });
    }

    /**
     * Left empty because this screen wires its own SwipeRefreshLayout in initListeners.
     */
    @Override
    public void bindRefreshLayout(SwipeRefreshLayout srl) {
    }

    /**
     * Forwards the machine to the video child once it exists, and refreshes the record list only
     * while that fragment is alive. The spinner is always cleared. showLoadingDialog is true for
     * the first load and false for a swipe, which already shows the spinner.
     */
    private void refresh(Machine machine, boolean showLoadingDialog) {
        mCatEyeMachine = machine;
        if (mCatEyeHomeVideoFragment != null) {
            mCatEyeHomeVideoFragment.refresh(machine);
        }
        if (mRecordFragment != null && mRecordFragment.isAlive()) {
            ((IHistoryRecord) mRecordFragment).refresh(showLoadingDialog);
        }
        srl.setRefreshing(false);
    }

    /**
     * For example, type 2 sets the header to the alarm-record label and builds an
     * AlarmRecordFragment. Any type outside 0..3 returns early, leaving the header and list as
     * they were, although currentRecordType has already been set to it.
     */
    private void loadRecordFragment(int type) {
        currentRecordType = type;
        BaseHistoryRecordFragment recordFragment = null;
        if (type == 0) {
            tvRecord.setText("文件记录");
            recordFragment = FileRecordFragment.newInstance(mCatEyeMachine);
        } else if (type == 1) {
            tvRecord.setText("通话记录");
            recordFragment = CallRecordFragment.newInstance(mCatEyeMachine);
        } else if (type == 2) {
            tvRecord.setText("报警记录");
            recordFragment = AlarmRecordFragment.newInstance(mCatEyeMachine);
        } else if (type == 3) {
            tvRecord.setText("人脸识别记录");
            recordFragment = FaceRecordFragment.newInstance(mCatEyeMachine);
        }

        if (recordFragment == null) {
            return;
        }

        // The first list is attached into frameRecord; later lists are opened through the current
        // list's startWithPop, so the record area keeps a single list.
        if (mRecordFragment == null) {
            loadRootFragment(R.id.frameRecord, recordFragment);
        } else {
            mRecordFragment.startWithPop(recordFragment);
        }
        mRecordFragment = recordFragment;
    }


    @Override
    public void onClick(View view) {
        // Matches against the toolbar button ids: left closes this screen, right opens the device
        // settings, and the record header opens the type picker.
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            this.start(CatEyeSettingFragment.newInstance(mCatEyeMachine));
        } else if (id == R.id.vgHistoryRecord) {
            // The dialog gets the current type to show it as selected, and the chosen type
            // rebuilds the list through loadRecordFragment.
            new HistoryRecordDialog(getContext(), currentRecordType, new HistoryRecordDialog.OnSelectedTypeCallBack() {
                @Override
                public void onSelected(int type) {
                    loadRecordFragment(type);
                }
            }).show();
        }
    }

    public void toCatEyeRecordDetail(CatEyeHistoryRecord historyRecord) {
        this.start(CatEyeRecordDetailFragment.newInstance(historyRecord));
    }
    //------------------------------------------事件总线------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // Action 15 opens the record detail only while this fragment is visible, so the event is
        // ignored when another page covers it. The event data must be a CatEyeHistoryRecord, or
        // the cast throws ClassCastException.
        if (eventData.eventAction == 15 && this.isFragmentVisible()) {
            toCatEyeRecordDetail((CatEyeHistoryRecord) eventData.data);
        }
    }
}
