package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.MatchStat;

/**
 * Opens the tapped match's page in the in-app web view.
 */
class PlayerDataItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerDataActivity activity;
	PlayerDataItemClickListener(PlayerDataActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
		// Subtracts the count returned by listView.getHeaderViewsCount() from the list position, so rows before the
		// matches map to a negative index and are ignored.
		int index=position-activity.listView.getHeaderViewsCount();
		if(index>=0&&index<activity.matches.size()){
			MatchStat matchStat=activity.matches.get(index);
			// Matches without a match object or URL do nothing when tapped.
			if(matchStat.match!=null&&!TextUtils.isEmpty(matchStat.match.url)){
				Intent intent=new Intent(activity,WebViewActivity.class);
				intent.putExtra("url", matchStat.match.url);
				activity.startActivity(intent);
			}
		}
	}

}
