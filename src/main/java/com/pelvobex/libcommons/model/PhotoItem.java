/*
 * A photo's path, orientation and id, plus a flag for whether its transformation is done. The flag
 * starts false and changes only through its setter; path and id are fixed by the constructor.
 */
package com.pelvobex.libcommons.model;

public class PhotoItem {

	private String path = "";
	private int orientation = 0;
	private boolean isDoneTransforming = false;
	private long id = 0;

	public PhotoItem(String path, int orientation, long id) {
		this.path = path;
		this.orientation = orientation;
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isDoneTransforming() {
		return isDoneTransforming;
	}

	public void setIsDoneTransforming(boolean doneTransforming) {
		this.isDoneTransforming = doneTransforming;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}	

}
