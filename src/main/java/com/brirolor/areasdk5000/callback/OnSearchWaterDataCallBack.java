/*
 * Receives the water data searched for; failures reach onFail instead.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.SocketWaterData;

public interface OnSearchWaterDataCallBack extends BaseCallBack {

    void onSuccess(SocketWaterData socketWaterData);
}
