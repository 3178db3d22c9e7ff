/*
 * Shows the signed-in user's default team as one scrolling page: a header with logo, name and
 * cover, then the next-match card, a results summary with a ring chart, one league entry, and rows
 * that open team functions. Three placeholder layouts stand in for the logged-out, no-team and
 * no-match cases. The shared teamData field drives the display: loadTeam fills it from
 * PlayerManager, the local cache or a network request, and refreshView hides every section and
 * then shows only those the data supports. onNewIntent is the entry point: it reads the requested
 * team id, builds the views, starts a load and registers a broadcast receiver. Changing the cover
 * runs through image pick, crop, upload and a team-update request, with onActivityResult linking
 * the steps by request code.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.Match;
import com.zendezo.model.MatchDetail;
import com.zendezo.model.News;
import com.zendezo.model.TeamData;
import com.zendezo.model.TeamDetail;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.UserSimple;
import com.zendezo.ui.adapter.LeagueListAdapter;
import com.zendezo.ui.adapter.MatchCardAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.zendezo.ui.widget.view.CircleDataView;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.Md5Util;
import com.zendezo.util.NetworkUtils;
import com.zendezo.util.PrefsManager;
import com.upyun.block.api.UpYunHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Each clickable view registered in initViews routes to the single onClick below, which tells them
 * apart by reference comparison.
 */
public class FrameTeam extends BasePage implements View.OnClickListener {
	/**
	 * Stays null until handleNoNetwork first looks it up, so refreshView must null-check it before
	 * hiding it.
	 */
	private LinearLayout emptyLayout;
	// header
	PullToRefreshObservableScrollView refreshScrollView;
	ProgressBar loadingBar;
	private View emptyCoverView;
	View topYellowView;
	// middle layouts
	private RoundCornorImageView teamIcon;
	TextView teamNameText;
	ImageView nameExpansionIcon;
	private View teamIconClick;
	private View teamIconRedPoint;
	private View teamNameClick;
	ImageView moreButton;
	ImageView logoBackground;
	private LinearLayout chatRoomLayout;	
	private LinearLayout matchCardLayout;
	private MatchCardAdapter matchCardAdapter;
	private MatchCardAdapter.ViewHolder matchCardHolder;

	private LinearLayout achieveLayout;
	private TextView allMatchText;
	private TextView totalMatchText;
	private TextView winRateText;
	private TextView winCountText;
	private TextView loseRateText;
	private TextView loseCountText;
	private TextView tieRateText;
	private TextView tieCountText;
	private TextView unrecordRateText;
	private TextView unrecordCountText;
	private CircleDataView achieveChart;

	private LinearLayout leagueLayout;
	private TextView leagueAllText;
	private LinearLayout leagueListLayout;
	private LeagueListAdapter leagueAdapter;
	private LeagueListAdapter.LeagueViewHolder leagueListHolder;

	// functions
	private LinearLayout functionLayout;
	private LinearLayout zoneLayout;
	private TextView zoneDetailText;
	private CircleImageView managerAvatar;
	private LinearLayout dataLayout;
	private LinearLayout memberLayout;
	private TextView memberCountText;
	private LinearLayout financialLayout;
	private TextView financialText;
	private LinearLayout evaluateLayout;

	// stub layouts
	private LinearLayout noLoginLayout;
	private TextView loginText;
	private LinearLayout noTeamLayout;
	private LinearLayout noMatchLayout;

	private TextView createMatchText;
	private TextView findTeamText;
	private TextView createTeamText;

	/**
	 * Records which state the yellow top bar was last animated to, so animateTopView starts each
	 * fade only once per change of direction.
	 */
	private boolean isTopShown = false;
	/**
	 * Both animations are shared instances; their duration and listeners are attached in
	 * initViews.
	 */
	private Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
	private Animation fadeOutAnimation = new AlphaAnimation(1f, 1f);

	/**
	 * While true, loadTeam logs and skips its network request instead of starting another one.
	 * Nothing in this file sets it.
	 */
	boolean isUpdating = false;
	/**
	 * Timestamp of the last accepted click, passed to isValidAction so rapid repeated taps are
	 * ignored.
	 */
	private long lastClickTime = 0;
	/**
	 * The data the page renders. Null, or a value with no default team, means the no-team state,
	 * and several handlers use that test to decide whether error views may replace the content.
	 */
	TeamData teamData;
	/**
	 * Team id requested by the launching intent. When set, onNewIntent forces a reload for that
	 * team.
	 */
	private String teamId;
	private TeamUpdateReceiver teamUpdateReceiver;
	LoadingDialog loadingDialog;

	/**
	 * Derived from the screen width in initViews, e.g. 1080 px gives 1080 * 3 / 4 = 810 px.
	 * refreshView sizes the cover image and the tappable cover area from it.
	 */
	int coverHeight;
	String coverName;
	/**
	 * The request codes keep the pick, crop and members results apart in onActivityResult. Code 0,
	 * used for the team detail screen, matches none of them, so its result is ignored.
	 */
	int requestPickImage = 1;
	private int requestCropImage = 2;
	private int requestTeamMembers = 3;
	/**
	 * Replaced with a fresh hash before each upload, so this initial value is only the default.
	 */
	String coverUploadKey = "team_cover";
	/**
	 * Built at field initialisation with a reference to this page and handed to every cover
	 * upload.
	 */
	private UpYunHelper.OnUpYunListener upYunListener = new TeamImageUploadListener(this);

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater) {
		// Inflating with a null root means no parent layout params are applied, which is why the
		// lint warning is suppressed.
		return inflater.inflate(R.layout.activity_frame_team, null);
	}

	/**
	 * Returns the header to its placeholder look: default logo and background, and no expansion
	 * arrow, since there is no team list to open. A null label falls back to the no-team text.
	 */
	private void showTeamName(String result) {
		if (result == null) {
			result = "无球队";
		}
		teamIcon.setImageResource(R.drawable.page_logo_50);
		teamNameText.setText(result);
		nameExpansionIcon.setVisibility(View.GONE);
		logoBackground.setImageResource(R.drawable.team_bg);
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// Must run before refreshView or loadTeam, because both dereference these views without
		// null checks (apart from refreshScrollView in loadTeam).
		refreshScrollView = (PullToRefreshObservableScrollView) findViewById(R.id.team_scrollview);

		// header
		topYellowView = findViewById(R.id.page_top_yellow_view);

		// middle layouts
		teamIcon = (RoundCornorImageView) findViewById(R.id.page_team_icon);
		teamIconClick = findViewById(R.id.page_team_icon_click);
		teamIconRedPoint = findViewById(R.id.page_teamicon_redpoint);
		teamNameText = (TextView) findViewById(R.id.page_team_name);
		nameExpansionIcon = (ImageView) findViewById(R.id.page_team_name_expansion);
		teamNameClick = findViewById(R.id.page_team_name_click);
		moreButton = (ImageView) findViewById(R.id.page_more);
		loadingBar = (ProgressBar) findViewById(R.id.page_team_loading);

		logoBackground = (ImageView) findViewById(R.id.page_logo_background);
		emptyCoverView = findViewById(R.id.empty_cover_view);
		matchCardLayout = (LinearLayout) findViewById(R.id.matchcard_ly);
		// The adapter gets no list. It is used only to create one holder inside matchCardLayout
		// and later bind the next match into it.
		matchCardAdapter = new MatchCardAdapter(getActivity(), null);
		matchCardHolder = matchCardAdapter.createViewHolder(matchCardLayout, 1);
		chatRoomLayout = (LinearLayout) findViewById(R.id.chatroom_ly);
		
		// achieve
		achieveLayout = (LinearLayout) findViewById(R.id.achieve_ly);
		allMatchText = (TextView) findViewById(R.id.achieve_allmatch_tv);
		totalMatchText = (TextView) findViewById(R.id.achieve_totalmatch_tv);
		winRateText = (TextView) findViewById(R.id.achieve_winmatch_rate_tv);
		winCountText = (TextView) findViewById(R.id.achieve_winmatch_count_tv);
		loseRateText = (TextView) findViewById(R.id.achieve_losematch_rate_tv);
		loseCountText = (TextView) findViewById(R.id.achieve_losematch_count_tv);
		tieRateText = (TextView) findViewById(R.id.achieve_tiematch_rate_tv);
		tieCountText = (TextView) findViewById(R.id.achieve_tiematch_count_tv);
		unrecordRateText = (TextView) findViewById(R.id.achieve_unrecordmatch_rate_tv);
		unrecordCountText = (TextView) findViewById(R.id.achieve_unrecordmatch_count_tv);
		achieveChart = (CircleDataView) findViewById(R.id.achieve_view);

		// league
		leagueLayout = (LinearLayout) findViewById(R.id.league_ly);
		leagueAllText = (TextView) findViewById(R.id.league_allleague_tv);
		leagueListLayout = (LinearLayout) findViewById(R.id.league_item_ly);
		// Same pattern as the match card: one holder inside leagueListLayout shows just the team's
		// current league, with no footer and 18 dp padding.
		leagueAdapter = new LeagueListAdapter(getActivity(), null);
		leagueAdapter.setShowFooter(false);
		leagueAdapter.setPaddingDp(18);
		leagueListHolder = leagueAdapter.createHolder(leagueListLayout, 1);

		// functions
		functionLayout = (LinearLayout) findViewById(R.id.function_ly);
		zoneLayout = (LinearLayout) findViewById(R.id.function_zone_ly);
		zoneDetailText = (TextView) findViewById(R.id.function_zone_detail_tv);
		managerAvatar = (CircleImageView) findViewById(R.id.function_zone_detail_lv);

		dataLayout = (LinearLayout) findViewById(R.id.function_data_ly);

		memberLayout = (LinearLayout) findViewById(R.id.function_member_ly);
		memberCountText = (TextView) findViewById(R.id.function_member_detail_tv);

		financialLayout = (LinearLayout) findViewById(R.id.function_financial_ly);
		financialText = (TextView) findViewById(R.id.function_financial_detail_tv);

		evaluateLayout = (LinearLayout) findViewById(R.id.function_evaluate_ly);

		// stub layouts
		noLoginLayout = (LinearLayout) findViewById(R.id.empty_nologin_ly);
		loginText = (TextView) findViewById(R.id.playerpage_nologin_login_tv);
		noTeamLayout = (LinearLayout) findViewById(R.id.empty_noteam_ly);
		noMatchLayout = (LinearLayout) findViewById(R.id.empty_nomatch_ly);
		createMatchText = (TextView) findViewById(R.id.create_match_tv);
		findTeamText = (TextView) findViewById(R.id.find_team_tv);
		createTeamText = (TextView) findViewById(R.id.create_team_tv);

		// All three placeholder layouts share the same rounded white card background.
		noLoginLayout.setBackgroundResource(R.drawable.roundcorner_white_bg_5);
		noTeamLayout.setBackgroundResource(R.drawable.roundcorner_white_bg_5);
		noMatchLayout.setBackgroundResource(R.drawable.roundcorner_white_bg_5);

		setTouchAlpha(teamIcon);

		// Every interactive view, including whole section layouts such as achieveLayout and
		// leagueListLayout, uses this page as its click listener.
		teamNameClick.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		logoBackground.setOnClickListener(this);
		emptyCoverView.setOnClickListener(this);
		teamIcon.setOnClickListener(this);
		teamIconClick.setOnClickListener(this);
		chatRoomLayout.setOnClickListener(this);
		

		loginText.setOnClickListener(this);
		createMatchText.setOnClickListener(this);
		findTeamText.setOnClickListener(this);
		createTeamText.setOnClickListener(this);

		allMatchText.setOnClickListener(this);
		matchCardLayout.setOnClickListener(this);

		leagueAllText.setOnClickListener(this);
		leagueListLayout.setOnClickListener(this);

		zoneLayout.setOnClickListener(this);
		dataLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		financialLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		achieveLayout.setOnClickListener(this);

		// the cover keeps a 4:3 ratio to the screen width
		coverHeight = DeviceInfo.getScreenWidth() * 3 / 4;

		// Four listener objects, each holding this page, handle scrolling, scroll-offset changes,
		// pull state and pull-to-refresh.
		refreshScrollView.setOnScrollListener(new TeamScrollListener(this));
		refreshScrollView.setObservableScrollListener(new TeamScrollChangedListener(this));
		refreshScrollView.setOnPullEventListener(new TeamRefreshStateListener(this));
		refreshScrollView.setOnRefreshListener(new TeamRefreshListener(this));

		// Both fades last 250 ms. Their listeners run when the top-bar animation changes state.
		fadeInAnimation.setDuration(250);
		fadeInAnimation.setAnimationListener(new ExpandAnimationListener(this));
		fadeOutAnimation.setDuration(250);
		fadeOutAnimation.setAnimationListener(new CollapseAnimationListener(this));

		// Renders the logged-out or no-team state at once, before any load finishes, so the page
		// is never blank.
		refreshView();
	}

	/**
	 * Re-renders the whole page from teamData and the login state. It first sizes the cover, then
	 * hides every optional section, then shows only what applies. Because of this reset it can be
	 * called any number of times, e.g. after a team switch, without leaving stale sections
	 * visible.
	 */
	final void refreshView() {

		int height = coverHeight;
		ViewGroup.LayoutParams p = logoBackground.getLayoutParams();
		// Layout params are written back only when the height differs, so repeated refreshes do
		// not request a layout each time.
		if (p.height != height) {
			p.height = height;
			logoBackground.setLayoutParams(p);
		}

		p = emptyCoverView.getLayoutParams();
		// The tappable cover area is 30 dp shorter than the image. For example, 810 px minus 30 dp
		// at density 3 (90 px) gives 720 px.
		height = coverHeight - DeviceInfo.dpToPx(getActivity(), 30.0F);
		if (p.height != height) {
			p.height = height;
			emptyCoverView.setLayoutParams(p);
		}

		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
		noTeamLayout.setVisibility(View.GONE);
		noMatchLayout.setVisibility(View.GONE);
		achieveLayout.setVisibility(View.GONE);
		leagueLayout.setVisibility(View.GONE);
		matchCardLayout.setVisibility(View.GONE);
		chatRoomLayout.setVisibility(View.GONE);
		achieveLayout.setVisibility(View.GONE);
		functionLayout.setVisibility(View.GONE);
		teamIconRedPoint.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the row text and avatar positions fixed while their
		// values are missing. bindFunctions makes them visible only when it has data.
		managerAvatar.setVisibility(View.INVISIBLE);
		zoneDetailText.setVisibility(View.INVISIBLE);
		memberCountText.setVisibility(View.INVISIBLE);
		financialText.setVisibility(View.INVISIBLE);

		// Three exclusive states: logged out, logged in with a default team, and logged in without
		// one. Each also posts its own runnable to the view.
		if (!PlayerManager.getInstance().isLoggedIn()) {
			showTeamName("未登录");
			noLoginLayout.setVisibility(View.VISIBLE);
			postToView(new TeamScrollToBottomRunnable(this));
		} else {
			noLoginLayout.setVisibility(View.GONE);

			if (teamData != null && teamData.getDefaultTeam() != null) {
				TeamInfo team = teamData.getDefaultTeam();
				// display
				if (team.timGroupId != null){
					chatRoomLayout.setVisibility(View.VISIBLE);
				}
				if (team.teamSimple != null) {
					ImageLoaderUtils.displayImageWithResource(team.teamSimple.logo, teamIcon, R.drawable.page_logo_50);
					// The arrow that opens the team selector is shown only when a short name is
					// available to display.
					if (!TextUtils.isEmpty(team.teamSimple.abbrName)) {
						teamNameText.setText(team.teamSimple.abbrName);
						nameExpansionIcon.setVisibility(View.VISIBLE);
					}
				}

				if (!TextUtils.isEmpty(team.fieldCover)) {
					ImageLoaderUtils.displayImage(team.fieldCover, logoBackground);
				} else {
					logoBackground.setImageResource(R.drawable.team_bg);
				}

				// match
				if (team.nextMatch != null && team.nextMatch.match != null) {
					matchCardLayout.setVisibility(View.VISIBLE);
					bindMatchCards(team.nextMatch);
				} else {
					noMatchLayout.setVisibility(View.VISIBLE);
				}

				if (team.league != null) {
					bindLeague(team);
				}
				bindAchieve(team);
				bindFunctions(team);

				// The red dot appears when the user's role has any flag and the per-team
				// "ever_click_detail_" preference has never been set. Tapping the team icon in
				// onClick sets it, so the dot does not return.
				if (TeamInfo.hasAnyFlag(team.role) && !PrefsManager.getInstance().getBoolean("ever_click_detail_" + team.teamId, false)) {
					teamIconRedPoint.setVisibility(View.VISIBLE);
				}
				postToView(new TeamScrollToTopRunnable(this));
			} else {
				showTeamName("无球队");
				noTeamLayout.setVisibility(View.VISIBLE);
				postToView(new TeamLoadRunnable(this));
			}
		}
	}

	/**
	 * Opens the crop screen for the picked image. The crop box uses the team-cover dimensions, and
	 * the output is scaled to 640 x 480, the same 4:3 ratio as coverHeight. It is saved as JPEG
	 * quality 75 to the team-cover path, and the result comes back under requestCode.
	 */
	private void startCrop(Uri uri, int requestCode) {
		Intent intent = new Intent(getActivity(), CropImageActivity.class);
		intent.putExtra("PhotoConst.CLIP_WIDTH", getResources().getDimensionPixelSize(R.dimen.team_cover_width));
		intent.putExtra("PhotoConst.CLIP_HEIGHT", getResources().getDimensionPixelSize(R.dimen.team_cover_height));
		intent.putExtra("PhotoConst.TARGET_WIDTH", 640);
		intent.putExtra("PhotoConst.TARGET_HEIGHT", 480);
		intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", uri);
		intent.putExtra("PhotoConst.TARGET_PATH", StoragePaths.teamCoverPhotoTargetPath);
		intent.putExtra("PhotoConst.COMPRESS_QUALITY", 75);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Fills teamData and re-renders. If PlayerManager already holds a loaded team and no reload is
	 * forced, that copy is used and any pull-refresh or loading dialog is closed. Otherwise a
	 * cache copy is shown first when the manager has nothing. Then a logged-out user gets the
	 * logged-out state, an update already running is left alone, and in all other cases a network
	 * load for teamId is started with the result delivered to TeamDataCallback.
	 */
	void loadTeam(boolean force, String teamId) {
		// This local shadows the field. The field is assigned only from the cache or when the
		// manager's copy is accepted.
		TeamData teamData = PlayerManager.getInstance().getMineTeam();
		if (teamData == null || !PlayerManager.getInstance().mineTeamLoaded || force) {
			if (teamData == null) {
				this.teamData = TeamData.loadFromCache(BaseApplication.getInstance().getId());
				// When a specific team was requested, the cached copy is pointed at it so the
				// cached view shows that team rather than the cached default.
				if (this.teamData != null && !TextUtils.isEmpty(teamId)) {
					this.teamData.defaultTeamId = teamId;
				}
				refreshView();
			}
			if (!PlayerManager.getInstance().isLoggedIn()) {
				refreshView();
				// The early-exit paths close any pull-to-refresh spinner and loading dialog
				// themselves, because no network callback will follow to do it.
				if (refreshScrollView != null) {
					refreshScrollView.onRefreshComplete();
				}
				if (loadingDialog != null && loadingDialog.isDialogShowing()) {
					loadingDialog.dismissLoading();
				}
			} else if (isUpdating) {
				Logger.d(pageName, "isUpdateing");
			} else {
				PlayerManager.getInstance().loadMineTeam(teamId, new TeamDataCallback(this));
			}
		} else {
			this.teamData = teamData;
			refreshView();
			if (refreshScrollView != null) {
				refreshScrollView.onRefreshComplete();
			}
			if (loadingDialog != null && loadingDialog.isDialogShowing()) {
				loadingDialog.dismissLoading();
			}
		}
	}

	/**
	 * Fills the function rows. The zone row shows the first news item's author and "posted a
	 * topic" text, and stays hidden when there is no news or no author. The member count shows
	 * only when above zero, e.g. 12 becomes "12人". The balance shows only when non-empty.
	 */
	private void bindFunctions(TeamInfo team) {
		if (team != null) {
			functionLayout.setVisibility(View.VISIBLE);
			if ((team.getNews() != null) && (!team.getNews().isEmpty())) {
				News news = team.getNews().get(0);
				if (news.author != null) {
					zoneDetailText.setText(news.author.nickname + "发布了话题");

					ImageLoaderUtils.displayImageWithResource(news.author.avatar, managerAvatar, R.drawable.icon_avatar_default);

					zoneDetailText.setVisibility(View.VISIBLE);
					managerAvatar.setVisibility(View.VISIBLE);
				}
			}

			if (team.memberCount > 0) {
				memberCountText.setText(team.memberCount + "人");
				memberCountText.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(team.balance)) {
				financialText.setText(team.balance);
				financialText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * One dialog is created lazily and reused. Each call only updates its message and shows it
	 * again, and the user may cancel it.
	 */
	void showLoading(String loadingString) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.setMessage(loadingString);
		loadingDialog.setCancelable(true);
		loadingDialog.showLoading();
	}

	/**
	 * isDown fades the top bar in and false fades it out. A call in the direction already shown
	 * does nothing because of isTopShown.
	 */
	void animateTopView(boolean isDown) {
		if (isDown) {
			if (!isTopShown) {
				isTopShown = true;
				topYellowView.startAnimation(fadeInAnimation);
			}
		} else {
			if (isTopShown) {
				isTopShown = false;
				topYellowView.startAnimation(fadeOutAnimation);
			}
		}
	}

	private void bindMatchCards(MatchDetail team) {
		matchCardAdapter.bindMatch(team, matchCardHolder);
	}

	/**
	 * A negative totalMatches leaves the section hidden. Zero shows the counts with every rate at
	 * "0%" and does not update the chart.
	 */
	private void bindAchieve(TeamInfo team) {
		if (team != null) {
			if (team.totalMatches >= 0) {
				totalMatchText.setText(team.totalMatches + "");
				winCountText.setText("胜(" + team.winMatches + ")");
				loseCountText.setText("负(" + team.loseMatches + ")");
				tieCountText.setText("平(" + team.tieMatches + ")");
				unrecordCountText.setText("未录入(" + team.notRecordedMatches + ")");
				if (team.totalMatches > 0) {
					// Each rate is rounded half up on its own. For example, 3 wins out of 7 gives
					// 42.857 + 0.5, which truncates to 43. Rounding each rate separately means the
					// four rates may not add up to exactly 100.
					int winRate = (int) (100.0 * team.winMatches / team.totalMatches + 0.5);
					winRateText.setText(winRate + "%");
					int loseRate = (int) (100.0 * team.loseMatches / team.totalMatches + 0.5);
					loseRateText.setText(loseRate + "%");
					int tieRate = (int) (100.0 * team.tieMatches / team.totalMatches + 0.5);
					tieRateText.setText(tieRate + "%");
					int unrecordRate = (int) (100.0 * team.notRecordedMatches / team.totalMatches + 0.5);
					unrecordRateText.setText(unrecordRate + "%");

					// Only categories with a positive count get a chart segment, added in the
					// fixed order tie, lose, unrecorded, win, with matching colours at the same
					// index in both lists.
					ArrayList<Integer> colorList = new ArrayList<Integer>();
					ArrayList<Integer> valueList = new ArrayList<Integer>();
					if (team.tieMatches > 0) {
						colorList.add(getResources().getColor(R.color.card_yellow));
						valueList.add(tieRate);
					}
					if (team.loseMatches > 0) {
						colorList.add(getResources().getColor(R.color.card_green));
						valueList.add(loseRate);
					}
					if (team.notRecordedMatches > 0) {
						colorList.add(getResources().getColor(R.color.t2_litegray));
						valueList.add(unrecordRate);
					}
					if (team.winMatches > 0) {
						colorList.add(getResources().getColor(R.color.card_red));
						valueList.add(winRate);
					}

					achieveChart.setColorsAndRates(colorList, valueList);
				} else {
					winRateText.setText("0%");
					loseRateText.setText("0%");
					tieRateText.setText("0%");
					unrecordRateText.setText("0%");
				}
				achieveLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the league count in the header and binds the single league into the one holder. Any
	 * null leaves the section hidden as refreshView left it.
	 */
	private void bindLeague(TeamInfo team) {
		if (team != null) {
			if (team.league != null) {
				leagueAllText.setText("赛事(" + team.leagues + ")");
				leagueAdapter.bindView(team.league, leagueListHolder, 1, 0);
				leagueLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns true when offline, so callers can skip loading. The empty layout is cleared and
	 * hidden on every call. The no-network view replaces the page only when there is no team to
	 * show, so cached content stays visible offline.
	 */
	final boolean handleNoNetwork() {
		if (emptyLayout == null) {
			emptyLayout = (LinearLayout) findViewById(R.id.page_empty_layout);
		}
		emptyLayout.removeAllViews();
		emptyLayout.setVisibility(View.GONE);
		if (!NetworkUtils.isNetworkAvailable()) {

			if (teamData == null || teamData.getDefaultTeam() == null) {
				emptyLayout.removeAllViews();
				emptyLayout.addView(getNoNetWorkView());
				emptyLayout.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return false;
	}

	/**
	 * Expects emptyLayout to have been looked up already by handleNoNetwork. Like the offline
	 * view, the error view with its retry button appears only when there is no team to show.
	 */
	final void showConnectError() {
		if (teamData == null || teamData.getDefaultTeam() == null) {
			emptyLayout.removeAllViews();

			LinearLayout err = getErrConnectView();
			err.findViewById(R.id.err_connect_refresh).setOnClickListener(new ReloadClickListener(this));
			emptyLayout.addView(err);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Each OK result moves the cover flow one step on (pick,
		// then crop, then upload), while a return from the members screen forces a reload.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == requestPickImage) {
				Uri uri = data.getData();
				if (uri != null) {
					Logger.d(pageName, uri.toString());

					startCrop(uri, requestCropImage);
				}
			} else if (requestCode == requestCropImage) {
				String path = data.getStringExtra("COVER_PATH");
				if (!TextUtils.isEmpty(path)) {
					showLoading("正在上传图片");
					// The storage key is the MD5 of the current time in whole seconds, so two
					// uploads within the same second would use the same key.
					coverUploadKey = Md5Util.md5("" + System.currentTimeMillis() / 1000);
					UpYunHelper.getInstance().upload(path, coverUploadKey, upYunListener);
				}
			} else if (requestCode == requestTeamMembers) {
				loadTeam(true, null);
			}
		}
	}

	/**
	 * Sends the uploaded cover url to the server for teamid. The request goes ahead only if a
	 * default team exists, the url is non-empty and teamid still matches the default team, so a
	 * cover is not applied after the user switches team. Each early return closes the loading
	 * dialog itself.
	 */
	void uploadCover(String url, String teamid) {
		if (teamData == null || TextUtils.isEmpty(teamData.defaultTeamId)) {
			if (loadingDialog != null && loadingDialog.isDialogShowing()) {
				loadingDialog.dismissLoading();
			}
			return;
		}
		if (TextUtils.isEmpty(url) || !teamData.defaultTeamId.equals(teamid)) {
			if (loadingDialog != null && loadingDialog.isDialogShowing()) {
				loadingDialog.dismissLoading();
			}
			return;
		}

		// The request carries the common device, app and user fields plus target, data.cover and
		// cmd 2. A failure while building it is only printed, and the request is still sent.
		JSONObject json = new JSONObject();
		try {
			CommonParams.putDeviceInfo(json);
			CommonParams.putAppInfo(json);
			CommonParams.putUserInfo(json);

			json.put("target", teamid);
			JSONObject data = new JSONObject();
			data.put("cover", url);
			json.put("data", data);
			json.put("cmd", 2);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.d(pageName, "uploadTeamCover, request:" + json.toString());
		// The url travels with the callback so the result handler can refer to the cover just
		// uploaded.
		ZendezoApi.getTeamInfos(json.toString(), new TeamUpdateCallback(this, url));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			teamId = intent.getStringExtra("teamid");
		}
		teamData = PlayerManager.getInstance().getMineTeam();

		if (!TextUtils.isEmpty(teamId)) {
			// PlayerManager's team is dropped when it belongs to a different default team than the
			// one requested, so the wrong team is never shown while loading.
			if (teamData != null && !teamId.equals(teamData.defaultTeamId)) {
				teamData = null;
			}
		}
		if (teamData == null) {
			showLoading("数据加载中");
		}

		initViews();
		// A reload is forced only when a specific team was requested. Otherwise a loaded copy from
		// PlayerManager can be reused.
		loadTeam(!TextUtils.isEmpty(teamId), teamId);
		
		// The receiver is registered here and unregistered in onDestroy. The field is nulled there
		// so it is never unregistered twice.
		teamUpdateReceiver = new TeamUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendezo.action.team.update");
		getActivity().registerReceiver(teamUpdateReceiver, filter);
	}

	@Override
	protected void onPageStart(boolean isFirstStart) {
		super.onPageStart(isFirstStart);
		if (isFirstStart) {
			if (refreshScrollView != null) {
				if (!PlayerManager.getInstance().isLoggedIn()) {
					refreshScrollView.fullScroll(View.FOCUS_DOWN);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (teamUpdateReceiver != null){
			getActivity().unregisterReceiver(teamUpdateReceiver);
			teamUpdateReceiver = null;
		}
	}

	@Override
	protected void onLoginStateChange() {
		super.onLoginStateChange();

		if (PlayerManager.getInstance().isLoggedIn()) {
			teamData = TeamData.loadFromCache(BaseApplication.getInstance().getId());
			if (teamData != null) {
				refreshView();
			}
			loadTeam(true, null);
		} else {
			teamData = null;
			refreshView();
		}
	}

	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();
		if (teamData == null || teamData.getDefaultTeam() == null) {
			if (PlayerManager.getInstance().isLoggedIn()) {
				boolean noNetwork = handleNoNetwork();
				if (!noNetwork) {
					loadTeam(false, null);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that isValidAction rejects as too close to the previous one are dropped, and the
		// timestamp is updated only for accepted clicks.
		if (isValidAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();

			if (v == loginText) {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			} else if (v == createMatchText) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {

					Intent createMatchIntent = new Intent(getActivity(), CreateMatchActivity.class);

					// The new match form is pre-filled with the current team only when the user's
					// role carries a flag.
					if (teamData != null && teamData.getDefaultTeam() != null && teamData.getDefaultTeam().teamSimple != null) {
						// 判断Team2选项是否带入
						if (TeamInfo.hasAnyFlag(teamData.getDefaultTeam().role)) {
							createMatchIntent.putExtra("teamid", teamData.defaultTeamId);
							createMatchIntent.putExtra("team_name", teamData.getDefaultTeam().teamSimple.abbrName);
						}
					}

					startActivity(createMatchIntent);
				}
			} else if (v == findTeamText) {
				Intent teamIntent = new Intent(getActivity(), DiscoveryActivity.class);
				// target 1 selects which list the discovery screen opens on.
				teamIntent.putExtra("target", 1);
				startActivity(teamIntent);
			} else if (v == createTeamText) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {
					Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
					startActivity(intent);
				}
			} else if (v == teamNameClick) {

				if (PlayerManager.getInstance().isLoggedIn() && teamData != null && teamData.teams != null && !teamData.teams.isEmpty()) {

					// The team list is copied before it is handed to the selection dialog.
					ArrayList<TeamDetail> teams = new ArrayList<TeamDetail>();
					teams.addAll(teamData.teams);

					DialogHelper.createTeamSelectDialog(getActivity(), teams,
							teamData.defaultTeamId, new TeamItemClickListener(this));
				}
			} else if (v == moreButton) {

				// The menu is placed using the button's current vertical position.
				DialogHelper.showCreateOpDialog(getActivity(), (int) moreButton.getY(), new CreateMatchClickListener(this), new CreateTeamClickListener(this), new CreateAppointMatchClickListener(this));

			} else if (v == logoBackground || v == emptyCoverView) {
				if (PlayerManager.getInstance().isLoggedIn()) {
					if (teamData != null && teamData.getDefaultTeam() != null) {
						final TeamInfo team = teamData.getDefaultTeam();
						if (TeamInfo.hasAnyFlag(team.role)) {
							ArrayList<String> list = new ArrayList<String>();
							list.add("更换战队封面");

							DialogHelper2.showBottomListDialog(getActivity(), list, new CoverMenuClickListener(this, team));
						}
					}
				}
			} else if (v == teamIcon || v == teamIconClick) {
				if (PlayerManager.getInstance().isLoggedIn()) {
					if (teamData != null && teamData.getDefaultTeam() != null) {
						// Recording the visit keeps the red dot hidden on later refreshView calls.
						// The dot's current visibility is passed on as show_red and then cleared.
						PrefsManager.getInstance().putBoolean2("ever_click_detail_" + teamData.defaultTeamId, true);

						Intent intent = new Intent(getActivity(), TeamDetailActivity.class);
						intent.putExtra("teamid", teamData.defaultTeamId);
						intent.putExtra("mIsCanEdit",TeamInfo.hasAnyFlag(teamData.getDefaultTeam().role));
						if (!TextUtils.isEmpty(teamData.getDefaultTeam().settingUrl)) {
							intent.putExtra("setting_url", teamData.getDefaultTeam().settingUrl);
						}
						if (!TextUtils.isEmpty(teamData.getDefaultTeam().url)) {
							intent.putExtra("share_url", teamData.getDefaultTeam().url);
						}
						if (teamIconRedPoint.getVisibility() == View.VISIBLE) {
							intent.putExtra("show_red", true);
							teamIconRedPoint.setVisibility(View.GONE);
						}
						startActivityForResult(intent, 0);
					}
				}

			} else if (v == chatRoomLayout) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {
					if (teamData != null && teamData.getDefaultTeam() != null) {
						TeamInfo team = teamData.getDefaultTeam();
						if (!TextUtils.isEmpty(team.timGroupId) && team.teamSimple != null){
							Intent intent = new Intent(getActivity(), IMChatActivity.class);
							intent.putExtra("conversation_name", team.teamSimple.abbrName);
							intent.putExtra("conversation_peer", team.timGroupId);
							intent.putExtra("teamid", team.teamId);
							intent.putExtra("conversation_type", 1);
							startActivity(intent);
						}
					}
				}
			} else if (v == allMatchText || v == achieveLayout) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {

					if (teamData != null && teamData.getDefaultTeam() != null && teamData.getDefaultTeam().teamSimple != null) {
						Intent intent = new Intent(getActivity(), TeamMatchActivity.class);
						intent.putExtra("teamid", teamData.defaultTeamId);
						intent.putExtra("team_role", teamData.getDefaultTeam().role);
						intent.putExtra("team_name", teamData.getDefaultTeam().teamSimple.abbrName);
						intent.putExtra("team_avatar", teamData.getDefaultTeam().teamSimple.logo);
						// The results section opens the match screen on tab 1. The all-matches
						// link opens it on its default tab.
						if (v == achieveLayout) {
							intent.putExtra("init_tab", 1);
						}
						startActivity(intent);
					}
				}
			} else if (v == leagueAllText) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {

					if (teamData != null && teamData.getDefaultTeam() != null) {
						Intent intent = new Intent(getActivity(), TeamLeagueActivity.class);
						intent.putExtra("teamid", teamData.defaultTeamId);
						intent.putExtra("team_role", teamData.getDefaultTeam().role);
						startActivity(intent);
					}
				}
			} else if (v == matchCardLayout) {
				if (PlayerManager.getInstance().isLoggedIn() && teamData != null && teamData.getDefaultTeam() != null && teamData.getDefaultTeam().nextMatch != null
						&& teamData.getDefaultTeam().nextMatch.match != null) {
					Match match = teamData.getDefaultTeam().nextMatch.match;
					if (!TextUtils.isEmpty(match.url)) {
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", match.url);
						// The web page receives the same broadcast action this page listens for,
						// so changes made there can trigger a reload here.
						intent.putExtra("refresh_action", "com.zendezo.action.team.update");
						startActivity(intent);
					}
				}
			} else if (v == leagueListLayout) {
				if (PlayerManager.getInstance().isLoggedIn() && teamData != null && teamData.getDefaultTeam() != null && teamData.getDefaultTeam().league != null) {
					Intent intent = new Intent(getActivity(), LeaguePageActivity.class);
					intent.putExtra("leagueid", teamData.getDefaultTeam().league.leagueId);
					startActivity(intent);

				}
			} else if (v == zoneLayout) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {

					if (teamData != null && teamData.getDefaultTeam() != null) {
						Intent intent = new Intent(getActivity(), TopicListActivity.class);
						intent.putExtra("teamid", teamData.defaultTeamId);
						intent.putExtra("team_role", teamData.getDefaultTeam().role);
						startActivity(intent);
					}
				}
			} else if (v == dataLayout) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null) && teamData != null && teamData.getDefaultTeam() != null && teamData.getDefaultTeam().dataUrl != null) {
					Intent dataIntent = new Intent(getActivity(), WebViewActivity.class);
					dataIntent.putExtra("url", teamData.getDefaultTeam().dataUrl);
					dataIntent.putExtra("refresh_action", "com.zendezo.action.team.update");
					startActivity(dataIntent);
				}
			} else if (v == memberLayout) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {

					if (teamData != null && teamData.getDefaultTeam() != null && teamData.getDefaultTeam().teamSimple != null) {
						Intent intent = new Intent(getActivity(), TeamMembersActivity.class);
						intent.putExtra("teamid", teamData.defaultTeamId);
						intent.putExtra("team_abbrname", teamData.getDefaultTeam().teamSimple.abbrName);
						intent.putExtra("team_role", teamData.getDefaultTeam().role);
						if (teamData.getDefaultTeam().teamSimple.logo != null) {
							intent.putExtra("team_imgurl", teamData.getDefaultTeam().teamSimple.logo);
						}
						if (teamData.getDefaultTeam().url != null) {
							intent.putExtra("team_url", teamData.getDefaultTeam().url);
						}
						intent.putExtra("team_member_count", teamData.getDefaultTeam().memberCount);
						if (teamData.getDefaultTeam().timGroupId != null) {
							intent.putExtra("team_peer", teamData.getDefaultTeam().timGroupId);
						}
						// Opened for a result so that returning from the members screen with OK
						// forces a team reload in onActivityResult.
						startActivityForResult(intent, requestTeamMembers);
					}
				}
			} else if (v == financialLayout) {
				if (PlayerManager.getInstance().requireLogin(getActivity(), null)) {
					if (teamData != null && teamData.getDefaultTeam() != null && teamData.getDefaultTeam().teamfeeUrl != null) {
						Intent dataIntent = new Intent(getActivity(), WebViewActivity.class);
						dataIntent.putExtra("url", teamData.getDefaultTeam().teamfeeUrl);
						dataIntent.putExtra("refresh_action", "com.zendezo.action.team.update");
						startActivity(dataIntent);
					}
				}
			} else if (v == evaluateLayout) {
				// Unlike the other entries, this one checks neither login nor the default team
				// object, only the id, and always opens read-only.
				if (teamData != null && teamData.defaultTeamId != null) {
					Intent evaluateIntent = new Intent(getActivity(), TeamEvaluateActivity.class);
					evaluateIntent.putExtra("can_edit", false);
					evaluateIntent.putExtra("teamid", teamData.defaultTeamId);
					startActivity(evaluateIntent);
				}
			}
		}

	}
	/**
	 * Either patches the page locally or reloads the team. A "first_news" payload for the current
	 * default team adds the new topic's author to the front of the news list and re-renders
	 * without a network call. Any other "first_news" payload is ignored. Every other update,
	 * including a missing or unparsable payload, forces a full reload.
	 */
	private class TeamUpdateReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zendezo.action.team.update".equals(intent.getAction())) {
				Logger.i(pageName, "onReceiver brocast:" + intent.getAction());
				if (intent.hasExtra("extra_data")){
					if (teamData != null) {
						String extraData = intent.getStringExtra("extra_data");
						if (!TextUtils.isEmpty(extraData)){
							try {
								JSONObject json = new JSONObject(extraData);
								String orderKey = json.optString("order_key");
								if ("first_news".equals(orderKey)){
									String teamId = json.optString("teamid");
									String avatar = json.optString("author_avatar");
									String nickname = json.optString("author_name");
									if (!TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(avatar)
											&& !TextUtils.isEmpty(nickname)
											&& teamData != null && teamId.equals(teamData.defaultTeamId)){
										// The added news item holds only the author's avatar and
										// nickname, which is all bindFunctions reads from the
										// first entry.
										News n = new News();
										n.author = new UserSimple();
										n.author.avatar = avatar;
										n.author.nickname = nickname;
										if (teamData.getDefaultTeam().news == null) {
											teamData.getDefaultTeam().news = new ArrayList<News>();
										}
										teamData.getDefaultTeam().news.add(0, n);
										refreshView();
									}
									// This return covers every "first_news" payload, matched or
									// not, so none of them reach the forced reload below.
									return;
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}							
						}
					}
				}

				loadTeam(true, null);
			}
		}
	}
}
