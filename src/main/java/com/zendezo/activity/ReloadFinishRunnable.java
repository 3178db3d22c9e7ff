/*
 * Second half of ReloadRunnable, run on the UI thread after the areas are loaded: it checks for a
 * city change first, then reloads the discovery data.
 */
package com.zendezo.activity;

class ReloadFinishRunnable implements Runnable {
   final ReloadRunnable outer;

   ReloadFinishRunnable(ReloadRunnable outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      this.outer.discovery.checkCityChange();
      this.outer.discovery.loadDiscoveryData();
   }
}
