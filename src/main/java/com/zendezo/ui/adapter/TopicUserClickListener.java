/*
 * Opens a user's player page when an author avatar is tapped, passing the user's id as the
 * "qballid" extra. An id equal to one fixed constant opens nothing.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.zendezo.activity.PlayerPageActivity;
import com.zendezo.model.UserSimple;

class TopicUserClickListener implements View.OnClickListener {

	final UserSimple user;
	final TopicAdapter adapter;
	TopicUserClickListener(TopicAdapter adapter, UserSimple author) {
		this.adapter=adapter;
		this.user=author;
	}

	@Override
	public void onClick(View v) {
		if(!"QB_SESSION_VIRTUAL_ACCOUNT".equals(user.zendezoId)){
			Intent intent=new Intent(adapter.activity, PlayerPageActivity.class);
			intent.putExtra("qballid", user.zendezoId);
			adapter.activity.startActivity(intent);
		}
	}
	
}
