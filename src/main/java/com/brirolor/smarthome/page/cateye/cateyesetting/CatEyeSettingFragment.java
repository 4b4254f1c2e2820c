/*
 * Settings screen for one cat-eye device, whose Machine arrives through the fragment arguments
 * under the key catEyeMachine. Clicks are routed through a single onClick that compares view ids:
 * back closes the page, the face row opens the face list for the same device, and the delete
 * button runs a confirm-then-delete flow. Deletion sends a DELETE request with the device id. On
 * success it closes this page and posts an EventBus event with action 1 and a null payload.
 */
package com.brirolor.smarthome.page.cateye.cateyesetting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.cateye.cateyefacelist.CatEyeFaceListFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.greenrobot.eventbus.EventBus;

public class CatEyeSettingFragment extends SwipeBackBaseFragment implements View.OnClickListener{

    private CustomToolBar toolBal;
    /**
     * Set only in onCreate from the arguments; deleteDevice and the face-list row both dereference
     * it, so the fragment must be created through newInstance with a non-null machine.
     */
    private Machine mCatEyeMachine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            mCatEyeMachine = (Machine) bundle.getSerializable("catEyeMachine");
        }
    }

    /**
     * Uses the same catEyeMachine key as CatEyeFaceListFragment, so the same kind of argument
     * passes from this screen into the face list unchanged.
     */
    public static CatEyeSettingFragment newInstance(Machine mCatEyeMachine) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("catEyeMachine", mCatEyeMachine);
        CatEyeSettingFragment fragment = new CatEyeSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_setting;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.setDefaultFace();
    }

    private void initListeners() {
        // Every click target shares this fragment as its listener, and onClick tells them apart by
        // view id.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.vgFace).setOnClickListener(this);

        findView(R.id.btnDelete).setOnClickListener(this);

        findView(R.id.vgAlarm).setOnClickListener(this);
        findView(R.id.vgSleep).setOnClickListener(this);
        findView(R.id.vgGateway).setOnClickListener(this);
        findView(R.id.vgFirmware).setOnClickListener(this);
        findView(R.id.vgSoftware).setOnClickListener(this);

    }

    private void refresh(boolean loading) {

    }

    private void deleteDevice() {
        // Nothing is sent unless the user confirms in the dialog; cancelling leaves the device
        // untouched.
        showTipDialog("确定删除该设备吗？", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                // CatEyeSettingFragment.this is needed here because a bare this would refer to the
                // anonymous dialog callback, not the fragment.
                RestClient restClient = RestClient.builder()
                        .loading(getContext())
                        .url("/smarthome/api/device")
                        .param("id", mCatEyeMachine.getId())
                        .param("type", "2")
                        .exitPageAutoCancel(CatEyeSettingFragment.this)
                        .callback(new ResultData3CallBack<String>(String.class) {
                            @Override
                            public void onSuccess(String data) {
                                // Pops before posting, so this page is already leaving when
                                // subscribers receive action 1.
                                pop();
                                EventBus.getDefault().post(new EventData<String>(1, null));
                            }

                            @Override
                            public void onFail(int code, String message) {
                                // The page stays open on failure, so the user can confirm the
                                // delete again.
                                showShort("请求失败: " + message);
                            }
                        })
                        .build();
                restClient.delete();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == toolBal.getLeftBtn().getId()) {
            pop();

        } else if(viewId == R.id.btnDelete){
            deleteDevice();

        } else if (viewId == R.id.vgFace) {
            // Forwards the same Machine, so the face list queries faces by this device's number.
            start(CatEyeFaceListFragment.newInstance(mCatEyeMachine));

        } else if (viewId == R.id.vgAlarm) {
            showShort("开发中");

        } else if (viewId == R.id.vgSleep) {
            showShort("开发中");

        } else if (viewId == R.id.vgGateway) {
            showShort("开发中");

        } else if (viewId == R.id.vgFirmware) {
            showShort("开发中");

        }  else if (viewId == R.id.vgSoftware) {
            showShort("开发中");
        }
    }


}
