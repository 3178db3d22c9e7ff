package com.zendezo.ui.widget.dragsort;

/**
 * A SpeedProvider giving a linear drag-scroll speed for the
 * DragSortListView.
 * 
 *
 */
class DragSortLinearSpeed implements DragSortListView.SpeedProvider
{
    final DragSortListView listView;

    DragSortLinearSpeed(DragSortListView dragSortListView)
    {
        this.listView = dragSortListView;
    }

    /**
     * Returns a linear speed for a given slide width.
     * 
     * @param w The slide width
     * @param time Unused
     * @return speed
     */
    public float computeSpeed(float w, long time)
    {
        // Linear in w, and time is ignored. For example, speedScale 0.5 and w 100 give 50.
        return listView.speedScale * w;
    }
}
