/*
 * Groups the trigger side of a scene: its event, schedule and condition expression, plus a manual
 * flag.
 */
package com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.bean;

import com.brirolor.areasdk5000.bean.SceneEvent;
import com.brirolor.areasdk5000.bean.scene.ExpData;
import com.brirolor.areasdk5000.bean.scene.SceneSchedule;

public class SceneIfAllData {
    public SceneEvent sceneEvent;
    public SceneSchedule schedule;
    public ExpData ifExpData;
    public boolean isManual;//是否是手动
}
