package com.zalrolix.fplib.workflow.selectphoto.picasa;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;

/**
 * The Picasa source. It signs in with the Google account; the Picasa albums service it listed no
 * longer exists, so it lists nothing.
 */
public class PicasaGalleryProvider extends GoogleGalleryProvider {

    public PicasaGalleryProvider(SelectPhotoFragment parent) {
        super(parent);
    }

    @Override
    public boolean enumAlbums() {
        return false;
    }

    @Override
    public boolean enumPhotos(Album album, boolean forceRefresh) {
        return false;
    }
}
