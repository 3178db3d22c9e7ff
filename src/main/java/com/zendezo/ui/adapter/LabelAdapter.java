/*
 * Shows area nodes as grid labels, each with the node's name on a rounded background in black
 * text. Views are reused, but the label is looked up by id and restyled on every bind, with no
 * holder.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.util.AreaRepository;

import java.util.ArrayList;

public class LabelAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<AreaRepository.AreaNode> labels;
	private LayoutInflater inflater;
	private LayoutInflater getInflater(){
    	if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
    	return inflater;
    }
	
	public LabelAdapter (Context c,ArrayList<AreaRepository.AreaNode> ts){
		this.context= c;
		this.labels = ts;
	}
	
	@Override
	public int getCount() {
		// labels must be non-null; its size is read directly.
		return labels.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if(position >=0 && position <labels.size()){
			return labels.get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView == null) {
			v = getInflater().inflate(R.layout.grid_lebal_item,
					null);
		}else{
			v = convertView;
		}
		// Looked up on each bind because no holder is stored in the view's tag.
		TextView lableStr = (TextView) v.findViewById(R.id.lebal_tv);
		lableStr.setBackgroundResource(R.drawable.roundcorner_white_yellow_btn1);
		lableStr.setTextColor(context.getResources().getColor(R.color.t1_black));
		lableStr.setText(labels.get(position).name);
		
		return v;
	}
	
}
