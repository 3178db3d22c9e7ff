/*
 * Binds venues to list rows showing name, address, starting price, distance, phone and a gap
 * between rows, optionally coloring keyword matches in the name. Each row's holder is also the
 * touch and click listener for its call and map controls: touch swaps the background between the
 * normal and hover colors, and click looks up the venue by the position stored at the last bind,
 * then either confirms and dials the phone or opens a map screen with the venue's name and
 * coordinates. Settings from setShowDetail and setHighlight apply only to rows bound afterwards.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.StadiumMapActivity;
import com.zendezo.model.Venue;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class StadiumListAdapter extends BaseAdapter {
	/**
	 * Package-private so the holder, and through it CallClickListener, can use it to start
	 * activities.
	 */
	Context context;
	private LayoutInflater inflater;
	private ArrayList<Venue> stadiums;

	/**
	 * Resolved once in the constructor and applied by the holder's onTouch.
	 */
	private int normalBackground;
	private int hoverBackground;
	
	private boolean showDetail = true;

	private boolean highlightKeyword;
	private String keyword;
	private ArrayList<String> keywords;
	
	private LinearLayout.LayoutParams itemParams;

	public StadiumListAdapter(Context ctx, ArrayList<Venue> list) {
		context = ctx;
		stadiums = list;
		
		// Fixed 30 by 18 dp size with 3 dp horizontal margins, converted to pixels for this
		// device.
		itemParams = new LinearLayout.LayoutParams(
				DeviceInfo.dpToPx(context, 30.0F), 
				DeviceInfo.dpToPx(context, 18.0F));
		int padding = DeviceInfo.dpToPx(context, 3.0F);
		itemParams.setMargins(padding, 0, padding, 0);

		normalBackground = context.getResources().getColor(
				R.color.public_white_background);
		hoverBackground = context.getResources().getColor(
				R.color.public_white_background_hover);
	}

	private LayoutInflater getInflater() {
		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	
	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	public void setHighlight(boolean highlight, String key, ArrayList<String> keys) {
		highlightKeyword = highlight;
		keywords = keys;
		keyword = key;
	}

	@Override
	public int getCount() {
		return stadiums != null ? stadiums.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (stadiums != null && stadiums.size() > position)
			return stadiums.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StadiumHolder holder;
		if (convertView == null) {
			convertView = getInflater()
					.inflate(R.layout.list_stadium_item, null);

			holder = new StadiumHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.stadium_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.stadium_address);
			holder.priceView = (TextView) convertView.findViewById(R.id.stadium_price);
			holder.distanceView = (TextView) convertView.findViewById(R.id.stadium_distance);
			holder.phoneView = (TextView) convertView.findViewById(R.id.stadium_phone);
			holder.toMapView = (TextView) convertView.findViewById(R.id.stadium_to_map);
			holder.gapLayout = (LinearLayout) convertView.findViewById(R.id.stadium_gap_layout);
			holder.callLayout = (LinearLayout) convertView.findViewById(R.id.stadium_call);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.field_detail_layout);

			// Listeners are attached once per inflated row; since the holder reads its position
			// field at click time, they stay correct after recycling.
			holder.callLayout.setOnTouchListener(holder);
			holder.callLayout.setOnClickListener(holder);
			holder.toMapView.setOnTouchListener(holder);
			holder.toMapView.setOnClickListener(holder);
			
			convertView.setTag(holder);
		} else {
			holder = (StadiumHolder) convertView.getTag();
		}

		Venue stadium = stadiums.get(position);
		// Must be updated on every bind, because a recycled holder's clicks resolve the venue from
		// this value.
		holder.position = position;

		CharSequence name;
		if (stadium.name == null) {
			name = "";
		} else {
			name = stadium.name;
		} 
		
		// The main keyword wins: only when it is absent are the alternate keys tried, each
		// coloring its first occurrence. For name "City Sports Park", keyword "Gym" and keys
		// ["Sports", "Park"], spans cover 5 to 11 and 12 to 16.
		if(highlightKeyword && !TextUtils.isEmpty(keyword)) {
			SpannableString spanned = new SpannableString(name);
			int pos = ((String)name).indexOf(keyword);
			if(pos >= 0) {
				spanned.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(R.color.t5_red)),
								pos, 
								pos + keyword.length(), 
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (keywords != null) {
				for(String key:keywords) {
					pos = ((String)name).indexOf(key);
					if(pos >= 0) {
						spanned.setSpan(
								new ForegroundColorSpan(context.getResources()
										.getColor(R.color.t5_red)),
										pos, 
										pos + key.length(), 
										Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}
			}
			holder.nameView.setText(spanned);
		} else {
			holder.nameView.setText(name);
		}
		if(TextUtils.isEmpty(stadium.location)) {
			holder.addressView.setVisibility(View.GONE);
		} else {
			holder.addressView.setText(stadium.location);
			holder.addressView.setVisibility(View.VISIBLE);
		}
		// Zero or negative cost hides the price; cost 80 shows ¥80元起.
		if(stadium.cost > 0) {
			holder.priceView.setText("¥" + stadium.cost+"元起");
			holder.priceView.setVisibility(View.VISIBLE);
		} else {
			holder.priceView.setVisibility(View.GONE);
		}
		holder.distanceView.setText(stadium.getDistanceText());
		holder.phoneView.setText(String.format(context.getString(R.string.discovery_stadium_call), stadium.contactPhone));
		
		// The last row hides the gap below it.
		if(position >= getCount() - 1) {
			holder.gapLayout.setVisibility(View.GONE);
		} else {
			holder.gapLayout.setVisibility(View.VISIBLE);
		}
		
		if(showDetail) {
			holder.detailLayout.setVisibility(View.VISIBLE);
		} else {
			holder.detailLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds one row's views and serves as its listener; the implicit link to the enclosing adapter
	 * gives it the venue list, context and colors.
	 */
	class StadiumHolder implements View.OnClickListener, View.OnTouchListener {
		TextView nameView;
		TextView addressView;
		TextView priceView;
		TextView distanceView;
		TextView phoneView;
		TextView toMapView;
		LinearLayout gapLayout;
		LinearLayout callLayout;
		LinearLayout detailLayout;
		
		public int position;

		// enclosing adapter, reached from CallClickListener
		final StadiumListAdapter outer = StadiumListAdapter.this;

		private StadiumHolder() {
		}

		/**
		 * Calling is two-step: a confirmation dialog shows the phone and only its confirm button,
		 * through CallClickListener, places the call; an empty phone shows nothing.
		 */
		@Override
		public void onClick(View v) {
			v.requestFocus();

			final Venue stadium = stadiums.get(position);

			switch (v.getId()) {
			case R.id.stadium_call:
				if(!TextUtils.isEmpty(stadium.contactPhone)) {
					DialogHelper2.showCommonTextDialog(context, 
							context.getString(R.string.discovery_stadium_confirm_call), 
							stadium.contactPhone, 
							null, 
							context.getString(R.string.sure), 
							new CallClickListener(this, stadium), 
							null, 
							true);
				}
				break;
			case R.id.stadium_to_map:
				// The map screen receives the venue only as these three extras.
				Intent it = new Intent(context, StadiumMapActivity.class);
				it.putExtra("name", stadium.name);
				it.putExtra("latitude", stadium.latitude);
				it.putExtra("longitude", stadium.longitude);
				context.startActivity(it);
				break;
			}
		}

		/**
		 * Returning false leaves the event unconsumed so the click listener still fires; CANCEL
		 * restores the normal color when the gesture is aborted, such as by list scrolling.
		 */
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(hoverBackground);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(normalBackground);
				break;
			}

			return false;
		}
	}

}
