/*
 * Requests a new layout of a HorizontalListView when run, so the layout pass can be posted for
 * later.
 */
package com.zendezo.ui.widget;

class HorizontalListLayoutRunnable implements Runnable
{
    final HorizontalListView listView;

    HorizontalListLayoutRunnable(HorizontalListView listView)
    {
        this.listView = listView;
    }

    public void run()
    {
        listView.requestLayout();
    }
}
