/*
 * Makes a newly written file visible to the system media library. A MediaScanClient connects to
 * the media scanner when it is created, asks it to scan its one file once the connection is up,
 * and disconnects when the scan reports completion.
 */
package com.zendezo.ui.dialog;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zendezo.log.Logger;

import java.io.File;

/**
 * 通知系统媒体库扫描新拍的照片
 */
public class MediaScanUtils {

	/**
	 * Registers one file with the media scanner. It connects on construction, scans once connected
	 * and disconnects when the scan completes.
	 */
	public static class MediaScanClient implements
			MediaScannerConnection.MediaScannerConnectionClient {

		/**
		 * Created and connected in the constructor; every later callback uses this same
		 * connection.
		 */
		private MediaScannerConnection connection;
		private File file;

		public MediaScanClient(Context context, File file) {
			super();
			this.file = file;
			connection = new MediaScannerConnection(context, this);
			connection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			Logger.info("SingleMediaScanner", "scan file:"
					+ file.getAbsolutePath());
			// A null MIME type lets the scanner work out the type from the file itself.
			connection.scanFile(file.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String s, Uri uri) {
			// Disconnects after the single scan, so one client scans only one file.
			connection.disconnect();
		}
	}
}
