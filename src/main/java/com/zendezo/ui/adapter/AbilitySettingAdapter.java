/*
 * Binds a list of named integer values to rows, each with a name label, a number, a seek bar and a
 * colored bar whose width follows the value as a percentage of a baseline view's width. The
 * adapter keeps the names and values lists it is given, plus an offset and an optional listener
 * that row code can reach through each holder's adapter reference. getView creates or reuses a row
 * holder and attaches the seek-bar listeners once per new row. It then pushes the current value
 * into the text, the seek bar and updateBar. Holders record their current position, so handlers
 * attached at creation act on whichever row the view shows now.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.ui.widget.LimitSeekBar;

import java.util.ArrayList;

/**
 * 能力数值设置的Adapter，将seekbar的位置显示在色条上
 */
public class AbilitySettingAdapter extends BaseAdapter {

	private BaseActivity activity;
	private ArrayList<String> names;
	/**
	 * Indexed in parallel with names; getCount counts only names, so values needs at least as many
	 * entries.
	 */
	ArrayList<Integer> values;
	/**
	 * Added to a stored value in computeTotal; e.g. value 60 with offset 10 gives a total of 70.
	 */
	int offset = 0;
	OnAbilityChangeListener listener;
	public interface OnAbilityChangeListener {
		void onValueChanged(int value);
		void onValuesChanged(ArrayList<Integer> newValues);
	}

	public AbilitySettingAdapter(BaseActivity activity,
			ArrayList<String> names, ArrayList<Integer> values, int offset) {
		this.activity = activity;
		this.names = names;
		this.values = values;
		this.offset = offset;
	}

	private LayoutInflater inflater;
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	public int getOffset() {
		return offset;
	}

	public ArrayList<Integer> getValues() {
		return values;
	}
	
	public void setListener(OnAbilityChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return names != null ? names.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Per-row view cache that also carries the row's position and sizing state for the seek-bar
	 * listeners created in setupListeners.
	 */
	class AbilitySettingHolder {
		View baselineView;
		ImageView colorLine;
		/**
		 * Rewritten on every bind because a recycled row view moves between positions.
		 */
		int position;
		/**
		 * Lets listener objects that only receive the holder reach the adapter's values, offset
		 * and listener.
		 */
		final AbilitySettingAdapter adapter = AbilitySettingAdapter.this;
		TextView nameText;
		TextView dataText;
		LimitSeekBar seekBar;
		int value;
		int width;
		int total;
		/**
		 * Posted on the main handler by updateBar while the baseline still has no width.
		 */
		Runnable resizeTask = new ProgressUpdateRunnable(this);
		
		private AbilitySettingHolder() {
		}
		
		/**
		 * Called once per inflated row; each listener gets this holder rather than a fixed
		 * position.
		 */
		private void setupListeners() {
			seekBar.setOnClickListener(new SeekBarClickListener(this));
			seekBar.setOnTouchListener(new SeekBarTouchListener(this));
			seekBar.setOnDragListener(new SeekBarDragListener(this));
			seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		}
		/**
		 * progress is a percentage; e.g. a 300 px baseline and progress 40 give a 120 px color
		 * line.
		 */
		final void updateBar(int progress) {
			ViewGroup.LayoutParams params = colorLine.getLayoutParams();
			width = baselineView.getWidth();
			// 基准线尚未测量出宽度时，稍后再更新
			if (width <= 0){
				// Until the retry runs, width is 0, so the color line is set to 0 px for now.
				MainThreadHandler.getMainHandler().postDelayed(resizeTask, 150);
			}else{
				// Once the width is known, any pending retry is dropped so it does not run again.
				MainThreadHandler.getMainHandler().removeCallbacks(resizeTask);
			}
			// Multiplying before dividing keeps small values from rounding to zero: 300 * 1 / 100
			// is 3, while 1 / 100 alone is 0.
			params.width = width * progress / 100 ;
			colorLine.setLayoutParams(params);
		}
		
		public int computeTotal() {
			total = values.get(position) + offset;
			return total;
		}
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbilitySettingHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_ability_setting,
					null);
			holder = new AbilitySettingHolder();
			holder.baselineView = convertView.findViewById(R.id.seekbar_baseline);
			holder.colorLine = (ImageView) convertView
					.findViewById(R.id.seekbar_colorline);
			holder.seekBar = (LimitSeekBar) convertView.findViewById(R.id.seekBar);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.ability_setting_name_tv);
			holder.dataText = (TextView) convertView
					.findViewById(R.id.ability_setting_data_tv);
			holder.setupListeners();
			convertView.setTag(holder);
		} else {
			holder = (AbilitySettingHolder) convertView.getTag();
		}
		// Set before anything else so listeners firing for this view read the right index.
		holder.position = position;
		holder.nameText.setText(names.get(position));
		holder.dataText.setText(values.get(position) +"");
		// The stored value drives both the seek bar and the color line, so the two stay in step on
		// each bind.
		holder.seekBar.setProgress(values.get(position));
		holder.updateBar(values.get(position));
		
		return convertView;
	}

}
