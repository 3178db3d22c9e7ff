/*
 * Holds one image's media ID, file path, thumbnail path, name and byte size.
 */
package com.zendezo.ui.gallery;

public class ImageItem {
	public String id;
	public String thumbnailPath;
	public String path;
	public String displayName;
	public int size;
}
