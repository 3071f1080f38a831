package com.zalrolix.fplib.workflow.selectphoto;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.PermissionManager;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.tools.CameraUtils;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.tools.Preferences;
import com.zalrolix.fplib.tools.ToastUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;

import java.io.File;

/**
 * Grid fragment for one Source that shows either its album list or the photos of currentAlbum,
 * depending on state, and receives the gallery provider callbacks. Callbacks that arrive after
 * released is set are dropped, except that gotAlbum still hands off to another source.
 */
public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {
	protected static final String TAG;
	public              ViewState state;
	protected           Source    source;
	private             boolean   isSupportSquarePhoto;
	private             boolean   noPNG;
	/** 如果是离开SelectPhotoFragment去Picansa做"Add Account",这个变量为true，其他时候都为false */
	protected           boolean   googleDriveReLogin = false;
	public SelectPhotoMainFragment                          parentActivity;
	protected GridLayoutCustomRecyclerView mRecyclerView;
	protected Album                        currentAlbum;
	protected Album                        mLatestAlbum;
	protected Source                       mLatestSource;
	protected RelativeLayout               emptyFolderView;
	protected ViewGroup                    vgPermissionPrompt;
	protected WebView                      web;
	protected boolean                      _stopSelectAll;
	public boolean mDropboxListAll = false;
	protected String mCameraResultPath = "";
	protected boolean released = false;
	public static final String[] PHOTO_PERMISSION;

	@Override
	public void setupGridSource(boolean forceRefresh) {
		Logger.debug("CloudDriveGalleryProvider", "setupGridSource--->" + state.toString() + ", " + (currentAlbum != null ? currentAlbum.id : null));

		if (source == Source.Local) {
			// Without photo access on API 23 and later, nothing is enumerated. The prompt view
			// appears only after the system dialog has been answered once (see the flag set in
			// onRequestPermissionsResult), so the first launch shows no prompt.
			if (!PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (vgPermissionPrompt != null && Preferences.getInstance().getBoolean("have_showed_permission_request", false)) {
					vgPermissionPrompt.setVisibility(View.VISIBLE);
				}
				hideProgress();
				return;
			} else {
				if (vgPermissionPrompt != null) {
					vgPermissionPrompt.setVisibility(View.INVISIBLE);
				}
			}
		}

		switch (state) {
			case AlbumList:
			{
				showProgress();
				try {
					parentActivity.mixRecycleAdapters.get(source).clear();
					mRecyclerView.removeAllViews();
					mRecyclerView.setVisibility(View.VISIBLE);
					mRecyclerView.setVerticalScrollBarEnabled(true);
					mRecyclerView.setAdapter(mDropboxListAll?parentActivity.mixRecycleAdapters.get(Source.DropboxListAll):parentActivity.mixRecycleAdapters.get(source));
					// This reopens the last local album. mLatestAlbum is cleared before the
					// recursive call and state is already PhotoList, so the recursion runs the
					// PhotoList branch exactly once instead of looping here.
					if (source == Source.Local && mLatestSource == source && mLatestAlbum != null && currentAlbum == null) {
						((BaseGalleryProvider) parentActivity.providers.get(source)).setNoPNG(noPNG);
						((BaseGalleryProvider) parentActivity.providers.get(source)).setSupportSquarePhoto(isSupportSquarePhoto);
						parentActivity.providers.get(source).enumAlbumsWithoutNotification();
						changeViewStateTo(ViewState.PhotoList);
						currentAlbum = mLatestAlbum;
						mLatestAlbum = null;
						setupGridSource(false);
					} else if (Source.Picasa == source && (emptyFolderView != null && emptyFolderView.getVisibility() == View.VISIBLE)) {
						hideProgress();
					} else {
						((BaseGalleryProvider) parentActivity.providers.get(source)).setNoPNG(noPNG);
						((BaseGalleryProvider) parentActivity.providers.get(source)).setSupportSquarePhoto(isSupportSquarePhoto);
						parentActivity.providers.get(source).enumAlbums();
					}
				} catch (Exception e) {
					Logger.error(TAG, "SelectPhotoFragment->setupGridSource->AlbumList:");
				}
				break;
			}
			case PhotoList:
				showProgress();
				try {
					// This skips the call while the provider is still enumerating, so a second
					// request cannot interleave photos into the same adapter. DropboxListAll has
					// its own adapter but shares the Dropbox provider.
					if (mRecyclerView != null && parentActivity.mixRecycleAdapters.get(source) != null
						&& !parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).isEnumeratingPhotos()
						) {
						mRecyclerView.setVerticalScrollBarEnabled(true);

						mRecyclerView.setAdapter(mDropboxListAll?parentActivity.mixRecycleAdapters.get(Source.DropboxListAll):parentActivity.mixRecycleAdapters.get(source));

						// In list-all mode the adapter keeps what it already holds; only the
						// normal mode starts from an empty grid.
						if (!mDropboxListAll) {
							parentActivity.mixRecycleAdapters.get(source).clear();
							mRecyclerView.removeAllViews();
						}
						mRecyclerView.setVisibility(View.VISIBLE);
						((BaseGalleryProvider) parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source)).setNoPNG(noPNG);
						((BaseGalleryProvider) parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source)).setSupportSquarePhoto(isSupportSquarePhoto);
						if (source == Source.DropboxListAll) {
							parentActivity.providers.get(Source.Dropbox).enumPhotos(currentAlbum, forceRefresh);
						} else {
							parentActivity.providers.get(source).enumPhotos(currentAlbum, forceRefresh);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, "SelectPhotoFragment->setupGridSource->PhotoList:");
				}
				break;
			default:
				break;

		}

	}



	//Solicitação de acesso do Android

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// This flag is set for every request code. It only controls whether the local permission
		// prompt may be shown.
		Preferences.getInstance().putBoolean("have_showed_permission_request", true);
		if (requestCode == 1) {
			if (PermissionManager.getInstance().areAllGranted(grantResults)) {
				// permission was granted
				if(AppManager.getInstance().getActivityCallback() != null) {
					AppManager.getInstance().getActivityCallback().onPermissionGranted();
				}
				refreshGridSource();
			} else {
				hideProgress();
				Logger.error(getClass().getSimpleName(), "permission denied");
			}
			return;
		}
		if (requestCode == 156) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
					SelectPhotoPicker.PhotoWillSelectReturnType ret = SelectPhotoMainFragment.internalSelectPhotoUpdater.willTakePhoto();
					if(ret == SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT){
						mCameraResultPath = CameraUtils.startCameraCapture(this, LocaleUtils.getStringResource(ResourceIds.Strings.take_photo_title), LocaleUtils.getStringResource(ResourceIds.Strings.take_photo_message), 868);
						// A null path means no capture was started, so there is nothing to scan.
						if (mCameraResultPath != null)
							CameraUtils.scanMediaFile(getActivity(), new File(mCameraResultPath));
					} else if(ret == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
						parentActivity.showCannotSelectDialog(ret, getActivity());
					}
				}
			} else {
				ToastUtils.showLong(
						getContext(),
						LocaleUtils.getStringResource(ResourceIds.Strings.camera_permission_denied));
			}
			return;
		}
	}

	//Fim da solicitação de acesso do Android
// ---------------------------------- 处理回调 --------------------------------------------------------------------------------------------------------------------
	@Override
	public void loginSuccess() {
		if (released) {return;}

		// Provider callbacks may arrive off the UI thread. released is checked only before
		// posting, not inside run().
		parentActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataHolder.getInstance().post(new FullScreenEvent());

				hideProgress();

				// Any earlier progress dialog is closed so that the login dialog replaces it
				// instead of stacking.
				showProgress(getString(ResourceIds.Strings.login_progress_title), getString(ResourceIds.Strings.login_progress_message));

				if (Source.Instagram == source) {
					parentActivity.providers.get(source).enumAlbums();
					changeViewStateTo(ViewState.PhotoList);
				} else if (Source.GoogleDrive == source) {
					changeViewStateTo(ViewState.PhotoList);
					// Without a usable path, browsing restarts at the provider's root album.
					if (currentAlbum == null || currentAlbum.path == null || currentAlbum.path.isEmpty()) {
						currentAlbum = parentActivity.providers.get(source).getRootAlbum();
					}
				} else if (Source.OneDrive == source) {
					OneDriveGalleryProvider oneDriveGalleryProvider = (OneDriveGalleryProvider) parentActivity.providers.get(Source.OneDrive);
					oneDriveGalleryProvider.setParentActivity(parentActivity);
					if (oneDriveGalleryProvider != null && oneDriveGalleryProvider.didLogin()) {
						changeViewStateTo(ViewState.PhotoList);
						parentActivity.mixRecycleAdapters.get(source).clear();
						if (mRecyclerView != null) {
							mRecyclerView.setAdapter(parentActivity.mixRecycleAdapters.get(source));
						}
						if (currentAlbum == null || currentAlbum.path == null || currentAlbum.path.isEmpty()) {
							currentAlbum = parentActivity.providers.get(source).getRootAlbum();
						}
						parentActivity.providers.get(source).enumPhotos(currentAlbum, false);
					}
				} else if (Source.SnapFish == source) {
					LegacyUtils.setViewHiddenFlag(parentActivity.getActivity(), web);
					if (currentAlbum == null) {
						currentAlbum = parentActivity.providers.get(Source.SnapFish).getRootAlbum();
					}
					parentActivity.providers.get(source).enumAlbums();
					changeViewStateTo(ViewState.AlbumList);
				} else if (Source.Picasa == source && currentAlbum != null && googleDriveReLogin) {
					changeViewStateTo(ViewState.PhotoList);
				} else {
					changeViewStateTo(ViewState.AlbumList);
				}
				// This must run after state is chosen above, because state selects the branch that
				// enumerates.
				setupGridSource(false);

			}
		});
	}

	@Override
	public void loginFailed() {
		if (released) {return;}

			// After a 200 ms delay the fragment falls back to the local gallery. Only Picasa
			// clears its progress here.
			AppManager.getInstance().postRunnableDelayed(new Runnable() {
				@Override
				public void run() {

					if (!LegacyUtils.isNetworkAvailable(getContext()) && getActivity() != null)
						ToastMaker.makeText(getActivity(),
								ResourceIds.Strings.network_unavailable,
								0).show();

					try {
						parentActivity.gotoLocalGallery();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (source == Source.Picasa) {
						hideProgress();
					}
				}
			}, 200);

	}

	@Override
	public void relogin() {
		// This is true only for GoogleDrive and Picasa. It suppresses the empty-folder view in
		// gotPhoto until data arrives.
		googleDriveReLogin = source == Source.GoogleDrive || source == Source.Picasa;
		onPageScrolled();
	}

	@Override
	public void gotAlbum(Album album) {
		if (released) {
			transmitToOtherSource();
			return;
		}
		if (Source.Instagram == source) {
			if (album != null)
				currentAlbum = album;
		} else if (((currentAlbum == null && album != null && album.parentID == null)
			|| (currentAlbum != null && album != null && album.parentID != null && currentAlbum.id != null && album.parentID.equals(currentAlbum.id)))
			&& parentActivity.mixRecycleAdapters != null) {

			if (album != null) {
				// 为了防止重复添加同一个album，此处找一遍
				boolean foundSameAlbum = false;
				// This is a linear scan by id to drop duplicates; album.id must be non-null here.
				for (int i = 0; i < parentActivity.mixRecycleAdapters.get(source).getAlbumCount(); i ++) {
					Album item = ((Album) parentActivity.mixRecycleAdapters.get(source).getItem(i));
					if (album.id.equals(item.id)) {
						foundSameAlbum = true;
						break;
					}
				}
				if (!foundSameAlbum)
					parentActivity.mixRecycleAdapters.get(source).AddAlbum(album);
			} else {
				parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
			}
		}

		hideProgress();
		transmitToOtherSource();
	}

	/**
	 * The first RecentPhotos callback records RecentPhotos and switches to the local gallery.
	 * Later, when the remembered source differs from the current one, the memory is cleared and
	 * the previous source is restored.
	 */
	protected void transmitToOtherSource() {
		if (source == Source.RecentPhotos && source != mLatestSource && parentActivity != null) {
			mLatestSource = Source.RecentPhotos;
			parentActivity.gotoLocalGallery();
		} else if (mLatestSource != null
			&& mLatestSource != source
			&& parentActivity != null) {
			mLatestSource = null;
			mLatestAlbum = null;
			parentActivity._setPreviousSourceLocation();
		}
	}

	@Override
	public void gotCover(Album album, Bitmap thumb) {
		if (released) {return;}
		if (thumb != null) {
			parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
		}

		hideProgress();
	}

	@Override
	public void gotPhoto(Album album, Photo photo) {
		try {
			Logger.debug(TAG, "gotPhoto start ");
			if (photo != null) {
				Logger.debug(TAG, "gotPhoto timestamp: " + photo.timestamp);
			}
			if (released) {
				Logger.debug(TAG, "gotPhoto end for released!");
				return;
			}
			// 只处理当前source的photo（RecentPhotos除外）
			if (photo != null && source != Source.RecentPhotos && photo.from != source) {
				return;
			}
			try {
				// A null album together with a null photo means an empty result. It is not shown
				// during a Google relogin, so the folder is not reported as empty before the new
				// session delivers anything.
				if (album == null && photo == null && !googleDriveReLogin) {
					TextView tv = ((TextView) emptyFolderView.findViewById(ResourceIds.ViewIds.empty_folder_text));
					if (tv != null) {
						String text;
						if (source == Source.FreePrints) {
							text = getString(ResourceIds.Strings.empty_free_prints_folder);
						} else {
							text = getString(ResourceIds.Strings.empty_folder);
						}
						tv.setText(text);
					}
					emptyFolderView.setVisibility(View.VISIBLE);

					updateEmptyPhotoView();
					mRecyclerView.setVisibility(View.INVISIBLE);
					hideProgress();
					parentActivity.setenableSelectAll(false);
				} else {
					if (emptyFolderView != null && emptyFolderView.getVisibility() == View.VISIBLE) {
						emptyFolderView.setVisibility(View.INVISIBLE);
						mRecyclerView.setVisibility(View.VISIBLE);
					}
					// The relogin window ends at the first non-empty callback.
					googleDriveReLogin = false;
					if (album != null && album.id != null && currentAlbum != null && album.id.equalsIgnoreCase(currentAlbum.id)) {
						if (photo != null) {
							// An Album arriving as a photo is a subfolder and goes into the grid
							// as an album.
							if (photo instanceof Album) {
								parentActivity.mixRecycleAdapters.get(source).AddAlbum(((Album) photo));
							} else {
								if (!currentAlbum._hasPhotos) {
									currentAlbum._hasPhotos = true;
								}
								parentActivity.mixRecycleAdapters.get(source).AddPhoto(photo);
							}
						} else {
							parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
						}
					}
				}

				// Select-all is enabled only once the open album has delivered at least one real
				// photo, and never in the multi-tiles workflow.
				if (album != null
					&& currentAlbum != null
					&& album.id != null
					&& album.id.equalsIgnoreCase(currentAlbum.id)
					&& currentAlbum._hasPhotos
					&& parentActivity != null
					&& SelectPhotoMainFragment.internalSelectPhotoUpdater != null
					&& !SelectPhotoMainFragment.internalSelectPhotoUpdater.enterMultiTilesWorkflow()
					) {
					parentActivity.setenableSelectAll(true);
					setBottomBar();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			if (album != null
				&& currentAlbum != null
				&& album.id != null
				&& album.id.equalsIgnoreCase(currentAlbum.id)) {
				hideProgress();
			}
			Logger.debug(TAG, "gotPhoto end");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void gotThumb(Album album, Photo photo, Bitmap thumb) {
		if (released) {return;}
		if (thumb != null) {
			parentActivity.mixRecycleAdapters.get(source).AddAlbum(album);
		}
	}


	@Override
	public void refreshGrid() {
		try {
			if (emptyFolderView != null && emptyFolderView.getVisibility() == View.VISIBLE) {
				emptyFolderView.setVisibility(View.INVISIBLE);
				mRecyclerView.setVisibility(View.VISIBLE);
			}
			parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void processError() {
		// Only Dropbox sources report errors, and they do so with a dialog. Other sources ignore
		// this call.
		if (source == Source.Dropbox || source == Source.DropboxListAll) {
			if (parentActivity != null)
				parentActivity.setenableSelectAll(false);
			hideProgress();
			// getActivity() is null once the fragment is detached, and no dialog can be built
			// then.
			if (getActivity() == null) {
				Logger.error(TAG, "processError: getActivity = null");
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(ResourceIds.Strings.dropbox_error_title)
				.setMessage(ResourceIds.Strings.dropbox_error_message)
				.setPositiveButton(ResourceIds.Strings.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			builder.create().show();
		}

	}

// ---------------------------------- 数据 --------------------------------------------------------------------------------------------------------------------

	public void reloadLocalSource() {
		if (released) {return;}
		switch (state) {
			case AlbumList:
				showProgress();
				parentActivity.mixRecycleAdapters.get(Source.Local).clear();
				((LocalGalleryProvider) parentActivity.providers.get(Source.Local)).enumAlbumsDirectly();
				break;
			case PhotoList:
				showProgress();
				parentActivity.mixRecycleAdapters.get(Source.Local).clear();

				((LocalGalleryProvider) parentActivity.providers.get(Source.Local)).enumPhotosDirectly(currentAlbum);
				break;
			default:
				break;

		}
	}

	@Override
	public void stopSelectAll(boolean stop) {
		_stopSelectAll = stop;
	}
}
