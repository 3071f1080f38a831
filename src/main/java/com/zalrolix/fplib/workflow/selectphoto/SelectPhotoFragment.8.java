package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver,
		ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {
	protected static final String  TAG;

	public ViewState                     state;

	protected Source                     mLatestSource;
	protected com.zalrolix.fplib.workflow.selectphoto.common.Album mLatestAlbum;
	protected com.zalrolix.fplib.workflow.selectphoto.common.Source                   source;
	protected com.zalrolix.fplib.workflow.selectphoto.common.Album                    currentAlbum;
	protected GridLayoutCustomRecyclerView mRecyclerView;
	protected boolean                    released      = false;
	public SelectPhotoMainFragment       parentActivity;
	public DropBoxSelectPhotoFragment mDropboxParentFragment;

	/**
	 * When set, the scanning loops stop early and return their default result.
	 */
	protected boolean _stopSelectAll;



	protected SelectPhotoPicker.PhotoWillSelectReturnType OnSelectPhotoItem(int position, final Activity context, final Album album) {
		try {
			if (parentActivity == null || parentActivity.mixRecycleAdapters == null || album == null) {
				return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
			}

			final Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

			// return if click on the date tile.
			if (photo == null || photo.isDateTile) {
				// A date tile reports CAN_SELECT but nothing is selected here. A null item reports
				// CANNOT_SELECT.
				if (photo != null && photo.isDateTile) {
					return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
				}
				return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
			}

			// The validity check uses currentAlbum's name, while the selection below records
			// album's name.
			SelectPhotoPicker.PhotoWillSelectReturnType isSelectValid = parentActivity.checkPhotoAddValid(currentAlbum.name, photo,
					context);
			if (!isSelectValid.isSelectable()) {
				// not valid to select.
				return isSelectValid;
			}

			// ready to select this photo.
			if ((isSelectValid != SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT)
					&&
					(parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
				// this photo already be selected in another page.
				parentActivity.alertAlreadySelectMessageByContext(context,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								parentActivity.onPhotoSelected(album.name, photo, album, null);
								context.invalidateOptionsMenu();
								// In single-select mode, unless in V2 mode, picking a photo also
								// closes the screen.
								if (parentActivity.isSingleSelectMode() && !parentActivity.isSelectPhotoV2Mode()) {
									//在single select模式下，我们直接选中，然后关闭界面。
									context.finish();
									onFinished();
								}

								try {
									// Only the full-screen browser keeps its own selection count.
									if (context instanceof FullScreenPhotoBrowserActivity) {
										((FullScreenPhotoBrowserActivity) context).increaseCurrentSelects();
									}
								}
								catch (Exception e) {
									Logger.d(TAG, e.toString());
								}
							}
						});
				// The selection happens later, in the dialog's confirm callback. The caller is
				// told CANNOT_SELECT so it does not mark the photo itself.
				return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
			}

			parentActivity.onPhotoSelected(album.name, photo, album, null);
			if (parentActivity.isSingleSelectMode() && !parentActivity.isSelectPhotoV2Mode()) {
				//在single select模式下，我们直接选中，然后关闭界面。
				context.finish();
				onFinished();
			}
			return isSelectValid;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
	}



	@Override
	public Source getSource() {
		return this.source;
	}

	@Override
	public ViewState getState() {
		return this.state;
	}



	@Override
	public void setenableSelectAll(boolean enable) {
		parentActivity.setenableSelectAll(enable);
	}



	/**
	 * Called when an album finished loading; restores the latest opened album and the scroll position.
	 */
	@Override
	public boolean finishGotAlbum(Album album) {
		// Always returns false. When released, or when no providers exist, the callback is passed
		// on to the other sources and nothing else is restored.
		if (released) {
			transmitToOtherSource();
			return false;
		}

		if (parentActivity.providers == null) {
			transmitToOtherSource();
			return false;
		}

		// the current album has photos, so enable select all.
		if ((album != null) && (currentAlbum != null) && (album.id != null) && (album.id.equalsIgnoreCase(currentAlbum.id))
				&& currentAlbum._hasPhotos) {
			if (parentActivity != null) {
				parentActivity.setenableSelectAll(true);
				setBottomBar();
			}
		}
		else if ((album != null) && (currentAlbum != null) && (album.id != null) && (album.id.equalsIgnoreCase(currentAlbum.id)) && !currentAlbum._hasPhotos) {
			if (parentActivity != null) {
				parentActivity.setenableSelectAll(false);
			}
		}

		// DropboxListAll has no provider of its own and shares the Dropbox one.
		Source _source = source;
		if (source == Source.DropboxListAll) {
			_source = Source.Dropbox;
		}

		Album rootAlbum = parentActivity.providers.get(_source).getRootAlbum();

		// Resume and position copying run only in recent mode, for non-photobook products, or when
		// adding pages, and never for DropboxListAll.
		if ((parentActivity.isRecentMode()
				|| (AppState.getProductType() != ProductType.PhotoBooks)
				|| (parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES))
				&& (source != Source.DropboxListAll)) {
			if (((source == Source.Facebook)
					|| (source == Source.FreePrints)
					|| (source == Source.RecentPhotos)
					|| (source == Source.Picasa)
					|| (source == Source.Dropbox)
					|| (source == Source.DropboxListAll)
					|| (Source.SnapFish == source)
					|| (Source.OneDrive == source)
					|| (Source.GoogleDrive == source))
					&& (source != Source.Local)) { // for cloud sources.
				// Resume only applies when this is the same source as last time and an album is
				// remembered. The loaded album must also be null (a root listing) or, for
				// SnapFish, the album with id "root".
				if ((mLatestSource == source) && (mLatestAlbum != null) && ((album == null) || (source == Source.SnapFish && album != null && album.id.equalsIgnoreCase("root")))) {
					boolean isresume = false;

					// Each source has its own test for whether the remembered album can be
					// reopened. OneDrive, GoogleDrive and Dropbox need it to be a direct child of
					// the provider's root album. SnapFish needs it not to be "root" itself.
					if (((mLatestSource == Source.Facebook)
							|| (mLatestSource == Source.FreePrints) || (mLatestSource == Source.Picasa)
							|| (mLatestSource == Source.RecentPhotos))
							&& (mLatestAlbum.id != null) && (album == null)) {
						// direct into the album's content.
						isresume = true;
					}
					else if ((mLatestSource == Source.SnapFish) && (mLatestAlbum.id != null) && (source == Source.SnapFish) && (album != null) && album.id.equalsIgnoreCase("root")
							&& !mLatestAlbum.id.equalsIgnoreCase("root")
					) {
						// direct into the album's content.
						isresume = true;
					}
					else if (((Source.OneDrive == mLatestSource) || (Source.GoogleDrive == mLatestSource)) && (mLatestAlbum.parentID != null) && mLatestAlbum.parentID.equalsIgnoreCase(rootAlbum.id)) {
						// direct into the album's content.
						isresume = true;
					}
					else if (((Source.Dropbox == mLatestSource) || (Source.DropboxListAll == mLatestSource)) && (mLatestAlbum.id != null) && (mLatestAlbum.parentID != null)
							&& (0 == mLatestAlbum.parentID.compareToIgnoreCase(rootAlbum.id))) {
						// direct into the album's content.
						isresume = true;
					}

					// Resume path: open the remembered album directly as a photo list. Clearing
					// mLatestAlbum makes the resume happen only once. Returning here skips the
					// scroll restore, transmitToOtherSource() and the adapter refresh below.
					if (isresume) {
						changeViewStateTo(ViewState.PhotoList);

						this.currentAlbum = mLatestAlbum;
						mLatestAlbum = null;

						setupGridSource(false);

						return false;
					}
				}
			}

			// Copy the saved scroll position from the matching selected album: same origin and id,
			// compared case-insensitively.
			for (Album _album : parentActivity.getSelectedAlbums()) {
				// not in the source's mode. just continue.
				if ((currentAlbum == null) || (_album == null) || (_album.from != currentAlbum.from)) {
					continue;
				}

				if ((_album.id != null) && (currentAlbum.id != null) && _album.id.equalsIgnoreCase(currentAlbum.id)) {
					// find the current selected album.
					currentAlbum.latestPosition = _album.latestPosition; // store the position.
					break;
				}
			}
		}

		// The provider's stored position wins, and -1 means it has none; the album's
		// latestPosition is the fallback. Example: provider -1 with latestPosition 12 scrolls to
		// 12; provider 5 scrolls to 5. Both empty (-1 with -1 or 0) scrolls to 0 and normalises
		// latestPosition to 0.
		final int latestScrollPosition = parentActivity.providers.get(_source).getLastPosition(currentAlbum, source);
		if (latestScrollPosition == -1 && (this.currentAlbum == null || this.currentAlbum.latestPosition == -1 || this.currentAlbum.latestPosition == 0)) {
			if (mRecyclerView != null) {
				mRecyclerView.scrollToPosition(0);
			}
			if (currentAlbum != null) {
				currentAlbum.latestPosition = 0;
			}
		}
		else {
			if (mRecyclerView != null) {
				// If latestScrollPosition is -1 here, the condition above guarantees currentAlbum
				// is non-null with a latestPosition other than -1 or 0.
				mRecyclerView.scrollToPosition((latestScrollPosition != -1) ? latestScrollPosition : currentAlbum.latestPosition);
			}
		}

		if (parentActivity != null) {
			parentActivity.setLatestPosition(this.currentAlbum);
		}

		// A null album stops here, so other sources are not notified and the adapter is not
		// refreshed.
		if (currentAlbum == null) {
			return false;
		}

		transmitToOtherSource();

		if (getActivity() != null) {
			// notifyDataSetChanged must run on the UI thread, and this callback may arrive on
			// another one.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Mark the Dropbox sub-view as initialised only once a real album has loaded, not a null
		// root callback.
		if (source == Source.Dropbox) {
			if ((mDropboxParentFragment != null) && (album != null)) {
				mDropboxParentFragment.subView2Initialized = true;
			}
		}
		else if (source == Source.DropboxListAll) {
			if ((mDropboxParentFragment != null) && (album != null)) {
				mDropboxParentFragment.subViewInitialized = true;
			}
		}

		return false;
	}



	/**
	 * Counts from both data sources are added together.
	 */
	protected int getAllSelectedCount() {
		return (parentActivity.getPhotoDataSource().size()
				+ parentActivity.getBookPhotoDataSource().size());
	}

	protected int getCurAlbumSelectedCount() {
		int _selects = 0;

		// Folder-style sources (Dropbox, OneDrive, GoogleDrive) are counted whatever the view
		// state; other sources only in PhotoList. Only PAGE_SELECTED items count.
		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

			for (int i = 0; i < photoCnt; i++) {
				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(i);

				// skip date tiles.
				if (photo == null || photo.isDateTile) {
					continue;
				}

				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
					++_selects;
				}
			}
		}

		return _selects;
	}

	@Override
	public boolean isSameTitleAllSelected(final String pTitle) {
		if (state == ViewState.PhotoList || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			boolean isSameTitleAllSelected = true;
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				// Photos follow the album entries in the adapter. Example: with 3 albums, i = 0
				// reads position 3.
				int position = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

				// skip date tiles.
				if (photo == null || photo.isDateTile || TextUtils.isEmpty(photo.dateTitle)) { // photo.isDateTile=false, But photo.dateTitle is null or empty. This situation will happen.
					continue;
				}
				if (!photo.dateTitle.equalsIgnoreCase(pTitle)) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
					isSameTitleAllSelected = false;
					break;
				}
			}

			return isSameTitleAllSelected;
		}
		return true;
	}

	/**
	 * Picks the page-selected photo with the greatest selection time from the picker delegate.
	 * Ties keep the earlier index, and times of 0 or less never win. The album count is then
	 * added. Example: best k = 4 with 2 albums returns 6. With no selection it returns just the
	 * album count.
	 */
	public int getLatestSelectedPhotoPosition() {
		int latestPosition = 0;

		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			long latestTime = 0;
			for (int k = 0; k < photoCnt; k++) {
				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				Photo item = parentActivity.mixRecycleAdapters.get(source).getItem(k);

				// skip date tiles.
				if (item == null || item.isDateTile) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(item) != BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
					continue;
				}


				if (null == AppManager.getInstance().getPickerDelegate()) {
					continue;
				}
				long currentTime = AppManager.getInstance().getPickerDelegate().getSelectedTime(item.id);
				if (latestTime < currentTime) {
					latestTime = currentTime;
					latestPosition = k;
				}
			}
		}

		int offset = (state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)
				? parentActivity.mixRecycleAdapters.get(source).getAlbumCount() : 0;
		return latestPosition + offset;
	}

	/**
	 * For single selection: find the first other photo selected on this page and unselect it. This
	 * happens only if both it and the new photo are still PAGE_SELECTED. Photos selected on other
	 * pages are left alone.
	 */
	private void _processSingleSelection(Photo selectPhoto) {
		int startIndex = 0;
		int unSelectPosition = -1;
		Photo photoItem = null;

		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}
				int position = startIndex + i;
				photoItem = parentActivity.mixRecycleAdapters.get(source).getItem(position);
				if (photoItem == null || photoItem.isDateTile) {
					continue;
				}
				if (photoItem.id == selectPhoto.id) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photoItem) == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photoItem) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
					continue;
				}
				unSelectPosition = parentActivity.mixRecycleAdapters.get(source).getPositionFromPhoto(photoItem);
				break;
			}
		}

		if (unSelectPosition == -1) {
			return;
		}
		// If unSelectPosition is not -1, photoItem still holds the photo that was found, because
		// the loop broke on it.
		if (!(parentActivity.isSelectedPhoto(photoItem) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)) {
			return;
		}
		if (!(parentActivity.isSelectedPhoto(selectPhoto) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)) {
			return;
		}

		setUnselected(unSelectPosition);
	}

	@Override
	public boolean IsCurAlbumAllSelected() {
		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				int position = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

				// skip date tiles.
				if ((null == photo) || photo.isDateTile) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
					return ((AppManager.getInstance().getSelectionStore() != null) && (AppManager.getInstance().getSelectionStore().getSelectedCount() >= AppManager.getInstance().getSelectionStore().getMaxSelectCount()));
				}
			}
		}

		return true;
	}

	/**
	 * True only if every real photo was selected on another page. It is also true when the album
	 * is empty or the scan is stopped.
	 */
	public boolean isCurAlbumAllPreviousSelected() {
		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				int position = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

				// skip date tiles.
				if (photo == null || photo.isDateTile) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
					continue;
				}
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean IsCurAlbumExistPhotos() {
		if (state == com.zalrolix.fplib.workflow.selectphoto.ViewState.PhotoList) {
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					return false;
				}

				int pos = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(pos);

				// skip date tiles.
				if (photo == null || photo.isDateTile) {
					continue;
				}

				// we check the cloud source's album.
				if ((photo.from != Source.Local) && parentActivity.mixRecycleAdapters.get(source).getItem(pos).isAlbum()) {
					continue;
				}
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * True as soon as any item is selected on this page, that is neither NONE_SELECTED nor
	 * OTHER_PAGE_SELECTED.
	 */
	public boolean IsCurAlbumExistSelectedPhoto() {
		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					return false;
				}

				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(i);

				// check one pass, just stop it.
				if (photo == null) {
					continue;
				}
				if ((parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) && (parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
					return true;
				}
			}
		}

		return false;
	}
}
