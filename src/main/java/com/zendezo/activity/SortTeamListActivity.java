/*
 * Lets the user reorder their own teams by dragging, then saves the order to the server. onCreate
 * copies the PlayerManager team list into teams and, if it has entries, handleBack binds the
 * adapter, SortTeamDragListener and FloatViewFactory to the drag list. Saving sends the team ids
 * in the current order of teams to adjustTeamOrder with SortTeamSaveCallback. A drag hint is shown
 * once per user id.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.TeamData;
import com.zendezo.model.TeamDetail;
import com.zendezo.ui.adapter.TeamNameListAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.dragsort.DragSortController;
import com.zendezo.ui.widget.dragsort.DragSortListView;
import com.zendezo.util.PrefsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 球队顺序调整界面
 *
 */
public class SortTeamListActivity extends TitleBarActivity {
    /**
     * Drag controller whose handle is the list_viewholder view; it builds the floating row from
     * the adapter, with the pressed sort icon.
     */
    private class FloatViewFactory extends DragSortController {

        public FloatViewFactory(DragSortListView dslv) {
            super(dslv, R.id.list_viewholder, 0, 0);
        }

        @Override
        public View createFloatView(int position) {
            // Passing a null convertView gives a fresh row, so changing its icon leaves the row
            // still in the list unchanged.
            View v = teamAdapter.getView(position, null, dragListView);
            ImageView btn = (ImageView) v.findViewById(R.id.list_viewholder);
            if (btn != null) {
                btn.setImageResource(R.drawable.page_icon_sequence_click);
            }
            return v;
        }

        @Override
        public void destroyFloatView(View v) {
        }
    }

    TeamData teamData;

    TeamNameListAdapter teamAdapter;

    private DragSortListView dragListView;

    /**
     * A separate list filled by addAll in onCreate; it is what the adapter shows and what save
     * sends, in its current order.
     */
    ArrayList<TeamDetail> teams = new ArrayList<TeamDetail>();

    LoadingDialog loadingDialog;

    private DragSortListView.DropListener dragListener = new SortTeamDragListener(this);

    @SuppressLint("ClickableViewAccessibility")
    private void handleBack() {
        showCancelLabel();
        setTitle(R.string.set_team_sort);
        showRightLabel(R.string.save);

        dragListView = (DragSortListView) findViewById(R.id.dragsort_list);

        teamAdapter = new TeamNameListAdapter(this, teams);
        dragListView.setDropListener(dragListener);
        dragListView.setAdapter(teamAdapter);

        FloatViewFactory ff = new FloatViewFactory(dragListView);

        dragListView.setFloatViewManager(ff);
        // The same controller is also the touch listener, so touches on the handle start the drag.
        dragListView.setOnTouchListener(ff);
    }

    @Override
    protected void onRightViewClick() {
        // With no teams there is nothing to save, and the screen just closes.
        if (teams != null && !teams.isEmpty()) {
            // The dialog is made once and reused on later saves; it can be cancelled by the user.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(true);
            }
            loadingDialog.showLoading();
            JSONObject requestJson = new JSONObject();
            try {
                CommonParams.putSignInfo(requestJson);
                CommonParams.putUserInfo(requestJson);
                CommonParams.putAppInfo(requestJson);
                JSONArray array = new JSONArray();
                // The ids go into the array in list order; for example, teams B(id 3) then A(id 7)
                // give "team":[3,7].
                for (TeamDetail team : teams) {
                    array.put(team.teamId);
                }
                requestJson.put("team", array);

            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            Logger.debug(TAG, "sortTeam: request=" + requestJson);
            ZendezoApi.adjustTeamOrder(requestJson.toString(), new SortTeamSaveCallback(this));
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_teamlist);

        if (!PlayerManager.getInstance().isLoggedIn()) {
            finish();
        } else {
            teamData = PlayerManager.getInstance().getMineTeam();
            // Without teams, handleBack is skipped, so the title bar and list are never set up,
            // and only a warning is logged.
            if (teamData != null && teamData.teams != null && !teamData.teams.isEmpty()) {
                teams.addAll(teamData.teams);
                handleBack();
                // 第一次显示拖拽提示
                String sortFirstTips = "first_sortteam_" + BaseApplication.getInstance().getId();
                Boolean isFirst = PrefsManager.getInstance().getBoolean(sortFirstTips, true);
                if (isFirst) {
                    DialogHelper2.showIKnowDialog(SortTeamListActivity.this, "温馨提示",
                            "拖拽可以调整球队排序", R.drawable.tips_pic, null);
                    PrefsManager.getInstance().putBoolean2(sortFirstTips, false);
                }
            } else {
                Logger.warn(TAG, "mMineTeam is null");
            }
        }
    }
}
