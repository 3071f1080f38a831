/*
 * Serves a photo picker from the app-wide photo list provider rather than from a device or web
 * gallery. It has one fixed root album, needs no login, and lists photos by copying each one the
 * provider returns and passing it to a receiver. The receiver and the provider are both held
 * through weak references, so either may already be gone; calls to the missing object are then
 * skipped.
 */
package com.zalrolix.fplib.workflow.selectphoto.recentvirtual;

import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYCallbacks;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentVirtualGalleryProvider extends BaseGalleryProvider
{
    private WeakReference<IGalleryReceiver> receiver;
    private WeakReference<FBYCallbacks.PhotoListProvider> iRecentSourceInterfaceWeakReference;

    public RecentVirtualGalleryProvider(IGalleryReceiver rec) {
        receiver = new WeakReference<>(rec);
        // The provider is fetched once, when the object is built, so a provider set in AppManager
        // later is not picked up.
        iRecentSourceInterfaceWeakReference = new WeakReference< >(AppManager.getInstance().getPhotoListProvider());
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    @Override
    public boolean enumPhotos(Album album, boolean backgroundStatus) {
        FBYCallbacks.PhotoListProvider iSd = null;
        if (iRecentSourceInterfaceWeakReference != null){
            iSd = iRecentSourceInterfaceWeakReference.get();
        }

        // If the provider has been collected, nothing is reported to the receiver, yet the method
        // still returns true.
        if (iSd != null){

            List<Photo> photos;
            photos = iSd.getPhotos();
            // A null or empty list marks the album as empty and closes it at once, and the method
            // returns false.
            if (photos == null || photos.size() <= 0) {
                album._hasPhotos = false;
                if (receiver != null && receiver.get() != null)
                    receiver.get().finishGotAlbum(album);
                return false;
            } else if (photos.size() > 0) {
                album._hasPhotos = true;
            }

            for (Photo p : photos) {
                // Each photo is copied field by field, so the receiver gets new objects rather
                // than the provider's own.
                Photo ph = new Photo();
                ph.id = p.id;
                ph.from = p.from;
                ph.path = p.path;
                ph.thumbPath = p.thumbPath;
                ph.lowResPath = p.lowResPath;
                ph.width = p.width;
                ph.height = p.height;
                ph.latestmodifieditemstamp = p.latestmodifieditemstamp;
                if (receiver != null && receiver.get() != null)
                    receiver.get().gotPhoto(album, ph);
            }
            // finishGotAlbum is called only after every photo has been sent.
            if (receiver != null && receiver.get() != null)
                receiver.get().finishGotAlbum(album);
        }
        return true;
    }

    @Override
    public boolean enumAlbums() {
        return true;
    }

    @Override
    public boolean didLogin() {
        return true;
    }

    @Override
    public void pageFinished( String url ) {
    }

    @Override
    public String getLoginURL() {
        return null;
    }

    @Override
    public Album getRootAlbum() {
        // Each call builds a new album whose name and id are both "root".
        Album pseudo = new Album();
        pseudo.name = "root";
        pseudo.id = "root";
        return pseudo;
    }
}
