/*
 * Rebuilds a NavigationView's items each time its adapter reports a change, and then runs the base
 * DataSetObserver handling.
 */
package com.zendezo.ui.widget;

import android.database.DataSetObserver;

class ItemsDataSetObserver extends DataSetObserver
{
    final NavigationView navigationView;

    ItemsDataSetObserver(NavigationView navigationView)
    {
        this.navigationView = navigationView;
    }

    @Override
    public void onChanged()
    {
        navigationView.buildItems();
        super.onChanged();
    }
}
