/*
 * Toggles the tapped photo's selection, capped at mostSelectNum, then rewrites the counter text.
 */
package com.zendezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendezo.R;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final ChoosePhotoActivity owner;
    
    PhotoItemClickListener(ChoosePhotoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 改变当前图片选中状态
        owner.adapter.toggleSelection(position, owner.mostSelectNum);

        // 更新选择图片数目
        int sCount = owner.adapter.getSelectedCount();
        // The format receives the selected count and the remaining room; with a limit of 9 and 4
        // picked, it receives 4 and 5.
        owner.selectedNumView.setText(String.format(owner.getString(R.string.add_topic_select_poc_num_x), sCount, owner.mostSelectNum - sCount));
    }

}
