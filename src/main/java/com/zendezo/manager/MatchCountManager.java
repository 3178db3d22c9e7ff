/*
 * Accumulates a count per match id in pendingCounts and sends each total to the server as its own
 * report. addCount adds to the map, and when the match changes with sendImmediately set, it
 * reports the previous match's total. flush reports every positive total and hands the stored
 * callback only to the last key, so the caller hears once when a pass ends. MatchCountCallback
 * puts a failed count back through addCount.
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects per-match counts and reports them through ZendezoApi. While no report succeeds, counts
 * stay in pendingCounts.
 */
public class MatchCountManager {
	private String currentMatchId = null;
	private HashMap<String, Integer> pendingCounts = new HashMap<String, Integer>();
	
	private static class SingletonHolder {
        private static final MatchCountManager instance = new MatchCountManager();
    }

    private MatchCountManager() {
    }

    public static MatchCountManager getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * JSON errors in building req are only printed and the request is still sent. The callback,
     * if any, is told when this report finishes.
     */
    private void sendReport(final String matchId, final int count, final ResultCallback callback) {
    	JSONObject req = new JSONObject();
		try {
			CommonParams.putDeviceInfo(req);
			CommonParams.putSignInfo(req);
			CommonParams.putAppInfo(req);
			req.put("matchid", matchId);
			req.put("count", count);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		ZendezoApi.addMatchLikes(req.toString(), new MatchCountCallback(this, matchId, count, callback));
    }
    
    private void reportCount(final String matchId, final int count) {
    	sendReport(matchId, count, null);
    }
    
    /**
     * Drops all unsent counts without reporting them.
     */
    public void reset() {
    	currentMatchId = null;
    	pendingCounts.clear();
    }
    
    ResultCallback callback;
    public void setCallback(ResultCallback callback) {
    	this.callback = callback;
    }
	
	public synchronized void addCount(String id, int count, boolean sendImmediately) {
		if(!TextUtils.isEmpty(id)) {
			if(pendingCounts.containsKey(id)) {
				int cnt = pendingCounts.get(id);
				pendingCounts.put(id, cnt + count);
			} else {
				pendingCounts.put(id, count);
			}
			// Switching matches with sendImmediately true sends the previous match's total and
			// zeroes it. For example, if current is "a" holding 3, addCount("b", 1, true) reports
			// 3 for "a" and leaves currentMatchId null, so the next call makes its own id current.
			if(currentMatchId != null && !currentMatchId.equals(id) && sendImmediately) {
				int cnt = pendingCounts.get(currentMatchId);
				pendingCounts.put(currentMatchId, 0);
				reportCount(currentMatchId, cnt);
				currentMatchId = null;
			} else {
				currentMatchId = id;
			}
		}
	}
	
	public void flush() {
		if(!pendingCounts.isEmpty()) {
			Map<String, Integer> sync = Collections.synchronizedMap(pendingCounts);
			int i = 0;
			int size = sync.keySet().size();
			for(String matchId : sync.keySet()){
				int count = sync.get(matchId);
				if(count > 0) {
					// Replacing the value of an existing key is not a structural change to the
					// HashMap, so the keySet iteration continues.
					pendingCounts.put(matchId, 0);
					// Only the last key carries the callback. When that key's count is zero or
					// less, the callback is called directly instead, so a non-null callback is
					// told once per flush.
					if(i >= (size - 1)) {
						sendReport(matchId, count, callback);
					} else {
						reportCount(matchId, count);
					}
				} else {
					if(i >= (size - 1) && callback != null) {
						callback.onResult(0, null);
					}
				}
				i++;
			}
		} else {
			if(callback != null) {
				callback.onResult(0, null);
			}
		}
	}
}
