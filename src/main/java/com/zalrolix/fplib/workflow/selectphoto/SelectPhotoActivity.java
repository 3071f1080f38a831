/*
 * Hosts the photo picker screen. onCreate reads picker options from the launching intent,
 * configures a SelectPhotoMainFragment (reusing one the fragment manager restored) and places it
 * in frame_photo. The starting location is kept in previous_album, which is either the latest
 * gallery album or a bare album built from a target_source extra, and onResume hands it to the
 * fragment. Back presses, activity results, source queries and start-over requests go to the
 * fragment, and lifecycle events go to the AppManager's action listener and activity callback. A
 * restore progress dialog is shown by startWaitResotre and dismissed by endWaitRestore or
 * onDestroy.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseActivity;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;

import java.io.Serializable;

/**
 * Photo Selector class.
 * It shows photo sources and list photos.
 *
 */
public class SelectPhotoActivity extends FBYBaseActivity {

    private static final String TAG = "SelectPhotoActivity";

    /**
     * The fragment that does the actual browsing and selecting; it stays null when the layout has
     * no frame_photo view, and release() clears it, so most callers check it first.
     */
    private SelectPhotoMainFragment select_photo_main_fragment;

    // Progress bar
    private ProgressDialog dlgProgress;

    // previous source and album
    private Album previous_album;
    /**
     * Source taken from previous_album in onResume; it is kept even when the album itself is
     * dropped for having no id.
     */
    private Source previous_source;

    /**
     * Keeps the fragment's selected index across a configuration change, or the boxed Integer 0
     * when no fragment was created.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (select_photo_main_fragment == null) {
            return 0;
        } else {
            return select_photo_main_fragment.getSelectedIndex();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate:  this = " + SelectPhotoActivity.this);

        this.setContentView(ResourceIds.LayoutIds.activity_select_photo);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);


        final Intent intent = this.getIntent();

        final FrameLayout frame_photo = (FrameLayout) this.findViewById(ResourceIds.ViewIds.frame_photo);
        if (frame_photo != null) {

            // After a configuration change the fragment manager has already recreated the fragment
            // in frame_photo, so it is reused rather than duplicated; any other fragment type
            // there causes a fresh one to be made.
            final Fragment restored_fragment = this.getSupportFragmentManager()
                    .findFragmentById(ResourceIds.ViewIds.frame_photo);
            select_photo_main_fragment = restored_fragment instanceof SelectPhotoMainFragment
                    ? (SelectPhotoMainFragment) restored_fragment : new SelectPhotoMainFragment();
            if (intent != null) {

                // The mode extra carries an enum ordinal, so a missing extra falls back to
                // MODE_SELECTPHOTO.
                final SelectPhotoPicker.PickerMode pickermode = SelectPhotoPicker.PickerMode.valueOf(intent.getIntExtra("mode", SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO.ordinal()));
                final boolean isSingleSelectMode = intent.getBooleanExtra("singlemode", false);
                final boolean isForceEnableSelectMode = intent.getBooleanExtra("forceEnableSelectMode", true);
                final boolean isNoPNG = intent.getBooleanExtra("noPNG", false);
                final boolean isSupportSquarePhoto = intent.getBooleanExtra("isSupportSquarePhoto", true);
                select_photo_main_fragment.setNoPNG(isNoPNG);
                select_photo_main_fragment.setSupportSquarePhoto(isSupportSquarePhoto);
                select_photo_main_fragment.setPickerMode(pickermode);
                select_photo_main_fragment.setSingleSelectMode(isSingleSelectMode);
                select_photo_main_fragment.setForceEnableSelectMode(isForceEnableSelectMode);
                // Recent mode is only considered when single selection is also forced. An explicit
                // isSupportRecent extra wins; without it, only the PhotoBooks product turns recent
                // mode on, passing isSingleSelectMode, which is true on this branch.
                if (isSingleSelectMode && isForceEnableSelectMode) {
                    if (intent.hasExtra("isSupportRecent")) {
                        boolean isSupportRecent = intent.getBooleanExtra("isSupportRecent", false);
                        select_photo_main_fragment.setRecentMode(isSupportRecent);
                    } else {
                        ProductType currentProduct = AppState.getProductType();
                        if (currentProduct == ProductType.PhotoBooks) {
                            select_photo_main_fragment.setRecentMode(isSingleSelectMode);
                        }
                    }
                    previous_album = BaseGalleryProvider.getLatestAlbum();
                } else {
                    // A target_source extra produces an Album whose only field set is from; its id
                    // stays null, so onResume drops the album and passes only the source to the
                    // fragment.
                    final Serializable serializable = intent.getSerializableExtra("target_source");
                    if (serializable != null) {
                        final Source source = (Source) serializable;
                        previous_album = new Album();
                        previous_album.from = source;
                    } else {
                        previous_album = BaseGalleryProvider.getLatestAlbum();
                    }
                }

                select_photo_main_fragment.setTips(intent.getStringExtra("tips"));
            }

            // A fragment restored from saved state is already added and is shown; a newly created
            // one is placed into frame_photo.
            final FragmentTransaction transaction = this
                    .getSupportFragmentManager().beginTransaction();
            if (select_photo_main_fragment.isAdded()) {
                transaction.show(select_photo_main_fragment);
            } else {
                transaction.add(ResourceIds.ViewIds.frame_photo, select_photo_main_fragment);
            }

            // commit throws IllegalStateException if the activity state was already saved; it is
            // only logged, and the fragment is not attached in that case.
            try {
                transaction.commit();
            } catch (final IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // When the picker delegate reports that it handled creation itself, the Dropbox thumbnail
        // cacher is shut down.
        if (AppManager.getInstance().getPickerDelegate() != null) {
            if (AppManager.getInstance().getPickerDelegate().handleCreate(this, intent)) {
                DropboxThumbnailCacher.sharedController().ShutDown();
            }
        }
    }

    @Override
    protected void release() {
        select_photo_main_fragment = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause: this = " + SelectPhotoActivity.this);

        this.unRegisterPromoOverlayReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume: this = " + SelectPhotoActivity.this);

        // The start location is applied on each resume while previous_album is set. An album with
        // a null id is cleared right after its source is saved, so it is applied once; an album
        // with an id is applied again on every later resume.
        if (previous_album != null) {
            previous_source = previous_album.from;

            if (null == previous_album.id) {
                previous_album = null;
            }

            select_photo_main_fragment.setPreviousSourceLocation(
                    previous_source, previous_album);
        }

        if (select_photo_main_fragment != null && !select_photo_main_fragment.isSingleSelectMode()) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            final int width = displayMetrics.widthPixels;
            final int height = displayMetrics.heightPixels;

        }

        // Only in MODE_SELECTPHOTO, and only when the static updater has been set, is the
        // save-order dialog offered on resume.
        if (select_photo_main_fragment != null && select_photo_main_fragment.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO) {
            if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                SelectPhotoMainFragment.internalSelectPhotoUpdater.showSaveOrderDialog(this);
            }
        }

        if (AppManager.getInstance()
                .getActivityCallback() != null) {
            AppManager.getInstance().getActivityCallback().onResume(this);
        }

        // Registered here and unregistered in onPause, so promo overlays are received only while
        // the screen is in the foreground.
        this.registerPromoOverlayReceiver();
    }

    @Override
    protected void onPromoOverlayReceive() {
        if (AppManager.getInstance()
                .getActivityCallback() != null) {
            AppManager.getInstance().getActivityCallback().onPromoOverlayReceive(this);
        }
    }

    /**
     * The progress dialog is dismissed before destruction so it is not left attached to a window
     * that is going away.
     */
    @Override
    protected void onDestroy() {
        endWaitRestore();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // If super.onStart throws IllegalStateException, the layout is re-initialised and the
        // activity closes without notifying the action listener.
        try {
            super.onStart();
            if (AppManager.getInstance().getActionListener() != null)
                AppManager.getInstance().getActionListener().onStart();
        } catch (final IllegalStateException e) {
            LegacyUtils.initActivityLayout(this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (AppManager.getInstance().getActionListener() != null)
            AppManager.getInstance().getActionListener().onStop();

        // Clears the picker's shown flag once this screen stops being visible.
        if (SelectPhotoPicker.isShown()) {
            SelectPhotoPicker.resetIsShown();
        }
    }

    /**
     * Returns null when no fragment exists or when the fragment throws while answering; the
     * exception is logged.
     */
    public Source getLastSource() {
        Source result = null;

        try {
            if (select_photo_main_fragment != null) {
                result = select_photo_main_fragment.getLastSource();
            }
        } catch (final Exception e) {
            Logger.e(TAG, e.toString());
        }

        return result;
    }

    /**
     * Show the confirm dialog.
     *
     * @param returnType the title and message to show
     * @param context    the context
     * @param yeslistner listener of the positive button
     * @param nolistner  listener of the negative button
     */
    public static void showConfirmDialog(
            final SelectPhotoPicker.PhotoWillSelectReturnType returnType, final Activity context,
            final DialogInterface.OnClickListener yeslistner,
            final DialogInterface.OnClickListener nolistner) {
        // The dialog is built inside a runnable posted through AppManager, not directly in this
        // call. The title is optional, while the message is always set from returnType.
        AppManager
                .getInstance()
                .postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(
                                context);
                        if (null != returnType.dialogTitle) {
                            alertDlgBuilder.setTitle(returnType.dialogTitle);
                        }
                        alertDlgBuilder.setMessage(returnType.dialogMessage);
                        alertDlgBuilder.setPositiveButton(
                                context.getString(ResourceIds.StringIds.button_positive), yeslistner);
                        alertDlgBuilder.setNegativeButton(
                                context.getString(ResourceIds.StringIds.button_negative),
                                nolistner);
                        final AlertDialog dialog = alertDlgBuilder.create();
                        dialog.show();

                        // Button colours are applied after show(), because AlertDialog creates its
                        // buttons only when shown.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(context.getResources().getColor(ResourceIds.BackgroundIds.dialog_button_text));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(context.getResources().getColor(ResourceIds.BackgroundIds.dialog_button_text));
                    }
                });
    }

    /**
     * Go to local gallery
     */
    public void gotoLocalGallery() {
        if (select_photo_main_fragment != null) {
            select_photo_main_fragment.gotoLocalGallery();
        }
    }

    @Override
    public void onBackPressed() {
        // With a fragment, the activity closes only when goBackIfNeeded returns true; otherwise
        // the press is consumed and the listener's onBack is not called.
        if (select_photo_main_fragment == null) {
            super.onBackPressed();
            if (AppManager.getInstance().getActionListener() != null)
                AppManager.getInstance().getActionListener().onBack();
        } else if (select_photo_main_fragment.goBackIfNeeded()) {
            super.onBackPressed();
            if (AppManager.getInstance().getActionListener() != null)
                AppManager.getInstance().getActionListener().onBack();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 101 and 3 go straight to the fragment; every other result is passed to the
        // Facebook provider's callback manager.
        if (requestCode == 101
                || requestCode == 3) {
            select_photo_main_fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            // Any other request is handed to the Facebook login callback
            try {
                ((FacebookGalleryProvider) select_photo_main_fragment.getProviders().get(Source.Facebook))
                        .callbackManager.onActivityResult(requestCode, resultCode, data);

            } catch (final Exception e) {
                // If the Facebook provider is missing, of another type, or its callback fails, the
                // user is sent to the local gallery on the UI thread. A network-unavailable toast
                // is shown first when there is no connection.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!LegacyUtils.isNetworkAvailable(AppManager.getInstance().getContext())) {
                            ToastMaker.makeText(SelectPhotoActivity.this,
                                    ResourceIds.StringIds.network_unavailable,
                                    Toast.LENGTH_SHORT).show();
                        }
                        try {
                            gotoLocalGallery();
                        } catch (final Exception e) {
                        }
                    }
                });
                Logger.e(TAG, e.toString());
            }
        }
    }

    /**
     * End wait restore.
     */
    public void endWaitRestore() {
        // Does nothing if the dialog was never created.
        if (dlgProgress != null)
            dlgProgress.dismiss();
    }

    /**
     * Start wait restore.
     */
    public void startWaitResotre() {
        try {
            // The dialog is created lazily and reused. A second call while it is showing returns
            // early, and because it cannot be cancelled it stays until endWaitRestore or
            // onDestroy; any exception while showing is ignored.
            if (dlgProgress == null)
                dlgProgress = new ProgressDialog(this);

            if (dlgProgress.isShowing())
                return;

            dlgProgress.setTitle(ResourceIds.StringIds.restore_title);
            dlgProgress
                    .setMessage(LocaleUtils.getStringResource(ResourceIds.StringIds.restore_message));
            dlgProgress.setCancelable(false);
            dlgProgress.show();
        } catch (final Exception e) {
        }
    }

    public void startOver() {
        try {

            // Empties the fragment's photo data source; errors are only printed.
            if (select_photo_main_fragment != null) {
                select_photo_main_fragment.clearPhotoDataSource();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
