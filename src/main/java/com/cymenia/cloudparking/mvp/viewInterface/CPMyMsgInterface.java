package com.cymenia.cloudparking.mvp.viewInterface;

public interface CPMyMsgInterface {
    void setPayContent(String content);

    void setNotifyContent(String content);

    void setPayMsgEnable(boolean enable);

    void setNotifyMsgEnable(boolean enable);
}
