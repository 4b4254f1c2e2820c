/*
 * Lets the user teach an infrared remote's keys to a device reached through AreaNetClient, with
 * one screen control for each key code in InfraredKey. onBindView reads the Remote and Machine
 * from the arguments, finds the views, attaches listeners and then calls searchData, which asks
 * the device for the key codes it has learned; refreshAllKeyStatus paints the sixteen TextView
 * buttons as learned or unlearned from that list. Tapping a key control sends a learn request for
 * its code, and a successful learn runs searchData again, while clearing all keys empties the
 * local list and repaints. mLearnedKeyList stays null until the first search succeeds, and the key
 * listener refuses to send requests until then. Every asynchronous callback checks isAlive before
 * it touches views.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.enums.devicekey.InfraredKey;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：背景音乐机红外遥控器学习界面
 */
public class InfraredBgMusicLearnFragment extends CheckMachineFragment implements View.OnClickListener {

    /**
     * Toolbar whose left button leaves the screen, right button clears all learned keys and title
     * icon renames the remote; all three are handled by this fragment's own onClick.
     */
    private CustomToolBar toolBal;
    /**
     * The sixteen text buttons whose text colour and border show whether their key code is in
     * mLearnedKeyList.
     */
    private TextView btn_out, btn_track, btn_pause, btn_play, btn_stop,
            btn_back, btn_lastOne, btn_nextOne, btn_fastReverse, btn_fastForward, btn_A, btn_B, btn_C, btn_D, btn_volAdd, btn_volReduce;
    /**
     * Created on the first learn request and reused after that; the learn callbacks use whether it
     * is still showing to decide if a reply still matters.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;//学习按键弹框

    private Remote mRemote;
    private Machine machine;
    /**
     * One listener instance is shared by every key control, so all of them go through the same
     * view-id dispatch.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    /**
     * Null until the first successful search, and KeyOnclickListener treats null as "not loaded
     * yet"; it is replaced on each search and emptied in place after a clear.
     */
    private List<Integer> mLearnedKeyList;//学习过的按键

    /**
     * The argument keys "remote" and "equipment" must match the keys that onBindView reads back.
     */
    public static InfraredBgMusicLearnFragment newInstance(Remote remote,Machine machine) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        args.putSerializable("equipment",machine);
        InfraredBgMusicLearnFragment fragment = new InfraredBgMusicLearnFragment();
        fragment.setArguments(args);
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

    /**
     * Order matters: the arguments are read first because initViews sets the title from mRemote,
     * views are found before listeners use them, and the search runs last so its reply has views
     * to paint.
     */
    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        Bundle bundle = getArguments();
        mRemote = (Remote) bundle.getSerializable("remote");
        machine = (Machine) bundle.getSerializable("equipment");

        initViews();
        initListeners();
        searchData();
    }

    /**
     * 初始化View
     */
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

        toolBal.setTitle(mRemote.getName());
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // Toolbar buttons go to this fragment's onClick, while the key controls below go to the
        // shared KeyOnclickListener.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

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

    /**
     * 查询按键
     */
    private void searchData() {
        // The loading dialog stays up until a search callback stops it, either through the success
        // path or through searchFail.
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.searchLearnedKey(machine.getAreaIP(),machine.getDeviceNum(), machine.getDevicePwd(),
                new SearchLearnedKeyCallBack() {
                    @Override
                    public void onSuccess(List<Integer> commondType) {
                        // When the fragment is gone, the result is dropped before any view is
                        // touched.
                        if (!isAlive()) {
                            return;
                        }
                        // The SDK's list is kept as-is and becomes the state that both the
                        // painting and the key guard read.
                        mLearnedKeyList = commondType;
                        refreshAllKeyStatus();
                        LoadingUtil.stopLoadingDialog();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // The user sees a message built from the error code rather than from msg,
                        // and searchFail then closes the screen.
                        searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }

    /**
     * 刷新所有按键的状态
     */
    private void refreshAllKeyStatus() {
        // Every button is reset to the unlearned look first, so a key that has dropped out of the
        // list loses its highlight; after a clear, the empty list leaves all sixteen gray.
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
        // When the list check fails, every button stays in the unlearned look set above.
        if(Utils.isListNotNull(mLearnedKeyList)){
            // Each learned code is matched against the codes of the sixteen buttons, and codes
            // that match none of them change nothing. For example, a list holding the DVD_PLAY and
            // DVD_STOP codes highlights btn_play and btn_stop and leaves the other fourteen gray.
            for (Integer integer : mLearnedKeyList) {
                // The Integer element is unboxed for the comparison, so codes are compared by
                // value.
                if(integer == InfraredKey.DVD_VOL_ADD.getKey()){//加音量
                    changeBtnStatus(btn_volAdd,true);
                }else if(integer == InfraredKey.DVD_VOL_SUBTRACT.getKey()){//减音量
                    changeBtnStatus(btn_volReduce,true);
                }else if(integer == InfraredKey.DVD_BACK.getKey()){//"返回"
                    changeBtnStatus(btn_back,true);
                }else if(integer == InfraredKey.DVD_A.getKey()){
                    changeBtnStatus(btn_A,true);
                }else if(integer == InfraredKey.DVD_B.getKey()){
                    changeBtnStatus(btn_B,true);
                }else if(integer == InfraredKey.DVD_C.getKey()){
                    changeBtnStatus(btn_C,true);
                }else if(integer == InfraredKey.DVD_D.getKey()){
                    changeBtnStatus(btn_D,true);
                }else if(integer == InfraredKey.DVD_WAREHOUSE.getKey()){//"仓位"
                    changeBtnStatus(btn_out,true);
                }else if(integer == InfraredKey.DVD_CHANNEL.getKey()){//"轨道"
                    changeBtnStatus(btn_track,true);
                }else if(integer == InfraredKey.DVD_PAUSE.getKey()){//"暂停"
                    changeBtnStatus(btn_pause,true);
                }else if(integer == InfraredKey.DVD_PLAY.getKey()){//"播放"
                    changeBtnStatus(btn_play,true);
                }else if(integer == InfraredKey.DVD_STOP.getKey()){//"停止"
                    changeBtnStatus(btn_stop,true);
                }else if(integer == InfraredKey.DVD_PREVIOUS_SONG.getKey()){//"上一曲"
                    changeBtnStatus(btn_lastOne,true);
                }else if(integer == InfraredKey.DVD_NEXT_SONG.getKey()){//"下一曲"
                    changeBtnStatus(btn_nextOne,true);
                }else if(integer == InfraredKey.DVD_FAST_FORWARD.getKey()){//"快进"
                    changeBtnStatus(btn_fastForward,true);
                }else if(integer == InfraredKey.DVD_REWIND.getKey()){//"快退"
                    changeBtnStatus(btn_fastReverse,true);
                }

            }
        }
    }

    /**
     * 根据是否已学习，刷新单个按键的显示状态
     */
    private void changeBtnStatus(TextView textView, boolean learned) {
        // The style depends on two things: theme colour versus gray shows the learned state, and
        // nine transport and volume buttons get a circle outline while the rest get a rounded
        // rectangle.
        if (learned) {
            textView.setTextColor(getResources().getColor(R.color.themeColor));
            // The same nine-button set is tested in both branches, so a button that should become
            // round has to be added to both lists.
            if (textView == btn_stop || textView == btn_play || textView == btn_pause || textView == btn_lastOne ||
                    textView == btn_nextOne || textView == btn_fastReverse || textView == btn_fastForward ||
                    textView == btn_volAdd || textView == btn_volReduce) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (textView == btn_stop || textView == btn_play || textView == btn_pause || textView == btn_lastOne ||
                    textView == btn_nextOne || textView == btn_fastReverse || textView == btn_fastForward ||
                    textView == btn_volAdd || textView == btn_volReduce) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * 查询失败，返回上一级
     */
    private void searchFail(String msg) {
        // The loading dialog is stopped before the isAlive check, so it is dismissed even when the
        // fragment is no longer alive.
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) {
            return;
        }
        showShort(msg);
        // Leaving the screen follows from the failed search, because the key controls stay blocked
        // while mLearnedKeyList is null.
        pop();
    }

    /**
     * 发送学习按键请求
     */
    private void sendLearnRequest(int switchToSearch) {
        // The dialog is created lazily and shown before the request, so the callbacks below can
        // find it showing.
        if (learnInfraredKeyDialog == null) {
            learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());
        }
        learnInfraredKeyDialog.show();
        // switchToSearch is the InfraredKey code chosen by KeyOnclickListener, and it is sent
        // together with the remote's device ID.
        AreaNetClient.learnInfraredKey(machine.getAreaIP(),machine.getDeviceNum(), machine.getDevicePwd(),
                mRemote.getDevID(), switchToSearch, new LearnKeyCallBack() {
                    @Override
                    public void onSuccess() {
                        // When the user has already dismissed the dialog, the reply is ignored,
                        // with no toast and no refresh.
                        if (!isAlive() || learnInfraredKeyDialog == null || !learnInfraredKeyDialog.isShowing()) {
                            return;
                        }
                        showShort("学习成功");
                        learnInfraredKeyDialog.cancel();
                        // The view is refreshed by querying the device again rather than by adding
                        // the code locally, so the loading dialog shows once more.
                        searchData();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (!isAlive() || learnInfraredKeyDialog == null || !learnInfraredKeyDialog.isShowing()) {
                            return;
                        }
                        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        // On failure only the dialog is closed; the learned list and the button
                        // styles stay as they were.
                        learnInfraredKeyDialog.cancel();
                    }
                });
    }

    /**
     * 清除该遥控器所有已学习按键
     */
    private void requestClearAllKey() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        // Clearing targets the remote ID, whereas learning targets the device ID.
        AreaNetClient.clearLearnedKeyByRemoteID(machine.getAreaIP(),machine.getDeviceNum(), machine.getDevicePwd(),
                mRemote.getRemoteID(), new ClearKeyCallBack() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (!isAlive()) {
                            return;
                        }
                        LoadingUtil.stopLoadingDialog();
                        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }

                    @Override
                    public void onSuccess() {
                        if (!isAlive()) {
                            return;
                        }
                        LoadingUtil.stopLoadingDialog();
                        showShort("清除成功");
                        // The local list is emptied instead of querying the device again, and the
                        // repaint that follows turns every button gray.
                        mLearnedKeyList.clear();
                        refreshAllKeyStatus();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Toolbar clicks are told apart by comparing view IDs with the toolbar's own child views.
        if (viewId == toolBal.getLeftBtn().getId()) {//左
            pop();
        } else if (viewId == toolBal.getRightBtn().getId()) {//右
            // Only onConfirm triggers the clear; onCancel does nothing, so the dialog closing is
            // the whole effect.
            showTipDialog("是否确实清除所有已学习按键？", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    requestClearAllKey();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (viewId == toolBal.getTitleIcon().getId()) {
            // The dialog receives the Remote and Machine, and on success this screen updates the
            // local Remote name and the title. It also posts an EventData with code 6 and no
            // payload on the default EventBus so that its subscribers can react.
            new EditRemoteNameDialog(getContext(), mRemote,machine, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);
                    EventBus.getDefault().post(new EventData<>(6, null));
                }
            }).show();
        }
    }

    /**
     * Maps each key control's view ID to an InfraredKey code and starts learning for it; a key
     * that is already learned is not skipped, so tapping it sends a new learn request.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Learning is blocked until the first search has filled mLearnedKeyList.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }

            int viewId = v.getId();
            // The first seven controls (power, mute, OK and the four directions) are not among the
            // sixteen TextViews, so refreshAllKeyStatus never changes how they look.
            if (viewId == R.id.imv_off) {//开关
                sendLearnRequest(InfraredKey.DVD_ON_OFF.getKey());
            } else if (viewId == R.id.imv_mute) {//静音
                sendLearnRequest(InfraredKey.DVD_MUTE.getKey());
            } else if (viewId == R.id.imv_ok) {//OK
                sendLearnRequest(InfraredKey.DVD_CONFIRM.getKey());
            } else if (viewId == R.id.vg_up) {//上
                sendLearnRequest(InfraredKey.DVD_UP.getKey());
            } else if (viewId == R.id.vg_down) {//下
                sendLearnRequest(InfraredKey.DVD_DOWM.getKey());
            } else if (viewId == R.id.vg_left) {//左
                sendLearnRequest(InfraredKey.DVD_LEFT.getKey());
            } else if (viewId == R.id.vg_right) {//右
                sendLearnRequest(InfraredKey.DVD_RIGHT.getKey());
            } else if (viewId == R.id.btn_volAdd
                    ) {//音量+
                sendLearnRequest(InfraredKey.DVD_VOL_ADD.getKey());
            } else if (viewId == R.id.btn_volReduce) {//音量-
                sendLearnRequest(InfraredKey.DVD_VOL_SUBTRACT.getKey());
            } else if (viewId == R.id.btn_backkey) {//返回
                sendLearnRequest(InfraredKey.DVD_BACK.getKey());
            } else if (viewId == R.id.btn_A) {
                sendLearnRequest(InfraredKey.DVD_A.getKey());
            } else if (viewId == R.id.btn_B) {
                sendLearnRequest(InfraredKey.DVD_B.getKey());
            } else if (viewId == R.id.btn_C) {
                sendLearnRequest(InfraredKey.DVD_C.getKey());
            } else if (viewId == R.id.btn_D) {
                sendLearnRequest(InfraredKey.DVD_D.getKey());
            } else if (viewId == R.id.btn_out) {//仓位
                sendLearnRequest(InfraredKey.DVD_WAREHOUSE.getKey());
            } else if (viewId == R.id.btn_track) {
                sendLearnRequest(InfraredKey.DVD_CHANNEL.getKey());
            } else if (viewId == R.id.btn_pause) {
                sendLearnRequest(InfraredKey.DVD_PAUSE.getKey());
            } else if (viewId == R.id.btn_play) {
                sendLearnRequest(InfraredKey.DVD_PLAY.getKey());
            } else if (viewId == R.id.btn_stop) {
                sendLearnRequest(InfraredKey.DVD_STOP.getKey());
            } else if (viewId == R.id.btn_lastOne) {
                sendLearnRequest(InfraredKey.DVD_PREVIOUS_SONG.getKey());
            } else if (viewId == R.id.btn_nextOne) {
                sendLearnRequest(InfraredKey.DVD_NEXT_SONG.getKey());
            } else if (viewId == R.id.btn_fastReverse) {
                // The fast-reverse button maps to DVD_REWIND, the same pairing that
                // refreshAllKeyStatus uses when it highlights the button.
                sendLearnRequest(InfraredKey.DVD_REWIND.getKey());
            } else if (viewId == R.id.btn_fastForward) {
                sendLearnRequest(InfraredKey.DVD_FAST_FORWARD.getKey());
            }
        }
    }

}
