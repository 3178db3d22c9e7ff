/*
 * Starts the system camera or gallery for a result. captureImage checks for external storage,
 * makes sure the photo's folder exists and tells the camera to write to that file, returning the
 * file so the caller can read it in onActivityResult. pickImage opens the gallery, and the chosen
 * Uri comes back in the result Intent.
 */
package com.zendezo.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zendezo.log.Logger;
import com.zendezo.util.DeviceInfo;

import java.io.File;

/**
 * 拍照和从相册选图，结果在调用者的 onActivityResult 中按 requestCode 处理
 */
public class ImagePicker {
	private static final String TAG = "ImagePicker";

	/**
	 * 打开系统相机，照片写到 path（父目录不存在时创建）。
	 *
	 * @return 照片将写入的文件；没有存储空间或没有相机程序时返回 null
	 */
	public static File captureImage(Activity activity, int requestCode, String path) {
		try {
			// Without mounted external storage a toast is shown and no camera is started.
			if (!DeviceInfo.isExternalStorageMounted()) {
				ToastUtils.getInstance().showToast("无存储空间，无法拍照");
				return null;
			}
			File photoFile = new File(path);
			// The parent folder is created first so the camera app can write the photo into it.
			if (photoFile.getParentFile() != null && !photoFile.getParentFile().exists()) {
				photoFile.getParentFile().mkdirs();
			}
			Logger.i(TAG, "startSystemImageCapture, filePath = " + photoFile.getAbsolutePath());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// EXTRA_OUTPUT tells the camera where to save the full photo, which is why the caller
			// keeps the returned file instead of relying on the result Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			activity.startActivityForResult(intent, requestCode);
			// The file is returned right away, before any photo exists; it is only filled once the
			// camera finishes.
			return photoFile;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastUtils.getInstance().showToast("没有找到系统照相机程序");
			return null;
		}
	}

	/**
	 * 打开系统相册选一张图片，选中的 Uri 在结果 Intent 的 getData() 中
	 */
	public static void pickImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
