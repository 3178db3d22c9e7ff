/*
 * Places a phone call to FieldDetailActivity's phone value by sending a CALL intent with a tel:
 * URI.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FieldCallClickListener implements View.OnClickListener {
    final FieldDetailActivity activity;

    FieldCallClickListener(FieldDetailActivity paramFieldDetailActivity) {
        this.activity = paramFieldDetailActivity;
    }

    @Override
    public void onClick(View paramView) {
        // ACTION_CALL dials at once instead of opening the dialer, and it needs the CALL_PHONE
        // permission.
        this.activity.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.activity.phone)));
    }
}
