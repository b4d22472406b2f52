/*
 * Serializable bean grouping a named bucket's image items with a count field.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucket implements Serializable {
	public int count = 0;
	public String bucketName;
	public ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
	public List<ImageItem> getImageList() {
		return imageList;
	}
	/**
	 * The argument must be an ArrayList or null, since it is cast; any other List type throws
	 * ClassCastException.
	 */
	public void setImageList(List<ImageItem> imageList) {
		this.imageList = (ArrayList<ImageItem>) imageList;
	}
	
}
