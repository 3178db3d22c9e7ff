/*
 * Shows the signed-in user's teams so that one can be picked. Teams from
 * getTeamsSince(minMemberNum) fill a checkable list. Teams from getTeamsBefore(minMemberNum) fill
 * a separate list that cannot be checked, shown under a notice built from that number. Data comes
 * first from the cached MatchBoard and then from getJoinedTeamList, after which refreshData
 * rebuilds both lists. Confirming forwards the incoming intent to ChooseLeagueMemberActivity for
 * the chosen team, and a successful result there closes this screen with RESULT_OK. When the user
 * has no teams, a create-team prompt appears instead.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchBoard;
import com.zendezo.model.TeamDetail;
import com.zendezo.ui.adapter.TeamRoleListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**选择队员，如果没有球队，会去创建球队。
 */
public class ChooseMemberLimitTeamActivity extends TitleBarActivity  implements View.OnClickListener{
	public static final String EXTRA_MIN_MEMBER_NUM = "min_member_num";
    
	private ScrollView scrollView;
	private ListView teamListView;
	private ArrayList<TeamDetail> teams = new ArrayList<TeamDetail>();
	MatchBoard teamData;
	TeamRoleListAdapter teamAdapter;
	private LinearLayout canNotChooseLayout;
	private TextView cannotChooseNumText;
	private ListView chosenListView;
	private ArrayList<TeamDetail> chosenTeams = new ArrayList<TeamDetail>();
	private TeamRoleListAdapter chosenAdapter;
	private LinearLayout emptyLayout;
	private LinearLayout emptyView;
	private TextView addTeamText;
	private LinearLayout mineLayout;

	/**
	 * onCreate overwrites this from EXTRA_MIN_MEMBER_NUM, with a default of 1.
	 */
	private int minMemberNum=0;

	/**
	 * The two request codes tell the create-team flow, which reloads the list, apart from the
	 * member-choice flow, which ends this screen.
	 */
	private final int requestCodeCreate = 1;
	private final int requestCodeChoose = 2;
	
	private void handleBack(){
		showCancelLabel();
		showRightLabel(R.string.sure);
		setTitle(R.string.create_match_team_hint);

		scrollView = (ScrollView)findViewById(R.id.choose_team_manage_scrollview);
		teamListView = (ListView)findViewById(R.id.choose_team_manage_listview);
		if(teamData!=null && teamData.getTeamsSince(minMemberNum)!=null){
			teams.addAll(teamData.getTeamsSince(minMemberNum));
		}
		teamAdapter = new TeamRoleListAdapter(this,teams);
		teamAdapter.setShowCheck(true);
		teamListView.setAdapter(teamAdapter);
		teamListView.setOnItemClickListener(new MemberLimitTeamItemClickListener(this));
		// With no checkable team there is nothing to confirm, so the right label is hidden.
		// refreshData shows it again once teams arrive.
		if(teams.isEmpty()){
			hideRightView();
		}
		
		canNotChooseLayout = (LinearLayout)findViewById(R.id.team_can_not_choose_layout);
		cannotChooseNumText = (TextView)findViewById(R.id.team_can_not_chose_num_text);
		cannotChooseNumText.setText(String.format(getString(R.string.enroll_league_team_cannotchose), minMemberNum));

		chosenListView = (ListView)findViewById(R.id.choose_team_show_listview);
		if(teamData!=null && teamData.getTeamsBefore(minMemberNum)!=null){
			chosenTeams.addAll(teamData.getTeamsBefore(minMemberNum));
		}
		chosenAdapter = new TeamRoleListAdapter(this,chosenTeams);
		chosenAdapter.setShowCheck(false);
		chosenAdapter.setShowEnter(false);
		chosenListView.setAdapter(chosenAdapter);
		
		// The notice and its list are shown only when getTeamsBefore returned at least one team,
		// and the scroll view is then reset to its top.
		if(chosenTeams.isEmpty()){
			canNotChooseLayout.setVisibility(View.GONE);
		}else{
			canNotChooseLayout.setVisibility(View.VISIBLE);
			scrollView.scrollTo(0, 0);
		}

		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
	}

	private void requestData(){
		JSONObject json = new JSONObject();
		try {
			CommonParams.putBaseParams(json);
			CommonParams.putSignInfo(json);
			CommonParams.putAppInfo(json);
			json.put("target", BaseApplication.getInstance().getId());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.info(TAG, "initData request:"+json.toString());
		ZendezoApi.getJoinedTeamList(json.toString(), new MemberLimitTeamRequestCallback(this));
	}

	/**
	 * Rebuilds both lists from teamData after a load. The checkable list is always cleared, but
	 * chosenTeams is replaced only when getTeamsBefore returns non-null; otherwise its earlier
	 * rows stay. When both lists end up empty, the empty view is attached, inflated once on first
	 * use.
	 */
	final void refreshData(){
		emptyLayout.setVisibility(View.GONE);
		if(teamData!=null){
			ArrayList<TeamDetail> data = teamData.getTeamsSince(minMemberNum);
			teams.clear();
			if(data!=null){
				teams.addAll(data);
			}
			teamAdapter.notifyDataSetChanged();
			if(teams.isEmpty()){
				hideRightView();
			}else{
				showRightLabel(R.string.sure);
			}
			data = teamData.getTeamsBefore(minMemberNum);
			if(data!=null){
				chosenTeams.clear();
				chosenTeams.addAll(data);
				chosenAdapter.notifyDataSetChanged();
				if(chosenTeams.isEmpty()){
					canNotChooseLayout.setVisibility(View.GONE);
				}else{
					canNotChooseLayout.setVisibility(View.VISIBLE);
					scrollView.scrollTo(0, 0);
				}
			}
		}
		if(teams.size()+chosenTeams.size()<=0){
			// createEmptyView has to run before mineLayout is touched below, because mineLayout is
			// looked up inside the inflated view.
			if(emptyView==null){
				createEmptyView();
			}
			// Clearing first lets repeated refreshes re-add the same emptyView. Adding a view that
			// already has a parent throws on Android.
			emptyLayout.removeAllViews();
			emptyLayout.addView(emptyView);
			emptyLayout.setVisibility(View.VISIBLE);
			mineLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InflateParams")
	private void createEmptyView(){
		emptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_player_team_empty, null);
		addTeamText = (TextView)emptyView.findViewById(R.id.player_team_empty_addteam);
		emptyView.findViewById(R.id.player_team_empty_checkteam).setVisibility(View.GONE);
		mineLayout = (LinearLayout)emptyView.findViewById(R.id.player_team_empty_mine);

		addTeamText.setOnClickListener(this);
	}

	@Override
	protected void onRightViewClick() {
		// At -1 no team is chosen and confirming does nothing; otherwise the value must be a valid
		// index into teams.
		if(selectedIndex>=0){
			TeamDetail bean = teams.get(selectedIndex);
			if (bean != null && bean.team!=null) {
				// Reuses this screen's own intent, so every extra the caller passed, such as
				// EXTRA_MIN_MEMBER_NUM, travels on to the member picker with teamid added.
				Intent resultData = getIntent();
				resultData.setClass(this, ChooseLeagueMemberActivity.class);
				resultData.putExtra("teamid", bean.teamId);
				startActivityForResult(resultData, requestCodeChoose);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult,requestCode:"+requestCode+" resultCode:"+resultCode);

		if(resultCode==RESULT_OK){
			if(requestCode==requestCodeCreate){
				requestData();
			}else if(requestCode==requestCodeChoose){
				// The member picker's result data is not passed on; the caller gets RESULT_OK with
				// no intent.
				setResult(RESULT_OK);
				finishWithoutAnim();
			}
		}
	}
	
	private long lastClickTime=0;
	@Override
	public void onClick(View v) {
		// Clicks that isValideToDoAction judges too close to lastClickTime are dropped, which
		// keeps a double tap from opening CreateTeamActivity twice.
		if(isValideToDoAction(lastClickTime, System.currentTimeMillis())){
			lastClickTime = System.currentTimeMillis();
			if(v==addTeamText){
				Intent intent = new Intent(this,CreateTeamActivity.class);
				intent.putExtra("go_back", true);
				startActivityForResult(intent, requestCodeCreate);
			}
		}
	}
	
	int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_member_limit_team);
		// A login is required because the team list is loaded for the current user's id.
		if (!PlayerManager.getInstance().isLoggedIn()) {
			Logger.warn(TAG, "no login, finish.");
	        finish();
	    	return;
	    }
		minMemberNum = getIntent().getIntExtra(EXTRA_MIN_MEMBER_NUM, 1);
		teamData = MatchBoard.loadTeams(BaseApplication.getInstance().getId());

		handleBack();
		
		requestData();
	}

	

}
