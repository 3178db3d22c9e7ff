/*
 * Opens FieldDetailActivity for a tapped venue in SearchDiscoveryActivity's stadiums list, with
 * the venue's id, contact details, raw coordinates, name and location as extras.
 * SearchDiscoveryItemClickListener also calls it for the venue section.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.Venue;
import com.zendezo.ui.dialog.ToastUtils;

/**
 * Opens the detail of the tapped field; a field without an id can't be opened.
 */
class SearchDiscoveryFieldClickListener implements AdapterView.OnItemClickListener {
    final SearchDiscoveryActivity activity;

    SearchDiscoveryFieldClickListener(SearchDiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null stadiums list or a position outside it returns before anything is read.
        if (activity.stadiums == null || position < 0 || position >= activity.stadiums.size()) {
            return;
        }
        Venue venue = activity.stadiums.get(position);
        if (!TextUtils.isEmpty(venue.venueId)) {
            Intent intent = new Intent(activity, FieldDetailActivity.class);
            intent.putExtra("field", venue.venueId);
            intent.putExtra("phone", venue.contactPhone);
            intent.putExtra("contactname", venue.contactName);
            intent.putExtra("lat", venue.latitude);
            intent.putExtra("lng", venue.longitude);
            intent.putExtra("location_name", venue.name);
            intent.putExtra("location", venue.location);
            activity.startActivity(intent);
        } else {
            // Shown instead of opening the page when venueId is null or empty, as
            // TextUtils.isEmpty treats both alike.
            ToastUtils.getInstance().showToast("获取球场信息失败");
        }
    }
}
