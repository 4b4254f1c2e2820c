/*
 * onSuccess receives the remote's named infrared keys as a list; onFail receives a code and
 * message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.InfraredKey;

import java.util.List;

/**
 * 查询遥控的红外按键；在主线程回调
 */
public interface SearchInfraredKeyCallBack {

    void onSuccess(List<InfraredKey> infraredKeyList);

    void onFail(int errCode, String errMsg);
}
