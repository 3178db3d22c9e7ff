/*
 * Binds a list of team players to list rows, showing avatar, nickname, a position icon, shirt
 * number, goal count and a role label built from bit flags in the player's role. At most one row
 * is expanded at a time: the row matching selectedPosition hides its divider and shows the manager
 * action strip, and setSelectedPosition redraws the list so the change appears. Clicks in that
 * strip go through small listener objects that call the edit, role or remove listener with the
 * row's position. Row views are recycled, with their child views cached in a holder stored as the
 * view's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamPlayer;
import com.zendezo.model.UserSimple;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

public class TeamMemberAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;

	private ArrayList<TeamPlayer> members;
	/**
	 * -1 means no row is expanded; any value that never equals a bound position has the same
	 * effect.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Package-visible so the per-row click listener classes can reach them; each stays null until
	 * its setter runs, and getView then attaches no handler for that action.
	 */
	OnItemActionListener onEditListener;
	OnItemActionListener onRoleListener;
	OnItemActionListener onRemoveListener;

	public TeamMemberAdapter(Context context, ArrayList<TeamPlayer> members) {
		this.context = context;
		this.members = members;
	}

	/**
	 * Fetches the inflater from the context on first use and caches it for later rows.
	 */
	private LayoutInflater getInflater() {
		if (this.inflater == null) {
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return this.inflater;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Redraws every row so the previously expanded row collapses and the new one expands.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}
	
	public void setOnEditListener(OnItemActionListener onEditListener) {
		this.onEditListener = onEditListener;
	}

	public void setOnRoleListener(OnItemActionListener onRoleListener) {
		this.onRoleListener = onRoleListener;
	}

	public void setOnRemoveListener(OnItemActionListener onRemoveListener) {
		this.onRemoveListener = onRemoveListener;
	}

	@Override
	public int getCount() {
		return (this.members != null) ? this.members.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (this.members != null && this.members.size() > position) {
			return this.members.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamMemberViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent is what the InflateParams suppression covers.
			convertView = this.getInflater().inflate(R.layout.list_manage_team_member_item, null);
			viewHolder = new TeamMemberViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.team_member_name);
			viewHolder.goalView = (TextView) convertView.findViewById(R.id.team_member_goal);
			viewHolder.roleView = (TextView) convertView.findViewById(R.id.team_member_role);
			viewHolder.shirtNumView = (TextView) convertView.findViewById(R.id.team_member_shirt_num);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.team_member_avatar);
			viewHolder.divider = convertView.findViewById(R.id.team_member_divider);
			viewHolder.managerLayout = (LinearLayout) convertView.findViewById(R.id.team_member_manager_ly);
			viewHolder.managerNumView = (TextView) convertView.findViewById(R.id.team_member_manager_num);
			viewHolder.managerRoleView = (TextView) convertView.findViewById(R.id.team_member_manager_role);
			viewHolder.managerRemoveView = (TextView) convertView.findViewById(R.id.team_member_manager_remove);
			// Keeping the holder as the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TeamMemberViewHolder) convertView.getTag();
		}
		
		// Both branches set divider and strip visibility because a recycled view may still carry
		// the state of a row that was expanded earlier.
		if (selectedPosition != position) {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.managerLayout.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.managerLayout.setVisibility(View.VISIBLE);
			// A new listener is created on each bind so the captured position matches the row
			// currently shown in this view.
			if (onEditListener != null) {
				viewHolder.managerNumView.setOnClickListener(new ManagerNumClickListener(this, position));
			}
			if (onRoleListener != null) {
				viewHolder.managerRoleView.setOnClickListener(new ManagerRoleClickListener(this, position));
			}
			if (onRemoveListener != null) {
				viewHolder.managerRemoveView.setOnClickListener(new ManagerRemoveClickListener(this, position));
			}
		}
		
		// When user is null, the avatar, name and position icon are not touched.
		UserSimple user = this.members.get(position).user;
		if (user != null) {
			// A null nickname is replaced with an empty string in the model object itself, not
			// just for display.
			if (user.nickname == null) {
				user.nickname = "";
			}
			ImageLoaderUtils.displayImageWithResource(user.avatar, viewHolder.avatar, R.drawable.icon_avatar_default);
			viewHolder.nameView.setText(user.nickname);
			
			Drawable drawable = PlayerUtil.getPositionLabelDrawable(user.skilledPos);
			// The position drawable is placed at the end (right) of the name text.
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		// The empty-string concatenation turns the jersey number into text before it is shown.
		viewHolder.shirtNumView.setText("" + this.members.get(position).jerseyNo);
		viewHolder.goalView.setText("进球:" + this.members.get(position).goals);

		// role is a bit mask, with 1 marking the team creator. Outside the creator case, the
		// else-if chain shows only the first match in the order leader (4), coach (8), captain
		// (2). For example, role 12 is labelled only as leader, and role 0 falls through to plain
		// member.
		int role = this.members.get(position).role;
		if ((role & 1) == 1) {
			// For the creator, the TeamInfo helpers add extra labels, comma-joined in the fixed
			// order leader, coach, captain.
			String roleStr = "球队创建者";
			if (TeamInfo.hasBit4(role)) {
				roleStr = roleStr + ",领队";
			}
			if (TeamInfo.hasBit8(role)) {
				roleStr = roleStr + ",教练";
			}
			if (TeamInfo.hasBit2(role)) {
				roleStr = roleStr + ",队长";
			}
			viewHolder.roleView.setText(roleStr);
		} else if ((role & 4) == 4) {
			viewHolder.roleView.setText("领队");
		} else if ((role & 8) == 8) {
			viewHolder.roleView.setText("教练");
		} else if ((role & 2) == 2) {
			viewHolder.roleView.setText("队长");
		} else {
			viewHolder.roleView.setText("队员");
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so getView finds them once per inflated row.
	 */
	private class TeamMemberViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView goalView;
		TextView roleView;
		TextView shirtNumView;
		View divider;
		
		LinearLayout managerLayout;
		TextView managerNumView;
		TextView managerRoleView;
		TextView managerRemoveView;
	}
	
	/**
	 * Receives the clicked action view and the index of the expanded row.
	 */
	public interface OnItemActionListener {
		void onItemAction(View view, int position);
	}
}
