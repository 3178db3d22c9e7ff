/*
 * Builds and shows the app's custom dialogs: date and time wheel pickers, list pickers, team and
 * season selectors, bottom share and action sheets, and simple confirm, edit and notice boxes.
 * Each factory method inflates a layout, creates an AlertDialog, calls show() and only then puts
 * the inflated view into the dialog window, then wires buttons to listener objects, most of which
 * are handed the dialog along with the caller's listener. The wheel pickers share static state in
 * this class: cached option lists and the selectedYear, selectedMonth, selectedDay, selectedHour
 * and selectedMinute fields, which every open rewrites, so only one picker's values are held at a
 * time. loadYearList and resetYearList change the cached year list the next date picker uses, and
 * showAddTeamDialog leaves its starting mode in the public joinType field. Most methods return
 * null or do nothing when the context or required data is missing.
 */
package com.zendezo.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamDetail;
import com.zendezo.model.TeamRanking;
import com.zendezo.model.Ladder.GradeInfo;
import com.zendezo.manager.PlayerManager;
import com.zendezo.manager.SplashManager;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.adapter.ColorListAdapter;
import com.zendezo.ui.adapter.PositionAdapter;
import com.zendezo.ui.adapter.SeasonYearAdapter;
import com.zendezo.ui.adapter.TeamSelectListAdapter;
import com.zendezo.ui.adapter.WheelTextAdapter;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.ui.widget.WrapContentListView;
import com.zendezo.ui.widget.view.CurveDataView;
import com.zendezo.ui.widget.wheel.WheelView;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Every member is static, so the picker fields and cached lists below are shared by all callers in
 * the process rather than held per dialog.
 */
public class DialogHelper {

	/**
	 * Shows a year, month and day wheel picker preselected at the given date; any part that is
	 * zero or negative falls back to today's value. Back presses and outside touches do not close
	 * it, so it ends through its button listeners. Returns the shown dialog, or null with no
	 * context.
	 */
	@SuppressLint("InflateParams")
	public static AlertDialog createDateWheelDialog(Context context, int year, int month, int day, final WheelDatePickListener picker, OnClickListener cancelListener) {
		if(context == null) {
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_wheel, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		// show() comes before setContentView on the window because AlertDialog installs its own
		// layout when it is first shown; a view set on the window earlier would be replaced by it.
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		WheelView wheelViewYear = (WheelView)view.findViewById(R.id.wheel_1);
		WheelView wheelViewMonth = (WheelView)view.findViewById(R.id.wheel_2);
		WheelView wheelViewDay = (WheelView)view.findViewById(R.id.wheel_3);
		
		// Today's date is read once; Calendar.MONTH counts from 0, so one is added to get 1 to 12.
		// Reading March gives c.get(MONTH) = 2 and mMonth = 3.
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH)+1;
		int mDay =  c.get(Calendar.DAY_OF_MONTH);
		
		// These static fields hold the wheels' current choice for the listeners wired below, and
		// each open overwrites them. Example: month 0, day 0 and year 2021 on 15 March give
		// selectedMonth 3, selectedDay 15 and selectedYear 2021.
		selectedMonth = month<=0?mMonth:month;
		selectedDay = day<=0?mDay:day;
		selectedYear = year<=0?mYear:year;
		
		// yearList survives between openings and is only built here when null, so loadYearList and
		// resetYearList decide what the next dialog offers.
		if(yearList == null)
			yearList = DateUtil.getYearList();
		
		WheelTextAdapter adapter2 = new WheelTextAdapter(context, yearList);
		// Index of the year to preselect; it stays -1 when year is not positive or no entry
		// matches, and that -1 is passed to the wheel as is.
		int selectItem2 = -1;
		if(year > 0) {
			for(int i=0; i<yearList.size(); i++) {
				// Entries are matched as text: year 2020 is looked up as "2020年", so the list must
				// use exactly that form for a year to be found.
				if(yearList.get(i).equals(year+"年")) {
					selectItem2 = i;
					break;
				}
			}
		}
		wheelViewYear.setAdapter(adapter2, selectItem2);
		
		if(monthList == null)
			monthList = DateUtil.getMonthList();
		WheelTextAdapter adapter = new WheelTextAdapter(context, monthList);
		// The wheel index is zero-based, so selectedMonth 3 selects index 2.
		wheelViewMonth.setAdapter(adapter, selectedMonth-1);
		
		// Unlike the month list, the day list is rebuilt on every open because its length depends
		// on the chosen year and month; selectedDay 15 selects index 14.
		dayList = DateUtil.getDaysOfMonth(selectedYear, selectedMonth);
		WheelTextAdapter adapter3 = new WheelTextAdapter(context, dayList);
		wheelViewDay.setAdapter(adapter3, selectedDay-1);
		
		// The year and month listeners are handed the day wheel and adapter3, the same adapter set
		// on it just above; the day wheel's own listeners get only itself or nothing.
		wheelViewYear.addChangingListener(new YearSelectedListener(wheelViewYear, wheelViewDay, adapter3));
		wheelViewYear.addScrollingListener(new YearScrolledListener(wheelViewDay, adapter3));
		wheelViewMonth.addChangingListener(new MonthSelectedListener(wheelViewMonth, wheelViewDay, adapter3));
		wheelViewMonth.addScrollingListener(new MonthScrolledListener(wheelViewDay, adapter3));
		wheelViewDay.addChangingListener(new DaySelectedListener(wheelViewDay));
		wheelViewDay.addScrollingListener(new DayScrolledListener());
		
		// The right button's listener gets the picker and the dialog, the left one gets
		// cancelListener and the dialog; both dim to 0.9 alpha while pressed.
		TextView confirmView = (TextView)view.findViewById(R.id.dialog_right_btn);
		confirmView.setOnClickListener(new ConfirmCallbackClick(picker, dialog));
		applyPressAlpha(confirmView, 0.9f);
		TextView cancelButton = (TextView)view.findViewById(R.id.dialog_left_btn);
		cancelButton.setOnClickListener(new ForwardThenDismissAlertD(cancelListener, dialog));
		applyPressAlpha(cancelButton, 0.9f);
		return dialog;
	}
	
	/**
	 * Cached year labels shared by every date dialog; null means the next dialog builds it from
	 * DateUtil.getYearList().
	 */
	static ArrayList<String> yearList;
	/**
	 * Month labels, built on first use and then reused by every date dialog.
	 */
	private static ArrayList<String> monthList;
	/**
	 * Day labels for the most recently opened date dialog, replaced on each open.
	 */
	static ArrayList<String> dayList;
	/**
	 * Current wheel choices, -1 until a picker has been opened. They are static and
	 * package-visible, so opening a second picker overwrites the first one's values.
	 */
	static int selectedMonth = -1;
	static int selectedDay = -1;
	static int selectedYear = -1;
	static int selectedHour = -1;
	static int selectedMinute = -1;
	
	/**
	 * Shows an hour wheel and a minute wheel. A negative hour falls back to the current hour,
	 * while 0 is kept; any minute other than 30 becomes 0, so 45 gives 0 and 30 gives 30. Returns
	 * null with no context, and back presses do not close it.
	 */
	@SuppressLint("InflateParams")
	public static AlertDialog createTimeWheelDialog(Context context, int hour, int minute, final WheelTimePickListener picker, OnClickListener cancelListener) {
		
		if(context == null) {
			return null;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_wheel, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		WheelView wheelViewHour = (WheelView)view.findViewById(R.id.wheel_1);
		WheelView wheelViewMinute = (WheelView)view.findViewById(R.id.wheel_2);
		Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		selectedHour = hour<0?mHour:hour;
		selectedMinute = minute==30?minute:0;
		
		if(hourList == null)
			hourList = DateUtil.getHourList();
		WheelTextAdapter adapter = new WheelTextAdapter(context, hourList);
		// The hour value itself is used as the wheel index, so hourList has to start at hour 0
		// with one entry per hour for hour 14 to land on the 14th label.
		wheelViewHour.setAdapter(adapter, selectedHour);
		if(minuteList == null)
			minuteList = DateUtil.getMinuteOptions();
		WheelTextAdapter adapter2 = new WheelTextAdapter(context, minuteList);
		// Index 1 stands for the 30-minute entry of minuteList and index 0 for the first entry,
		// matching the two values selectedMinute can take.
		wheelViewMinute.setAdapter(adapter2, selectedMinute==30?1:0);
		
		wheelViewHour.addChangingListener(new HourSelectedListener(wheelViewHour));
		wheelViewHour.addScrollingListener(new HourScrolledListener());
		wheelViewMinute.addChangingListener(new MinuteSelectedListener(wheelViewMinute));
		wheelViewMinute.addScrollingListener(new MinuteScrolledListener());
		
		TextView confirmView = (TextView)view.findViewById(R.id.dialog_right_btn);
		confirmView.setOnClickListener(new ConfirmClickListener(picker, dialog));
		applyPressAlpha(confirmView, 0.9f);
		TextView cancelButton = (TextView)view.findViewById(R.id.dialog_left_btn);
		cancelButton.setOnClickListener(new ChainedAlertClickListener(cancelListener, dialog));
		applyPressAlpha(cancelButton, 0.9f);
		
		return dialog;
	}
	
	/**
	 * Hour and minute labels, built on first use and shared by every time dialog.
	 */
	private static ArrayList<String> hourList, minuteList;
	/**
	 * Implemented by callers of createDateWheelDialog and handed to its confirm listener together
	 * with the dialog.
	 */
	public static interface WheelDatePickListener {
		public void onDatePicked(int year, int month, int day);
	}
	/**
	 * Implemented by callers of createTimeWheelDialog and handed to its confirm listener together
	 * with the dialog.
	 */
	public static interface WheelTimePickListener {
		public void onTimePicked(int hour, int minute);
	}
	
	/**
	 * Shows a cancelable list of the R.array.pos strings under a fixed title; a row tap goes to
	 * DialogItemClickListener together with the dialog.
	 */
	@SuppressLint("InflateParams")
	public static AlertDialog createPositionDialog(Context context, final OnItemClickListener listener) {
		// No dialog is built without a context, since it must be tied to an activity window.
		if(context == null) {
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView titleView = (TextView)view.findViewById(R.id.dialog_list_title);
		titleView.setText(R.string.choose_pos);
		
		ListView listView = (ListView)view.findViewById(R.id.dialog_listview);
		listView.setAdapter(new PositionAdapter(context, context.getResources().getStringArray(R.array.pos)));
		listView.setOnItemClickListener(new DialogItemClickListener(listener, dialog));
		return dialog;
	}
	
	/**
	 * Uses the same list layout as createPositionDialog but fills it with ColorListAdapter;
	 * colorNames and colorImgs are passed as given, so entry i of each describes the same row.
	 */
	@SuppressLint("InflateParams")
	public static AlertDialog createColorListDialog(Context context, ArrayList<String> colorNames, ArrayList<Bitmap> colorImgs, final OnItemClickListener listener) {
		if(context == null) {
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView titleView = (TextView)view.findViewById(R.id.dialog_list_title);
		titleView.setText(R.string.team_detail_chose_color);
		
		ListView listView = (ListView)view.findViewById(R.id.dialog_listview);
		listView.setAdapter(new ColorListAdapter(context, colorNames, colorImgs));
		listView.setOnItemClickListener(new AlertItemClickListener(listener, dialog));
		return dialog;
	}
	
	/**
	 * Shows a non-cancelable notice with a set button and a close icon; the context is not checked
	 * for null here. The set button's listener gets the dialog and context, the close icon's only
	 * the dialog.
	 */
	@SuppressLint("InflateParams")
	public static Dialog createPersonDataDialog(Context context) {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_notify_persondata,null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(layout);
		dialog.setCancelable(false);
		LayoutParams lp = dialog.getWindow().getAttributes();
		// The attributes are changed after show and written back with setAttributes so the window
		// resizes: on a 1080 px screen at density 3, 72 dp is 216 px and the width is 864, while
		// the height wraps the content.
		lp.width = DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(context, 72);
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		TextView setView = (TextView)layout.findViewById(R.id.set_persondata_tv);
		setView.setOnClickListener(new OpenUserInfoSettingClick(dialog, context));
		ImageView closeView = (ImageView)layout.findViewById(R.id.close_dialog_iv);
		closeView.setOnClickListener(new CancelDialogClick(dialog));
		
		return dialog;
	}
	
	/**
	 * Shows the supplied splash layout over the screen with the bitmap in it; back presses can
	 * close it. disableSplash on SplashManager is called only on this success path, so a null
	 * return leaves that setting as it was.
	 */
	public static Dialog createSplashDialog(Context context, View layout, Bitmap splashBitmap) {
		
		// A missing layout, or a missing or recycled bitmap, makes this return null without
		// showing anything, since a recycled bitmap cannot be drawn.
		if(layout == null || splashBitmap == null || splashBitmap.isRecycled())
			return null;
		
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(layout);
		dialog.setCancelable(true);
		LayoutParams lp = dialog.getWindow().getAttributes();
		// Width comes from DeviceInfo.getScreenWidth and height matches the parent, so the window
		// covers the screen.
		lp.width = DeviceInfo.getScreenWidth();
		lp.height = LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		
		ImageView splashView = (ImageView)layout.findViewById(R.id.splash_iv);
		TextView jumpView = (TextView)layout.findViewById(R.id.jump_tv);
		// The skip text dims to 0.6 while pressed; the image and the skip text are wired to
		// separate listeners, both given the dialog.
		applyPressAlpha(jumpView, 0.6f);
		splashView.setImageBitmap(splashBitmap);
		splashView.setOnClickListener(new LogoutShareDismissClick(context, dialog));
		jumpView.setOnClickListener(new LogoutAndDismissAlert(dialog));
		SplashManager.getInstance().disableSplash();
		return dialog;
	}
	
	
	/**
	 * Shows a non-cancelable rank-change notice for a GradeInfo: type 0 uses the upgrade picture
	 * and wording, any other value the demotion ones. A null context or null info returns null.
	 */
	public static Dialog createGradeInfoDialog(Context context, final GradeInfo upgradeInfo, final OnClickListener okListener, final OnClickListener closeListener) {
		if(context == null || upgradeInfo==null) {
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_langya_gradeinfo, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCancelable(false);
		
		ImageView logoView = (ImageView)view.findViewById(R.id.dialog_img_iv);
		TextView titleView = (TextView)view.findViewById(R.id.dialog_title_tv);
		TextView content1View = (TextView)view.findViewById(R.id.dialog_content_tv1);
		TextView content2View = (TextView)view.findViewById(R.id.dialog_content_tv2);
		TextView okButton = (TextView)view.findViewById(R.id.dialog_bottom_btn);
		ImageView closeView = (ImageView)view.findViewById(R.id.dialog_close_iv);
		applyPressAlpha(closeView, 0.9f);
		applyPressAlpha(okButton, 0.9f);
		closeView.setOnClickListener(new ForwardThenDismissAlertB(closeListener, dialog));
	
		// Missing strings become "" and are written back into upgradeInfo, so the caller's object
		// is changed too; this also keeps the text lengths used for span offsets below defined.
		titleView.setText(upgradeInfo.title!=null?upgradeInfo.title:"");
		upgradeInfo.detail = upgradeInfo.detail!=null?upgradeInfo.detail:"";
		upgradeInfo.fromName = upgradeInfo.fromName!=null?upgradeInfo.fromName:"";
		upgradeInfo.toName = upgradeInfo.toName!=null?upgradeInfo.toName:"";
		
		// For type 0 the detail goes on the first line and the from/to sentence on the second; the
		// demotion branch swaps the two lines.
		if(upgradeInfo.type==0) {
			logoView.setImageResource(R.drawable.qualifying_pic_upgrade);
			content1View.setText(upgradeInfo.detail);
			
			// The sentence is built piece by piece so each name's start and end offsets can be
			// recorded. With fromName "Gold" and toName "Diamond" the prefix is 4 chars, so the
			// first span is 4 to 8; the middle part adds 5, so the second span is 13 to 20.
			String text ="成功从 ";
			int start1 = text.length();
			text += upgradeInfo.fromName;
			int end1 = text.length();
			
			text += " 升级到 ";
			int start2 = text.length();
			text += upgradeInfo.toName;
			int end2 = text.length();
			
			SpannableString span = new SpannableString(text);
			// Both names are colored t1_black; an empty name gives a zero-length range, which
			// SPAN_INCLUSIVE_INCLUSIVE spans allow.
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t1_black)), start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t1_black)), start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			
			content2View.setText(span);
		}
		else {
			logoView.setImageResource(R.drawable.qualifying_pic_demote);
			
			// The demotion prefix is 2 chars and the middle part 4, so fromName "Gold" spans 2 to
			// 6 and toName "Silver" spans 10 to 16.
			String text ="从 ";
			int start1 = text.length();
			text += upgradeInfo.fromName;
			int end1 = text.length();
			
			text += " 降至 ";
			int start2 = text.length();
			text += upgradeInfo.toName;
			int end2 = text.length();
			
			SpannableString span = new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t1_black)), start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t1_black)), start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			
			content1View.setText(span);
			content2View.setText(upgradeInfo.detail);
		}
		
		
		// A null jumpTitle leaves the button with empty text; the button and the close icon each
		// get their own listener together with the dialog.
		okButton.setText(upgradeInfo.jumpTitle==null?"":upgradeInfo.jumpTitle);
		okButton.setOnClickListener(new ForwardThenDismissAlertC(okListener, dialog));
		
		return dialog;
	}
	
	/**
	 * Shows a non-cancelable two-button notice naming the team, with a second message line made
	 * visible here. A null context or empty team name returns null.
	 */
	@SuppressLint("InflateParams")
	public static Dialog createRegisterUnfinishedDialog(final Context context, final String teamName, final OnClickListener continueListener, final OnClickListener detailListener) {
		if(context == null || TextUtils.isEmpty(teamName)) {
			return null;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		((TextView)view.findViewById(R.id.dialog_title)).setText("你有未完成的报名流程");
		((TextView)view.findViewById(R.id.dialog_msg)).setText("报名球队：" + teamName + "\n支付结果确认中&#8230;");
		
		TextView msg_1 = (TextView)view.findViewById(R.id.dialog_msg_1);
		msg_1.setVisibility(View.VISIBLE);
		msg_1.setText("可在[我-钱包-交易明细]中查看详情");
		
		// Both buttons of dialog_common are relabeled here; the right one goes to continueListener
		// and the left one to detailListener, each wrapper also given the dialog.
		TextView continueView = (TextView)view.findViewById(R.id.dialog_right_btn);
		continueView.setText("重新报名");
		continueView.setOnClickListener(new ForwardThenDismissDialog(continueListener, dialog));
		applyPressAlpha(continueView, 0.9f);
		TextView detailView = (TextView)view.findViewById(R.id.dialog_left_btn);
		detailView.setText("查看详情");
		detailView.setOnClickListener(new ForwardThenDismissDialogB(detailListener, dialog));
		applyPressAlpha(detailView, 0.9f);
		return dialog;
	}
	
	/**
	 * Shows a non-cancelable guide with two buttons and a close icon; the context is not checked
	 * for null. desc is set as given, while an empty title leaves the layout's own title text.
	 */
	@SuppressLint("InflateParams")
	public static Dialog createGuideDialog(Context context, String title, String desc, final OnClickListener buttonClick, final OnClickListener buttonClick2, final OnClickListener closeClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_langya_guide, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCancelable(false);
		
		TextView content1View = (TextView)view.findViewById(R.id.guide_desc_tv);
		content1View.setText(desc);
		TextView tv = (TextView)view.findViewById(R.id.guide_title_tv);
		if(!TextUtils.isEmpty(title)) {
			tv.setText(title);
		}
		
		
		// Each of the three tappable views gets its own wrapper holding the dialog and the
		// matching caller listener.
		TextView okButton = (TextView)view.findViewById(R.id.dialog_left_btn);
		applyPressAlpha(okButton, 0.9f);
		okButton.setOnClickListener(new DismissThenListenerClick(dialog, buttonClick));
		TextView okButton2 = (TextView)view.findViewById(R.id.dialog_right_btn);
		applyPressAlpha(okButton2, 0.9f);
		okButton2.setOnClickListener(new DismissThenDelegateClick(dialog, buttonClick2));
		ImageView closeView = (ImageView)view.findViewById(R.id.dialog_close_iv);
		closeView.setOnClickListener(new ListenerThenDismissDialog(closeClick, dialog));
		
		return dialog;
	}
	
	/**
	 * Shows a cancelable team card that is filled in three stages: from the arguments, from a
	 * cached TeamRanking if there is one, and from a server request for the team's ladder data. A
	 * null context, teamId or matchId returns null.
	 */
	public static Dialog createTeamDialog(Context context, String teamId, String teamLogo, String teamName, int teamScore, String matchId) {
		if(context == null || teamId == null || matchId == null) {
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_langya_team, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCancelable(true);
		
		ImageView closeView = (ImageView)view.findViewById(R.id.dialog_close_iv);
		closeView.setOnClickListener(new CloseAlertClick(dialog));
		RoundCornorImageView logoView = (RoundCornorImageView)view.findViewById(R.id.dialog_team_logo_iv);
		TextView teamView = (TextView)view.findViewById(R.id.dialog_team_name_tv);
		TextView gradeView = (TextView)view.findViewById(R.id.dialog_team_lyscore_tv);
		
		// Each field is set only when its value is present: an empty logo keeps the layout image
		// with normal_team as fallback, a null name keeps the layout text, and a score of 0 or
		// less leaves the score line as in the layout.
		if(!TextUtils.isEmpty(teamLogo)) {
			ImageLoaderUtils.displayImageWithResource(teamLogo, logoView, R.drawable.normal_team);
		}
		if(teamName != null)
			teamView.setText(teamName);
		if(teamScore > 0)
			gradeView.setText(teamScore+"颗狼牙");
		
		// One listener instance serves both the name and the logo, so tapping either goes to the
		// same team-page handling.
		OpenTeamPageClick teamClick = new OpenTeamPageClick(context, teamId, dialog);
		teamView.setOnClickListener(teamClick);
		logoView.setOnClickListener(teamClick);
		applyPressAlpha(teamView, 0.6f);
		applyPressAlpha(logoView, 0.6f);
		
		// The cached ranking fills the card at once, so it shows data before any network reply
		// arrives.
		TeamRanking teamRanking = TeamRanking.loadFromCache(teamId);
		if(teamRanking != null) {
			fillTeamInfo(context, dialog, view, teamRanking);
		}
		
		// The request body is JSON with base params, signature info, the ladder id and the team
		// id; an error while building it is only printed, and the request is still sent with
		// whatever was added.
		JSONObject params = new JSONObject();
		try {
			CommonParams.putBaseParams(params);
			CommonParams.putBaseParams(params);
			CommonParams.putSignInfo(params);
			params.put("ladderid",matchId);
			params.put("teamid",teamId);
		} catch(Throwable e){
			e.printStackTrace();
		}
		
		// The response handler holds the context, dialog and inflated view, and the dialog is
		// returned right away without waiting for the reply.
		ZendezoApi.getLadderTeamPlayers(params.toString(), new ProfileResponseHandler(context, dialog, view));
		return dialog;
	}
	
	/**
	 * Shows a cancelable season-year list with the notgraydialog theme, hung from the top of the
	 * screen. A null context or a null or empty years list returns null.
	 */
	@SuppressLint("InflateParams")
	public static Dialog createSeasonDialog(Context context, ArrayList<Integer> years, int selectedYear, int y, final OnItemClickListener listener) {
		if(context == null || years == null || years.isEmpty()) {
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_season_selector, null);
		AlertDialog dialog = new AlertDialog.Builder(context, R.style.notgraydialog).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		dialog.setCancelable(true);
		// With TOP gravity params.y is the distance from the top. The cast applies before
		// doubling: a title bar of 144.0 px gives 288, plus y = 100, minus 12 dp (36 px at density
		// 3) gives 352.
		window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		LayoutParams params = window.getAttributes();
		params.y = (int)context.getResources().getDimension(R.dimen.title_bar_height)*2 + y - DeviceInfo.dpToPx(context, 12);
		window.setAttributes(params);
		
		WrapContentListView listView = (WrapContentListView)view.findViewById(R.id.season_listview);
		listView.setAdapter(new SeasonYearAdapter(context, years));
		// The tap handler gets the dialog, the caller's listener and the list view.
		listView.setOnItemClickListener(new DismissThenForwardItemClick(dialog, listener, listView));

		return dialog;
	}
	
	/**
	 * Shows a cancelable team picker at the top of the screen, spanning its width, with the team
	 * matching teamId marked by the adapter. A null context or a null or empty team list returns
	 * null.
	 */
	@SuppressLint("InflateParams")
	public static Dialog createTeamSelectDialog(Context context, ArrayList<TeamDetail> teams, String teamId, final OnItemClickListener listener) {
		if(context == null || teams == null || teams.isEmpty()) {
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_team_selector, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.TOP);
		
		// The new DisplayMetrics is replaced at once by the application's metrics; only
		// widthPixels is used.
		DisplayMetrics screen = new DisplayMetrics();
		screen = BaseApplication.getAppContext().getResources().getDisplayMetrics();
		
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screen.widthPixels;
		window.setAttributes(params);
		
		ImageView closeView = (ImageView)view.findViewById(R.id.dialog_close);
		closeView.setOnClickListener(new HideDialogClick(dialog));
		TextView sortView = (TextView)view.findViewById(R.id.set_sort_tv);
		applyPressAlpha(sortView, 0.6f);
		ListView listView = (ListView)view.findViewById(R.id.team_list);
		TeamSelectListAdapter adapter = new TeamSelectListAdapter(context, teams);
		adapter.setSelectedId(teamId);
		listView.setAdapter(adapter);
		
		// Row 0 exists because the list is non-empty; it is built and measured with no limits,
		// since measure(0, 0) passes UNSPECIFIED for both sides, and its height times the team
		// count becomes the list height, which holds only if every row is the same height.
		View childView = listView.getAdapter().getView(0, null, listView);
		childView.measure(0, 0);
		int itemHeight = childView.getMeasuredHeight();
		// The ListView gets its full height so all rows lay out inside the ScrollView, which does
		// the scrolling.
		int totalHeight = itemHeight*teams.size();
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = totalHeight;
		listView.setLayoutParams(lp);

		// The ScrollView is capped at 280 dp. At density 3 that is 840 px: 5 rows of 150 px give
		// 750, used as is, while 8 rows give 1200, cut to 840.
		int maxHeight = DeviceInfo.dpToPx(context, 280);
		ScrollView contentScrollView = (ScrollView)view.findViewById(R.id.dialog_teamselect_scrollview);
		lp = contentScrollView.getLayoutParams();
		if(totalHeight < maxHeight)
			lp.height = totalHeight;
		else
			lp.height = maxHeight;
		contentScrollView.setLayoutParams(lp);
		listView.setOnItemClickListener(new SelectItemDismissListener(adapter, teams, listener, dialog));
		sortView.setOnClickListener(new OpenSortTeamListClick(context, dialog));
		
		TextView titleView = (TextView)view.findViewById(R.id.team_select_title);
		// The title gets the team count through String.format, so select_team must hold one
		// integer placeholder.
		titleView.setText(String.format(context.getString(R.string.select_team), teams.size()));
		return dialog;
	}
	
	/**
	 * Clears the cached year list so the next date dialog rebuilds it with DateUtil.getYearList().
	 */
	public static void resetYearList() {
		yearList = null;
	}
	
	/**
	 * Replaces the cached year list with DateUtil.getPastYears(giveupDate); later date dialogs use
	 * it until it is reset or replaced, and a requested year that is not in it gets no
	 * preselection.
	 */
	public static void loadYearList(int giveupDate) {
		yearList = DateUtil.getPastYears(giveupDate);
	}
	
	// 1 为邀请码加入，2 为留言申请加入
	public static int joinType = 1;
	/**
	 * Shows a one-button, non-cancelable confirm box and returns nothing. A null or finishing
	 * activity gets no dialog, so nothing is attached to a window that is going away.
	 */
	@SuppressLint("InflateParams")
	public static void showConfirmDialog(Activity ac, String title, String subTitle, String confirmTextString, OnClickListener confirmListener) {
		if(ac == null || ac.isFinishing()){
			return ;
		}
		
		View view = LayoutInflater.from(ac).inflate(R.layout.dialog_common_confirm, null);
		Dialog dialog = new AlertDialog.Builder(ac).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		TextView titleView = (TextView)view.findViewById(R.id.dialog_title);
		// An empty title or message hides its view instead of leaving a blank line, and an empty
		// button text falls back to R.string.sure.
		if(TextUtils.isEmpty(title)){
			titleView.setVisibility(View.GONE);
		}
		else {
			titleView.setText(title);
		}
		
		TextView subTitleView = (TextView)view.findViewById(R.id.dialog_msg);
		if(TextUtils.isEmpty(subTitle)){
			subTitleView.setVisibility(View.GONE);
		}
		else {
			subTitleView.setText(subTitle);
		}
		
		TextView right = (TextView)view.findViewById(R.id.dialog_confirm_btn);
		if(TextUtils.isEmpty(confirmTextString)){
			right.setText(R.string.sure);
		}
		else {
			right.setText(confirmTextString);
		}
		// The confirm wrapper gets confirmListener and the dialog.
		right.setOnClickListener(new ListenerDismissDialogListener(confirmListener, dialog));
		applyPressAlpha(right, 0.9f);
	}
	
	/**
	 * Shows a small cancelable menu pinned to the top right, offering three create actions.
	 */
	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	public static void showCreateOpDialog(Context context, int titleHeight, OnClickListener matchLister, OnClickListener teamListener, OnClickListener appointListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_op, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		dialog.setCancelable(true);
		// With RIGHT gravity params.x counts from the right edge, so 15 px keeps the menu off that
		// edge; y is 35 dp plus titleHeight, e.g. 105 + 144 = 249 px at density 3.
		window.setGravity(Gravity.TOP|Gravity.RIGHT);
		LayoutParams params = window.getAttributes();
		params.x = 15;
		params.y = DeviceInfo.dpToPx(context, 35) + titleHeight;
		window.setAttributes(params);
		TextView appointMatchView = (TextView) view.findViewById(R.id.create_appointmatch);
		TextView createView = (TextView)view.findViewById(R.id.create_match);
		TextView createTeamView = (TextView) view.findViewById(R.id.create_team);
		applyPressAlpha(appointMatchView, 0.6f);
		applyPressAlpha(createView, 0.6f);
		applyPressAlpha(createTeamView, 0.6f);

		// matchLister goes with create_match, teamListener with create_team and appointListener
		// with create_appointmatch, each wrapper also given the dialog.
		createView.setOnClickListener(new ListenerDismissAlertListener(matchLister, dialog));
		createTeamView.setOnClickListener(new ListenerDismissAlertSecondListener(teamListener, dialog));
		appointMatchView.setOnClickListener(new ClickThenDismissAlert(appointListener, dialog));
	}
	
	/**
	 * Implemented by callers of showAddTeamDialog and showEditCertificateDialog and handed to
	 * their confirm listeners.
	 */
	public static interface InputCallback {
		public boolean isValid();
		public void onInput(String input);
	}
	
	/**
	 * Shows a non-cancelable join-request dialog with two modes, entering a code or writing a
	 * message. Bit 1 and bit 2 of joinSettings, read through TeamInfo, say which modes are
	 * allowed, and the starting mode is stored in joinType.
	 */
	@SuppressLint("InflateParams")
	public static void showAddTeamDialog(Context context, int joinSettings, InputCallback callback) {
		if(context == null)
			return;
		
		boolean hasCode = TeamInfo.isBit1Set(joinSettings);
		boolean hasMessage = TeamInfo.isBit2Set(joinSettings);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_team, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		final LinearLayout panel1 = (LinearLayout)view.findViewById(R.id.join_type_code_layout);
		final LinearLayout panel2 = (LinearLayout)view.findViewById(R.id.join_type_msg_layout);
		TextView toCode = (TextView)view.findViewById(R.id.dialog_change_type_tocode);
		TextView toMsg = (TextView)view.findViewById(R.id.dialog_change_type_tomsg);
		
		// Each switch link gets both panels, whether its own mode is allowed, and itself.
		toMsg.setOnClickListener(new SwitchToSecondPanelClick(panel1, panel2, hasMessage, toMsg));
		toCode.setOnClickListener(new SwitchToFirstPanelClick(panel1, panel2, hasCode, toCode));
		// Message mode wins when allowed: joinType becomes 2 and the code link stays only if code
		// mode is allowed too. Otherwise code mode shows with joinType 1; hasMessage is false in
		// that branch, so the message link is always hidden, and with neither bit set the code
		// panel still shows.
		if(hasMessage){
			joinType = 2;
			panel1.setVisibility(View.GONE);
			panel2.setVisibility(View.VISIBLE);
			if(!hasCode){
				toCode.setVisibility(View.GONE);
			}
		}
		else {
			joinType = 1;
			panel1.setVisibility(View.VISIBLE);
			panel2.setVisibility(View.GONE);
			if(!hasMessage){
				toMsg.setVisibility(View.GONE);
			}
		}
		
		final EditText messageView = (EditText)view.findViewById(R.id.dialog_edittext);
		// The message field is limited by a ByteLengthInputFilter built with 60.
		InputFilter inputFilter = new ByteLengthInputFilter(60);
		messageView.setFilters(new InputFilter[] { inputFilter });
		
		final EditText codeView = (EditText)view.findViewById(R.id.addteam_pwd_ET);
		final LinearLayout pwdLayout = (LinearLayout)view.findViewById(R.id.pwd_layout);
		// TYPE_CLASS_PHONE brings up the phone keypad for the code.
		codeView.setInputType(InputType.TYPE_CLASS_PHONE);
		
		TextView codeView1 = (TextView)view.findViewById(R.id.addteam_pwd1);
		TextView codeView2 = (TextView)view.findViewById(R.id.addteam_pwd2);
		TextView codeView3 = (TextView)view.findViewById(R.id.addteam_pwd3);
		TextView codeView4 = (TextView)view.findViewById(R.id.addteam_pwd4);
		
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field, which
		// blocks the soft keyboard for the EditTexts in the custom view; clearing it and
		// FLAG_NOT_FOCUSABLE allows input, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard to
		// show.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// FocusInputRunnable runs on the main handler 200 ms after the dialog is shown, with both
		// edit fields.
		MainThreadHandler.getMainHandler().postDelayed(new FocusInputRunnable(context, codeView, messageView), 200);
		// Taps on the digit-box area go to FocusInputClick with codeView.
		pwdLayout.setOnClickListener(new FocusInputClick(context, codeView));
		// PinDigitWatcher gets the code field and the four digit boxes in reverse order, box 4
		// first and box 1 last.
		codeView.addTextChangedListener(new PinDigitWatcher(codeView, codeView4, codeView3, codeView2, codeView1));
		// Long press is turned off and text selection goes through SelectionCallbackStub instead
		// of the default action mode.
		codeView.setLongClickable(false);
		codeView.setCustomSelectionActionModeCallback(new SelectionCallbackStub());
		
		TextView rightButton = (TextView)view.findViewById(R.id.dialog_right_btn);
		// The submit listener gets both fields, the callback and the dialog; the left button's
		// listener gets only the dialog.
		rightButton.setOnClickListener(new SubmitVerificationClick(messageView, codeView, callback, dialog));
		applyPressAlpha(rightButton, 0.9f);
		
		TextView leftButton = (TextView)view.findViewById(R.id.dialog_left_btn);
		leftButton.setOnClickListener(new DismissDialogClick(dialog));
		applyPressAlpha(leftButton, 0.9f);
	}
	
	/**
	 * Shows a non-cancelable dialog to edit a number and a name. A number of 0 or more is
	 * prefilled as text, so 7 becomes "7"; a negative number leaves the field empty, as does an
	 * empty name.
	 */
	@SuppressLint("InflateParams")
	public static void showEditCertificateDialog(Context context, int number, String name, InputCallback callback) {
		if(context == null)
			return;
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_certificard, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		final EditText et_number = (EditText)view.findViewById(R.id.dialog_edit_num);
		EditText et_name = (EditText)view.findViewById(R.id.dialog_edit_name);
		et_number.setInputType(InputType.TYPE_CLASS_PHONE);
		if(number >= 0) {
			et_number.setText(""+number);
		}
		if(!TextUtils.isEmpty(name)) {
			et_name.setText(name);
		}
		
		// Same keyboard set-up as showAddTeamDialog; KeyboardShowTask gets the number field after
		// 200 ms.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		MainThreadHandler.getMainHandler().postDelayed(new KeyboardShowTask(et_number), 200);
		
		TextView rightButton = (TextView)view.findViewById(R.id.dialog_right_btn);
		// The confirm listener gets both fields, the callback and the dialog.
		rightButton.setOnClickListener(new NumberNameConfirmListener(et_number, et_name, callback, dialog));
		applyPressAlpha(rightButton, 0.9f);
		TextView leftButton = (TextView)view.findViewById(R.id.dialog_left_btn);
		leftButton.setOnClickListener(new DismissClickListener2(dialog));
		applyPressAlpha(leftButton, 0.9f);
	}
	
	/**
	 * Shows a non-cancelable notice whose right button goes to listener together with the dialog;
	 * no other view of the layout is wired here.
	 */
	@SuppressLint("InflateParams")
	public static void showCreateLeagueDialog(Context context, OnClickListener listener) {
		if(context == null)
			return;
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_league, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		TextView rightButton = (TextView)view.findViewById(R.id.dialog_right_btn);
		rightButton.setOnClickListener(new ClickThenDismissDialog(listener, dialog));
		applyPressAlpha(rightButton, 0.9f);
	}
	
	/**
	 * Shows a non-cancelable enrollment notice; an empty ltype or info hides that line. The right
	 * button goes to continueListener, while the left button's listener gets only the dialog.
	 */
	@SuppressLint("InflateParams")
	public static void showEnrollNotifyDialog(Context context, String ltype, String info, final OnClickListener continueListener) {
		if(context == null)
			return;
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_enroll_league_notify, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		TextView ltypeView = (TextView)view.findViewById(R.id.enroll_league_ltype);
		TextView infoView = (TextView)view.findViewById(R.id.enroll_league_info);
		if(TextUtils.isEmpty(ltype)){
			ltypeView.setVisibility(View.GONE);
		}
		else {
			ltypeView.setText(ltype);
		}
		if(TextUtils.isEmpty(info)){
			infoView.setVisibility(View.GONE);
		}
		else {
			infoView.setText(info);
		}
		
		TextView rightButton = (TextView)view.findViewById(R.id.dialog_right_btn);
		rightButton.setOnClickListener(new ClickThenCloseDialog(continueListener, dialog));
		applyPressAlpha(rightButton, 0.9f);
		
		TextView leftButton = (TextView)view.findViewById(R.id.dialog_left_btn);
		leftButton.setOnClickListener(new CloseDialogClick(dialog));
		applyPressAlpha(leftButton, 0.9f);
	}
	
	@SuppressLint("InflateParams")
	public static void showCommonEditDialog(Context context, String title, String msg, final OnClickListener confirmListener, final OnClickListener cancelListener) {
		// Nothing is shown without a context.
		if(context == null)
			return;
		
		// Uses the same dialog_common layout as createRegisterUnfinishedDialog, with an edit field
		// in place of the message text; null title and msg become "".
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		((TextView)layout.findViewById(R.id.dialog_title)).setText(title==null?"":title);
		
		EditText editView = (EditText)layout.findViewById(R.id.dialog_msg_edittext);
		editView.setVisibility(View.VISIBLE);
		// The plain message view is hidden so only the edit field shows.
		layout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
		editView.setText(msg==null?"":msg);
		
		TextView rightButton = (TextView)layout.findViewById(R.id.dialog_right_btn);
		// Confirm and cancel wrappers each get their listener and the dialog.
		rightButton.setOnClickListener(new ChainedDialogClickListener(confirmListener, dialog));
		applyPressAlpha(rightButton, 0.9f);
		TextView leftButton = (TextView)layout.findViewById(R.id.dialog_left_btn);
		leftButton.setOnClickListener(new ChainedDialogClickWrapper(cancelListener, dialog));
		applyPressAlpha(leftButton, 0.9f);
	}
	
	/**
	 * Gives a view press feedback by setting a PressAlphaTouchListener with the target alpha, 0.9
	 * for buttons and 0.6 for rows and links in this class. A null view is skipped, and since a
	 * view keeps one touch listener, any earlier one is replaced.
	 */
	static void applyPressAlpha(View targetView, float destAlpha){
		if(targetView != null) {
			targetView.setOnTouchListener(new PressAlphaTouchListener(targetView, destAlpha));
		}
	}
	
	/**
	 * Shows a full-width, non-cancelable share sheet at the bottom of the screen. When
	 * PlayerManager.requireLogin returns false, nothing is shown.
	 */
	@SuppressLint("InflateParams")
	public static void showShareDialog(final BaseActivity activity, final String wxTitle, final String wxContent,
			final String wxUrl, final String wxImgUrl, final String urlImgUrl){
		if(activity == null)
			return;
		
		if(!PlayerManager.getInstance().requireLogin(activity, null)){
			return;
		}

		View dialog_main = LayoutInflater.from(activity).inflate(R.layout.dialog_invide, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(dialog_main);
		dialog.setCancelable(false);
		window.setGravity(Gravity.BOTTOM);
		
		DisplayMetrics screen = new DisplayMetrics();	
		screen = BaseApplication.getAppContext().getResources().getDisplayMetrics();
		
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screen.widthPixels;
		window.setAttributes(params);
		
		TextView cancel = (TextView) dialog_main.findViewById(R.id.share_cancel);
		cancel.setOnClickListener(new DismissClickListener(dialog));
		LinearLayout wxLayout = (LinearLayout) dialog_main.findViewById(R.id.share_wx_ly);
		LinearLayout qqLayout = (LinearLayout) dialog_main.findViewById(R.id.share_qq_ly);
		LinearLayout hrefLayout = (LinearLayout) dialog_main.findViewById(R.id.share_url);
		// The QQ and WeChat rows get the content, link and image URLs plus the dialog; the link
		// row gets the dialog, activity and wxImgUrl.
		qqLayout.setOnClickListener(new ConfirmDialogClickListener(activity, wxContent, wxUrl, wxImgUrl, urlImgUrl, dialog));
		wxLayout.setOnClickListener(new ShareDialogListener(activity, wxContent, wxUrl, wxImgUrl, urlImgUrl, dialog));
		hrefLayout.setOnClickListener(new CopyInviteLinkListener(dialog,activity,wxImgUrl));
	}
	
	/**
	 * Shows a cancelable full-width bottom sheet with four share targets and a settings row.
	 */
	@SuppressLint("InflateParams")
	public static void showLangyaMoreDialog(final BaseActivity activity, final String wxTitle, final String wxFriendTitle, final String wxContent,
			final String wxUrl, final String wxImgUrl, final boolean isSelf, final OnClickListener settingClick){
		if(activity == null)
			return;

		View dialog_main = LayoutInflater.from(activity).inflate(R.layout.dialog_langya_more, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(dialog_main);
		dialog.setCancelable(true);
		window.setGravity(Gravity.BOTTOM);
		
		DisplayMetrics screen = new DisplayMetrics();	
		screen = BaseApplication.getAppContext().getResources().getDisplayMetrics();
		
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screen.widthPixels;
		window.setAttributes(params);
		
		TextView cancel = (TextView) dialog_main.findViewById(R.id.share_cancel);
		cancel.setOnClickListener(new DismissAlertClick(dialog));
		// The whole share row is hidden when the link or title is empty, and the settings row is
		// hidden unless isSelf.
		if(TextUtils.isEmpty(wxUrl) || TextUtils.isEmpty(wxTitle))
			dialog_main.findViewById(R.id.share_ly).setVisibility(View.GONE);
		LinearLayout wxLayout = (LinearLayout) dialog_main.findViewById(R.id.share_wx_ly);
		LinearLayout wxFriendLayout = (LinearLayout) dialog_main.findViewById(R.id.share_wx_friend_ly);
		LinearLayout qqLayout = (LinearLayout) dialog_main.findViewById(R.id.share_qq_ly);
		LinearLayout qZoneLayout = (LinearLayout) dialog_main.findViewById(R.id.share_qzone_ly);
		LinearLayout settingLayout = (LinearLayout)dialog_main.findViewById(R.id.langya_setting_ly);
		if(!isSelf)
			settingLayout.setVisibility(View.GONE);
		
		applyPressAlpha(settingLayout, 0.6f);
		
		// The WeChat friend row gets wxFriendTitle in place of wxTitle; the other three targets
		// use wxTitle.
		qqLayout.setOnClickListener(new ShareActionClick(activity, wxTitle, wxContent, wxUrl, wxImgUrl, dialog));
		qZoneLayout.setOnClickListener(new ShareActionAltClick(activity, wxTitle, wxContent, wxUrl, wxImgUrl, dialog));
		wxLayout.setOnClickListener(new ShareModeZeroClick(activity, wxTitle, wxContent, wxUrl, wxImgUrl, dialog));
		wxFriendLayout.setOnClickListener(new ShareModeOneClick(activity, wxFriendTitle, wxContent, wxUrl, wxImgUrl, dialog));
		settingLayout.setOnClickListener(new ForwardThenDismissAlert(settingClick, dialog));
	}
	
	/**
	 * Shows a cancelable full-width bottom sheet of league-page actions and share targets, with
	 * each action row shown or hidden by its flag.
	 */
	@SuppressLint("InflateParams")
	public static void showLeaguePageOpDialog(final BaseActivity activity, final String wxTitle, final String wxFriendTitle, final String wxContent,
			final String wxUrl, final String wxImgUrl, final boolean canFollow, final OnClickListener followListener, final String chatId, final boolean canEnroll, OnClickListener enrollListener, boolean showCard, OnClickListener certListener){
	if(activity == null)
		return;

		View dialog_main = LayoutInflater.from(activity).inflate(R.layout.dialog_leaguepage_op, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(dialog_main);
		dialog.setCancelable(true);
		window.setGravity(Gravity.BOTTOM);
		
		DisplayMetrics screen = new DisplayMetrics();	
		screen = BaseApplication.getAppContext().getResources().getDisplayMetrics();
		
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screen.widthPixels;
		window.setAttributes(params);
		
		TextView cancel = (TextView) dialog_main.findViewById(R.id.share_cancel);
		cancel.setOnClickListener(new CloseDialogListener(dialog));
		LinearLayout wxLayout = (LinearLayout) dialog_main.findViewById(R.id.share_wx_ly);
		LinearLayout wxFriendLayout = (LinearLayout) dialog_main.findViewById(R.id.share_wx_friend_ly);
		LinearLayout qqLayout = (LinearLayout) dialog_main.findViewById(R.id.share_qq_ly);
		LinearLayout qZoneLayout = (LinearLayout) dialog_main.findViewById(R.id.share_qzone_ly);
		LinearLayout followView = (LinearLayout)dialog_main.findViewById(R.id.op_follow);
		LinearLayout leaveMsgView = (LinearLayout)dialog_main.findViewById(R.id.op_leave_msg);
		LinearLayout enrollView = (LinearLayout)dialog_main.findViewById(R.id.op_enroll_check);
		LinearLayout enrollCertificateView = (LinearLayout)dialog_main.findViewById(R.id.op_certificate_card);
		if(canFollow){
			followView.setVisibility(View.GONE);
		}
		
		if(canEnroll){
			enrollView.setVisibility(View.VISIBLE);
		} else {
			enrollView.setVisibility(View.GONE);
		}
		
		if(showCard){
			enrollCertificateView.setVisibility(View.VISIBLE);
		} else {
			enrollCertificateView.setVisibility(View.GONE);
		}
		
		// The leave-message row is hidden when chatId is empty or equals the current user's id
		// from BaseApplication.
		if(TextUtils.isEmpty(chatId) || chatId.equals(BaseApplication.getInstance().getId())) {
			leaveMsgView.setVisibility(View.GONE);
		}
		
		// The op_more block is hidden when both the follow and message rows ended up hidden;
		// reading visibility back makes it follow the checks above.
		if(followView.getVisibility() == View.GONE && leaveMsgView.getVisibility() == View.GONE) {
			dialog_main.findViewById(R.id.op_more).setVisibility(View.GONE);
		}
		
		// Follow and message rows get the dialog and activity; enroll and certificate rows forward
		// to their listeners with the dialog; the share rows follow the same pattern as
		// showLangyaMoreDialog.
		followView.setOnClickListener(new LoginCheckedClickListener(dialog, activity, followListener));
		leaveMsgView.setOnClickListener(new OpenChatListener(dialog, activity, chatId));
		enrollView.setOnClickListener(new ClickThenDismissListener(enrollListener, dialog));
		enrollCertificateView.setOnClickListener(new ClickThenDismissWrapper(certListener, dialog));
		qqLayout.setOnClickListener(new ShareOnClickListener(activity, wxTitle, wxContent, wxUrl, wxImgUrl, dialog));
		qZoneLayout.setOnClickListener(new ShareDefaultClickListener(activity, wxTitle, wxContent, wxUrl, wxImgUrl, dialog));
		wxLayout.setOnClickListener(new ShareTypeZeroClickListener(activity, wxTitle, wxContent, wxUrl, wxImgUrl, dialog));
		wxFriendLayout.setOnClickListener(new ShareTypeOneClickListener(activity, wxFriendTitle, wxContent, wxUrl, wxImgUrl, dialog));
	}
	
	/**
	 * Shows a cancelable full-width bottom sheet with one follow row and a cancel text; the follow
	 * wrapper gets the dialog, activity and followListener.
	 */
	@SuppressLint("InflateParams")
	public static void showPlayerPageOpDialog(final BaseActivity activity, final boolean canFollow, final OnClickListener followListener){
	if(activity == null)
		return;

		View dialog_main = LayoutInflater.from(activity).inflate(R.layout.dialog_playerpage_op, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(dialog_main);
		dialog.setCancelable(true);
		window.setGravity(Gravity.BOTTOM);
		
		DisplayMetrics screen = new DisplayMetrics();	
		screen = BaseApplication.getAppContext().getResources().getDisplayMetrics();
		
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screen.widthPixels;
		window.setAttributes(params);
		
		TextView cancel = (TextView) dialog_main.findViewById(R.id.leave_msg_cancel);
		cancel.setOnClickListener(new DismissDialogListener(dialog));
		
		LinearLayout followView = (LinearLayout)dialog_main.findViewById(R.id.cancel_follow_layout);
		followView.setOnClickListener(new LoginGatedClickListener(dialog, activity, followListener));
	}
	
	/**
	 * 用排行数据填充球队弹窗
	 */
	static void fillTeamInfo(Context context, Dialog dialog, View mainView, TeamRanking data){
		// Returns without changes when the view, dialog, data or data.team is missing; otherwise
		// it fills the card that createTeamDialog inflated, as it does there with cached data.
		if(mainView == null || data == null || dialog == null || data.team == null)
			return;
		
		RoundCornorImageView logoView = (RoundCornorImageView)mainView.findViewById(R.id.dialog_team_logo_iv);
		TextView teamView = (TextView)mainView.findViewById(R.id.dialog_team_name_tv);
		TextView gradeView = (TextView)mainView.findViewById(R.id.dialog_team_lyscore_tv);
		TextView rankingView = (TextView)mainView.findViewById(R.id.dialog_team_lyrank_tv);
		TextView rateView = (TextView)mainView.findViewById(R.id.dialog_team_rate_tv);
		LinearLayout rateLayout = (LinearLayout)mainView.findViewById(R.id.dialog_team_rate_ly);
		TextView checkAllView = (TextView)mainView.findViewById(R.id.dialog_team_checkall_tv);
		ProgressBar progress = (ProgressBar)mainView.findViewById(R.id.dialog_lyteam_loading_bar);
		LinearLayout detailLayout = (LinearLayout)mainView.findViewById(R.id.dialog_team_detail_ly);
		TextView noDataTV = (TextView)mainView.findViewById(R.id.dialog_team_nodata_tv);
		CurveDataView curveView = (CurveDataView)mainView.findViewById(R.id.dialog_team_curdata_view);
		
		
		// Logo and short name are replaced only when present, so values set from
		// createTeamDialog's arguments stay otherwise; the level icon is drawn to the right of the
		// name.
		if(!TextUtils.isEmpty(data.team.thumbLogo))
			ImageLoaderUtils.displayImageWithResource(data.team.thumbLogo, logoView, R.drawable.normal_team);
		if(!TextUtils.isEmpty(data.team.abbrName))
			teamView.setText(data.team.abbrName);
		teamView.setCompoundDrawablesWithIntrinsicBounds( null,null, PlayerUtil.getWolfLevelIcon(data.level), null);
		// Score, pool name with rank and win rate are shown as given: score 12, poolName "A", rank
		// 3 and winrate 55 give "12颗狼牙", "A第3名" and "55%".
		gradeView.setText(data.score+"颗狼牙");
		rankingView.setText(data.poolName+"第"+data.rank+"名");
		rateLayout.setVisibility(View.VISIBLE);
		rateView.setText(data.winrate+"%");
		// Hiding the progress bar and showing the detail block marks the card as loaded.
		progress.setVisibility(View.GONE);
		detailLayout.setVisibility(View.VISIBLE);
		
		// A non-empty history draws the curve; a null or empty one shows the no-data text instead.
		if(data.history != null && !data.history.isEmpty()) {
			curveView.setPoints(data.history);
		}
		else {
			noDataTV.setVisibility(View.VISIBLE);
		}
		
		applyPressAlpha(checkAllView, 0.6f);
		// The check-all link gets the context, the ranking data and the dialog.
		checkAllView.setOnClickListener(new OpenWebPageClick(context, data, dialog));
	}
	
}
