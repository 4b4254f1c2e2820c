/*
 * A view that is handed either a pay string or a CallOrderInfo, to start the matching payment.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;

public interface CPOrderPayInterface extends ViewBaseInterface {
    void callAliPay(String payInfo);

    void onWxPayReq(CallOrderInfo callOrderInfo);
}
