/*
 * Builds Google gallery sources on a shared login flow. Sign-in status and the login URL come from
 * GoogleAPIProvider. A finished page at the Google redirect URL whose text contains "error" is
 * reported to the receiver as a failed login. Album and photo enumeration are left to subclasses.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;

import java.lang.ref.WeakReference;

public abstract class GoogleGalleryProvider extends BaseGalleryProvider
{
	private static final String TAG = "GoogleGalleryProvider";

	/**
	 * The fragment is held weakly so the provider does not keep it from being collected; get() may
	 * then return null.
	 */
	public WeakReference<IGalleryReceiver> receiver;

	public GoogleGalleryProvider(SelectPhotoFragment parent) {
		receiver = new WeakReference<IGalleryReceiver> (parent);
	}

	@Override
	public boolean didLogin() {
		return GoogleAPIProvider.getSignStatus();
	}

	@Override
	public String getLoginURL() {
		return GoogleAPIProvider.getInstance().getLoginURL();
	}

	@Override
	public void pageFinished(String url) {
		if (url.startsWith(GoogleAPIProvider.kGoogleRedirectURL)) {
			if (url.contains("error")) {
				if (receiver != null && receiver.get() != null) {
					receiver.get().loginFailed();
				}
			}
		}
	}

	@Override
	public abstract boolean enumAlbums();

	@Override
	public abstract boolean enumPhotos(Album album, boolean forceRefresh);
}
