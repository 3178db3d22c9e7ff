/*
 * Ensures a file for a URL exists locally and reports a numeric status. A non-empty existing file
 * returns 0 with no network access. Otherwise the body streams into a .tmp sibling that is renamed
 * onto the target only after the whole body has been read.
 */
package com.zendezo.util;

import com.zendezo.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 确保本地有 url 对应的文件：文件已存在（非空）时直接通过，不发请求；否则下载到该文件。
 * 返回值：0 成功，1 连接被拒绝，2 连接超时，3 读取超时，4 其它失败（如状态码不是 200、写文件出错）。
 */
public class FileVerifier {
	private static final String TAG = "FileVerifier";
	private static final int TIMEOUT = 15 * 1000;

	public static int verify(String url, File file) {
		if (file == null) {
			return 4;
		}
		// An empty file counts as missing, so a zero-byte leftover is downloaded again.
		if (file.isFile() && file.length() > 0) {
			return 0;
		}
		if (url == null || url.length() == 0) {
			return 4;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try {
				// A timeout during connect is mapped to 2 here, which leaves the outer
				// SocketTimeoutException handler with read timeouts, mapped to 3.
				conn.connect();
			} catch (SocketTimeoutException e) {
				return 2;
			}
			// getResponseCode reads the response. A timeout there reaches the outer handler and
			// returns 3.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.w(TAG, "status " + conn.getResponseCode() + " for " + url);
				return 4;
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// 先写临时文件，下载完整后再改名，中断时不会留下半个文件被当作已下载
			File temp = new File(file.getPath() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			boolean complete = false;
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				complete = true;
			} finally {
				FileUtil.closeQuietly(in);
				FileUtil.closeQuietly(out);
				// complete is still false when a read or write throws; the file is cleaned up, and
				// the exception then propagates to the outer handlers.
				if (!complete) {
					temp.delete();
				}
			}
			// If the rename fails, the temp file is removed and the call returns 4 even though
			// every byte arrived.
			if (!temp.renameTo(file)) {
				temp.delete();
				return 4;
			}
			return 0;
		} catch (ConnectException e) {
			e.printStackTrace();
			return 1;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return 3;
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns inside the try block.
				conn.disconnect();
			}
		}
	}
}
