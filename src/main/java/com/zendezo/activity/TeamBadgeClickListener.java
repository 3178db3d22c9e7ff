/*
 * Toggles one evaluation label badge on the team evaluation screen. It keeps the activity's
 * selectedLabels at four entries or fewer and swaps the badge between a gray background for
 * unselected and a yellow one for selected.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.ui.dialog.ToastUtils;

class TeamBadgeClickListener implements
		View.OnClickListener {

	final com.zendezo.model.MatchEvaluation.EvalLabel item;
	final TextView badge;
	
	TeamBadgeClickListener(TeamEvaluateEditActivity activity,
			com.zendezo.model.MatchEvaluation.EvalLabel item, TextView badge) {
		this.activity = activity;
		this.item = item;
		this.badge = badge;
	}

	final TeamEvaluateEditActivity activity;

	@Override
	public void onClick(View v) {
		if (activity.selectedLabels.contains(item.value)) {
			// Boxing the value picks removal by element rather than by index.
			activity.selectedLabels.remove(new Integer(item.value));
			badge.setBackgroundResource(R.drawable.roundcorner_gray_bg_2);
		} else if (activity.selectedLabels.size() >= 4) {
			ToastUtils.getInstance().showToast("最多只能选4个球队印象");
		} else {
			activity.selectedLabels.add(item.value);
			badge.setBackgroundResource(R.drawable.roundcorner_yellow_btn_2);
		}
	}
}
