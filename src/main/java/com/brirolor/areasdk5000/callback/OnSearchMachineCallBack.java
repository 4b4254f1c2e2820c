/*
 * Receives the gateways or terminals found; failures reach onFail instead.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.Machine;

import java.util.List;

public interface OnSearchMachineCallBack extends BaseCallBack {

    void onSuccess(List<Machine> machines);
}
