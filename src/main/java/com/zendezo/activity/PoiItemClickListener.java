/*
 * Chooses a nearby place from the list: it highlights the row, copies the venue's coordinates,
 * name, location text, venue id and phone into selectedLocation, and moves the map there.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;

class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final ChoosePoiLocationActivity owner;
    
    PoiItemClickListener(ChoosePoiLocationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 被点击的索引
        final int clickedIndex = position - owner.listView.getHeaderViewsCount();
        
        // Header rows and stale positions fall outside the poi list and are ignored.
        if(clickedIndex >= 0 && clickedIndex < owner.poiList.size()) {
            owner.setSelectedIndex(clickedIndex);
            // Type 1 marks a list choice, so the map status callbacks stop overwriting the
            // location until the map is touched again.
            owner.selectedLocation.type = 1;
            owner.selectedLocation.latLng = new LatLng(owner.poiList.get(clickedIndex).latitude, owner.poiList.get(clickedIndex).longitude);
            owner.selectedLocation.name = owner.poiList.get(clickedIndex).name;
            // address takes the venue's location field, which the search listener builds as city
            // followed by address.
            owner.selectedLocation.address = owner.poiList.get(clickedIndex).location;
            owner.selectedLocation.fieldId = owner.poiList.get(clickedIndex).venueId;
            owner.selectedLocation.phone = owner.poiList.get(clickedIndex).contactPhone;
            
            owner.moveToLocation(owner.selectedLocation.latLng, true, false);
        }
    }

}
