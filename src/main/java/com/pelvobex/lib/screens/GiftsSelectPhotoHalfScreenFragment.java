/*
 * Abstract fragment base that hosts a photo-selection panel and animates its container between
 * collapsed, half-screen and full-screen ConstraintSets. Panel events arrive on the DataHolder bus
 * through busListener. busListener is registered only between onStart and onStop, and it maps
 * back, dismiss, size and take-photo events onto setStatus and the abstract hooks. setStatus is
 * the one method that applies a layout change here, and it does nothing when the target equals the
 * current status or the layout and sets are missing. Subclasses supply onTakePhoto, initViews and
 * updateMenuIcon.
 */
package com.pelvobex.lib.screens;

import android.content.Intent;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.model.BackEvent;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.PhotoIndex;
import com.zalrolix.fplib.model.SelectPhotoDismissEvent;
import com.zalrolix.fplib.model.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.squareup.otto.Subscribe;

public abstract class GiftsSelectPhotoHalfScreenFragment extends BaseFragment {
	private static final String TAG = SelectPhotoHalfScreenActivity.class.getSimpleName();

    private ConstraintLayout containerLayout;

	protected Fragment halfScreenFragment;
	private SelectPhotoMainFragment photoFragment;

	/**
	 * Starts as COLLAPSE, so isExpanded is false until a HALFSCREEN or FULLSCREEN change has been
	 * applied.
	 */
	private SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS status = SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS.COLLAPSE;
	/**
	 * These three sets and containerLayout must all be non-null before setStatus changes anything.
	 */
	private ConstraintSet collapseSet, halfScreenSet, fullScreenSet;
	/**
	 * Remembered location handed back to the photo fragment in onStart.
	 */
	private Album previousAlbum;
	private Source previousSource;

	/**
	 * Registered in onStart and unregistered in onStop, so events that arrive while the fragment
	 * is stopped are not handled here.
	 */
	private final Object busListener = new Object() {
		@Subscribe
		public void onSelectPhotoTopBarLeftButtonEvent(final BackEvent event) {
			setStatus(SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS.COLLAPSE);
			updateMenuIcon();
		}

		@Subscribe
		public void onSelectPhotoTopBarRightButtonEvent(final SelectPhotoDismissEvent event) {
			setStatus(SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS.COLLAPSE);
			updateMenuIcon();
			// Unlike back, dismiss also asks the subclass to rebuild its views.
			initViews();
		}

		@Subscribe
		public void onSelectPhotoFullScreenEvent(final SelectPhotoFullScreenEvent event) {
			setStatus(SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS.FULLSCREEN);
		}

		@Subscribe
		public void onSelectPhotoHalfScreenEvent(final FullScreenEvent event) {
			setStatus(SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS.HALFSCREEN);
		}

		@Subscribe
		public void onSelectPhotoTakePhotoEvent(final PhotoIndex photoindex) {
			// A null event is ignored; otherwise the index and photo go to onTakePhoto unchanged.
			if (photoindex == null) {
				return;
			}
			final Photo p = photoindex.getPhoto();
			final int index = photoindex.getIndex();
			onTakePhoto(index, p);
		}
	};

	protected void shutdownThumbnailCache() {
		if (photoFragment != null) {
			// Shuts down the shared Dropbox thumbnail cacher, and only when a photo fragment
			// exists.
			DropboxThumbnailCacher.sharedController().ShutDown();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache shutdown runs after the base class has finished its own teardown.
		this.shutdownThumbnailCache();
	}

	@Override
	public void onStart() {
		super.onStart();
		DataHolder.getInstance().register(busListener);

		try {
			if (photoFragment != null) {
				// If either saved value is non-null, both are restored; otherwise the photo
				// fragment starts at Source.Local with no album.
				if (previousAlbum != null || previousSource != null) {
					photoFragment.setPreviousSourceLocation(previousSource, previousAlbum);
				} else {
					photoFragment.setPreviousSourceLocation(Source.Local, null);
				}
			} else {
				photoFragment.setPreviousSourceLocation(Source.Local, null);
			}
		} catch (final Exception e) {
			// Any exception from restoring the location is printed, and onStart carries on.
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		DataHolder.getInstance().unregister(busListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (halfScreenFragment != null) {
			// halfScreenFragment must implement SelectPhotoHalfScreenInterface or this cast
			// throws; it is installed through a static setter on SelectPhotoMainFragment.
			SelectPhotoMainFragment.setInternalSelectPhotoUpdater((SelectPhotoHalfScreenInterface) halfScreenFragment);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//forward to fragment
		if (requestCode == 101) {
			if (photoFragment != null) {
				photoFragment.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			try {
				((FacebookGalleryProvider) photoFragment.getProviders().get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode, data);
			} catch (final Exception e) {
				// A missing photo fragment or provider ends up here, and the result is dropped
				// after the trace is printed.
				e.printStackTrace();
			}
		}
	}

	public void setStatus(final SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS isFullScreen) {
		if (isFullScreen == null) {
			return;
		}

		// A call with the current status returns early, so repeated events start no transition.
		if (status != null && status == isFullScreen) {
			return;
		}

		if (containerLayout == null || collapseSet == null || halfScreenSet == null || fullScreenSet == null) {
			return;
		}

		// Status is updated only after every guard passes, so a call made before the layout is
		// ready leaves status unchanged.
		status = isFullScreen;

		AutoTransition autoTransition = new AutoTransition();
		// Each change animates over 250 milliseconds.
		autoTransition.setDuration(250);

		switch (isFullScreen) {
			case HALFSCREEN:
				TransitionManager.beginDelayedTransition(containerLayout, autoTransition);
				halfScreenSet.applyTo(containerLayout);
				break;
			case FULLSCREEN:
				TransitionManager.beginDelayedTransition(containerLayout, autoTransition);
				fullScreenSet.applyTo(containerLayout);
				break;
			case COLLAPSE:
			// Any other value collapses the panel.
			default:
				TransitionManager.beginDelayedTransition(containerLayout, autoTransition);
				collapseSet.applyTo(containerLayout);
				break;
		}
	}

	public SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS getStatus() {
		return status;
	}

	public boolean isExpanded() {
		// True for HALFSCREEN and FULLSCREEN.
		return getStatus() != SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS.COLLAPSE;
	}

	public void collapse() {
		setStatus(SelectPhotoHalfScreenFragment.SELECTPHOTO_STATUS.COLLAPSE);
		// The menu icon is refreshed even when the panel was already collapsed, because
		// updateMenuIcon runs whether or not setStatus changed anything.
		updateMenuIcon();
	}



	@Deprecated
	public abstract void onTakePhoto(int index, Photo photo);

	@Deprecated
	public abstract void initViews();

	public abstract void updateMenuIcon();

}
