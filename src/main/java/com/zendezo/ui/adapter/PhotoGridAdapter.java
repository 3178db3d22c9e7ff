/*
 * Backs a photo grid that shows the photo list in reverse, so the last list item appears first,
 * and tracks which photos the user has picked. Each bound cell shows a placeholder until the
 * shared ImageLoader delivers a preview through PhotoLoadCallback. The cell's photo view is tagged
 * with the item's path so that late results for a reused cell can be dropped. Scroll-state changes
 * stop loading during fast flings, lower the loader's thread priority and redraw the grid when the
 * fling ends. Selection is a list of items capped by the limit given to toggleSelection.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.gallery.ImageItem;
import com.zendezo.ui.gallery.ImageLoader;
import com.zendezo.ui.gallery.ImageLoader.LoadRequest;
import com.zendezo.ui.widget.BitmapImageView;
import com.zendezo.ui.widget.GridViewExt.OnScrollStateChangedListener;
import com.zendezo.ui.widget.GridViewExt.ScrollState;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter implements OnScrollStateChangedListener{
	final String tag = getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ImageItem> photos;
	/**
	 * Keeps picked items in pick order; contains and remove rely on ImageItem equality.
	 */
	private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	private int itemSize;
	private int previewSize;
	private ImageLoader loader;
	private ScrollState scrollState = ScrollState.STOP_MOVING;

	private class PhotoViewHolder {
		RelativeLayout layout;
		BitmapImageView photo;
		ImageView checkBox;
		View selectedRect;
	}

	public PhotoGridAdapter(Context context, ArrayList<ImageItem> photos,
			ImageLoader loader) {
		this.context = context;
		this.photos = photos;
		DisplayMetrics dm = new DisplayMetrics();
		int screenWidth = BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
		// Each cell is a third of the screen width after taking away 72dp; on a 1080 px screen
		// where 72dp is 216 px, that gives (1080-216)/3 = 288 px.
		itemSize = (screenWidth - DeviceInfo.dpToPx(this.context, 72f)) / 3;
		// The loader is always asked for a 144 by 144 preview, whatever the cell size.
		previewSize = 144;
		this.loader = loader;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		return inflater;
	}

	public int getSelectedCount() {
		return selected.size();
	}

	/**
	 * Collects each selected item's id field, not its path field, in pick order.
	 */
	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageItem item : selected) {
			paths.add(item.id);
		}
		return paths;
	}

	@Override
	public int getCount() {
		return this.photos != null ? this.photos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.photos != null && this.photos.size() > position) {
			// Position 0 maps to the last photo; with 10 photos, position 2 returns index 7.
			return this.photos.get(getCount() - 1 - position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 切换状态，即是否被选中
	public void toggleSelection(int position, int pick) {
		// Uses the same reversed mapping as getItem, and an out-of-range position does nothing.
		// Removing always works. Adding when the count already equals pick shows a toast and
		// leaves the selection unchanged. notifyDataSetChanged still runs for any valid position.
		ImageItem item = null;
		if (0 <= position && position < photos.size())
			item = photos.get(getCount() - position - 1);

		if (item != null) {
			if (selected.contains(item)) {
				selected.remove(item);
			} else {
				// 判断选择框是否已经选满
				int count = getSelectedCount();
				if (count >= pick) {
					ToastUtils.getInstance().showToast(
							"已经选满" + pick + "张图片!");
				} else {
					selected.add(item);
				}
			}
			notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.grid_photo_item, null);
			holder = new PhotoViewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.grid_layout); // imageView layout
			ViewGroup.LayoutParams rlParams = holder.layout
					.getLayoutParams();
			rlParams.width = itemSize;
			rlParams.height = itemSize;
			holder.layout.setLayoutParams(rlParams);
			holder.photo = (BitmapImageView) convertView
					.findViewById(R.id.grid_photo);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.grid_check_box);
			holder.selectedRect = convertView
					.findViewById(R.id.grid_selected_rect);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		ImageItem item = photos.get(getCount() - 1 - position);
		// PhotoLoadCallback compares this tag with the request's thumbPath and drops bitmaps meant
		// for a cell that has since been rebound; a null path leaves the old tag in place.
		if (item.path != null) { // 防止重用时图片会有移动
			holder.photo.setTag(item.path);
		}
		// A reused cell keeps its old bitmap until the new one arrives; only a missing or recycled
		// one is swapped for the placeholder.
		if (holder.photo.getBitmap() == null
				|| holder.photo.getBitmap().isRecycled()) { // 当前没有图片才设置为预设图片
			holder.photo.setImageResource(R.drawable.normal_pic_2);
		}

		// Cells bound during a fast fling make no request; they are bound again by the
		// notifyDataSetChanged in onScrollStateChanged when the fling ends.
		if (scrollState != ScrollState.FAST_MOVING) { // 快速滑动时不加载图片
			if (loader != null) {
				LoadRequest load_req = new LoadRequest();
				load_req.target = holder.photo;
				load_req.width = previewSize;
				load_req.height = previewSize;
				// thumbPath must be the same string used for the view tag above, because the
				// callback matches on it.
				load_req.thumbPath = item.path;
				load_req.filePath = item.thumbnailPath;
				load_req.callback = new PhotoLoadCallback(this);
				loader.load(load_req);
			}
		}

		boolean isSelected = selected.contains(item);
		holder.checkBox.setSelected(isSelected);
		holder.selectedRect.setVisibility(isSelected ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * Replaces the selection only when the list has at least one item, so null or empty keeps the
	 * current picks; visible cells update only on their next bind, since no notify is made.
	 */
	public void setSelectedItems(ArrayList<ImageItem> picsToAdd) {
		if(picsToAdd != null && picsToAdd.size()>0){
			selected.clear();
			selected.addAll(picsToAdd);
		}
	}

	@Override
	public void onScrollStateChanged(ScrollState scrollState) {
		// Redraws only when leaving FAST_MOVING, so that the cells skipped during the fling
		// request their images.
		if (this.scrollState == ScrollState.FAST_MOVING
				&& scrollState != ScrollState.FAST_MOVING) { // 停止快速滑动,页面重新加载原图
			notifyDataSetChanged();
		}
		this.scrollState = scrollState;
		// Loader threads run at MIN_PRIORITY (1) while flinging and at 5, the normal thread
		// priority, otherwise.
		if (this.scrollState == ScrollState.FAST_MOVING) { // 降低优先级
			loader.setPriority(Thread.MIN_PRIORITY);
		} else {
			loader.setPriority(5);
		}
	}
}
