/*
 * Shows EvalStar ratings, each row with a name, five star icons and a text label for the score. In
 * selectable mode the star click listeners are bound once, when a row is inflated, and a click
 * writes the score into the shared ratings list through StarClickListener. The holder keeps the
 * position it last displayed, so those listeners always act on the row's current item.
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
import com.zendezo.model.MatchEvaluation.EvalStar;

import java.util.ArrayList;

public class StarEvalAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private BaseActivity activity;
	/**
	 * Package-private because StarClickListener writes scores into these items.
	 */
	ArrayList<EvalStar> ratings;
	
	
	/**
	 * Read when a row is inflated, to decide on binding listeners, and again on each click.
	 */
	boolean selectable = false;

	public StarEvalAdapter(BaseActivity activity, ArrayList<EvalStar> ratings, boolean selectable) {
		this.activity = activity;
		this.ratings = ratings;
		this.selectable = selectable;
	}


	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	@Override
	public int getCount() {
		return ratings != null ? ratings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		EvalStar item = null;
		if (ratings != null && ratings.size() > position) {
			item = ratings.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		StarViewHolder holder;
		if (view == null) {
			view = getInflater().inflate(R.layout.list_star_eval, null);
			holder = new StarViewHolder();
			holder.nameText = (TextView)view.findViewById(R.id.star_name_tv);
			holder.valueText = (TextView)view.findViewById(R.id.star_value_tv);
			
			holder.star1 = (ImageView)view.findViewById(R.id.star_1_iv);
			holder.star2 = (ImageView)view.findViewById(R.id.star_2_iv);
			holder.star3 = (ImageView)view.findViewById(R.id.star_3_iv);
			holder.star4 = (ImageView)view.findViewById(R.id.star_4_iv);
			holder.star5 = (ImageView)view.findViewById(R.id.star_5_iv);
			
			// Listeners are bound only here; reused rows keep the listeners they already have.
			if(selectable){
				holder.bindStarClick(holder.star1, 1);
				holder.bindStarClick(holder.star2, 2);
				holder.bindStarClick(holder.star3, 3);
				holder.bindStarClick(holder.star4, 4);
				holder.bindStarClick(holder.star5, 5);
			}
			
			view.setTag(holder);
		}else{
			holder = (StarViewHolder)view.getTag();
		}
		
		// Must be set on each bind so that star clicks update the item now shown, not the one the
		// row was created for.
		holder.position = position;
		
		String name = ratings.get(position).name;
		if(name == null){
			name = "";
		}
		holder.nameText.setText(name);
		
		holder.setRating(ratings.get(position).score);
		
		return view;
	}
	
	 class StarViewHolder{
		// outer adapter, used by the star click listeners
		final StarEvalAdapter adapter = StarEvalAdapter.this;
		int position;
		TextView nameText;
		TextView valueText;
		ImageView star1, star2, star3, star4, star5;

		private StarViewHolder(){}

		 /**
		  * Example: score 3 first clears all stars, then case 3 falls through cases 2 and 1, so
		  * stars one to three end up checked. Scores above 5 are clamped to 5, and negative scores
		  * fall to default, leaving no stars and an empty label.
		  */
		 void setRating(int score){
			if(score > 5){
				score = 5;
			}
			
			setStarChecked(star1, false);
			setStarChecked(star2, false);
			setStarChecked(star3, false);
			setStarChecked(star4, false);
			setStarChecked(star5, false);
			
			//fall through
			switch(score){
			case 5:
				setStarChecked(star5, true);
			case 4:
				setStarChecked(star4, true);
			case 3:
				setStarChecked(star3, true);
			case 2:
				setStarChecked(star2, true);
			case 1:
				setStarChecked(star1, true);
			case 0:
			default:
				break;
			}
			
			
			// Each score from 1 to 5 gets its own fixed label; 0 and any other value clear the
			// label.
			switch(score){
			case 5:
				valueText.setText("非常强");
				break;
			case 4:
				valueText.setText("较强");
				break;
			case 3:
				valueText.setText("中等");
				break;
			case 2:
				valueText.setText("较弱");
				break;
			case 1:
				valueText.setText("非常弱");
				break;
			case 0:
			default:
				valueText.setText("");
				break;
			}
		}
		
		 void bindStarClick(ImageView star, int value){
			star.setOnClickListener(new StarClickListener(this, value));
		}
		 
		 void setStarChecked(ImageView star, boolean checked){
			// A null star view is skipped instead of throwing.
			if(star == null){
				return;
			}
			if(checked){
				star.setImageResource(R.drawable.discuss_icon_seleted);
			}else{
				star.setImageResource(R.drawable.discuss_icon_normal);
			}
		}
	}
	
}
