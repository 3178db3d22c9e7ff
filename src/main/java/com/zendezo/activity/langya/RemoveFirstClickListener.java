/*
 * Drops the first grade guide entry and then refreshes the guide display.
 */
package com.zendezo.activity.langya;

import android.view.View;

/**
 * 移除第一组赛事指南的Listener
 */
class RemoveFirstClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;

    RemoveFirstClickListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The removal must come before checkGradeGuide so that the check sees the shortened list.
        activity.ladderInfo.gradeInfos.remove(0);
        activity.checkGradeGuide();
    }
}
