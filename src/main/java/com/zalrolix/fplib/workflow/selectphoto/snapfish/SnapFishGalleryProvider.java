package com.zalrolix.fplib.workflow.selectphoto.snapfish;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

/**
 * The Snapfish source. No Snapfish service is reachable from this app, so it has one empty root
 * album and never signs in.
 */
public class SnapFishGalleryProvider extends BaseGalleryProvider {

    public SnapFishGalleryProvider(SelectPhotoFragment parent) {
    }

    @Override
    public Album getRootAlbum() {
        Album root = new Album();
        root.id = Source.SnapFish.getTitle();
        root.name = Source.SnapFish.getTitle();
        root.from = Source.SnapFish;
        return root;
    }

    /**
     * Every album sits at the root.
     */
    public Album getParentAlbum(Album album) {
        return getRootAlbum();
    }
}
