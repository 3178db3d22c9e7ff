/*
 * Marks the tapped badge as the selected one; the raw position is used because no header offset is
 * subtracted.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

class LogoItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseLogoActivity owner;
    
    LogoItemClickListener(ChooseLogoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        owner.logoAdapter.setSelectedPosition(position);
    }

}
