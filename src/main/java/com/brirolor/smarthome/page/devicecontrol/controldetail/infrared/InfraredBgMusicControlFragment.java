/*
 * Shows an infrared remote-control page for a background-music device and marks which of its keys
 * have been learned. On bind, the device passed to newInstance is read back from the arguments,
 * the views are looked up, click handlers are attached, and a key query starts over either the
 * local-network client or a REST call. Both query paths fill the inherited mLearnedKeyList and
 * call refreshAllKeyStatus to recolour the sixteen trackable buttons, while query failures show a
 * message and close the page. Every key tap goes through one shared listener that maps the view id
 * to an InfraredKey code and hands it to controlInfrared.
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
 * The toolbar's back button uses this fragment's own onClick, while all remote keys use the inner
 * KeyOnclickListener, so the two kinds of click never share a handler.
 */
public class InfraredBgMusicControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {
    /**
     * Holds the page toolbar; setToolBar returns its inner Toolbar, so it must be assigned in
     * initViews before that toolbar is used.
     */
    private CustomToolBar toolBal;
    /**
     * Only these sixteen TextView keys are kept as fields, because refreshAllKeyStatus and
     * changeBtnStatus need them to show learned or unlearned state.
     */
    private TextView btn_back;
    private TextView btn_out;
    private TextView btn_track;
    private TextView btn_pause;
    private TextView btn_play;
    private TextView btn_stop;
    private TextView btn_lastOne;
    private TextView btn_nextOne;
    private TextView btn_fastReverse;
    private TextView btn_fastForward;
    private TextView btn_A;
    private TextView btn_B;
    private TextView btn_C;
    private TextView btn_D;
    private TextView btn_volAdd;
    private TextView btn_volReduce;

    /**
     * One listener instance is shared by every key view; it tells keys apart by view id, not by
     * which object it was attached to.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * The device is stored under "remote", the same key that onBindView reads, so renaming it in
     * one place alone would make controlDevice null.
     */
    public static InfraredBgMusicControlFragment newInstance(ControlDevice device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote", device);
        InfraredBgMusicControlFragment fragment = new InfraredBgMusicControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_bg_music;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // controlDevice must be set first, because initViews uses its name for the title and
        // searchDataByWan sends its id and type.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");
        // Views must be found before listeners are attached and before any query result can call
        // changeBtnStatus on the button fields.
        initViews();
        initListeners();

        searchData();
    }


    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        btn_out = (TextView) findView(R.id.btn_out);
        btn_track = (TextView) findView(R.id.btn_track);
        btn_pause = (TextView) findView(R.id.btn_pause);
        btn_play = (TextView) findView(R.id.btn_play);
        btn_stop = (TextView) findView(R.id.btn_stop);
        btn_back = (TextView) findView(R.id.btn_backkey);
        btn_lastOne = (TextView) findView(R.id.btn_lastOne);
        btn_nextOne = (TextView) findView(R.id.btn_nextOne);
        btn_fastReverse = (TextView) findView(R.id.btn_fastReverse);
        btn_fastForward = (TextView) findView(R.id.btn_fastForward);
        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_C = (TextView) findView(R.id.btn_C);
        btn_D = (TextView) findView(R.id.btn_D);
        btn_volAdd = (TextView) findView(R.id.btn_volAdd);
        btn_volReduce = (TextView) findView(R.id.btn_volReduce);
        // The title comes from the device name, and the toolbar's right button and title icon are
        // hidden because this page does not use them.
        toolBal.setTitle(controlDevice.getName());
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);
    }


    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);

        // The power, mute, OK and direction views are not kept as fields and are never recoloured,
        // so they look the same whether or not their keys were learned.
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);
        btn_out.setOnClickListener(myOnclickListener);
        btn_track.setOnClickListener(myOnclickListener);
        btn_pause.setOnClickListener(myOnclickListener);
        btn_play.setOnClickListener(myOnclickListener);
        btn_stop.setOnClickListener(myOnclickListener);
        btn_lastOne.setOnClickListener(myOnclickListener);
        btn_nextOne.setOnClickListener(myOnclickListener);
        btn_fastReverse.setOnClickListener(myOnclickListener);
        btn_fastForward.setOnClickListener(myOnclickListener);
        btn_back.setOnClickListener(myOnclickListener);
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_C.setOnClickListener(myOnclickListener);
        btn_D.setOnClickListener(myOnclickListener);
        btn_volAdd.setOnClickListener(myOnclickListener);
        btn_volReduce.setOnClickListener(myOnclickListener);

    }

    private void searchData() {
        // If the check fails, no query runs and mLearnedKeyList keeps whatever value it had, which
        // is what KeyOnclickListener tests before sending.
        if (!checkControllingMachine()) {
            return;
        }
        // net mode 1: query over the local area network
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            searchDataByArea();
        } else {
            // Any mode other than 1 falls through to the REST query.
            searchDataByWan();
        }
    }

    private void searchDataByArea() {
        // The local path opens its own loading dialog, whereas the REST path asks RestClient to
        // show one through loading().
        LoadingUtil.showLoadingDialog(getContext(), false);
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The machine's area IP and device number address the query; the result arrives as a list
        // of integer key codes that are already learned.
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> keys) {
                // Results that arrive after the page has gone are dropped, so views are never
                // touched on a dead fragment.
                if (isAlive()) {
                    // The list is used as received, so a non-null empty list enables no buttons
                    // but still lets the key listener send commands.
                    mLearnedKeyList = keys;
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int result, String args) {
                // The numeric result code is turned into readable text before searchFail shows it
                // and closes the page.
                searchFail(SmartHomeAreaUtil.getErrMsg(result));
            }
        });
    }

    private void searchDataByWan() {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The request carries the account, the machine's device number and the remote's id and
        // type; the answer is a list of SmartKey entries, each with a learned flag.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfDvdKeys")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> data) {
                        // A null or empty answer only shows a toast and does not close the page;
                        // mLearnedKeyList is not replaced, so if it was still null, key taps keep
                        // asking the user to wait.
                        if (Utils.isListNotNull(data)) {
                            // A fresh list replaces any earlier one, and only keys flagged as
                            // learned are copied; for example, entries for play (learned) and stop
                            // (not learned) yield a list holding only the play code.
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey smartKey : data) {
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                            refreshAllKeyStatus();
                        } else {
                            // The toast reads "failed to get data".
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String loginId, String msg) {
                        searchFail(msg);
                    }
                }).build().post();
    }

    /**
     * Every button is first reset to the unlearned look so that keys missing from a newer result
     * do not keep an older enabled look.
     */
    private void refreshAllKeyStatus() {
        changeBtnStatus(btn_out, false);
        changeBtnStatus(btn_track, false);
        changeBtnStatus(btn_pause, false);
        changeBtnStatus(btn_play, false);
        changeBtnStatus(btn_stop, false);
        changeBtnStatus(btn_lastOne, false);
        changeBtnStatus(btn_nextOne, false);
        changeBtnStatus(btn_fastReverse, false);
        changeBtnStatus(btn_fastForward, false);
        changeBtnStatus(btn_volAdd, false);
        changeBtnStatus(btn_volReduce, false);
        changeBtnStatus(btn_back, false);
        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B, false);
        changeBtnStatus(btn_C, false);
        changeBtnStatus(btn_D, false);
        // A null or empty list leaves all sixteen buttons grey; duplicate codes simply repeat the
        // same enable, and codes matching none of the branches are ignored.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer key : mLearnedKeyList) {
                // Each learned code enables exactly one button; if the list holds the volume-up
                // and pause codes, only btn_volAdd and btn_pause turn to the theme colour.
                if (key == InfraredKey.DVD_VOL_ADD.getKey()) {
                    changeBtnStatus(btn_volAdd, true);
                } else if (key == InfraredKey.DVD_VOL_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_volReduce, true);
                } else if (key == InfraredKey.DVD_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (key == InfraredKey.DVD_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (key == InfraredKey.DVD_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (key == InfraredKey.DVD_C.getKey()) {
                    changeBtnStatus(btn_C, true);
                } else if (key == InfraredKey.DVD_D.getKey()) {
                    changeBtnStatus(btn_D, true);
                } else if (key == InfraredKey.DVD_WAREHOUSE.getKey()) {
                    changeBtnStatus(btn_out, true);
                } else if (key == InfraredKey.DVD_CHANNEL.getKey()) {
                    changeBtnStatus(btn_track, true);
                } else if (key == InfraredKey.DVD_PAUSE.getKey()) {
                    changeBtnStatus(btn_pause, true);
                } else if (key == InfraredKey.DVD_PLAY.getKey()) {
                    changeBtnStatus(btn_play, true);
                } else if (key == InfraredKey.DVD_STOP.getKey()) {
                    changeBtnStatus(btn_stop, true);
                } else if (key == InfraredKey.DVD_PREVIOUS_SONG.getKey()) {
                    changeBtnStatus(btn_lastOne, true);
                } else if (key == InfraredKey.DVD_NEXT_SONG.getKey()) {
                    changeBtnStatus(btn_nextOne, true);
                } else if (key == InfraredKey.DVD_FAST_FORWARD.getKey()) {
                    changeBtnStatus(btn_fastForward, true);
                } else if (key == InfraredKey.DVD_REWIND.getKey()) {
                    changeBtnStatus(btn_fastReverse, true);
                }
            }
        }
    }

    /**
     * Picks the text colour and the outline drawable from two inputs: learned or not, and which
     * button family the view belongs to.
     */
    private void changeBtnStatus(TextView button, boolean enable) {
        if (enable) {
            button.setTextColor(getResources().getColor(R.color.themeColor));
            // Play, stop, pause, track skip, seek and volume buttons use the circular outline,
            // while the other keys use the rounded-rectangle outline; this list must match the one
            // in the else branch.
            if (button == btn_stop || button == btn_play || button == btn_pause || button == btn_lastOne
                    || button == btn_nextOne || button == btn_fastReverse || button == btn_fastForward
                    || button == btn_volAdd || button == btn_volReduce) {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            button.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (button == btn_stop || button == btn_play || button == btn_pause || button == btn_lastOne
                    || button == btn_nextOne || button == btn_fastReverse || button == btn_fastForward
                    || button == btn_volAdd || button == btn_volReduce) {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Shared by both query paths: it closes the loading dialog, shows the message and leaves the
     * page, but only while the fragment is still alive.
     */
    private void searchFail(String msg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(msg);
            pop();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered with this listener, and it closes the page.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    /**
     * Maps each key view id to its InfraredKey code and sends it through the inherited
     * controlInfrared.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A null list means no query result has been stored yet, so every key, including power
            // and mute, is blocked and the toast asks the user to wait while keys are queried.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            // Commands are sent whatever the button's learned look, so an unlearned grey key still
            // calls controlInfrared with its code.
            int id = v.getId();
            if (id == R.id.imv_off) {
                controlInfrared(InfraredKey.DVD_ON_OFF.getKey());
            } else if (id == R.id.imv_mute) {
                controlInfrared(InfraredKey.DVD_MUTE.getKey());
            } else if (id == R.id.imv_ok) {
                controlInfrared(InfraredKey.DVD_CONFIRM.getKey());
            } else if (id == R.id.vg_up) {
                controlInfrared(InfraredKey.DVD_UP.getKey());
            } else if (id == R.id.vg_down) {
                controlInfrared(InfraredKey.DVD_DOWM.getKey());
            } else if (id == R.id.vg_left) {
                controlInfrared(InfraredKey.DVD_LEFT.getKey());
            } else if (id == R.id.vg_right) {
                controlInfrared(InfraredKey.DVD_RIGHT.getKey());
            } else if (id == R.id.btn_volAdd) {
                controlInfrared(InfraredKey.DVD_VOL_ADD.getKey());
            } else if (id == R.id.btn_volReduce) {
                controlInfrared(InfraredKey.DVD_VOL_SUBTRACT.getKey());
            } else if (id == R.id.btn_backkey) {
                controlInfrared(InfraredKey.DVD_BACK.getKey());
            } else if (id == R.id.btn_A) {
                controlInfrared(InfraredKey.DVD_A.getKey());
            } else if (id == R.id.btn_B) {
                controlInfrared(InfraredKey.DVD_B.getKey());
            } else if (id == R.id.btn_C) {
                controlInfrared(InfraredKey.DVD_C.getKey());
            } else if (id == R.id.btn_D) {
                controlInfrared(InfraredKey.DVD_D.getKey());
            } else if (id == R.id.btn_out) {
                controlInfrared(InfraredKey.DVD_WAREHOUSE.getKey());
            } else if (id == R.id.btn_track) {
                controlInfrared(InfraredKey.DVD_CHANNEL.getKey());
            } else if (id == R.id.btn_pause) {
                controlInfrared(InfraredKey.DVD_PAUSE.getKey());
            } else if (id == R.id.btn_play) {
                controlInfrared(InfraredKey.DVD_PLAY.getKey());
            } else if (id == R.id.btn_stop) {
                controlInfrared(InfraredKey.DVD_STOP.getKey());
            } else if (id == R.id.btn_lastOne) {
                controlInfrared(InfraredKey.DVD_PREVIOUS_SONG.getKey());
            } else if (id == R.id.btn_nextOne) {
                controlInfrared(InfraredKey.DVD_NEXT_SONG.getKey());
            } else if (id == R.id.btn_fastReverse) {
                controlInfrared(InfraredKey.DVD_REWIND.getKey());
            } else if (id == R.id.btn_fastForward) {
                controlInfrared(InfraredKey.DVD_FAST_FORWARD.getKey());
            }
        }
    }
}
