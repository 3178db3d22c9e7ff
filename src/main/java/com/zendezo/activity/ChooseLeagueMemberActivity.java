/*
 * Lets a team pick its players for a league enrollment and submits them. onCreate reads the team
 * and league ids, the count limits and any already-enrolled player ids. It builds the list from
 * the cached roster, then refreshTeams requests the roster from the server. initEmptyView copies
 * the roster into the list and reapplies the preselection with loadTeams. The selection lives in
 * memberAdapter's selected positions and is mirrored in chosenMembers, which onMemberToggled keeps
 * in step. The right label validates the counts and jersey numbers before submitMembers sends
 * them.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.model.TeamPlayer;
import com.zendezo.model.TeamSchedule;
import com.zendezo.ui.adapter.HorizontalAvatarAdapter;
import com.zendezo.ui.adapter.TeamMemberSelectorAdapter;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.HorizontalListView;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联赛报名 选择球员
 */
public class ChooseLeagueMemberActivity extends ChooseManageTeamActivity {
	final int stateIdle = 0;
	final int stateBusy = 1;
	final int stateDone = 2;

	/**
	 * Extra holding the upper bound on selected players; onCreate falls back to 32 when it is
	 * absent.
	 */
	public static final String EXTRA_MAX_MAMBER_NUM = "max_member_num";
	/**
	 * Extra holding the user ids of players already enrolled. They are preselected, and their
	 * presence makes submitMembers send cmd 2.
	 */
	public static final String EXTRA_SELECTED_PLAYER = "selected_player";
	TeamSchedule team;
	String teamId;
	private String leagueId;
	private ArrayList<CharSequence> selectedPlayers;

	/**
	 * Roster shown in the list and handed to memberAdapter. Positions in it are the adapter's
	 * selection positions.
	 */
	ArrayList<TeamPlayer> members = new ArrayList<TeamPlayer>();
	TeamMemberSelectorAdapter memberAdapter;
	ListView listView2;
	LoadingDialog loadingDialog2;

	private LinearLayout headerView;
	private TextView chosenNumView;
	private HorizontalAvatarAdapter chosenAdapter;
	private HorizontalListView chosenListView;
	/**
	 * Selected players in the order they were picked. They are shown in the horizontal strip and
	 * sent by submitMembers.
	 */
	private ArrayList<TeamPlayer> chosenMembers = new ArrayList<TeamPlayer>();

	/**
	 * onDestroy removes this from the main handler if it is set.
	 */
	Runnable pendingRunnable;

	/**
	 * 最小参赛球员人数要求
	 */
	private int minMemberNum = 1;

	/**
	 * 最大参赛球员人数要求
	 */
	private int maxMemberNum = 32;

	private TextView uncompleteNotify;

	/**
	 * Compares each pair of chosen players once and returns the first repeated number in scan
	 * order. Jerseys 7, 10, 7 give 7, and -1 is returned when all numbers differ.
	 */
	private int findDuplicateJersey() {
		for (int i = 0; i < chosenMembers.size(); i++) {
			TeamPlayer p = chosenMembers.get(i);
			for (int j = i + 1; j < chosenMembers.size(); j++) {
				TeamPlayer p2 = chosenMembers.get(j);
				if (p.jerseyNo == p2.jerseyNo) {
					return p.jerseyNo;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns 1 when input is empty or not an integer, otherwise 0. "12" gives 0; "1a" or "" gives
	 * 1, and so does a value beyond int range, because parseInt throws.
	 */
	final int checkJerseyNo(String input, int jerseyNo) {
		boolean invalid = false;
		if (!TextUtils.isEmpty(input)) {
			try {
				Integer.parseInt(input);
				invalid = false;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				invalid = true;
			}
		} else {
			invalid = true;
		}
		return invalid == true ? 1 : 0;
	}

	/**
	 * True when any roster member has complete == 0. This decides whether the incomplete-info
	 * notice in the header stays visible.
	 */
	private boolean hasUncompleteMember() {

		for (TeamPlayer p : members) {
			if (p.complete == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the minimum count, then the maximum count, then unique jersey numbers, and toasts
	 * only the first failure. The counts come from the adapter's selection while the jersey check
	 * uses chosenMembers, so the two must stay in step.
	 */
	private boolean validateSelection() {
		boolean ret = false;
		if (memberAdapter.getSelectedCount() < minMemberNum) {
			ToastUtils.getInstance().showToast("选择队员不得少于" + minMemberNum + "人!");
		} else if (memberAdapter.getSelectedCount() > maxMemberNum) {
			ToastUtils.getInstance().showToast("选择队员不得多于" + maxMemberNum + "人!");
		} else {
			int duplicate = findDuplicateJersey();
			if (duplicate >= 0) {
				ToastUtils.getInstance().showToast(duplicate + "号重复了！");
			} else {
				ret = true;
			}
		}
		return ret;
	}

	@SuppressLint("InflateParams")
	private void handleBack() {
		showBackButton();
		setTitle(R.string.enroll_league_member_title);
		showRightLabel(R.string.submit);
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_choose_member_header1, null);
		uncompleteNotify = (TextView) headerView.findViewById(R.id.enroll_header1_uncomplete_notify);
		chosenListView = (HorizontalListView) findViewById(R.id.choose_member_footer_chose_view);
		chosenNumView = (TextView) findViewById(R.id.choose_member_footer_chose_num);
		listView2 = (ListView) findViewById(R.id.choose_member_list);

		// Without a cached roster, members stays empty until initEmptyView fills it.
		if (team != null && team.getMembers() != null) {
			members = team.getMembers();
		}
		memberAdapter = new TeamMemberSelectorAdapter(this, members);

		listView2.addHeaderView(headerView);
		if (!hasUncompleteMember()) {
			uncompleteNotify.setVisibility(View.GONE);
		}
		// The count text is a format resource filled with the adapter's current selection count.
		chosenNumView.setText(String.format(getResources().getString(R.string.enroll_league_member_chose_num),
				memberAdapter.getSelectedCount()));
		memberAdapter.setSelectMode(true);
		memberAdapter.setOnCheckListener(new LeagueMemberNumberPickListener(this));
		listView2.setOnItemClickListener(new LeagueMemberItemClickListener(this));
		listView2.setAdapter(memberAdapter);

		chosenAdapter = new HorizontalAvatarAdapter(this);
		chosenAdapter.setUsers(chosenMembers);
		chosenListView.setAdapter(chosenAdapter);

		loadTeams();
		if (loadingDialog2 == null) {
			loadingDialog2 = new LoadingDialog(this);
		}
	}

	/**
	 * Turns the preselected ids into list positions. Ids ["u2"] with roster [u1, u2, u3] give
	 * positions [1] and chosenMembers [u2]. chosenMembers is cleared first so a rerun after a
	 * roster update adds no duplicates. Without a preselection this does nothing.
	 */
	private void loadTeams() {
		if (selectedPlayers != null && selectedPlayers.size() > 0) {
			ArrayList<Integer> positions = new ArrayList<Integer>();
			chosenMembers.clear();
			for (int i = 0; i < members.size(); i++) {
				if (selectedPlayers.contains(members.get(i).userId)) {
					positions.add(i);
					chosenMembers.add(members.get(i));
				}
			}
			memberAdapter.setSelectedPositions(positions);
			chosenAdapter.notifyDataSetChanged();
			chosenNumView.setText(String.format(getResources().getString(R.string.enroll_league_member_chose_num),
					memberAdapter.getSelectedCount()));
		}
	}

	/**
	 * Runs after a row's selection changes; a position outside the roster is ignored. The player
	 * is added to or removed from the strip according to the adapter's selection state.
	 */
	final void onMemberToggled(int position) {
		if (position < 0 || position >= members.size()) {
			return;
		}

		chosenNumView.setText(String.format(getResources().getString(R.string.enroll_league_member_chose_num),
				memberAdapter.getSelectedCount()));
		if (!memberAdapter.getSelectedPositions().contains(position)) {
			chosenMembers.remove(members.get(position));
		} else {
			chosenMembers.add(members.get(position));
		}
		chosenAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests the team's roster for this league with reqtype 2, and LeagueMemberRequestCallback
	 * handles the reply.
	 */
	private void refreshTeams() {
		JSONObject request = new JSONObject();
		try {
			CommonParams.putAppInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putDeviceInfo(request);
			request.put("teamid", teamId);
			request.put("leagueid", leagueId);
			request.put("reqtype", 2);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "initData request:" + request.toString());
		ZendezoApi.getTeamMembers(request.toString(), new LeagueMemberRequestCallback(this));
	}

	/**
	 * Replaces the roster contents in place, so the adapter keeps the same list. It sets the
	 * incomplete notice either way and reapplies the preselection.
	 */
	final void initEmptyView() {
		if (team != null && team.getMembers() != null) {
			members.clear();
			members.addAll(team.getMembers());
			memberAdapter.notifyDataSetChanged();
			if (!hasUncompleteMember()) {
				uncompleteNotify.setVisibility(View.GONE);
			} else {
				uncompleteNotify.setVisibility(View.VISIBLE);
			}
		}
		loadTeams();
	}

	private void submitMembers() {
		if (loadingDialog2 != null) {
			loadingDialog2.setMessage("正在提交");
			loadingDialog2.setCancelable(true);
			loadingDialog2.showLoading();
		}

		JSONObject request = new JSONObject();
		try {
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);
			CommonParams.putDeviceInfo(request);
			// A non-empty preselection sends cmd 2; otherwise cmd 1 is sent.
			int cmd = selectedPlayers != null && selectedPlayers.size() > 0 ? 0 : 1;
			request.put("cmd", cmd == 0 ? 2 : cmd);
			request.put("teamid", teamId);
			request.put("leagueid", leagueId);

			JSONArray membersArray = new JSONArray();

			// One entry per chosen player, with user id and jersey number, in pick order.
			for (TeamPlayer player : chosenMembers) {
				JSONObject mo = new JSONObject();
				mo.put("qballid", player.userId);
				mo.put("jersey_no", player.jerseyNo);
				membersArray.put(mo);
			}

			request.put("member", membersArray);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "submit, request:" + request.toString());
		ZendezoApi.enrollMatch(request.toString(), new LeagueMemberSubmitCallback(this));
	}

	@Override
	protected void onRightViewClick() {
		// Nothing is sent unless validateSelection passes.
		if (validateSelection()) {
			submitMembers();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate first runs ChooseManageTeamActivity's setup, including its login check
		// and its own team-list request; setContentView here then replaces that layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_member);
		teamId = getIntent().getStringExtra("teamid");
		leagueId = getIntent().getStringExtra("leagueid");
		// Missing limit extras fall back to 1 and 32; a missing team or league id finishes the
		// activity below.
		minMemberNum = getIntent().getIntExtra("min_member_num", 1);
		maxMemberNum = getIntent().getIntExtra(EXTRA_MAX_MAMBER_NUM, 32);
		selectedPlayers = getIntent().getCharSequenceArrayListExtra(EXTRA_SELECTED_PLAYER);
		if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(leagueId)) {
			Logger.warn(TAG, "no teamid or mLeagueid extra data.finish!");
			finish();
			return;
		}
		team = TeamSchedule.loadMembersFromCache(teamId);

		// 没有缓存时显示加载框
		if (team == null) {
			if (loadingDialog2 == null) {
				loadingDialog2 = new LoadingDialog(this);
			}
			loadingDialog2.setMessage("数据加载中");
			loadingDialog2.setCancelable(true);
			loadingDialog2.showLoading();
		}

		// handleBack builds the list and adapter from the cache before the fresh roster is
		// requested.
		handleBack();
		refreshTeams();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingRunnable != null) {
			MainThreadHandler.getMainHandler().removeCallbacks(pendingRunnable);
		}
	}

}
