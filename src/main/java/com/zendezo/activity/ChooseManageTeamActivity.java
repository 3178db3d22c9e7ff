/*
 * Lists the teams the logged-in user has joined. onCreate requires a login, reads the cached teams
 * and shows them, then loadTeams requests the joined-team list, which ManageTeamRequestCallback
 * handles. refreshTeams copies teamStore's active teams into the shared teams list. When that list
 * is empty it shows an empty view whose button opens CreateTeamActivity for a result. A RESULT_OK
 * return reloads the list. ChooseLeagueMemberActivity extends this class, so its onCreate runs
 * this setup first.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchBoard;
import com.zendezo.model.TeamDetail;
import com.zendezo.ui.adapter.TeamRoleListAdapter;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseManageTeamActivity extends TitleBarActivity implements View.OnClickListener {

	public static final String EXTRA_TEAM_NAME = "team_name";
	/**
	 * Cached team data; handleBack and refreshTeams copy its active teams into teams.
	 */
	MatchBoard teamStore;
	/**
	 * List shared with teamAdapter; it is updated in place so the adapter sees the changes.
	 */
	ArrayList<TeamDetail> teams = new ArrayList<TeamDetail>();
	private TeamRoleListAdapter teamAdapter;
	ListView listView;
	LoadingDialog loadingDialog;
	private LinearLayout emptyContainer;
	private LinearLayout emptyTeamView;
	private LinearLayout emptyMineView;
	private TextView addTeamButton;

	private long lastClickTime = 0;

	/**
	 * Static entry that forwards to refreshTeams, so code holding only the activity reference can
	 * refresh the list.
	 */
	static void access$1300(ChooseManageTeamActivity activity) {
		activity.refreshTeams();
	}

	private void handleBack() {
		showCancelLabel();
		setTitle(R.string.create_match_team_hint);
		listView = (ListView) findViewById(R.id.activity_listview);
		listView.setBackgroundColor(getResources().getColor(R.color.transparent));
		listView.setPadding(0, 0, 0, 0);
		// The loading dialog appears only when there is no cache at all. A cache with no active
		// teams shows an empty list without the dialog.
		if (teamStore != null) {
			if (teamStore.getActiveTeams() != null && teamStore.getActiveTeams().size() > 0) {
				teams.addAll(teamStore.getActiveTeams());
			}
		} else {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}

		teamAdapter = new TeamRoleListAdapter(this, teams);
		teamAdapter.setShowCheck(false);
		teamAdapter.setShowEnter(false);
		listView.setAdapter(teamAdapter);
		listView.setOnItemClickListener(new ManageTeamItemClickListener(this));
		emptyContainer = (LinearLayout) findViewById(R.id.empty_layout);
	}

	private void loadTeams() {
		JSONObject request = new JSONObject();
		try {
			CommonParams.putAppInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putDeviceInfo(request);
			request.put("target", BaseApplication.getInstance().getId());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "initData request:" + request.toString());
		ZendezoApi.getJoinedTeamList(request.toString(), new ManageTeamRequestCallback(this));
	}

	private void refreshTeams() {
		// The empty container is hidden first and shown again only if the list ends up empty.
		emptyContainer.setVisibility(View.GONE);
		// When teamStore or its list is null, teams keeps its current contents.
		if (teamStore != null) {
			ArrayList<TeamDetail> list = teamStore.getActiveTeams();
			if (list != null) {
				teams.clear();
				teams.addAll(list);
				teamAdapter.notifyDataSetChanged();
			}
		}
		if (teams.size() <= 0) {
			if (emptyTeamView == null) {
				initEmptyView();
			}
			// Clearing first keeps the reused empty view from being added while it still has a
			// parent, which addView rejects.
			emptyContainer.removeAllViews();
			emptyContainer.addView(emptyTeamView);
			emptyContainer.setVisibility(View.VISIBLE);
			emptyMineView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InflateParams")
	private void initEmptyView() {
		emptyTeamView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_player_team_empty, null);
		addTeamButton = (TextView) emptyTeamView.findViewById(R.id.player_team_empty_addteam);
		emptyTeamView.findViewById(R.id.player_team_empty_checkteam).setVisibility(View.GONE);
		emptyMineView = (LinearLayout) emptyTeamView.findViewById(R.id.player_team_empty_mine);
		addTeamButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == RESULT_OK) {
			loadTeams();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks inside the interval that isValideToDoAction rejects are ignored.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			if (v == addTeamButton) {
				Intent newTeamIntent = new Intent(ChooseManageTeamActivity.this, CreateTeamActivity.class);
				newTeamIntent.putExtra("go_back", true);
				startActivityForResult(newTeamIntent, 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);

		if (!PlayerManager.getInstance().isLoggedIn()) {
			Logger.warn(TAG, "no login, finish.");
			finish();
			return;
		}

		// 先查缓存中的球队
		teamStore = MatchBoard.loadTeams(BaseApplication.getInstance().getId());
		// handleBack reads the cache loaded above, and loadTeams then fetches fresh data.
		handleBack();
		loadTeams();
	}
}
