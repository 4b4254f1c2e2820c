package com.brirolor.call;

/**
 * 通话事件的原因码与说明，即 SDK 的 UcsReason
 */
public class UcsReason extends com.yzxtcp.data.UcsReason {
    public UcsReason(int reason, String msg) {
        super(reason, msg);
    }
}
