// Stand-in for the WeChat SDK: a payment request; it is answered unpaid unless a test set its prepayId as paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PayReq extends BaseReq {
    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    /** For tests only: the payment with this prepayId counts as made. */
    public static void setPaid(String prepayId) {
        PAID.add(prepayId);
    }

    public static boolean isPaid(String prepayId) {
        return prepayId != null && PAID.contains(prepayId);
    }

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
