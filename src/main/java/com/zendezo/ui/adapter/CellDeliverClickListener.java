/*
 * Handles a tap on a cell row. It reads the row's item from the adapter by the holder's current
 * position and clears that item's red point through RedPointManager if one exists. It then passes
 * the item's click type, URL, target type and params to IntentRouter.navigate with the adapter's
 * activity.
 */
package com.zendezo.ui.adapter;

import android.view.View;

import com.zendezo.manager.RedPointManager;
import com.zendezo.model.BannerItem;
import com.zendezo.util.IntentRouter;

class CellDeliverClickListener implements View.OnClickListener {

    final CellListAdapter.CellViewHolder holder;

    CellDeliverClickListener(CellListAdapter.CellViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The range check drops taps whose bound position no longer fits the adapter's list.
        if (holder.position >= 0 && holder.position < holder.adapter.getCount()) {
            if (RedPointManager.getInstance().getRedPoint(holder.adapter.cells.get(holder.position).id) != null) {
                RedPointManager.getInstance().clickRedPoint(holder.adapter.cells.get(holder.position).id);
            }
            BannerItem item = holder.adapter.cells.get(holder.position);
            IntentRouter.navigate(holder.adapter.activity, item.clickType, item.clickUrl, item.targetType, item.clickParams);
        }
    }
}
