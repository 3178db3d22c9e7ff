/*
 * Binds team detail records to compact rows showing team name, logo and a single role label. Rows
 * are inflated once, their child views kept in a holder on the view tag, and each bind resets the
 * role text and divider visibility. The role label is chosen by the first set bit found in the
 * order 1, 2, 4, 8.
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
import com.zendezo.model.TeamDetail;
import com.zendezo.model.TeamSimple;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;

public class TeamNameListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TeamDetail> teams;

    public TeamNameListAdapter(Context context, ArrayList<TeamDetail> teams) {
        this.context = context;
        this.teams = teams;
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    @Override
    public int getCount() {
        return teams != null ? teams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        TeamDetail teamDetail = null;
        if (teams != null && teams.size() > position) {
            teamDetail = teams.get(position);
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
        TeamNameHolder holder = null;
        // New rows are inflated with a null parent and their child views kept in a holder on the
        // tag; recycled rows read the holder back instead of searching again.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_team_item4, null);
            holder = new TeamNameHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.roleTextView = (TextView) convertView.findViewById(R.id.detail);
            holder.marginDivider = convertView.findViewById(R.id.list_divide_margin);
            holder.divider = convertView.findViewById(R.id.list_divide);
            convertView.setTag(holder);
        } else {
            holder = (TeamNameHolder) convertView.getTag();
        }

        // Name and logo are bound only for a non-null team; a null name becomes an empty string on
        // the model object itself.
        TeamSimple team = teams.get(position).team;
        if (team != null) {
            if (team.compName == null) {
                team.compName = "";
            }
            holder.nameView.setText(team.compName);
            // A null or empty thumbnail URL shows the default team drawable without calling the
            // image loader.
            if (!TextUtils.isEmpty(team.thumbLogo)) {
                ImageLoaderUtils.displayImageWithResource(team.thumbLogo, holder.avatarView, R.drawable.normal_team);
            } else {
                holder.avatarView.setImageResource(R.drawable.normal_team);
            }
        }
        // role is a bit mask: 1 creator, 2 captain, 4 team leader, 8 coach
        int role = teams.get(position).role;
        // Only one label is shown, and bit 1 is checked first; e.g. role 6 (2|4) shows the captain
        // label and role 9 (1|8) the creator label.
        if ((role & 1) == 1) {
            holder.roleTextView.setText("创建者");
        } else if ((role & 2) == 2) {
            holder.roleTextView.setText("队长");
        } else if ((role & 4) == 4) {
            holder.roleTextView.setText("领队");
        } else if ((role & 8) == 8) {
            holder.roleTextView.setText("教练");
        } else {
            holder.roleTextView.setText("队员");
        }


        // With 4 teams only position 3 shows the full-width divider; the other rows show the
        // margin divider.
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
     * Views of one row, found once per inflated layout and reused when the row is recycled.
     */
    private class TeamNameHolder {
        TextView nameView;
        ImageView avatarView;
        TextView roleTextView;
        View marginDivider;
        View divider;
    }
}
