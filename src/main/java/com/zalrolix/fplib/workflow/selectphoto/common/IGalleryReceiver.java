package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;

/**
 * Receives what a gallery provider fetches: albums, photos, thumbnails and the sign-in outcome.
 */
public interface IGalleryReceiver {

    void gotAlbum(Album album);

    void gotPhoto(Album album, Photo photo);

    void gotThumb(Album album, Photo photo, Bitmap thumb);

    void gotCover(Album album, Bitmap cover);

    /**
     * Called once the album's listing is complete.
     */
    boolean finishGotAlbum(Album album);

    void loginSuccess();

    void loginFailed();

    void relogin();

    void processError();

    void refreshGrid();
}
