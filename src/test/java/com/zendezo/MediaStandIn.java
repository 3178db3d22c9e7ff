/*
 * ContentProvider registered under MediaStore.AUTHORITY for the app's camera and album code. Two
 * static tables back it. files maps content Uris to local files and feeds ShadowContentResolver's
 * stream suppliers. photos holds the rows returned for the external images Uri. install clears
 * both, and each test must call it before the app touches the media store, because static state
 * outlives a test.
 */
package com.zendezo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the system's media store, as far as the camera and the album use it: Android turns
 * a camera's file:// output into a content Uri by scan_file, a content Uri reads and writes its
 * file, and the device's photos are listed by album (no thumbnails).
 */
public class MediaStandIn extends ContentProvider {

	/**
	 * Static, so the static add methods called from test code and the provider instance
	 * Robolectric creates share the same tables.
	 */
	private static final Map<Uri, File> files = new HashMap<>();
	private static final List<Object[]> photos = new ArrayList<>();

	/** Registers it under the media authority, with no photos; before the app starts the camera. */
	public static void install() {
		files.clear();
		photos.clear();
		// Robolectric creates and attaches the provider instance; the data lives in the static
		// tables, not in that instance.
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
	}

	/** The content Uri of a file, as the media store gives it. */
	public static Uri add(File file) {
		// The id is size plus one, so after install the first Uri ends in 1 and the second in 2.
		// Adding the same file again gives a new Uri.
		Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + (files.size() + 1));
		files.put(uri, file);
		ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		// Each supplier opens the file anew, so every input stream reads from the start and every
		// output stream truncates the file.
		resolver.registerInputStreamSupplier(uri, () -> open(file, false));
		resolver.registerOutputStreamSupplier(uri, () -> open(file, true));
		return uri;
	}

	/** A JPEG of width x height in the album bucket, as a camera leaves it; its file. */
	public static File add(String bucket, String name, int width, int height) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), bucket);
		dir.mkdirs();
		File file = new File(dir, name);
		java.nio.file.Files.write(file.toPath(), jpeg(width, height));
		// Values follow query's column order: _ID, BUCKET_ID (the bucket name prefixed with
		// bucket-), DATA path, DISPLAY_NAME, SIZE and BUCKET_DISPLAY_NAME. These photos get no
		// content Uri in files.
		photos.add(new Object[] {photos.size() + 1, "bucket-" + bucket, file.getPath(), name, file.length(), bucket});
		return file;
	}

	/** A JPEG picture of width x height. */
	public static byte[] jpeg(int width, int height) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	private static <T extends java.io.Closeable> T open(File file, boolean write) {
		try {
			// The unchecked cast lets a single helper serve both the input and the output
			// supplier.
			return (T) (write ? new FileOutputStream(file) : new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Only scan_file is answered; every other method returns null.
		if (!MediaStore.SCAN_FILE_CALL.equals(method)) {
			return null;
		}
		Bundle out = new Bundle();
		// Registers the scanned path and returns its new content Uri under EXTRA_STREAM.
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Answers only the exact external images Uri. Projection, selection and sort order are
		// ignored, and every row is returned in insertion order.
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
	public String getType(Uri uri) {
		// Only Uris created by add report a type.
		return files.containsKey(uri) ? "image/jpeg" : null;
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
