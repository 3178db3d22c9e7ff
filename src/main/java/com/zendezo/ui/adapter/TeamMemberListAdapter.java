/*
 * Binds team player records to member rows showing avatar, nickname, favoured-position badge,
 * jersey number, goals and a role label. Rows are recycled through a holder kept in each view's
 * tag, and each bind rebuilds the text and visibility states. When a listener has been set, a tap
 * on the jersey number view goes through MemberClickListener, which reads this adapter's
 * clickListener field at click time and passes the row position. Role labels are derived from the
 * bits of each player's role value.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.TeamInfo;
import com.zendezo.model.TeamPlayer;
import com.zendezo.model.UserSimple;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.util.PlayerUtil;

import java.util.ArrayList;

public class TeamMemberListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String keyword;
    private boolean highlightEnabled = false;
    private ArrayList<TeamPlayer> members;
    private boolean showEnter = true;
    /**
     * Package-private so MemberClickListener can read it when a click arrives; replacing it also
     * changes where clicks go on rows already bound with a handler.
     */
    TeamMemberAdapter.OnItemActionListener clickListener;

    public TeamMemberListAdapter(Context context, ArrayList<TeamPlayer> members) {
        this.context = context;
        this.members = members;
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    /**
     * Does not refresh the list, so rows bound before the first call get no jersey click handler
     * until they are bound again.
     */
    public void setClickListener(TeamMemberAdapter.OnItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        TeamPlayer member = null;
        if (members != null && members.size() > position) {
            member = members.get(position);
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
        MemberHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_team_member_item, null);
            holder = new MemberHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.team_member_name);
            holder.goalView = (TextView) convertView.findViewById(R.id.team_member_goal);
            holder.roleView = (TextView) convertView.findViewById(R.id.team_member_role);
            holder.shirtNumView = (TextView) convertView.findViewById(R.id.team_member_shirt_num);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.team_member_avatar);
            holder.enterIcon = (ImageView) convertView.findViewById(R.id.img_enter);
            holder.marginDivider = convertView.findViewById(R.id.list_divide_margin);
            holder.divider = convertView.findViewById(R.id.list_divide);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }

        // A new forwarding handler is built on every bind so the captured position matches the
        // record this recycled view now shows.
        if (clickListener != null) {
            holder.shirtNumView.setOnClickListener(new MemberClickListener(this, position));
        }

        UserSimple user = members.get(position).user;
        if (user != null) {
            // A null nickname is replaced by an empty string on the model object, which keeps the
            // contains and indexOf calls below from failing.
            if (user.nickname == null) {
                user.nickname = "";
            }
            ImageLoaderUtils.displayImageWithResource(user.avatar, holder.avatarView, R.drawable.icon_avatar_default);
            // Only the first occurrence of keyword is coloured; the contains check ensures indexOf
            // returns a valid offset, e.g. nickname "Striker9" with keyword "ker" colours
            // characters 4 to 7.
            if (highlightEnabled && !TextUtils.isEmpty(keyword) && user.nickname.contains(keyword)) {
                SpannableString spanString = new SpannableString(user.nickname);
                int currentOffset = user.nickname.indexOf(keyword);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        context.getResources().getColor(R.color.t5_red));
                spanString.setSpan(span, currentOffset, currentOffset + keyword.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.nameView.setText(spanString);
            } else {
                holder.nameView.setText(user.nickname);
            }
            // The position badge drawable goes to the right of the name, the third of the left,
            // top, right, bottom slots; it is set only when user is non-null.
            Drawable drawable = PlayerUtil.getPositionLabelDrawable(user.skilledPos);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        // Concatenating with an empty string turns the jersey number into text, so setText does
        // not treat it as a resource id.
        holder.shirtNumView.setText("" + members.get(position).jerseyNo);
        holder.goalView.setText("进球:" + members.get(position).goals);
        // role is a bit mask: 1 creator, 2 captain, 4 team leader, 8 coach
        int role = members.get(position).role;
        // A creator row lists its extra roles too, appended with commas through the TeamInfo
        // checks in the order 4, 8, 2.
        if ((role & 1) == 1) {
            String text = "球队创建者";
            if (TeamInfo.hasBit4(role)) {
                text = text + "," + "领队";
            }
            if (TeamInfo.hasBit8(role)) {
                text = text + "," + "教练";
            }
            if (TeamInfo.hasBit2(role)) {
                text = text + "," + "队长";
            }
            holder.roleView.setText(text);
        } else if ((role & 4) == 4) {
            holder.roleView.setText("领队");
        } else if ((role & 8) == 8) {
            holder.roleView.setText("教练");
        } else if ((role & 2) == 2) {
            holder.roleView.setText("队长");
        } else {
            holder.roleView.setText("队员");
        }

        // Both branches set the enter icon's visibility so a recycled row never keeps the other
        // state.
        if (showEnter) {
            holder.enterIcon.setVisibility(View.VISIBLE);
        } else {
            holder.enterIcon.setVisibility(View.GONE);
        }

        // Only the last row shows the full divider and hides the margin one; with 5 members that
        // is position 4.
        if (position == (getCount() - 1)) {
            holder.marginDivider.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.marginDivider.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child views of one member row, looked up once per inflated view.
     */
    private class MemberHolder {
        TextView nameView;
        TextView goalView;
        TextView roleView;
        TextView shirtNumView;
        ImageView avatarView;
        ImageView enterIcon;
        View marginDivider;
        View divider;
    }
}
