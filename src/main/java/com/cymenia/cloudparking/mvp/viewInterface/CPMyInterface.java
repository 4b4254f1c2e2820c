/*
 * A base view that takes a logo URL, a name, an account text and an automatic lock on/off state.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.mvp.MvpBaseInterface;

public interface CPMyInterface extends MvpBaseInterface {
    void setUserLogo(String logoUrl);

    void setUserName(String name);

    void setUserAccount(String account);

    void setAutoLockState(boolean autoLockState);
}
