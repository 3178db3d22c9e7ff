/*
 * For the recommendation list, looks up the tapped BannerItem in the activity's recommandItems and
 * passes its click type, URL, target type and params to IntentRouter.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.BannerItem;
import com.zendezo.util.IntentRouter;

/**
 * 推荐列表的Item Click Listener
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final LangYaMainActivity activity;

    ItemClickListener(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the bounds of recommandItems are ignored.
        if (position >= 0 && position < activity.recommandItems.size()) {
            BannerItem item = activity.recommandItems.get(position);
            // Items that are not marked clickable do nothing.
            if (item.clickable) {
                IntentRouter.navigate(activity, item.clickType, item.clickUrl, item.targetType, item.clickParams);
            }
        }
    }
}
