/*
 * Click handler that switches the discovery page to LocationManager's secondaryLocation. It saves
 * that area's id, name and coordinates as the current location, then updates the city label and
 * reloads the discovery data; when no secondary location is set, nothing happens.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.manager.LocationManager;
import com.zendezo.util.AreaRepository;

class DiscoveryBannerClickListener implements View.OnClickListener {
   final FrameDiscovery discovery;

   DiscoveryBannerClickListener(FrameDiscovery discovery) {
      this.discovery = discovery;
   }

   @Override
   public void onClick(View view) {
      AreaRepository.AreaNode location = LocationManager.getInstance().secondaryLocation;
      if(location != null) {
         LocationManager.getInstance().saveLocation(location.id, location.name, location.lat, location.lng);
         this.discovery.updateCityLabel();
         this.discovery.loadDiscoveryData();
      }

   }
}
