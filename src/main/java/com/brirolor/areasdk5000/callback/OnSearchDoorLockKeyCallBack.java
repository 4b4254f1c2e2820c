/*
 * Receives the found door lock keys as a list; failures reach onFail.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.DoorLockKey;

import java.util.List;

public interface OnSearchDoorLockKeyCallBack extends BaseCallBack {

    void onSuccess(List<DoorLockKey> keyList);
}
