/*
 * Gathers the integer resource ids this part of the app uses into final holder classes grouped by
 * resource kind: animations, colors, arrays, dimensions, drawables, view ids, layouts, strings and
 * styles. Every field is a static final int copied from an entry of the generated R class, so a
 * caller can write MyDealsResources.Ids.view_pager where it would otherwise write R.id.view_pager.
 * Several holders cover the same kind, and many fields repeat one entry under another name or in
 * another holder; such fields hold equal values. The holders carry no state and no behavior beyond
 * their fields, and none can be instantiated.
 */
package com.zalrolix.mydeaslib;

/**
 * Resource ids of this part under the names its code uses; the values come from the generated R.
 */
public final class MyDealsResources {

    /**
     * The outer class only namespaces the holders. The private constructor stops code from
     * creating an instance and final stops subclassing; every nested holder below follows the same
     * pattern with its own private constructor.
     */
    private MyDealsResources() {
    }

    /**
     * Ids from R.anim. fragment_exit here holds the same value as AnimIds.fragment_exit,
     * Animations.fragment_exit and Anims.fragmentExit, since all four name R.anim.fragment_exit;
     * pointing one of them at another resource leaves the other three unchanged.
     */
    public static final class Anim {

        private Anim() {
        }

        /**
         * Same value as Animations.enter; both name R.anim.enter, which is a different entry from
         * R.anim.enter_anim used by AnimIds, Anims and Transition.
         */
        public static final int enter = R.anim.enter;
        public static final int fragment_exit = R.anim.fragment_exit;
        /**
         * dealsEnter and dealsExit are camelCase field names for the snake_case entries
         * deals_enter and deals_exit; the resource names under res/anim, not these field names,
         * are what R is generated from.
         */
        public static final int dealsEnter = R.anim.deals_enter;
        public static final int dealsExit = R.anim.deals_exit;
        /**
         * Same value as anim.activity_exit in the lowercase holder near the end of this class.
         */
        public static final int activity_exit = R.anim.activity_exit;
    }

    /**
     * More R.anim ids. fragment_enter here equals Animations.fragment_enter and
     * Anims.fragmentEnter. enterAnim and exitAnim name R.anim.enter_anim and R.anim.exit_anim, as
     * do the fields of the same names in Anims and Transition, so all three holders give the same
     * pair of values.
     */
    public static final class AnimIds {

        private AnimIds() {
        }

        public static final int fragment_enter = R.anim.fragment_enter;
        public static final int fragment_exit = R.anim.fragment_exit;
        public static final int enterAnim = R.anim.enter_anim;
        public static final int exitAnim = R.anim.exit_anim;
    }

    /**
     * R.anim ids again. exit is the only field in the whole class that names R.anim.exit; enter
     * repeats Anim.enter, and the two fragment fields repeat those in AnimIds.
     */
    public static final class Animations {

        private Animations() {
        }

        public static final int fragment_enter = R.anim.fragment_enter;
        public static final int fragment_exit = R.anim.fragment_exit;
        public static final int enter = R.anim.enter;
        public static final int exit = R.anim.exit;
    }

    /**
     * R.anim ids with camelCase names. Four of the five repeat entries found in other holders;
     * closeExitAnim is the only field naming R.anim.close_exit_anim.
     */
    public static final class Anims {

        private Anims() {
        }

        public static final int enterAnim = R.anim.enter_anim;
        public static final int fragmentEnter = R.anim.fragment_enter;
        public static final int fragmentExit = R.anim.fragment_exit;
        public static final int exitAnim = R.anim.exit_anim;
        public static final int closeExitAnim = R.anim.close_exit_anim;
    }

    /**
     * Ids from R.color. Each is a resource id, not a color value: it has to be resolved through
     * the resources, for example with ContextCompat.getColor, before it can be used as a color.
     * Passing one straight to setTextColor or setBackgroundColor would use the id's own bits as
     * the color. Several fields here have names that differ only in case or underscores yet name
     * separate entries, so each must match the entry actually defined.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int dialog_button_text = R.color.dialog_button_text;
        /**
         * dialog_button and dialogButton, further down, name the separate entries
         * R.color.dialog_button and R.color.dialogButton, so their values differ.
         */
        public static final int dialog_button = R.color.dialog_button;
        public static final int menuSelectedBackground = R.color.menuSelectedBackground;
        /**
         * Not the same entry as dialogButtonColor further down; each names its own color resource.
         */
        public static final int dialog_button_color = R.color.dialog_button_color;
        public static final int layerBackground = R.color.layerBackground;
        public static final int plain_text = R.color.plain_text;
        /**
         * highlight_text, highlighted_text, highlightedTextColor and highlightedText are four
         * separate R.color entries with four different ids.
         */
        public static final int highlight_text = R.color.highlight_text;
        public static final int menuBackground = R.color.menuBackground;
        public static final int highlighted_text = R.color.highlighted_text;
        public static final int default_text = R.color.default_text;
        /**
         * captionOverflow, caption_overflow_color and caption_overflow name three separate color
         * entries.
         */
        public static final int captionOverflow = R.color.captionOverflow;
        public static final int overflow_highlight = R.color.overflow_highlight;
        public static final int price_diff_color = R.color.price_diff_color;
        public static final int price_label_color = R.color.price_label_color;
        public static final int saveDialogButtonText = R.color.saveDialogButtonText;
        public static final int dialogButton = R.color.dialogButton;
        public static final int plain_button = R.color.plain_button;
        public static final int highlight_button = R.color.highlight_button;
        /**
         * The field keeps the upper-case resource name OVER_LIMIT; the lowercase color holder
         * below has over_limit_text, which is a separate entry.
         */
        public static final int OVER_LIMIT = R.color.OVER_LIMIT;
        public static final int ignoreButtonTint = R.color.ignoreButtonTint;
        public static final int removeButtonTint = R.color.removeButtonTint;
        /**
         * HINT_BACKGROUND and HINT_TEXT keep upper-case resource names; slot_hint_background and
         * slot_hint_color further down are separate entries.
         */
        public static final int HINT_BACKGROUND = R.color.HINT_BACKGROUND;
        public static final int HINT_TEXT = R.color.HINT_TEXT;
        public static final int free_shipping_background = R.color.free_shipping_background;
        public static final int free_shipping_text = R.color.free_shipping_text;
        /**
         * tabSelected and tabUnselected are two distinct color entries, one per selection state.
         */
        public static final int tabSelected = R.color.tabSelected;
        public static final int tabUnselected = R.color.tabUnselected;
        public static final int greetingButtonTint = R.color.greetingButtonTint;
        public static final int flyerButtonTint = R.color.flyerButtonTint;
        public static final int collageButtonTint = R.color.collageButtonTint;
        public static final int tintedBackgroundButtonTint = R.color.tintedBackgroundButtonTint;
        public static final int disabled_button_text = R.color.disabled_button_text;
        public static final int action_button_disabled = R.color.action_button_disabled;
        public static final int touch_view_background = R.color.touch_view_background;
        public static final int pcu_slot_color = R.color.pcu_slot_color;
        public static final int pcu_slot_accent_color = R.color.pcu_slot_accent_color;
        public static final int captionBackground = R.color.captionBackground;
        public static final int caption_overflow_color = R.color.caption_overflow_color;
        public static final int highlightedTextColor = R.color.highlightedTextColor;
        /**
         * normalTextColor and normalText, further down, name separate entries, as do
         * highlightedTextColor and highlightedText.
         */
        public static final int normalTextColor = R.color.normalTextColor;
        public static final int edit_background = R.color.edit_background;
        public static final int colorButtonSelectedBorder = R.color.colorButtonSelectedBorder;
        public static final int colorButtonWhiteBorder = R.color.colorButtonWhiteBorder;
        public static final int overflow_text = R.color.overflow_text;
        public static final int dialogButtonColor = R.color.dialogButtonColor;
        public static final int title_highlighted = R.color.title_highlighted;
        public static final int title_default = R.color.title_default;
        public static final int colorRequiredButtonText = R.color.colorRequiredButtonText;
        public static final int caption_overflow = R.color.caption_overflow;
        public static final int info_dialog_button_text = R.color.info_dialog_button_text;
        public static final int slot_hint_color = R.color.slot_hint_color;
        public static final int slot_hint_background = R.color.slot_hint_background;
        public static final int retryButtonColor = R.color.retryButtonColor;
        public static final int removeButtonColor = R.color.removeButtonColor;
        public static final int emptyDot = R.color.emptyDot;
        public static final int trackBackground = R.color.trackBackground;
        public static final int highlightedText = R.color.highlightedText;
        public static final int normalText = R.color.normalText;
        /**
         * bg_gray_3 is copied from the entry of the same name; the field adds nothing to it.
         */
        public static final int bg_gray_3 = R.color.bg_gray_3;
        public static final int photo_background = R.color.photo_background;
        public static final int textEnabled = R.color.textEnabled;
        /**
         * textEnabled and textDisabled are two separate entries, one per enabled state.
         */
        public static final int textDisabled = R.color.textDisabled;
    }

    /**
     * Ids from R.array. They are read through the resources with the call that matches how each
     * array is declared, such as getStringArray, getIntArray or obtainTypedArray; the holder only
     * carries the ids.
     */
    public static final class ConfigResources {

        private ConfigResources() {
        }

        public static final int textSizeLabels = R.array.textSizeLabels;
        public static final int fontSizes = R.array.fontSizes;
        /**
         * stampFontSizes is a separate array entry from fontSizes; the two ids differ.
         */
        public static final int stampFontSizes = R.array.stampFontSizes;
    }

    /**
     * A single R.dimen id. Dimension ids are turned into pixels for the current screen density by
     * getDimensionPixelSize or getDimension; the int here is only the id.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int modal_horizontal_margin = R.dimen.modal_horizontal_margin;
    }

    /**
     * More R.dimen ids, kept in a separate holder from DimenIds; none of the four repeats
     * modal_horizontal_margin.
     */
    public static final class Dimens {

        private Dimens() {
        }

        public static final int swatchPadding = R.dimen.swatchPadding;
        public static final int swatchMargin = R.dimen.swatchMargin;
        public static final int mug_side_margin = R.dimen.mug_side_margin;
        public static final int swatchSize = R.dimen.swatchSize;
    }

    /**
     * Ids from R.drawable, several of which repeat entries under a second name. They are ids to
     * hand to calls such as setImageResource or ContextCompat.getDrawable, not drawables
     * themselves.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int deal_placeholder = R.drawable.deal_placeholder;
        public static final int placeholder_photo = R.drawable.placeholder_photo;
        public static final int placeholder_photo_alt = R.drawable.placeholder_photo_alt;
        public static final int option_selected = R.drawable.option_selected;
        public static final int option_unselected = R.drawable.option_unselected;
        public static final int caption_wrapper_background = R.drawable.caption_wrapper_background;
        /**
         * homeAsUp is a camelCase field name for the entry home_as_up.
         */
        public static final int homeAsUp = R.drawable.home_as_up;
        public static final int image_loading = R.drawable.image_loading;
        public static final int image_empty = R.drawable.image_empty;
        public static final int deal_template = R.drawable.deal_template;
        public static final int intro_background = R.drawable.intro_background;
        public static final int intro_gif = R.drawable.intro_gif;
        public static final int header_gif = R.drawable.header_gif;
        public static final int tiles_placeholder = R.drawable.tiles_placeholder;
        public static final int picture_placeholder = R.drawable.picture_placeholder;
        public static final int text_placeholder = R.drawable.text_placeholder;
        /**
         * Same value as Drawables.galleryBackground and Drawables.gallery_background; all three
         * name R.drawable.gallery_background.
         */
        public static final int galleryBackground = R.drawable.gallery_background;
        public static final int ic_stamp_uk = R.drawable.ic_stamp_uk;
        public static final int ic_stamp_us = R.drawable.ic_stamp_us;
        public static final int ic_stamp_default = R.drawable.ic_stamp_default;
        public static final int shapeLoading = R.drawable.shape_loading;
        public static final int shapeLoadFailed = R.drawable.shape_load_failed;
        public static final int imagePlaceholder = R.drawable.image_placeholder;
        public static final int imageError = R.drawable.image_error;
        /**
         * pager_background and pagerBackground in this holder name the same entry; together with
         * the two in Drawables and one in MyDealsDrawables, five fields hold
         * R.drawable.pager_background.
         */
        public static final int pager_background = R.drawable.pager_background;
        public static final int add_photo = R.drawable.add_photo;
        public static final int pagerBackground = R.drawable.pager_background;
        public static final int journal_left_page = R.drawable.journal_left_page;
        public static final int journal_right_page = R.drawable.journal_right_page;
        public static final int placeholder_photo_multi = R.drawable.placeholder_photo_multi;
        /**
         * A drawable id; LayoutIds.low_resolution_warning has the same field name but names a
         * layout entry, so the two ids differ and each belongs only with its own kind of call.
         */
        public static final int low_resolution_warning = R.drawable.low_resolution_warning;
        public static final int caption_area_background = R.drawable.caption_area_background;
        /**
         * Same value as captionEditBackground further down; both name
         * R.drawable.caption_edit_background.
         */
        public static final int caption_edit_background = R.drawable.caption_edit_background;
        public static final int photoLoading = R.drawable.photo_loading;
        public static final int photoFailed = R.drawable.photo_failed;
        /**
         * Same value as Drawables.photo_placeholder, Drawables.photoPlaceholder and
         * MyDealsDrawables.photo_placeholder.
         */
        public static final int photo_placeholder = R.drawable.photo_placeholder;
        public static final int itemSelectedBackground = R.drawable.item_selected_background;
        public static final int itemNormalBackground = R.drawable.item_normal_background;
        public static final int ic_info = R.drawable.ic_info;
        public static final int captionMaxRectBackground = R.drawable.caption_max_rect_background;
        /**
         * Repeats caption_edit_background above under a camelCase name.
         */
        public static final int captionEditBackground = R.drawable.caption_edit_background;
    }

    /**
     * A second holder of R.drawable ids, overlapping DrawableIds in part: pager_background,
     * add_photo, galleryBackground and photo_placeholder appear in both with equal values, while
     * the other fields are found only here.
     */
    public static final class Drawables {

        private Drawables() {
        }

        /**
         * pager_background and pagerBackground in this holder name the same entry, as do the pair
         * of the same names in DrawableIds.
         */
        public static final int pager_background = R.drawable.pager_background;
        public static final int tab_selected_background = R.drawable.tab_selected_background;
        public static final int photo_placeholder = R.drawable.photo_placeholder;
        public static final int diecut_selected = R.drawable.diecut_selected;
        public static final int add_photo_placeholder = R.drawable.add_photo_placeholder;
        public static final int add_photo = R.drawable.add_photo;
        public static final int swatchSelected = R.drawable.swatch_selected;
        public static final int loadingPlaceholder = R.drawable.loading_placeholder;
        public static final int failPlaceholder = R.drawable.fail_placeholder;
        /**
         * galleryBackground and gallery_background in this holder both name
         * R.drawable.gallery_background.
         */
        public static final int galleryBackground = R.drawable.gallery_background;
        public static final int checkout_banner = R.drawable.checkout_banner;
        public static final int default_banner = R.drawable.default_banner;
        public static final int gallery_background = R.drawable.gallery_background;
        public static final int popup_background = R.drawable.popup_background;
        /**
         * backIcon is a camelCase field name for the entry back_icon.
         */
        public static final int backIcon = R.drawable.back_icon;
        public static final int upload_placeholder = R.drawable.upload_placeholder;
        /**
         * The deluxe_ fields are drawable entries; the lowercase drawable holder at the end has
         * ic_depth_thick, ic_depth_thin and ic_size_* entries, which are separate ids.
         */
        public static final int deluxe_depth_thick = R.drawable.deluxe_depth_thick;
        public static final int deluxe_depth_thin = R.drawable.deluxe_depth_thin;
        public static final int deluxe_size_first = R.drawable.deluxe_size_first;
        public static final int deluxe_size_second = R.drawable.deluxe_size_second;
        public static final int deluxe_size_third = R.drawable.deluxe_size_third;
        public static final int image_background = R.drawable.image_background;
        public static final int journalPageBackground = R.drawable.journal_page_background;
        public static final int optionBackgroundSelected = R.drawable.option_background_selected;
        public static final int optionBackgroundNormal = R.drawable.option_background_normal;
        /**
         * photo_error and photoError further down name the same entry.
         */
        public static final int photo_error = R.drawable.photo_error;
        public static final int photoPlaceholder = R.drawable.photo_placeholder;
        public static final int photoError = R.drawable.photo_error;
        public static final int photo_bundle_landscape = R.drawable.photo_bundle_landscape;
        public static final int photo_bundle_portrait = R.drawable.photo_bundle_portrait;
        public static final int size_frame_background = R.drawable.size_frame_background;
        public static final int placeholder = R.drawable.placeholder;
        public static final int preview_placeholder = R.drawable.preview_placeholder;
        public static final int frame_selected = R.drawable.frame_selected;
        public static final int frame_unselected = R.drawable.frame_unselected;
        public static final int pagerBackground = R.drawable.pager_background;
        public static final int whiteSwatch = R.drawable.white_swatch;
        public static final int pagePlaceholder = R.drawable.page_placeholder;
        public static final int secondPageImage = R.drawable.second_page_image;
        /**
         * A drawable id; LayoutIds.pillow_placeholder has the same field name but is a layout
         * entry with a different id.
         */
        public static final int pillow_placeholder = R.drawable.pillow_placeholder;
    }

    /**
     * Ids from R.id, each matched against the android:id of a view in an inflated layout.
     * findViewById with one of them returns null when the current layout declares no view with
     * that id, so a field's presence here does not mean every screen has the view. view_pager,
     * price_text, subtitle_text, action_text, banner_image and banner_container repeat Ids fields
     * with equal values.
     */
    public static final class IdIds {

        private IdIds() {
        }

        public static final int magnets_slot_holder = R.id.magnets_slot_holder;
        public static final int itemClickHelper = R.id.itemClickHelper;
        public static final int header_layout = R.id.header_layout;
        public static final int view_pager = R.id.view_pager;
        public static final int price_text = R.id.price_text;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int submit_button = R.id.submit_button;
        public static final int action_text = R.id.action_text;
        public static final int banner_image = R.id.banner_image;
        public static final int banner_container = R.id.banner_container;
        public static final int photo_holder = R.id.photo_holder;
        public static final int magnet_image = R.id.magnet_image;
        public static final int padded_photo_warning = R.id.padded_photo_warning;
        public static final int itemTitle = R.id.itemTitle;
        public static final int itemSubtitle = R.id.itemSubtitle;
        public static final int itemHighlight = R.id.itemHighlight;
        public static final int itemIcon = R.id.itemIcon;
        public static final int promoContainer = R.id.promoContainer;
        public static final int promoImage = R.id.promoImage;
        public static final int webContainer = R.id.webContainer;
        public static final int webView = R.id.webView;
        public static final int contentLayout = R.id.contentLayout;
        /**
         * closeButton names R.id.closeButton; Ids.close_button names the separate entry
         * R.id.close_button.
         */
        public static final int closeButton = R.id.closeButton;
    }

    /**
     * The largest holder of R.id ids. Many names come in snake_case and camelCase forms that are
     * separate entries, such as progress_bar and progressBar, view_pager and viewPager, or
     * cta_button and ctaButton; findViewById only finds the view whose layout uses the exact same
     * entry, so swapping one form for the other yields null.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int touch_view = R.id.touch_view;
        public static final int image_touch_view = R.id.image_touch_view;
        public static final int banner_container = R.id.banner_container;
        public static final int banner_image = R.id.banner_image;
        public static final int view_pager = R.id.view_pager;
        public static final int photo_hint = R.id.photo_hint;
        public static final int action_button = R.id.action_button;
        public static final int count_text = R.id.count_text;
        /**
         * crop_progress and crop_progress_bar further down are separate view ids.
         */
        public static final int crop_progress = R.id.crop_progress;
        public static final int touch_image = R.id.touch_image;
        /**
         * Same value as ViewIds.toolbar_title, ViewIds.titleBar and ViewIds.title_bar;
         * ViewIds.TOOLBAR_TITLE is a different entry.
         */
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int mug_view_container = R.id.mug_view_container;
        public static final int photoViewParent = R.id.photoViewParent;
        /**
         * loading_bar and loadingBar further down are separate entries.
         */
        public static final int loading_bar = R.id.loading_bar;
        public static final int next_button = R.id.next_button;
        public static final int toolbar = R.id.toolbar;
        /**
         * fragment_container and fragmentContainer further down are separate ids, so a fragment
         * transaction has to target the one its layout declares.
         */
        public static final int fragment_container = R.id.fragment_container;
        public static final int size_label = R.id.size_label;
        /**
         * card_container and cardContainer further down are separate entries.
         */
        public static final int card_container = R.id.card_container;
        public static final int action_text = R.id.action_text;
        public static final int add_button = R.id.add_button;
        public static final int photo_hint_text = R.id.photo_hint_text;
        public static final int select_photo_hint = R.id.select_photo_hint;
        public static final int photo_label = R.id.photo_label;
        public static final int photo_layout = R.id.photo_layout;
        public static final int card_frame = R.id.card_frame;
        /**
         * page_container and pageContainer further down are separate entries.
         */
        public static final int page_container = R.id.page_container;
        public static final int fragmentContainer = R.id.fragmentContainer;
        public static final int preview_container = R.id.preview_container;
        public static final int count_container = R.id.count_container;
        public static final int size_text = R.id.size_text;
        public static final int remove_link = R.id.remove_link;
        public static final int count_layout = R.id.count_layout;
        public static final int link_text = R.id.link_text;
        public static final int image_holder = R.id.image_holder;
        public static final int image_background = R.id.image_background;
        public static final int title_text = R.id.title_text;
        public static final int image_container = R.id.image_container;
        public static final int product_image = R.id.product_image;
        public static final int touch_layout_root = R.id.touch_layout_root;
        /**
         * progress_bar and progressBar further down are separate entries; the same two names recur
         * with equal values in ViewIds.
         */
        public static final int progress_bar = R.id.progress_bar;
        /**
         * bannerImage is a separate entry from banner_image above.
         */
        public static final int bannerImage = R.id.bannerImage;
        public static final int color_row_overflow = R.id.color_row_overflow;
        public static final int mask_layout = R.id.mask_layout;
        public static final int size_count_divider = R.id.size_count_divider;
        public static final int content_view = R.id.content_view;
        public static final int mug_frame_image = R.id.mug_frame_image;
        public static final int color_section_title = R.id.color_section_title;
        public static final int inner_container = R.id.inner_container;
        public static final int size_frame = R.id.size_frame;
        public static final int first_page_radio = R.id.first_page_radio;
        public static final int second_page_radio = R.id.second_page_radio;
        /**
         * firstTab and secondTab are view ids, unrelated to the selected-photo tab strip's own
         * child indexes.
         */
        public static final int firstTab = R.id.firstTab;
        public static final int secondTab = R.id.secondTab;
        public static final int template_gallery = R.id.template_gallery;
        public static final int cover_image = R.id.cover_image;
        public static final int previous_button = R.id.previous_button;
        public static final int page_label = R.id.page_label;
        public static final int checkout_button = R.id.checkout_button;
        public static final int close_button = R.id.close_button;
        public static final int preview_card_container = R.id.preview_card_container;
        public static final int layout_diecuts = R.id.layout_diecuts;
        public static final int layout_preview = R.id.layout_preview;
        public static final int price_panel = R.id.price_panel;
        public static final int price_text = R.id.price_text;
        public static final int original_price_text = R.id.original_price_text;
        public static final int savings_text = R.id.savings_text;
        public static final int quantity_spinner = R.id.quantity_spinner;
        public static final int secondary_layout = R.id.secondary_layout;
        public static final int hint_text = R.id.hint_text;
        public static final int skip_link = R.id.skip_link;
        public static final int menu_personalize = R.id.menu_personalize;
        public static final int card_progress = R.id.card_progress;
        public static final int price_list = R.id.price_list;
        public static final int price_item_quantity = R.id.price_item_quantity;
        public static final int price_item_price = R.id.price_item_price;
        public static final int price_item_original_price = R.id.price_item_original_price;
        public static final int price_hint = R.id.price_hint;
        public static final int price_layout = R.id.price_layout;
        public static final int progressBar = R.id.progressBar;
        public static final int cardContainer = R.id.cardContainer;
        public static final int zoomInButton = R.id.zoomInButton;
        public static final int zoomOutButton = R.id.zoomOutButton;
        public static final int rotateButton = R.id.rotateButton;
        public static final int flipButton = R.id.flipButton;
        public static final int maskButton = R.id.maskButton;
        /**
         * doneButton and done_button further down are separate entries; done_button equals
         * id.done_button and MyDealsIds.done_button.
         */
        public static final int doneButton = R.id.doneButton;
        /**
         * A view id; LayoutIds.textEditFragment has the same field name but names the layout
         * text_edit_fragment, a different entry.
         */
        public static final int textEditFragment = R.id.textEditFragment;
        public static final int tabBar = R.id.tabBar;
        public static final int contentBar = R.id.contentBar;
        public static final int size_thumb = R.id.size_thumb;
        public static final int size_progress = R.id.size_progress;
        public static final int sub_sampling_container = R.id.sub_sampling_container;
        public static final int img_thumb = R.id.img_thumb;
        public static final int footer_layout = R.id.footer_layout;
        public static final int count_label = R.id.count_label;
        public static final int action_link = R.id.action_link;
        public static final int size_image_container = R.id.size_image_container;
        public static final int size_image_progress = R.id.size_image_progress;
        public static final int mask_edit_layout = R.id.mask_edit_layout;
        public static final int size_image_view = R.id.size_image_view;
        public static final int product_panel = R.id.product_panel;
        public static final int alternate_panel = R.id.alternate_panel;
        public static final int photo_pager = R.id.photo_pager;
        public static final int continue_button = R.id.continue_button;
        public static final int finish_group = R.id.finish_group;
        public static final int finish_matte = R.id.finish_matte;
        public static final int photo_progress = R.id.photo_progress;
        public static final int photo_frame = R.id.photo_frame;
        public static final int photo_image = R.id.photo_image;
        public static final int image_progress = R.id.image_progress;
        public static final int size_container = R.id.size_container;
        public static final int main_layout = R.id.main_layout;
        public static final int preview_progress = R.id.preview_progress;
        public static final int right_side = R.id.right_side;
        public static final int banner_layout = R.id.banner_layout;
        public static final int label_text = R.id.label_text;
        public static final int shape_layout_root = R.id.shape_layout_root;
        public static final int background_image = R.id.background_image;
        public static final int crop_progress_bar = R.id.crop_progress_bar;
        public static final int captionContainer = R.id.captionContainer;
        public static final int editorContainer = R.id.editorContainer;
        public static final int captionEdit = R.id.captionEdit;
        /**
         * scrollView and scroll_view further down are separate entries; scroll_view also appears
         * with the same value in MyDealsIds, ViewIds and id.
         */
        public static final int scrollView = R.id.scrollView;
        public static final int thumbnail = R.id.thumbnail;
        public static final int overlay_container = R.id.overlay_container;
        public static final int recycler_view = R.id.recycler_view;
        public static final int pagerView = R.id.pagerView;
        public static final int selectButton = R.id.selectButton;
        public static final int linkText = R.id.linkText;
        public static final int pageContainer = R.id.pageContainer;
        /**
         * loadingBar equals ViewIds.loadingBar; it is not loading_bar above.
         */
        public static final int loadingBar = R.id.loadingBar;
        public static final int pageImage = R.id.pageImage;
        public static final int journalContainer = R.id.journalContainer;
        public static final int optionTitle = R.id.optionTitle;
        public static final int optionSubtitle = R.id.optionSubtitle;
        public static final int optionBackground = R.id.optionBackground;
        public static final int optionIcon = R.id.optionIcon;
        public static final int optionPrice = R.id.optionPrice;
        public static final int size_layout = R.id.size_layout;
        public static final int color_panel = R.id.color_panel;
        public static final int color_row = R.id.color_row;
        public static final int button_bar = R.id.button_bar;
        public static final int secondary_text = R.id.secondary_text;
        public static final int caption_layout = R.id.caption_layout;
        public static final int caption_button = R.id.caption_button;
        public static final int mask_container = R.id.mask_container;
        public static final int caption_container = R.id.caption_container;
        public static final int bottom_panel = R.id.bottom_panel;
        public static final int caption_edit_text = R.id.caption_edit_text;
        public static final int scroll_view = R.id.scroll_view;
        public static final int front_tab = R.id.front_tab;
        public static final int back_tab = R.id.back_tab;
        public static final int front_tab_container = R.id.front_tab_container;
        public static final int back_tab_container = R.id.back_tab_container;
        public static final int front_photo_container = R.id.front_photo_container;
        public static final int back_photo_container = R.id.back_photo_container;
        public static final int size_count_container = R.id.size_count_container;
        public static final int page_indicator_group = R.id.page_indicator_group;
        public static final int quantity_label = R.id.quantity_label;
        /**
         * add_to_cart_button and addToCartButton at the end of this holder are separate entries.
         */
        public static final int add_to_cart_button = R.id.add_to_cart_button;
        public static final int price_label = R.id.price_label;
        public static final int old_price_label = R.id.old_price_label;
        public static final int color_section_layout = R.id.color_section_layout;
        public static final int color_row_primary = R.id.color_row_primary;
        public static final int snipe_image = R.id.snipe_image;
        public static final int main_image = R.id.main_image;
        /**
         * cta_button and no_thanks_text have camelCase twins ctaButton and noThanksText a few
         * lines down that are separate entries.
         */
        public static final int cta_button = R.id.cta_button;
        public static final int no_thanks_text = R.id.no_thanks_text;
        public static final int frameImage = R.id.frameImage;
        public static final int footer = R.id.footer;
        public static final int bgPhotoWrapper = R.id.bgPhotoWrapper;
        public static final int autofitLayout = R.id.autofitLayout;
        public static final int ctaButton = R.id.ctaButton;
        public static final int noThanksText = R.id.noThanksText;
        public static final int rootLayout = R.id.rootLayout;
        public static final int photo_container = R.id.photo_container;
        public static final int finish_radio_group = R.id.finish_radio_group;
        public static final int clear_coat_option = R.id.clear_coat_option;
        public static final int preview_image = R.id.preview_image;
        public static final int page_radio_group = R.id.page_radio_group;
        public static final int done_button = R.id.done_button;
        public static final int thumbnail_container = R.id.thumbnail_container;
        public static final int image_layout = R.id.image_layout;
        public static final int image_view = R.id.image_view;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int selected_frame = R.id.selected_frame;
        public static final int icon_view = R.id.icon_view;
        public static final int detail_text = R.id.detail_text;
        public static final int tabGroup = R.id.tabGroup;
        /**
         * countContainer, viewPager, countText and priceText here equal the fields of the same
         * names in ViewIds, and differ from count_text, view_pager and price_text above.
         */
        public static final int countContainer = R.id.countContainer;
        public static final int secondTabContainer = R.id.secondTabContainer;
        public static final int swatchRowOne = R.id.swatchRowOne;
        public static final int swatchRowTwo = R.id.swatchRowTwo;
        public static final int viewPager = R.id.viewPager;
        public static final int countText = R.id.countText;
        public static final int priceText = R.id.priceText;
        public static final int addToCartButton = R.id.addToCartButton;
        /**
         * photoFrame and photoImage are separate entries from photo_frame and photo_image above.
         */
        public static final int photoFrame = R.id.photoFrame;
        public static final int photoImage = R.id.photoImage;
    }

    /**
     * Ids from R.layout, for LayoutInflater.inflate or setContentView. A few fields keep
     * upper-case resource-like names while naming lowercase entries, and several share a name with
     * an id of another kind in other holders.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int price_popup_item = R.layout.price_popup_item;
        public static final int templateGalleryItem = R.layout.template_gallery_item;
        public static final int listMenuSubView = R.layout.list_menu_sub_view;
        public static final int size_option_item = R.layout.size_option_item;
        public static final int journal_add_photo = R.layout.journal_add_photo;
        public static final int mugAddImage = R.layout.mug_add_image;
        /**
         * A layout id; Drawables.pillow_placeholder shares the field name but is a drawable entry.
         */
        public static final int pillow_placeholder = R.layout.pillow_placeholder;
        /**
         * activityLoading names R.layout.activity_loading, a separate layout from loading_view
         * further down.
         */
        public static final int activityLoading = R.layout.activity_loading;
        public static final int activity_my_deals_list = R.layout.activity_my_deals_list;
        public static final int dialog_my_deals_intro = R.layout.dialog_my_deals_intro;
        public static final int item_my_deals_header = R.layout.item_my_deals_header;
        public static final int item_my_deals = R.layout.item_my_deals;
        /**
         * A layout id; StyleIds.priceDialog shares the field name but is a style entry with a
         * different value.
         */
        public static final int priceDialog = R.layout.price_dialog;
        public static final int chooseAddressDesign = R.layout.choose_address_design;
        public static final int addressDesignPage = R.layout.address_design_page;
        /**
         * The upper-case field names EDIT_RETURN_ADDRESS_PAD, EDIT_RETURN_ADDRESS and
         * CARD_PREVIEW_ITEM name the lowercase layout entries edit_return_address_pad,
         * edit_return_address and card_preview_item.
         */
        public static final int EDIT_RETURN_ADDRESS_PAD = R.layout.edit_return_address_pad;
        public static final int EDIT_RETURN_ADDRESS = R.layout.edit_return_address;
        public static final int CARD_PREVIEW_ITEM = R.layout.card_preview_item;
        public static final int activity_holiday_card = R.layout.activity_holiday_card;
        public static final int holiday_card_page = R.layout.holiday_card_page;
        public static final int holiday_card_fragment = R.layout.holiday_card_fragment;
        public static final int holiday_card_preview = R.layout.holiday_card_preview;
        public static final int holidayCardUpload = R.layout.holiday_card_upload;
        public static final int uploadListItem = R.layout.upload_list_item;
        public static final int personalize_fragment = R.layout.personalize_fragment;
        public static final int price_popup = R.layout.price_popup;
        public static final int envelope_frame_view = R.layout.envelope_frame_view;
        public static final int activityHolidayCardEditor = R.layout.activity_holiday_card_editor;
        public static final int fragmentHolidayCardEditor = R.layout.fragment_holiday_card_editor;
        public static final int activityHolidayCardTextEdit = R.layout.activity_holiday_card_text_edit;
        /**
         * Names R.layout.text_edit_fragment; Ids.textEditFragment shares the field name but is a
         * view id.
         */
        public static final int textEditFragment = R.layout.text_edit_fragment;
        public static final int sizeSpinnerItem = R.layout.size_spinner_item;
        public static final int chooseTemplateFragment = R.layout.choose_template_fragment;
        public static final int activitySelfInkStamp = R.layout.activity_self_ink_stamp;
        public static final int fragment_self_ink_shopping_cart = R.layout.fragment_self_ink_shopping_cart;
        public static final int menuTabView = R.layout.menu_tab_view;
        public static final int colorMenuSubView = R.layout.color_menu_sub_view;
        public static final int shapeStyleMenu = R.layout.shape_style_menu;
        public static final int fullScreenImageActivity = R.layout.full_screen_image_activity;
        public static final int activity_upsell = R.layout.activity_upsell;
        public static final int activity_upsell_template = R.layout.activity_upsell_template;
        public static final int fragment_easel = R.layout.fragment_easel;
        public static final int fragment_grocery = R.layout.fragment_grocery;
        public static final int fragment_magnet = R.layout.fragment_magnet;
        public static final int item_magnet_slot = R.layout.item_magnet_slot;
        public static final int photo_info = R.layout.photo_info;
        public static final int fragment_mc_blanket = R.layout.fragment_mc_blanket;
        public static final int fragment_mcblanket_item = R.layout.fragment_mcblanket_item;
        public static final int mc_blanket_view_pager = R.layout.mc_blanket_view_pager;
        public static final int mc_blanket_page_item = R.layout.mc_blanket_page_item;
        public static final int fragment_deluxe_depth = R.layout.fragment_deluxe_depth;
        public static final int fragment_deluxe_size = R.layout.fragment_deluxe_size;
        public static final int photo_frame_fragment = R.layout.photo_frame_fragment;
        public static final int fragmentPlate = R.layout.fragment_plate;
        public static final int fragment_poster = R.layout.fragment_poster;
        public static final int fragment_upsell_product = R.layout.fragment_upsell_product;
        public static final int fragment_tshirt = R.layout.fragment_tshirt;
        public static final int fragment_tile = R.layout.fragment_tile;
        public static final int tote_fragment = R.layout.tote_fragment;
        public static final int fragment_wall_frame = R.layout.fragment_wall_frame;
        public static final int fragment_wooden_heart = R.layout.fragment_wooden_heart;
        public static final int dynamicTextEdit = R.layout.dynamic_text_edit;
        public static final int item_dynamic_page = R.layout.item_dynamic_page;
        public static final int fragment_dynamic_view_pager = R.layout.fragment_dynamic_view_pager;
        public static final int fragment_journal_text_edit = R.layout.fragment_journal_text_edit;
        public static final int fragmentJournalViewPager = R.layout.fragment_journal_view_pager;
        public static final int itemJournalPage = R.layout.item_journal_page;
        /**
         * A layout id; DrawableIds.low_resolution_warning is a drawable entry of the same name
         * with a different value.
         */
        public static final int low_resolution_warning = R.layout.low_resolution_warning;
        public static final int loading_view = R.layout.loading_view;
        public static final int maskSizeOptionItem = R.layout.mask_size_option_item;
        public static final int fragment_mask = R.layout.fragment_mask;
        public static final int fragment_mask_text_edit = R.layout.fragment_mask_text_edit;
        public static final int fragment_mask_view_pager = R.layout.fragment_mask_view_pager;
        public static final int item_mask_page = R.layout.item_mask_page;
        public static final int mc_mask_fragment = R.layout.mc_mask_fragment;
        public static final int fragment_mug = R.layout.fragment_mug;
        public static final int fragment_mug_shamrock = R.layout.fragment_mug_shamrock;
        public static final int fragment_mug_text_edit = R.layout.fragment_mug_text_edit;
        public static final int mugAddButton = R.layout.mug_add_button;
        public static final int mugLoading = R.layout.mug_loading;
        public static final int activity_mdfc_pca = R.layout.activity_mdfc_pca;
        public static final int activity_md_gift_pca = R.layout.activity_md_gift_pca;
        public static final int inkPcaActivity = R.layout.ink_pca_activity;
        public static final int photoBookPcaActivity = R.layout.photo_book_pca_activity;
        public static final int activityPhotoBookGifPcu = R.layout.activity_photo_book_gif_pcu;
        public static final int tilesPcu = R.layout.tiles_pcu;
        public static final int fragment_photo_bundle = R.layout.fragment_photo_bundle;
        public static final int fragment_mc_dreamy = R.layout.fragment_mc_dreamy;
        public static final int item_thumbnail = R.layout.item_thumbnail;
        public static final int pillowFragment = R.layout.pillow_fragment;
        public static final int fragment_pillow_text_edit = R.layout.fragment_pillow_text_edit;
        public static final int fragment_pillow_view_pager = R.layout.fragment_pillow_view_pager;
        public static final int item_pillow_page = R.layout.item_pillow_page;
        public static final int pillow_info_button = R.layout.pillow_info_button;
        public static final int pillow_loading = R.layout.pillow_loading;
        public static final int fragment_pop_socket = R.layout.fragment_pop_socket;
        public static final int uploadingProgressItem = R.layout.uploading_progress_item;
        public static final int uploadingProgressScreen = R.layout.uploading_progress_screen;
        public static final int selectableItem = R.layout.selectable_item;
        public static final int promoImageDialog = R.layout.promo_image_dialog;
        public static final int size_count_picker = R.layout.size_count_picker;
        public static final int picker_dialog_title = R.layout.picker_dialog_title;
        public static final int webPromoDialog = R.layout.web_promo_dialog;
        public static final int dialog_base_bottom_sheet = R.layout.dialog_base_bottom_sheet;
        /**
         * pcu_photo_info, pcu_photo_warning and pcu_photo_loading are three separate layouts;
         * pcuLoadingView names a fourth, pcu_loading_view.
         */
        public static final int pcu_photo_info = R.layout.pcu_photo_info;
        public static final int pcu_photo_warning = R.layout.pcu_photo_warning;
        public static final int pcu_photo_loading = R.layout.pcu_photo_loading;
        public static final int pcuLoadingView = R.layout.pcu_loading_view;
    }

    /**
     * Two R.color ids. price_text here is a color entry, while Ids.price_text and IdIds.price_text
     * are view ids of the same name; the values differ.
     */
    public static final class MyDealsColors {

        private MyDealsColors() {
        }

        public static final int price_free_text = R.color.price_free_text;
        public static final int price_text = R.color.price_text;
    }

    /**
     * R.drawable ids. pager_background and photo_placeholder repeat entries from DrawableIds and
     * Drawables with equal values; the size_indicator and size_option fields are found only here.
     */
    public static final class MyDealsDrawables {

        private MyDealsDrawables() {
        }

        public static final int size_indicator_default = R.drawable.size_indicator_default;
        public static final int size_option_selected = R.drawable.size_option_selected;
        public static final int size_option_unselected = R.drawable.size_option_unselected;
        public static final int size_indicator_first = R.drawable.size_indicator_first;
        public static final int pager_background = R.drawable.pager_background;
        public static final int photo_placeholder = R.drawable.photo_placeholder;
    }

    /**
     * R.id ids, most of them repeating entries found in Ids, IdIds or ViewIds with equal values.
     */
    public static final class MyDealsIds {

        private MyDealsIds() {
        }

        public static final int main_image = R.id.main_image;
        public static final int photo_hint = R.id.photo_hint;
        /**
         * Same value as ViewIds.ACTION_CHECKOUT and ViewIds.menu_checkout, so any of the three
         * matches the same menu item id.
         */
        public static final int menuItemAction = R.id.menuItemAction;
        public static final int pillow_frame = R.id.pillow_frame;
        public static final int size_option_price = R.id.size_option_price;
        public static final int size_option_size = R.id.size_option_size;
        public static final int size_option_selector = R.id.size_option_selector;
        public static final int size_option_indicator = R.id.size_option_indicator;
        public static final int size_option_badge = R.id.size_option_badge;
        public static final int content_layout = R.id.content_layout;
        public static final int price_layout = R.id.price_layout;
        public static final int view_pager = R.id.view_pager;
        public static final int quantity_text = R.id.quantity_text;
        public static final int secondary_text = R.id.secondary_text;
        public static final int action_button = R.id.action_button;
        public static final int status_label = R.id.status_label;
        public static final int banner_image = R.id.banner_image;
        public static final int banner_container = R.id.banner_container;
        public static final int item_container = R.id.item_container;
        public static final int image_progress = R.id.image_progress;
        public static final int photo_content = R.id.photo_content;
        public static final int frame_image = R.id.frame_image;
        public static final int crop_progress = R.id.crop_progress;
        public static final int front_container = R.id.front_container;
        public static final int back_container = R.id.back_container;
        public static final int caption_container = R.id.caption_container;
        public static final int caption_edit_text = R.id.caption_edit_text;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int scroll_view = R.id.scroll_view;
        public static final int done_button = R.id.done_button;
        public static final int preview_container = R.id.preview_container;
        public static final int placeholder_frame = R.id.placeholder_frame;
        public static final int overlay_image = R.id.overlay_image;
    }

    /**
     * Despite the holder's name, all three values are R.color entries, to be resolved like
     * ColorIds before use as a color.
     */
    public static final class MyDealsLabels {

        private MyDealsLabels() {
        }

        public static final int defaultLabel = R.color.defaultLabel;
        public static final int firstLabel = R.color.firstLabel;
        public static final int otherLabel = R.color.otherLabel;
    }

    /**
     * A single layout id, item_select_size, found in no other holder.
     */
    public static final class MyDealsLayouts {

        private MyDealsLayouts() {
        }

        public static final int item_select_size = R.layout.item_select_size;
    }

    /**
     * Ids from R.string, resolved with getString. For the format entries, getString(id, args) only
     * fills the placeholders the resource text itself defines. Many names here differ only in case
     * or underscores from other fields yet name separate entries.
     */
    public static final class MyDealsStrings {

        private MyDealsStrings() {
        }

        /**
         * One of four fields naming R.string.ok, with StringIds.ok, Strings.ok and string.ok.
         */
        public static final int ok = R.string.ok;
        /**
         * DEFAULT_BUTTON_NAME_ALT and DEFAULT_BUTTON_NAME further down are separate entries.
         */
        public static final int DEFAULT_BUTTON_NAME_ALT = R.string.DEFAULT_BUTTON_NAME_ALT;
        /**
         * skip_offer, skipOffer, skipLinkText and skip_label are four separate string entries.
         */
        public static final int skip_offer = R.string.skip_offer;
        public static final int price_free = R.string.price_free;
        public static final int done = R.string.done;
        /**
         * loadingTitle and loading_title, like loadingMessage and loading_message, are separate
         * entries.
         */
        public static final int loadingTitle = R.string.loadingTitle;
        public static final int easelSizeSuffix = R.string.easelSizeSuffix;
        public static final int twoByThreeNameSuffix = R.string.twoByThreeNameSuffix;
        public static final int twoByThreeSizeSuffix = R.string.twoByThreeSizeSuffix;
        /**
         * storageUnavailable, storageAvailable and storageMounted are three separate entries.
         */
        public static final int storageUnavailable = R.string.storageUnavailable;
        public static final int uploadFailed = R.string.uploadFailed;
        public static final int discard = R.string.discard;
        public static final int save = R.string.save;
        public static final int loadingMessage = R.string.loadingMessage;
        /**
         * highlighted_option_title, highlighted_title and highlightedTitle here, and
         * Strings.highlightedOptionTitle, are four separate entries.
         */
        public static final int highlighted_option_title = R.string.highlighted_option_title;
        public static final int priceIncluded = R.string.priceIncluded;
        public static final int mug_label_text_only_single = R.string.mug_label_text_only_single;
        public static final int mug_label_single = R.string.mug_label_single;
        public static final int DEFAULT_BUTTON_NAME = R.string.DEFAULT_BUTTON_NAME;
        public static final int loading_title = R.string.loading_title;
        public static final int loading_message = R.string.loading_message;
        public static final int title_blanket = R.string.title_blanket;
        public static final int tshirt_info = R.string.tshirt_info;
        public static final int mug_label_text_only_plural = R.string.mug_label_text_only_plural;
        public static final int mug_label_plural = R.string.mug_label_plural;
        public static final int switch_to_second_page = R.string.switch_to_second_page;
        public static final int switch_to_first_page = R.string.switch_to_first_page;
        /**
         * networkError and networkErrorMessage are separate entries, as are serverError and
         * serverErrorMessage.
         */
        public static final int networkError = R.string.networkError;
        public static final int serverError = R.string.serverError;
        public static final int cancel = R.string.cancel;
        /**
         * possessive_suffix and possessive_suffix_after_s, further down, are separate entries.
         */
        public static final int possessive_suffix = R.string.possessive_suffix;
        public static final int frameBrtButtonName = R.string.frameBrtButtonName;
        public static final int frameNbButtonName = R.string.frameNbButtonName;
        public static final int frameMbButtonName = R.string.frameMbButtonName;
        public static final int easelLabelSuffix = R.string.easelLabelSuffix;
        public static final int easelNameSuffix = R.string.easelNameSuffix;
        public static final int SENDING = R.string.SENDING;
        public static final int upload_progress_title = R.string.upload_progress_title;
        /**
         * no_network_message, noNetwork, noNetworkMessage, no_network and NO_NETWORK_CONNECTION
         * are five separate entries.
         */
        public static final int no_network_message = R.string.no_network_message;
        public static final int load_error_message = R.string.load_error_message;
        public static final int error_dialog_title = R.string.error_dialog_title;
        public static final int error_dialog_cancel = R.string.error_dialog_cancel;
        public static final int error_dialog_retry = R.string.error_dialog_retry;
        public static final int storageAvailable = R.string.storageAvailable;
        public static final int uploadCompleted = R.string.uploadCompleted;
        public static final int personalize_button = R.string.personalize_button;
        /**
         * unsavedChangesMessage and unsavedChangesTitle are separate from unsaved_changes_message
         * and unsaved_changes_title further down.
         */
        public static final int unsavedChangesMessage = R.string.unsavedChangesMessage;
        public static final int unsavedChangesTitle = R.string.unsavedChangesTitle;
        public static final int noNetwork = R.string.noNetwork;
        /**
         * The upper-case names MDH_CART_EMPTY and MDH_SUBTOTAL are kept exactly as the resources
         * are named.
         */
        public static final int MDH_CART_EMPTY = R.string.MDH_CART_EMPTY;
        public static final int MDH_SUBTOTAL = R.string.MDH_SUBTOTAL;
        public static final int card_checkout_total_title = R.string.card_checkout_total_title;
        public static final int noNetworkMessage = R.string.noNetworkMessage;
        public static final int errorMessage = R.string.errorMessage;
        public static final int errorTitle = R.string.errorTitle;
        public static final int errorCancel = R.string.errorCancel;
        public static final int errorRetry = R.string.errorRetry;
        public static final int upsell_toolbar_title = R.string.upsell_toolbar_title;
        public static final int discard_dialog_title = R.string.discard_dialog_title;
        public static final int discard_dialog_message = R.string.discard_dialog_message;
        public static final int title_mug = R.string.title_mug;
        public static final int title_pillow = R.string.title_pillow;
        public static final int title_journal = R.string.title_journal;
        public static final int title_edit_text = R.string.title_edit_text;
        public static final int title_add_text = R.string.title_add_text;
        public static final int dialog_title = R.string.dialog_title;
        public static final int select_count_title = R.string.select_count_title;
        /**
         * decline_offer equals Strings.decline_offer.
         */
        public static final int decline_offer = R.string.decline_offer;
        /**
         * Same values as StringIds.low_resolution_title and low_resolution_message;
         * lowResolutionTitle and lowResolutionMessage further down are separate entries.
         */
        public static final int low_resolution_title = R.string.low_resolution_title;
        public static final int low_resolution_message = R.string.low_resolution_message;
        public static final int blanket_design_title = R.string.blanket_design_title;
        public static final int select_size_title = R.string.select_size_title;
        public static final int cancel_link_text = R.string.cancel_link_text;
        /**
         * countPickerTitle is a separate entry from count_picker_title two lines below, which
         * equals Strings.count_picker_title and string.count_picker_title.
         */
        public static final int countPickerTitle = R.string.countPickerTitle;
        public static final int skipOffer = R.string.skipOffer;
        public static final int count_picker_title = R.string.count_picker_title;
        public static final int link_default_text = R.string.link_default_text;
        public static final int next = R.string.next;
        public static final int warning_title = R.string.warning_title;
        public static final int warning_message = R.string.warning_message;
        public static final int unsaved_changes_title = R.string.unsaved_changes_title;
        public static final int unsaved_changes_message = R.string.unsaved_changes_message;
        public static final int action_default = R.string.action_default;
        public static final int highlighted_title = R.string.highlighted_title;
        public static final int colorHint = R.string.colorHint;
        /**
         * quantity_single equals Strings.quantity_single, and quantity_plural further down equals
         * Strings.quantity_plural.
         */
        public static final int quantity_add_another_single = R.string.quantity_add_another_single;
        public static final int quantity_single = R.string.quantity_single;
        public static final int quantity_picker_title = R.string.quantity_picker_title;
        public static final int storageMounted = R.string.storageMounted;
        public static final int highlightedTitle = R.string.highlightedTitle;
        public static final int positiveButton = R.string.positiveButton;
        public static final int dealsDialogTitle = R.string.dealsDialogTitle;
        public static final int dealsDialogMessage = R.string.dealsDialogMessage;
        public static final int addressFieldsAustria = R.string.addressFieldsAustria;
        public static final int addressFieldsDefault = R.string.addressFieldsDefault;
        /**
         * menuItemTitle and MENU_ITEM_TITLE further down are separate entries.
         */
        public static final int menuItemTitle = R.string.menuItemTitle;
        public static final int retryTitle = R.string.retryTitle;
        public static final int retry = R.string.retry;
        public static final int title_deals_for_name = R.string.title_deals_for_name;
        public static final int possessive_suffix_after_s = R.string.possessive_suffix_after_s;
        public static final int title_my_deals = R.string.title_my_deals;
        public static final int intro_title_for_name = R.string.intro_title_for_name;
        public static final int intro_title = R.string.intro_title;
        public static final int header_title_for_name = R.string.header_title_for_name;
        public static final int action_leave = R.string.action_leave;
        public static final int fileTooLargeMessage = R.string.fileTooLargeMessage;
        public static final int fileTooLargeTitle = R.string.fileTooLargeTitle;
        /**
         * MENU_ITEM_TITLE through ALERT_ADDRESS_FIELD_COUNT keep upper-case resource names.
         */
        public static final int MENU_ITEM_TITLE = R.string.MENU_ITEM_TITLE;
        public static final int CAPTION_PLACEHOLDER = R.string.CAPTION_PLACEHOLDER;
        public static final int ADDRESS_LINE_2 = R.string.ADDRESS_LINE_2;
        public static final int ALERT_TITLE = R.string.ALERT_TITLE;
        public static final int ALERT_ADDRESS_FIELD_COUNT = R.string.ALERT_ADDRESS_FIELD_COUNT;
        public static final int edit_return_address_title = R.string.edit_return_address_title;
        public static final int choose_address_design_title = R.string.choose_address_design_title;
        public static final int exit_confirm_message = R.string.exit_confirm_message;
        public static final int exit_confirm_yes = R.string.exit_confirm_yes;
        public static final int exit_confirm_no = R.string.exit_confirm_no;
        public static final int cancel_dialog_title = R.string.cancel_dialog_title;
        public static final int cancel_dialog_message = R.string.cancel_dialog_message;
        public static final int cancel_dialog_leave = R.string.cancel_dialog_leave;
        public static final int cancel_dialog_stay = R.string.cancel_dialog_stay;
        public static final int uploadTitle = R.string.uploadTitle;
        public static final int waitingForUpload = R.string.waitingForUpload;
        public static final int ignoreFailedUpload = R.string.ignoreFailedUpload;
        public static final int removeFailedPhoto = R.string.removeFailedPhoto;
        public static final int menu_personalize_title = R.string.menu_personalize_title;
        public static final int render_text_failed = R.string.render_text_failed;
        public static final int price_quantity_format = R.string.price_quantity_format;
        public static final int price_original_format = R.string.price_original_format;
        public static final int no_text_title = R.string.no_text_title;
        public static final int no_text_message = R.string.no_text_message;
        /**
         * add_text and edit_text equal Strings.add_text and Strings.edit_text.
         */
        public static final int add_text = R.string.add_text;
        public static final int continue_without_text = R.string.continue_without_text;
        public static final int no_network = R.string.no_network;
        public static final int quantity_missing_message = R.string.quantity_missing_message;
        public static final int confirm_text_message = R.string.confirm_text_message;
        public static final int confirm_text_yes = R.string.confirm_text_yes;
        public static final int edit_text = R.string.edit_text;
        public static final int text_render_error = R.string.text_render_error;
        public static final int genericError = R.string.genericError;
        /**
         * CHECKOUT_HINT, SHIPPING_CAPTION, NO_NETWORK_CONNECTION and CHECKOUT_MENU_TITLE are
         * string entries; ViewIds.SHIPPING_CAPTION has the same name but is a view id.
         */
        public static final int CHECKOUT_HINT = R.string.CHECKOUT_HINT;
        public static final int SHIPPING_CAPTION = R.string.SHIPPING_CAPTION;
        public static final int NO_NETWORK_CONNECTION = R.string.NO_NETWORK_CONNECTION;
        public static final int CHECKOUT_MENU_TITLE = R.string.CHECKOUT_MENU_TITLE;
        public static final int checkout_error = R.string.checkout_error;
        public static final int leaveConfirmMessage = R.string.leaveConfirmMessage;
        public static final int leaveConfirm = R.string.leaveConfirm;
        public static final int leaveCancel = R.string.leaveCancel;
        public static final int stampDialogTitle = R.string.stampDialogTitle;
        public static final int stampDialogMessage = R.string.stampDialogMessage;
        public static final int stampDialogLeave = R.string.stampDialogLeave;
        public static final int stampDialogStay = R.string.stampDialogStay;
        public static final int requestFailed = R.string.requestFailed;
        public static final int posterButtonText = R.string.posterButtonText;
        public static final int wreathButtonText = R.string.wreathButtonText;
        public static final int calendarButtonText = R.string.calendarButtonText;
        public static final int mugButtonText = R.string.mugButtonText;
        public static final int cardButtonText = R.string.cardButtonText;
        public static final int albumButtonText = R.string.albumButtonText;
        public static final int bannerButtonText = R.string.bannerButtonText;
        public static final int centeredButtonText = R.string.centeredButtonText;
        public static final int mugDefaultButtonText = R.string.mugDefaultButtonText;
        public static final int greetingButtonText = R.string.greetingButtonText;
        public static final int flyerButtonText = R.string.flyerButtonText;
        public static final int postcardButtonText = R.string.postcardButtonText;
        public static final int stripButtonText = R.string.stripButtonText;
        public static final int collageButtonText = R.string.collageButtonText;
        public static final int rotatedPhotoButtonText = R.string.rotatedPhotoButtonText;
        public static final int tintedBackgroundButtonText = R.string.tintedBackgroundButtonText;
        public static final int backgroundOnlyButtonText = R.string.backgroundOnlyButtonText;
        public static final int deluxe_action_text = R.string.deluxe_action_text;
        /**
         * action_continue, action_done and action_next are string entries; id.action_done shares a
         * name with one of them but is a view id.
         */
        public static final int action_continue = R.string.action_continue;
        public static final int action_done = R.string.action_done;
        public static final int action_next = R.string.action_next;
        public static final int discard_dialog_confirm = R.string.discard_dialog_confirm;
        public static final int discard_dialog_cancel = R.string.discard_dialog_cancel;
        public static final int deluxe_design_title = R.string.deluxe_design_title;
        public static final int deluxe_size_title = R.string.deluxe_size_title;
        public static final int deluxe_depth_title = R.string.deluxe_depth_title;
        public static final int action_button_label = R.string.action_button_label;
        public static final int title_mask = R.string.title_mask;
        public static final int title_shamrock_mug = R.string.title_shamrock_mug;
        public static final int title_mug_text_only = R.string.title_mug_text_only;
        public static final int title_mug_design = R.string.title_mug_design;
        public static final int title_mask_design = R.string.title_mask_design;
        public static final int exit_dialog_message = R.string.exit_dialog_message;
        public static final int exit_dialog_positive = R.string.exit_dialog_positive;
        public static final int exit_dialog_negative = R.string.exit_dialog_negative;
        public static final int confirm_dialog_message = R.string.confirm_dialog_message;
        public static final int confirm_dialog_positive = R.string.confirm_dialog_positive;
        public static final int confirm_dialog_negative = R.string.confirm_dialog_negative;
        public static final int confirm_dialog_neutral = R.string.confirm_dialog_neutral;
        public static final int grocery_title = R.string.grocery_title;
        /**
         * select_quantity equals Strings.select_quantity.
         */
        public static final int select_quantity = R.string.select_quantity;
        public static final int action_text_label = R.string.action_text_label;
        public static final int magnet_one_photo_error = R.string.magnet_one_photo_error;
        public static final int magnet_two_photos_error = R.string.magnet_two_photos_error;
        public static final int size_dialog_title = R.string.size_dialog_title;
        /**
         * sizeUnit is a separate entry from string.size_unit.
         */
        public static final int sizeUnit = R.string.sizeUnit;
        public static final int hidden_title = R.string.hidden_title;
        public static final int missing_one_photo = R.string.missing_one_photo;
        public static final int missing_photos_format = R.string.missing_photos_format;
        public static final int dialog_positive_button = R.string.dialog_positive_button;
        public static final int photos_remaining_format = R.string.photos_remaining_format;
        public static final int one_photo_remaining = R.string.one_photo_remaining;
        public static final int skip_label = R.string.skip_label;
        public static final int add_another_button = R.string.add_another_button;
        public static final int deeplink_action = R.string.deeplink_action;
        public static final int empty_status = R.string.empty_status;
        public static final int photo_frame_title = R.string.photo_frame_title;
        public static final int plateTitle = R.string.plateTitle;
        public static final int tshirt_title = R.string.tshirt_title;
        public static final int select_size = R.string.select_size;
        public static final int select_count = R.string.select_count;
        public static final int quantity_title = R.string.quantity_title;
        /**
         * pcu_slot_text here and ColorIds.pcu_slot_color are entries of different kinds with
         * different values.
         */
        public static final int pcu_slot_text = R.string.pcu_slot_text;
        public static final int captionDone = R.string.captionDone;
        public static final int captionErrorTitle = R.string.captionErrorTitle;
        public static final int captionErrorMessage = R.string.captionErrorMessage;
        public static final int dialogPositive = R.string.dialogPositive;
        public static final int discard_dialog_ok = R.string.discard_dialog_ok;
        public static final int skipLinkText = R.string.skipLinkText;
        public static final int mask_link_text = R.string.mask_link_text;
        public static final int mask_dialog_title = R.string.mask_dialog_title;
        public static final int mask_dialog_message = R.string.mask_dialog_message;
        public static final int mask_dialog_positive = R.string.mask_dialog_positive;
        public static final int mask_dialog_negative = R.string.mask_dialog_negative;
        public static final int mask_dialog_neutral = R.string.mask_dialog_neutral;
        public static final int mask_type_label = R.string.mask_type_label;
        public static final int mask_colors_label = R.string.mask_colors_label;
        public static final int add_to_cart = R.string.add_to_cart;
        public static final int price_diff_zero = R.string.price_diff_zero;
        public static final int mug_confirm_text_only = R.string.mug_confirm_text_only;
        public static final int mug_confirm = R.string.mug_confirm;
        public static final int confirm_continue = R.string.confirm_continue;
        public static final int confirm_edit_text_only = R.string.confirm_edit_text_only;
        public static final int confirm_edit = R.string.confirm_edit;
        public static final int price_diff_none = R.string.price_diff_none;
        public static final int text_overflow_title = R.string.text_overflow_title;
        public static final int text_overflow_message = R.string.text_overflow_message;
        public static final int lowResolutionTitle = R.string.lowResolutionTitle;
        public static final int lowResolutionMessage = R.string.lowResolutionMessage;
        public static final int dialogOk = R.string.dialogOk;
        /**
         * default_external_url, defaultStoreUrl and storeUrl are three separate entries; storeUrl
         * equals StringIds.storeUrl.
         */
        public static final int default_external_url = R.string.default_external_url;
        public static final int defaultStoreUrl = R.string.defaultStoreUrl;
        public static final int storeUrl = R.string.storeUrl;
        public static final int photo_slot_text = R.string.photo_slot_text;
        public static final int confirm_message = R.string.confirm_message;
        public static final int confirm_positive = R.string.confirm_positive;
        public static final int confirm_negative = R.string.confirm_negative;
        public static final int colorRequiredTitle = R.string.colorRequiredTitle;
        public static final int colorRequiredMessage = R.string.colorRequiredMessage;
        public static final int colorRequiredButton = R.string.colorRequiredButton;
        public static final int saveDialogMessage = R.string.saveDialogMessage;
        public static final int saveDialogPositive = R.string.saveDialogPositive;
        public static final int saveDialogNegative = R.string.saveDialogNegative;
        public static final int caption_overflow_title = R.string.caption_overflow_title;
        public static final int caption_overflow_message = R.string.caption_overflow_message;
        public static final int link_action_text = R.string.link_action_text;
        public static final int deeplink_button_text = R.string.deeplink_button_text;
        public static final int slot_hint = R.string.slot_hint;
        public static final int quantity_add_another_plural = R.string.quantity_add_another_plural;
        public static final int quantity_plural = R.string.quantity_plural;
        public static final int toggle_link_proceed = R.string.toggle_link_proceed;
        public static final int leave_dialog_title = R.string.leave_dialog_title;
        public static final int leave_dialog_message_add_another = R.string.leave_dialog_message_add_another;
        public static final int leave_dialog_message = R.string.leave_dialog_message;
        public static final int leave_dialog_confirm = R.string.leave_dialog_confirm;
        public static final int leave_dialog_cancel = R.string.leave_dialog_cancel;
        public static final int leave_dialog_keep = R.string.leave_dialog_keep;
        public static final int uploadWaiting = R.string.uploadWaiting;
        public static final int retryLabel = R.string.retryLabel;
        public static final int removeLabel = R.string.removeLabel;
        public static final int uploadingTitle = R.string.uploadingTitle;
        public static final int networkErrorMessage = R.string.networkErrorMessage;
        public static final int serverErrorMessage = R.string.serverErrorMessage;
        public static final int alertPositiveButton = R.string.alertPositiveButton;
        public static final int depth_form_title = R.string.depth_form_title;
        public static final int size_form_title = R.string.size_form_title;
        public static final int warning_positive = R.string.warning_positive;
        public static final int captionPresentLabel = R.string.captionPresentLabel;
        /**
         * captionPresentLabel and captionMissingLabel are two separate entries.
         */
        public static final int captionMissingLabel = R.string.captionMissingLabel;
    }

    /**
     * All values here are R.drawable entries with camelCase names, most in Name and Description
     * pairs; they are resolved like the other drawable ids.
     */
    public static final class ProductRes {

        private ProductRes() {
        }

        public static final int printDescription = R.drawable.printDescription;
        public static final int frameDescription = R.drawable.frameDescription;
        public static final int wallframeDescription = R.drawable.wallframeDescription;
        public static final int posterDescription = R.drawable.posterDescription;
        public static final int puzzle = R.drawable.puzzle;
        public static final int blanket = R.drawable.blanket;
        public static final int mask = R.drawable.mask;
        public static final int popsocket = R.drawable.popsocket;
        public static final int photobundle = R.drawable.photobundle;
        public static final int stamp = R.drawable.stamp;
        public static final int photoTileDescription = R.drawable.photoTileDescription;
        public static final int printName = R.drawable.printName;
        public static final int canvasDescription = R.drawable.canvasDescription;
        public static final int easelDescription = R.drawable.easelDescription;
        public static final int shirtUsDescription = R.drawable.shirtUsDescription;
        public static final int shirtUkDescription = R.drawable.shirtUkDescription;
        public static final int pillowDescription = R.drawable.pillowDescription;
        public static final int plateDescription = R.drawable.plateDescription;
        public static final int mugDescription = R.drawable.mugDescription;
        public static final int ornamentDescription = R.drawable.ornamentDescription;
        public static final int journalDescription = R.drawable.journalDescription;
        public static final int groceryDescription = R.drawable.groceryDescription;
        public static final int magnetDescription = R.drawable.magnetDescription;
        public static final int woodenHeartDescription = R.drawable.woodenHeartDescription;
        public static final int boxUkDescription = R.drawable.boxUkDescription;
        public static final int toteUkDescription = R.drawable.toteUkDescription;
        public static final int fc = R.drawable.fc;
        public static final int gift = R.drawable.gift;
        /**
         * productId36Description is kept exactly as the entry is named.
         */
        public static final int productId36Description = R.drawable.productId36Description;
        public static final int holidayCardName = R.drawable.holidayCardName;
        public static final int woodenHeartName = R.drawable.woodenHeartName;
        public static final int boxName = R.drawable.boxName;
        public static final int boxUkName = R.drawable.boxUkName;
        public static final int canvasName = R.drawable.canvasName;
        public static final int easelName = R.drawable.easelName;
        public static final int frameLandscapeName = R.drawable.frameLandscapeName;
        public static final int framePortraitName = R.drawable.framePortraitName;
        public static final int shirtUsName = R.drawable.shirtUsName;
        public static final int shirtUkName = R.drawable.shirtUkName;
        public static final int pillowName = R.drawable.pillowName;
        public static final int plateName = R.drawable.plateName;
        public static final int wallframeLandscapeName = R.drawable.wallframeLandscapeName;
        public static final int wallframePortraitName = R.drawable.wallframePortraitName;
        public static final int posterLandscapeName = R.drawable.posterLandscapeName;
        public static final int posterPortraitName = R.drawable.posterPortraitName;
        public static final int toteUsName = R.drawable.toteUsName;
        public static final int toteUkName = R.drawable.toteUkName;
        public static final int mugName = R.drawable.mugName;
        public static final int ornamentName = R.drawable.ornamentName;
        public static final int journalName = R.drawable.journalName;
        public static final int groceryName = R.drawable.groceryName;
        public static final int magnetName = R.drawable.magnetName;
        public static final int photoTileName = R.drawable.photoTileName;
        public static final int inkCardsName = R.drawable.inkCardsName;
        public static final int photoBookName = R.drawable.photoBookName;
        public static final int holidayCardDescription = R.drawable.holidayCardDescription;
        public static final int boxDescription = R.drawable.boxDescription;
        public static final int toteUsDescription = R.drawable.toteUsDescription;
        public static final int inkCardsDescription = R.drawable.inkCardsDescription;
    }

    /**
     * R.string ids. ok, storeUrl, low_resolution_title and low_resolution_message repeat
     * MyDealsStrings fields with equal values; the rest are found only here.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int inkStampFlowAction = R.string.inkStampFlowAction;
        public static final int defaultAction = R.string.defaultAction;
        public static final int cart_empty = R.string.cart_empty;
        public static final int chooseTemplateTitle = R.string.chooseTemplateTitle;
        public static final int free_shipping = R.string.free_shipping;
        public static final int shipping_note = R.string.shipping_note;
        public static final int network_unavailable = R.string.network_unavailable;
        public static final int checkout = R.string.checkout;
        public static final int low_resolution_title = R.string.low_resolution_title;
        public static final int low_resolution_message = R.string.low_resolution_message;
        public static final int ok = R.string.ok;
        public static final int storeUrl = R.string.storeUrl;
        public static final int info_dialog_title = R.string.info_dialog_title;
        public static final int info_dialog_message = R.string.info_dialog_message;
        public static final int info_dialog_ok = R.string.info_dialog_ok;
    }

    /**
     * R.string ids. decline_offer, count_picker_title, select_quantity, quantity_plural,
     * quantity_single, add_text, edit_text and ok repeat MyDealsStrings fields with equal values.
     */
    public static final class Strings {

        private Strings() {
        }

        public static final int checkout_action_text = R.string.checkout_action_text;
        public static final int decline_offer = R.string.decline_offer;
        /**
         * highlightedOptionTitle is found only here; the similar names in MyDealsStrings name
         * other entries.
         */
        public static final int highlightedOptionTitle = R.string.highlightedOptionTitle;
        public static final int default_action_text = R.string.default_action_text;
        public static final int depth_title_suffix = R.string.depth_title_suffix;
        public static final int depth_base_price_label = R.string.depth_base_price_label;
        public static final int price_difference_prefix = R.string.price_difference_prefix;
        public static final int price_difference_suffix = R.string.price_difference_suffix;
        public static final int count_picker_title = R.string.count_picker_title;
        public static final int maskSizeDialogTitle = R.string.maskSizeDialogTitle;
        public static final int select_quantity = R.string.select_quantity;
        public static final int quantity_plural = R.string.quantity_plural;
        public static final int quantity_single = R.string.quantity_single;
        public static final int add_text = R.string.add_text;
        public static final int edit_text = R.string.edit_text;
        public static final int confirm_caption = R.string.confirm_caption;
        public static final int yes = R.string.yes;
        public static final int no = R.string.no;
        public static final int photos_missing = R.string.photos_missing;
        public static final int photo_missing = R.string.photo_missing;
        public static final int ok = R.string.ok;
    }

    /**
     * Ids from R.style, for use where a theme or style id is expected, such as a Dialog
     * constructor. priceDialog here is a style entry; LayoutIds.priceDialog is a layout with a
     * different value.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        public static final int dialogTheme = R.style.dialogTheme;
        public static final int actionBarTheme = R.style.actionBarTheme;
        public static final int intro_dialog = R.style.intro_dialog;
        public static final int priceDialog = R.style.priceDialog;
    }

    /**
     * The same two R.anim entries as AnimIds.enterAnim and exitAnim, so their values are equal.
     */
    public static final class Transition {

        private Transition() {
        }

        public static final int enterAnim = R.anim.enter_anim;
        public static final int exitAnim = R.anim.exit_anim;
    }

    /**
     * A further holder of R.id ids, overlapping Ids and IdIds in many names. As there, snake_case,
     * camelCase and upper-case forms of one name are separate entries unless the initializer shows
     * the same R field.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int ESTIMATED_DELIVERY_VALUE = R.id.ESTIMATED_DELIVERY_VALUE;
        public static final int tv_shipping_estimate = R.id.tv_shipping_estimate;
        /**
         * toolbar_title, titleBar and title_bar in this holder all name R.id.toolbar_title;
         * TOOLBAR_TITLE further down is a separate entry.
         */
        public static final int toolbar_title = R.id.toolbar_title;
        /**
         * image_touch_view and imageTouchView are separate entries, as are banner_container and
         * bannerContainer, and banner_image and bannerImage.
         */
        public static final int image_touch_view = R.id.image_touch_view;
        public static final int banner_image = R.id.banner_image;
        public static final int uploadProgress = R.id.uploadProgress;
        public static final int actionButton = R.id.actionButton;
        public static final int banner_container = R.id.banner_container;
        /**
         * progress_bar and progressBar further down are separate entries, matching the same pair
         * in Ids.
         */
        public static final int progress_bar = R.id.progress_bar;
        public static final int imageTouchView = R.id.imageTouchView;
        public static final int bannerContainer = R.id.bannerContainer;
        public static final int bannerImage = R.id.bannerImage;
        public static final int noThanksText = R.id.noThanksText;
        public static final int view_pager = R.id.view_pager;
        public static final int add_button = R.id.add_button;
        public static final int fragment_container = R.id.fragment_container;
        public static final int action_button = R.id.action_button;
        public static final int size_text = R.id.size_text;
        public static final int title_view = R.id.title_view;
        public static final int title_text = R.id.title_text;
        public static final int holiday_logo = R.id.holiday_logo;
        public static final int thumbnailProgress = R.id.thumbnailProgress;
        public static final int thumbnailImage = R.id.thumbnailImage;
        public static final int photoContainer = R.id.photoContainer;
        public static final int count_text = R.id.count_text;
        public static final int upload_hint = R.id.upload_hint;
        public static final int hint_text = R.id.hint_text;
        public static final int photo_badge = R.id.photo_badge;
        public static final int image_frame = R.id.image_frame;
        public static final int frameImage = R.id.frameImage;
        public static final int banner_layout = R.id.banner_layout;
        public static final int gif_image = R.id.gif_image;
        public static final int leave_link = R.id.leave_link;
        public static final int imageContainer = R.id.imageContainer;
        public static final int envelopeContainer = R.id.envelopeContainer;
        public static final int progressLayout = R.id.progressLayout;
        public static final int dividerRow = R.id.dividerRow;
        public static final int bottomPanel = R.id.bottomPanel;
        public static final int progressBar = R.id.progressBar;
        /**
         * CHECKOUT_BUTTON and btn_checkout are separate view ids.
         */
        public static final int CHECKOUT_BUTTON = R.id.CHECKOUT_BUTTON;
        public static final int SUBTOTAL_TEXT = R.id.SUBTOTAL_TEXT;
        public static final int SHIPPING_OPTIONS_TITLE = R.id.SHIPPING_OPTIONS_TITLE;
        public static final int SHIPPING_OPTIONS_LAYOUT = R.id.SHIPPING_OPTIONS_LAYOUT;
        public static final int LOADING_SUBTOTAL = R.id.LOADING_SUBTOTAL;
        public static final int ADDRESS_SECTION = R.id.ADDRESS_SECTION;
        public static final int usOnlySection = R.id.usOnlySection;
        public static final int btn_checkout = R.id.btn_checkout;
        public static final int tv_footer_price = R.id.tv_footer_price;
        public static final int iv_close = R.id.iv_close;
        public static final int layout_shipping_methods = R.id.layout_shipping_methods;
        public static final int tv_shipping_methods_note = R.id.tv_shipping_methods_note;
        public static final int progress_shipping = R.id.progress_shipping;
        public static final int tv_shipping_price = R.id.tv_shipping_price;
        public static final int menuRecyclerView = R.id.menuRecyclerView;
        public static final int rootLayout = R.id.rootLayout;
        public static final int count_layout = R.id.count_layout;
        public static final int photo_container = R.id.photo_container;
        public static final int option_title = R.id.option_title;
        public static final int option_subtitle = R.id.option_subtitle;
        public static final int option_background = R.id.option_background;
        public static final int option_swatch = R.id.option_swatch;
        public static final int option_badge = R.id.option_badge;
        public static final int canvas_container = R.id.canvas_container;
        public static final int content_layout = R.id.content_layout;
        public static final int overlay_layout = R.id.overlay_layout;
        public static final int recropLink = R.id.recropLink;
        public static final int color_button_3 = R.id.color_button_3;
        public static final int image_container = R.id.image_container;
        public static final int mask_image = R.id.mask_image;
        public static final int frame_image = R.id.frame_image;
        public static final int caption_container = R.id.caption_container;
        public static final int caption_edit_text = R.id.caption_edit_text;
        public static final int scroll_view = R.id.scroll_view;
        public static final int done_button = R.id.done_button;
        public static final int image_view = R.id.image_view;
        public static final int editor_container = R.id.editor_container;
        public static final int link_text = R.id.link_text;
        public static final int mug_image = R.id.mug_image;
        public static final int mug_frame = R.id.mug_frame;
        public static final int progressGroup = R.id.progressGroup;
        public static final int completedHeader = R.id.completedHeader;
        public static final int warning_icon = R.id.warning_icon;
        public static final int toolbarCustomView = R.id.toolbarCustomView;
        public static final int deals_list = R.id.deals_list;
        public static final int intro_box_image = R.id.intro_box_image;
        public static final int intro_panorama_image = R.id.intro_panorama_image;
        public static final int intro_button = R.id.intro_button;
        public static final int header_image = R.id.header_image;
        public static final int header_buttons = R.id.header_buttons;
        public static final int header_actions = R.id.header_actions;
        public static final int header_container = R.id.header_container;
        public static final int header_divider = R.id.header_divider;
        public static final int header_photo = R.id.header_photo;
        public static final int item_background = R.id.item_background;
        public static final int item_photo = R.id.item_photo;
        /**
         * item_photo_1 to item_photo_4 are four separate entries; item_photo above is a fifth.
         */
        public static final int item_photo_1 = R.id.item_photo_1;
        public static final int item_photo_2 = R.id.item_photo_2;
        public static final int item_photo_3 = R.id.item_photo_3;
        public static final int item_photo_4 = R.id.item_photo_4;
        public static final int item_promo_burst = R.id.item_promo_burst;
        public static final int item_title = R.id.item_title;
        public static final int item_subtitle = R.id.item_subtitle;
        public static final int item_price = R.id.item_price;
        public static final int item_shipping = R.id.item_shipping;
        public static final int item_picture = R.id.item_picture;
        public static final int item_progress = R.id.item_progress;
        public static final int action_leave = R.id.action_leave;
        public static final int gifImage = R.id.gifImage;
        public static final int headerImage = R.id.headerImage;
        public static final int skipLink = R.id.skipLink;
        public static final int selectButton = R.id.selectButton;
        public static final int pageContainer = R.id.pageContainer;
        public static final int addressGallery = R.id.addressGallery;
        public static final int infoLayout = R.id.infoLayout;
        public static final int loadingBar = R.id.loadingBar;
        public static final int addressText = R.id.addressText;
        /**
         * MENU_DONE is a separate entry from id.action_done.
         */
        public static final int MENU_DONE = R.id.MENU_DONE;
        public static final int PREVIEW_FRAME = R.id.PREVIEW_FRAME;
        public static final int PREVIEW_CONTAINER = R.id.PREVIEW_CONTAINER;
        public static final int PREVIEW_PROGRESS = R.id.PREVIEW_PROGRESS;
        public static final int PREVIEW_LABEL = R.id.PREVIEW_LABEL;
        public static final int TOP_LAYOUT = R.id.TOP_LAYOUT;
        public static final int CARD_CONTAINER = R.id.CARD_CONTAINER;
        public static final int CAPTION_INPUT = R.id.CAPTION_INPUT;
        public static final int DONE_BUTTON = R.id.DONE_BUTTON;
        /**
         * The upper-case input ids from FULL_NAME_INPUT to MONOGRAM_INPUT each name their own
         * entry.
         */
        public static final int FULL_NAME_INPUT = R.id.FULL_NAME_INPUT;
        public static final int FAMILY_NAME_INPUT = R.id.FAMILY_NAME_INPUT;
        public static final int FIRST_NAME_INPUT = R.id.FIRST_NAME_INPUT;
        public static final int ADDRESS1_INPUT = R.id.ADDRESS1_INPUT;
        public static final int ADDRESS2_INPUT = R.id.ADDRESS2_INPUT;
        public static final int CITY_STATE_INPUT = R.id.CITY_STATE_INPUT;
        public static final int ZIP_CODE_INPUT = R.id.ZIP_CODE_INPUT;
        public static final int MONOGRAM_INPUT = R.id.MONOGRAM_INPUT;
        public static final int toolbar = R.id.toolbar;
        public static final int storageStatus = R.id.storageStatus;
        public static final int photoList = R.id.photoList;
        public static final int statusText = R.id.statusText;
        public static final int thumbnail = R.id.thumbnail;
        public static final int back_image = R.id.back_image;
        public static final int front_image = R.id.front_image;
        public static final int element_container = R.id.element_container;
        public static final int cardContainer = R.id.cardContainer;
        public static final int sizeSpinner = R.id.sizeSpinner;
        public static final int textInput = R.id.textInput;
        public static final int doneButton = R.id.doneButton;
        public static final int primaryColorButton = R.id.primaryColorButton;
        public static final int secondaryColorButton = R.id.secondaryColorButton;
        public static final int editorScroll = R.id.editorScroll;
        public static final int cardParent = R.id.cardParent;
        public static final int TOP_CONTAINER = R.id.TOP_CONTAINER;
        public static final int MESSAGE_TEXT = R.id.MESSAGE_TEXT;
        public static final int ESTIMATED_DELIVERY_CAPTION = R.id.ESTIMATED_DELIVERY_CAPTION;
        public static final int STANDARD_SWITCH = R.id.STANDARD_SWITCH;
        public static final int SHIPPING_CONTAINER = R.id.SHIPPING_CONTAINER;
        public static final int SHIPPING_ROW = R.id.SHIPPING_ROW;
        public static final int STANDARD_OPTION = R.id.STANDARD_OPTION;
        public static final int STANDARD_OPTION_ROW = R.id.STANDARD_OPTION_ROW;
        public static final int EXPRESS_ROW = R.id.EXPRESS_ROW;
        public static final int EXPRESS_OPTION = R.id.EXPRESS_OPTION;
        public static final int EXPRESS_SWITCH = R.id.EXPRESS_SWITCH;
        public static final int EMPTY_CART_TEXT = R.id.EMPTY_CART_TEXT;
        public static final int CART_CONTENT = R.id.CART_CONTENT;
        public static final int PROGRESS_LAYOUT = R.id.PROGRESS_LAYOUT;
        public static final int NAME_TEXT = R.id.NAME_TEXT;
        public static final int ADDRESS_TEXT = R.id.ADDRESS_TEXT;
        public static final int BACK_BUTTON = R.id.BACK_BUTTON;
        public static final int ACTION_BUTTON_HINT = R.id.ACTION_BUTTON_HINT;
        public static final int SHIPPING_CAPTION = R.id.SHIPPING_CAPTION;
        public static final int FOOTER_LAYOUT = R.id.FOOTER_LAYOUT;
        public static final int DECORATION_IMAGE = R.id.DECORATION_IMAGE;
        /**
         * TOOLBAR_TITLE is a separate entry from toolbar_title above.
         */
        public static final int TOOLBAR_TITLE = R.id.TOOLBAR_TITLE;
        public static final int ITEM_LAYOUT = R.id.ITEM_LAYOUT;
        public static final int LOADING_LOGO = R.id.LOADING_LOGO;
        public static final int LOADING_ITEMS = R.id.LOADING_ITEMS;
        public static final int LOADING_ADDRESS = R.id.LOADING_ADDRESS;
        public static final int LOADING_SHIPPING = R.id.LOADING_SHIPPING;
        public static final int ITEMS_SECTION = R.id.ITEMS_SECTION;
        public static final int SHIPPING_SECTION = R.id.SHIPPING_SECTION;
        public static final int TOTAL_SECTION = R.id.TOTAL_SECTION;
        public static final int HELP_SECTION = R.id.HELP_SECTION;
        public static final int ACTION_CHECKOUT = R.id.menuItemAction; // the id MenuHelper gives its items
        public static final int templateGallery = R.id.templateGallery;
        public static final int placeholderImage = R.id.placeholderImage;
        public static final int nextButton = R.id.nextButton;
        public static final int prevButton = R.id.prevButton;
        public static final int contentLayout = R.id.contentLayout;
        public static final int previewImage = R.id.previewImage;
        public static final int previewProgress = R.id.previewProgress;
        public static final int subtitle = R.id.subtitle;
        public static final int actionText = R.id.actionText;
        public static final int addToCartButton = R.id.addToCartButton;
        public static final int layout_shipping = R.id.layout_shipping;
        public static final int tv_edit_shipping = R.id.tv_edit_shipping;
        public static final int tv_shipping_caption = R.id.tv_shipping_caption;
        public static final int switch_standard = R.id.switch_standard;
        public static final int layout_standard_container = R.id.layout_standard_container;
        public static final int divider_express = R.id.divider_express;
        public static final int layout_standard_option = R.id.layout_standard_option;
        public static final int divider_standard = R.id.divider_standard;
        public static final int view_shipping = R.id.view_shipping;
        public static final int layout_express_option = R.id.layout_express_option;
        public static final int switch_express = R.id.switch_express;
        public static final int tv_empty_cart = R.id.tv_empty_cart;
        public static final int layout_cart_items = R.id.layout_cart_items;
        public static final int layout_promo = R.id.layout_promo;
        public static final int tv_shipping_name = R.id.tv_shipping_name;
        public static final int tv_shipping_address = R.id.tv_shipping_address;
        public static final int tv_free_shipping = R.id.tv_free_shipping;
        public static final int tv_note = R.id.tv_note;
        public static final int layout_additional = R.id.layout_additional;
        public static final int iv_stamp_icon = R.id.iv_stamp_icon;
        public static final int layout_stamp_info = R.id.layout_stamp_info;
        public static final int layout_shipping_option_list = R.id.layout_shipping_option_list;
        public static final int progress_subtotal = R.id.progress_subtotal;
        public static final int progress_total = R.id.progress_total;
        public static final int progress_tax = R.id.progress_tax;
        public static final int progress_discount = R.id.progress_discount;
        public static final int tv_subtotal = R.id.tv_subtotal;
        public static final int tv_tax = R.id.tv_tax;
        public static final int tv_discount = R.id.tv_discount;
        public static final int tv_total = R.id.tv_total;
        /**
         * Equal to ACTION_CHECKOUT above and MyDealsIds.menuItemAction, so any of the three
         * matches the same menu item id.
         */
        public static final int menu_checkout = R.id.menuItemAction; // the id MenuHelper gives its items
        public static final int colorContainer = R.id.colorContainer;
        public static final int shapeRowTop = R.id.shapeRowTop;
        public static final int shapeRowMiddle = R.id.shapeRowMiddle;
        public static final int shapeRowBottom = R.id.shapeRowBottom;
        public static final int backgroundTouchView = R.id.backgroundTouchView;
        public static final int fullScreenImage = R.id.fullScreenImage;
        public static final int secondaryBannerImage = R.id.secondaryBannerImage;
        public static final int photoView = R.id.photoView;
        public static final int clickOverlay = R.id.clickOverlay;
        public static final int dynamic_preview = R.id.dynamic_preview;
        public static final int design_preview = R.id.design_preview;
        public static final int remove_link = R.id.remove_link;
        public static final int photo_frame = R.id.photo_frame;
        public static final int product_image = R.id.product_image;
        public static final int photo_progress_bar = R.id.photo_progress_bar;
        public static final int preview_container = R.id.preview_container;
        public static final int continue_button = R.id.continue_button;
        public static final int size_container = R.id.size_container;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int page_recycler_view = R.id.page_recycler_view;
        public static final int skip_text = R.id.skip_text;
        public static final int page_container = R.id.page_container;
        public static final int preview_image = R.id.preview_image;
        public static final int frame_radio_group = R.id.frame_radio_group;
        public static final int previous_button = R.id.previous_button;
        public static final int next_button = R.id.next_button;
        /**
         * frame_option_1 to frame_option_3 are three separate entries.
         */
        public static final int frame_option_1 = R.id.frame_option_1;
        public static final int frame_option_2 = R.id.frame_option_2;
        public static final int frame_option_3 = R.id.frame_option_3;
        public static final int action_link = R.id.action_link;
        /**
         * Same value as toolbar_title above and title_bar further down.
         */
        public static final int titleBar = R.id.toolbar_title;
        /**
         * countContainer, viewPager, countText and priceText equal the fields of the same names in
         * Ids.
         */
        public static final int countContainer = R.id.countContainer;
        public static final int viewPager = R.id.viewPager;
        public static final int countText = R.id.countText;
        public static final int priceText = R.id.priceText;
        public static final int addButton = R.id.addButton;
        public static final int removeLink = R.id.removeLink;
        public static final int previewLayout = R.id.previewLayout;
        public static final int largeImage = R.id.largeImage;
        public static final int choosePhotoButton = R.id.choosePhotoButton;
        public static final int cropProgressBar = R.id.cropProgressBar;
        public static final int title_bar = R.id.toolbar_title;
        public static final int color_group = R.id.color_group;
        public static final int action_label = R.id.action_label;
        public static final int info_text = R.id.info_text;
        /**
         * color_button_1 and color_button_2 join color_button_3 above as three separate entries.
         */
        public static final int color_button_1 = R.id.color_button_1;
        public static final int color_button_2 = R.id.color_button_2;
        public static final int size_picker_container = R.id.size_picker_container;
        public static final int crop_progress_bar = R.id.crop_progress_bar;
        public static final int size_layout = R.id.size_layout;
        public static final int count_label = R.id.count_label;
        public static final int size_label = R.id.size_label;
        public static final int done_text = R.id.done_text;
        public static final int frame_wrapper = R.id.frame_wrapper;
        public static final int frame_progress = R.id.frame_progress;
        public static final int photo_progress = R.id.photo_progress;
        public static final int left_page = R.id.left_page;
        public static final int right_page = R.id.right_page;
        public static final int hint_view = R.id.hint_view;
        public static final int container_frame = R.id.container_frame;
        public static final int mask_recycler_view = R.id.mask_recycler_view;
        public static final int mask_frame = R.id.mask_frame;
        public static final int mask_progress = R.id.mask_progress;
        public static final int mask_container = R.id.mask_container;
        public static final int mask_label = R.id.mask_label;
        public static final int mask_secondary_image = R.id.mask_secondary_image;
        public static final int mask_click_area = R.id.mask_click_area;
        public static final int mask_primary_image = R.id.mask_primary_image;
        public static final int mask_side_layout = R.id.mask_side_layout;
        public static final int mask_photo_container = R.id.mask_photo_container;
        public static final int mask_progress_bar = R.id.mask_progress_bar;
        public static final int color_section = R.id.color_section;
        public static final int color_row_overflow = R.id.color_row_overflow;
        public static final int color_row_primary = R.id.color_row_primary;
        public static final int page_switch_text = R.id.page_switch_text;
        public static final int footer_layout = R.id.footer_layout;
        public static final int first_mug_frame = R.id.first_mug_frame;
        public static final int second_mug_frame = R.id.second_mug_frame;
        public static final int footer_view = R.id.footer_view;
        public static final int mug_container = R.id.mug_container;
        public static final int cta_button = R.id.cta_button;
        public static final int no_thanks_button = R.id.no_thanks_button;
        public static final int photo_root = R.id.photo_root;
        public static final int bottomBar = R.id.bottomBar;
        public static final int recycler_view = R.id.recycler_view;
        public static final int frame_layout = R.id.frame_layout;
        public static final int pillow_container = R.id.pillow_container;
        public static final int quantity_row = R.id.quantity_row;
        public static final int quantity_text = R.id.quantity_text;
        public static final int toggle_link = R.id.toggle_link;
        public static final int add_another_text = R.id.add_another_text;
        public static final int statusLabel = R.id.statusLabel;
        public static final int thumbnailSpinner = R.id.thumbnailSpinner;
        public static final int storageStatusText = R.id.storageStatusText;
        public static final int uploadList = R.id.uploadList;
        public static final int dialog_title = R.id.dialog_title;
        public static final int info_button = R.id.info_button;
        public static final int size_picker = R.id.size_picker;
        public static final int count_picker = R.id.count_picker;
        public static final int content_container = R.id.content_container;
        public static final int iv_confirm = R.id.iv_confirm;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_footer = R.id.tv_footer;
        public static final int photo_indicator = R.id.photo_indicator;
        public static final int photo_label = R.id.photo_label;
    }

    /**
     * The lowercase holders from here to the end carry the same names as R's nested classes, so a
     * call site reads like R.anim.x or R.string.x. activity_enter is found only here;
     * activity_exit equals Anim.activity_exit.
     */
    public static final class anim {

        private anim() {
        }

        public static final int activity_enter = R.anim.activity_enter;
        public static final int activity_exit = R.anim.activity_exit;
    }

    /**
     * A single R.array id, read through the resources like the ConfigResources arrays.
     */
    public static final class array {

        private array() {
        }

        public static final int caption_align_labels = R.array.caption_align_labels;
    }

    /**
     * R.color ids; over_limit_text is a separate entry from ColorIds.OVER_LIMIT.
     */
    public static final class color {

        private color() {
        }

        public static final int caption_menu_selected = R.color.caption_menu_selected;
        public static final int over_limit_text = R.color.over_limit_text;
        public static final int field_background = R.color.field_background;
        public static final int field_text = R.color.field_text;
        public static final int caption_menu_background = R.color.caption_menu_background;
    }

    /**
     * R.drawable ids found in no other holder; ic_depth_thick and ic_depth_thin are separate
     * entries from Drawables.deluxe_depth_thick and deluxe_depth_thin.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int ic_align_center = R.drawable.ic_align_center;
        public static final int ic_align_left = R.drawable.ic_align_left;
        public static final int ic_align_right = R.drawable.ic_align_right;
        public static final int ic_caption_menu_close = R.drawable.ic_caption_menu_close;
        public static final int ic_caption_menu_font = R.drawable.ic_caption_menu_font;
        public static final int ic_caption_menu_size = R.drawable.ic_caption_menu_size;
        public static final int ic_caption_menu_color = R.drawable.ic_caption_menu_color;
        public static final int ic_depth_thick = R.drawable.ic_depth_thick;
        public static final int ic_depth_thin = R.drawable.ic_depth_thin;
        public static final int ic_size_first = R.drawable.ic_size_first;
        public static final int ic_size_second = R.drawable.ic_size_second;
        public static final int ic_size_other = R.drawable.ic_size_other;
    }

    /**
     * R.id ids. count_text, scroll_view, done_button, progress_bar, footer_layout and count_picker
     * repeat fields of the same names in other holders with equal values.
     */
    public static final class id {

        private id() {
        }

        public static final int count_text = R.id.count_text;
        public static final int scroll_view = R.id.scroll_view;
        public static final int fields_container = R.id.fields_container;
        public static final int stamp_preview = R.id.stamp_preview;
        public static final int done_button = R.id.done_button;
        public static final int options_layout = R.id.options_layout;
        public static final int progress_bar = R.id.progress_bar;
        public static final int status_text = R.id.status_text;
        public static final int edit_all_text = R.id.edit_all_text;
        /**
         * A view id; MyDealsStrings.action_done shares the name but is a string entry.
         */
        public static final int action_done = R.id.action_done;
        public static final int count_picker = R.id.count_picker;
        public static final int align_list = R.id.align_list;
        public static final int footer_layout = R.id.footer_layout;
    }

    /**
     * R.layout ids found in no other holder.
     */
    public static final class layout {

        private layout() {
        }

        public static final int card_photo_placeholder = R.layout.card_photo_placeholder;
        public static final int card_loading_overlay = R.layout.card_loading_overlay;
        public static final int card_info_tip = R.layout.card_info_tip;
        public static final int fragment_self_ink_personalize = R.layout.fragment_self_ink_personalize;
        public static final int caption_align_menu = R.layout.caption_align_menu;
        public static final int fragment_mcrib_deluxe = R.layout.fragment_mcrib_deluxe;
    }

    /**
     * R.string ids. ok and count_picker_title repeat MyDealsStrings fields; size_unit and
     * price_included are separate entries from MyDealsStrings.sizeUnit and priceIncluded.
     */
    public static final class string {

        private string() {
        }

        public static final int hc_dialog_title = R.string.hc_dialog_title;
        public static final int stamp_dialog_title = R.string.stamp_dialog_title;
        public static final int size_unit = R.string.size_unit;
        public static final int price_included = R.string.price_included;
        public static final int hc_name = R.string.hc_name;
        public static final int stamp_name = R.string.stamp_name;
        public static final int stamp_name_single = R.string.stamp_name_single;
        public static final int ra_name = R.string.ra_name;
        public static final int ok = R.string.ok;
        public static final int personalize_done = R.string.personalize_done;
        public static final int count_single = R.string.count_single;
        public static final int progress_message = R.string.progress_message;
        public static final int card_info_title = R.string.card_info_title;
        public static final int card_info_message = R.string.card_info_message;
        public static final int personalize_title = R.string.personalize_title;
        public static final int menu_option = R.string.menu_option;
        public static final int empty_field_title = R.string.empty_field_title;
        public static final int empty_field_message = R.string.empty_field_message;
        public static final int over_limit_title = R.string.over_limit_title;
        public static final int over_limit_message = R.string.over_limit_message;
        /**
         * count_single and count_plural are two separate entries.
         */
        public static final int count_plural = R.string.count_plural;
        public static final int count_picker_title = R.string.count_picker_title;
    }
}
