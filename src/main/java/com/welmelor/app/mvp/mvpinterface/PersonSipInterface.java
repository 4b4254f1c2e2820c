/*
 * View callbacks that set the screen from a permission flag, a SIP configuration and an expiry
 * date, start payment, and update the expiry.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.SipConfigBean;

public interface PersonSipInterface extends ViewBaseInterface{
    void setUI(boolean isPermissions, SipConfigBean data, String expDate);

    void callPay(String payInfo);

    void updateExpireDate();
}
