/*
 * Lets the user pick a date and a time of day through wheel dialogs and returns them as seconds
 * since the epoch plus a formatted string. Fields year, month, day, hour and minute start at -1 as
 * "unset" and are shown in the two text rows. The confirm action rebuilds a zero-padded string
 * from them, parses it, optionally rejects past times, and finishes with RESULT_OK.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择时间的Activity
 */

public class ChooseTimeActivity extends TitleBarActivity implements
		View.OnClickListener {

	public static final String EXTRA_TIME_LONG = "time_long";
	public static final String EXTRA_TIME_STRING = "time_string";
	/**
	 * When this extra is absent, past times are allowed, because onCreate defaults it to true.
	 */
	public static final String EXTRA_CAN_CHOSE_PAST = "can_chose_past";

	private LinearLayout dateLayout;
	private LinearLayout timeLayout;

	TextView dateText;
	TextView timeText;

	int year = -1;
	int month = -1;
	int day = -1;

	int hour = -1;
	int minute = -1;

	private boolean canChoosePast = false;

	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_time);
		canChoosePast = getIntent().getBooleanExtra(EXTRA_CAN_CHOSE_PAST, true);
		initViews();

		// The incoming time is in seconds, hence the multiplication by 1000 before building a
		// Date.
		long beginTime = getIntent().getLongExtra(EXTRA_TIME_LONG, -1);
		try {
			if (beginTime > 0) {

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(beginTime * 1000));

				year = calendar.get(Calendar.YEAR);
				// Calendar months start at 0, so one is added to keep month in the 1-12 range used
				// by the text and the dialogs.
				month = calendar.get(Calendar.MONTH) + 1;
				day = calendar.get(Calendar.DATE);
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);

				dateText.setText(year + "年" + month + "月" + day + "日");
				// Hour and minute are padded to two digits, e.g. 9 and 5 become "09:05".
				timeText.setText((hour < 10 ? "0" + hour : hour) + ":"
						+ (minute < 10 ? "0" + minute : minute));

				dateText.setTextColor(getResources().getColor(R.color.t1_black));
				timeText.setTextColor(getResources().getColor(R.color.t1_black));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		showCancelLabel();
		setTitle(R.string.create_match_time_hint);
		showRightLabel(R.string.sure);

		dateLayout = (LinearLayout) findViewById(R.id.choose_date_layout);
		timeLayout = (LinearLayout) findViewById(R.id.choose_time_layout);

		dateText = (TextView) findViewById(R.id.choose_date_text);
		timeText = (TextView) findViewById(R.id.choose_time_text);

		dateLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onRightViewClick() {
		// Only year and hour are checked as markers that the date and the time were each set.
		if (year > 0 && hour >= 0) {
			// Fallback used when parsing fails: the current time in seconds.
			long selectedTimeLong = System.currentTimeMillis() / 1000;

			String dateStr;
			// Month 3, day 7, hour 9, minute 5 give "…年03月07日 09:05", which matches the pattern
			// below exactly.
			dateStr = year + "年" + (month < 10 ? "0" + month + "月" : month + "月")
					+ (day < 10 ? "0" + day + "日" : day + "日") + " "
					+ (hour < 10 ? "0" + hour : hour) + ":"
					+ (minute < 10 ? "0" + minute : minute);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm");
			try {
				// The parse uses the default time zone; dividing by 1000 keeps the result in
				// seconds like the input extra.
				selectedTimeLong = simpleDateFormat.parse(dateStr).getTime() / 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The past check compares seconds to seconds and is skipped entirely when
			// canChoosePast is true.
			if (!canChoosePast
					&& selectedTimeLong < (System.currentTimeMillis() / 1000)) {
				ToastUtils
						.getInstance()
						.showToast("光阴如流水，过去不能改变。重新选个时间吧。");

			} else {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_TIME_LONG, selectedTimeLong);
				intent.putExtra(EXTRA_TIME_STRING,
						DateUtil.formatDateWithWeekday(selectedTimeLong, true));
				setResult(RESULT_OK, intent);
				finish();
			}

		} else {
			// A missing date is reported before a missing time.
			if (year <= 0) {
				ToastUtils
						.getInstance()
						.showToast("请设置比赛日期");
			} else {
				ToastUtils
						.getInstance()
						.showToast("请设置比赛时间");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			return;
		} else {
			lastClickTime = System.currentTimeMillis();
		}

		if (v == dateLayout) {
			// The dialogs open at the current values, which are -1 when nothing has been chosen
			// yet.
			DialogHelper.resetYearList();
			DialogHelper.createDateWheelDialog(this, year, month, day,
					new TimePickedDateListener(this), null);
		} else if (v == timeLayout) {
			DialogHelper.createTimeWheelDialog(this, hour, minute,
					new TimePickedListener(this), null);
		}
	}

}
