/*
 * Like the order pay view, it takes a pay string or a CallOrderInfo, plus a list of plate id
 * strings and a ValetGetOrderBean.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetGetOrderBean;

import java.util.List;

public interface CPValetPayInterface extends ViewBaseInterface {
    void callAliPay(String payInfo);

    void onWxPayReq(CallOrderInfo callOrderInfo);

    void setHistoryPlateId(List<String> plateIds);

    void setOrder(ValetGetOrderBean valetGetOrderBean);
}
