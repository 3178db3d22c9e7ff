/*
 * Shows a horizontal row of avatar images from one of two sources: a list of TeamPlayer entries or
 * a list of UserSimple entries. setUsers and setTeams each store their list and set mode, so the
 * latest call decides which list getCount, getItem and getView read. The other list is kept but
 * ignored. avatarSize picks one of two ImageViews in the row layout when a row is first inflated.
 * An empty avatar URL shows the default icon instead of starting a load.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendezo.R;
import com.zendezo.model.TeamPlayer;
import com.zendezo.model.UserSimple;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  横向头像列表的Adapter
 * 
 */
public class HorizontalAvatarAdapter extends BaseAdapter {
	/**
	 * Values compared against mode; player list is the default.
	 */
	public static int MODE_PLAYER_LIST = 0;
	public static int MODE_USER_LIST = 1;
	
	public int mode = MODE_PLAYER_LIST;

	private ArrayList<TeamPlayer> users;
	private List<UserSimple> teams;
	
	/**
	 * 1 selects the 48-sized avatar view; any other value uses the standard one.
	 */
	private int avatarSize = 0;
	private LayoutInflater inflater;
	private Context context;

	public HorizontalAvatarAdapter(Context c) {
		this.context = c;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	/**
	 * Applies only to rows inflated afterwards; recycled rows keep the ImageView picked when they
	 * were created.
	 */
	public void setAvatarSize(int size) {
		this.avatarSize = size;
	}

	public void setUsers(ArrayList<TeamPlayer> userSimple) {
		mode = MODE_PLAYER_LIST;
		this.users = userSimple;
	}

	public void setTeams(List<UserSimple> teamSimple) {
		mode = MODE_USER_LIST;
		this.teams = teamSimple;
	}

	/**
	 * The list for the current mode must already be set, since its size is read directly.
	 */
	@Override
	public int getCount() {
		if (mode == MODE_USER_LIST)
			return teams.size();
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions in either mode return null.
		if (mode == MODE_USER_LIST){
			if(position>=0 && position<teams.size())
				return teams.get(position);
		}else{
			if (position>=0 && position<users.size())
				return users.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class AvatarHolder{
		private ImageView avatar;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvatarHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_horizontal_avatar_item,null);
			holder = new AvatarHolder();
			// Size 1 hides the standard avatar and shows the 48 variant in its place.
			if(avatarSize==1){
				holder.avatar = (ImageView) convertView.findViewById(R.id.horizontal_item_avatar_48);
				convertView.findViewById(R.id.horizontal_item_avatar).setVisibility(View.GONE);
				holder.avatar.setVisibility(View.VISIBLE);
			}else{
				holder.avatar = (ImageView) convertView.findViewById(R.id.horizontal_item_avatar);
			}
			convertView.setTag(holder);
		} else {
			holder = (AvatarHolder) convertView.getTag();
		}
		if (mode == MODE_USER_LIST) {
			// A null entry leaves the view untouched, so a recycled row keeps its previous image.
			if(teams.get(position)!=null){
				if (!TextUtils.isEmpty(teams.get(position).avatar))
					ImageLoaderUtils.displayImageWithResource(teams.get(position).avatar, holder.avatar, R.drawable.icon_avatar_default);
				else
					holder.avatar.setImageResource(R.drawable.icon_avatar_default);
			}
		} else {
			// A player with no user or an empty avatar URL gets the default icon.
			if (users.get(position).user !=null && !TextUtils.isEmpty(users.get(position).user.avatar))
				ImageLoaderUtils.displayImageWithResource(users.get(position).user.avatar, holder.avatar, R.drawable.icon_avatar_default);
			else
				holder.avatar.setImageResource(R.drawable.icon_avatar_default);

		}
		return convertView;
	}
}
