/*
 * Lets the logged-in player search their cached teams and followed targets by a typed keyword, and
 * shows the matches in a team section and a player section. onCreate loads the teams from the
 * TeamData cache and the players from the MatchBoard inactive follows, then initViews hands the
 * edit box's editor actions to SearchIMContactEditorListener. search rebuilds the two matched
 * lists and calls refreshResults, which fills each section through showSection or shows the empty
 * message. The keyword field is shared by search, the highlight setup and the empty text.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.MatchBoard;
import com.zendezo.model.TeamData;
import com.zendezo.model.TeamDetail;
import com.zendezo.manager.PlayerManager;
import com.zendezo.ui.adapter.FellowAdapter;
import com.zendezo.ui.adapter.TeamRoleListAdapter;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.widget.WrapContentListView;

import java.util.ArrayList;

/**
 * 搜索界面
 */
public class SearchIMContactActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Type codes passed to showSection and SearchResultClickListener; they decide which adapter
	 * class is cast to and which title string is used.
	 */
	public static final int TEAM = 1;
	public static final int USER = 3;

	EditText searchEdit;
	private TextView cancelButton;
	private LinearLayout emptyLayout;
	private View teamSection, playerSection;
	private LinearLayout initLayout;
	private TextView emptyText;

	private ArrayList<TeamDetail> teams;
	private ArrayList<FollowTarget> players;

	/**
	 * Holds the term being shown; search replaces it before any results are drawn, and both
	 * highlighting and the empty message read it.
	 */
	String keyword = "企鹅";

	/**
	 * These lists are cleared on each search rather than reallocated, and they are what the
	 * adapters built in refreshResults receive.
	 */
	ArrayList<TeamDetail> matchedTeams = new ArrayList<TeamDetail>();
	ArrayList<FollowTarget> matchedPlayers = new ArrayList<FollowTarget>();

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.discovery_search_edit_text);
		cancelButton = (TextView) findViewById(R.id.discovery_search_cancel);
		// The shared search layout also has league and stadium sections; only the team and player
		// sections are used here.
		findViewById(R.id.discovery_search_league).setVisibility(View.GONE);
		findViewById(R.id.discovery_search_stadium)
				.setVisibility(View.GONE);
		teamSection = findViewById(R.id.discovery_search_team);
		playerSection = findViewById(R.id.discovery_search_player);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyText = (TextView) findViewById(R.id.empty_text);

		initLayout = (LinearLayout) findViewById(R.id.init_layout);
		((TextView) findViewById(R.id.init_title)).setText("搜索通讯录");
		findViewById(R.id.init_league).setVisibility(View.GONE);
		findViewById(R.id.init_field).setVisibility(View.GONE);

		findViewById(R.id.search_icon).setAlpha(0.5f);

		setViewTouchAlph(cancelButton);
		// Limits the input through ByteLengthInputFilter configured with 60.
		searchEdit.setFilters(new InputFilter[] { new ByteLengthInputFilter(
				60) });
		cancelButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new SearchIMContactEditorListener(this));

	}

	/***
	 * 显示搜索结果
	 */
	private void showSection(final View section, final int type,
			final BaseAdapter adapter, int resultCount) {
		// A count of zero hides the section and never touches the adapter, which is why
		// refreshResults can pass null in that case.
		if (resultCount <= 0) {
			section.setVisibility(View.GONE);
		} else {
			section.setVisibility(View.VISIBLE);
			TextView title = (TextView) section
					.findViewById(R.id.search_item_title);
			WrapContentListView list = (WrapContentListView) section
					.findViewById(R.id.search_item_list_view);
			View more = section.findViewById(R.id.search_item_more);
			// The "more" entry is always hidden, so every match is listed in the section.
			more.setVisibility(View.GONE);

			ArrayList<String> keywords = new ArrayList<String>();
			keywords.add(keyword);

			// The adapter must match the type: TEAM needs a TeamRoleListAdapter and USER a
			// FellowAdapter, or the cast throws ClassCastException. Any other type skips the title
			// and highlight but still sets the adapter.
			switch (type) {
			case TEAM:
				title.setText(String.format(
						getString(R.string.discovery_team_title), resultCount));
				((TeamRoleListAdapter) adapter)
						.setHighlightKeywords(true, keyword,
								keywords);
				((TeamRoleListAdapter) adapter).setShowRole(false);
				break;
			case USER:
				title.setText(String.format(
						getString(R.string.discovery_member_title), resultCount));
				((FellowAdapter) adapter)
						.setHighlight(true, keyword,
								keywords);
				break;
			}
			list.setAdapter(adapter);
			// The listener is built with the type so it can tell team rows from player rows.
			list.setOnItemClickListener(new SearchResultClickListener(this,type));
			
		}
	}

	/*** 搜索 */
	final void search(final String keyword) {
		// A null or empty keyword does nothing, so the earlier results and keyword stay on screen.
		if (!TextUtils.isEmpty(keyword)) {
			hideKeyBoard();
			// The keyword is stored before matching so that refreshResults highlights and reports
			// this term and not the previous one.
			this.keyword = keyword;
			matchedTeams.clear();
			matchedPlayers.clear();
			// 搜索球队
			if (teams != null) {
				for (TeamDetail team : teams) {
					if (team.team!=null){
						// Matching is a case-sensitive substring test on compName, then abbrName.
						// The else-if adds a team once even when both names match; for example,
						// keyword "Lake" matches compName "Lakers FC".
						if(team.team.compName!=null && team.team.compName.contains(keyword))
						    matchedTeams.add(team);
						else if(team.team.abbrName!=null && team.team.abbrName.contains(keyword))
							matchedTeams.add(team);
					}
				}
			}
			// 搜索球员
			if (players != null) {
				for (FollowTarget player : players) {
					// Players are matched only by a substring test on badgeUrl, and null values
					// are skipped.
					if(player.badgeUrl != null && player.badgeUrl.contains(keyword))
					  matchedPlayers.add(player);
				}
			}
			refreshResults();
		}
	}

	private void refreshResults() {
		// Both layouts are hidden first; the empty layout comes back only when both matched lists
		// are empty.
		initLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		if (matchedTeams != null && matchedTeams.size() > 0) {
			// 有符合搜索球队则显示
			showSection(teamSection, TEAM, new TeamRoleListAdapter(this,
					matchedTeams), matchedTeams.size());
		} else {
			showSection(teamSection, TEAM, null, 0);
		}
		if (matchedPlayers != null && matchedPlayers.size() > 0) {
			// 有符合条件的Player则显示
			showSection(playerSection, USER, new FellowAdapter(this,
					matchedPlayers), matchedPlayers.size());
		} else {
			showSection(playerSection, USER, null, 0);
		}

		// With no matches at all, the keyword is put into the empty-result string, and its first
		// occurrence is colored red. For example, keyword "ab" found at offset 5 gets a span from
		// 5 to 7. If the format does not contain the keyword, indexOf returns -1 and no span is
		// set.
		if ((matchedTeams == null || matchedTeams.isEmpty())
				&& (matchedPlayers == null || matchedPlayers.isEmpty())) {
			// 没有选手也没有球队
			String empty = String.format(
					getString(R.string.search_result_empty), keyword);
			SpannableString ss = new SpannableString(empty);
			int offset = empty.indexOf(keyword);
			if (offset >= 0) {
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.t5_red)), offset,
						offset + keyword.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			emptyText.setText(ss);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		// Clicks are debounced through isValideToDoAction; the timestamp is updated only when a
		// click passes.
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis()))
			return;
		lastClickTime = System.currentTimeMillis();
		switch (v.getId()) {
		case R.id.discovery_search_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_frame_discovery_search);
		// A logged-out user leaves at once, so initViews never runs and the view fields stay null.
		if (!PlayerManager.getInstance().isLoggedIn()) {
			finish();
		} else {
			// If a cache load returns null, teams or players stay null, and search checks for that
			// before looping.
			TeamData tmp = TeamData.loadFromCache(BaseApplication.getInstance().getId());
			if (tmp != null) {
				teams = tmp.teams;
			}
			MatchBoard mb = MatchBoard.loadFollows(BaseApplication.getInstance().getId());
			if(mb != null) {
				players = mb.getInactiveFollows();
			}
			initViews();
		}
	}
}
