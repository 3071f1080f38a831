package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * A folder of a gallery source. It is a Photo so that cloud folders can sit in a photo grid.
 */
public class Album extends Photo {

    public String parentID;
    public String coverPhotoID;
    public int count;
    public boolean _hasPhotos;
    public int latestPosition;

    @Override
    public boolean isAlbum() {
        return true;
    }
}
