/*
 * Dialog that adds, edits or deletes one environment linkage, which pairs a device, one of three
 * listed properties, a ≥ or ≤ comparison, an integer threshold and a scene. The mode is fixed in
 * the constructor by whether a bean is passed, and in edit mode every spinner and the value field
 * are preset from the bean's linkage. Confirm validates the form, builds an EnvironmentLinkage
 * from the spinner positions and sends it through AreaNetClient with the machine's address and
 * credentials. Delete sends only the linkage id. Any success posts an EventData with action 12 and
 * closes the dialog.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.AddEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditEnvironmentLinkageCallBack;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditEvnLinkageDialog extends CommonDialog implements View.OnClickListener {

    /**
     * The mode is decided once: a null bean means add, anything else means edit. Every edit path
     * reads the bean, relying on it being non-null, which this rule guarantees.
     */
    private static final int MODE_ADD = 0;
    private static final int MODE_EDIT = 1;

    private EnvLinkageBean mEnvLinkageBean;
    private List<Device> mDeviceList;
    private List<Scene> mSceneList;
    private Machine machine;

    private Spinner spinner_device;
    private Spinner spinner_property;
    private Spinner spinner_condition;
    private Spinner spinner_scene;

    private ArrayAdapter<String> mAdapterDevice;
    private ArrayAdapter<String> mAdapterPropertyName;
    private ArrayAdapter<String> mAdapterCondition;
    private ArrayAdapter<String> mAdapterScene;
    private EditText edt_propertyValue;
    private Button btn_delete;
    private View view_diving;

    private int mode;

    public EditEvnLinkageDialog(Context context, Machine machine, EnvLinkageBean bean, List<Device> deviceList, List<Scene> sceneList) {
        super(context);
        this.mode = bean == null ? MODE_ADD : MODE_EDIT;
        this.machine = machine;
        this.mEnvLinkageBean = bean;
        this.mDeviceList = deviceList;
        this.mSceneList = sceneList;

    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_evn_linkage_edit;
    }

    @Override
    protected String setTitle() {
        return mode == MODE_ADD ? "添加环境联动" : "编辑环境联动";
    }

    @Override
    protected void initViews(View view) {
        view_diving = view.findViewById(R.id.view_diving);
        btn_delete = (Button) view.findViewById(R.id.btn_delete);
        spinner_device = (Spinner) view.findViewById(R.id.spinner_device);
        spinner_property = (Spinner) view.findViewById(R.id.spinner_property);
        spinner_condition = (Spinner) view.findViewById(R.id.spinner_condition);
        spinner_scene = (Spinner) view.findViewById(R.id.spinner_scene);
        edt_propertyValue = (EditText) view.findViewById(R.id.edt_propertyValue);

        if (mode == MODE_EDIT) {
            // Shows the stored threshold; the spinners are preset separately in initAdapter.
            edt_propertyValue.setText(String.valueOf(mEnvLinkageBean.getEnvironmentLinkage().getPropertyValue()));
        }else {
            // A new linkage has nothing to delete, so the delete button and its divider are
            // hidden.
            btn_delete.setVisibility(View.GONE);
            view_diving.setVisibility(View.GONE);
        }


        // Runs after the views are found, because each init method sets a spinner.
        initAdapter();
    }

    private void initAdapter() {
        initDeviceAdapter();
        initPropertyNameAdapter();
        initConditionAdapter();
        initSceneAdapter();
    }

    /**
     * 初始化设备下拉菜单
     */
    private void initDeviceAdapter() {
        List<String> list = new ArrayList<>();
        // Stays 0 when no device matches the linkage's device id; when several share the id, the
        // last match wins.
        int index = 0;
        if (mDeviceList != null) {
            for (int i = 0; i < mDeviceList.size(); i++) {
                Device data = mDeviceList.get(i);
                list.add(data.getName());
                if (mode == MODE_EDIT && mEnvLinkageBean.getEnvironmentLinkage().getDevID() == data.getDevID()) {
                    index = i;
                }
            }
        }
        mAdapterDevice = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, list);
        spinner_device.setAdapter(mAdapterDevice);
        spinner_device.setSelection(index);
    }

    /**
     * 初始化属性下拉菜单
     */
    private void initPropertyNameAdapter() {
        List<String> list = new ArrayList<>();
        // Order matters because the saved property code is position + 1: PM2.5 is 1, 温度 is 2 and
        // 湿度 is 3.
        list.add("PM2.5");
        list.add("温度");
        list.add("湿度");
        int index = 0;
        if (mode == MODE_EDIT) {
            // Reverses that mapping: code 3 gives index 2 and code 0 gives index 0. A code past
            // the list, such as 5 (index 4), falls back to 0.
            index = mEnvLinkageBean.getEnvironmentLinkage().getPropertyName()==0 ? 0:mEnvLinkageBean.getEnvironmentLinkage().getPropertyName() - 1;
            if (index > list.size() - 1) {
                index = 0;
            }
        }
        mAdapterPropertyName = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, list);
        spinner_property.setAdapter(mAdapterPropertyName);
        spinner_property.setSelection(index);
    }

    /**
     * 初始化条件下拉菜单
     */
    private void initConditionAdapter() {
        List<String> list = new ArrayList<>();
        // The operator code is position + 1: ≥ is 1 and ≤ is 2.
        list.add("≥");
        list.add("≤");
        int index = 0;
        if (mode == MODE_EDIT) {
            // Same decoding as the property: operator 2 selects ≤, while 0 or any value above 2
            // selects ≥.
            index = mEnvLinkageBean.getEnvironmentLinkage().getOperator()==0 ? 0: mEnvLinkageBean.getEnvironmentLinkage().getOperator() - 1;
            if (index > list.size() - 1) {
                index = 0;
            }
        }

        mAdapterCondition = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, list);
        spinner_condition.setAdapter(mAdapterCondition);
        spinner_condition.setSelection(index);
    }

    /**
     * 初始化场景下拉菜单
     */
    private void initSceneAdapter() {
        List<String> list = new ArrayList<>();
        // As with devices, the index is 0 when nothing matches and the last match otherwise.
        int index = 0;
        if (mSceneList != null) {
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene data = mSceneList.get(i);
                list.add(data.getName());
                if (mode == MODE_EDIT) {
                    if (mEnvLinkageBean.getEnvironmentLinkage().getSceneID() == data.getSceneID()) {
                        index = i;
                    }
                }
            }
        }
        mAdapterScene = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, list);
        spinner_scene.setAdapter(mAdapterScene);
        spinner_scene.setSelection(index);
    }

    @Override
    protected void initListeners(View view) {
        btn_delete.setOnClickListener(this);
        // The confirm button is looked up only here, since no other code uses it.
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Only confirm runs checkForm; delete goes ahead directly.
                if (checkForm()) {
                    if (mode == MODE_ADD) {
                        requestAdd();
                    } else {
                        requestEdit();
                    }
                }
                break;
            case R.id.btn_delete:

                // Uses the bean's linkage id; the button is visible only in edit mode, where the
                // bean exists.
                requestDelete();
                break;
        }
    }

    private void requestAdd() {
        try {
            // Parsed before the loading dialog opens, so a non-integer value shows the toast
            // without leaving a loading dialog on screen.
            int propertyValue = Integer.parseInt(edt_propertyValue.getText().toString());
            LoadingUtil.showLoadingDialog(getContext());
            EnvironmentLinkage data = new EnvironmentLinkage();
            // Indexing is safe here because checkForm rejected negative positions. Each code field
            // stores position + 1 to match the decoding in the init methods.
            data.setDevID(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevID());
            data.setPropertyName(spinner_property.getSelectedItemPosition() + 1);
            data.setOperator(spinner_condition.getSelectedItemPosition() + 1);
            data.setPropertyValue(propertyValue);
            // The scene position indexes mSceneList directly, because the spinner names were built
            // from that list in order.
            data.setSceneID(mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID());


            AreaNetClient.addEnvironmentLinkage(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), data, new AddEnvironmentLinkageCallBack() {
                @Override
                public void onSuccess() {
                    ToastUtil.showShort(getContext(), "添加成功");
                    requestSuccess();
                }

                @Override
                public void onFail(int i, String s) {
                    // On failure the dialog stays open and shows the returned message, so the form
                    // can be corrected and confirmed again.
                    LoadingUtil.stopLoadingDialog();
                    ToastUtil.showShort(getContext(), s);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.showShort(getContext(), "属性值必须是整数");
        }
    }

    private void requestEdit() {
        try {
            // Same form mapping as requestAdd, plus the existing linkage id taken from the bean.
            int propertyValue = Integer.parseInt(edt_propertyValue.getText().toString());
            LoadingUtil.showLoadingDialog(getContext());
            EnvironmentLinkage data = new EnvironmentLinkage();
            data.setDevID(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevID());
            data.setPropertyName(spinner_property.getSelectedItemPosition() + 1);
            data.setOperator(spinner_condition.getSelectedItemPosition() + 1);
            data.setPropertyValue(propertyValue);
            data.setSceneID(mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID());
            data.setLinkageID(mEnvLinkageBean.getEnvironmentLinkage().getLinkageID());


            AreaNetClient.editEnvironmentLinkage(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), data, new EditEnvironmentLinkageCallBack() {
                @Override
                public void onSuccess() {
                    ToastUtil.showShort(getContext(), "修改成功");
                    requestSuccess();
                }

                @Override
                public void onFail(int i, String s) {
                    LoadingUtil.stopLoadingDialog();
                    ToastUtil.showShort(getContext(), s);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.showShort(getContext(), "属性值必须是整数");
        }
    }

    private void requestDelete() {
        // Sends only the linkage id; the spinners and value field are ignored.
        AreaNetClient.deleteEnvironmentLinkage(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mEnvLinkageBean.getEnvironmentLinkage().getLinkageID(),
                new DeleteEnvironmentLinkageCallBack() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showShort(getContext(), "删除成功");
                        requestSuccess();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LoadingUtil.stopLoadingDialog();
                        ToastUtil.showShort(getContext(), s);
                    }
                });
    }

    private void requestSuccess() {
        LoadingUtil.stopLoadingDialog();
        // Listeners for action 12 receive a null payload; cancel then closes this dialog.
        EventBus.getDefault().post(new EventData<>(12, null));
        cancel();
    }

    private boolean checkForm() {
        // Blank or whitespace-only input is rejected here; whether the value is an integer is
        // checked later by parseInt.
        if (edt_propertyValue.getText().toString().trim().length() == 0) {
            ToastUtil.showShort(getContext(), "请输入属性值");
            return false;
        }
        // A spinner reports -1 when it has no items, so an empty device or scene list stops here
        // instead of reaching list.get in the request methods.
        if (spinner_device.getSelectedItemPosition() < 0 || spinner_scene.getSelectedItemPosition() < 0) {
            ToastUtil.showShort(getContext(), "请选择设备和场景");
            return false;
        }
        return true;
    }
}
