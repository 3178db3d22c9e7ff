/*
 * Opens the player page for the sender of the row whose avatar was tapped. The row index is read
 * from the shared view holder when the click happens, not when the listener is created.
 */
package com.zendezo.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.activity.PlayerPageActivity;
import com.zendezo.im.MessageRecord;

class AvatarClickListener implements View.OnClickListener {
    final ChatMessageAdapter.ViewHolder holder;
    AvatarClickListener(ChatMessageAdapter.ViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        // getView rewrites holder.position on every bind, so a recycled row resolves to its
        // current message. The range check skips any index outside the list.
        if (holder.position >= 0 && holder.position < holder.adapter.getCount()) {
            MessageRecord item = holder.adapter.messages.get(holder.position);
            String senderId = item.senderId;
            // A message without a sender id starts no activity.
            if(!TextUtils.isEmpty(senderId)) {
                Intent intent = new Intent(holder.adapter.activity, PlayerPageActivity.class);
                intent.putExtra("qballid", senderId);
                holder.adapter.activity.startActivity(intent);
            }
        }
    }
}
