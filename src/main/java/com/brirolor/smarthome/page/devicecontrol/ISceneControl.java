package com.brirolor.smarthome.page.devicecontrol;

/**
 * Runs the scene at a position of the scene list.
 */
public interface ISceneControl {

    void controlScene(int position);
}
