// Stand-in for the Alipay SDK: a payment answers 6001 (not paid, cancelled) unless a test set that order as paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PayTask {
    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: a later pay() with exactly this order info counts as paid. */
    public static void setPaid(String orderInfo) {
        PAID.add(orderInfo);
    }

    /** Answers at once: "resultStatus={code}". */
    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo != null && PAID.contains(orderInfo)) {
            return "resultStatus={9000}";
        }
        return "resultStatus={6001}";
    }
}
