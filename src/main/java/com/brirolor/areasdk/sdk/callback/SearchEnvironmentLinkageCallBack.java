/*
 * onSuccess receives the environment linkages found, as a list; a failure arrives as an error code
 * and message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;

import java.util.List;

/**
 * 查询环境联动；在主线程回调
 */
public interface SearchEnvironmentLinkageCallBack {

    void onSuccess(List<EnvironmentLinkage> environmentLinkageList);

    void onFail(int errCode, String errMsg);
}
