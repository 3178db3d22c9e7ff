/*
 * Turns a list of MatchDetail records into match-card rows for an Android list. getView inflates
 * list_nextmatch_item, and createViewHolder looks up the card's child views once, keeps them in a
 * ViewHolder and stores that holder as the view's tag. bindMatch resets every state-dependent
 * view, then fills in the header, time, opponent, venue, quiz bar, and either the score or the
 * enrollment and sign-in section. submitSurveyVote and submitMatchSignin post requests whose
 * callbacks change the same MatchDetail and call bindMatch again on the same holder. The adapter
 * reads the list it was given and never copies it.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.League;
import com.zendezo.model.MatchDetail;
import com.zendezo.model.MatchSetup;
import com.zendezo.model.UserSimple;
import com.zendezo.ui.widget.HorizontalListView;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class MatchCardAdapter extends BaseAdapter {
	
    private String logTag = MatchCardAdapter.class.getSimpleName();
    
    /**
     * Package-visible because EnrollCallback and SigninCallback use adapter.activity to send
     * broadcasts and to open the red-packet dialog.
     */
    BaseActivity activity;
    /**
     * Caps how many avatars bindMatch places in one row. The constructor replaces this starting
     * value based on screen width.
     */
    private int maxAvatars = 7;
    private ArrayList<MatchDetail> matches;
    private LayoutInflater inflater;
    
    public MatchCardAdapter(BaseActivity activity,
    		ArrayList<MatchDetail> matches) {
        this.activity = activity;
        this.matches = matches;
        // number of 36dp avatars that fit into the row next to the 106dp reserved area
        this.maxAvatars = (DeviceInfo.getScreenWidth()
        		- DeviceInfo.dpToPx(this.activity, 106))
        		/ DeviceInfo.dpToPx(this.activity, 36);
    }

    /**
     * Fetches the inflater from the activity on first use and keeps it; getView is its only caller
     * here.
     */
    private LayoutInflater getInflater() {
    	if (inflater == null) {
    		inflater = (LayoutInflater)activity.getSystemService(
    				Context.LAYOUT_INFLATER_SERVICE);
    	}
    	return inflater;
    }
    
    /**
     * Does nothing when the survey id is empty. Otherwise it shows a cancelable loading dialog and
     * builds a body of the common device, sign and app params plus sid, choice and type 0. It
     * posts the body with voteSurvey. The choice is passed to EnrollCallback as its position,
     * which decides whether the match moves to state 2 or state 6. The callback's onFinish closes
     * the dialog.
     */
    final void submitSurveyVote(String surveyId, int choice,
    		MatchDetail item, ViewHolder holder) {
    	if (TextUtils.isEmpty(surveyId)) {
    		return;
    	}
    	LoadingDialog ld = new LoadingDialog(activity);
		ld.setMessage("请稍侯");
		ld.setCancelable(true);
		ld.showLoading();
		JSONObject json = new JSONObject();
		try {
			CommonParams.putDeviceInfo(json);
			CommonParams.putSignInfo(json);
			CommonParams.putAppInfo(json);
			json.put("sid", surveyId);
			json.put("choice", choice);
			json.put("type", 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(logTag, "doSurveyVote, request:"+json.toString());
        ZendezoApi.voteSurvey(activity, json.toString(),
        		new EnrollCallback(this, choice, item, holder, ld));
    }
    
    /**
     * Works like submitSurveyVote but also adds the location params, signin_id and op 0. It posts
     * through signInMatch with a SigninCallback, which moves the match to state 4 on success.
     */
    final void submitMatchSignin(String siginId, MatchDetail item,
    		ViewHolder holder) {
    	if (TextUtils.isEmpty(siginId)) {
    		return;
    	}
    	LoadingDialog ld = new LoadingDialog(activity);
		ld.setMessage("请稍侯");
		ld.setCancelable(true);
		ld.showLoading();
		JSONObject json = new JSONObject();
		try {
			CommonParams.putDeviceInfo(json);
			CommonParams.putSignInfo(json);
			CommonParams.putAppInfo(json);
			CommonParams.putLocationParams(json);
			json.put("signin_id", siginId);
			json.put("op", 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(logTag, "doMatchSignin, request:"+json.toString());
		ZendezoApi.signInMatch(activity, json.toString(),
        		new SigninCallback(this, item, holder, ld));
    }
    
    /**
     * Non-static inner class: each instance is bound to the adapter that created it, and one is
     * kept as the tag of each inflated row. Its package-visible fields are the ones other classes
     * in this package read.
     */
    public class ViewHolder {
    	
    	TextView leagueName;
    	/**
    	 * Gives listeners that receive only the holder a way to reach the adapter.
    	 */
    	final MatchCardAdapter adapter = MatchCardAdapter.this;
    	private View leagueLine;
    	private LinearLayout timeArea;
    	private TextView dateText;
    	private TextView weekText;
    	private TextView timeText;
    	private TextView opponentText;
    	private TextView modeText;
    	private TextView fieldText;
    	private ImageView clothesIcon;

    	private LinearLayout quizLayout;
    	private View quizRed;
    	private View quizYellow;
    	private View quizGreen;
    	private TextView quizWonText;
    	private TextView quizDrawText;
    	private TextView quizLostText;
    	
    	private LinearLayout statusLayout;
    	private LinearLayout enrollStatusLayout;
    	private LinearLayout enrollListLayout;
    	private HorizontalListView avatarList;
    	TextView enrollButton;
    	TextView noEnrollButton;
    	private TextView enrolledText;
    	TextView signinButton;
    	TextView signRedButton;
    	TextView signedRedButton;
    	private TextView signinedText;
    	private TextView leftText;
    	
    	private LinearLayout resultLayout;
    	private TextView homeScoreText;
    	private TextView awayScoreText;
    	private ImageView resultIcon;
    	private LinearLayout resultInfoLayout;
    	private TextView rateText;
    	private LinearLayout resultScrollLayout;
    	private LinearLayout resultAssistLayout;
    	private TextView goalText;
    	private TextView assistText;
    	    	
    	/**
    	 * Set from createViewHolder's argument; getView always passes 0. The callbacks read it to
    	 * decide whether to broadcast a team update.
    	 */
    	int viewType;
    	/**
    	 * bindMatch sets this on every call, so a recycled row always points at the match it
    	 * currently shows.
    	 */
    	MatchDetail matchDetail;
    	
    	/**
    	 * The same list object is handed to avatarAdapter in createViewHolder. bindMatch clears
    	 * and refills it and then notifies the adapter, so this field must not be reassigned.
    	 */
    	private ArrayList<UserSimple> avatars = new ArrayList<UserSimple>();
    	private HorizontalAvatarAdapter avatarAdapter;
    	
    	/**
    	 * One MatchItemClickListener instance handles the league name and all five enroll and
    	 * sign-in buttons of this row.
    	 */
    	void bindClickListeners() {
    		MatchItemClickListener itemListener =
    				new MatchItemClickListener(this);
    		leagueName.setOnClickListener(itemListener);
    		enrollButton.setOnClickListener(itemListener);
    		noEnrollButton.setOnClickListener(itemListener);
    		signinButton.setOnClickListener(itemListener);
    		signRedButton.setOnClickListener(itemListener);
    		signedRedButton.setOnClickListener(itemListener);
    	}
    	
    }
    
    /**
     * Returns null for a null view. Otherwise it looks up each child view once, connects the
     * avatar list to its adapter, adds the touch and click listeners, applies the viewType 0
     * styling, and stores the holder as the view's tag so getView can reuse it on recycled rows.
     */
    public ViewHolder createViewHolder(View convertView, int viewType) {
		ViewHolder holder;
		if (convertView == null) {
			return null;
		}
		
		holder = new ViewHolder();

		holder.leagueName = (TextView)convertView.findViewById(
				R.id.matchcard_league_name);
		holder.leagueLine = convertView.findViewById(
				R.id.matchcard_league_line);
		holder.timeArea = (LinearLayout)convertView.findViewById(
				R.id.matchcard_timearea_ly);
		holder.dateText = (TextView)convertView.findViewById(
				R.id.matchcard_timearea_date);
		holder.weekText = (TextView)convertView.findViewById(
				R.id.matchcard_timearea_week);
		holder.timeText = (TextView)convertView.findViewById(
				R.id.matchcard_timearea_time);
		holder.opponentText = (TextView)convertView.findViewById(
				R.id.matchcard_infoarea_oppo);
		holder.modeText = (TextView)convertView.findViewById(
				R.id.matchcard_infoarea_model);
		holder.fieldText = (TextView)convertView.findViewById(
				R.id.matchcard_infoarea_field);
		holder.clothesIcon = (ImageView)convertView.findViewById(
				R.id.matchcard_infoarea_clothes);
		holder.quizLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_quiz_ly);
		holder.quizRed = convertView.findViewById(
				R.id.matchcard_quiz_red);
		holder.quizYellow = convertView.findViewById(
				R.id.matchcard_quiz_yellow);
		holder.quizGreen = convertView.findViewById(
				R.id.matchcard_quiz_green);
		holder.quizWonText = (TextView)convertView.findViewById(
				R.id.matchcard_quiz_gus_won);
		holder.quizDrawText = (TextView)convertView.findViewById(
				R.id.matchcard_quiz_gus_pin);
		holder.quizLostText = (TextView)convertView.findViewById(
				R.id.matchcard_quiz_gus_fail);
		holder.statusLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_status_ly);
		holder.enrollStatusLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_status_enroll_ly);
		holder.enrollListLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_status_enroll_listview_ly);
		holder.avatarList = (HorizontalListView)convertView.findViewById(
				R.id.matchcard_status_enroll_avatar_lv);
		holder.enrollButton = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_enrollbtn);
		holder.noEnrollButton = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_noenrollbtn);
		holder.enrolledText = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_enrolledtv);
		holder.signinButton = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_signinbtn);
		holder.signedRedButton = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_signedredbtn);
		holder.signRedButton = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_signredbtn);
		holder.signinedText = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_signinedtv);
		holder.leftText = (TextView)convertView.findViewById(
				R.id.matchcard_status_enroll_lefttv);
		holder.resultLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_status_result_ly);
		holder.homeScoreText = (TextView)convertView.findViewById(
				R.id.matchcard_status_result_homescroe_tv);
		holder.awayScoreText = (TextView)convertView.findViewById(
				R.id.matchcard_status_result_opposcroe_tv);
		holder.resultIcon = (ImageView)convertView.findViewById(
				R.id.matchcard_status_result_info_img);
		holder.resultInfoLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_status_result_info_ly3);
		holder.rateText = (TextView)convertView.findViewById(
				R.id.matchcard_status_result_info_rate);
		holder.resultScrollLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_status_result_scroll_ly);
		holder.resultAssistLayout = (LinearLayout)convertView.findViewById(
				R.id.matchcard_status_result_assist_ly);
		holder.goalText = (TextView)convertView.findViewById(
				R.id.matchcard_status_result_goaltv);
		holder.assistText = (TextView)convertView.findViewById(
				R.id.matchcard_status_result_assisttv);
		holder.avatarAdapter = new HorizontalAvatarAdapter(activity);
		holder.avatarAdapter.setTeams(holder.avatars);
		// The avatar strip's contents come only from holder.avatars, which bindMatch refills for
		// each match.
		holder.avatarList.setAdapter(holder.avatarAdapter);
		
		// Only the league name gets the alpha touch listener.
		setItemTouchListener(holder.leagueName);
		
		holder.bindClickListeners();
		holder.viewType = viewType;
		// Layout type 0 shows the three divider views and turns the card white with zero margins.
		// Other types keep the layout's own background and margins.
		if (viewType == 0) {
			convertView.findViewById(R.id.deliver_view).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.deliver_view_top).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.deliver_view_bottom).setVisibility(
					View.VISIBLE);
			LinearLayout matchCardLy = (LinearLayout) convertView
					.findViewById(R.id.matchcard_ly);
			matchCardLy.setBackgroundResource(R.color.white_color);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)matchCardLy.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			matchCardLy.setLayoutParams(layoutParams);
		}
		
		convertView.setTag(holder);
		return holder;
	}
    
    /**
     * Ignores a null view; otherwise it attaches a ViewAlphaTouchListener that holds this adapter
     * and the view.
     */
    protected void setItemTouchListener(View view) {
    	if (view != null) {
    		view.setOnTouchListener(new ViewAlphaTouchListener(this, view));
    	}
    }

    @SuppressWarnings("deprecation")
	public void bindMatch(MatchDetail item, ViewHolder holder) {
		if (item == null || item.match == null || holder == null) {
			return;
		}
		holder.matchDetail = item;
		
		holder.quizLayout.setVisibility(View.GONE);
		holder.statusLayout.setVisibility(View.GONE);
		holder.enrollStatusLayout.setVisibility(View.GONE);
		holder.enrollListLayout.setVisibility(View.GONE);
		holder.noEnrollButton.setVisibility(View.GONE);
		holder.enrollButton.setVisibility(View.GONE);
		holder.enrolledText.setVisibility(View.GONE);
		holder.signinButton.setVisibility(View.GONE);
		holder.signRedButton.setVisibility(View.GONE);
		holder.signedRedButton.setVisibility(View.GONE);
		holder.signinedText.setVisibility(View.GONE);
		holder.resultLayout.setVisibility(View.GONE);
		
		// Header text: the league name for type 1 with a league, the ladder name for type 2 with a
		// non-empty ladder, and otherwise the fixed "比赛日程" without the arrow icon.
		if (item.match.league != null && item.match.type == 1) {
			holder.leagueName.setText(item.match.league.leagueName);
			holder.leagueName.setCompoundDrawablesWithIntrinsicBounds(
					null, null, activity.getResources().getDrawable(
							R.drawable.page_icon_enter), null);
		} else if (item.match.type == 2
				&& !TextUtils.isEmpty(item.match.ladderName)) {
			holder.leagueName.setText(item.match.ladderName);
			holder.leagueName.setCompoundDrawablesWithIntrinsicBounds(
					null, null, activity.getResources().getDrawable(
							R.drawable.page_icon_enter), null);
		} else {
			holder.leagueName.setText("比赛日程");
			holder.leagueName.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
		}
		
		// For layout type 0, the header and its line are hidden when the match has no league and
		// no field name. A ladder name does not keep them visible.
		if (holder.viewType == 0
				&& item.match.league == null
				&& TextUtils.isEmpty(item.match.fieldName)) {
			holder.leagueName.setVisibility(View.GONE);
			holder.leagueLine.setVisibility(View.GONE);
		} else {
			holder.leagueName.setVisibility(View.VISIBLE);
			holder.leagueLine.setVisibility(View.VISIBLE);
		}
		
		// A negative start time is set to 0 in the model itself before the three date texts are
		// formatted.
		if (item.match.beginTime < 0L) {
			item.match.beginTime = 0L;
		}
		
		holder.timeArea.setVisibility(View.VISIBLE);
		holder.dateText.setText(DateUtil.formatMonthDay(
				item.match.beginTime));
		holder.weekText.setText(DateUtil.formatRelativeDay(
				item.match.beginTime));
		holder.timeText.setText(DateUtil.formatHourMinuteSafe(
				item.match.beginTime));
		
		// abbrName is kept only if it has at most 8 characters. compName then replaces it whenever
		// it is at least as long. For example, abbr "FCB" with comp "Barcelona" shows "Barcelona";
		// abbr "ABCD" with comp "AB" keeps "ABCD"; a null abbr with comp "X" shows "X".
		String oppoName = "";
		if (item.match.awayTeam != null) {
			if (item.match.awayTeam.abbrName != null
					&& item.match.awayTeam.abbrName.length() <= 8) {
				oppoName = item.match.awayTeam.abbrName;
			}
			if (item.match.awayTeam.compName != null
					&& oppoName.length() <= item.match.awayTeam.compName.length()) {
				oppoName = item.match.awayTeam.compName;
			}
		}
		holder.opponentText.setText(oppoName);
		holder.modeText.setText(League.typeName(item.match.mode));
		
		// The field name is shown with the field number appended after a space, or the placeholder
		// "地点待定" when no field name is set.
		if (!TextUtils.isEmpty(item.match.fieldName)) {
			String fieldInfo = item.match.fieldName;
			if (!TextUtils.isEmpty(item.match.fieldNo)) {
				fieldInfo  += " " + item.match.fieldNo;
			}
			holder.fieldText.setText(fieldInfo);
		} else {
			holder.fieldText.setText("地点待定");
		}

		// A non-positive resource id from getColorResId hides the shirt icon.
		int id = MatchSetup.getColorResId(item.match.homeColor);
		if (id > 0) {
			holder.clothesIcon.setImageResource(id);
			holder.clothesIcon.setVisibility(View.VISIBLE);
		} else {
			holder.clothesIcon.setVisibility(View.GONE);
		}
		
		// The quiz bar splits the screen width minus 46 dp in proportion to the home-win, tie and
		// away-win counts. Example: with counts 2, 1, 1 and a width of 1000 px, the bars are 500,
		// 250 and 250. With no votes, each bar gets a third. When a side has no wins, it gets a
		// fixed 6 dp sliver instead of zero.
		if (item.hasQuiz) {
			int totalQuiz = item.homeWins + item.ties + item.awayWins;
			int totalWidth = DeviceInfo.getScreenWidth() 
					- DeviceInfo.dpToPx(activity, 46);
			// Without hasQuiz, the quiz section stays hidden from the reset above.
			ViewGroup.LayoutParams redLp = holder.quizRed.getLayoutParams();
			ViewGroup.LayoutParams yellowLp = holder.quizYellow.getLayoutParams();
			ViewGroup.LayoutParams greenLp = holder.quizGreen.getLayoutParams();
			if (totalQuiz == 0) {
				redLp.width = totalWidth / 3;
				yellowLp.width = totalWidth / 3;
				greenLp.width = totalWidth / 3;
				holder.quizYellow.setBackgroundResource(R.color.card_yellow);
			} else {
				if (item.homeWins <= 0) {
					redLp.width = DeviceInfo.dpToPx(activity, 6);
				} else {
					redLp.width = totalWidth * item.homeWins / totalQuiz;
				}
				yellowLp.width = totalWidth * item.ties / totalQuiz;
				if (item.awayWins <= 0) {
					greenLp.width = DeviceInfo.dpToPx(activity, 6);
				} else {
					greenLp.width = totalWidth * item.awayWins / totalQuiz;
				}
			}
			holder.quizRed.setLayoutParams(redLp);
			holder.quizGreen.setLayoutParams(greenLp);
			holder.quizWonText.setText("猜胜(" + item.homeWins + ")");
			holder.quizDrawText.setText("猜平(" + item.ties + ")"); 
			holder.quizLostText.setText("猜负(" + item.awayWins + ")");
			
			holder.quizLayout.setVisibility(View.VISIBLE);
		}
		
		// Two non-negative scores mean the result is known, so the score block replaces the
		// enrollment section. The win, lose or draw icon compares homeScore with awayScore.
		if (item.match.homeScore >= 0 && item.match.awayScore >= 0) {
			
			holder.homeScoreText.setText("" + item.match.homeScore);
			holder.awayScoreText.setText("" + item.match.awayScore);
			if (item.match.homeScore > item.match.awayScore) {
				holder.resultIcon.setImageResource(R.drawable.pange_icon_win);
			} else if (item.match.homeScore < item.match.awayScore) {
				holder.resultIcon.setImageResource(R.drawable.pange_icon_lose);
			} else {
				holder.resultIcon.setImageResource(R.drawable.pange_icon_draw);
			}
			
			// A negative ctrlRate hides the rate block; goal and assist lines are hidden when
			// their text is empty.
			if (item.ctrlRate >= 0) {
				holder.rateText.setText(item.ctrlRate + "%");
				holder.resultInfoLayout.setVisibility(View.VISIBLE);
			} else {
				holder.resultInfoLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.goal)) {
				holder.goalText.setText(item.goal);
				holder.resultScrollLayout.setVisibility(View.VISIBLE);
			} else {
				holder.resultScrollLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.assist)) {
				holder.assistText.setText(item.assist);
				holder.resultAssistLayout.setVisibility(View.VISIBLE);
			} else {
				holder.resultAssistLayout.setVisibility(View.GONE);
			}
			holder.resultLayout.setVisibility(View.VISIBLE);
			
			holder.statusLayout.setVisibility(View.VISIBLE);
		} else {
			// The avatar list is cleared on every bind, even in states that add no avatars, so a
			// recycled row never keeps another match's faces.
			holder.avatars.clear();
			holder.enrollStatusLayout.setVisibility(View.VISIBLE);
			holder.statusLayout.setVisibility(View.VISIBLE);
			// Fills the avatar strip: states 1, 2 and 6 use survey data, and states 3 and 4 use
			// sign-in data. At most maxAvatars entries are shown, and the strip is sized to count
			// × 36 dp. Example: with 10 surveys and maxAvatars 7, 7 faces appear, while the text
			// still reads "10人报名".
			switch (item.enrollShowState)
			{
				case 1:
				case 2:
				case 6:
					if (item.surveyCount > 0 && item.surveys != null
							&& item.surveys.size() > 0) {
						holder.enrolledText.setText(item.surveyCount+"人报名");
						holder.enrolledText.setVisibility(View.VISIBLE);
						int count = item.surveys.size() > maxAvatars ? maxAvatars : item.surveys.size();
						holder.avatars.addAll(item.surveys.subList(0, count));
						holder.avatarAdapter.notifyDataSetChanged();
						ViewGroup.LayoutParams avatarlp = holder.avatarList.getLayoutParams();
						avatarlp.width = count * DeviceInfo.dpToPx(activity, 36);
						holder.avatarList.setLayoutParams(avatarlp);
						holder.enrollListLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
				case 4:
					if (item.signinCount > 0 && item.signins != null
							&& item.signins.size() > 0) {
						holder.signinedText.setText(item.signinCount+"人签到");
						holder.signinedText.setVisibility(View.VISIBLE);
						int count = item.signins.size() > maxAvatars ? maxAvatars : item.signins.size();
						holder.avatars.addAll(item.signins.subList(0, count));
						holder.avatarAdapter.notifyDataSetChanged();
						ViewGroup.LayoutParams avatarlp = holder.avatarList.getLayoutParams();
						avatarlp.width = count * DeviceInfo.dpToPx(activity, 36);
						holder.avatarList.setLayoutParams(avatarlp);
						holder.enrollListLayout.setVisibility(View.VISIBLE);
					}
					break;					
				default:
					break;
			}
			
			// Chooses the buttons and the left label for each state. State 1 offers enroll and
			// no-enroll buttons. States 2 and 6 show the choice made. State 3 offers sign-in,
			// using the red-packet button when signRedPacket is set. State 4 shows "signed" and
			// the signed red-packet button when set. State 5 shows that the match is over.
			switch (item.enrollShowState)
			{
				case 1:
					holder.enrollButton.setVisibility(View.VISIBLE);
					holder.noEnrollButton.setVisibility(View.VISIBLE);
					holder.leftText.setText("你是否参加比赛？");
					break;
				case 2:					
					holder.leftText.setText("我选择\"参加\"");
					break;
				case 3:
					if (item.signRedPacket != null) {
						holder.signRedButton.setVisibility(View.VISIBLE);
				    } else {
				    	holder.signinButton.setVisibility(View.VISIBLE);
				    }
					holder.leftText.setText("等你签到,我们一起战斗!");

					break;
				case 4:
					if (item.signRedPacket != null) {
						holder.signedRedButton.setVisibility(View.VISIBLE);
					}
					holder.leftText.setText("我已签到");
					break;
				case 5:
					holder.leftText.setText("比赛已结束");
					break;
				case 6:
					holder.leftText.setText("我选择\"缺席\"");
					break;
				default:
					// For any other state value the enrollment status layout is hidden, while
					// statusLayout stays visible.
					holder.enrollStatusLayout.setVisibility(View.GONE);
					break;
			}
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return matches == null ? 0 : matches.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position at or past the end.
		return (matches == null || matches.size() <= position) ? null
				: matches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, and hasStableIds keeps BaseAdapter's default.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.list_nextmatch_item, null);
			holder = createViewHolder(convertView, 0);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (matches.get(position).match != null) {
			bindMatch(matches.get(position), holder);
		}
		return convertView;
	}

}
