/*
 * Stand-in for the UCS connection SDK (com.yzxtcp), which can't be had: the reason code and text
 * that the service reports a connection state with.
 */
package com.yzxtcp.data;

public class UcsReason {
    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
