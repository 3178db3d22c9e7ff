/*
 * Handles a tap on a card's like count: it closes the first-use like guide, records one like for
 * the row's match both through MatchCountManager and in the row's own Match, then plays one of
 * four like animations in turn.
 */
package com.zendezo.ui.adapter;

import android.view.View;

import com.zendezo.manager.MatchCountManager;

class LikeClickListener implements View.OnClickListener {
	final MatchAdapter.MatchHolder holder;	
	LikeClickListener(MatchAdapter.MatchHolder holder) {
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		if(holder.outer.showLikeGuide) {
			holder.outer.dismissLikeGuide();
		}
		holder.guestLikeIcon.clearAnimation();
		holder.guestLikeIcon.setVisibility(View.GONE);
		// The id comes from match.info, so a row without a match or info still animates but
		// records no like.
		if(holder.outer.items.get(holder.position).match!=null&&holder.outer.items.get(holder.position).match.info!=null)
		{
			MatchCountManager.getInstance().addCount(holder.outer.items.get(holder.position).match.info.matchId, 1, true);
			holder.outer.items.get(holder.position).match.likes ++;
			holder.likeCountText.setText(""+holder.outer.items.get(holder.position).match.likes);
		}
		// cycle through the four like icons
		switch (holder.likeStep) {
		case 1:
			holder.like1Icon.clearAnimation();
			holder.like1Icon.startAnimation(holder.likeAnim1);
			break;
		case 2:
			holder.like2Icon.clearAnimation();
			holder.like2Icon.startAnimation(holder.likeAnim2);
			break;
		case 3:
			holder.like3Icon.clearAnimation();
			holder.like3Icon.startAnimation(holder.likeAnim3);
			break;
		case 4:
			holder.like4Icon.clearAnimation();
			holder.like4Icon.startAnimation(holder.likeAnim4);
			break;			
		default:
			break;
		}
		// Steps run 1 to 4 and wrap: after step 4 plays, the step becomes 5 and is reset to 1.
		holder.likeStep++;
		if (holder.likeStep > 4) {
			holder.likeStep = 1;
		}
	}
}
