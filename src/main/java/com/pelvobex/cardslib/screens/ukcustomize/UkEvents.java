/*
 * Groups the small value classes passed between parts of the screen, most of them posted on an
 * event bus and received by @Subscribe methods such as those in UkPhotoPicker. Each class only
 * carries the values given to its constructor. The ones with no fields carry meaning by their type
 * alone.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class UkEvents {

    public static final class AmountEvent {
        private int amount;

        public AmountEvent(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }
    }

    /**
     * Posted when a text indicator is tapped in UkTextIndicator, always with the same fixed index
     * value.
     */
    public static final class IndexEvent {
        private int index;

        public IndexEvent(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public static final class CountEvent {
        private int count;

        public CountEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static final class DoneEvent {
    }

    public static final class FlagEvent {
        private boolean enabled;

        public FlagEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final class ChangeEvent {
    }

    public static final class ShowEvent {
    }

    public static final class UpdateEvent {
    }

    public static final class IntEvent {
        int value;

        public IntEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final class ResetEvent {
    }

    public static final class ClearEvent {
    }

    public static final class HideEvent {
    }

    /**
     * Holds a name, a quantity and a description; note that the constructor takes the name before
     * the quantity.
     */
    public static final class ItemInfo {
        private int quantity;
        private String name, description;

        public ItemInfo(String name, int quantity, String description) {
            this.name = name;
            this.quantity = quantity;
            this.description = description;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Carries a bitmap together with its path and bounds; scaleX and scaleY are stored but have no
     * getters here.
     */
    public static final class ImageInfo {
        private Bitmap bitmap;
        private String path;
        private RectF bounds;
        private double scaleX, scaleY;

        public ImageInfo(Bitmap bitmap, String path, RectF bounds, double scaleX, double scaleY) {
            this.bitmap = bitmap;
            this.path = path;
            this.bounds = bounds;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Received by UkPhotoPicker, which stores the position and path as its current selection; the
     * path is looked up later in the picker's adapter.
     */
    public static final class PickerPhotoEvent {
        private int position;
        private String photoPath;
        public PickerPhotoEvent(int position,String photoPath){
            this.position = position;
            this.photoPath = photoPath;
        }

        public int getPosition(){
            return this.position;
        }
        public String getPhotoPath(){
            return this.photoPath;
        }
    }

    /**
     * The constructor takes the index first and the name second.
     */
    public static final class PhotoSelectedEvent {
        private String name;
        private int index;

        public PhotoSelectedEvent(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    public static final class ClickEvent {
    }

    /**
     * Received by UkPhotoPicker. When isSelected is true the picker selects its first photo,
     * otherwise the photo matching its stored path, and the title picks the filter by name.
     * selected starts false and changes only through setSelected.
     */
    public static final class BorderEvent {
        private String title;
        private int position;
        private boolean selected = false;

        public BorderEvent(int position, String title) {
            this.position = position;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setSelected(boolean value){
            this.selected = value;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    public static final class RefreshEvent {
    }

    /**
     * Received by UkPhotoPicker, which clears its adapter's selection; the value field is
     * package-private and is not read there.
     */
    public static final class RemoveBorderEvent {
        int value;
        public RemoveBorderEvent(int value){
            this.value = value;
        }
    }
}
