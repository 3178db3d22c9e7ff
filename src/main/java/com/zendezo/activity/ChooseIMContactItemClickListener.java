/*
 * Opens IMChatActivity for a tapped contact row in ChooseIMContactActivity. It maps the list
 * position to an entry of activity.rows and passes that entry's handler fields as the conversation
 * extras.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.ApiResult;

class ChooseIMContactItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseIMContactActivity activity;

    ChooseIMContactItemClickListener(ChooseIMContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views count toward position, so they are subtracted: with one header, position 3
        // maps to rows index 2, and a header tap gives -1, which is ignored.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.rows.size()) {
            ApiResult apiResult = activity.rows.get(index);
            if (apiResult.resultType == 0) {
                if (apiResult.handler != null && apiResult.handler.badgeUrl != null && apiResult.handler.name != null) {
                    // 进入聊天室
                    Intent intentChat = new Intent(activity, IMChatActivity.class);
                    intentChat.putExtra("conversation_name", apiResult.handler.badgeUrl);
                    intentChat.putExtra("conversation_peer", apiResult.handler.name);
                    intentChat.putExtra("conversation_type", 0);
                    activity.startActivity(intentChat);
                }
            }
        }
    }
}
