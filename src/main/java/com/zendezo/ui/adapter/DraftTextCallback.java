/*
 * Keeps the comment dialog's text as a draft in the adapter's drafts map under draftKey and
 * removes the entry when the text is empty. isValid always returns true, so any input, empty
 * included, is accepted.
 */
package com.zendezo.ui.adapter;

import android.text.TextUtils;

import com.zendezo.ui.dialog.DialogHelper;

class DraftTextCallback implements DialogHelper.InputCallback {

    final TopicAdapter.TopicHolder holder;
    final String draftKey;

    DraftTextCallback(TopicAdapter.TopicHolder holder, String draftKey) {
        this.holder = holder;
        this.draftKey = draftKey;
    }

    @Override
    public void onInput(String input) {
        if (!TextUtils.isEmpty(input)) {
            holder.adapter.drafts.put(draftKey, input);
        } else {
            holder.adapter.drafts.remove(draftKey);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
