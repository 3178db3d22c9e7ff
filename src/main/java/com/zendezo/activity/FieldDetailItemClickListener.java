/*
 * Routes taps on FieldDetailActivity's list. Rows 0 and 2 open an input dialog for that row and
 * pass the row's label from items; row 1 opens the location picker.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class FieldDetailItemClickListener implements AdapterView.OnItemClickListener {
    final FieldDetailActivity activity;
    final ArrayList items;

    FieldDetailItemClickListener(FieldDetailActivity paramFieldDetailActivity, ArrayList paramArrayList) {
        this.activity = paramFieldDetailActivity;
        this.items = paramArrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The position is also passed to showInputDialog as its first argument. Positions outside
        // 0 to 2 do nothing.
        switch (paramInt) {
            case 0:
                this.activity.showInputDialog(paramInt, (String) this.items.get(paramInt));
                break;
            case 1:
                this.activity.openLocationPicker();
                break;
            case 2:
                this.activity.showInputDialog(paramInt, (String) this.items.get(paramInt));
        }
    }
}
