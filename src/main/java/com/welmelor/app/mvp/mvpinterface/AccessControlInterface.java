/*
 * View callbacks that open the door activity or the offline activity.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * 门禁首页
 *
 */

public interface AccessControlInterface extends ViewBaseInterface {
    void turnToDoorActivity();

    void turnToOfflineActivity();
}
