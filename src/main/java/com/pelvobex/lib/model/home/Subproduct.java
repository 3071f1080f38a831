/*
 * Holds one product template as parsed by Gson and made parcelable through Parceler: ids, preview
 * and thumbnail URLs, a list of media areas positioned in template pixels, styles, and rules
 * linking areas to each other. getImageMediaAreas and getTextMediaAreas lazily split mediaAreas by
 * type. Each area gets a slot name and an index, its position and size become ratios of the
 * template width and height, and index maps are filled for the ArrayIndex lookups. Those ratios
 * depend on MAX_WIDTH and MAX_HEIGHT, so the dimensions must be set before the first build. Links
 * come from mediaAreasLinked, lists of area ids, which getLinkedSlotNames turns into slot names
 * during the build.
 */
package com.pelvobex.lib.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.util.ProductHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Subproduct implements TextAndImageContent {

    public static final boolean JUST_FIRST_ITEM_HAS_LINK = true;

    /**
     * Image areas are named with this prefix plus their position among image areas only; the third
     * image area becomes image_slot_2.
     */
    public static final String PREFIX_PHOTOSLOT      = "image_slot_";

    // Slot First
    public static final String PREFIX_PHOTO_FIRST_SLOT = "image_slot_0";

    /**
     * Text areas get this prefix plus their own running index, counted separately from image
     * areas.
     */
    public static final String PREFIX_TEXTSLOT       = "text_slot_";
    public static final String MAGNET_OVERLAY        = "magnet_overlay_";


    //------内部slot相关
    public static final int TEXT_CORNER_LEFT   = 131;
    public static final int TEXT_CORNER_RIGHT  = 379;
    public static final int TEXT_CORNER_TOP    = 914;
    public static final int TEXT_CORNER_BOTTOM = 457;


    @SerializedName("subproduct_id")
    protected String subproductId;

    @SerializedName("parent_subproduct_id")
    protected String parentSubproductId;

    @SerializedName("default_variant_id")
    protected String defaultVariantId;

    @SerializedName("portrait")
    protected boolean portrait;

    @SerializedName("preview_url")
    protected String previewUrl;

    @SerializedName("media_areas")
    protected List<MediaArea> mediaAreas;

    /**
     * Starts true, so a template whose JSON lacks styles_display_all shows styles; Gson only
     * overwrites fields present in the JSON.
     */
    @SerializedName("styles_display_all")
    protected boolean showStyle = true;

    // 当前SubProduct中slot之间的联动
    @SerializedName("media_areas_linked")
    private List<List<Integer>> mediaAreasLinked = null;

    // 是否都需要包含linked
    @SerializedName("media_area_always_link")
    private int mediaAreaAlwaysLink = 0;

    // 当前SubProduct的关联子产品
    @SerializedName("subproducts_linked")
    private List<String> subproductsLinked = null;

    public String getSubproductId() {
        return subproductId;
    }

    public String getParentSubproductId() {
        return parentSubproductId;
    }

    public String getDefaultVariantId() {
        return defaultVariantId;
    }

    public boolean getPortrait() {
        return portrait;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public List<MediaArea> getMediaAreas() {
        return mediaAreas;
    }

    public boolean showStyle() {
        return showStyle;
    }

    public List<List<Integer>> getMediaAreasLinked() {
        return mediaAreasLinked;
    }

    /**
     * Any value other than 1 counts as false.
     */
    public boolean isMediaAreaAlwaysLink() {
        return mediaAreaAlwaysLink == 1;
    }

    public List<String> getSubproductsLinked() {
        return subproductsLinked;
    }


    public List<GiftsStyle> getStyles() {
        return styles;
    }

    public String getDefaultVariantIdentifier() {
        return defaultVariantIdentifier;
    }

    @SerializedName("styles")
    protected List<GiftsStyle> styles;

    @SerializedName("default_variant_identifier")
    protected String defaultVariantIdentifier;

    /**
     * Index into styles of the selected style. Gson does not map it, so it is 0 after parsing, but
     * it is carried through the parcel.
     */
    protected int mSelectStyleIndex = 0;



    /**
     * 切片中有slot之间的联动
     */
    public boolean hasLinkSlot() {
        // An empty outer list counts as no links, the same as null.
        return mediaAreasLinked != null && mediaAreasLinked.size() > 0;
    }

    public String getPreviewOverlayUrl() {
        return mPreviewOverlayUrl;
    }

    @SerializedName("preview_overlay_url")
    protected String mPreviewOverlayUrl;


    /**
     * 是否有主链接外特殊显示逻辑的Slot
     * <p/>
     * 特殊逻辑：链接slot 极宽 且在左侧
     */
    public boolean hasWiderLinkPhotoSlot() {
        // Calling getImageMediaAreas here may trigger the lazy build of the image list.
        if(!hasLinkSlot()){
            return false;
        }
        ArrayList<MediaArea> imageSlots = getImageMediaAreas();
        if(imageSlots==null || imageSlots.isEmpty()){
            return false;
        }

        for(MediaArea slot : imageSlots){
            // Thresholds are in template pixels, the units of positionX and width. An area at x 50
            // with width 1200 qualifies; one at x 100 does not.
            if(slot.getPositionX()<100 && slot.getWidth()>1000){
                return true;
            }
        }

        return false;

    }


    /**
     * 获取两个联动的 MediaArea 中靠前的一个 ，如：image_slot_1 和 image_slot_5,返回 image_slot_1，image_slot_0 和 image_slot_1 返回 image_slot_0
     */
    public static String getRealSlotNameFromLinkedSlot(String slotName1, String slotName2) {
        if (TextUtils.isEmpty(slotName1) || TextUtils.isEmpty(slotName2)) {
            return null;
        }
        try {
            // Only the image prefix is stripped. A name whose remainder is not an integer, such as
            // a text slot name, throws NumberFormatException, which is caught so the method
            // returns null.
            int num1 = Integer.parseInt(slotName1.replace(Subproduct.PREFIX_PHOTOSLOT, ""));
            int num2 = Integer.parseInt(slotName2.replace(Subproduct.PREFIX_PHOTOSLOT, ""));
            // Equal numbers return slotName2.
            return num1 >= num2 ? slotName2 : slotName1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取和传入mediaArea有关联的slot的name集合
     *
     * @return 关联的slotName 的集合
     */
    public List<String> getLinkedSlotNames(String slotName) {

        if(TextUtils.isEmpty(slotName)){
            return null;
        }

        if (!hasLinkSlot()) {
            return null;
        }

        //解析 mediaAreasLinked

        MediaArea mediaArea = getImageMediaArea(slotName);
        // The name is tried as an image slot first, then as a text slot.
        if (mediaArea == null) {
            mediaArea = getTextMediaArea(slotName);
        }

        if (mediaArea == null) {   //获取不到 slot 略过
            return null;
        }

        // 当mediaArea不在正面的时候不取linkedSlot
        if (!isFront(mediaArea)) {
            return null;
        }

        if (mediaAreasLinked != null && mediaAreasLinked.size() > 0) {

            for (List<Integer> linked : mediaAreasLinked) {

                if (linked == null || linked.isEmpty()) {
                    continue;
                }

                // For a pair, the answer is whichever id is not the queried area's. For pair [7,
                // 3] queried from area 3, the result holds the slot name of area 7.
                if (linked.size() == 2) {

                    int id1 = linked.get(0);
                    int id2 = linked.get(1);

                    //如果当前slot id 相等 ,拿到对应的 另外一个 linked id.
                    int slotIdReal = Math.min(id1, id2);
                    int slotIdLinked = Math.max(id1, id2);

                    int slotIdRet = 0;

                    if (slotIdReal == mediaArea.getId()) {
                        slotIdRet = slotIdLinked;
                    } else if (slotIdLinked == mediaArea.getId()) {
                        slotIdRet = slotIdReal;
                    }

                    // Only positive ids are looked up, image areas first, then text areas. If the
                    // partner is not found, the loop moves on to the next group.
                    if(slotIdRet>0){// 返回联动的 slot
                        MediaArea mediaAreaLinked = getImageMediaArea(slotIdRet);
                        if (mediaAreaLinked == null) {
                            mediaAreaLinked = getTextMediaArea(slotIdRet);
                        }
                        if(mediaAreaLinked!=null){
                            List<String> ret = new ArrayList<>();
                            ret.add(mediaAreaLinked.getSlotName());
                            return ret;
                        }
                    }

                } else { //关联多个，返回除了本slot以外的 id

                    if (linked.contains(mediaArea.getId())) {

                        List<String> ret = new ArrayList<>();

                        for (int i = 0; i < linked.size(); i++) {
                            Integer linkedId = linked.get(i);
                            if (linkedId == mediaArea.getId()) {
                                continue;
                            }

                            MediaArea mediaAreaLinked = getImageMediaArea(linkedId);
                            if (mediaAreaLinked == null) {
                                mediaAreaLinked = getTextMediaArea(linkedId);
                            }
                            ret.add(mediaAreaLinked.getSlotName());
                        }

                        return ret;
                    }

                }

            }

        }

        // Null when no group produced a partner for this area.
        return null;
    }


    /**
     * Caches filled by getImageMediaAreas and getTextMediaAreas, where an empty list means not
     * built. A template with no areas of a type therefore rescans mediaAreas on every call.
     */
    ArrayList<MediaArea> imageMediaAreas = new ArrayList<>();
    ArrayList<MediaArea> textMediaAreas  = new ArrayList<>();

    //保存两个map方便按数组下标取值 key是mediaArea.getArrayIndex
    HashMap<Integer, MediaArea> imageArrayIndexSlotNameMap = new HashMap<>();
    HashMap<Integer, MediaArea> textArrayIndexSlotNameMap  = new HashMap<>();

    /**
     * Must be called before the first getImageMediaAreas or getTextMediaAreas call, because the
     * ratios are computed once and cached; isFront reads it as well.
     */
    public void setMAX_WIDTH(int width) {
        this.MAX_WIDTH = width;
    }

    public void setMAX_HEIGHT(int height) {
        this.MAX_HEIGHT = height;
    }

    /**
     * True for every area when ProductHelper.isNotMugOrPillow() returns true. Otherwise the area's
     * horizontal center must lie left of half MAX_WIDTH: MAX_WIDTH 2349 gives 1174, and an area at
     * x 200 with width 400 has center 400, so it counts as front.
     */
    public boolean isFront(MediaArea mediaArea) {
        return ProductHelper.isNotMugOrPillow() || MAX_WIDTH / 2 > mediaArea.getPositionX() + (mediaArea.getWidth() / 2);
    }

    /**
     * 返回其中 photo slot 的MediaArea
     */
    public ArrayList<MediaArea> getImageMediaAreas() {

        if (mediaAreas == null) {
            return null;
        }

        // A null list is returned as it is; a non-empty list is the cached result and is returned
        // without recomputing.
        if (imageMediaAreas != null && imageMediaAreas.isEmpty()) {

            // 由于xy坐标系变标相应，所以在旋转切片的时候提供旋转时的切片宽高用于计算
            int width  = MAX_WIDTH;
            // If both dimensions are still 0, the float divisions below yield Infinity or NaN, so
            // the dimensions must already be set.
            int height = MAX_HEIGHT;

            // getPortrait()为true 且 width>height 时宽高互换
            if (getPortrait() && MAX_WIDTH > MAX_HEIGHT) {
                // MAX_WIDTH 2349 and MAX_HEIGHT 1096 on a portrait template give width 1096 and
                // height 2349, so an area at x 548 gets Xslot 0.5.
                width = MAX_HEIGHT;
                height = MAX_WIDTH;
            }

            //遍历原始slot数组

            int mediaslotIndex = 0;
            for (int i = 0; i < mediaAreas.size(); i++) {
                MediaArea mediaArea = mediaAreas.get(i);
                // Type is compared without case. mediaslotIndex counts image areas only, so an
                // image that follows two text areas still becomes image_slot_0.
                if (mediaArea.getType().equalsIgnoreCase("image")) {
                    mediaArea.setArrayIndex(mediaslotIndex);
                    mediaArea.setSlotName(PREFIX_PHOTOSLOT + mediaslotIndex);
                    mediaArea.setXslot(mediaArea.getPositionX() / (float) width);       //slot 水平位置比例
                    mediaArea.setYslot(mediaArea.getPositionY() / (float) height);      //slot 垂直位置比例
                    mediaArea.setWslot(mediaArea.getWidth() / (float) width);       //slot 宽比例
                    mediaArea.setHslot(mediaArea.getHeight() / (float) height);         //slot 高比例
                    imageMediaAreas.add(mediaArea);
                    imageArrayIndexSlotNameMap.put(mediaArea.getArrayIndex(), mediaArea);
                    mediaslotIndex++;
                }
            }

            //当前产品有 slot之间的联动，需要解析
            if (hasLinkSlot() && imageMediaAreas != null) {
                // Links are resolved only after every image area is in the list, because
                // getLinkedSlotNames looks partners up in this same list. Resolving links may also
                // trigger the text build through getTextMediaArea.
                for (int i = 0; i < imageMediaAreas.size(); i++) {
                    MediaArea ms = imageMediaAreas.get(i);
                    ms.setLinkedSlotNames(getLinkedSlotNames(ms.getSlotName()));
                }
            }


        }
        return imageMediaAreas;
    }


    /**
     * 返回其中 text slot 的MediaArea
     */
    public ArrayList<MediaArea> getTextMediaAreas() {

        if (mediaAreas == null) {
            return null;
        }

        // Same cache rule as the image list: null stays null, and a non-empty list is returned
        // unchanged.
        if (textMediaAreas != null && textMediaAreas.isEmpty()) {

            // 由于xy坐标系变标相应，所以在旋转切片的时候提供旋转时的切片宽高用于计算
            int width  = MAX_WIDTH;
            int height = MAX_HEIGHT;

            // getPortrait()为true 且 width>height 时宽高互换
            if (getPortrait() && MAX_WIDTH > MAX_HEIGHT) {
                width = MAX_HEIGHT;
                height = MAX_WIDTH;
            }

            //遍历原始slot数组

            int textslotIndex = 0;
            for (int i = 0; i < mediaAreas.size(); i++) {
                MediaArea mediaArea = mediaAreas.get(i);
                if (mediaArea.getType().equalsIgnoreCase("text")) {

                    mediaArea.setArrayIndex(textslotIndex);
                    // textslotIndex is incremented inside the name expression, after setArrayIndex
                    // took the old value, so the array index and the name suffix match.
                    mediaArea.setSlotName(PREFIX_TEXTSLOT + (textslotIndex++));
                    mediaArea.setXslot(mediaArea.getPositionX() / (float) width);       //slot 水平位置比例
                    mediaArea.setYslot(mediaArea.getPositionY() / (float) height);      //slot 垂直位置比例
                    mediaArea.setWslot(mediaArea.getWidth() / (float) width);       //slot 宽比例
                    mediaArea.setHslot(mediaArea.getHeight() / (float) height);         //slot 高度比例

                    // 单行字号相对切片高度的比例
                    mediaArea.setFontSizeScale(mediaArea.getSize() / mediaArea.getNumberOfLines() / (float) height);
                    // The font size above is divided by the line count before scaling to height,
                    // so size 120 over 2 lines with height 1200 gives 0.05. Tracking and letter
                    // spacing are scaled by width instead.
                    mediaArea.setTextTrackingScale(mediaArea.getTextTracking() / (float) width);
                    mediaArea.setLetterSpacingScale(mediaArea.getLetterSpacing() / (float) width);
                    textMediaAreas.add(mediaArea);
                    textArrayIndexSlotNameMap.put(mediaArea.getArrayIndex(), mediaArea);
                }
            }

            //当前产品有 slot之间的联动，需要解析
            if (hasLinkSlot() && textMediaAreas != null) {
                // Text links are resolved after the whole text list is filled, for the same reason
                // as the image links.
                for (int i = 0; i < textMediaAreas.size(); i++) {
                    MediaArea ms = textMediaAreas.get(i);
                    ms.setLinkedSlotNames(getLinkedSlotNames(ms.getSlotName()));
                }
            }


        }
        return textMediaAreas;
    }


    /**
     * 根据ArrayIndex取出ImageSlot
     */
    public MediaArea getImageSlotByArrayIndex(int index) {
        // Negative indexes return null. The map is filled only by a build or a parcel read, so
        // this returns null until one of those happens.
        if (index < 0) {
            return null;
        }
        if (imageArrayIndexSlotNameMap == null || imageArrayIndexSlotNameMap.size() == 0) {
            return null;
        }
        return imageArrayIndexSlotNameMap.get(index);
    }

    /**
     * 根据ArrayIndex取出TextSlot
     */
    public MediaArea getTextSlotByArrayIndex(int index) {
        // Same contract as getImageSlotByArrayIndex, over the text map.
        if (index < 0) {
            return null;
        }
        if (textArrayIndexSlotNameMap == null || textArrayIndexSlotNameMap.size() == 0) {
            return null;
        }
        return textArrayIndexSlotNameMap.get(index);
    }

    public GiftsStyle getDefaultStyle() {
        // The first style is the default regardless of mSelectStyleIndex.
        if (styles == null || styles.isEmpty()) {
            return null;
        }
        return styles.get(0);
    }

    public GiftsStyle getStyle() {
        if (styles == null || styles.isEmpty()) {
            return null;
        }

        // A negative selection falls back to the first style.
        if (mSelectStyleIndex < 0) {
            return styles.get(0);
        }
        return styles.get(mSelectStyleIndex);
    }

    /**
     * 返回当前选择的index
     */
    public int getCurrentSelectStyleIndex() {
        return mSelectStyleIndex;
    }

    /**
     * reset Style
     */
    public void resetSelectStyle() {
        mSelectStyleIndex = 0;
    }

    public void setSelectStyleIndex(int index) {
        this.mSelectStyleIndex = index;
    }

    //----------------------------------------------------------------------

    /**
     * 取出slotName 对应的 imageMediaArea
     */
    public MediaArea getImageMediaArea(String slotName) {

        if (TextUtils.isEmpty(slotName)) {
            return null;
        }

        if (imageMediaAreas == null) {
            return null;
        }

        // With links present, an empty list triggers the build first; without links, an unbuilt
        // list is searched as it is and nothing matches.
        if (hasLinkSlot() && imageMediaAreas.isEmpty()) {
            getImageMediaAreas();
        }

        for (int i = 0; i < imageMediaAreas.size(); i++) {
            MediaArea m = imageMediaAreas.get(i);
            // Slot names match without case.
            if (slotName.equalsIgnoreCase(m.getSlotName())) {
                return m;
            }
        }
        return null;
    }


    /**
     * 取出slotName 对应的 TextMediaAreas
     */
    public MediaArea getTextMediaArea(String slotName) {

        if (TextUtils.isEmpty(slotName)) {
            return null;
        }

        if (textMediaAreas == null) {
            return null;
        }

        // Same build-on-demand rule as getImageMediaArea, over the text list.
        if (hasLinkSlot() && textMediaAreas.isEmpty()) {
            getTextMediaAreas();
        }

        for (int i = 0; i < textMediaAreas.size(); i++) {
            MediaArea m = textMediaAreas.get(i);
            if (slotName.equalsIgnoreCase(m.getSlotName())) {
                return m;
            }
        }
        return null;
    }

    /**
     * 取出Id 对应的 MediaArea
     */
    public MediaArea getImageMediaArea(int slotId) {

        if (slotId < 0) {
            return null;
        }

        if (imageMediaAreas == null) {
            return null;
        }

        // Matches the template id, not the slot index; builds the list on demand when the template
        // has links.
        if (hasLinkSlot() && imageMediaAreas.isEmpty()) {
            getImageMediaAreas();
        }

        for (int i = 0; i < imageMediaAreas.size(); i++) {
            MediaArea m = imageMediaAreas.get(i);
            if (slotId == m.getId()) {
                return m;
            }
        }
        return null;
    }


    /**
     * 取出Id 对应的 MediaArea
     */
    public MediaArea getTextMediaArea(int slotId) {

        if (slotId < 0) {
            return null;
        }

        if (textMediaAreas == null) {
            return null;
        }

        if (hasLinkSlot() && textMediaAreas.isEmpty()) {
            getTextMediaAreas();
        }

        for (int i = 0; i < textMediaAreas.size(); i++) {
            MediaArea m = textMediaAreas.get(i);
            if (slotId == m.getId()) {
                return m;
            }
        }
        return null;
    }


    /**
     * Template size in pixels, used for the slot ratios and isFront. It stays 0 until set by a
     * setter, setPCUProductType or a parcel read.
     */
    private int MAX_WIDTH  = 0;
    private int MAX_HEIGHT = 0;


    /**
     * 获取slot所在角定义
     */
    public int getTextIndicatorPositionType(String name) {
        // Looks up text slot names only, so an image slot name returns -1.
        MediaArea mediaArea = getTextMediaArea(name);
        if (mediaArea == null) {
            return -1;
        }

        // Portrait templates split at the area's horizontal center ratio: Xslot 0.1 and Wslot 0.3
        // give 0.25, so TEXT_CORNER_LEFT. Landscape templates split the same way using Yslot and
        // Hslot.
        if (getPortrait()) { //竖图
            return (mediaArea.getXslot() + mediaArea.getWslot() / 2 < 0.5f) ? TEXT_CORNER_LEFT : TEXT_CORNER_RIGHT;
        } else { //横图

            return (mediaArea.getYslot() + mediaArea.getHslot() / 2 < 0.5F) ? TEXT_CORNER_TOP : TEXT_CORNER_BOTTOM;
        }
    }


    /**
     * 判断指定slot是基于中心线的左列还是右列 ，忽略切片是否竖图
     */
    public int getTextIndicatorPositionTypeIgnorePortrait(String slotName, int centerLine) {
        MediaArea mediaArea = getTextMediaArea(slotName);
        if (mediaArea == null) {
            return -1;
        }

        // Half of centerLine must exceed the area's center in pixels by at least 3 to count as
        // left. centerLine 1000 with an area at x 100 and width 200 gives 500 minus 200 = 300, so
        // left; a center of 498 gives 2, so right.
        if (((float) centerLine * 0.5f) - (mediaArea.getPositionX() + (mediaArea.getWidth() / 2f)) >= 3f) {
            return TEXT_CORNER_LEFT;
        } else {
            return TEXT_CORNER_RIGHT;
        }
    }

    /**
     * 设置MAX_WIDTH 与 MAX_HEIGHT
     */
    @Deprecated
    public void setPCUProductType(ProductHelper.ProductType type) {
        // type must be non-null, since switching on a null enum throws NullPointerException.
        this.PCUProductType = type;
        switch (type) {
            case PILLOW:
                MAX_WIDTH = 5850;
                MAX_HEIGHT = 2925;
                break;
            case BLANKET:
                MAX_WIDTH = 12375;
                MAX_HEIGHT = 9375;
                break;
            case MUG:
                MAX_WIDTH = 2349;
                MAX_HEIGHT = 1096;
                break;
            case CANVAS:
                MAX_WIDTH = 2700;
                MAX_HEIGHT = 3600;
                break;
            case MAGNET:
                MAX_WIDTH = 975;
                MAX_HEIGHT = 1575;
                break;
            case POPSOCKET:
                MAX_WIDTH = 500;
                MAX_HEIGHT = 500;
                break;
            case ORNAMENT:

                // The ornament size depends on defaultVariantId, so that must be set first; ids
                // other than the three listed leave MAX_WIDTH and MAX_HEIGHT unchanged.
                String ornamentSize = getDefaultVariantId();
                if ("500".equalsIgnoreCase(ornamentSize)) {
                    MAX_WIDTH = 1650;
                    MAX_HEIGHT = 1125;
                } else if ("501".equalsIgnoreCase(ornamentSize)) {
                    MAX_WIDTH = 1200;
                    MAX_HEIGHT = 1200;
                } else if ("502".equalsIgnoreCase(ornamentSize)) {
                    MAX_WIDTH = 1125;
                    MAX_HEIGHT = 1050;
                }
                break;
            case MOUSE_PAD:
                MAX_WIDTH = 2925;
                MAX_HEIGHT = 2475;
                break;

            // Types not listed leave the dimensions as they were.
            default:
                break;
        }

    }


    @Deprecated
    public int getMAX_WIDTH() {
        return MAX_WIDTH;
    }

    @Deprecated
    public int getMAX_HEIGHT() {
        return MAX_HEIGHT;
    }

    /**
     * Read and written by the parcel code through its field name.
     */
    private ProductHelper.ProductType PCUProductType;



    /**
     * 根据styleId取得在styles中的下标, 找不到时返回0
     */
    public int getStyleIndexByStyleId(String styleId) {
        // A miss looks the same as a match on the first style, and styles with a null id never
        // match.
        if (styles != null) {
            for (int i = 0; i < styles.size(); i++) {
                GiftsStyle giftsStyle = styles.get(i);
                if (giftsStyle.id != null && giftsStyle.id.equals(styleId)) {
                    return i;
                }
            }
        }
        return 0;
    }


    @Override
    public String getTopText() {
        return null;
    }

    @Override
    public String getBottomText() {
        return null;
    }

    public String getSubproductTitle() {
        return subproductTitle;
    }

    @Override
    public String getImageUrl() {
        // The small thumbnail URL serves as the image URL.
        return thumbnaiSmalllUrl;
    }


    @SerializedName("subproduct_title")
    protected String subproductTitle;

    @SerializedName("is_support_change_layout")
    protected int supportChangeLayout; // 0 -> false , 1 -> true 默认为false

    @SerializedName("is_support_draggable")
    protected int supportDraggable; // 0 -> false , 1 -> true 默认为false

    @SerializedName("orientations")
    protected SubproductOrientation orientations;


    public boolean isSupportChangeLayout() {
        // Only 1 counts as true; the same holds for isSupportDraggable.
        return supportChangeLayout == 1;
    }

    public void setSupportChangeLayout(int supportChangeLayout) {
        this.supportChangeLayout = supportChangeLayout;
    }

    public boolean isSupportDraggable() {
        return supportDraggable == 1;
    }

    public void setSupportDraggable(int supportDraggable) {
        this.supportDraggable = supportDraggable;
    }

    public SubproductOrientation getOrientations() {
        return orientations;
    }

    public void setOrientations(SubproductOrientation orientations) {
        this.orientations = orientations;
    }


    @SerializedName("thumbnail_url")
    protected String thumbnailUrl;

    @SerializedName("thumbnail_small_url")
    protected String thumbnaiSmalllUrl;

    public boolean hasFlexText() {
        // True if any area is both flex and typed text, ignoring case. It works on the raw
        // mediaAreas, so no build is needed.
        if (mediaAreas != null && mediaAreas.size() > 0) {

            for (MediaArea mediaArea : mediaAreas) {
                if (mediaArea.isFlex() && "text".equalsIgnoreCase(mediaArea.getType())) {
                    return true;
                }
            }

        }
        return false;
    }

}
