/*
 * Result callback bound to one pending red packet and the ladder activity that shows it; a
 * non-zero error code or a null packet leaves the activity untouched.
 */
package com.zendezo.activity.langya;

import com.zendezo.manager.ResultCallback;
import com.zendezo.model.RedPacket;

/**
 * 抢到红包之后的回调函数
 */
class RedPacketDetailListener extends ResultCallback {
    final LangYaMainActivity activity;
    final RedPacket pending;

    RedPacketDetailListener(LangYaMainActivity activity, RedPacket pending) {
        this.activity = activity;
        this.pending = pending;
    }

    @Override
    public void onResult(int errCode, Object data) {
        // Only a successful grab removes the packet; then the bar and data are refreshed.
        if (errCode == 0 && pending != null) {
            if (activity.ladderInfo != null && activity.ladderInfo.redPacks != null) {
                // List.remove drops the first entry equal to pending, so if no entry matches
                // nothing is removed, yet updateRedpkg and loadData still run.
                activity.ladderInfo.redPacks.remove(pending);
                activity.updateRedpkg(false, false);
                activity.loadData(false);
            }
        }
    }
}
