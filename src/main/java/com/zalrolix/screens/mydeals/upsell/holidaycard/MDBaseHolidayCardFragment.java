/*
 * Base fragment for holiday card screens: it reads the screen's display metrics on creation, holds
 * a shared image-loading setup, and opens a single-choice photo picker. The photo the user picks
 * becomes a cart item under the current cardId, and the given card view is then refreshed. It also
 * formats scale values and sends card text to the render service through FreePrintsClient.
 * Subclasses set cardId before a photo is chosen and can react to the choice by overriding
 * onPhotoSelectionDone.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.b.CurrencyFormatter;
import com.alnoro.wrenda.commonlibrary.tools.ColorUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.UploadQueue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses share the cart key, the screen metrics, the view references and the picker flow kept
 * here.
 */
public class MDBaseHolidayCardFragment extends BaseFragment {

    /**
     * Cart key used by every cart call in photoSelected; it is read when the photo arrives, not
     * when the picker opens.
     */
    protected String cardId;
    /**
     * Filled once in onCreate and left unset before then.
     */
    protected DisplayMetrics displayMetrics;
    protected View view;
    protected View rootView;

    // image loading options for card photos
    protected final ImageOptions imageOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setSampleMode(DiskCacheStrategy.IN_SAMPLE_INT)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The metrics come from the default display of the application context's window manager,
        // so getActivity() must already be attached at this point.
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Lifecycle overrides below only delegate to BaseFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Launch the select photo picker and put the chosen photo on the card
     *
     * @param cardView the card view to refresh after a photo is chosen
     * @param photoLoadCallback callback passed on when the card view refreshes its photo
     */
    protected void pickPhoto(final CardView cardView, final CardView.PhotoLoadCallback photoLoadCallback) {
        // Clears the static updater on the shared picker fragment before a new picker is shown.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        // The listener passed here is the only way results come back; photoSelected is the
        // callback that writes the cart and refreshes the view.
        SelectPhotoPicker.show(this.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, null, false, true, true, new SelectPhotoPicker.SelectPhotoPickerListener() {
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo) {
                // Albums are rejected by class-name suffix, so any Photo class whose name ends in
                // "Album" cannot be chosen.
                if (photo != null && photo.getClass().getName().endsWith("Album")) {
                    // you can not select Album
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
                } else if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 50 * 1024 * 1024) {
                    // The size string is parsed as a byte count against 50 * 1024 * 1024 =
                    // 52,428,800. A size of "60000000" gets the too-large dialog, while an empty
                    // size skips the check and the photo is allowed.
                    String message = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.fileTooLargeMessage);
                    // The title and message are set on the shared enum constant itself before it
                    // is returned.
                    SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    type.setDialog(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.fileTooLargeTitle), message);
                    return type;
                } else {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                }
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                // Closing the picker is always allowed.
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoSelected(String notes, Photo photo, Album album, WDFaceResult wdFaceResult) {
                // A local photo's path is passed both as the full path and as the low-res path,
                // and the photo is not queued for upload.
                if (photo.from == Source.Local) {
                    MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().addCardItemFromPhoto(cardId, photo.path, null, photo.path, photo);
                    cardItem.setEditInfo((MDPhotoEditHelper.MDImageMeta) null);
                    cardItem.setFaceResult(wdFaceResult);
                }
                else {
                    if (photo.from == Source.OneDrive
                            ||
                            // Dropbox
                            photo.from == Source.Dropbox || photo.from == Source.DropboxListAll
                            ||
                            // Google Drive
                            photo.from == Source.GoogleDrive) {
                        MDHolidayCardCart.getInstance().findCardItem(cardId);
                    }
                    MDHolidayCardCart.CardItem cardItem;
                    // FreePrints photos use addFreePrintsItem. Dropbox photos get no fallback
                    // path, Google Drive photos use the low-res path in place of the main path,
                    // and every other remote source passes path, fallback and low-res path.
                    if (photo.from == Source.FreePrints) {
                        cardItem = MDHolidayCardCart.getInstance().addFreePrintsItem(cardId, photo.path, null, photo.lowResPath, photo);
                    }
                    else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                        cardItem = MDHolidayCardCart.getInstance().addCardItemFromPhoto(cardId, photo.path, null, photo.lowResPath, photo);
                    }
                    else if (photo.from == Source.GoogleDrive) {
                        cardItem = MDHolidayCardCart.getInstance().addCardItemFromPhoto(cardId, photo.lowResPath, photo.pathFallBack, photo.lowResPath, photo);
                    }
                    else {
                        cardItem = MDHolidayCardCart.getInstance().addCardItemFromPhoto(cardId, photo.path, photo.pathFallBack, photo.lowResPath, photo);
                    }
                    // For remote photos the picker's notes, name and id are copied onto the card's
                    // photo item.
                    MDHolidayCardCart.PhotoItem photoItem = cardItem.getPhotoItem();
                    photoItem.notes = notes;
                    photoItem.name = photo.name;
                    photoItem.photoId = photo.id;
                    // The card item's subtitle is the id handed to the upload queue.
                    String photoItemId = cardItem.getSubtitle();
                    // Clears any earlier edit info and stores the new face result so that the new
                    // photo starts unedited.
                    cardItem.setEditInfo((MDPhotoEditHelper.MDImageMeta) null);
                    cardItem.setFaceResult(wdFaceResult);
                    UploadQueue.getInstance().enqueueUpload(photoItemId);
                }
                // Runs only after the cart holds the new item, so the refresh shows the chosen
                // photo; the subclass hook follows.
                cardView.refreshPhoto(true, photoLoadCallback);
                onPhotoSelectionDone();
            }

            @Override
            public void pickerDismissed(Context context) {
                // Removes the listener once the picker is dismissed.
                SelectPhotoPicker.removeSelectPhotoPickerListener();
            }

            @Override
            public void pickerCancelled() {
                // do nothing
            }

            @Override
            public ArrayList<String> getPreviewList() {
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int selectedPhotosAmount) {
                return null;
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                // always return false
                return false;
            }

            @Override
            public void photoUnselected(Photo p) {
                //DO nothing
            }

            @Override
            public void showSaveOrderDialog(SelectPhotoActivity activity) {
            }

            @Override
            public void ProcessingNextOperation(SelectPhotoMainFragment pickerInstance) {
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity parent, Source loginSource) {
            }
        });
    }

    /**
     * Hook for subclasses; by default it does nothing.
     */
    protected void onPhotoSelectionDone() {}

    @Override
    protected void release() {

    }

    /**
     * The whole-value check truncates scale * 100 to an int. For 2.0, 200 % 100 = 0, so
     * formatWholeCurrency(2) is used. For 2.5, 250 % 100 = 50, so formatCurrency(2.5) is used. For
     * 2.004, the value truncates to 200 and is treated as whole. For -1.5, -150 % 100 = -50, so
     * decimals are kept.
     */
    protected String formatScale(float scale) {
        // whole values are formatted without decimals
        return ((int) (scale * 100)) % 100 == 0 ? com.alnoro.wrenda.commonlibrary.data.CountryLocale.formatWholeCurrency((int) scale) : CurrencyFormatter.formatCurrency(scale);
    }

    /**
     * Builds the render request from the design's text slot and posts it asynchronously; the
     * callback receives the response. targetWidth and targetHeight are only logged.
     */
    protected static void renderText(String text, int fontSize, int fontColor, int targetWidth, int targetHeight, HolidayCardDesign selectedCardDesign, FreePrintsClient.ResponseCallback callback) {
        HashMap<String, String> map = selectedCardDesign.getTextSlot().getOptionsMap();
        // When the slot has no options map, one is built from its align, font, kerning and leading
        // fields.
        if (map == null) {
            map = new HashMap<>();
            map.put("align", selectedCardDesign.getTextSlot().align);
            map.put("font", selectedCardDesign.getTextSlot().fontName);
            map.put("kerning", selectedCardDesign.getTextSlot().kerning);
            map.put("leading", selectedCardDesign.getTextSlot().leading);
        }
        // Text, color and size are always written last, so they replace any values the options map
        // already held under those keys.
        map.put("text", MDHolidayCardCart.formatText(text));
        map.put("color", ColorUtils.toColorString(fontColor));
        map.put("size", String.valueOf(fontSize));
        Logger.d("TextRender", "target width: " + targetWidth + " target height: "+targetHeight);
        FreePrintsClient.getInstance().postAsyncCopy(map, callback);
    }
}
