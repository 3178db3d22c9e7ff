// Stand-in for the Tencent IM SDK: conversation kinds.
package com.tencent;

public enum TIMConversationType {
    C2C, Group, System
}
