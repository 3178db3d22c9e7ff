/*
 * Shows the picked photos as square thumbnails, each with a delete button, plus an add entry for
 * any item whose id is "select_pic". For a photo, it tries the thumbnail file first and then the
 * full image, checking ImageCache before each decode and caching what it decodes. If both fail it
 * falls back to a gray fill. Delete clicks remove the item from the shared list through removeItem
 * and then notify the OnDeleteListener. Image clicks go to the OnItemClickListener when one is
 * set.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendezo.R;
import com.zendezo.mgr.cache.ImageCache;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.BitmapUtils.ScaleMode;
import com.zendezo.ui.gallery.ImageItem;
import com.zendezo.util.DeviceInfo;

import java.io.File;
import java.util.ArrayList;

public class SelectedPicAdapter extends BaseAdapter {
	/**
	 * The 144 starting value is replaced in the constructor by 72dp in pixels.
	 */
	private int itemSize = 144; // 照片大小

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's own list: removeItem removes from it directly, so the caller sees each
	 * deletion.
	 */
	private ArrayList<ImageItem> paths;
	/**
	 * Package-private so the click listener classes can reach them.
	 */
	OnDeleteListener deleteListener;
	OnItemClickListener itemClickListener;

	public SelectedPicAdapter(Context context, ArrayList<ImageItem> paths) {
		this.context = context;
		this.paths = paths;
		itemSize = DeviceInfo.dpToPx(this.context, 72f);
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	/**
	 * Ignores out-of-range positions without notifying; otherwise it removes the item and
	 * refreshes, so later rows move down one index.
	 */
	void removeItem(int position) {
		if (0 <= position && position < paths.size()) {
			paths.remove(position);
			notifyDataSetChanged();
		}
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnDeleteListener {
		public void onDelete(int position);
	}
	
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}


	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return (0 <= position && position < paths.size()) ? paths.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when earlier items are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectedPicViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_selectpic_item,
					null);
			viewHolder = new SelectedPicViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.horizontal_item_pic);
			viewHolder.deleteButton = (ImageView) convertView
					.findViewById(R.id.horizontal_item_delete_pic);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectedPicViewHolder) convertView.getTag();
		}
		Bitmap bm = null;
		// The add entry shows the add image and hides the delete button.
		if("select_pic".equals(paths.get(position).id)){
			viewHolder.image.setImageResource(R.drawable.btn_add_logo_big_selector);
			viewHolder.deleteButton.setVisibility(View.GONE);
		}else{
			// 先加载缩略图
			String thumb_path = paths.get(position).thumbnailPath;
			if (!TextUtils.isEmpty(thumb_path)) {
				bm = ImageCache.get(thumb_path);
				if (bm != null && !bm.isRecycled()) {
					viewHolder.image.setImageBitmap(bm);
				} else {
					// The thumbnail is scaled with Fit into an itemSize square and cached under
					// its own path.
					bm = BitmapUtils.loadScaled(new File(thumb_path), itemSize,
							itemSize, ScaleMode.Fit);
					if (bm != null && !bm.isRecycled()) {
						viewHolder.image.setImageBitmap(bm);
						ImageCache.put(thumb_path, bm);
					}
				}
			}

			// The full image is tried only when the thumbnail gave nothing. It is scaled with Fill
			// and cached under path plus "_thumb", the same key AlbumAdapter uses, so either
			// adapter may reuse a bitmap the other stored.
			if (bm == null) {
				String ori_path = paths.get(position).path;
				if (!TextUtils.isEmpty(ori_path)) {
					bm = ImageCache.get(ori_path + "_thumb"); // 用_thumb标识为缩小后的缓存
					if (bm != null && !bm.isRecycled()) {
						viewHolder.image.setImageBitmap(bm);
					} else {
						bm = BitmapUtils.loadScaled(new File(ori_path),
								itemSize, itemSize, ScaleMode.Fill);
						if (bm != null && !bm.isRecycled()) {
							viewHolder.image.setImageBitmap(bm);
							ImageCache.put(ori_path + "_thumb", bm);
						}
					}
				}
			}

			if (bm == null) {
				// A gray color resource stands in when neither file could be loaded.
				viewHolder.image.setImageResource(R.color.b2_litegray);
			}

			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			// A new listener is made on each bind so its position matches the row as currently
			// drawn; after a delete, the data change rebinds rows with fresh positions.
			viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(
					this, position));
			if (itemClickListener != null) {
				viewHolder.image.setOnClickListener(new ImageClickListener(this, position));
			}
		}

		return convertView;
	}

	private static class SelectedPicViewHolder {
		private ImageView image;
		private ImageView deleteButton;
	}

}
