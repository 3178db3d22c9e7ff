/*
 * Shows one team's home page, identified by the team id in the launch intent. onCreate loads any
 * cached TeamInfo into mTeamPage, builds the views through initViews (which ends in refreshViews),
 * and then asks the server for fresh data with requestTeamPage. mTeamPage is the state every
 * binder and click handler reads, and null means nothing has loaded yet, so most paths check it
 * first. A broadcast receiver, activity results and network changes all feed back into
 * requestTeamPage or refreshViews, while follow and join actions send their own requests through
 * ZendezoApi with callback objects.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.News;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.UserSimple;
import com.zendezo.ui.adapter.HorizontalAvatarAdapter;
import com.zendezo.ui.adapter.LeagueListAdapter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.HorizontalListView;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.zendezo.ui.widget.view.CircleDataView;
import com.zendezo.ui.widget.view.NetChartView;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.manager.PlayerManager;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.NetworkUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TeamPageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Key names for the launch intent. Only the team id key is read here; the peer key's value
	 * matches the literal "team_peer" that the member-list click passes on.
	 */
	public static final String EXTRA_PARAMS_TEAM_AVATAR = "team_avatar";
	public static final String EXTRA_PARAMS_TEAM_NAME = "team_name";
	public static final String EXTRA_PARAMS_TEAM_PEER = "team_peer";
	public static final String EXTRA_PARAMS_TEAMLID = "teamid";

	/**
	 * Set once in onCreate. Every request uses it as the "target", and the update receiver
	 * compares incoming team ids against it.
	 */
	public String mTeamid;
	/**
	 * Null until the cache or the server supplies data. While it is null, requestTeamPage shows
	 * the loading dialog, and the empty, offline and error views are allowed to replace the page.
	 */
	public TeamInfo mTeamPage;

	PullToRefreshObservableScrollView scrollView;
	View topYellowView;
	private LinearLayout backLayout;
	private LinearLayout moreLayout;
	ImageView backButton;
	ImageView moreButton;
	TextView titleView;
	ImageView logoBackground;

	// evaluate
	private LinearLayout evaluateLayout;
	private TextView evaluateCountView;

	// netchart
	private CircleDataView achieveChart;
	private NetChartView netChartView;
	private TextView descInfoView;
	private TextView followView;
	private TextView unrecordRateView;
	private TextView unrecordCountView;
	private TextView tieRateView;
	private TextView tieCountView;
	private TextView loseRateView;
	private TextView loseCountView;
	private TextView winRateView;
	private TextView winCountView;
	private TextView totalMatchView;
	private TextView allMatchView;
	private LinearLayout achieveLayout;
	private ImageView teamTypeIcon;
	private TextView teamTypeText;

	// labels
	private LinearLayout labelLayout;
	private TextView labelView1;
	private TextView labelView2;
	private TextView labelView3;
	private TextView labelView4;

	// profile
	private TextView nameView;
	private ImageView langyaIcon;
	private TextView regionView;
	private TextView fansView;
	private RoundCornorImageView teamLogo;
	private TextView avgAgeView;
	private TextView avgHeightView;
	private TextView avgWeightView;
	private LinearLayout leagueLayout;

	// avatar list
	LinearLayout memberLayout;
	private TextView memberCountView;
	private HorizontalListView memberListView;
	private HorizontalAvatarAdapter memberAdapter;
	/**
	 * The adapter holds this list and reads it directly, so refreshViews clears and refills it in
	 * place and then notifies the adapter instead of assigning a new list.
	 */
	private ArrayList<UserSimple> memberList = new ArrayList<UserSimple>();
	/**
	 * The default of 6 is overwritten in initViews with how many 55dp avatars fit the screen
	 * width.
	 */
	private int maxMemberShown = 6;

	// leagues
	private TextView allLeagueView;
	private LinearLayout leagueItemLayout;
	private LeagueListAdapter leagueAdapter;
	private LeagueListAdapter.LeagueViewHolder leagueItemHolder;

	private ImageView followStateIcon;

	LoadingDialog loadingDialog;

	/** 是否显示顶部导航块 */
	private boolean topViewVisible = false;
	private Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Both animations get a 250ms duration and their listeners in initViews, and setTopViewVisible
	 * only starts them.
	 */
	private Animation fadeOutAnimation = new AlphaAnimation(1.0f, 1.0f);
	Runnable pendingRunnable;

	Bitmap avatarBitmap;
	private TeamUpdateReceiver updateReceiver;
	private LinearLayout emptyLayout;
	private LinearLayout addTeamLayout;
	private LinearLayout appointMatchLayout;

	/**
	 * Time of the last click that onClick accepted. It is the reference point for rejecting rapid
	 * repeat taps.
	 */
	private long lastClickTime = 0;
	private LinearLayout functionZoneLayout;
	private LinearLayout functionDataLayout;
	private TextView functionZoneDetailView;
	private CircleImageView functionZoneAvatar;
	/**
	 * Widest the region label may be, in pixels. It is the screen width minus 243dp, and
	 * refreshViews clamps the label to it.
	 */
	private int maxRegionWidth;

	/**
	 * Nothing is sent when the team id is empty. "ts" is in whole seconds. If a put throws, the
	 * exception is only printed, and the request goes out with whatever fields were already added.
	 */
	final void requestTeamPage() {

		if (!TextUtils.isEmpty(mTeamid)) {
			JSONObject request = new JSONObject();
			try {
				CommonParams.putUserInfo(request);
				CommonParams.putDeviceInfo(request);
				CommonParams.putAppInfo(request);
				CommonParams.putLocationParams(request);
				request.put("target", mTeamid);
				request.put("ts", System.currentTimeMillis() / 1000);
				request.put("count", 1);

			} catch (Throwable e) {
				e.printStackTrace();
			}

			Logger.info(TAG, "get TeamPage, request : " + request.toString());

			// 显示转菊花
			if (mTeamPage == null) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
				}
				loadingDialog.setMessage("数据加载中");
				loadingDialog.setCancelable(true);

				loadingDialog.showLoading();
			}

			ZendezoApi.getTeamPage(request.toString(), new TeamPageLoadCallback(this));
		}
	}

	/**
	 * joinType 2 sends the typed text as "join_reason", and any other type sends it as
	 * "invite_code". The loading dialog stays up until JoinTeamCallback handles the reply.
	 */
	final void doJoinTeam(int joinType, String typingText) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("请稍候");
		loadingDialog.showLoading();

		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putDeviceInfo(request);
			CommonParams.putAppInfo(request);
			request.put("cmd", 1);
			request.put("target", mTeamid);
			request.put("join_type", joinType);

			if (joinType == 2) {
				request.put("join_reason", typingText);
			} else {
				request.put("invite_code", typingText);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.info(TAG, "doJoinTeam, request:" + request.toString());
		ZendezoApi.joinTeam(this, request.toString(), new JoinTeamCallback(this, joinType));
	}

	/**
	 * A negative totalMatches leaves the section hidden, because refreshViews hides achieveLayout
	 * before calling this method.
	 */
	private void bindAchieveData(TeamInfo teamPage) {
		if (teamPage == null || teamPage.totalMatches < 0) {
			return;
		}

		totalMatchView.setText(teamPage.totalMatches + "");
		winCountView.setText("胜(" + teamPage.winMatches + ")");
		loseCountView.setText("负(" + teamPage.loseMatches + ")");
		tieCountView.setText("平(" + teamPage.tieMatches + ")");
		unrecordCountView.setText("未录入(" + teamPage.notRecordedMatches + ")");

		if (teamPage.totalMatches > 0) {
			// Each rate is rounded half up. For example, 2 wins out of 3 gives 66.67 + 0.5 =
			// 67.17, which truncates to 67%. The four rounded rates need not add up to 100; three
			// equal thirds show as 33% each.
			int win = (int) (100.0 * teamPage.winMatches / teamPage.totalMatches + 0.5);
			winRateView.setText(win + "%");
			int lose = (int) (100.0 * teamPage.loseMatches / teamPage.totalMatches + 0.5);
			loseRateView.setText(lose + "%");
			int tie = (int) (100.0 * teamPage.tieMatches / teamPage.totalMatches + 0.5);
			tieRateView.setText(tie + "%");
			int unrecord = (int) (100.0 * teamPage.notRecordedMatches / teamPage.totalMatches + 0.5);
			unrecordRateView.setText(unrecord + "%");

			ArrayList<Integer> colors = new ArrayList<Integer>();
			ArrayList<Integer> percents = new ArrayList<Integer>();

			if (teamPage.tieMatches > 0) {
				colors.add(getResources().getColor(R.color.card_yellow));
				percents.add(tie);
			}
			if (teamPage.loseMatches > 0) {
				colors.add(getResources().getColor(R.color.card_green));
				percents.add(lose);
			}
			if (teamPage.notRecordedMatches > 0) {
				colors.add(getResources().getColor(R.color.t2_litegray));
				percents.add(unrecord);
			}
			if (teamPage.winMatches > 0) {
				colors.add(getResources().getColor(R.color.card_red));
				percents.add(win);
			}

			achieveChart.setColorsAndRates(colors, percents);
		} else {
			winRateView.setText("0%");
			loseRateView.setText("0%");
			tieRateView.setText("0%");
			unrecordRateView.setText("0%");
		}

		achieveLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The topViewVisible flag makes repeated calls with the same value do nothing, so scrolling
	 * does not restart the fade on every callback.
	 */
	void setTopViewVisible(boolean needShow) {
		if (needShow) {
			if (!topViewVisible) {
				topViewVisible = true;
				topYellowView.startAnimation(fadeInAnimation);
			}
		} else {
			if (topViewVisible) {
				topViewVisible = false;
				topYellowView.startAnimation(fadeOutAnimation);
			}
		}
	}

	/**
	 * Returns true whenever the device is offline, even if page data is already shown. The
	 * no-network view replaces the content only when mTeamPage is null. emptyLayout is looked up
	 * here as well because this can run before initViews has bound it.
	 */
	final boolean showNoNetworkViewIfOffline() {
		if (emptyLayout == null) {
			emptyLayout = (LinearLayout) findViewById(R.id.page_empty_layout);
		}

		boolean showed = false;
		if (!NetworkUtils.isNetworkAvailable()) {
			// 显示无网络的视图
			showed = true;
			if (mTeamPage == null) {
				emptyLayout.removeAllViews();

				LinearLayout empty = getNoNetWorkView();
				empty.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
				empty.findViewById(R.id.top_bar_icon_left).setVisibility(View.VISIBLE);
				((TextView) empty.findViewById(R.id.top_bar_label_middle)).setText("球队主页");
				// The back button on the offline view finishes the activity through
				// TeamPageBackListener, because the normal header is covered.
				empty.findViewById(R.id.top_bar_layout_left).setOnClickListener(new TeamPageBackListener(this));

				emptyLayout.addView(empty);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}

		return showed;
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// Views must be bound before refreshViews runs at the end of this method, since every
		// binder writes into these fields.
		scrollView = (PullToRefreshObservableScrollView) findViewById(R.id.teampage_scrollview);

		topYellowView = findViewById(R.id.page_top_yellow_view);
		backLayout = (LinearLayout) findViewById(R.id.page_back_ly);
		moreLayout = (LinearLayout) findViewById(R.id.page_more_ly);
		backButton = (ImageView) findViewById(R.id.page_back);
		moreButton = (ImageView) findViewById(R.id.page_more);
		titleView = (TextView) findViewById(R.id.page_title);

		logoBackground = (ImageView) findViewById(R.id.page_logo_background);

		// evaluate
		evaluateLayout = (LinearLayout) findViewById(R.id.team_evaluate_ly);
		evaluateCountView = (TextView) findViewById(R.id.evaluate_count_tv);

		// net chart
		netChartView = (NetChartView) findViewById(R.id.netchart_view);
		descInfoView = (TextView) findViewById(R.id.des_info_tv_1);
		descInfoView.setText("球队能力值");
		teamTypeIcon = (ImageView) findViewById(R.id.netchart_teamtype_iv);
		teamTypeText = (TextView) findViewById(R.id.netchart_teamtype_tv);

		// labels
		labelLayout = (LinearLayout) findViewById(R.id.label_data_ly);
		labelView1 = (TextView) findViewById(R.id.lebal_tv_1);
		labelView2 = (TextView) findViewById(R.id.lebal_tv_2);
		labelView3 = (TextView) findViewById(R.id.lebal_tv_3);
		labelView4 = (TextView) findViewById(R.id.lebal_tv_4);

		// profile
		nameView = (TextView) findViewById(R.id.simpleinfo_name);
		langyaIcon = (ImageView) findViewById(R.id.simpleinfo_langya_icon);
		followStateIcon = (ImageView) findViewById(R.id.simpleinfo_follow_state);
		regionView = (TextView) findViewById(R.id.simpleinfo_region);
		fansView = (TextView) findViewById(R.id.simpleinfo_fans);
		followView = (TextView) findViewById(R.id.simpleinfo_follow);
		teamLogo = (RoundCornorImageView) findViewById(R.id.simpleinfo_logo);

		// rich info
		avgAgeView = (TextView) findViewById(R.id.richinfo_avg_age);
		avgHeightView = (TextView) findViewById(R.id.richinfo_avg_height);
		avgWeightView = (TextView) findViewById(R.id.richinfo_avg_weight);

		// member
		memberLayout = (LinearLayout) findViewById(R.id.member_ly);
		memberCountView = (TextView) findViewById(R.id.member_count_tv);
		memberListView = (HorizontalListView) findViewById(R.id.member_avatar_listview);
		// The adapter shares memberList, so later changes to that list appear after
		// notifyDataSetChanged.
		memberAdapter = new HorizontalAvatarAdapter(this);
		memberAdapter.mode = 1;
		memberAdapter.setTeams(memberList);
		memberListView.setAdapter(memberAdapter);

		achieveLayout = (LinearLayout) findViewById(R.id.achieve_ly);
		allMatchView = (TextView) findViewById(R.id.achieve_allmatch_tv);
		totalMatchView = (TextView) findViewById(R.id.achieve_totalmatch_tv);
		winRateView = (TextView) findViewById(R.id.achieve_winmatch_rate_tv);
		winCountView = (TextView) findViewById(R.id.achieve_winmatch_count_tv);
		loseRateView = (TextView) findViewById(R.id.achieve_losematch_rate_tv);
		loseCountView = (TextView) findViewById(R.id.achieve_losematch_count_tv);
		tieRateView = (TextView) findViewById(R.id.achieve_tiematch_rate_tv);
		tieCountView = (TextView) findViewById(R.id.achieve_tiematch_count_tv);
		unrecordRateView = (TextView) findViewById(R.id.achieve_unrecordmatch_rate_tv);
		unrecordCountView = (TextView) findViewById(R.id.achieve_unrecordmatch_count_tv);
		achieveChart = (CircleDataView) findViewById(R.id.achieve_view);

		// league
		leagueLayout = (LinearLayout) findViewById(R.id.league_ly);
		allLeagueView = (TextView) findViewById(R.id.league_allleague_tv);
		leagueItemLayout = (LinearLayout) findViewById(R.id.league_item_ly);
		leagueAdapter = new LeagueListAdapter(this, null);
		leagueAdapter.setShowDivider(false);
		leagueAdapter.setPaddingDp(18);
		leagueItemHolder = leagueAdapter.createHolder(leagueItemLayout, 1);

		functionZoneLayout = (LinearLayout) findViewById(R.id.function_zone_ly);
		functionZoneDetailView = (TextView) findViewById(R.id.function_zone_detail_tv);
		functionZoneAvatar = (CircleImageView) findViewById(R.id.function_zone_detail_lv);
		functionDataLayout = (LinearLayout) findViewById(R.id.function_data_ly);

		addTeamLayout = (LinearLayout) findViewById(R.id.page_addteam_layout);

		appointMatchLayout = (LinearLayout) findViewById(R.id.page_addappointmatch_layout);

		emptyLayout = (LinearLayout) findViewById(R.id.page_empty_layout);

		setViewTouchAlph(backLayout);
		setViewTouchAlph(moreLayout);
		setViewTouchAlph(fansView);
		setViewTouchAlph(teamLogo);
		setViewTouchAlph(evaluateLayout);
		setViewTouchAlph(langyaIcon);

		backLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		teamLogo.setOnClickListener(this);
		fansView.setOnClickListener(this);
		followView.setOnClickListener(this);
		addTeamLayout.setOnClickListener(this);
		appointMatchLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		allMatchView.setOnClickListener(this);
		allLeagueView.setOnClickListener(this);
		leagueItemLayout.setOnClickListener(this);
		functionZoneLayout.setOnClickListener(this);
		functionDataLayout.setOnClickListener(this);
		achieveLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		langyaIcon.setOnClickListener(this);

		// Click, scroll, threshold and pull-to-refresh events go to small listener classes that
		// get this activity, and they call back into methods such as setTopViewVisible and
		// requestTeamPage.
		memberListView.setOnItemClickListener(new ItemClickDelegateListener(this));

		scrollView.setOnScrollListener(new HeaderScrollListener(this));
		scrollView.setObservableScrollListener(new ScrollThresholdListener(this));
		scrollView.setOnRefreshListener(new TeamPageRefreshListener(this));

		/** 顶部bar显示隐藏动画 */
		fadeInAnimation.setDuration(250);
		fadeInAnimation.setAnimationListener(new ShowHeaderAnimationListener(this));

		fadeOutAnimation.setDuration(250);
		fadeOutAnimation.setAnimationListener(new ResetHeaderAnimationListener(this));

		// Integer division gives how many 55dp avatars fit after 60dp of margin. For example, on a
		// 1080-pixel screen where 60dp and 55dp are 180 and 165 pixels, (1080 - 180) / 165 = 5.
		maxMemberShown = (DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(this, 60))
				/ DeviceInfo.dpToPx(this, 55);

		maxRegionWidth = DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(this, 243);

		// Calling refreshViews here lets cached data loaded in onCreate show before the network
		// reply arrives.
		refreshViews();
	}

	/**
	 * Only the single league in pageInfo.league is drawn into the one prepared holder. The total
	 * league count appears only in the header text.
	 */
	private void bindLeague(TeamInfo pageInfo) {
		if (pageInfo == null || pageInfo.league == null) {
			return;
		}

		allLeagueView.setText("赛事(" + pageInfo.leagues + ")");

		leagueAdapter.bindView(pageInfo.league, leagueItemHolder, 1, 0);

		leagueLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * "cmd" is 0 to follow and 1 to unfollow, and "target_type" 1 marks the target as a team.
	 * FollowCallback2 gets the same flag, so it knows which action the reply belongs to.
	 */
	void doFollow(boolean doFollow) {
		Logger.debug(TAG, "call doFollow, follow=" + doFollow);

		JSONObject request = new JSONObject();

		try {
			CommonParams.putUserInfo(request);
			CommonParams.putDeviceInfo(request);
			CommonParams.putAppInfo(request);

			request.put("cmd", doFollow ? 0 : 1);
			request.put("target_type", 1);
			request.put("target", mTeamid);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.info(TAG, "doFollow, request:" + request);
		ZendezoApi.followTarget(this, request.toString(), new FollowCallback2(this, doFollow));
	}

	/**
	 * Rebuilds the whole page from mTeamPage and is safe to call repeatedly. It first hides the
	 * member, achievement and league sections, and then only sections with data show them again,
	 * so stale sections from earlier data do not linger.
	 */
	final void refreshViews() {
		ViewGroup.LayoutParams layoutParams = logoBackground.getLayoutParams();
		layoutParams.height = DeviceInfo.dpToPx(this, 262);
		logoBackground.setLayoutParams(layoutParams);

		memberLayout.setVisibility(View.GONE);
		achieveLayout.setVisibility(View.GONE);
		leagueLayout.setVisibility(View.GONE);

		if (mTeamPage != null) {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}

			// The page title is updated only when abbrName is present. A null abbrName clears the
			// name label but leaves the title as it was.
			if (mTeamPage.teamSimple != null) {
				if (mTeamPage.teamSimple.abbrName != null) {
					nameView.setText(mTeamPage.teamSimple.abbrName);
				    titleView.setText(mTeamPage.teamSimple.abbrName);
				} else {
					nameView.setText("");
				}
				
				if (mTeamPage.teamSimple.region != null) {
					regionView.setText(mTeamPage.teamSimple.region);
				} else {
					regionView.setText("");
				}
				
				// The region label is measured with its own paint. Text wider than maxRegionWidth
				// gets a fixed width at that cap, and shorter text wraps its content, so a long
				// region cannot push the neighbouring views off screen.
				float textWidth = regionView.getPaint().measureText(
						mTeamPage.teamSimple.region != null ? mTeamPage.teamSimple.region : "");
				ViewGroup.LayoutParams params = regionView.getLayoutParams();
				if (textWidth > maxRegionWidth) {
					params.width = maxRegionWidth;
				} else {
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				regionView.setLayoutParams(params);
				


				// When a logo URL exists, HeaderImageLoadListener receives the loaded image.
				// Without one, both the logo and the blurred background fall back to fixed
				// drawables.
				if (!TextUtils.isEmpty(mTeamPage.teamSimple.thumbLogo)) {
					ImageLoaderUtils.displayImageWithResourceAndListener(mTeamPage.teamSimple.thumbLogo, teamLogo,
							R.drawable.normal_team, new HeaderImageLoadListener(this));
				} else {
					teamLogo.setImageResource(R.drawable.normal_team);
					logoBackground.setImageResource(R.drawable.me_empty_bg);
				}
			}

			fansView.setText("粉丝:" + mTeamPage.fans);

			// A negative avgAge hides none of the labels; it only skips writing all three
			// averages, so they keep their layout defaults.
			if (mTeamPage.avgAge >= 0) {
				avgAgeView.setText((int) mTeamPage.avgAge + "岁");
				avgHeightView.setText((int) mTeamPage.avgHeight + "CM");
				avgWeightView.setText((int) mTeamPage.avgWeight + "KG");
			}

			if (mTeamPage.members != null && !mTeamPage.members.isEmpty()) {
				// The count shown is memberCount from the server, not the size of the member list,
				// which may be truncated below.
				memberCountView.setText("大名单" + "(" + mTeamPage.memberCount + ")");

				memberList.clear();
				if (mTeamPage.members.size() > maxMemberShown) {
					memberList.addAll(mTeamPage.members.subList(0, maxMemberShown));
				} else {
					memberList.addAll(mTeamPage.members);
				}
				memberAdapter.notifyDataSetChanged();


				ViewGroup.LayoutParams params = memberListView.getLayoutParams();
				// Width is 55dp per shown avatar plus 28dp. For example, 5 avatars give
				// dpToPx(275) + dpToPx(28), so the horizontal list wraps its items instead of
				// filling the row.
				params.width = DeviceInfo.dpToPx(this, memberList.size() * 55)
						+ DeviceInfo.dpToPx(this, 28);
				memberListView.setLayoutParams(params);

				memberLayout.setVisibility(View.VISIBLE);
			}

			bindAchieveData(mTeamPage);

			if (mTeamPage.league != null) {
				bindLeague(mTeamPage);
			}

			netChartView.setData(mTeamPage.radarNames, mTeamPage.radarAverages, mTeamPage.radarMyData);
			findViewById(R.id.netchart_teamtype_ly).setVisibility(View.VISIBLE);
			teamTypeText.setText(PlayerUtil.getTeamTypeName(this, mTeamPage.teamType));
			// Team types 1 to 7 each have an icon. Any other value hides the whole team-type row
			// that was made visible just above.
			switch (mTeamPage.teamType) {
			case 1:
				teamTypeIcon.setImageResource(R.drawable.class_icon_profession);
				break;
			case 2:
				teamTypeIcon.setImageResource(R.drawable.class_icon_cause);
				break;
			case 3:
				teamTypeIcon.setImageResource(R.drawable.class_icon_school);
				break;
			case 4:
				teamTypeIcon.setImageResource(R.drawable.class_icon_friends);
				break;
			case 5:
				teamTypeIcon.setImageResource(R.drawable.class_icon_townsmen);
				break;
			case 6:
				teamTypeIcon.setImageResource(R.drawable.class_icon_alumni);
				break;
			case 7:
				teamTypeIcon.setImageResource(R.drawable.class_icon_other);
				break;
			default:
				findViewById(R.id.netchart_teamtype_ly).setVisibility(View.GONE);
				break;
			}

		}

		// These binders run even when mTeamPage is null, so the follow, join, label and evaluation
		// views are reset to their empty state.
		bindFollowState();
		bindAddTeamButton();
		bindTopic(mTeamPage);
		bindLabels();
		bindEvaluateCount();
	}

	/**
	 * Only the first news item is shown, and only when it has an author. Otherwise the topic views
	 * keep their current state.
	 */
	private void bindTopic(TeamInfo teamPage) {
		if (teamPage != null && teamPage.getNews() != null && !teamPage.getNews().isEmpty()) {
			News news = teamPage.getNews().get(0);
			if (news.author != null) {

				functionZoneDetailView.setText(news.author.nickname + "发布了话题");
				ImageLoaderUtils.displayImageWithResource(news.author.avatar,
						functionZoneAvatar, R.drawable.icon_avatar_default);

				functionZoneDetailView.setVisibility(View.VISIBLE);
				functionZoneAvatar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * At most four labels are shown, and extra entries are ignored. Unused slots are INVISIBLE
	 * rather than GONE, so they keep their space and the filled ones stay in place.
	 */
	private void bindLabels() {
		if (mTeamPage == null || mTeamPage.labelNames == null || mTeamPage.labelNames.isEmpty()) {
			labelLayout.setVisibility(View.GONE);
			return;
		}

		labelLayout.setVisibility(View.VISIBLE);

		labelView1.setVisibility(View.INVISIBLE);
		labelView2.setVisibility(View.INVISIBLE);
		labelView3.setVisibility(View.INVISIBLE);
		labelView4.setVisibility(View.INVISIBLE);

		if (mTeamPage.labelNames.size() > 0) {
			labelView1.setText(mTeamPage.labelNames.get(0));
			labelView1.setVisibility(View.VISIBLE);
		}

		if (mTeamPage.labelNames.size() > 1) {
			labelView2.setText(mTeamPage.labelNames.get(1));
			labelView2.setVisibility(View.VISIBLE);
		}

		if (mTeamPage.labelNames.size() > 2) {
			labelView3.setText(mTeamPage.labelNames.get(2));
			labelView3.setVisibility(View.VISIBLE);
		}

		if (mTeamPage.labelNames.size() > 3) {
			labelView4.setText(mTeamPage.labelNames.get(3));
			labelView4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cleared first so that with no data the count shows nothing rather than an old value.
	 */
	private void bindEvaluateCount() {
		evaluateCountView.setText("");

		if (mTeamPage != null) {
			evaluateCountView.setText("(" + mTeamPage.evalCount + "人评价)");
		}
	}

	/**
	 * followState 1 shows the followed icon, 0 shows the follow button, and any other value shows
	 * neither. The level icon appears only for a non-negative ladderLevel.
	 */
	final void bindFollowState() {
		followStateIcon.setVisibility(View.GONE);
		if (mTeamPage != null) {
			if (mTeamPage.followState == 1) {
				followView.setVisibility(View.GONE);

				followStateIcon.setVisibility(View.VISIBLE);
			} else if (mTeamPage.followState == 0) {
				followView.setVisibility(View.VISIBLE);
			} else {
				followView.setVisibility(View.GONE);
			}
		} else {
			followView.setVisibility(View.GONE);
		}

		langyaIcon.setVisibility(View.GONE);
		if (mTeamPage != null && mTeamPage.ladderLevel >= 0) {
			langyaIcon.setImageDrawable(PlayerUtil.getWolfLevelIcon(mTeamPage.ladderLevel));
			langyaIcon.setVisibility(View.VISIBLE);
		}
	}

	private void bindAddTeamButton() {
		/*
		 * 当前用户是球队人员，不显示
		 */
		if (mTeamPage != null) {
			if (TeamInfo.isPositive(mTeamPage.role)) {
				addTeamLayout.setVisibility(View.GONE);
			} else {
				addTeamLayout.setVisibility(View.VISIBLE);
			}
		} else {
			addTeamLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * followState 0 means the tap is a follow request, anything else an unfollow. A role with
	 * hasBit1 set gets a toast instead of unfollowing. An unfollow must be confirmed in a dialog
	 * whose listener later calls doFollow(false), while a follow is sent at once.
	 */
	final void toggleFollow() {
		if (mTeamPage != null && !TextUtils.isEmpty(mTeamid)) {
			boolean follow = (mTeamPage.followState == 0);
			if (TeamInfo.hasBit1(mTeamPage.role) && follow == false) {
				ToastUtils.getInstance().show("创建人不能取消关注哦");
			} else {
				if (follow == false) {
					DialogHelper2.showWarningDialog(
							this,
							"确定取消关注?",
							null,
							new TeamPageToggleListener(this, follow), null);
				} else {
					doFollow(follow);
				}
			}
		}
	}

	/**
	 * Does nothing once data is on screen. The error view gets its own top bar, because it covers
	 * the page header, and a retry button wired to TeamPageActionClickListener.
	 */
	final void showErrorView() {
		if (mTeamPage == null) {
			emptyLayout.removeAllViews();

			LinearLayout errorView = getErrConnectView();
			errorView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
			errorView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
			errorView.findViewById(R.id.top_bar_icon_left).setVisibility(View.VISIBLE);
			((TextView) errorView.findViewById(R.id.top_bar_label_middle)).setText("球队主页");
			errorView.findViewById(R.id.top_bar_layout_left).setOnClickListener(
					new TeamPageCloseListener(this));
			errorView.findViewById(R.id.err_connect_refresh).setOnClickListener(
					new TeamPageActionClickListener(this));

			emptyLayout.addView(errorView);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setBackgroundResource(R.color.white_color);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.debug(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:"
				+ resultCode);

		// Every child activity started for a result here uses request code 0, so any RESULT_OK
		// reloads the page regardless of which screen returned.
		if (resultCode == RESULT_OK) {
			requestTeamPage();
		}
	}

	@Override
	public void onClick(View v) {
		// isValideToDoAction compares the last accepted click time with now. lastClickTime is
		// updated only for accepted clicks, so rejected taps do not extend the window.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();

			if (v == backLayout) {
				finish();
			} else if (v == moreLayout) {
				if (mTeamPage != null && mTeamPage.teamSimple != null) {
					boolean menuFollow = (mTeamPage.followState == 0);

					// The shared page URL gets "&tabid=0" appended, and the menu receives the
					// current follow flag so it can offer the matching action.
					DialogHelper.showLeaguePageOpDialog(this, mTeamPage.teamSimple.compName,
							String.format(getString(R.string.share_leage_page_sumary),
									mTeamPage.teamSimple.abbrName),
							String.format(getString(R.string.share_team_page_sumary),
									mTeamPage.teamSimple.abbrName), mTeamPage.url + "&tabid=0",
							mTeamPage.teamSimple.thumbLogo, menuFollow,
							new TeamPageOptionClickListener(this), null, false, null,
							false, null);
				}
			} else if (v == allMatchView || v == achieveLayout) {
				if (mTeamPage != null && mTeamPage.teamSimple != null) {
					Intent intent = new Intent(this, TeamMatchActivity.class);
					intent.putExtra("team_role", mTeamPage.role);
					intent.putExtra("teamid", mTeamid);
					intent.putExtra("team_name", mTeamPage.teamSimple.abbrName);
					intent.putExtra("team_avatar", mTeamPage.teamSimple.thumbLogo);
					intent.putExtra("init_tab", 1);
					startActivity(intent);
				}
			} else if (v == memberLayout) {
				if (mTeamPage != null && mTeamPage.teamSimple != null) {
					Intent intent = new Intent(this, TeamMembersActivity.class);
					intent.putExtra("teamid", mTeamid);
					intent.putExtra("team_role", mTeamPage.role);
					intent.putExtra("team_url", mTeamPage.url);
					intent.putExtra("team_abbrname", mTeamPage.teamSimple.abbrName);
					intent.putExtra("team_imgurl", mTeamPage.teamSimple.thumbLogo);

					intent.putExtra("team_member_count", mTeamPage.memberCount);

					// The group id is passed as "team_peer" only to members whose role passes
					// isPositive and only when the id is non-empty.
					if (TeamInfo.isPositive(mTeamPage.role)
							&& !TextUtils.isEmpty(mTeamPage.timGroupId)) {
						intent.putExtra("team_peer", mTeamPage.timGroupId);
					}

					startActivityForResult(intent, 0);
				}
			} else if (v == followView) {
				toggleFollow();
			} else if (v == teamLogo) {
				if (mTeamPage != null && mTeamPage.teamSimple != null) {
					Intent intent = new Intent(this, TeamDetailActivity.class);
					intent.putExtra("teamid", mTeamid);
					intent.putExtra("mIsCanEdit", TeamInfo.hasAnyFlag(mTeamPage.role));
					if (mTeamPage.settingUrl != null) {
						intent.putExtra("setting_url", mTeamPage.settingUrl);
					}
					startActivityForResult(intent, 0);
				}
			} else if (v == addTeamLayout) {
				// A user who is not logged in stops here. requireLogin handles the prompt.
				if (!PlayerManager.getInstance().requireLogin(this, null)) {
					return;
				}

				// The dialog takes the team's joinType, and JoinTeamInputCallback later passes the
				// input to doJoinTeam.
				if (mTeamPage != null && !TeamInfo.isPositive(mTeamPage.role)) {
					DialogHelper.showAddTeamDialog(this, mTeamPage.joinType,
							new JoinTeamInputCallback(this));
				}
			} else if (v == fansView) {
				if (mTeamPage != null) {
					Intent intent = new Intent(this, TeamLeagueFansActivity.class);
					intent.putExtra("target_type", 1);
					intent.putExtra("teamid", mTeamid);
					intent.putExtra("total_nums", mTeamPage.fans);
					startActivityForResult(intent, 0);
				}
			} else if (v == allLeagueView) {
				if (mTeamPage != null) {
					Intent intent = new Intent(this, TeamLeagueActivity.class);
					intent.putExtra("team_role", mTeamPage.role);
					intent.putExtra("teamid", mTeamid);
					startActivity(intent);
				}
			} else if (v == leagueItemLayout) {
				if (mTeamPage != null && mTeamPage.league != null) {
					Intent intent = new Intent(this, LeaguePageActivity.class);
					intent.putExtra("leagueid", mTeamPage.league.leagueId);
					startActivity(intent);
				}
			} else if (v == functionZoneLayout) {
				if (mTeamPage != null) {
					Intent intent = new Intent(this, TopicListActivity.class);
					intent.putExtra("team_role", mTeamPage.role);
					intent.putExtra("teamid", mTeamid);
					startActivity(intent);
				}
			} else if (v == functionDataLayout) {
				// Both URLs must be present. The data page loads dataUrl, and the share link is
				// the page URL with "&tabid=1" appended.
				if (mTeamPage != null && !TextUtils.isEmpty(mTeamPage.dataUrl)
						&& !TextUtils.isEmpty(mTeamPage.url)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					if (!TextUtils.isEmpty(mTeamPage.url)) {
						intent.putExtra("share_url", mTeamPage.url + "&tabid=1");
					}
					intent.putExtra("url", mTeamPage.dataUrl);
					startActivity(intent);
				}
			} else if (v == appointMatchLayout) {
				if (!PlayerManager.getInstance().requireLogin(this, null)) {
					return;
				}

				if (mTeamPage != null && mTeamPage.teamSimple != null
						&& mTeamPage.teamSimple.abbrName != null) {
					Intent intent = new Intent(this, CreateAppointMatchActivity.class);
					intent.putExtra("teamid", mTeamid);
					intent.putExtra("team_name", mTeamPage.teamSimple.abbrName);
					startActivity(intent);
				}
			} else if (v == evaluateLayout) {
				Intent intent = new Intent(this, TeamEvaluateActivity.class);
				intent.putExtra("teamid", mTeamid);
				startActivityForResult(intent, 0);
			} else if (v == langyaIcon) {
				// The dialog is the screen width minus 54dp on each side, and its height keeps the
				// 576:768 ratio. For example, a width of 756 pixels gives 756 * 768 / 576 = 1008
				// pixels.
				int dialogWidth = DeviceInfo.getScreenWidth()
						- DeviceInfo.dpToPx(this, 54) * 2;
				int dialogHeight = dialogWidth * 768 / 576;

				DialogHelper2.showImageDialog(this, R.drawable.pic_wolf_level_tips,
						dialogWidth, dialogHeight, null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_page);

		Intent intent = getIntent();
		// Without a team id the activity finishes right away and skips view setup and receiver
		// registration. That is why onDestroy checks updateReceiver for null.
		mTeamid = intent.getStringExtra(EXTRA_PARAMS_TEAMLID);

		if (TextUtils.isEmpty(mTeamid)) {
			Logger.error(TAG, "not mTeamid extra! finish!");
			finish();
		} else {
			// The cache is loaded before initViews, so the first refreshViews can show it and
			// requestTeamPage skips the loading dialog.
			mTeamPage = TeamInfo.loadFromCache(mTeamid);

			initViews();
			requestTeamPage();

			updateReceiver = new TeamUpdateReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zendezo.action.team.update");
			registerReceiver(updateReceiver, filter);
		}
	}

	/**
	 * Handles team update broadcasts. A "first_news" payload for this team, with a non-empty
	 * avatar and name, is applied locally without a network call. Any other order key, a missing
	 * or empty payload, no page data, or a parse error falls back to a full reload.
	 */
	private class TeamUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zendezo.action.team.update".equals(intent.getAction())) {
				Logger.info(TAG, "onReceiver brocast:" + intent.getAction());

				boolean requestNet = false;
				if (intent.hasExtra("extra_data") && mTeamPage != null) {
					String extraData = intent.getStringExtra("extra_data");
					if (!TextUtils.isEmpty(extraData)) {
						try {
							JSONObject object = new JSONObject(extraData);
							String orderKey = object.optString("order_key");
							if ("first_news".equals(orderKey)) {
								String teamid = object.optString("teamid");
								String authorThumb = object.optString("author_avatar");
								String authorName = object.optString("author_name");

								// A "first_news" payload for another team, or with an empty field,
								// does nothing at all: it is neither applied nor reloaded, because
								// requestNet stays false.
								if (!TextUtils.isEmpty(teamid)
										&& !TextUtils.isEmpty(authorThumb)
										&& !TextUtils.isEmpty(authorName)
										&& mTeamPage != null
										&& teamid.equals(mTeamid)) {
									News news = new News();
									news.author = new UserSimple();
									news.author.avatar = authorThumb;
									news.author.nickname = authorName;

									if (mTeamPage.news == null) {
										mTeamPage.news = new ArrayList<News>();
									}
									// The new item is inserted at index 0 because bindTopic only
									// displays the first news entry.
									mTeamPage.news.add(0, news);

									refreshViews();
								}
							} else {
								requestNet = true;
							}
						} catch (Throwable e) {
							e.printStackTrace();

							requestNet = true;
						}
					} else {
						requestNet = true;
					}
				} else {
					requestNet = true;
				}

				if (requestNet) {
					requestTeamPage();
				}
			}
		}

	}

	/**
	 * The receiver is unregistered only if onCreate registered it. Any pending runnable is removed
	 * from the main handler, and the avatar bitmap is recycled unless that has already happened.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);

			updateReceiver = null;
		}

		if (pendingRunnable != null) {
			MainThreadHandler.getMainHandler().removeCallbacks(pendingRunnable);
		}

		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
	}

	/**
	 * Reacts only while no page data is shown. When offline it shows the no-network view, and once
	 * a connection is available it retries the request.
	 */
	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();

		if (mTeamPage == null) {
			if (!showNoNetworkViewIfOffline()) {
				requestTeamPage();
			}
		}
	}

}
