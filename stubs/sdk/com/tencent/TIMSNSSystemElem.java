// Stand-in for the Tencent IM SDK: a relationship (SNS) system tip.
package com.tencent;

public class TIMSNSSystemElem extends TIMElem {
    private final TIMSNSSystemType subType;

    public TIMSNSSystemElem(TIMSNSSystemType subType) {
        this.subType = subType;
    }

    public TIMSNSSystemType getSubType() {
        return subType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.SNSTips;
    }
}
