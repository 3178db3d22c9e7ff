/*
 * Loads one page of match data for TeamLeagueFansActivity, for a team or a league depending on
 * targetType. onSuccess stores the parsed page and sets pageEnd past it. onFinish then resets the
 * refresh and load-more state and redraws the list. The refresh flag records whether the request
 * came from a pull-to-refresh or from a load-more.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.LeagueSummary;
import com.zendezo.model.TeamSchedule;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class TeamLeagueFansCallback extends HttpCallback {

	final TeamLeagueFansActivity activity;
	/**
	 * True for a pull-to-refresh request. Only then is the list's refresh indicator completed and
	 * isRefreshing cleared.
	 */
	final boolean refresh;
	/**
	 * Set only after a code 0 reply has been parsed, so that onFinish can tell a usable page from
	 * a failed one.
	 */
	boolean loaded;
	
	TeamLeagueFansCallback(TeamLeagueFansActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onFinish() {
		if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
			activity.loadingDialog.dismissLoading();
		}
		if (refresh) {
			activity.listView.onRefreshComplete();
			activity.isRefreshing = false;
		}
		if (activity.placeholderView != null) {
			// Removes the footer that TeamLeagueFansLoadMoreListener added before it requested
			// this page.
			activity.listView.removeFooterView(activity.placeholderView);
		}
		// Clearing loadFinished lets the load-more listener start another request once this one is
		// over.
		activity.loadFinished = false;
		// A failed later page adds nothing; the first page still shows the cache or the empty view.
		if (loaded || activity.pageStart <= 1) {
			activity.updateList();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject root = new JSONObject(result.content);
			int code = root.optInt("code");
			if (code == 0) {
				// targetType 1 parses team matches into teamData. Any other value is treated as a
				// league and fills leagueData.
				if (activity.targetType == 1) {
					activity.teamData = TeamSchedule.parseMatchList(root.optJSONArray("data"), activity.teamId, true);
					if (activity.teamData.matches != null && activity.teamData.matches.size() > 0) {
						// pageEnd marks where the loaded data now reaches. For example, pageStart
						// 21 with 20 matches gives pageEnd 41. An empty page leaves pageEnd equal
						// to pageStart, which the load-more listener reads as no more data.
						activity.pageEnd = activity.pageStart + activity.teamData.matches.size();
					} else {
						activity.pageEnd = activity.pageStart;
					}
				} else {
					activity.leagueData = LeagueSummary.fromMatchesJson(root.optJSONArray("data"), activity.leagueId, true);
					if (activity.leagueData.matches != null && activity.leagueData.matches.size() > 0) {
						activity.pageEnd = activity.pageStart + activity.leagueData.matches.size();
					} else {
						activity.pageEnd = activity.pageStart;
					}
				}
				loaded = true;
			} else {
				String error = root.optString("errmsg",
						activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
