/*
 * Shows one player's profile page: name and region, body stats, match, goal and assist totals, an
 * ability chart, labels, league and team sections, and follow state. onCreate reads the player id
 * from the intent, renders any cached UserProfile at once, then asks the server for fresh data.
 * The response callback and the scroll, refresh and click listeners are all built with this
 * activity. All rendering goes through refreshViews, which hides every optional section and then
 * shows again only what playerInfo supports, so it can run after every load. playerInfo and
 * zendezoId are the state every handler reads.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.im.ContactCache;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.TeamDetail;
import com.zendezo.model.UserProfile;
import com.zendezo.ui.adapter.LeagueListAdapter;
import com.zendezo.ui.adapter.LeagueListAdapter.LeagueViewHolder;
import com.zendezo.ui.adapter.TeamRoleListAdapter;
import com.zendezo.ui.adapter.TeamRoleListAdapter.TeamRoleHolder;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.zendezo.ui.widget.view.NetChartView;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.NetworkUtils;
import com.zendezo.util.PlayerUtil;

import org.json.JSONObject;

public class PlayerPageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent key for the player id; onCreate finishes the activity at once when it is missing or
	 * empty.
	 */
	public static final String EXTRA_PARAMS_QBALLID = "qballid";
	public static final String EXTRA_PARAMS_NICK = "nick";
	public static final String EXTRA_PARAMS_PHONE = "phone";
	
	/**
	 * Null until a cached profile is found or a load succeeds; most handlers check it before
	 * acting.
	 */
	UserProfile playerInfo;

	PullToRefreshObservableScrollView pullRefreshScrollView;

	View topYellowView;
	/**
	 * Records whether the top bar was last faded in, so animateTopYellow starts an animation only
	 * on a real change.
	 */
	private boolean topYellowVisible = false;
	ImageView backImage;
	ImageView moreImage;
	TextView titleText;
	ImageView logoBackground;
	private ImageView avatarImage;
	private TextView fansText;
	private TextView nicknameText;
	private TextView regionText;
	private TextView followText;
	private TextView positionText;
	private TextView ageText;
	private TextView heightText;
	private TextView weightText;
	private TextView matchCountText;
	private TextView goalCountText;
	private TextView assistCountText;
	private TextView playerDataText;
	private NetChartView netChartView;
	private TextView abilityTitleText;
	private ImageView heavyFootImage;
	private TextView heavyFootText;
	private TextView allLeagueText;
	private TextView allTeamText;
	private LinearLayout goalLayout;
	private LinearLayout assistLayout;
	private LinearLayout matchLayout;
	private LinearLayout backLayout;
	private LinearLayout moreLayout;
	private LinearLayout playerDataLayout;
	private LinearLayout leagueLayout;
	private LinearLayout leagueItemLayout;
	private LinearLayout teamLayout;
	private LinearLayout teamContentLayout;
	private LinearLayout leaveMsgArea;
	private LinearLayout labelLayout;
	private LinearLayout emptyLayout;
	private LinearLayout emptyTeamLeagueLayout;
	private LinearLayout emptyLayoutView;
	private View deliverView1;
	private View deliverView2;
	private TextView label1Text;
	private TextView label2Text;
	private TextView label3Text;
	private TextView label4Text;

	Bitmap avatarBitmap;
	private LeagueListAdapter leagueAdapter;
	private LeagueViewHolder leagueViewHolder;
	private TeamRoleListAdapter teamAdapter;

	private Animation fadeInAnimation = new AlphaAnimation(0, 1);
	private Animation fadeOutAnimation = new AlphaAnimation(1, 1);
	/**
	 * Time of the last click that passed the debounce check in onClick; clicks that are rejected
	 * leave it unchanged.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Pixel width cap for the region text, computed once in initViews from the screen width.
	 */
	private int titleMaxWidth;

	LoadingDialog loadingDialog;
	
	/**
	 * Player id taken from the intent; used as the request target and passed on to every screen
	 * this page opens.
	 */
	private String zendezoId;
	
	/**
	 * Does nothing when the id is empty. If filling a parameter throws, the error is only printed
	 * and the request is still sent with whatever fields were already set.
	 */
	void loadPlayerData() {
		if (!TextUtils.isEmpty(zendezoId)) {
			JSONObject json = new JSONObject();
			try {
				CommonParams.putUserInfo(json);
				CommonParams.putSignInfo(json);
				CommonParams.putDeviceInfo(json);
				CommonParams.putLocationParams(json);
				
				json.put("target", zendezoId);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}

			Logger.debug(TAG, "get playerpage, request : " + json.toString());
			// The result is handled by PlayerPageLoadCallback, which receives this activity.
			ZendezoApi.requestPlayerPage(json.toString(), new PlayerPageLoadCallback(this));
		}
	}
	
	/**
	 * Left package-private, so the listener and callback classes in this package can call it.
	 */
	void sendFollowRequest(boolean follow) {
		Logger.verbose(TAG, "call doFollow, follow=" + follow);
		JSONObject json = new JSONObject();
		try {
			CommonParams.putUserInfo(json);
			CommonParams.putSignInfo(json);
			CommonParams.putDeviceInfo(json);
			// The cmd field follows the argument: follow true sends 0 and false sends 1, while
			// target_type is always 0.
			json.put("cmd", follow ? 0 : 1);
			json.put("target_type", 0);
			json.put("target", zendezoId);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		Logger.debug(TAG, "doFollow, request:" + json);
		ZendezoApi.requestFollow(this, json.toString(), new PlayerPageFollowCallback(this, follow));
	}

	/**
	 * Returns true when offline and false when online. The no-network page replaces the content
	 * only when no profile is loaded, so cached data stays visible offline.
	 */
	boolean showNoNetworkIfOffline() {
		// Looked up lazily because this method can run from onNetWorkChange as well as from the
		// load path.
		if (emptyLayout == null)
			emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		// Clearing and hiding first means a no-network or error view left from an earlier call is
		// removed even when the network is back.
		emptyLayout.removeAllViews();
		emptyLayout.setVisibility(View.GONE);
		
		if (!NetworkUtils.isNetworkAvailable()) {
			if (playerInfo == null) {
				emptyLayout.removeAllViews();
				LinearLayout noNetWorkView = getNoNetWorkView();
				noNetWorkView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
				noNetWorkView.findViewById(R.id.top_bar_icon_left).setVisibility(View.VISIBLE);
				TextView titleText = (TextView) noNetWorkView.findViewById(R.id.top_bar_label_middle);
				titleText.setText("球员主页");
				noNetWorkView.findViewById(R.id.top_bar_layout_left).setOnClickListener(new PlayerPageBackClickListener(this));
				emptyLayout.addView(noNetWorkView);
				emptyLayout.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Shows a full-page error view with a reload button, but only when nothing is loaded yet; with
	 * a profile on screen it does nothing.
	 */
	void showErrConnectView() {
		if (playerInfo == null) {
			emptyLayout.removeAllViews();
			LinearLayout errConnectView = getErrConnectView();
			errConnectView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
			errConnectView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
			errConnectView.findViewById(R.id.top_bar_icon_left).setVisibility(View.VISIBLE);
			TextView titleText = (TextView) errConnectView.findViewById(R.id.top_bar_label_middle);
			titleText.setText("球员主页");
			errConnectView.findViewById(R.id.top_bar_layout_left).setOnClickListener(new PlayerPageCloseClickListener(this));
			errConnectView.findViewById(R.id.err_connect_refresh).setOnClickListener(new PlayerPageReloadClickListener(this));
			emptyLayout.addView(errConnectView);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setBackgroundResource(R.color.white_color);
		}
	}
	
	/**
	 * Called with the desired state on each scroll. The flag check means repeated calls with the
	 * same value start no new animation. For example, three scrolls past the threshold start one
	 * fade-in.
	 */
	void animateTopYellow(boolean visible) {
		if (visible) {
			if (!topYellowVisible) {
				topYellowVisible = true;
				topYellowView.startAnimation(fadeInAnimation);
			}
		} else {
			if (topYellowVisible) {
				topYellowVisible = false;
				topYellowView.startAnimation(fadeOutAnimation);
			}	
		}
	}
	
	/**
	 * Binds views, wires listeners and animations, and then renders once through refreshViews. At
	 * that point playerInfo is either the cached profile or null, which gives the empty defaults.
	 */
	private void initViews() {
		topYellowView = findViewById(R.id.page_top_yellow_view);
		backLayout = (LinearLayout) findViewById(R.id.page_back_ly);
		moreLayout = (LinearLayout) findViewById(R.id.page_more_ly);
		backImage = (ImageView) findViewById(R.id.page_back);
		moreImage = (ImageView) findViewById(R.id.page_more);
		titleText = (TextView) findViewById(R.id.page_title);
		
		logoBackground = (ImageView) findViewById(R.id.page_logo_background);
		avatarImage = (ImageView) findViewById(R.id.playerpage_avatar);
		fansText = (TextView) findViewById(R.id.playerpage_fans);
		nicknameText = (TextView) findViewById(R.id.playerpage_nickname);
		regionText = (TextView) findViewById(R.id.playerpage_region);
		followText = (TextView) findViewById(R.id.follow_tv);
		
		positionText = (TextView) findViewById(R.id.richinfo_pos_tv);
		ageText = (TextView) findViewById(R.id.richinfo_age_tv);
		heightText = (TextView) findViewById(R.id.richinfo_height_tv);
		weightText = (TextView) findViewById(R.id.richinfo_weight_tv);

		matchLayout = (LinearLayout) findViewById(R.id.perdata_match_ly);
		matchCountText = (TextView) findViewById(R.id.perdata_match_tv);
		goalLayout = (LinearLayout) findViewById(R.id.perdata_goal_ly);
		goalCountText = (TextView) findViewById(R.id.perdata_goal_tv);
		assistLayout = (LinearLayout) findViewById(R.id.perdata_assist_ly);
		assistCountText = (TextView) findViewById(R.id.perdata_assist_tv);
		playerDataText = (TextView) findViewById(R.id.perdata_playerdata_tv);
		playerDataLayout = (LinearLayout) findViewById(R.id.perdata_playerdata_sql_ly);

		netChartView = (NetChartView) findViewById(R.id.netchart_view);
		abilityTitleText = (TextView) findViewById(R.id.des_info_tv_1);
		abilityTitleText.setText("TA的能力值");
		
		findViewById(R.id.netchart_heavyfoot_ly).setVisibility(View.VISIBLE);
		heavyFootImage = (ImageView) findViewById(R.id.netchart_heavyfoot_iv);
		heavyFootText = (TextView) findViewById(R.id.netchart_heavyfoot_tv);
		
		labelLayout = (LinearLayout) findViewById(R.id.label_ly);
		label1Text = (TextView) findViewById(R.id.lebal_tv_1);
		label2Text = (TextView) findViewById(R.id.lebal_tv_2);
		label3Text = (TextView) findViewById(R.id.lebal_tv_3);
		label4Text = (TextView) findViewById(R.id.lebal_tv_4);

		leagueLayout = (LinearLayout) findViewById(R.id.league_ly);
		allLeagueText = (TextView) findViewById(R.id.league_allleague_tv);
		leagueItemLayout = (LinearLayout) findViewById(R.id.league_item_ly);
		// The adapter is used only to build and bind one row inside an existing layout, so it gets
		// no list data.
		leagueAdapter = new LeagueListAdapter(this, null);
		leagueAdapter.setShowFooter(false);
		leagueAdapter.setPaddingDp(18);
		// One holder is created here and reused by updateLeagueSection on every refresh.
		leagueViewHolder = leagueAdapter.createHolder(leagueItemLayout, 1);
		
		teamLayout = (LinearLayout) findViewById(R.id.team_ly);
		allTeamText = (TextView) findViewById(R.id.team_allteam_tv);
		teamContentLayout = (LinearLayout) findViewById(R.id.team_content_ly);
		teamAdapter = new TeamRoleListAdapter(this, null);
		teamAdapter.setShowDivider(false);
		
		leaveMsgArea = (LinearLayout) findViewById(R.id.page_leavemsg_area);
		
		pullRefreshScrollView = (PullToRefreshObservableScrollView) findViewById(R.id.playerpage_scrollview);
		emptyLayoutView = (LinearLayout) findViewById(R.id.empty_layout);
		emptyTeamLeagueLayout = (LinearLayout) findViewById(R.id.empty_teamleague_ly);
		deliverView1 = findViewById(R.id.deliver_view1);
		deliverView2 = findViewById(R.id.deliver_view2);
		
		// add select style
		setViewTouchAlph(backLayout);
		setViewTouchAlph(moreLayout);
		setViewTouchAlph(fansText);
		setViewTouchAlph(matchLayout);
		setViewTouchAlph(goalLayout);
		setViewTouchAlph(assistLayout);
		setViewTouchAlph(playerDataText);
		
		// add click lisenter
		avatarImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		fansText.setOnClickListener(this);
		matchLayout.setOnClickListener(this);
		goalLayout.setOnClickListener(this);
		assistLayout.setOnClickListener(this);
		allLeagueText.setOnClickListener(this);
		leagueItemLayout.setOnClickListener(this);
		followText.setOnClickListener(this);
		leaveMsgArea.setOnClickListener(this);
		playerDataText.setOnClickListener(this);
		playerDataLayout.setOnClickListener(this);
		netChartView.setOnClickListener(this);
		
		pullRefreshScrollView.setOnScrollListener(new PlayerPageScrollListener(this));
		pullRefreshScrollView.setObservableScrollListener(new PlayerPageObservableScrollListener(this));
		pullRefreshScrollView.setOnRefreshListener(new PlayerPageRefreshListener(this));
		
		fadeInAnimation.setDuration(250);
		fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this));
		fadeOutAnimation.setDuration(250);
		fadeOutAnimation.setAnimationListener(new PlayerPageAnimationListener(this));
		
		// Example: if the screen is 1080 px wide and dpToPx returns 729 for 243 dp, the region
		// text is capped at 351 px.
		titleMaxWidth = DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(this, 243);
		
		refreshViews();
	}
	

	/**
	 * Safe to call again. Every optional section is hidden first and shown again only when the
	 * current playerInfo supports it, so data from an earlier load cannot linger.
	 */
	void refreshViews() {
		ViewGroup.LayoutParams params2 = logoBackground.getLayoutParams();
		// Resets the header image height to 262 dp on every call.
		params2.height = DeviceInfo.dpToPx(getApplication(), 262);
		logoBackground.setLayoutParams(params2);

		regionText.setVisibility(View.GONE);
		leagueLayout.setVisibility(View.GONE);
		teamLayout.setVisibility(View.GONE);
		
		emptyTeamLeagueLayout.setVisibility(View.GONE);
		deliverView1.setVisibility(View.VISIBLE);
		deliverView2.setVisibility(View.VISIBLE);
		
		// Without a profile, only the empty header background and a zero fan count are shown.
		if (playerInfo != null) {
			if (emptyLayout != null)
				emptyLayout.setVisibility(View.GONE);
			emptyLayoutView.setVisibility(View.GONE);
			
			// show default when no league and team
			if ((playerInfo.teamCount <= 0 || playerInfo.teams == null || playerInfo.teams.isEmpty())
					&& playerInfo.totalLeagues <= 0) {
				emptyTeamLeagueLayout.setVisibility(View.VISIBLE);
				deliverView1.setVisibility(View.GONE);
				deliverView2.setVisibility(View.GONE);
			}

			if (playerInfo.summary != null) {
				if (playerInfo.summary.nickname != null) {
					nicknameText.setText(playerInfo.summary.nickname);
					titleText.setText(playerInfo.summary.nickname);
					
					// The region is shown only together with a non-null nickname.
					if (!TextUtils.isEmpty(playerInfo.region)) {
						regionText.setText(playerInfo.region);
						regionText.setVisibility(View.VISIBLE);
						
						/* limit region view width */
						float textWidth = regionText.getPaint().measureText(playerInfo.region);
						ViewGroup.LayoutParams params = regionText.getLayoutParams();
						if (textWidth > titleMaxWidth) {
							params.width = titleMaxWidth;
						} else {
							params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						}
						regionText.setLayoutParams(params);
					}
				}

				positionText.setText(PlayerUtil
						.getPositionName(playerInfo.summary.skilledPos));
				ImageLoaderUtils.displayImageWithResourceAndListener(
						playerInfo.summary.avatar, avatarImage,
						R.drawable.icon_avatar_default,
						new PlayerPageImageLoadListener(this));
			} else {
				avatarImage.setImageResource(R.drawable.icon_avatar_default);
				logoBackground.setImageResource(R.drawable.me_empty_bg);
			}

			fansText.setText("粉丝:" + playerInfo.fans);
			// Negative values mean unknown and show a fallback text in place of the number and
			// unit. Zero is still shown as a number.
			ageText.setText(playerInfo.age >= 0 ? playerInfo.age + "岁" : "年龄不详");
			heightText.setText(playerInfo.height >= 0 ? playerInfo.height
					+ "CM" : "身高不详");
			weightText.setText(playerInfo.weight >= 0 ? playerInfo.weight
					+ "KG" : "体重不详");

			matchCountText.setText("" + playerInfo.matches);
			goalCountText.setText("" + playerInfo.goals);
			assistCountText.setText("" + playerInfo.assists);

			/* 绑定能力值 */
			netChartView.setData(playerInfo.radarNames, playerInfo.radarAverages, playerInfo.radarMyData);
			// 1 is left foot, 2 is right foot and 3 is both. Any other value, 0 included, shows
			// the not-set icon and text.
			switch (playerInfo.heavyFoot) {
			case 1:
				heavyFootImage
						.setImageResource(R.drawable.data_icon_left_seleted);
				heavyFootText.setText("左脚球员");
				break;
			case 2:
				heavyFootImage
						.setImageResource(R.drawable.data_icon_right_seleted);
				heavyFootText.setText("右脚球员");
				break;
			case 3:
				heavyFootImage.setImageResource(R.drawable.data_icon_feet_both);
				heavyFootText.setText("双足球员");
				break;
			case 0:
			default:
				heavyFootImage
						.setImageResource(R.drawable.data_icon_feet_normal);
				heavyFootText.setText("未设置");
				break;
			}
			
			// Each section is filled only when its count is positive. Otherwise it stays hidden
			// from the reset above.
			if (playerInfo.totalLeagues > 0) {
				updateLeagueSection();
			}
			
			if (playerInfo.teamCount > 0) {
				updateTeamSection();
			}
		} else {
			logoBackground.setImageResource(R.drawable.me_empty_bg);
			fansText.setText("粉丝:0");
		}
		
		updateFollowState();
		updateLabels();
	}

	/**
	 * Shows at most four labels, and any labels after the fourth are ignored. With no labels, the
	 * plain player-data text is shown in place of the label block.
	 */
	private void updateLabels() {
		if (playerInfo == null || playerInfo.labelNames == null || playerInfo.labelNames.isEmpty()) {
			labelLayout.setVisibility(View.GONE);
			playerDataLayout.setVisibility(View.GONE);
			playerDataText.setVisibility(View.VISIBLE);
		} else {
			labelLayout.setVisibility(View.VISIBLE);
			playerDataLayout.setVisibility(View.VISIBLE);
			playerDataText.setVisibility(View.GONE);
			// INVISIBLE keeps the space of unused slots. For example, with two labels, slots 3 and
			// 4 keep their width but show nothing.
			label1Text.setVisibility(View.INVISIBLE);
			label2Text.setVisibility(View.INVISIBLE);
			label3Text.setVisibility(View.INVISIBLE);
			label4Text.setVisibility(View.INVISIBLE);
			if (playerInfo.labelNames.size() > 0) {
				label1Text.setText(playerInfo.labelNames.get(0));
				label1Text.setVisibility(View.VISIBLE);
			}
			if (playerInfo.labelNames.size() > 1) {
				label2Text.setText(playerInfo.labelNames.get(1));
				label2Text.setVisibility(View.VISIBLE);
			}
			if (playerInfo.labelNames.size() > 2) {
				label3Text.setText(playerInfo.labelNames.get(2));
				label3Text.setVisibility(View.VISIBLE);
			}
			if (playerInfo.labelNames.size() > 3) {
				label4Text.setText(playerInfo.labelNames.get(3));
				label4Text.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Clears the follow button, the more icon and the followed marker first, then shows one of
	 * them from state. State 2 shows the more icon and the followed marker, state 3 shows the
	 * follow button, and any other state shows neither.
	 */
	void updateFollowState() {
		followText.setVisibility(View.GONE);
		moreImage.setVisibility(View.INVISIBLE);
		nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		if (playerInfo != null) {
			if (playerInfo.state == 2) {
			    moreImage.setVisibility(View.VISIBLE);
                nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.page_icon_followed), null);
			} else if (playerInfo.state == 3) {
				followText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The count text uses totalLeagues, but only the single league object is shown as a row. If
	 * that object is null, the header is shown with no row.
	 */
	private void updateLeagueSection() {
		if (playerInfo != null && playerInfo.totalLeagues > 0) {
			allLeagueText.setText("参加赛事(" + playerInfo.totalLeagues + ")");
			if (playerInfo.league != null) {
				leagueAdapter.bindView(playerInfo.league, leagueViewHolder, 1, 0);
				leagueItemLayout.setVisibility(View.VISIBLE);
			} else {
				leagueItemLayout.setVisibility(View.GONE);
			}
			leagueLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs a positive teamCount and a non-empty teams list. The header shows teamCount, and one
	 * row is added for each team in the list.
	 */
	private void updateTeamSection() {
		if (playerInfo != null && playerInfo.teamCount > 0 && playerInfo.teams != null && !playerInfo.teams.isEmpty()) {
			allTeamText.setText("效力球队(" + playerInfo.teamCount + ")");
			// Old rows are removed first so that repeated refreshes do not add the same teams
			// twice.
			teamContentLayout.removeAllViews();
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			for (TeamDetail teamDetail : playerInfo.teams) {
				// Inflated with a null parent, so the root layout parameters from the XML are not
				// applied before addView.
				LinearLayout linearLayout = (LinearLayout) layoutInflater
						.inflate(R.layout.list_team_item2, null);
				TeamRoleHolder teamRoleHolder = teamAdapter.createHolder(
						linearLayout, 1);
				teamAdapter.bindTeam(teamDetail, teamRoleHolder, 0);
				linearLayout
						.setOnClickListener(new PlayerPageTeamClickListener(
								this, teamDetail));
				teamContentLayout.addView(linearLayout);
			}
			teamLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing without a profile or id. State 3 sends sendFollowRequest(true) directly, state
	 * 1 only shows a toast, and any other state first asks for confirmation in a dialog.
	 */
	void requestUnfollow() {
		if (playerInfo == null || TextUtils.isEmpty(zendezoId))
			return;
		
		boolean crtFollowState = playerInfo.state == 3;
		if (playerInfo.state == 1) {
			ToastUtils.getInstance().showToast("自己不能取消关注哦");
		} else if (!crtFollowState) {
			DialogHelper2.showWarningDialog(this, "确定取消关注?",
					null, new PlayerPageToggleClickListener(this, crtFollowState), null);
		} else {
			sendFollowRequest(crtFollowState);
		}
	}

	@Override
	public void onClick(View view) {
		// Debounce: a click that isValideToDoAction rejects is dropped, and lastClickTime is not
		// moved.
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis()))
			return;
		lastClickTime = System.currentTimeMillis();
		
		if (view == backLayout) {
			finish();
		} else if (view == moreLayout) {
			// requireLogin is checked first, so the action dialog needs both a login and a loaded
			// profile.
			if (PlayerManager.getInstance().requireLogin(this, null) && playerInfo != null) {
				DialogHelper.showPlayerPageOpDialog(this, playerInfo.state == 3, new PlayerPageActionClickListener(this));
			}
		} else if (view == leaveMsgArea) {
			if (PlayerManager.getInstance().requireLogin(this, null) && playerInfo != null && !TextUtils.isEmpty(zendezoId) && playerInfo.summary != null) {
				// The nickname and avatar are stored in ContactCache before the chat screen opens.
				ContactCache.getInstance().updateUserInfo(zendezoId, playerInfo.summary.nickname, playerInfo.summary.avatar);

				Intent intent = new Intent(this, IMChatActivity.class);
				intent.putExtra("conversation_name", playerInfo.summary.nickname);
				intent.putExtra("conversation_peer", zendezoId);
				intent.putExtra("conversation_type", 0);
				startActivity(intent);
			}
		} else if (view == followText) {
			requestUnfollow();
		} else if (view == fansText) {
			if (playerInfo != null) {
				Intent intent = new Intent(this, PlayerFollowsActivity.class);
				intent.putExtra("qballid", zendezoId);
				intent.putExtra("type", 2);
				intent.putExtra("total_nums", playerInfo.fans);
				startActivity(intent);
			}
		} else if (view == allLeagueText) {
			// Opens even before a profile has loaded, because only the id is needed.
			Intent intent = new Intent(this, PlayerLeaguesActivity.class);
			intent.putExtra("qballid", zendezoId);
			startActivity(intent);
		} else if (view == leagueItemLayout) {
			if (playerInfo != null && playerInfo.league != null) {
				Intent intent = new Intent(this, LeaguePageActivity.class);
				intent.putExtra("leagueid", playerInfo.league.leagueId);
				startActivity(intent);
			}
		} else if (view == matchLayout) {
			if (playerInfo != null) {
				Intent intent = new Intent(this, PlayerDataActivity.class);
				intent.putExtra("qballid", zendezoId);
				intent.putExtra("only_match", true);
				startActivity(intent);
			}
		} else if (view == goalLayout) {
			if (playerInfo != null) {
				Intent intent = new Intent(this, PlayerGoalsActivity.class);
				intent.putExtra("qballid", zendezoId);
				intent.putExtra("total_counts", playerInfo.goals);
				// The goals and assists screens are the same activity: list_type 1 for goals and 2
				// for assists, each with its own total.
				intent.putExtra("list_type", 1);
				startActivity(intent);
			}
		} else if (view == assistLayout) {
			if (playerInfo != null) {
				Intent intent = new Intent(this, PlayerGoalsActivity.class);
				intent.putExtra("qballid", zendezoId);
				intent.putExtra("total_counts", playerInfo.assists);
				intent.putExtra("list_type", 2);
				startActivity(intent);
			}
		} else if (view == avatarImage) {
			if (playerInfo != null && playerInfo.summary != null && playerInfo.summary.avatar != null) {
				Intent intent = new Intent(this, PhotoPreviewActivity.class);
				intent.putExtra("image_url",
						playerInfo.summary.avatar);
				startActivity(intent);
			}
		} else if(view == playerDataText || view == netChartView || view == playerDataLayout) {
			Intent intent = new Intent(this, PlayerDataActivity.class);
			intent.putExtra("qballid", zendezoId);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playerpage);

		zendezoId = getIntent().getStringExtra(EXTRA_PARAMS_QBALLID);
		// The return is needed so that initViews and loadPlayerData never run without an id.
		if (TextUtils.isEmpty(zendezoId)) {
			Logger.warn(TAG, "not qballid extra! finish!");
			finish();
			return;
		}
		
		// A cached profile is rendered right away by initViews. The loading dialog is shown only
		// when there is no cache, and it can be cancelled.
		playerInfo = UserProfile.loadCached(zendezoId);
		if (playerInfo == null) {
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}

		initViews();
		loadPlayerData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles the header bitmap only when one was stored and is not already recycled.
		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
	}

	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();
		
		// Reloads only when nothing has loaded yet and the device is online. A page that already
		// shows data is left as it is.
		if (playerInfo == null && !showNoNetworkIfOffline()) {
			loadPlayerData();
		}
	}
}
