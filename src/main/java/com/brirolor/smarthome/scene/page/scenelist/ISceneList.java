package com.brirolor.smarthome.scene.page.scenelist;

import com.brirolor.areasdk5000.bean.Scene;

/**
 * What a row of the V2 scene list asks of its page.
 */
public interface ISceneList {
    //打开场景详情
    void onSelectedScene(Scene scene);

    //长按删除场景
    void onLongSelectedScene(Scene scene);

    //执行场景
    void onExecuteScene(Scene scene);
}
