/*
 * Holds overlay layout data parsed from JSON, with Gson's @SerializedName mapping JSON keys to
 * private fields and Parceler's @Parcel marking the classes that the wrapper classes beside it
 * carry. An OverlayInfo owns a list of Side entries in mType, an optional mCarouselPreview Side,
 * and an optional CarouselOverlay whose map keys select further Side entries. The lookup methods
 * choose among these and return null when a level is missing. Side holds per-side float and
 * float-list values, and DistortInfo pairs a type code with its values.
 */
package com.pelvobex.lib.model.home;

import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class OverlayInfo {

    @SerializedName("portrait")
    private int mPortrait;

    @SerializedName("variant_identifier")
    private String mVariantIdentifier;
    @SerializedName("message_when_select")
    private String mMessageWhenSelect;//选中时的文案
    @SerializedName("scale")
    private float mScale;//决定图像需要放大多少倍才能在屏幕上显示得 正确大小
    @SerializedName("select_size_scale")
    private float mSelectSizeScale;


    /**
     * The JSON key "type" holds the list of Side entries that getSide and getCarouselSide()
     * search.
     */
    @SerializedName("type")
    private List<Side> mType;
    @SerializedName("carousel_preview")
    private Side mCarouselPreview;
    @SerializedName("carousel_preview_v4")
    private CarouselOverlay mCarouselOverlay;

    public static final String CAROUSEL_SIDE_DEFAULT_KEY = "DEFAULT_KEY";

    /**
     * Returns mCarouselPreview when set, else the first entry of mType, else null; an empty mType
     * counts as absent.
     */
    public Side getCarouselSide() {
        if (mCarouselPreview != null) {
            return mCarouselPreview;
        }
        if (mType != null && !mType.isEmpty()) {
            return mType.get(0);
        }
        return null;
    }

    /**
     * Looks up webview_id in the carousel overlay's map and returns null if the overlay, its map
     * or the entry is missing; mCarouselPreview and mType are not consulted here.
     */
    public Side getCarouselSide(String webview_id){
        CarouselOverlay carouselOverlay = getCarouselOverlay();
        if (carouselOverlay == null) {
            return null;
        }
        Map<String, Side> overlayMap = carouselOverlay.getOverlayMap();
        if (overlayMap == null) {
            return null;
        }
        return overlayMap.get(webview_id);
    }

    public CarouselOverlay getCarouselOverlay() {
        return mCarouselOverlay;
    }

    public float getScale() {
        return mScale;
    }

    public float getSelectSizeScale(){
        return mSelectSizeScale;
    }

    public String getVariantIdentifier() {
        return mVariantIdentifier;
    }

    public String getMessageWhenSelect(){
        return mMessageWhenSelect;
    }

    public int getPortrait() {
        return mPortrait;
    }

    public void setCarouselPreview(Side carouselPreview) {
        this.mCarouselPreview = carouselPreview;
    }

    public List<Side> getType() {
        return mType;
    }

    public void setType(List<Side> type) {
        this.mType = type;
    }

    /**
     * Returns null when mType is null or position is at least its size; only the upper bound is
     * checked, so position must not be negative.
     */
    public Side getSide(int position) {
        return mType != null && mType.size() > position ? mType.get(position) : null;
    }

    /**
     * A linear scan returning the first Side whose key equals sideKey, so with duplicate keys the
     * earliest in list order wins; a null or empty sideKey returns null without scanning.
     */
    public Side getSide(String sideKey) {
        if (TextUtils.isEmpty(sideKey) || mType == null) {
            return null;
        }
        for (Side s : mType) {
            if (sideKey.equals(s.getSideKey())) {
                return s;
            }
        }
        return null;
    }

    @Parcel
    public static class CarouselOverlay {
        @SerializedName("item_shadow_url")
        private String mShadowUrl;
        @SerializedName("overlay_map")
        private Map<String, Side> mOverlayMap;

        @SerializedName("indentation_left_and_right")
        private float mIndentationLeftAndRight = 0f;//有多少像素的图片伸到屏幕两侧之外

        public float getIndentationLeftAndRight() {
            return mIndentationLeftAndRight;
        }

        public String getShadowUrl() {
            return mShadowUrl;
        }

        /**
         * Returns the stored map field itself, which getCarouselSide(String) reads from.
         */
        public Map<String, Side> getOverlayMap() {
            return mOverlayMap;
        }
    }

    /**
     * Side contains metadata of one side of a card: not only a reference to an image, but also parameters required for layout of cards
     */
    @Parcel
    public static class Side {
        @SerializedName("key")
        private String mSideKey;
        @SerializedName("scale")
        private float mScale;
        @SerializedName("scale_without_banner")
        private float mScaleWithoutBanner;
        /**
         * Read as four floats by getVisibleAreaRecf; the Java field spelling matters only to the
         * Parcel wrapper, while JSON uses the annotated key.
         */
        @SerializedName("visible_area_rectf")
        private List<Float> mVisibleAreaRecf;
        @SerializedName("safe_area_rectf")
        private List<Float> mSafeAreaRectf;
        @SerializedName("bleeding_of_real_size")
        private List<Float> mBleedingOfRealSize;
        @SerializedName("indentation_left_and_right")
        private float mIndentationLeftAndRight = 0f;//有多少像素的图片伸到屏幕两侧之外

        @SerializedName("overlay_url")
        private String mOverlayUrl;

        @SerializedName("overlay_width")
        private float overlayWidth;
        @SerializedName("overlay_height")
        private float overlayHeight;
        @SerializedName("variant_width")
        private float variantWidth;
        @SerializedName("variant_height")
        private float variantHeight;

        @SerializedName("overlay_shadow_width")
        private List<Float> mOverlayShadowWidth;

        @SerializedName("indicator_offset_relative_to_overlay")
        private List<Float> mIndicatorOffsetRelativeToOverlay;

        /**
         * Stays 0 unless set, and the Parcel wrapper writes it like any other int.
         */
        @SerializedName("index")
        private int mIndex = 0;

        @SerializedName("extra_overlay_urls")
        private Map<String, String> mExtraOverlayUrls;

        @SerializedName("overlay_res_android")
        private String mOverlayResAndroid;

        @SerializedName("distort_type")
        private int mDistortType;
        @SerializedName("distort_value")
        private List<Float> mDistortValue;

        @SerializedName("position_start")
        private int mPositionStart;
        
        public String getSideKey() {
            return mSideKey;
        }

        public float getScale() {
            return mScale;
        }

        public float getScaleWithoutBanner() {
            return mScaleWithoutBanner;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public float getIndentationLeftAndRight() {
            return mIndentationLeftAndRight;
        }

        public void setVisibleAreaRecf(List<Float> visibleAreaRecf) {
            mVisibleAreaRecf = visibleAreaRecf;
        }
        public void setOverlayUrl(String overlayUrl) {
            mOverlayUrl = overlayUrl;
        }
        public Map<String, String> getExtraOverlayUrls() {
            return mExtraOverlayUrls;
        }
        public String getOverlayResAndroid() {
            // Returns "" for null or empty. Otherwise the asset prefix is joined to the stored
            // value with no separator, so the value must begin with a slash to form a usable path.
            return TextUtils.isEmpty(mOverlayResAndroid)? "" : "file:///android_asset" + mOverlayResAndroid;
        }
        public void setOverlayResAndroid(String overlayResAndroid) {
            mOverlayResAndroid = overlayResAndroid;
        }
        public void setDistortType(int distortType) {
            mDistortType = distortType;
        }
        public void setDistortValue(List<Float> distortValue) {
            mDistortValue = distortValue;
        }
        public void setBleedingOfRealSize(List<Float> bleedingOfRealSize) {
            mBleedingOfRealSize = bleedingOfRealSize;
        }
        public void setPositionStart(int positionStart) {
            mPositionStart = positionStart;
        }
        /**
         * @return [left top  right bottom]
         */
        public RectF getVisibleAreaRecf() {
            // Requires a non-null list with at least four non-null floats; extra entries are
            // ignored, and each call builds a new RectF.
            final List<Float> r = mVisibleAreaRecf;
            return new RectF(r.get(0), r.get(1), r.get(2), r.get(3));
        }

        /**
         * @return [left top  right bottom]
         */
        public RectF getSafeAreaRectf() {
            // Same precondition as getVisibleAreaRecf, applied to mSafeAreaRectf.
            final List<Float> r = mSafeAreaRectf;
            return new RectF(r.get(0), r.get(1), r.get(2), r.get(3));
        }

        public List<Float> getOverlayShadowWidth() {
            return mOverlayShadowWidth;
        }

        public List<Float> getIndicatorOffsetRelativeToOverlay() {
            return mIndicatorOffsetRelativeToOverlay;
        }

        public void setMiIndicatorOffsetRelativeToOverlay(List<Float> indicatorOffsetRelativeToOverlay) {
            mIndicatorOffsetRelativeToOverlay = indicatorOffsetRelativeToOverlay;
        }

        public int getDistortType() {
            return mDistortType;
        }

        public List<Float> getDistortValue() {
            return mDistortValue;
        }

        public List<Float> getBleedingOfRealSize() {
            return mBleedingOfRealSize;
        }

        public int getPositionStart() {
            return mPositionStart;
        }

        public float getOverlayWidth() {
            return overlayWidth;
        }

        public void setOverlayWidth(float overlayWidth) {
            this.overlayWidth = overlayWidth;
        }

        public float getOverlayHeight() {
            return overlayHeight;
        }

        public void setOverlayHeight(float overlayHeight) {
            this.overlayHeight = overlayHeight;
        }

        public float getVariantWidth() {
            return variantWidth;
        }

        public void setVariantWidth(float variantWidth) {
            this.variantWidth = variantWidth;
        }

        public float getVariantHeight() {
            return variantHeight;
        }

        public void setVariantHeight(float variantHeight) {
            this.variantHeight = variantHeight;
        }

        public String getOverlayUrl(){
            return mOverlayUrl;
        }

        @Parcel
        public static class DistortInfo {
            /**
             * Named values for mDistortType; setDistortType stores any int without restricting it
             * to these.
             */
            public static final int DISTORT_TYPE_NONE = 0;
            public static final int DISTORT_TYPE_JUST_MASK = 1;
            public static final int DISTORT_TYPE_WHOLE_VIEW = 2;

            /**
             * Uses the same JSON keys as Side's mDistortType and mDistortValue, but Side keeps its
             * own copies rather than a DistortInfo instance.
             */
            @SerializedName("distort_type")
            private int mDistortType;

            @SerializedName("distort_value")
            private List<Float> mDistortValue;

            public void setDistortType(int DistortType) {
                mDistortType = DistortType;
            }

            public void setDistortValue(List<Float> DistortValue) {
                mDistortValue = DistortValue;
            }

            public int getDistortType() {
                return mDistortType;
            }

            public List<Float> getDistortValue() {
                return mDistortValue;
            }
        }
    }
}
