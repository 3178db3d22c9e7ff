/*
 * Routes a tap on a chat message row to the message's target through IntentRouter, but only when
 * the message is marked clickable.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.ChatMessage;
import com.zendezo.util.IntentRouter;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageActivity activity;

    MessageItemClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    /**
     * 添加headview等分页布局后，需要从最开始的数据集合减掉相应的偏量.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
        // Example: with one header, tap position 3 maps to messages index 2. Taps on the header or
        // past the data fall outside the range and are ignored.
        int actualLocation = location - activity.listView.getHeaderViewsCount();
        if (actualLocation < 0 || actualLocation >= activity.messages.size()) {
            return;
        }
        ChatMessage msg = activity.messages.get(actualLocation);
        if (msg.clickable) {
            IntentRouter.navigate(activity, msg.clickType, msg.clickUrl, msg.targetType, msg.clickParams);
        }
    }
}
