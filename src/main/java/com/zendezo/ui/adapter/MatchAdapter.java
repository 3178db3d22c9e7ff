/*
 * Binds a list that mixes two kinds of title rows with match cards, each MatchItem choosing its
 * row by its type value. getView inflates a row for the item's type when no view is recycled,
 * keeps a card's widgets in a MatchHolder stored as the view's tag, then fills the row from the
 * item. Click and touch listeners, created once per holder, reach the adapter's items through the
 * holder's position, which getView refreshes on every bind. A per-user preference decides whether
 * a like guide animates on the row at position 1 until the first like tap dismisses it.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.model.MatchList;
import com.zendezo.manager.PlayerManager;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.DateUtil;
import com.zendezo.util.PlayerUtil;
import com.zendezo.util.PrefsManager;

import java.util.ArrayList;

public class MatchAdapter extends BaseAdapter {
	
	/**
	 * One list entry; types 0 and 2 are title rows filled from title, type 1 is a match card
	 * filled from match.
	 */
	public static class MatchItem {
		public int type; // 0:title
		public String title;
		public MatchList.Match match;
		
		public boolean showTopBar = false;
		public boolean showBackToToday = false;
		
		public MatchItem() {
		}
		
		public MatchItem(int type, String title) {
			this.type = type;
			this.title = title;
		}
		
		public MatchItem(MatchList.Match match) {
			this.type = 1;
			this.match = match;
		}
	}
	
	/**
	 * The caller's list itself is held, not a copy, and the listeners index it through
	 * MatchHolder.outer and a holder's position.
	 */
	ArrayList<MatchItem> items;
	Context context;
	String source;
	String refreshAction;
	/**
	 * Chooses the card variant: modes 0 and 2 show the start time as hour and minute, mode 1 shows
	 * the date with weekday and red hints for an unset time or venue, and mode 2 also hides pname.
	 */
	private int displayMode;
	private LayoutInflater inflater;
	/**
	 * Read from preferences in the constructor and cleared by dismissLikeGuide; it also decides,
	 * when a holder is built, whether the jump animation gets loaded.
	 */
	boolean showLikeGuide = true;
	/**
	 * In display mode 1, rows at or before this position get the alternate background.
	 */
	private int guidePosition = 0;
	private View.OnClickListener backToTodayListener;
	
	public MatchAdapter(Context context, ArrayList<MatchItem> items, String source, String refreshAction, int displayMode) {
		this.context = context;
		this.items = items;
		this.source = source;
		this.refreshAction = refreshAction;
		this.displayMode = displayMode;
		showLikeGuide = shouldShowLikeGuide();
	}
	
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	/**
	 * Stores false under a key per user id, or under nologin when no player is logged in, so later
	 * adapters for the same account start with the guide off.
	 */
	final void dismissLikeGuide() {
		String id = "nologin";
		if(PlayerManager.getInstance().isLoggedIn())
		{
			id = BaseApplication.getInstance().getId();
		}
        PrefsManager.getInstance().putBoolean2("nd_show_like_guide_" + id, false);
        showLikeGuide = false;
	}
	
	/**
	 * Reads the same per-user key with a default of true, so a user with no stored value sees the
	 * guide.
	 */
	private boolean shouldShowLikeGuide() {
		String id = "nologin";
		if(PlayerManager.getInstance().isLoggedIn())
		{
			id = BaseApplication.getInstance().getId();
		}
        return PrefsManager.getInstance().getBoolean("nd_show_like_guide_" + id, true);
	}
	
	
	public void setGuidePosition(int position) {
		guidePosition = position;
	}
	
	public void setBackToTodayListener(View.OnClickListener listener) {
		this.backToTodayListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	
	@Override
	public Object getItem(int arg0) {
		if(arg0>=0 && arg0<items.size())
		{
			return items.get(arg0);
		}
		return null;
	}
	
	/**
	 * Each view gets its own listener that dims it while pressed; a null view is skipped.
	 */
	protected void attachTouchFeedback(final View view) {
		if (view != null) {
			view.setOnTouchListener(new TouchFeedbackListener(this, view));
		}
	}
	
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * ListView recycles views per type, so a recycled view passed to getView already has the
	 * layout of the item's type; every type must lie from 0 to 2 to fit getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// For a recycled title row this fresh holder is never read; only type 1 rows use a holder.
		MatchHolder holder = new MatchHolder();
		if(view!=null)
		{
			if(items.get(position).type==1)
			{
				// A recycled card reuses the holder, and with it the listeners and animations
				// built when the view was first inflated.
				holder = (MatchHolder) view.getTag();
			}
		}
		else
		{
			switch (items.get(position).type) {
			case 0:
				view = getInflater().inflate(R.layout.list_title_item, null);
				break;
			case 1:
				view = getInflater().inflate(R.layout.list_langya_mymatch_item, null);
				holder = new MatchHolder();
				holder.pnameText = (TextView) view.findViewById(R.id.langya_mymatch_pname_tv);
				holder.timeText = (TextView) view.findViewById(R.id.langya_mymatch_time_tv);
				holder.locationText = (TextView)view.findViewById(R.id.langya_mymatch_location_tv);
				holder.homeLogo = (RoundCornorImageView) view.findViewById(R.id.langya_mymatch_homelogo_iv);
				holder.homeNameText = (TextView) view.findViewById(R.id.langya_mymatch_homename_tv);
				holder.homeLevelText = (TextView) view.findViewById(R.id.hometeam_level);
				holder.homeLevelIcon = (ImageView) view.findViewById(R.id.hometeam_level_iv);
				holder.homeScoreText = (TextView) view.findViewById(R.id.langya_mymatch_homescore_tv);				
				holder.awayLogo = (RoundCornorImageView) view.findViewById(R.id.langya_mymatch_awaylogo_iv);
				holder.awayNameText = (TextView) view.findViewById(R.id.langya_mymatch_awayname_tv);
				holder.awayLevelText = (TextView) view.findViewById(R.id.awayteam_level);
				holder.awayLevelIcon = (ImageView) view.findViewById(R.id.awayteam_level_iv);
				holder.awayScoreText = (TextView) view.findViewById(R.id.langya_mymatch_awayscore_tv);
				holder.popularityText = (TextView) view.findViewById(R.id.langya_mymatch_popularity_tv);
		
				holder.likeCountText = (TextView) view.findViewById(R.id.langya_mymatch_like_tv);
				holder.like1Icon = (ImageView) view.findViewById(R.id.langya_like_1_iv);
				holder.like2Icon = (ImageView) view.findViewById(R.id.langya_like_2_iv);
				holder.like3Icon = (ImageView) view.findViewById(R.id.langya_like_3_iv);
				holder.like4Icon = (ImageView) view.findViewById(R.id.langya_like_4_iv);
				holder.guestLikeIcon = (ImageView) view.findViewById(R.id.langya_like_guest_iv);
				holder.myGuestText = (TextView) view.findViewById(R.id.langya_mymatch_my_guest_tv);
				holder.doGuestText= (TextView) view.findViewById(R.id.langya_mymatch_do_guest_tv);
				holder.bottomLine = view.findViewById(R.id.line_bottom);
				holder.bottomMarginLine = view.findViewById(R.id.line_bottom_margin);
				if(displayMode==2)
				{
					holder.pnameText.setVisibility(View.GONE);
				}
				// Must run after all widget fields are found, since the listeners and animations
				// attach to them.
				holder.bindListeners();
				view.setTag(holder);
				break;
			case 2:
				view = getInflater().inflate(R.layout.list_title_item1, null);
				break;
			default:
				break;
			}
		}
		
		switch (items.get(position).type) {
		case 0:
			if(items.get(position).title==null)
			{
				// A null title is replaced in the item itself, so later binds see an empty string.
				items.get(position).title = "";
			}
			((TextView)view.findViewById(R.id.list_title_tv)).setText(items.get(position).title);
			break;
		case 1:
			// The listeners look up the item through this index, so it is updated on every bind of
			// a recycled view.
			holder.position = position;
			// Stops animations left over from the item that last used this view.
			holder.like1Icon.clearAnimation();
			holder.like2Icon.clearAnimation();
			holder.like3Icon.clearAnimation();
			holder.like4Icon.clearAnimation();
			holder.guestLikeIcon.clearAnimation();
			// The guide shows only at position 1, and only if this holder loaded the jump
			// animation, which it does only when the guide was on at holder creation.
			if(showLikeGuide&&position==1) {
				if(holder.likeJumpAnim != null) {
					holder.guestLikeIcon.setVisibility(View.VISIBLE);
					holder.guestLikeIcon.startAnimation(holder.likeJumpAnim);
				} else {
					holder.guestLikeIcon.setVisibility(View.GONE);
				}
			} else {
				holder.guestLikeIcon.setVisibility(View.GONE);
			}
			final MatchList.Match match = items.get(position).match;
			holder.pnameText.setText(match.pname==null?"":match.pname);
			// When info is null only the name, popularity and like count are filled.
			if(match.info!=null)
			{
				// The colour is reset on each bind because the unset-time branch below turns a
				// recycled view's text red.
				holder.timeText.setTextColor(context.getResources().getColor(R.color.t2_litegray));
				//比赛时间
				if(match.info.beginTime>0)
				{
					if(displayMode==0 || displayMode==2)
					{
						holder.timeText.setText(DateUtil.formatHourMinute(match.info.beginTime));
					}
					else
					{
						holder.timeText.setText(DateUtil.formatDateWithWeekday(match.info.beginTime,true));
					}
				}
				else
				{
					// Reached when beginTime is zero or less; only mode 1 marks it in red.
					if(displayMode==1)
					{
						holder.timeText.setText("时间未设置");
						holder.timeText.setTextColor(context.getResources().getColor(R.color.t5_red));
					}
					else
					{
						holder.timeText.setText("时间待定");
					}
				}
				
				// Colour and icon are reset first since the mode 1 unset-venue branch swaps in red
				// versions that a recycled view would keep.
				holder.locationText.setTextColor(context.getResources().getColor(R.color.t2_litegray));
				holder.locationText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.page_icon_lbs_1), null, null, null);
				// fieldNo is appended after a space, and only when fieldName is not empty.
				String venue = match.info.fieldName;
				if(!TextUtils.isEmpty(venue))
				{
					if(!TextUtils.isEmpty(match.info.fieldNo))
					{
						venue += " "+ match.info.fieldNo;
					}
					holder.locationText.setText(venue);
				}
				else if(displayMode==1)
				{					
					holder.locationText.setText("场地未设置");
					holder.locationText.setTextColor(context.getResources().getColor(R.color.t5_red));
					holder.locationText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.page_icon_lbs_1_red), null, null, null);
				}
				else
				{
					holder.locationText.setText("地点待定");
				}
				// The default background is set first so a recycled row drops the alternate one;
				// with guidePosition 2 in mode 1, positions 0, 1 and 2 get the alternate.
				view.setBackgroundResource(R.drawable.public_bg_change);
				if(displayMode==1 && position<guidePosition+1)
				{
					view.setBackgroundResource(R.drawable.public_bg_change3);
				}

				//主队
				if(match.info.homeTeam!=null)
				{
					// A null abbrName is replaced in the model itself, which the team dialog
					// opened on click then also receives.
					if(match.info.homeTeam.abbrName==null)
					{
						match.info.homeTeam.abbrName = "";
					}
					holder.homeNameText.setText(match.info.homeTeam.abbrName);
					// A null or empty thumbLogo shows the default team image; otherwise the image
					// loader gets the URL with the default image as its resource.
					if(TextUtils.isEmpty(match.info.homeTeam.thumbLogo))
					{
						holder.homeLogo.setImageResource(R.drawable.normal_team);
					}
					else
					{
						ImageLoaderUtils.displayImageWithResource(match.info.homeTeam.thumbLogo, holder.homeLogo,R.drawable.normal_team);
					}
				}
				else
				{
					holder.homeNameText.setText("");
					holder.homeLogo.setImageResource(R.drawable.normal_team);
				}
				holder.homeLevelText.setText(""+match.htCurrScore);	
				holder.homeLevelText.setCompoundDrawablesWithIntrinsicBounds(PlayerUtil.getWolfLevelIcon(match.htCurrLevel), null, null,null);
				holder.homeLevelIcon.setImageDrawable(PlayerUtil.getRoundCornerBg(match.htCurrLevel));
				// The full-width line ends a group: it shows for the last item or when the next
				// item is a type 0 title, and the inset line shows before another card or a type 2
				// title; with 5 items, position 2 followed by a card gets the inset line.
				if(position<getCount()-1&&items.get(position+1).type!=0)
				{
					holder.bottomLine.setVisibility(View.GONE);
					holder.bottomMarginLine.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.bottomLine.setVisibility(View.VISIBLE);
					holder.bottomMarginLine.setVisibility(View.GONE);
				}
				//客队
				if(match.info.awayTeam!=null)
				{
					if(match.info.awayTeam.abbrName==null)
					{
						match.info.awayTeam.abbrName = "";
					}
					holder.awayNameText.setText(match.info.awayTeam.abbrName);
					if(TextUtils.isEmpty(match.info.awayTeam.thumbLogo))
					{
						holder.awayLogo.setImageResource(R.drawable.normal_team);
					}
					else
					{
						ImageLoaderUtils.displayImageWithResource(match.info.awayTeam.thumbLogo, holder.awayLogo,R.drawable.normal_team);
					}
				}
				else
				{
					holder.awayNameText.setText("");
					holder.awayLogo.setImageResource(R.drawable.normal_team);
				}
				holder.awayLevelText.setText(""+match.atCurrScore);
				holder.awayLevelText.setCompoundDrawablesWithIntrinsicBounds(PlayerUtil.getWolfLevelIcon(match.atCurrLevel), null, null, null);
				holder.awayLevelIcon.setImageDrawable(PlayerUtil.getRoundCornerBg(match.atCurrLevel));
		
				// All four state views are hidden first so a recycled row shows only what the
				// branches below turn on.
				holder.myGuestText.setVisibility(View.GONE);
				holder.doGuestText.setVisibility(View.GONE);
				holder.homeScoreText.setVisibility(View.GONE);
				holder.awayScoreText.setVisibility(View.GONE);
				// Both scores must be zero or more for a result to show; a negative score on
				// either side means no result.
				if(match.info.awayScore>=0&&match.info.homeScore>=0)
				{
					holder.homeScoreText.setText(""+match.info.homeScore);
					holder.homeScoreText.setVisibility(View.VISIBLE);
					holder.awayScoreText.setText(""+match.info.awayScore);
					holder.awayScoreText.setVisibility(View.VISIBLE);

					// Equal scores give both sides the draw background; otherwise the higher side
					// gets the large one, so 3 to 1 gives home large and away small.
					if(match.info.awayScore == match.info.homeScore)
					{
						holder.homeScoreText.setBackgroundResource(R.drawable.data_leb_draw);	
						holder.awayScoreText.setBackgroundResource(R.drawable.data_leb_draw);
					}
					else if(match.info.homeScore>match.info.awayScore)
					{
						holder.homeScoreText.setBackgroundResource(R.drawable.data_leb_large);	
						holder.awayScoreText.setBackgroundResource(R.drawable.data_leb_small);
					}
					else
					{
						holder.homeScoreText.setBackgroundResource(R.drawable.data_leb_small);	
						holder.awayScoreText.setBackgroundResource(R.drawable.data_leb_large);
					}
				}
				else
				{
					// Without a result, processState 2 takes priority over any guess; winner 0, 1
					// or 2 picks the guess text, and the guess-entry text shows only when
					// info.state is below 2, a begin time is set and fieldName is not empty.
					if(match.processState==2)
					{
						holder.myGuestText.setText("已取消");
						holder.myGuestText.setVisibility(View.VISIBLE);
					}
					else if(match.winner==0)
					{
						//主队赢
						holder.myGuestText.setText("我猜 主队胜");
						holder.myGuestText.setVisibility(View.VISIBLE);
					}
					else if(match.winner==1)
					{
						holder.myGuestText.setText("我猜 平局");
						holder.myGuestText.setVisibility(View.VISIBLE);
					}
					else if(match.winner==2)
					{
						holder.myGuestText.setText("我猜 客队胜");
						holder.myGuestText.setVisibility(View.VISIBLE);
					}
					else if(match.info.state<2&&match.info.beginTime>0&&!TextUtils.isEmpty(match.info.fieldName))
					{
						holder.doGuestText.setVisibility(View.VISIBLE);
					}
				}
			}
			//人数
			holder.popularityText.setText("人气 "+match.popularity);

			// Zero or negative likes show an empty text rather than a number.
			holder.likeCountText.setText(match.likes>0?""+match.likes:"");
			break;
		case 2:
			if(items.get(position).title==null)
			{
				items.get(position).title = "";
			}
			// Type 2 titles show the top bar and the back-to-today text only at position 0 and
			// only when the item asks for them.
			if(items.get(position).showTopBar&&position==0)
			{
				view.findViewById(R.id.list_title_top_ly).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.list_title_top_ly).setVisibility(View.GONE);
			}
			((TextView)view.findViewById(R.id.list_title_tv)).setText(items.get(position).title);
			TextView backToTodayTv = ((TextView)view.findViewById(R.id.list_backtotoday_tv));
			if(items.get(position).showBackToToday&&position==0)
			{
				backToTodayTv.setVisibility(View.VISIBLE);
				backToTodayTv.setOnClickListener(backToTodayListener);
			}
			else
			{
				backToTodayTv.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Holds a card's widgets, its like animations and step, and the position it currently shows;
	 * outer lets the top-level listener classes reach the adapter's items, context, source and
	 * refreshAction.
	 */
	class MatchHolder {
		private MatchHolder() {
			
		}
		final MatchAdapter outer = MatchAdapter.this;
		Animation likeAnim1 ;
		Animation likeAnim2 ;
		Animation likeAnim3 ;
		Animation likeAnim4 ;
		Animation likeJumpAnim;
		/**
		 * Which of the four like animations the next tap plays, from 1 to 4; it belongs to the
		 * view, not to the item.
		 */
		int likeStep = 1;
		TextView pnameText;
		TextView timeText;
		TextView locationText;		
		RoundCornorImageView homeLogo;
		TextView homeNameText;
		TextView homeLevelText;	
		ImageView homeLevelIcon;
		TextView homeScoreText;
		TextView popularityText;		
		RoundCornorImageView awayLogo;
		TextView awayNameText;
		TextView awayLevelText;
		ImageView awayLevelIcon;
		TextView awayScoreText;
		TextView likeCountText;
		TextView myGuestText;
		TextView doGuestText;
		ImageView like1Icon;
		ImageView like2Icon;
		ImageView like3Icon;
		ImageView like4Icon;
		ImageView guestLikeIcon;
		View bottomLine;
		View bottomMarginLine;
		int position;
		
		/**
		 * Loads a fresh like_anim on each call, so every icon has its own animation and listener.
		 */
		private Animation createLikeAnimation(Animation anim, ImageView icon) {
			anim = AnimationUtils.loadAnimation(context, R.anim.like_anim);
			anim.setAnimationListener(new LikeAnimationListener(this, icon));
	        return anim;
		}
		/**
		 * Called once per inflated card; one MatchCardClickListener serves the guess text and both
		 * teams' logo and name, telling them apart by view.
		 */
		void bindListeners() {
			MatchCardClickListener clickListener = new MatchCardClickListener(this);
			doGuestText.setOnClickListener(clickListener);
			
			homeLogo.setOnClickListener(clickListener);
			homeNameText.setOnClickListener(clickListener);
			awayLogo.setOnClickListener(clickListener);
			awayNameText.setOnClickListener(clickListener);
			
			attachTouchFeedback(homeLogo);
			attachTouchFeedback(homeNameText);
			attachTouchFeedback(awayLogo);
			attachTouchFeedback(awayNameText);
			
			likeAnim1 = createLikeAnimation(likeAnim1, like1Icon);
			likeAnim2 = createLikeAnimation(likeAnim2, like2Icon);
			likeAnim3 = createLikeAnimation(likeAnim3, like3Icon);
			likeAnim4 = createLikeAnimation(likeAnim4, like4Icon);
			// Loaded only while the guide is on, so a holder built after dismissal has no jump
			// animation and getView keeps the guest icon hidden.
			if(showLikeGuide) {
				likeJumpAnim = AnimationUtils.loadAnimation(context, R.anim.like_jump);
			}
			
			attachTouchFeedback(likeCountText);
			likeCountText.setOnClickListener(new LikeClickListener(this));
		}
	}
}
