/*
 * Lists a league's teams, first from the cache loaded by LeagueSummary.loadTeams and then from the
 * server. onCreate finishes at once when no league id is given. Otherwise it builds the views,
 * fills the list from the cache and sends the request, whose callback is given the activity.
 * refreshList copies leagueData's teams into the adapter's list and shows an empty hint when there
 * are none, so it can run again whenever leagueData is replaced.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.LeagueSummary;
import com.zendezo.model.TeamStats;
import com.zendezo.ui.adapter.TeamListAdapter2;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 赛事的参赛球队列表：先显示缓存，再向服务器取最新列表。
 */
public class LeagueTeamsActivity extends TitleBarActivity {

	String leagueId;
	LeagueSummary leagueData;
	ArrayList<TeamStats> teams = new ArrayList<TeamStats>();
	LoadingDialog loadingDialog;

	private TeamListAdapter2 adapter;
	private LinearLayout emptyLayout;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);

		leagueId = getIntent().getStringExtra("leagueid");
		if (TextUtils.isEmpty(leagueId)) {
			Logger.error(TAG, "no leagueid extra data. finish");
			finish();
			// Returning here skips the views and the request, all of which need the id.
			return;
		}
		// This is null when nothing is cached; refreshList and requestTeams both check for that.
		leagueData = LeagueSummary.loadTeams(leagueId);

		initViews();
		// Runs before the request, so cached teams appear at once.
		refreshList();
		requestTeams();
	}

	private void initViews() {
		setTitle(R.string.lay_activity_create_appointmatch_1);
		showBackButton();
		ListView listView = (ListView) findViewById(R.id.activity_listview);
		adapter = new TeamListAdapter2(this, teams);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LeagueTeamsItemClickListener(this));
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
	}

	private void requestTeams() {
		JSONObject json = new JSONObject();
		try {
			CommonParams.putUserInfo(json);
			CommonParams.putDeviceInfo(json);
			CommonParams.putAppInfo(json);
			// The league is sent as target.
			json.put("target", leagueId);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// 没有缓存数据时才显示loading
		if (leagueData == null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}
		Logger.debug(TAG, "league teams request:" + json.toString());
		ZendezoApi.getLeagueTeams(json.toString(), new LeagueTeamsLoadCallback(this));
	}

	/**
	 * 用leagueData刷新列表；没有球队时显示空提示。
	 */
	final void refreshList() {
		// When leagueData or its team list is null, the current rows stay, and only the empty hint
		// is checked again.
		if (leagueData != null && leagueData.getTeams() != null) {
			teams.clear();
			teams.addAll(leagueData.getTeams());
			adapter.notifyDataSetChanged();
		}
		// Cleared first so the single emptyText view is never added twice; that view is created
		// once and reused.
		emptyLayout.removeAllViews();
		if (teams.size() <= 0) {
			if (emptyText == null) {
				emptyText = new TextView(this);
				emptyText.setText("暂无参赛球队");
				emptyText.setTextColor(getResources().getColor(R.color.t1_black));
			}
			emptyLayout.addView(emptyText);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
