package com.brirolor.smarthome.page.machinemanage.scenemode;

import com.brirolor.areasdk.sdk.bean.Scene;

/**
 * The V1 scene list page opens a scene that a row picks.
 */
public interface ISceneManage {
    void editScene(Scene scene, int position);
}
