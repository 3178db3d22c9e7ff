/*
 * Opens the pool list screen for one grade slot, passing the ladder id, the slot's pool index and
 * the ladder's begin and end times.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;

import com.zendezo.model.Ladder.GradeInfo;

/**
 * 打开分组列表页的listener
 */
class LadderPoolClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final GradeInfo slot;

    LadderPoolClickListener(LangYaMainActivity activity, GradeInfo slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        // ladderInfo must be loaded before any click, because it is read here without a null
        // check.
        Intent i = new Intent(activity, LangyaPoolActivity.class);
        i.putExtra("ladderid", activity.ladderInfo.ladderId);
        i.putExtra("idx", slot.poolIdx);
        i.putExtra("begin", activity.ladderInfo.beginTime);
        i.putExtra("end", activity.ladderInfo.endTime);
        activity.startActivity(i);
    }
}
