/*
 * Receives downloaded thumbnail bytes for a chat picture row and writes them to the uuid-named
 * cache file. It decodes that file and puts the bitmap in both ImageCache and the row's picView.
 * It can scroll the list to the bottom, and on failure it shows the placeholder picture.
 */
package com.zendezo.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.mgr.cache.ImageCache;
import com.zendezo.ui.dialog.BitmapUtils;
import com.tencent.TIMValueCallBack;

import java.io.File;

class ThumbCallback implements TIMValueCallBack<byte[]> {
    final ChatMessageAdapter adapter;
    final ChatMessageAdapter.ViewHolder holder;
    final String path;
    ThumbCallback(ChatMessageAdapter adapter, ChatMessageAdapter.ViewHolder holder, String path) {
        this.adapter = adapter;
        this.holder = holder;
        this.path = path;
    }
    @Override
    public void onSuccess(byte[] data) {
        Logger.info(ChatMessageAdapter.TAG, "getThumbPic success. data size: " + data.length);
        // The file is written first and then decoded from disk, so the next bind finds it through
        // the file check in bindImageMsg.
        adapter.saveFile(path, data);
        holder.picView.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapUtils.decodeFile(new File(path), 1);
        if(bitmap != null && !bitmap.isRecycled()) {
            ImageCache.put(path, bitmap);
            holder.picView.setImageBitmap(bitmap);
        }
        // Scrolls only when the adapter has a list view and autoScroll is on, using the list's
        // getBottom value as the offset.
        if(adapter.listView != null && adapter.autoScroll) {
            adapter.listView.scrollToOffset(adapter.listView.getBottom());
        }
    }

    @Override
    public void onError(int code, String desc) {
        Logger.error(ChatMessageAdapter.TAG, "getThumbPic failed. code: " + code + " errmsg: " + desc);
        // The view was hidden at bind time, so it is made visible here to show the placeholder.
        holder.picView.setVisibility(View.VISIBLE);
        holder.picView.setImageResource(R.drawable.normal_pic_2);
    }
}
