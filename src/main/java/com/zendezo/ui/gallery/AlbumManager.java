/*
 * Builds an in-memory index of the device's external images from MediaStore. Each image is grouped
 * under its bucket ID and given the thumbnail path found for its image ID. The getters load the
 * index on first use through loadImages, and only getAlbums(true) rebuilds it later. A single
 * shared instance uses the application context. The getters return the held Album and ImageItem
 * objects themselves, so changes made by callers show up in later results.
 */
package com.zendezo.ui.gallery;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class AlbumManager {
	private static AlbumManager instance;
	private Context context;
	private ContentResolver resolver;
	private final String tag = getClass().getSimpleName();
	/**
	 * Maps an image ID, as a decimal string, to its thumbnail file path; rebuilt at the start of
	 * each load.
	 */
	private HashMap<String, String> thumbnails = new HashMap<String, String>();
	/**
	 * Maps a bucket ID to its Album; cleared and refilled by each load.
	 */
	private HashMap<String, Album> albums = new HashMap<String, Album>();
	private boolean loaded = false;

	private AlbumManager(Context context) {
		init(context);
	}

	/**
	 * Creates the one instance on the first call; later calls return that same instance.
	 */
	public static AlbumManager getInstance() {
		if (instance == null) {
			instance = new AlbumManager(BaseApplication.getAppContext());
		}
		return instance;
	}

	/**
	 * Thumbnails load first so each photo can look up its thumbnail path by image ID. The albums
	 * map is cleared first, so a reload replaces the albums already held.
	 */
	private void loadImages() {
		long btime = System.currentTimeMillis();
		loadThumbnails();
		albums.clear();
		String[] projection = { Media._ID, Media.BUCKET_ID, Media.DATA,
				Media.DISPLAY_NAME, Media.SIZE, Media.BUCKET_DISPLAY_NAME };

		// No selection or sort order is given, so every external image row is read in the order
		// the provider returns it.
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, projection,
				null, null, null);

		// A null or empty cursor leaves albums empty but still sets loaded, so nothing is
		// queried again until a reload is asked for.
		if (cursor != null && cursor.moveToFirst()) {
			int photoIDIndex = cursor.getColumnIndexOrThrow(Media._ID);
			int photoPathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
			int photoNameIndex = cursor
					.getColumnIndexOrThrow(Media.DISPLAY_NAME);
			int photoSizeIndex = cursor.getColumnIndexOrThrow(Media.SIZE);
			int albumNameIndex = cursor
					.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int albumIdIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);

			do {
				String _id = cursor.getString(photoIDIndex);
				String name = cursor.getString(photoNameIndex);
				String path = cursor.getString(photoPathIndex);
				int size = cursor.getInt(photoSizeIndex);
				String bucketName = cursor.getString(albumNameIndex);
				String bucketId = cursor.getString(albumIdIndex);

				// A bucket's first row creates its Album and later rows add to it, so count always
				// equals the size of photos.
				Album album = albums.get(bucketId);
				if (album == null) {
					album = new Album();
					albums.put(bucketId, album);
					album.photos = new ArrayList<ImageItem>();
					album.bucketName = bucketName;
					album.bucketId = bucketId;
				}
				album.count++;
				ImageItem photo = new ImageItem();
				photo.id = _id;
				photo.path = path;
				// Null when no thumbnail row has this image ID.
				photo.thumbnailPath = thumbnails.get(_id);
				photo.size = size;
				photo.displayName = name;
				album.photos.add(photo);
			} while (cursor.moveToNext());
		}
		loaded = true;
		long etime = System.currentTimeMillis();

		Logger.info(tag, "use time: " + (etime - btime) + " ms");
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * get thumbnail cache
	 */
	private void fillThumbnails(Cursor cursor) {
		this.thumbnails.clear();
		if (cursor != null && cursor.moveToFirst()) {
			int imageIdIndex = cursor
					.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataIndex = cursor.getColumnIndex(Thumbnails.DATA);

			do {
				// The ID is read as an int and turned into a string so it matches the string IDs
				// that loadImages looks up.
				int tmpImageId = cursor.getInt(imageIdIndex);
				String tmpData = cursor.getString(dataIndex);
				thumbnails.put("" + tmpImageId, tmpData);
			} while (cursor.moveToNext());
		}
	}

	private void loadThumbnails() {
		String[] projection = new String[] { Thumbnails._ID,
				Thumbnails.IMAGE_ID, Thumbnails.DATA };
		Cursor cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		fillThumbnails(cursor);
		if (cursor != null) {
			cursor.close();
		}
	}

	public Album getCameraAlbum() {
		if (!loaded) {
			loadImages();
		}
		if (albums != null) {
			Iterator<Album> iterator = albums.values().iterator();
			while (iterator.hasNext()) {
				Album album = iterator.next();
				// Returns the first album named camera in any letter case. If several match, the
				// winner depends on map iteration order.
				if ("camera".equalsIgnoreCase(album.bucketName)) {
					return album;
				}
			}
		}
		return null;
	}

	public Album getAlbum(String bucketId) {
		// A null or empty bucket ID returns null without loading anything.
		if (!TextUtils.isEmpty(bucketId)) {
			if (!loaded) {
				loadImages();
			}
			return albums.get(bucketId);
		}
		return null;
	}

	public ArrayList<Album> getAlbumsSortedByCount() {
		ArrayList<Album> albums = getAlbums(false);
		if (albums != null) {
			// Bubble sort by descending count over a fresh list, so the map is untouched and equal
			// counts keep their order; counts 3, 5, 5 become 5, 5, 3.
			for (int i = 0; i < albums.size(); i++) {
				for (int j = albums.size() - 1; j > i; j--) {
					if (albums.get(j).count > albums.get(j - 1).count) {
						Album album = albums.get(j);
						albums.set(j, albums.get(j - 1));
						albums.set(j - 1, album);
					}
				}
			}
		}
		return albums;
	}

	@SuppressLint("UseSparseArrays")
	public ArrayList<ImageItem> getPhotosById(
			ArrayList<String> photoIds) {
		// Null or empty input returns null. Otherwise the result holds only the IDs that were
		// found, which may be none.
		if (photoIds != null && photoIds.size() > 0) {
			if (!loaded) {
				loadImages();
			}

			HashMap<Integer, ImageItem> hmapPhotos = new HashMap<Integer, ImageItem>();
			ArrayList<ImageItem> photos = new ArrayList<ImageItem>();

			Iterator<Album> it = albums.values().iterator();
			while (it.hasNext()) {
				Album album = it.next();
				ArrayList<ImageItem> images = album.photos;
				for (ImageItem photo : images) {
					if (photoIds.contains(photo.id)) {
						// Keyed by the ID's position in photoIds. A repeated ID maps to its first
						// position, so a list with repeats never reaches the early return and
						// every album is scanned.
						hmapPhotos.put(photoIds.indexOf(photo.id), photo);
						// Stops scanning once every requested ID has a match.
						if (hmapPhotos.size() >= photoIds.size()) {
							photos.addAll(hmapPhotos.values());
							return photos;// 提前结束
						}
					}
				}
			}

			photos.addAll(hmapPhotos.values());
			return photos;
		}
		return null;
	}

	public ArrayList<Album> getAlbums(boolean reload) {
		if (reload || !loaded) {
			loadImages();
		}
		// Copies the map values into a new list that callers may reorder; the Album objects
		// themselves are shared.
		ArrayList<Album> albums = new ArrayList<Album>(this.albums.size());
		Set<Entry<String, Album>> entries = this.albums.entrySet();
		for (Entry<String, Album> entry : entries) {
			albums.add(entry.getValue());
		}
		return albums;
	}

	public void init(Context ctx) {
		// Only the first context is kept; later calls change nothing.
		if (this.context == null) {
			this.context = ctx;
			resolver = this.context.getContentResolver();
		}
	}

	/**
	 * Returns the album with the highest nonzero count, or null if none has photos.
	 */
	public Album getLargestAlbum() {
		if (!loaded) {
			loadImages();
		}
		Album maxAlbum = null;
		if (albums != null) {
			Collection<Album> values = albums.values();
			for (Album album : values) {
				// The strict comparison keeps the first album met when counts are equal.
				if (album.count > 0 && (maxAlbum == null || album.count > maxAlbum.count)) {
					maxAlbum = album;
				}
			}
		}
		return maxAlbum;
	}
}
