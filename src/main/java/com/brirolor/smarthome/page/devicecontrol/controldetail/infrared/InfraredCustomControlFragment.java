/*
 * Shows a custom infrared remote pad for one controlled device, loads which keys exist and which
 * have been learned, and sends the matching key code when a pad control is tapped. On bind, the
 * device stored in the arguments drives one of two lookups, chosen by
 * SmartHomeAreaUtil.currentNetMode: two chained AreaNetClient queries on the local network, or one
 * REST call to the server. Both paths fill mAllKeyList and the inherited mLearnedKeyList, then
 * repaint the buttons by learned state and relabel the twelve numbered buttons. Every handler
 * derives an index from the device's type and id, and that index picks between the CUSTOM1 and
 * CUSTOM2 key codes. While the learned list is null, every key tap is refused with a wait message.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the pad; it handles only toolbar clicks itself, while every pad control is routed
 * to the inner KeyOnclickListener.
 */
public class InfraredCustomControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {

    /**
     * Toolbar wrapper assigned in initViews; setToolBar dereferences it, so it yields a toolbar
     * only after initViews has run.
     */
    private CustomToolBar toolBal;

    /**
     * The seventeen buttons whose colours follow learned state; btn_1 to btn_12 are also
     * relabelled from key names, and btn_back is bound to the layout id btn_backkey.
     */
    private TextView btn_reduce, btn_add, btn_left, btn_right, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6
            , btn_7, btn_8, btn_9, btn_10, btn_11, btn_12, btn_back;

    /**
     * Every key known for this remote, each an InfraredKey whose keyID is compared with the
     * CUSTOM1_n or CUSTOM2_n codes; it stays null until a lookup succeeds, and refreshAllKeyName
     * does nothing while it is null.
     */
    private List<InfraredKey> mAllKeyList;

    /**
     * One shared instance serves all pad controls and tells them apart by view id.
     */
    private InfraredCustomControlFragment.KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * Stores the device as a Serializable under "remote"; onBindView reads it back under the same
     * key, so the two strings must stay equal.
     */
    public static InfraredCustomControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("remote", controlDevice);
        InfraredCustomControlFragment fragment = new InfraredCustomControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_custom;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // controlDevice has to be set first: initViews reads its name for the title, and both
        // lookup paths read its id and type.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");
        // Views are found before listeners are attached and before any lookup, because both of the
        // later steps dereference the button fields.
        initViews();
        initListeners();
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);

        btn_reduce = (TextView) findView(R.id.btn_reduce);
        btn_add = (TextView) findView(R.id.btn_add);
        btn_left = (TextView) findView(R.id.btn_left);
        btn_right = (TextView) findView(R.id.btn_right);
        btn_1 = (TextView) findView(R.id.btn_1);
        btn_2 = (TextView) findView(R.id.btn_2);
        btn_3 = (TextView) findView(R.id.btn_3);
        btn_4 = (TextView) findView(R.id.btn_4);
        btn_5 = (TextView) findView(R.id.btn_5);
        btn_6 = (TextView) findView(R.id.btn_6);
        btn_7 = (TextView) findView(R.id.btn_7);
        btn_8 = (TextView) findView(R.id.btn_8);
        btn_9 = (TextView) findView(R.id.btn_9);
        btn_10 = (TextView) findView(R.id.btn_10);
        btn_11 = (TextView) findView(R.id.btn_11);
        btn_12 = (TextView) findView(R.id.btn_12);
        btn_back = (TextView) findView(R.id.btn_backkey);
        // The title shows the device name, and the toolbar's right button and title icon are
        // hidden on this screen.
        toolBal.setTitle(controlDevice.getName());
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);
    }

    private void initListeners() {
        // All three toolbar views go to this fragment's onClick, but only the left button has an
        // action there.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        // These seven controls are never recoloured by refreshAllKeyStatus; they only send key
        // codes through the shared listener.
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);
        // The seventeen text buttons share the same listener, which maps each view id to a CUSTOM1
        // or CUSTOM2 code.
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
    }

    private void searchData() {
        // The inherited checkControllingMachine gates the lookup; when it returns false, nothing
        // is loaded here, so a still-null mLearnedKeyList keeps every key tap on the wait message.
        if (checkControllingMachine()) {
            // A mode value of 1 selects the local-network client; any other value takes the server
            // path.
            if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {//局域网

                searchDataByArea();

            } else {//外网

                searchDataByWan();
            }
        }
    }

    private void searchDataByArea() {
        // The dialog opened here is closed only by the success branch below or by searchFail.
        LoadingUtil.showLoadingDialog(getContext(), false);
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The first query returns the learned key codes. They are kept as a final local and stored
        // only once the second query also succeeds, so both lists are assigned together from the
        // same lookup.
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(final List<Integer> learnedKeyList) {
                LogUtil.d(TAG, "searchLearnedKey onSuccess: " + learnedKeyList);
                // The device id is parsed as the numeric remote id; a non-numeric id throws
                // NumberFormatException here, inside the first callback.
                AreaNetClient.searchInfraredKeyByRemoteID(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), Integer.parseInt(controlDevice.getId()), new SearchInfraredKeyCallBack() {
                    @Override
                    public void onSuccess(List<InfraredKey> list) {
                        LogUtil.d(TAG, "searchInfraredKeyByRemoteID onSuccess: " + list);
                        // If the callback arrives after the page is no longer alive, nothing is
                        // stored and this branch does not stop the loading dialog.
                        if (isAlive()) {

                            mAllKeyList = list;
                            // Assigning the learned list is what lets KeyOnclickListener start
                            // sending codes instead of showing the wait message.
                            mLearnedKeyList = learnedKeyList;

                            // Status is refreshed before the names, but the two refreshes do not
                            // depend on each other.
                            refreshAllKeyStatus();

                            refreshAllKeyName();

                            LoadingUtil.stopLoadingDialog();
                        }
                    }

                    @Override
                    public void onFail(int errcode, String errmsg) {
                        // A failure in the second query is handled like one in the first: the code
                        // is mapped to text by SmartHomeAreaUtil.getErrMsg and searchFail closes
                        // the page.
                        searchFail(SmartHomeAreaUtil.getErrMsg(errcode));
                    }
                });
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                // A failure in the first query means the second is never sent.
                searchFail(SmartHomeAreaUtil.getErrMsg(errcode));
            }
        });
    }

    private void searchDataByWan() {
        // Unlike the local path, this method never opens or closes the LoadingUtil dialog itself;
        // progress is requested through the builder's loading call instead.
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        RestClientBuilder builder = RestClient.builder();
        // Type 44 queries GetCtrlMachine and every other type queries GetInfTeleTwoKeys; both
        // receive the same four parameters.
        if (controlDevice.getType() == 44) {
            builder.url("/api/app/ctrl/GetCtrlMachine");
        } else {
            builder.url("/api/app/ctrl/GetInfTeleTwoKeys");
        }
        builder.exitPageAutoCancel(this)
                .loading(getContext(), false)
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {

                    @Override
                    public void onSuccess(List<SmartKey> smartKeys) {
                        // A null or empty response leaves both lists as they were and only shows a
                        // toast; unlike onFail, the page stays open.
                        if (Utils.isListNotNull(smartKeys)) {

                            // Fresh lists replace any earlier ones, so a repeated lookup cannot
                            // append duplicate keys.
                            mLearnedKeyList = new ArrayList<>();
                            mAllKeyList = new ArrayList<>();
                            for (SmartKey smartKey : smartKeys) {
                                // Each server SmartKey is converted into the InfraredKey shape
                                // used by the local path, so refreshAllKeyName treats both sources
                                // alike; only the name and key code are copied.
                                InfraredKey infraredKey = new InfraredKey();
                                infraredKey.setKeyName(smartKey.getName());
                                infraredKey.setKeyID(smartKey.getKey());
                                mAllKeyList.add(infraredKey);

                                // Learned state arrives per key on this path, so the learned list
                                // is built from it in the same loop, keeping the same order as
                                // mAllKeyList.
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }


                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mAllKeyList);
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);

                            refreshAllKeyStatus();

                            refreshAllKeyName();

                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // Server failures show the server's message and close the page through
                        // searchFail.
                        searchFail(msg);
                    }
                }).build().post();
    }

    /**
     * Relabels btn_1 to btn_12 from key names. The index is the numeric id for type 5, 5 for type
     * 44, 6 for type 45 and 0 otherwise. Only an index of 5 compares against CUSTOM1 codes; every
     * other value, 0 included, compares against CUSTOM2. For example, type 5 with id "5" uses
     * CUSTOM1, and type 45 uses CUSTOM2.
     */
    private void refreshAllKeyName() {
        int index;
        if (mAllKeyList != null) {
            index = controlDevice.getType() == 5 ? Integer.parseInt(controlDevice.getId()) :
                    controlDevice.getType() == 44 ? 5 : controlDevice.getType() == 45 ? 6 : 0;
            LogUtil.d(TAG, "refreshAllKeyName: " + index);
            // Keys matching none of the twelve codes are skipped, and a button with no matching
            // key keeps its layout text. If two entries share a code, the later entry's name wins.
            for (InfraredKey infraredKey : mAllKeyList) {
                if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_1 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_1).getKey()) {
                    btn_1.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_2 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_2).getKey()) {
                    btn_2.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_3 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3).getKey()) {
                    btn_3.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_4 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_4).getKey()) {
                    btn_4.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_5 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_5).getKey()) {
                    btn_5.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_6 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_6).getKey()) {
                    btn_6.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_7 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_7).getKey()) {
                    btn_7.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_8 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_8).getKey()) {
                    btn_8.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_9 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_9).getKey()) {
                    btn_9.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_10 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_10).getKey()) {
                    btn_10.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_11 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_11).getKey()) {
                    btn_11.setText(infraredKey.getKeyName());
                } else if (infraredKey.getKeyID() == (index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_12 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_12).getKey()) {
                    btn_12.setText(infraredKey.getKeyName());
                }
            }
        }
    }

    /**
     * Every button is reset to the unlearned look first, so a key that is no longer learned loses
     * any highlight from an earlier refresh. Only the codes in mLearnedKeyList are then
     * highlighted.
     */
    private void refreshAllKeyStatus() {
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
        changeBtnStatus(btn_back, false);

        // A null or empty learned list leaves all seventeen buttons grey.
        if (Utils.isListNotNull(mLearnedKeyList)) {

            // The same index as in refreshAllKeyName, but here an index that is neither 5 nor 6
            // matches no branch, so nothing is highlighted. For example, type 5 with id "3" gives
            // index 3 and every button stays grey.
            int index = controlDevice.getType() == 5 ? Integer.parseInt(controlDevice.getId()) :
                    controlDevice.getType() == 44 ? 5 : controlDevice.getType() == 45 ? 6 : 0;

            for (Integer learnedInt : mLearnedKeyList) {

                // Each learned code lights at most one button; codes outside this set, such as the
                // direction or mute codes, change nothing.
                if (index == 5) {//自定义控制器A
                    if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ADD.getKey()) {
                        changeBtnStatus(btn_add, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_reduce, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_LESS_THAN.getKey()) {
                        changeBtnStatus(btn_left, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_MORE_THAN.getKey()) {
                        changeBtnStatus(btn_right, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_BACK.getKey()) {
                        changeBtnStatus(btn_back, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_1.getKey()) {
                        changeBtnStatus(btn_1, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_2.getKey()) {
                        changeBtnStatus(btn_2, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_3.getKey()) {
                        changeBtnStatus(btn_3, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_4.getKey()) {
                        changeBtnStatus(btn_4, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_5.getKey()) {
                        changeBtnStatus(btn_5, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_6.getKey()) {
                        changeBtnStatus(btn_6, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_7.getKey()) {
                        changeBtnStatus(btn_7, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_8.getKey()) {
                        changeBtnStatus(btn_8, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_9.getKey()) {
                        changeBtnStatus(btn_9, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_10.getKey()) {
                        changeBtnStatus(btn_10, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_11.getKey()) {
                        changeBtnStatus(btn_11, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_12.getKey()) {
                        changeBtnStatus(btn_12, true);
                    }
                } else if (index == 6) {//自定义控制器B
                    if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_ADD.getKey()) {
                        changeBtnStatus(btn_add, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_reduce, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_LESS_THAN.getKey()) {
                        changeBtnStatus(btn_left, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_MORE_THAN.getKey()) {
                        changeBtnStatus(btn_right, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_BACK.getKey()) {
                        changeBtnStatus(btn_back, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_1.getKey()) {
                        changeBtnStatus(btn_1, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_2.getKey()) {
                        changeBtnStatus(btn_2, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3.getKey()) {
                        changeBtnStatus(btn_3, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_4.getKey()) {
                        changeBtnStatus(btn_4, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_5.getKey()) {
                        changeBtnStatus(btn_5, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_6.getKey()) {
                        changeBtnStatus(btn_6, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_7.getKey()) {
                        changeBtnStatus(btn_7, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_8.getKey()) {
                        changeBtnStatus(btn_8, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_9.getKey()) {
                        changeBtnStatus(btn_9, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_10.getKey()) {
                        changeBtnStatus(btn_10, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_11.getKey()) {
                        changeBtnStatus(btn_11, true);
                    } else if (learnedInt == com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_12.getKey()) {
                        changeBtnStatus(btn_12, true);
                    }
                }
            }
        }
    }

    /**
     * Learned buttons get themeColor text, and unlearned ones get textColor_no_learn. The four
     * round buttons (reduce, add, left and right) take circle outlines, and all others take
     * rounded-rectangle outlines. The check compares references with the fields, so it recognises
     * only these exact view instances.
     */
    private void changeBtnStatus(TextView textView, boolean isLearn) {
        if (isLearn) {
            textView.setTextColor(getResources().getColor(R.color.themeColor));
            if (textView == btn_reduce || textView == btn_add || textView == btn_left || textView == btn_right) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (textView == btn_reduce || textView == btn_add || textView == btn_left || textView == btn_right) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Shared failure exit for both lookup paths. It does nothing if the page is no longer alive;
     * otherwise it closes the loading dialog, shows the message and pops the page.
     */
    private void searchFail(String errMsg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(errMsg);
            pop();
        }
    }

    /**
     * Pops the page when the toolbar's left button is tapped; any other view routed here is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    /**
     * Turns a tapped pad control into a key code and hands it to the inherited controlInfrared.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Until a lookup stores mLearnedKeyList, taps only show a wait message. Once the list
            // exists, any control sends its code; whether that code is in the list is not checked.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }

            // The view id alone identifies the control, so each layout id must stay unique among
            // the registered views.
            int key = v.getId();
            // The same index as in refreshAllKeyName: 5 selects CUSTOM1 codes and every other
            // value selects CUSTOM2. For example, type 44 gives 5, so btn_3 sends CUSTOM1_3; type
            // 45 gives 6, so btn_3 sends CUSTOM2_3.
            int index = controlDevice.getType() == 5 ? Integer.parseInt(controlDevice.getId()) :
                    controlDevice.getType() == 44 ? 5 : controlDevice.getType() == 45 ? 6 : 0;
            if (key == R.id.imv_off) {//开关
                // controlInfrared receives only the code; the target device and machine are not
                // passed from here.
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ON_OFF : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_ON_OFF).getKey());
            } else if (key == R.id.imv_mute) {//静音
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_MUTE : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_MUTE).getKey());
            } else if (key == R.id.imv_ok) {//确定
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_CONFIRM : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_CONFIRM).getKey());
            } else if (key == R.id.vg_up) {//上
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_UP : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_UP).getKey());
            } else if (key == R.id.vg_down) {//下
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_DOWM : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_DOWM).getKey());
            } else if (key == R.id.vg_left) {//左
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_LEFT : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_LEFT).getKey());
            } else if (key == R.id.vg_right) {//右
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_RIGHT : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_RIGHT).getKey());
            } else if (key == R.id.btn_reduce) {//减
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_SUBTRACT : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_SUBTRACT).getKey());
            } else if (key == R.id.btn_add) {//加
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ADD : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_ADD).getKey());
            } else if (key == R.id.btn_left) {//小于号
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_LESS_THAN : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_LESS_THAN).getKey());
            } else if (key == R.id.btn_right) {//大于号
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_MORE_THAN : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_MORE_THAN).getKey());
            } else if (key == R.id.btn_backkey) {//返回键
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_BACK : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_BACK).getKey());
            } else if (key == R.id.btn_1) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_1 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_1).getKey());
            } else if (key == R.id.btn_2) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_2 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_2).getKey());
            } else if (key == R.id.btn_3) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_3 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3).getKey());
            } else if (key == R.id.btn_4) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_4 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_4).getKey());
            } else if (key == R.id.btn_5) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_5 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_5).getKey());
            } else if (key == R.id.btn_6) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_6 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_6).getKey());
            } else if (key == R.id.btn_7) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_7 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_7).getKey());
            } else if (key == R.id.btn_8) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_8 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_8).getKey());
            } else if (key == R.id.btn_9) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_9 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_9).getKey());
            } else if (key == R.id.btn_10) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_10 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_10).getKey());
            } else if (key == R.id.btn_11) {
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_11 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_11).getKey());
            } else if (key == R.id.btn_12) {
                // An id matching none of these branches sends nothing.
                controlInfrared((index == 5 ? com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_12 : com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_12).getKey());
            }
        }
    }
}
