/*
 * Binds a list of team statistics records to list rows, one inflated team item layout per row. The
 * host builds it with the list and may call setShowDivider and setHighlightKeywords; the list
 * widget then pulls row counts and views through getCount and getView. getView reuses recycled
 * rows through a holder kept on the view tag. It fills name, region, logo, captain and fan count
 * from each record, and colours matching search text in the team name when highlighting is on.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.zendezo.model.TeamSimple;
import com.zendezo.model.TeamStats;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;

public class TeamListAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Primary search term: when it occurs in a team name, only it is coloured and keywords is
     * ignored for that row.
     */
    private String keyword;
    /**
     * Fallback terms, each coloured at its first occurrence, consulted only for names where
     * keyword is not found.
     */
    private ArrayList<String> keywords;
    private ArrayList<TeamStats> teams;
    /**
     * Shows or hides the extra divider view in every row; starts as shown.
     */
    private boolean showDivider = true;
    private boolean highlightEnabled;

    public TeamListAdapter2(Context context, ArrayList<TeamStats> teams) {
        this.context = context;
        this.teams = teams;
    }

    /**
     * Fetches the system LayoutInflater from the context on first use and caches it in the field
     * for all later rows.
     */
    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Stores the highlight settings without refreshing the list, so they apply only to rows bound
     * after the call; an empty keyword turns highlighting off just as a false flag does.
     */
    public void setHighlightKeywords(boolean highlightEnabled, String keyword, ArrayList<String> keywords) {
        this.highlightEnabled = highlightEnabled;
        this.keywords = keywords;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        return teams != null ? teams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        TeamStats team = null;
        if (teams != null && teams.size() > position) {
            team = teams.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are inflated with a null parent, which drops the root layout's layout_ attributes; the
     * annotation silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamItemHolder holder = null;
        // A new row has its child views looked up once and kept in a holder stored as the view
        // tag; a recycled row gets that holder back, which relies on every convertView having come
        // from this adapter.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_team_item1, null);
            holder = new TeamItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.team_name);
            holder.captainView = (TextView) convertView.findViewById(R.id.team_captain);
            holder.fansView = (TextView) convertView.findViewById(R.id.team_fans);
            holder.regionView = (TextView) convertView.findViewById(R.id.team_region);
            holder.logoView = (ImageView) convertView.findViewById(R.id.team_logo);
            holder.marginDivider = convertView.findViewById(R.id.list_divide_margin);
            holder.divider = convertView.findViewById(R.id.list_divide);
            holder.extraDivider = convertView.findViewById(R.id.imageView2);
            convertView.setTag(holder);
        } else {
            holder = (TeamItemHolder) convertView.getTag();
        }

        // A null team skips name, region and logo binding, while the captain, fans and divider
        // states below are still set from the stats record.
        TeamSimple team = teams.get(position).team;
        if (team != null) {
            // Null name and region are replaced with empty strings on the model object itself, so
            // other readers of the same record also see empty strings.
            if (team.compName == null) {
                team.compName = "";
            }
            if (team.region == null) {
                team.region = "";
            }

            if (highlightEnabled && !TextUtils.isEmpty(keyword)) {
                SpannableString spanString = new SpannableString(team.compName);
                // Example: name "Red Lions FC" with keyword "Lions" gives offset 4, so the span
                // covers characters 4 to 9; indexOf finds only the first match.
                int currentOffset = team.compName.indexOf(keyword);
                if (currentOffset >= 0) {
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            context.getResources().getColor(R.color.t5_red));
                    spanString.setSpan(span, currentOffset, currentOffset + keyword.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    // Each fallback term is searched on its own and several spans may be added,
                    // e.g. keywords "Red" and "FC" colour ranges 0–3 and 10–12 of "Red Lions FC".
                    if (keywords != null) {
                        for (String s : keywords) {
                            currentOffset = team.compName.indexOf(s);
                            if (currentOffset >= 0) {
                                ForegroundColorSpan span = new ForegroundColorSpan(
                                        context.getResources().getColor(R.color.t5_red));
                                spanString.setSpan(span, currentOffset, currentOffset + s.length(),
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                }
                // The span string is set even when nothing matched, in which case it shows the
                // plain name.
                holder.nameView.setText(spanString);
            } else {
                holder.nameView.setText(team.compName);
            }
            holder.regionView.setText(team.region);
            // A null or empty thumbnail URL shows the default team drawable directly instead of
            // going through the image loader.
            if (!TextUtils.isEmpty(team.thumbLogo)) {
                ImageLoaderUtils.displayImageWithResource(team.thumbLogo, holder.logoView, R.drawable.normal_team);
            } else {
                holder.logoView.setImageResource(R.drawable.normal_team);
            }
        }
        // The captain line is set to GONE when the leader name is null or empty and made visible
        // otherwise, so a recycled row never keeps the previous row's state.
        if (!TextUtils.isEmpty(teams.get(position).leader)) {
            holder.captainView.setText("队长：" + teams.get(position).leader);
            holder.captainView.setVisibility(View.VISIBLE);
        } else {
            holder.captainView.setVisibility(View.GONE);
        }
        // The fan count is built into a string so setText shows it as text; a bare int would be
        // looked up as a string resource id.
        holder.fansView.setText("粉丝" + teams.get(position).fans + "人");

        // Only the final row shows the full-width divider and hides the margin one; with 3 teams,
        // position 2 gets the full divider and positions 0 and 1 the margin divider.
        if (position == (getCount() - 1)) {
            holder.marginDivider.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.marginDivider.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }
        if (showDivider) {
            holder.extraDivider.setVisibility(View.VISIBLE);
        } else {
            holder.extraDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Child views of one row, looked up once per inflated view and reused each time the row is
     * recycled.
     */
    private class TeamItemHolder {
        TextView nameView;
        TextView captainView;
        TextView fansView;
        TextView regionView;
        ImageView logoView;
        View marginDivider;
        View divider;
        View extraDivider;
    }
}
