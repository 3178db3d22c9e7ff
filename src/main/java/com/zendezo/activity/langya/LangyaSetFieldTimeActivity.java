/*
 * Lets the user set one or more weekly slots, each a weekday plus a start time, and returns them
 * to the caller. onCreate reads the starting weekday indexes and time strings from the intent.
 * initViews fills the fixed first slot from element 0 and adds a removable TimeBlock row for each
 * further pair. Weekday and time picks go through dialog listener classes built with this activity
 * or a TimeBlock. Confirming needs the first slot complete; it then collects that slot plus each
 * complete, non-removed block into a display string and two parallel lists, returned as the OK
 * result.
 */
package com.zendezo.activity.langya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.TitleBarActivity;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.ArrayList;

public class LangyaSetFieldTimeActivity extends TitleBarActivity implements View.OnClickListener {
	/**
	 * Result extra holding the readable summary built in onRightViewClick.
	 */
	public static final String EXTRA_TIME_STRING= "time_String";
	/**
	 * Used both as input and output: weekday indexes parallel to EXTRA_BEGINTIME_LIST, where index
	 * i of each list forms one slot.
	 */
	public static final String EXTRA_WEEK_LIST="week_list";
	public static final String EXTRA_BEGINTIME_LIST="begintime_list";
    private LinearLayout weekLayout;
    private LinearLayout timeLayout;
    TextView weekValueView;
    TextView timeValueView;
    
    private LinearLayout addTimeBlockLayout;
    LinearLayout timeBlockContainer;
    
    ScrollView scrollView;
    
    /**
     * Extra slots in on-screen order; onRightViewClick skips blocks whose removed flag is set.
     */
    ArrayList<TimeBlock> timeBlocks = new ArrayList<TimeBlock>();
    
    private ArrayList<Integer> initialWeeks;
    private ArrayList<String> initialTimes;
	
    /**
     * -1 means unset; confirming needs all three of these to be 0 or more.
     */
    int selectedWeek = -1;
    int selectedHour = -1;
    int selectedMinute = -1;
    
    /**
     * Weekday values are indexes into this list: 0 is Sunday through 6 for Saturday.
     */
    ArrayList<String> weekNames;
    private void initViews() {
        showCancelLabel();
        showRightLabel(R.string.sure);
        this.setTitle("时间设定");
        
        scrollView = (ScrollView) this.findViewById(R.id.set_fieldtime_scrollview);
        
        weekLayout = (LinearLayout) this.findViewById(R.id.frequence_week_ly);
        weekValueView = (TextView) this.findViewById(R.id.frequence_week_value_tv);
        timeLayout = (LinearLayout) this.findViewById(R.id.frequence_time_ly);
        timeValueView = (TextView) this.findViewById(R.id.frequence_time_value_tv);
        
        addTimeBlockLayout = (LinearLayout) this.findViewById(R.id.add_time_block_ly);
        
        timeBlockContainer = (LinearLayout)this.findViewById(R.id.set_fieldtime_ly);

        weekLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        addTimeBlockLayout.setOnClickListener(this);
        
        weekNames = new ArrayList<String>();
        weekNames.add("每周日");
        weekNames.add("每周一");
        weekNames.add("每周二");
        weekNames.add("每周三");
        weekNames.add("每周四");
        weekNames.add("每周五");
        weekNames.add("每周六");
        
        	// Element 0 of the intent lists fills the fixed first slot.
        	if(initialWeeks != null && !initialWeeks.isEmpty()) {
        		selectedWeek = initialWeeks.get(0);
        		weekValueView.setText(weekNames.get(initialWeeks.get(0)));
        	}
        	if(initialTimes != null && !initialTimes.isEmpty()) {
        		String timetext = initialTimes.get(0);
        		// "19:30" gives hour 19 and minute 30; text with fewer than two parts, or text
        		// that does not parse, leaves -1 while still being shown, so confirming is refused
        		// until a new time is picked.
        		String[] texts = timetext.split(":");
        		if(texts != null && texts.length>=2) {
        			try{                   
                        selectedHour = Integer.parseInt(texts[0]);
                        selectedMinute = Integer.parseInt(texts[1]);
        			}catch(NumberFormatException e) {
        				e.printStackTrace();
        			}
        		}
        		timeValueView.setText(timetext);
        	}
        	// Extra blocks are built only when there are at least as many times as weekdays;
        	// otherwise only the first slot is restored.
        	if(initialWeeks != null && initialWeeks.size()>1 && initialTimes!=null && initialTimes.size()>=initialWeeks.size()) {
        		for(int i=1;i<initialWeeks.size();i++) {
        			TimeBlock tb = new TimeBlock();
        			tb.week = initialWeeks.get(i);
        			tb.weekValueView.setText(weekNames.get(initialWeeks.get(i)));
        			
        			String timetext = initialTimes.get(i);
            		String[] texts = timetext.split(":");
            		if(texts != null && texts.length>=2) {
            			try{                   
                            tb.hour = Integer.parseInt(texts[0]);
                            tb.minute = Integer.parseInt(texts[1]);
            			}catch(NumberFormatException e) {
            				e.printStackTrace();
            			}
            		}
            		tb.timeValueView.setText(timetext);
            		
            		this.timeBlocks.add(tb);
            		this.timeBlockContainer.addView(tb.blockView);
        		}
        }
        
    }
    
    /**
     * Time of the last accepted click, used by onClick to drop rapid repeat taps.
     */
    private long lastClickTime = 0;
	@Override
	protected void onRightViewClick() {
		// The time strings come from the visible text, not from hour and minute. Example result:
		// "每周一 19:30  每周三 20:00  ", with each entry followed by two spaces.
		if(selectedHour >=0 && selectedMinute>=0 && selectedWeek>=0) {
			StringBuilder sb = new StringBuilder();
			ArrayList<Integer> weekList = new ArrayList<Integer>();
			ArrayList<String> timeList = new ArrayList<String>();
			
			sb.append(weekNames.get(selectedWeek)).append(" ").append(timeValueView.getText().toString()).append("  ");
			weekList.add(selectedWeek);
			timeList.add(timeValueView.getText().toString());
			
			for(TimeBlock tb : this.timeBlocks) {
				// Blocks that were removed or are not fully picked are silently left out of all
				// three outputs.
				if(!tb.removed && tb.week>=0 && tb.hour>=0 && tb.minute>=0) {
					sb.append(weekNames.get(tb.week)).append(" ").append(tb.timeValueView.getText().toString()).append("  ");
					weekList.add(tb.week);
					timeList.add(tb.timeValueView.getText().toString());
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra(EXTRA_TIME_STRING, sb.toString());
			intent.putExtra(EXTRA_WEEK_LIST, weekList);
			intent.putExtra(EXTRA_BEGINTIME_LIST, timeList);

			this.setResult(Activity.RESULT_OK, intent);
			LangyaSetFieldTimeActivity.this.finish();
		} else {
			ToastUtils.getInstance().showToast("请先完成时间设定");
		}
	}
	

	@Override
	public void onClick(View v) {
		// Taps too close to lastClickTime, as judged by isValideToDoAction, are ignored.
		if (!this.isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		if(v==this.weekLayout) {
			DialogHelper2.showListDialog(this, "选择场地比赛日", weekNames, new SetFieldTimeItemClickListener(
                    LangyaSetFieldTimeActivity.this));
		} else if(v==this.timeLayout) {
			DialogHelper.createTimeWheelDialog(this, this.selectedHour, this.selectedMinute, new SetFieldTimePickedListener(LangyaSetFieldTimeActivity.this), null);
		} else if(v==this.addTimeBlockLayout) {
			// Adds an empty block at the end and posts the scroll, so it runs after the new row is
			// laid out.
			TimeBlock tb = new TimeBlock();
			this.timeBlocks.add(tb);
			this.timeBlockContainer.addView(tb.blockView);
			scrollView.post(new SetFieldTimeScrollRunnable(LangyaSetFieldTimeActivity.this));
		}
	}


	/**
	 * One extra slot row with its own inflated view and pickers; week, hour and minute stay -1
	 * until picked.
	 */
	class TimeBlock {
		final LangyaSetFieldTimeActivity activity = LangyaSetFieldTimeActivity.this;
		public int week = -1;
		int hour = -1;
		int minute = -1;
		/**
		 * Set when the user deletes the block; confirming then skips it.
		 */
		public boolean removed;
		
		public LinearLayout blockView ;
		
		public LinearLayout weekLayout;
	    public TextView weekValueView;
	    
	    public LinearLayout timeLayout;
	    public TextView timeValueView;
	    
	    public TextView deleteView;
		
		public TimeBlock() {
			this.blockView = (LinearLayout) LayoutInflater.from(LangyaSetFieldTimeActivity.this).inflate(R.layout.activity_langya_set_filedtime_block, null);
			
			// The delete control is made visible on extra blocks only; the fixed first slot has
			// none.
			this.blockView.findViewById(R.id.timeblock_delete_ly).setVisibility(View.VISIBLE);
			
			this.weekLayout = (LinearLayout) blockView.findViewById(R.id.frequence_week_ly);
		    this.weekValueView = (TextView) blockView.findViewById(R.id.frequence_week_value_tv);
		    
		    this.timeLayout = (LinearLayout) blockView.findViewById(R.id.frequence_time_ly);
		    this.timeValueView = (TextView) blockView.findViewById(R.id.frequence_time_value_tv);
		    
		    this.deleteView = (TextView) blockView.findViewById(R.id.timeblock_delete_tv);
		    this.deleteView.setOnClickListener(new SetFieldTimeRemoveClickListener(TimeBlock.this, LangyaSetFieldTimeActivity.this));
		    this.weekLayout.setOnClickListener(new SetFieldTimePickClickListener(TimeBlock.this, LangyaSetFieldTimeActivity.this));
		    this.timeLayout.setOnClickListener(new SetFieldTimeTimeClickListener(TimeBlock.this, LangyaSetFieldTimeActivity.this));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_langya_set_field_time);
		// Either list may be null when the caller passed none; initViews checks before use.
		this.initialWeeks = this.getIntent().getIntegerArrayListExtra(EXTRA_WEEK_LIST);
		this.initialTimes = this.getIntent().getStringArrayListExtra(EXTRA_BEGINTIME_LIST);

		this.initViews();
	}
}
