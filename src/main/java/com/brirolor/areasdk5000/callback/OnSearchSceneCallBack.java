/*
 * Receives the list of the gateway's scenes; failures reach onFail.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.Scene;

import java.util.List;

public interface OnSearchSceneCallBack extends BaseCallBack {

    void onSuccess(List<Scene> sceneList);
}
