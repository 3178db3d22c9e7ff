/*
 * Lists a player's goals or assists, chosen by the "list_type" extra. onCreate reads the id, count
 * and type, and loads the cached MatchBoard data for that type. handleBack then sets the title,
 * shows a loading dialog when nothing is cached, and binds a GoalAdapter to items. loadData asks
 * for the goal or assist list unless the count is zero or less. refreshList copies the result into
 * items and shows an empty view when there are no rows.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zendezo.model.MatchBoard;
import com.zendezo.model.PlayerMatchStat;
import com.zendezo.ui.adapter.GoalAdapter;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 进球/助攻 列表
 */
public class PlayerGoalsActivity extends TitleBarActivity implements View.OnClickListener
{
    String zendezoId;
    MatchBoard playerData;

    private ListView listView;
    /**
     * Backing list of the adapter; handleBack may point it at playerData's own list, and
     * refreshList refills it in place.
     */
    ArrayList<PlayerMatchStat> items = new ArrayList<PlayerMatchStat>();
    LoadingDialog loadingDialog;
    private int totalCount;
    /**
     * Time of the last accepted click; onClick updates it only when isValideToDoAction allows it,
     * and does nothing else.
     */
    private long lastClickTime = 0L;
    
    public static final String EXTRA_PARAMS_LIST_TYPE = "list_type";
    public static final String EXTRA_PARAMS_COUNTS = "total_counts";
    public static final int LIST_TYPE_GOAL = 1;
    public static final int LIST_TYPE_ASSISTING = 2;
    /**
     * Set from the extra, with LIST_TYPE_GOAL as the default; any value other than LIST_TYPE_GOAL
     * is treated as assists throughout.
     */
    int listType;
    private LinearLayout emptyLayout;
	private LinearLayout emptyView;
	private TextView emptyText;
	private GoalAdapter adapter;

    /**
     * Sets the title, e.g. another player with a totalCount of 3 goals reads "TA的进球(3)", then
     * binds the cached list. It must run before loadData because refreshList uses adapter and
     * emptyLayout.
     */
    private void handleBack() {
        if (zendezoId.equals(BaseApplication.getInstance().getId())) {
            if (listType == LIST_TYPE_GOAL) {
                setTitle("我的进球"+"("+totalCount+")");
            } else {
                setTitle("我的助攻"+"("+totalCount+")");
            }
        } else {
            if (listType == LIST_TYPE_GOAL) {
                setTitle("TA的进球"+"("+totalCount+")");
            } else {
                setTitle("TA的助攻"+"("+totalCount+")");
            }
        }
        showBackButton();
        if (playerData != null) {
            if (listType == LIST_TYPE_GOAL) {
            	if(playerData.getGoals() != null)
            		items =playerData.getGoals();
			} else {
				if(playerData.getGoalEvents() != null)
	            	items =playerData.getGoalEvents();
			}
        } else {
        	if(loadingDialog == null){
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
        }
        listView = (ListView) findViewById(R.id.activity_listview);
        // The adapter gets mode 1 for goals and 2 for assists.
        adapter = new GoalAdapter(this, items, (listType == LIST_TYPE_GOAL ? 1 : 2));
        listView.setAdapter(adapter);
      	listView.setOnItemClickListener(new PlayerGoalsItemClickListener(this));
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }
    private void loadData() {
    	// A count of zero or less skips the request, closes any dialog and shows the empty state.
    	if (totalCount <= 0) {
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
        // One callback object, holding this activity, serves both endpoints.
        PlayerGoalsLoadCallback playerGoalsLoadCallback = new PlayerGoalsLoadCallback(this);
        if(listType == LIST_TYPE_GOAL){
        	ZendezoApi.getUserGoalList(request.toString(), playerGoalsLoadCallback);
        }else{
        	ZendezoApi.getUserAssistList(request.toString(),playerGoalsLoadCallback );
        }
    }
    /**
     * Unlike the follows list, this refresh does not correct totalCount or the title when the
     * loaded size differs.
     */
    final void refreshList() {
    	emptyLayout.setVisibility(View.GONE);
        if (playerData != null) {
        	ArrayList<PlayerMatchStat> dataCollect = null;
        	if(listType == LIST_TYPE_GOAL){
        		dataCollect = playerData.getGoals();
        	}else{
        		dataCollect = playerData.getGoalEvents();
        	}
        	if(dataCollect!=null){
        		 // The copy matters because items may be the very list returned by playerData;
        		 // clearing it first would otherwise empty the source before addAll.
        		 dataCollect = new ArrayList<PlayerMatchStat>(dataCollect);
        		 items.clear();
	             items.addAll(dataCollect);
	             adapter.notifyDataSetChanged();
            }
        }

        if (items.size() <= 0) {
            if (emptyView==null) {
            	createEmptyView();
            }
            emptyLayout.removeAllViews();
            emptyLayout.addView(emptyView);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
	/**
	 * Inflated once, the first time the list is empty; the message is fixed then by listType.
	 */
	@SuppressLint("InflateParams") private void createEmptyView() {
		emptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_player_goal_empty, null);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		if(listType == LIST_TYPE_GOAL){
			emptyText.setText(R.string.player_goal_empty);
		}else{
			emptyText.setText(R.string.player_assist_empty);
		}
	}
	
	@Override
	protected void onLeftViewClick() {
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        zendezoId = this.getIntent().getStringExtra("qballid");
        // A missing or empty qballid finishes the activity, so later methods may assume zendezoId is
        // non-null.
        if (!TextUtils.isEmpty(zendezoId)) {
        	totalCount =  this.getIntent().getIntExtra(EXTRA_PARAMS_COUNTS, 0);
        	listType =  this.getIntent().getIntExtra(EXTRA_PARAMS_LIST_TYPE, LIST_TYPE_GOAL);
        	if(listType == LIST_TYPE_GOAL){
        		playerData = MatchBoard.loadGoals(zendezoId);
        	}else{
        		playerData = MatchBoard.loadGoalEvents(zendezoId);
        	}
        	handleBack();
        	loadData();
        } else {
            Logger.warn(TAG, "no qballid params!");
            finish();
            return;
        }
    }
	@Override
	public void onClick(View v) {
		  // The click only records its time when the interval check passes; no other action
		  // follows.
		  if(isValideToDoAction(lastClickTime,System.currentTimeMillis())){
             lastClickTime=System.currentTimeMillis();
         }
	}
}
