/*
 * onSuccess receives the device actions of a scene as a list; onFail receives an error code and
 * message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.SceneLinkage;

import java.util.List;

/**
 * 查询情景里的设备动作；在主线程回调
 */
public interface SearchSceneLinkageCallBack {

    void onSuccess(List<SceneLinkage> sceneLinkageList);

    void onFail(int errCode, String errMsg);
}
