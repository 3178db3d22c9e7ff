/*
 * Binds team detail records to single-choice rows showing team name and logo, with a check mark on
 * the row whose team id matches the stored selection. setSelectedId stores the id and refreshes
 * the list. getView then compares each row's team id with it while binding new or recycled row
 * views.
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

public class TeamSelectListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TeamDetail> teams;
    /**
     * Id of the checked team; null matches no row, because equals with a null argument returns
     * false.
     */
    private String selectedId;

    public TeamSelectListAdapter(Context context, ArrayList<TeamDetail> teams) {
        this.context = context;
        this.teams = teams;
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    /**
     * notifyDataSetChanged makes the widget call getView again, so the old check mark is cleared
     * and the new one drawn.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return teams != null ? teams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        TeamDetail team = null;
        if (teams != null && teams.size() > position) {
            team = teams.get(position);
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
        TeamSelectHolder holder = null;
        if (convertView == null) {
            // New rows are inflated with a null parent and their child views kept in a holder on
            // the view tag for reuse when recycled.
            convertView = getInflater().inflate(R.layout.list_team_item3, null);
            holder = new TeamSelectHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.team_name);
            holder.logoView = (ImageView) convertView.findViewById(R.id.team_logo);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.img_check_box);
            convertView.setTag(holder);
        } else {
            holder = (TeamSelectHolder) convertView.getTag();
        }

        // A null name becomes an empty string on the model object; a null team leaves the name and
        // logo unbound.
        TeamSimple team = teams.get(position).team;
        if (team != null) {
            if (team.compName == null) {
                team.compName = "";
            }
            holder.nameView.setText(team.compName);
            if (!TextUtils.isEmpty(team.thumbLogo)) {
                ImageLoaderUtils.displayImageWithResource(team.thumbLogo, holder.logoView, R.drawable.normal_team);
            } else {
                holder.logoView.setImageResource(R.drawable.normal_team);
            }
        }
        // The check box visibility is set in both branches so a recycled row loses a stale check;
        // a null team always hides it.
        if (team != null && team.teamId.equals(selectedId)) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Row child views, found once per inflation and reused through the view tag.
     */
    private class TeamSelectHolder {
        TextView nameView;
        ImageView logoView;
        ImageView checkBox;
    }
}
