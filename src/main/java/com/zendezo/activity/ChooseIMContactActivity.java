/*
 * Lists the players the user follows so one can be picked as an IM contact. onCreate reads the
 * cached follow and team data and builds the list with handleBack. It then calls loadData to
 * request fresh follows, and SocialCallback handles the reply. refreshList rebuilds the rows from
 * contactStore. sortList turns the contacts into letter sections in the shared rows list and
 * records where each section starts. The letter bar, built once in onWindowFocusChanged, uses
 * those starts in scrollToLetter to jump the list.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.ApiResult;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.MatchBoard;
import com.zendezo.model.TeamData;
import com.zendezo.model.TeamDetail;
import com.zendezo.ui.adapter.FollowListAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChooseIMContactActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * User id from the "qballid" extra. onCreate finishes the activity when it is empty, and
	 * loadData sends it as the request's "target".
	 */
	String zendezoId;

	/**
	 * Cached follow data. handleBack and refreshList read the contact list from it through
	 * getInactiveFollows.
	 */
	MatchBoard contactStore;
	/**
	 * Flat rows backing the adapter: a letter row followed by that letter's contacts. sortList
	 * rebuilds it in place, so the adapter, which holds this same list, sees each rebuild after
	 * notifyDataSetChanged.
	 */
	ArrayList<ApiResult> rows = new ArrayList<ApiResult>();
	private ArrayList<FollowTarget> contacts;
	private ArrayList<TeamDetail> teamMembers;

	private FollowListAdapter adapter;
	ListView listView;
	LoadingDialog loadingDialog;

	private TextView friendsHeader;
	private LinearLayout emptyView;

	private TextView searchNearUserView;
	LinearLayout indexLayout;
	private LinearLayout searchLayout;

	TextView letterHint;

	/**
	 * Fixed index order for both the side bar and sortList. The last entry "#" collects contacts
	 * with no pinyin, and the 27 entries set the divisor for indexHeight.
	 */
	private String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Maps a letter to the row where its section starts in rows, not counting list headers.
	 * sortList fills it and scrollToLetter reads it.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();

	/**
	 * Pixel height of one letter in the index bar. It stays 0 until onWindowFocusChanged measures
	 * the bar.
	 */
	private int indexHeight;

	/**
	 * Guards onWindowFocusChanged so the letter views are added only on the first focus change.
	 */
	private boolean indexInitialized = false;

	/**
	 * Last accepted click time, passed to isValideToDoAction so that rapid repeat clicks are
	 * dropped.
	 */
	private long lastClickTime = 0;

	/**
	 * 滚动到指定位置
	 * 
	 * @param y
	 */
	void scrollToLetter(float y) {
		// Maps the touch y to a letter slot. With indexHeight 20, y 45 gives 2, which is "C".
		int index = (int) (y / indexHeight);
		if (index > -1 && index < letters.length) {
			String key = letters[index];
			if (letterPositions.containsKey(key)) {
				int position = letterPositions.get(key);
				// setSelectionFromTop counts header views as rows, so the header count is added to
				// the section start. Without it the list would land short by the number of
				// headers.
				if (listView.getHeaderViewsCount() > 0) {
					listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), 0);
				} else {
					listView.setSelectionFromTop(position, 0);
				}
				if (position == 0) {
					listView.setSelectionFromTop(-listView.getHeaderViewsCount(), 0);
				}
			}
			// The hint shows the touched letter even when that letter has no contacts; this method
			// never hides it.
			letterHint.setVisibility(View.VISIBLE);
			letterHint.setText(letters[index]);
		}
	}

	/**
	 * Static entry that forwards to scrollToLetter, so code holding only the activity reference
	 * can drive the scrolling.
	 */
	static void access$1700(ChooseIMContactActivity activity, float f) {
		activity.scrollToLetter(f);
	}

	/**
	 * Builds the title, the search bar and the list. Headers go in a fixed order: the team header,
	 * then either the followed-players label or the empty view, and then the adapter. It reads
	 * contactStore and teamMembers, so onCreate loads them first.
	 */
	@SuppressLint("InflateParams")
	private void handleBack() {
		setTitle(R.string.contact);
		showBackButton();
		if (indexLayout == null) {
			indexLayout = (LinearLayout) findViewById(R.id.search_pinyin_layout);
		}
		letterHint = (TextView) findViewById(R.id.search_pinyin);
		letterHint.setVisibility(View.GONE);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
		TextView hintView = (TextView) findViewById(R.id.search_box_text);
		hintView.setText(getString(R.string.search));
		listView = (ListView) findViewById(R.id.activity_listview);
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.activity_choose_imcontact_teamtop, null);
		TextView myTeamTitle = (TextView) header.findViewById(R.id.team_text);
		// For example, 3 cached teams give the title "我的球队(3)"; with no cached team data the count
		// reads 0.
		String titleString = "我的球队" + "(" + (teamMembers == null ? "0" : teamMembers.size() + "") + ")";
		myTeamTitle.setText(titleString);
		header.setOnClickListener(new ChooseIMContactClickListener(this));
		setViewTouchAlph(header);
		listView.addHeaderView(header);

		friendsHeader = new TextView(this);
		friendsHeader.setText("我关注的球员");
		friendsHeader.setTextColor(getResources().getColor(R.color.t2_litegray));
		friendsHeader.setBackgroundColor(getResources().getColor(R.color.white_color));
		friendsHeader.setTextSize(14);
		friendsHeader.setPadding(DeviceInfo.dpToPx(ChooseIMContactActivity.this, 18),
				DeviceInfo.dpToPx(ChooseIMContactActivity.this, 10), 0,
				DeviceInfo.dpToPx(ChooseIMContactActivity.this, 10));

		// 先显示缓存
		if (contactStore != null && contactStore.getInactiveFollows() != null) {
			// The label header is added whenever the cache holds a list, even an empty one. The
			// empty view is used only when there is no cached list.
			contacts = contactStore.getInactiveFollows();
			if (contacts != null && !contacts.isEmpty()) {
				sortList();
			}
			listView.addHeaderView(friendsHeader);
		} else {
			initEmptyView();
			listView.addHeaderView(emptyView);
		}
		adapter = new FollowListAdapter(this, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChooseIMContactItemClickListener(this));
	}

	/**
	 * Shows the loading dialog only when there are no contacts to display, then requests the
	 * follows of zendezoId. A failure while filling the JSON is only printed, and the request is
	 * still sent.
	 */
	private void loadData() {
		if (contacts == null || contacts.isEmpty()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setMessage("数据加载中");
				loadingDialog.setCancelable(true);
			}
			loadingDialog.showLoading();
		}
		JSONObject request = new JSONObject();
		try {
			CommonParams.putAppInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putDeviceInfo(request);
			request.put("target", zendezoId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "initData request:" + request.toString());
		ZendezoApi.getFollows(request.toString(), new SocialCallback(this));
	}

	/**
	 * Rebuilds rows from contactStore and swaps the second header. Both possible headers are
	 * removed first, so repeated refreshes never stack them. When contactStore is null, contacts
	 * and rows keep their previous values.
	 */
	final void refreshList() {
		listView.removeHeaderView(friendsHeader);
		if (emptyView != null) {
			listView.removeHeaderView(emptyView);
		}
		if (contactStore != null) {
			contacts = contactStore.getInactiveFollows();
			rows.clear();
			if (contacts != null && !contacts.isEmpty()) {
				listView.addHeaderView(friendsHeader);
				sortList();
			}
			adapter.notifyDataSetChanged();
		}
		// Covers both an empty reply and no data at all. The empty view is created once and then
		// reused.
		if (contacts == null || contacts.size() <= 0) {
			if (emptyView == null) {
				initEmptyView();
			}
			listView.addHeaderView(emptyView);
		}
	}

	/**
	 * The empty view's nearby-users text routes to onClick, which opens RecommandFollowActivity
	 * for a result.
	 */
	private void initEmptyView() {
		emptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_imcontact_empty, null);
		searchNearUserView = (TextView) emptyView.findViewById(R.id.search_near_user_tv);
		searchNearUserView.setOnClickListener(this);
	}

	/**
	 * 获取索引view
	 */
	public void getIndexView() {
		// Each letter gets a TextView exactly indexHeight tall, so the stacked letters line up
		// with the y / indexHeight mapping in scrollToLetter.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				indexHeight);
		for (int i = 0; i < letters.length; i++) {
			TextView text = new TextView(this);
			text.setLayoutParams(params);
			text.setText(letters[i]);
			text.setPadding(10, 0, 10, 0);
			indexLayout.addView(text);
			indexLayout.setOnTouchListener(new IMContactTouchListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		// The follow list is reloaded only when the started activity returns RESULT_OK.
		if (resultCode == RESULT_OK) {
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {

			lastClickTime = System.currentTimeMillis();
			if (v == searchLayout) {
				startActivity(new Intent(ChooseIMContactActivity.this, SearchIMContactActivity.class));
			} else if (v == searchNearUserView) {
				Intent recommandIntent = new Intent(ChooseIMContactActivity.this, RecommandFollowActivity.class);
				startActivityForResult(recommandIntent, 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_opponent);
		zendezoId = getIntent().getStringExtra("qballid");
		if (TextUtils.isEmpty(zendezoId)) {
			Logger.warn(TAG, "mQballid is null");
			finish();
			return;
		}
		// 先查缓存有没有关注的人
		contactStore = MatchBoard.loadFollows(zendezoId);

		TeamData teamData = TeamData.loadFromCache(zendezoId);
		if (teamData != null) {
			teamMembers = teamData.teams;
		}

		// handleBack needs the cached follows and teams loaded above, and loadData shows its
		// dialog based on the contacts that handleBack set.
		handleBack();
		loadData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (indexInitialized == false) {
			if (indexLayout == null) {
				indexLayout = (LinearLayout) findViewById(R.id.search_pinyin_layout);
			}
			// The bar has been measured by the first focus change. For example, a 540px bar gives
			// 540 / 27 = 20px per letter, and integer division drops any remainder.
			indexHeight = indexLayout.getMeasuredHeight() / letters.length;
			getIndexView();
			indexInitialized = true;
		}
	}

	/**
	 * Groups contacts by pinyin key and emits the sections in letter order, recording where each
	 * starts. Keys A, A, C and one empty key (set to "#") give rows [A, a1, a2, C, c1, #, x] and
	 * positions A→0, C→3, #→5.
	 */
	public void sortList() {
		rows.clear();
		if (contacts == null || contacts.isEmpty()) {
			return;
		}

		HashMap<String, ArrayList<FollowTarget>> map = new HashMap<String, ArrayList<FollowTarget>>();

		for (FollowTarget p : contacts) {
			if (TextUtils.isEmpty(p.pinyin)) {
				// Writes "#" into the contact object itself, so the change lasts beyond this sort.
				p.pinyin = "#";
			}
			ArrayList<FollowTarget> l2 = map.get(p.pinyin);
			if (l2 == null) {
				l2 = new ArrayList<FollowTarget>();
				map.put(p.pinyin, l2);
			}
			l2.add(p);
		}
		int pos = 0;
		for (String letter : letters) {
			// Only keys equal to one of the 27 letter strings are emitted. A contact whose key
			// matches none of them is left out of rows.
			if (map.containsKey(letter)) {
				letterPositions.put(letter, pos);
				pos += map.get(letter).size();
				// The extra step counts the letter row itself.
				pos++;
				rows.add(new ApiResult(letter));
				for (FollowTarget u : map.get(letter)) {
					rows.add(new ApiResult(u));
				}
			}
		}
	}

}
