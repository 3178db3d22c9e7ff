/*
 * Lists position names from a string array, each row pairing the name with an icon chosen by the
 * row's index. getView delegates to getItemView, which reuses a recycled row but looks up its text
 * and image views again on every bind.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.util.PlayerUtil;

public class PositionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private String[] positions;

	public PositionAdapter(Context context, String[] positions) {
		this.context = context;
		this.positions = positions;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	@Override
	public int getCount() {
		return positions != null ? positions.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// An index past the end yields null instead of throwing.
		if (positions != null && positions.length > position) {
			return positions[position];
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	private View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_pos_item, null);
		}
		TextView txtView = (TextView) convertView.findViewById(R.id.pos_textview);
		ImageView image = (ImageView) convertView.findViewById(R.id.pos_img);
		txtView.setText(positions[position]);
		// The icon comes from the row index passed through remapPosition, not from the string, so
		// the array order decides which icon each name gets.
		Drawable drawable = PlayerUtil.getLoginLabelDrawable(PlayerUtil.remapPosition(position));
		image.setImageDrawable(drawable);
		return convertView;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
}
