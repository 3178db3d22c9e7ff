/*
 * Shows a league's home page: a header with name, logo, fan count and section links, a
 * pull-to-refresh list of topics, a top bar that animates in and out, and a footer whose entries
 * depend on sign-up state and management rights. onCreate reads the league id from the intent and
 * shows a cached LeagueDetail at once, or a loading dialog when there is none. It then builds the
 * views and requests fresh data through ZendezoApi, handing this activity to each listener and
 * callback helper class. The field league is the shared state that click handlers and view updates
 * read; while it is null the page shows an empty, no-network or error view instead. A broadcast
 * receiver patches single topics for comment and like updates and otherwise reloads the page.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.LeagueDetail;
import com.zendezo.model.News;
import com.zendezo.ui.adapter.TopicAdapter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshBase;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the one click listener for the header, top bar and footer views; onClick tells them
 * apart by comparing view references.
 */
public class LeaguePageActivity extends BaseActivity implements OnClickListener {
	/**
	 * The same key is used to read the id in onCreate and to pass it on to
	 * CheckLeagueMemberActivity.
	 */
	public static final String EXTRA_PARAMS_LEAGUEID = "leagueid";

	private final int pageType;

	/**
	 * Set only in the check-enrollment branches of updateFooter and cleared by hideFooterViews;
	 * its current value is handed to the share dialog.
	 */
	private boolean footerHighlighted = false;

	boolean loadFinished = false;

	private TextView nameText;
	private TextView enrollText;
	private TextView fansText;

	private ImageView leagueLogo;
	private LinearLayout introLayout;
	private LinearLayout raceLayout;
	private LinearLayout teamsLayout;
	private LinearLayout constitutionLayout;

	String leagueId;

	// 头部操作
	ImageButton backButton;
	ImageView shareButton;
	View topBarLayout;
	ImageView backgroundLogo;
	private ImageView followButton;
	Bitmap backgroundBitmap;
	View topBar;
	private TextView topBarTitle;
	private LinearLayout footerLayout;

	private LinearLayout emptyLayout;

	private LinearLayout enrollLeagueLayout;
	private LinearLayout addTopicLayout;
	private LinearLayout checkEnrollLayout;
	private LinearLayout enrollTopicLayout;
	private LinearLayout enrollTopicTopicLayout;
	private LinearLayout enrollTopicEnrollLayout;

	private boolean topBarVisible = false;

	/**
	 * Both animations are set up in initViews: the fade-in makes the top bar visible when it
	 * starts, and the other one hides the bar when it ends.
	 */
	private Animation fadeInAnimation = new AlphaAnimation(0, 1);
	private Animation fadeOutAnimation = new AlphaAnimation(1, 1);

	/**
	 * Time in milliseconds of the last click that passed the interval check in onClick.
	 */
	private long lastClickTime = 0;

	/**
	 * League data from the cache or the server; null until one of them supplies it, so most
	 * handlers check it, and often league.league, before use.
	 */
	LeagueDetail league;

	private LeagueUpdateReceiver updateReceiver;

	// List view
	ArrayList<News> topics;
	TopicAdapter topicAdapter;
	LoadingDialog loadingDialog;
	PullToRefreshListView listView;

	RelativeLayout headerView;
	private RelativeLayout pageParent;
	private TextView noDataView;

	/**
	 * Number of topics asked for in each request, both for a full reload and for each further
	 * page.
	 */
	int pageSize = 10;

	int requestCount = pageSize;

	/**
	 * Kept in a field so refreshPageContent can attach it again after detaching it for short or
	 * empty lists.
	 */
	private PullToRefreshBase.OnLoadMoreListener refreshListener = new LeaguePageLoadMoreListener(
			this);

	@SuppressLint("InflateParams")
	private void initViews() {
		headerView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_leaguepage_head, null);
		nameText = (TextView) headerView.findViewById(R.id.leaguepage_name);
		fansText = (TextView) headerView.findViewById(R.id.leaguepage_fans);
		enrollText = (TextView) headerView.findViewById(R.id.leaguepage_enroll);

		leagueLogo = (ImageView) headerView.findViewById(R.id.leaguepage_logo);

		introLayout = (LinearLayout) headerView
				.findViewById(R.id.leaguepage_intro_layout);
		raceLayout = (LinearLayout) headerView
				.findViewById(R.id.leaguepage_race_layout);
		teamsLayout = (LinearLayout) headerView
				.findViewById(R.id.leaguepage_teams_layout);
		constitutionLayout = (LinearLayout) headerView
				.findViewById(R.id.leaguepage_constitution_layout);

		// Only looked up here; onDestroy recycles backgroundBitmap, which is a separate field.
		backgroundLogo = (ImageView) findViewById(R.id.page_logo_background);

		backButton = (ImageButton) findViewById(R.id.page_back);
		shareButton = (ImageView) findViewById(R.id.page_share);

		topBar = findViewById(R.id.page_top_bar);
		topBarTitle = (TextView) findViewById(R.id.page_top_bar_title);

		followButton = (ImageView) headerView
				.findViewById(R.id.leaguepage_follow);

		footerLayout = (LinearLayout) findViewById(R.id.page_footer);

		pageParent = (RelativeLayout) findViewById(R.id.page_parent);

		// The footer stays hidden until updateFooter finds league data that calls for an entry.
		footerLayout.setVisibility(View.GONE);

		backButton.setVisibility(View.VISIBLE);

		// 处理点击事件
		setViewTouchAlph(introLayout);
		setViewTouchAlph(raceLayout);
		setViewTouchAlph(teamsLayout);
		setViewTouchAlph(constitutionLayout);
		setViewTouchAlph(fansText);
		setViewTouchAlph(backButton);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		raceLayout.setOnClickListener(this);
		teamsLayout.setOnClickListener(this);
		constitutionLayout.setOnClickListener(this);
		followButton.setOnClickListener(this);
		fansText.setOnClickListener(this);
		leagueLogo.setOnClickListener(this);

		// 动画效果
		fadeInAnimation.setDuration(250);
		fadeInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				topBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});

		fadeOutAnimation.setDuration(250);
		fadeOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				topBar.setVisibility(View.GONE);
			}
		});

		// List view
		listView = (PullToRefreshListView) findViewById(R.id.page_topic_listview);

		// The adapter holds this same list, so refreshPageContent changes it in place and notifies
		// the adapter.
		topics = new ArrayList<News>();
		topicAdapter = new TopicAdapter(this, topics);

		listView.addHeaderView(headerView);

		// Both sizes are given in dp and converted to pixels for the device's screen density.
		listView.setHeaderTopOffset(-DeviceInfo.dpToPx(this, 153.0F));
		listView.setRefreshHeaderHeight(DeviceInfo.dpToPx(this, 76.0F));

		listView.setAdapter(topicAdapter);

		listView.setOnScrollListener(new LeaguePageScrollListener(this));
		listView.setOnLoadMoreListener(refreshListener);
		listView.setOnRefreshListener(new LeaguePageRefreshListener(this));
		listView.setOnPullEventListener(new LeaguePagePullEventListener(this));

		topicAdapter
				.setOnItemClickListener(new LeaguePageSimpleItemClickListener(
						this));

		// Fills the header at once from the cached league, or shows the no-data footer when there
		// is none.
		refreshPageContent();
	}

	public LeaguePageActivity() {
		// Fixed at 1 for every instance.
		pageType = 1;
	}

	/**
	 * Requests the newest page of the league, anchored at the current time in seconds. It does
	 * nothing when leagueId is null or empty. The pullDown flag goes to LeaguePageLoadCallback
	 * together with this activity.
	 */
	final void requestLeagueData(boolean pullDown) {
		if (TextUtils.isEmpty(leagueId)) {
			return;
		}
		// Reset to one page size on each full reload.
		requestCount = pageSize;
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);
			CommonParams.putDeviceInfo(request);
			request.put("target", leagueId);
			// Integer division truncates the milliseconds, so for example 12999 ms gives 12
			// seconds.
			request.put("ts", System.currentTimeMillis() / 1000);
			request.put("count", pageSize);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "get LeaguePage, request : " + request.toString());
		ZendezoApi.getLeagueMain(request.toString(), new LeaguePageLoadCallback(
				this, pullDown));
	}

	/**
	 * Returns true when no network is available. The empty layout and top bar are hidden first.
	 * Only when no league data exists is the empty layout filled with a no-network view; its own
	 * top bar shows the page title and a back button that finishes the activity. With data already
	 * loaded the page is left as it is, and only the return value reports the outage.
	 */
	final boolean handleNoNetwork() {
		if (emptyLayout == null) {
			emptyLayout = (LinearLayout) findViewById(R.id.page_empty_layout);
		}
		emptyLayout.setVisibility(View.GONE);
		animateTopBar(false);

		boolean hasNoNetwork;

		if (!NetworkUtils.isNetworkAvailable()) {
			hasNoNetwork = true;
			if (league == null) {
				emptyLayout.removeAllViews();
				LinearLayout noNetWorkLayout = getNoNetWorkView();

				noNetWorkLayout.findViewById(R.id.top_bar).setVisibility(
						View.VISIBLE);
				noNetWorkLayout.findViewById(R.id.top_bar_icon_left)
						.setVisibility(View.VISIBLE);
				((TextView) noNetWorkLayout
						.findViewById(R.id.top_bar_label_middle))
						.setText("赛事主页");
				noNetWorkLayout.findViewById(R.id.top_bar_layout_left)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								finish();
							}
						});

				emptyLayout.addView(noNetWorkLayout);
				// Shows the page's top bar again over the no-network view, after the earlier call
				// hid it.
				animateTopBar(true);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			hasNoNetwork = false;
		}
		return hasNoNetwork;
	}

	/**
	 * 刷新页面内容
	 */
	final void refreshPageContent() {
		if (league != null) {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
			pageParent.setBackgroundResource(R.color.b2_litegray);
			if (noDataView != null) {
				listView.removeFooterView(noDataView);
			}

			if (league.league != null) {
				if (!TextUtils.isEmpty(league.league.leagueName)) {
					nameText.setText(league.league.leagueName);
					topBarTitle.setText(league.league.leagueName);
				}

				// The enroll label is shown only for leagueState 1, the same state that allows
				// sign-up in updateFooter.
				if (league.league.leagueState == 1) {
					enrollText.setVisibility(View.VISIBLE);
				} else {
					enrollText.setVisibility(View.GONE);
				}

				// LeagueLogoLoadListener receives this activity along with the thumbnail load.
				ImageLoaderUtils.displayImage(league.league.thumbnail, leagueLogo,
						new LeagueLogoLoadListener(this));
			}

			// The fan count sits between the two label parts; for example 12 gives "粉丝 12人".
			fansText.setText("粉丝 " + league.fans + "人");

			ArrayList<News> getNews = league.getNews();
			if (getNews != null && !getNews.isEmpty()) {
				topics.clear();
				topics.addAll(getNews);
				topicAdapter.notifyDataSetChanged();
			}

			// Load-more stays enabled only with at least three topics; with two, for example, the
			// listener is removed and pulling up does nothing.
			if (topics.size() >= 3) {
				listView.setOnLoadMoreListener(refreshListener);
			} else {
				listView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) null);// 上拉事件
			}

			if (topics.isEmpty()) {
				listView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) null);// 上拉事件
				if (noDataView == null) {
					initNoDataView();
				}
				listView.addFooterView(noDataView);
				pageParent.setBackgroundResource(R.color.b1_white);

			}

		} else {
			listView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) null);// 上拉事件
			if (noDataView == null) {
				initNoDataView();
			}
			listView.addFooterView(noDataView);
			pageParent.setBackgroundResource(R.color.b1_white);

		}
		// Both updates run on every path, including when league is null.
		updateFollowButton();
		updateFooter();
	}

	/**
	 * topBarVisible makes each direction start an animation only on a real change; two calls with
	 * true in a row start one fade-in.
	 */
	final void animateTopBar(boolean showTopBar) {
		if (showTopBar) {
			if (!topBarVisible) {
				topBarVisible = true;
				topBar.startAnimation(fadeInAnimation);
			}
		} else {
			if (topBarVisible) {
				topBarVisible = false;
				topBar.startAnimation(fadeOutAnimation);
			}
		}
	}

	/**
	 * followState 1 hides the follow button and puts a followed icon to the right of the league
	 * name, 0 shows the follow button, and any other value or a missing league hides it. The
	 * name's drawable is cleared first so the icon does not stay after an unfollow.
	 */
	final void updateFollowButton() {
		nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		if (league != null) {
			if (league.followState == 1) {
				followButton
						.setImageResource(R.drawable.page_btn_attention_clicked);
				followButton.setVisibility(View.GONE);
				nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.page_icon_followed),
						null);
			} else if (league.followState == 0) {
				followButton.setImageResource(R.drawable.btn_follow);
				followButton.setVisibility(View.VISIBLE);
			} else {
				followButton.setVisibility(View.GONE);
			}

		} else {
			followButton.setVisibility(View.GONE);
		}

	}

	/**
	 * cmd is 0 to follow and 1 to unfollow, and target_type is 2, the same value the fans list is
	 * opened with for this league. LeagueFollowCallback is given the direction that was asked for.
	 */
	final void sendFollowRequest(final boolean follow) {
		Logger.verbose(TAG, "call doFollow, follow=" + follow);
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);
			request.put("cmd", follow ? 0 : 1);
			request.put("target_type", 2);
			request.put("target", leagueId);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "doFollow, request:" + request);
		ZendezoApi.opFollow(this, request.toString(), new LeagueFollowCallback(this, follow));
	}

	/**
	 * Picks at most one footer entry. canEnroll means leagueState 1 with signupState 0;
	 * canShowCheck means leagueState 1 with any other sign-up state; managers are those for whom
	 * canManage() is true. Example: a manager with leagueState 1 and signupState 0 gets
	 * enrollTopicLayout, whose two children onClick treats like addTopicLayout and
	 * enrollLeagueLayout.
	 */
	private void updateFooter() {
		if (league != null && league.league != null) {
			// 报名赛事：按报名状态决定显示加入赛事还是审核入口
			boolean canEnroll, canShowCheck;
			if (league.league.leagueState == 1) {
				int signState = league.signupState;

				if (signState == 0) {
					canEnroll = true;
					canShowCheck = false;
				} else {
					canEnroll = false;
					canShowCheck = true;
				}

			} else {
				canEnroll = false;
				canShowCheck = false;
			}

			boolean isOwner = league.canManage();

			// Footer views are looked up once, on the first call that has league data.
			if (enrollLeagueLayout == null) {
				initFooterViews();
			}

			// Clears all entries and footerHighlighted before exactly one branch may turn an entry
			// back on.
			hideFooterViews();

			if (canEnroll && !isOwner) {
				enrollLeagueLayout.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
			} else if (canEnroll && isOwner) {
				enrollTopicLayout.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);

			} else if (canShowCheck && !isOwner) {
				footerHighlighted = true;
				// With signupState 2, footerHighlighted is still set but no check-enrollment entry
				// is shown.
				if (league.signupState != 2) {
					checkEnrollLayout.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
				}

			} else if (canShowCheck && isOwner) {
				footerHighlighted = true;
				addTopicLayout.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
			} else if (isOwner) {
				addTopicLayout.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				footerLayout.setVisibility(View.GONE);
			}
		} else {
			footerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * enrollTopicLayout itself gets no listener; only its two child layouts respond to clicks.
	 */
	private void initFooterViews() {
		enrollLeagueLayout = (LinearLayout) findViewById(R.id.page_footer_enroll_league_layout);
		addTopicLayout = (LinearLayout) findViewById(R.id.page_addtopic_layout);
		checkEnrollLayout = (LinearLayout) findViewById(R.id.page_footer_checkenroll);
		enrollTopicLayout = (LinearLayout) findViewById(R.id.page_footer_enroll_topic);
		enrollTopicTopicLayout = (LinearLayout) findViewById(R.id.page_footer_enroll_topic_topic);
		enrollTopicEnrollLayout = (LinearLayout) findViewById(R.id.page_footer_enroll_topic_enroll);

		enrollLeagueLayout.setOnClickListener(this);
		addTopicLayout.setOnClickListener(this);
		enrollTopicTopicLayout.setOnClickListener(this);
		enrollTopicEnrollLayout.setOnClickListener(this);
		checkEnrollLayout.setOnClickListener(this);

		setViewTouchAlph(checkEnrollLayout);
	}

	private void hideFooterViews() {
		footerHighlighted = false;
		enrollLeagueLayout.setVisibility(View.GONE);
		addTopicLayout.setVisibility(View.GONE);
		checkEnrollLayout.setVisibility(View.GONE);
		enrollTopicLayout.setVisibility(View.GONE);
	}

	/**
	 * Requests the page older than the last topic shown. ts is that topic's publishTime minus one,
	 * so the last topic is not returned again; for example publishTime 500 sends "499". With no
	 * topics it uses the current time minus one. Unlike requestLeagueData, ts is sent as a string
	 * here, and LeaguePageMoreCallback handles the reply.
	 */
	final void loadMoreTopics() {
		// 获取当前最后一条记录的时间戳，获取这个时间戳之前的消息列表
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putAppInfo(request);
			CommonParams.putDeviceInfo(request);
			request.put("target", leagueId);
			long now = System.currentTimeMillis() / 1000;
			long ts = now;
			if (topics != null && topics.size() > 0) {
				News last = topics.get(topics.size() - 1);
				ts = last.publishTime;
			}
			request.put("ts", ts - 1 + "");
			request.put("count", pageSize);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "loadMoreNews, request : " + request.toString());
		ZendezoApi.getLeagueMain(request.toString(), new LeaguePageMoreCallback(this));
	}

	final void openMemberCheck() {
		// Continues only when requireLogin returns true.
		if (PlayerManager.getInstance().requireLogin(this, null)) {
			if (league != null && league.league != null) {
				Intent intent = new Intent(this, CheckLeagueMemberActivity.class);
				intent.putExtra(EXTRA_PARAMS_LEAGUEID, leagueId);
				intent.putExtra("min_member_num", 1);
				intent.putExtra("max_member_num", league.teamMemMax);

				// Editing is allowed only while leagueState is 1; request code 0 means a RESULT_OK
				// return reloads the page.
				intent.putExtra("can_edit", league.league.leagueState == 1);
				LeaguePageActivity.this.startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * followState 0 means not yet following, so the call follows; any other state is treated as an
	 * unfollow. Following is sent at once, while an unfollow by a non-owner first needs a
	 * confirmation dialog whose listener gets the same flag.
	 */
	final void toggleFollow() {

		if (league == null || TextUtils.isEmpty(leagueId)) {
			return;
		}

		final boolean follow = league.followState == 0;
		// 管理员不能取关
		if (league.isOwner() && !follow) {
			ToastUtils.getInstance().showToast("管理员不能取消关注哦");
			return;
		}
		if (!follow) {
			DialogHelper2.showWarningDialog(this, "确定取消关注?", null,
					new LeagueUnfollowConfirmListener(this, follow), null);
		} else {
			sendFollowRequest(follow);
		}

	}

	/**
	 * Acts only while no league data exists: the empty layout is replaced with a connection-error
	 * view on a white background. Its refresh button calls onNetWorkChange, which checks the
	 * network again and requests the data while league is still null.
	 */
	final void showConnectError() {
		if (league == null) {
			emptyLayout.removeAllViews();
			animateTopBar(false);
			LinearLayout errConnectLayout = getErrConnectView();

			errConnectLayout.findViewById(R.id.top_bar).setVisibility(
					View.VISIBLE);
			errConnectLayout.findViewById(R.id.top_bar).setVisibility(
					View.VISIBLE);
			errConnectLayout.findViewById(R.id.top_bar_icon_left)
					.setVisibility(View.VISIBLE);
			((TextView) errConnectLayout
					.findViewById(R.id.top_bar_label_middle)).setText("赛事主页");
			errConnectLayout.findViewById(R.id.top_bar_layout_left)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});

			errConnectLayout.findViewById(R.id.err_connect_refresh)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							onNetWorkChange();
						}
					});

			emptyLayout.addView(errConnectLayout);
			animateTopBar(true);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setBackgroundResource(R.color.white_color);
		}
	}

	/**
	 * Builds the text footer shown when there are no topics. setPadding and
	 * setCompoundDrawablePadding take raw pixels, not dp.
	 */
	public void initNoDataView() {
		noDataView = new TextView(this);
		noDataView.setBackgroundResource(R.color.white_color);
		noDataView.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.empty_prompt_a4), null,
				null);
		noDataView.setText("暂无话题");
		noDataView.setTextColor(getResources().getColor(R.color.t2_litegray));
		noDataView.setTextSize(16.0f);

		noDataView.setPadding(0, 110, 0, 110);
		noDataView.setCompoundDrawablePadding(50);
		noDataView.setGravity(Gravity.CENTER);
	}

	/**
	 * Any RESULT_OK reloads the league from the server. Request code 1 also copies jersey number,
	 * real name and photo into league.certificate when each extra is present, with jersey_no
	 * falling back to the current value. Code 0, which every startActivityForResult call here
	 * uses, only triggers the reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.verbose(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:"
				+ resultCode);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (data != null && league != null && league.certificate != null) {
				if (data.hasExtra("jersey_no")) {
					league.certificate.jerseyNo = data.getIntExtra("jersey_no",
							league.certificate.jerseyNo);
				}
				if (data.hasExtra("real_name")) {
					league.certificate.realName = data.getStringExtra("real_name");
				}
				if (data.hasExtra("photo")) {
					league.certificate.realPhoto = data.getStringExtra("photo");
				}
			}
			break;
		default:
			break;
		}
		requestLeagueData(false);

	}

	@Override
	public void onClick(View v) {

		// 判断点击时间间隔
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			return;
		}
		lastClickTime = System.currentTimeMillis();

		if (v == backButton) {
			finish();
		} else if (v == shareButton) {
			// The share link gets tabid 0 here, while the fixture and constitution pages share
			// theirs with tabid 2 and 1.
			if (league == null || league.league == null) {
				return;
			}
			// Passed so the share dialog can show follow or unfollow, and its follow action goes
			// through toggleFollow like the header button.
			final boolean canFollow = league.followState == 0;
			DialogHelper.showLeaguePageOpDialog(this, league.league.leagueName,
					String.format(getString(R.string.share_leage_page_sumary),
							league.abbreviation),
					String.format(getString(R.string.share_leage_page_sumary),
							league.abbreviation), league.url + "&tabid=0",
					league.league.thumbnail, canFollow, new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							toggleFollow();
						}
					}, league.creator, footerHighlighted,
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							openMemberCheck();
						}
					}, league.certificate != null, new LeagueInfoClickListener(this));
		} else if (v == introLayout) {
			if (league != null && !TextUtils.isEmpty(league.infoUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", league.infoUrl);
				startActivity(intent);
			}

		} else if (v == raceLayout) {
			if (league != null && !TextUtils.isEmpty(league.fixtureUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", league.fixtureUrl);
				intent.putExtra("share_url", league.url + "&tabid=2");
				startActivity(intent);
			}
		} else if (v == teamsLayout) {
			if (league != null&& league.league != null) {
				Intent intent = new Intent(this, LeagueTeamsActivity.class);
				intent.putExtra("leagueid", leagueId);
				// The team list receives the role and league state so it can work without loading
				// the league again.
				intent.putExtra("league_role", league.role);
				intent.putExtra("league_state", league.league.leagueState);
				startActivity(intent);
			}
		} else if (v == constitutionLayout) {
			if (league != null && !TextUtils.isEmpty(league.introUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", league.introUrl);
				intent.putExtra("share_url", league.url + "&tabid=1");
				startActivity(intent);
			}
		} else if (v == followButton) {
			toggleFollow();
		} else if (v == enrollLeagueLayout || v == enrollTopicEnrollLayout) {
			// Enrolling needs a login first; the notice dialog then hands the next step to
			// MemberLimitClickListener.
			if (PlayerManager.getInstance().requireLogin(this, null)) {
				if (league != null && league.league != null) {
					DialogHelper.showEnrollNotifyDialog(this, league.ltypeStr, league.infoStr,
							new MemberLimitClickListener(this));
				}
			}
		} else if (v == checkEnrollLayout) {
			this.openMemberCheck();
		} else if (v == addTopicLayout || v == enrollTopicTopicLayout) {
			// 添加话题
			Intent intent = new Intent(this, AddTopicActivity.class);
			// Opened with request code 0, so a successful return reloads the page.
			intent.putExtra("leagueid", leagueId);
			startActivityForResult(intent, 0);
		} else if (v == fansText) {
			// 点击粉丝，进入粉丝列表
			if (league != null) {
				Intent intent = new Intent(this, TeamLeagueFansActivity.class);
				intent.putExtra("target_type", 2);
				intent.putExtra("leagueid", leagueId);
				// The current fan count goes with the request so the fans list has a total before
				// it loads.
				intent.putExtra("total_nums", league.fans);
				startActivityForResult(intent, 0);
			}
		} else if (v == leagueLogo) {
			if (league != null && league.league != null) {
				Intent photoIntent = new Intent(this,
						PhotoPreviewActivity.class);
				// The preview shows league.league.logo, while the header displays
				// league.league.thumbnail.
				photoIntent.putExtra("image_url", league.league.logo);
				startActivity(photoIntent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_league_page);

		leagueId = getIntent().getStringExtra(EXTRA_PARAMS_LEAGUEID);

		if (TextUtils.isEmpty(leagueId)) {
			Logger.warn(TAG, "not mLeagueid extra! finish!");
			finish();
		} else {
			league = LeagueDetail.loadFromCache(leagueId);
			if (league == null) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
				}
				loadingDialog.setMessage("数据加载中");
				loadingDialog.setCancelable(true);
				loadingDialog.showLoading();
			}
			initViews();
			requestLeagueData(false);
			updateReceiver = new LeagueUpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zendezo.action.league.update");
			// Paired with the unregisterReceiver call in onDestroy.
			registerReceiver(updateReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered once and the bitmap recycled once; each field is then set
		// to null so a repeat does not act on it again.
		super.onDestroy();

		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}

		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();
		if (league == null) {
			if (!handleNoNetwork()) {
				requestLeagueData(false);
			}
		}
	}

	/**
	 * Handles league-update broadcasts. For a comment or like payload the adapter applies it to
	 * the matching topic, and a true result ends handling without a reload. Every other case falls
	 * through to a full reload: no extra, no league yet, an empty or unknown order_key, a JSON
	 * parse failure, or the adapter returning false.
	 */
	private class LeagueUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zendezo.action.league.update".equals(intent.getAction())) {
				Logger.debug(TAG, "onReceiver brocast:" + intent.getAction());
				if (intent.hasExtra("extra_data") && league != null) {
					String data = intent.getStringExtra("extra_data");
					if (!TextUtils.isEmpty(data)) {
						try {
							JSONObject dataJson = new JSONObject(data);
							String orderKey = dataJson.optString("order_key");
							if ("comment".equals(orderKey)) {
								if (topicAdapter != null
										&& topicAdapter.applyComment(dataJson)) {
									return;
								}
							} else if ("like".equals(orderKey)) {
								if (topicAdapter != null
										&& topicAdapter.applyLike(dataJson)) {
									return;
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				requestLeagueData(false);
			}
		}
	}
}
