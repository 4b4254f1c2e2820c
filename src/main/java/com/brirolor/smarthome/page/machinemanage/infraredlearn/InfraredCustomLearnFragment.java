/*
 * Lets the user teach a device the custom infrared keys of one remote, see which keys are already
 * learned, and rename keys and the remote. onBindView reads the Remote and Machine from the
 * arguments, finds and wires the views, then calls searchData. searchData chains two queries:
 * first the learned key IDs, then every key of the remote. Both results are stored together in
 * mLearnedKeyList and mAllKeyList, and these drive button highlighting and button labels. Clicks
 * send learn requests, long clicks open a rename dialog, and toolbar buttons leave the screen,
 * clear all learned keys or rename the remote.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment for one remote's learn screen. It handles the toolbar views itself through onClick,
 * while the key views use the two inner listener objects. Both listeners treat a null key list as
 * "first search not finished yet".
 */
public class InfraredCustomLearnFragment extends CheckMachineFragment implements View.OnClickListener {
    /**
     * Remote being edited, taken from the "remote" argument. Its getRemoteID picks between the
     * CUSTOM1 and CUSTOM2 key sets and is used for searching and clearing, while getDevID is what
     * learn requests send.
     */
    private Remote mRemote;
    /**
     * Target machine from the "equipment" argument; its area IP and device number address every
     * AreaNetClient call here.
     */
    private Machine machine;
    /**
     * Learned key IDs from the last successful search. It stays null until that search succeeds,
     * and MyOnclickListener uses that null to refuse clicks; requestClearAllKey empties it in
     * place.
     */
    private List<Integer> mLearnedKeyList;
    /**
     * Every key of the remote with its name, replaced on each successful search.
     * requestEditKeyName looks keys up here, and renames are written into these objects directly.
     */
    private List<InfraredKey> mAllKeyList;

    /**
     * Builds the fragment with both objects stored as Serializable extras; the keys "remote" and
     * "equipment" must match what onBindView reads back.
     */
    public static InfraredCustomLearnFragment newInstance(Remote remote, Machine equipment) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        args.putSerializable("equipment", equipment);
        InfraredCustomLearnFragment ff = new InfraredCustomLearnFragment();
        ff.setArguments(args);
        return ff;
    }

    /**
     * Custom toolbar wrapper; its left, right and title-icon views are routed to this fragment's
     * own onClick.
     */
    private CustomToolBar toolBal;
    private TextView btn_reduce;
    private TextView btn_add;
    private TextView btn_left;
    private TextView btn_right;
    /**
     * Twelve numbered buttons, which are the only ones that can be renamed, plus btn_back, which
     * is bound to the btn_backkey view.
     */
    private TextView btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_10, btn_11, btn_12, btn_back;

    /**
     * Hands the base class the inner Toolbar. toolBal is assigned only in initViews, so this gives
     * a usable value only after onBindView has run.
     */
    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_custom;
    }

    /**
     * Order matters here: mRemote must be read before initViews sets the title from it, views must
     * be found before initListeners attaches to them, and searchData runs last so that its
     * callbacks find non-null buttons.
     */
    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle bundle = getArguments();
        mRemote = (Remote) bundle.getSerializable("remote");
        machine = (Machine) bundle.getSerializable("equipment");
        initViews();
        initListeners();
        searchData();
    }

    /**
     * Looks up the view references used by the refresh methods and the listeners. A missing id in
     * the layout would surface later as a null when a listener is set.
     */
    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        btn_reduce = findView(R.id.btn_reduce);
        btn_add = findView(R.id.btn_add);
        btn_left = findView(R.id.btn_left);
        btn_right = findView(R.id.btn_right);
        btn_1 = findView(R.id.btn_1);
        btn_2 = findView(R.id.btn_2);
        btn_3 = findView(R.id.btn_3);
        btn_4 = findView(R.id.btn_4);
        btn_5 = findView(R.id.btn_5);
        btn_6 = findView(R.id.btn_6);
        btn_7 = findView(R.id.btn_7);
        btn_8 = findView(R.id.btn_8);
        btn_9 = findView(R.id.btn_9);
        btn_10 = findView(R.id.btn_10);
        btn_11 = findView(R.id.btn_11);
        btn_12 = findView(R.id.btn_12);
        btn_back=findView(R.id.btn_backkey);
        // The title starts as the remote's stored name; the rename dialog in onClick updates it
        // later.
        toolBal.setTitle(mRemote.getName());
    }

    /**
     * Toolbar views go to the fragment's onClick. Every learnable key view, including image views
     * and view groups that have no field, goes to myOnclickListener. Only btn_1 to btn_12 also get
     * long-click renaming. The listener fields are initialised when the object is built, so they
     * are already non-null here.
     */
    private void initListeners() {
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
        btn_reduce.setOnClickListener(myOnclickListener);
        btn_add.setOnClickListener(myOnclickListener);
        btn_left.setOnClickListener(myOnclickListener);
        btn_right.setOnClickListener(myOnclickListener);
        btn_back.setOnClickListener(myOnclickListener);
        btn_1.setOnClickListener(myOnclickListener);
        btn_2.setOnClickListener(myOnclickListener);
        btn_3.setOnClickListener(myOnclickListener);
        btn_4.setOnClickListener(myOnclickListener);
        btn_5.setOnClickListener(myOnclickListener);
        btn_6.setOnClickListener(myOnclickListener);
        btn_7.setOnClickListener(myOnclickListener);
        btn_8.setOnClickListener(myOnclickListener);
        btn_9.setOnClickListener(myOnclickListener);
        btn_10.setOnClickListener(myOnclickListener);
        btn_11.setOnClickListener(myOnclickListener);
        btn_12.setOnClickListener(myOnclickListener);
        btn_1.setOnLongClickListener(myOnLongClickListener);
        btn_2.setOnLongClickListener(myOnLongClickListener);
        btn_3.setOnLongClickListener(myOnLongClickListener);
        btn_4.setOnLongClickListener(myOnLongClickListener);
        btn_5.setOnLongClickListener(myOnLongClickListener);
        btn_6.setOnLongClickListener(myOnLongClickListener);
        btn_7.setOnLongClickListener(myOnLongClickListener);
        btn_8.setOnLongClickListener(myOnLongClickListener);
        btn_9.setOnLongClickListener(myOnLongClickListener);
        btn_10.setOnLongClickListener(myOnLongClickListener);
        btn_11.setOnLongClickListener(myOnLongClickListener);
        btn_12.setOnLongClickListener(myOnLongClickListener);
    }

    /**
     * Loads the screen state in two nested requests so that the lists are assigned only when both
     * succeed. A failure at either step goes to searchFail, which closes the screen. It is called
     * again after every successful learn, which re-highlights the buttons and re-reads the names.
     */
    private void searchData() {
        // The second argument is false in every call in this class; stopLoadingDialog is reached
        // on success and through searchFail on failure.
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(final List<Integer> learnedKeyList) {
                AreaNetClient.searchInfraredKeyByRemoteID(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mRemote.getRemoteID(), new SearchInfraredKeyCallBack() {
                    @Override
                    public void onSuccess(List<InfraredKey> list) {
                        // Both fields are set before any refresh, so refreshAllKeyStatus and
                        // refreshAllKeyName read from the same search.
                        mAllKeyList = list;
                        mLearnedKeyList = learnedKeyList;
                        refreshAllKeyStatus();
                        refreshAllKeyName();
                        LoadingUtil.stopLoadingDialog();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Only errorCode is used for the message; SmartHomeAreaUtil maps it to
                        // display text and errorMsg is ignored.
                        searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    /**
     * Copies key names onto the numbered buttons. Each key whose ID equals a numbered custom key
     * (CUSTOM1_n when the remote ID is 5, CUSTOM2_n otherwise) sets btn_n's text. Keys that match
     * no slot, such as ADD or BACK, are skipped. It returns early before the first search or when
     * the fragment is no longer alive.
     */
    private void refreshAllKeyName() {
        if (mAllKeyList == null || !isAlive()) return;
        int remoteID = mRemote.getRemoteID();
        for (InfraredKey infraredKey : mAllKeyList
                ) {
            // Worked example: with remote ID 6, a key whose ID equals CUSTOM2_3.getKey() fails the
            // first two tests and sets btn_3's text. The enum is written fully qualified because
            // its simple name clashes with the imported InfraredKey bean.
            if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_1 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_1).getKey()) {
                btn_1.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_2 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_2).getKey()) {
                btn_2.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_3 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3).getKey()) {
                btn_3.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_4 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_4).getKey()) {
                btn_4.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_5 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_5).getKey()) {
                btn_5.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_6 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_6).getKey()) {
                btn_6.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_7 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_7).getKey()) {
                btn_7.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_8 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_8).getKey()) {
                btn_8.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_9 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_9).getKey()) {
                btn_9.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_10 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_10).getKey()) {
                btn_10.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_11 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_11).getKey()) {
                btn_11.setText(infraredKey.getKeyName());
            } else if (infraredKey.getKeyID() == (remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_12 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_12).getKey()) {
                btn_12.setText(infraredKey.getKeyName());
            }
        }
    }

    /**
     * Shows which keys are learned. It first paints all seventeen text buttons in the unlearned
     * style and then repaints each learned one. The reset is needed because changeBtnStatus sets
     * an absolute style, so a key that stopped being learned, for example after clearing, would
     * otherwise keep its highlight.
     */
    private void refreshAllKeyStatus() {
        if (!isAlive()) return;
        changeBtnStatus(btn_add, false);
        changeBtnStatus(btn_reduce, false);
        changeBtnStatus(btn_left, false);
        changeBtnStatus(btn_right, false);
        changeBtnStatus(btn_1, false);
        changeBtnStatus(btn_2, false);
        changeBtnStatus(btn_3, false);
        changeBtnStatus(btn_4, false);
        changeBtnStatus(btn_5, false);
        changeBtnStatus(btn_6, false);
        changeBtnStatus(btn_7, false);
        changeBtnStatus(btn_8, false);
        changeBtnStatus(btn_9, false);
        changeBtnStatus(btn_10, false);
        changeBtnStatus(btn_11, false);
        changeBtnStatus(btn_12, false);
        changeBtnStatus(btn_back,false);
        // When Utils.isListNotNull rejects the list, the method stops here and every button keeps
        // the unlearned style set above.
        if (!Utils.isListNotNull(mLearnedKeyList)) return;
        // Remote ID 5 compares against CUSTOM1 IDs and 6 against CUSTOM2 IDs; for any other remote
        // ID nothing is highlighted. The image views and view groups that can be learned are never
        // styled here, so learned IDs for them match no branch.
        int remoteID = mRemote.getRemoteID();
        for (int keyID : mLearnedKeyList
                ) {
            if (remoteID == 5) {
                // Example: with remote ID 5, a learned ID equal to CUSTOM1_ADD.getKey() highlights
                // btn_add; if the same value also comes up under CUSTOM1_1, btn_1 is never reached
                // for that entry because this is an else-if chain.
                if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ADD.getKey()) {
                    changeBtnStatus(btn_add, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_reduce, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_LESS_THAN.getKey()) {
                    changeBtnStatus(btn_left, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_MORE_THAN.getKey()) {
                    changeBtnStatus(btn_right, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_1.getKey()) {
                    changeBtnStatus(btn_1, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_2.getKey()) {
                    changeBtnStatus(btn_2, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_3.getKey()) {
                    changeBtnStatus(btn_3, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_4.getKey()) {
                    changeBtnStatus(btn_4, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_5.getKey()) {
                    changeBtnStatus(btn_5, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_6.getKey()) {
                    changeBtnStatus(btn_6, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_7.getKey()) {
                    changeBtnStatus(btn_7, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_8.getKey()) {
                    changeBtnStatus(btn_8, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_9.getKey()) {
                    changeBtnStatus(btn_9, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_10.getKey()) {
                    changeBtnStatus(btn_10, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_11.getKey()) {
                    changeBtnStatus(btn_11, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_12.getKey()) {
                    changeBtnStatus(btn_12, true);
                }
            } else if (remoteID == 6) {
                if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_ADD.getKey()) {
                    changeBtnStatus(btn_add, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_reduce, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_LESS_THAN.getKey()) {
                    changeBtnStatus(btn_left, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_MORE_THAN.getKey()) {
                    changeBtnStatus(btn_right, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_1.getKey()) {
                    changeBtnStatus(btn_1, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_2.getKey()) {
                    changeBtnStatus(btn_2, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3.getKey()) {
                    changeBtnStatus(btn_3, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_4.getKey()) {
                    changeBtnStatus(btn_4, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_5.getKey()) {
                    changeBtnStatus(btn_5, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_6.getKey()) {
                    changeBtnStatus(btn_6, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_7.getKey()) {
                    changeBtnStatus(btn_7, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_8.getKey()) {
                    changeBtnStatus(btn_8, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_9.getKey()) {
                    changeBtnStatus(btn_9, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_10.getKey()) {
                    changeBtnStatus(btn_10, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_11.getKey()) {
                    changeBtnStatus(btn_11, true);
                } else if (keyID == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_12.getKey()) {
                    changeBtnStatus(btn_12, true);
                }
            }
        }
    }

    /**
     * Sets both text colour and background for one button. The themed colour marks a learned key
     * and the grey style an unlearned one. The four buttons btn_reduce, btn_add, btn_left and
     * btn_right are matched by reference and get circular outlines; all the others get
     * rounded-rectangle outlines. getResources needs an attached fragment, which is why the
     * callers check isAlive first.
     */
    private void changeBtnStatus(TextView btn, boolean isSelect) {
        if (isSelect) {
            btn.setTextColor(getResources().getColor(R.color.themeColor));
            if (btn == btn_reduce || btn == btn_add || btn == btn_left || btn == btn_right) {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            btn.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (btn == btn_reduce || btn == btn_add || btn == btn_left || btn == btn_right) {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Used for either search failure. The screen leaves because it cannot work without the key
     * lists.
     */
    private void searchFail(String errorMsg) {
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) return;
        showShort(errorMsg);
        pop();
    }

    /**
     * Made lazily and reused across learn requests; its showing state doubles as the flag for
     * whether a result is still wanted.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;

    /**
     * Shows the waiting dialog and asks the device to learn keyID for the remote's device ID. Each
     * callback acts only while the fragment is alive and the dialog is still showing, so a result
     * that arrives after the user dismissed the dialog is dropped without a toast or a refresh.
     */
    private void sendLearnRequest(int keyID) {
        if (learnInfraredKeyDialog == null) {
            learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());
        }
        learnInfraredKeyDialog.show();
        AreaNetClient.learnInfraredKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mRemote.getDevID(), keyID, new LearnKeyCallBack() {
            @Override
            public void onSuccess() {
                if (isAlive() && learnInfraredKeyDialog != null && learnInfraredKeyDialog.isShowing()) {
                    showShort("学习成功");
                    learnInfraredKeyDialog.cancel();
                    // A new learned key changes the highlights, so the full two-step search is run
                    // again rather than patching mLearnedKeyList locally.
                    searchData();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (isAlive() && learnInfraredKeyDialog != null && learnInfraredKeyDialog.isShowing()) {
                    showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    learnInfraredKeyDialog.cancel();
                }
            }
        });
    }

    /**
     * One shared instance serves every learnable key view that initListeners registers.
     */
    private MyOnclickListener myOnclickListener = new MyOnclickListener();

    /**
     * Turns a click on a key view into a learn request. It maps the view id to a key constant,
     * choosing the CUSTOM1 variant when the remote ID is 5 and CUSTOM2 otherwise.
     */
    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // mLearnedKeyList is null until the first search succeeds, so clicks are refused with
            // a toast until then.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            int id = view.getId();
            int remoteID = mRemote.getRemoteID();
            // Example: remote ID 5 with imv_off sends CUSTOM1_ON_OFF.getKey(), while remote ID 6
            // with vg_down sends CUSTOM2_DOWM.getKey(). A view id that matches no branch sends
            // nothing.
            if (id == R.id.imv_off) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ON_OFF : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_ON_OFF).getKey());
            } else if (id == R.id.imv_mute) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_MUTE : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_MUTE).getKey());
            } else if (id == R.id.imv_ok) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_CONFIRM : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_CONFIRM).getKey());
            } else if (id == R.id.vg_up) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_UP : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_UP).getKey());
            } else if (id == R.id.vg_down) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_DOWM : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_DOWM).getKey());
            } else if (id == R.id.vg_left) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_LEFT : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_LEFT).getKey());
            } else if (id == R.id.vg_right) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_RIGHT : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_RIGHT).getKey());
            } else if (id == R.id.btn_reduce) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_SUBTRACT : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_SUBTRACT).getKey());
            } else if (id == R.id.btn_add) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ADD : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_ADD).getKey());
            } else if (id == R.id.btn_left) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_LESS_THAN : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_LESS_THAN).getKey());
            } else if (id == R.id.btn_right) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_MORE_THAN : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_MORE_THAN).getKey());
            }else if (id == R.id.btn_backkey) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_BACK : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_BACK).getKey());
            } else if (id == R.id.btn_1) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_1 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_1).getKey());
            } else if (id == R.id.btn_2) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_2 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_2).getKey());
            } else if (id == R.id.btn_3) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_3 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3).getKey());
            } else if (id == R.id.btn_4) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_4 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_4).getKey());
            } else if (id == R.id.btn_5) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_5 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_5).getKey());
            } else if (id == R.id.btn_6) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_6 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_6).getKey());
            } else if (id == R.id.btn_7) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_7 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_7).getKey());
            } else if (id == R.id.btn_8) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_8 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_8).getKey());
            } else if (id == R.id.btn_9) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_9 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_9).getKey());
            } else if (id == R.id.btn_10) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_10 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_10).getKey());
            } else if (id == R.id.btn_11) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_11 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_11).getKey());
            } else if (id == R.id.btn_12) {
                sendLearnRequest((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_12 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_12).getKey());
            }
        }
    }

    /**
     * Only btn_1 to btn_12 are registered with this listener, in initListeners.
     */
    private KeyOnLongClickListener myOnLongClickListener = new KeyOnLongClickListener();

    /**
     * Long press on a numbered button opens the rename dialog for its custom key, using the same
     * remote-ID-5 choice between CUSTOM1 and CUSTOM2 as the click listener.
     */
    private class KeyOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // It waits for mAllKeyList rather than mLearnedKeyList, because renaming needs the key
            // objects.
            if (mAllKeyList == null) {
                showShort("请稍后，查询按键中");
                return true;
            }
            int id = view.getId();
            int remoteID = mRemote.getRemoteID();
            if (id == R.id.btn_1) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_1 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_1).getKey());
            } else if (id == R.id.btn_2) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_2 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_2).getKey());
            } else if (id == R.id.btn_3) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_3 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3).getKey());
            } else if (id == R.id.btn_4) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_4 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_4).getKey());
            } else if (id == R.id.btn_5) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_5 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_5).getKey());
            } else if (id == R.id.btn_6) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_6 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_6).getKey());
            } else if (id == R.id.btn_7) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_7 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_7).getKey());
            } else if (id == R.id.btn_8) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_8 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_8).getKey());
            } else if (id == R.id.btn_9) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_9 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_9).getKey());
            } else if (id == R.id.btn_10) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_10 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_10).getKey());
            } else if (id == R.id.btn_11) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_11 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_11).getKey());
            } else if (id == R.id.btn_12) {
                requestEditKeyName((remoteID == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_12 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_12).getKey());
            }
            // Always returns true, so the long press is consumed and the view does not also
            // deliver a normal click, which would start a learn request.
            return true;
        }
    }

    /**
     * Finds the first key in mAllKeyList with the given ID and opens a rename dialog for it. If
     * the remote has no such key, nothing is shown.
     */
    private void requestEditKeyName(int keyID) {
        if (mAllKeyList == null) return;
        for (final InfraredKey infraredKey : mAllKeyList
                ) {
            if (keyID == infraredKey.getKeyID()) {
                EditKeyNameDialog editKeyNameDialog = new EditKeyNameDialog(getContext(), infraredKey, machine, new EditKeyNameDialog.EditKeyNameCallBack() {
                    @Override
                    public void onEdited(String newName) {
                        // The rename is written into the object held in mAllKeyList and the labels
                        // are repainted from it, with no new search; a later searchData replaces
                        // it with whatever the device returns.
                        infraredKey.setKeyName(newName);
                        refreshAllKeyName();
                    }
                });
                editKeyNameDialog.show();
                // IDs are expected to be unique, so only the first match opens a dialog.
                break;
            }
        }
    }

    /**
     * Toolbar handler, matched by the ids of the toolbar's own views. Left leaves, right asks
     * before clearing, and the title icon renames the remote.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Clearing runs only after confirmation; cancel does nothing.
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
            // Renaming updates the local remote and the title only after the dialog reports
            // success through onEdited.
            EditRemoteNameDialog editRemoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, machine, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);
                    // Posts an EventData tagged 6 with no payload on the default bus so that
                    // subscribers elsewhere can refresh; the tag must match the value they check.
                    EventBus.getDefault().post(new EventData<>(6, null));
                }
            });
            editRemoteNameDialog.show();
        }
    }

    /**
     * Clears every learned key of this remote on the device. On success it updates local state
     * instead of searching again: the learned list is emptied and the styles are repainted.
     * mAllKeyList and the button names are left as they are.
     */
    private void requestClearAllKey() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        // This uses getRemoteID, the same ID as the searches, not the getDevID sent by learn
        // requests.
        AreaNetClient.clearLearnedKeyByRemoteID(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mRemote.getRemoteID(), new ClearKeyCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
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
                    // Clearing in place keeps the list non-null, so the click guard still lets
                    // learning proceed, and refreshAllKeyStatus then leaves every button in the
                    // unlearned style.
                    mLearnedKeyList.clear();
                    refreshAllKeyStatus();
                }
            }
        });
    }
}
