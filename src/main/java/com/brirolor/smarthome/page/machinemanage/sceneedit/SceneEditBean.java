package com.brirolor.smarthome.page.machinemanage.sceneedit;

import com.brirolor.areasdk.sdk.bean.Device;

/**
 * One row of the scene linkage list: a room header (100), a group header (101 open/close,
 * 102 alarm, 103 others), a device (104 open/close, 105 percent, 106 function, 108 unknown) or a
 * divider (4). operation is the status the scene sets, -1 for none.
 */
public class SceneEditBean {
    private int itemType;
    private String itemName;
    private Device device;
    private int operation = -1;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
