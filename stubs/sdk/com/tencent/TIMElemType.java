// Stand-in for the Tencent IM SDK: message element kinds.
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Custom, GroupTips, SNSTips
}
