/*
 * Binds a list of strings to rows inflated from one checkbox row layout. Each row shows the text
 * at its position, with the size and alignment set through setStyle. It can also show a check
 * icon, drawn selected when selectedPositions holds that position, and its dividers differ for the
 * last row. The inflater is fetched lazily from the stored context the first time a row is built.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;

import java.util.ArrayList;

public class CheckBoxListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private boolean showCheckBox;
	private boolean centered = false;
	/**
	 * Passed to TextView.setTextSize(float), which reads it as scaled pixels; stays 16 until
	 * setStyle changes it.
	 */
	private int textSize = 16;
	private ArrayList<String> items;
	/**
	 * Positions whose check icon is drawn selected; getView only tests membership with contains on
	 * boxed Integers.
	 */
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	
	public CheckBoxListAdapter(Context context, ArrayList<String> items, boolean showCheckBox) {
		this.context = context;
		this.items = items;
		this.showCheckBox = showCheckBox;
	}
	
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	/**
	 * Only stores the values; rows already shown keep the old style until the list redraws them.
	 */
	public void setStyle(boolean centered, int textSize){
		this.centered = centered;
		this.textSize = textSize;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		String item = null;
		// A position at or past the end returns null instead of throwing.
		if (items != null && items.size() > position) {
			item = items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated without a parent, so the root layout params of the row layout are not
			// applied; the lint warning for this is suppressed above.
			view = getInflater().inflate(R.layout.list_checkbox_item, null);
		}
		
		LinearLayout bg = (LinearLayout)view.findViewById(R.id.list_checkbox_bg);
		bg.setBackgroundResource(R.drawable.public_bg_change1);
		
		TextView text = (TextView)view.findViewById(R.id.list_checkbox_text);
		text.setText(items.get(position));
		text.setTextSize(textSize);
		
		// Gravity is changed only in this branch, while the background is set in both.
		if(centered){
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource(R.drawable.public_bg_change);
		}else{
			text.setBackgroundResource(R.drawable.public_bg_change2);
		}
		
		
		ImageView checkBox = (ImageView)view.findViewById(R.id.list_check_box);
		// GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
		if(!showCheckBox){
			checkBox.setVisibility(View.GONE);
		}else{
			checkBox.setVisibility(View.VISIBLE);
			
			// Both states are set because a recycled row may still carry the state of the item it
			// showed before.
			if(selectedPositions.contains(position)){
				checkBox.setSelected(true);
			}else{
				checkBox.setSelected(false);
			}
		}
		
		View margin = view.findViewById(R.id.list_line_margin);
		View divider = view.findViewById(R.id.list_line);
		
		// Only the last row, for example position 4 of 5, shows the full divider; other rows show
		// the margin view instead.
		if(position >= getCount() -1){
			margin.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
		}else{
			margin.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
		}
		
		return view;
	}
}
