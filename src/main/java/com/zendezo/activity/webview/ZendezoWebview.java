package com.zendezo.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ZendezoWebview extends WebView {
    private Context context;
    private JsBridge jsBridge;
    private String lastUrl;
    protected boolean destroyed = false;
    /**
     * Must be set to true just before a load for the repeat limit to apply, because every normal
     * load resets it to false.
     */
    public boolean repeatLoadAllowed = false;
    private int repeatCount = 0;
    private final int maxRepeatCount = 2;
    private boolean repeatLimitReached = false;

    public ZendezoWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Removes the searchBoxJavaBridge_ interface that older platform WebViews register on
        // their own; the removal method exists from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    public ZendezoWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (Build.VERSION.SDK_INT >= 11) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void loadUrlSafely(String url) {
        if (!destroyed) {
            super.loadUrl(url);
        }
    }

    public boolean isRepeatLimitReached() {
        return repeatLimitReached;
    }

    @Override
    public void destroy() {
        // The flag is set before the platform teardown, so any later load is dropped.
        destroyed = true;
        super.destroy();
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed || TextUtils.isEmpty(url)) {
            return;
        }

        if (jsBridge != null && url.startsWith("jsbridge://")) {
            jsBridge.dispatch(url);
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } else {
            // Count consecutive loads of the same URL
            if (lastUrl != null && lastUrl.equals(url)) {
                repeatCount += 1;
            } else {
                repeatCount = 0;
            }

            // Example: loading one URL four times in a row gives repeatCount 0, 1, 2, 3; the
            // fourth load sets repeatLimitReached only if repeatLoadAllowed was true for that
            // call.
            if (repeatCount > maxRepeatCount && repeatLoadAllowed) {
                repeatLimitReached = true;
            } else {
                repeatLimitReached = false;
            }

            // From the second normal load on, the activity is asked to show its close view.
            if (lastUrl != null && jsBridge != null && jsBridge.helper != null && jsBridge.helper.getActivity() != null) {
                jsBridge.helper.getActivity().showCloseView();
            }

            lastUrl = url;
            repeatLoadAllowed = false;
            super.loadUrl(url);
        }
    }
}
