/*
 * Shows an image passed by Uri so the user can crop it, then saves the crop on a background
 * thread. onCreate needs parseIntent to succeed before it sets the layout. initViews then finds
 * the buttons and the root view. loadCropImage decodes the image and adds a CropImageView with a
 * RegionView overlay to that root. Pressing submit asks the overlay for the cropped bitmap and
 * starts a SaveCropRunnable thread with it; pressing back returns RESULT_CANCELED. The decoded
 * bitmap is kept in a field so onDestroy can recycle it.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.CropImageView;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.view.RegionView;

/**
 * 封面裁剪
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	public final static String COVER_PATH = "COVER_PATH";

	private CropImageView cropImageView;
	private RegionView cropOverlayView;
	private Button submitButton;
	private Button backButton;
	private ViewGroup rootView;
	private Bitmap croppedBitmap;
	private Uri imageUri;
	private int clipWidth;
	private int clipHeight;
	private int targetWidth;
	private int targetHeight;
	int compressQuality;
	String targetPath;
	LoadingDialog loadingDialog;

	/**
	 * Picks a power-of-two subsample factor by halving the bounds while the larger rounded ratio
	 * to the request is at least 2. Example: a 4000x3000 image with a 1280x2160 request gives a
	 * ratio of 3, then 2, and returns 4 once the bounds reach 1000x750. A zero or -1 request means
	 * no limit and returns 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;

		if (reqWidth == 0 || reqHeight == 0 || reqWidth == -1 || reqHeight == -1) {
			return inSampleSize;
		}

		int width = options.outWidth;
		int height = options.outHeight;

		// Halve the size while the larger ratio to the requested size is at
		// least 2
		while (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			if (heightRatio <= widthRatio) {
				heightRatio = widthRatio;
			}
			// A rounded ratio below 2 stops the halving early, so the decoded image does not fall
			// far below the requested size.
			if (heightRatio < 2) {
				return inSampleSize;
			}
			width /= 2;
			height /= 2;
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	private void initViews() {
		submitButton = (Button) findViewById(R.id.cut_btn_submit);
		backButton = (Button) findViewById(R.id.cut_btn_back);
		rootView = (ViewGroup) findViewById(R.id.photocrop_rootview);

		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(this);
		}
	}

	/**
	 * Decodes in two passes with the same options object: the first pass gets the bounds, the
	 * second decodes in RGB_565 at the computed sample size.
	 */
	private void loadCropImage(Uri imgUri, int actalCropW, int actalCropH,
			int outW, int outH) {
		ViewGroup.LayoutParams rLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cropImageView = new CropImageView(this);
		cropImageView.setTargetSize(actalCropW, actalCropH);

		BitmapFactory.Options decodeOps = new BitmapFactory.Options();
		decodeOps.inPreferredConfig = Bitmap.Config.RGB_565;
		// With inJustDecodeBounds set, BitmapFactory reports outWidth and outHeight without
		// allocating pixels, and calculateInSampleSize reads those bounds.
		decodeOps.inJustDecodeBounds = true;
		BitmapUtils2.decodeBitmapFromUri(this, imgUri, decodeOps);
		// The sample is sized against twice the clip size, so the default 640x1080 clip requests
		// 1280x2160.
		decodeOps.inSampleSize = calculateInSampleSize(decodeOps,
				clipWidth * 2, clipHeight * 2);
		decodeOps.inJustDecodeBounds = false;

		croppedBitmap = BitmapUtils2.decodeBitmapFromUri(this, imgUri, decodeOps);
		if (croppedBitmap != null) {
			cropImageView.setBitmap(croppedBitmap);
			cropOverlayView = new RegionView(this, cropImageView, actalCropW,
					actalCropH, outW, outH);
			// The overlay is added after the image view, so it is drawn above it.
			rootView.addView(cropImageView, rLayoutParams);
			rootView.addView(cropOverlayView, rLayoutParams);
		} else {
			Logger.d(TAG, "图片加载失败");
			ToastUtils.getInstance().showToast("图片加载失败");
			finish();
		}
	}

	/**
	 * Returns false when the image Uri or the target path is missing. The size extras default to
	 * 640x1080 for both the clip and the target, and the quality defaults to 85.
	 */
	private boolean parseIntent() {
		Intent intent = getIntent();

		imageUri = intent.getParcelableExtra("PhotoConst.SINGLE_PHOTO_PATH");
		targetPath = intent.getStringExtra("PhotoConst.TARGET_PATH");
		clipWidth = intent.getIntExtra("PhotoConst.CLIP_WIDTH", 640);
		clipHeight = intent.getIntExtra("PhotoConst.CLIP_HEIGHT", 1080);
		targetWidth = intent.getIntExtra("PhotoConst.TARGET_WIDTH", 640);
		targetHeight = intent.getIntExtra("PhotoConst.TARGET_HEIGHT", 1080);
		compressQuality = intent.getIntExtra("PhotoConst.COMPRESS_QUALITY", 85);

		if (imageUri == null) {
			Logger.d(TAG, "没有传入image uri ");
			return false;
		}

		if (targetPath == null) {
			Logger.d(TAG, "没有指定生成封面所需的存储位置");
			return false;
		}
		return true;
	}

	
	/**
	 * Shows the loading dialog first. Only the crop runs on the UI thread, and the save runs on a
	 * new thread.
	 */
	public void handleStoreFile() {
		if(loadingDialog!=null) 
			loadingDialog.showLoading();
		Bitmap bm = cropOverlayView.cropBitmap();
		if (bm != null) {
			new Thread(new SaveCropRunnable(this, bm)).start();
		}
	}

	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long curClickTime = System.currentTimeMillis();
		// A click acts only when isValideToDoAction accepts the previous and current times, and
		// lastClickTime moves only for accepted clicks.
		if (isValideToDoAction(lastClickTime, curClickTime)) {
			lastClickTime = System.currentTimeMillis();
			if (v == submitButton) {
				handleStoreFile();
			}else if(v==backButton) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// On failure no layout is set, so initViews and loadCropImage never run.
		if (!parseIntent()) {
			// Display error message

			ToastUtils.getInstance().showToast("参数错误");
			finish();
		} else {
			setContentView(R.layout.activity_cropimage);
			initViews();

			loadCropImage(imageUri, clipWidth, clipHeight, targetWidth,
					targetHeight);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a failed decode and an early finish; recycling frees the pixels
		// once the screen is gone.
		if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
			croppedBitmap.recycle();
			croppedBitmap = null;
		}
	}
}
