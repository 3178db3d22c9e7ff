/*
 * Builds fixed file paths on external storage: a Zendezo directory tree of image and cache folders
 * with named image files, plus the public DCIM camera folder. Each path is plain string
 * concatenation, so directory constants end in a slash and file names are appended directly.
 * Nothing here creates the directories or files.
 */
package com.zendezo.log;

import android.os.Environment;

public class StoragePaths {
	
	/**
	 * Evaluated once when the class loads, so every path derived from it is fixed from then on.
	 */
	public static final String storageRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
	// SD root directory
    public static final String zendezoDir = storageRoot + "/Zendezo/";
    public static final String zendezoImageDir = zendezoDir + "ZendezoImage/";
    public final static String cacheImageDir = zendezoDir + "Cache/Image/";
    /**
     * Appended directly to cacheImageDir, which already ends in a slash, giving for example
     * <root>/Zendezo/Cache/Image/avatar_target.jpg.
     */
    public final static String avatarTargetPath = cacheImageDir + "avatar_target.jpg";
    public final static String avatarCameraTempPath = cacheImageDir + "avatar_from_camera_temp.jpg";
    public final static String teamLogoTargetPath = cacheImageDir + "teamlogo_target.jpg";
    public final static String teamLogoCameraTempPath = cacheImageDir + "teamlogo_from_camera_temp.jpg";
    public final static String frontPhotoTargetPath = cacheImageDir + "front_photo_target.jpg";
    public final static String backPhotoTargetPath = cacheImageDir + "back_photo_target.jpg";
    public final static String frontPhotoCameraTempPath = cacheImageDir + "front_photo_from_camera_temp.jpg";
    public final static String backPhotoCameraTempPath = cacheImageDir + "back_photo_from_camera_temp.jpg";
    public final static String facePhotoTargetPath = cacheImageDir + "face_photo_target.jpg";
    public final static String facePhotoCameraTempPath = cacheImageDir + "face_photo_from_camera_temp.jpg";
    public final static String teamCoverPhotoTargetPath = cacheImageDir + "team_cover_photo_target.jpg";

	/**
	 * This is the public camera folder under DCIM, separate from the app's own Zendezo tree.
	 */
	public static final String cameraDirPath = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.getPath() + "/Camera";
    public static final String imDirPath = cacheImageDir + "im/";

}
