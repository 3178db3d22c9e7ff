/*
 * Bound to one BannerItem; when that item is clickable, navigates through IntentRouter using the
 * item's click type, URL, target type and params, the same route that ItemClickListener takes for
 * list rows.
 */
package com.zendezo.activity.langya;

import android.view.View;

import com.zendezo.model.BannerItem;
import com.zendezo.util.IntentRouter;

class ItemDetailClickListener implements View.OnClickListener {
    final LangYaMainActivity activity;
    final BannerItem item;

    ItemDetailClickListener(LangYaMainActivity activity, BannerItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.clickable) {
            IntentRouter.navigate(activity, item.clickType, item.clickUrl, item.targetType, item.clickParams);
        }
    }
}
