/*
 * Provides a null-tolerant size lookup and a buffered file copy that creates missing parent
 * directories. closeQuietly is package-visible so FileVerifier can reuse it to close streams
 * without propagating IOException.
 */
package com.zendezo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/** 文件字节数，文件不存在时为 0 */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		// File.length() returns 0 for a missing file, which gives the documented result without a
		// separate exists check.
		return new File(path).length();
	}

	/**
	 * 复制文件，目标的父目录不存在时创建，已有的目标被覆盖。耗时操作，在后台线程调用。
	 *
	 * @return 复制成功返回 true
	 */
	public static boolean copyFile(String srcPath, String dstPath) {
		if (srcPath == null || dstPath == null || !new File(srcPath).isFile()) {
			return false;
		}
		File dst = new File(dstPath);
		File parent = dst.getParentFile();
		// The mkdirs result is ignored; if it fails, opening the output throws and the copy
		// returns false.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both closes always run, even when a stream never opened, because closeQuietly skips
			// null.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
