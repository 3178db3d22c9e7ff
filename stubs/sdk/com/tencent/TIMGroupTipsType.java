// Stand-in for the Tencent IM SDK: kinds of group tips.
package com.tencent;

public enum TIMGroupTipsType {
    Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
