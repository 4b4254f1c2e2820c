/*
 * Reports success with no data; failures come through onFail.
 */
package com.brirolor.areasdk5000.callback;

public interface OnControlCallBack extends BaseCallBack {

    void onSuccess();
}
