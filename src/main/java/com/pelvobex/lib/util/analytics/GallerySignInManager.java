/*
 * Reports and clears sign-in state for photo gallery sources by sending each GallerySource value
 * to the static methods of the matching provider class. Only Instagram, Facebook, Picasa, Dropbox
 * and GoogleDrive are handled; every other source counts as signed out, and signing it out does
 * nothing. Picasa and GoogleDrive share the Google provider, so they always report the same
 * status.
 */
package com.pelvobex.lib.util.analytics;

import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.pelvobex.lib.screens.SettingsFragment;

public class GallerySignInManager {


    // =============================================================
    // Enum

    public enum GallerySource {
        Unknown,
        Local,
        Instagram,
        Flickr,
        Facebook,
        Picasa,
        Dropbox,
        OneDrive,
        GoogleDrive,
        Amazon,
        FreePrints,
        VerizonCloud,
        SnapFish
    }

    // =============================================================
    // Constructor

    public static GallerySignInManager getInstance() {
        // The instance is built on the first call and reused after that.
        if (instance == null) {
            instance = new GallerySignInManager();
        }
        return instance;
    }

    private GallerySignInManager() {

    }

    // =============================================================
    // Public Method

    public boolean isSignedIn(GallerySource source) {
        // Starts false, so sources with no case, such as Local or Flickr, report signed out; a
        // null source throws NullPointerException at the switch.
        boolean result = false;
        switch (source) {
            case Instagram:
                result = InstagramGalleryProvider.getSignStatus();
                break;
            case Facebook:
                result = FacebookGalleryProvider.getSignStatus();
                break;
            case Picasa:
                result = GoogleAPIProvider.getSignStatus();
                break;
            case Dropbox:
                result = DropboxGalleryProvider.getSignStatus();
                break;
            case GoogleDrive:
                result = GoogleAPIProvider.getSignStatus();
                break;
        }
        return result;
    }

    public void signOut(GallerySource source, SettingsFragment fragment) {
        // Returning early means provider sign-out runs only for a source that has a session, and
        // every source without a case does nothing.
        if (!isSignedIn(source)) {
            return;
        }

        switch (source) {
            case Instagram:
                InstagramGalleryProvider.signout();
                break;
            case Facebook:
                FacebookGalleryProvider.signout();
                break;
            case Picasa:
                // Picasa passes the fragment to the Google sign-out, while GoogleDrive below calls
                // the overload without it.
                GoogleAPIProvider.signout(fragment);
                break;
            case Dropbox:
                DropboxGalleryProvider.signout();
                break;
            case GoogleDrive:
                GoogleAPIProvider.signout();
                break;
        }
    }

    // =============================================================
    // Variable

    private static GallerySignInManager instance;
}
