/*
 * Shows a swipeable set of image paths from the Intent, starting at a given position, and lets the
 * user delete entries and return the deleted paths as the result. Each page has a PreviewItem
 * keyed by its path, holding an ImageView, a decoded bitmap and a load state. loadThumbnail queues
 * items still at state -1 onto a three-thread pool as PhotoLoadTask. Decode bounds start at
 * 640x1136 and shrink to the screen. onDestroy stops the pool and recycles every bitmap. Clicks
 * are debounced through isValideToDoAction.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotosPreviewActivity extends BaseActivity implements View.OnClickListener {

	public static final int RESULT_CODE_DATA_CHANGED = 1;
	public static final int RESULT_CODE_DATA_NOCHANGED = 0;

	public static final String EXTRA_KEY_LIST = "photo_preview_extra_list";

	public static final String EXTRA_KEY_LIST_DELETED = "photo_preview_extra_list_deleted";

	public static final String EXTRA_KEY_POSITION = "photo_preview_extra_position";

	public static final String EXTRA_CAN_EDIT = "can_edit";

	boolean canEdit = true;

	/**
	 * Remaining paths in page order; delete removes entries in place, so pager positions index
	 * this list.
	 */
	ArrayList<String> imageList;

	/**
	 * Paths removed by the delete button, in deletion order, returned under
	 * EXTRA_KEY_LIST_DELETED.
	 */
	private ArrayList<String> deletedList = new ArrayList<String>();

	private ViewPager viewPager;
	/**
	 * The pager's adapter, built with this activity and set on the pager again after each delete.
	 */
	private android.support.v4.view.PagerAdapter pageChangeListener = new PhotosPagerAdapter(this);

	private Button exitButton, enterButton;
	private Button deleteButton;
	private int initialPosition;

	/**
	 * Up to three pages decode at once; shutdownNow in onDestroy interrupts running tasks and
	 * drops queued ones.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	ArrayList<PreviewItem> itemList = new ArrayList<PhotosPreviewActivity.PreviewItem>();

	/**
	 * Each bound is lowered to the screen dimension when the screen is smaller; e.g. a 480x800
	 * screen gives 480x800, while 1080x1920 keeps 640x1136.
	 */
	int maxWidth = 640;
	int maxHeight = 1136;

	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photos_preview);

		initialPosition = getIntent().getIntExtra(EXTRA_KEY_POSITION, 0);
		imageList = getIntent().getStringArrayListExtra(EXTRA_KEY_LIST);
		// A missing list becomes empty so later size and get calls do not hit null.
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		// Editing defaults to on when the extra is absent.
		canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, true);

		DisplayMetrics dm = new DisplayMetrics();
		dm = BaseApplication.getAppContext().getResources().getDisplayMetrics();
		if (dm.widthPixels < maxWidth) {
			maxWidth = dm.widthPixels;
		}
		if (dm.heightPixels < maxHeight) {
			maxHeight = dm.heightPixels;
		}

		initViews();
	}

	@Override
	protected void onDestroy() {
		// The pool is stopped before the items' bitmaps are recycled and the item list is cleared.
		executor.shutdownNow();
		PreviewItem.resetAll(itemList);

		super.onDestroy();
	}

	private void initViews() {

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		exitButton = (Button) findViewById(R.id.photo_bt_exit);
		enterButton = (Button) findViewById(R.id.photo_bt_enter);
		deleteButton = (Button) findViewById(R.id.photo_bt_del);

		if (!canEdit) {
			deleteButton.setVisibility(View.GONE);
		}

		exitButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		viewPager.setAdapter(pageChangeListener);
		viewPager.setCurrentItem(initialPosition);

	}

	final void loadThumbnail(PreviewItem item) {
		// only items that have not been loaded yet are queued
		if (item.isLoading()) {
			// An item stays at state -1 until something changes it, so calling this again for the
			// same item queues a second task.
			PhotoLoadTask task = new PhotoLoadTask(this, item);
			executor.execute(task);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks too close to the last accepted one are ignored; lastClickTime changes only on
		// accepted clicks.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();

			if (view == exitButton) {
				setResult(RESULT_CODE_DATA_NOCHANGED);
				finish();
			} else if (view == enterButton) {
				// Confirm returns RESULT_OK with the deleted paths, which may be an empty list.
				Intent intent = new Intent();
				if (deletedList.size() >= 0) {
					intent.putExtra(EXTRA_KEY_LIST_DELETED, deletedList);
				}
				setResult(RESULT_OK, intent);
				finish();
			} else if (view == deleteButton) {
				// The path is recorded and its bitmap recycled before removal from imageList,
				// because both steps read imageList at delPosition.
				int delPosition = viewPager.getCurrentItem();
				deletedList.add(imageList.get(delPosition));
				PreviewItem.recycleByKey(itemList, imageList.get(delPosition));
				imageList.remove(delPosition);
				// Clearing the pager's children and setting the adapter again makes it rebuild its
				// pages from the shortened list.
				viewPager.removeAllViews();
				viewPager.setAdapter(pageChangeListener);
				// E.g. deleting index 4 of 5 leaves 4 items and moves to index 3; deleting index 1
				// stays at index 1, now the next image.
				if (delPosition >= imageList.size()) {
					viewPager.setCurrentItem(imageList.size() - 1);
				} else {
					viewPager.setCurrentItem(delPosition);
				}

				pageChangeListener.notifyDataSetChanged();

				// Deleting the last image ends the screen with RESULT_OK and the deleted paths, as
				// confirm does.
				if (imageList.size() <= 0) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_KEY_LIST_DELETED, deletedList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * key is the image path and keyHash its hashCode, used for lookups; loadState starts at -1,
	 * and isLoaded checks for 0.
	 */
	static class PreviewItem {
		public Bitmap bitmap;
		public ImageView imageView;
		public int loadState;
		public String key;
		public int keyHash;

		public PreviewItem(PhotosPreviewActivity activity, String url) {
			this.key = url;
			loadState = -1;
			bitmap = null;
			keyHash = url.hashCode();

			// 6dp of padding converted to pixels for this device.
			int padding = DeviceInfo.dpToPx(activity, 6.0F);

			imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setPadding(padding, padding, padding, padding);
		}

		/**
		 * Compares keyHash only and returns the first hit; null for null or empty input or no
		 * match.
		 */
		public static PreviewItem findByKey(List<PreviewItem> itemList, String key) {
			if (itemList == null || key == null || itemList.size() <= 0) {
				return null;
			}
			int hash = key.hashCode();
			for (int i = 0; i < itemList.size(); ++i) {
				if (itemList.get(i).keyHash == hash) {
					return itemList.get(i);
				}
			}
			return null;
		}

		public static void reset(PreviewItem item) {
			if (item != null) {
				// The view is cleared to a transparent drawable before the bitmap is recycled, so
				// it no longer holds that bitmap.
				item.imageView.setImageDrawable(new ColorDrawable(0));
				if (item.bitmap != null && !item.bitmap.isRecycled()) {
					item.bitmap.recycle();
				}
				item.bitmap = null;
				// Back to -1 so loadThumbnail will queue the item again.
				item.loadState = -1;
			}
		}

		public static void resetAll(List<PreviewItem> itemList) {
			if (itemList != null && itemList.size() > 0) {
				for (int i = 0; i < itemList.size(); ++i) {
					PreviewItem.reset(itemList.get(i));
				}
				itemList.clear();
			}
		}

		/**
		 * Unlike findByKey, resets every item whose hash matches and leaves the items in the list.
		 */
		public static void recycleByKey(List<PreviewItem> itemList, String key) {
			if (itemList == null || key == null || itemList.size() <= 0) {
				return;
			}
			int hash = key.hashCode();
			for (int i = 0; i < itemList.size(); ++i) {
				if (itemList.get(i).keyHash == hash) {
					PreviewItem.reset(itemList.get(i));
				}
			}
		}

		public boolean isLoaded() {
			return (loadState == 0);
		}

		public boolean isLoading() {
			return (loadState == -1);
		}
	}

}
