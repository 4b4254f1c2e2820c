package com.cymenia.cloudparking.mvp.viewInterface;

public interface CPMyInterface {
    void setUserLogo(String logoUrl);

    void setUserName(String name);

    void setUserAccount(String account);

    void setAutoLockState(boolean autoLockState);
}
