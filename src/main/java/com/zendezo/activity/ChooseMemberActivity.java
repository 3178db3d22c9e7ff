/*
 * Lets the user pick between minCount and maxCount members of one team and returns their ids,
 * phone numbers and nicknames to the caller. onCreate checks the extras, fills members from the
 * cached roster, builds both lists through handleBack and then asks the server for the roster. The
 * member adapter holds which positions are checked. selectedMembers mirrors those positions for
 * the horizontal avatar strip in the footer, and refreshSelection and onMemberChecked keep the two
 * in step. Confirming builds three parallel result lists from the checked positions.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.TeamPlayer;
import com.zendezo.model.TeamSchedule;
import com.zendezo.ui.adapter.HorizontalAvatarAdapter;
import com.zendezo.ui.adapter.TeamMemberSelectorAdapter;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.HorizontalListView;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseMemberActivity extends TitleBarActivity {
	public static final String EXTRA_MIN_COUNT = "min_count";
	public static final String EXTRA_MAX_COUNT = "max_count";
	public static final String EXTRA_SELECTED_PLAYER = "selected_player";
	public static final String EXTRA_SELECTED_NAME = "selected_name";
	public static final String EXTRA_SELECTED_PHONE = "selected_phone";
	public static final String EXTRA_TITLE_TEXT = "title_text";
	String teamId;
	ListView listView;
	TeamMemberSelectorAdapter memberAdapter;
	/**
	 * Adapter positions index into this list, and refreshMembers clears and refills it in place
	 * rather than assigning a new list.
	 */
	ArrayList<TeamPlayer> members = new ArrayList<TeamPlayer>();
	TeamSchedule teamData;
	LoadingDialog loadingDialog;

	private HorizontalListView selectedListView;
	private HorizontalAvatarAdapter selectedAdapter;
	private ArrayList<TeamPlayer> selectedMembers = new ArrayList<TeamPlayer>();
	private TextView selectedCountText;
	
	private int minCount = 1;
	int maxCount = 1;
	/**
	 * Ids the caller passed under EXTRA_SELECTED_PLAYER. They are used only to pre-check rows and
	 * may be null.
	 */
	private ArrayList<CharSequence> selectedNames;
	private String titleText;
	
	private void handleBack(){
		showBackButton();
		setTitle("选择成员");
		if(!TextUtils.isEmpty(titleText)){
			findViewById(R.id.choose_member_title_ly).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.choose_member_title_tv)).setText(titleText);
		}
		
		// The confirm label appears only when more than one member may be chosen; with maxCount of
		// 1 the footer view is hidden instead.
		if(maxCount>1){
			showRightLabel(R.string.sure);
		}else{
			findViewById(R.id.choose_member_footer).setVisibility(View.GONE);
		}
		
		selectedListView = (HorizontalListView)findViewById(R.id.choose_member_footer_chose_view);
		selectedCountText = (TextView)findViewById(R.id.choose_member_footer_chose_num);
		selectedAdapter = new HorizontalAvatarAdapter(this);
		selectedAdapter.setUsers(selectedMembers);
		selectedListView.setAdapter(selectedAdapter);
		
		listView = (ListView)findViewById(R.id.choose_member_list);
		memberAdapter = new TeamMemberSelectorAdapter(this,members);
		memberAdapter.setSelectMode(true);
		memberAdapter.setShowIncompleteHint(false);
		listView.setAdapter(memberAdapter);
		listView.setOnItemClickListener(new MemberItemClickListener(this));
		// Runs last because refreshSelection uses memberAdapter, selectedAdapter and
		// selectedCountText, which are all set up above.
		refreshSelection();
	}

	/**
	 * Pre-checks every member whose userId is in selectedNames and rebuilds selectedMembers in
	 * list order. When no ids were passed it leaves the selection alone and only updates the
	 * counter. Example: members [a, b, c] with ids {c, a} give positions [0, 2] and avatars a, c.
	 */
	private void refreshSelection(){
		if(selectedNames!=null && selectedNames.size()>0){
			ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
			selectedMembers.clear();
			for(int i=0;i<members.size();i++){
				if(selectedNames.contains(members.get(i).userId)){
					selectedPositions.add(i);
					selectedMembers.add(members.get(i));
				}
			}
			memberAdapter.setSelectedPositions(selectedPositions);
			selectedAdapter.notifyDataSetChanged();
		}
		selectedCountText.setText(String.format(getResources().getString(R.string.enroll_league_member_chose_num), memberAdapter.getSelectedCount()));
	}

	/**
	 * Reads the adapter's current selection to add or remove the member at position from the
	 * avatar strip, and ignores positions outside members. The contains check stops a member from
	 * being added twice.
	 */
	final void onMemberChecked(int position){
		if(position>=0 && position<members.size()){
			selectedCountText.setText(String.format(getResources().getString(R.string.enroll_league_member_chose_num), memberAdapter.getSelectedCount()));
			if(!memberAdapter.getSelectedPositions().contains(position)){
				selectedMembers.remove(members.get(position));
			}else{
				TeamPlayer user = members.get(position);
				if(!selectedMembers.contains(user)){
					selectedMembers.add(members.get(position));
				}
			}
			selectedAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Does nothing when teamData or its member list is null, so the rows already shown stay.
	 */
	final void refreshMembers(){
		if(teamData!=null && teamData.getMembers()!=null){
			members.clear();
			members.addAll(teamData.getMembers());
			memberAdapter.notifyDataSetChanged();
		}
	}
	
	private void requestData(){
		JSONObject json = new JSONObject();
		try {
			CommonParams.putBaseParams(json);
			CommonParams.putSignInfo(json);
			CommonParams.putAppInfo(json);
			json.put("teamid", teamId);
			json.put("reqtype", 1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.info(TAG, "updateData request:"+json.toString());
		// The loading dialog is shown only when the cache gave no members; otherwise the cached
		// rows stay visible while the request runs.
		if(members.size()<=0){
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}
		ZendezoApi.getTeamMembers(json.toString(), new MemberRequestCallback(this));
	}

	@Override
	protected void onRightViewClick() {
		super.onRightViewClick();
		int size = memberAdapter.getSelectedCount();
		
		// Confirmation must fall within [minCount, maxCount]. With min 2 and max 3, checking one
		// or four members shows the toast and keeps the screen open.
		if(size>maxCount || size<minCount){
			ToastUtils.getInstance().showToast("请选择相应数量的成员");
			return;
		}
		ArrayList<CharSequence> choseplayer = new ArrayList<CharSequence>(size);
		ArrayList<CharSequence> choseplayer_phone = new ArrayList<CharSequence>(size);
		ArrayList<CharSequence> choseplayer_name = new ArrayList<CharSequence>(size);

		for(Integer pos : memberAdapter.getSelectedPositions()){
			if(pos>=0 && pos<members.size()){
				TeamPlayer user = members.get(pos);
				// Members without a user object are skipped in all three lists at once, so index i
				// in each list refers to the same player. A null phone or nickname becomes an
				// empty string.
				if(user!=null && user.user!=null){
					choseplayer.add(user.userId);
					choseplayer_phone.add(user.mobileNo==null?"":user.mobileNo);
					choseplayer_name.add(user.user.nickname==null?"":user.user.nickname);
				}
			}
		}
		Intent resultData = new Intent();
		resultData.putExtra(EXTRA_SELECTED_PLAYER, choseplayer);
		resultData.putExtra(EXTRA_SELECTED_PHONE, choseplayer_phone);
		resultData.putExtra(EXTRA_SELECTED_NAME, choseplayer_name);
		setResult(RESULT_OK, resultData);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_member);
		// Both counts default to 1, which gives a single choice when the caller passes neither.
		teamId = getIntent().getStringExtra("teamid");
		minCount = getIntent().getIntExtra(EXTRA_MIN_COUNT, 1);
		maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
		selectedNames = getIntent().getCharSequenceArrayListExtra(EXTRA_SELECTED_PLAYER);
		titleText = getIntent().getStringExtra(EXTRA_TITLE_TEXT);
		if(TextUtils.isEmpty(teamId)){
			Logger.warn(TAG,"no teamid extra data.finish!");
			finish();
			return;
		}
		// Finishing here, before handleBack and requestData, means no list is wired and no request
		// is sent for an impossible range.
		if(minCount>maxCount){
			Logger.warn(TAG,"min > max ?.finish!");
			finish();
			return;
		}
		// The cached roster is shown right away, and requestData then fetches the current one.
		teamData = TeamSchedule.loadMembersFromCache(teamId);
		if(teamData!=null && teamData.getMembers()!=null){
			members.addAll(teamData.getMembers());
		}
		handleBack();
		requestData();
	}

}
