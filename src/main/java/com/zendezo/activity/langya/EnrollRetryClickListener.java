package com.zendezo.activity.langya;

import android.view.View;

/**
 * Retry handler for a failed enrollment submission; the owner reaches the activity through its
 * activity field.
 */
class EnrollRetryClickListener implements View.OnClickListener {
    final SignupCallback owner;

    EnrollRetryClickListener(SignupCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clear the in-flight flag first so submit starts a new request instead of treating
        // one as still pending.
        owner.activity.submitting = false;
        owner.activity.submit();
    }
}
