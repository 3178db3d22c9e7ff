/*
 * Shows the team roster enrolled in a league: the user's own enrollment, or another team's when
 * EXTRA_FROM_CHECK_OTHER is set. When EXTRA_CAN_EDIT is set, it lets the user edit or cancel that
 * enrollment. onCreate validates the intent extras, shows cached TeamDetail2 data through
 * handleBack, then requests fresh data from ZendezoApi. refreshData re-reads enrollData into the
 * member list shared with the adapter. Edit opens ChooseLeagueMemberActivity with the selected
 * user ids and passes an OK result back to the caller; cancel opens a confirmation dialog, and
 * cancelEnroll sends the request.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.TeamDetail2;
import com.zendezo.model.TeamPlayer;
import com.zendezo.ui.adapter.TeamMemberSelectorAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class CheckLeagueMemberActivity extends TitleBarActivity implements View.OnClickListener {
	public static final String EXTRA_CAN_EDIT = "can_edit";
	public static final String EXTRA_FROM_CHECK_OTHER = "from_check_other";

	private TextView memberCount;
	private ImageView teamLogo;
	private TextView teamName;
	private TextView uncompleteNotify;
	private TextView cancelButton;
	private LinearLayout headerView;
	private LinearLayout footerView;

	LoadingDialog loadingDialog;

	private TeamMemberSelectorAdapter adapter;
	ListView listView;

	/**
	 * The adapter holds this exact list object, so refreshData changes it in place with clear and
	 * addAll; handleBack may swap in the cached members list only before the adapter is built.
	 */
	ArrayList<TeamPlayer> selectedMembers = new ArrayList<TeamPlayer>();

	/**
	 * Forced to false when viewing another team's enrollment.
	 */
	private boolean canEdit = false;

	/**
	 * Cached or last-loaded enrollment. While it or its teamSimple is null, the edit and cancel
	 * actions only log.
	 */
	TeamDetail2 enrollData;

	String teamId;

	String leagueId;

	private boolean fromCheckOther = false;

	/**
	 * True if any member has complete equal to 0; an empty list gives false.
	 */
	private boolean hasUncompleteMember() {
		boolean result = false;
		for (TeamPlayer p : selectedMembers) {
			if (p.complete == 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	@SuppressLint("InflateParams")
	private void handleBack() {
		showBackButton();
		if (fromCheckOther) {
			setTitle(R.string.check_enroll_data_normal_title);
		} else {
			setTitle(R.string.check_enroll_data_title);
		}

		if (canEdit) {
			showRightLabel(R.string.edit);
		}

		listView = (ListView) findViewById(R.id.activity_listview);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundResource(R.color.transparent);

		// With cached data the list starts filled and no spinner shows. Without a cache a
		// cancellable loading dialog covers the first request. A cache entry with null members
		// shows an empty list and no dialog.
		if (enrollData != null) {
			if (enrollData.members != null) {
				selectedMembers = enrollData.members;
			}
		} else {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("正在加载数据");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}

		adapter = new TeamMemberSelectorAdapter(this, selectedMembers);
		adapter.setSelectMode(false);

		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_choose_member_header2, null);
		uncompleteNotify = (TextView) headerView.findViewById(R.id.enroll_header2_uncomplete_notify);
		teamLogo = (ImageView) headerView.findViewById(R.id.enroll_header2_team_logo);
		memberCount = (TextView) headerView.findViewById(R.id.enroll_header2_team_member_count);
		teamName = (TextView) headerView.findViewById(R.id.enroll_header2_team_name);

		// The incomplete-member notice shows only in edit mode with at least one member whose
		// complete is 0; refreshData recomputes this after new data.
		if (!canEdit || !hasUncompleteMember()) {
			uncompleteNotify.setVisibility(View.GONE);
		}

		if (enrollData != null && enrollData.teamSimple != null) {
			ImageLoaderUtils.displayImage(enrollData.teamSimple.logo, teamLogo);
			if (enrollData.teamSimple.abbrName != null) {
				teamName.setText(enrollData.teamSimple.abbrName);
			}
		}
		// The string is a format pattern filled with the member count, e.g. 12 members put 12 into
		// it.
		memberCount.setText(String.format(getResources().getString(R.string.enroll_league_member_4), selectedMembers.size()));

		// Header and footer are added before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView);

		// The cancel footer exists only in edit mode, so cancelButton stays null otherwise.
		if (canEdit) {
			footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_choose_member_footer, null);
			cancelButton = (TextView) footerView.findViewById(R.id.enroll_cancel);
			cancelButton.setOnClickListener(this);

			listView.addFooterView(footerView);
		}

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new CheckLeagueMemberItemClickListener(this));

	}

	/**
	 * Requests the user's own enrollment in the league with the common user, device and app fields
	 * plus leagueid. A failure while building only logs, and the request is still sent with
	 * whatever fields were added.
	 */
	private void initData() {
		JSONObject obj = new JSONObject();
		try {
			CommonParams.putUserInfo(obj);
			CommonParams.putDeviceInfo(obj);
			CommonParams.putAppInfo(obj);
			obj.put("leagueid", leagueId);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "initData request:" + obj.toString());

		ZendezoApi.getMyEnrollInfo(obj.toString(), new CheckLeagueMemberCallback2(this));
	}

	/**
	 * Same as initData, but adds teamid and asks for that team's enrollment; both use the same
	 * callback type.
	 */
	private void initNormalData() {
		JSONObject obj = new JSONObject();
		try {
			CommonParams.putUserInfo(obj);
			CommonParams.putDeviceInfo(obj);
			CommonParams.putAppInfo(obj);
			obj.put("teamid", teamId);
			obj.put("leagueid", leagueId);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "initNormalData request:" + obj.toString());

		ZendezoApi.getTeamEnrollInfo(obj.toString(), new CheckLeagueMemberCallback2(this));
	}

	/**
	 * Does nothing unless enrollData and its members are set. Then it rebuilds the shared list,
	 * notice, logo, name and count as handleBack did; the name is kept when abbrName is null.
	 */
	final void refreshData() {
		if (enrollData != null && enrollData.members != null) {
			selectedMembers.clear();
			selectedMembers.addAll(enrollData.members);
			adapter.notifyDataSetChanged();

			if (canEdit && hasUncompleteMember()) {
				uncompleteNotify.setVisibility(View.VISIBLE);
			} else {
				uncompleteNotify.setVisibility(View.GONE);
			}

			if (enrollData.teamSimple != null) {
				ImageLoaderUtils.displayImage(enrollData.teamSimple.logo, teamLogo);
				if (enrollData.teamSimple.abbrName != null) {
					teamName.setText(enrollData.teamSimple.abbrName);
				}
			}
			memberCount.setText(String.format(getResources().getString(R.string.enroll_league_member_4), selectedMembers.size()));
		}
	}

	/**
	 * Takes teamid from the loaded enrollment rather than the intent extra, so it needs enrollData
	 * first.
	 */
	final void cancelEnroll() {
		if (enrollData != null && enrollData.teamSimple != null) {
			JSONObject obj = new JSONObject();
			try {
				CommonParams.putUserInfo(obj);
				CommonParams.putDeviceInfo(obj);
				CommonParams.putAppInfo(obj);
				obj.put("leagueid", leagueId);
				obj.put("teamid", enrollData.teamSimple.teamId);

			} catch (Throwable e) {
				e.printStackTrace();
			}

			Logger.debug(TAG, "initData request:" + obj.toString());

			ZendezoApi.cancelEnroll(obj.toString(), new CancelApplyCallback(this));
		} else {
			Logger.error(TAG, "ccancelEnroll, but mEnrollData or mEnrollData.team_simple is null");
		}
	}

	@Override
	protected void onRightViewClick() {
		if (enrollData != null && enrollData.teamSimple != null) {

			// Reuses the launching Intent, so its extras such as leagueid travel along, redirected
			// to ChooseLeagueMemberActivity with the team id and the current members' user ids.
			Intent intent = getIntent();
			intent.setClass(this, ChooseLeagueMemberActivity.class);
			intent.putExtra("teamid", enrollData.teamSimple.teamId);

			ArrayList<CharSequence> mSelectedPlayer = new ArrayList<CharSequence>();
			for (TeamPlayer player : selectedMembers) {
				mSelectedPlayer.add(player.userId);
			}
			intent.putCharSequenceArrayListExtra("selected_player", mSelectedPlayer);

			// Request code 0; onActivityResult does not check it.
			startActivityForResult(intent, 0);

		} else {
			Logger.error(TAG, "onRightViewClick, but mEnrollData or mEnrollData.team_simple is null");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		// An OK result from the editor is forwarded with its data and this screen closes; any
		// other result leaves it open.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * Last accepted click time for the 1200 ms debounce; 0 lets the first click through.
	 */
	private long lastClickTime = 0;

	@Override
	public void onClick(View view) {
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			return;
		} else {
			lastClickTime = System.currentTimeMillis();
		}

		if (view == cancelButton) {
			if (enrollData != null && enrollData.teamSimple != null) {
				// Only opens a confirmation dialog with a CheckLeagueMemberClickListener bound to
				// this screen; no request is sent from this method.
				DialogHelper2.showWarningDialog(this, "是否确认取消报名", "不", new CheckLeagueMemberClickListener(this), null);
			} else {
				Logger.error(TAG, "click ccancelEnroll, but mEnrollData or mEnrollData.team_simple is null");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);

		teamId = getIntent().getStringExtra("teamid");
		leagueId = getIntent().getStringExtra("leagueid");
		canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false);
		fromCheckOther = getIntent().getBooleanExtra(EXTRA_FROM_CHECK_OTHER, false);

		// leagueid is always required; teamid only when viewing another team, where editing is
		// also turned off. Finishing returns before any UI is built.
		if (TextUtils.isEmpty(leagueId)) {
			Logger.error(TAG, "no mLeagueid extra data.finish!");
			finish();
			return;
		} else if (fromCheckOther) {
			canEdit = false;
			if (TextUtils.isEmpty(teamId)) {
				Logger.error(TAG, "no teamid extra data.finish!");
				finish();
				return;
			}
		}

		// The cache lookup receives teamId even when it is null on the own-enrollment path.
		enrollData = TeamDetail2.loadCache(teamId, leagueId);

		handleBack();

		// The cache fills the screen first, and the network request runs whether or not the cache
		// had data.
		if (fromCheckOther) {
			initNormalData();
		} else {
			initData();
		}
	}

}
