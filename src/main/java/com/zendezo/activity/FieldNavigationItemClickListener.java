/*
 * Starts navigation to the field from FieldDetailActivity's latitude, longitude and locationName.
 * Row 0 targets one map app and any other row targets a second one. If that app's package is
 * installed, a navigation URI in its scheme is built and launched. If not, a toast from
 * stadium_install_map is shown and the store page for that package is opened.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;

import java.net.URISyntaxException;

class FieldNavigationItemClickListener implements AdapterView.OnItemClickListener {
    final FieldDetailActivity activity;

    FieldNavigationItemClickListener(FieldDetailActivity paramFieldDetailActivity) {
        this.activity = paramFieldDetailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (paramInt == 0) {
            // The package is checked first, so the custom-scheme intent is sent only when an app
            // is installed to handle it; the market link covers the other case.
            if (this.activity.isPackageInstalled(this.activity, "com.baidu.BaiduMap")) {
                StringBuilder localStringBuilder = new StringBuilder();
                localStringBuilder.append("intent://map/direction?");
                // This builds the destination. For example, latitude 31.2 and longitude 121.5 give
                // destination=latlng:31.2,121.5|name: followed by locationName.
                localStringBuilder.append("destination=latlng:").append(this.activity.latitude).append(",").append(this.activity.longitude).append("|name:").append(this.activity.locationName);
                // coord_type states the coordinate system of the values. The #Intent;...;end
                // suffix turns the string into an intent URI that names the scheme and the target
                // package.
                localStringBuilder.append("&mode=driving&coord_type=gcj02&src=ZendeZo|ZendeZo#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                try {
                    // Intent.getIntent parses the intent: URI, the same as parseUri with flags 0.
                    // A malformed string throws URISyntaxException, which is only logged, so
                    // nothing opens.
                    Intent localIntent = Intent.getIntent(localStringBuilder.toString());
                    this.activity.startActivity(localIntent);
                } catch (URISyntaxException localURISyntaxException1) {
                    localURISyntaxException1.printStackTrace();
                }
            } else {
                ToastUtils.getInstance().showResToast(R.string.stadium_install_map);
                // A market: URI opens the store listing for that package.
                Uri localUri2 = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent localIntent2 = new Intent("android.intent.action.VIEW", localUri2);
                this.activity.startActivity(localIntent2);
            }
        } else if (this.activity.isPackageInstalled(this.activity, "com.autonavi.minimap")) {
            StringBuilder localStringBuilder = new StringBuilder();
            // The second app's URI passes poiname, lat and lon as plain query parameters, followed
            // by fixed dev and style values.
            localStringBuilder.append("androidamap://navi?sourceApplication=ZendeZo");
            localStringBuilder.append("&poiname=").append(this.activity.locationName);
            localStringBuilder.append("&lat=").append(this.activity.latitude);
            localStringBuilder.append("&lon=").append(this.activity.longitude);
            localStringBuilder.append("&dev=1&style=2");
            Logger.log("here", localStringBuilder.toString());
            Intent localIntent1 = new Intent("android.intent.action.VIEW", Uri.parse(localStringBuilder.toString()));
            // setPackage restricts the VIEW intent to that app, so no other handler of the scheme
            // is chosen.
            localIntent1.setPackage("com.autonavi.minimap");
            this.activity.startActivity(localIntent1);
        } else {
            ToastUtils.getInstance().showResToast(R.string.stadium_install_map);
            Uri localUri1 = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent localIntent1 = new Intent("android.intent.action.VIEW", localUri1);
            this.activity.startActivity(localIntent1);
        }
    }
}
