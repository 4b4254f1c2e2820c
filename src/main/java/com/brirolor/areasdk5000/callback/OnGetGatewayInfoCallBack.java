/*
 * Receives one Machine describing the gateway; failures reach onFail.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.Machine;

public interface OnGetGatewayInfoCallBack extends BaseCallBack {

    void onSuccess(Machine machine);
}
