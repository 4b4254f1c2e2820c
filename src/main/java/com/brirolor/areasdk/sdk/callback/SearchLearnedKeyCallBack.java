/*
 * onSuccess receives only the int ids of learned keys, with no names; onFail receives a code and
 * message.
 */
package com.brirolor.areasdk.sdk.callback;


import java.util.List;

/**
 * 查询已学习的红外按键；在主线程回调
 */
public interface SearchLearnedKeyCallBack {

    void onSuccess(List<Integer> learnedKeyList);

    void onFail(int errCode, String errMsg);
}
