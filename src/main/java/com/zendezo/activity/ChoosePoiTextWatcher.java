/*
 * Takes text entered in an input dialog and shows it as the location name. It stores the text as
 * selectedLocation.name unless the text is the "[位置]" placeholder. Empty input changes nothing.
 */
package com.zendezo.activity;

import android.text.TextUtils;

import com.zendezo.ui.dialog.DialogHelper;

class ChoosePoiTextWatcher implements DialogHelper.InputCallback{

    final ChoosePoiLocationActivity activity;
    
    private String text;
    
    ChoosePoiTextWatcher(ChoosePoiLocationActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onInput(String text) {
        this.text = text;
        if (isValid()) {
            activity.locationNameView.setText(this.text);
            // The placeholder can be displayed but is never saved as the name.
            if (!"[位置]".equals(this.text) && !TextUtils.isEmpty(this.text))
            activity.selectedLocation.name = this.text;
        }
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(text);
    }

}
