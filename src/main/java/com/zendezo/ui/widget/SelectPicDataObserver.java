/*
 * Refreshes a SelectPicView's item views each time its adapter reports a change, before the base
 * DataSetObserver handling runs.
 */
package com.zendezo.ui.widget;

import android.database.DataSetObserver;

class SelectPicDataObserver extends DataSetObserver
{
    final SelectPicView selectPicView;

    SelectPicDataObserver(SelectPicView selectPicView)
    {
        this.selectPicView = selectPicView;
    }

    @Override
    public void onChanged()
    {
        selectPicView.updateViews();
        super.onChanged();
    }
}
