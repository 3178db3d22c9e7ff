/*
 * Holds one media bucket's name, ID, photos and photo count.
 */
package com.zendezo.ui.gallery;

import java.util.ArrayList;

public class Album {
	public String bucketName;
	public int count = 0;
	public String bucketId;
	public ArrayList<ImageItem> photos;
}
