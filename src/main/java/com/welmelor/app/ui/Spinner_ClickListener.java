/*
 * Callbacks for a tap and for a long press on a private cloud server entry.
 */
package com.welmelor.app.ui;

import com.brirolor.global.entity.PrivateCloudServerBean;

public interface Spinner_ClickListener {

    void ClickListener(PrivateCloudServerBean deviceBean);
    void LongClickListener(PrivateCloudServerBean deviceBean);

}
