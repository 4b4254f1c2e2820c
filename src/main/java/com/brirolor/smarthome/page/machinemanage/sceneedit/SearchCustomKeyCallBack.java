package com.brirolor.smarthome.page.machinemanage.sceneedit;

import com.brirolor.areasdk.sdk.bean.InfraredKey;

import java.util.List;

/**
 * The learned keys of the two custom remotes (remote ids 5 and 6), or why they could not be read.
 */
public interface SearchCustomKeyCallBack {
    void onSuccess(List<InfraredKey> custom1Keys, List<InfraredKey> custom2Keys);

    void onFail(int errorCode, String errorMsg);
}
