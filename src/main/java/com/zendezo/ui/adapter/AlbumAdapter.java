/*
 * Feeds a list view with one row per album, showing the album's bucket name with its photo count
 * and a cover bitmap. Each row's cover comes from loadCover, which walks the album's last few
 * photos and returns the first bitmap it can get. It checks ImageCache before decoding any file
 * and stores each fresh decode back in the cache. The layout inflater is fetched lazily from the
 * context on first use and then reused.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.mgr.cache.ImageCache;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.gallery.Album;
import com.zendezo.ui.gallery.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Album> albums;

	public AlbumAdapter(Context context, ArrayList<Album> albums) {
		this.context = context;
		this.albums = albums;
	}

	/**
	 * Returns null when the album or its photo list is null, or when none of the scanned photos
	 * yields a usable bitmap; the caller then leaves the cover view as it was.
	 */
	private Bitmap loadCover(Album album) {
		if (album != null && album.photos != null) {
			// 从最后的5个里获取封面
			int len=5;
			// Scans from index count-1 down to max(count-5, 0), so count=12 checks indexes 11 to 7
			// and count=3 checks 2 to 0; count must not exceed photos.size().
			for (int i = album.count - 1; i >= (album.count - len > 0 ? album.count - len : 0); --i) {
				ImageItem item = album.photos.get(i);
				Bitmap bmp = null;
				if (!TextUtils.isEmpty(item.thumbnailPath)) {
					bmp = ImageCache.get(item.thumbnailPath);
					if (bmp != null && !bmp.isRecycled()) {
						return bmp;
					}
					// The thumbnail file is decoded with a sample value of 1, and the result is
					// cached under the thumbnail path itself.
					bmp = BitmapUtils.decodeFile(new File(item.thumbnailPath),
							1);
					if (bmp != null && !bmp.isRecycled()) {
						ImageCache.put(item.thumbnailPath, bmp);
						return bmp;
					}
				}
				if (!TextUtils.isEmpty(item.path)) {
					// Full photos are cached under the path plus "_thumb", which keeps the entry
					// apart from one keyed by the plain path.
					bmp = ImageCache.get(item.path + "_thumb");
					if (bmp != null && !bmp.isRecycled()) {
						return bmp;
					}
					// The sample value grows with the square root of the size in 20 KB units:
					// 2,000,000 bytes / 20,480 = 97 (integer division), sqrt is about 9.8, cast to
					// 9; files under 80 KB give 0 or 1, which is clamped to 1.
					int size = (int) Math.sqrt(item.size / (20 * 1024));
					bmp = BitmapUtils.decodeFile(new File(item.path),
							size > 1 ? size : 1);
					if (bmp != null && !bmp.isRecycled()) {
						ImageCache.put(item.path + "_thumb", bmp);
						return bmp;
					}
				}
			}
		}
		return null;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		return inflater;
	}

	@Override
	public int getCount() {
		return this.albums != null ? this.albums.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		if (this.albums != null && this.albums.size() > i) {
			return this.albums.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_album_item, null);
			holder = new AlbumViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.album_img);
			holder.name = (TextView) convertView.findViewById(R.id.album_name);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		// Reads albums directly, unlike getItem, so i must be in range.
		Album item = albums.get(i);
		holder.name.setText(item.bucketName + " (" + item.count + ")");
		Bitmap cover_bmp = loadCover(item);
		// When no cover is found, a recycled row keeps the image it showed before.
		if (cover_bmp != null && !cover_bmp.isRecycled()) {
			holder.cover.setImageBitmap(cover_bmp);
		}

		return convertView;
	}

	private class AlbumViewHolder {
		ImageView cover;
		TextView name;
	}

}
