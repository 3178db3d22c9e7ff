// Stand-in for the Umeng push SDK: the device token, made on this machine when push is first enabled ("" before).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UmengRegistrar {
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY = "device_token";

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY, "");
    }

    static String register(Context context) {
        String token = getRegistrationId(context);
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY, token).commit();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
