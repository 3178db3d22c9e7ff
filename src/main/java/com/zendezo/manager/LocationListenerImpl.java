/*
 * Receives AMap location fixes for LocationManager and copies latitude, longitude and area code
 * into its package-private fields, where its getters read them. Only the AMapLocation callback
 * does any work, and only for a non-null fix whose error code is 0, so failed fixes leave the
 * earlier or default values in place. The other listener callbacks are empty.
 */
package com.zendezo.manager;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

class LocationListenerImpl implements AMapLocationListener {
	final LocationManager owner;
	
	LocationListenerImpl(LocationManager owner){
		this.owner = owner;
	}
	
	@Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.i(owner.tag, "onLocationChanged");
        if(location != null && location.getAMapException().getErrorCode() == 0){
	        owner.latitude = location.getLatitude();
	        owner.longitude = location.getLongitude();
	        owner.adCode = location.getAdCode();
	        Log.i(owner.tag, "onLocationChanged, latitude=" + owner.latitude + " longitude:" + owner.longitude + " AdCode:" + owner.adCode);
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }
}
