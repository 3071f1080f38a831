/*
 * Collects Android resource ids into nested holder classes, one or more per resource kind:
 * animations, colours, dimensions, drawables, view ids, layouts, menus, an XML file, string
 * arrays, strings, styles and styleables. Every field is a public static final copy of one field
 * of R, so AppResources.X.name and the R field it copies hold the same value, and nothing here
 * computes or changes an id. Several kinds are split across more than one holder and some names
 * recur, so two constants with different paths can be the same int, while two similar-looking
 * names can be different resources. None of the classes can be instantiated from outside.
 */
package com.pelvobex.lib;

/**
 * Resource ids of this part under the names its code uses; the values come from the generated R.
 */
public final class AppResources {

    /**
     * Private and empty: the class only groups its static nested holders, so an instance would
     * carry nothing, and the same private constructor appears in every nested class below.
     */
    private AppResources() {
    }

    /**
     * Three fragment transition ids from R.anim; AnimationIds below draws from the same R.anim
     * group, so the split between the two holders is by name only, not by resource type, and an id
     * from either can go wherever an anim id is accepted.
     */
    public static final class AnimIds {

        private AnimIds() {
        }

        /**
         * If these are handed to FragmentTransaction.setCustomAnimations, its argument order is
         * enter, exit, pop-enter, pop-exit, so fragment_pop_exit belongs in the fourth slot;
         * putting it third would play it on the fragment coming back instead of the one leaving.
         */
        public static final int fragment_enter = R.anim.fragment_enter;
        public static final int fragment_exit = R.anim.fragment_exit;
        public static final int fragment_pop_exit = R.anim.fragment_pop_exit;
    }

    /**
     * Activity transition ids and a fade, again from R.anim. They are ints, not Animation objects,
     * so loading one directly needs AnimationUtils.loadAnimation(context, id).
     */
    public static final class AnimationIds {

        private AnimationIds() {
        }

        /**
         * With Activity.overridePendingTransition(enterAnim, exitAnim) the first argument animates
         * the incoming activity and the second the outgoing one, so activity_enter goes first and
         * activity_exit second; swapping them runs each animation on the wrong window.
         */
        public static final int activity_enter = R.anim.activity_enter;
        public static final int activity_exit = R.anim.activity_exit;
        /**
         * Sits beside the activity pair but is an ordinary R.anim id like them, so it can fill
         * either slot of a transition call or be loaded on its own; passing 0 in the other slot of
         * overridePendingTransition means no animation there.
         */
        public static final int fade_out = R.anim.fade_out;
    }

    /**
     * Colour resource ids, not colour values: each int names an R.color entry and has to be
     * resolved, for example with ContextCompat.getColor(context, id), before it goes to a Paint or
     * setTextColor. Passing the id itself where an ARGB int is expected compiles, since both are
     * int, but paints an unrelated colour. Names mix camelCase and snake_case, and a pair such as
     * toolbarBackground and toolbar_background copies two separately named R.color entries.
     */
    public static final class Color2 {

        private Color2() {
        }

        /**
         * Copied from R.color.theme, a separate entry from default_theme_color further down; the
         * two names share a word only, so changing one resource leaves the other as it was.
         */
        public static final int theme = R.color.theme;
        /**
         * toolbarBackground and toolbar_background below have twins of the same name in Colors,
         * and each twin copies the same R.color field, so Color2.toolbar_background ==
         * Colors.toolbar_background is true. Repointing one of these fields does not repoint its
         * twin, and the two would then differ.
         */
        public static final int toolbarBackground = R.color.toolbarBackground;
        public static final int toolbar_background = R.color.toolbar_background;
        public static final int primary_text = R.color.primary_text;
        public static final int toolbar_text = R.color.toolbar_text;
        public static final int accent = R.color.accent;
        public static final int favoriteTint = R.color.favoriteTint;
        /**
         * Copies R.color.toolbar_icon_tint, whereas Colors.toolbarIconTint copies
         * R.color.toolbarIconTint; despite the similar names they are two entries and two
         * different ints, so one can't be swapped for the other and be expected to give the same
         * colour.
         */
        public static final int toolbar_icon_tint = R.color.toolbar_icon_tint;
        public static final int toolbarIcon = R.color.toolbarIcon;
        public static final int checkout_accent = R.color.checkout_accent;
        /**
         * Same R.color.toolbar_icon as Colors.toolbar_icon, and distinct from toolbarIcon and
         * toolbar_icon_tint just above, which makes three separately named toolbar icon colours in
         * this holder.
         */
        public static final int toolbar_icon = R.color.toolbar_icon;
        public static final int option_icon_tint = R.color.option_icon_tint;
        public static final int font_selection_highlight = R.color.font_selection_highlight;
        public static final int option_selected = R.color.option_selected;
        public static final int option_unselected = R.color.option_unselected;
        public static final int arrival_text = R.color.arrival_text;
        public static final int inkCardsToolbar = R.color.inkCardsToolbar;
        /**
         * optionTitleText and optionTitleError are separate entries, so a title that switches to
         * the error colour must resolve and set the other id itself; nothing here links the two.
         */
        public static final int optionTitleText = R.color.optionTitleText;
        public static final int optionTitleError = R.color.optionTitleError;
        public static final int textPrimary = R.color.textPrimary;
        /**
         * Copies R.color.optionUnselected, not R.color.option_unselected a few fields up; the
         * names differ by case and underscore and point at two entries, so a change to one
         * resource is not seen through the other.
         */
        public static final int optionUnselected = R.color.optionUnselected;
        public static final int link = R.color.link;
        public static final int snackbar_action_text = R.color.snackbar_action_text;
        public static final int reasonIconTint = R.color.reasonIconTint;
        /**
         * Its own R.color entry, not derived from checkout_accent; if the accent resource changes,
         * this colour stays as declared until it is changed as well.
         */
        public static final int checkout_accent_contrast = R.color.checkout_accent_contrast;
        public static final int event_type_used = R.color.event_type_used;
        public static final int event_type_available = R.color.event_type_available;
        public static final int amountInvalid = R.color.amountInvalid;
        public static final int amountRangeText = R.color.amountRangeText;
        public static final int amountTint = R.color.amountTint;
        public static final int divider = R.color.divider;
        /**
         * A colour, unlike DrawableRes.defaultTheme which copies R.drawable.default_theme: same
         * word, different resource types, so the two ints differ and neither can be used where the
         * other is expected.
         */
        public static final int default_theme_color = R.color.default_theme_color;
        public static final int body_text = R.color.body_text;
        public static final int menuIconTint = R.color.menuIconTint;
        public static final int bottomSheetIconTint = R.color.bottomSheetIconTint;
        public static final int selection_ring = R.color.selection_ring;
        public static final int login_clear_icon_tint = R.color.login_clear_icon_tint;
        public static final int referral_option_text = R.color.referral_option_text;
        /**
         * A tint colour; DrawableRes has a separate loginButtonDisabledBackground drawable, and a
         * disabled button drawn from both needs each id resolved through its own lookup, getColor
         * for this one and getDrawable for the other.
         */
        public static final int loginButtonDisabledTint = R.color.loginButtonDisabledTint;
        public static final int photoBorderDefault = R.color.photoBorderDefault;
        public static final int filter_selected_border = R.color.filter_selected_border;
    }

    /**
     * Nine more R.color ids under a separate holder. None of the names here repeats one in Color2,
     * Colors or ColorRes, so each field is the only AppResources alias of its entry and renaming
     * it affects no other holder.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int checkout_option_value = R.color.checkout_option_value;
        public static final int check_box_tint = R.color.check_box_tint;
        /**
         * Copied from R.color, not from the framework theme attribute of the same name, so it
         * resolves to whatever that colour entry declares rather than to the theme's selectable
         * background.
         */
        public static final int selectableItemBackground = R.color.selectableItemBackground;
        public static final int checkout_confirm_button = R.color.checkout_confirm_button;
        public static final int checkout_row_highlight = R.color.checkout_row_highlight;
        public static final int checkout_row_background = R.color.checkout_row_background;
        public static final int post_checkout_circle_stroke = R.color.post_checkout_circle_stroke;
        public static final int textColor = R.color.textColor;
        public static final int actionTextColor = R.color.actionTextColor;
    }

    /**
     * Four colour ids kept apart from the other colour holders. secondary_cta_background here and
     * DrawableRes.secondary_cta_background share a name but not a type: this one copies R.color,
     * that one R.drawable, so the ints differ and each must go to its own lookup.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int secondary_cta_background = R.color.secondary_cta_background;
        /**
         * rounded_side_default and rounded_side_attr_default are two separate entries; which of
         * them a view falls back to is decided by the code that resolves them, not here.
         */
        public static final int rounded_side_default = R.color.rounded_side_default;
        public static final int rounded_side_attr_default = R.color.rounded_side_attr_default;
        public static final int actionButtonColor = R.color.actionButtonColor;
    }

    /**
     * Toolbar and icon colour ids. Three of its nine fields, toolbar_icon, toolbar_background and
     * toolbarBackground, repeat names from Color2 and copy the same R.color fields, so they are
     * equal ints; the other six names occur in no other colour holder.
     */
    public static final class Colors {

        private Colors() {
        }

        public static final int iconTint = R.color.iconTint;
        public static final int toolbar_foreground = R.color.toolbar_foreground;
        public static final int toolbar_color = R.color.toolbar_color;
        public static final int toolbarIconTint = R.color.toolbarIconTint;
        public static final int toolbar_icon = R.color.toolbar_icon;
        public static final int toolbar_background = R.color.toolbar_background;
        /**
         * A colour, not a drawable: DrawableRes.default_menu_icon and menu_icon_default are
         * R.drawable entries with related names, and Color2.menuIconTint is yet another R.color
         * entry, so each of these four names its own resource.
         */
        public static final int default_menu_tint = R.color.default_menu_tint;
        public static final int toolbarBackground = R.color.toolbarBackground;
        public static final int fabTint = R.color.fabTint;
    }

    /**
     * Dimension ids, resolved through Resources, where the getter changes the number: for a 1.5px
     * dimension getDimension returns 1.5f, getDimensionPixelOffset truncates to 1 and
     * getDimensionPixelSize rounds to 2, and a positive value under half a pixel still gives 1
     * from getDimensionPixelSize. Density is applied at lookup, so an 8dp value gives 22px at
     * density 2.75, and the same field yields different pixels on different screens.
     */
    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int rowHeight = R.dimen.rowHeight;
        public static final int photoItemSize = R.dimen.photoItemSize;
        public static final int filter_preview_size = R.dimen.filter_preview_size;
        public static final int optionsTopPadding = R.dimen.optionsTopPadding;
        /**
         * If these two are passed to Paint.setStrokeWidth or setShadowLayer, which take floats,
         * reading them with getDimension keeps a fractional width or radius that the pixel-size
         * getters would round away.
         */
        public static final int bulkSliderStrokeWidth = R.dimen.bulkSliderStrokeWidth;
        public static final int bulkSliderShadowRadius = R.dimen.bulkSliderShadowRadius;
        public static final int textIndicatorSize = R.dimen.textIndicatorSize;
        public static final int delivery_switch_padding = R.dimen.delivery_switch_padding;
        public static final int subscription_option_row_height = R.dimen.subscription_option_row_height;
        public static final int buttonRowHeight = R.dimen.buttonRowHeight;
        public static final int event_row_height = R.dimen.event_row_height;
        public static final int addressFieldHeight = R.dimen.addressFieldHeight;
        public static final int addressFieldSpacing = R.dimen.addressFieldSpacing;
        public static final int addressFormPadding = R.dimen.addressFormPadding;
        /**
         * getDimensionPixelOffset truncates toward zero, so a 10.9px offset reads as 10 and
         * -10.9px as -10; dimension resources may be negative, and the sign survives each getter.
         */
        public static final int default_offset = R.dimen.default_offset;
        public static final int bottomSheetIconSize = R.dimen.bottomSheetIconSize;
        public static final int flipCardPadding = R.dimen.flipCardPadding;
        public static final int secondary_cta_icon_padding = R.dimen.secondary_cta_icon_padding;
        public static final int round_side_stroke_width = R.dimen.round_side_stroke_width;
        /**
         * login_initial_top_padding and login_form_shift_offset are independent entries, each
         * converted by density when read; any value combining them is computed by callers from the
         * two pixel results.
         */
        public static final int login_initial_top_padding = R.dimen.login_initial_top_padding;
        public static final int login_form_shift_offset = R.dimen.login_form_shift_offset;
        public static final int loginButtonHeight = R.dimen.loginButtonHeight;
        public static final int photoBorderSize = R.dimen.photoBorderSize;
        public static final int photoItemPadding = R.dimen.photoItemPadding;
        public static final int photoPickerOffset = R.dimen.photoPickerOffset;
        public static final int photoPickerHeight = R.dimen.photoPickerHeight;
        /**
         * swatch_ring_width and picker_shadow_radius are ids like the rest; a zero-sized dimension
         * resolves to 0 from every getter, and Paint treats a stroke width of 0 as a hairline.
         */
        public static final int swatch_ring_width = R.dimen.swatch_ring_width;
        public static final int picker_shadow_radius = R.dimen.picker_shadow_radius;
    }

    /**
     * Drawable ids. Several camelCase fields copy a snake_case R name, favoriteFilled from
     * R.drawable.favorite_filled for instance, so a search of the resources for the field name
     * finds nothing; search for the name on the right-hand side instead. Resolved with
     * ContextCompat.getDrawable(context, id), drawables from the same resource share their
     * constant state until mutate() is called on one of them.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int ic_back = R.drawable.ic_back;
        public static final int shipping_option_background = R.drawable.shipping_option_background;
        /**
         * Two separate ids for the filled and outline variants; nothing ties them together, so
         * code showing one state or the other picks the id itself, and passing them the wrong way
         * round compiles and shows the opposite icon.
         */
        public static final int favoriteFilled = R.drawable.favorite_filled;
        public static final int favoriteOutline = R.drawable.favorite_outline;
        public static final int menu_icon_default = R.drawable.menu_icon_default;
        public static final int icNavigationBack = R.drawable.ic_navigation_back;
        /**
         * R.drawable.default_theme, a drawable; Color2.default_theme_color is the colour entry
         * with a related name, and the two ints are unrelated.
         */
        public static final int defaultTheme = R.drawable.default_theme;
        public static final int overlay = R.drawable.overlay;
        public static final int overlayOrnamentOval = R.drawable.overlay_ornament_oval;
        public static final int overlayOrnamentRound = R.drawable.overlay_ornament_round;
        public static final int overlayOrnamentHeart = R.drawable.overlay_ornament_heart;
        public static final int overlayPopGrip = R.drawable.overlay_pop_grip;
        public static final int overlayPopTop = R.drawable.overlay_pop_top;
        public static final int imagePlaceholder = R.drawable.image_placeholder;
        public static final int overlay_mouse_pad = R.drawable.overlay_mouse_pad;
        public static final int shipping_option_selected_background = R.drawable.shipping_option_selected_background;
        public static final int overlay_vertical = R.drawable.overlay_vertical;
        public static final int overlay_horizontal = R.drawable.overlay_horizontal;
        public static final int arrowCollapsed = R.drawable.arrow_collapsed;
        public static final int arrowExpanded = R.drawable.arrow_expanded;
        public static final int optionDivider = R.drawable.option_divider;
        public static final int ic_chevron_right = R.drawable.ic_chevron_right;
        /**
         * ic_nav_back joins ic_back and icNavigationBack as three separately named back drawables
         * in this one holder, each copying its own R.drawable entry, so changing the art for one
         * leaves the other two unchanged.
         */
        public static final int ic_nav_back = R.drawable.ic_nav_back;
        public static final int ic_navigation_root = R.drawable.ic_navigation_root;
        public static final int ic_help = R.drawable.ic_help;
        public static final int menu_icon_uk = R.drawable.menu_icon_uk;
        /**
         * Numbered 1 to 5 like StringIds.contactReason1 to contactReason5; nothing but the digit
         * links an icon to its label, so a list built from both sets must keep them in the same
         * order, or reason 3 would show the icon of reason 4.
         */
        public static final int icContactReason1 = R.drawable.ic_contact_reason1;
        public static final int icContactReason2 = R.drawable.ic_contact_reason2;
        public static final int icContactReason3 = R.drawable.ic_contact_reason3;
        public static final int icContactReason4 = R.drawable.ic_contact_reason4;
        public static final int icContactReason5 = R.drawable.ic_contact_reason5;
        public static final int toolbarNavigationIcon = R.drawable.toolbar_navigation_icon;
        public static final int separatorBackground = R.drawable.separator_background;
        public static final int checkout_message_icon = R.drawable.checkout_message_icon;
        public static final int checkout_error_icon = R.drawable.checkout_error_icon;
        public static final int ctaBackground = R.drawable.cta_background;
        public static final int selectNoneIcon = R.drawable.select_none_icon;
        public static final int selectAllIcon = R.drawable.select_all_icon;
        public static final int emptyEventsImage = R.drawable.empty_events_image;
        public static final int emptyNamesImage = R.drawable.empty_names_image;
        public static final int brandImageDefault = R.drawable.brand_image_default;
        public static final int amountOptionSelected = R.drawable.amount_option_selected;
        public static final int amountOptionUnselected = R.drawable.amount_option_unselected;
        public static final int ic_contact_us = R.drawable.ic_contact_us;
        public static final int bg_option = R.drawable.bg_option;
        public static final int ic_live_chat = R.drawable.ic_live_chat;
        public static final int bg_option_bottom = R.drawable.bg_option_bottom;
        public static final int bg_option_top = R.drawable.bg_option_top;
        public static final int ic_share_facebook = R.drawable.ic_share_facebook;
        public static final int ic_share_instagram = R.drawable.ic_share_instagram;
        public static final int ic_share_other = R.drawable.ic_share_other;
        public static final int loading_image = R.drawable.loading_image;
        public static final int message_background = R.drawable.message_background;
        public static final int default_menu_icon = R.drawable.default_menu_icon;
        public static final int primary_cta_background = R.drawable.primary_cta_background;
        public static final int primary_cta_overlay = R.drawable.primary_cta_overlay;
        public static final int primary_cta_icon = R.drawable.primary_cta_icon;
        /**
         * Same name as ColorRes.secondary_cta_background but copied from R.drawable, so the two
         * fields hold different ints; this one goes to getDrawable or setBackgroundResource, the
         * other to getColor.
         */
        public static final int secondary_cta_background = R.drawable.secondary_cta_background;
        public static final int secondary_cta_icon = R.drawable.secondary_cta_icon;
        public static final int tertiary_cta_background = R.drawable.tertiary_cta_background;
        public static final int defaultAppIcon = R.drawable.default_app_icon;
        public static final int appInstalled = R.drawable.app_installed;
        public static final int appNotInstalled = R.drawable.app_not_installed;
        public static final int sweepstakesBanner = R.drawable.sweepstakes_banner;
        public static final int ic_privacy_info = R.drawable.ic_privacy_info;
        /**
         * Enabled and disabled backgrounds are two drawable ids; code that enables or disables the
         * button picks between them itself, and Color2.loginButtonDisabledTint is a separate
         * colour that does not follow from either.
         */
        public static final int loginButtonEnabledBackground = R.drawable.login_button_enabled_background;
        public static final int loginButtonDisabledBackground = R.drawable.login_button_disabled_background;
        /**
         * Four pairs follow, label, title, wish and subtitle, each as a _selected and a plain
         * drawable; the pair members are unrelated ints, so toggling any one of them means naming
         * both ids of that pair.
         */
        public static final int ic_label_selected = R.drawable.ic_label_selected;
        public static final int ic_label = R.drawable.ic_label;
        public static final int ic_title_selected = R.drawable.ic_title_selected;
        public static final int ic_title = R.drawable.ic_title;
        public static final int ic_wish_selected = R.drawable.ic_wish_selected;
        public static final int ic_wish = R.drawable.ic_wish;
        public static final int ic_subtitle_selected = R.drawable.ic_subtitle_selected;
        public static final int ic_subtitle = R.drawable.ic_subtitle;
    }

    /**
     * Three view ids from R.id kept apart from ViewIds, which holds ids of the same kind; a view
     * id works with findViewById whichever holder it comes from.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int filter_image = R.id.filter_image;
        public static final int filter_name = R.id.filter_name;
        public static final int filter_selected_mark = R.id.filter_selected_mark;
    }

    /**
     * Layout ids for LayoutInflater.inflate(id, parent, attachToRoot) or setContentView. With
     * attachToRoot false the returned view is the inflated root and still needs adding to a
     * parent; with true it is already added and the method returns the parent instead.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int fragment_add_signature = R.layout.fragment_add_signature;
        /**
         * Five settings row layouts are spread through this holder: settingsHeaderRow and
         * settingsTitleRow here, settingsLinkRow, settingsInfoRow and settingsConnectionRow
         * further down; a list adapter mixing them needs a distinct view type for each so a
         * recycled row is not rebound to another layout.
         */
        public static final int settingsHeaderRow = R.layout.settings_header_row;
        public static final int settingsTitleRow = R.layout.settings_title_row;
        /**
         * With ArrayAdapter, the item layout goes into the constructor and the dropdown layout
         * into setDropDownViewResource; swapping spinner_item and spinner_dropdown_item makes the
         * closed spinner show the dropdown row. If a layout's root is not a TextView, the
         * constructor taking a TextView id is needed, or ArrayAdapter throws IllegalStateException
         * when building a row.
         */
        public static final int spinner_dropdown_item = R.layout.spinner_dropdown_item;
        public static final int spinner_item = R.layout.spinner_item;
        public static final int autocompleteItem = R.layout.autocomplete_item;
        public static final int suggestionRow = R.layout.suggestion_row;
        public static final int item_feedback_option = R.layout.item_feedback_option;
        public static final int fragment_gifts_shipping_method = R.layout.fragment_gifts_shipping_method;
        public static final int item_shipping_option = R.layout.item_shipping_option;
        public static final int expandable_group_item = R.layout.expandable_group_item;
        public static final int expandable_child_item = R.layout.expandable_child_item;
        public static final int customizeProduct = R.layout.customize_product;
        public static final int productInfoItem = R.layout.product_info_item;
        public static final int ratingCountRow = R.layout.rating_count_row;
        public static final int moreReviewsRow = R.layout.more_reviews_row;
        public static final int reviewItem = R.layout.review_item;
        /**
         * Copies R.layout.options_section, plural, while layout.option_section at the end of the
         * class copies R.layout.option_section; the names differ by one letter and are two layouts
         * with two different ints.
         */
        public static final int optionsSection = R.layout.options_section;
        /**
         * Copies R.layout.option_item, the same field layout.option_item copies, so both names
         * inflate the same layout and compare equal.
         */
        public static final int optionItem = R.layout.option_item;
        public static final int fragmentPreview = R.layout.fragment_preview;
        public static final int activity_base_navigation = R.layout.activity_base_navigation;
        public static final int activityNux = R.layout.activity_nux;
        public static final int activityTestPersonalizeCardV2 = R.layout.activity_test_personalize_card_v2;
        public static final int fragmentTestPreview = R.layout.fragment_test_preview;
        public static final int fragmentTestSelectPhotoPicker = R.layout.fragment_test_select_photo_picker;
        public static final int fragment_about = R.layout.fragment_about;
        public static final int base_fragment = R.layout.base_fragment;
        public static final int fragmentContactUsForm = R.layout.fragment_contact_us_form;
        public static final int fragmentContactUs = R.layout.fragment_contact_us;
        public static final int itemContactReason = R.layout.item_contact_reason;
        public static final int fragmentSettings = R.layout.fragment_settings;
        public static final int settingsLinkRow = R.layout.settings_link_row;
        public static final int settingsInfoRow = R.layout.settings_info_row;
        public static final int settingsConnectionRow = R.layout.settings_connection_row;
        public static final int fragmentStaticPage = R.layout.fragment_static_page;
        public static final int fragmentWebView = R.layout.fragment_web_view;
        public static final int textIndicator = R.layout.text_indicator;
        /**
         * Checkout layouts; ViewIds holds view ids with matching CamelCase prefixes, such as
         * CheckoutOptionsRow_label and CheckoutRecipientRow_name, which are distinct from plain
         * names like option_label.
         */
        public static final int checkout_delivery_date = R.layout.checkout_delivery_date;
        public static final int checkout_options = R.layout.checkout_options;
        public static final int checkout_options_row = R.layout.checkout_options_row;
        public static final int checkout_options_giftcard_row = R.layout.checkout_options_giftcard_row;
        public static final int checkout_recipients = R.layout.checkout_recipients;
        public static final int checkout_recipient_row = R.layout.checkout_recipient_row;
        public static final int view_delivery_info = R.layout.view_delivery_info;
        public static final int dialog_gift_card_option = R.layout.dialog_gift_card_option;
        public static final int dialog_gift_card_subscription_option = R.layout.dialog_gift_card_subscription_option;
        public static final int item_gift_card_subscription_option = R.layout.item_gift_card_subscription_option;
        public static final int dialog_payment_option = R.layout.dialog_payment_option;
        public static final int view_post_checkout = R.layout.view_post_checkout;
        public static final int address_contact_row = R.layout.address_contact_row;
        public static final int event_contact_row = R.layout.event_contact_row;
        /**
         * Another item and dropdown pair, used like spinner_item and spinner_dropdown_item above
         * if given to an ArrayAdapter: the one passed to setDropDownViewResource draws the rows of
         * the open list.
         */
        public static final int group_type_spinner_item = R.layout.group_type_spinner_item;
        public static final int group_type_dropdown_item = R.layout.group_type_dropdown_item;
        public static final int returnAddressRow = R.layout.return_address_row;
        public static final int contactsFragment = R.layout.contacts_fragment;
        public static final int eventGroupButtonRow = R.layout.event_group_button_row;
        public static final int importContactsPopup = R.layout.import_contacts_popup;
        /**
         * ViewIds has ids named after this layout with the add_contact_address_form_ stem, with
         * Spinner_ in front of the state and country ones.
         */
        public static final int add_contact_address_form = R.layout.add_contact_address_form;
        public static final int view_delete_confirmation = R.layout.view_delete_confirmation;
        public static final int view_event_row = R.layout.view_event_row;
        public static final int view_event_picker = R.layout.view_event_picker;
        public static final int item_event_type_dropdown = R.layout.item_event_type_dropdown;
        public static final int item_event_type_selected = R.layout.item_event_type_selected;
        public static final int groupTypeRow = R.layout.group_type_row;
        public static final int groupPicker = R.layout.group_picker;
        public static final int newAddContactForm = R.layout.new_add_contact_form;
        public static final int contactsRecyclerView = R.layout.contacts_recycler_view;
        public static final int amountRadioButton = R.layout.amount_radio_button;
        public static final int giftCardDetails = R.layout.gift_card_details;
        public static final int fragment_feedback_init = R.layout.fragment_feedback_init;
        public static final int bottom_sheet_help = R.layout.bottom_sheet_help;
        public static final int fragment_live_chat = R.layout.fragment_live_chat;
        public static final int fragmentNux = R.layout.fragment_nux;
        public static final int dialog_social_media = R.layout.dialog_social_media;
        public static final int dialog_web_view = R.layout.dialog_web_view;
        /**
         * R.layout.loading_view, while ViewIds.loading_view copies R.id.loading_view: the same
         * name in two resource types, so the ints differ; inflating with the view id throws
         * Resources.NotFoundException, and findViewById with the layout id returns null unless
         * some view carries that int.
         */
        public static final int loading_view = R.layout.loading_view;
        public static final int menu_item_layout = R.layout.menu_item_layout;
        public static final int round_side_text_view = R.layout.round_side_text_view;
        public static final int springBoardItem = R.layout.spring_board_item;
        public static final int springBoardSweepstakes = R.layout.spring_board_sweepstakes;
        public static final int view_login = R.layout.view_login;
        public static final int item_referral_dropdown = R.layout.item_referral_dropdown;
        public static final int photoListItem = R.layout.photo_list_item;
        public static final int photoPicker = R.layout.photo_picker;
        public static final int item_photo_filter = R.layout.item_photo_filter;
        /**
         * fragment_color_palette and fragment_font_selection have view ids with matching names at
         * the end of ViewIds, color_palette_container and linearlayout_font_selection.
         */
        public static final int fragment_color_palette = R.layout.fragment_color_palette;
        public static final int fragment_blank = R.layout.fragment_blank;
        public static final int fragment_font_selection = R.layout.fragment_font_selection;
    }

    /**
     * Menu resource ids for MenuInflater.inflate(id, menu). They are R.menu values, a different
     * kind from the R.id values in ViewIds such as menuCart or menuFavorite, so a menu id cannot
     * stand in for an item id in Menu.findItem, which then returns null.
     */
    public static final class MenuIds {

        private MenuIds() {
        }

        public static final int toolbar_menu = R.menu.toolbar_menu;
        public static final int productMenu = R.menu.product_menu;
        public static final int previewMenu = R.menu.preview_menu;
        public static final int add_signature = R.menu.add_signature;
        public static final int contactsMenu = R.menu.contacts_menu;
        public static final int giftCardMenu = R.menu.gift_card_menu;
    }

    /**
     * One XML resource id under an upper-case constant name, unlike the lower or camel case
     * elsewhere in AppResources.
     */
    public static final class RemoteConfig {

        private RemoteConfig() {
        }

        /**
         * Copies R.xml.defaults, the only R.xml id in AppResources; an XML resource id can be
         * opened with Resources.getXml, which returns a parser over the compiled file rather than
         * its text.
         */
        public static final int DEFAULTS = R.xml.defaults;
    }

    /**
     * Array resource ids. Resources.getStringArray(id) returns a String[] whose length is whatever
     * the resource declares, so code indexing into it must check that length itself.
     */
    public static final class StringArray {

        private StringArray() {
        }

        /**
         * Fourteen settings arrays, three of them headers (general, galleries, about); StringIds
         * has separate title and URL strings for several of the same pages, such as
         * privacyPolicyTitle and privacyPolicyUrl, and nothing here ties an array to those
         * strings.
         */
        public static final int settingsGeneralHeader = R.array.settingsGeneralHeader;
        public static final int settingsPrivacyPolicy = R.array.settingsPrivacyPolicy;
        public static final int settingsTerms = R.array.settingsTerms;
        public static final int settingsInfoPage = R.array.settingsInfoPage;
        public static final int settingsOpenSource = R.array.settingsOpenSource;
        public static final int settingsPrizePage = R.array.settingsPrizePage;
        public static final int settingsGalleriesHeader = R.array.settingsGalleriesHeader;
        public static final int settingsFacebook = R.array.settingsFacebook;
        public static final int settingsInstagram = R.array.settingsInstagram;
        public static final int settingsDropbox = R.array.settingsDropbox;
        public static final int settingsGoogleDrive = R.array.settingsGoogleDrive;
        public static final int settingsAboutHeader = R.array.settingsAboutHeader;
        public static final int settingsAbout = R.array.settingsAbout;
        public static final int settingsVersion = R.array.settingsVersion;
        /**
         * fonts, font_files and font_names are three separate arrays. Code that pairs two of them
         * by position, as a FontOption takes a font file name and a display name, depends on equal
         * length and order: with four file names and three display names, index 3 has no name and
         * reading it throws ArrayIndexOutOfBoundsException.
         */
        public static final int fonts = R.array.fonts;
        public static final int font_files = R.array.font_files;
        public static final int font_names = R.array.font_names;
    }

    /**
     * String ids. Context.getString(id) returns the text; getString(id, args) formats it with
     * String.format rules, so the arguments for a format string such as credit_count_format must
     * match its placeholders: fewer arguments than placeholders throws
     * MissingFormatArgumentException, while extra ones are ignored, and a String for a %d throws
     * IllegalFormatConversionException.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * errorTitle, errorMessage and errorButton are one family of error texts; errorDialogTitle
         * and its neighbours, error_title, error_message, generic_error_message and
         * default_error_message are others, each its own R.string entry, so picking another family
         * changes the wording shown but not any behaviour.
         */
        public static final int errorTitle = R.string.errorTitle;
        public static final int errorMessage = R.string.errorMessage;
        public static final int errorButton = R.string.errorButton;
        public static final int alert_title = R.string.alert_title;
        public static final int contactUsSubjectPrefix = R.string.contactUsSubjectPrefix;
        public static final int dialog_title = R.string.dialog_title;
        public static final int generic_error_message = R.string.generic_error_message;
        public static final int selection_incomplete_title = R.string.selection_incomplete_title;
        public static final int selection_incomplete_message = R.string.selection_incomplete_message;
        /**
         * dialog_ok and okButton, together with ok further down, are three separately named
         * R.string entries; they may hold the same word, but editing one leaves the other two
         * unchanged.
         */
        public static final int dialog_ok = R.string.dialog_ok;
        public static final int okButton = R.string.okButton;
        public static final int invalidPhoneNumber = R.string.invalidPhoneNumber;
        public static final int shipping_method_title = R.string.shipping_method_title;
        public static final int viewMore = R.string.viewMore;
        public static final int error_title = R.string.error_title;
        public static final int errorDialogTitle = R.string.errorDialogTitle;
        public static final int errorDialogMessage = R.string.errorDialogMessage;
        public static final int errorDialogButton = R.string.errorDialogButton;
        public static final int contactUsError = R.string.contactUsError;
        public static final int nonUsContactTitle = R.string.nonUsContactTitle;
        public static final int nonUsContactMessage = R.string.nonUsContactMessage;
        public static final int contactRequired = R.string.contactRequired;
        public static final int returnAddressTitle = R.string.returnAddressTitle;
        public static final int hint_city = R.string.hint_city;
        public static final int live_chat = R.string.live_chat;
        public static final int ok = R.string.ok;
        public static final int notice_message = R.string.notice_message;
        public static final int welcomeUser = R.string.welcomeUser;
        public static final int login_title_name = R.string.login_title_name;
        public static final int first_name_hint = R.string.first_name_hint;
        public static final int login_title_password = R.string.login_title_password;
        public static final int dialogTitle = R.string.dialogTitle;
        public static final int dialogMessage = R.string.dialogMessage;
        public static final int dialogPositiveButton = R.string.dialogPositiveButton;
        public static final int dialogNegativeButton = R.string.dialogNegativeButton;
        public static final int optionTitleSuffix = R.string.optionTitleSuffix;
        public static final int option_type_suffix = R.string.option_type_suffix;
        public static final int default_subproduct_group_label = R.string.default_subproduct_group_label;
        public static final int selectedDelimiter = R.string.selectedDelimiter;
        public static final int selectOptionTitle = R.string.selectOptionTitle;
        public static final int selectOptionMessage = R.string.selectOptionMessage;
        public static final int selectSuffix = R.string.selectSuffix;
        public static final int freeGiftAction = R.string.freeGiftAction;
        public static final int priceNoteTitle = R.string.priceNoteTitle;
        public static final int priceNoteMessage = R.string.priceNoteMessage;
        public static final int viewLess = R.string.viewLess;
        public static final int optionSeparator = R.string.optionSeparator;
        /**
         * Copied from R.string.label_separator, the same field string.label_separator copies at
         * the end of the class, so the two are equal; optionSeparator just above is a different
         * entry.
         */
        public static final int label_separator = R.string.label_separator;
        public static final int update_downloaded_message = R.string.update_downloaded_message;
        public static final int app_name = R.string.app_name;
        public static final int update_restart_action = R.string.update_restart_action;
        public static final int code_dialog_title = R.string.code_dialog_title;
        public static final int code_dialog_message = R.string.code_dialog_message;
        public static final int error_message = R.string.error_message;
        public static final int loading_photos = R.string.loading_photos;
        public static final int credit_count_format = R.string.credit_count_format;
        public static final int about_title = R.string.about_title;
        public static final int clear_signature_title = R.string.clear_signature_title;
        public static final int clear_signature_message = R.string.clear_signature_message;
        public static final int clear_signature_confirm = R.string.clear_signature_confirm;
        public static final int cancel = R.string.cancel;
        public static final int add_signature_title = R.string.add_signature_title;
        public static final int contactUsSuccess = R.string.contactUsSuccess;
        public static final int contactUsFailure = R.string.contactUsFailure;
        public static final int contactUsFormTitle = R.string.contactUsFormTitle;
        public static final int contactUsNameHint = R.string.contactUsNameHint;
        public static final int contactUsTitle = R.string.contactUsTitle;
        /**
         * The reasons are held as five fields rather than one array resource, so code listing them
         * builds its own int array, and the order of that array decides the order in which the
         * reasons appear.
         */
        public static final int contactReason1 = R.string.contactReason1;
        public static final int contactReason2 = R.string.contactReason2;
        public static final int contactReason3 = R.string.contactReason3;
        public static final int contactReason4 = R.string.contactReason4;
        public static final int contactReason5 = R.string.contactReason5;
        public static final int settingsTitle = R.string.settingsTitle;
        /**
         * privacyPolicyUrl, termsUrl and their titles are separate entries from
         * privacy_policy_url, terms_of_service_url, privacy_policy_title and
         * terms_of_service_title further down; editing one set does not change the other, so both
         * need checking when either changes.
         */
        public static final int privacyPolicyUrl = R.string.privacyPolicyUrl;
        public static final int privacyPolicyTitle = R.string.privacyPolicyTitle;
        public static final int termsUrl = R.string.termsUrl;
        public static final int termsTitle = R.string.termsTitle;
        public static final int infoPageUrl = R.string.infoPageUrl;
        public static final int infoPageTitle = R.string.infoPageTitle;
        public static final int openSourceUrl = R.string.openSourceUrl;
        public static final int openSourceTitle = R.string.openSourceTitle;
        public static final int prizePageUrl = R.string.prizePageUrl;
        public static final int prizePageTitle = R.string.prizePageTitle;
        /**
         * The checkout delivery switch has left, right and title strings, and pack_delivery_left,
         * pack_delivery_right and pack_delivery_title cover the same three positions under another
         * prefix as separate entries.
         */
        public static final int checkout_delivery_switch_left = R.string.checkout_delivery_switch_left;
        public static final int checkout_delivery_switch_right = R.string.checkout_delivery_switch_right;
        public static final int checkout_delivery_title = R.string.checkout_delivery_title;
        public static final int checkout_options_primary = R.string.checkout_options_primary;
        public static final int checkout_options_secondary = R.string.checkout_options_secondary;
        public static final int checkout_options_delivery_date_alternate = R.string.checkout_options_delivery_date_alternate;
        public static final int checkout_options_delivery_date = R.string.checkout_options_delivery_date;
        public static final int checkout_options_gift_card = R.string.checkout_options_gift_card;
        public static final int checkout_options_referrals = R.string.checkout_options_referrals;
        public static final int checkout_options_gift_card_applied = R.string.checkout_options_gift_card_applied;
        public static final int checkout_options_no_value = R.string.checkout_options_no_value;
        public static final int pack_delivery_left = R.string.pack_delivery_left;
        public static final int pack_delivery_right = R.string.pack_delivery_right;
        public static final int pack_delivery_title = R.string.pack_delivery_title;
        public static final int post_checkout_email_format = R.string.post_checkout_email_format;
        public static final int missing_street_placeholder = R.string.missing_street_placeholder;
        public static final int current_user_label = R.string.current_user_label;
        public static final int noStreet = R.string.noStreet;
        public static final int deleteContact = R.string.deleteContact;
        public static final int editContactTitle = R.string.editContactTitle;
        public static final int groupsFullMessage = R.string.groupsFullMessage;
        public static final int returnAddressLabel = R.string.returnAddressLabel;
        public static final int returnAddressNameHint = R.string.returnAddressNameHint;
        public static final int deleteContactLabel = R.string.deleteContactLabel;
        /**
         * Three sets of address hints: hint_us_street1, hint_us_street2 and hint_us_zip_code, then
         * hint_street1, hint_street2 and hint_postal_code, then the military set, which alone adds
         * a city hint of its own; hint_city stands apart further up. Code switching the form by
         * address kind has to take every hint from the same set.
         */
        public static final int hint_us_street1 = R.string.hint_us_street1;
        public static final int hint_us_street2 = R.string.hint_us_street2;
        public static final int hint_us_zip_code = R.string.hint_us_zip_code;
        public static final int hint_street1 = R.string.hint_street1;
        public static final int hint_street2 = R.string.hint_street2;
        public static final int hint_postal_code = R.string.hint_postal_code;
        public static final int hint_military_street1 = R.string.hint_military_street1;
        public static final int hint_military_street2 = R.string.hint_military_street2;
        public static final int hint_military_city = R.string.hint_military_city;
        public static final int hint_military_zip_code = R.string.hint_military_zip_code;
        /**
         * If this format string holds a %s placeholder, any object is accepted there through its
         * toString, so passing an object instead of its name compiles and shows that object's
         * text.
         */
        public static final int delete_confirmation_message_format = R.string.delete_confirmation_message_format;
        public static final int event_picker_no_type_selected = R.string.event_picker_no_type_selected;
        public static final int event_picker_type_prompt = R.string.event_picker_type_prompt;
        public static final int groupTypesLimitReached = R.string.groupTypesLimitReached;
        public static final int groupTypeHint = R.string.groupTypeHint;
        public static final int addAddressPrompt = R.string.addAddressPrompt;
        public static final int loggedOutMessage = R.string.loggedOutMessage;
        public static final int noEventsMessage = R.string.noEventsMessage;
        public static final int noNamesMessage = R.string.noNamesMessage;
        /**
         * R.string.redeemTerms, while ViewIds.redeemTerms copies R.id.redeemTerms:
         * setText(StringIds.redeemTerms) shows the text, but setText with the view id throws
         * Resources.NotFoundException because no string has that id.
         */
        public static final int redeemTerms = R.string.redeemTerms;
        public static final int customAmountRange = R.string.customAmountRange;
        public static final int contactsPermissionBlocked = R.string.contactsPermissionBlocked;
        public static final int contactsPermissionDenied = R.string.contactsPermissionDenied;
        public static final int contactWithoutPhone = R.string.contactWithoutPhone;
        public static final int phoneNumberComplete = R.string.phoneNumberComplete;
        public static final int invalidAmount = R.string.invalidAmount;
        public static final int dropDieCutsTitle = R.string.dropDieCutsTitle;
        public static final int dropDieCutsMessage = R.string.dropDieCutsMessage;
        public static final int dropDieCutsConfirm = R.string.dropDieCutsConfirm;
        public static final int dropDieCutsCancel = R.string.dropDieCutsCancel;
        public static final int feedback_title = R.string.feedback_title;
        public static final int contact_us = R.string.contact_us;
        public static final int live_chat_unavailable_title = R.string.live_chat_unavailable_title;
        public static final int live_chat_unavailable_message = R.string.live_chat_unavailable_message;
        public static final int ordersTitle = R.string.ordersTitle;
        public static final int ordersSubtitle = R.string.ordersSubtitle;
        public static final int appsflyer_key = R.string.appsflyer_key;
        public static final int share_error_title = R.string.share_error_title;
        public static final int share_error_message = R.string.share_error_message;
        public static final int noContactName = R.string.noContactName;
        public static final int recipientCount = R.string.recipientCount;
        public static final int default_error_message = R.string.default_error_message;
        public static final int default_success_message = R.string.default_success_message;
        public static final int open_link = R.string.open_link;
        /**
         * Copied from R.string.dismiss, the same field as string.dismiss at the end of the class,
         * so either name yields the same text.
         */
        public static final int dismiss = R.string.dismiss;
        public static final int market_uri_prefix = R.string.market_uri_prefix;
        public static final int market_web_prefix = R.string.market_web_prefix;
        public static final int text_block_header = R.string.text_block_header;
        public static final int default_cta = R.string.default_cta;
        public static final int tertiary_cta = R.string.tertiary_cta;
        public static final int bucksExpiresOn = R.string.bucksExpiresOn;
        public static final int login_privacy_terms = R.string.login_privacy_terms;
        public static final int privacy_policy_title = R.string.privacy_policy_title;
        public static final int privacy_policy_url = R.string.privacy_policy_url;
        public static final int terms_of_service_title = R.string.terms_of_service_title;
        public static final int terms_of_service_url = R.string.terms_of_service_url;
        public static final int privacy_info_title = R.string.privacy_info_title;
        public static final int privacy_info_message = R.string.privacy_info_message;
        public static final int password_hint = R.string.password_hint;
        public static final int login_title_create_password = R.string.login_title_create_password;
        public static final int create_password_hint = R.string.create_password_hint;
        public static final int login_title_email = R.string.login_title_email;
        public static final int email_hint = R.string.email_hint;
        public static final int login_title_referral = R.string.login_title_referral;
        /**
         * Seven ordinal hints and a forgot hint as separate fields; code stepping through them
         * must list the ids itself, so in such a list loginHintFirst sits at index 0 and
         * loginHintSeventh at index 6.
         */
        public static final int loginHintFirst = R.string.loginHintFirst;
        public static final int loginHintSecond = R.string.loginHintSecond;
        public static final int loginHintThird = R.string.loginHintThird;
        public static final int loginHintFourth = R.string.loginHintFourth;
        public static final int loginHintFifth = R.string.loginHintFifth;
        public static final int loginHintSixth = R.string.loginHintSixth;
        public static final int loginHintSeventh = R.string.loginHintSeventh;
        public static final int loginHintForgot = R.string.loginHintForgot;
        public static final int loginStatusPrimary = R.string.loginStatusPrimary;
        public static final int loginStatusSecondary = R.string.loginStatusSecondary;
        public static final int loginStatusTertiary = R.string.loginStatusTertiary;
        public static final int uncapitalizedWord = R.string.uncapitalizedWord;
    }

    /**
     * A style id and, after it, an R.raw id share this holder; both are plain ints, so nothing in
     * the type stops passing the raw id where a style is expected.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        /**
         * An R.style id usable as the themeResId of a dialog constructor or a ContextThemeWrapper;
         * Styles.inputDialog is another R.style id kept in its own holder.
         */
        public static final int dialog_theme = R.style.dialog_theme;
        /** the image resource read as a GIF */
        public static final int sweepstakesAnimation = R.raw.ic_open_gift_box;
    }

    /**
     * Attribute arrays and indexes for reading custom XML attributes in Android's styleable
     * scheme: pass an int[] to obtainStyledAttributes(attrs, array), read with a TypedArray getter
     * at the matching int index, then call recycle(). Each int[] field holds the same array object
     * as the R field it copies, since assigning an array copies the reference, and final fixes
     * only the reference, so writing into an element here also changes it there.
     */
    public static final class StyleableIds {

        private StyleableIds() {
        }

        /**
         * springBoardItem's indexes come later in the holder under camelCase names,
         * springBoardItemTitle and so on, not next to the array and not in the Name_attribute
         * spelling used for the other arrays.
         */
        public static final int[] springBoardItem = R.styleable.springBoardItem;
        public static final int[] TextCapWordsButton = R.styleable.TextCapWordsButton;
        /**
         * Keeps the array name, underscore, attribute spelling, which the springBoardItem indexes
         * do not; either way the index only means something inside a TypedArray obtained with
         * TextCapWordsButton.
         */
        public static final int TextCapWordsButton_capWords = R.styleable.TextCapWordsButton_capWords;
        public static final int[] ThemeColors = R.styleable.ThemeColors;
        public static final int ThemeColors_themeColor = R.styleable.ThemeColors_themeColor;
        public static final int[] CircleButton = R.styleable.CircleButton;
        /**
         * CircleButton_color, RoundedSideRelativelayout_color and PCUColorCircleButton_color all
         * end in _color but index three different arrays; each is meaningful only with a
         * TypedArray from its own array, whatever its numeric value.
         */
        public static final int CircleButton_color = R.styleable.CircleButton_color;
        /**
         * baseColor and strokeWidth are read from the same CircleButton TypedArray as color; a
         * missing attribute gives the default passed to the getter, for example
         * getDimension(CircleButton_strokeWidth, 0f) returns 0f when the XML omits it.
         */
        public static final int CircleButton_baseColor = R.styleable.CircleButton_baseColor;
        public static final int CircleButton_strokeWidth = R.styleable.CircleButton_strokeWidth;
        public static final int[] LoadingView = R.styleable.LoadingView;
        /**
         * Indexes LoadingView; read with getBoolean(index, default), an attribute omitted in XML
         * yields the default argument.
         */
        public static final int LoadingView_useImageSpinner = R.styleable.LoadingView_useImageSpinner;
        public static final int[] MenuItemLayout = R.styleable.MenuItemLayout;
        /**
         * MenuItemLayout has three indexes, icon, menuName and showDivider, all read from one
         * TypedArray obtained with the MenuItemLayout array.
         */
        public static final int MenuItemLayout_icon = R.styleable.MenuItemLayout_icon;
        public static final int MenuItemLayout_menuName = R.styleable.MenuItemLayout_menuName;
        public static final int MenuItemLayout_showDivider = R.styleable.MenuItemLayout_showDivider;
        public static final int[] RoundedSideRelativelayout = R.styleable.RoundedSideRelativelayout;
        public static final int RoundedSideRelativelayout_color = R.styleable.RoundedSideRelativelayout_color;
        /**
         * Copies R.styleable.springBoardItem_title under a camelCase name; the six springBoardItem
         * indexes, including the two sweepstakes ones, all belong with the springBoardItem array
         * declared first in this holder.
         */
        public static final int springBoardItemTitle = R.styleable.springBoardItem_title;
        public static final int springBoardItemSubtitle = R.styleable.springBoardItem_subtitle;
        public static final int springBoardItemShowDivider = R.styleable.springBoardItem_showDivider;
        public static final int springBoardItemIcon = R.styleable.springBoardItem_icon;
        public static final int springBoardItemSweepstakesShowDivider = R.styleable.springBoardItem_sweepstakesShowDivider;
        public static final int springBoardItemSweepstakesImage = R.styleable.springBoardItem_sweepstakesImage;
        /**
         * A separate array from CircleButton, so a view styled through one can't have its colour
         * read with the other's index.
         */
        public static final int[] PCUColorCircleButton = R.styleable.PCUColorCircleButton;
        public static final int PCUColorCircleButton_color = R.styleable.PCUColorCircleButton_color;
        /**
         * borderColor and borderWidth are read from one BorderableImageView TypedArray; if
         * borderWidth is declared as a dimension, getDimension converts it by density when read,
         * like the DimenRes ids.
         */
        public static final int[] BorderableImageView = R.styleable.BorderableImageView;
        public static final int BorderableImageView_borderColor = R.styleable.BorderableImageView_borderColor;
        public static final int BorderableImageView_borderWidth = R.styleable.BorderableImageView_borderWidth;
    }

    /**
     * A second style holder with one member; StyleIds.dialog_theme lives in the other, though both
     * copy from R.style.
     */
    public static final class Styles {

        private Styles() {
        }

        public static final int inputDialog = R.style.inputDialog;
    }

    /**
     * View ids for findViewById and menu items. findViewById searches the view it is called on and
     * its descendants and returns the first match, so an id present in several inflated layouts,
     * such as title or divider, finds the first one in the tree. Many roles appear under two
     * spellings, for example cartBadgeCount and cart_badge_count; those are separate R.id entries,
     * and a view declared with one is not found through the other.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int divider = R.id.divider;
        public static final int option_title = R.id.option_title;
        public static final int rowTitle = R.id.rowTitle;
        public static final int menuDefaultAction = R.id.menuDefaultAction;
        public static final int spinner_item_text = R.id.spinner_item_text;
        public static final int spinner_item_container = R.id.spinner_item_container;
        public static final int priceNote = R.id.priceNote;
        public static final int productMsrp = R.id.productMsrp;
        public static final int expandArrow = R.id.expandArrow;
        /**
         * action_cart, menuCart and actionCart are three R.id entries with cart names; a menu item
         * declared with one is found by Menu.findItem only with that same id.
         */
        public static final int action_cart = R.id.action_cart;
        public static final int menuSendAction = R.id.menuSendAction;
        /**
         * The CheckoutOptionsRow_ ids are distinct from plain ids such as option_label: container
         * is here, label, value, chevron and icon a little later, and primary, secondary,
         * deliveryDate, giftCard, referrals and badge further down.
         */
        public static final int CheckoutOptionsRow_container = R.id.CheckoutOptionsRow_container;
        public static final int option_value = R.id.option_value;
        /**
         * quantityMinus and quantityPlus are separate ids, and quantityText further down is a
         * third; nothing here binds them, so a quantity control looks each one up itself.
         */
        public static final int quantityMinus = R.id.quantityMinus;
        public static final int quantityPlus = R.id.quantityPlus;
        public static final int menuCart = R.id.menuCart;
        public static final int menuFavorite = R.id.menuFavorite;
        public static final int actionFavorite = R.id.actionFavorite;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int toolbar = R.id.toolbar;
        public static final int cart_icon = R.id.cart_icon;
        public static final int leftButton = R.id.leftButton;
        public static final int action_help = R.id.action_help;
        public static final int rowIndicator = R.id.rowIndicator;
        public static final int connectionButton = R.id.connectionButton;
        public static final int CheckoutOptionsRow_label = R.id.CheckoutOptionsRow_label;
        public static final int CheckoutOptionsRow_value = R.id.CheckoutOptionsRow_value;
        public static final int CheckoutOptionsRow_chevron = R.id.CheckoutOptionsRow_chevron;
        public static final int CheckoutOptionsRow_icon = R.id.CheckoutOptionsRow_icon;
        public static final int menuSelectAll = R.id.menuSelectAll;
        public static final int menuSearch = R.id.menuSearch;
        public static final int groupNumberPicker = R.id.groupNumberPicker;
        public static final int suggestionText = R.id.suggestionText;
        public static final int done = R.id.done;
        public static final int toolbar_action = R.id.toolbar_action;
        public static final int option_icon = R.id.option_icon;
        public static final int springboardPhotobooks = R.id.springboardPhotobooks;
        public static final int springboardPhotoTiles = R.id.springboardPhotoTiles;
        public static final int springboardFreePrints = R.id.springboardFreePrints;
        public static final int installedIcon = R.id.installedIcon;
        public static final int title = R.id.title;
        public static final int subtitle = R.id.subtitle;
        public static final int appIcon = R.id.appIcon;
        public static final int filterList = R.id.filterList;
        public static final int option_image = R.id.option_image;
        public static final int option_top_text = R.id.option_top_text;
        public static final int option_bottom_text = R.id.option_bottom_text;
        /**
         * toolbar_action_primary and toolbar_action_secondary stand beside the single
         * toolbar_action above as three separate ids.
         */
        public static final int toolbar_action_primary = R.id.toolbar_action_primary;
        public static final int toolbar_action_secondary = R.id.toolbar_action_secondary;
        public static final int scroll_view = R.id.scroll_view;
        public static final int options_list = R.id.options_list;
        public static final int option_label = R.id.option_label;
        public static final int option_price = R.id.option_price;
        public static final int option_arrival = R.id.option_arrival;
        public static final int expandable_text = R.id.expandable_text;
        public static final int liveBanner = R.id.liveBanner;
        public static final int liveBannerSection = R.id.liveBannerSection;
        public static final int productTitle = R.id.productTitle;
        public static final int productPrice = R.id.productPrice;
        public static final int priceInfoIcon = R.id.priceInfoIcon;
        public static final int productScrollView = R.id.productScrollView;
        public static final int productInfoContainer = R.id.productInfoContainer;
        public static final int productImageContainer = R.id.productImageContainer;
        public static final int optionsContainer = R.id.optionsContainer;
        public static final int quantityText = R.id.quantityText;
        public static final int infoDivider = R.id.infoDivider;
        public static final int reviewSummary = R.id.reviewSummary;
        public static final int reviewsList = R.id.reviewsList;
        public static final int averageRating = R.id.averageRating;
        public static final int reviewCount = R.id.reviewCount;
        public static final int infoList = R.id.infoList;
        public static final int infoHeader = R.id.infoHeader;
        public static final int addToCartButton = R.id.addToCartButton;
        /**
         * cartBadgeContainer, cartBadgeCount and cartIcon cover roles that cart_badge_container,
         * cart_badge_count, cart_icon, cart_badge_layout and cart_badge_text also name, each a
         * distinct R.id entry; findViewById finds only the one the inflated layout declares.
         */
        public static final int cartBadgeContainer = R.id.cartBadgeContainer;
        public static final int cartBadgeCount = R.id.cartBadgeCount;
        public static final int cartIcon = R.id.cartIcon;
        public static final int pageIndicator = R.id.pageIndicator;
        public static final int imagePager = R.id.imagePager;
        public static final int optionsTitle = R.id.optionsTitle;
        public static final int productInfoText = R.id.productInfoText;
        public static final int priceLayout = R.id.priceLayout;
        public static final int starLabel = R.id.starLabel;
        public static final int starCount = R.id.starCount;
        public static final int starProgress = R.id.starProgress;
        public static final int moreReviews = R.id.moreReviews;
        public static final int reviewAuthor = R.id.reviewAuthor;
        public static final int reviewSubmitted = R.id.reviewSubmitted;
        public static final int reviewRating = R.id.reviewRating;
        public static final int reviewTitle = R.id.reviewTitle;
        public static final int reviewContent = R.id.reviewContent;
        public static final int reviewRecommended = R.id.reviewRecommended;
        public static final int reviewNotRecommended = R.id.reviewNotRecommended;
        public static final int optionTitle = R.id.optionTitle;
        public static final int optionPrice = R.id.optionPrice;
        public static final int optionImage = R.id.optionImage;
        public static final int previewPager = R.id.previewPager;
        public static final int thumbnailScroll = R.id.thumbnailScroll;
        public static final int thumbnailContainer = R.id.thumbnailContainer;
        public static final int actionCart = R.id.actionCart;
        public static final int root_view = R.id.root_view;
        /**
         * navigation_view and nav_view are different ids; a lookup with the one a layout doesn't
         * use returns null.
         */
        public static final int navigation_view = R.id.navigation_view;
        public static final int loading_view = R.id.loading_view;
        public static final int bottom_sheet = R.id.bottom_sheet;
        public static final int chevron_right_black = R.id.chevron_right_black;
        public static final int toolbar_logo = R.id.toolbar_logo;
        public static final int nav_view = R.id.nav_view;
        public static final int navigation_home = R.id.navigation_home;
        public static final int cart_badge_layout = R.id.cart_badge_layout;
        public static final int cart_badge_text = R.id.cart_badge_text;
        public static final int action_search = R.id.action_search;
        /**
         * nuxFragmentContainer, fragmentContainer and, much later, fragment_container are three
         * container ids; FragmentTransaction.replace(containerId, fragment) with an id absent from
         * the current layout throws IllegalArgumentException when the transaction runs.
         */
        public static final int nuxFragmentContainer = R.id.nuxFragmentContainer;
        public static final int splashLayout = R.id.splashLayout;
        public static final int splashImage = R.id.splashImage;
        public static final int fragmentContainer = R.id.fragmentContainer;
        public static final int previewImage = R.id.previewImage;
        public static final int personalizeButton = R.id.personalizeButton;
        public static final int leftImage = R.id.leftImage;
        public static final int rightImage = R.id.rightImage;
        public static final int rightButton = R.id.rightButton;
        public static final int about_faq_text = R.id.about_faq_text;
        public static final int about_app_name = R.id.about_app_name;
        public static final int about_version = R.id.about_version;
        public static final int about_logo = R.id.about_logo;
        public static final int about_contact_button = R.id.about_contact_button;
        public static final int signature_pad = R.id.signature_pad;
        public static final int signature_save_button = R.id.signature_save_button;
        public static final int signature_clear_button = R.id.signature_clear_button;
        public static final int signature_close_button = R.id.signature_close_button;
        /**
         * Six pen colours, black through pink, each with a matching _indicator id just below, for
         * example pen_color_teal and pen_color_teal_indicator; the pairing is by name only, so
         * code showing the chosen colour's indicator looks up both ids.
         */
        public static final int pen_color_black = R.id.pen_color_black;
        public static final int pen_color_gray = R.id.pen_color_gray;
        public static final int pen_color_blue = R.id.pen_color_blue;
        public static final int pen_color_teal = R.id.pen_color_teal;
        public static final int pen_color_orange = R.id.pen_color_orange;
        public static final int pen_color_pink = R.id.pen_color_pink;
        public static final int pen_width_thin_indicator = R.id.pen_width_thin_indicator;
        public static final int pen_width_medium_indicator = R.id.pen_width_medium_indicator;
        public static final int pen_width_thick_indicator = R.id.pen_width_thick_indicator;
        public static final int pen_color_black_indicator = R.id.pen_color_black_indicator;
        public static final int pen_color_gray_indicator = R.id.pen_color_gray_indicator;
        public static final int pen_color_blue_indicator = R.id.pen_color_blue_indicator;
        public static final int pen_color_teal_indicator = R.id.pen_color_teal_indicator;
        public static final int pen_color_orange_indicator = R.id.pen_color_orange_indicator;
        public static final int pen_color_pink_indicator = R.id.pen_color_pink_indicator;
        public static final int signature_hint = R.id.signature_hint;
        /**
         * Three pen widths, thin, medium and thick, paired by name only with the _indicator ids
         * listed above them.
         */
        public static final int pen_width_thin = R.id.pen_width_thin;
        public static final int pen_width_medium = R.id.pen_width_medium;
        public static final int pen_width_thick = R.id.pen_width_thick;
        public static final int signature_menu_action = R.id.signature_menu_action;
        public static final int content_container = R.id.content_container;
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int menu_button = R.id.menu_button;
        public static final int menu_icon = R.id.menu_icon;
        public static final int menu_arrow = R.id.menu_arrow;
        public static final int right_icon = R.id.right_icon;
        public static final int cart_badge_container = R.id.cart_badge_container;
        public static final int cart_badge_count = R.id.cart_badge_count;
        public static final int contactEmailInput = R.id.contactEmailInput;
        public static final int contactMessageInput = R.id.contactMessageInput;
        public static final int contactNameInput = R.id.contactNameInput;
        public static final int contactReasonList = R.id.contactReasonList;
        public static final int covidBanner = R.id.covidBanner;
        public static final int reasonRowLayout = R.id.reasonRowLayout;
        public static final int reasonLabel = R.id.reasonLabel;
        public static final int reasonIcon = R.id.reasonIcon;
        public static final int settingsList = R.id.settingsList;
        public static final int rowText = R.id.rowText;
        public static final int rowDetail = R.id.rowDetail;
        public static final int staticPageContent = R.id.staticPageContent;
        /**
         * webView, web_view and chat_webview are three R.id entries; finding a web view with one
         * that its layout doesn't declare returns null.
         */
        public static final int webView = R.id.webView;
        public static final int textIndicatorText = R.id.textIndicatorText;
        public static final int textIndicatorIcon = R.id.textIndicatorIcon;
        public static final int CheckoutDeliveryDate_backdrop = R.id.CheckoutDeliveryDate_backdrop;
        public static final int CheckoutDeliveryDate_switchContainer = R.id.CheckoutDeliveryDate_switchContainer;
        public static final int CheckoutDeliveryDate_deliveryText = R.id.CheckoutDeliveryDate_deliveryText;
        public static final int CheckoutDeliveryDate_confirmButton = R.id.CheckoutDeliveryDate_confirmButton;
        public static final int CheckoutDeliveryDate_datePicker = R.id.CheckoutDeliveryDate_datePicker;
        public static final int CheckoutDeliveryDate_cancelButton = R.id.CheckoutDeliveryDate_cancelButton;
        public static final int CheckoutDeliveryDate_titleText = R.id.CheckoutDeliveryDate_titleText;
        public static final int CheckoutOptionsRow_primary = R.id.CheckoutOptionsRow_primary;
        public static final int CheckoutOptionsRow_secondary = R.id.CheckoutOptionsRow_secondary;
        public static final int CheckoutOptionsRow_deliveryDate = R.id.CheckoutOptionsRow_deliveryDate;
        public static final int CheckoutOptionsRow_giftCard = R.id.CheckoutOptionsRow_giftCard;
        public static final int CheckoutOptionsRow_referrals = R.id.CheckoutOptionsRow_referrals;
        public static final int CheckoutOptionsRow_badge = R.id.CheckoutOptionsRow_badge;
        public static final int CheckoutRecipients_container = R.id.CheckoutRecipients_container;
        public static final int CheckoutRecipients_title = R.id.CheckoutRecipients_title;
        public static final int CheckoutRecipients_edit = R.id.CheckoutRecipients_edit;
        public static final int CheckoutRecipientRow_name = R.id.CheckoutRecipientRow_name;
        public static final int CheckoutRecipientRow_address = R.id.CheckoutRecipientRow_address;
        public static final int CheckoutRecipientRow_estimate = R.id.CheckoutRecipientRow_estimate;
        public static final int CheckoutRecipientRow_divider = R.id.CheckoutRecipientRow_divider;
        public static final int delivery_info_content = R.id.delivery_info_content;
        public static final int delivery_info_image = R.id.delivery_info_image;
        public static final int delivery_info_label = R.id.delivery_info_label;
        /**
         * gift_card_option_first, _second and _cancel, like firstOption, secondOption and
         * cancelOption further down, number the choices by position instead of naming them, so
         * what first and second mean comes from the layout and the click handling, not from these
         * ids.
         */
        public static final int gift_card_option_first = R.id.gift_card_option_first;
        public static final int gift_card_option_second = R.id.gift_card_option_second;
        public static final int gift_card_option_cancel = R.id.gift_card_option_cancel;
        public static final int subscription_option_text = R.id.subscription_option_text;
        public static final int subscription_option_check = R.id.subscription_option_check;
        public static final int payment_option_google_pay = R.id.payment_option_google_pay;
        public static final int payment_option_second = R.id.payment_option_second;
        public static final int payment_option_third = R.id.payment_option_third;
        public static final int payment_option_icon = R.id.payment_option_icon;
        public static final int post_checkout_circle = R.id.post_checkout_circle;
        public static final int post_checkout_header = R.id.post_checkout_header;
        public static final int post_checkout_order_details = R.id.post_checkout_order_details;
        public static final int post_checkout_circle_container = R.id.post_checkout_circle_container;
        public static final int post_checkout_icon = R.id.post_checkout_icon;
        public static final int post_checkout_title = R.id.post_checkout_title;
        public static final int post_checkout_promo_image = R.id.post_checkout_promo_image;
        public static final int post_checkout_promo_button = R.id.post_checkout_promo_button;
        public static final int post_checkout_dismiss = R.id.post_checkout_dismiss;
        public static final int post_checkout_email = R.id.post_checkout_email;
        public static final int post_checkout_footer = R.id.post_checkout_footer;
        /**
         * The four springboard_*_post_checkout ids are separate from springboardPhotobooks,
         * springboardPhotoTiles and springboardFreePrints above, so a click handler keyed on one
         * set ignores clicks on views from the other.
         */
        public static final int springboard_prints_post_checkout = R.id.springboard_prints_post_checkout;
        public static final int springboard_photobook_post_checkout = R.id.springboard_photobook_post_checkout;
        public static final int springboard_tiles_post_checkout = R.id.springboard_tiles_post_checkout;
        public static final int springboard_card_post_checkout = R.id.springboard_card_post_checkout;
        public static final int contact_address = R.id.contact_address;
        public static final int event_date = R.id.event_date;
        public static final int event_icon = R.id.event_icon;
        public static final int group_type_label = R.id.group_type_label;
        public static final int contact_row_container = R.id.contact_row_container;
        public static final int contact_check_box = R.id.contact_check_box;
        public static final int contact_name = R.id.contact_name;
        public static final int contact_info_icon = R.id.contact_info_icon;
        public static final int includeSwitch = R.id.includeSwitch;
        public static final int tabs = R.id.tabs;
        public static final int addFab = R.id.addFab;
        public static final int ctaView = R.id.ctaView;
        public static final int viewPager = R.id.viewPager;
        public static final int searchView = R.id.searchView;
        public static final int addEventButton = R.id.addEventButton;
        public static final int addGroupButton = R.id.addGroupButton;
        public static final int firstOption = R.id.firstOption;
        public static final int secondOption = R.id.secondOption;
        public static final int cancelOption = R.id.cancelOption;
        /**
         * Seven address form ids share the add_contact_address_form_ stem, but state and country
         * carry a Spinner_ prefix before it, so a search using the stem as a prefix misses those
         * two.
         */
        public static final int add_contact_address_form_company = R.id.add_contact_address_form_company;
        public static final int add_contact_address_form_street1 = R.id.add_contact_address_form_street1;
        public static final int add_contact_address_form_street2 = R.id.add_contact_address_form_street2;
        public static final int add_contact_address_form_city = R.id.add_contact_address_form_city;
        public static final int Spinner_add_contact_address_form_state = R.id.Spinner_add_contact_address_form_state;
        public static final int add_contact_address_form_postal_code = R.id.add_contact_address_form_postal_code;
        public static final int Spinner_add_contact_address_form_country = R.id.Spinner_add_contact_address_form_country;
        public static final int delete_confirmation_message = R.id.delete_confirmation_message;
        public static final int delete_confirmation_cancel = R.id.delete_confirmation_cancel;
        public static final int delete_confirmation_confirm = R.id.delete_confirmation_confirm;
        public static final int event_row_icon = R.id.event_row_icon;
        public static final int event_row_remove = R.id.event_row_remove;
        public static final int event_row_label = R.id.event_row_label;
        public static final int event_row_date = R.id.event_row_date;
        public static final int event_row_hint = R.id.event_row_hint;
        public static final int event_picker_type_spinner = R.id.event_picker_type_spinner;
        public static final int event_picker_cancel = R.id.event_picker_cancel;
        public static final int event_picker_save = R.id.event_picker_save;
        public static final int event_picker_day = R.id.event_picker_day;
        public static final int event_picker_month = R.id.event_picker_month;
        public static final int event_type_dropdown_text = R.id.event_type_dropdown_text;
        public static final int event_type_selected_text = R.id.event_type_selected_text;
        public static final int groupTypeIcon = R.id.groupTypeIcon;
        public static final int groupTypeRemoveButton = R.id.groupTypeRemoveButton;
        public static final int groupTypeHintText = R.id.groupTypeHintText;
        public static final int groupTypeNameText = R.id.groupTypeNameText;
        public static final int groupPickerCancelButton = R.id.groupPickerCancelButton;
        public static final int groupPickerConfirmButton = R.id.groupPickerConfirmButton;
        public static final int addressSummaryContainer = R.id.addressSummaryContainer;
        public static final int formattedAddressText = R.id.formattedAddressText;
        public static final int addressForm = R.id.addressForm;
        public static final int contactsList = R.id.contactsList;
        public static final int emptyMessage = R.id.emptyMessage;
        public static final int addButton = R.id.addButton;
        public static final int loadingImage = R.id.loadingImage;
        public static final int emptyImage = R.id.emptyImage;
        public static final int brandName = R.id.brandName;
        public static final int redeemTerms = R.id.redeemTerms;
        public static final int brandTerms = R.id.brandTerms;
        public static final int price = R.id.price;
        public static final int subscriptionOption = R.id.subscriptionOption;
        public static final int brandImage = R.id.brandImage;
        public static final int amountRadioGroup = R.id.amountRadioGroup;
        public static final int customAmountLayout = R.id.customAmountLayout;
        public static final int amountOptionsLayout = R.id.amountOptionsLayout;
        /**
         * Also exists as StringIds.customAmountRange; this R.id copy locates the view, the
         * R.string copy supplies text, and the two ints are not interchangeable.
         */
        public static final int customAmountRange = R.id.customAmountRange;
        public static final int pickContact = R.id.pickContact;
        public static final int phone = R.id.phone;
        public static final int customAmount = R.id.customAmount;
        public static final int options_container = R.id.options_container;
        public static final int option_progress = R.id.option_progress;
        public static final int option_status_icon = R.id.option_status_icon;
        public static final int option_spinner = R.id.option_spinner;
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int help_live_chat = R.id.help_live_chat;
        public static final int help_faq = R.id.help_faq;
        public static final int help_cancel = R.id.help_cancel;
        public static final int chat_window = R.id.chat_window;
        public static final int chat_webview = R.id.chat_webview;
        public static final int nuxPage = R.id.nuxPage;
        public static final int backgroundImage = R.id.backgroundImage;
        public static final int social_media_actions = R.id.social_media_actions;
        public static final int web_view = R.id.web_view;
        public static final int close_button = R.id.close_button;
        public static final int fragment_container = R.id.fragment_container;
        public static final int bottomSheetRowIcon = R.id.bottomSheetRowIcon;
        public static final int loading_container = R.id.loading_container;
        public static final int message_layout = R.id.message_layout;
        public static final int message_text = R.id.message_text;
        public static final int image_spinner = R.id.image_spinner;
        public static final int spinner = R.id.spinner;
        public static final int menu_name = R.id.menu_name;
        public static final int content_layout = R.id.content_layout;
        public static final int round_side_text = R.id.round_side_text;
        public static final int round_side_icon = R.id.round_side_icon;
        public static final int bottomContainer = R.id.bottomContainer;
        public static final int bucksContainer = R.id.bucksContainer;
        public static final int greetingText = R.id.greetingText;
        public static final int springboardInkCards = R.id.springboardInkCards;
        public static final int springboardSweepstakes = R.id.springboardSweepstakes;
        public static final int promoLayout = R.id.promoLayout;
        public static final int badgeLayout = R.id.badgeLayout;
        public static final int bucksBadge = R.id.bucksBadge;
        /**
         * tvBucks and TextView_bucks_num, like bucksProgress and pbBucks, are two spellings of
         * similar names but four distinct ids.
         */
        public static final int tvBucks = R.id.tvBucks;
        public static final int TextView_bucks_num = R.id.TextView_bucks_num;
        public static final int bucksProgress = R.id.bucksProgress;
        public static final int pbBucks = R.id.pbBucks;
        public static final int menuRecyclerView = R.id.menuRecyclerView;
        public static final int contentContainer = R.id.contentContainer;
        public static final int signedOutGroup = R.id.signedOutGroup;
        public static final int LinearLayout_navigation_drawer_promo_partnership = R.id.LinearLayout_navigation_drawer_promo_partnership;
        /**
         * Fourteen login_ ids in snake_case run down to login_referral_container, followed by two
         * camelCase loginHint ids; a search by one spelling misses the other.
         */
        public static final int login_form_container = R.id.login_form_container;
        public static final int login_title = R.id.login_title;
        public static final int login_subtitle = R.id.login_subtitle;
        public static final int login_privacy_text = R.id.login_privacy_text;
        public static final int login_primary_field = R.id.login_primary_field;
        public static final int login_referral_field = R.id.login_referral_field;
        public static final int login_referral_spinner = R.id.login_referral_spinner;
        public static final int login_password_field = R.id.login_password_field;
        public static final int login_clear_icon = R.id.login_clear_icon;
        public static final int login_back_button = R.id.login_back_button;
        public static final int login_hint_view = R.id.login_hint_view;
        public static final int login_button = R.id.login_button;
        public static final int login_input_container = R.id.login_input_container;
        public static final int login_referral_container = R.id.login_referral_container;
        public static final int loginHintPrimaryText = R.id.loginHintPrimaryText;
        public static final int loginHintSecondaryText = R.id.loginHintSecondaryText;
        public static final int photoImage = R.id.photoImage;
        public static final int photoContainer = R.id.photoContainer;
        public static final int photoListPage = R.id.photoListPage;
        public static final int photoPickerPager = R.id.photoPickerPager;
        public static final int permissionText = R.id.permissionText;
        public static final int actionButton = R.id.actionButton;
        public static final int photoList = R.id.photoList;
        public static final int dragHandle = R.id.dragHandle;
        public static final int backButton = R.id.backButton;
        public static final int confirmText = R.id.confirmText;
        public static final int cancelText = R.id.cancelText;
        public static final int topLayout = R.id.topLayout;
        public static final int firstPageLayout = R.id.firstPageLayout;
        public static final int secondPageLayout = R.id.secondPageLayout;
        public static final int loadingIcon = R.id.loadingIcon;
        /**
         * color_palette_container and linearlayout_font_selection close the holder;
         * LayoutIds.fragment_color_palette and fragment_font_selection are the layouts with
         * matching names.
         */
        public static final int color_palette_container = R.id.color_palette_container;
        public static final int linearlayout_font_selection = R.id.linearlayout_font_selection;
    }

    /**
     * Lower-case class name, the same as R's own drawable group, so inside AppResources an
     * unqualified drawable.X means this holder while R.drawable.X needs the R prefix; from outside
     * it reads AppResources.drawable.X.
     */
    public static final class drawable {

        private drawable() {
        }

        /**
         * The overlay names combine a colour, a position of left, center or right, and an optional
         * _small suffix; each combination is its own R.drawable id, so choosing one by colour and
         * position means listing the ids explicitly, e.g. red and center gives overlay_red_center,
         * or overlay_red_center_small for the small set.
         */
        public static final int overlay_black_two_tone_left = R.drawable.overlay_black_two_tone_left;
        public static final int overlay_white_left = R.drawable.overlay_white_left;
        public static final int overlay_white_center = R.drawable.overlay_white_center;
        public static final int overlay_white_right = R.drawable.overlay_white_right;
        public static final int overlay_black_left = R.drawable.overlay_black_left;
        public static final int overlay_black_center = R.drawable.overlay_black_center;
        public static final int overlay_black_right = R.drawable.overlay_black_right;
        public static final int overlay_white_left_small = R.drawable.overlay_white_left_small;
        public static final int overlay_white_center_small = R.drawable.overlay_white_center_small;
        public static final int overlay_white_right_small = R.drawable.overlay_white_right_small;
        public static final int overlay_black_left_small = R.drawable.overlay_black_left_small;
        public static final int overlay_black_center_small = R.drawable.overlay_black_center_small;
        public static final int overlay_black_right_small = R.drawable.overlay_black_right_small;
        public static final int overlay_black_two_tone_center = R.drawable.overlay_black_two_tone_center;
        public static final int overlay_black_two_tone_right = R.drawable.overlay_black_two_tone_right;
        public static final int overlay_navy_blue_left = R.drawable.overlay_navy_blue_left;
        public static final int overlay_navy_blue_center = R.drawable.overlay_navy_blue_center;
        public static final int overlay_navy_blue_right = R.drawable.overlay_navy_blue_right;
        public static final int overlay_light_blue_left = R.drawable.overlay_light_blue_left;
        public static final int overlay_light_blue_center = R.drawable.overlay_light_blue_center;
        public static final int overlay_light_blue_right = R.drawable.overlay_light_blue_right;
        public static final int overlay_red_left = R.drawable.overlay_red_left;
        public static final int overlay_red_center = R.drawable.overlay_red_center;
        public static final int overlay_red_right = R.drawable.overlay_red_right;
        public static final int overlay_pink_left = R.drawable.overlay_pink_left;
        public static final int overlay_pink_center = R.drawable.overlay_pink_center;
        public static final int overlay_pink_right = R.drawable.overlay_pink_right;
        public static final int overlay_black_two_tone_center_small = R.drawable.overlay_black_two_tone_center_small;
        public static final int overlay_black_two_tone_right_small = R.drawable.overlay_black_two_tone_right_small;
        public static final int overlay_navy_blue_left_small = R.drawable.overlay_navy_blue_left_small;
        public static final int overlay_navy_blue_center_small = R.drawable.overlay_navy_blue_center_small;
        public static final int overlay_navy_blue_right_small = R.drawable.overlay_navy_blue_right_small;
        public static final int overlay_light_blue_left_small = R.drawable.overlay_light_blue_left_small;
        public static final int overlay_light_blue_center_small = R.drawable.overlay_light_blue_center_small;
        public static final int overlay_light_blue_right_small = R.drawable.overlay_light_blue_right_small;
        public static final int overlay_red_left_small = R.drawable.overlay_red_left_small;
        public static final int overlay_red_center_small = R.drawable.overlay_red_center_small;
        public static final int overlay_red_right_small = R.drawable.overlay_red_right_small;
        public static final int overlay_pink_left_small = R.drawable.overlay_pink_left_small;
        public static final int overlay_pink_center_small = R.drawable.overlay_pink_center_small;
        public static final int overlay_pink_right_small = R.drawable.overlay_pink_right_small;
    }

    /**
     * Two layout ids under a lower-case holder name beside LayoutIds; one repeats an id there and
     * the other differs from a LayoutIds name by a single letter.
     */
    public static final class layout {

        private layout() {
        }

        /**
         * Singular option_section; using it where LayoutIds.optionsSection was meant inflates a
         * different layout without any error.
         */
        public static final int option_section = R.layout.option_section;
        public static final int option_item = R.layout.option_item;
    }

    /**
     * Five string ids; options_missing_title, options_missing_message and
     * subproduct_second_group_label occur only here, while dismiss and label_separator also appear
     * in StringIds copied from the same R.string fields, so those duplicates are equal.
     */
    public static final class string {

        private string() {
        }

        public static final int options_missing_title = R.string.options_missing_title;
        public static final int options_missing_message = R.string.options_missing_message;
        public static final int dismiss = R.string.dismiss;
        public static final int label_separator = R.string.label_separator;
        /**
         * Sits here while default_subproduct_group_label is in StringIds, so code labelling both
         * groups reads from two holders.
         */
        public static final int subproduct_second_group_label = R.string.subproduct_second_group_label;
    }
}
