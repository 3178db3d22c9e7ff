/*
 * Shows the main screen of one ladder: a banner pager, a scrolling notice line, season and
 * enrollment state, one block per pool with its ranked teams, a reward entry, and three tabs with
 * red-point badges. onCreate loads a cached Ladder keyed by user and ladder id, initViews renders
 * it at once through refreshViews, and loadData then asks the server for fresh data through a
 * callback object. A Handler queues the banner auto-advance. Three one-time dialogs form a chain:
 * checkEnrollDialog falls back to checkGradeGuide, which falls back to the three-step showGuide,
 * and each step is gated by a PrefsManager flag that is cleared when shown.
 */
package com.zendezo.activity.langya;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.activity.FeedBackActivity;
import com.zendezo.activity.TopicListActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.RedPointManager;
import com.zendezo.model.BannerItem;
import com.zendezo.model.Ladder;
import com.zendezo.model.RedPacket;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.model.TeamRank;
import com.zendezo.ui.adapter.RecommendPagerAdapter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.MarqueeTextView;
import com.zendezo.ui.widget.ObservableScrollView;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.PrefsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own Handler callback, click listener for every tappable view and red-point
 * listener. Work is split across small helper classes that receive this activity.
 */
public class LangYaMainActivity extends BaseActivity implements Callback,
		OnClickListener, RedPointManager.RedPointListener {
	/**
	 * Only this extra is read here, in onCreate, to pick which cached ladder to load.
	 */
	public static final String EXTRA_LADDERID = "ladderid";
	public static final String EXTRA_IDX = "idx";
	public static final String EXTRA_HAS_SIGNUP = "has_signup";
	public static final String EXTRA_TIME_BEGIN = "begin";
	public static final String EXTRA_TIME_END = "end";

	/**
	 * Created in onCreate before initViews, because initViews queues the first banner message on
	 * it. It is set to null in onDestroy, and every later use checks for null.
	 */
	Handler handler;
	/**
	 * Null until Ladder.load finds a cached copy or a later load sets it. Most methods do nothing
	 * while it is null. Several methods mutate its lists in place (undealSignups, gradeInfos).
	 */
	Ladder ladderInfo;

	ImageView titleBack;
	ImageView titleMore;
	TextView teamNameText;

	View topYellowView;

	private ObservableScrollView scrollView;

	private ViewPager recommandPager;
	/**
	 * The same list object is handed to RecommendPagerAdapter, so it is always cleared and
	 * refilled in place, followed by notifyDataSetChanged, and never reassigned.
	 */
	ArrayList<BannerItem> recommandItems = new ArrayList<BannerItem>();
	private RecommendPagerAdapter recommandAdapter;

	LinearLayout gonggaoLayout;
	MarqueeTextView gonggaoText;

	RelativeLayout redpkgLayout;
	private TextView redpkgText;

	private ImageView levelFaqIcon;

	private LinearLayout tabLangyaLayout;
	private LinearLayout tabRaceLayout;
	private LinearLayout tabCommunityLayout;

	private View tabLangyaRedview;
	private View tabRaceRedview;
	private View tabCommunityRedview;

	private TextView tabLangyaRednum;
	private TextView tabRaceRednum;
	private TextView tabCommunityRednum;

	LoadingDialog loadingDialog;
	/**
	 * Holds the most recent dialog opened from this screen, so that onDestroy can dismiss it if it
	 * is still showing.
	 */
	private Dialog dialog;
	private TextView seasonNameText;
	private TextView seasonTimeText;
	private TextView enrollText;
	private TextView enrolledText;

	private TextView rewardText;
	private RoundCornorImageView rewardPic;
	private LinearLayout blockContainer;
	/**
	 * Mirrors the pool views added to blockContainer, in the same order. showGuide uses the first
	 * entry to position its third guide image.
	 */
	private List<View> blockViews = new ArrayList<View>();
	private LinearLayout rewardLayout;
	private TextView commonProblemText;
	private TextView feedbackText;

	/**
	 * True once a fade-in has started and no fade-out has followed. animateTopView uses it so
	 * repeated scroll events start each animation only once.
	 */
	private boolean titleAnimating = false;
	private Animation fadeInAnim = new AlphaAnimation(0, 1);
	private Animation fadeOutAnim = new AlphaAnimation(1, 1);

	/**
	 * Delay in milliseconds before the banner pager advances one page.
	 */
	int switchInterval = 4000;
	/**
	 * Index of the next guide image to show (0, 1 or 2). Any value outside 0..2 stops showGuide
	 * from doing anything.
	 */
	int guideStep = 0;

	Runnable redpkgRunnable = new AnimationRunnable(this);
	/**
	 * The what-code of the banner advance message, matched in handleMessage and removed in onPause
	 * and onResume.
	 */
	int pagerMsgWhat = 0;

	private ImageView enrollProblemIcon;
	private ImageView enrolledProblemIcon;

	private String ladderId;

	/**
	 * Builds one row for the team labels of a pool. LinearLayout is horizontal by default, so
	 * labels added to a row sit side by side until refreshViews opens a new row. Each row spans
	 * the full width, wraps its height and has 3dp of top padding.
	 */
	private LinearLayout createRow() {
		LinearLayout rowLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lpars = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpars.gravity = Gravity.CENTER_VERTICAL;
		rowLayout.setLayoutParams(lpars);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		rowLayout.setPadding(0, DeviceInfo.dpToPx(this, 3), 0, 0);

		return rowLayout;
	}

	Animation shakeAnim;

	// avoid button clicked in short time
	private long lastClickTime = 0;

	/**
	 * Binds views, attaches listeners and renders whatever ladderInfo holds from the cache. It
	 * must run after handler is created, since its last step queues the first banner advance.
	 */
	private void initViews() {
		titleBack = (ImageView) findViewById(R.id.langya_title_back);
		titleMore = (ImageView) findViewById(R.id.langya_title_more);

		teamNameText = (TextView) findViewById(R.id.page_team_name);

		this.topYellowView = findViewById(R.id.langya_top_yellow_view);

		scrollView = (ObservableScrollView) findViewById(R.id.langya_scrollview);

		recommandPager = (ViewPager) findViewById(R.id.langya_recommand_pager);
		recommandAdapter = new RecommendPagerAdapter(this, recommandItems,
				DeviceInfo.getScreenWidth(), getResources()
						.getDimensionPixelSize(R.dimen.langya_recommand_height),
				false);
		recommandPager.setAdapter(recommandAdapter);

		gonggaoLayout = (LinearLayout) findViewById(R.id.langya_gonggao_ly);
		gonggaoText = (MarqueeTextView) findViewById(R.id.langya_gonggao_tv);

		redpkgLayout = (RelativeLayout) findViewById(R.id.langya_redpkg_ly);
		redpkgText = (TextView) findViewById(R.id.langya_redpkg_tv);

		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);

		levelFaqIcon = (ImageView) findViewById(R.id.langya_level_faq_iv);

		tabLangyaLayout = (LinearLayout) findViewById(R.id.langya_tab_langya_ly);
		tabRaceLayout = (LinearLayout) findViewById(R.id.langya_tab_race_ly);
		tabCommunityLayout = (LinearLayout) findViewById(R.id.langya_tab_community_ly);

		tabLangyaRedview = findViewById(R.id.langya_tab_langya_redview);
		tabRaceRedview = findViewById(R.id.langya_tab_race_redview);
		tabCommunityRedview = findViewById(R.id.langya_tab_community_redview);

		tabLangyaRednum = (TextView) findViewById(R.id.langya_tab_langya_rednum);
		tabRaceRednum = (TextView) findViewById(R.id.langya_tab_race_rednum);
		tabCommunityRednum = (TextView) findViewById(R.id.langya_tab_community_rednum);

		seasonNameText = (TextView) findViewById(R.id.langya_info_season_name_tv);
		seasonTimeText = (TextView) findViewById(R.id.langya_info_season_time_tv);
		enrollText = (TextView) findViewById(R.id.langya_info_enroll_tv);
		enrolledText = (TextView) findViewById(R.id.langya_info_enrolled_tv);

		this.enrollProblemIcon = (ImageView) findViewById(R.id.langya_info_enroll_problem_iv);
		this.enrolledProblemIcon = (ImageView) findViewById(R.id.langya_info_enrolled_problem_iv);

		blockContainer = (LinearLayout) findViewById(R.id.langya_block_content_ly);
		rewardLayout = (LinearLayout) findViewById(R.id.langya_reward_ly);
		rewardPic = (RoundCornorImageView) findViewById(R.id.langya_reward_pic_iv);
		rewardText = (TextView) findViewById(R.id.langya_reward_text_tv);
		this.commonProblemText = (TextView) findViewById(R.id.langya_common_problem);
		this.feedbackText = (TextView) findViewById(R.id.langya_feedback);

		setViewTouchAlph(tabLangyaLayout);
		setViewTouchAlph(tabRaceLayout);
		setViewTouchAlph(tabCommunityLayout);
		setViewTouchAlph(enrolledText);
		setViewTouchAlph(commonProblemText);
		setViewTouchAlph(feedbackText);
		setViewTouchAlph(levelFaqIcon);

		titleBack.setOnClickListener(this);
		titleMore.setOnClickListener(this);

		tabLangyaLayout.setOnClickListener(this);
		tabRaceLayout.setOnClickListener(this);
		tabCommunityLayout.setOnClickListener(this);

		enrollText.setOnClickListener(this);
		enrolledText.setOnClickListener(this);
		rewardLayout.setOnClickListener(this);
		redpkgLayout.setOnClickListener(this);

		this.commonProblemText.setOnClickListener(this);
		this.feedbackText.setOnClickListener(this);
		this.levelFaqIcon.setOnClickListener(this);

		fadeInAnim.setDuration(250);
		fadeInAnim.setAnimationListener(new MainAnimationListener(this));

		fadeOutAnim.setDuration(250);
		fadeOutAnim.setAnimationListener(new AnimationEndListener(this));

		scrollView.setOnScrollListener(new ScrollStateListener(this));

		recommandAdapter.setOnItemClickListener(new ItemClickListener(this));
		recommandPager.setOnPageChangeListener(new PageChangeListener(this));

		// Renders the cached data before the network reply arrives, so the screen is not empty on
		// a repeat visit.
		refreshViews();

		if (this.handler != null) {
			this.handler.sendEmptyMessageDelayed(pagerMsgWhat, switchInterval);
		}
	}

	/**
	 * Sends a cmd 3 signup request for the given ladder and team, and returns early when either id
	 * is empty. Before sending, it drops the first pending signup from the local list, because the
	 * caller is expected to be acting on that first entry.
	 */
	void clearTeamStatus(String ladderId, String teamId) {
		if (TextUtils.isEmpty(ladderId) || TextUtils.isEmpty(teamId)) {
			return;
		}
		if (this.ladderInfo != null && this.ladderInfo.undealSignups != null
				&& !this.ladderInfo.undealSignups.isEmpty()) {
			this.ladderInfo.undealSignups.remove(0);
		}
		JSONObject request = new JSONObject();
		try {
			CommonParams.putBaseParams(request);
			CommonParams.putDeviceInfo(request);
			CommonParams.putSignInfo(request);

			request.put("cmd", 3);
			request.put("ladderid", ladderId);
			request.put("teamid", teamId);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		ZendezoApi.ladderSignup(request.toString(),
				new ErrorResponseCallback(this));
	}

	/**
	 * A show call starts the fade-in only if no fade-in is active, and a hide call starts the
	 * fade-out only after a show. Repeated scroll callbacks therefore do not restart the animation
	 * each time.
	 */
	final void animateTopView(boolean show) {
		if (show) {
			if (!this.titleAnimating) {
				this.titleAnimating = true;

				this.topYellowView.startAnimation(this.fadeInAnim);
			}
		} else {
			if (this.titleAnimating) {
				this.titleAnimating = false;

				this.topYellowView.startAnimation(this.fadeOutAnim);
			}
		}
	}

	/**
	 * Always hides the red-packet entry first, then shows it again only for a logged-in user who
	 * has at least one packet. The badge shows the count only for two or more packets: 3 packets
	 * gives "3", 1 packet gives an empty badge.
	 */
	void updateRedpkg(boolean animate, boolean showRedpkgDetail) {
		redpkgLayout.setVisibility(View.GONE);

		if (ladderInfo != null && PlayerManager.getInstance().isLoggedIn()
				&& ladderInfo.redPacks != null && !ladderInfo.redPacks.isEmpty()) {
			redpkgLayout.setVisibility(View.VISIBLE);
			if (ladderInfo.redPacks.size() > 1) {
				redpkgText.setText("" + ladderInfo.redPacks.size());
			} else {
				redpkgText.setText("");
			}

			// The delayed runnable is skipped when the detail is about to open, and onDestroy
			// removes it if it is still pending.
			if (animate && !showRedpkgDetail) {
				this.redpkgLayout.postDelayed(redpkgRunnable, 1000);
			}

			if (showRedpkgDetail) {
				// performClick goes through onClick, so the click-interval check there also
				// applies to this automatic opening.
				redpkgLayout.performClick();
			}
		}
	}

	/**
	 * Rebuilds every data-driven part of the screen from ladderInfo and can be called again after
	 * each reload. Pool blocks are removed and recreated on each call. The notice line and the
	 * reward entry are only ever made visible here, never hidden.
	 */
	final void refreshViews() {
		if (ladderInfo != null) {
			if (ladderInfo.slots != null) {
				this.recommandItems.clear();
				this.recommandItems.addAll(ladderInfo.slots);
				this.recommandAdapter.notifyDataSetChanged();
			}

			if (ladderInfo.notices != null && !ladderInfo.notices.isEmpty()) {
				// Joins all notice texts into one marquee string with a 20-space gap between
				// items. For clickable items it records their character range. Example: clickable
				// "ab" then clickable "cde" gives spans 0-2 and 22-25, because base moves by 2 +
				// 20 after the first item. Items with a null detail are skipped and add no gap.
				StringBuilder allItemText = new StringBuilder();
				ArrayList<LinkSpan> spans = new ArrayList<LinkSpan>();
				int base = 0;
				for (int i = 0; i < ladderInfo.notices.size(); i++) {
					BannerItem item = ladderInfo.notices.get(i);
					if (item.detail != null) {
						allItemText.append(item.detail);
						if (item.clickable) {
							LinkSpan span = new LinkSpan(
									new ItemDetailClickListener(this, item));
							span.start = base;
							span.end = base + item.detail.length();
							spans.add(span);
						}
						if (i < (ladderInfo.notices.size() - 1)) {
							allItemText.append("                    ");
							base += item.detail.length()
									+ "                    ".length();
						} else {
							base += item.detail.length();
						}
					}
				}

				// The spans are applied only after the whole string exists, since a
				// SpannableString cannot grow. LinkMovementMethod is what delivers taps to the
				// ClickableSpans.
				SpannableString gonggaoStr = new SpannableString(
						allItemText.toString());
				for (LinkSpan span : spans) {
					gonggaoStr.setSpan(span, span.start, span.end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				gonggaoText.setText(gonggaoStr);
				gonggaoText.setMovementMethod(LinkMovementMethod.getInstance());
				gonggaoLayout.setVisibility(View.VISIBLE);
			}

			seasonNameText
					.setText(ladderInfo.ladderName == null ? ""
							: ladderInfo.ladderName);
			if (ladderInfo.beginTime > 0) {
				seasonTimeText.setText(DateUtil.formatMonthRange(
						ladderInfo.beginTime, ladderInfo.endTime));
			}

			// Both warning icons are hidden first, so that at most one of them appears. It sits
			// next to whichever enroll button is visible, and only when there is a pending signup.
			enrolledProblemIcon.setVisibility(View.GONE);
			enrollProblemIcon.setVisibility(View.GONE);
			if (ladderInfo.hasSignup) {
				enrolledText.setVisibility(View.VISIBLE);
				enrollText.setVisibility(View.GONE);

				if (ladderInfo.undealSignups != null
						&& !ladderInfo.undealSignups.isEmpty()) {
					enrolledProblemIcon.setVisibility(View.VISIBLE);
				}
			} else {
				enrolledText.setVisibility(View.GONE);
				enrollText.setVisibility(View.VISIBLE);

				if (ladderInfo.undealSignups != null
						&& !ladderInfo.undealSignups.isEmpty()) {
					enrollProblemIcon.setVisibility(View.VISIBLE);
				}
			}

			// The container and blockViews are cleared together so they stay in step.
			blockContainer.removeAllViews();
			blockViews.clear();
			if (ladderInfo.pools != null) {
				for (Ladder.Pool pool : ladderInfo.pools) {
					final int poolIndex = pool.poolIdx;
					LinearLayout poolLayout = (LinearLayout) LayoutInflater
							.from(this).inflate(
									R.layout.activity_langya_main_block, null);
					RoundCornorImageView bgImageView = (RoundCornorImageView) poolLayout
							.findViewById(R.id.langya_block_iv);
					ImageLoaderUtils.displayImage(pool.bgPicUrl, bgImageView);

					View maskView = poolLayout
							.findViewById(R.id.langya_block_mask_iv);

					// A pool with state 0 is drawn as closed: a darker mask, an "unopened" suffix,
					// an optional open date and no click handling. Any other state gets team and
					// popularity counts, a touch highlight and a click listener carrying the pool
					// index.
					if (pool.state == 0) {
						poolLayout.findViewById(R.id.langya_close_block_ly)
								.setVisibility(View.VISIBLE);

						TextView nameText = (TextView) poolLayout
								.findViewById(R.id.close_block_name_tv);
						// When poolName is null the label is left empty, and the unopened suffix
						// is not shown either.
						nameText.setText(pool.poolName == null ? ""
								: pool.poolName + "(未开放)");

						TextView teamText = (TextView) poolLayout
								.findViewById(R.id.close_block_team_tv);
						if (pool.openTime > 0) {
							teamText.setText(DateUtil.formatDate(pool.openTime));
						}

						maskView.setBackgroundResource(R.drawable.roundcorner_75black_bg_2);
					} else {
						poolLayout.findViewById(R.id.langya_open_block_ly)
								.setVisibility(View.VISIBLE);
						poolLayout.findViewById(R.id.block_enter_iv)
								.setVisibility(View.VISIBLE);

						TextView nameText = (TextView) poolLayout
								.findViewById(R.id.block_name_tv);
						nameText.setText(pool.poolName == null ? ""
								: pool.poolName);

						TextView teamText = (TextView) poolLayout
								.findViewById(R.id.block_teamnum_tv);
						teamText.setText("球队:" + pool.teamCount);

						TextView renqiText = (TextView) poolLayout
								.findViewById(R.id.block_popularity_tv);
						renqiText.setText("人气:" + pool.popularity);

						maskView.setBackgroundResource(R.drawable.roundcorner_50black_bg_2);

						poolLayout.setOnTouchListener(new TouchHighlightListener(
								this, maskView));
						poolLayout
								.setOnClickListener(new PoolIndexClickListener(
										this, poolIndex));
					}

					if (pool.teams != null && !pool.teams.isEmpty()) {
						LinearLayout teamInfoLayout = (LinearLayout) poolLayout
								.findViewById(R.id.block_team_info_ly);
						LinearLayout rowLayout = createRow();
						teamInfoLayout.addView(rowLayout);
						// Team labels are wrapped greedily into rows no wider than the screen
						// width minus 36dp. If the remaining width can hold the label, it is
						// appended to the current row. Otherwise a new row is started. Example:
						// with 1000 px available, a 400 px label leaves 600, and a following 700
						// px label opens a new row that leaves 300.
						int maxLayoutWidth = DeviceInfo.getScreenWidth()
								- DeviceInfo.dpToPx(this, 36);
						int layoutWidth = maxLayoutWidth;
						for (int i = 0; i < pool.teams.size(); i++) {
							float tvWidth = 0;

							TeamRank team = pool.teams.get(i);
							TextView tv = new TextView(this);
							tv.setTextSize(14);
							tv.setTextColor(this.getResources().getColor(
									R.color.t2_litegray));
							tv.setGravity(Gravity.CENTER);
							tv.setSingleLine();

							// The label is built as abbreviation, then " (排名N", and colorlen marks
							// the abbreviation prefix that is later colored blue. Teams without an
							// abbreviation get no colored part.
							String teamStr = "";
							String suffixStr = "";
							int colorlen = 0;
							if (team.team != null && team.team.abbrName != null) {
								teamStr += team.team.abbrName;
								colorlen += teamStr.length();
							}

							ImageView arrowIv = null;
							TextView tvSuffix = null;
							// When rank trend is non-zero, the closing bracket and separator move
							// into a second TextView, so the arrow image can sit between the rank
							// and the bracket. A trend of 1 shows the up arrow, and any other
							// non-zero value shows the down arrow.
							if (team.rankTrend != 0) {
								teamStr += " (排名" + team.rank;

								// load arrow image
								arrowIv = new ImageView(this);
								arrowIv.setPadding(4, 0, 4, 0);
								if (team.rankTrend == 1) {
									arrowIv.setImageResource(R.drawable.icon_wolf_ranking_up);
								} else {
									arrowIv.setImageResource(R.drawable.icon_wolf_ranking_down);
								}

								tvSuffix = new TextView(this);
								tvSuffix.setTextSize(14);
								tvSuffix.setTextColor(this.getResources()
										.getColor(R.color.t2_litegray));
								tvSuffix.setGravity(Gravity.CENTER);
								tvSuffix.setSingleLine();

								// The "、" separator is added after every team except the last, in
								// both branches.
								if (i < pool.teams.size() - 1) {
									suffixStr += ")、";
								} else {
									suffixStr += ")";
								}
								tvSuffix.setText(suffixStr);
							} else {
								teamStr += " (排名" + team.rank + ")";
								if (i < pool.teams.size() - 1) {
									teamStr += "、";
								}
							}

							SpannableString teamSpanStr = new SpannableString(
									teamStr);
							if (colorlen > 0) {
								ForegroundColorSpan colorSpan = new ForegroundColorSpan(
										this.getResources().getColor(
												R.color.t3_blue));
								teamSpanStr.setSpan(colorSpan, 0, colorlen,
										Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							}

							tv.setText(teamSpanStr);

							Paint paint = tv.getPaint();
							// The width is measured from the plain string using the label's own
							// paint, so it matches what the TextView will draw. For trend labels,
							// the suffix width and a fixed 27 px for the arrow and its padding are
							// added.
							tvWidth = paint.measureText(teamStr);
							if (tvSuffix != null) {
								tvWidth += tvSuffix.getPaint().measureText(
										suffixStr)
										+ 27; // arrow width + margin
							}

							if (layoutWidth >= tvWidth) {
								rowLayout.addView(tv);
								if (arrowIv != null) {
									rowLayout.addView(arrowIv);
									rowLayout.addView(tvSuffix);
								}
								// The compound assignment converts the result back to int, so the
								// fractional part of the measured width is dropped.
								layoutWidth -= tvWidth;
							} else {
								rowLayout = createRow();
								teamInfoLayout.addView(rowLayout);
								rowLayout.addView(tv);
								if (arrowIv != null) {
									rowLayout.addView(arrowIv);
									rowLayout.addView(tvSuffix);
								}
								// reset, minus this item width
								layoutWidth = (int) (maxLayoutWidth - tvWidth);
							}

							setViewTouchAlph(tv);
							tv.setOnClickListener(new TeamShareClickListener(
									this, team));
						}

						teamInfoLayout.setVisibility(View.VISIBLE);
					}

					blockViews.add(poolLayout);
					blockContainer.addView(poolLayout);
				}
			}

			// The reward block is shown only when a link exists, because tapping it opens
			// awardUrl. The image and text come from separate fields that may still be null.
			if (!TextUtils.isEmpty(ladderInfo.awardUrl)) {
				this.rewardLayout.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(ladderInfo.awardPhotoUrl,
						rewardPic);
				rewardText
						.setText(ladderInfo.awardDesc == null ? ""
								: ladderInfo.awardDesc);
			}
		}
	}

	/**
	 * A ClickableSpan that forwards taps to an ordinary OnClickListener. start and end are
	 * character offsets filled in by refreshViews before setSpan.
	 */
	static class LinkSpan extends ClickableSpan implements
			OnClickListener {
		public int start;
		public int end;

		private final OnClickListener clickListener;

		public LinkSpan(OnClickListener listener) {
			this.clickListener = listener;
		}

		@Override
		public void onClick(View widget) {
			this.clickListener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(BaseApplication.getAppContext().getResources()
					.getColor(R.color.t5_red));
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
		}
	}

	/**
	 * Refreshes red points, then requests the ladder main data with base, device, location and
	 * sign parameters. The loading dialog appears only when there is no cached ladder, whatever
	 * showDialog says. showDialog is only passed on to MainInfoLoadCallback.
	 */
	final void loadData(boolean showDialog) {
		RedPointManager.getInstance().refreshRedPoints();

		JSONObject request = new JSONObject();
		try {
			CommonParams.putBaseParams(request);
			CommonParams.putDeviceInfo(request);
			CommonParams.putLocationParams(request);
			CommonParams.putSignInfo(request);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		Logger.log(TAG, "get LangyaMain, request:" + request.toString());

		if (ladderInfo == null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}

		ZendezoApi.getLadderMain(request.toString(), new MainInfoLoadCallback(
				this, showDialog));
	}

	/**
	 * Shows the guide image for the current step if that step's "guide_lymain_" flag is still
	 * true. It clears the flag first and advances guideStep, so each image appears at most once
	 * per install. If the current step was already seen, nothing happens and guideStep does not
	 * move.
	 */
	final void showGuide() {
		if (this.ladderInfo != null
				&& this.guideStep >= 0
				&& this.guideStep < 3
				&& PrefsManager.getInstance().getBoolean(
						"guide_lymain_" + this.guideStep, true)) {
			if (this.loadingDialog != null && this.loadingDialog.isDialogShowing()) {
				this.loadingDialog.dismissLoading();
			}

			PrefsManager.getInstance().putBoolean2(
					"guide_lymain_" + this.guideStep, false);
			// The scroll view is reset to the top so the guide images line up with the views they
			// point at.
			scrollView.scrollTo(0, 0);
			LangYaMainDismissListener listener = new LangYaMainDismissListener(
					this);
			if (guideStep == 0) {
				// Widths are scaled from a 640-wide design. With a 1080 px screen, step 0 is 1080
				// * 443 / 640 = 747 px wide (integer division) and anchored at the top.
				Dialog guideDialog = DialogHelper2.showGuideDialog(this,
						R.drawable.guide_01,
						DeviceInfo.getScreenWidth() * 443 / 640,
						0);
				guideStep++;
				guideDialog.setOnDismissListener(listener);
			} else if (guideStep == 1) {
				Dialog guideDialog = DialogHelper2.showGuideDialog(
						this,
						R.drawable.guide_02,
						DeviceInfo.getScreenWidth() * 510 / 640,
						getResources().getDimensionPixelSize(
								R.dimen.langya_recommand_height));
				guideStep++;
				guideDialog.setOnDismissListener(listener);
			} else if (guideStep == 2) {
				// Step 2 is 641/640 of the screen width (1081 px on a 1080 px screen). It is
				// placed so that its bottom meets the bottom of the first pool's mask, which is
				// why the image height is taken as equal to its width and the status bar height is
				// subtracted. With no pools it stays at top 0.
				int width = DeviceInfo.getScreenWidth() * 641 / 640;
				int top = 0;
				if (blockViews.size() > 0) {
					View maskView = blockViews.get(0).findViewById(
							R.id.langya_block_mask_iv);
					Rect rect = new Rect();
					maskView.getGlobalVisibleRect(rect);
					top = rect.bottom - width
							- DeviceInfo.getStatusBarHeight(this);
				}
				Dialog guideDialog = DialogHelper2.showGuideDialog(this,
						R.drawable.guide_03, width, top);
				guideStep++;
				guideDialog.setOnDismissListener(listener);
			}
		}
	}

	/**
	 * First link of the dialog chain. A logged-in user sees the enroll guide once per ladder and
	 * user, and otherwise falls through to checkGradeGuide. A logged-out user skips straight to
	 * showGuide, without grade guides.
	 */
	final void checkEnrollDialog() {
		if (ladderInfo != null) {
			String userid = BaseApplication.getInstance().getId();
			if (PlayerManager.getInstance().isLoggedIn()) {
				if (PrefsManager.getInstance().getBoolean(
						"nd_show_LY_enrollD_" + ladderInfo.ladderId + userid,
						true)) {
					if (loadingDialog != null && loadingDialog.isDialogShowing()) {
						loadingDialog.dismissLoading();
					}

					// The flag is cleared before the dialog is built, so the dialog is not shown
					// again even if the screen is closed while it is open.
					PrefsManager.getInstance().putBoolean2(
							"nd_show_LY_enrollD_" + ladderInfo.ladderId
									+ userid, false);

					dialog = DialogHelper.createGuideDialog(this,
							ladderInfo.flayerTitle, ladderInfo.flayerDesc,
							new OpenWebClickListener(this),
							new ReloadClickListener(this),
							new RetryClickListener(this));
				} else {
					checkGradeGuide();
				}
			} else {
				showGuide();
			}
		}
	}

	/**
	 * Consumes gradeInfos from the front. It shows the first entry whose id is set and whose
	 * per-ladder, per-grade, per-user flag is still true. Entries already seen or without an id
	 * are removed, and the method recurses. When the list becomes empty it continues to showGuide.
	 * Example: with three entries of which the first two were seen, it removes two and shows the
	 * third.
	 */
	final void checkGradeGuide() {
		if (ladderInfo != null) {
			if (ladderInfo.gradeInfos != null
					&& !ladderInfo.gradeInfos.isEmpty()) {
				String userid = BaseApplication.getInstance().getId();
				if (!PlayerManager.getInstance().isLoggedIn()) {
					// Logged-out users share the "nologin" key, matching the cache key used in
					// onCreate.
					userid = "nologin";
				}

				Ladder.GradeInfo gradeInfo = ladderInfo.gradeInfos.get(0);
				if (gradeInfo.id != null
						&& PrefsManager.getInstance().getBoolean(
								"nd_show_grade_guide_" + ladderInfo.ladderId
										+ gradeInfo.id + userid, true)) {
					if (loadingDialog != null && loadingDialog.isDialogShowing()) {
						loadingDialog.dismissLoading();
					}

					PrefsManager.getInstance().putBoolean2(
							"nd_show_grade_guide_" + ladderInfo.ladderId
									+ gradeInfo.id + userid, false);

					dialog = DialogHelper.createGradeInfoDialog(this,
							gradeInfo,
							new LadderPoolClickListener(this, gradeInfo),
							new RemoveFirstClickListener(this));
				} else {
					ladderInfo.gradeInfos.remove(0);
					checkGradeGuide();
				}
			} else {
				showGuide();
			}
		}
	}

	/**
	 * Opens the enroll screen for a result only if requireLogin returns true. Any RESULT_OK coming
	 * back makes onActivityResult reload the ladder.
	 */
	final void goEnrollInfo() {
		if (ladderInfo != null
				&& PlayerManager.getInstance().requireLogin(this, null)) {
			Intent intent = new Intent(this, LangyaEnrollInfoActivity.class);
			intent.putExtra("ladderid", ladderInfo.ladderId);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == this.pagerMsgWhat) {
			if (this.recommandItems.size() > 1) {
				int currentPos = this.recommandPager.getCurrentItem();
				if (currentPos < this.recommandItems.size() - 1) {
					this.recommandPager.setCurrentItem(currentPos + 1, true);
				} else {
					this.recommandPager.setCurrentItem(0, false);
				}
			}
		}

		// Returning false also passes the message to the Handler's own handleMessage. The Handler
		// is not subclassed here, so that call adds nothing.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.log(TAG, "onActivityResult,requestCode:" + requestCode
				+ " resultCode:" + resultCode);

		// The request code is not checked, so a successful result from any started activity
		// triggers a reload with showDialog set.
		if (resultCode == RESULT_OK) {
			this.loadData(true);
		}

	}

	@Override
	public void onClick(View v) {
		// A rejected click returns before any branch runs, and the timestamp is updated only for
		// accepted clicks.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())){
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		if (v == this.titleBack) {
			this.finish();
		}else if (v == this.titleMore) {
			if (this.ladderInfo != null) {
				boolean showPoolTeam = false;
				if (this.ladderInfo.poolTeams != null
						&& !this.ladderInfo.poolTeams.isEmpty()) {
					showPoolTeam = true;
				}

				// The more-menu opens only when there is something to offer: pool teams or a share
				// link.
				if (showPoolTeam || !TextUtils.isEmpty(ladderInfo.shareUrl)) {
					DialogHelper.showLangyaMoreDialog(this,
							ladderInfo.shareTitle, ladderInfo.shareSummary,
							ladderInfo.shareSummary, ladderInfo.shareUrl,
							ladderInfo.shareLogo, showPoolTeam,
							new EnrollClickListener(this));
				}
			}
		}else if (v == tabLangyaLayout) {
			// Here and in the other two tab branches, the badge is cleared locally at once, even
			// when navigation does not follow.
			if (RedPointManager.getInstance().getRedPoint(
					"DISCOVERY#LADDER#RANK") != null) {
				RedPointManager.getInstance().clickRedPoint(
						"DISCOVERY#LADDER#RANK");
			}
			// remove redpoint
			tabLangyaRedview.setVisibility(View.GONE);
			tabLangyaRednum.setVisibility(View.GONE);

			if (this.ladderInfo != null && !TextUtils.isEmpty(ladderInfo.rankUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", ladderInfo.rankUrl);
				startActivity(intent);
			}
		}else if (v == tabRaceLayout) {
			// Race
			boolean highlightMine = false;
			int highlight_mine_count = 0;
			// A race red point makes the race screen open on tab 1. Only a record of type 1 also
			// carries a count to highlight; any other type passes 0.
			RedPacketRecord rec = RedPointManager.getInstance().getRedPoint(
					"DISCOVERY#LADDER#RACE");
			if (rec != null) {
				highlightMine = true;
				if (rec.type == 1) {
					highlight_mine_count = rec.num;
				}

				RedPointManager.getInstance().clickRedPoint(
						"DISCOVERY#LADDER#RACE");
			}
			// remove redpoint
			tabRaceRedview.setVisibility(View.GONE);
			tabRaceRednum.setVisibility(View.GONE);

			if (PlayerManager.getInstance().requireLogin(this, null)
					&& ladderInfo != null && ladderInfo.ladderId != null) {
				Intent intent = new Intent(this, LangyaRaceActivity.class);
				intent.putExtra("ladderid", ladderInfo.ladderId);
				intent.putExtra("init_tab", highlightMine ? 1 : 0);
				intent.putExtra("mine_highl_count", highlight_mine_count);
				this.startActivity(intent);
			}
		}else if (v == tabCommunityLayout) {
			// community
			if (RedPointManager.getInstance().getRedPoint(
					"DISCOVERY#LADDER#TOPIC") != null) {
				RedPointManager.getInstance().clickRedPoint(
						"DISCOVERY#LADDER#TOPIC");
			}
			// remove redpoint
			tabCommunityRedview.setVisibility(View.GONE);
			tabCommunityRednum.setVisibility(View.GONE);

			if (this.ladderInfo != null && this.ladderInfo.ladderId != null) {
				Intent intent = new Intent(this, TopicListActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("ladderid", ladderInfo.ladderId);
				intent.putExtra("has_signup", ladderInfo.hasSignup);
				this.startActivity(intent);
			}
		}else if ((v == this.enrollText) || (v == this.enrolledText)) {
			// A pending signup takes priority over starting a new one, and only the first pending
			// order is considered.
			if (PlayerManager.getInstance().requireLogin(this, null)) {
				if (ladderInfo != null && ladderInfo.undealSignups != null
						&& !ladderInfo.undealSignups.isEmpty()) {
					Ladder.TradeOrder order = ladderInfo.undealSignups.get(0);
					// Order state 0 means an unpaid order; in either state the dialog is shown only
					// when team is set.
					if (order.orderState == 0) { // not paid order
						if (order.team != null) {
							DialogHelper2.showCommonTextDialog(
									this,
									"你有未完成的报名流程",
									"报名球队："
											+ order.team.abbrName + "\n" + "未支付",
									"重新报名", "继续支付",
									new PayClickListener(this, order),
									new TeamSyncClickListener(this, order),
									true);
						}
					} else if (order.team != null) {
						DialogHelper.createRegisterUnfinishedDialog(
								this,
								order.team.abbrName,
								new TeamSyncRefreshClickListener(this, order),
								new WebPayClickListener(this, order));
					}
				} else {
					goEnrollInfo();
				}
			}
		}else if (v == this.rewardLayout) {
			if (this.ladderInfo != null
					&& !TextUtils.isEmpty(this.ladderInfo.awardUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", this.ladderInfo.awardUrl);
				startActivity(intent);
			}
		} else if (v == this.redpkgLayout) {
			// Cancelling the shake animation stops the entry from moving while its dialog is open.
			// Only the first packet is shown.
			this.shakeAnim.cancel();
			if (this.ladderInfo != null && this.ladderInfo.redPacks != null
					&& !this.ladderInfo.redPacks.isEmpty()) {
				RedPacket packet = this.ladderInfo.redPacks.get(0);

				dialog = DialogHelper2.showRedPacketDialog(this, packet,
						new RedPacketDetailListener(this, packet));
			}
		} else if (v == this.commonProblemText) {
			if (this.ladderInfo != null
					&& !TextUtils.isEmpty(this.ladderInfo.faqUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", this.ladderInfo.faqUrl);
				startActivity(intent);
			}
		} else if (v == this.feedbackText) {
			if (PlayerManager.getInstance().requireLogin(this, null)) {
				Intent intent = new Intent(this, FeedBackActivity.class);
				startActivity(intent);
			}
		} else if (v == this.levelFaqIcon) {
			// The tip image keeps a 576:768 aspect ratio inside the screen width minus 54dp on
			// each side. For example, a width of 864 px gives a height of 1152 px.
			int width = DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(this, 54) * 2;
			int height = width * 768 / 576;
			DialogHelper2.showImageDialog(this,
					R.drawable.pic_wolf_level_tips, width, height, null);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_langya_main);

		// A null extra is passed unchanged to Ladder.load.
		this.ladderId = this.getIntent().getStringExtra(EXTRA_LADDERID);
		String userid = BaseApplication.getInstance().getId();
		// The cache is keyed per user, and logged-out visitors share the "nologin" key.
		if (!PlayerManager.getInstance().isLoggedIn()) {
			userid = "nologin";
		}
		ladderInfo = Ladder.load(userid, this.ladderId);
		// Banner items are copied before initViews creates the adapter, so the pager starts with
		// the cached slots.
		if (ladderInfo != null && ladderInfo.slots != null) {
			this.recommandItems.addAll(ladderInfo.slots);
		}

		handler = new Handler(this);

		// enable the marquee fading edge through reflection
		ViewConfiguration configuration = ViewConfiguration.get(this);
		// A missing field or blocked access is only printed, and the activity continues without
		// the fading marquee.
		Class<?> classtype = configuration.getClass();
		try {
			Field f = classtype.getDeclaredField("mFadingMarqueeEnabled");
			f.setAccessible(true);
			f.setBoolean(configuration, true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		this.initViews();
		// Reloads even when a cached copy exists. The loading dialog appears only when there was
		// no cache.
		this.loadData(false);

		// Opening this screen consumes the parent ladder red point. The listener registered next
		// is removed in onDestroy.
		if (RedPointManager.getInstance().getRedPoint("DISCOVERY#LADDER") != null) {
			RedPointManager.getInstance().clickRedPoint("DISCOVERY#LADDER");
		}
		RedPointManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Setting handler to null stops onResume and onPause from using it after destruction.
		handler = null;
		RedPointManager.getInstance().removeListener(this);

		if (gonggaoText != null) {
			gonggaoText = null;
		}

		redpkgLayout.clearAnimation();
		// Removing the runnable keeps a pending red-packet animation from running after the
		// activity is gone.
		redpkgLayout.removeCallbacks(redpkgRunnable);

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	@Override
	protected void onLoginStateChange() {
		super.onLoginStateChange();

		// Only a transition to logged in triggers a reload. Logging out leaves the current data on
		// screen.
		if (PlayerManager.getInstance().isLoggedIn()) {
			this.loadData(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops banner auto-advance and the marquee while the screen is not visible. onResume
		// restarts both.
		if (handler != null) {
			this.handler.removeMessages(this.pagerMsgWhat);
		}

		gonggaoText.stop();
	}

	@Override
	public void onRedpointUpdate(String tagName) {
		// An empty tag refreshes all three tab badges. Otherwise only the badge whose tag matches
		// is updated.
		if (TextUtils.isEmpty(tagName) || "DISCOVERY#LADDER#RANK".equals(tagName)) {
			RedPacketRecord record = RedPointManager.getInstance()
					.getRedPoint("DISCOVERY#LADDER#RANK");
			RedPointManager.getInstance().applyRedPoint(record,
					tabLangyaRedview, tabLangyaRednum, null);
		}
		if (TextUtils.isEmpty(tagName) || "DISCOVERY#LADDER#RACE".equals(tagName)) {
			RedPacketRecord record = RedPointManager.getInstance()
					.getRedPoint("DISCOVERY#LADDER#RACE");
			RedPointManager.getInstance().applyRedPoint(record,
					tabRaceRedview, tabRaceRednum, null);
		}
		if (TextUtils.isEmpty(tagName) || "DISCOVERY#LADDER#TOPIC".equals(tagName)) {
			RedPacketRecord record = RedPointManager.getInstance()
					.getRedPoint("DISCOVERY#LADDER#TOPIC");
			RedPointManager.getInstance().applyRedPoint(record,
					tabCommunityRedview, tabCommunityRednum, null);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (handler != null) {
			// The pending message is removed before a new one is queued, so resuming twice never
			// leaves two advances scheduled.
			handler.removeMessages(this.pagerMsgWhat);
			this.handler.sendEmptyMessageDelayed(this.pagerMsgWhat,
					this.switchInterval);
		}

		// The marquee restarts from its start position only when the notice line is visible and
		// has text.
		if (this.gonggaoLayout.getVisibility() == View.VISIBLE
				&& !TextUtils.isEmpty(gonggaoText.getText().toString())) {
			gonggaoText.scrollTo(0, 0);
			gonggaoText.start(2000);
		}
	}

}
