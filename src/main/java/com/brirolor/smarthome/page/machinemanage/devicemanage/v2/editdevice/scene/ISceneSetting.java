/*
 * Callback through which scene-setting rows report the chosen attribute and scene id.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.scene;

import com.brirolor.areasdk5000.bean.DevAttribute;

public interface ISceneSetting {
    void onSceneSettingSelected(DevAttribute devAttribute, long sceneId);
}
