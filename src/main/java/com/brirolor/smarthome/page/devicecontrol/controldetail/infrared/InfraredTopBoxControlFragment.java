/*
 * Shows a remote-control page for an infrared top box and sends a key code when a key is pressed.
 * On bind, the fragment reads its ControlDevice from the arguments, finds the views, wires the
 * click listeners, and then asks which keys have been learned. That query goes over the LAN
 * through AreaNetClient or over the public network through RestClient, depending on
 * SmartHomeAreaUtil.currentNetMode. Both paths fill mLearnedKeyList and call refreshAllKeyStatus,
 * which paints each learnable key in the theme color or gray. KeyOnclickListener ignores presses
 * until mLearnedKeyList is non-null, then maps the pressed view's id to an InfraredKey code for
 * controlInfrared; a failed query shows the error and pops the page.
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

public class InfraredTopBoxControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {

    /**
     * Custom toolbar: its title shows the device name, its left button closes the page, and its
     * right button and title icon are hidden.
     */
    private CustomToolBar toolBal;
    /**
     * Keys that refreshAllKeyStatus recolors by learned state; the power, mute, OK and arrow views
     * are only looked up in initListeners and are never recolored.
     */
    private TextView btn_A;
    private TextView btn_B;
    private TextView btn_C;
    private TextView btn_D;
    private TextView btn_chReduce;
    private TextView btn_chAdd;
    private TextView btn_volAdd;
    private TextView btn_volReduce;
    private TextView btn_0;
    private TextView btn_1;
    private TextView btn_2;
    private TextView btn_3;
    private TextView btn_4;
    private TextView btn_5;
    private TextView btn_6;
    private TextView btn_7;
    private TextView btn_8;
    private TextView btn_9;
    private TextView btn_back;
    private TextView btn_lastPage;
    private TextView btn_nextPage;
    private TextView btn_homePage;

    /**
     * One shared listener handles every key press, so the learned-key guard and the id-to-key
     * dispatch live in one place.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * Packs the device under the "remote" argument key, which onBindView reads back with the same
     * key, so the two strings must stay equal.
     */
    public static InfraredTopBoxControlFragment newInstance(ControlDevice remoteDevice) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remoteDevice);
        InfraredTopBoxControlFragment fragment = new InfraredTopBoxControlFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        // Relies on toolBal having been assigned by initViews, which onBindView runs during
        // binding.
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_top_box;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // Must run before initViews, because initViews reads controlDevice.getName() for the
        // title; the searches also read its id and type.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");
        // Order matters: views must exist before initListeners attaches listeners to the button
        // fields, and searchData runs last so its result can recolor buttons that are already
        // bound.
        initViews();
        initListeners();
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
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

        btn_lastPage = (TextView) findView(R.id.btn_lastPage);
        btn_nextPage = (TextView) findView(R.id.btn_nextPage);
        btn_homePage = (TextView) findView(R.id.btn_homePage);

        toolBal.setTitle(controlDevice.getName());
        // The right button and title icon are hidden; only the left button gets a listener, which
        // pops the page.
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);

        // Power, mute, OK and the four arrow areas are not kept as fields because nothing else in
        // this class touches them after their listener is attached.
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_C.setOnClickListener(myOnclickListener);
        btn_D.setOnClickListener(myOnclickListener);

        btn_chReduce.setOnClickListener(myOnclickListener);
        btn_chAdd.setOnClickListener(myOnclickListener);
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

        btn_lastPage.setOnClickListener(myOnclickListener);
        btn_nextPage.setOnClickListener(myOnclickListener);
        btn_homePage.setOnClickListener(myOnclickListener);

    }


    /**
     * 查询已经学习的按键
     */
    private void searchData() {
        // No query is sent unless checkControllingMachine() passes; in that case mLearnedKeyList
        // is never filled here, so key presses keep showing the wait message.
        if (checkControllingMachine()) {
            // A mode of 1 selects the LAN query; every other value falls through to the
            // public-network query.
            if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
                searchDataByArea();
            } else {
                searchDataByWan();
            }
        }
    }

    /**
     * 发送局域网查询已学习按钮
     */
    private void searchDataByArea() {
        // The loading dialog opened here is closed either in onSuccess or through searchFail.
        LoadingUtil.showLoadingDialog(getContext(), false);
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // Asks the machine at its LAN address and device number for the list of learned key codes,
        // passing its password.
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(),
                machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnedKeyList) {
                // Skips the update once the page is gone, so the views are not recolored after the
                // fragment has left.
                if (isAlive()) {
                    mLearnedKeyList = learnedKeyList;
                    // The learned list is stored before refreshing, because refreshAllKeyStatus
                    // reads mLearnedKeyList rather than taking a parameter.
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The error code is turned into a message through SmartHomeAreaUtil before the
                // shared failure handling closes the page.
                if (isAlive()) {
                    searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                }
            }
        });
    }

    /**
     * 发送公网查询已学习按键
     */
    private void searchDataByWan() {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The request is tied to this page through exitPageAutoCancel, and loading(...) asks the
        // builder to show a loading dialog during the post.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfTopboxKeys")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> data) {
                        // An empty or null response counts as a failure here, but unlike onFail
                        // the page stays open and mLearnedKeyList is left as it was.
                        if (Utils.isListNotNull(data)) {
                            // A fresh list replaces any earlier result, so keys that have been
                            // unlearned since do not stay highlighted.
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey smartKey : data) {
                                // Only entries flagged as learned are kept; for example, entries
                                // {CH_ADD learned, VOL_ADD not learned} yield a list holding only
                                // the CH_ADD code.
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                            refreshAllKeyStatus();
                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        searchFail(msg);
                    }
                }).build().post();
    }

    /**
     * 刷新所有按键的状态，已学习主题色，未学习灰色
     */
    private void refreshAllKeyStatus() {
        // Every key is first reset to the unlearned look, so a key that was highlighted in an
        // earlier result but is missing now turns gray; without this, stale highlights would
        // remain.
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
        changeBtnStatus(btn_lastPage, false);
        changeBtnStatus(btn_nextPage, false);
        changeBtnStatus(btn_homePage, false);
        // A null or empty list leaves every key gray; codes that match none of the branches below,
        // such as the power or arrow codes, are ignored.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer key : mLearnedKeyList) {
                // Each learned code lights exactly one button; for example, a list holding only
                // TOP_BOX_VOL_ADD's code gives btn_volAdd the theme color and circle outline while
                // all the others stay gray.
                if (key == InfraredKey.TOP_BOX_CH_ADD.getKey()) {
                    changeBtnStatus(btn_chAdd, true);
                } else if (key == InfraredKey.TOP_BOX_CH_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_chReduce, true);
                } else if (key == InfraredKey.TOP_BOX_VOL_ADD.getKey()) {
                    changeBtnStatus(btn_volAdd, true);
                } else if (key == InfraredKey.TOP_BOX_VOL_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_volReduce, true);
                } else if (key == InfraredKey.TOP_BOX_1.getKey()) {
                    changeBtnStatus(btn_1, true);
                } else if (key == InfraredKey.TOP_BOX_2.getKey()) {
                    changeBtnStatus(btn_2, true);
                } else if (key == InfraredKey.TOP_BOX_3.getKey()) {
                    changeBtnStatus(btn_3, true);
                } else if (key == InfraredKey.TOP_BOX_4.getKey()) {
                    changeBtnStatus(btn_4, true);
                } else if (key == InfraredKey.TOP_BOX_5.getKey()) {
                    changeBtnStatus(btn_5, true);
                } else if (key == InfraredKey.TOP_BOX_6.getKey()) {
                    changeBtnStatus(btn_6, true);
                } else if (key == InfraredKey.TOP_BOX_7.getKey()) {
                    changeBtnStatus(btn_7, true);
                } else if (key == InfraredKey.TOP_BOX_8.getKey()) {
                    changeBtnStatus(btn_8, true);
                } else if (key == InfraredKey.TOP_BOX_9.getKey()) {
                    changeBtnStatus(btn_9, true);
                } else if (key == InfraredKey.TOP_BOX_0.getKey()) {
                    changeBtnStatus(btn_0, true);
                } else if (key == InfraredKey.TOP_BOX_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (key == InfraredKey.TOP_BOX_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (key == InfraredKey.TOP_BOX_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (key == InfraredKey.TOP_BOX_C.getKey()) {
                    changeBtnStatus(btn_C, true);
                } else if (key == InfraredKey.TOP_BOX_D.getKey()) {
                    changeBtnStatus(btn_D, true);
                } else if (key == InfraredKey.TOP_BOX_PREVIOUS_PAGE.getKey()) {
                    changeBtnStatus(btn_lastPage, true);
                } else if (key == InfraredKey.TOP_BOX_FOLLOWING_PAGE.getKey()) {
                    changeBtnStatus(btn_nextPage, true);
                } else if (key == InfraredKey.TOP_BOX_HOME_PAGE.getKey()) {
                    changeBtnStatus(btn_homePage, true);
                }
            }
        }
    }

    /**
     * 修改单个按键的状态
     *
     * @param textView 按键
     * @param flag     是否已学习
     */
    private void changeBtnStatus(TextView textView, boolean flag) {
        if (flag) {
            textView.setTextColor(getResources().getColor(R.color.themeColor));
            // The channel and volume keys are compared by reference to choose a circular outline;
            // every other key gets a rounded rectangle, in both the learned and the unlearned
            // branch.
            if (textView == btn_chReduce || textView == btn_chAdd || textView == btn_volAdd
                    || textView == btn_volReduce) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
        } else {
            // Unlearned keys keep their click listener; only their text color and outline change.
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (textView == btn_chReduce || textView == btn_chAdd || textView == btn_volAdd
                    || textView == btn_volReduce) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
        }
    }

    /**
     * Shared by both query paths: it closes the loading dialog, shows the message, and leaves the
     * page, so the remote cannot be used without a successful query.
     */
    private void searchFail(String errorMsg) {
        LoadingUtil.stopLoadingDialog();
        showShort(errorMsg);
        pop();
    }

    @Override
    public void onClick(View view) {
        // This listener is attached only to the toolbar's left button, so the id check is the only
        // path that pops the page from here.
        if (view.getId() == toolBal.getLeftBtn().getId())
            pop();
    }

    /**
     * Turns a key press into an infrared code; a press is not checked against the learned list, so
     * gray keys still send their code.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Null means no query has filled the list yet; an empty but non-null list lets presses
            // through.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }

            // Each view id maps to one InfraredKey constant; an id that matches no branch sends
            // nothing.
            int viewId = view.getId();
            if (viewId == R.id.imv_off) {
                // The power, mute, OK and arrow keys are sent the same way as the others, though
                // refreshAllKeyStatus never recolors them.
                controlInfrared(InfraredKey.TOP_BOX_ON_OFF.getKey());
            }else if (viewId == R.id.imv_mute) {
                controlInfrared(InfraredKey.TOP_BOX_MUTE.getKey());
            }else if (viewId == R.id.imv_ok) {
                controlInfrared(InfraredKey.TOP_BOX_CONFIRM.getKey());
            }else if (viewId == R.id.vg_up) {
                controlInfrared(InfraredKey.TOP_BOX_UP.getKey());
            }else if (viewId == R.id.vg_down) {
                controlInfrared(InfraredKey.TOP_BOX_DOWM.getKey());
            }else if (viewId == R.id.vg_left) {
                controlInfrared(InfraredKey.TOP_BOX_LEFT.getKey());
            }else if (viewId == R.id.vg_right) {
                controlInfrared(InfraredKey.TOP_BOX_RIGHT.getKey());
            }else if (viewId == R.id.btn_chReduce) {
                controlInfrared(InfraredKey.TOP_BOX_CH_SUBTRACT.getKey());
            }else if (viewId == R.id.btn_chAdd) {
                controlInfrared(InfraredKey.TOP_BOX_CH_ADD.getKey());
            }else if (viewId == R.id.btn_volAdd) {
                controlInfrared(InfraredKey.TOP_BOX_VOL_ADD.getKey());
            }else if (viewId == R.id.btn_volReduce) {
                controlInfrared(InfraredKey.TOP_BOX_VOL_SUBTRACT.getKey());
            }else if (viewId == R.id.btn_1) {
                controlInfrared(InfraredKey.TOP_BOX_1.getKey());
            }else if (viewId == R.id.btn_2) {
                controlInfrared(InfraredKey.TOP_BOX_2.getKey());
            }else if (viewId == R.id.btn_3) {
                controlInfrared(InfraredKey.TOP_BOX_3.getKey());
            }else if (viewId == R.id.btn_4) {
                controlInfrared(InfraredKey.TOP_BOX_4.getKey());
            }else if (viewId == R.id.btn_5) {
                controlInfrared(InfraredKey.TOP_BOX_5.getKey());
            }else if (viewId == R.id.btn_6) {
                controlInfrared(InfraredKey.TOP_BOX_6.getKey());
            }else if (viewId == R.id.btn_7) {
                controlInfrared(InfraredKey.TOP_BOX_7.getKey());
            }else if (viewId == R.id.btn_8) {
                controlInfrared(InfraredKey.TOP_BOX_8.getKey());
            }else if (viewId == R.id.btn_9) {
                controlInfrared(InfraredKey.TOP_BOX_9.getKey());
            }else if (viewId == R.id.btn_0) {
                controlInfrared(InfraredKey.TOP_BOX_0.getKey());
            } else if (viewId == R.id.btn_backkey) {
                controlInfrared(InfraredKey.TOP_BOX_BACK.getKey());
            }else if (viewId == R.id.btn_A) {
                controlInfrared(InfraredKey.TOP_BOX_A.getKey());
            }else if (viewId == R.id.btn_B) {
                controlInfrared(InfraredKey.TOP_BOX_B.getKey());
            }else if (viewId == R.id.btn_C) {
                controlInfrared(InfraredKey.TOP_BOX_C.getKey());
            }else if (viewId == R.id.btn_D) {
                controlInfrared(InfraredKey.TOP_BOX_D.getKey());
            }else if (viewId == R.id.btn_lastPage) {
                controlInfrared(InfraredKey.TOP_BOX_PREVIOUS_PAGE.getKey());
            }else if (viewId == R.id.btn_nextPage) {
                controlInfrared(InfraredKey.TOP_BOX_FOLLOWING_PAGE.getKey());
            }else if (viewId == R.id.btn_homePage)
                controlInfrared(InfraredKey.TOP_BOX_HOME_PAGE.getKey());
        }
    }
}
