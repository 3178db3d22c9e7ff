/*
 * Forwards a click to the adapter's itemClickListener with the holder's current position, a null
 * parent and id 0. It does nothing when no listener is set.
 */
package com.zendezo.ui.adapter;

import android.view.View;

class ItemForwardClickListener implements View.OnClickListener {

    final TopicAdapter.TopicHolder holder;

    ItemForwardClickListener(TopicAdapter.TopicHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.adapter.itemClickListener != null) {
            holder.adapter.itemClickListener.onItemClick(null, view, holder.position, 0);
        }
    }
}
