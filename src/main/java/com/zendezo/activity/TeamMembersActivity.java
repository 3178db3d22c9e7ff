/*
 * Shows a team's member list and, for roles that pass the TeamInfo checks, a second list for
 * managing members and the team invite code. onCreate reads the team id, role and share details
 * from the intent, seeds team from TeamSchedule.loadMembersFromCache, builds both lists in
 * handleBack, then calls loadData to request fresh data. The Manage button copies team into
 * editTeam so that edits in manageMembers and the invite code are kept apart from team until
 * saveEdit sends them. Server replies go to the callback objects built with this activity.
 * membersChanged makes leaving the screen report RESULT_OK.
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
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamPlayer;
import com.zendezo.model.TeamSchedule;
import com.zendezo.ui.adapter.TeamMemberAdapter;
import com.zendezo.ui.adapter.TeamMemberListAdapter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class TeamMembersActivity extends TitleBarActivity implements View.OnClickListener {
	public final static String EXTRA_TEAM_ROLE="team_role";
	public final static String	EXTRA_TEAM_URL="team_url";
	public final static String EXTRA_TEAM_IMGURL="team_imgurl";
	public final static String EXTRA_TEAM_ABBRNAME="team_abbrname";
	public final static String EXTRA_TEAM_MEMBER_COUNT="team_member_count";
	/**
	 * members backs the plain list and is refilled from team; manageMembers backs the manage list
	 * and is refilled from editTeam, the result of team.copy().
	 */
	ArrayList<TeamPlayer> members = new ArrayList<TeamPlayer>();
	ArrayList<TeamPlayer> manageMembers = new ArrayList<TeamPlayer>();
	ListView memberListView;
	ListView manageListView;
	TeamMemberListAdapter memberAdapter;
	TeamMemberAdapter manageAdapter;
	String teamId;
	/**
	 * Member count passed in by the caller (default 1); refreshMembers compares the loaded list
	 * size with it to decide membersChanged.
	 */
	private int memberCount=1;
	int role;
	private boolean manageMode = false;
	TeamSchedule team;
	TeamSchedule editTeam;
	LoadingDialog loadingDialog;
	boolean inviteCodeChanged=false;
	private boolean membersChanged=false;
	private LinearLayout addHeader;
	private LinearLayout editInviteCodeHeader;
	private LinearLayout inviteCodeLayout;
	TextView inviteCodeView;
	private TextView inviteCodeText;
	final int roleNone=0;
	final int roleMember=1;
	final int roleAdmin=2;
	private LinearLayout quitFooter;
	private TextView quitButton;
	private TextView addMemberButton;
	/**
	 * Passed to isValideToDoAction together with the current time, and updated only when that
	 * check passes, so rapid repeat clicks are dropped.
	 */
	private long lastClickTime=0;
	String peer;
	private String teamAbbrName;
	private String teamUrl;
	private String teamImageUrl;
	/**
	 * Called once from onCreate, after team has been seeded from the cache, so the lists start
	 * from cached data before loadData replies.
	 */
	private void handleBack(){
	    showBackButton();
	    if(loadingDialog==null){
	        loadingDialog = new LoadingDialog(this);
	    }
		memberListView = (ListView) findViewById(R.id.team_member_listview);
		manageListView=(ListView)findViewById(R.id.team_member_manage_listview);
		updateRightButton();
		updateFooter();
		updateHeader();
		// With no cached members, members stays empty and the title shows a count of 0 until
		// refreshMembers runs.
		if(team!=null&&team.getMembers()!=null){
			members.clear();
			members.addAll(team.getMembers());
		}
		setTitle("球队成员("+members.size()+")");
		memberAdapter = new TeamMemberListAdapter(this, members);
		memberListView.setAdapter(memberAdapter);
		memberListView.setOnItemClickListener(new TeamMembersItemClickListener(this));
		
		if (TeamInfo.isPositive(role)) {
			memberAdapter.setClickListener(new TeamMemberNumberClickListener(this));
			if(editInviteCodeHeader==null){
			    createInviteCodeHeader();
			}
			if(team!=null&&team.inviteCode!=null){
				inviteCodeView.setText(team.inviteCode);
			}else{
				inviteCodeView.setText("");
			}
			// The invite-code header is added before manageListView.setAdapter below, because
			// older Android versions reject addHeaderView after an adapter is set.
			manageListView.addHeaderView(editInviteCodeHeader);
		} 
		// editTeam is created here only when team has members; otherwise it stays null until
		// manage mode is entered with data, and the invite-code click returns early.
		if (TeamInfo.hasAnyFlag(role)) {
			if(team!=null&&team.getMembers()!=null){
				manageMembers.clear();
				editTeam=team.copy();
				manageMembers.addAll(editTeam.getMembers());
			}
			manageAdapter = new TeamMemberAdapter(this,manageMembers);
			manageListView.setAdapter(manageAdapter);
			manageListView.setOnItemClickListener(new TeamMembersCaptainClickListener(this));
			manageAdapter.setOnEditListener(new TeamMemberNumberLongClickListener(this));
	        manageAdapter.setOnRoleListener(new SetIdentityClickListener(this));
	        manageAdapter.setOnRemoveListener(new RemoveMemberListener(this));
			
		} 
	}
	/**
	 * onClick starts the edit request; onActivityResult also handles requestSaveInviteCode
	 * replies.
	 */
	int requestEditInviteCode=1;
	int requestSaveInviteCode=2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Logger.verbose(TAG, "onActivityResult,requestCode:"+requestCode+" resultCode:"+resultCode);
	    // An edited code only updates editTeam and sets inviteCodeChanged, so it is sent later by
	    // Save through saveEdit(false). A saved code is written into team and editTeam and sent at
	    // once with saveEdit(true).
	    if(resultCode==RESULT_OK){
	        if(requestCode==requestEditInviteCode){
	            String inviteCode=data.getStringExtra("invide_code");
	            if(inviteCode!=null){
	                editTeam.inviteCode=inviteCode;
	                inviteCodeView.setText(editTeam.inviteCode);
	                inviteCodeChanged=true;
	            }
	        }else if(requestCode==requestSaveInviteCode){
	            String inviteCode=data.getStringExtra("invide_code");
                if(inviteCode!=null){
                    team.inviteCode=inviteCode;
                    if(editTeam!=null){
                        editTeam.inviteCode=inviteCode;
                    }
                    saveEdit(true);
                }
	        }
	    }
	}
	@Override
	public void onBackPressed() {
		if(membersChanged){
			setResult(RESULT_OK);
		}
		finish();
	}
	/**
	 * Re-syncs the plain list from team and re-runs the title, footer, header and right-button
	 * logic against the current role and team.
	 */
	final void refreshMembers(){
		if(team!=null&&team.getMembers()!=null){
		ArrayList<TeamPlayer> players = team.getMembers();
		if(players!=null){
			members.clear();
			members.addAll(players);
			memberAdapter.notifyDataSetChanged();
		}
		}
		setTitle("球队成员("+members.size()+")");
		updateFooter();
		updateHeader();
		updateRightButton();
		// membersChanged never resets once true. Example: memberCount 5 from the intent and 6
		// loaded members sets it, so Back returns RESULT_OK.
		if(!membersChanged){
		    if(members.size()!=memberCount){
		        membersChanged= true;
		    }
		}
	}
	/**
	 * The right label appears only when hasAnyFlag is true; both other branches hide it.
	 */
	final void updateRightButton(){
		if(TeamInfo.hasAnyFlag(role)){
			showRightLabel(R.string.manager);
		}else if(TeamInfo.isPositive(role)){
		    hideRightView();
		}else{
			hideRightView();
		}
	}
	private void updateFooter() {
		if(quitFooter!=null){
			// The old footer is removed first so repeated calls don't add duplicates; the inflated
			// footer is created once and reused.
			memberListView.removeFooterView(quitFooter);
		}
		boolean isPositive=TeamInfo.isPositive(role);
		boolean hasBit1=TeamInfo.hasBit1(role);
		if (isPositive&&!hasBit1) {
		    if(quitFooter==null){
		    	createQuitFooter();
		    }
			memberListView.addFooterView(quitFooter);
		}
	}
	  private void updateHeader() {
			// Unlike the footer, a fresh header is inflated on every call after the previous one
			// is removed.
			if(addHeader!=null){
				memberListView.removeHeaderView(addHeader);
			}
			if(TeamInfo.isPositive(role)){
			    createAddHeader();
	            
	            if(team!=null&&!TextUtils.isEmpty(team.inviteCode)){
	            	inviteCodeText.setText("(邀请码："+team.inviteCode+")");
	            }else{
	            	inviteCodeText.setText("(邀请码：未设置)");
	            }
			memberListView.addHeaderView(addHeader);
			}
		}
	@SuppressLint("InflateParams")
	private void createQuitFooter() {
		quitFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_team_member_quit_footer, null);
		quitButton = (TextView)quitFooter.findViewById(R.id.team_member_quit);
		quitButton.setOnClickListener(this);
	}
	@SuppressLint("InflateParams")
	private void createAddHeader() {
		addHeader = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_team_member_add_header, null);
		inviteCodeText = (TextView)addHeader.findViewById(R.id.team_invide_code);
		addMemberButton = (TextView)addHeader.findViewById(R.id.team_add_member);
		addMemberButton.setOnClickListener(this);
	}
	@SuppressLint("InflateParams")
	private void createInviteCodeHeader(){
		editInviteCodeHeader = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_team_member_edit_invidecode, null);
		inviteCodeLayout=(LinearLayout)editInviteCodeHeader.findViewById(R.id.team_edit_invide_code_ly);
	    inviteCodeView=(TextView)editInviteCodeHeader.findViewById(R.id.team_invide_code_TV);
	    inviteCodeLayout.setOnClickListener(this);
	}
	/**
	 * Quitting goes through the joinTeam endpoint with cmd 2. Errors while filling the request are
	 * only printed, and the request is still sent.
	 */
	final void quitTeam(){
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putDeviceInfo(request);
			CommonParams.putAppInfo(request);
            request.put("target", teamId);
            request.put("cmd", 2);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "doQuitTeam, request:" + request.toString());
		ZendezoApi.joinTeam(this,request.toString(), new QuitTeamCallback(this));
	}
	/**
	 * showLeftLabel clears finishOnBack, so later left clicks reach onLeftViewClick without
	 * finishing. This also dismisses the dialog shown by saveEdit and always sets RESULT_OK.
	 */
	final void exitManageMode(){
			manageMode = false;
			memberListView.setVisibility(View.VISIBLE);
			manageListView.setVisibility(View.GONE);
			updateRightButton();
			showLeftLabel(R.string.back);
			if(loadingDialog!=null&&loadingDialog.isDialogShowing()){
				loadingDialog.dismissLoading();
			}
			setResult(RESULT_OK);
	}
	@Override
	protected void onRightViewClick() {
		super.onRightViewClick();
		if(!TeamInfo.hasAnyFlag(role)){
			return;
		}
		// In manage mode this button is Save: it calls saveEdit(false) only when
		// inviteCodeChanged, and otherwise just leaves manage mode.
		if(manageMode){
			if(inviteCodeChanged){
				saveEdit(false);
			}else{
				exitManageMode();
			}
		}else{
				// Entering manage mode makes a new copy of team, so edits abandoned with Cancel
				// are replaced.
				if(team!=null&&team.getMembers()!=null){
					manageMembers.clear();
					editTeam=team.copy();
					manageMembers.addAll(editTeam.getMembers());
					manageAdapter.notifyDataSetChanged();
					inviteCodeChanged=false;
					if(inviteCodeView!=null){
						inviteCodeView.setText(editTeam.inviteCode);
					}
				}
				manageListView.setSelection(0);
				manageAdapter.setSelectedPosition(0);
				memberListView.setVisibility(View.GONE);
				manageListView.setVisibility(View.VISIBLE);
				manageMode=true;
				showRightLabel(R.string.save);
				showLeftLabel(R.string.cancel);
		}
	}
	/**
	 * Sends reqtype 4 whose data holds only jersey_no; the loading dialog stays up until the
	 * callback handles the reply.
	 */
	final void saveJerseyNo(int jerseyno){
		if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("正在保存修改");
        loadingDialog.showLoading();
        JSONObject request = new JSONObject();
        JSONObject change=new JSONObject();
        try {
            change.put("jersey_no",jerseyno);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        try {
            CommonParams.putUserInfo(request);
            CommonParams.putDeviceInfo(request);
            CommonParams.putAppInfo(request);
            request.put("teamid", teamId);
            request.put("reqtype", 4);
            request.put("data", change);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "memberSaveEdit request:" + request.toString());
        ZendezoApi.getTeamMembers(request.toString(), new TeamMembersModifyCallback(this));
    }

	/**
	 * Sends reqtype 3. inviteCodeOnly sends team, which already holds the new code, and otherwise
	 * sends editTeam. ntime always comes from team.updateTime as a string, and no data field is
	 * added when toJson returns null.
	 */
	private void saveEdit(boolean inviteCodeOnly){
		if(loadingDialog==null){
			loadingDialog= new LoadingDialog(this);
		}
		loadingDialog.setMessage("正在保存修改");
		loadingDialog.showLoading();
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putDeviceInfo(request);
			CommonParams.putAppInfo(request);
			request.put("teamid", teamId);
            request.put("reqtype", 3);
            JSONObject allData= inviteCodeOnly?team.toJson():editTeam.toJson();
			if(allData!=null){
				allData.put("ntime", team.updateTime+"");
				request.put("data", allData);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "saveEdit request:" + request.toString());
		ZendezoApi.getTeamMembers(request.toString(), new TeamMembersLoadCallback(this,inviteCodeOnly));
	}
	
	@Override
	protected void onLeftViewClick() {
		// In manage mode the left button is Cancel: it switches lists back, and showBackButton
		// sets finishOnBack again so the next left click also finishes.
		if(manageMode){
			memberListView.setVisibility(View.VISIBLE);
			manageListView.setVisibility(View.GONE);
			if (TeamInfo.isPositive(role)) {
				showRightLabel(R.string.manager);
			} else {
				hideRightView();
			}
			showBackButton();
			manageMode = false;
		}else{
			if(membersChanged){
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	/**
	 * Returns 1 for empty or non-integer text, 2 when another index already holds that number, 0
	 * otherwise. Example: numbers [7, 10] gives ("10",0) → 2, ("10",1) → 0 and ("x",0) → 1. "07"
	 * parses as 7.
	 */
	final int validateJerseyNo(String jerseyNo,int index){
		if(!TextUtils.isEmpty(jerseyNo)){
			int jerseyNumber=0;
			try{
				jerseyNumber=Integer.parseInt(jerseyNo);
			}catch(NumberFormatException e){
				e.printStackTrace();
				return 1;
			}
			for(int i=0;i<manageMembers.size();i++){
				if(i!=index&&manageMembers.get(i).jerseyNo==jerseyNumber){
					return 2;
				}
			}
		}else{
			return 1;
		}
		return 0;
	}
	/**
	 * Each mark method ORs one bit (4, 8 or 2) into the member's role, so repeat calls change
	 * nothing, and an index at or past the list size is ignored.
	 */
	final void markBanned(int index){
		if(manageMembers.size()>index){
			int newflag=manageMembers.get(index).role;
			newflag|=4;
			manageMembers.get(index).role=newflag;
		}
	}
	final void markAdminChanged(int index){
		if(manageMembers.size()>index){
			int newflag=manageMembers.get(index).role;
			newflag|=8;
			manageMembers.get(index).role=newflag;
		}
	}
	final void markRemoved(int index){
		if(manageMembers.size()>index){
			int newflag=manageMembers.get(index).role;
			newflag|=2;
			manageMembers.get(index).role=newflag;
		}
	}
	/**
	 * reqtype 1 fetches the member list; the reply goes to TeamMembersLoadCallback2.
	 */
	final void loadData(){
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putDeviceInfo(request);
			CommonParams.putAppInfo(request);
			request.put("teamid", teamId);
		      request.put("reqtype", 1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "updateData request:" + request.toString());
		ZendezoApi.getTeamMembers(request.toString(), new TeamMembersLoadCallback2(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_member);
		teamId = getIntent().getStringExtra("teamid");
		teamAbbrName=getIntent().getStringExtra(EXTRA_TEAM_ABBRNAME);
		role = getIntent().getIntExtra(EXTRA_TEAM_ROLE, 0);
		teamUrl=getIntent().getStringExtra(EXTRA_TEAM_URL);
		teamImageUrl=getIntent().getStringExtra(EXTRA_TEAM_IMGURL);
		memberCount=getIntent().getIntExtra(EXTRA_TEAM_MEMBER_COUNT, 1);
		peer=getIntent().getStringExtra("team_peer");
		// Without a team id the activity finishes before any view setup or request.
		if ((TextUtils.isEmpty(teamId))) {
			Logger.warn(TAG, "no teamid params!");
			finish();
		}else{
		    team=TeamSchedule.loadMembersFromCache(teamId);
		    // The cancelable loading dialog is shown only when the cache has no members; with
		    // cached data the list shows at once while loadData refreshes it.
		    if(team==null||team.getMembers()==null){
		        if(loadingDialog==null){
		            loadingDialog = new LoadingDialog(this);
		        }
		        loadingDialog.setMessage("数据加载中");
		        loadingDialog.setCancelable(true);
		        loadingDialog.showLoading();
		    }
	        handleBack();
		    loadData();
		}
	}
	@Override
	public void onClick(View v) {
		if(!isValideToDoAction(lastClickTime, System.currentTimeMillis())){
			return;
		}
		lastClickTime=System.currentTimeMillis();
		if(v==quitButton){
			String message="你确定要退出球队吗";
			DialogHelper2.showWarningDialog(TeamMembersActivity.this, message,"不", new TeamMembersClickListener(this),null);
		}else if(v==addMemberButton){
			if(team==null) return;
			String inviteCode=team.inviteCode;
			// With no invite code, users whose role passes hasAnyFlag are asked to set one first;
			// everyone else goes straight to the share dialog, even with an empty code.
			if(TextUtils.isEmpty(inviteCode)&&TeamInfo.hasAnyFlag(role)){
				DialogHelper2.showCommonTextDialog(TeamMembersActivity.this, "邀请码为空", "是否先前往设置邀请码", "不", "好的", new TeamMembersInviteClickListener(this), null, true);
			}else{
				DialogHelper.showShareDialog(TeamMembersActivity.this, inviteCode, teamAbbrName, String.format(getString(R.string.share_team_page_sumary), new Object[]{teamAbbrName}), teamUrl, teamImageUrl);
			}
		}else if(v==inviteCodeLayout){
			// The picker is seeded from editTeam's code, and its result comes back to
			// onActivityResult as requestEditInviteCode.
			if(team==null||editTeam==null) return;
			Intent intent=new Intent(TeamMembersActivity.this, SetInvidecodeActivity.class);
			intent.putExtra("invide_code", editTeam.inviteCode);
			startActivityForResult(intent, requestEditInviteCode);
		}
	}
}
