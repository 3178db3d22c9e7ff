package com.zendezo.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Stand-in for the device's media store: the photos on the device, by album (no thumbnails). */
public class MediaStoreStandIn extends ContentProvider {

	private static final List<Object[]> photos = new ArrayList<>();

	/** Registers it under the media authority, with no photos. */
	static void install() {
		photos.clear();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** A JPEG of width x height in the album bucket, as a camera leaves it; its file. */
	static File add(String bucket, String name, int width, int height) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), bucket);
		dir.mkdirs();
		File file = new File(dir, name);
		java.nio.file.Files.write(file.toPath(), jpeg(width, height));
		photos.add(new Object[] {photos.size() + 1, "bucket-" + bucket, file.getPath(), name, file.length(), bucket});
		return file;
	}

	/** A JPEG picture of width x height. */
	static byte[] jpeg(int width, int height) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (!uri.equals(Media.EXTERNAL_CONTENT_URI)) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] {Media._ID, Media.BUCKET_ID, Media.DATA,
				Media.DISPLAY_NAME, Media.SIZE, Media.BUCKET_DISPLAY_NAME});
		for (Object[] row : photos) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
