/*
 * Shows a team's evaluation: counts of good, middle and bad ratings, star ratings in a list, and
 * impression labels wrapped into rows of tags. onCreate needs a "teamid" extra. It draws any
 * MatchEvaluation that MatchEvaluation.load returns for that id, then requests fresh data with
 * op_type 1 through TeamEvaluateLoadCallback. refreshView redraws everything from teamEvaluation.
 * The footer button opens TeamEvaluateEditActivity for a result; a RESULT_OK return hides the
 * button, reloads the data and passes RESULT_OK back to this screen's caller.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.MatchEvaluation;
import com.zendezo.ui.adapter.StarEvalAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.WrapContentListView;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class TeamEvaluateActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * When false, refreshView keeps the footer hidden whatever canEvaluate says; the default is
	 * true.
	 */
	public static final String EXTRA_CAN_EDIT = "can_edit";
	private TextView goodTv, middleTv, badTv, wannaCommentTv;
	private LinearLayout footLayout;
	private WrapContentListView starListView;
	private StarEvalAdapter starAdapter;
	private LinearLayout labelLayout;
	LoadingDialog loadingDialog;
	MatchEvaluation teamEvaluation;
	String teamId;
	/**
	 * Backing list of starAdapter. refreshView refills it in place, so the adapter keeps the same
	 * reference.
	 */
	private ArrayList<MatchEvaluation.EvalStar> starRatings = new ArrayList<MatchEvaluation.EvalStar>();
	private boolean canEdit = true;

	/**
	 * One horizontal row for the label flow: full width, height wrapping the tags, children
	 * vertically centred.
	 */
	private LinearLayout createLabelRow(){
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//创建一个LinearLayout布局的layout_param，使用其时可以控制布局大小。
		linearParams.setLayoutDirection(LinearLayout.HORIZONTAL);//方向
		linearParams.gravity = Gravity.CENTER_VERTICAL;//垂直居中
		linearLayout.setLayoutParams(linearParams);//指定允许LayoutParams
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);//垂直居中

		return linearLayout;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		showBackButton();
		setTitle("球队评价");

		goodTv = (TextView) findViewById(R.id.good_evaluate_tv);
		middleTv = (TextView) findViewById(R.id.middle_evaluate_tv);
		badTv = (TextView) findViewById(R.id.bad_evaluate_tv);

		starListView = (WrapContentListView) findViewById(R.id.eval_star_listview);
		starAdapter = new StarEvalAdapter(this, starRatings, false);
		starListView.setAdapter(starAdapter);

		labelLayout = (LinearLayout) findViewById(R.id.eval_label_ly);

		footLayout = (LinearLayout) findViewById(R.id.layout_foot);
		wannaCommentTv = (TextView) findViewById(R.id.wanna_comment_tv);
		// Hidden until refreshView has data to decide which footer state to show.
		footLayout.setVisibility(View.GONE);
		wannaCommentTv.setOnClickListener(this);

		// Draws the cached evaluation if onCreate found one; otherwise returns at once.
		refreshView();

	}

	@SuppressWarnings("deprecation")
	final void refreshView() {
		// With no data yet, the footer stays hidden and nothing is drawn.
		if (teamEvaluation == null) {
			return;
		}
		goodTv.setText("好评(" + teamEvaluation.goodCount + ")");
		middleTv.setText("中评(" + teamEvaluation.middleCount + ")");
		badTv.setText("差评(" + teamEvaluation.badCount + ")");
		if (teamEvaluation.stars != null) {
			starRatings.clear();
			starRatings.addAll(teamEvaluation.stars);
			starAdapter.notifyDataSetChanged();
		}
			// Flows labels into rows no wider than screen width minus 24dp. Each tag's width is
			// its text plus 30dp padding, plus an 18dp left margin when it is not first in its
			// row. Example with maxWidth 1000px, tags 400px and margin 50px: first tag fits (600
			// left), second needs 450 and fits (150 left), third needs 450, so it starts a new row
			// with 1000 - 400 = 600 left.
			if (teamEvaluation.labels != null) {
			labelLayout.removeAllViews();

			LinearLayout linearLayout = createLabelRow();
			labelLayout.addView(linearLayout);

			int maxWidth = DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(this, 24);
			int currentMaxWidth = maxWidth;
			int nowCount = 0;
			for (MatchEvaluation.EvalLabel label : teamEvaluation.labels) {
				// 标签名为空，跳过
				if (TextUtils.isEmpty(label.name)) {
					continue;
				}
				// 计数为0，跳过
				if (label.count <= 0) {
					continue;
				}
				TextView tv = new TextView(this);
				// The count is appended only when it is greater than one.
				String str = label.count <= 1 ? label.name : label.name + "("
						+ label.count + ")";
				tv.setText(str);
				tv.setTextSize(15);
				tv.setTextColor(getResources().getColor(R.color.t1_black));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						DeviceInfo.dpToPx(this, 30));
				layoutParams.setMargins(0, DeviceInfo.dpToPx(this, 9), 0,
						DeviceInfo.dpToPx(this, 9));
				tv.setLayoutParams(layoutParams);
				tv.setBackgroundResource(R.drawable.roundcorner_gray_bg_2);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(DeviceInfo.dpToPx(this, 15), 0,
						DeviceInfo.dpToPx(this, 15), 0);
				tv.setSingleLine();
				float textWidth = tv.getPaint().measureText(str)
						+ DeviceInfo.dpToPx(this, 30);
				if (nowCount > 0) {
					textWidth += DeviceInfo.dpToPx(this, 18);
				}
				// nowCount is 0 only for the very first label. A first label wider than maxWidth
				// goes on a fresh second row and leaves currentMaxWidth negative, so the next
				// label also starts a new row.
				if (nowCount <= 0) {
					if (currentMaxWidth >= textWidth) {
						linearLayout.addView(tv);
						++nowCount;
					}else {
						linearLayout = createLabelRow();
						labelLayout.addView(linearLayout);
						linearLayout.addView(tv);
						currentMaxWidth = maxWidth;
						nowCount = 1;
					}
					currentMaxWidth -= textWidth;
					continue;
				}

				if (nowCount > 0) {
					if (currentMaxWidth >= textWidth) {
						LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) tv
								.getLayoutParams();
						lParams.setMargins(DeviceInfo.dpToPx(this, 18),
								DeviceInfo.dpToPx(this, 9), 0,
								DeviceInfo.dpToPx(this, 9));
						linearLayout.addView(tv);
						currentMaxWidth -= textWidth;
						++nowCount;
					} else {
						linearLayout = createLabelRow();
						labelLayout.addView(linearLayout);
						linearLayout.addView(tv);
						// 新行的首个标签不计左边距
						currentMaxWidth = (int) (maxWidth - (textWidth - DeviceInfo.dpToPx(this, 18)));
						nowCount = 1;
					}
				}

			}
		}

		// Three footer states: hidden when editing is off, an enabled "evaluate" button, or a
		// disabled "already evaluated" label.
		if (canEdit) {
			if (teamEvaluation.canEvaluate) {
				footLayout.setVisibility(View.VISIBLE);
				wannaCommentTv.setText("我要评价");
				wannaCommentTv.setEnabled(true);
				wannaCommentTv.setClickable(true);
			} else {
				footLayout.setVisibility(View.VISIBLE);
				wannaCommentTv.setText("我已评价");
				wannaCommentTv.setEnabled(false);
				wannaCommentTv.setClickable(false);
			}
		} else {
			footLayout.setVisibility(View.GONE);
		}
	}

	private void loadTeamEval() {
		// The loading dialog appears only when there is no cached data; a refresh over cached data
		// runs without it.
		if (teamEvaluation == null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("数据加载中");
			loadingDialog.showLoading();
		}
		JSONObject jsonObject = new JSONObject();
		// A JSON error is only printed, and the request is still sent with whatever fields were
		// added.
		try {
			CommonParams.putDeviceInfo(jsonObject);
			CommonParams.putSignInfo(jsonObject);
			CommonParams.putUserInfo(jsonObject);
			jsonObject.put("teamid", teamId);
			// op_type 1 fetches; TeamEvaluateEditActivity submits with op_type 2 through the same
			// opTeamEval call.
			jsonObject.put("op_type", 1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.info(TAG, "getTeamEval, request:" + jsonObject.toString());
		ZendezoApi.opTeamEval(jsonObject.toString(), new TeamEvaluateLoadCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (teamEvaluation != null) {
				// Marks the team as evaluated locally and hides the button before the reload
				// finishes.
				teamEvaluation.canEvaluate = false;
			}
			wannaCommentTv.setVisibility(View.GONE);
			loadTeamEval();
			// Passes the success back so the caller of this screen can react to the new
			// evaluation.
			setResult(Activity.RESULT_OK);
		}
	}

	@Override
	public void onClick(View v) {
		// Acts only when isValideToDoAction accepts the time since the last accepted click;
		// rejected taps do not update lastClickTime.
		if(isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			if (v == wannaCommentTv) {
				// If requireLogin returns false, the tap does nothing.
				if (PlayerManager.getInstance().requireLogin(this, null)) {
					Intent session = new Intent(this, TeamEvaluateEditActivity.class);
					session.putExtra("teamid", teamId);
					// onActivityResult does not check the request code; any RESULT_OK triggers the
					// reload.
					startActivityForResult(session, 0);
				}
			}
		}
	}
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_evaluate);

		teamId = getIntent().getStringExtra("teamid");
		canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, true);
		if (TextUtils.isEmpty(teamId)) {
			Logger.error(TAG, "empty teamid, finish!");
			finish();
			return;
		}

        // Stars are copied before initViews, so the adapter has rows from its first layout.
        teamEvaluation = MatchEvaluation.load(teamId);
        if (teamEvaluation != null && teamEvaluation.stars != null) {
            starRatings.addAll(teamEvaluation.stars);
        }
		initViews();
		loadTeamEval();
	}
}
