/*
 * For a guide entry, opens the pool list screen at a fixed index given at construction, together
 * with the ladder id and the ladder's begin and end times.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.view.View;

/**
 * 点击赛事指南进入列表页的listener
 */
class PoolIndexClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final int index;

    PoolIndexClickListener(LangYaMainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the ladder data has loaded.
        if (activity.ladderInfo != null) {
            Intent intent = new Intent(activity, LangyaPoolActivity.class);
            intent.putExtra("ladderid", activity.ladderInfo.ladderId);
            // index is the value given to the constructor and is not read from the ladder.
            intent.putExtra("idx", index);
            intent.putExtra("begin", activity.ladderInfo.beginTime);
            intent.putExtra("end", activity.ladderInfo.endTime);
            activity.startActivity(intent);
        }
    }
}
