package com.cymenia.cloudparking.mvp.viewInterface;

/**
 * The page that pays an order delivered by push.
 */
public interface CPPayChannelInterface {
    void showMsg(int resId);

    void toFinish(int resultCode);
}
