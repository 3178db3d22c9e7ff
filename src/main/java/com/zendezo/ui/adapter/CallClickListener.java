/*
 * On click, directly dials the venue's contact phone by starting an ACTION_CALL intent with a tel:
 * URI, using the context of the holder's enclosing adapter.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zendezo.model.Venue;

class CallClickListener implements View.OnClickListener {
	final Venue stadium;
	final StadiumListAdapter.StadiumHolder holder;

	CallClickListener(StadiumListAdapter.StadiumHolder hd, Venue stm) {
		holder = hd;
		stadium = stm;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + stadium.contactPhone));
		holder.outer.context.startActivity(intent);
	}
}
