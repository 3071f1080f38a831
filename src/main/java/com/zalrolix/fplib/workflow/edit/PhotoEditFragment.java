/*
 * Shows one photo inside a frame that matches a host slot's aspect ratio, lets the user pan, zoom,
 * rotate, flip or replace it, and returns the edit state to the launching activity. onCreateView
 * reads the slot size, photo, bleed and flags from the intent, then waits for the first global
 * layout to run updateLayout, which sizes the page and container and calls showPhoto. showPhoto
 * either loads the bitmap and builds a PhotoFaceEditHelper when it arrives, or rebuilds the
 * existing helper for the new layout. Replacement photos from the picker callbacks go through
 * setPhotoWithFace. The edited flag decides whether leaving returns a result directly or first
 * asks in a dialog.
 */
package com.zalrolix.fplib.workflow.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tools.TaskExecutor;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseActivity;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.fplib.workflow.edit.gesture.ImageLoadTask;
import com.zalrolix.fplib.workflow.selectphoto.AddPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.glide.GlideManagerFactory;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageAwareBase;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.PathScheme;
import com.zalrolix.image.loader.ScaleMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the picker host through the AddPhotoFragment callbacks, as the listener for the edit
 * menu bar, and as the listener for user changes on the touch view; many of the picker callbacks
 * are empty.
 */
public class PhotoEditFragment extends AddPhotoFragment implements WDEditPhotoMenuView.OnMenuClickListener, ImageTouchView.ImageChangeListener {

    private static final String TAG = WDEditEasierActivity.class.getSimpleName();
    /**
     * Horizontal or vertical margin, in pixels, kept on each side of the fitted page;
     * computeLayoutSize subtracts it twice from whichever dimension bounds the page.
     */
    private static final float SIDE_PADDING = LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 25.0F);

    /**
     * Small inset, in pixels, used to pull offsetY up and to shrink the grid and overlays inside
     * the border's frame.
     */
    private static final float FRAME_OFFSET = LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 4.0F);
    private View rootView;

    /**
     * Window size in pixels, read in computeLayoutSize on every layout pass.
     */
    private float screenWidth, screenHeight;
    /**
     * Size of the page once the slot's aspect ratio is fitted into the layout area, with
     * SIDE_PADDING on the bounding sides.
     */
    private float fittedWidth;
    private float fittedHeight;
    private float offsetY;
    /**
     * Size of the image container: the full screen width, and the height left after the toolbar,
     * the menu bar and, in portrait, the status bar.
     */
    private float layoutWidth;
    private float layoutHeight;
    protected DisplayMetrics displayMetrics;

    protected androidx.appcompat.app.ActionBar actionBar;

    protected Album latestAlbum;
    protected Source latestSource;

    private FrameLayout imageContainer;
    private FrameLayout photoContainer;
    private EasierEditBorderView borderView;
    private ImageTouchView imageTouchView;
    private Map<String, ImageView> overlayViews;

    /**
     * Size of the host slot from the intent. Only its ratio and the bleed scale use it, and
     * setPhotoWithFace may swap the two values to follow the photo's orientation.
     */
    private int imageViewWidth;
    private int imageViewHeight;
    /**
     * Longest side allowed for a decoded bitmap, used for both the width and the height of the
     * decode target.
     */
    private final int targetSize = DeviceUtils.getMaxBitmapSize();

    private WDPhoto currentPhoto;
    /**
     * Set by any gesture, rotation, flip or replacement; finishing and leaving check it to decide
     * between returning a result and showing the unsaved-changes dialog.
     */
    private boolean edited = false;


    private int selectedIndex = -1;

    private int toolbarHeight = 0;
    private int statusBarHeight = 0;
    private OverlayGridView gridView = null;

    /**
     * Bleed in host-slot pixels, empty unless the intent supplies one; scaledBleeding is the same
     * rectangle converted to fitted-page pixels.
     */
    private RectF bleeding = new RectF(0, 0, 0, 0);
    private RectF scaledBleeding = new RectF(0, 0, 0, 0);

    private WDEditPhotoMenuView menuView = null; // Edit + Rotate + Flip
    /**
     * True once a new photo was picked, or from the start when the intent says the original path
     * is set; finishWithResult then adds the new photo and the latest album and source.
     */
    private boolean hasReplacedPhoto = false;
    private boolean hasChangedTemplate = false;
    private String slotName;
    private int hostViewId = -1;
    private boolean considerOrientation = false;
    /**
     * Together with allowOriginalFallback, this permits exactly one reload from the photo's
     * originalPath after a failed load.
     */
    private boolean isOriginalPathSet = false;
    private boolean allowOriginalFallback = true;

    /**
     * Passed to each new edit helper through setEnabled.
     */
    private boolean fitMode = false;
    /**
     * When set, picking a replacement finishes the activity at once instead of showing the new
     * photo.
     */
    private boolean exitAfterReplace = false;
    /**
     * Options for URIs other than plain files; the aspect ratio is kept unless the app setting
     * enables stretching, and the original data is cached as well.
     */
    private final ImageOptions defaultImageOptions = new ImageOptions.Builder()
                                        .setCacheInMemory(true)
                                        .setCacheOriginalData(true)
                                        .setCacheOnDisk(true)
                                        .setKeepAspectRatio(AppManager.getInstance().getSettings().isStretchEnabled() == false)
                                        .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
                                        .setBitmapConfig(DeviceUtils.getBitmapConfig())
                                        .withProcessor(new DefaultBitmapProcessor())
                                        .build();
    /**
     * Options for local file paths: the aspect ratio is always kept and the original data is not
     * cached.
     */
    private final ImageOptions fileImageOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(false)
            .setCacheOnDisk(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(DeviceUtils.getBitmapConfig())
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Camera result: after face detection succeeds and the bitmap has loaded into the touch view,
     * the photo becomes the current one. If detection or loading fails the callbacks are empty, so
     * the current photo stays.
     */
    @Override
    public void cameraPhoto(Photo photo) {
        if (photo == null || TextUtils.isEmpty(photo.path)) {
            return;
        }

        // Closes the photo selector on the host activity before the replacement is processed.
        if (getActivity() != null) {
            ((PhotoEditActivity) getActivity()).dimissSelectPhoto();
        }

        FaceDetectionManager.getInstance().loadFaces(photo, new FaceDetectionManager.FaceCallback() {
            @Override
            public void onSuccess(WDFaceResult face) {
                ImageLoader.getInstance().displayImage(photo.path, imageTouchView, fileImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setPhotoWithFace(photo, face);
                    }
                });
            }
            @Override
            public void onFailed() {
            }
        });
    }
    /**
     * Makes the photo current. The id is the MD5 of its path, so the same path always gives the
     * same id, and the face and focus point are only set when a face result exists.
     */
    private void setPhotoWithFace(final Photo photo, final WDFaceResult face){
        setEdited(true);
        // Dropping the helper is what makes showPhoto load the new bitmap; with a helper still
        // attached it would only rebuild the old one.
        imageTouchView.removeMaskHelper();
        imageTouchView.setImageBitmap(null);
        WDPhoto newWDPhoto = new WDPhoto();
        newWDPhoto.setPhoto(photo);
        newWDPhoto.setPhotoId(Md5Utils.md5Hex(photo.path));
        if (face != null) {
            newWDPhoto.setFace(face.getFace());
            newWDPhoto.setFocusPoint(face.getCenterPoint());
        }

        currentPhoto = newWDPhoto;

        hasReplacedPhoto = true;

        // Whether to exit immediately.
        if (exitAfterReplace) {
            finishWithResult();
            return;
        }


        // Swaps the slot's width and height when the photo's orientation and the slot's differ;
        // for a 1000x1500 photo and a 300x200 slot, the slot becomes 200x300.
        if (considerOrientation) {
            if (newWDPhoto.getPhoto().height > currentPhoto.getPhoto().width && imageViewHeight < imageViewWidth
                    || currentPhoto.getPhoto().height < currentPhoto.getPhoto().width
                    && imageViewHeight > imageViewWidth) {

                int tmp = imageViewHeight;
                imageViewHeight = imageViewWidth;
                imageViewWidth = tmp;

                // updateLayout recomputes the fitted page and bleed from the swapped ratio and
                // ends by calling showPhoto, so returning here keeps the photo from being shown
                // twice.
                updateLayout();

                return;
            }
        }

        showPhoto();
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String id, Photo photo) {
        // limit user to Photo under 10MB.
        if(!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 10 * 1024 * 1024) {
            SelectPhotoPicker.PhotoWillSelectReturnType res = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            String body = LocaleUtils.getStringResource(ResourceIds.StringIds.photo_too_large_message);
            res.setDialog(LocaleUtils.getStringResource(ResourceIds.StringIds.photo_too_large_title), body);
            return res;
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    /**
     * Picker selection: the face result is already supplied, so the photo is applied at once, then
     * the host activity stores the album it came from.
     */
    @Override
    public void internalPhotoSelected(View selectWidget, String id, Photo photo, Album album, WDFaceResult face) {
        setPhotoWithFace(photo, face);

        ((SelectPhotoHalfScreenActivity)getActivity()).saveLatestAlbum();

    }

    /**
     * This callback and the ones after it, up to getPreviewList, either do nothing or return null,
     * an empty title or false, so those picker features stay inactive in this host.
     */
    @Override
    public void internalPhotoUnselected(View selectWidget, String id, Photo photo) {

    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    @Override
    public void showSaveOrderDialog(SelectPhotoActivity selectPhotoActivity) {

    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity selectPhotoActivity, Source fACEBOOK) {

    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode singlePick, int selectLimit) {
        return "";
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void cancelled() {

    }

    @Override
    public void dismissed(Activity activity) {

    }

    @Override
    public ArrayList<String> getPreviewList() {
        return null;
    }

    /**
     * Next-button handling falls back to the fragment's default behaviour whenever a fragment is
     * given.
     */
    @Override
    public void ProcessingNextOperation(SelectPhotoMainFragment currentFragment) {
        if (currentFragment != null){
            currentFragment.onNextPressedDefault();
        }
    }

    @Override
    protected void release() {
    }

    @Override
    public void savePhoto(PhotoEditHelperBase.ImageMeta meta) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns no view when the activity is gone or finishing. Otherwise it inflates the layout,
     * sets the done icon and title on the action bar, reads the intent, and defers the sizing
     * until the first layout pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }

        rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_photo_edit, container, false);
        actionBar = ((FBYBaseActivity) getActivity()).getSupportActionBar();
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        ((FBYBaseActivity) getActivity()).setHomeAsUp(ResourceIds.DrawableIds.ic_edit_done, true);
        ((FBYBaseActivity) getActivity()).setTitle(ResourceIds.StringIds.edit_photo_title);

        Intent i = getActivity().getIntent();
        // If reading any extra throws, the exception is logged and the fields not reached yet keep
        // their defaults: -1 for the host id, 0 for the sizes, false for the flags.
        try {

            hostViewId = i.getIntExtra("hostview_id", -1);
            imageViewWidth = i.getIntExtra("imageview_width", 0);
            imageViewHeight = i.getIntExtra("imageview_height", 0);
            currentPhoto = i.getParcelableExtra("photo");
            if (i.hasExtra("bleeding")) {
                bleeding = i.getParcelableExtra("bleeding");
            }

            slotName = i.getStringExtra("slot_name");
            isOriginalPathSet = i.getBooleanExtra("is_original_path_set", false);
            considerOrientation = i.getBooleanExtra("isConsideOrientation", false);
            // An original path counts as a replaced photo, so the result will carry new_photo even
            // without a new pick.
            if (isOriginalPathSet) {
                hasReplacedPhoto = true;
            }
            fitMode = i.getBooleanExtra("is_fit_mode", false);
            exitAfterReplace = i.getBooleanExtra("exit_after_replace_photo", false);
        } catch (Exception e) {
            Logger.d(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
        }
        imageContainer = (FrameLayout) rootView.findViewById(ResourceIds.ViewIds.image_container);

        borderView = (EasierEditBorderView) rootView.findViewById(ResourceIds.ViewIds.border_view);
        photoContainer = (FrameLayout) rootView.findViewById(ResourceIds.ViewIds.photo_container);
        gridView = (OverlayGridView) rootView.findViewById(ResourceIds.ViewIds.grid_view);

        final FrameLayout rootLayout = rootView.findViewById(ResourceIds.ViewIds.root_layout);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the sizing runs only once; later relayouts
                // come from setPhotoWithFace.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                updateLayout();
            }
        };
        // Loads the latest album and source now, so a result built later can include them.
        loadLatestAlbum();

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        setMenuVisible(true);


        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void requestExit() {
        exitWithConfirm();
    }

    /**
     * Below Lollipop adds a Done action whose item id is the string resource id, which
     * onOptionsItemSelected matches; always reports the menu as handled.
     */
    public boolean addMenuItems(Menu menu) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MenuItem item = menu.add(1, ResourceIds.StringIds.done, Menu.NONE, ResourceIds.StringIds.done);
            item.setIcon(ResourceIds.DrawableIds.ic_edit_done);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * Done or Home returns the result when something was edited, and otherwise just finishes,
     * since exitWithConfirm finishes directly when nothing is edited. Any other item goes through
     * exitWithConfirm. Every item is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.StringIds.done // for below lollipop.
                || item.getItemId() == android.R.id.home) {
            if (edited) {
                finishWithResult();
            } else {
                requestExit();
            }
        } else {// custom event (whether back or something else).
            exitWithConfirm();
        }

        return true;
    }

    public void setEdited(boolean bE接) {
        this.edited = bE接;
    }

    /**
     * With edits, a dialog offers Save, which calls finishWithResult, or Discard, which finishes
     * without setting a result; without edits the activity finishes at once.
     */
    private void exitWithConfirm() {
        /*
            Show warning popup if contains changes.
         */
        if (edited) {
            androidx.appcompat.app.AlertDialog alterDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext(), ResourceIds.StyleIds.AlertDialogTheme).create();
            alterDialog.setTitle(LocaleUtils.getStringResource(ResourceIds.StringIds.unsaved_changes_title));
            alterDialog.setMessage(LocaleUtils.getStringResource(ResourceIds.StringIds.unsaved_changes_message));
            alterDialog.setButton(DialogInterface.BUTTON_POSITIVE, LocaleUtils.getStringResource(ResourceIds.StringIds.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    finishWithResult();
                    dialog.cancel();
                }
            });
            alterDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleUtils.getStringResource(ResourceIds.StringIds.discard), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    getActivity().finish();
                    dialog.cancel();
                }
            });
            alterDialog.show();

        } else {
            getActivity().finish();
        }
    }

    /**
     * Builds the activity result from the slot id, the helper's saved meta, the slot name and the
     * replace and template flags, then finishes.
     */
    private void finishWithResult() {
        /**
         * Prevent null edit user info.
         */
        if (!exitAfterReplace || !hasReplacedPhoto) {
            if (imageTouchView == null || imageTouchView.getMaskHelper() == null) {
                getActivity().finish();
                return;
            }
        }

        Intent i = new Intent();
        i.putExtra("hostview_id", hostViewId);
        if (imageTouchView.getMaskHelper() != null) {
            i.putExtra("photoeditinfo", imageTouchView.getMaskHelper().loadSavedMeta());
        }

        i.putExtra("slot_name", slotName);
        i.putExtra("has_replacephoto", hasReplacedPhoto);
        i.putExtra("has_changed_template", hasChangedTemplate);
        // The new photo and the latest album and source are only sent when the photo was replaced;
        // the receiver reads has_replacephoto to know whether they are present.
        if (hasReplacedPhoto) {
            i.putExtra("new_photo", currentPhoto.getPhoto());
            i.putExtra("latestAlbum", latestAlbum);
            i.putExtra("latestSource", latestSource);
        }
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    /**
     * Order matters: the container and the photo both read the sizes and scaled bleed that
     * computeLayoutSize stores in fields.
     */
    private void updateLayout() {
        computeLayoutSize();
        layoutContainer();
        showPhoto();
    }

    /**
     * Example in portrait: a 1080x1920 screen with a 63 px status bar, a 147 px toolbar and a 168
     * px menu gives layoutHeight 1542. A 300x200 slot has ratio 1.5, which is more than 1080/1542,
     * so the width bounds the page: with 65.6 px padding, fittedWidth is 948.8 and fittedHeight is
     * 632.5.
     */
    private void computeLayoutSize() {

        if (getActivity() instanceof FBYBaseActivity) {
            toolbarHeight = ((FBYBaseActivity) getActivity()).getmToolbarHeight();
        } else {
            toolbarHeight = 0;
        }

        Logger.i(TAG, "updateLayout--->heightActionBar = " + toolbarHeight);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        layoutWidth = screenWidth;
        layoutHeight = 0;
        fittedWidth = 0;
        fittedHeight = 0;
        offsetY = 0;

        // Taken from the window's visible frame, and reused once it is above zero (a fullscreen
        // window gives 0, so it is taken again on each call).
        if (statusBarHeight <= 0) {
            Rect visibleFrame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            statusBarHeight = visibleFrame.top;
        }
        // Space taken by the edit menu bar at the bottom, converted from dp to pixels.
        int bottomPadding = LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), WDEditPhotoMenuView.menuHeightDp);
        // The slot ratio compared with the layout area's ratio decides which side bounds the page:
        // a wider slot fills the width, a taller one fills the height.
        float imageRatio = (float) imageViewWidth / (float) imageViewHeight;
        //landscape
        if (screenWidth > screenHeight) {
            // In landscape the status bar height is not subtracted, unlike in portrait.
            layoutHeight = (screenHeight - toolbarHeight) - bottomPadding;
            if (imageRatio > layoutWidth / layoutHeight) {
                fittedWidth = screenWidth - SIDE_PADDING * 2;
                fittedHeight = fittedWidth / imageRatio;
            } else {
                fittedHeight = layoutHeight - SIDE_PADDING * 2;
                fittedWidth = fittedHeight * imageRatio;
            }

            offsetY = toolbarHeight + (layoutHeight - fittedHeight) / 2 - FRAME_OFFSET * 2;

        } else {
            layoutHeight = (screenHeight - statusBarHeight - toolbarHeight) - bottomPadding;
            if (imageRatio > layoutWidth / layoutHeight) {

                fittedWidth = screenWidth - SIDE_PADDING * 2;
                fittedHeight = fittedWidth / imageRatio;

            } else {
                fittedHeight = layoutHeight - SIDE_PADDING * 2;
                fittedWidth = fittedHeight * imageRatio;
            }
            offsetY = toolbarHeight + (layoutHeight - fittedHeight) / 2 - FRAME_OFFSET * 2;
        }


        // Converts the bleed into fitted-page pixels now that fittedWidth is known.
        scaledBleeding = scaleBleeding(bleeding);
    }

    private void layoutContainer() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) layoutWidth, (int) layoutHeight);
        // layoutWidth equals screenWidth, so this margin is 0; the container sits directly below
        // the toolbar.
        layoutParams.leftMargin = (int) ((screenWidth - layoutWidth) / 2);
        layoutParams.topMargin = toolbarHeight ;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        imageContainer.setLayoutParams(layoutParams);
        imageContainer.invalidate();
    }

    /**
     * Sizes the touch view to the whole container, creating it on the first call and only relaying
     * it out after that. It then loads the bitmap when there is no helper, or rebuilds the helper
     * when there is one.
     */
    private void showPhoto() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) layoutWidth, (int) layoutHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        if (imageTouchView == null) {
            imageTouchView = new ImageTouchView(getContext());
            // Clears the container before the first touch view is added so that only that view is
            // inside it.
            if (photoContainer.getChildCount() > 0) {
                photoContainer.removeAllViews();
            }
            photoContainer.addView(imageTouchView, layoutParams);
        } else {
            photoContainer.updateViewLayout(imageTouchView, layoutParams);
        }

        if (imageTouchView.getMaskHelper() == null) {
            imageTouchView.enableGesture(true);
            imageTouchView.setScaleType(ImageView.ScaleType.CENTER);
            imageTouchView.addTouchSupport();
            imageTouchView.setImageChangeListener(this);
            ImageSize targetSize = new ImageSize(this.targetSize, this.targetSize);
            final ImageAwareBase imageAware = new ImageAwareBase(targetSize, ScaleMode.fromImageView(imageTouchView));
            boolean isFilePath = false;


            // Local file URIs use fileImageOptions; every other scheme uses defaultImageOptions.
            if(PathScheme.Scheme.ofUri(currentPhoto.resolvePreviewPath()) == PathScheme.Scheme.FILE) {
                isFilePath = true;
            }
            // Google Drive photos are first fetched through ImageLoadTask on the task executor,
            // with the loading overlay shown; the actual display happens in onPhotoLoaded.
            if (currentPhoto != null && currentPhoto.getPhoto() != null && currentPhoto.getPhoto().from == Source.GoogleDrive) {
                setLoadingVisible(true);
                final boolean finalIsFilePath = isFilePath;
                ImageLoadTask task = new ImageLoadTask(currentPhoto.getPhoto());
                task.setPhoto(currentPhoto.getPhoto());
                task.setListener((imageUri, loadedImage, success) -> onPhotoLoaded(layoutParams, imageAware, finalIsFilePath, imageUri, loadedImage, success));
                TaskExecutor.executeTask(task, currentPhoto.getPhoto().path);
            } else {
                if (currentPhoto != null) {
                    loadImage(currentPhoto.getDisplayPath(), layoutParams, imageAware, isFilePath);
                }
            }
        } else {
            // The bitmap and the user's edits are already present, so only the helper is rebuilt
            // for the new layout sizes.
            restoreMaskHelper(imageTouchView);
        }
    }

    /**
     * Hides the overlay, then on success displays the photo from its own path, or from the URI the
     * task returned if that path is empty; on failure nothing more happens.
     */
    private void onPhotoLoaded(FrameLayout.LayoutParams layoutParams, ImageAwareBase imageAware, boolean isFilePath,
                               String imageUri, Bitmap loadedImage, boolean success) {
        setLoadingVisible(false);
        if (success) {
            String localPath = currentPhoto.getPath();
            if(TextUtils.isEmpty(localPath)) {
                localPath = imageUri;
            }
            loadImage(localPath, layoutParams, imageAware, isFilePath);
        }
    }

    private void loadImage(String imageUri,FrameLayout.LayoutParams layoutParams, ImageAwareBase imageAware, boolean isFilePath) {
        ImageLoader.getInstance().displayImageAware(imageUri, imageAware, isFilePath ? fileImageOptions : defaultImageOptions, new ImageLoadListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // The overlay is skipped when the view is already in MATRIX mode, which
                // onBitmapLoaded sets once a bitmap is in place.
                if (imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    setLoadingVisible(true);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);

                setLoadingVisible(false);
                // allowOriginalFallback is cleared before retrying, so a second failure stops here
                // instead of looping.
                if (isOriginalPathSet && allowOriginalFallback) {
                    // Retry once with the original path.
                    allowOriginalFallback = false;
                    currentPhoto.getPhoto().path = currentPhoto.getPhoto().originalPath;
                    // The helper is still null, so showPhoto goes down the load path again, now
                    // with originalPath.
                    showPhoto();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // The helper is built and applied before the overlay is hidden.
                onBitmapLoaded(imageTouchView, loadedImage);
                setLoadingVisible(false);
            }
        }
        );
    }

    /**
     * Hook for additional helper configuration; currently empty.
     *
     * @param helper a helper for edit
     */
    private void configureEditHelper(PhotoFaceEditHelper helper) {

    }

    /**
     * Switches the view to MATRIX so the helper controls its placement. The frame is the
     * container, the page is the fitted size and the crop is the scaled bleed, and the photo's
     * stored edit meta is applied so earlier edits reappear on the new bitmap.
     */
    private void onBitmapLoaded(ImageTouchView imageTouchView, Bitmap loadedImage) {
        imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);
        PhotoFaceEditHelper maskHelper = new PhotoFaceEditHelper();
        configureEditHelper(maskHelper);
        maskHelper.setEnabled(fitMode);
        maskHelper.setFrameSize(new SizeF(layoutWidth, layoutHeight));
        maskHelper.setCropRect(scaledBleeding);
        maskHelper.setPageSize(new SizeF(fittedWidth, fittedHeight));
        maskHelper.setFrameEnabled(false);

        Bitmap bitmap = loadedImage;
        WDPhoto wdPhoto = currentPhoto;
        imageTouchView.setImageBitmap(bitmap);


        // Records the decoded bitmap's pixel size under the photo id; restoreMaskHelper later
        // reuses this layer info.
        PhotoEditHelperBase.LayerInfo layerInfo = new PhotoEditHelperBase.LayerInfo(wdPhoto.getPhotoId(), bitmap.getWidth(), bitmap.getHeight());
        maskHelper.setLayerInfo(layerInfo);

        maskHelper.setLabel(wdPhoto.resolvePreviewPath());
        if (wdPhoto != null) {
            PhotoEditHelperBase.ImageMeta meta = wdPhoto.getEditMeta();
            maskHelper.setImageMeta(meta);
            maskHelper.onEditChanged();
            imageTouchView.setInitialMaskHelper(maskHelper);
        }
        applyEditHelper(maskHelper);
    }

    /**
     * Fits the border to the helper's display rect and bleed, then sets the grid and any overlay
     * views inside the border frame, inset by FRAME_OFFSET/2 on each side. Example: frame
     * (100,200)-(1000,800) with a 10.5 px offset gives an 889x589 grid at (105,205).
     */
    private void applyEditHelper(PhotoFaceEditHelper helper) {
        RectF contentRect = helper.getDisplayRect();
        borderView.setContentRect(contentRect);
        borderView.setBleed(scaledBleeding);
        borderView.updateRects();
        borderView.invalidate();
        // Raised in order border, grid, then overlays, so overlays end up on top and the grid sits
        // above the border.
        borderView.bringToFront();

        RectF rectF = borderView.getFrameRect();
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
                (int) (rectF.width() - FRAME_OFFSET), (int) (rectF.height() - FRAME_OFFSET));
        gridParams.leftMargin = (int) (rectF.left + FRAME_OFFSET / 2);
        gridParams.topMargin = (int) (rectF.top + FRAME_OFFSET / 2);
        gridParams.gravity = Gravity.LEFT | Gravity.TOP;
        gridView.setLayoutParams(gridParams);
        gridView.bringToFront();
        gridView.invalidate();
        if (overlayViews != null && overlayViews.size() > 0) {
            Iterator<Map.Entry<String, ImageView>> iterator = overlayViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ImageView> entry = iterator.next();
                if (entry.getValue() != null) {
                    ImageView imageView = entry.getValue();
                    // Overlays share the grid's layout params, so they cover exactly the same
                    // rectangle.
                    imageView.setLayoutParams(gridParams);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.bringToFront();
                }
            }
        }
    }

    /**
     * Rebuilds the mask helper for the current layout, keeping the saved layer and edits.
     *
     * @param mTargetImageView imageView
     */
    private void restoreMaskHelper(ImageTouchView mTargetImageView) {
        // Does nothing without a helper. Otherwise it builds a fresh helper with the same settings
        // as onBitmapLoaded but takes the layer info and saved meta from the old one, so the pan,
        // zoom and rotation carry over to the new sizes.
        PhotoFaceEditHelper savedMaskHelper = mTargetImageView.getMaskHelper();
        if (savedMaskHelper == null) {
            return;
        }

        PhotoFaceEditHelper maskHelper = new PhotoFaceEditHelper();
        configureEditHelper(maskHelper);
        maskHelper.setEnabled(fitMode);
        maskHelper.setFrameSize(new SizeF(layoutWidth, layoutHeight));
        maskHelper.setCropRect(scaledBleeding);
        maskHelper.setPageSize(new SizeF(fittedWidth, fittedHeight));
        maskHelper.setFrameEnabled(false);

        WDPhoto wdPhoto = currentPhoto;
        maskHelper.setLayerInfo(savedMaskHelper.getLayerInfo());
        maskHelper.setLabel(wdPhoto.resolvePreviewPath());
        maskHelper.setImageMeta(savedMaskHelper.loadSavedMeta());
        maskHelper.onEditChanged();
        mTargetImageView.setInitialMaskHelper(maskHelper);
        applyEditHelper(maskHelper);

    }

    /**
     * @param imageView touchImageView
     */
    @Override
    public void imageChanged(View imageView) {
        // Any change reported by the touch view marks the photo as edited, so leaving will ask
        // before discarding.
        setEdited(true);
    }

    /**
     * The menu bar is created on the first call, with this fragment as its click listener, and is
     * shown or hidden on that same instance afterwards.
     */
    public void setMenuVisible(boolean bVisible) {
        if (menuView == null) {
            menuView = WDEditPhotoMenuView.create(getActivity(), this);
        }
        if (bVisible) {
            menuView.show(getActivity(), false);
        } else {
            menuView.hide(false);
        }
    }
    @Override
    public void rotateCounterClockwise() {
        // The rotate and flip actions do nothing until a bitmap has loaded and its helper exists;
        // each one that runs marks the photo as edited.
        if (imageTouchView == null || imageTouchView.getMaskHelper() == null) {
            return;
        }
        // 逆时针旋转
        imageTouchView.rotateRCCW90();
        setEdited(true);
    }

    @Override
    public void openPhotoSelector() {
        // Hides the menu bar before the selector opens; the chosen photo comes back through
        // internalPhotoSelected or cameraPhoto.
        setMenuVisible(false);
        ((PhotoEditActivity) getActivity()).showSelectPhoto();
    }

    @Override
    public void flipHorizontal() {
        if (imageTouchView == null || imageTouchView.getMaskHelper() == null) {
            return;
        }


        // 水平翻转
        imageTouchView.flipBitmapH();
        setEdited(true);
    }

    @Override
    public void flipVertical() {
        if (imageTouchView == null || imageTouchView.getMaskHelper() == null) {
            return;
        }

        // 垂直翻转
        imageTouchView.flipBitmapV();
        setEdited(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a launched activity is cancelled, the latest album is read again so a later result
        // carries current values.
        if (resultCode == Activity.RESULT_CANCELED) {
            loadLatestAlbum();
        }
    }

    /**
     * The source is kept even when the album has no id; in that case only the album is cleared, so
     * the result can hold a source with a null album.
     */
    private void loadLatestAlbum() {
        latestAlbum = BaseGalleryProvider.getLatestAlbum();
        if (latestAlbum != null) {
            latestSource = latestAlbum.from;
            if (latestAlbum.id == null) {
                latestAlbum = null;
            }
        }
    }

    /**
     * Scales all four sides by one ratio, fittedWidth over the slot width; with a 300 px slot and
     * a 948.8 px page the ratio is 3.16, so a 10 px bleed becomes 31.6 px. A null bleed is
     * returned as null.
     */
    private RectF scaleBleeding(RectF old_bleeding) {
        if (old_bleeding == null) {
            Logger.d(TAG, "generateCurrentBleeding--->old_bleeding==null!");
            return old_bleeding;
        }
        float mRatio = fittedWidth / imageViewWidth;
        return new RectF(old_bleeding.left * mRatio, old_bleeding.top * mRatio,
                old_bleeding.right * mRatio, old_bleeding.bottom * mRatio);
    }

    public void hideMenu() {
        setMenuVisible(false);
    }

    public void showMenu() {
        setMenuVisible(true);
    }

    /**
     * The views are looked up on every call. The Glide loading animation is started only while the
     * activity is alive and not finishing, but the overlay's visibility is set either way.
     */
    private void setLoadingVisible(boolean visible) {
        FrameLayout layOverlay = (FrameLayout)rootView.findViewById(ResourceIds.ViewIds.loading_overlay);
        ImageView imageView = (ImageView)rootView.findViewById(ResourceIds.ViewIds.loading_image);

        if(visible) {
            FragmentActivity activity = getActivity();
            if(activity != null && !activity.isFinishing()) {
                GlideManagerFactory.create(activity).asDrawable()
                        .placeholder(ResourceIds.DrawableIds.loading_animation)
                        .into(imageView);
            }
        }
        layOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
