/*
 * Stand-in for the UCS connection SDK (com.yzxtcp), which can't be had: the result of a
 * transparent message sent to a device.
 */
package com.yzxtcp.listener;

public interface OnSendTransRequestListener {
    void onSuccess(String userId, String date);

    void onError(int code, String userId);
}
