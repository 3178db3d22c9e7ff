// Stand-in for the Tencent IM SDK: the sizes an image element offers.
package com.tencent;

public enum TIMImageType {
    Thumb, Original
}
