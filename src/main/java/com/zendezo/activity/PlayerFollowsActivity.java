/*
 * Shows a player's follows, fans, or a list of followed teams to pick one from, chosen by the
 * "type" extra. onCreate reads the id, type, optional team id and count from the intent, loads
 * cached MatchBoard data, and shows a loading dialog when nothing is cached. It then builds the
 * list in handleBack and asks for fresh data in loadData. refreshList copies the list for the
 * current type from playerData into items, fixes the count and title, and swaps in an empty-state
 * view when nothing is left. A broadcast receiver re-runs loadData on follow updates, and in pick
 * mode the confirm button returns the chosen team to the caller.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.MatchBoard;
import com.zendezo.ui.adapter.FellowAdapter;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的关注列表
 */
public class PlayerFollowsActivity extends TitleBarActivity
{
	/**
	 * Intent extra key for the list type; its value is one of the PARAMS_* constants and defaults
	 * to PARAMS_FOLLOW.
	 */
	public static final String EXTRA_PARAMS_TYPE ="type";
	/**
	 * Intent extra key for the count shown in the title; a count of zero or less also stops
	 * loadData from making a request, except in pick mode.
	 */
	public static final String EXTRA_PARAMS_NUMS = "total_nums";
	
	public static final int PARAMS_FOLLOW = 1;
	public static final int PARAMS_FANS = 2;
	/**
	 * Pick mode: the list shows check marks, the right label confirms, and the chosen team is
	 * returned as the activity result.
	 */
	public static final int PARAMS_FOLLOW_TEAM = 3;
    /**
     * Read from the "qballid" extra; onCreate finishes early when it is empty, so the other
     * methods treat it as non-null.
     */
    String zendezoId;
    MatchBoard playerData;
    FellowAdapter adapter;

    private ListView listView;
    /**
     * Backing list of the adapter. handleBack may point it at playerData's own list, and
     * refreshList then refills it in place, so the adapter always sees the same object.
     */
    ArrayList<FollowTarget> items = new ArrayList<FollowTarget>();
    LoadingDialog loadingDialog;
    private int totalCount;
    
    int listType = PARAMS_FOLLOW;
    /**
     * -1 means nothing is chosen; onRightViewClick then shows a toast instead of returning a
     * result.
     */
    int selectedIndex = -1;
    private LinearLayout emptyLayout;
    private View emptyView;
    private LinearLayout emptyMineLayout;
    private TextView emptyText;
    /**
     * Optional "teamid" extra, compared with each item's name to preselect a row in pick mode.
     */
    private String teamId;

    /**
     * Builds the screen once from onCreate: it sets the title, picks the cached list for the type
     * and binds the adapter. It must run before loadData because refreshList needs adapter and
     * emptyLayout.
     */
    private void handleBack() {
    	updateTitle();
    	showBackButton();
        listView = (ListView) findViewById(R.id.activity_listview);
        // If the cached list for the type is missing, items stays the empty list it was created
        // with.
        if(listType == PARAMS_FOLLOW){
        	if(playerData != null&&playerData.getFollows() != null)
        		items =playerData.getFollows();
        }else if(listType == PARAMS_FANS){
        	if(playerData != null&&playerData.getFans() != null)
        		items =playerData.getFans();
        }else if(listType == PARAMS_FOLLOW_TEAM){
        	if(playerData != null&&playerData.getActiveFollows() != null)
            	items =playerData.getActiveFollows();
        }
        adapter = new FellowAdapter(this, items);
        listView.setAdapter(adapter);
        if(listType == PARAMS_FOLLOW_TEAM){
        	adapter.setCheckMode(true);
        	if(!TextUtils.isEmpty(teamId)){
        		// The loop never breaks, so when several names match teamId the last one wins; a
        		// match at index 1 and another at index 4 leaves selectedIndex at 4.
        		for(int i=0;i<items.size();i++){
					if(teamId.equals(items.get(i).name)){
						selectedIndex = i;
						adapter.setSelectedIndex(selectedIndex);
					}
				}
        	}
        }
      	listView.setOnItemClickListener(new PlayerFollowsItemClickListener(this));
        emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
    }

	/**
	 * Pick mode always gets a fixed title and the confirm label. Otherwise the title depends on
	 * whether the id is the current user's, so own follows with a totalCount of 12 read
	 * "我的关注(12)".
	 */
	private void updateTitle() {
		if(listType == PARAMS_FOLLOW_TEAM){
			setTitle("选择对手");
			showRightLabel(R.string.sure);
		}else{
			// Throws if zendezoId is null; onCreate finishes early on an empty id, so this only runs
			// with a non-empty one.
			if(zendezoId.equals(BaseApplication.getInstance().getId())){//是自己
		        if(listType == PARAMS_FOLLOW){
		        	setTitle("我的关注("+totalCount+")");
		        }else if(listType == PARAMS_FANS){
		        	setTitle("我的粉丝("+totalCount+")");
		        }
			}else{
		        if(listType == PARAMS_FOLLOW){
		        	setTitle("TA的关注("+totalCount+")");
		        }else if(listType == PARAMS_FANS){
		        	setTitle("TA的粉丝("+totalCount+")");
		        }
			}
		}
	}

    /**
     * Pick mode ignores totalCount and always sends a request. For the other types a count of zero
     * or less skips the network, closes any loading dialog and shows the empty state right away.
     */
    private void loadData() {

        if (totalCount <= 0&&listType!= PARAMS_FOLLOW_TEAM) { //数据 为空，不需要网络请求
        	if(loadingDialog !=null && loadingDialog.isDialogShowing()){
        		loadingDialog.dismissLoading();
        	}
            refreshList();
            return;
        }
        JSONObject request = new JSONObject();
        try {
            CommonParams.putBaseParams(request);
            CommonParams.putSignInfo(request);
            CommonParams.putAppInfo(request);
            request.put("target", zendezoId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "initData request:" + request.toString());
        // Follows and pick mode share the getFollows endpoint; only fans use getFans, each with
        // its own callback object holding this activity.
        if(listType == PARAMS_FOLLOW||listType== PARAMS_FOLLOW_TEAM){
        	ZendezoApi.getFollows(request.toString(), new PlayerFollowsLoadCallback(this));
        }  else {
        	ZendezoApi.getFans(request.toString(), new PlayerFollowsAltLoadCallback(this));
        }
    }

    final void refreshList() {
        // The empty view is hidden first, so a refresh that finds data clears an empty state left
        // by an earlier refresh.
        emptyLayout.setVisibility(View.GONE);
        if (playerData != null) {
        	ArrayList<FollowTarget> dataCollect = null;
        	if(listType == PARAMS_FOLLOW){
        		dataCollect = playerData.getFollows();
        	}else if(listType == PARAMS_FANS){
        		dataCollect = playerData.getFans();
        	}else if(listType == PARAMS_FOLLOW_TEAM){
        		dataCollect = playerData.getActiveFollows();
        	}
        	if(dataCollect!=null){
        		 items.clear();
	             items.addAll(dataCollect);
	             adapter.notifyDataSetChanged();
	             // When the loaded size differs from the count passed in, the count is corrected
	             // and "com.zendezo.action.me.update" is sent so other screens can resync.
	             if(items.size()!=totalCount){
	            	totalCount = items.size();
	            	this.sendBroadcast(new Intent("com.zendezo.action.me.update"));
	            }
	            updateTitle();
            }
        }
        // Follows and pick mode use a plain TextView. Fans use an inflated layout whose "mine"
        // part shows only when the viewed id is the current user's.
        if (items.size() <= 0) {
	        if(listType == PARAMS_FOLLOW||listType == PARAMS_FOLLOW_TEAM){
	        	if (emptyText==null) {
	        		createEmptyText();
	        	}
	            emptyLayout.removeAllViews();
	            emptyLayout.addView(emptyText);
	        }else{
		        if (emptyView==null) {
		        	createEmptyView();
		        }
		        if(!zendezoId.equals(BaseApplication.getInstance().getId())){
		    		emptyMineLayout.setVisibility(View.GONE);
		    	}else{
		    		emptyMineLayout.setVisibility(View.VISIBLE);
		    	}
		        emptyLayout.removeAllViews();
		        emptyLayout.addView(emptyView);
	        }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Called only the first time the follow or pick list is empty. Its text is fixed then by
     * listType: "关注数据为空" for follows and "关注球队为空" otherwise.
     */
    private void createEmptyText() {
    	emptyText = new TextView(this);
    	emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.empty_prompt_a4), null, null);
    	emptyText.setText(listType == PARAMS_FOLLOW?"关注数据为空":"关注球队为空");
    	emptyText.setTextColor(getResources().getColor(R.color.t1_black));
    	emptyText.setTextSize(16.0F);
    	emptyText.setCompoundDrawablePadding(50);
    	emptyText.setGravity(Gravity.CENTER);
	}

	/**
	 * Inflated without a parent because refreshList adds it to emptyLayout itself. The "mine"
	 * sub-layout is kept so its visibility can be switched on each refresh.
	 */
	@SuppressLint("InflateParams") private void createEmptyView() {
		emptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_player_fan_empty, null);
		emptyMineLayout = (LinearLayout) emptyView.findViewById(R.id.player_fan_empty_mine);
	}

	@Override
	protected void onRightViewClick() {
		// Only pick mode reacts. The result puts the item's name under "teamid" and its badgeUrl
		// under "team_name".
		if(listType == PARAMS_FOLLOW_TEAM){
			if(selectedIndex >= 0){
				Intent data=new Intent();
				data.putExtra("teamid", items.get(selectedIndex).name);
				data.putExtra("team_name", items.get(selectedIndex).badgeUrl);
				setResult(RESULT_OK, data);
				finish();
			}else{
				ToastUtils.getInstance().showToast("请选择球队");
			}
		}
	}
	
	@Override
	protected void onLeftViewClick() {
		finish();
	}

	private PlayerFollowsActivity.FollowUpdateReceiver followReceiver;

    /**
     * Any RESULT_OK reload fetches the list again, whatever the requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	Logger.verbose(TAG, "onActivityResult,requestCode:"+requestCode+" resultCode:"+resultCode);
    	if(resultCode == RESULT_OK){
    		loadData();
    	}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        zendezoId = this.getIntent().getStringExtra("qballid");
        listType = this.getIntent().getIntExtra(EXTRA_PARAMS_TYPE, PARAMS_FOLLOW);
        if (TextUtils.isEmpty(zendezoId)) {
            Logger.warn(TAG, "no qballid params!");
            finish();
            return;
        } else {
        	teamId = this.getIntent().getStringExtra("teamid");
        	totalCount = this.getIntent().getIntExtra(EXTRA_PARAMS_NUMS, 0);
        	if(listType == PARAMS_FOLLOW||listType == PARAMS_FOLLOW_TEAM){
        		playerData = MatchBoard.loadFollows(zendezoId);
        	}else{
        		playerData = MatchBoard.loadFans(zendezoId);
        	}
        }
        
        // The dialog shows only when nothing is cached. loadData closes it at once when no request
        // is needed.
        if (playerData == null) {
        	if(loadingDialog == null){
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
        }
        handleBack();
        loadData();
        // Registered after the first load and unregistered in onDestroy. When onCreate finishes
        // early the field stays null, so onDestroy skips unregistering.
        followReceiver = new FollowUpdateReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.zendezo.action.follow.update");
        registerReceiver(followReceiver, filter);
    }

    @Override
    protected void onDestroy() {
    super.onDestroy();
    if(followReceiver!=null){
        unregisterReceiver(followReceiver);
        followReceiver=null;
        }
    }

    private class FollowUpdateReceiver extends BroadcastReceiver{
 	   @Override
 	   public void onReceive(Context context, Intent intent) {
 	    // The filter holds only this action, so the check passes for every broadcast the receiver
 	    // gets, and each one reloads the list.
 	    if("com.zendezo.action.follow.update".equals(intent.getAction())){
 	    	Logger.debug(TAG, "onReceiver brocast:"+intent.getAction());
 	    	loadData();
		}
 	   }
 	}
}
