/*
 * Form for submitting a team evaluation. It has three parts: an overall rating, a score for each
 * star item, and impression labels. It reuses the layout of TeamEvaluateActivity, revealing its
 * edit title rows. onCreate finishes unless there is a "teamid" extra and MatchEvaluation.load
 * returns data for it, because the star items and labels come from that object. Star scores are
 * reset to 0 and edited through StarEvalAdapter, and each label tag gets a TeamBadgeClickListener.
 * The "submit" label in the title bar checks the input and posts it with op_type 2 to
 * EvaluateSubmitCallback. The submitting flag ignores taps while a request is in flight.
 */
package com.zendezo.activity;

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
import com.zendezo.model.MatchEvaluation;
import com.zendezo.ui.adapter.StarEvalAdapter;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.WrapContentListView;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamEvaluateEditActivity extends TitleBarActivity implements View.OnClickListener {

	private TextView goodTv, middleTv, badTv;
	private WrapContentListView starListView;
	private StarEvalAdapter starAdapter;
	private LinearLayout labelLayout;
	LoadingDialog loadingDialog;
	private MatchEvaluation teamEvaluation;
	private LinearLayout overallEvalLayout;
	private String teamId;
	private ArrayList<MatchEvaluation.EvalStar> starRatings = new ArrayList<MatchEvaluation.EvalStar>();
	/**
	 * -1 means nothing chosen yet; onClick sets 1, 2 or 3, the only values submission accepts.
	 */
	private int overallRating = -1;	// 1-好、2-中、3-差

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
		setTitle("我要评价");
		showRightLabel(R.string.submit);

		overallEvalLayout = (LinearLayout) findViewById(R.id.overall_eval_ly);
		overallEvalLayout.setPadding(0, DeviceInfo.dpToPx(this, 15), 0,
				DeviceInfo.dpToPx(this, 12));
		// These title rows are part of the shared layout and are shown only on this edit screen.
		findViewById(R.id.overall_eval_edittitle_ly).setVisibility(View.VISIBLE);
		findViewById(R.id.detail_eval_edittitle_ly).setVisibility(View.VISIBLE);
		findViewById(R.id.impression_eval_edittitle_ly).setVisibility(View.VISIBLE);

		goodTv = (TextView) findViewById(R.id.good_evaluate_tv);
		goodTv.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.discuss_icon_good_normal), null, null);
		middleTv = (TextView) findViewById(R.id.middle_evaluate_tv);
		middleTv.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.discuss_icon_middle_normal), null, null);
		badTv = (TextView) findViewById(R.id.bad_evaluate_tv);
		badTv.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.discuss_icon_bad_normal), null, null);

		starListView = (WrapContentListView) findViewById(R.id.eval_star_listview);
		// Same adapter as the display screen, but constructed with true instead of false.
		starAdapter = new StarEvalAdapter(this, starRatings, true);
		starListView.setAdapter(starAdapter);

		labelLayout = (LinearLayout) findViewById(R.id.eval_label_ly);

		goodTv.setOnClickListener(this);
		middleTv.setOnClickListener(this);
		badTv.setOnClickListener(this);
		// Same row-wrapping rules as TeamEvaluateActivity.refreshView, but every named label is
		// shown, with no count filter and no count suffix.
		if (teamEvaluation != null && teamEvaluation.labels != null) {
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
				TextView tv = new TextView(this);
				String str = label.name;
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
				// The listener receives the activity, the label and its tag view, so a tap can
				// change the tag and the selection state.
				tv.setOnClickListener(new TeamBadgeClickListener(this, label, tv));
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
	}

	@Override
	protected void onRightViewClick() {
		// A submission already in flight ignores further taps on submit.
		if (submitting) {
			return;
		}
		// Checks run in a fixed order: overall rating, then each star, then labels. The first
		// failure shows a toast and returns before submitting is set, so the user can fix it and
		// tap again.
		if (overallRating <= 0 || overallRating > 3) {
			ToastUtils.getInstance().showToast("请选择总体评价");
			return;
		}

		// Any star left at 0, the value onCreate gives it, blocks submission; the toast names the
		// first such item.
		for (MatchEvaluation.EvalStar star : starRatings) {
			if (star.score <= 0) {
				ToastUtils.getInstance().showToast("请完成 " + star.name + " 细项打分");
				return;
			}
		}

		// At least one impression label is required.
		if (selectedLabels.size() <= 0) {
			ToastUtils.getInstance().showToast("请选择至少一个球队印象");
			return;
		}
		// Set before the request is built, so a second tap cannot send the evaluation twice.
		submitting = true;
		JSONObject jsonObject = new JSONObject();
		try {
			CommonParams.putDeviceInfo(jsonObject);
			CommonParams.putSignInfo(jsonObject);
			CommonParams.putUserInfo(jsonObject);
			jsonObject.put("teamid", teamId);
			jsonObject.put("op_type", 2);
			JSONObject jEval = new JSONObject();
			// Payload shape: eval holds overall_eval, star as an array of {id, value}, and label
			// as an array of ints from selectedLabels.
			jEval.put("overall_eval", overallRating);
			JSONArray jStars = new JSONArray();
			for (MatchEvaluation.EvalStar star : starRatings) {
				JSONObject jStar = new JSONObject();
				jStar.put("id", star.id);
				jStar.put("value", star.score);
				jStars.put(jStar);
			}
			jEval.put("star", jStars);
			JSONArray jLabels = new JSONArray();
			// Each Integer is unboxed; a null entry would throw here and be caught by the catch
			// below.
			for (Integer i : selectedLabels) {
				jLabels.put(i.intValue());
			}
			jEval.put("label", jLabels);
			jsonObject.put("eval", jEval);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.info(TAG, "submit evaluate, request:" + jsonObject.toString());
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("正在提交");
		// The dialog can be dismissed, but dismissing it does not reset submitting.
		loadingDialog.setCancelable(true);
		loadingDialog.showLoading();
		ZendezoApi.opTeamEval(jsonObject.toString(), new EvaluateSubmitCallback(this));
	}

	boolean submitting = false;

	@Override
	public void onClick(View v) {
		// Works like a radio group: the chosen option gets its selected icon and the other two get
		// their normal icons.
		if (v == goodTv) {
			overallRating = 1;
			goodTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_good_seleted),
					null, null);
			middleTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_middle_normal),
					null, null);
			badTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_bad_normal),
					null, null);
		} else if (v == middleTv) {
			overallRating = 2;
			goodTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_good_normal),
					null, null);
			middleTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_middle_seleted),
					null, null);
			badTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_bad_normal),
					null, null);
		} else if (v == badTv) {
			overallRating = 3;
			goodTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_good_normal),
					null, null);
			middleTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_middle_normal),
					null, null);
			badTv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.discuss_icon_bad_seleted),
					null, null);
		}
		// The rating above changes on every tap; this check only records the time and does not
		// block anything.
		if(isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
		}
	}
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_evaluate);

		teamId = getIntent().getStringExtra("teamid");
		if (TextUtils.isEmpty(teamId)) {
			Logger.error(TAG, "empty teamid, finish!");
			finish();
			return;
		}

		teamEvaluation = MatchEvaluation.load(teamId);
		// Without cached evaluation data there are no star items or labels to offer, so the screen
		// closes.
		if (teamEvaluation == null) {
			Logger.error(TAG, "empty mTeamEvaluation, finish!");
			finish();
			return;
		}
        if (teamEvaluation.stars != null) {
			for (MatchEvaluation.EvalStar star : teamEvaluation.stars) {
				// Scores are zeroed on the objects returned by load, so every item must be scored
				// on this screen before submitting.
				star.score = 0;
				starRatings.add(star);
			}
        }
		initViews();
	}

	/**
	 * Label ids to submit; they are sent in list order and in the label array, and duplicates are
	 * sent as they are.
	 */
	ArrayList<Integer> selectedLabels = new ArrayList<Integer>();
}
