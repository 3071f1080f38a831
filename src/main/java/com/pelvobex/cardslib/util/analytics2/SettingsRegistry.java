/*
 * Maps each cloud photo source to its gallery provider so that one shared registry can report
 * sign-in status and sign the user out. Both methods switch on the same cases: Picasa and
 * GoogleDrive share the Google provider, Local and Flickr do nothing, and any other value, such as
 * OneDrive or Amazon, hits no case. signOut checks isSignedIn first, so a provider that reports
 * false is never asked to sign out.
 */
package com.pelvobex.cardslib.util.analytics2;

import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.pelvobex.cardslib.screens.BaseSettingFragment;

public class SettingsRegistry
{
    private static SettingsRegistry instance;

    /**
     * Built lazily on the first call; the constructor is private, so this is the only way to get
     * an instance.
     */
    public static SettingsRegistry getInstance()
    {
        if (instance == null)
            instance = new SettingsRegistry();

        return instance;
    }

    public enum CloudProvider
    {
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

    private SettingsRegistry()
    {

    }

    /**
     * Starts from false, so Local, Flickr and every unlisted provider always report not signed in.
     */
    public boolean isSignedIn(CloudProvider provider)
    {
        boolean signed = false;

        switch(provider)
        {
            case Local:
                break;

            case Instagram:
                signed = InstagramGalleryProvider.getSignStatus();
                break;

            case Facebook:
                signed = FacebookGalleryProvider.getSignStatus();
                break;

            case Picasa:
            // Picasa and GoogleDrive both read the same Google status.
            case GoogleDrive:
                signed = GoogleAPIProvider.getSignStatus();
                break;

            case Dropbox:
                signed = DropboxGalleryProvider.getSignStatus();
                break;

            case Flickr:
                break;
        }

        return signed;
    }

    public void signOut(CloudProvider provider, BaseSettingFragment owner)
    {
        // This returns early for every provider that isSignedIn reports as false, so the cases
        // below run only for signed-in sources.
        if(!isSignedIn(provider))
            return;

        switch(provider)
        {
            case Local:
                break;

            case Instagram:
                InstagramGalleryProvider.signout();
                break;

            case Facebook:
                FacebookGalleryProvider.signout();
                break;

            case Picasa:
            case GoogleDrive:
                // The Google sign-out is the only one that takes the owning settings fragment.
                GoogleAPIProvider.signout(owner);
                break;

            case Dropbox:
                DropboxGalleryProvider.signout();
                break;

            case Flickr:
                break;
        }

    }
}
