// Stand-in for the Baidu map SDK: no map server here, so a suggestion request finds nothing.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Answers RESULT_NOT_FOUND on the main thread. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        // Keyword and city are ignored; unlike the Baidu SDK, no server is asked, so nothing is
        // suggested.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                            new ArrayList<SuggestionResult.SuggestionInfo>()));
                }
            }
        });
        return true;
    }
}
