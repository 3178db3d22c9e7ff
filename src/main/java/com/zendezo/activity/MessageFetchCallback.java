/*
 * Handles the result of a message fetch for IMChatActivity and rebuilds the chat list from it.
 * handleMessages marks msgs.get(0) as read, decides whether older history remains, refills
 * activity.messages through addMessageElements and reverses them. It then positions the list at
 * the top while isLoading is set, and at the last message otherwise. When conversationType is 1,
 * missing sender profiles are collected and requested, and ExtraUserInfoCallback2 redraws once
 * they arrive. An error only ends the refresh and clears isLoading.
 */
package com.zendezo.activity;

import com.zendezo.im.ContactCache;
import com.zendezo.log.Logger;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

class MessageFetchCallback implements TIMValueCallBack {
    final IMChatActivity activity;
    final boolean        loadMore;

    MessageFetchCallback(IMChatActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    public void handleMessages(List<TIMMessage> msgs) {
        Logger.i(activity.TAG, "getMessage success:" + msgs.size() + "|" + this.activity.messageCount + "|mIsLoading:" + this.activity.isLoading);

        if (msgs.size() > 0) {
            // The list is reversed below, so the elements of msgs.get(0) are the ones displayed
            // last.
            this.activity.conversation.setReadMessage(msgs.get(0));
        }
        // A short result ends history: asking for 40 and receiving 25 sets hasMoreHistory to
        // false. The test is skipped while isRefreshable is true.
        if (!this.activity.isRefreshable && msgs.size() < this.activity.messageCount) {
            this.activity.hasMoreHistory = false;
        }
        // Cleared and refilled from this result alone, so the list shows exactly what this fetch
        // returned.
        this.activity.messages.clear();
        JSONArray lackUserProfiles = new JSONArray();
        for (int i = 0; i < msgs.size(); i++) {
            TIMMessage msg = msgs.get(i);
            // Profile ids are gathered only when conversationType is 1; otherwise null is passed.
            activity.addMessageElements(msg, (this.activity.conversationType == 1) ? lackUserProfiles : null);
        }
        // After reversing, the first element of msgs is shown last.
        Collections.reverse(this.activity.messages);
        activity.messageAdapter.autoScroll = !this.loadMore;
        this.activity.messageAdapter.notifyDataSetChanged();
        int position = 0;
        // With one or no message, no selection is made. ListView positions count header views, so
        // the header count is added as an offset.
        if (this.activity.messages.size() > 1) {
            position = this.activity.messageListView.getHeaderViewsCount();
            // For example, with 1 header and 40 messages, a load-more selects position 1 and a
            // normal fetch selects 40.
            if (this.activity.isLoading) {
                this.activity.messageListView.setSelection(position + 0);
            } else {
                this.activity.messageListView.setSelection(position + (this.activity.messages.size() - 1));
            }
        }
        this.activity.messageListView.onRefreshComplete();
        // Cleared only after the selection, because the branch above reads it.
        this.activity.isLoading = false;
        // The array is created just above and is never null, so only the length test matters.
        if (lackUserProfiles != null && lackUserProfiles.length() > 0) {
            ContactCache.getInstance().requestProfiles(lackUserProfiles, new ExtraUserInfoCallback2(this));
        }
    }

    @Override
    public void onError(int code, String desc) {
        Logger.e(activity.TAG, "get msgs failed:" + code + ":" + desc);
        this.activity.messageListView.onRefreshComplete();
        this.activity.isLoading = false;
    }

    @Override
    public void onSuccess(Object arg) {
        handleMessages((List) arg);
    }
}
