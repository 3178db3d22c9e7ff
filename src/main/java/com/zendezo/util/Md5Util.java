/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal, or
 * null when the input is null, empty or hashing fails.
 */
package com.zendezo.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String content) {
		String heximal = null;
		if (!TextUtils.isEmpty(content)) {
			byte[] digest = null;
			try {
				MessageDigest md5Digest;
				md5Digest = MessageDigest.getInstance("MD5");
				digest = md5Digest.digest(content.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return heximal;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return heximal;
			}
			StringBuilder hexBuffer = new StringBuilder(digest.length << 1);
			String tmp;
			for (byte b : digest) {
				// Bytes below 0x10 get a leading zero so each byte yields two digits; 0x0A becomes
				// "0a", which gives a 32-character result.
				if ((b & 0xff) < 0x10)
					hexBuffer.append("0");
				tmp = Integer.toHexString(b & 0xff);
				hexBuffer.append(tmp);
			}
			heximal = hexBuffer.toString();
		}
		return heximal;
	}

}
