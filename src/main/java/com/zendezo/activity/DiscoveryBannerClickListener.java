package com.zendezo.activity;

import android.view.View;

import com.zendezo.manager.LocationManager;
import com.zendezo.util.AreaRepository;

class DiscoveryBannerClickListener implements View.OnClickListener {
   final FrameDiscovery discovery;

   DiscoveryBannerClickListener(FrameDiscovery var1) {
      this.discovery = var1;
   }

   @Override
   public void onClick(View var1) {
      // Switches to the secondary location only when one is known; otherwise the tap does nothing.
      AreaRepository.AreaNode var2 = LocationManager.getInstance().secondaryLocation;
      if(var2 != null) {
         LocationManager.getInstance().saveLocation(var2.id, var2.name, var2.lat, var2.lng);
         // The label is updated before the reload so it already shows the new city.
         this.discovery.updateCityLabel();
         this.discovery.loadDiscoveryData();
      }

   }
}
