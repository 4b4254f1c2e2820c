package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.mvp.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;

/**
 * The page that pays an order delivered by push.
 */
public interface CPPayChannelInterface extends MvpBaseInterface {
    void toFinish(int resultCode);

    void showOrder(OrderInfo orderInfo);

    void showChannels(boolean aliPay, boolean wxPay);
}
