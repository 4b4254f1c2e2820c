/*
 * Shows a TV remote layout in which tapping a key asks the area network device to learn that
 * infrared key for one remote, and each text key is coloured by whether it has already been
 * learned. newInstance puts the remote and machine into the argument bundle. onBindView reads them
 * back, finds the views, wires the listeners and queries the learned keys. searchData stores the
 * reply in mLearnedKeyList and calls refreshAllKeyStatus, and a failed query closes the page. Key
 * taps go through KeyOnclickListener to sendLearnRequest, which queries again on success. The
 * toolbar handles going back, clearing all keys and renaming the remote.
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
 * 描述：电视遥控学习界面
 */

public class InfraredTvLearnFragment extends CheckMachineFragment implements View.OnClickListener {
    /**
     * Its left button, right button and title icon are told apart by view id in this fragment's
     * own onClick.
     */
    private CustomToolBar toolBal;
    /**
     * These text keys are the only keys whose colours show learned state; the power, mute, OK and
     * arrow views are looked up only as click targets and are never recoloured.
     */
    private TextView btn_A, btn_B, btn_C, btn_D,
            btn_0, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9,
            btn_chReduce, btn_chAdd, btn_volAdd, btn_volReduce, btn_back;

    /**
     * The remote being trained: its devID is sent when learning, its remoteID when clearing, and
     * its name is shown as the title and changed by the rename dialog.
     */
    private Remote mRemote;
    /**
     * Supplies the area IP and device number passed to every AreaNetClient call.
     */
    private Machine machine;

    /**
     * One shared listener serves every learnable key, kept apart from the fragment's own onClick,
     * which handles only toolbar controls.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * Both objects are stored as Serializable under "remote" and "equipment", and onBindView reads
     * back the same keys, so the key strings must match on both sides.
     */
    public static InfraredTvLearnFragment newInstance(Remote deviceModel, Machine machine) {
        Bundle args = new Bundle();
        args.putSerializable("remote", deviceModel);
        args.putSerializable("equipment", machine);
        InfraredTvLearnFragment fragment = new InfraredTvLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the inner Toolbar of toolBal, which stays null until initViews has run.
     */
    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_tv;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Arguments are read before initViews because initViews sets the title from
        // mRemote.getName().
        Bundle args = getArguments();
        mRemote = (Remote) args.getSerializable("remote");
        machine = (Machine) args.getSerializable("equipment");

        // Views must be found before listeners are attached and before the search callback
        // recolours them.
        initViews();
        initListeners();

        // The query starts at once; until it answers, mLearnedKeyList stays null and key taps are
        // refused.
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
        // The field is btn_back but its view id is btn_backkey, which is also the id
        // KeyOnclickListener checks.
        btn_back = findView(R.id.btn_backkey);

        toolBal.setTitle(mRemote.getName());
    }

    private void initListeners() {
        // Toolbar controls go to this fragment's onClick rather than the key listener.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

        // These views have no fields, so they are found here only to attach the listener.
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

    }

    /**
     * Null until the first query succeeds, and KeyOnclickListener treats null as still loading;
     * each successful search replaces it and a successful clear empties it in place.
     */
    private List<Integer> mLearnedKeyList;

    /**
     * Shows a loading dialog with false passed, then asks the device for the learned key codes
     * using the area IP, device number and the machine's password, as every call here does. This
     * runs on page start and again after each successful learn, so the colours always follow the
     * device's reply rather than a local guess.
     */
    private void searchData() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnedKeyList) {
                mLearnedKeyList = learnedKeyList;
                // Recolouring happens before the dialog is stopped; if the fragment is no longer
                // alive, refreshAllKeyStatus returns early but the dialog is still stopped.
                refreshAllKeyStatus();
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Only the error code is used, mapped to a message by SmartHomeAreaUtil; errMsg is
                // ignored.
                searchFail(SmartHomeAreaUtil.getErrMsg(errCode));

            }
        });
    }

    /**
     * 刷新所有按键的显示状态
     */
    private void refreshAllKeyStatus() {
        // Callbacks can arrive after the fragment is gone, so it returns before touching views or
        // resources.
        if (!isAlive()) return;

        // Every text key is first reset to not learned so a key missing from the new list loses
        // its highlight, for example after a clear.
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

        // Each code is matched against the InfraredKey values that have text buttons; codes for
        // power, mute, OK, arrows or unknown values change nothing, and duplicates just set the
        // same button twice. For a list holding the codes of TV_1 and TV_VOL_ADD, only btn_1 and
        // btn_volAdd end up in the theme colour.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer key : mLearnedKeyList) {
                // key is an Integer compared with an int, so it is unboxed and compared by value;
                // a null entry would throw on unboxing.
                if (key == InfraredKey.TV_CH_ADD.getKey()) {
                    changeBtnStatus(btn_chAdd, true);
                } else if (key == InfraredKey.TV_CH_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_chReduce, true);
                } else if (key == InfraredKey.TV_VOL_ADD.getKey()) {
                    changeBtnStatus(btn_volAdd, true);
                } else if (key == InfraredKey.TV_VOL_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_volReduce, true);
                } else if (key == InfraredKey.TV_1.getKey()) {
                    changeBtnStatus(btn_1, true);
                } else if (key == InfraredKey.TV_2.getKey()) {
                    changeBtnStatus(btn_2, true);
                } else if (key == InfraredKey.TV_3.getKey()) {
                    changeBtnStatus(btn_3, true);
                } else if (key == InfraredKey.TV_4.getKey()) {
                    changeBtnStatus(btn_4, true);
                } else if (key == InfraredKey.TV_5.getKey()) {
                    changeBtnStatus(btn_5, true);
                } else if (key == InfraredKey.TV_6.getKey()) {
                    changeBtnStatus(btn_6, true);
                } else if (key == InfraredKey.TV_7.getKey()) {
                    changeBtnStatus(btn_7, true);
                } else if (key == InfraredKey.TV_8.getKey()) {
                    changeBtnStatus(btn_8, true);
                } else if (key == InfraredKey.TV_9.getKey()) {
                    changeBtnStatus(btn_9, true);
                } else if (key == InfraredKey.TV_0.getKey()) {
                    changeBtnStatus(btn_0, true);
                } else if (key == InfraredKey.TV_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (key == InfraredKey.TV_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (key == InfraredKey.TV_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (key == InfraredKey.TV_C.getKey()) {
                    changeBtnStatus(btn_C, true);
                } else if (key == InfraredKey.TV_D.getKey()) {
                    changeBtnStatus(btn_D, true);
                }

            }
        }
    }

    /**
     * The learned flag picks the text colour and background: the four channel and volume buttons
     * get circle outlines and the rest get rounded rectangle outlines, in the theme colour when
     * learned and gray otherwise. The shape check compares references to the fields, so any other
     * TextView gets the rectangle shape.
     */
    private void changeBtnStatus(TextView textBtn, boolean isLearned) {
        if (isLearned) {
            textBtn.setTextColor(getResources().getColor(R.color.themeColor));
            if (textBtn == btn_chReduce || textBtn == btn_chAdd || textBtn == btn_volAdd || textBtn == btn_volReduce) {
                textBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                textBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            textBtn.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (textBtn == btn_chReduce || textBtn == btn_chAdd || textBtn == btn_volAdd || textBtn == btn_volReduce) {
                textBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                textBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }

    }

    /**
     * The page cannot work without the learned list, so after stopping the loading dialog and
     * showing the message it pops itself.
     */
    private void searchFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) return;
        showShort(errMsg);
        pop();
    }

    /**
     * Maps each key view's id to its InfraredKey code and hands it to sendLearnRequest; ids not
     * listed do nothing.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Learning is refused until the first query has filled the list, and the user is told
            // to wait while keys are queried.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            int id = view.getId();
            if (id == R.id.imv_off) {
                sendLearnRequest(InfraredKey.TV_ON_OFF.getKey());

            } else if (id == R.id.imv_mute) {
                sendLearnRequest(InfraredKey.TV_MUTE.getKey());

            } else if (id == R.id.imv_ok) {
                sendLearnRequest(InfraredKey.TV_CONFIRM.getKey());

            } else if (id == R.id.vg_up) {
                sendLearnRequest(InfraredKey.TV_UP.getKey());

            } else if (id == R.id.vg_down) {
                sendLearnRequest(InfraredKey.TV_DOWM.getKey());

            } else if (id == R.id.vg_left) {
                sendLearnRequest(InfraredKey.TV_LEFT.getKey());

            } else if (id == R.id.vg_right) {
                sendLearnRequest(InfraredKey.TV_RIGHT.getKey());

            } else if (id == R.id.btn_chReduce) {
                sendLearnRequest(InfraredKey.TV_CH_SUBTRACT.getKey());

            } else if (id == R.id.btn_chAdd) {
                sendLearnRequest(InfraredKey.TV_CH_ADD.getKey());

            } else if (id == R.id.btn_volAdd) {
                sendLearnRequest(InfraredKey.TV_VOL_ADD.getKey());

            } else if (id == R.id.btn_volReduce) {
                sendLearnRequest(InfraredKey.TV_VOL_SUBTRACT.getKey());

            } else if (id == R.id.btn_1) {
                sendLearnRequest(InfraredKey.TV_1.getKey());

            } else if (id == R.id.btn_2) {
                sendLearnRequest(InfraredKey.TV_2.getKey());

            } else if (id == R.id.btn_3) {
                sendLearnRequest(InfraredKey.TV_3.getKey());

            } else if (id == R.id.btn_4) {
                sendLearnRequest(InfraredKey.TV_4.getKey());

            } else if (id == R.id.btn_5) {
                sendLearnRequest(InfraredKey.TV_5.getKey());

            } else if (id == R.id.btn_6) {
                sendLearnRequest(InfraredKey.TV_6.getKey());

            } else if (id == R.id.btn_7) {
                sendLearnRequest(InfraredKey.TV_7.getKey());

            } else if (id == R.id.btn_8) {
                sendLearnRequest(InfraredKey.TV_8.getKey());

            } else if (id == R.id.btn_9) {
                sendLearnRequest(InfraredKey.TV_9.getKey());

            } else if (id == R.id.btn_0) {
                sendLearnRequest(InfraredKey.TV_0.getKey());

            } else if (id == R.id.btn_backkey) {
                sendLearnRequest(InfraredKey.TV_BACK.getKey());

            } else if (id == R.id.btn_A) {
                sendLearnRequest(InfraredKey.TV_A.getKey());

            } else if (id == R.id.btn_B) {
                sendLearnRequest(InfraredKey.TV_B.getKey());

            } else if (id == R.id.btn_C) {
                sendLearnRequest(InfraredKey.TV_C.getKey());

            } else if (id == R.id.btn_D) {
                sendLearnRequest(InfraredKey.TV_D.getKey());

            }
        }
    }

    /**
     * Created lazily on the first tap and reused afterwards; the callbacks use its showing state
     * to decide whether a result still matters.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;

    /**
     * Shows the dialog, then asks the device to learn keyCode for mRemote's devID. Both callbacks
     * act only if the fragment is alive and the dialog is still showing, so a result that arrives
     * after the dialog was closed is ignored without any message.
     */
    private void sendLearnRequest(int keyCode) {
        if (learnInfraredKeyDialog == null) {
            learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());
        }
        learnInfraredKeyDialog.show();
        AreaNetClient.learnInfraredKey(machine.getAreaIP(),
                machine.getDeviceNum(), machine.getDevicePwd(), mRemote.getDevID(),
                keyCode, new LearnKeyCallBack() {
                    @Override
                    public void onSuccess() {
                        if (isAlive() && learnInfraredKeyDialog != null && learnInfraredKeyDialog.isShowing()) {
                            showShort("学习成功");
                            learnInfraredKeyDialog.cancel();
                            // The list is reloaded from the device instead of adding keyCode
                            // locally, so the colours match what the device stored.
                            searchData();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (isAlive() && learnInfraredKeyDialog != null && learnInfraredKeyDialog.isShowing()) {
                            showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                            learnInfraredKeyDialog.cancel();
                        }
                    }
                });
    }

    /**
     * Clears every learned key of this remote, addressed by remoteID rather than the devID that
     * learning sends.
     */
    private void requestClearAllKey() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.clearLearnedKeyByRemoteID(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mRemote.getRemoteID()
                , new ClearKeyCallBack() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (isAlive()) {
                            LoadingUtil.stopLoadingDialog();
                            showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (isAlive()) {
                            LoadingUtil.stopLoadingDialog();
                            showShort("清除成功");
                            // The list is emptied in place instead of being set to null, so keys
                            // stay tappable and all text keys turn gray without another query.
                            mLearnedKeyList.clear();
                            refreshAllKeyStatus();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against the toolbar's own child views, since only those three controls
        // are registered to this listener.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Clearing needs confirmation: only onConfirm sends the request, and cancelling does
            // nothing.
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
            //编辑遥控器名称
            new EditRemoteNameDialog(getContext(), mRemote, machine, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    // The new name is applied to the local remote and the title, then an EventData
                    // with code 6 and no payload is posted on the default EventBus for other
                    // subscribers.
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);
                    EventBus.getDefault().post(new EventData<>(6, null));
                }
            }).show();
        }
    }
}
