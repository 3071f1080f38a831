/*
 * Base view for card sides that hold photo slots. It builds one UkPhotoLocation per
 * ImageAppearance of the product, scaled by CardViewSizing, and keeps each slot's path and
 * on-screen rectangle by slot index. Chosen images are loaded through the image loader into those
 * slots. A tap on a slot runs through selectPhotoAt, which posts a series of bus events, checks
 * storage permission and then selects the slot. A PhotoDragController gets events from the
 * intercept and touch handlers and calls back through the DragHost methods to place, fill and
 * clear slots, while setFunctionState enables or disables slots and texts before the base class
 * stores the new state.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.ukcustomize.PhotoDragController;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class UkCardPhotoSideView extends UkCardSideView implements PhotoDragController.DragHost {
    /**
     * Slot views, added in the order of the product's photo appearances; that order is the index
     * used by photoPaths, photoRects and the bus events.
     */
    protected PhotoLocationList photoLocations = new PhotoLocationList();
    /**
     * Path per slot index, filled from applyPhotoBitmap's scaledPath argument and removed on reset
     * or clear, so a lookup for an empty slot gives null.
     */
    private ArrayMap<Integer, String> photoPaths = new ArrayMap<>();
    /**
     * Each slot's rectangle in this view's coordinates, recorded when the slot is created and sent
     * along with ImageInfo events.
     */
    protected ArrayMap<Integer, RectF> photoRects = new ArrayMap<>();
    /**
     * When false, selectPhotoAt stops after its first event and onInterceptTouchEvent takes every
     * touch away from the children.
     */
    private boolean clickEnabled = true;
    private UkRemovePhotoView removePhotoView;
    protected SlotView slotView;
    private WeakReference<SelectPhotoBottomView> photoPickerRef;
    /**
     * Drag logic for moving photos; it calls back into this view through postDelayed2, setPhotoAt,
     * setDragImage, addOverlay and the other DragHost overrides below.
     */
    private PhotoDragController touchHandler = new PhotoDragController(this);
    /** The slot tapped while the storage permission was asked for. */
    private int tappedPosition;

    public UkCardPhotoSideView(Context context) {
        super(context);
    }

    /**
     * Held through a WeakReference so this view does not keep the picker from being collected.
     */
    public void setPhotoPicker(SelectPhotoBottomView picker) {
        photoPickerRef = new WeakReference<>(picker);
    }

    /**
     * Only a front side with more than one slot gets the overlay. It must run after the slots
     * exist, because it counts them. Added last, it draws above the earlier children and starts
     * hidden.
     */
    protected void setupSlotView() {
        if (!(this instanceof UKCardFrontView)) return;
        if (photoLocations.size() == 1) return;

        slotView = new SlotView(getContext());
        slotView.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slotView.setLayoutParams(layoutParams);
        addView(slotView);
    }

    @Override
    public void setProduct(InkProduct product) {
        // The base call stores the product, sizes this view and builds the texts before any slot
        // is added.
        super.setProduct(product);

        // A product without photo locations hides the remove button but still goes on to add slots
        // for whatever appearances the subclass returns.
        if (!product.hasPhotoLocations()) {
            if (removePhotoView != null) {
                removePhotoView.setVisibility(View.INVISIBLE);
            }
        }

        List<ImageAppearance> photoAppearances = getPhotoAppearances(product);
        addPhotoLocations(photoAppearances);

        // The null check keeps the overlay from being created a second time on a later setProduct
        // call.
        if (slotView == null) setupSlotView();
    }

    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < photoLocations.size(); i++) {
            paths.add(photoLocations.get(i).getPath());
        }
        return paths;
    }

    public List<float[]> getPhotoPositions() {
        List<float[]> positions = new ArrayList<>();
        for (int i = 0; i < photoLocations.size(); i++) {
            positions.add(photoLocations.get(i).getImagePosition());
        }
        return positions;
    }

    public List<Bitmap> getPhotos() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < photoLocations.size(); i++) {
            bitmaps.add(photoLocations.get(i).getBitmap());
        }
        return bitmaps;
    }

    /**
     * Requests the image at this view's layout size, which must already be set (setProduct sets
     * it). The transform scales it to cover the card, and the loaded bitmap is handed to
     * applyPhotoBitmap for the slot.
     */
    public void loadPhoto(final int index, final String path, final float[] zoomValue, final String scaledPath) {
        component.loadBitmap(path).override(
                getLayoutParams().width,
                getLayoutParams().height
                )
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
                    @Override
                    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                        return scaleToCard(toTransform);
                    }

                    @Override
                    public void updateDiskCacheKey(MessageDigest messageDigest) {

                    }
                })
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        applyPhotoBitmap(index, bitmap, false, path, zoomValue, scaledPath);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Picks the larger of the two ratios so the result covers the card in both directions.
     * Example: card 600x400 and source 1200x1000 give ratios 0.5 and 0.4; 0.5 wins, so the result
     * is 600x500 and overflows only in height.
     */
    private Bitmap scaleToCard(Bitmap sourceBitmap) {
        int originWidth = sourceBitmap.getWidth();
        int originHeight = sourceBitmap.getHeight();
        float scale = Math.max(getLayoutParams().width / (float) originWidth,
                getLayoutParams().height / (float) originHeight);
        return Bitmap.createScaledBitmap(sourceBitmap,
                (int) (originWidth * scale),
                (int) (originHeight * scale),
                true);
    }

    public void setFilter(String filterName) {
        photoLocations.setFilter(filterName);
    }

    public void setFilter(GradientFilterBase filter) {
        photoLocations.setFilter(filter);
    }

    /**
     * Example: slots [filled, empty, empty] give 1. When every slot is filled the result is also
     * 0, the same as when slot 0 is empty.
     */
    public int getFirstNoImageIndex() {
        for (int i = 0; i < photoLocations.size(); i++) {
            if (!photoLocations.get(i).hasImage()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The slot and text work for these states runs first; super then applies its own handling and
     * stores the state. Any other state goes straight to the base class.
     */
    @Override
    public void setFunctionState(int state) {
        switch (state) {
            case 235:
                disablePhotoLocations();
                break;

            case 682:
                disableTexts();
                break;

            case 785:
                enterPhotoEdit();
        }
        super.setFunctionState(state);
    }

    private void disablePhotoLocations() {
        photoLocations.enableAllLocations(false);
    }

    /**
     * Called from the base setFunctionState before the new state is stored, so functionState here
     * is the state being left. Leaving 682 resets the slots, and leaving 891 re-enables them.
     */
    @Override
    protected void onEnterEditState() {
        super.onEnterEditState();
        switch (functionState) {
            case 682:
                photoLocations.initForExitPhotoEdit();
                break;

            case 891:
                photoLocations.enableAllLocations(true);
                break;
        }
    }

    /**
     * While a text has focus, the photo slots are disabled so taps do not reach them.
     */
    @Override
    protected void focusSelectedText() {
        super.focusSelectedText();
        photoLocations.enableAllLocations(false);
    }

    @Override
    protected void setSideViewEnable(boolean enable) {
        super.setSideViewEnable(enable);
        photoLocations.enableAllLocations(enable);
    }

    private void disableTexts() {
        editTexts.setTextsEnabled(false);
    }

    protected abstract List<ImageAppearance> getPhotoAppearances(InkProduct product);

    protected abstract HashMap<String, HashMap<Integer, String>> getFilterMap();

    /**
     * Each appearance becomes one slot whose index is its list position; the slot goes both into
     * photoLocations and into the container view.
     */
    protected void addPhotoLocations(List<ImageAppearance> imageAppearances) {
        for (int i = 0; i < imageAppearances.size(); i++) {
            UkPhotoLocation location = createPhotoLocation(i, imageAppearances.get(i));
            photoLocations.add(location);
            locationContainer.addView(location);
        }
    }

    /**
     * The listener captures index, so taps and resets always report this slot's position. Example:
     * an appearance 200 wide at x 40 with scale 1.5 becomes 300 px wide at x 60, giving a rect
     * from 60 to 360.
     */
    private UkPhotoLocation createPhotoLocation(final int index, ImageAppearance imageAppearance) {
        UkPhotoLocation location = new UkPhotoLocation(getContext(), new UkPhotoLocation.PhotoLocationListener() {

            @Override
            public void onPhotoClicked() {
                selectPhotoAt(index);
            }

            @Override
            public void onPhotoReset() {
                // A reset forgets the slot's path, asks listeners to drop its border and refreshes
                // the remove button text.
                photoPaths.remove(index);
                bus.post(new UkEvents.RemoveBorderEvent(index));
                updateRemoveButton();
            }
        });

        LayoutParams imageLayoutParams = new LayoutParams(
                (int) (imageAppearance.getWidth() * CardViewSizing.getScale()),
                (int) (imageAppearance.getHeight() * CardViewSizing.getScale())
        );
        location.setLayoutParams(imageLayoutParams);
        location.setX(imageAppearance.getPositionX() * CardViewSizing.getScale());
        location.setY(imageAppearance.getPositionY() * CardViewSizing.getScale());

        float screenX = location.getX();
        float screenY = location.getY();
        RectF rect = new RectF(screenX, screenY, screenX + imageLayoutParams.width, screenY + imageLayoutParams.height);
        photoRects.put(index, rect);

        return location;
    }

    /**
     * Posts the events for a slot tap, in order: ClearEvent, ImageInfo, PickerPhotoEvent and a
     * delayed ItemInfo. After the permission check it selects the slot.
     */
    void selectPhotoAt(int position) {
        // An index past the last slot only reports the last slot's info. It skips the clickEnabled
        // check and the permission check.
        if (position >= photoLocations.size()) {
            bus.post(new UkEvents.ImageInfo(previewBitmap, photoPaths.get(photoLocations.size() - 1), photoRects.get(photoLocations.size() - 1), getWidth(), getHeight()));
            return;
        } else {
            // Posted for any in-range index, even when clicks turn out to be disabled just below.
            bus.post(new UkEvents.ClearEvent());
        }

        if (!clickEnabled) return;
        if (position < 0) return;

        if (allowsPhotoFeature()) {
            bus.post(new UkEvents.ImageInfo(previewBitmap, photoPaths.get(position), photoRects.get(position), getWidth(), getHeight()));
        }

        if (photoPickerRef != null) {
            SelectPhotoBottomView photoPicker = photoPickerRef.get();
            if (photoPicker != null) {
                photoPicker.setSelectedPosition(position);
            }
        }

        bus.post(new UkEvents.PickerPhotoEvent(position, photoPaths.get(position)));

        // ItemInfo goes out half a second later and reads the slot's path at that time, not now.
        AppExecutors.runOnMainThreadDelayed(() -> postPhotoEvent(position), 500);

        // The context is cast to Activity for the permission check.
        if (DeviceUtils.hasReadStoragePermission((Activity) getContext())) {
            if (functionState != 682) {
                bus.post(new UkEvents.IndexEvent(682));
            }
        } else {
            // Without permission the slot stays unselected and the position is kept for onTap. The
            // events above were already posted, and they are posted again when onTap repeats the
            // tap.
            tappedPosition = position;
            bus.post(new UkEvents.DoneEvent());
            return;
        }

        photoLocations.selectPhotoLocation(position);
        updateRemoveButton();
    }

    /**
     * Storage was granted after a tap on a slot: that slot opens the picker now.
     */
    @Override
    public void onTap() {
        selectPhotoAt(tappedPosition);
    }

    /**
     * The side label is "front" for UKCardFrontView and "inner" for every other subclass.
     */
    private void postPhotoEvent(int position) {
        if (this instanceof UKCardFrontView) {
            bus.post(new UkEvents.ItemInfo("front", position, photoPaths.get(position)));
        } else {
            bus.post(new UkEvents.ItemInfo("inner", position, photoPaths.get(position)));
        }
    }

    /**
     * The remove button's text follows whether the selected slot currently holds an image.
     */
    private void updateRemoveButton() {
        if (removePhotoView == null)
            return;

        boolean selectedHasImage = hasSelectedImage();
        removePhotoView.setTextState(selectedHasImage);
    }

    /**
     * Re-enables every slot and then puts them in the state initForExitPhotoEdit sets.
     */
    protected void enterPhotoEdit() {
        photoLocations.enableAllLocations(true);
        photoLocations.initForExitPhotoEdit();
    }

    public int getSelectedPhoto() {
        return photoLocations.getSelectedPosition();
    }

    public void resetPhotoDrawables() {
        photoLocations.resetDrawable();
    }

    public boolean hasSelectedImage() {
        return photoLocations.isSelectedLocationHasImage();
    }

    public void setRemovePhotoView(UkRemovePhotoView removePhotoView) {
        this.removePhotoView = removePhotoView;
    }

    public void setPhotoLocationEnable(boolean enable) {
        photoLocations.enableAllLocations(enable);
    }

    public boolean allPhotosFilled() {
        return photoLocations.areAllPhotoLocationsFilled();
    }

    /**
     * Only sides that created the slot overlay post this refresh request.
     */
    public void requestPhotoRefresh() {
        if (slotView != null) {
            bus.post(new Payloads.QuantityHolder(16));
        }
    }

    public void setClickEnable(boolean enable) {
        this.clickEnabled = enable;
    }

    /**
     * Lets the drag controller schedule work on this view's message queue.
     */
    @Override
    public void postDelayed2(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * Fills the slot through loadPhoto, then posts a TitledCount tagged with the side. Subclasses
     * other than the front and UkInnerPhotoSideView load the photo without posting.
     */
    @Override
    public void setPhotoAt(int position, String path) {
        loadPhoto(position, path, null, null);

        String side = null;
        if (this instanceof UKCardFrontView) {
            side = "front";
        } else if (this instanceof UkInnerPhotoSideView) {
            side = "inner";
        }
        if (side != null) {
            bus.post(new Events.TitledCount(path, position, side));
        }
    }

    public void setPhotoBitmap(int index, Bitmap bitmap, boolean incrementOtherPositions, String scaledPath, String path) {
        applyPhotoBitmap(index, bitmap, incrementOtherPositions, scaledPath, null, path);
    }

    /**
     * The path is stored before the range check, so an index past the slots keeps a path but shows
     * no image. Other positions are shifted before the image is set. When the set animation ends,
     * the drag overlay is removed and the slot content is shown.
     */
    public void applyPhotoBitmap(final int index, Bitmap bitmap, boolean incrementOtherPositions, String scaledPath, float[] zoomValue, String path) {
        photoPaths.put(index, scaledPath);
        if (index >= photoLocations.size()) return;
        if (incrementOtherPositions) {
            photoLocations.incrementAllPositions();
        }

        photoLocations.setImage(index, bitmap, scaledPath, zoomValue, path, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                touchHandler.removeDragImage(true);

                if (index != -1) {
                    photoLocations.get(index).showContent();
                }
            }
        });
    }

    @Override
    public String getPhotoAt(int index) {
        return photoPaths.get(index);
    }

    /**
     * The path is dropped and PhotoSelectedEvent is posted only for products with photo locations.
     * The slot view is reset whenever it exists.
     */
    @Override
    public void clearPhotoAt(int index) {
        if (product.hasPhotoLocations()) {
            photoPaths.remove(index);

            String side = null;
            if (this instanceof UKCardFrontView) {
                side = "front";
            } else if (this instanceof UkInnerPhotoSideView) {
                side = "inner";
            }
            if (side != null) {
                bus.post(new UkEvents.PhotoSelectedEvent(index, side));
            }
        }

        UkPhotoLocation imageView = photoLocations.get(index);
        if (imageView == null) return;
        imageView.showContent();
        imageView.reset();
    }

    /**
     * Uses the same scale math as createPhotoLocation, so the drag overlay sits exactly over the
     * slot at the given index.
     */
    @Override
    public void setDragImage(int index, ImageView dragImage) {
        ImageAppearance appearance = getPhotoAppearances(product).get(index);

        LayoutParams imageLayoutParams = new LayoutParams(
                (int) (appearance.getWidth() * CardViewSizing.getScale()),
                (int) (appearance.getHeight() * CardViewSizing.getScale())
        );

        dragImage.setLayoutParams(imageLayoutParams);
        dragImage.setX(appearance.getPositionX() * CardViewSizing.getScale());
        dragImage.setY(appearance.getPositionY() * CardViewSizing.getScale());
    }

    @Override
    public void addOverlay(ImageView dragImage) {
        addView(dragImage);
    }

    @Override
    public PhotoLocationList getHashBackImageViews() {
        return photoLocations;
    }

    @Override
    public int indexOf(UkPhotoLocation imageView) {
        return photoLocations.indexOf(imageView);
    }

    /**
     * The disallow flag that children send is also passed to the drag controller's lock.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);

        touchHandler.setLocked(disallowIntercept);
    }

    /**
     * Returning true sends the rest of the gesture to onTouchEvent instead of the children. On a
     * down with the picker open, drag tracking is skipped. On a move, the gesture is taken once
     * resetDragPosition reports true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!clickEnabled)
            return true;

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            SelectPhotoBottomView photoPicker = photoPickerRef.get();
            if (photoPicker != null && photoPicker.isPhotoPickerShown()) {
                return super.onInterceptTouchEvent(event);
            }

            touchHandler.onTouchDown(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (touchHandler.resetDragPosition()) {
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchHandler.endDrag();
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Gets the gesture after interception: moves feed the drag and up or cancel drops it. Anything
     * the controller does not handle goes to the FrameLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (touchHandler.onDragMove(event)) {
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (touchHandler.onDrop(event)) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

}
