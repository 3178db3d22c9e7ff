package com.zendezo.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.activity.LeaguePageActivity;
import com.zendezo.activity.langya.LangYaMainActivity;
import com.zendezo.model.League;
import com.zendezo.ui.adapter.MatchCardAdapter.ViewHolder;
import com.zendezo.ui.dialog.DialogHelper2;

/**
 * One listener per row holder; it finds which child was tapped by comparing identity with the
 * holder's views.
 */
class MatchItemClickListener implements View.OnClickListener {
	
	final ViewHolder holder;
	
	MatchItemClickListener(ViewHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		if (v == holder.leagueView) {
			if (holder.item!=null && holder.item.match!=null) {
				// Type 1 opens the league page and type 2 opens the ladder page; any other type,
				// or a missing league or ladder id, does nothing.
				if (holder.item.match.type==1 && holder.item.match.league!=null) {
					final League league = holder.item.match.league;
					final Intent intent = new Intent(holder.adapter.context, LeaguePageActivity.class);
					intent.putExtra("leagueid", league.leagueId);
					holder.adapter.context.startActivity(intent);
				} else if (holder.item.match.type==2 && !TextUtils.isEmpty(holder.item.match.ladderId)) {
					final Intent intent = new Intent(holder.adapter.context, LangYaMainActivity.class);
					intent.putExtra("ladderid", holder.item.match.ladderId);
					holder.adapter.context.startActivity(intent);
				} 
			}
		} else if (v == holder.surveyOptionA) {
			// Option A is sent as vote index 0 and option B as index 1.
			if (holder.item != null) holder.adapter.submitSurveyVote(holder.item.surveyId, 0, holder.item, holder);
		} else if (v == holder.surveyOptionB) {
			if (holder.item != null) holder.adapter.submitSurveyVote(holder.item.surveyId, 1, holder.item, holder);
		} else if (v == holder.signinButton || v == holder.signinLabel) {
			if (holder.item != null) holder.adapter.submitMatchSignin(holder.item.signinId, holder.item, holder);
		} else if (v == holder.shareButton) {
			if (holder.item != null && holder.item.shareTitle != null) {
				DialogHelper2.showSuccessDialog(holder.adapter.context, holder.item.shareTitle, null);
			}
		}
	}
}
