/*
 * Deletes a contact row on click: drops it from the edit screen's contacts, redraws them, then
 * unhooks the close icon so a repeated tap cannot remove it again.
 */
package com.zendezo.activity.langya;

import android.view.View;

class EnrollItemDeleteClickListener implements View.OnClickListener {
    final LangyaEnrollInfoEditActivity.ContactRow item;

    EnrollItemDeleteClickListener(LangyaEnrollInfoEditActivity.ContactRow item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.item.activity.contacts.remove(this.item);
        this.item.activity.showContacts(this.item.activity.contacts);
        this.item.closeIcon.setOnClickListener(null);
    }
}
