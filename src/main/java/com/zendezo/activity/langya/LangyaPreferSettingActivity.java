/*
 * Shows a preference screen for one ladder, splitting the cached ladder's pool teams into two
 * lists by state. onCreate requires a logged-in player and a Ladder cached for the app id and the
 * ladder id from the intent, and finishes otherwise. Teams with state 1 go to primaryItems and
 * every other team to secondaryItems, and handleBack then binds both lists. A RESULT_OK from any
 * screen started from here is passed back as this screen's result and closes it.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.TitleBarActivity;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.Ladder;
import com.zendezo.model.TeamRank;
import com.zendezo.ui.adapter.TeamListAdapter;
import com.zendezo.ui.widget.WrapContentListView;

import java.util.ArrayList;

public class LangyaPreferSettingActivity extends TitleBarActivity {

    Ladder settingData;
    
    private String ladderId;
 
    private WrapContentListView primaryList;
    private WrapContentListView secondaryList;
    
    ArrayList<TeamRank> primaryItems = new ArrayList<TeamRank> ();
    ArrayList<TeamRank> secondaryItems = new ArrayList<TeamRank> ();
    
    private TeamListAdapter primaryAdapter;
    private TeamListAdapter secondaryAdapter;
    
    /**
     * An empty list is hidden and gets no adapter; the divider view is hidden only together with
     * the primary list. Each list has its own item click listener.
     */
    private void handleBack() {
        showBackButton();
        setTitle("偏好设置");
        primaryList = (WrapContentListView)findViewById(R.id.perfer_setting_lv2);
        if (primaryItems.isEmpty()){
            primaryList.setVisibility(View.GONE);
            findViewById(R.id.perfer_deliver).setVisibility(View.GONE);
        }
        else{
            primaryAdapter = new TeamListAdapter(this,primaryItems);
            primaryList.setAdapter(primaryAdapter);
            primaryList.setOnItemClickListener(new PreferTeamItemClickListener(this));
        }
        secondaryList = (WrapContentListView)findViewById(R.id.perfer_setting_lv1);
        if (secondaryItems.isEmpty()){
            secondaryList.setVisibility(View.GONE);
        }
        else{
            secondaryAdapter = new TeamListAdapter(this,secondaryItems);
            secondaryList.setAdapter(secondaryAdapter);
            secondaryList.setOnItemClickListener(new PreferMyTeamItemClickListener(this));
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langya_perfer_setting);
        ladderId = getIntent().getStringExtra("ladderid");
        
        if (!PlayerManager.getInstance().isLoggedIn()){
            Logger.warn(TAG, "no login, finish.");
            finish();
        } else {
            settingData = Ladder.load(BaseApplication.getInstance().getId(), this.ladderId);
            if (settingData == null) {
                Logger.warn(TAG, "mLangyaMain is empty. finish.");
                finish();
            } else {

                // Teams keep their poolTeams order within each list; only state 1 selects the
                // primary list.
                for (TeamRank team : settingData.poolTeams) {
                    if (team.state == 1) {
                        primaryItems.add(team);
                    } else {
                        secondaryItems.add(team);
                    }
                }
                
                handleBack();
            }
        }
    }

}
