/*
 * Pairs a pending BaseCallBack with the millisecond time it was registered and its timeout.
 * CallBackManager sets all three when adding, and its sweep fails the callback once the current
 * time minus addTime reaches timeout.
 */
package com.brirolor.areasdk5000.callback;

public class CallBackAndTime {

    private BaseCallBack baseCallBack;
    private long addTime;
    private long timeout;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public BaseCallBack getBaseCallBack() {
        return baseCallBack;
    }

    public void setBaseCallBack(BaseCallBack baseCallBack) {
        this.baseCallBack = baseCallBack;
    }
}
