package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.BannerItem;
import com.zendezo.util.IntentRouter;

class DiscoveryBannerItemClickListener implements AdapterView.OnItemClickListener {
   final FrameDiscovery discovery;

   DiscoveryBannerItemClickListener(FrameDiscovery var1) {
      this.discovery = var1;
   }

   @Override
   public void onItemClick(AdapterView<?> var1, View var2, int var3, long var4) {
      // The click position may be stale if the banner list changed, so it is bounds-checked.
      if(var3 >= 0 && var3 < this.discovery.banners.size()) {
         BannerItem var6 = (BannerItem)this.discovery.banners.get(var3);
         IntentRouter.navigate(this.discovery.getActivity(), var6.clickType, var6.clickUrl, var6.targetType, var6.clickParams);
      }

   }
}
