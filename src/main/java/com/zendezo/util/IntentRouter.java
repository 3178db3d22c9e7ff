/*
 * Turns a click description into a screen transition: it either opens a URL in the in-app web view
 * or starts a native screen chosen by a numeric-string target type. navigate takes the click
 * fields as separate arguments, and navigateByLink reads them from a BannerItem. Both hand type-1
 * clicks to navigateByType. That method reads the "target" id from the parameter map and maps each
 * type code to an activity with its extras, or to a share dialog.
 */
package com.zendezo.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendezo.activity.BaseActivity;
import com.zendezo.activity.FeedBackActivity;
import com.zendezo.activity.LeaguePageActivity;
import com.zendezo.activity.PlayerDataActivity;
import com.zendezo.activity.PlayerLeaguesActivity;
import com.zendezo.activity.PlayerMatchsActivity;
import com.zendezo.activity.PlayerPageActivity;
import com.zendezo.activity.RecommandFollowActivity;
import com.zendezo.activity.TeamDetailActivity;
import com.zendezo.activity.TeamPageActivity;
import com.zendezo.activity.langya.LangYaMainActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.model.BannerItem;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.Map;

public class IntentRouter {

    /**
     * Any clickType other than 1 is treated as a link, and an empty or null url does nothing.
     */
    public static void navigate(Context context, final int clickType,
            final String url, final String targetType,
            final Map<String, String> clickParams) {
        if (context == null)
            return;
        // 点击类型 0：点击跳转link 1:点击跳转内部app
        if (clickType == 1) {
            navigateByType(context, targetType, clickParams);
        } else {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Items whose clickable flag is false do nothing. Clickable items follow the same type-1
     * versus link split as navigate.
     */
    public static void navigateByLink(Context context, BannerItem item) {
        if (context == null || item == null)
            return;
        if (item.clickable) {
            // 点击类型 0：点击跳转link 1:点击跳转内部app
            if (item.clickType == 1) {
                navigateByType(context, item.targetType, item.clickParams);
            } else {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", item.clickUrl);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Type codes are compared as exact strings, so "01" or " 1" fall through to the final else.
     * That branch shows a toast asking the user to upgrade the client.
     */
    public static void navigateByType(Context context, String targetType,
            Map<String, String> params) {
        if (TextUtils.isEmpty(targetType) || context == null)
            return;

        String target = "";

        // With a null map, target stays "", which passes the null checks below. With a map lacking
        // "target", get returns null, and the id-based types 0 to 4, 8 and 9 start nothing.
        if (params != null) {
            target = params.get("target");
        }

        // Types 0, 3, 4 and 8 all send the id under "qballid" but open different screens. Types 1
        // and 9 use "teamid", and type 2 uses "leagueid".
        if ("0".equals(targetType)) {
            if (target != null) {
                Intent intent = new Intent(context, PlayerPageActivity.class);
                intent.putExtra("qballid", target);
                context.startActivity(intent);
            }
        } else if ("1".equals(targetType)) {
            if (target != null) {
                Intent intent = new Intent(context, TeamPageActivity.class);
                intent.putExtra("teamid", target);
                context.startActivity(intent);
            }
        } else if ("2".equals(targetType)) {
            if (target != null) {
                Intent intent = new Intent(context, LeaguePageActivity.class);
                intent.putExtra("leagueid", target);
                context.startActivity(intent);
            }
        } else if ("3".equals(targetType)) {
            if (target != null) {
                Intent intent = new Intent(context, PlayerMatchsActivity.class);
                intent.putExtra("qballid", target);
                context.startActivity(intent);
            }
        } else if ("4".equals(targetType)) {
            if (target != null) {
                Intent intent = new Intent(context, PlayerLeaguesActivity.class);
                intent.putExtra("qballid", target);
                context.startActivity(intent);
            }
        } else if ("5".equals(targetType)) {
            // Types 5 and 7 read no parameters and open their screens even when params is null.
            context.startActivity(new Intent(context,
                    RecommandFollowActivity.class));
        } else if ("6".equals(targetType)) {
            // A missing key yields null from the map. The context is cast to BaseActivity, so this
            // type expects to be called from an activity of that class. content is passed as two
            // separate arguments.
            String img = params != null ? params.get("img") : "";
            String title = params != null ? params.get("title") : "";
            String content = params != null ? params.get("content") : "";
            String link = params != null ? params.get("url") : "";
            DialogHelper2.showShareDialog((BaseActivity) context, title,
                    content, content, link, img);
        } else if ("7".equals(targetType)) {
            context.startActivity(new Intent(context, FeedBackActivity.class));
        } else if ("8".equals(targetType)) {
            if (target != null) {
                Intent intent = new Intent(context, PlayerDataActivity.class);
                intent.putExtra("qballid", target);
                context.startActivity(intent);
            }
        } else if ("9".equals(targetType)) { // 球队
            // Each flag is true unless its value is exactly "0", so a missing key also counts as
            // true. For example, {"target":"7","canEdit":"0"} opens team 7 with mIsCanEdit false
            // and show_red true.
            boolean mCanEdit = params == null ? false : !"0".equals(params
                    .get("canEdit"));
            boolean toAbility = params == null ? false : !"0".equals(params
                    .get("toAbility"));
            if (target != null) {
                Intent intent = new Intent(context, TeamDetailActivity.class);
                intent.putExtra("teamid", target);
                intent.putExtra("mIsCanEdit", mCanEdit);
                if (toAbility) {
                    intent.putExtra("show_red", true);
                }
                context.startActivity(intent);
            }
        } else if ("10".equals(targetType)) {
            // Unlike the other id-based types, this one starts its screen even without a target.
            // It adds "ladderid" only when the target is non-empty.
            final Intent i = new Intent(context, LangYaMainActivity.class);

            if (!TextUtils.isEmpty(target)) {
                i.putExtra("ladderid", target);
            }
            context.startActivity(i);
        } else {
            ToastUtils.getInstance().showToast("你的客户端版本过低，请及时升级哈～");
        }
    }
}
