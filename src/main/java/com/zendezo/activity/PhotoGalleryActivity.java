/*
 * Full-screen gallery of photos with their thumbnails, started at a chosen index. The two URL
 * lists come from the Intent and must be non-empty and of equal length, or the activity closes.
 * Item listeners take this activity and can call downloadPhoto. downloadPhoto saves an image under
 * a name made from its URL. onDestroy releases the adapter's bitmaps.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.net.FileCheckTask;
import com.zendezo.ui.adapter.GalleryAdapter;
import com.zendezo.ui.widget.PicGallery;
import com.zendezo.util.Md5Util;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class PhotoGalleryActivity extends BaseActivity {
	public static final String PARAMS_THUMBLIST = "thumblist";
	public static final String PARAMS_PHOTOLIST = "photolist";
	public static final String PARAMS_INDEX = "index";

	ArrayList<String> thumbList;
	ArrayList<String> photoList;
	private int startIndex;
	TextView indexText;

	private PicGallery gallery;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);

		thumbList = getIntent().getStringArrayListExtra(PARAMS_THUMBLIST);
		photoList = getIntent().getStringArrayListExtra(PARAMS_PHOTOLIST);
		// The fallback is the field's own value, 0 when the extra is missing.
		startIndex = getIntent().getIntExtra(PARAMS_INDEX, startIndex);

		// Thumbnails and photos are paired by position, so a size mismatch ends the activity as
		// much as an empty list does.
		if (thumbList == null || thumbList.isEmpty() || (photoList == null || photoList.isEmpty() || (thumbList.size() != photoList.size()))) {
			Logger.warn(TAG, "invaild thumblist or photolist. finish.");
			finish();

		} else {
			initGallery();
		}

	}

	private void initGallery() {
		indexText = (TextView) findViewById(R.id.pic_gallery_index);
		gallery = (PicGallery) findViewById(R.id.pic_gallery);
		adapter = new GalleryAdapter(this, thumbList, photoList);
		gallery.setAdapter(adapter);
		gallery.setSelection(startIndex);
		gallery.getSelectedItemId();

		gallery.setOnItemSelectedListener(new PhotoGalleryItemSelectedListener(this));
		gallery.setOnItemClickListener(new PhotoGalleryItemClickListener(this));
		gallery.setOnItemLongClickListener(new PhotoGalleryLongClickListener(this));
	}

	final void downloadPhoto(String imgUrl) {
		if (!TextUtils.isEmpty(imgUrl)) {
			// The file name is the MD5 of the URL plus ".jpg", so the same URL always maps to the
			// same file in the image folder.
			String imgFile = StoragePaths.zendezoImageDir + Md5Util.md5(imgUrl) + ".jpg";

			FileCheckTask saveTask = new FileCheckTask(new PhotoGallerySaveCallback(this, imgFile), imgUrl, imgFile);

			saveTask.execute(new HttpRequestBase[] { new HttpGet() });
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The adapter is null when onCreate finished early, so the check avoids a
		// NullPointerException.
		if (adapter != null)
			adapter.recycleBitmaps();

		System.gc();
	}
}
