/*
 * Holds the monthly product configuration as Gson reads it from JSON, with each field bound to a
 * JSON key by @SerializedName. Every type is marked @Parcel so the Parceler wrappers can write it
 * to an Android Parcel. The top level keeps version, free product id, type and name, banner
 * detail, a Feature of int settings, overlay infos, InternalControl values and a PageInfo.
 * PageInfo splits into designer, carousel, select_photo and select_size sections, and each section
 * declares its own Banner, NoThanks, Title and CtaButton classes with differing fields. Missing
 * JSON keys leave ints at 0 and objects null, and accessors pass stored references straight
 * through.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData;

import java.util.List;

import org.parceler.Parcel;

/**
 * Config for the monthly product, parsed from JSON.
 */
@Parcel
public class CommonMonthlyProductConfig {

    /**
     * Declared bound for version; this class stores version as parsed and does not compare the two
     * itself.
     */
    public static final int HIGHEST_SUPPORT_VERSION = 5;

    /**
     * Stays 0 when the JSON has no version key, since the implicit no-argument constructor leaves
     * int fields at their default.
     */
    @SerializedName("version")
    private int version;

    /**
     * Has a getter but no setter, so only Gson or parceling sets it; null when banner_detail is
     * absent.
     */
    @SerializedName("banner_detail")
    private String bannerDetail;

    /**
     * Null when page_info is absent, so callers must check it before reaching a section such as
     * getPageInfo().getDesigner().
     */
    @SerializedName("page_info")
    private PageInfo mPageInfo;

    /**
     * The field names matter as well as the JSON keys: the Parcel wrapper reads and sets these
     * private fields by their string names, so renaming one breaks parceling at run time.
     */
    @SerializedName("free_product_id")
    private int mFreeProductId;

    /**
     * Like mFreeProductId, a plain int that stays 0 when its key is absent.
     */
    @SerializedName("free_product_type")
    private int mFreeProductType;

    /**
     * May be null; the Parcel wrapper writes it with writeString, which carries null through.
     */
    @SerializedName("free_product_name")
    private String mFreeProductName;

    /**
     * Four int settings in their own type; the outer wrapper hands them to the Feature wrapper,
     * which expects the fields in its fixed order.
     */
    @SerializedName("feature")
    private Feature feature;

    /**
     * Null and empty stay distinct: a missing overlay_info key gives null and [] gives an empty
     * list, and the Parcel wrapper keeps that difference with a -1 count.
     */
    @SerializedName("overlay_info")
    private List<OverlayInfo> mOverlayInfos;

    /**
     * Null if internal_control is absent.
     */
    @SerializedName("internal_control")
    private InternalControl mInternalControl;

    public void setFreeProductName(String freeProductName) {
        mFreeProductName = freeProductName;
    }

    public void setPageInfo(
            PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFreeProductId(int freeProductId) {
        mFreeProductId = freeProductId;
    }

    public String getFreeProductName() {
        return mFreeProductName;
    }

    public CommonMonthlyProductConfig.PageInfo getPageInfo() {
        return mPageInfo;
    }

    public int getVersion() {
        return version;
    }

    public int getFreeProductId() {
        return mFreeProductId;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public void setInternalControl(InternalControl internalControl) {
        mInternalControl = internalControl;
    }

    public Feature getFeature() {
        return feature;
    }

    public String getBannerDetail() {
        return bannerDetail;
    }

    public InternalControl getInternalControl() {
        return mInternalControl;
    }

    /**
     * Returns the stored list itself, so changes made through it change this config.
     */
    public List<OverlayInfo> getOverlayInfos() {
        return mOverlayInfos;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show here.
     */
    public void setOverlayInfos(List<OverlayInfo> overlayInfos) {
        mOverlayInfos = overlayInfos;
    }

    public int getFreeProductType() {
        return mFreeProductType;
    }

    public void setFreeProductType(int freeProductType) {
        mFreeProductType = freeProductType;
    }

    /**
     * Its JSON key blurRatio is camelCase while the other two keys are snake_case; each must match
     * the JSON exactly, or Gson leaves the field at 0.
     */
    @Parcel
    public static class InternalControl {

        @SerializedName("blurRatio")
        private float mBlurRatio;

        @SerializedName("mask_scale_size")
        private int mMaskScaleSize;

        @SerializedName("text_scale_when_editing")
        private int mTextScaleWhenEditing;

        public void setTextScaleWhenEditing(int textScaleWhenEditing) {
            mTextScaleWhenEditing = textScaleWhenEditing;
        }

        public int getMaskScaleSize() {
            return mMaskScaleSize;
        }

        public void setMaskScaleSize(int maskScaleSize) {
            mMaskScaleSize = maskScaleSize;
        }

        public int getTextScaleWhenEditing() {
            return mTextScaleWhenEditing;
        }

        public float getBlurRatio() {
            return mBlurRatio;
        }

        public void setBlurRatio(float blurRatio) {
            mBlurRatio = blurRatio;
        }
    }

    /**
     * Only rotate and flexText have setters; mNonChangeLayoutApplySafeArea and logicType are set
     * only by Gson or by reflection in the Parcel wrapper.
     */
    @Parcel
    public static class Feature {
        @SerializedName("non_change_layout_apply_safe_area")
        private int mNonChangeLayoutApplySafeArea;
        @SerializedName("flex_text")
        private int mFlexText;
        @SerializedName("rotate")
        private int rotate;

        @SerializedName("logic_type")
        private int logicType;

        public void setRotate(int rotate) {
            this.rotate = rotate;
        }

        public void setFlexText(int flexText) {
            mFlexText = flexText;
        }

        public int getRotate() {
            return rotate;
        }

        public int getFlexText() {
            return mFlexText;
        }

        public int getNonChangeLayoutApplySafeArea() {
            return mNonChangeLayoutApplySafeArea;
        }

        public int getLogicType() {
            return logicType;
        }
    }

    /**
     * Holds four page sections; select_photo uses SelectPhoto, which inherits every field of
     * Designer, and has a getter but no setter here.
     */
    @Parcel
    public static class PageInfo {

        /**
         * Each section field is null when its key is absent from page_info.
         */
        @SerializedName("designer")
        private Designer designer;
        @SerializedName("carousel")
        private Carousel carousel;
        @SerializedName("select_photo")
        private SelectPhoto mSelectPhoto;
        @SerializedName("select_size")
        private SelectSize mSelectSize;

        public void setDesigner(Designer designer) {
            this.designer = designer;
        }

        public void setCarousel(Carousel carousel) {
            this.carousel = carousel;
        }

        public Designer getDesigner() {
            return designer;
        }

        public Carousel getCarousel() {
            return carousel;
        }

        public SelectPhoto getSelectPhoto() {
            return mSelectPhoto;
        }

        public void setSelectSize(SelectSize selectSize) {
            mSelectSize = selectSize;
        }

        public SelectSize getSelectSize() {
            return mSelectSize;
        }

        /**
         * Inside this class the names Banner, NoThanks, Title and CtaButton resolve to its own
         * nested classes, not to those of Carousel or Designer, which have other fields.
         */
        @Parcel
        public static class SelectSize {

            @SerializedName("banner")
            private Banner banner;
            @SerializedName("no_thanks")
            private NoThanks mNoThanks;
            @SerializedName("cta_button")
            private CtaButton mCtaButton;

            /**
             * Returns the stored mirror_info object, or null if the key is absent; there is no
             * setter, so only Gson or parceling fills it.
             */
            public PublicData.MirrorInfo getMirrorInfo() {
                return mMirrorInfo;
            }

            @SerializedName("mirror_info")
            private PublicData.MirrorInfo mMirrorInfo;

            /**
             * A title object with show and text; null when absent.
             */
            @SerializedName("title")
            private Title title;

            /**
             * The pcu_bottom list; null when absent, and stored and returned by reference.
             */
            @SerializedName("pcu_bottom")
            private List<PublicData.PcuBottom> mPcuBottoms;

            public List<OverlayIndicator> getOverlayIndicators() {
                return mOverlayIndicators;
            }

            /**
             * No OverlayIndicator is nested in SelectSize, so this resolves to the top-level
             * CommonMonthlyProductConfig.OverlayIndicator, which Designer also uses.
             */
            @SerializedName("overlay_indicator")
            private List<OverlayIndicator> mOverlayIndicators;

            public void setNoThanks(NoThanks noThanks) {
                mNoThanks = noThanks;
            }

            public void setBanner(Banner banner) {
                this.banner = banner;
            }

            public void setTitle(Title title) {
                this.title = title;
            }

            public void setCtaButton(CtaButton ctaButton) {
                mCtaButton = ctaButton;
            }

            public NoThanks getNoThanks() {
                return mNoThanks;
            }

            public Banner getBanner() {
                return banner;
            }

            public Title getTitle() {
                return title;
            }

            public CtaButton getCtaButton() {
                return mCtaButton;
            }

            /**
             * Holds a single show int under the key show, parsed by Gson like the other show
             * fields and 0 when absent.
             */
            @Parcel
            public static class Quantity {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            /**
             * The same single show int as Quantity, in a separate type.
             */
            @Parcel
            public static class PickerSize {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            /**
             * Just the show int, 0 if the banner object lacks it.
             */
            @Parcel
            public static class Banner {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            @Parcel
            public static class NoThanks {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            /**
             * Pairs show with a text; text is null when absent.
             */
            @Parcel
            public static class Title {

                @SerializedName("show")
                private int show;
                @SerializedName("text")
                private String text;

                public void setShow(int show) {
                    this.show = show;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getShow() {
                    return show;
                }

                public String getText() {
                    return text;
                }

            }

            /**
             * This CtaButton carries show, text and a color string that is stored as given,
             * without parsing.
             */
            @Parcel
            public static class CtaButton {

                @SerializedName("show")
                private int show;
                @SerializedName("text")
                private String text;
                @SerializedName("color")
                private String color;

                public void setShow(int show) {
                    this.show = show;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getColor() {
                    return color;
                }

                public int getShow() {
                    return show;
                }

                public String getText() {
                    return text;
                }

            }

            /**
             * The setter and this getter share one list reference, with no copy.
             */
            public List<PublicData.PcuBottom> getPcuBottoms() {
                return mPcuBottoms;
            }

            public void setPcuBottoms(
                    List<PublicData.PcuBottom> pcuBottoms) {
                mPcuBottoms = pcuBottoms;
            }
        }

        /**
         * The carousel section has pcu_top but no pcu_bottom or overlay_indicator, unlike
         * Designer.
         */
        @Parcel
        public static class Carousel {
            @SerializedName("no_thanks")
            private NoThanks mNoThanks;

            public PublicData.MirrorInfo getMirrorInfo() {
                return mMirrorInfo;
            }

            @SerializedName("mirror_info")
            private PublicData.MirrorInfo mMirrorInfo;

            @SerializedName("pcu_top")
            private List<PublicData.PcuTop> mPcuTops;

            @SerializedName("banner")
            private Banner banner;
            @SerializedName("title")
            private Title title;
            @SerializedName("cta_button")
            private CtaButton mCtaButton;

            public void setNoThanks(NoThanks noThanks) {
                mNoThanks = noThanks;
            }

            public void setBanner(Banner banner) {
                this.banner = banner;
            }

            public void setTitle(Title title) {
                this.title = title;
            }

            public void setCtaButton(CtaButton ctaButton) {
                mCtaButton = ctaButton;
            }

            public NoThanks getNoThanks() {
                return mNoThanks;
            }

            public Banner getBanner() {
                return banner;
            }

            public Title getTitle() {
                return title;
            }

            public CtaButton getCtaButton() {
                return mCtaButton;
            }

            @Parcel
            public static class Banner {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            /**
             * Carousel's NoThanks adds text and color to show, while the NoThanks of Designer and
             * of SelectSize hold show only.
             */
            @Parcel
            public static class NoThanks {

                @SerializedName("show")
                private int show;
                @SerializedName("text")
                private String text;
                @SerializedName("color")
                private String color;

                public void setShow(int show) {
                    this.show = show;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getColor() {
                    return color;
                }

                public int getShow() {
                    return show;
                }

                public String getText() {
                    return text;
                }

            }

            @Parcel
            public static class Title {

                @SerializedName("show")
                private int show;
                @SerializedName("text")
                private String text;

                public void setShow(int show) {
                    this.show = show;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getShow() {
                    return show;
                }

                public String getText() {
                    return text;
                }

            }

            /**
             * Has the same fields as SelectSize.CtaButton but is a distinct class, so one cannot
             * be assigned to the other.
             */
            @Parcel
            public static class CtaButton {

                @SerializedName("show")
                private int show;
                @SerializedName("text")
                private String text;
                @SerializedName("color")
                private String color;

                public void setShow(int show) {
                    this.show = show;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getColor() {
                    return color;
                }

                public int getShow() {
                    return show;
                }

                public String getText() {
                    return text;
                }

            }

            /**
             * Only a getter exists for pcu_top here; the list is filled by Gson or parceling.
             */
            public List<PublicData.PcuTop> getPcuTops() {
                return mPcuTops;
            }
        }

        /**
         * The fullest section, with overlay indicators, mirror info, both pcu_top and pcu_bottom,
         * and its own four display classes; SelectPhoto inherits all of it.
         */
        @Parcel
        public static class Designer {
            @SerializedName("overlay_indicator")
            private List<OverlayIndicator> mOverlayIndicators;

            public PublicData.MirrorInfo getMirrorInfo() {
                return mMirrorInfo;
            }

            @SerializedName("mirror_info")
            private PublicData.MirrorInfo mMirrorInfo;

            @SerializedName("no_thanks")
            private NoThanks mNoThanks;
            @SerializedName("banner")
            private Banner banner;

            @SerializedName("title")
            private Title title;
            @SerializedName("cta_button")
            private CtaButton mCtaButton;

            public List<OverlayIndicator> getOverlayIndicators() {
                return mOverlayIndicators;
            }

            @SerializedName("pcu_top")
            private List<PublicData.PcuTop> mPcuTops;

            @SerializedName("pcu_bottom")
            private List<PublicData.PcuBottom> mPcuBottoms;

            public void setNoThanks(NoThanks noThanks) {
                mNoThanks = noThanks;
            }

            public void setBanner(Banner banner) {
                this.banner = banner;
            }

            public void setTitle(Title title) {
                this.title = title;
            }

            public void setCtaButton(CtaButton ctaButton) {
                mCtaButton = ctaButton;
            }

            public NoThanks getNoThanks() {
                return mNoThanks;
            }

            public Banner getBanner() {
                return banner;
            }

            public Title getTitle() {
                return title;
            }

            public CtaButton getCtaButton() {
                return mCtaButton;
            }

            @Parcel
            public static class Banner {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            @Parcel
            public static class NoThanks {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            @Parcel
            public static class Title {

                @SerializedName("show")
                private int show;
                @SerializedName("text")
                private String text;

                public void setShow(int show) {
                    this.show = show;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getShow() {
                    return show;
                }

                public String getText() {
                    return text;
                }

            }

            /**
             * Designer's CtaButton holds only show, with no text or color, unlike the CtaButton
             * classes of Carousel and SelectSize.
             */
            @Parcel
            public static class CtaButton {

                @SerializedName("show")
                private int show;

                public void setShow(int show) {
                    this.show = show;
                }

                public int getShow() {
                    return show;
                }

            }

            public List<PublicData.PcuTop> getPcuTops() {
                return mPcuTops;
            }

            public void setPcuBottoms(
                    List<PublicData.PcuBottom> pcuBottoms) {
                mPcuBottoms = pcuBottoms;
            }

            public List<PublicData.PcuBottom> getPcuBottoms() {
                return mPcuBottoms;
            }
        }

        /**
         * An empty subclass: Gson fills the inherited Designer fields too, so a select_photo
         * object uses the same keys as designer.
         */
        @Parcel
        public static class SelectPhoto extends Designer {
        }
    }


    /**
     * One entry of an overlay_indicator list, holding a tip name, a list of overlay key strings
     * and a type.
     */
    @Parcel
    public static class OverlayIndicator {

        @SerializedName("tip_name")
        private String tipName;
        @SerializedName("overlay_keys")
        private List<String> overlayKeys;

        /**
         * A boxed Integer, unlike the int fields elsewhere: a missing type yields null, and
         * unboxing that null throws NullPointerException.
         */
        @SerializedName("type")
        private Integer type;
        public Integer getType() {
            return type;
        }
        /**
         * May be null when overlay_keys is absent; returned by reference.
         */
        public List<String> getOverlayKeys() {
            return overlayKeys;
        }
    }
}
