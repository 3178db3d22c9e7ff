/*
 * Handles a tap on one of five stars. When the adapter allows selection, it stores the star's
 * value as the score of the row the holder currently shows and redraws that row's stars.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class StarClickListener implements View.OnClickListener{
	final StarEvalAdapter.StarViewHolder holder;
	final int value;
	StarClickListener(final StarEvalAdapter.StarViewHolder holder, final int value){
		this.holder = holder;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		if(holder.adapter.selectable){
			// holder.position is reassigned on every bind, so a recycled row writes into the item
			// it shows now.
			holder.adapter.ratings.get(holder.position).score = value;
			holder.setRating(value);
		}
	}
}
