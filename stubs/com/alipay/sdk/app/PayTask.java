/*
 * Stand-in for the Alipay SDK's PayTask (a pay service, not served): no payment can be made here,
 * so every order ends unpaid, as the user leaving the cashier would end it (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** blocks like the real cashier; the answer is never 9000 (paid) */
    public String pay(String orderInfo) {
        return "resultStatus={6001};result={};memo={" + (orderInfo == null || orderInfo.isEmpty()
                ? "no order" : "payment cancelled") + "}";
    }
}
