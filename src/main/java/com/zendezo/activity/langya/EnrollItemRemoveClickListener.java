/*
 * Removes a contact item from the enroll info screen on click, redraws the contacts, unhooks the
 * close icon, then re-evaluates the next button because the list just changed.
 */
package com.zendezo.activity.langya;

import android.view.View;

class EnrollItemRemoveClickListener implements View.OnClickListener {
    final LangyaEnrollInfoActivity.ContactItem item;

    EnrollItemRemoveClickListener(LangyaEnrollInfoActivity.ContactItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.item.activity.contacts.remove(this.item);
        this.item.activity.refreshContacts();
        this.item.closeIcon.setOnClickListener(null);
        this.item.activity.updateNextButton();
    }
}
