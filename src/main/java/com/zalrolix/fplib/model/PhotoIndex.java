/*
 * Pairs a Photo with an int position; both are set once in the constructor and have no setters.
 */
package com.zalrolix.fplib.model;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public class PhotoIndex {
    private int index;
    private Photo photo;

    public PhotoIndex(Photo photo, int index) {
        this.photo = photo;
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public Photo getPhoto() {
        return this.photo;
    }
}
