package com.zalrolix.fplib.workflow.selectphoto;

/**
 * What a source tab shows: its album list, the photos of one album, or its sign-in page.
 */
public enum ViewState {
    Unknown,
    AlbumList,
    PhotoList,
    Login
}
