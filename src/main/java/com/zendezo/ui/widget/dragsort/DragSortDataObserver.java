/*
 * Refreshes a DragSortListView when its adapter changes or is invalidated, but only while the
 * list's dragState is 4; in any other state both notifications are ignored.
 */
package com.zendezo.ui.widget.dragsort;

import android.database.DataSetObserver;

class DragSortDataObserver extends DataSetObserver
{
    final DragSortListView listView;

    DragSortDataObserver(DragSortListView listView)
    {
        this.listView = listView;
    }

    private void refreshOnDataChange()
    {
        if (listView.dragState != 4) return;
        listView.refreshList();
    }

    @Override
    public void onChanged()
    {
        refreshOnDataChange();
    }

    @Override
    public void onInvalidated()
    {
        refreshOnDataChange();
    }
}
