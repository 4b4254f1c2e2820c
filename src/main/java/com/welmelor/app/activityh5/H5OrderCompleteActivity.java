/*
 * Shows the payment result page by copying its address from h5url to url before the parent handles
 * the bundle.
 */
package com.welmelor.app.activityh5;

import android.os.Bundle;

/**
 * 支付完成（或失败）后的网页：OrderPayActivity 把结果页地址放在 h5url
 */
public class H5OrderCompleteActivity extends H5PushActivity {

    @Override
    protected void initBundle(Bundle bundle) {
        bundle.putString("url", bundle.getString("h5url"));
        super.initBundle(bundle);
    }
}
