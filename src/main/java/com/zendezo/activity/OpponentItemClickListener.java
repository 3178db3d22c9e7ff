/*
 * Returns the tapped opponent to the calling screen. It maps the list position past the headers to
 * an item and ignores rows outside the list. Rows whose resultType is not 0, or that have no
 * handler, are ignored too. Otherwise it finishes with RESULT_OK and the teamid and team_name
 * extras.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.model.ApiResult;

class OpponentItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseOpponentActivity owner;
    
    OpponentItemClickListener(ChooseOpponentActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 被点击的索引
        final int clickedIndex = position - owner.listView.getHeaderViewsCount();
        
        if(clickedIndex < 0 || clickedIndex >= owner.items.size()) {
            return;
        }
        
        // 被点击的队伍
        ApiResult clickedItem = owner.items.get(clickedIndex);
        
        // Only rows of resultType 0 with a handler can be chosen; a row of any other type does
        // nothing when tapped.
        if(clickedItem.resultType != 0 || clickedItem.handler == null) {
            // 该对手不可被选择
            return;
        }
        
        // 将id和name传回上一页面
        Intent intent = new Intent();
        intent.putExtra("teamid", clickedItem.handler.name);
        intent.putExtra("team_name", clickedItem.handler.badgeUrl);
        
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
    }

}
