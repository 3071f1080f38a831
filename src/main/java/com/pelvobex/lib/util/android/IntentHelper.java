/*
 * Starts external activities for email, web pages, deep links, image picking, the camera, the
 * dialer and the app store. The gallery and camera methods use startActivityForResult with the
 * caller's request code, so their results arrive in that Activity's or Fragment's
 * onActivityResult. openCamera returns the path of the file the camera will write to, or null if
 * no file could be created. openInstalledApp falls back to openMarket when nothing handles the
 * deep link, and openMarket in turn falls back to a browser.
 */
package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.device.CameraUtil;
import com.pelvobex.lib.util.network.UrlUtil;

import java.io.File;

public class IntentHelper
{

    public static void openEmail(Activity activity, String subject, String emailAddress)
    {
        // Both parts are percent-encoded, so a subject of "Hi there" becomes
        // "?subject=Hi%20there". ACTION_SENDTO with a mailto URI is matched only by apps that
        // handle mailto links.
        String uriText = "mailto:" + Uri.encode(emailAddress);
        StringBuilder builder = new StringBuilder(uriText);
        if (!TextUtils.isEmpty(subject))
        {
            builder.append("?subject=" + Uri.encode(subject));
        }
        uriText = builder.toString();

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriText));

        activity.startActivity(intent);
    }

	public static void openBrowserForUrl(Activity activity, String urlToOpen)
	{
		openBrowserForUrl(activity, urlToOpen, true);
	}

	public static void openBrowserForUrl(Activity activity, String urlToOpen, boolean addHttpString )
	{
		// When addHttpString is true, the URL is passed through UrlUtil.toFullUrl first; when it
		// is false, the URL is used exactly as given.
		String url = addHttpString ?   UrlUtil.toFullUrl(urlToOpen) : urlToOpen;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Wrapping the intent in a chooser with a null title makes the system offer the app picker
		// instead of opening a saved default.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public static void openBrowserForUrl(Context context, String urlToOpen, boolean addHttpString )
	{
		String url = addHttpString ?   UrlUtil.toFullUrl(urlToOpen) : urlToOpen;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(Intent.createChooser(intent, null));
	}

	public static void openDeepLink(Activity activity, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Suppresses the window transition when the target activity opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
	}

	public static void openGalleryForImage(Activity activity, int intentCode, boolean fromGoogle)
	{
		String actionString;
		// ACTION_GET_CONTENT is used from KitKat upward and ACTION_PICK below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			actionString = Intent.ACTION_GET_CONTENT;
		}
		else
		{
			actionString = Intent.ACTION_PICK;

		}

		Intent photoPickerIntent = new Intent(actionString);
		photoPickerIntent.setType("image/*");
		// With EXTRA_LOCAL_ONLY false, the picker may also offer images that are not on the
		// device.
		photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
		// When fromGoogle is true, the intent is wrapped in a chooser titled "Choose a Gallery".
		if(!fromGoogle) {
			activity.startActivityForResult(photoPickerIntent, intentCode);
		} else {
			activity.startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose a Gallery"), intentCode);
		}

	}

	/**
	 * Same as the Activity variant, but the result is delivered to the fragment's
	 * onActivityResult.
	 */
	public static void openGalleryForImage(Fragment fragment, int intentCode, boolean fromGoogle)
	{
		String actionString;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			actionString = Intent.ACTION_GET_CONTENT;
		}
		else
		{
			actionString = Intent.ACTION_PICK;

		}

		Intent photoPickerIntent = new Intent(actionString);
		photoPickerIntent.setType("image/*");
		photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
		if(!fromGoogle) {
			fragment.startActivityForResult(photoPickerIntent, intentCode);
		} else {
			fragment.startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose a Gallery"), intentCode);
		}

	}

	public static String openCamera(Activity activity, String pictureName, int intentCode)
	{
		String photoPath = null;

		File photoFile = CameraUtil.createImageOutputFile(pictureName);

		// When no output file can be created, the user sees a toast, no camera intent is sent, and
		// null is returned.
		if (photoFile == null)
		{
			ToastUtil.showLong(activity, R.string.please_free_up_some_space);
		}
		else
		{
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The FileProvider authority is the package name plus ".provider", and it must match
			// the provider declared in the manifest or getUriForFile throws. The camera writes the
			// full image to that file.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photoFile));

			activity.startActivityForResult(cameraIntent, intentCode);
			// The path is returned so the caller can read the image once the result comes back.
			photoPath = photoFile.getAbsolutePath();
		}

		return photoPath;
	}

	public static String openCamera(Fragment fragment, String pictureName, int intentCode)
	{
		String photoPath = null;

		File photoFile = CameraUtil.createImageOutputFile(pictureName);

		if (photoFile == null)
		{
			ToastUtil.showLong(fragment.getContext(), R.string.please_free_up_some_space);
		}
		else
		{
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Same flow as the Activity variant, with the fragment's context used for the toast
			// and for the provider URI.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".provider", photoFile));
			fragment.startActivityForResult(cameraIntent, intentCode);
			photoPath = photoFile.getAbsolutePath();
		}

		return photoPath;
	}

	public static void openPhoneDial(Activity activity, String phoneNumber)
	{
		// Example: " 555 " becomes "tel:555". The setData call below replaces the URI given to the
		// constructor, so only this "tel:" form reaches the dialer.
		String uriText = "tel:" + phoneNumber.trim();

		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
		intent.setData(Uri.parse(uriText));

		activity.startActivity(Intent.createChooser(intent, null));
	}

	public static void openMarket(Activity activity, String appPackageName) {
		// resolveActivity returns null when no installed app handles the market URI. In that case
		// the store page is opened in a browser through play_store_url plus the package name.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResHelper.getStringByResId(R.string.market_schema) + appPackageName));
		if (intent.resolveActivity(activity.getPackageManager())!= null) {
			activity.startActivity(intent);
		} else {
			String url = ResHelper.getStringByResId(R.string.play_store_url) + appPackageName;
			IntentHelper.openBrowserForUrl(activity, url);
		}
	}

	public static void openInstalledApp(Activity activity, String deeplinkURL, String appPackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(deeplinkURL));
		// If no installed app handles the deep link, openMarket is called to send the user to the
		// store listing.
		if (intent.resolveActivity(activity.getPackageManager())!= null) {
			activity.startActivity(intent);
		} else {
			openMarket(activity, appPackageName);

		}
	}
}
