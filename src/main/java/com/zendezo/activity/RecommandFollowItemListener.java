/*
 * Passes a tap on a row's follow button to doFollow with that row's item.
 */
package com.zendezo.activity;

import com.zendezo.ui.adapter.RecommendAdapter;

/**
 * The follow button of a recommended row follows its target.
 */
class RecommandFollowItemListener implements RecommendAdapter.OnFollowClickListener {
	final RecommandFollowActivity activity;

	RecommandFollowItemListener(RecommandFollowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFollowClick(int position) {
		// position is used directly as the index into mRecommandList, with no header offset.
		activity.doFollow(activity.mRecommandList.get(position));
	}
}
