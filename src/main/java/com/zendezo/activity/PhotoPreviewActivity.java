/*
 * Shows one image taken from the launching Intent, either a remote URL or a local file path, and
 * closes at once when both are empty. A non-empty URL is handed to the image loader. Otherwise the
 * file is decoded within 640x1136 and shown in a zoomable view. The can-edit flag shows a button
 * bar with cancel and confirm listeners. Tap and long-press go to listener objects built with this
 * activity. downloadImage saves a remote image under a name derived from its URL.
 */
package com.zendezo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.net.FileCheckTask;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.TouchImageView;
import com.zendezo.util.Md5Util;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class PhotoPreviewActivity extends BaseActivity {

	public static final String PARAMS_IMAGE_URL = "image_url";
	public static final String PARAMS_IMAGE_PATH = "image_path";
	public static final String EXTRA_CAN_EDIT = "can_edit";

	/**
	 * Read from the Intent in onCreate; at least one must be non-empty or the views are never
	 * built.
	 */
	String imageUrl, imagePath;

	private boolean canEdit = false;

	/**
	 * Upper bounds given to BitmapUtils.loadScaled with ScaleMode.Fit, used only for local files.
	 */
	private int maxWidth = 640;
	private int maxHeight = 1136;

	private RelativeLayout previewLayout;
	private Button exitButton, enterButton;

	private Bitmap bitmap;
	private TouchImageView previewImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo_preview);

		imageUrl = getIntent().getStringExtra(PARAMS_IMAGE_URL);
		imagePath = getIntent().getStringExtra(PARAMS_IMAGE_PATH);
		canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false);

		if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath)) {
			Logger.d(TAG, "mImageUrl and mImagePath is empty, finish.");
			finish();
		} else {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {

		previewLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);

		exitButton = (Button) findViewById(R.id.photo_bt_exit);
		enterButton = (Button) findViewById(R.id.photo_bt_enter);
		// Only with canEdit is the bar made visible and its buttons wired; otherwise they keep the
		// layout's defaults and have no listeners.
		if (canEdit) {
			previewLayout.setVisibility(View.VISIBLE);
			exitButton.setOnClickListener(new PhotoPreviewCancelListener(this));
			enterButton.setOnClickListener(new PhotoPreviewConfirmListener(this));
		}

		previewImage = (TouchImageView) findViewById(R.id.photo_preview_image);
		// The URL takes precedence even when imagePath was also supplied.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoaderUtils.displayImage(imageUrl, previewImage);
		} else {
			bitmap = BitmapUtils.loadScaled(new File(imagePath), maxWidth, maxHeight, BitmapUtils.ScaleMode.Fit);
			// A null or already recycled result leaves the view empty instead of failing.
			if (bitmap != null && !bitmap.isRecycled()) {
				previewImage.setImageBitmap(bitmap);
			}
		}

		previewImage.setOnClickListener(new PhotoPreviewBackListener(this));
		previewImage.setOnLongClickListener(new PhotoPreviewLongClickListener(this));
	}

	final void downloadImage(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			// The name is the image directory prefix plus the MD5 of the URL plus .jpg, so the
			// same URL maps to the same file each time.
			String filename = StoragePaths.zendezoImageDir + Md5Util.md5(imageUrl) + ".jpg";
			FileCheckTask task = new FileCheckTask(new PhotoPreviewSaveCallback(this, filename), imageUrl, filename);
			task.execute(new HttpRequestBase[] { new HttpGet() });
		}
	}

}
