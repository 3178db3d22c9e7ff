/*
 * Receives Baidu geocoder callbacks for ChoosePoiLocationActivity and copies a reverse-geocode
 * result into the on-screen name and detail views and into the shared selectedLocation object.
 * Forward geocode results are ignored. Reverse results take one of three paths: failure, a result
 * with a usable first POI, or a result with only an address. Each path leaves fieldId null.
 */
package com.zendezo.activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class ChoosePoiGeoCoderListener implements OnGetGeoCoderResultListener{
    
    final ChoosePoiLocationActivity activity;
    
    ChoosePoiGeoCoderListener(ChoosePoiLocationActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Forward geocoding results are not acted on, whether or not they carry an error.
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            //不处理
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code falls back to the "[位置]" placeholder and clears fieldId, so
        // no earlier POI id survives.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            activity.locationNameView.setText("[位置]");
            activity.selectedLocation.fieldId = null;
            activity.selectedLocation.name = "[位置]";
            // With no coordinates chosen yet, the detail view is blanked and address keeps its
            // earlier value. Otherwise the raw coordinates become both the shown detail and the
            // address, e.g. "latitude:39.9 longitude:116.4".
            if (activity.selectedLocation.latLng == null) {
                activity.locationDetailView.setText("");
            } else {
                activity.locationDetailView
                        .setText("latitude:" + activity.selectedLocation.latLng.latitude
                                + " longitude:" + activity.selectedLocation.latLng.longitude);
                activity.selectedLocation.address = activity.locationDetailView.getText().toString();
            }
        } else {
            // Only the first POI is used, and only if it exists and carries a location, because
            // its coordinates replace latLng.
            if (result.getPoiList() != null && result.getPoiList().size() > 0 && null != result.getPoiList().get(0) && result.getPoiList().get(0).location != null) {
                activity.locationNameView.setText(result.getPoiList().get(0).name);
                activity.locationDetailView.setText(result.getPoiList().get(0).address);
                // fieldId is cleared even here, so a geocoded POI is never treated as one with a known
                // id.
                activity.selectedLocation.fieldId = null;
                // Name and address are read back from the views, so the stored values equal
                // exactly what the user sees.
                activity.selectedLocation.name = activity.locationNameView.getText().toString();
                activity.selectedLocation.address = activity.locationDetailView.getText().toString();
                activity.selectedLocation.latLng = new LatLng(result.getPoiList().get(0).location.latitude,
                        result.getPoiList().get(0).location.longitude);
            } else {
                // Without a usable POI, the placeholder is shown as the name. The formatted
                // address fills the detail view and is stored as both name and address, and latLng
                // is left unchanged.
                activity.locationNameView.setText("[位置]");
                activity.locationDetailView.setText(result.getAddress());
                activity.selectedLocation.fieldId = null;
                activity.selectedLocation.name = activity.locationDetailView.getText().toString();
                activity.selectedLocation.address = activity.locationDetailView.getText().toString();
            }
        }
    }

}
