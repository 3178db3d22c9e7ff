/*
 * Opens FieldDetailActivity for a tapped field, reading the rows from the shared SearchResult2
 * singleton rather than from the adapter. The venue's id, contact phone and name, coordinates,
 * name and location travel as extras; an empty id only shows a failure toast.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.SearchResult2;
import com.zendezo.model.Venue;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.ArrayList;

/**
 * Opens the detail of the tapped field of the full search result; a field without an id can't be
 * opened.
 */
class SearchDetailFieldClickListener implements AdapterView.OnItemClickListener {
    final SearchDetailActivity activity;

    SearchDetailFieldClickListener(SearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Venue> fields = SearchResult2.getInstance().fields;
        // A null list or an out-of-range position ends the tap with no action.
        if (fields == null || position < 0 || position >= fields.size()) {
            return;
        }
        Venue venue = fields.get(position);
        if (!TextUtils.isEmpty(venue.venueId)) {
            Intent intent = new Intent(activity, FieldDetailActivity.class);
            intent.putExtra("field", venue.venueId);
            intent.putExtra("phone", venue.contactPhone);
            intent.putExtra("contactname", venue.contactName);
            // The raw venue coordinates are passed here, whereas SearchDetailFieldPickListener
            // converts them with CoordConverter first.
            intent.putExtra("lat", venue.latitude);
            intent.putExtra("lng", venue.longitude);
            intent.putExtra("location_name", venue.name);
            intent.putExtra("location", venue.location);
            activity.startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast("获取球场信息失败");
        }
    }
}
