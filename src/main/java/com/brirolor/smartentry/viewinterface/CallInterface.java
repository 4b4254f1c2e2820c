package com.brirolor.smartentry.viewinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * 通话页面
 */
public interface CallInterface extends ViewBaseInterface {
    /**
     * 结束通话并提示原因
     *
     * @param hangUpCloud 是否同时挂断云端通话
     * @param strId       提示文字，null 时按 reasonCode 选择
     * @param reasonCode  原因码，可为 null
     */
    void hangup(boolean hangUpCloud, Integer strId, Integer reasonCode);

    void showTimeOutSecond(int second);
}
