/*
 * Lets the user teach a gateway the infrared codes of an air-conditioner remote one button at a
 * time, and shows which codes the gateway already holds. On bind, the remote and gateway machine
 * come from the fragment arguments, the views are wired, and searchData fetches the learned key
 * codes; refreshAllKeyStatus then paints every button as learned or not. Key buttons go through
 * KeyOnclickListener, which maps each one to an InfraredKey code (the temperature buttons depend
 * on the shared currentMode) and calls sendLearnRequest, whose success re-runs the query. The
 * toolbar handles leaving, clearing all learned keys and renaming the remote, and every gateway
 * callback checks isAlive before touching the UI.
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
 * 红外空调遥控器按键学习页
 */

public class InfraredAirLearnFragment extends CheckMachineFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private TextView btn_A;
    private TextView btn_B;
    private TextView btn_cold;
    private TextView btn_hot;
    private TextView btn_windFlap;
    private TextView btn_windSpeed;
    private TextView btn_16;
    private TextView btn_17;
    private TextView btn_18;
    private TextView btn_19;
    private TextView btn_20;
    private TextView btn_21;
    private TextView btn_22;
    private TextView btn_23;
    private TextView btn_24;
    private TextView btn_25;
    private TextView btn_26;
    private TextView btn_27;
    private TextView btn_28;
    private TextView btn_29;
    private TextView btn_30;
    /**
     * Created lazily on the first learn request and reused afterwards; whether it is still showing
     * decides whether the learn callbacks act on their result.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;
    /**
     * Learned key codes from the last successful query. It stays null until the first query
     * succeeds, and KeyOnclickListener uses that null to block every key button, mode switches
     * included.
     */
    private List<Integer> mLearnedKeyList;
    //按键点击事件
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    private Remote mRemote;
    private Machine machine;
    private final int MODE_COLD = 1;//制冷模式
    private final int MODE_HOT = 2;//制热模式
    /**
     * Chooses which InfraredKey set, COLD or HOT, the fifteen buttons btn_16 to btn_30 read and
     * write; both modes share those same buttons.
     */
    private int currentMode = MODE_COLD;//记录当前模式（默认为制冷模式）

    /**
     * Both objects travel as Serializable arguments under the keys "remote" and "equipment", which
     * onBindView reads back with the same keys.
     */
    public static InfraredAirLearnFragment newInstance(Remote mRemote, Machine machine) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote", mRemote);
        bundle.putSerializable("equipment", machine);
        InfraredAirLearnFragment fragment = new InfraredAirLearnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_air_learn;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The arguments must be read before initViews, because initViews sets the title from
        // mRemote; initListeners must follow initViews, since it uses the fields that method
        // fills.
        Bundle bundle = getArguments();
        mRemote = (Remote) bundle.getSerializable("remote");
        machine = (Machine) bundle.getSerializable("equipment");
        initViews();
        initListeners();
        //从网关查询已学习的按键
        searchData();
    }

    /**
     * 获取控件
     */
    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_cold = (TextView) findView(R.id.btn_cold);
        btn_hot = (TextView) findView(R.id.btn_hot);
        btn_windFlap = (TextView) findView(R.id.btn_windFlap);
        btn_windSpeed = (TextView) findView(R.id.btn_windSpeed);
        btn_16 = (TextView) findView(R.id.btn_16);
        btn_17 = (TextView) findView(R.id.btn_17);
        btn_18 = (TextView) findView(R.id.btn_18);
        btn_19 = (TextView) findView(R.id.btn_19);
        btn_20 = (TextView) findView(R.id.btn_20);
        btn_21 = (TextView) findView(R.id.btn_21);
        btn_22 = (TextView) findView(R.id.btn_22);
        btn_23 = (TextView) findView(R.id.btn_23);
        btn_24 = (TextView) findView(R.id.btn_24);
        btn_25 = (TextView) findView(R.id.btn_25);
        btn_26 = (TextView) findView(R.id.btn_26);
        btn_27 = (TextView) findView(R.id.btn_27);
        btn_28 = (TextView) findView(R.id.btn_28);
        btn_29 = (TextView) findView(R.id.btn_29);
        btn_30 = (TextView) findView(R.id.btn_30);
        // Needs mRemote already set from the arguments, otherwise this call would throw.
        toolBal.setTitle(mRemote.getName());
    }

    /**
     * 按钮点击事件
     */
    private void initListeners() {
        // Toolbar back, clear and title-icon clicks all land in onClick(View) below and are told
        // apart there by view ID.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_cold.setOnClickListener(myOnclickListener);
        btn_hot.setOnClickListener(myOnclickListener);
        btn_windFlap.setOnClickListener(myOnclickListener);
        btn_windSpeed.setOnClickListener(myOnclickListener);
        btn_16.setOnClickListener(myOnclickListener);
        btn_17.setOnClickListener(myOnclickListener);
        btn_18.setOnClickListener(myOnclickListener);
        btn_19.setOnClickListener(myOnclickListener);
        btn_20.setOnClickListener(myOnclickListener);
        btn_21.setOnClickListener(myOnclickListener);
        btn_22.setOnClickListener(myOnclickListener);
        btn_23.setOnClickListener(myOnclickListener);
        btn_24.setOnClickListener(myOnclickListener);
        btn_25.setOnClickListener(myOnclickListener);
        btn_26.setOnClickListener(myOnclickListener);
        btn_27.setOnClickListener(myOnclickListener);
        btn_28.setOnClickListener(myOnclickListener);
        btn_29.setOnClickListener(myOnclickListener);
        btn_30.setOnClickListener(myOnclickListener);
    }

    /**
     * 从网关查询学习到的按键列表
     */
    private void searchData() {
        // The loading dialog stays up until either the success branch or searchFail stops it; the
        // false argument is passed through to LoadingUtil unchanged.
        LoadingUtil.showLoadingDialog(getContext(), false);
        // The gateway is addressed by its area IP and device number; the reply arrives later
        // through the callback, possibly after the page has closed, which is why both branches
        // check isAlive first.
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnedKeyList) {
                if (isAlive()) {
                    // The list is replaced wholesale; once it is non-null the key buttons are
                    // unlocked.
                    mLearnedKeyList = learnedKeyList;
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int resultType, String msg) {
                if (isAlive()) {
                    // The user sees a message derived from resultType; the msg string passed to
                    // the callback is not used.
                    searchFail(SmartHomeAreaUtil.getErrMsg(resultType));
                }
            }
        });
    }

    /**
     * 根据mLearnedKeyList设定各个按键的学习状态
     */
    private void refreshAllKeyStatus() {
        // Exactly one of the two mode buttons is highlighted, matching currentMode.
        if (currentMode == MODE_COLD) {
            changeBtnStatus(btn_cold, true);
            changeBtnStatus(btn_hot, false);

        } else {
            changeBtnStatus(btn_cold, false);
            changeBtnStatus(btn_hot, true);
        }
        //刷新所以按键的内容显示，不区分模式
        changeBtnStatus(btn_windSpeed, false);
        changeBtnStatus(btn_windFlap, false);
        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B, false);
        changeBtnStatus(btn_16, false);
        changeBtnStatus(btn_17, false);
        changeBtnStatus(btn_18, false);
        changeBtnStatus(btn_19, false);
        changeBtnStatus(btn_20, false);
        changeBtnStatus(btn_21, false);
        changeBtnStatus(btn_22, false);
        changeBtnStatus(btn_23, false);
        changeBtnStatus(btn_24, false);
        changeBtnStatus(btn_25, false);
        changeBtnStatus(btn_26, false);
        changeBtnStatus(btn_27, false);
        changeBtnStatus(btn_28, false);
        changeBtnStatus(btn_29, false);
        changeBtnStatus(btn_30, false);
        //如果查出结果列表不为null
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (int curr : mLearnedKeyList) {
                // Mode-independent codes are tested first; temperature codes are only compared
                // with the current mode's set. For example, in HOT mode a stored AIR_COLD_20 code
                // leaves btn_20 grey while a stored AIR_HOT_20 code lights it. A code matching no
                // branch, such as AIR_CLOSE from imv_off, changes no button.
                if (curr == InfraredKey.AIR_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (curr == InfraredKey.AIR_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (curr == InfraredKey.AIR_WIND_SPEED.getKey()) {
                    changeBtnStatus(btn_windSpeed, true);
                } else if (curr == InfraredKey.AIR_WIND_SWEPT.getKey()) {
                    changeBtnStatus(btn_windFlap, true);
                } else if (currentMode == MODE_COLD) {
                    if (curr == InfraredKey.AIR_COLD_16.getKey()) {
                        changeBtnStatus(btn_16, true);
                    } else if (curr == InfraredKey.AIR_COLD_17.getKey()) {
                        changeBtnStatus(btn_17, true);
                    } else if (curr == InfraredKey.AIR_COLD_18.getKey()) {
                        changeBtnStatus(btn_18, true);
                    } else if (curr == InfraredKey.AIR_COLD_19.getKey()) {
                        changeBtnStatus(btn_19, true);
                    } else if (curr == InfraredKey.AIR_COLD_20.getKey()) {
                        changeBtnStatus(btn_20, true);
                    } else if (curr == InfraredKey.AIR_COLD_21.getKey()) {
                        changeBtnStatus(btn_21, true);
                    } else if (curr == InfraredKey.AIR_COLD_22.getKey()) {
                        changeBtnStatus(btn_22, true);
                    } else if (curr == InfraredKey.AIR_COLD_23.getKey()) {
                        changeBtnStatus(btn_23, true);
                    } else if (curr == InfraredKey.AIR_COLD_24.getKey()) {
                        changeBtnStatus(btn_24, true);
                    } else if (curr == InfraredKey.AIR_COLD_25.getKey()) {
                        changeBtnStatus(btn_25, true);
                    } else if (curr == InfraredKey.AIR_COLD_26.getKey()) {
                        changeBtnStatus(btn_26, true);
                    } else if (curr == InfraredKey.AIR_COLD_27.getKey()) {
                        changeBtnStatus(btn_27, true);
                    } else if (curr == InfraredKey.AIR_COLD_28.getKey()) {
                        changeBtnStatus(btn_28, true);
                    } else if (curr == InfraredKey.AIR_COLD_29.getKey()) {
                        changeBtnStatus(btn_29, true);
                    } else if (curr == InfraredKey.AIR_COLD_30.getKey()) {
                        changeBtnStatus(btn_30, true);
                    }
                } else if (currentMode == MODE_HOT) {
                    if (curr == InfraredKey.AIR_HOT_16.getKey()) {
                        changeBtnStatus(btn_16, true);
                    } else if (curr == InfraredKey.AIR_HOT_17.getKey()) {
                        changeBtnStatus(btn_17, true);
                    } else if (curr == InfraredKey.AIR_HOT_18.getKey()) {
                        changeBtnStatus(btn_18, true);
                    } else if (curr == InfraredKey.AIR_HOT_19.getKey()) {
                        changeBtnStatus(btn_19, true);
                    } else if (curr == InfraredKey.AIR_HOT_20.getKey()) {
                        changeBtnStatus(btn_20, true);
                    } else if (curr == InfraredKey.AIR_HOT_21.getKey()) {
                        changeBtnStatus(btn_21, true);
                    } else if (curr == InfraredKey.AIR_HOT_22.getKey()) {
                        changeBtnStatus(btn_22, true);
                    } else if (curr == InfraredKey.AIR_HOT_23.getKey()) {
                        changeBtnStatus(btn_23, true);
                    } else if (curr == InfraredKey.AIR_HOT_24.getKey()) {
                        changeBtnStatus(btn_24, true);
                    } else if (curr == InfraredKey.AIR_HOT_25.getKey()) {
                        changeBtnStatus(btn_25, true);
                    } else if (curr == InfraredKey.AIR_HOT_26.getKey()) {
                        changeBtnStatus(btn_26, true);
                    } else if (curr == InfraredKey.AIR_HOT_27.getKey()) {
                        changeBtnStatus(btn_27, true);
                    } else if (curr == InfraredKey.AIR_HOT_28.getKey()) {
                        changeBtnStatus(btn_28, true);
                    } else if (curr == InfraredKey.AIR_HOT_29.getKey()) {
                        changeBtnStatus(btn_29, true);
                    } else if (curr == InfraredKey.AIR_HOT_30.getKey()) {
                        changeBtnStatus(btn_30, true);
                    }
                }

            }
        }
    }

    /**
     * 单个按键刷新
     *
     * @param curr    要刷新的按键
     * @param learned 是否已学习
     */
    private void changeBtnStatus(TextView curr, boolean learned) {
        // Learned buttons get the theme colour and theme outline, unlearned ones a grey text
        // colour and grey outline; only the outline shape depends on the button.
        if (learned) {
            curr.setTextColor(getResources().getColor(R.color.themeColor));
            // Compared by reference with the two fields, so only the wind flap and wind speed
            // views get the circular backgrounds and all others the rounded rectangle.
            if (curr == btn_windFlap || curr == btn_windSpeed) {
                curr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                curr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            curr.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (curr == btn_windFlap || curr == btn_windSpeed) {
                curr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                curr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Closes the page after stopping the loading dialog and showing the message, because with
     * mLearnedKeyList still null every key button would stay locked.
     */
    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
        pop();
    }

    /**
     * 请求学习按键
     */
    private void sendLearnRequest(int key) {
        if (learnInfraredKeyDialog == null) {
            learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());
        }
        // The dialog is shown before the request is sent, and the callbacks below only act while
        // it is still showing.
        learnInfraredKeyDialog.show();
        // The remote is identified here by getDevID, whereas requestClearAllKey identifies it by
        // getRemoteID; the key is the InfraredKey code chosen by KeyOnclickListener.
        AreaNetClient.learnInfraredKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mRemote.getDevID(), key, new LearnKeyCallBack() {
            @Override
            public void onSuccess() {
                // If the user has already closed the dialog, the result is dropped without a toast
                // or a refresh.
                if (isAlive() && learnInfraredKeyDialog != null && learnInfraredKeyDialog.isShowing()) {
                    showShort("学习成功");
                    learnInfraredKeyDialog.cancel();
                    // Rather than adding the key to the local list, the whole list is queried
                    // again, so the buttons reflect what the gateway actually reports; this also
                    // shows the loading dialog again.
                    searchData();
                }

            }

            @Override
            public void onFail(int resultType, String msg) {
                if (isAlive() && learnInfraredKeyDialog != null && learnInfraredKeyDialog.isShowing()) {
                    showShort(SmartHomeAreaUtil.getErrMsg(resultType));
                    // On failure the dialog is closed but no new query runs, so the button states
                    // stay as they were.
                    learnInfraredKeyDialog.cancel();
                }
            }
        });
    }

    /**
     * 请求清除学到的所有按键
     */
    private void requestClearAllKey() {
        // The loading dialog blocks the page until the gateway answers through either callback
        // branch.
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.clearLearnedKeyByRemoteID(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mRemote.getRemoteID(), new ClearKeyCallBack() {
            @Override
            public void onFail(int resultType, String msg) {
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    showShort(SmartHomeAreaUtil.getErrMsg(resultType));
                }
            }

            @Override
            public void onSuccess() {
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    showShort("清除成功");
                    // 1 equals MODE_COLD, so after clearing the page returns to cold mode with the
                    // cold button highlighted.
                    currentMode = 1;
                    // The local list is emptied instead of queried again; it stays non-null, so
                    // the key buttons remain usable, and the following refresh paints every button
                    // as unlearned.
                    mLearnedKeyList.clear();
                    refreshAllKeyStatus();
                }
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clicked view's ID is compared with the IDs of the toolbar's own views, because these
        // views are supplied by CustomToolBar and are checked by ID here rather than as R.id
        // constants.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Clearing runs only after the user confirms in the tip dialog; the cancel callback
            // does nothing, so the learned keys stay untouched.
            showTipDialog("是否确实清除所有已学习按键？", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    requestClearAllKey();
                }

                @Override
                public void onCancel() {

                }
            });


        } else if (id == toolBal.getTitleIcon().getId()) {
            // The rename dialog receives the remote and machine; on a successful edit the callback
            // updates the local Remote object and the toolbar title so the page matches the new
            // name.
            EditRemoteNameDialog editRemoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, machine, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);
                    // Posts an EventData with code 6 and a null payload on the default EventBus,
                    // so subscribers elsewhere can react to the rename.
                    EventBus.getDefault().post(new EventData<>(6, null));
                }
            });
            editRemoteNameDialog.show();
        }
    }

    /**
     * 按键的点击事件
     */
    private class KeyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Until the first query returns there is no list to compare with, so every key click,
            // including the mode switches, only shows a wait message.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            int id = v.getId();
            if (id == R.id.imv_off) {
                // The off key can be learned, but refreshAllKeyStatus has no branch for AIR_CLOSE,
                // so imv_off is never restyled.
                sendLearnRequest(InfraredKey.AIR_CLOSE.getKey());
            } else if (id == R.id.btn_A) {
                sendLearnRequest(InfraredKey.AIR_A.getKey());
            } else if (id == R.id.btn_B) {
                sendLearnRequest(InfraredKey.AIR_B.getKey());
            } else if (id == R.id.btn_windFlap) {
                sendLearnRequest(InfraredKey.AIR_WIND_SWEPT.getKey());
            } else if (id == R.id.btn_windSpeed) {
                sendLearnRequest(InfraredKey.AIR_WIND_SPEED.getKey());
            } else if (id == R.id.btn_cold) {
                // Switching mode only sets currentMode and repaints from the cached list; no
                // gateway request is made.
                currentMode = MODE_COLD;
                refreshAllKeyStatus();
            } else if (id == R.id.btn_hot) {
                currentMode = MODE_HOT;
                refreshAllKeyStatus();
            } else if (id == R.id.btn_16) {
                // The code sent depends on the mode at click time: in cold mode btn_16 sends
                // AIR_COLD_16, and after tapping btn_hot the same button sends AIR_HOT_16; buttons
                // 17 to 30 follow the same pattern.
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_16.getKey() : InfraredKey.AIR_HOT_16.getKey());
            } else if (id == R.id.btn_17) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_17.getKey() : InfraredKey.AIR_HOT_17.getKey());
            } else if (id == R.id.btn_18) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_18.getKey() : InfraredKey.AIR_HOT_18.getKey());
            } else if (id == R.id.btn_19) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_19.getKey() : InfraredKey.AIR_HOT_19.getKey());
            } else if (id == R.id.btn_20) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_20.getKey() : InfraredKey.AIR_HOT_20.getKey());
            } else if (id == R.id.btn_21) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_21.getKey() : InfraredKey.AIR_HOT_21.getKey());
            } else if (id == R.id.btn_22) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_22.getKey() : InfraredKey.AIR_HOT_22.getKey());
            } else if (id == R.id.btn_23) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_23.getKey() : InfraredKey.AIR_HOT_23.getKey());
            } else if (id == R.id.btn_24) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_24.getKey() : InfraredKey.AIR_HOT_24.getKey());
            } else if (id == R.id.btn_25) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_25.getKey() : InfraredKey.AIR_HOT_25.getKey());
            } else if (id == R.id.btn_26) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_26.getKey() : InfraredKey.AIR_HOT_26.getKey());
            } else if (id == R.id.btn_27) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_27.getKey() : InfraredKey.AIR_HOT_27.getKey());
            } else if (id == R.id.btn_28) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_28.getKey() : InfraredKey.AIR_HOT_28.getKey());
            } else if (id == R.id.btn_29) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_29.getKey() : InfraredKey.AIR_HOT_29.getKey());
            } else if (id == R.id.btn_30) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_30.getKey() : InfraredKey.AIR_HOT_30.getKey());
            }

        }
    }


}
