/*
 * Fills the ChooseFieldActivity selection from Baidu map reverse-geocoding results. A failed
 * lookup falls back to a placeholder name and the raw coordinates. A successful one prefers the
 * first nearby POI and otherwise uses the formatted address. Each path writes the name and detail
 * views first and then copies their text into activity.selection, so the stored values match what
 * is shown.
 */
package com.zendezo.activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class ChooseFieldGeoCoderListener implements OnGetGeoCoderResultListener {
    final ChooseFieldActivity activity;

    ChooseFieldGeoCoderListener(ChooseFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null
                && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // When the reverse lookup fails, the selection is named "[位置]" and its field id is cleared. The
        // coordinates become the address if known, and the detail view is empty otherwise.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            activity.nameView.setText("[位置]");
            activity.selection.field = null;
            activity.selection.name = "[位置]";

            if (activity.selection.latLng == null) {
                activity.detailView.setText("");
            } else {
                activity.detailView.setText("latitude:"
                        + activity.selection.latLng.latitude
                        + " longitude:"
                        + activity.selection.latLng.longitude);
                // The address is read back from the view, so it becomes the coordinate string; for
                // example, latitude 22.5 and longitude 114.1 give "latitude:22.5 longitude:114.1".
                activity.selection.address = activity.detailView.getText().toString();
            }
            return;
        } else {
            // The first POI is used only if it exists and has a location; its coordinates then
            // replace selection.latLng.
            if (result.getPoiList() != null && result.getPoiList().size() > 0 && result.getPoiList().get(0) != null && result.getPoiList().get(0).location != null) {
                activity.nameView.setText(result.getPoiList().get(0).name);
                activity.detailView.setText(result.getPoiList().get(0).address);
                // Every successful path also clears selection.field, so a geocoder answer never
                // keeps a previously chosen field id attached.
                activity.selection.field = null;
                activity.selection.name = activity.nameView.getText().toString();
                activity.selection.address = activity.detailView.getText().toString();
                activity.selection.latLng = new LatLng(result.getPoiList().get(0).location.latitude, result.getPoiList().get(0).location.longitude);
            } else {
                // With no usable POI, the name view shows the placeholder while selection.name
                // takes the full address text, and latLng keeps its earlier value.
                activity.nameView.setText("[位置]");
                activity.detailView.setText(result.getAddress());
                activity.selection.field = null;
                activity.selection.name = activity.detailView.getText().toString();
                activity.selection.address = activity.detailView.getText().toString();
            }
        }
    }
}
