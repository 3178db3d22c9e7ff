/*
 * Parses the dialog's JSON input into the jersey number and real name on RealPhotoSettingActivity
 * and shows them. A num of "10" is shown as 10号.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.DialogHelper;

import org.json.JSONObject;

/**
 * Takes the jersey number and real name from the certificate dialog, a JSON object with num and
 * name, and shows them; they are submitted only when the screen is left.
 */
class JerseyInfoCallback implements DialogHelper.InputCallback {
    final RealPhotoSettingActivity activity;

    JerseyInfoCallback(RealPhotoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(String input) {
        try {
            JSONObject json = new JSONObject(input);
            // A missing or non-numeric num throws here before any field is set, and the catch
            // swallows it, so nothing is updated.
            activity.jersey = Integer.parseInt(json.optString("num"));
            activity.realName = json.optString("name");
            activity.posView.setText(activity.jersey + "号");
            activity.realNameView.setText(activity.realName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        // Every input is accepted; malformed JSON is handled in onInput.
        return true;
    }
}
