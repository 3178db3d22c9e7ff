/*
 * Static helpers for bitmap work around dialogs and headers: choosing a decode sample size,
 * decoding from a path or Uri, drawing a colour dot, making a darkened blurred background, copying
 * a cached bitmap and saving one to a file. Every method returns null or false instead of throwing
 * when input is missing or memory runs out, and several call System.gc after an OutOfMemoryError
 * before giving up.
 */
package com.zendezo.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片处理的工具方法（BitmapUtils 之外的部分）
 */
public class BitmapUtils2 {

	/**
	 * 按目标尺寸计算解码的取样值：每次减半，直到较大的边比不足 2 倍为止。
	 * 目标为 0 或 -1 表示不限制，文件读不出尺寸时也返回 1。
	 */
	public static int calculateInSampleSize(File imageFile, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth == 0 || reqHeight == 0 || reqWidth == -1 || reqHeight == -1 || imageFile == null) {
			return inSampleSize;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only the size is read into options; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
		int width = options.outWidth;
		int height = options.outHeight;
		while (height > reqHeight || width > reqWidth) {
			// For example, a 4000x3000 image with a 1000x1000 target gives ratio 4, so it halves
			// to 2000x1500 (sample 2); then ratio 2, halving to 1000x750 (sample 4); now neither
			// side exceeds the target and 4 is returned.
			int ratio = Math.max(Math.round((float) height / reqHeight), Math.round((float) width / reqWidth));
			// Math.round means a ratio of 1.5 still counts as 2, so the result can decode slightly
			// below the requested size.
			if (ratio < 2) {
				break;
			}
			width /= 2;
			height /= 2;
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 解码本地图片（按 EXIF 旋转），路径为空、文件不存在或内存不足时返回 null
	 */
	public static Bitmap decodeFileSafely(String path) {
		if (path == null) {
			return null;
		}
		return BitmapUtils.decodeFile(new File(path), 1);
	}

	/**
	 * 画一个直径为 size 像素的纯色圆，用作颜色名旁边的色块
	 */
	public static Bitmap createCircleBitmap(int color, int size) {
		if (size <= 0) {
			return null;
		}
		// A new ARGB_8888 bitmap starts fully transparent, so the corners outside the circle stay
		// clear.
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// Centre and radius are both size / 2, so the circle touches all four edges; for size 10
		// it is centred at (5, 5) with radius 5.
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return bitmap;
	}

	/**
	 * 从 Uri（相册或文件）按给定选项解码图片，失败返回 null
	 */
	public static Bitmap decodeBitmapFromUri(Context context, Uri uri, BitmapFactory.Options options) {
		if (context == null || uri == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			// If options asks for bounds only, this returns null and only fills the size fields in
			// options.
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			// The finally block closes the stream on success as well, since it runs after the
			// return inside try.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 做头部背景用：缩小后模糊，再压暗，返回新的图片，原图不变。失败返回 null
	 */
	public static Bitmap applyDarkBlur(Bitmap source) {
		if (source == null || source.isRecycled()) {
			return null;
		}
		try {
			// 先缩到宽 64 像素左右再模糊，放大显示时更柔和，计算量也小
			int w = Math.max(1, Math.min(64, source.getWidth()));
			int h = Math.max(1, source.getHeight() * w / source.getWidth());
			Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
			int[] pixels = new int[w * h];
			small.getPixels(pixels, 0, w, 0, 0, w, h);
			// createScaledBitmap can hand back the source itself when the size is unchanged;
			// recycling it then would destroy the caller's bitmap.
			if (small != source) {
				small.recycle();
			}
			int radius = 3;
			int[] tmp = new int[w * h];
			// A horizontal pass into tmp, then a vertical pass back into pixels, gives a
			// two-dimensional box blur with a window of up to 7x7 pixels for radius 3.
			boxBlur(pixels, tmp, w, h, radius, true);
			boxBlur(tmp, pixels, w, h, radius, false);
			Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			result.setPixels(pixels, 0, w, 0, 0, w, h);
			// The alpha byte 0x66 is 102 of 255, so about 40 percent black is drawn over the
			// blurred pixels.
			new Canvas(result).drawColor(0x66000000);
			return result;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return null;
		}
	}

	/** 一维均值模糊，horizontal 为 false 时按列做 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		// One line is a row in the horizontal pass and a column in the vertical pass; len is the
		// number of pixels along it.
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is cut off at the ends of the line and n counts only the pixels
				// inside it, so edge pixels average fewer neighbours instead of reading out of
				// range.
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					// The unsigned shift keeps alpha in 0..255 even when the top bit of the pixel
					// is set.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				// Integer division truncates each channel average before the channels are packed
				// back into ARGB order.
				out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/**
	 * 复制一份原图。加载器缓存里的原图不能被回收，调用者拿到的副本可以自己回收
	 */
	public static Bitmap reuseBitmapOrigin(Bitmap source) {
		if (source == null || source.isRecycled()) {
			return null;
		}
		try {
			// getConfig can be null for some bitmaps, in which case ARGB_8888 is used for the
			// copy.
			Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
			// The false argument makes the copy immutable.
			return source.copy(config, false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return null;
		}
	}

	/**
	 * 把图片按格式和质量写到 path（父目录不存在时创建），成功返回 true
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || bitmap.isRecycled() || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// Returns whatever compress reports; quality has no effect when the format is PNG.
			return bitmap.compress(format, quality, os);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
