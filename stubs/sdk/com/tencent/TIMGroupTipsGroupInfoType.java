// Stand-in for the Tencent IM SDK: which group detail a tip changed.
package com.tencent;

public enum TIMGroupTipsGroupInfoType {
    ModifyName, ModifyIntroduction, ModifyNotification
}
