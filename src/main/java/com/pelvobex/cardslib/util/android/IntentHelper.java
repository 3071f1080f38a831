/*
 * Builds intents for email, web pages, deep links, image picking, camera capture and store pages,
 * and starts them from an Activity or Fragment. The email, browser and deep-link launchers catch
 * ActivityNotFoundException and only write a debug log, so the user sees nothing when no app
 * handles the intent. The store launchers check resolveActivity first and fall through instead:
 * deep link, then store app, then the store web page via openUrl. Picking and capture use
 * startActivityForResult, so results come back to the fragment under the given request code.
 */
package com.pelvobex.cardslib.util.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.display.PictureFiles;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.url.UrlUtils;

import java.io.File;

public class IntentHelper {

    /**
     * Builds a mailto URI with the address and optional subject percent-encoded; a subject of "Hi
     * there" becomes "?subject=Hi%20there", while a null or empty subject adds no query.
     */
    public static void sendEmail(Activity activity, String subject,
            String email) {
        StringBuilder uri = new StringBuilder("mailto:" + Uri.encode(email));
        if (!TextUtils.isEmpty(subject)) {
            uri.append("?subject=");
            uri.append(Uri.encode(subject));
        }

        String stringUri = uri.toString();

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(stringUri));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("DeeplinkDebug",
                    "IntentHelper openEmail() ActivityNotFoundException uri " + stringUri + " Uri.parse(uri) " +
                            Uri.parse(stringUri).toString() + " ex " + e.toString());
        }
    }

    public static void openUrl(Activity activity, String url) {
        openBrowserForUrl(activity, url, true);
    }

    /**
     * With prependHttp the URL first passes through UrlUtils.ensureHttpPrefix; the view intent is
     * wrapped in a chooser with no title.
     */
    public static void openBrowserForUrl(Activity activity, String url,
            boolean prependHttp) {
        if (prependHttp) {
            url = UrlUtils.ensureHttpPrefix(url);
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            activity.startActivity(Intent.createChooser(browserIntent, null));
        } catch (ActivityNotFoundException e) {
            Log.d("DeeplinkDebug",
                    "IntentHelper openBrowserForUrl() ActivityNotFoundException url " + url + " Uri.parse(url) " +
                            Uri.parse(url).toString() + " ex " + e.toString());
        }
    }

    public static void openInternalDeepLink(Activity activity,
            String internalDeepLinkUrl) {
        // The whole URL is lowercased first, then every occurrence of getDeviceKey() in it is
        // replaced with getAdSlot() before parsing.
        internalDeepLinkUrl = internalDeepLinkUrl.toLowerCase().replace(SincerelyApp.getInstance().getDeviceKey(), SincerelyApp.getInstance().getAdSlot());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(internalDeepLinkUrl));
        // FLAG_ACTIVITY_NO_ANIMATION skips the window transition when the target screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("DeeplinkDebug",
                    "IntentHelper openInternalDeepLink() ActivityNotFoundException internalDeepLinkUrl " + internalDeepLinkUrl + " Uri.parse(internalDeepLinkUrl) " +
                            Uri.parse(internalDeepLinkUrl).toString() + " ex " + e.toString());
        }
    }

    public static void openDeepLink(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("DeeplinkDebug",
                    "IntentHelper openDeepLink() ActivityNotFoundException openDeepLink() url " + url + " Uri.parse(url) " +
                            Uri.parse(url).toString() + " ex " + e.toString());
        }
    }

    public static void pickImage(Fragment fragment, int requestCode,
            boolean allowSelectFromDocuments) {
        String intentAction;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intentAction = Intent.ACTION_GET_CONTENT;
        } else {
            intentAction = Intent.ACTION_PICK;
        }
        Intent intent = new Intent(intentAction);
        // Here we limit it to images only
        intent.setType("image/*");
        // EXTRA_LOCAL_ONLY false lets providers offer images that are not yet stored on the
        // device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);

        // With allowSelectFromDocuments the intent goes through a chooser titled "Choose a
        // Gallery"; otherwise the system resolves it directly.
        if (!allowSelectFromDocuments) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(Intent.createChooser(intent, "Choose a Gallery"), requestCode);
        }
    }

    /**
     * Returns the absolute path the camera will write to, or null when the file can't be created
     * or the fragment has no context; the caller must keep this path, since the photo is read from
     * that file after the result arrives under requestCode.
     */
    public static String captureImage(Fragment fragment, String filePrefix, String packageName, int requestCode) {
        File photoFile = PictureFiles.createImageFile(filePrefix);
        if (photoFile == null) {
            ToastUtils.show(fragment.getContext(), AppResources.Strings.imageCaptureError);
            return null;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (fragment.getContext() != null) {

            // The authority packageName + ".provider" must match a FileProvider declared for the
            // app, or getUriForFile throws IllegalArgumentException; the content URI lets the
            // camera app write into the file.
            Uri photoURI = FileProvider.getUriForFile(fragment.getContext(), packageName + ".provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            fragment.startActivityForResult(takePictureIntent, requestCode);
            return photoFile.getAbsolutePath();
        } else {
            ToastUtils.show(fragment.getContext(), AppResources.Strings.imageCaptureError);
            return null;
        }
    }

    public static void openStoreLink(Activity activity, String storeLinkPackage) {
        // The package is appended to the storeAppUriPrefix string, and the intent is started only
        // if some installed app resolves it.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceHelper.getString(AppResources.Strings.storeAppUriPrefix) + storeLinkPackage));
        if (storeIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(storeIntent);
        } else {
            // No app handles the store link, fall back to the web link
            String storeLink = ResourceHelper.getString(AppResources.Strings.storeWebUrlPrefix) + storeLinkPackage;
            IntentHelper.openUrl(activity, storeLink);
        }
    }

    /**
     * Opens deepLink if an installed app handles it; otherwise sends the user to the store page
     * for storeLinkPackage through openStoreLink.
     */
    public static void openDeepLinkOrFallback(Activity activity, String deepLink, String storeLinkPackage) {
        Intent returnToAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (returnToAppIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(returnToAppIntent);
        } else {
            openStoreLink(activity, storeLinkPackage);
        }
    }
}
