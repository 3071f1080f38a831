package com.zalrolix.fplib.workflow.selectphoto.common;

import java.util.ArrayList;

/**
 * A photo source as the picker drives it: sign-in, listing its albums and photos, and the grid
 * position last used in each album.
 */
public interface IGalleryProvider {

    boolean didLogin();

    String getLoginURL();

    /**
     * Called when the sign-in web page has loaded a url.
     */
    void pageFinished(String url);

    Album getRootAlbum();

    /**
     * Lists the root albums; the receiver gets them through gotAlbum.
     */
    boolean enumAlbums();

    boolean enumAlbumsWithoutNotification();

    /**
     * Lists an album's photos; the receiver gets them through gotPhoto and finishGotAlbum.
     */
    boolean enumPhotos(Album album, boolean forceRefresh);

    boolean isEnumeratingPhotos();

    /**
     * Records the grid position last used in an album of a source.
     */
    void setOperatedPosition(Album album, Source from, int position);

    int getLastPosition(Album album, Source source);

    ArrayList<Album> getLatestAlums();

    void setNoPNG(boolean noPNG);

    void setSupportSquarePhoto(boolean check);

    void release();
}
