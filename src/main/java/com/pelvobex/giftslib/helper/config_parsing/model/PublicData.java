/*
 * Holds the configuration model classes, with @SerializedName naming the JSON key Gson uses for
 * each field and @Parcel marking the classes that the wrappers in this package parcel. MirrorInfo
 * carries the mirror mode, the item spacing and a list of PcuInfos. PcuInfos carries per-image
 * keys and flags. PcuBottom and PcuTop share one set of string fields through inheritance. The
 * wrappers reach the private fields by name, so renaming a field needs the matching string in its
 * wrapper changed too.
 */
package com.pelvobex.giftslib.helper.config_parsing.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * 1. item_spacing ：图片之间的间距，以原始图片尺寸为基准的px，方便后续适配
 * 2. mirror_type：翻转视图方式（0：不需要，1：横翻，2：竖翻）
 * 3. pcuInfos：默认内容信息
 * 4. index：默认图状态位置，后续用于区分哪些属性显示在哪个图上，以及图片页面的顺序
 * 5. pcu_title：PCU的配图页名称
 * 6. over_url_key：叠加信息
 * 7. backend_style_url_key：后台样式
 * 8. link_with_first：是否与第一张图联动
 * 9. editable：是否可编辑
 */
public class PublicData {

    @Parcel
    public static class MirrorInfo {

        public static final int MIRROR_TYPE_NONE = 0;
        public static final int MIRROR_TYPE_LANDSCAPE = 1;
        public static final int MIRROR_TYPE_PORTRAIT = 2;

        @SerializedName("mirror_type")
        private int mirrorType;//0不需要，1横翻，2竖翻

        @SerializedName("item_spacing")
        private float mItemSpacing;//图片之间的间距，以原始图片尺寸为基准的 px

        @SerializedName("pcu_infos")
        private List<PcuInfos> pcuInfos;


        /**
         * Boxes the primitive field, so it never returns null. An unset mirrorType reads as 0.
         */
        public Integer getMirrorType() {
            return mirrorType;
        }

        public float getItemSpacing() {
            return mItemSpacing;
        }

        /**
         * Returns the stored list itself, which is null until set. The parcel round trip keeps
         * null and empty lists distinct.
         */
        public List<PcuInfos> getPcuInfos() {
            return pcuInfos;
        }

        /**
         * Any value other than 0 counts as mirrored, so 1, 2 or an unlisted value such as 3 all
         * return true.
         */
        public boolean supportMirrorView() {
            return mirrorType != MIRROR_TYPE_NONE;
        }

        /**
         * Only 2 counts as portrait. For example, 1 or 3 returns false here even though
         * supportMirrorView returns true.
         */
        public boolean isPortrait() {
            return mirrorType == MIRROR_TYPE_PORTRAIT;
        }


        /**
         * 默认内容信息
         */
        @Parcel
        public static class PcuInfos {
            /**
             * Boxed types let index, linkWithFirst and editable be null. This is why the PcuInfos
             * wrapper writes a presence marker before each of them.
             */
            @SerializedName("index")
            private Integer index;
            @SerializedName("pcu_title")
            private String pcuTitle;
            @SerializedName("over_url_key")
            private String overUrlKey;
            @SerializedName("backend_style_url_key")
            private String mBackendStyleUrlKey;
            @SerializedName("link_with_first")
            private Boolean linkWithFirst;
            @SerializedName("editable")
            private Boolean editable;

            /**
             * 图片状态位置，后续用于区分哪些属性显示在哪个图上
             */
            public Integer getIndex() {
                return index;
            }

            /**
             * PCU名称
             */
            public String getPcuTitle() {
                return pcuTitle;
            }

            /**
             * 叠加信息
             */
            public String getOverUrlKey() {
                return overUrlKey;
            }

            /**
             * 背板信息
             */
            public String getBackendStyleUrlKey() {
                return mBackendStyleUrlKey;
            }

            /**
             * 是否和第一张联动
             */
            public Boolean getLinkWithFirst() {
                return linkWithFirst;
            }

            /**
             * 是否支持客户编辑
             */
            public Boolean getEditable() {
                return editable;
            }



            /**
             * No field in PcuInfos holds an OffsetToPivot, so a parceled PcuInfos record carries
             * no offsets.
             */
            @Parcel
            public static class OffsetToPivot {

                @SerializedName("offset_x")
                private float offsetX;
                @SerializedName("offset_y")
                private float offsetY;

                public float getOffsetX() {
                    return offsetX;
                }

                public float getOffsetY() {
                    return offsetY;
                }

            }

        }
    }

    /**
     * The only model here with setters. The parcel wrappers bypass both setters and getters and
     * access fields by name.
     */
    @Parcel
    public static class PcuBottom {
        @SerializedName("type")
        private String type;
        @SerializedName("overlay_keys")
        private List<String> mOverlayKeys;
        @SerializedName("content")
        private String content;

        /**
         * Stores the given list reference, so later changes the caller makes to that list show
         * through getOverlayKeys.
         */
        public void setOverlayKeys(List<String> overlayKeys) {
            mOverlayKeys = overlayKeys;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getOverlayKeys() {
            return mOverlayKeys;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }


        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Adds no fields or methods. It is a separate type over the same fields, and its wrapper reads
     * and writes PcuBottom's fields.
     */
    @Parcel()
    public static class PcuTop extends PcuBottom {}
}
