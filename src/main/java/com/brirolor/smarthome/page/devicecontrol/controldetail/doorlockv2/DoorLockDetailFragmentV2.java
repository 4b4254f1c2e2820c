/*
 * Shows a door lock's control screen by splitting the device schema's properties into the single
 * "openDoor" property, which backs the unlock panel, and all others, which fill a clickable
 * property list. Clicks are routed in onClick and clickPropertyItem: back pops the page, the
 * unlock panel sends openDoor=1 over WAN, the toolbar's right text opens the unlock log, and the
 * "temporaryPassword" and "keyManager" rows open a password dialog or the key manager. The
 * password dialog reports back through onEditedTempPw, which sends the command. controlSuccess
 * closes that dialog and reloads data. onBindView must partition the properties before building
 * views, because the views depend on the result.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DoorLockTempPsw;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.BaseDeviceDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.PropertyListAdapter;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.IPropertyControl;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorkey.DoorKeyManageFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword.TempPasswordDialog;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword.TempPasswordYingHuaDialog;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword.TempPwCallBack;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Acts as the click listener for its own views, as the IPropertyControl handed to the list
 * adapter, and as the TempPwCallBack handed to both password dialogs.
 */
public class DoorLockDetailFragmentV2 extends BaseDeviceDetailFragment implements View.OnClickListener, IPropertyControl, TempPwCallBack {
    /**
     * 开门属性
     */
    private Property openDoorProperty;
    private CustomToolBar toolBal;
    private ViewGroup vg_open;

    private RecyclerView rcvProperty;
    private PropertyListAdapter mPropertyListAdapter;

    /**
     * Stores the schema under the "deviceSchema" key, which is the same key onBindView reads back,
     * so the two strings must stay equal.
     */
    public static ISupportFragment newInstance(DeviceSchema deviceSchema) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceSchema", deviceSchema);
        DoorLockDetailFragmentV2 fragment = new DoorLockDetailFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_detail_v2;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        deviceSchema = (DeviceSchema) getArguments().getSerializable("deviceSchema");
        // Must run before initViews, because initViews hides the unlock panel when
        // openDoorProperty is null and builds the adapter over bottomPropertyList.
        getProperties();
        initViews();
        initListeners();
    }

    /**
     * Compares each name exactly with "openDoor"; a match becomes openDoorProperty, and if several
     * match the last one wins. For example, [openDoor, temporaryPassword, keyManager] gives
     * openDoorProperty=openDoor and adds 2 entries to the list. A null list leaves both untouched.
     */
    private void getProperties() {
        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList != null) {
            for (Property property : propertyList) {
                if (property.getName().equals("openDoor")) {
                    openDoorProperty = property;
                } else {
                    bottomPropertyList.add(property);
                }
            }
        }

    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        toolBal.setTitle(deviceSchema.getName() + getIsOnlineString());
        vg_open = findView(R.id.vg_open);
        rcvProperty = findView(R.id.rcvProperty);

        // The click listener is still attached to the hidden panel, but requestUnlock also checks
        // for null.
        if (openDoorProperty == null) {
            vg_open.setVisibility(View.GONE);
        }

        initAdapter();

    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightTextView().setOnClickListener(this);
        vg_open.setOnClickListener(this);
    }

    private void initAdapter() {
        // The adapter gets the same list instance, so the positions it reports to
        // clickPropertyItem index directly into bottomPropertyList.
        mPropertyListAdapter = new PropertyListAdapter(bottomPropertyList, this);
        rcvProperty.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvProperty.setAdapter(mPropertyListAdapter);
    }

    @Override
    public void refreshUI() {
    }


    /**
     * These references are kept so that dismissDialog can cancel whichever password dialog was
     * opened; each is null until passwordManager first creates it.
     */
    private TempPasswordDialog tempPwDialog;
    private TempPasswordYingHuaDialog tempPwYingHuaDialog;

    @Override
    public void onEditedTempPw(DoorLockTempPsw tempPsw) {
        if (tempPsw != null) {
            controlDeviceByWan("temporaryPassword", tempPsw.toRequestBodyString());
        } else {
            controlDeviceByWan("temporaryPassword", "");
        }

    }

    @Override
    public void onClick(View view) {
        // The toolbar's button and text view belong to CustomToolBar, so they are matched by their
        // runtime ids, while the unlock panel is matched by its layout resource id.
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.vg_open) {
            requestUnlock();
        } else if (id == toolBal.getRightTextView().getId()) {
            openUnlockLog();
        }
    }

    private void requestUnlock() {
        if (openDoorProperty != null) {
            // Uses the property's own name as the control key, with "1" as its value.
            controlDeviceByWan(openDoorProperty.getName(), "1");
        }
    }

    private void openUnlockLog() {
        start(DoorLockOpenLogFragmentV2.newInstance(deviceSchema));

    }

    private void passwordManager() {
        // Device type 82 selects TempPasswordYingHuaDialog and every other type selects
        // TempPasswordDialog. Both receive this fragment as their callback, so an edit comes back
        // through onEditedTempPw.
        if (deviceSchema.getDevType() == 82) {
            tempPwYingHuaDialog = new TempPasswordYingHuaDialog(getContext(), deviceSchema, this);
            tempPwYingHuaDialog.show();
        } else {
            tempPwDialog = new TempPasswordDialog(getContext(), deviceSchema, this);
            tempPwDialog.show();
        }
    }

    private void keyManager() {
        start(DoorKeyManageFragmentV2.newInstance(deviceSchema));
    }

    @Override
    protected void controlSuccess() {
        // Cancels the open password dialog before the toast, then reloads through
        // searchData(true).
        dismissDialog();
        showShort("控制成功");
        searchData(true);
    }

    private void dismissDialog() {
        // Repeats the devType test from passwordManager so it cancels the same dialog class that
        // was created there.
        if (deviceSchema.getDevType() == 82) {
            if (tempPwYingHuaDialog != null) {
                tempPwYingHuaDialog.cancel();
            }
        } else {
            if (tempPwDialog != null) {
                tempPwDialog.cancel();
            }
        }

    }

    @Override
    public void clickPropertyItem(int position) {
        // Looks up the clicked row by name; any name other than the two handled here goes to the
        // base class's handling.
        Property property = bottomPropertyList.get(position);
        if (property.getName().equals("temporaryPassword")) {
            passwordManager();
        } else if (property.getName().equals("keyManager")) {
            keyManager();
        } else {
            super.clickPropertyItem(position);
        }
    }
}
