/*
 * Binds a list of News items to feed rows, choosing one of three row layouts by thumbnail count:
 * one photo or none, exactly four, or any other count in a nine-cell grid. getView inflates or
 * reuses a row and finds its views through bindHolder into a TopicHolder subclass stored as the
 * view tag. bindItem then fills in the author, text, like avatars and comment list. applyLike and
 * applyComment take JSON events, find the matching News by id and update it in place through
 * addLike and addComment, which call notifyDataSetChanged so rows rebind. Per-item child adapters
 * are cached on the News objects, and reply drafts live in one map shared by all rows.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.activity.PhotoGalleryActivity;
import com.zendezo.model.News;
import com.zendezo.model.News.PhotoAttr;
import com.zendezo.model.NewsReply;
import com.zendezo.model.UserSimple;
import com.zendezo.manager.PlayerManager;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.HorizontalListView;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicAdapter extends BaseAdapter {

	final static String TAG=TopicAdapter.class.getSimpleName();
	BaseActivity activity;
	/**
	 * Backing list shared with the caller. The adapter does not copy it, and it changes its News
	 * items in place.
	 */
	ArrayList<News> topics;
	private LayoutInflater inflater;
	/**
	 * Side length in pixels of one grid photo cell, computed once in the constructor and also used
	 * as the fallback size for single photos.
	 */
	private int photoSize;

	/**
	 * Number of like avatars that fit across the screen. Like lists are trimmed to this count.
	 */
	private int maxLikeAvatars;
	AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Cap on replies kept in a News reply list. The full total still comes from news.replies.
	 */
	private final int MAX_VISIBLE_COMMENTS=10;
	/**
	 * Unsent comment text keyed by news id, plus the reply id when answering a reply, so reopening
	 * the dialog restores what was typed.
	 */
	Map<String,String> drafts=new HashMap<String,String>();

	public TopicAdapter(BaseActivity activity, ArrayList<News> topics){
		this.activity=activity;
		this.topics=topics;
		DisplayMetrics displayMetrics=new DisplayMetrics();
		displayMetrics= BaseApplication.getAppContext().getResources().getDisplayMetrics();
		// Three cells share the screen width minus 46dp of margins. For example, on a 1080px
		// screen where 46dp is 138px, (1080 - 138) / 3 = 314px.
		photoSize=(displayMetrics.widthPixels - DeviceInfo.dpToPx(activity, 46))/3;
		// Screen width minus 144dp of reserved space, divided by a 36dp slot per avatar; integer
		// division drops any partial slot. At 3px per dp on 1080px: (1080 - 432) / 108 = 6.
		maxLikeAvatars=(displayMetrics.widthPixels - DeviceInfo.dpToPx(activity, 108+20+16))/DeviceInfo.dpToPx(activity, 36);
	}

	/**
	 * Fetched lazily from the activity on first use and then reused for every inflation.
	 */
	private LayoutInflater getInflater(){
		if(inflater==null)
			inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * View references for one row plus the list position it is currently bound to. Rows are
	 * recycled, so anything read from position at click time refers to whatever item the row shows
	 * now.
	 */
	class TopicHolder{
		TextView authorName;
		ImageView avatar;
		TextView timeText;
		final TopicAdapter adapter = TopicAdapter.this;
		ImageView likeIcon;
		TextView commentCountText;
		TextView titleText;
		TextView contentText;
		LinearLayout photoLayout;
		TextView fromText;

		/**
		 * Set in getView before each bind. PhotoClickListener and showReplyDialog use it to look
		 * up the current News.
		 */
		int position;

		private TopicHolder() {}

		/**
		 * Runs once per inflated row, from bindHolder after all shared views are found.
		 * moreCommentText and fromText must already be set here. The listeners receive the holder
		 * itself rather than a fixed item.
		 */
		void bindActions() {
			likeIcon.setOnClickListener(new TopicLikeClickListener(this));
			commentCountText.setOnClickListener(new CommentClickListener(this));
			moreCommentText.setOnClickListener(new ItemForwardClickListener(this));
			fromText.setOnClickListener(new TeamPageClickListener(this));
		}

		LinearLayout likeArea;
		LinearLayout commentArea;
		LinearLayout moreCommentLayout;
		LinearLayout replyArea;
		LinearLayout opLayout;

		/**
		 * Opens the gallery at the tapped photo. index is fixed per ImageView, while the thumbnail
		 * and photo lists come from the holder's position at click time.
		 */
		class PhotoClickListener implements android.view.View.OnClickListener {
			int index;
			PhotoClickListener(int index) {
				this.index=index;
			}

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, PhotoGalleryActivity.class);
				intent.putStringArrayListExtra("thumblist", topics.get(position).getThumbs());
				intent.putStringArrayListExtra("photolist", topics.get(position).getPhotos());
				intent.putExtra("index",index);
				activity.startActivity(intent);
			}

		}
		HorizontalListView likeAvatars;
		TextView likeCountText;
		ListView commentList;
		TextView moreCommentText;

		/**
		 * For a top-level comment the draft key is the news id alone; when answering a reply that
		 * has an id, the reply id is appended, so news "n1" and reply "r7" give "n1r7". A hint
		 * naming the replied-to author is passed only when both the reply and its author exist;
		 * otherwise the hint is null.
		 */
		void showReplyDialog(NewsReply reply) {
			String draftKey=topics.get(position).newsId+(reply==null?"":(reply.replyId==null?"":reply.replyId));
			String draft=drafts.get(draftKey);
			DialogHelper2.showBottomEditDialog(activity, activity.getString(R.string.write_comment), draft, reply!=null&&reply.author!=null?"回复"+reply.author.nickname+"："+"":null,
					new CommentSubmitCallback(this, draftKey, reply), new DraftTextCallback(this,draftKey));
		}

		/**
		 * Divider below the row, hidden on the last row in getView.
		 */
		View lastLine;
	}

	/**
	 * Holder for type 0 rows, which cover posts with one thumbnail and posts with none.
	 */
	private class SinglePhotoHolder extends TopicHolder{
		ImageView photo;

		private SinglePhotoHolder() {
			super();
		}

		public void bindClicks() {
			photo.setOnClickListener(new PhotoClickListener(0));
		}
	}

	/**
	 * Holder for type 1 rows, used only when there are exactly four thumbnails.
	 */
	private class FourPhotoHolder extends TopicHolder{
		ImageView photo1,photo2,photo3,photo4;
		LinearLayout photoRow1,photoRow2;

		private FourPhotoHolder() {
			super();
		}

		public void bindClicks() {
			photo1.setOnClickListener(new PhotoClickListener(0));
			photo2.setOnClickListener(new PhotoClickListener(1));
			photo3.setOnClickListener(new PhotoClickListener(2));
			photo4.setOnClickListener(new PhotoClickListener(3));
		}
	}
	/**
	 * Holder for type 2 rows. Cells beyond the thumbnail count are hidden by loadPhoto.
	 */
	private class NinePhotoHolder extends TopicHolder{
		ImageView photo1,photo2,photo3,photo4,photo5,photo6,photo7,photo8,photo9;
		LinearLayout photoRow1,photoRow2,photoRow3;

		private NinePhotoHolder() {
			super();
		}

		public void bindClicks() {
			photo1.setOnClickListener(new PhotoClickListener(0));
			photo2.setOnClickListener(new PhotoClickListener(1));
			photo3.setOnClickListener(new PhotoClickListener(2));
			photo4.setOnClickListener(new PhotoClickListener(3));
			photo5.setOnClickListener(new PhotoClickListener(4));
			photo6.setOnClickListener(new PhotoClickListener(5));
			photo7.setOnClickListener(new PhotoClickListener(6));
			photo8.setOnClickListener(new PhotoClickListener(7));
			photo9.setOnClickListener(new PhotoClickListener(8));

		}
	}


	/**
	 * Looks up the views common to all three layouts, so each layout must contain these ids. It
	 * must run once per inflated view, before the subclass lookups and bindClicks.
	 */
	private void bindHolder(TopicHolder holder, View convertView) {
		holder.avatar = ((ImageView) convertView.findViewById(R.id.topic_author_avatar));
		holder.authorName = (TextView) convertView.findViewById(R.id.topic_author_name);
		holder.timeText = ((TextView) convertView.findViewById(R.id.topic_time));
		holder.titleText = ((TextView) convertView.findViewById(R.id.topic_title));
		holder.contentText = ((TextView) convertView.findViewById(R.id.topic_content));
		holder.likeIcon = ((ImageView) convertView.findViewById(R.id.topic_like));
		holder.commentCountText = ((TextView) convertView.findViewById(R.id.topic_comment));
		holder.photoLayout = ((LinearLayout) convertView.findViewById(R.id.topic_photo_layout));
		holder.fromText = (TextView) convertView.findViewById(R.id.topic_from_tv);
		holder.opLayout = (LinearLayout) convertView.findViewById(R.id.topic_op_layout);
		holder.likeArea = (LinearLayout) convertView.findViewById(R.id.topic_like_layout);
		holder.commentArea = (LinearLayout) convertView.findViewById(R.id.topic_comment_layout);
		holder.likeAvatars = (HorizontalListView) convertView.findViewById(R.id.topic_like_avatar_lv);
		holder.likeCountText = (TextView) convertView.findViewById(R.id.topic_like_num_tv);
		holder.commentList = (ListView) convertView.findViewById(R.id.topic_comment_lv);
		holder.moreCommentLayout = ((LinearLayout) convertView.findViewById(R.id.topic_check_more_comment_ly));
		holder.moreCommentText = ((TextView) convertView.findViewById(R.id.topic_check_more_comment_tv));
		holder.replyArea=(LinearLayout) convertView.findViewById(R.id.replay_area_layout);
		holder.lastLine=convertView.findViewById(R.id.topic_last_line);
		holder.bindActions();
		attachTouchEffect(holder.moreCommentText);
		attachTouchEffect(holder.fromText);
	}

	private void attachTouchEffect(View v) {
		if(v!=null)
			v.setOnTouchListener(new PressAlphaTouchListener(this, v));
	}

	/**
	 * Fills the parts shared by every layout. Visibility is set on both branches of each check
	 * because a recycled row may still show the previous item's state.
	 */
	private void bindItem(final TopicHolder holder, final View convertView, final News news) {
		UserSimple author=news.author;
		if(author!=null){
			ImageLoaderUtils.displayImageWithResource(author.avatar, holder.avatar, R.drawable.icon_avatar_default);
			if(author.nickname!=null){
				holder.authorName.setText(author.nickname);
			}
			holder.avatar.setOnClickListener(new TopicUserClickListener(this, author));
		}
		holder.timeText.setText(""+ DateUtil.formatTimeAgo(news.publishTime, true));
		if(news.hasLike){
			holder.likeIcon.setImageResource(R.drawable.page_btn_praise_clickedx);
		}
		else{
			holder.likeIcon.setImageResource(R.drawable.page_btn_praise_normalx);
		}
		if(!TextUtils.isEmpty(news.title)){
			holder.titleText.setText(news.title);
			holder.titleText.getPaint().setFakeBoldText(true);
			holder.titleText.setVisibility(View.VISIBLE);
		}
		else
			holder.titleText.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(news.content)) {
			holder.contentText.setText(news.content);
			holder.contentText.setVisibility(View.VISIBLE);
		}
		else
			holder.contentText.setVisibility(View.GONE);
		if(TextUtils.isEmpty(news.abbrName))
			holder.fromText.setVisibility(View.GONE);
		else
		{
			// The source label is the prefix plus abbrName, with pName added in parentheses only
			// when it is non-empty.
			holder.fromText.setText("来自 "+news.abbrName+(TextUtils.isEmpty(news.pName)?"":" ("+news.pName+")"));
			holder.fromText.setVisibility(View.VISIBLE);
		}
		// Hides the reply entry area for items where replying is forbidden.
		if(news.forbidReply)
			holder.replyArea.setVisibility(View.GONE);
		else
			holder.replyArea.setVisibility(View.VISIBLE);
		// The like and comment block shows when either count is positive. Each sub-area then hides
		// itself if its count is not positive or its list is null.
		if(news.likes>0||news.replies>0){
			holder.opLayout.setVisibility(View.VISIBLE);

			if(news.likes<=0||news.likeUsers==null){
				holder.likeArea.setVisibility(View.GONE);
			}
			else{
				holder.likeArea.setVisibility(View.VISIBLE);
				// The like text takes an extra prefix when the total exceeds the avatars that can
				// be shown.
				if(news.likes>maxLikeAvatars)
					holder.likeCountText.setText("等"+news.likes+"人觉得赞");
				else
					holder.likeCountText.setText(news.likes+"人觉得赞");

				// The avatar adapter is cached on the News item, so the trimmed list is
				// made only once per item. Later binds reattach the adapter and its listener.
				if(news.avatarView==null){
					news.avatarView=new HorizontalAvatarAdapter(activity);
					// Trimming mutates news.likeUsers itself, so the News keeps at most
					// maxLikeAvatars users from here on.
					if(news.likeUsers.size()>maxLikeAvatars)
						news.likeUsers.removeAll(news.likeUsers.subList(maxLikeAvatars, news.likeUsers.size()));
					news.avatarView.setTeams((List) news.likeUsers);
					holder.likeAvatars.setAdapter(news.avatarView);
				}
				else{
					holder.likeAvatars.setAdapter(news.avatarView);
					news.avatarView.notifyDataSetChanged();
				}
				// A new listener is attached on every bind because the recycled HorizontalListView
				// may have been bound to another News.
				holder.likeAvatars.setOnItemClickListener(new PlayerItemClickListener(this, news));
				// The strip width is 36dp per avatar, capped at maxLikeAvatars. For example, four
				// users give 144dp.
				LayoutParams layoutParams=holder.likeAvatars.getLayoutParams();
				if(news.likeUsers.size()>maxLikeAvatars)
					layoutParams.width=DeviceInfo.dpToPx(activity, maxLikeAvatars*36);
				else
					layoutParams.width=DeviceInfo.dpToPx(activity, news.likeUsers.size()*36);
				holder.likeAvatars.setLayoutParams(layoutParams);
			}
			if(news.replies<=0||news.replyList==null){
				holder.commentArea.setVisibility(View.GONE);
			}
			else{
				holder.commentArea.setVisibility(View.VISIBLE);
				// photoGrid caches this News's reply adapter, so trimming and attaching the reply
				// action handler happen only on the first bind.
				if(news.photoGrid==null){
					// Keeps the first ten replies and drops the rest from the News's own list.
					if(news.replyList.size()>MAX_VISIBLE_COMMENTS)
						news.replyList.removeAll(news.replyList.subList(MAX_VISIBLE_COMMENTS, news.replyList.size()));
					news.photoGrid=new ReplyListAdapter(activity, news.replyList);
					holder.commentList.setAdapter(news.photoGrid);
					news.photoGrid.setReplyActionListener(new ReplyActionHandler(this, news, holder));
				}
				else{
					holder.commentList.setAdapter(news.photoGrid);
					news.photoGrid.notifyDataSetChanged();
				}
				// Uses the total count rather than the list size, since the list holds at most
				// ten. For example, 25 replies show the link with 25 formatted into the text.
				if(news.replies>MAX_VISIBLE_COMMENTS){
					holder.moreCommentLayout.setVisibility(View.VISIBLE);
					holder.moreCommentText.setText(String.format(activity.getResources().getString(R.string.check_more_comment), news.replies));
				}
				else
					holder.moreCommentLayout.setVisibility(View.GONE);
			}
		}
		else{
			holder.opLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns true only when a News whose id equals the "newsid" field is found; only the first
	 * match is liked. A null object, an empty id, a null list or no match all return false.
	 */
	public boolean applyLike(JSONObject jsNews) {
		if(jsNews!=null){
			String newsId=jsNews.optString("newsid");

			if(!TextUtils.isEmpty(newsId)&&topics!=null){
				for(News news:topics){
					if(newsId.equals(news.newsId)){
						addLike(news);
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Needs a non-empty "newsid" and "text". A "replyto" object with a non-empty "qballid" makes
	 * the comment a reply to that user; otherwise it is top-level. Returns true on the first
	 * matching News and false in every other case.
	 */
	public boolean applyComment(JSONObject jsNews){
		if(jsNews!=null){
			String newsId=jsNews.optString("newsid");
			String text=jsNews.optString("text");
			if(!TextUtils.isEmpty(newsId)&&!TextUtils.isEmpty(text)){
				JSONObject jsReply=jsNews.optJSONObject("replyto");
				String replyId=null,replyName=null;
				if(jsReply!=null){
					replyId=jsReply.optString("qballid");
					replyName=jsReply.optString("nickname");
				}

				if(topics!=null){
					for(News news:topics){
						if(newsId.equals(news.newsId)){
							if(jsReply!=null&&!TextUtils.isEmpty(replyId)){
								UserSimple rUser=new UserSimple(replyId);
								rUser.nickname=replyName;
								addComment(news,text,rUser);
							}
							else
								addComment(news, text, null);
							return true;
						}
					}
					return false;
				}
			}
			return false;
		}
		else
			return false;
	}

	/**
	 * Local update after a like: marks the item liked, bumps the count and adds the current user.
	 * The user is the player page brief when one exists, otherwise a UserSimple built from the
	 * app's id.
	 */
	void addLike(News news){
		news.hasLike=true;
		news.likes++;
		if(news.likeUsers==null)
			news.likeUsers=new ArrayList<UserSimple>();
		UserSimple user = null;
		if(PlayerManager.getInstance().getPlayerPage()!=null)
			user = PlayerManager.getInstance().getPlayerPage().brief;
		if(user == null)
			user = new UserSimple(BaseApplication.getInstance().getId());
		// Inserted at the front so the newest liker appears first. The tail is then cut to
		// maxLikeAvatars.
		news.likeUsers.add(0,user);
		if(news.likeUsers.size()>maxLikeAvatars)
			news.likeUsers.removeAll(news.likeUsers.subList(maxLikeAvatars, news.likeUsers.size()));
		notifyDataSetChanged();
	}

	/**
	 * Drops the first avatar, which is where addLike puts the current user.
	 */
	void removeLike(News news){
		news.hasLike=false;
		news.likes--;
		if(news.likeUsers!=null&&news.likeUsers.size()>0) {
			news.likeUsers.remove(0);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the new reply at the end and counts it in news.replies. The author is chosen the
	 * same way as in addLike.
	 */
	void addComment(News news,String content,UserSimple replyTo){
		news.replies++;
		if(news.replyList==null)
			news.replyList=new ArrayList<NewsReply>();
		NewsReply reply=new NewsReply();
		UserSimple user = null;
		if(PlayerManager.getInstance().getPlayerPage()!=null)
			user = PlayerManager.getInstance().getPlayerPage().brief;
		if(user == null)
			user = new UserSimple(BaseApplication.getInstance().getId());
		reply.author=user;
		reply.text=content;
		if(replyTo!=null)
			reply.replyTo=replyTo;
		news.replyList.add(reply);
		// Keeps the latest ten. For example, adding an eleventh reply drops the one at index 0.
		if(news.replyList.size()>MAX_VISIBLE_COMMENTS)
			news.replyList.remove(0);
		// Rebinding runs bindItem, which calls notifyDataSetChanged on the cached reply adapter
		// over the same list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return topics!=null?topics.size():0;
	}

	@Override
	public Object getItem(int position) {
		if(topics!=null&&topics.size()>position)
			return topics.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the range getItemViewType returns, 0 to 2, so the list keeps a separate
		// recycle pool for each layout.
		return 3;
	}

	/**
	 * Returns 0 for no thumbnails or exactly one, 1 for exactly four, and 2 for every other count
	 * (2, 3, 5 and up). A recycled view always comes from the same type, which is what lets
	 * getView cast its tag.
	 */
	@Override
	public int getItemViewType(int position) {
		ArrayList<String> thumbs=topics.get(position).getThumbs();
		if(thumbs==null||thumbs.isEmpty())
			return 0;
		int n=thumbs.size();
		switch(n){
		case 1:
			return 0;
		case 4:
			return 1;
		default:
			return 2;
		}
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType=getItemViewType(position);
		SinglePhotoHolder singleViewHolder=null;
		FourPhotoHolder fourViewHolder=null;
		NinePhotoHolder nineViewHolder=null;
		// A new row is inflated for its type, its shared views are bound, and then the
		// layout-specific views and click listeners are bound.
		if (convertView == null){
			switch(itemType){
			case 0:
				// Inflated without a parent, which the InflateParams suppression covers.
				convertView=getInflater().inflate(R.layout.list_topic_item_1, null);
				singleViewHolder=new SinglePhotoHolder();
				bindHolder(singleViewHolder, convertView);
				singleViewHolder.photo=((ImageView) convertView.findViewById(R.id.topic_photo_only1));
				singleViewHolder.bindClicks();
				convertView.setTag(singleViewHolder);
				break;
			case 1:
				convertView=getInflater().inflate(R.layout.list_topic_item_4, null);
				fourViewHolder=new FourPhotoHolder();
				bindHolder(fourViewHolder, convertView);
				fourViewHolder.photoRow1 = ((LinearLayout) convertView.findViewById(R.id.topic_photo_layout_1));
				fourViewHolder.photoRow2 = ((LinearLayout) convertView.findViewById(R.id.topic_photo_layout_2));
				fourViewHolder.photo1 = ((ImageView) convertView.findViewById(R.id.topic_photo1));
				fourViewHolder.photo2 = ((ImageView) convertView.findViewById(R.id.topic_photo2));
				fourViewHolder.photo3 = ((ImageView) convertView.findViewById(R.id.topic_photo3));
				fourViewHolder.photo4 = ((ImageView) convertView.findViewById(R.id.topic_photo4));
				// Each photo row's height is fixed to one cell size once, at inflation.
				if(photoSize>0){
					fourViewHolder.photoRow1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, photoSize));
					fourViewHolder.photoRow2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, photoSize));
				}
				fourViewHolder.bindClicks();
				convertView.setTag(fourViewHolder);
				break;
			case 2:
				convertView=getInflater().inflate(R.layout.list_topic_item_9, null);
				nineViewHolder=new NinePhotoHolder();
				bindHolder(nineViewHolder, convertView);
				nineViewHolder.photoRow1 = ((LinearLayout) convertView.findViewById(R.id.topic_photo_layout_1));
				nineViewHolder.photoRow2 = ((LinearLayout) convertView.findViewById(R.id.topic_photo_layout_2));
				nineViewHolder.photoRow3 = ((LinearLayout) convertView.findViewById(R.id.topic_photo_layout_3));
				nineViewHolder.photo1 = ((ImageView) convertView.findViewById(R.id.topic_photo1));
				nineViewHolder.photo2 = ((ImageView) convertView.findViewById(R.id.topic_photo2));
				nineViewHolder.photo3 = ((ImageView) convertView.findViewById(R.id.topic_photo3));
				nineViewHolder.photo4 = ((ImageView) convertView.findViewById(R.id.topic_photo4));
				nineViewHolder.photo5 = ((ImageView) convertView.findViewById(R.id.topic_photo5));
				nineViewHolder.photo6 = ((ImageView) convertView.findViewById(R.id.topic_photo6));
				nineViewHolder.photo7 = ((ImageView) convertView.findViewById(R.id.topic_photo7));
				nineViewHolder.photo8 = ((ImageView) convertView.findViewById(R.id.topic_photo8));
				nineViewHolder.photo9 = ((ImageView) convertView.findViewById(R.id.topic_photo9));
				if(photoSize>0){
					nineViewHolder.photoRow1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, photoSize));
					nineViewHolder.photoRow2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, photoSize));
					nineViewHolder.photoRow3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, photoSize));
				}
				nineViewHolder.bindClicks();
				convertView.setTag(nineViewHolder);
				break;
			}
		}
		else{
			// The tag holds the holder class that matches itemType, because recycling keeps the
			// view types apart.
			switch(itemType){
			case 0:
				singleViewHolder = (SinglePhotoHolder) convertView.getTag();
				break;
			case 1:
				fourViewHolder = (FourPhotoHolder) convertView.getTag();
				break;
			case 2:
				nineViewHolder = (NinePhotoHolder) convertView.getTag();
				break;
			}
		}

		News topic=topics.get(position);
		ArrayList<String> thumbs=topic.getThumbs();

		switch(itemType){
		case 0:
			singleViewHolder.position=position;
			bindItem(singleViewHolder, convertView, topic);
			// Only the row at the final position hides its divider.
			if(position>=getCount()-1)
				singleViewHolder.lastLine.setVisibility(View.GONE);
			else
				singleViewHolder.lastLine.setVisibility(View.VISIBLE);

			// Type 0 also covers posts with no photos, which hide the photo area.
			if(thumbs==null||thumbs.isEmpty())
				singleViewHolder.photoLayout.setVisibility(View.GONE);
			else{
				singleViewHolder.photoLayout.setVisibility(View.VISIBLE);

				ArrayList<String> photos=topic.getPhotos();
				ArrayList<PhotoAttr> photoAttrs=topic.getPhotoAttrs();
				int width=0,height=0;
				// Scales the first photo to the content width (screen minus 36dp) keeping its
				// aspect ratio, then caps the height at 400px and shrinks the width by the same
				// factor. For example, a 1000x2000 photo with 1044px available gives a height of
				// 2088, then a width of 1044*400/2088 = 200 and a height of 400.
				if(photoAttrs!=null&&photoAttrs.size()>0){
					int photoWidth=photoAttrs.get(0).width;
					int photoHeight=photoAttrs.get(0).height;
					if(photoWidth>0&&photoHeight>0){
						width=DeviceInfo.getScreenWidth()-DeviceInfo.dpToPx(activity, 36);
						height=width*photoHeight/photoWidth;
						if(height>400){
							width=width*400/height;
							height=400;
						}
					}
				}
				// Without usable dimensions the photo falls back to a photoSize square.
				if(photos!=null){
					LayoutParams layoutParams=singleViewHolder.photo.getLayoutParams();
					if(width<=0||width<=0){
						width=photoSize;
						height=photoSize;
					}
					layoutParams.width=width;
					layoutParams.height=height;
					singleViewHolder.photo.setLayoutParams(layoutParams);

					// The thumbnail is shown first with a placeholder drawable.
					ImageLoaderUtils.displayImageWithResource(thumbs.get(0), singleViewHolder.photo, R.drawable.normal_pic_2);
					// the full photo is only loaded when a real size was computed
					if(width!=photoSize)
						ImageLoaderUtils.displayImage(photos.get(0), singleViewHolder.photo);
				}

			}
			break;
		case 1:
			fourViewHolder.position=position;
			bindItem(fourViewHolder, convertView, topic);
			if(position>=getCount()-1)
				fourViewHolder.lastLine.setVisibility(View.GONE);
			else
				fourViewHolder.lastLine.setVisibility(View.VISIBLE);

			// Type 1 guarantees exactly four thumbnails, so indices 0 to 3 exist.
			ImageLoaderUtils.displayImageWithResource(thumbs.get(0), fourViewHolder.photo1, R.drawable.normal_pic_2);
			ImageLoaderUtils.displayImageWithResource(thumbs.get(1), fourViewHolder.photo2, R.drawable.normal_pic_2);
			ImageLoaderUtils.displayImageWithResource(thumbs.get(2), fourViewHolder.photo3, R.drawable.normal_pic_2);
			ImageLoaderUtils.displayImageWithResource(thumbs.get(3), fourViewHolder.photo4, R.drawable.normal_pic_2);


			break;
		case 2:
			nineViewHolder.position=position;
			bindItem(nineViewHolder, convertView, topic);
			if(position>=getCount()-1)
				nineViewHolder.lastLine.setVisibility(View.GONE);
			else
				nineViewHolder.lastLine.setVisibility(View.VISIBLE);
			// Cells numbered above n are made INVISIBLE rather than GONE, so the cells that remain
			// keep their grid positions. For example, n = 5 fills cells 1 to 5, hides cells 6 to
			// 9, and shows rows 1 and 2 but not row 3.
			int n=thumbs.size();
			loadPhoto(n, 9, thumbs, nineViewHolder.photo9);
			loadPhoto(n, 8, thumbs, nineViewHolder.photo8);
			loadPhoto(n, 7, thumbs, nineViewHolder.photo7);
			loadPhoto(n, 6, thumbs, nineViewHolder.photo6);
			loadPhoto(n, 5, thumbs, nineViewHolder.photo5);
			loadPhoto(n, 4, thumbs, nineViewHolder.photo4);
			loadPhoto(n, 3, thumbs, nineViewHolder.photo3);
			loadPhoto(n, 2, thumbs, nineViewHolder.photo2);
			loadPhoto(n, 1, thumbs, nineViewHolder.photo1);

			// With three cells per row, row 3 starts at the 7th photo and row 2 at the 4th.
			if(n<7)
				nineViewHolder.photoRow3.setVisibility(View.GONE);
			else
				nineViewHolder.photoRow3.setVisibility(View.VISIBLE);
			if(n<4)
				nineViewHolder.photoRow2.setVisibility(View.GONE);
			else
				nineViewHolder.photoRow2.setVisibility(View.VISIBLE);

			if(n<1)
				nineViewHolder.photoRow1.setVisibility(View.GONE);
			else
				nineViewHolder.photoRow1.setVisibility(View.VISIBLE);
			break;
		}

		return convertView;
	}

	/**
	 * index is a 1-based cell number. The cell loads thumbs[index - 1] when there are at least
	 * index thumbnails; otherwise it keeps its space but shows nothing.
	 */
	private void loadPhoto(int n, int index, ArrayList<String> thumbs, ImageView image) {
		if(n>=index&&index>=1){
			ImageLoaderUtils.displayImageWithResource(thumbs.get(index-1), image, R.drawable.normal_pic_2);
			image.setVisibility(View.VISIBLE);
		}
		else
			image.setVisibility(View.INVISIBLE);
	}

}
