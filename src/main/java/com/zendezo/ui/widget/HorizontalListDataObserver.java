/*
 * Passes adapter notifications on to a HorizontalListView. Both cases mark the data invalid, reset
 * the list, redraw it and request a new layout.
 */
package com.zendezo.ui.widget;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver
{
    final HorizontalListView listView;

    HorizontalListDataObserver(HorizontalListView listView)
    {
        this.listView = listView;
    }

    @Override
    public void onChanged()
    {
        listView.dataChanged = true;
        listView.dataValid = false;
        listView.resetList();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated()
    {
        listView.dataValid = false;
        listView.resetList();
        // Only invalidation throws away the current child views; onChanged flags dataChanged and
        // keeps them.
        listView.clearViews();
        listView.invalidate();
        listView.requestLayout();
    }
}
