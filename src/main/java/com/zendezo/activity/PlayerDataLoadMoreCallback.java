/*
 * Appends the next page of matches for the season on screen, taken from that year's entries in a
 * freshly parsed profile. currentPageSize records how many arrived; the load-more listener
 * compares it with pageSize. Finish removes the footer and clears loadingMore.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.PlayerProfile;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

class PlayerDataLoadMoreCallback extends HttpCallback{
	final PlayerDataActivity activity;
	PlayerDataLoadMoreCallback(PlayerDataActivity activity){
		this.activity=activity;
	}

	@Override
	public void onFinish() {
		if(activity.listView!=null){
			activity.listView.onRefreshComplete();
			activity.listView.removeFooterView(activity.footerView);
		}
		// Clearing loadingMore on every outcome lets the next load-more attempt send a new
		// request.
		activity.loadingMore=false;
		if(activity.loadingDialog!=null&&activity.loadingDialog.isDialogShowing()){
			activity.loadingDialog.dismissLoading();
		}
	}

	@Override
	public void onSuccess(TaskResult result) {
		try {
			JSONObject json=new JSONObject(result.content);
			int code=json.optInt("code");
			if(code==0){
				PlayerProfile profile=PlayerProfile.fromJson(json.optJSONObject("data"),activity.zendezoId, true);
				if(profile!=null&&profile.seasons!=null){
					// Entries are looked up by the year of the currently shown season.
					PlayerProfile.PlayerSeason season=profile.seasons.get(activity.seasonStats.year);
					if(season!=null&&season.entries!=null){
						activity.currentPageSize=season.entries.size();
						activity.matches.addAll(season.entries);
						activity.matchAdapter.notifyDataSetChanged();
					}else{
						// With no entries for the year, currentPageSize becomes 0, so later
						// load-more attempts show the no-more-data toast.
						activity.currentPageSize=0;
					}
				}
			}else{
				String errmsg=json.optString("errmsg",activity.getResources().getString(R.string.unknown_reason));
				ToastUtils.getInstance().showToast(errmsg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
