package com.brirolor.smarthome.page.machinemanage.sceneedit;

/**
 * What the scene linkage rows ask of the scene edit page.
 */
public interface ISceneEdit {
    //是否正在查找自定义按键
    boolean isSearchingCustom();
}
