/*
 * Loads image files into bitmaps sized for display. loadScaled asks BitmapUtils2 for a sample
 * size, decodeSampled decodes at that size, and applyOrientation rotates by the file's EXIF
 * orientation. cropScale then fits or crops the result to the target size. The allocating steps
 * catch OutOfMemoryError, request a garbage collection, retry once and give null if that fails
 * too. Intermediate bitmaps are recycled only when they differ from the one returned, since
 * several methods can hand back their input unchanged.
 */
package com.zendezo.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 图片处理的工具方法
 */
public class BitmapUtils {
	/**
	 * Fit shrinks the image to lie within both bounds, keeping its aspect ratio. Fill scales it to
	 * cover the bounds, then centre-crops to exactly maxWidth by maxHeight. CropVertical acts as
	 * Fit for landscape or square sources and as Fill for portrait ones.
	 */
	public static enum ScaleMode {
		Fit,
		Fill,
		CropVertical
	}

	/**
	 * 获取图片数据占用的内存大小
	 *
	 * @param bitmap 位图
	 * @return 图片数据占用的字节数
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		if (bitmap == null)//bitmap为空则不消耗内存
			return 0;
		// Bytes per row times rows; for example, a 100 by 50 bitmap with 400-byte rows gives
		// 20000.
		int size = bitmap.getRowBytes() * bitmap.getHeight();
		return size;
	}

	/**
	 * Returns 0 for an empty or missing file, on a read error, and for any orientation tag other
	 * than the three plain rotations.
	 */
	public static int getExifRotation(File imageFile) {
		try {
			if (!isEmptyFile(imageFile)) {
				ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
				// We only recognize a subset of orientation tag values
				switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
					case ExifInterface.ORIENTATION_ROTATE_90: {
						return 90;
					}

					case ExifInterface.ORIENTATION_ROTATE_180: {
						return 180;
					}

					case ExifInterface.ORIENTATION_ROTATE_270: {
						return 270;
					}

					default: {
						return 0;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 旋转图片
	 *
	 * @param bmp         源图片
	 * @param orientation 旋转的角度范围[0~360]
	 * @return 旋转后的图片
	 */
	public static Bitmap rotate(Bitmap bmp, float orientation) {
		if (bmp == null)
			return null;

		// An angle of zero returns the same object. Any other angle returns a new bitmap, or null
		// if applyMatrix fails twice, so callers must compare before recycling the source.
		if (orientation != 0) {
			Matrix m = new android.graphics.Matrix();
			m.postRotate(orientation);
			return applyMatrix(bmp, m);
		}

		return bmp;
	}

	/**
	 * 按指定模式把图片缩放或裁剪到目标尺寸，图片不超过目标尺寸时原样返回
	 *
	 * @param image     要求缩小的图片
	 * @param maxWidth  目标宽度
	 * @param maxHeight 目标高度
	 * @param mode      缩放模式
	 * @return 成功则返回缩小后的Bitmap，不再需要图片时需要自己调用Bitmap.recycle, 失败则返回null
	 */
	public static Bitmap cropScale(Bitmap image, int maxWidth, int maxHeight, ScaleMode mode) {
		Bitmap scaledBitmap = null;
		if (image == null)
			return null;

		Bitmap reservedBitmap = null;
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();

		// An image already within both bounds is returned as the same object, not a copy.
		if (srcWidth > maxWidth || srcHeight > maxHeight) {
			if (mode == ScaleMode.Fit || (mode == ScaleMode.CropVertical && srcWidth >= srcHeight)) {
				int rWidth = maxWidth;
				int rHeight = maxHeight;
				// Scales to maxHeight first, then to maxWidth if the width overflows. For example,
				// 400x300 into 200x200 gives width 266, which is too wide, so the result is width
				// 200 and height 150.
				rWidth = (int) (rHeight / (double) srcHeight * srcWidth);
				if (rWidth > maxWidth) {
					rWidth = maxWidth;
					rHeight = (int) (rWidth / (double) srcWidth * srcHeight);
				}
				// Keeps extreme aspect ratios from producing a zero dimension, which
				// createScaledBitmap rejects.
				rWidth = Math.max(rWidth, 1);
				rHeight = Math.max(rHeight, 1);
				try {
					reservedBitmap = Bitmap.createScaledBitmap(image, rWidth, rHeight, true);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					try {
						reservedBitmap = Bitmap.createScaledBitmap(image, rWidth, rHeight, true);
					} catch (OutOfMemoryError err) {
						err.printStackTrace();
						reservedBitmap = null;
					}
				}
				return reservedBitmap;
			}
			int rWidth = maxWidth;
			int rHeight = maxHeight;
			Rect sourceRect = null;
			// Scales so one side matches the bounds and the other overflows, then splits the
			// overflow evenly. For example, 400x300 into 200x200 gives width 267 and an odd
			// overflow of 67, so the width grows to 268 and 34 pixels are cut from each side.
			if (srcWidth / (double) srcHeight > rWidth / (double) rHeight) {
				rWidth = (int) Math.round(rHeight * srcWidth / (double) srcHeight);
				int diffW = rWidth - maxWidth;
				int xOffset = diffW / 2 * 2;
				if (xOffset < diffW) {
					xOffset += 2;
					rWidth += 1;
				}
				xOffset = Math.max(xOffset, 0);
				sourceRect = new Rect(xOffset / 2, 0, maxWidth, maxHeight);
			} else {
				// Same as the width case, but for a taller image: 300x400 into 200x200 gives
				// height 268 and a top offset of 34.
				rHeight = (int) Math.round(rWidth * srcHeight / (double) srcWidth);
				int diffH = rHeight - maxHeight;
				int yOffset = diffH / 2 * 2;
				if (yOffset < diffH) {
					yOffset += 2;
					rHeight += 1;
				}
				yOffset = Math.max(yOffset, 0);
				sourceRect = new Rect(0, yOffset / 2, maxWidth, rHeight - yOffset / 2);
			}

			try {
				scaledBitmap = Bitmap.createScaledBitmap(image, rWidth, rHeight, true);
				// Only the crop origin from sourceRect is used; the crop size is always the exact
				// target size.
				reservedBitmap = Bitmap.createBitmap(scaledBitmap, sourceRect.left, sourceRect.top, maxWidth, maxHeight);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				try {
					// If the scale step succeeded before the error, only the crop is retried.
					if (scaledBitmap == null)
						scaledBitmap = Bitmap.createScaledBitmap(image, rWidth, rHeight, true);
					reservedBitmap = Bitmap.createBitmap(scaledBitmap, sourceRect.left, sourceRect.top, maxWidth, maxHeight);
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
					return null;
				}
			}

			// createBitmap may return its source when the crop covers all of it, so the
			// intermediate is recycled only when it differs.
			if (scaledBitmap != null && scaledBitmap != reservedBitmap)
				scaledBitmap.recycle();
		} else {
			reservedBitmap = image;
		}

		return reservedBitmap;
	}

	/**
	 * 应用图形矩阵操作到图片上，比如平移，旋转，缩放等
	 *
	 * @param bitmap 原始图片
	 * @param matrix 图像矩阵
	 */
	public static Bitmap applyMatrix(Bitmap bitmap, Matrix matrix) {
		Bitmap res = null;
		try {
			if (bitmap == null)
				return null;
			// Filtering smooths the output under rotation or scaling. A null input or a second
			// OutOfMemoryError gives null.
			res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			try {
				res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
				res = null;
			}
		}
		return res;
	}

	/**
	 * 解码图片，指定缩放值
	 */
	public static Bitmap decodeFile(File imageFile, int sampleSize) {
		return decodeSampled(imageFile, sampleSize, null);
	}

	/**
	 * 从文件加载指定大小的图片，按目标尺寸取样解码后再缩放或裁剪，并处理好旋转问题。
	 *
	 * @param imageFile     图片文件
	 * @param targetWidth   目标宽度
	 * @param targetHeight  目标高度
	 * @param mode          缩放模式
	 * @return 文件为空或解码失败时返回null
	 */
	public static Bitmap loadScaled(File imageFile, int targetWidth, int targetHeight, ScaleMode mode) {
		Bitmap res = null;
		if (!BitmapUtils.isEmptyFile(imageFile)) {
			Bitmap baseBmp = BitmapUtils.decodeFile(imageFile, BitmapUtils2.calculateInSampleSize(imageFile, targetWidth, targetHeight));
			res = BitmapUtils.cropScale(baseBmp, targetWidth, targetHeight, mode);
			// An image already within bounds comes back from cropScale as the same object, so the
			// decoded bitmap is recycled only when cropScale made a new one.
			if (baseBmp != null && baseBmp != res) {
				baseBmp.recycle();
			}
		}
		return res;
	}

	/**
	 * 解码图片，指定缩放值, 指定图片格式
	 */
	public static Bitmap decodeSampled(File imageFile, int sampleSize, Bitmap.Config config) {
		Bitmap bitmap = null;
		if (imageFile != null && imageFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 keeps the default full-size decode; for example, 4 decodes a 4000
			// by 3000 image at about 1000 by 750.
			if (sampleSize != 1) {
				options.inSampleSize = sampleSize;
			}
			if (config != null) {
				options.inPreferredConfig = config;
			}
			try {
				bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				try {
					bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
					// A second failure returns null without reading the orientation.
					return bitmap;
				}
			}
			// A null decode result stays null through rotate.
			return applyOrientation(imageFile, bitmap);
		}
		return bitmap;
	}

	public static Bitmap applyOrientation(File imageFile, Bitmap bitmap) {
		int rotation = BitmapUtils.getExifRotation(imageFile);
		return BitmapUtils.rotate(bitmap, rotation);
	}

	public static boolean isEmptyFile(File file) {
		// Null, missing or zero-length files all count as empty.
		return file == null || !file.exists() || file.length() <= 0;
	}

}
