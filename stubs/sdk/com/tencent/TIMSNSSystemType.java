// Stand-in for the Tencent IM SDK: kinds of relationship (SNS) system tips.
package com.tencent;

public enum TIMSNSSystemType {
    TIM_SNS_SYSTEM_ADD_FRIEND
}
