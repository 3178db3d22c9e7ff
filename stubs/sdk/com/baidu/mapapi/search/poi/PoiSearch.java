// Stand-in for the Baidu map SDK: no map server here, so a place search finds nothing.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Answers RESULT_NOT_FOUND on the main thread. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        // The option is ignored; unlike the Baidu SDK, no server is asked and every search finds
        // nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<PoiInfo>()));
                }
            }
        });
        return true;
    }
}
