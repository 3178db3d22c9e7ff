package com.zendezo.activity;

import com.zendezo.model.TeamDetail;
import com.zendezo.ui.widget.dragsort.DragSortListView;

/**
 * Moves a team to its new position in the list after reordering.
 */
class SortTeamDragListener implements DragSortListView.DropListener{

    /** Handle to an activity. */
    private final SortTeamListActivity activity;

    /**
     * Construct.
     * @param act   Handle to an activity.
     */
    SortTeamDragListener(SortTeamListActivity act){
        activity = act;
    }

    /**
     * Moves the item from index from to index to. After the removal, indices above from shift down
     * by one, and add(to) inserts at the final spot. For example, moving 0 to 2 in [A,B,C] gives
     * [B,C,A].
     */
    @Override
    public void drop(int from, int to) {
        if (from != to) {
            TeamDetail item = activity.teams.get(from);
            activity.teams.remove(from);
            activity.teams.add(to, item);
            activity.teamAdapter.notifyDataSetChanged();
        }
    }
}
