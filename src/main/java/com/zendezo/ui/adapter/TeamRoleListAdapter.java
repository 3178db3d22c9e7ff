/*
 * Binds team detail records to rows showing team name, logo, member count and role, with optional
 * keyword highlighting, a check mark for one selected row, an enter icon and dividers. getView
 * inflates or recycles a row, gets its holder from createHolder or the view tag, then hands the
 * record to bindTeam, which reads the display flags set by the setters. Setters other than
 * setSelectedPosition change nothing until rows are bound again. The role text comes from the
 * first set bit in the order 1, 2, 4, 8.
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
import com.zendezo.model.TeamDetail;
import com.zendezo.model.TeamSimple;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;

public class TeamRoleListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String keyword;
    private ArrayList<String> keywords;
    private boolean highlightEnabled;
    /**
     * When true, each row hides the enter icon and shows the check box, marked selected only at
     * selectedPosition.
     */
    private boolean showCheck = false;
    /**
     * The starting value of -1 matches no row, since positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * Consulted only when showCheck is false; false hides the enter icon.
     */
    private boolean showEnter = true;
    private ArrayList<TeamDetail> teams;
    private boolean showDivider = true;
    /**
     * When false, the role line is set to GONE.
     */
    private boolean showRole = true;

    public TeamRoleListAdapter(Context context, ArrayList<TeamDetail> teams) {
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
     * Looks up the row's child views, stores the holder as the view tag and returns it; a null
     * itemView yields null, and the position argument is not used.
     */
    public TeamRoleHolder createHolder(View itemView, int position) {
        TeamRoleHolder holder = null;
        if (itemView == null) {

        } else {
            holder = new TeamRoleHolder();
            holder.nameView = (TextView) itemView.findViewById(R.id.team_name);
            holder.membersView = (TextView) itemView.findViewById(R.id.team_members);
            holder.roleView = (TextView) itemView.findViewById(R.id.team_role);
            holder.logoView = (ImageView) itemView.findViewById(R.id.team_logo);
            holder.enterIcon = (ImageView) itemView.findViewById(R.id.img_enter);
            holder.checkBox = (ImageView) itemView.findViewById(R.id.img_check_box);
            holder.dividerOne = itemView.findViewById(R.id.empty_divder);
            holder.dividerTwo = itemView.findViewById(R.id.empty_divder_1);
            itemView.setTag(holder);
        }
        return holder;
    }

    /**
     * Stores the index and calls notifyDataSetChanged so the widget rebinds rows and moves the
     * check mark; -1 selects no row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when either the record or the holder is null; position is used only for the
     * comparison with selectedPosition.
     */
    public void bindTeam(TeamDetail bindTeam, TeamRoleHolder holder, int position) {
        if (bindTeam != null && holder != null) {
            if (showDivider) {
                holder.dividerOne.setVisibility(View.VISIBLE);
                holder.dividerTwo.setVisibility(View.VISIBLE);
            } else {
                holder.dividerOne.setVisibility(View.GONE);
                holder.dividerTwo.setVisibility(View.GONE);
            }

            // Name and logo are bound only for a non-null team; null name and region become empty
            // strings on the model object.
            TeamSimple team = bindTeam.team;
            if (team != null) {
                if (team.compName == null) {
                    team.compName = "";
                }
                if (team.region == null) {
                    team.region = "";
                }

                if (highlightEnabled && !TextUtils.isEmpty(keyword)) {
                    SpannableString spanString = new SpannableString(team.compName);
                    // The primary keyword wins: when found, only its first occurrence is coloured.
                    // Otherwise each fallback term is coloured at its first occurrence, e.g.
                    // keywords "Red" and "FC" colour ranges 0–3 and 10–12 of "Red Lions FC".
                    int currentOffset = team.compName.indexOf(keyword);
                    if (currentOffset >= 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(
                                context.getResources().getColor(R.color.t5_red));
                        spanString.setSpan(span, currentOffset, currentOffset + keyword.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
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
                    holder.nameView.setText(spanString);
                } else {
                    holder.nameView.setText(team.compName);
                }
                // A null or empty thumbnail URL shows the default team drawable directly.
                if (!TextUtils.isEmpty(team.thumbLogo)) {
                    ImageLoaderUtils.displayImageWithResource(team.thumbLogo, holder.logoView, R.drawable.normal_team);
                } else {
                    holder.logoView.setImageResource(R.drawable.normal_team);
                }
            }
            // role is a bit mask: 1 creator, 2 captain, 4 team leader, 8 coach
            int role = bindTeam.role;
            // e.g. role 3 (1|2) shows the creator label, role 12 (4|8) the team leader label, and
            // role 0 falls through to the player label.
            if ((role & 1) == 1) {
                holder.roleView.setText("身份：创建者");
            } else if ((role & 2) == 2) {
                holder.roleView.setText("身份：队长");
            } else if ((role & 4) == 4) {
                holder.roleView.setText("身份：领队");
            } else if ((role & 8) == 8) {
                holder.roleView.setText("身份：教练");
            } else {
                holder.roleView.setText("身份：球员");
            }
            // The role text is set in every case, then shown or hidden by showRole.
            holder.roleView.setVisibility(showRole ? View.VISIBLE : View.GONE);
            // The member count is built into a string so setText shows it as text rather than as a
            // resource id.
            holder.membersView.setText("成员" + bindTeam.memberCount + "人");

            // Check mode takes precedence over showEnter: the enter icon is hidden and the check
            // box is selected only when this row's position equals selectedPosition.
            if (showCheck) {
                holder.enterIcon.setVisibility(View.GONE);
                holder.checkBox.setSelected(position == selectedPosition);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else if (!showEnter) {
                holder.enterIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Like the other flag setters, it does not refresh the list, so the change shows only on rows
     * bound afterwards.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * keyword is searched first; keywords is used only for names where keyword is not found. An
     * empty keyword or a false flag turns highlighting off.
     */
    public void setHighlightKeywords(boolean highlightEnabled, String keyword, ArrayList<String> keywords) {
        this.highlightEnabled = highlightEnabled;
        this.keywords = keywords;
        this.keyword = keyword;
    }

    public void setShowEnter(boolean showEnter) {
        this.showEnter = showEnter;
    }

    public void setShowRole(boolean showRole) {
        this.showRole = showRole;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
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
        TeamRoleHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_team_item2, null);
            // createHolder ignores its position argument, so passing 0 has no effect; it also tags
            // the view so that recycled rows find the holder through getTag.
            holder = createHolder(convertView, 0);
        } else {
            holder = (TeamRoleHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so the states bindTeam sets are refreshed
        // on each call.
        bindTeam(teams.get(position), holder, position);
        return convertView;
    }

    /**
     * Public so callers of createHolder and bindTeam outside this class can hold it.
     */
    public class TeamRoleHolder {
        TextView nameView;
        TextView membersView;
        TextView roleView;
        ImageView logoView;
        ImageView enterIcon;
        ImageView checkBox;
        View dividerOne;
        View dividerTwo;
    }
}
