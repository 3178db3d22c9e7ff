package com.zendezo.activity;

class ReloadFinishRunnable implements Runnable {
   final ReloadRunnable outer;

   ReloadFinishRunnable(ReloadRunnable var1) {
      this.outer = var1;
   }

   @Override
   public void run() {
      // The city check runs before loading, so the data request sees any city change.
      this.outer.discovery.checkCityChange();
      this.outer.discovery.loadDiscoveryData();
   }
}
