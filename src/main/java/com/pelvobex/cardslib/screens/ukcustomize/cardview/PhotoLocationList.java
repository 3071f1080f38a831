package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.graphics.Bitmap;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Helper Class to hold State for the Frame Views
 */
public class PhotoLocationList extends ArrayList<UkPhotoLocation> {

    // CONSTANTS
    public static final int UNINITIALIZED_STATE = -1;

    // VARIABLES
    private int mSelectedPosition = UNINITIALIZED_STATE;
    /**
     * Keyed by location index. Entries are stored only by the setters below; lookups of missing
     * keys return unstored instances.
     */
    private HashMap<Integer, PickerInfo> mHashMapPickerInfo = new HashMap<>();

    com.squareup.otto.Bus mBus;

    public PhotoLocationList(){
        SincerelyApp.getInstance().getComponent().inject(this);
    }
    public void enableAllLocations(boolean enabled) {
        for (int i = 0; i < size(); i++) {
            get(i).setClickEnabled(enabled);
            get(i).setImageAdjustingEnabled(enabled);
        }
    }

    public void initForExitPhotoEdit() {
        for (int i = 0; i < size(); i++) {
            UkPhotoLocation photoLocation = get(i);
            if (!photoLocation.hasImage()) {
                photoLocation.showIcon();
            }
            photoLocation.hideOverlay();
        }
    }

    /*
     *  Fills in the position with input bitmap
     *  @param position which index to fill in
     *  @param images the bitmap image
     *  @param uri the original uri
     *  @param matrixValues the matrix values of the image
     *  @param gradientFilter the name of the filter
     *  @param success the listener to be notified when the image loads
     */
    public void setImage(int position, final Bitmap images, final String uri,
                         final float[] matrixValues, final String gradientFilter,
                         final AnimationUtils2.AnimationEndListener success) {

        // Reads the info stored for the current selection before it changes, then stores it under
        // the new position.
        PickerInfo pick = getSelectedPickerInfo();
        pick.position = position;
        mHashMapPickerInfo.put(position, pick);

        mSelectedPosition = position;
        // UNINITIALIZED_STATE selects location 0, but the info has already been stored under key
        // -1.
        if (position == UNINITIALIZED_STATE) {
            mSelectedPosition = 0;
        }
        get(mSelectedPosition).hideIcon();
        get(mSelectedPosition).setImage(images,  uri, matrixValues, gradientFilter, success);
    }

    /**
     * The selection must be a valid index; -1 makes get throw IndexOutOfBoundsException.
     */
    public void setFilter(String filterName) {
        PickerInfo pick = getSelectedPickerInfo();
        pick.filter = filterName;
        mHashMapPickerInfo.put(mSelectedPosition, pick);
        get(mSelectedPosition).setImageFilter(filterName);
    }

    public void setFilter(GradientFilterBase filter) {
        PickerInfo pick = getSelectedPickerInfo();
        pick.filter = filter.getName();
        mHashMapPickerInfo.put(mSelectedPosition, pick);
        get(mSelectedPosition).setImageFilter(filter);
    }

    /**
     * Works on the given position and leaves the selection unchanged.
     */
    public void setFilter(int position, String filterName) {
        PickerInfo pickerInfo = getPickerInfoAt(position);
        pickerInfo.filter = filterName;
        mHashMapPickerInfo.put(position, pickerInfo);
        get(position).setImageFilter(filterName);
    }


    /**
     * Shifts every stored picker position up by one.
     */
    public void incrementAllPositions() {

        // Only the stored position fields change; the map keys stay as they were. For example, the
        // entry under key 2 then reports position 3.
        for (Integer key : mHashMapPickerInfo.keySet()) {
            mHashMapPickerInfo.get(key).position++;
        }
    }

    /**
     * An empty list counts as filled.
     */
    public boolean areAllPhotoLocationsFilled() {
        for (int i = 0; i < this.size(); i++) {
            if (!get(i).hasImage()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Selects the location after the current one, or the first one if no
     * valid location is selected.
     */
    public void ctaSelectOpenSpot() {
        // An unset or past-end selection moves to 0. From the last index, next equals size(), so
        // nothing is highlighted and the following call starts again at 0.
        int next = 0;
        if (mSelectedPosition != UNINITIALIZED_STATE && mSelectedPosition < size()) {
            next = mSelectedPosition + 1;
        }
        selectPhotoLocation(next);
    }

    /**
     * Updates the icons and overlays of all locations for the selected position
     * and posts a BorderEvent with the picker info of that position.
     *
     * @param position the position to select
     */
    public void selectPhotoLocation(int position) {

        // Not range-checked. A position outside the list leaves every location unselected.
        mSelectedPosition = position;
        for (int i = 0; i < size(); i++) {
            UkPhotoLocation photoLocation = get(i);
            if (!photoLocation.hasImage()) {
                if (i != position) {
                    photoLocation.showIcon();
                } else {
                    photoLocation.hideIcon();
                }
            } else {
                if (i != position) {
                    photoLocation.showOverlay();
                } else {
                    photoLocation.hideOverlay();
                }
            }
        }

        // With nothing stored for this position, the event carries -1 and an empty filter name.
        PickerInfo pickerInfo = getSelectedPickerInfo();
        mBus.post(new UkEvents.BorderEvent(pickerInfo.position, pickerInfo.filter));
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void resetDrawable() {
        // Throws when the selection is -1 or not below size().
        final UkPhotoLocation selected = get(mSelectedPosition);
        selected.reset();
    }

    public boolean isSelectedLocationHasImage() {
        if (mSelectedPosition == UNINITIALIZED_STATE || mSelectedPosition >= size()) {
            return false;
        }
        return get(mSelectedPosition).hasImage();
    }

    /**
     * When nothing is stored, this returns a fresh instance that is not put in the map, so callers
     * must store it to keep changes.
     */
    private PickerInfo getSelectedPickerInfo() {
        PickerInfo pick;
        if (mHashMapPickerInfo.containsKey(mSelectedPosition)) {
            pick = mHashMapPickerInfo.get(mSelectedPosition);
        } else {
            pick = new PickerInfo();
        }
        return pick;
    }
    private PickerInfo getPickerInfoAt(int position) {
        PickerInfo pick;
        if (mHashMapPickerInfo.containsKey(position)) {
            pick = mHashMapPickerInfo.get(position);
        } else {
            pick = new PickerInfo();
        }
        return pick;
    }

    /**
     * Stored position and filter name of a photo location.
     */
    private final class PickerInfo {
        int position = UNINITIALIZED_STATE;
        String filter = "";
    }
}
