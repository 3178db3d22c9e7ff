/*
 * Follows the link of the tapped banner: the click position indexes banners directly, with no
 * header offset, and IntentRouter decides where the link leads.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.util.IntentRouter;

class PoolMatchItemClickListener implements AdapterView.OnItemClickListener {
    final LangyaPoolActivity activity;

    PoolMatchItemClickListener(LangyaPoolActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IntentRouter.navigateByLink(this.activity, this.activity.banners.get(position));
    }
}
