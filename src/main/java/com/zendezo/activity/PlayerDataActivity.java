/*
 * Shows a player's profile, season summary and match history for the id passed as "qballid", and
 * finishes at once if that id is empty. A cached profile is loaded first so the screen can draw
 * before requestData gets the server reply. The list view carries header views for a setup tip,
 * player info, a season selector and a win/loss summary. updateView and updateStats rebuild these
 * headers in a fixed order. The selected season's matches fill the adapter, and loadMoreMatches
 * fetches older pages by threshold. Listener and callback objects are built with this activity, so
 * the state they use is package-visible.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.MatchStat;
import com.zendezo.model.PlayerProfile;
import com.zendezo.ui.adapter.PlayerDataAdapter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.ui.widget.view.CircleDataView;
import com.zendezo.ui.widget.view.NetChartView;
import com.zendezo.util.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class PlayerDataActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * When true, the player-info header and settings icon are left out, leaving season, summary
	 * and matches.
	 */
	public static final String EXTRA_ONLY_MATCH = "only_match";

	LinearLayout topSeasonLayout;

	private LinearLayout goalLayout;
	private LinearLayout assistLayout;

	ImageView seasonSelectIcon;

	private TextView seasonText;

	ImageView seasonSelectIconTop;
	private TextView topSeasonText;

	private ImageView closeTipIcon;
	private LinearLayout tipLayout;

	private LinearLayout playerInfoLayout;

	private TextView ageText, heightText, weightText;

	private TextView allMatchText;

	private TextView goalText;

	private TextView assistText;

	private CircleDataView circleDataView;
	private TextView winRateText, winCountText, loseRateText, loseCountText, tieRateText, tieCountText,
			unrecordRateText, unrecordCountText;

	private LinearLayout achieveLayout;
	private TextView totalMatchText;

	PlayerProfile.PlayerSeason seasonStats;
	
	PlayerProfile playerData;
	LoadingDialog loadingDialog;
	PullToRefreshListView listView;

	/**
	 * Compared with the signed-in id to decide whether the tip, the settings icon and the
	 * own-profile wording apply.
	 */
	String zendezoId;
	ArrayList<MatchStat> matches = new ArrayList<MatchStat>();
	PlayerDataAdapter matchAdapter;

	/**
	 * Sent as count with each load-more request; requestData resets currentPageSize to it.
	 */
	int pageSize = 10;
	int currentPageSize = pageSize;
	/**
	 * Cleared by loadMoreMatches when no further page can be requested.
	 */
	boolean loadingMore = false;

	/**
	 * Stored per signed-in id in preferences when the tip is closed; read only for the user's own
	 * profile.
	 */
	private boolean individualDataClosed;
	
	/**
	 * Years from the profile's season map, ordered by initSeasons; index 0 becomes the selected
	 * season.
	 */
	ArrayList<Integer> seasonYears = new ArrayList<Integer>();

	LinearLayout seasonLayout;

	private boolean onlyMatch = false;

	View footerView;

	private NetChartView netView;

	private TextView abilityTitleText;

	private PullToRefreshBase.OnLoadMoreListener refreshListener = new PlayerDataLoadMoreListener(this);
	private long lastClickTime = 0;

	@Override
	protected void onRightViewClick() {
		// Settings opens for a result; a RESULT_OK return reloads the data through
		// onActivityResult.
		startActivityForResult(new Intent(this, UserInfoSettingActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload; the request code is not checked.
		if (resultCode == RESULT_OK) {
			requestData();
		}
	}

	@Override
	public void onClick(View view) {
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();

			if (view == seasonText || view == seasonSelectIcon || view == topSeasonText || view == seasonSelectIconTop) {
				System.out.println("mTopSeasonInnerLY.getTop():" + seasonLayout.getTop());
				// The picker opens only when there is more than one season and one is selected;
				// both arrows switch to the up icon as it opens.
				if (seasonYears.size() > 1 && seasonStats != null) {
					seasonSelectIcon.setImageResource(R.drawable.data_icon_dropup);
					seasonSelectIconTop.setImageResource(R.drawable.data_icon_dropup);
					// The inline header's top is clamped to 0 when it is scrolled partly off
					// screen, so the dialog offset is not negative.
					int distanceToTop = seasonLayout.getTop();
					if (distanceToTop < 0) {
						distanceToTop = 0;
					}
					DialogHelper.createSeasonDialog(this, seasonYears, seasonStats.year, distanceToTop,
							new PlayerDataTabClickListener(this)).setOnDismissListener(new PlayerDataDismissListener(this));
				}
			} else if (view == closeTipIcon) {
				// Closing the tip removes it now and stores the choice per signed-in id, so
				// updateView and later launches skip it.
				listView.removeHeaderView(tipLayout);
				PrefsManager.getInstance().putBoolean2("close_individual_data_" + BaseApplication.getInstance().getId(), true);
				individualDataClosed = true;
			} else if (view == tipLayout) {
				startActivityForResult(new Intent(this, UserInfoSettingActivity.class), 0);
			} else if (view == goalLayout) {
				// Goals and assists both open PlayerGoalsActivity with the matching total;
				// list_type is 1 for goals and 2 for assists.
				if (playerData != null) {
					Intent intent = new Intent(this, PlayerGoalsActivity.class);
					intent.putExtra("qballid", zendezoId);
					intent.putExtra("total_counts", playerData.goals);
					intent.putExtra("list_type", 1);
					startActivity(intent);
				}
			} else if (view == assistLayout) {
				if (playerData != null) {
					Intent intent = new Intent(this, PlayerGoalsActivity.class);
					intent.putExtra("qballid", zendezoId);
					intent.putExtra("total_counts", playerData.assists);
					intent.putExtra("list_type", 2);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_playerdata);

		zendezoId = getIntent().getStringExtra("qballid");
		onlyMatch = getIntent().getBooleanExtra(EXTRA_ONLY_MATCH, false);
		if (TextUtils.isEmpty(zendezoId)) {
			Logger.d(TAG, "mQballid is empty.");
			finish();
		} else {
			// The cached profile must be loaded before initSeasons reads its seasons and before
			// handleBack, which ends by calling updateView.
			playerData = PlayerProfile.loadCached(zendezoId);
			initSeasons();
			// The tip flag is only read for the user's own profile; for others it stays false.
			if (zendezoId.equals(BaseApplication.getInstance().getId())) {
				individualDataClosed = PrefsManager.getInstance().getBoolean("close_individual_data_"
						+ BaseApplication.getInstance().getId(), false);
			}
			handleBack();
			requestData();
		}
	}

	/**
	 * Sets up the title bar, inflates the tip, player info, season and summary headers, wires
	 * clicks and list listeners, then calls updateView to fill them.
	 */
	private void handleBack() {
		showBackButton();
		setTitle(R.string.personal_data);

		// The settings icon appears only on the user's own full profile.
		if (zendezoId.equals(BaseApplication.getInstance().getId()) && !onlyMatch) {
			showRightIcon(R.drawable.tabbar_icon_set_normal);
		}

		listView = (PullToRefreshListView) findViewById(R.id.playerdata_listview);
		achieveLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_achieve, null);
		achieveLayout.findViewById(R.id.signup_signtv).setVisibility(View.VISIBLE);
		((TextView) achieveLayout.findViewById(R.id.achieve_total_match_tv)).setText("签到场次");
		totalMatchText = (TextView) achieveLayout.findViewById(R.id.achieve_totalmatch_tv);
		winRateText = (TextView) achieveLayout.findViewById(R.id.achieve_winmatch_rate_tv);
		winCountText = (TextView) achieveLayout.findViewById(R.id.achieve_winmatch_count_tv);
		loseRateText = (TextView) achieveLayout.findViewById(R.id.achieve_losematch_rate_tv);
		loseCountText = (TextView) achieveLayout.findViewById(R.id.achieve_losematch_count_tv);
		tieRateText = (TextView) achieveLayout.findViewById(R.id.achieve_tiematch_rate_tv);
		tieCountText = (TextView) achieveLayout.findViewById(R.id.achieve_tiematch_count_tv);
		unrecordRateText = (TextView) achieveLayout.findViewById(R.id.achieve_unrecordmatch_rate_tv);
		unrecordCountText = (TextView) achieveLayout.findViewById(R.id.achieve_unrecordmatch_count_tv);
		circleDataView = (CircleDataView) achieveLayout.findViewById(R.id.achieve_view);

		seasonLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_playerdata_top2, null);
		// 赛季
		seasonText = (TextView) seasonLayout.findViewById(R.id.playerdata_season_tv);
		seasonSelectIcon = (ImageView) seasonLayout.findViewById(R.id.playerdata_season_select_iv);
		// The season row exists twice, one inflated as a list header and one fixed in the activity
		// layout; updateView sets both texts and arrows, and both open the picker.
		topSeasonLayout = (LinearLayout) findViewById(R.id.top_season_ly);
		topSeasonText = (TextView) topSeasonLayout.findViewById(R.id.playerdata_season_tv);
		seasonSelectIconTop = (ImageView) topSeasonLayout.findViewById(R.id.playerdata_season_select_iv);

		playerInfoLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_playerdata_top1, null);

		ageText = (TextView) playerInfoLayout.findViewById(R.id.player_data_age);
		heightText = (TextView) playerInfoLayout.findViewById(R.id.player_data_hight);
		weightText = (TextView) playerInfoLayout.findViewById(R.id.player_data_weight);
		netView = (NetChartView) playerInfoLayout.findViewById(R.id.netchart_view);
		abilityTitleText = (TextView) playerInfoLayout.findViewById(R.id.des_info_tv_1);
		if(!zendezoId.equals(BaseApplication.getInstance().getId())) abilityTitleText.setText("TA的能力值");
		allMatchText = (TextView) playerInfoLayout.findViewById(R.id.player_data_allmatchth_tv);
		goalText = (TextView) playerInfoLayout.findViewById(R.id.player_data_goal_tv);
		assistText = (TextView) playerInfoLayout.findViewById(R.id.player_data_assist_tv);
		goalLayout = (LinearLayout) playerInfoLayout.findViewById(R.id.player_data_goal_ly);
		assistLayout = (LinearLayout) playerInfoLayout.findViewById(R.id.player_data_assist_ly);

		tipLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_playerdata_top0, null);
		closeTipIcon = (ImageView) tipLayout.findViewById(R.id.close_tip_iv);
		setViewTouchAlph(seasonText);
		setViewTouchAlph(topSeasonText);
		setViewTouchAlph(goalLayout);
		setViewTouchAlph(assistLayout);
		seasonText.setOnClickListener(this);
		seasonSelectIcon.setOnClickListener(this);
		topSeasonText.setOnClickListener(this);
		seasonSelectIconTop.setOnClickListener(this);
		closeTipIcon.setOnClickListener(this);
		tipLayout.setOnClickListener(this);
		goalLayout.setOnClickListener(this);
		assistLayout.setOnClickListener(this);

		// These headers are removed again at the start of updateView, which re-adds only those
		// that have data.
		if (!onlyMatch) {
			listView.addHeaderView(playerInfoLayout);
		}
		listView.addHeaderView(seasonLayout);
		listView.addHeaderView(achieveLayout);

		matchAdapter = new PlayerDataAdapter(this, matches);
		listView.setAdapter(matchAdapter);

		listView.setOnItemClickListener(new PlayerDataItemClickListener(this));

		listView.setOnRefreshListener(new PlayerDataRefreshListener(this));

		listView.setOnScrollListener(new PlayerDataScrollListener(this));

		listView.setOnLoadMoreListener(refreshListener);

		updateView();
	}

	/**
	 * All headers are removed first and re-added in the order tip, player info, season, summary,
	 * so repeated calls do not duplicate them and the order stays fixed.
	 */
	final void updateView() {
		listView.removeHeaderView(achieveLayout);
		listView.removeHeaderView(seasonLayout);
		listView.removeHeaderView(playerInfoLayout);
		listView.removeHeaderView(tipLayout);

		if (playerData != null) {
			if (!onlyMatch && !individualDataClosed && zendezoId.equals(BaseApplication.getInstance().getId())) {
				// The tip shows only when age, height and weight all truncate to 0 or less and no
				// ability values are set; e.g. age 0.6 truncates to 0 and counts as unset.
				if((int)playerData.age <=0 && (int)playerData.height <= 0 && (int)playerData.weight <=0 && !playerData.hasSetAbility){
					listView.addHeaderView(tipLayout);
				}
			}

			if (!onlyMatch) {
				ageText.setText((int) playerData.age + "岁");
				heightText.setText((int) playerData.height + "CM");
				weightText.setText((int) playerData.weight + "KG");
				allMatchText.setText(playerData.matches + "");
				goalText.setText(playerData.goals + "");
				assistText.setText(playerData.assists + "");
				if (playerData != null) {
					netView.setData(playerData.radarNames, playerData.radarAverages, playerData.radarMyData);
				}
				listView.addHeaderView(playerInfoLayout);
			}

			// Without a selected season, the season and summary headers stay removed and the match
			// list keeps its previous rows.
			if (seasonStats != null) {
				seasonText.setText(seasonStats.year + "赛季");
				topSeasonText.setText(seasonStats.year + "赛季");
				listView.addHeaderView(seasonLayout);

				// The dropdown arrows show only when there is more than one season to pick.
				if (seasonYears.size() > 1) {
					seasonSelectIcon.setImageResource(R.drawable.data_icon_dropdown);
					seasonSelectIcon.setVisibility(View.VISIBLE);

					seasonSelectIconTop.setImageResource(R.drawable.data_icon_dropdown);
					seasonSelectIconTop.setVisibility(View.VISIBLE);
				} else {
					seasonSelectIcon.setVisibility(View.GONE);
					seasonSelectIconTop.setVisibility(View.GONE);
				}

				updateStats();

				// Replaces the whole match list with the season's entries; null entries leave the
				// old rows in place.
				if (seasonStats.entries != null) {
					matches.clear();
					matches.addAll(seasonStats.entries);
					matchAdapter.notifyDataSetChanged();

				}
			}
		}
	}

	/**
	 * Fills the summary texts and chart from seasonStats and adds the summary header last, after
	 * season and player info.
	 */
	private void updateStats() {
		if (seasonStats != null) {
			totalMatchText.setText(seasonStats.totalMatches + "");
			winCountText.setText("胜(" + seasonStats.winMatches + ")");
			loseCountText.setText("负(" + seasonStats.loseMatches + ")");
			tieCountText.setText("平(" + seasonStats.tieMatches + ")");
			unrecordCountText.setText("未录入(" + seasonStats.notRecordedMatches + ")");

			if (seasonStats.totalMatches > 0) {
				// Rates round half up: 2 wins of 3 gives 66.67 + 0.5, so 67%. The four rates need
				// not add to 100; three categories of 1 out of 3 give 33% each, 99 in all.
				int winRate = (int) (seasonStats.winMatches * 100.0d / seasonStats.totalMatches + 0.5d);
				winRateText.setText(winRate + "%");

				int loseRate = (int) (seasonStats.loseMatches * 100.0d / seasonStats.totalMatches + 0.5d);
				loseRateText.setText(loseRate + "%");

				int tieRate = (int) (seasonStats.tieMatches * 100.0d / seasonStats.totalMatches + 0.5d);
				tieRateText.setText(tieRate + "%");

				int urRate = (int) (seasonStats.notRecordedMatches * 100.0d / seasonStats.totalMatches + 0.5d);
				unrecordRateText.setText(urRate + "%");

				// Only non-zero categories get a slice, in the order tie, lose, unrecorded, win,
				// with each color at the same index as its rate.
				ArrayList<Integer> colors = new ArrayList<Integer>();
				ArrayList<Integer> mRate = new ArrayList<Integer>();
				if (seasonStats.tieMatches > 0) {
					colors.add(getResources().getColor(R.color.card_yellow));
					mRate.add(tieRate);
				}
				if (seasonStats.loseMatches > 0) {
					colors.add(getResources().getColor(R.color.card_green));
					mRate.add(loseRate);
				}
				if (seasonStats.notRecordedMatches > 0) {
					colors.add(getResources().getColor(R.color.t2_litegray));
					mRate.add(urRate);
				}
				if (seasonStats.winMatches > 0) {
					colors.add(getResources().getColor(R.color.card_red));
					mRate.add(winRate);

				}

				circleDataView.setColorsAndRates(colors, mRate);
			} else {
				// With no matches all rates read 0% and the chart is not given new data.
				winRateText.setText("0%");
				loseRateText.setText("0%");
				tieRateText.setText("0%");
				unrecordRateText.setText("0%");
			}
			// The summary header is added here, so it appears only when a season is selected.
			achieveLayout.setVisibility(View.VISIBLE);
			listView.addHeaderView(achieveLayout);
		}
	}

	/**
	 * Loads the full profile; the spinner shows only when no cached profile exists, otherwise
	 * cached data stays on screen while the reply is awaited.
	 */
	final void requestData() {
		currentPageSize = pageSize;

		if (playerData == null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}

		JSONObject obj = new JSONObject();
		try {
			CommonParams.putAppInfo(obj);
			CommonParams.putUserInfo(obj);
			CommonParams.putDeviceInfo(obj);
			obj.put("qballid", zendezoId);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.log(TAG, "individual_data: request=" + obj.toString());
		ZendezoApi.getIndividualData(obj.toString(), new PlayerDataCallback(this));
	}

	/**
	 * Leaves seasonYears and seasonStats unchanged when the profile has no seasons.
	 */
	final void initSeasons() {
		if (playerData != null && playerData.seasons != null && playerData.seasons.size() > 0) {
			seasonYears.clear();
			seasonYears.addAll(playerData.seasons.keySet());
			Collections.sort(seasonYears, new IntegerDescendingComparator(this));

			seasonStats = playerData.seasons.get(seasonYears.get(0));
		}
	}

	final void loadMoreMatches() {
		if (seasonStats != null && matches.size() > 0) {
			// The next page starts one below the last loaded match's threshold; e.g. a last
			// threshold of 20 requests next_th 19, while 0 gives -1.
			int nextThreshold = matches.get(matches.size() - 1).matchThreshold - 1;
			// A negative threshold means there is nothing older to request, so the refresh
			// indicator stops and the footer is removed.
			if (nextThreshold < 0) {
				if (listView != null) {
					listView.onRefreshComplete();
					listView.removeFooterView(footerView);
				}
				loadingMore = false;
			} else {
				JSONObject obj = new JSONObject();
				try {
					CommonParams.putAppInfo(obj);
					CommonParams.putUserInfo(obj);
					CommonParams.putDeviceInfo(obj);
					obj.put("qballid", zendezoId);
					obj.put("year", seasonStats.year);
					obj.put("next_th", nextThreshold);
					// The request names the selected season's year and asks for pageSize matches
					// below nextThreshold.
					obj.put("count", pageSize);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				Logger.log(TAG, "loadMoreMatch: request=" + obj.toString());
				ZendezoApi.getIndividualData(obj.toString(), new PlayerDataLoadMoreCallback(this));
			}
		} else {
			// Without a selected season or any loaded match there is no threshold to page from, so
			// loading ends the same way.
			if (listView != null) {
				listView.onRefreshComplete();
				listView.removeFooterView(footerView);
			}
			loadingMore = false;
		}
	}
}
