/*
 * Routes a tapped banner to its destination by passing the banner's click type, URL, target type
 * and params to IntentRouter.navigate with the discovery page's activity.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.BannerItem;
import com.zendezo.util.IntentRouter;

class DiscoveryBannerItemClickListener implements AdapterView.OnItemClickListener {
   final FrameDiscovery discovery;

   DiscoveryBannerItemClickListener(FrameDiscovery discovery) {
      this.discovery = discovery;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Positions outside the discovery page's banner list are ignored, so a click that no longer
      // matches a banner does nothing.
      if(position >= 0 && position < this.discovery.banners.size()) {
         BannerItem banner = this.discovery.banners.get(position);
         IntentRouter.navigate(this.discovery.getActivity(), banner.clickType, banner.clickUrl, banner.targetType, banner.clickParams);
      }

   }
}
