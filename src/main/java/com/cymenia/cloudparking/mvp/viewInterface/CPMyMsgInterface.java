/*
 * Receives from CPMyMsgActivityPresenter the latest text of each message kind, possibly "", and
 * whether its row takes clicks.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.mvp.MvpBaseInterface;

public interface CPMyMsgInterface extends MvpBaseInterface {
    void setPayContent(String content);

    void setNotifyContent(String content);

    void setPayMsgEnable(boolean enable);

    void setNotifyMsgEnable(boolean enable);
}
