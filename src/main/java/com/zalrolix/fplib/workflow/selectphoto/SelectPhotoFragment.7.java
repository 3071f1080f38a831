package com.zalrolix.fplib.workflow.selectphoto;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView.BORDER_IMAGE_STATUS;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import java.util.ArrayList;

public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {

    protected static final String TAG;

    public ViewState state;
    public SelectPhotoMainFragment parentActivity;
    protected Source source;
    protected CusGridLayoutManager mLayoutManager;
    protected boolean _stopSelectAll = false;
    protected Album currentAlbum;

    protected void AnimatorsTogether(ArrayList<Integer> updateList, BORDER_IMAGE_STATUS status, final ArrayList<Integer> finshUpdateList) {
        final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        AnimatorSet animset = new AnimatorSet();
        ArrayList<Animator> list = new ArrayList<Animator>();
        if (parentActivity != null && parentActivity.mixRecycleAdapters != null) {
            final int lengthPerLine = parentActivity.mixRecycleAdapters.get(source).mImageWidth;
            for (int i = 0; i < updateList.size(); i++) {
                // Positions outside the visible range are not animated; notifyItemChanged makes
                // the adapter rebind them with their current selection instead.
                if (updateList.get(i) >= lastVisibleItem || updateList.get(i) < firstVisibleItem){
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(updateList.get(i));
                    continue;
                }
                // The child index is relative to the first visible item. For example, with first
                // visible 10, position 13 maps to child 3. A null child means that row is not laid
                // out yet, so it is rebound instead.
                if (mLayoutManager.getChildAt(updateList.get(i) - firstVisibleItem) == null){
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(updateList.get(i));
                    continue;
                }

                BorderImageView img = (BorderImageView)mLayoutManager.getChildAt(updateList.get(i) - firstVisibleItem).findViewById(ResourceIds.ViewIds.photoBorderImage);
                // update the correct status if selected
                Photo p = parentActivity.mixRecycleAdapters.get(source).getItem(updateList.get(i));
                BORDER_IMAGE_STATUS correctBorderStatus = status;
                // The badge shows the parent's real selection state for this photo. The border
                // animation below still uses the status passed in by the caller.
                if (p != null) {
                    correctBorderStatus = parentActivity.isSelectedPhoto(p);
                }

                if (img == null){
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(updateList.get(i));
                    continue;
                }
                // A null animator means this view has nothing to animate. The badge below is still
                // updated.
                Animator anim = img.getBorderImageViewAnimator(status, lengthPerLine);
                if (anim != null) {
                    list.add(anim);
                }
                ImageView number = (ImageView)mLayoutManager.getChildAt(updateList.get(i) - firstVisibleItem).findViewById(ResourceIds.ViewIds.selectStatusImage);
                img.getSelectedStatus();

                setImageSelectStatus(number, correctBorderStatus);
            }
            animset.playTogether(list);
            // All border animations run together for 300 ms with ease-in-out.
            animset.setDuration(300);
            animset.setInterpolator(new AccelerateDecelerateInterpolator());
            // The date tiles in finshUpdateList are refreshed on start, end and cancel, so their
            // headers match the new selection even if the animation is cut short.
            animset.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                    if (parentActivity != null && parentActivity.getActivity() != null) {
                        parentActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (parentActivity != null) {
                                    for (int k = 0; finshUpdateList != null && k < finshUpdateList.size(); k++) {
                                        parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(finshUpdateList.get(k));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override public void onAnimationEnd(Animator animation) {
                    if (parentActivity != null && parentActivity.getActivity() != null) {
                        parentActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (parentActivity != null) {
                                    for (int k = 0; finshUpdateList != null && k < finshUpdateList.size(); k++) {
                                        parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(finshUpdateList.get(k));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override public void onAnimationCancel(Animator animation) {
                    if (parentActivity != null && parentActivity.getActivity() != null) {
                        parentActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (parentActivity != null) {
                                    for (int k = 0; finshUpdateList != null && k < finshUpdateList.size(); k++) {
                                        parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(finshUpdateList.get(k));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override public void onAnimationRepeat(Animator animation) {
                }
            });
            // With an empty list the set still starts, so the date tile refresh in the listener
            // still runs.
            animset.start();
        }else {
            Logger.d(TAG, "AnimatorsTogether: parent activity is null");
        }
    }

    /** !
     * Clears the selection of the photos under the given date title, starting at position.
     */
    @Override
    public void OnClearAllSameDateTileFromCurrentAlbum(String dateText, int position) {

        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        // Cloud sources are scanned even outside the photo list state. For other states nothing is
        // cleared, but the UI update below still runs with an empty list.
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            // The flag is rechecked on every step, so setting it to true while the scan runs stops
            // the remaining photos from being cleared.
            for (int i = position; i < size && !_stopSelectAll; i++) {
                Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i);
                if (p != null && !p.isDateTile && !TextUtils.isEmpty(p.dateTitle) && p.dateTitle.equalsIgnoreCase(dateText) ) {
                    // Adapter positions put the albums before the photos, so the photo index is
                    // shifted by the album count. For example, with 3 albums, photo 5 is at
                    // position 8.
                    int absolutePos = i + offset;
                    // The count drops only when the parent reports a real unselect. Once it
                    // reaches zero nothing is left selected, so the scan stops early. For example,
                    // with 2 selected, the loop breaks right after the second cleared photo.
                    if (OnClearSelectionPhotoItem(absolutePos)) {
                        totalSelectNum--;
                    }
                    updateList.add(absolutePos);
                    if (0 == totalSelectNum) {
                        break;
                    }
                }
            }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, null);
                    // The bottom bar is hidden because this selection was just cleared.
                    setBottomBarVisibleOnFlag(false);
                    // Below API 11 the support variant refreshes the menu. In both cases the menu
                    // is rebuilt so its actions match the cleared selection.
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }

    @Override
    public void unselectPhotoFromRootAlbum(Photo photo ) {
        if (photo == null) {
            return;
        }
        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> dateTitleUpdateList = new ArrayList<Integer>();
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            // The number of currently selected photos bounds how many unselects can succeed.
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            // The adapter's own photo list is read directly here, indexed from zero without the
            // album offset.
            ArrayList<Photo> photoList = parentActivity.mixRecycleAdapters.get(source).getmPhotoList();
            for (int i = 0; i < size && !_stopSelectAll; i++) {
                Photo p = photoList.get(i);
                if (p == null) {
                    continue;
                }
                // check identifier
                if ( (TextUtils.isEmpty(p.id) || TextUtils.isEmpty(photo.id) || p.id.equalsIgnoreCase(photo.id))
                        && (TextUtils.isEmpty(p.path) || TextUtils.isEmpty(photo.path) || p.path.equalsIgnoreCase(photo.path))) {
                    // !> find the photo and update
                    if (p.isDateTile) {
                        int absolutePos = i + offset;
                        dateTitleUpdateList.add(absolutePos);
                    } else {
                        // !> This is normal photo.
                        int absolutePos = i + offset;
                        if (OnClearSelectionPhotoItem(absolutePos)) {
                            totalSelectNum--;
                        }
                        updateList.add(absolutePos);
                        if (0 == totalSelectNum) { // !> all photos are unselected, ignore the other loop
                            break;
                        }
                    }
                }
            }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Matching date tiles are refreshed with the animation so their headers update
                    // too.
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, dateTitleUpdateList);
                    setBottomBarVisibleOnFlag(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }
    
    @Override
    public void unselectPhotoFromCurrentAlbum(Photo photo ) {
        if (photo == null) {
            return;
        }
        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> dates = new ArrayList<Integer>();
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source || Source.GoogleDrive == source) {
            // The number of currently selected photos bounds how many unselects can succeed.
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
           for (int i = 0; i < size && !_stopSelectAll ; i++) {
               Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i);
               if (p == null) {
                   continue;
               }
               // check identifier
               if ( (TextUtils.isEmpty(p.id) || TextUtils.isEmpty(photo.id) || p.id.equalsIgnoreCase(photo.id))
                    && (TextUtils.isEmpty(p.path) || TextUtils.isEmpty(photo.path) || p.path.equalsIgnoreCase(photo.path))) {
                   // !> find the photo and update
                   if (p.isDateTile) {
                       int absolutePos = i + offset;
                       dates.add(absolutePos);
                   } else {
                       // !> This is normal photo.
                       int absolutePos = i + offset;
                       if (OnClearSelectionPhotoItem(absolutePos)) {
                           totalSelectNum--;
                       }
                       updateList.add(absolutePos);
                       if (0 == totalSelectNum) { // !> all photos are unselected, ignore the other loop
                           break;
                       }
                   }
               }
           }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, dates);
                    setBottomBarVisibleOnFlag(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }
    
    /*!
     * Clears the selection of every photo in the current album.
     */
    @Override
    public void OnClearAllFromCurrentAlbum() {

        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> dates = new ArrayList<Integer>();
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            // The number of currently selected photos bounds how many unselects can succeed.
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            for (int i = 0; i < size && !_stopSelectAll; i++) {
                Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i);
                if (p != null) {
                    // Date tiles are collected only for refreshing. They are never cleared.
                    if (p.isDateTile) {
                        int absolutePos = i + offset;
                        dates.add(absolutePos);
                    } else {
                        int absolutePos = i + offset;
                        if (OnClearSelectionPhotoItem(absolutePos)) {
                            totalSelectNum--;
                        }
                        updateList.add(absolutePos);
                        if (0 == totalSelectNum) {
                            break;
                        }
                    }
                }
            }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, dates);
                    setBottomBarVisibleOnFlag(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }

    @Override
    public void OnClearLastSelectPhoto() {
        // Radio mode keeps a single last selection. Both the photo and its album must be known to
        // unselect it.
        if (parentActivity == null) return;
        Photo p = parentActivity.getLastSelectedPhotoInRadioMode();
        Album album = parentActivity.getLastSelectedAlbumInRadioMode();
        if (p != null && album != null) {
             parentActivity.onPhotoIsUnselected(album.name, p, album);
             // The title is refreshed because the selected count changed.
             parentActivity.updateTitleText();
        }
    }
    
    /*!
     * Clears the selection of the photo item at the given position; a date tile counts as cleared.
     */
    protected boolean OnClearSelectionPhotoItem(int index) {
        // Any failure is printed and treated as not cleared, which also covers a null current
        // album.
        try {
            if (parentActivity == null
                    || parentActivity.mixRecycleAdapters == null) {
                return false;
            }
            // The index is an adapter position that already includes the album offset.
            Photo p = (Photo) parentActivity.mixRecycleAdapters.get(source).getItem(index);
            if (p != null) {
                if (p.isDateTile) {
                    // A date tile holds no selection, so it is reported as cleared.
                    return true;
                }
                boolean result = false;
                result = parentActivity.onPhotoIsUnselected(currentAlbum.name, p, currentAlbum);
                return result;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getItemCountSameDateTitle(String dateTitle, int index) {
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            int result = 0;
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            // This counts the run of photos from index that share the title and stops at the first
            // photo with a different title. Date tiles in between are skipped, not counted.
            for (int i = index; i < size && !_stopSelectAll; i++) {
                Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i);
                if (p == null) {
                    continue;
                }

                if (!p.isDateTile) {
                    if (!TextUtils.isEmpty(p.dateTitle) && p.dateTitle.equalsIgnoreCase(dateTitle)){
                        result++;
                    } else {
                        break;
                    }
                }
            }
            return result;
        }
        // Outside the photo list state and the cloud sources there is nothing to count.
        return 0;
    }

    @Override
    public void OnSelectAllSameDateTitleFromCurrentAlbum(String text) {
        _stopSelectAll = false;
        // When selection is not possible here, select-all is still re-enabled and the bottom bar
        // is refreshed, so the controls stay usable.
        if (ViewState.PhotoList != state
                && Source.Dropbox != source && Source.DropboxListAll != source && Source.OneDrive != source  && Source.GoogleDrive != source) {
            parentActivity.setenableSelectAll(true);
            setBottomBar();
            return;
        }

        int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
        int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

        // collect the positions to animate
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        for (int i = 0; i < size && !_stopSelectAll; i++) {
            Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i);
            if (p != null && !p.isDateTile && !TextUtils.isEmpty(p.dateTitle) && p.dateTitle.equalsIgnoreCase(text) ) {
                int index = i + offset;
                SelectPhotoPicker.PhotoWillSelectReturnType result = OnSelectPhotoItem(index, parentActivity.getActivity(), currentAlbum);
                // A confirm request shows a dialog and ends the scan. Only the photos gathered
                // before it are animated, and the dialog choice decides the rest.
                if (result == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // ask if select all the rest or stop
                    SelectPhotoMainFragment.showConfirmDialog(result, parentActivity.getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // select all the rest
                            parentActivity.onSelectAllClicked();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismiss and go on to the next step
                            dialog.dismiss();
                            parentActivity.onNextPressed();
                        }
                    });
                    break; // out of loop
                } else if (result == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                    // stop selecting the rest
                    break; // out of loop, just let dialog shown
                } else if (result != null && result.isSelectable()) {
                    updateList.add(index);
                }
            }
        }

        // The animation is posted to the UI thread because it touches views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.PAGE_SELECTED, null);
            }
        });
        
        parentActivity.setenableSelectAll(true);
        setBottomBar();
    }

    @Override
    public void OnSelectAllFromCurrentAlbum() {
        _stopSelectAll = false;
        if (ViewState.PhotoList != state
                && Source.Dropbox != source && Source.DropboxListAll != source && Source.OneDrive != source  && Source.GoogleDrive != source) {
            return;
        }

        int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
        int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

        // collect the positions to animate
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> finshUpdateList = new ArrayList<Integer>();
        for (int i = 0; i < size && !_stopSelectAll; i++) {
            Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i);
            if (p != null) {
                // Date tiles are not selected. They are only refreshed around the animation so
                // their headers show the new state.
                if (p.isDateTile)  {
                    finshUpdateList.add(offset + i);
                } else {
                    int index = i + offset;
                    SelectPhotoPicker.PhotoWillSelectReturnType result = OnSelectPhotoItem(index, parentActivity.getActivity(), currentAlbum);
                    // Without a current album there is nowhere to record the position, so the
                    // photo is left out of the animation.
                    if (result != null && result.isSelectable() && currentAlbum != null) {
                        updateList.add(index);
                        // remember the latest selected position in the album
                        currentAlbum.latestPosition = index;
                        // Albums opened from the list-all view are tagged with that source.
                        if (Source.DropboxListAll == source) {
                            currentAlbum.from = Source.DropboxListAll;
                        }
                        // Provider lookup maps DropboxListAll onto the Dropbox provider, while the
                        // real source is still passed along.
                        parentActivity.providers.get(Source.DropboxListAll == source ? Source.Dropbox : source ).setOperatedPosition(Source.DropboxListAll == source ? currentAlbum : currentAlbum, source, currentAlbum.latestPosition);
                        if (Source.DropboxListAll == source) {
                            parentActivity.setLatestPosition(currentAlbum);
                        } else {
                            parentActivity.setLatestPosition(currentAlbum);
                        }
                    }
                }
            }
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.PAGE_SELECTED, finshUpdateList);
            }
        });
    }

    public void updateBottomBar()
    {
        // Select-all is re-enabled before the bar is redrawn, so the bar reflects it.
        parentActivity.setenableSelectAll(true);
        setBottomBar();
    }

}
