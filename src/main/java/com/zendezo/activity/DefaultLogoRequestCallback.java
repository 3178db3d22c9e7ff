/*
 * Handles the reply that lists default team badges: it caches the raw body, then replaces the
 * chooser's logo URL list and refreshes its adapter. The body is parsed before caching, so a body
 * that is not a JSON object is never cached; any error is printed and the list is kept.
 */
package com.zendezo.activity;

import com.zendezo.api.HttpCallback;
import com.zendezo.manager.PageCache;
import com.zendezo.net.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

class DefaultLogoRequestCallback extends HttpCallback {
    final ChooseLogoActivity owner;
    
    DefaultLogoRequestCallback(ChooseLogoActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            // 缓存结果
            PageCache.getInstance().put(PageCache.defaultLogo, result.content);
            
            final JSONArray jsonArr = respJson.optJSONArray("default_team_badge");
            // An absent or empty array keeps the current list instead of clearing it.
            if(jsonArr != null && jsonArr.length() > 0) {
                owner.logoUrls.clear();
                for(int i = 0; i < jsonArr.length(); ++i) {
                    owner.logoUrls.add(jsonArr.getString(i));
                }
                owner.logoAdapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
