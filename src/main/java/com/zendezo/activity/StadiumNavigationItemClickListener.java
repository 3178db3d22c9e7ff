/*
 * Starts driving directions to a stadium: row 0 uses the Baidu Map app and any other row uses the
 * app with package com.autonavi.minimap. Each branch first checks that its app is installed. If it
 * is, the branch builds that app's navigation URI from the activity's coordinates and stadium
 * name; if not, it shows a toast and opens the app's market page.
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

class StadiumNavigationItemClickListener implements AdapterView.OnItemClickListener {

    private final StadiumMapActivity activity;

    StadiumNavigationItemClickListener(StadiumMapActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            //判断是否安装了百度地图
            if(activity.isAppInstalled(activity, "com.baidu.BaiduMap")){
                StringBuilder uriBuilder = new StringBuilder();
                uriBuilder.append("intent://map/direction?");
                // The Baidu URI needs an origin, taken from defaultLatitude and defaultLongitude,
                // and a destination from intentLatitude and intentLongitude, each followed by a
                // display name after |name:.
                uriBuilder.append("origin=latlng:").append(activity.defaultLatitude).append(",").append(activity.defaultLongitude)
                        .append("|name:").append("我的位置");
                uriBuilder.append("&destination=latlng:").append(activity.intentLatitude).append(",").append(activity.intentLongitude)
                        .append("|name:").append(activity.stadiumName);
                // The coordinates are declared as gcj02, and the #Intent;...;end suffix lets
                // Intent.getIntent turn the string into an intent with scheme bdapp aimed at the
                // Baidu Map package.
                uriBuilder.append("&mode=driving&coord_type=gcj02")
                        .append("&src=").append("ZendeZo|ZendeZo").append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");



                Intent intent;
                try {
                    intent = Intent.getIntent(uriBuilder.toString());
                    activity.startActivity(intent); //启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else{
                ToastUtils.getInstance().showResToast(R.string.stadium_install_map);
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        } else {
            //判断是否安装了高德地图
            if(activity.isAppInstalled(activity, "com.autonavi.minimap")){
                StringBuilder uriBuilder = new StringBuilder();

                // This URI carries only the destination, and the stadium name and coordinates are
                // appended as they are, without URL encoding.
                uriBuilder.append("androidamap://navi?sourceApplication=").append("ZendeZo")
                        .append("&poiname=").append(activity.stadiumName);
                uriBuilder.append("&lat=").append(activity.intentLatitude)
                        .append("&lon=").append(activity.intentLongitude)
                        .append("&dev=").append(1)
                        .append("&style=").append(2);

                Logger.info("here", uriBuilder.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.toString()));
                // setPackage sends the VIEW intent to that app alone, rather than to any handler
                // of the scheme.
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
            } else{
                ToastUtils.getInstance().showResToast(R.string.stadium_install_map);
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        }
    }
}
