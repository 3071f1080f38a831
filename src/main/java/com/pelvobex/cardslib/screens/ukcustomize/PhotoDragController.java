/*
 * Lets the user long-press a photo slot and drag a see-through copy of its image onto another
 * slot, then swaps the two slots' photos on drop. Touch handling is driven from outside.
 * onTouchDown schedules a LongPressTask through the host after 400 ms, onDragMove moves the copy
 * and marks the slot under the finger, and onDrop or endDrag finish the gesture. The flags
 * pressing, dragging and locked, plus targetLocation (the dragged slot) and lastLocation (the
 * marked slot), are shared between these calls and the delayed task. All slot lookup, photo
 * storage and view placement go through the DragHost, which is held weakly, so each step quietly
 * stops once the host is gone.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvobex.cardslib.screens.ukcustomize.cardview.PhotoLocationList;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkPhotoLocation;

import java.lang.ref.WeakReference;

public class PhotoDragController {

    /**
     * When true, a long press that is already scheduled does nothing; scheduleLongPress clears it,
     * so it only blocks a press that is still pending.
     */
    private boolean locked = false;
    private boolean pressing;
    private boolean dragging;
    /**
     * -1 in either coordinate means no move has been seen yet in this drag, so the next onDragMove
     * takes the event position as its start and its first delta is zero.
     */
    private float lastX = -1;
    private float lastY = -1;

    private LongPressTask longPressTask;
    private UkPhotoLocation targetLocation;
    private UkPhotoLocation lastLocation;
    private ImageView dragImage;
    /**
     * Held weakly so the controller does not keep the host alive; getCallback returns null once
     * the host has been collected.
     */
    private WeakReference<DragHost> callbackRef;

    public PhotoDragController(DragHost host) {
        this.callbackRef = new WeakReference<>(host);
    }

    private DragHost getCallback() {
        if (this.callbackRef == null) {
            return null;
        }
        return this.callbackRef.get();
    }

    public void reset() {
        pressing = false;
        locked = false;
        dragging = false;
        lastX = -1;
        lastY = -1;
        longPressTask = null;
        targetLocation = null;
        lastLocation = null;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void onTouchDown(MotionEvent event) {
        pressing = true;
        // The 400 ms delay is what makes this a long press: if pressing or locked changes before
        // the task runs, the task does nothing.
        scheduleLongPress(400, event.getX(), event.getY());
    }

    private void scheduleLongPress(long delay, float x, float y) {
        this.locked = false;
        this.dragging = false;
        // One task is reused for every press, and its position and captured state are overwritten
        // on each schedule.
        if (this.longPressTask == null) {
            this.longPressTask = new LongPressTask();
        }
        this.longPressTask.setPressPosition(x, y);
        // This must follow pressing = true in onTouchDown, so the task records true and later sees
        // false if the press has ended.
        this.longPressTask.captureState();
        DragHost callback = getCallback();
        if (callback == null) {
            return;
        }
        callback.postDelayed2(this.longPressTask, delay);
    }

    /**
     * Makes the next onDragMove restart its delta from the event position so the image does not
     * jump; the return value tells whether a drag is in progress.
     */
    public boolean resetDragPosition() {
        if (dragging) {
            lastX = -1;
            lastY = -1;
            return true;
        }
        return false;
    }

    public boolean onDragMove(MotionEvent event) {
        if (!dragging || dragImage == null) {
            return false;
        }
        if (lastX == -1 || lastY == -1) {
            lastX = event.getX();
            lastY = event.getY();
        }
        // The translation moves by the change since the last event rather than jumping to the
        // finger: for example, last x 100 and event x 130 shift the image 30 px to the right.
        float deltaX = event.getX() - lastX;
        float deltaY = event.getY() - lastY;
        dragImage.setTranslationX(dragImage.getTranslationX() + deltaX);
        dragImage.setTranslationY(dragImage.getTranslationY() + deltaY);
        lastX = event.getX();
        lastY = event.getY();
        UkPhotoLocation current = findLocationAt(lastX, lastY);
        // When a slot other than the dragged one is under the finger, it gets the overlay and the
        // previously marked slot loses it. Over the source slot or over no slot, the mark is
        // cleared below.
        if (current != null && current != targetLocation) {
            if (lastLocation != null) {
                if (lastLocation != current) {
                    current.showErrorOverlay();
                    lastLocation.hideErrorOverlay();
                }
            } else {
                current.showErrorOverlay();
            }
            lastLocation = current;
            return true;
        }
        if (lastLocation != null) {
            lastLocation.hideErrorOverlay();
            lastLocation = null;
        }
        return true;
    }

    /**
     * Hit-tests the host's slots against their x, y, width and height, with the edges included.
     * When slots overlap, the last match in list order wins; null means no slot matched or the
     * host is gone.
     */
    private UkPhotoLocation findLocationAt(float x, float y) {
        DragHost callback = getCallback();
        if (callback == null) {
            return null;
        }
        UkPhotoLocation result = null;
        for (UkPhotoLocation location : callback.getHashBackImageViews()) {
            if (x >= location.getX() && x <= location.getX() + location.getWidth() && y >= location.getY() && y <= location.getY() + location.getHeight()) {
                result = location;
            }
        }
        return result;
    }

    public void removeDragImage(boolean nullOut) {
        if (dragImage == null) {
            return;
        }
        // Detaches the image from whatever holds it. With nullOut false, the same view is kept so
        // the next drag can reuse it.
        if (dragImage.getParent() != null) {
            ((ViewGroup) dragImage.getParent()).removeView(dragImage);
        }
        if (nullOut) {
            dragImage = null;
        }
    }

    /**
     * Animates viewToMove until its centre meets destinationView's centre. For example, a
     * destination at x 200 with width 100 and a view 60 px wide gives a target x of 200 + 50 - 30
     * = 220. Both axes run together for the given duration.
     */
    private AnimatorSet createSnapAnimation(final View viewToMove, final View destinationView, long duration) {
        ValueAnimator x = ValueAnimator.ofFloat(viewToMove.getX(), destinationView.getX() + (destinationView.getWidth() / 2f) - (viewToMove.getWidth() / 2f));
        x.addUpdateListener(animation -> setViewX(viewToMove, animation));
        ValueAnimator y = ValueAnimator.ofFloat(viewToMove.getY(), destinationView.getY() + (destinationView.getHeight() / 2f) - (viewToMove.getHeight() / 2f));
        y.addUpdateListener(animation -> setViewY(viewToMove, animation));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.playTogether(x, y);
        return set;
    }

    private static void setViewX(View view, ValueAnimator updated) {
        view.setX((float) updated.getAnimatedValue());
    }

    private static void setViewY(View view, ValueAnimator updated) {
        view.setY((float) updated.getAnimatedValue());
    }


    public boolean onDrop(MotionEvent event) {
        // The hover mark is cleared first so it never outlives the gesture, even when no drag was
        // started.
        if (lastLocation != null) {
            lastLocation.hideErrorOverlay();
        }
        if (!dragging || dragImage == null) {
            return true;
        }
        UkPhotoLocation current = findLocationAt(event.getX(), event.getY());
        // On a different slot, the copy snaps onto it and the photos swap when the animation ends
        // or is cancelled. Otherwise the source slot is shown again and the copy is removed.
        if (current != null && current != targetLocation) {
            AnimatorSet snapAnimation = createSnapAnimation(dragImage, current, 200);
            final UkPhotoLocation drop = current;
            snapAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The drop slot is hidden while the copy slides over it.
                    drop.hideContent();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finishDrop();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    finishDrop();
                }

                // Swaps photo paths by slot index. For example, dragging slot 0 (holding A) onto
                // slot 2 (holding B) leaves 2 = A and 0 = B; if slot 2 had no image, slot 0 is
                // cleared instead. Both paths are read before either write so neither is lost.
                public void finishDrop() {
                    DragHost callback = getCallback();
                    if (callback == null) return;
                    int indexDragged = callback.indexOf(targetLocation);
                    int indexDrop = callback.indexOf(drop);
                    String pathDragged = callback.getPhotoAt(indexDragged);
                    String pathDrop = callback.getPhotoAt(indexDrop);
                    boolean hasDropImage = drop.hasImage();

                    callback.setPhotoAt(indexDrop, pathDragged);
                    if (hasDropImage) {
                        callback.setPhotoAt(indexDragged, pathDrop);
                    } else {
                        callback.clearPhotoAt(indexDragged);
                    }
                    reset();
                }
            });
            snapAnimation.start();
        } else {
            targetLocation.showContent();
            removeDragImage(true);
        }
        return true;
    }

    /**
     * Builds or reuses the floating copy with the source slot's bitmap and matrix, scaled up by
     * 1.2 and at 60% opacity, then places it in the host's overlay.
     */
    private void startDrag(int i) {
        DragHost callback = getCallback();
        if (callback == null) {
            return;
        }
        if (dragImage == null) {
            dragImage = new ImageView(callback.getContext());
        }
        callback.setDragImage(i, dragImage);
        dragImage.setImageBitmap(targetLocation.getBitmap());
        dragImage.setScaleType(ImageView.ScaleType.MATRIX);
        dragImage.setImageMatrix(targetLocation.getSpecialMatrix());
        dragImage.setScaleX(1.2f);
        dragImage.setScaleY(1.2f);
        dragImage.setAlpha(0.6f);
        // Android refuses to add a view that already has a parent, so any parent left from a
        // previous drag or from setDragImage is removed before addOverlay.
        removeDragImage(false);
        callback.addOverlay(dragImage);
    }

    /**
     * Ends a press or drag without swapping; clearing pressing also makes a long-press task that
     * is still pending return early.
     */
    public void endDrag() {
        pressing = false;
        removeDragImage(true);
        if (this.targetLocation != null) {
            this.targetLocation.showContent();
        }
    }

    private final class LongPressTask implements Runnable {

        private boolean startState;
        private float pressX;
        private float pressY;

        public void captureState() {
            startState = pressing;
        }

        public void setPressPosition(float x, float y) {
            pressX = x;
            pressY = y;
        }

        @Override
        public void run() {
            // startState differs from pressing when the press ended before the delay ran out.
            if (locked || startState != pressing) {
                return;
            }

            targetLocation = findLocationAt(pressX, pressY);
            // Only a slot that holds an image can be dragged; otherwise the press ends with no
            // drag.
            if (targetLocation == null || !targetLocation.hasImage()) {
                return;
            }
            DragHost callback = getCallback();
            if (callback == null) {
                return;
            }
            // dragging is set before startDrag so that onDragMove moves the copy from the first
            // event after it appears.
            dragging = true;
            startDrag(callback.indexOf(targetLocation));
            targetLocation.hideContent();
        }
    }

    /**
     * Everything the controller needs from the screen that owns the slots. Indexes returned by
     * indexOf are passed back to the photo accessors.
     */
    public interface DragHost {
        int indexOf(UkPhotoLocation targetLocation);

        String getPhotoAt(int indexDragged);

        void setPhotoAt(int indexDrop, String pathDragged);

        void clearPhotoAt(int indexDragged);

        PhotoLocationList getHashBackImageViews();

        /**
         * Runs the runnable after delay milliseconds; the controller uses it only for the long
         * press.
         */
        void postDelayed2(Runnable runnable, long delay);

        void setDragImage(int position, ImageView image);

        void addOverlay(ImageView image);

        Context getContext();
    }
}
