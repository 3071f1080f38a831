/*
 * Holds an image's file path, orientation value and id, plus a flag that tells whether
 * transformation has finished. Path and id are fixed once the constructor runs, while orientation
 * and the flag change through setters. The flag starts false, and the field defaults are always
 * replaced by the constructor arguments.
 */
package com.pelvobex.lib.model;

/**
 * A simple model used for holding onto an image with orientation data.
 */
public class ImageParcel {

    private long id = 0;
    private String path = "";
    private int orientation = 0;
    private boolean isDoneTransforming = false;

    public ImageParcel(String pathToFile, int orientationToFile, long imageId) {
        path = pathToFile;
        orientation = orientationToFile;
        id = imageId;
    }

    public long getId() { return id; }

    public String getPath() {
        return this.path;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public boolean isDoneTransforming() {
        return this.isDoneTransforming;
    }

    public void setIsDoneTransforming(boolean doneTransforming) {
        isDoneTransforming = doneTransforming;
    }

    public void setOrientation(int newOrientation) {
        this.orientation = newOrientation;
    }
}
