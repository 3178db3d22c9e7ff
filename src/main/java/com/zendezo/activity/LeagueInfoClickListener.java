/*
 * Opens the certificate of the league page's current league. A certificate that cannot be edited
 * is shown as a web page, while an editable one opens RealPhotoSettingActivity, filled in with its
 * fields, for a result. Nothing happens until the league data and its certificate are loaded.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.LeagueDetail;

class LeagueInfoClickListener implements View.OnClickListener {
    final LeaguePageActivity activity;

    LeagueInfoClickListener(LeaguePageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.league != null && activity.league.certificate != null) {
            LeagueDetail.Certificate2 cert = activity.league.certificate;
            if (!cert.canEdit) {
                // A certificate that cannot be edited and has no URL does nothing.
                if (!TextUtils.isEmpty(cert.certificateUrl)) {
                    Intent browseIntent = new Intent(activity, WebViewActivity.class);
                    browseIntent.putExtra("url", cert.certificateUrl);
                    activity.startActivity(browseIntent);
                }
            }else if (cert != null && activity.league.league != null) {
                Intent intent = new Intent(activity, RealPhotoSettingActivity.class);
                intent.putExtra("source_type", 1);
                intent.putExtra("can_edit", cert.canEdit);
                // Null name, photo and team values are replaced by empty strings before they go
                // into the intent.
                intent.putExtra("real_name", cert.realName != null ? cert.realName : "");
                intent.putExtra("photo", cert.realPhoto != null ? cert.realPhoto : "");
                intent.putExtra("league_name", activity.league.league.leagueName);
                intent.putExtra("pos", cert.skilledPos);
                intent.putExtra("team", cert.team != null ? cert.team : "");
                intent.putExtra("jersey_no", cert.jerseyNo);
                intent.putExtra("leagueid", activity.leagueId);
                // The reply comes back to the league page under request code 1.
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
