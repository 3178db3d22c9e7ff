// Stand-in for the Tencent IM SDK: a group event (join, quit, kick, admin or detail change).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final List<String> userList;
    private final List<TIMGroupTipsElemGroupInfo> groupInfoList;

    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, List<String> userList,
            List<TIMGroupTipsElemGroupInfo> groupInfoList) {
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.userList = userList == null ? new ArrayList<String>() : userList;
        this.groupInfoList = groupInfoList == null ? new ArrayList<TIMGroupTipsElemGroupInfo>() : groupInfoList;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return groupInfoList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
