/*
 * Declares the view side of the scene detail screen that the presenter drives. showSceneDetail
 * renders a whole loaded scene in one call, and the single add calls then append one row each as
 * the user adds schedules, events, conditions and actions.
 */
package com.brirolor.smarthome.scene.page.scenedetail;

import com.brirolor.areasdk5000.bean.SceneEvent;
import com.brirolor.areasdk5000.bean.scene.ExpData;
import com.brirolor.areasdk5000.bean.scene.SceneAction;
import com.brirolor.areasdk5000.bean.scene.SceneSchedule;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;

public interface ISceneDetail extends ViewBaseInterface {

    void showSceneName(String name);

    void showSceneIcon(int sceneIconType);

    /**
     * Called when a scene that is not manual is saved with no trigger at all, so the view can
     * offer to make it manual.
     */
    void showIsAddManual();

    void addEventItemUI(SceneEvent sceneEvent);

    void addIfDeviceConditionItemUI(ExpData expData);

    void addScheduleItemUI(SceneSchedule schedule);

    void addAndConditionItemUI(ExpData expData);

    void addActionItemUI(SceneAction action);

    void showSceneDetail(boolean isEnable, String name, int sceneIcon, boolean isManual,
                         List<SceneSchedule> schedules, List<SceneEvent> areaEventList,
                         List<ExpData> ifConditionList, List<ExpData> andConditionList,
                         List<SceneAction> actionList);

    void removeAllCondition();

    void setEdited();

    void finish();

}
