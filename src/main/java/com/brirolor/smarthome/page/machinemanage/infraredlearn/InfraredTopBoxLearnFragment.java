/*
 * Lets the user teach a gateway the infrared codes for a set-top-box remote: tapping a key on the
 * on-screen remote asks AreaNetClient to learn that key's code for the given remote. On bind, the
 * remote and machine are read from the arguments, the views are found, listeners are attached, and
 * searchData fetches the codes already learned. refreshAllKeyStatus then paints every text button
 * grey and switches each learned one to the theme style. A successful learn runs the search again,
 * so the styling follows the gateway's state. Clearing all keys empties the cached list locally
 * and repaints.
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
 * 红外设备学习-机顶盒
 */
public class InfraredTopBoxLearnFragment extends CheckMachineFragment implements View.OnClickListener {
    /**
     * Key codes from the last successful searchLearnedKey call. It is null until the first search
     * returns, and KeyOnclickListener uses that null to refuse taps.
     */
    private List<Integer> mLearnedKeyList;
    private CustomToolBar toolBal;
    /**
     * Created lazily by the first learn request and then reused; the learn callbacks use its
     * isShowing state to decide whether a result still matters.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;
    private TextView btn_A;
    private TextView btn_B;
    private TextView btn_C;
    private TextView btn_D;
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
    private TextView btn_lastPage;
    private TextView btn_nextPage;
    private TextView btn_homePage;
    private TextView btn_chReduce;
    private TextView btn_chAdd;
    private TextView btn_volAdd;
    private TextView btn_volReduce;
    /**
     * The remote being taught: its devID goes into learn requests, its remoteID into the clear
     * request, and its name becomes the toolbar title.
     */
    private Remote mRemote;
    /**
     * The gateway being addressed; its areaIP and deviceNum are passed to every AreaNetClient call
     * here.
     */
    private Machine machine;
    /**
     * Stores both objects as Serializable under "remote" and "equipment"; onBindView reads them
     * back under exactly these keys, so the two places must stay in step.
     */
    public static InfraredTopBoxLearnFragment newInstance(Remote remote, Machine machine) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        args.putSerializable("equipment", machine);
        InfraredTopBoxLearnFragment fragment = new InfraredTopBoxLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_top_box;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle bundle = getArguments();
        mRemote = (Remote) bundle.getSerializable("remote");
        machine = (Machine) bundle.getSerializable("equipment");
        initViews();
        initListeners();
        searchData();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        btn_A = findView(R.id.btn_A);
        btn_B = findView(R.id.btn_B);
        btn_C = findView(R.id.btn_C);
        btn_D = findView(R.id.btn_D);
        btn_chReduce = findView(R.id.btn_chReduce);
        btn_chAdd = findView(R.id.btn_chAdd);
        btn_volAdd = findView(R.id.btn_volAdd);
        btn_volReduce = findView(R.id.btn_volReduce);
        btn_1 = findView(R.id.btn_1);
        btn_2 = findView(R.id.btn_2);
        btn_3 = findView(R.id.btn_3);
        btn_4 = findView(R.id.btn_4);
        btn_5 = findView(R.id.btn_5);
        btn_6 = findView(R.id.btn_6);
        btn_7 = findView(R.id.btn_7);
        btn_8 = findView(R.id.btn_8);
        btn_9 = findView(R.id.btn_9);
        btn_0 = findView(R.id.btn_0);
        btn_back = findView(R.id.btn_backkey);
        btn_lastPage = findView(R.id.btn_lastPage);
        btn_nextPage = findView(R.id.btn_nextPage);
        btn_homePage = findView(R.id.btn_homePage);
        // The title comes from the remote; the title icon handled in onClick lets the user rename
        // it later.
        toolBal.setTitle(mRemote.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        // The power, mute, OK and arrow controls are looked up here only and never kept as fields,
        // so refreshAllKeyStatus never restyles them, whether learned or not.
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
     * The field initializer runs when the fragment is constructed, before initListeners, so this
     * shared instance is already set when it is attached to the keys.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    private void searchData() {
        //查询遥控器已学习的按键
        LoadingUtil.showLoadingDialog(getContext(), false);
        // The loading dialog opened above is stopped in onSuccess or by searchFail. The machine's
        // password is passed to every AreaNetClient call in this class.
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(),
                machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
                    @Override
                    public void onSuccess(List<Integer> learnedKeyList) {
                        // Replaces the cached list as a whole. The dialog is stopped after the
                        // refresh, and the refresh returns early if the fragment is no longer
                        // alive.
                        mLearnedKeyList = learnedKeyList;
                        refreshAllKeyStatus();
                        LoadingUtil.stopLoadingDialog();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // The message comes from errorCode through SmartHomeAreaUtil, and the
                        // callback's own msg is ignored. searchFail also closes the page.
                        searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }

    /**
     * Works in two passes: first every tracked button is reset to grey, then each matching code is
     * marked. For example, a list holding the codes for TOP_BOX_1 and TOP_BOX_A leaves 20 buttons
     * grey and themes btn_1 and btn_A. Codes matching none of these 22 keys change nothing, and
     * duplicate codes only repeat the same styling.
     */
    private void refreshAllKeyStatus() {
        // Needed because this runs from asynchronous callbacks, which can arrive after the
        // fragment has gone.
        if (!isAlive()) return;
        //刷新为没学习的样式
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
        // A null or empty list leaves every button grey, which is the state shown right after a
        // clear.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer keyInt : mLearnedKeyList) {
                if (keyInt == InfraredKey.TOP_BOX_CH_ADD.getKey()) {
                    changeBtnStatus(btn_chAdd, true);
                } else if (keyInt == InfraredKey.TOP_BOX_CH_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_chReduce, true);
                } else if (keyInt == InfraredKey.TOP_BOX_VOL_ADD.getKey()) {
                    changeBtnStatus(btn_volAdd, true);
                } else if (keyInt == InfraredKey.TOP_BOX_VOL_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_volReduce, true);
                } else if (keyInt == InfraredKey.TOP_BOX_1.getKey()) {
                    changeBtnStatus(btn_1, true);
                } else if (keyInt == InfraredKey.TOP_BOX_2.getKey()) {
                    changeBtnStatus(btn_2, true);
                } else if (keyInt == InfraredKey.TOP_BOX_3.getKey()) {
                    changeBtnStatus(btn_3, true);
                } else if (keyInt == InfraredKey.TOP_BOX_4.getKey()) {
                    changeBtnStatus(btn_4, true);
                } else if (keyInt == InfraredKey.TOP_BOX_5.getKey()) {
                    changeBtnStatus(btn_5, true);
                } else if (keyInt == InfraredKey.TOP_BOX_6.getKey()) {
                    changeBtnStatus(btn_6, true);
                } else if (keyInt == InfraredKey.TOP_BOX_7.getKey()) {
                    changeBtnStatus(btn_7, true);
                } else if (keyInt == InfraredKey.TOP_BOX_8.getKey()) {
                    changeBtnStatus(btn_8, true);
                } else if (keyInt == InfraredKey.TOP_BOX_9.getKey()) {
                    changeBtnStatus(btn_9, true);
                } else if (keyInt == InfraredKey.TOP_BOX_0.getKey()) {
                    changeBtnStatus(btn_0, true);
                } else if (keyInt == InfraredKey.TOP_BOX_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (keyInt == InfraredKey.TOP_BOX_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (keyInt == InfraredKey.TOP_BOX_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (keyInt == InfraredKey.TOP_BOX_C.getKey()) {
                    changeBtnStatus(btn_C, true);
                } else if (keyInt == InfraredKey.TOP_BOX_D.getKey()) {
                    changeBtnStatus(btn_D, true);
                } else if (keyInt == InfraredKey.TOP_BOX_PREVIOUS_PAGE.getKey()) {
                    changeBtnStatus(btn_lastPage, true);
                } else if (keyInt == InfraredKey.TOP_BOX_FOLLOWING_PAGE.getKey()) {
                    changeBtnStatus(btn_nextPage, true);
                } else if (keyInt == InfraredKey.TOP_BOX_HOME_PAGE.getKey()) {
                    changeBtnStatus(btn_homePage, true);
                }
            }

        }
    }

    /**
     * When show is true the button gets the theme text color and a themed outline; when false it
     * gets the not-learned grey. The two channel and two volume buttons use circle shapes and all
     * others use a rounded rectangle; the choice is made by comparing the view reference with
     * those four fields.
     */
    private void changeBtnStatus(TextView btnView, boolean show) {
        if (show) {
            //是否已学习
            btnView.setTextColor(getResources().getColor(R.color.themeColor));
            if (btnView == btn_chReduce || btnView == btn_chAdd || btnView == btn_volAdd || btnView == btn_volReduce) {
                btnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                btnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            btnView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (btnView == btn_chReduce || btnView == btn_chAdd || btnView == btn_volAdd || btnView == btn_volReduce) {
                btnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                btnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * A failed search leaves the screen, because learning is gated on a non-null list that this
     * fragment would otherwise never receive.
     */
    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) return;
        showShort(msg);
        pop();
    }

    /**
     * Maps the id of the tapped view to its InfraredKey code and starts learning. It covers the
     * same set of views that initListeners attaches it to.
     */
    private class KeyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Blocks learning until the first search has succeeded. After a clear the list is
            // empty but not null, so taps still go through.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            int id = v.getId();
            // An id not listed below falls through every branch and does nothing.
            if (id == R.id.imv_off) {
                sendLearnRequest(InfraredKey.TOP_BOX_ON_OFF.getKey());
            } else if (id == R.id.imv_mute) {
                sendLearnRequest(InfraredKey.TOP_BOX_MUTE.getKey());
            } else if (id == R.id.imv_ok) {
                sendLearnRequest(InfraredKey.TOP_BOX_CONFIRM.getKey());
            } else if (id == R.id.vg_up) {
                sendLearnRequest(InfraredKey.TOP_BOX_UP.getKey());
            } else if (id == R.id.vg_down) {
                sendLearnRequest(InfraredKey.TOP_BOX_DOWM.getKey());
            } else if (id == R.id.vg_left) {
                sendLearnRequest(InfraredKey.TOP_BOX_LEFT.getKey());
            } else if (id == R.id.vg_right) {
                sendLearnRequest(InfraredKey.TOP_BOX_RIGHT.getKey());
            } else if (id == R.id.btn_chReduce) {
                sendLearnRequest(InfraredKey.TOP_BOX_CH_SUBTRACT.getKey());
            } else if (id == R.id.btn_chAdd) {
                sendLearnRequest(InfraredKey.TOP_BOX_CH_ADD.getKey());
            } else if (id == R.id.btn_volAdd) {
                sendLearnRequest(InfraredKey.TOP_BOX_VOL_ADD.getKey());
            } else if (id == R.id.btn_volReduce) {
                sendLearnRequest(InfraredKey.TOP_BOX_VOL_SUBTRACT.getKey());
            } else if (id == R.id.btn_1) {
                sendLearnRequest(InfraredKey.TOP_BOX_1.getKey());
            } else if (id == R.id.btn_2) {
                sendLearnRequest(InfraredKey.TOP_BOX_2.getKey());
            } else if (id == R.id.btn_3) {
                sendLearnRequest(InfraredKey.TOP_BOX_3.getKey());
            } else if (id == R.id.btn_4) {
                sendLearnRequest(InfraredKey.TOP_BOX_4.getKey());
            } else if (id == R.id.btn_5) {
                sendLearnRequest(InfraredKey.TOP_BOX_5.getKey());
            } else if (id == R.id.btn_6) {
                sendLearnRequest(InfraredKey.TOP_BOX_6.getKey());
            } else if (id == R.id.btn_7) {
                sendLearnRequest(InfraredKey.TOP_BOX_7.getKey());
            } else if (id == R.id.btn_8) {
                sendLearnRequest(InfraredKey.TOP_BOX_8.getKey());
            } else if (id == R.id.btn_9) {
                sendLearnRequest(InfraredKey.TOP_BOX_9.getKey());
            } else if (id == R.id.btn_0) {
                sendLearnRequest(InfraredKey.TOP_BOX_0.getKey());
            } else if (id == R.id.btn_backkey) {
                sendLearnRequest(InfraredKey.TOP_BOX_BACK.getKey());
            } else if (id == R.id.btn_A) {
                sendLearnRequest(InfraredKey.TOP_BOX_A.getKey());
            } else if (id == R.id.btn_B) {
                sendLearnRequest(InfraredKey.TOP_BOX_B.getKey());
            } else if (id == R.id.btn_C) {
                sendLearnRequest(InfraredKey.TOP_BOX_C.getKey());
            } else if (id == R.id.btn_D) {
                sendLearnRequest(InfraredKey.TOP_BOX_D.getKey());
            } else if (id == R.id.btn_lastPage) {
                sendLearnRequest(InfraredKey.TOP_BOX_PREVIOUS_PAGE.getKey());
            } else if (id == R.id.btn_nextPage) {
                sendLearnRequest(InfraredKey.TOP_BOX_FOLLOWING_PAGE.getKey());
            } else if (id == R.id.btn_homePage) {
                sendLearnRequest(InfraredKey.TOP_BOX_HOME_PAGE.getKey());
            }
        }
    }

    /**
     * The dialog is shown before the request is sent so that the callbacks can use isShowing to
     * tell whether the user is still waiting for this result.
     */
    private void sendLearnRequest(int key) {
        //发送学习按键请求
        if (learnInfraredKeyDialog == null) {
            learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());
        }
        learnInfraredKeyDialog.show();
        AreaNetClient.learnInfraredKey(machine.getAreaIP(), machine.getDeviceNum(),
                machine.getDevicePwd(), mRemote.getDevID(), key, new LearnKeyCallBack() {
                    @Override
                    public void onSuccess() {
                        // If the fragment is gone, or the dialog is no longer showing, the result
                        // is dropped: no toast, no dismissal and no refresh.
                        if (!isAlive() || learnInfraredKeyDialog == null || !learnInfraredKeyDialog.isShowing()) {
                            return;
                        }
                        // After a success the learned list is fetched again from the gateway
                        // rather than updated locally, which opens the loading dialog a second
                        // time.
                        showShort("学习成功");
                        learnInfraredKeyDialog.cancel();
                        //刷新已学习的按键
                        searchData();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (!isAlive() || learnInfraredKeyDialog == null || !learnInfraredKeyDialog.isShowing()) {
                            return;
                        }
                        // A failure only closes the dialog and shows the message; the cached list
                        // and button styling stay as they were.
                        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        learnInfraredKeyDialog.cancel();
                    }
                });
    }

    /**
     * Clears by the remote's remoteID, whereas learning sends its devID. On success it updates
     * local state without asking the gateway again.
     */
    private void requestClearAllKey() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.clearLearnedKeyByRemoteID(machine.getAreaIP(), machine.getDeviceNum(),
                machine.getDevicePwd(), mRemote.getRemoteID(), new ClearKeyCallBack() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (isAlive()) {
                            LoadingUtil.stopLoadingDialog();
                            showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (isAlive()) {
                            LoadingUtil.stopLoadingDialog();
                            showShort("清除成功");
                            // Empties the list in place so that it stays non-null, keeping
                            // KeyOnclickListener's gate open, and then repaints every tracked
                            // button grey.
                            mLearnedKeyList.clear();
                            refreshAllKeyStatus();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // requestClearAllKey runs only from onConfirm; cancelling does nothing.
            showTipDialog("是否确实清除所有已学习按键？", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    requestClearAllKey();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if(id ==toolBal.getTitleIcon().getId()){
            // The dialog receives the remote and the machine and reports the new name through
            // onEdited.
            EditRemoteNameDialog remoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, machine, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String remoteName) {
                    // Updates the in-memory remote and the title, then posts an EventData with
                    // code 6 and no payload on the default EventBus for subscribers elsewhere.
                    mRemote.setName(remoteName);
                    toolBal.setTitle(remoteName);
                    EventBus.getDefault().post(new EventData<>(6, null));
                }
            });
            remoteNameDialog.show();
        }
    }


}
