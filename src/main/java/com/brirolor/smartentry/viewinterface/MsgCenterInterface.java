/*
 * Message-center screen contract: the base screen methods plus setData, which receives the
 * bulletin list.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mvp.MvpBaseInterface;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;

import java.util.List;

/**
 * 消息中心页面
 */
public interface MsgCenterInterface extends MvpBaseInterface {
    void setData(List<AfficheReleaseView> list);
}
