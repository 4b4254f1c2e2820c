/*
 * Stand-in for the UCS connection SDK (com.yzxtcp), which can't be had: hears the connection state.
 */
package com.yzxtcp.listener;

import com.yzxtcp.data.UcsReason;

public interface ISdkStatusListener {
    void onSdkStatus(UcsReason reason);
}
