/*
 * onSuccess receives the scene list plus a separate total count that is not derived from the list
 * here; onFail receives a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Scene;

import java.util.List;

/**
 * 查询情景，应答情景列表和情景总数；在主线程回调
 */
public interface SearchSceneCallBack {

    void onSuccess(List<Scene> sceneList, int totalNum);

    void onFail(int errCode, String errMsg);
}
