/*
 * Feeds a grid of tag labels in which each cell shows a tag's name and is drawn selected when the
 * tag's value is in selectedIds. Each getView call attaches a fresh LabelClickListener, which
 * reads and edits the package-private fields labels, selectedIds, selectedNames, listener and
 * maxSelect directly, so the two selection lists are state shared by both classes. setSelection
 * replaces each list only when its argument is non-null, and it does not refresh any cells itself.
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
import com.zendezo.model.PlayerTags;

import java.util.ArrayList;

public class LabelGridAdapter extends BaseAdapter {
	ArrayList<PlayerTags.Tag> labels;
	ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	ArrayList<String> selectedNames = new ArrayList<String>();
	OnSelectionChangedListener listener;
	/**
	 * The constructor overwrites this default with the caller's value.
	 */
	int maxSelect = 1;
	private Context mContext;

	public LabelGridAdapter(Context context,
			ArrayList<PlayerTags.Tag> labels, int maxSelect) {
		super();
		this.mContext = context;
		this.labels = labels;
		this.maxSelect = maxSelect;
	}
	private LayoutInflater inflater = null;
	private LayoutInflater getInflater(){
		if(inflater==null){
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	public int getSelectedCount() {
		return selectedIds.size();
	}

	/**
	 * Returns the adapter's own list, so changes the caller makes alter the live selection.
	 */
	public ArrayList<Integer> getSelectedIds() {
		return selectedIds;
	}

	public void setListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(int selectedCount);
	}


	public void setSelection(ArrayList<Integer> ids, ArrayList<String> names) {
		if (ids != null) {
			selectedIds.clear();
			selectedIds.addAll(ids);
		}
		if (names != null) {
			selectedNames.clear();
			selectedNames.addAll(names);
		}
	}

	public ArrayList<String> getSelectedNames() {
		return selectedNames;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position yields null instead of throwing.
		return (position >= 0 && position < labels.size()) ? labels
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.grid_lebal_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.lebal_tv);
		text.setText(labels.get(position).name);
		// The selected state is set in both branches, so a recycled cell does not keep the state
		// of the label it showed before.
		if (selectedIds.contains(labels.get(position).value)) {

			text.setSelected(true);
		} else {
			text.setSelected(false);
		}
		// A new listener is bound on every call because a recycled cell may now stand for a
		// different position.
		text.setOnClickListener(new LabelClickListener(this,position,text));
		return convertView;
	}
}
