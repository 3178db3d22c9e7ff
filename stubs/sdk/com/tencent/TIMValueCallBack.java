// Stand-in for the Tencent IM SDK: result callback carrying a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String desc);
}
