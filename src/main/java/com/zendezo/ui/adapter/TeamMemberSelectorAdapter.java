/*
 * Binds team players to selectable rows showing avatar, nickname, preferred position name, shirt
 * number, goals and an optional incomplete-profile hint; the last row swaps to a different divider
 * view. Selection is a list of row positions, changed through toggleSelection or
 * setSelectedPositions and read back by callers. In select mode each row shows a checkbox whose
 * selected state mirrors that list. Taps on the shirt number go to the check listener and taps on
 * the checkbox go to the item-click listener, each through a listener object that holds the row
 * position.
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
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.TeamPlayer;
import com.zendezo.model.UserSimple;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

public class TeamMemberSelectorAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;

	private ArrayList<TeamPlayer> members;
	/**
	 * Holds row indices into members. toggleSelection keeps each index at most once, while
	 * setSelectedPositions copies whatever it is given, including duplicates.
	 */
	private ArrayList<Integer> selectedPositions;
	/**
	 * The hint is shown by default until setShowIncompleteHint(false) is called.
	 */
	private boolean showIncompleteHint = true;
	/**
	 * False by default, so checkboxes stay hidden. setSelectMode does not redraw, so rows already
	 * drawn change only when they are next bound.
	 */
	private boolean selectMode;
	
	/**
	 * Package-visible so the per-row click listener classes can call them; while null, getView
	 * attaches no handler.
	 */
	OnCheckListener onCheckListener;
	OnItemClickListener onItemClickListener;

	public TeamMemberSelectorAdapter(Context context, ArrayList<TeamPlayer> members) {
		this.context = context;
		this.members = members;
		this.selectedPositions = new ArrayList<Integer>();
	}

	private LayoutInflater getInflater() {
		if (this.inflater == null) {
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return this.inflater;
	}
	
	public int getSelectedCount() {
		return selectedPositions.size();
	}

	public ArrayList<Integer> getSelectedPositions() {
		// This is the live list, so changes the caller makes to it change the selection directly.
		return selectedPositions;
	}

	@SuppressLint("UseValueOf")
	public void toggleSelection(int position) {
		// Out-of-range positions are ignored without a redraw.
		if (position < 0 || position >= members.size()) {
			return;
		}

		// Boxing makes contains and remove work by value rather than by index. For example, with
		// [5] selected, toggling 5 removes the element 5 instead of trying to remove index 5.
		if (selectedPositions.contains(new Integer(position))) {
			selectedPositions.remove(new Integer(position));
		} else {
			selectedPositions.add(new Integer(position));
		}

		notifyDataSetChanged();
	}
	
	public void setOnCheckListener(OnCheckListener onCheckListener) {
		this.onCheckListener = onCheckListener;
	}
	
	public void setSelectedPositions(ArrayList<Integer> selected) {
		// A null or empty argument keeps the current selection, so this call cannot clear it; the
		// list is still redrawn.
		if (selected != null && !selected.isEmpty()) { 
			selectedPositions.clear();
			selectedPositions.addAll(selected);
		}
		
		this.notifyDataSetChanged();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}
	
	public void setShowIncompleteHint(boolean show) {
		this.showIncompleteHint = show;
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
		SelectorViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent is what the InflateParams suppression covers.
			convertView = this.getInflater().inflate(R.layout.list_team_member_selector_item, null);
			viewHolder = new SelectorViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.team_member_name);
			viewHolder.goalView = (TextView) convertView.findViewById(R.id.team_member_goal);
			viewHolder.positionView = (TextView) convertView.findViewById(R.id.team_member_skill_pos);
			viewHolder.checkInfoView = (TextView) convertView.findViewById(R.id.team_member_check_info);
			viewHolder.shirtNumView = (TextView) convertView.findViewById(R.id.team_member_shirt_num);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.team_member_avatar);
			viewHolder.divider = convertView.findViewById(R.id.list_divide_margin);
			viewHolder.lastDivider = convertView.findViewById(R.id.list_divide);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.img_check_box);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectorViewHolder) convertView.getTag();
		}
		
		UserSimple user = this.members.get(position).user;
		if (user != null) {
			if (user.nickname == null) {
				user.nickname = "";
			}
			ImageLoaderUtils.displayImageWithResource(user.avatar, viewHolder.avatar, R.drawable.icon_avatar_default);
			viewHolder.nameView.setText(user.nickname);
			// A null or empty position name hides the label entirely instead of showing blank
			// text.
			String skilledPos = PlayerUtil.getPositionName(user.skilledPos);
			if (TextUtils.isEmpty(skilledPos)) {
				viewHolder.positionView.setVisibility(View.GONE);
			} else {
				viewHolder.positionView.setText(skilledPos);
				viewHolder.positionView.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.shirtNumView.setText("" + this.members.get(position).jerseyNo);
		if (onCheckListener != null) {
			viewHolder.shirtNumView.setOnClickListener(new ShirtNumClickListener(this, position));
		}
		viewHolder.goalView.setText("进球:" + this.members.get(position).goals);
		// The hint is hidden first so a recycled row does not keep it; it is shown again only when
		// complete is 0.
		viewHolder.checkInfoView.setVisibility(View.GONE);
		if (showIncompleteHint && this.members.get(position).complete == 0) {
			viewHolder.checkInfoView.setText("[资料不完整]");
			viewHolder.checkInfoView.setVisibility(View.VISIBLE);
		}
		// Only the final row swaps dividers. With 3 members, position 2 hides the margin divider
		// and shows list_divide.
		if (position == getCount() - 1) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.lastDivider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.lastDivider.setVisibility(View.GONE);
		}
		
		if (selectMode) {
			// position is autoboxed, so contains matches the selected list by value.
			viewHolder.checkBox.setSelected(selectedPositions.contains(position));
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			if (onItemClickListener != null) {
				viewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position));
			}
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class SelectorViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView positionView;
		TextView goalView;
		TextView shirtNumView;
		TextView checkInfoView;
		View divider;
		View lastDivider;
		ImageView checkBox;
	}
	
	public interface OnCheckListener {
		void onCheck(int position);
	}
	
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
