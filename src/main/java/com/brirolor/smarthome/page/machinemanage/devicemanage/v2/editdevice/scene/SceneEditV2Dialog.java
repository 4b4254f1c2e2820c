/*
 * Edit-device dialog that, for a device of classify 8 on a non-extension machine, shows one
 * spinner per "sceneSetting" property and writes the chosen scene ids when the device is saved.
 * The adapter reports each choice through onSceneSettingSelected into sceneSettingMap. saveDevice
 * first sends every stored entry with controlProperty and then runs the inherited save. The scene
 * list given to the constructor is handed to the adapter, and an event with action 5 makes the
 * adapter rebuild its names from that list.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.scene;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.EditDeviceV2DialogNew;
import com.brirolor.smarthome.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneEditV2Dialog extends EditDeviceV2DialogNew implements ISceneSetting {

    private ViewGroup vgSceneControl;
    private RecyclerView rcvSceneControl;
    private SceneSettingAdapter sceneSettingAdapter;

    /**
     * Holds the latest scene id chosen for each property. A second choice for the same attribute
     * replaces the first, so only one value per property is sent on save.
     */
    private Map<DevAttribute, Long> sceneSettingMap = new HashMap<>();
    private List<Scene> manualSceneList;

    public SceneEditV2Dialog(Context context, Machine machine, Device device, List<Device> allDeviceList, List<Room> roomList, List<Scene> allSceneList) {
        // The last argument is passed as null; the full scene list is kept here instead and is
        // used only for the scene spinners.
        super(context, machine, device, allDeviceList, roomList, null);
        this.manualSceneList = allSceneList;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_edit_device_scene;
    }

    @Override
    protected void initViews() {
        // The base views must exist first, and both lookups below must come before
        // initSceneControlUI, which uses them.
        super.initViews();
        vgSceneControl = (ViewGroup) findViewById(R.id.vgSceneControl);
        rcvSceneControl = (RecyclerView) findViewById(R.id.rcvSceneControl);

        initSceneControlUI();
    }


    private void initSceneControlUI() {
        if (mDevice.getClassify() == 8 && !DeviceUtil.isExtensionDevice(mMachine)) {
            //场景面板,且非分机
            List<DevAttribute> allPropertyList = mDevice.getProperties();
            List<DevAttribute> sceneSettingList = new ArrayList<>();
            // Only properties whose name starts with sceneSetting become rows; a null or empty
            // property list yields an adapter with no rows.
            if (allPropertyList != null && allPropertyList.size() > 0) {
                for (DevAttribute devAttribute : allPropertyList) {
                    if (devAttribute.getName().startsWith("sceneSetting")) {
                        sceneSettingList.add(devAttribute);
                    }
                }
            }
            // Two rows per grid line.
            rcvSceneControl.setLayoutManager(new GridLayoutManager(getContext(), 2));
            sceneSettingAdapter = new SceneSettingAdapter(this, sceneSettingList, manualSceneList);
            rcvSceneControl.setAdapter(sceneSettingAdapter);
        } else {
            // For other devices the section is hidden and no adapter is created, so
            // sceneSettingAdapter stays null.
            if (vgSceneControl != null)
                vgSceneControl.setVisibility(View.GONE);
        }
    }

    private void checkSaveSceneSetting() {
        // Extension machines never send scene settings, even when the map holds entries.
        if (DeviceUtil.isExtensionDevice(mMachine)) {
            Log.w(TAG, "checkSaveSceneSetting: 分机设备不能设置场景");
            return;
        }

        if (mDevice.getClassify() == 8) {
            //场景面板
            Set<DevAttribute> devAttributes = sceneSettingMap.keySet();
            for (DevAttribute devAttribute : devAttributes) {
                // The values were stored from primitive long ids, so this unboxing never meets a
                // null.
                long sceneId = sceneSettingMap.get(devAttribute);
                // Each entry sends the property name and the id as decimal text; HashMap iteration
                // order is unspecified, so the send order is too.
                controlProperty(devAttribute.getName(), String.valueOf(sceneId), "场景");
            }
        }
    }

    @Override
    protected void saveDevice() {
        // Scene settings are sent before the inherited save runs.
        checkSaveSceneSetting();
        super.saveDevice();
    }

    @Override
    public void onSceneSettingSelected(DevAttribute devAttribute, long sceneId) {
        sceneSettingMap.put(devAttribute, sceneId);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        switch (eventData.getEventAction()) {
            case 5:
                // The adapter is null when the device has no scene section.
                if (sceneSettingAdapter != null)
                    sceneSettingAdapter.refreshScene();
                break;
            default:
                break;
        }
    }
}
