/*
 * Passes change and invalidation notices from the wrapped adapter on to a
 * DragSortListView.AdapterWrapper, so observers registered on the wrapper hear about changes to
 * the data behind it.
 */
package com.zendezo.ui.widget.dragsort;

import android.database.DataSetObserver;

class DragSortWrapperObserver extends DataSetObserver
{
    final DragSortListView.AdapterWrapper adapterWrapper;
    final DragSortListView listView;

    DragSortWrapperObserver(DragSortListView.AdapterWrapper adapterWrapper, DragSortListView listView)
    {
        this.adapterWrapper = adapterWrapper;
        this.listView = listView;
    }

    @Override
    public void onChanged()
    {
        adapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated()
    {
        // Invalidation is relayed as invalidation, not as a change, so the wrapper's observers can
        // tell the two apart.
        adapterWrapper.notifyDataSetInvalidated();
    }
}
