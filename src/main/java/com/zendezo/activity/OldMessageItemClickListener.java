/*
 * Opens the target of a tapped history message in MessageOldActivity. A clickable message with
 * clickType 1 goes through IntentRouter by its target type. Any other clickable message opens
 * WebViewActivity with its URL and its share title, summary and image.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.ChatMessage;
import com.zendezo.util.IntentRouter;

class OldMessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageOldActivity activity;

    OldMessageItemClickListener(MessageOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
        // Subtracting the header rows maps the list position onto messages. Out-of-range taps,
        // such as on a header, are ignored.
        int actualLocation = location - activity.listView.getHeaderViewsCount();
        if (actualLocation < 0 || actualLocation >= activity.messages.size()) {
            return;
        }
        ChatMessage msg = activity.messages.get(actualLocation);
        if (msg.clickable) {
            if (msg.clickType == 1) {
                String type = msg.targetType;
                IntentRouter.navigateByType(activity, type, msg.clickParams);
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The icon is preferred as the share image and the picture is used only when the
                // icon is empty. With neither, no share_img_url extra is set.
                if (!TextUtils.isEmpty(msg.icon)) {
                    intent.putExtra("share_img_url", msg.icon);
                } else if (!TextUtils.isEmpty(msg.picture)) {
                    intent.putExtra("share_img_url", msg.picture);
                }
                intent.putExtra("share_summary", msg.abstractText);
                intent.putExtra("share_title", msg.title);
                intent.putExtra("url", msg.clickUrl);
                activity.startActivity(intent);
            }
        }
    }
}
