// Stand-in for the Tencent IM SDK: message states.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
