package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.onedrive.sdk.concurrency.ICallback;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;

/**
 * A OneDrive callback made for one request: the album and album id it lists, null for sign-in.
 */
public abstract class DefaultCallback<T> implements ICallback<T> {

    protected final Album album;
    protected final String albumId;

    public DefaultCallback(Album album, String albumId) {
        this.album = album;
        this.albumId = albumId;
    }
}
