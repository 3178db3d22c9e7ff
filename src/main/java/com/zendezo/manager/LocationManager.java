/*
 * Process-wide singleton holding the device position and the areas derived from it.
 * requestLocation starts AMap updates, and LocationListenerImpl writes them into latitude,
 * longitude and adCode; these start with fixed defaults that are used until the first good fix,
 * and stopLocation ends the updates. loadLocations turns adCode into three area levels through
 * AreaRepository. saveLocation and restoreSavedLocation keep a user-picked area in PrefsManager
 * under keys that end with the player id.
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zendezo.BaseApplication;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.PrefsManager;

public class LocationManager {
	public AreaRepository.AreaNode primaryLocation;
	public AreaRepository.AreaNode secondaryLocation;
	public AreaRepository.AreaNode tertiaryLocation;
	public AreaRepository.AreaNode savedLocation;
	private LocationManagerProxy locationManager;
	String tag = getClass().getSimpleName();
	
	double latitude = 22.520484;
	double longitude = 113.950329;
	String adCode = "440305";
	
	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getAdCode() {
		return adCode;
	}
	
	private static class SingletonHolder {
        private static final LocationManager instance = new LocationManager();
    }

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return SingletonHolder.instance;
    }
	
	/**
	 * Creates the proxy on first use or after stopLocation. The time argument is 20 * 1000 = 20000
	 * ms and the distance argument is 15.
	 */
	public void requestLocation() {
		if(locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(BaseApplication.getAppContext());
		}
		locationManager.setGpsEnable(true);
		locationManager.requestLocationData(
                "lbs", 20 * 1000, 15, locationListener);
	}
	
	public void saveLocation(String id, String name, double lat, double lng) {
		// Nothing is saved unless both coordinates are above zero and id and name are non-empty.
		// Keys end with the player id, or "nologin" when there is none; for example, player id "7"
		// gives loc_id_7, loc_name_7, loc_lat_7 and loc_lng_7.
		if(lat > 0 && lng > 0 && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
			String playerId = BaseApplication.getInstance().getId();
			if(TextUtils.isEmpty(playerId))
				playerId = "nologin";
			PrefsManager.getInstance().putString2("loc_id_" + playerId, id);
			PrefsManager.getInstance().putString2("loc_name_" + playerId, name);
			PrefsManager.getInstance().putString2("loc_lat_" + playerId, "" + lat);
			PrefsManager.getInstance().putString2("loc_lng_" + playerId, "" + lng);
			if(savedLocation == null) {
				savedLocation = new AreaRepository.AreaNode();
			}
			savedLocation.id = id;
			savedLocation.name = name;
			savedLocation.lat = lat;
			savedLocation.lng = lng;
		}
	}
	
	public void stopLocation() {
		if (locationManager != null) {
	        locationManager.removeUpdates(locationListener);
	        locationManager.destory();
	    }
		// Nulling the proxy makes the next requestLocation build a fresh one.
		locationManager = null;
	}
	
    private AMapLocationListener locationListener = new LocationListenerImpl(this);
    
    public void loadLocations(){
    	// Runs only while secondaryLocation is unset, so a later change to adCode does not update
    	// the areas. The three nodes are kept only when AreaRepository.locate returns true.
    	if(secondaryLocation == null) {
    		AreaRepository.AreaNode secondary = new AreaRepository.AreaNode();
    		AreaRepository.AreaNode tertiary = new AreaRepository.AreaNode();
    		AreaRepository.AreaNode primary = new AreaRepository.AreaNode();
    		if(AreaRepository.locate(LocationManager.getInstance().getAdCode(), tertiary, secondary, primary)) {
    			LocationManager.getInstance().primaryLocation = primary;
    			LocationManager.getInstance().secondaryLocation = secondary;
    			LocationManager.getInstance().tertiaryLocation = tertiary;
    		}
    	}
    }
    
    public void restoreSavedLocation(){
    	String playerId = BaseApplication.getInstance().getId();
		if(TextUtils.isEmpty(playerId))
			playerId = "nologin";
    	String id = PrefsManager.getInstance().getString("loc_id_" + playerId, "");
    	if(!TextUtils.isEmpty(id)) {
    		AreaRepository.AreaNode node = new AreaRepository.AreaNode();
    		node.id = id;
    		node.name = PrefsManager.getInstance().getString("loc_name_" + playerId, "");
    		String lat = PrefsManager.getInstance().getString("loc_lat_" + playerId, "");
    		String lng = PrefsManager.getInstance().getString("loc_lng_" + playerId, "");
    		// A parse failure is only printed and the node is still stored. A coordinate that was
    		// not parsed keeps whatever value the new node already had, and lng is not parsed at
    		// all when lat fails.
    		try {
    			node.lat = Double.parseDouble(lat);
    			node.lng = Double.parseDouble(lng);
    		} catch (Exception e) {
				e.printStackTrace();
			}
    		savedLocation = node;
    	}
    }
}
