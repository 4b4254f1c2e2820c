/*
 * Shows an infrared TV remote for one ControlDevice passed in the fragment arguments, shows which
 * of its keys have been learned, and sends a key code when a key is pressed. onBindView reads the
 * device, finds the views, wires the listeners, then fetches the learned-key codes either through
 * the LAN client or by an HTTP post, chosen by SmartHomeAreaUtil.currentNetMode. Both paths store
 * the codes in the inherited mLearnedKeyList and call refreshAllKeyStatus, which greys every
 * tracked key and then highlights the learned ones. While mLearnedKeyList is null, key presses
 * only show a wait message, and a failed fetch closes the page.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.devicekey.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外电视机控制界面
 */
public class InfraredTvControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {

    /**
     * setToolBar returns the inner Toolbar of this field, so the field is null until initViews has
     * assigned it.
     */
    private CustomToolBar toolBal;
    /**
     * Only the letter, channel, volume, digit and back keys are kept as fields, because only they
     * are restyled by learned state; the power, mute, OK and arrow views are looked up once in
     * initListeners and never restyled.
     */
    private TextView btn_A;
    private TextView btn_B;
    private TextView btn_C;
    private TextView btn_D;
    private TextView btn_chReduce;
    private TextView btn_chAdd;
    private TextView btn_volAdd;
    private TextView btn_volReduce;
    private TextView btn_1;
    private TextView btn_2;
    private TextView btn_3;
    private TextView btn_4;
    private TextView btn_5;
    private TextView btn_6;
    private TextView btn_7;
    private TextView btn_8;
    private TextView btn_9;
    private TextView btn_0;
    private TextView btn_back;


    /**
     * Stores the device under the "remote" key, the same key onBindView reads back; renaming it in
     * one place only would leave controlDevice unset.
     */
    public static InfraredTvControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote", controlDevice);
        InfraredTvControlFragment fragment = new InfraredTvControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_tv;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // controlDevice must be set before initViews and searchData, since the title uses getName
        // and the WAN request uses getId and getType.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");
        initViews();
        initListeners();
        // searchData runs last so that every button field already exists before any result
        // restyles them.
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        // Only the left toolbar button stays in use; it closes the page through onClick.
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);

        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_C = (TextView) findView(R.id.btn_C);
        btn_D = (TextView) findView(R.id.btn_D);
        btn_chReduce = (TextView) findView(R.id.btn_chReduce);
        btn_chAdd = (TextView) findView(R.id.btn_chAdd);
        btn_volAdd = (TextView) findView(R.id.btn_volAdd);
        btn_volReduce = (TextView) findView(R.id.btn_volReduce);
        btn_1 = (TextView) findView(R.id.btn_1);
        btn_2 = (TextView) findView(R.id.btn_2);
        btn_3 = (TextView) findView(R.id.btn_3);
        btn_4 = (TextView) findView(R.id.btn_4);
        btn_5 = (TextView) findView(R.id.btn_5);
        btn_6 = (TextView) findView(R.id.btn_6);
        btn_7 = (TextView) findView(R.id.btn_7);
        btn_8 = (TextView) findView(R.id.btn_8);
        btn_9 = (TextView) findView(R.id.btn_9);
        btn_0 = (TextView) findView(R.id.btn_0);
        btn_back = (TextView) findView(R.id.btn_backkey);


        // Throws if controlDevice is null, for example when the fragment was built without
        // newInstance.
        toolBal.setTitle(controlDevice.getName());

    }

    private void initListeners() {
        // The back button goes to this fragment's onClick, while every remote key shares
        // myOnclickListener, which is already set by its field initializer when the object is
        // built.
        toolBal.getLeftBtn().setOnClickListener(this);

        //top_row
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        //nav pad
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);
        //color row
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_C.setOnClickListener(myOnclickListener);
        btn_D.setOnClickListener(myOnclickListener);
        //ch-col row
        btn_chReduce.setOnClickListener(myOnclickListener);
        btn_chAdd.setOnClickListener(myOnclickListener);
        //vol-col row
        btn_volAdd.setOnClickListener(myOnclickListener);
        btn_volReduce.setOnClickListener(myOnclickListener);

        btn_1.setOnClickListener(myOnclickListener);
        btn_2.setOnClickListener(myOnclickListener);
        btn_3.setOnClickListener(myOnclickListener);
        btn_4.setOnClickListener(myOnclickListener);
        btn_5.setOnClickListener(myOnclickListener);
        btn_6.setOnClickListener(myOnclickListener);
        btn_7.setOnClickListener(myOnclickListener);
        btn_8.setOnClickListener(myOnclickListener);
        btn_9.setOnClickListener(myOnclickListener);
        btn_0.setOnClickListener(myOnclickListener);
        btn_back.setOnClickListener(myOnclickListener);
    }

    /**
     * When checkControllingMachine fails, no fetch is made, so the keys keep answering with the
     * wait message as long as mLearnedKeyList is null.
     */
    private void searchData() {
        if (!checkControllingMachine())
            return;
        // 1: area (LAN) mode
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            searchDataByArea();
        } else {
            searchDataByWan();
        }
    }

    private void searchDataByArea() {
        // The LAN path shows the loading dialog itself and stops it in onSuccess or in searchFail;
        // the WAN path relies on RestClient's loading option instead.
        LoadingUtil.showLoadingDialog(getContext(), false);
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // Queries the learned keys by the machine's area IP and device number; the reply comes
        // back through the callback below.
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnKeyList) {
                // Skips the update when the fragment is no longer alive, so no view is touched
                // after the page has gone.
                if (!isAlive())
                    return;
                // The codes are stored as received; refreshAllKeyStatus ignores any code that
                // matches none of the tracked buttons.
                mLearnedKeyList = learnKeyList;
                refreshAllKeyStatus();
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void onFail(int errCode, String msg) {
                // The numeric error code is turned into readable text by getErrMsg, then
                // searchFail closes the page.
                if (!isAlive())
                    return;
                searchFail(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }

    private void searchDataByWan() {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // exitPageAutoCancel ties the request to this page, and the post sends the account, the
        // machine's device number and the device's id and type.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfTvKeys")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> smartKeyListy) {
                        // Only keys marked learned are kept, so the reply [key 5 learned, key 7
                        // not learned] gives mLearnedKeyList = [5]. A null or empty reply shows a
                        // toast but leaves mLearnedKeyList unchanged and does not close the page.
                        if (Utils.isListNotNull(smartKeyListy)) {
                            // A fresh list replaces the old one, so a repeat fetch never adds
                            // codes on top of the old result.
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey smartKey : smartKeyListy) {
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                            refreshAllKeyStatus();
                        }else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        // The server's message is shown as given, and the page is closed as on the
                        // LAN path.
                        searchFail(errMsg);
                    }
                })
                .build()
                .post();
    }

    /**
     * 刷新所有按键状态
     */
    private void refreshAllKeyStatus() {
        // Every tracked key is reset to the unlearned look first, so a key that was highlighted by
        // an earlier result but is absent from this one ends up grey.
        changeBtnStatus(btn_chAdd, false);
        changeBtnStatus(btn_chReduce, false);
        changeBtnStatus(btn_volAdd, false);
        changeBtnStatus(btn_volReduce, false);

        changeBtnStatus(btn_1, false);
        changeBtnStatus(btn_2, false);
        changeBtnStatus(btn_3, false);
        changeBtnStatus(btn_4, false);
        changeBtnStatus(btn_5, false);
        changeBtnStatus(btn_6, false);
        changeBtnStatus(btn_7, false);
        changeBtnStatus(btn_8, false);
        changeBtnStatus(btn_9, false);
        changeBtnStatus(btn_0, false);
        changeBtnStatus(btn_back, false);

        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B, false);
        changeBtnStatus(btn_C, false);
        changeBtnStatus(btn_D, false);

        // Each code is matched against the InfraredKey values of the tracked buttons. Duplicate
        // codes just apply the same highlight again, and power, mute, OK and arrow codes match
        // nothing because those views have no learned look.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer learnkey : mLearnedKeyList) {

                if (learnkey == InfraredKey.TV_CH_ADD.getKey()) {   //频道增
                    changeBtnStatus(btn_chAdd, true);
                } else if (learnkey == InfraredKey.TV_CH_SUBTRACT.getKey()) {   //频道减
                    changeBtnStatus(btn_chReduce, true);
                } else if (learnkey == InfraredKey.TV_VOL_ADD.getKey()) {   //音量加
                    changeBtnStatus(btn_volAdd, true);
                } else if (learnkey == InfraredKey.TV_VOL_SUBTRACT.getKey()) {   //音量减
                    changeBtnStatus(btn_volReduce, true);
                } else if (learnkey == InfraredKey.TV_1.getKey()) {   //1
                    changeBtnStatus(btn_1, true);
                } else if (learnkey == InfraredKey.TV_2.getKey()) {   //2
                    changeBtnStatus(btn_2, true);
                } else if (learnkey == InfraredKey.TV_3.getKey()) {   //3
                    changeBtnStatus(btn_3, true);
                } else if (learnkey == InfraredKey.TV_4.getKey()) {   //4
                    changeBtnStatus(btn_4, true);
                } else if (learnkey == InfraredKey.TV_5.getKey()) {   //5
                    changeBtnStatus(btn_5, true);
                } else if (learnkey == InfraredKey.TV_6.getKey()) {   //6
                    changeBtnStatus(btn_6, true);
                } else if (learnkey == InfraredKey.TV_7.getKey()) {   //7
                    changeBtnStatus(btn_7, true);
                } else if (learnkey == InfraredKey.TV_8.getKey()) {   //8
                    changeBtnStatus(btn_8, true);
                } else if (learnkey == InfraredKey.TV_9.getKey()) {   //9
                    changeBtnStatus(btn_9, true);
                } else if (learnkey == InfraredKey.TV_0.getKey()) {   //0
                    changeBtnStatus(btn_0, true);
                } else if (learnkey == InfraredKey.TV_BACK.getKey()) {   //返回
                    changeBtnStatus(btn_back, true);
                } else if (learnkey == InfraredKey.TV_A.getKey()) {   //A
                    changeBtnStatus(btn_A, true);
                } else if (learnkey == InfraredKey.TV_B.getKey()) {   //B
                    changeBtnStatus(btn_B, true);
                } else if (learnkey == InfraredKey.TV_C.getKey()) {   //C
                    changeBtnStatus(btn_C, true);
                } else if (learnkey == InfraredKey.TV_D.getKey()) {   //D
                    changeBtnStatus(btn_D, true);
                }

            }
        }
    }

    /**
     * 更改按键状态
     */
    private void changeBtnStatus(TextView textView, boolean status) {
        // Learned keys get the theme text color and unlearned keys get textColor_no_learn. The
        // channel and volume keys use circular outlines and all other keys use rounded-rectangle
        // outlines, chosen by comparing the view's identity with the four fields.
        if (status) {
            textView.setTextColor(getResources().getColor(R.color.themeColor));
            // This check works only with the same TextView instances held in the fields; a view
            // looked up again by findView elsewhere would not match and would get the rectangle
            // shape.
            if (textView == btn_chReduce || textView == btn_chAdd || textView == btn_volAdd || textView == btn_volReduce) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (textView == btn_chReduce || textView == btn_chAdd || textView == btn_volAdd || textView == btn_volReduce) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Shared by both fetch paths. It stops any loading dialog, shows the message and pops the
     * page, so a remote without key data is never left open.
     */
    private void searchFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        showShort(errMsg);
        pop();
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar's left button is registered with this listener, so any other click
        // reaching it is ignored.
        if (view.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    /**
     * A single instance serves every remote key view and tells them apart by view id.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * Turns a key view's id into its InfraredKey code and hands it to the inherited
     * controlInfrared.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Blocks all sending until a fetch has set mLearnedKeyList, which also happens after a
            // successful but empty WAN reply.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            int i = v.getId();
            // The press is not checked against mLearnedKeyList here, so grey keys and the
            // never-highlighted power, mute, OK and arrow keys still call controlInfrared.
            if (i == R.id.imv_off) {
                controlInfrared(InfraredKey.TV_ON_OFF.getKey());

            } else if (i == R.id.imv_mute) {
                controlInfrared(InfraredKey.TV_MUTE.getKey());

            } else if (i == R.id.imv_ok) {
                controlInfrared(InfraredKey.TV_CONFIRM.getKey());

            } else if (i == R.id.vg_up) {
                controlInfrared(InfraredKey.TV_UP.getKey());

            } else if (i == R.id.vg_down) {
                controlInfrared(InfraredKey.TV_DOWM.getKey());

            } else if (i == R.id.vg_left) {
                controlInfrared(InfraredKey.TV_LEFT.getKey());

            } else if (i == R.id.vg_right) {
                controlInfrared(InfraredKey.TV_RIGHT.getKey());

            } else if (i == R.id.btn_chReduce) {
                controlInfrared(InfraredKey.TV_CH_SUBTRACT.getKey());

            } else if (i == R.id.btn_chAdd) {
                controlInfrared(InfraredKey.TV_CH_ADD.getKey());

            } else if (i == R.id.btn_volAdd) {
                controlInfrared(InfraredKey.TV_VOL_ADD.getKey());

            } else if (i == R.id.btn_volReduce) {
                controlInfrared(InfraredKey.TV_VOL_SUBTRACT.getKey());

            } else if (i == R.id.btn_1) {
                controlInfrared(InfraredKey.TV_1.getKey());

            } else if (i == R.id.btn_2) {
                controlInfrared(InfraredKey.TV_2.getKey());

            } else if (i == R.id.btn_3) {
                controlInfrared(InfraredKey.TV_3.getKey());

            } else if (i == R.id.btn_4) {
                controlInfrared(InfraredKey.TV_4.getKey());

            } else if (i == R.id.btn_5) {
                controlInfrared(InfraredKey.TV_5.getKey());

            } else if (i == R.id.btn_6) {
                controlInfrared(InfraredKey.TV_6.getKey());

            } else if (i == R.id.btn_7) {
                controlInfrared(InfraredKey.TV_7.getKey());

            } else if (i == R.id.btn_8) {
                controlInfrared(InfraredKey.TV_8.getKey());

            } else if (i == R.id.btn_9) {
                controlInfrared(InfraredKey.TV_9.getKey());

            } else if (i == R.id.btn_0) {
                controlInfrared(InfraredKey.TV_0.getKey());

            } else if (i == R.id.btn_backkey) {
                // The btn_backkey view id belongs to the btn_back field and sends TV_BACK, the
                // same code that refreshAllKeyStatus uses to highlight it.
                controlInfrared(InfraredKey.TV_BACK.getKey());

            } else if (i == R.id.btn_A) {
                controlInfrared(InfraredKey.TV_A.getKey());

            } else if (i == R.id.btn_B) {
                controlInfrared(InfraredKey.TV_B.getKey());

            } else if (i == R.id.btn_C) {
                controlInfrared(InfraredKey.TV_C.getKey());

            } else if (i == R.id.btn_D) {
                controlInfrared(InfraredKey.TV_D.getKey());

            }
        }
    }
}
