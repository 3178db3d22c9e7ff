/*
 * Loads the area data with AreaRepository.loadAreas, then hands control back to the UI thread
 * through ReloadFinishRunnable, so the city check runs only after the areas are loaded.
 */
package com.zendezo.activity;

import com.zendezo.util.AreaRepository;

class ReloadRunnable implements Runnable {
   final FrameDiscovery discovery;

   ReloadRunnable(FrameDiscovery discovery) {
      this.discovery = discovery;
   }

   @Override
   public void run() {
      AreaRepository.loadAreas();
      this.discovery.runOnUiThread(new ReloadFinishRunnable(this));
   }
}
