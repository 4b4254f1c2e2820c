/*
 * Stand-in for the UCS connection SDK (com.yzxtcp), which can't be had: hears transparent messages
 * that a device sends to this user.
 */
package com.yzxtcp.listener;

public interface OnRecvTransUCSListener {
    void onRecvTranslate(String fromUserId, String toUserId, String data, String time);
}
