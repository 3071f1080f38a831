/*
 * Spreads resource ids over nested holder classes by resource kind, each with a private
 * constructor and only static final fields. Several kinds are split across two to four holders,
 * such as Color and Colors, Id, Ids and id, or Layout, Layout2, Layouts and layout, and a few
 * resources appear in more than one holder. As a result, two field names can hold the same id,
 * while two very similar names can point at different resources. The resource named on the right
 * of each field decides its value, not the field name.
 */
package com.pelvobex.cardslib;

/**
 * Resource ids of this part under the names its code uses; the values come from the generated R.
 */
public final class AppResources {

    /**
     * Private, and nothing here calls it, so the class is only a namespace. Every nested holder
     * repeats the same pattern.
     */
    private AppResources() {
    }

    /**
     * Animation ids. The four fragment_* ids are declared in the order
     * FragmentTransaction.setCustomAnimations takes its enter, exit, popEnter and popExit
     * arguments.
     */
    public static final class Animations {

        private Animations() {
        }

        public static final int a = R.anim.a;
        public static final int c = R.anim.c;
        public static final int hide_hint = R.anim.hide_hint;
        public static final int fragment_enter = R.anim.fragment_enter;
        public static final int fragment_exit = R.anim.fragment_exit;
        public static final int fragment_pop_enter = R.anim.fragment_pop_enter;
        public static final int fragment_pop_exit = R.anim.fragment_pop_exit;
    }

    /**
     * Holds only color ids, as does Colors below. A color is declared in just one of the two, so a
     * reference has to use the holder that declares it.
     */
    public static final class Color {

        private Color() {
        }

        public static final int UK_BLUE = R.color.UK_BLUE;
        public static final int E = R.color.E;
        public static final int F = R.color.F;
        public static final int UK_WATER_BLUE = R.color.UK_WATER_BLUE;
    }

    /**
     * The larger color holder. Field names copy the resource names exactly, so camel case, snake
     * case and capitals sit side by side, and the name to use is whatever the resource is called.
     */
    public static final class Colors {

        private Colors() {
        }

        public static final int loginButtonInactive = R.color.loginButtonInactive;
        /**
         * text_active and text_inactive, like enabled_text and disabled_text further down, are
         * four separate resources. Changing one leaves the others as they are.
         */
        public static final int text_active = R.color.text_active;
        /**
         * Each toolbar color here, including foreground, navigation icon, search icon and
         * background, is its own resource. Restyling the toolbar means changing every one of them
         * that applies.
         */
        public static final int toolbar_icon_tint = R.color.toolbar_icon_tint;
        public static final int signatureText = R.color.signatureText;
        public static final int j = R.color.j;
        public static final int text_inactive = R.color.text_inactive;
        public static final int navigation_icon = R.color.navigation_icon;
        public static final int neutralColor = R.color.neutralColor;
        public static final int accentColor = R.color.accentColor;
        public static final int checkout_accent = R.color.checkout_accent;
        public static final int MAGENTA_REPLACEMENT = R.color.MAGENTA_REPLACEMENT;
        public static final int photoPlaceholder = R.color.photoPlaceholder;
        public static final int D = R.color.D;
        public static final int photoPickerLabel = R.color.photoPickerLabel;
        /**
         * The fade's start and end colors are two resources, so a change to one does not carry
         * over to the other.
         */
        public static final int backgroundFadeStart = R.color.backgroundFadeStart;
        public static final int backgroundFadeEnd = R.color.backgroundFadeEnd;
        /**
         * roundedSideTextDefaultColor, roundedSideDefaultColor and roundedSideAttrDefaultColor are
         * three distinct defaults, not one color under three names.
         */
        public static final int roundedSideTextDefaultColor = R.color.roundedSideTextDefaultColor;
        /**
         * A different resource from accentColor above. Both exist, and each can hold its own
         * value.
         */
        public static final int accent = R.color.accent;
        public static final int toolbar_foreground = R.color.toolbar_foreground;
        public static final int nav_icon_tint = R.color.nav_icon_tint;
        public static final int toolbar_navigation_icon = R.color.toolbar_navigation_icon;
        public static final int search_suggestion_text = R.color.search_suggestion_text;
        public static final int toolbar_search_icon = R.color.toolbar_search_icon;
        public static final int question_icon_tint = R.color.question_icon_tint;
        public static final int default_swatch_color = R.color.default_swatch_color;
        public static final int ink_selector_background = R.color.ink_selector_background;
        public static final int toolbar_background = R.color.toolbar_background;
        public static final int session_icon_tint = R.color.session_icon_tint;
        public static final int confirm_button = R.color.confirm_button;
        public static final int highlightColor = R.color.highlightColor;
        /**
         * The selected and unselected text colors form a pair of separate resources.
         */
        public static final int selectedTextColor = R.color.selectedTextColor;
        public static final int unselectedTextColor = R.color.unselectedTextColor;
        public static final int delivery_switch_text_highlight = R.color.delivery_switch_text_highlight;
        public static final int premium_info_button = R.color.premium_info_button;
        public static final int y = R.color.y;
        public static final int login_prompt_text = R.color.login_prompt_text;
        public static final int deleteTextColor = R.color.deleteTextColor;
        public static final int contacts_cta_background = R.color.contacts_cta_background;
        public static final int search_text = R.color.search_text;
        public static final int disabled_text = R.color.disabled_text;
        public static final int enabled_text = R.color.enabled_text;
        /**
         * The amount input uses three colors: error, hint and input tint.
         */
        public static final int amount_error = R.color.amount_error;
        public static final int amount_hint = R.color.amount_hint;
        public static final int amount_input_tint = R.color.amount_input_tint;
        /**
         * The order detail status has its own background and text colors.
         */
        public static final int order_detail_status_background = R.color.order_detail_status_background;
        public static final int order_detail_status_text = R.color.order_detail_status_text;
        public static final int flip_icon_tint = R.color.flip_icon_tint;
        public static final int lock_icon_tint = R.color.lock_icon_tint;
        public static final int photoPickerHighlight = R.color.photoPickerHighlight;
        public static final int cardTypeBackground = R.color.cardTypeBackground;
        public static final int message_toolbar_background = R.color.message_toolbar_background;
        public static final int credits_available = R.color.credits_available;
        public static final int defaultThemeColor = R.color.defaultThemeColor;
        public static final int menuIconTint = R.color.menuIconTint;
        public static final int bodyText = R.color.bodyText;
        /**
         * The checked and unchecked switch tracks are two resources. Changing one leaves the other
         * untouched.
         */
        public static final int switchTrackUnchecked = R.color.switchTrackUnchecked;
        public static final int switchTrackChecked = R.color.switchTrackChecked;
        public static final int iconTint = R.color.iconTint;
        /**
         * The payment call-to-action's muted background is a color here, while its highlighted
         * background is a drawable in Drawable2. The two states therefore come from different
         * resource types.
         */
        public static final int paymentCtaMutedBackground = R.color.paymentCtaMutedBackground;
        public static final int roundedSideDefaultColor = R.color.roundedSideDefaultColor;
        public static final int roundedSideAttrDefaultColor = R.color.roundedSideAttrDefaultColor;
        public static final int login_back_tint = R.color.login_back_tint;
        public static final int filter_selected_border = R.color.filter_selected_border;
        public static final int shipping_method_background = R.color.shipping_method_background;
    }

    /**
     * Dimension ids, with one more in the lowercase dimen class. Several near-identical names are
     * separate resources: cardElevation and card_elevation, card_margin and cardMargin,
     * text_indicator_size and textIndicatorSize, and photoPickerHeight and photo_picker_height.
     */
    public static final class Dimen {

        private Dimen() {
        }

        /**
         * Not the same resource as card_elevation further down, so the two can hold different
         * values.
         */
        public static final int cardElevation = R.dimen.cardElevation;
        public static final int order_detail_horizontal_margin = R.dimen.order_detail_horizontal_margin;
        public static final int filter_thumb_size = R.dimen.filter_thumb_size;
        public static final int contact_form_collapsed_height = R.dimen.contact_form_collapsed_height;
        public static final int address_field_height = R.dimen.address_field_height;
        public static final int address_field_spacing = R.dimen.address_field_spacing;
        public static final int address_form_padding = R.dimen.address_form_padding;
        /**
         * The premium info dialog card has its width and height as two dimensions.
         */
        public static final int premium_info_dialog_card_width = R.dimen.premium_info_dialog_card_width;
        public static final int premium_info_dialog_card_height = R.dimen.premium_info_dialog_card_height;
        public static final int address_suggestion_row_height = R.dimen.address_suggestion_row_height;
        /**
         * Different from cardMargin further down, even though the names differ only in case style.
         */
        public static final int card_margin = R.dimen.card_margin;
        public static final int photo_item_size = R.dimen.photo_item_size;
        public static final int banner_corner_radius = R.dimen.banner_corner_radius;
        public static final int slider_width = R.dimen.slider_width;
        public static final int slider_height = R.dimen.slider_height;
        public static final int C = R.dimen.C;
        public static final int u = R.dimen.u;
        public static final int t = R.dimen.t;
        public static final int A = R.dimen.A;
        /**
         * The tier selector takes its line width and its arrow width and height from three
         * dimensions.
         */
        public static final int tier_selector_line_width = R.dimen.tier_selector_line_width;
        public static final int tier_selector_arrow_width = R.dimen.tier_selector_arrow_width;
        public static final int tier_selector_arrow_height = R.dimen.tier_selector_arrow_height;
        /**
         * A separate resource from textIndicatorSize further down.
         */
        public static final int text_indicator_size = R.dimen.text_indicator_size;
        public static final int delivery_switch_label_padding = R.dimen.delivery_switch_label_padding;
        public static final int gift_card_subscription_option_height = R.dimen.gift_card_subscription_option_height;
        public static final int bottom_layout_extra_height = R.dimen.bottom_layout_extra_height;
        public static final int addButtonRowHeight = R.dimen.addButtonRowHeight;
        public static final int contacts_search_height = R.dimen.contacts_search_height;
        public static final int eventItemHeight = R.dimen.eventItemHeight;
        public static final int group_row_height = R.dimen.group_row_height;
        public static final int order_detail_icon_size = R.dimen.order_detail_icon_size;
        public static final int order_detail_flip_icon_size = R.dimen.order_detail_flip_icon_size;
        public static final int bottom_bar_height = R.dimen.bottom_bar_height;
        public static final int edge_shadow_height = R.dimen.edge_shadow_height;
        /**
         * A separate resource from photo_picker_height near the end of this holder.
         */
        public static final int photoPickerHeight = R.dimen.photoPickerHeight;
        public static final int textIndicatorSize = R.dimen.textIndicatorSize;
        public static final int card_elevation = R.dimen.card_elevation;
        public static final int front_text_offset_x = R.dimen.front_text_offset_x;
        public static final int standardSpacing = R.dimen.standardSpacing;
        public static final int color_wheel_size = R.dimen.color_wheel_size;
        public static final int swatch_shadow_radius = R.dimen.swatch_shadow_radius;
        public static final int quantitySelectorOffset = R.dimen.quantitySelectorOffset;
        public static final int signatureTopPadding = R.dimen.signatureTopPadding;
        public static final int rowIconSize = R.dimen.rowIconSize;
        public static final int cardMargin = R.dimen.cardMargin;
        public static final int roundSideStrokeWidth = R.dimen.roundSideStrokeWidth;
        /**
         * The login screen's slide offset, highlight offset and button height are independent
         * dimensions.
         */
        public static final int login_slide_offset = R.dimen.login_slide_offset;
        public static final int login_highlight_offset = R.dimen.login_highlight_offset;
        public static final int loginButtonHeight = R.dimen.loginButtonHeight;
        public static final int border_inset = R.dimen.border_inset;
        public static final int photo_item_padding = R.dimen.photo_item_padding;
        public static final int photo_picker_offset = R.dimen.photo_picker_offset;
        public static final int photo_picker_height = R.dimen.photo_picker_height;
    }

    /**
     * Drawable ids, with more in Drawable2, Drawables and the lowercase drawable class. Some field
     * names turn underscores into camel case, for example thumbnailPack for thumbnail_pack, so the
     * resource name is found on the right.
     */
    public static final class Drawable {

        private Drawable() {
        }

        public static final int bg = R.drawable.bg;
        /**
         * Each card kind has its own thumbnail: classic, premium, folded premium and pack. The
         * folded premium thumbnail is a separate resource from the flat one.
         */
        public static final int thumbnailPack = R.drawable.thumbnail_pack;
        public static final int aK = R.drawable.a_k;
        public static final int aJ = R.drawable.a_j;
        public static final int aM = R.drawable.a_m;
        public static final int aL = R.drawable.a_l;
        public static final int bf = R.drawable.bf;
        public static final int thumbnailClassic = R.drawable.thumbnail_classic;
        public static final int thumbnailPremium = R.drawable.thumbnail_premium;
        public static final int thumbnailPremiumFolded = R.drawable.thumbnail_premium_folded;
        public static final int w = R.drawable.w;
        public static final int v = R.drawable.v;
        public static final int l = R.drawable.l;
        public static final int k = R.drawable.k;
        public static final int aO = R.drawable.a_o;
        public static final int aN = R.drawable.a_n;
        public static final int card_pack_indicator_background = R.drawable.card_pack_indicator_background;
        /**
         * The second row has separate action and alert icons.
         */
        public static final int secondRowActionIcon = R.drawable.second_row_action_icon;
        public static final int secondRowAlertIcon = R.drawable.second_row_alert_icon;
        /**
         * The selected and unselected icons are two separate resources.
         */
        public static final int selectedIcon = R.drawable.selected_icon;
        public static final int unselectedIcon = R.drawable.unselected_icon;
        public static final int ic_zoom = R.drawable.ic_zoom;
        /**
         * The same resource as Drawable2.ic_share, so both names give the same id.
         */
        public static final int ic_share = R.drawable.ic_share;
        public static final int card_placeholder = R.drawable.card_placeholder;
        public static final int ic_flip = R.drawable.ic_flip;
        public static final int ic_tab_text = R.drawable.ic_tab_text;
        public static final int ic_tab_font = R.drawable.ic_tab_font;
        public static final int ic_tab_color = R.drawable.ic_tab_color;
        /**
         * The springboard uses three images: a default icon, and the installed and not-installed
         * marks.
         */
        public static final int springboardDefaultIcon = R.drawable.springboard_default_icon;
        public static final int springboardInstalled = R.drawable.springboard_installed;
        public static final int springboardNotInstalled = R.drawable.springboard_not_installed;
        public static final int ic_view_all = R.drawable.ic_view_all;
        public static final int placeholder_gift_product = R.drawable.placeholder_gift_product;
    }

    /**
     * A second drawable holder. It shares ic_share with Drawable and ic_search with Drawables, so
     * those ids can be reached under two holder names.
     */
    public static final class Drawable2 {

        private Drawable2() {
        }

        /**
         * The Ink favorite icon, the plain favorite icon and the selected favorite icon are three
         * distinct drawables.
         */
        public static final int ic_favorite_ink = R.drawable.ic_favorite_ink;
        public static final int ic_favorite = R.drawable.ic_favorite;
        public static final int ic_favorite_selected = R.drawable.ic_favorite_selected;
        /**
         * There is one indicator drawable per side: top, bottom, left and right.
         */
        public static final int indicator_top = R.drawable.indicator_top;
        public static final int indicator_bottom = R.drawable.indicator_bottom;
        public static final int indicator_left = R.drawable.indicator_left;
        public static final int indicator_right = R.drawable.indicator_right;
        /**
         * The top and bottom card icons go with the middle ones declared further down. Their names
         * match the topCard, middleCard and bottomCard strings in Strings.
         */
        public static final int topCardIcon = R.drawable.top_card_icon;
        public static final int bottomCardIcon = R.drawable.bottom_card_icon;
        /**
         * The toolbar toggle has a primary and a secondary image.
         */
        public static final int ic_toolbar_toggle_primary = R.drawable.ic_toolbar_toggle_primary;
        public static final int ic_toolbar_toggle_secondary = R.drawable.ic_toolbar_toggle_secondary;
        public static final int ic_back_arrow = R.drawable.ic_back_arrow;
        public static final int bg_popup = R.drawable.bg_popup;
        public static final int divider_background = R.drawable.divider_background;
        /**
         * A drawable id. Id.toolbar_logo has the same name but is a view id, so the two values are
         * unrelated.
         */
        public static final int toolbar_logo = R.drawable.toolbar_logo;
        /**
         * The active and inactive session icons are separate drawables.
         */
        public static final int session_icon_active = R.drawable.session_icon_active;
        public static final int session_icon_inactive = R.drawable.session_icon_inactive;
        /**
         * The folded, flat and default premium card images are three resources.
         */
        public static final int premium_card_folded = R.drawable.premium_card_folded;
        public static final int premium_card = R.drawable.premium_card;
        public static final int premium_card_default = R.drawable.premium_card_default;
        public static final int y = R.drawable.y;
        public static final int x = R.drawable.x;
        /**
         * Selecting none and selecting all use two icons.
         */
        public static final int ic_select_none = R.drawable.ic_select_none;
        public static final int ic_select_all = R.drawable.ic_select_all;
        public static final int contacts_search_background = R.drawable.contacts_search_background;
        /**
         * The same resource as Drawables.ic_search.
         */
        public static final int ic_search = R.drawable.ic_search;
        public static final int contacts_search_input_background = R.drawable.contacts_search_input_background;
        /**
         * The events and names empty images line up by name with eventsEmptyMessage and
         * namesEmptyMessage in Strings.
         */
        public static final int eventsEmptyImage = R.drawable.events_empty_image;
        public static final int namesEmptyImage = R.drawable.names_empty_image;
        public static final int gift_card_placeholder = R.drawable.gift_card_placeholder;
        /**
         * The selected and unselected amount option backgrounds form a pair.
         */
        public static final int amount_option_selected = R.drawable.amount_option_selected;
        public static final int amount_option_unselected = R.drawable.amount_option_unselected;
        public static final int gift_item_default_image = R.drawable.gift_item_default_image;
        public static final int ic_facebook = R.drawable.ic_facebook;
        public static final int ic_instagram = R.drawable.ic_instagram;
        /**
         * The same id as Drawable.ic_share.
         */
        public static final int ic_share = R.drawable.ic_share;
        public static final int ic_lock = R.drawable.ic_lock;
        public static final int top_edge_shadow = R.drawable.top_edge_shadow;
        public static final int bottom_edge_shadow = R.drawable.bottom_edge_shadow;
        /**
         * Only the middle card icon has a selected variant among the three card icons declared
         * here.
         */
        public static final int middleCardIcon = R.drawable.middle_card_icon;
        public static final int middleCardIconSelected = R.drawable.middle_card_icon_selected;
        public static final int ic_done = R.drawable.ic_done;
        /**
         * The envelope has four images: open and closed, each in landscape and portrait.
         */
        public static final int envelope_open_landscape = R.drawable.envelope_open_landscape;
        public static final int envelope_open_portrait = R.drawable.envelope_open_portrait;
        public static final int envelope_closed_landscape = R.drawable.envelope_closed_landscape;
        public static final int envelope_closed_portrait = R.drawable.envelope_closed_portrait;
        public static final int placeholder = R.drawable.placeholder;
        public static final int defaultMenuIcon = R.drawable.default_menu_icon;
        /**
         * The payment call-to-action has a highlighted background and icon, and a muted icon. The
         * muted background is in Colors.
         */
        public static final int paymentCtaHighlightedBackground = R.drawable.payment_cta_highlighted_background;
        public static final int paymentCtaHighlightedIcon = R.drawable.payment_cta_highlighted_icon;
        public static final int paymentCtaMutedIcon = R.drawable.payment_cta_muted_icon;
        public static final int ic_login_info = R.drawable.ic_login_info;
    }

    /**
     * The third drawable holder. Its ic_search is the same resource as Drawable2.ic_search.
     */
    public static final class Drawables {

        private Drawables() {
        }

        /**
         * The locale control has primary and secondary icons, declared apart from each other.
         */
        public static final int ic_locale_primary = R.drawable.ic_locale_primary;
        public static final int ic_menu = R.drawable.ic_menu;
        public static final int ic_home_up = R.drawable.ic_home_up;
        public static final int ic_locale_secondary = R.drawable.ic_locale_secondary;
        public static final int bg_search_dropdown = R.drawable.bg_search_dropdown;
        public static final int ic_search = R.drawable.ic_search;
        public static final int ic_clear = R.drawable.ic_clear;
        /**
         * The five ic_contact_* icons line up by name with the five question_* strings in Strings.
         */
        public static final int ic_contact_account = R.drawable.ic_contact_account;
        public static final int ic_contact_order_status = R.drawable.ic_contact_order_status;
        public static final int ic_contact_order_problem = R.drawable.ic_contact_order_problem;
        public static final int ic_contact_app_problem = R.drawable.ic_contact_app_problem;
        public static final int ic_contact_suggestion = R.drawable.ic_contact_suggestion;
        public static final int order_placeholder = R.drawable.order_placeholder;
        /**
         * A generic card icon sits beside the per-network card icons that follow.
         */
        public static final int ic_card_generic = R.drawable.ic_card_generic;
        public static final int ic_card_visa = R.drawable.ic_card_visa;
        public static final int ic_card_amex = R.drawable.ic_card_amex;
        public static final int ic_card_mastercard = R.drawable.ic_card_mastercard;
        public static final int ic_card_discover = R.drawable.ic_card_discover;
        /**
         * The two billing option icons line up by name with billing_first_option and
         * billing_second_option in Strings.
         */
        public static final int ic_billing_first_option = R.drawable.ic_billing_first_option;
        public static final int ic_billing_second_option = R.drawable.ic_billing_second_option;
    }

    /**
     * View and item ids, with more in Ids and the lowercase id class. Names follow the ids in the
     * layouts, which is why camel case, snake case and type-prefixed names all appear.
     */
    public static final class Id {

        private Id() {
        }

        public static final int option_switch = R.id.option_switch;
        public static final int my_cards_tabs = R.id.my_cards_tabs;
        public static final int custom_server_url = R.id.custom_server_url;
        public static final int done_button = R.id.done_button;
        public static final int action_done = R.id.action_done;
        /**
         * Many ids start with return_address_: text, row, name, edit, switch, container, hide,
         * panel, add_row, status, dismiss, details and label. Each is a distinct id.
         */
        public static final int return_address_text = R.id.return_address_text;
        /**
         * The row* ids (icon, container, title, detail, action icon, arrow, and the subtitle and
         * glossy switch further down) are one family of ids spread through this holder.
         */
        public static final int rowIcon = R.id.rowIcon;
        public static final int rowContainer = R.id.rowContainer;
        public static final int formatted_address = R.id.formatted_address;
        public static final int address_form = R.id.address_form;
        public static final int filter_list = R.id.filter_list;
        public static final int B = R.id.B;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int camera_button = R.id.camera_button;
        public static final int content_layout = R.id.content_layout;
        public static final int scroll_view = R.id.scroll_view;
        public static final int gI = R.id.gI;
        public static final int toolbar_action = R.id.toolbar_action;
        public static final int rowTitle = R.id.rowTitle;
        public static final int rowDetail = R.id.rowDetail;
        public static final int rowActionIcon = R.id.rowActionIcon;
        public static final int rowArrow = R.id.rowArrow;
        /**
         * The recipient name, address and label are three separate ids.
         */
        public static final int recipientName = R.id.recipientName;
        public static final int recipientAddress = R.id.recipientAddress;
        public static final int recipientLabel = R.id.recipientLabel;
        public static final int return_address_row = R.id.return_address_row;
        public static final int return_address_name = R.id.return_address_name;
        public static final int action_save = R.id.action_save;
        public static final int action_select_all = R.id.action_select_all;
        public static final int action_search = R.id.action_search;
        /**
         * The country spinner and label go with country_name, country_marker and country_container
         * further down.
         */
        public static final int country_spinner = R.id.country_spinner;
        public static final int country_label = R.id.country_label;
        public static final int divider = R.id.divider;
        public static final int group_type_picker = R.id.group_type_picker;
        public static final int address_summary = R.id.address_summary;
        public static final int row_separator = R.id.row_separator;
        public static final int row_address = R.id.row_address;
        public static final int country_name = R.id.country_name;
        public static final int country_marker = R.id.country_marker;
        public static final int list_item_title = R.id.list_item_title;
        public static final int list_item_image = R.id.list_item_image;
        public static final int action_submit = R.id.action_submit;
        public static final int my_cards_container = R.id.my_cards_container;
        public static final int print_status_description = R.id.print_status_description;
        /**
         * textColorTag and TEXT_COLOR_TAG below are two different ids, not two names for one.
         */
        public static final int textColorTag = R.id.textColorTag;
        public static final int TEXT_COLOR_TAG = R.id.TEXT_COLOR_TAG;
        public static final int toolbar_toggle_button = R.id.toolbar_toggle_button;
        public static final int cancel_button = R.id.cancel_button;
        public static final int item_category_id = R.id.item_category_id;
        public static final int premiumSwitch = R.id.premiumSwitch;
        public static final int menuItemDivider = R.id.menuItemDivider;
        public static final int navPhotobooksApp = R.id.navPhotobooksApp;
        public static final int navPhotoTilesApp = R.id.navPhotoTilesApp;
        public static final int navFreePrintsApp = R.id.navFreePrintsApp;
        public static final int springboardDescription = R.id.springboardDescription;
        public static final int springboardSubText = R.id.springboardSubText;
        public static final int loginSlidingPrimary = R.id.loginSlidingPrimary;
        public static final int loginSlidingSecondary = R.id.loginSlidingSecondary;
        public static final int tvRightTitle = R.id.tvRightTitle;
        public static final int tvViewAll = R.id.tvViewAll;
        public static final int close_label = R.id.close_label;
        public static final int P = R.id.fragment_container; // the drawer activity has one fragment container, FragmentNavigation's
        public static final int dx = R.id.dx;
        public static final int hq = R.id.hq;
        public static final int bK = R.id.bK;
        public static final int kw = R.id.kw;
        public static final int ky = R.id.ky;
        public static final int kz = R.id.kz;
        public static final int kx = R.id.kx;
        /**
         * A different id from nuxContainer further down.
         */
        public static final int nux_container = R.id.nux_container;
        public static final int intro_root = R.id.intro_root;
        public static final int intro_image = R.id.intro_image;
        public static final int signature_fragment_container = R.id.signature_fragment_container;
        public static final int glide_tag = R.id.glide_tag;
        public static final int debug_menu_container = R.id.debug_menu_container;
        public static final int section_title = R.id.section_title;
        public static final int section_items = R.id.section_items;
        public static final int option_name = R.id.option_name;
        /**
         * The US and UK rows each have a check mark, iv_us_check and iv_uk_check.
         */
        public static final int ll_us = R.id.ll_us;
        public static final int ll_uk = R.id.ll_uk;
        public static final int iv_us_check = R.id.iv_us_check;
        public static final int iv_uk_check = R.id.iv_uk_check;
        public static final int guarantee_section = R.id.guarantee_section;
        public static final int guarantee_title = R.id.guarantee_title;
        public static final int guarantee_text = R.id.guarantee_text;
        public static final int faq_text = R.id.faq_text;
        public static final int app_name_text = R.id.app_name_text;
        public static final int version_text = R.id.version_text;
        public static final int logo_image = R.id.logo_image;
        public static final int contact_support_button = R.id.contact_support_button;
        public static final int signature_pad = R.id.signature_pad;
        public static final int save_button = R.id.save_button;
        public static final int clear_button = R.id.clear_button;
        public static final int undo_button = R.id.undo_button;
        /**
         * Each color button below has a matching *_indicator id, and so do the eraser and the
         * three pen widths. Adding a color or width therefore takes both a button id and an
         * indicator id.
         */
        public static final int black_color_button = R.id.black_color_button;
        public static final int grey_color_button = R.id.grey_color_button;
        public static final int blue_color_button = R.id.blue_color_button;
        public static final int teal_color_button = R.id.teal_color_button;
        public static final int orange_color_button = R.id.orange_color_button;
        public static final int pink_color_button = R.id.pink_color_button;
        public static final int eraser_button = R.id.eraser_button;
        public static final int thin_pen_indicator = R.id.thin_pen_indicator;
        public static final int medium_pen_indicator = R.id.medium_pen_indicator;
        public static final int thick_pen_indicator = R.id.thick_pen_indicator;
        public static final int black_color_indicator = R.id.black_color_indicator;
        public static final int grey_color_indicator = R.id.grey_color_indicator;
        public static final int blue_color_indicator = R.id.blue_color_indicator;
        public static final int teal_color_indicator = R.id.teal_color_indicator;
        public static final int orange_color_indicator = R.id.orange_color_indicator;
        public static final int pink_color_indicator = R.id.pink_color_indicator;
        public static final int eraser_indicator = R.id.eraser_indicator;
        /**
         * The same resource as the hint_text field in the lowercase id class.
         */
        public static final int hint_text = R.id.hint_text;
        public static final int thin_pen_button = R.id.thin_pen_button;
        public static final int medium_pen_button = R.id.medium_pen_button;
        public static final int thick_pen_button = R.id.thick_pen_button;
        public static final int main_content_container = R.id.main_content_container;
        /**
         * A view id. Drawable2.toolbar_logo has the same name but is a drawable id.
         */
        public static final int toolbar_logo = R.id.toolbar_logo;
        public static final int layout_locale = R.id.layout_locale;
        public static final int image_locale = R.id.image_locale;
        public static final int image_zoom_out = R.id.image_zoom_out;
        public static final int image_locale_arrow = R.id.image_locale_arrow;
        public static final int menu_search = R.id.menu_search;
        public static final int settings_list = R.id.settings_list;
        public static final int action_send = R.id.action_send;
        /**
         * The contact-us form has separate email, message and subject ids, plus one for the list.
         */
        public static final int contact_us_email = R.id.contact_us_email;
        public static final int contact_us_message = R.id.contact_us_message;
        public static final int contact_us_subject = R.id.contact_us_subject;
        public static final int contact_us_list = R.id.contact_us_list;
        public static final int covid_banner = R.id.covid_banner;
        /**
         * A question row consists of a container, a title and an icon.
         */
        public static final int question_container = R.id.question_container;
        public static final int question_title = R.id.question_title;
        public static final int question_icon = R.id.question_icon;
        /**
         * The top, middle and bottom containers are three distinct ids.
         */
        public static final int top_container = R.id.top_container;
        public static final int middle_container = R.id.middle_container;
        public static final int bottom_container = R.id.bottom_container;
        public static final int banner_spacer = R.id.banner_spacer;
        /**
         * The discount, total and savings texts each have their own id.
         */
        public static final int discount_text = R.id.discount_text;
        public static final int total_text = R.id.total_text;
        public static final int savings_text = R.id.savings_text;
        public static final int banner_image = R.id.banner_image;
        public static final int slider_container = R.id.slider_container;
        public static final int options_frame = R.id.options_frame;
        public static final int summary_text = R.id.summary_text;
        public static final int header_text = R.id.header_text;
        public static final int credits_text = R.id.credits_text;
        public static final int payment_cta = R.id.payment_cta;
        public static final int payment_menu_item = R.id.payment_menu_item;
        public static final int cE = R.id.cE;
        public static final int cF = R.id.cF;
        public static final int bo = R.id.bo;
        public static final int ik = R.id.ik;
        public static final int aF = R.id.aF;
        public static final int jl = R.id.jl;
        public static final int kV = R.id.kV;
        public static final int kW = R.id.kW;
        public static final int jq = R.id.jq;
        public static final int kZ = R.id.kZ;
        public static final int la = R.id.la;
        public static final int kY = R.id.kY;
        public static final int jo = R.id.jo;
        public static final int kX = R.id.kX;
        public static final int jm = R.id.jm;
        public static final int iE = R.id.iE;
        public static final int fy = R.id.fy;
        public static final int jp = R.id.jp;
        /**
         * card_pack_indicator_view and card_pack_quantity are distinct from cardPackIndicator
         * further down.
         */
        public static final int card_pack_indicator_view = R.id.card_pack_indicator_view;
        public static final int card_pack_quantity = R.id.card_pack_quantity;
        /**
         * text_indicator_title and text_indicator_icon are distinct from textIndicatorTitle and
         * textIndicatorImage further down.
         */
        public static final int text_indicator_title = R.id.text_indicator_title;
        public static final int text_indicator_icon = R.id.text_indicator_icon;
        /**
         * The category card shows three images, back, middle and front, each with its own id.
         */
        public static final int category_card = R.id.category_card;
        public static final int category_title = R.id.category_title;
        public static final int category_subtitle = R.id.category_subtitle;
        public static final int category_back_image = R.id.category_back_image;
        public static final int category_middle_image = R.id.category_middle_image;
        public static final int category_front_image = R.id.category_front_image;
        /**
         * The search bar has a container, a hint and an input.
         */
        public static final int search_bar_container = R.id.search_bar_container;
        public static final int search_bar_hint = R.id.search_bar_hint;
        public static final int search_bar_input = R.id.search_bar_input;
        public static final int categories_list = R.id.categories_list;
        public static final int overlay_frame = R.id.overlay_frame;
        public static final int session_icon = R.id.session_icon;
        public static final int return_address_edit = R.id.return_address_edit;
        public static final int return_address_switch = R.id.return_address_switch;
        public static final int return_address_container = R.id.return_address_container;
        public static final int return_address_hide = R.id.return_address_hide;
        /**
         * There are seven delivery date ids, covering the container, switch container, text,
         * confirm, picker, close and title.
         */
        public static final int delivery_date_container = R.id.delivery_date_container;
        public static final int delivery_date_switch_container = R.id.delivery_date_switch_container;
        public static final int delivery_date_text = R.id.delivery_date_text;
        public static final int delivery_date_confirm = R.id.delivery_date_confirm;
        public static final int delivery_date_picker = R.id.delivery_date_picker;
        public static final int delivery_date_close = R.id.delivery_date_close;
        public static final int delivery_date_title = R.id.delivery_date_title;
        /**
         * The option rows include the first, second, delivery date, glossy and gift card rows,
         * along with two containers.
         */
        public static final int optionsFirstRow = R.id.optionsFirstRow;
        public static final int optionsSecondRow = R.id.optionsSecondRow;
        public static final int optionsDeliveryDateRow = R.id.optionsDeliveryDateRow;
        public static final int optionsGlossyRow = R.id.optionsGlossyRow;
        public static final int optionsGlossyContainer = R.id.optionsGlossyContainer;
        public static final int optionsExtraContainer = R.id.optionsExtraContainer;
        public static final int optionsGiftCardRow = R.id.optionsGiftCardRow;
        public static final int rowSubtitle = R.id.rowSubtitle;
        public static final int rowGlossySwitch = R.id.rowGlossySwitch;
        /**
         * recipientsDivider, in the plural, and recipientDivider further down are different ids.
         */
        public static final int recipientsDivider = R.id.recipientsDivider;
        public static final int recipientsContainer = R.id.recipientsContainer;
        public static final int recipientsHeaderTitle = R.id.recipientsHeaderTitle;
        public static final int recipientsActionText = R.id.recipientsActionText;
        public static final int recipientsIcon = R.id.recipientsIcon;
        public static final int recipientDelivery = R.id.recipientDelivery;
        public static final int recipientDivider = R.id.recipientDivider;
        public static final int recipientSelect = R.id.recipientSelect;
        public static final int return_address_panel = R.id.return_address_panel;
        public static final int return_address_add_row = R.id.return_address_add_row;
        public static final int return_address_status = R.id.return_address_status;
        public static final int return_address_dismiss = R.id.return_address_dismiss;
        public static final int delivery_info_container = R.id.delivery_info_container;
        public static final int delivery_info_icon = R.id.delivery_info_icon;
        public static final int delivery_info_label = R.id.delivery_info_label;
        /**
         * The gift card option dialog has two options and a cancel.
         */
        public static final int gift_card_option_one = R.id.gift_card_option_one;
        public static final int gift_card_option_two = R.id.gift_card_option_two;
        public static final int gift_card_option_cancel = R.id.gift_card_option_cancel;
        public static final int gift_card_subscription_option_text = R.id.gift_card_subscription_option_text;
        public static final int gift_card_subscription_option_check = R.id.gift_card_subscription_option_check;
        public static final int googlePayLayout = R.id.googlePayLayout;
        public static final int secondOptionLayout = R.id.secondOptionLayout;
        public static final int thirdOptionLayout = R.id.thirdOptionLayout;
        public static final int fourthOptionImage = R.id.fourthOptionImage;
        /**
         * These ids keep the view class in their names. They match the premium_info_dialog_card_*
         * dimensions and the premium_info_* strings by name.
         */
        public static final int RelativeLayout_premium_info_dialog_root = R.id.RelativeLayout_premium_info_dialog_root;
        public static final int RelativeLayout_premium_info_dialog_card = R.id.RelativeLayout_premium_info_dialog_card;
        public static final int ImageView_premium_info_dialog_card = R.id.ImageView_premium_info_dialog_card;
        public static final int ImageView_premium_info_dialog_cancel = R.id.ImageView_premium_info_dialog_cancel;
        public static final int TextView_premium_info_dialog_title = R.id.TextView_premium_info_dialog_title;
        public static final int TextView_premium_info_dialog_product_dimen = R.id.TextView_premium_info_dialog_product_dimen;
        public static final int TextView_premium_info_dialog_description = R.id.TextView_premium_info_dialog_description;
        public static final int RelativeLayout_premium_info_dialog_text_wrapper = R.id.RelativeLayout_premium_info_dialog_text_wrapper;
        public static final int TextView_premium_info_dialog_price_after_discount = R.id.TextView_premium_info_dialog_price_after_discount;
        public static final int TextView_premium_info_dialog_price = R.id.TextView_premium_info_dialog_price;
        public static final int RoundedSideTextView_premium_info_dialog_primary_button = R.id.RoundedSideTextView_premium_info_dialog_primary_button;
        public static final int eZ = R.id.eZ;
        public static final int fa = R.id.fa;
        public static final int cz = R.id.cz;
        public static final int q = R.id.q;
        public static final int fb = R.id.fb;
        public static final int au = R.id.au;
        public static final int fe = R.id.fe;
        public static final int aw = R.id.aw;
        public static final int fC = R.id.fC;
        public static final int container_layout = R.id.container_layout;
        public static final int name = R.id.name;
        /**
         * The manual, postcode and standard address forms are three separate ids.
         */
        public static final int manual_form = R.id.manual_form;
        public static final int postcode_form = R.id.postcode_form;
        public static final int standard_form = R.id.standard_form;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int import_button = R.id.import_button;
        public static final int tab_layout = R.id.tab_layout;
        public static final int contacts_tab_layout = R.id.contacts_tab_layout;
        public static final int add_contact_fab = R.id.add_contact_fab;
        public static final int contacts_cta_view = R.id.contacts_cta_view;
        public static final int contacts_view_pager = R.id.contacts_view_pager;
        public static final int contacts_search_view = R.id.contacts_search_view;
        public static final int addEventButton = R.id.addEventButton;
        public static final int addGroupButton = R.id.addGroupButton;
        public static final int firstOptionRow = R.id.firstOptionRow;
        public static final int secondOptionRow = R.id.secondOptionRow;
        public static final int cancelRow = R.id.cancelRow;
        /**
         * company, street1, street2, city, state and postalcode form one set of address field ids.
         * address_company through address_postcode further down are another, separate set.
         */
        public static final int company = R.id.company;
        public static final int street1 = R.id.street1;
        public static final int street2 = R.id.street2;
        public static final int city = R.id.city;
        public static final int state = R.id.state;
        public static final int postalcode = R.id.postalcode;
        /**
         * The address suggestion row and the address correction view use the ids from here to
         * address_correction_no.
         */
        public static final int address_suggestion_radio = R.id.address_suggestion_radio;
        public static final int address_suggestion_label = R.id.address_suggestion_label;
        public static final int address_suggestion_text = R.id.address_suggestion_text;
        public static final int address_suggestion_edit = R.id.address_suggestion_edit;
        public static final int address_correction_title = R.id.address_correction_title;
        public static final int address_correction_subtitle = R.id.address_correction_subtitle;
        public static final int address_suggestion_scroll = R.id.address_suggestion_scroll;
        public static final int address_suggestion_container = R.id.address_suggestion_container;
        public static final int address_correction_yes = R.id.address_correction_yes;
        public static final int address_correction_no = R.id.address_correction_no;
        public static final int choose_delivery_title = R.id.choose_delivery_title;
        public static final int choose_delivery_description = R.id.choose_delivery_description;
        public static final int delivery_option_first = R.id.delivery_option_first;
        public static final int delivery_option_second = R.id.delivery_option_second;
        public static final int contacts_cta_label = R.id.contacts_cta_label;
        public static final int contacts_cta_count = R.id.contacts_cta_count;
        public static final int contacts_cta_icon = R.id.contacts_cta_icon;
        public static final int contacts_search_icon = R.id.contacts_search_icon;
        public static final int deleteConfirmationMessage = R.id.deleteConfirmationMessage;
        public static final int deleteConfirmationCancel = R.id.deleteConfirmationCancel;
        public static final int deleteConfirmationConfirm = R.id.deleteConfirmationConfirm;
        /**
         * Event items and the event picker share this block of ids.
         */
        public static final int eventIcon = R.id.eventIcon;
        public static final int eventRemove = R.id.eventRemove;
        public static final int eventName = R.id.eventName;
        public static final int eventDate = R.id.eventDate;
        public static final int eventPlaceholder = R.id.eventPlaceholder;
        public static final int event_type_spinner = R.id.event_type_spinner;
        public static final int event_picker_cancel = R.id.event_picker_cancel;
        public static final int event_picker_done = R.id.event_picker_done;
        public static final int day_picker = R.id.day_picker;
        public static final int month_picker = R.id.month_picker;
        public static final int event_type_dropdown_text = R.id.event_type_dropdown_text;
        public static final int event_type_selected_text = R.id.event_type_selected_text;
        /**
         * Group rows and the group picker share this block.
         */
        public static final int group_icon = R.id.group_icon;
        public static final int group_remove = R.id.group_remove;
        public static final int group_label = R.id.group_label;
        public static final int group_name = R.id.group_name;
        public static final int group_picker_cancel = R.id.group_picker_cancel;
        public static final int group_picker_done = R.id.group_picker_done;
        public static final int postcode_summary = R.id.postcode_summary;
        public static final int address_company = R.id.address_company;
        public static final int address_street1 = R.id.address_street1;
        public static final int address_street2 = R.id.address_street2;
        public static final int address_city = R.id.address_city;
        public static final int address_state = R.id.address_state;
        public static final int address_postcode = R.id.address_postcode;
        public static final int country_container = R.id.country_container;
        /**
         * The contacts list has its empty text, retry button, loading indicator and empty image
         * right below it.
         */
        public static final int contactsRecyclerView = R.id.contactsRecyclerView;
        public static final int emptyText = R.id.emptyText;
        public static final int retryButton = R.id.retryButton;
        /**
         * Not the same as loading_indicator or loadingSpinner further down. These are three ids.
         */
        public static final int loadingIndicator = R.id.loadingIndicator;
        public static final int emptyImage = R.id.emptyImage;
        /**
         * Gift card ids run from here to gift_card_merchant_list.
         */
        public static final int gift_card_name = R.id.gift_card_name;
        public static final int gift_card_terms_link = R.id.gift_card_terms_link;
        public static final int gift_card_brand_terms = R.id.gift_card_brand_terms;
        public static final int gift_card_price = R.id.gift_card_price;
        public static final int gift_card_duration = R.id.gift_card_duration;
        public static final int gift_card_image = R.id.gift_card_image;
        public static final int gift_card_amounts = R.id.gift_card_amounts;
        public static final int custom_amount_container = R.id.custom_amount_container;
        public static final int gift_card_amounts_container = R.id.gift_card_amounts_container;
        public static final int custom_amount_hint = R.id.custom_amount_hint;
        public static final int contact_picker = R.id.contact_picker;
        public static final int phone_number_input = R.id.phone_number_input;
        public static final int custom_amount_input = R.id.custom_amount_input;
        public static final int final_price_text = R.id.final_price_text;
        public static final int disclaimer_text = R.id.disclaimer_text;
        public static final int gift_card_merchant_list = R.id.gift_card_merchant_list;
        /**
         * Gift item ids run from here to gift_item_list.
         */
        public static final int gift_item_title = R.id.gift_item_title;
        public static final int gift_item_details = R.id.gift_item_details;
        public static final int gift_item_delivery_time = R.id.gift_item_delivery_time;
        public static final int gift_item_price = R.id.gift_item_price;
        public static final int gift_item_duration = R.id.gift_item_duration;
        public static final int gift_item_photo = R.id.gift_item_photo;
        public static final int gift_item_options = R.id.gift_item_options;
        public static final int gift_item_extra_fields = R.id.gift_item_extra_fields;
        public static final int gift_item_duration_container = R.id.gift_item_duration_container;
        public static final int gift_item_footer = R.id.gift_item_footer;
        public static final int gift_item_contacts_button = R.id.gift_item_contacts_button;
        public static final int gift_item_phone = R.id.gift_item_phone;
        public static final int gift_item_amount_input = R.id.gift_item_amount_input;
        public static final int gift_item_list = R.id.gift_item_list;
        /**
         * The drafts content, empty view, list and count are four ids.
         */
        public static final int drafts_content = R.id.drafts_content;
        public static final int drafts_empty = R.id.drafts_empty;
        public static final int drafts_list = R.id.drafts_list;
        public static final int drafts_count = R.id.drafts_count;
        public static final int action_delete = R.id.action_delete;
        /**
         * A different id from nux_container earlier in this holder.
         */
        public static final int nuxContainer = R.id.nuxContainer;
        public static final int nuxBackground = R.id.nuxBackground;
        /**
         * Order detail ids run from here to order_detail_send_again.
         */
        public static final int order_detail_scroll_view = R.id.order_detail_scroll_view;
        public static final int order_detail_content_layout = R.id.order_detail_content_layout;
        public static final int order_detail_image_container = R.id.order_detail_image_container;
        public static final int order_detail_status_button = R.id.order_detail_status_button;
        public static final int order_detail_title = R.id.order_detail_title;
        public static final int order_detail_date = R.id.order_detail_date;
        public static final int order_detail_print_count = R.id.order_detail_print_count;
        public static final int order_detail_gift_layout = R.id.order_detail_gift_layout;
        public static final int order_detail_print_count_layout = R.id.order_detail_print_count_layout;
        public static final int order_detail_prints_container = R.id.order_detail_prints_container;
        public static final int order_detail_send_again = R.id.order_detail_send_again;
        public static final int menu_info = R.id.menu_info;
        public static final int print_status_text = R.id.print_status_text;
        public static final int print_recipient_name = R.id.print_recipient_name;
        public static final int print_row = R.id.print_row;
        public static final int print_divider = R.id.print_divider;
        public static final int options_container = R.id.options_container;
        /**
         * Its own id, separate from title_text in the lowercase id class.
         */
        public static final int title = R.id.title;
        /**
         * A view id. Colors.confirm_button has the same name but is a color id.
         */
        public static final int confirm_button = R.id.confirm_button;
        public static final int option_title = R.id.option_title;
        /**
         * The same resource as the action_container field in the lowercase id class.
         */
        public static final int action_container = R.id.action_container;
        public static final int cta_label = R.id.cta_label;
        public static final int cardTypeFrame = R.id.cardTypeFrame;
        public static final int cardPackIndicator = R.id.cardPackIndicator;
        /**
         * Distinct from text_indicator_title and text_indicator_icon earlier in this holder.
         */
        public static final int textIndicatorTitle = R.id.textIndicatorTitle;
        public static final int textIndicatorImage = R.id.textIndicatorImage;
        public static final int imageContainer = R.id.imageContainer;
        public static final int locationContainer = R.id.locationContainer;
        /**
         * The message toolbar's title, cancel and done each have an id.
         */
        public static final int message_toolbar_title = R.id.message_toolbar_title;
        public static final int message_toolbar_cancel = R.id.message_toolbar_cancel;
        public static final int message_toolbar_done = R.id.message_toolbar_done;
        /**
         * The toolbar back, favorite, header and next buttons each have an id.
         */
        public static final int toolbar_back_button = R.id.toolbar_back_button;
        public static final int toolbar_favorite_button = R.id.toolbar_favorite_button;
        public static final int toolbar_header = R.id.toolbar_header;
        public static final int toolbar_next_button = R.id.toolbar_next_button;
        public static final int envelope_image = R.id.envelope_image;
        public static final int envelope_flap = R.id.envelope_flap;
        /**
         * tag_original_text_size and original_text_size are two different ids.
         */
        public static final int tag_original_text_size = R.id.tag_original_text_size;
        public static final int original_text_size = R.id.original_text_size;
        public static final int signature_list = R.id.signature_list;
        public static final int add_signature = R.id.add_signature;
        public static final int cancel = R.id.cancel;
        public static final int signature_image = R.id.signature_image;
        public static final int delete_signature = R.id.delete_signature;
        public static final int action_log_out = R.id.action_log_out;
        /**
         * The settings rows cover email, return address, credits, support, promotion and payment.
         */
        public static final int row_email = R.id.row_email;
        public static final int row_return_address = R.id.row_return_address;
        public static final int row_credits = R.id.row_credits;
        public static final int row_support = R.id.row_support;
        public static final int row_promotion = R.id.row_promotion;
        public static final int legal_text = R.id.legal_text;
        public static final int row_payment = R.id.row_payment;
        public static final int settings_rows = R.id.settings_rows;
        public static final int return_address_details = R.id.return_address_details;
        public static final int return_address_label = R.id.return_address_label;
        public static final int user_row_title = R.id.user_row_title;
        public static final int user_row_content = R.id.user_row_content;
        public static final int user_row_container = R.id.user_row_container;
        public static final int billing_options_container = R.id.billing_options_container;
        /**
         * The category and product options are two choices with separate ids.
         */
        public static final int category_option = R.id.category_option;
        public static final int product_option = R.id.product_option;
        public static final int search_button = R.id.search_button;
        public static final int search_input = R.id.search_input;
        public static final int result_list = R.id.result_list;
        public static final int progress_bar = R.id.progress_bar;
        public static final int item_title = R.id.item_title;
        /**
         * The customizer pager and its tabs are two ids.
         */
        public static final int customizer_pager = R.id.customizer_pager;
        public static final int customizer_tabs = R.id.customizer_tabs;
        public static final int color_palette_container = R.id.color_palette_container;
        public static final int quantityConfirmButton = R.id.quantityConfirmButton;
        public static final int quantityPicker = R.id.quantityPicker;
        /**
         * The premium ids run from the circle background to the label.
         */
        public static final int premiumCircleBackground = R.id.premiumCircleBackground;
        public static final int premiumArrivalDate = R.id.premiumArrivalDate;
        public static final int premiumTitle = R.id.premiumTitle;
        public static final int premiumContainer = R.id.premiumContainer;
        public static final int premiumInfoButton = R.id.premiumInfoButton;
        public static final int cardContainer = R.id.cardContainer;
        public static final int premiumLabel = R.id.premiumLabel;
        public static final int templateRow = R.id.templateRow;
        public static final int loadingSpinner = R.id.loadingSpinner;
        /**
         * The numbered menuItem ids are not declared in numeric order, and 1008 comes after 1016.
         * Look each one up by name rather than assuming a sequence.
         */
        public static final int menuItemTitle = R.id.menuItemTitle;
        public static final int menuItem123 = R.id.menuItem123;
        public static final int menuItem276 = R.id.menuItem276;
        public static final int menuItem368 = R.id.menuItem368;
        public static final int menuItem546 = R.id.menuItem546;
        public static final int menuItem765 = R.id.menuItem765;
        public static final int menuItem811 = R.id.menuItem811;
        public static final int menuItem1001 = R.id.menuItem1001;
        public static final int menuItem1002 = R.id.menuItem1002;
        public static final int menuItem1003 = R.id.menuItem1003;
        public static final int menuItem1004 = R.id.menuItem1004;
        public static final int menuItem1005 = R.id.menuItem1005;
        public static final int menuItem1006 = R.id.menuItem1006;
        public static final int menuItem1007 = R.id.menuItem1007;
        public static final int menuItem1010 = R.id.menuItem1010;
        public static final int menuItem1011 = R.id.menuItem1011;
        public static final int menuItem1012 = R.id.menuItem1012;
        public static final int menuItem1013 = R.id.menuItem1013;
        public static final int menuItem1014 = R.id.menuItem1014;
        public static final int menuItem1016 = R.id.menuItem1016;
        public static final int menuItem1008 = R.id.menuItem1008;
        /**
         * The payment call-to-action view has a container, an icon container, an icon and a label.
         */
        public static final int paymentCtaContainer = R.id.paymentCtaContainer;
        public static final int paymentCtaIconContainer = R.id.paymentCtaIconContainer;
        public static final int paymentCtaIcon = R.id.paymentCtaIcon;
        public static final int paymentCtaLabel = R.id.paymentCtaLabel;
        /**
         * The rounded-side view has a container, a text and an icon.
         */
        public static final int roundSideContainer = R.id.roundSideContainer;
        public static final int roundSideText = R.id.roundSideText;
        public static final int roundSideIcon = R.id.roundSideIcon;
        public static final int navProfileContainer = R.id.navProfileContainer;
        public static final int navGreetingText = R.id.navGreetingText;
        public static final int navHeaderLogo = R.id.navHeaderLogo;
        /**
         * More nav*App ids appear earlier in this holder, next to menuItemDivider.
         */
        public static final int navSweepstakes = R.id.navSweepstakes;
        public static final int navEasyTilesApp = R.id.navEasyTilesApp;
        public static final int navPostagramApp = R.id.navPostagramApp;
        public static final int navInkCardsApp = R.id.navInkCardsApp;
        public static final int navHeaderLayout = R.id.navHeaderLayout;
        public static final int badgeLayout = R.id.badgeLayout;
        public static final int navBadgeText = R.id.navBadgeText;
        public static final int navProgressBar = R.id.navProgressBar;
        public static final int navMenuRecycler = R.id.navMenuRecycler;
        public static final int navLoggedInContainer = R.id.navLoggedInContainer;
        public static final int navSignedOutGroup = R.id.navSignedOutGroup;
        public static final int springboardStatusIcon = R.id.springboardStatusIcon;
        public static final int springboardAppIcon = R.id.springboardAppIcon;
        /**
         * Login form ids run from here to loginForgotLink.
         */
        public static final int login_form_container = R.id.login_form_container;
        public static final int login_title = R.id.login_title;
        public static final int login_forgot_password = R.id.login_forgot_password;
        public static final int login_privacy_text = R.id.login_privacy_text;
        public static final int login_primary_input = R.id.login_primary_input;
        public static final int login_referral_code_input = R.id.login_referral_code_input;
        public static final int login_referral_spinner = R.id.login_referral_spinner;
        public static final int login_secondary_input = R.id.login_secondary_input;
        public static final int login_back_button = R.id.login_back_button;
        public static final int login_close_button = R.id.login_close_button;
        public static final int login_sliding_text = R.id.login_sliding_text;
        public static final int login_button = R.id.login_button;
        /**
         * The login button has separate ids for its text, check, loading, arrow and done states.
         */
        public static final int loginButtonText = R.id.loginButtonText;
        public static final int loginButtonCheck = R.id.loginButtonCheck;
        public static final int loginButtonLoading = R.id.loginButtonLoading;
        public static final int loginButtonArrow = R.id.loginButtonArrow;
        public static final int loginButtonDone = R.id.loginButtonDone;
        public static final int loginForgotLink = R.id.loginForgotLink;
        public static final int bottom_sheet = R.id.bottom_sheet;
        /**
         * The photo page, image and container belong with the photo picker ids that follow.
         */
        public static final int photo_page = R.id.photo_page;
        public static final int photo_image = R.id.photo_image;
        public static final int photo_container = R.id.photo_container;
        public static final int view_pager = R.id.view_pager;
        public static final int camera_label = R.id.camera_label;
        public static final int photo_list = R.id.photo_list;
        public static final int camera_icon = R.id.camera_icon;
        public static final int albums_label = R.id.albums_label;
        public static final int social_media_label = R.id.social_media_label;
        public static final int header_container = R.id.header_container;
        public static final int primary_panel = R.id.primary_panel;
        public static final int secondary_panel = R.id.secondary_panel;
        public static final int loading_indicator = R.id.loading_indicator;
        public static final int filter_image = R.id.filter_image;
        public static final int filter_label = R.id.filter_label;
        public static final int filter_checkmark = R.id.filter_checkmark;
        /**
         * rvGift, tvCategory and rvProducts go with the gift browse layouts in Layout.
         */
        public static final int rvGift = R.id.rvGift;
        public static final int tvCategory = R.id.tvCategory;
        public static final int rvProducts = R.id.rvProducts;
        public static final int ivGiftThumbnail = R.id.ivGiftThumbnail;
        public static final int tvGiftProductName = R.id.tvGiftProductName;
        public static final int tvGiftProductPrice = R.id.tvGiftProductPrice;
        public static final int preview_view = R.id.preview_view;
        public static final int shutter_view = R.id.shutter_view;
    }

    /**
     * A small extra id holder. None of its names appear in Id.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int tvChange = R.id.tvChange;
        public static final int tvPrice = R.id.tvPrice;
        public static final int tvQuantity = R.id.tvQuantity;
        public static final int ivPreview = R.id.ivPreview;
        public static final int tvItemName = R.id.tvItemName;
        public static final int TextView_add_more_address = R.id.TextView_add_more_address;
        public static final int rv = R.id.rv;
    }

    /**
     * Layout ids, with more in Layout2, Layouts and the lowercase layout class.
     * country_spinner_item is declared both here and in Layout2, and text_indicator appears here
     * and again in Layout2 as textIndicator.
     */
    public static final class Layout {

        private Layout() {
        }

        public static final int ay = R.layout.ay;
        public static final int aM = R.layout.a_m;
        public static final int bB = R.layout.b_b;
        public static final int bM = R.layout.b_m;
        public static final int bv = R.layout.bv;
        /**
         * Layout2.textIndicator points at the same text_indicator layout under a camel-case name.
         */
        public static final int card_pack_indicator = R.layout.card_pack_indicator;
        public static final int text_indicator = R.layout.text_indicator;
        /**
         * The checkout layouts cover options, option rows, the gift row, recipients and the
         * recipient row.
         */
        public static final int checkoutOptions = R.layout.checkout_options;
        public static final int checkoutOptionsGiftRow = R.layout.checkout_options_gift_row;
        public static final int checkoutOptionsRow = R.layout.checkout_options_row;
        public static final int checkoutRecipients = R.layout.checkout_recipients;
        public static final int checkoutRecipientRow = R.layout.checkout_recipient_row;
        public static final int addButtonRowLayout = R.layout.add_button_row_layout;
        public static final int importContactsPopup = R.layout.import_contacts_popup;
        public static final int add_contact_address_form = R.layout.add_contact_address_form;
        /**
         * The same resource as Layout2.country_spinner_item.
         */
        public static final int country_spinner_dropdown_item = R.layout.country_spinner_dropdown_item;
        public static final int country_spinner_item = R.layout.country_spinner_item;
        /**
         * The new add-contact forms come in plain, manual and postcode variants, as three layouts.
         */
        public static final int new_add_contact_form = R.layout.new_add_contact_form;
        public static final int new_manual_add_contact_form = R.layout.new_manual_add_contact_form;
        public static final int new_postcode_add_contact_form = R.layout.new_postcode_add_contact_form;
        /**
         * Points at fragment_nux. Layout2.activity_base_nux is a different layout.
         */
        public static final int fragmentNux = R.layout.fragment_nux;
        public static final int fragment_order_history_detail = R.layout.fragment_order_history_detail;
        public static final int item_order_history_print = R.layout.item_order_history_print;
        public static final int viewSpringboardItem = R.layout.view_springboard_item;
        public static final int fragment_filter_picker = R.layout.fragment_filter_picker;
        public static final int photo_picker_item = R.layout.photo_picker_item;
        public static final int layout_photo_picker_wrapper = R.layout.layout_photo_picker_wrapper;
        public static final int filter_item = R.layout.filter_item;
        /**
         * The gift browse fragment, section and product layouts.
         */
        public static final int fragment_gift_browse = R.layout.fragment_gift_browse;
        public static final int item_gift_section = R.layout.item_gift_section;
        public static final int item_gift_product = R.layout.item_gift_product;
    }

    /**
     * The second layout holder. Two of its entries duplicate resources in Layout.
     */
    public static final class Layout2 {

        private Layout2() {
        }

        public static final int fragment_add_signature = R.layout.fragment_add_signature;
        public static final int autocomplete_item = R.layout.autocomplete_item;
        public static final int autocomplete_row = R.layout.autocomplete_row;
        public static final int fragment_ink_my_cards = R.layout.fragment_ink_my_cards;
        public static final int activity_base_nux = R.layout.activity_base_nux;
        public static final int activity_signature = R.layout.activity_signature;
        public static final int activity_debug_menu = R.layout.activity_debug_menu;
        public static final int item_debug_section = R.layout.item_debug_section;
        public static final int item_debug_option = R.layout.item_debug_option;
        public static final int popup_locale = R.layout.popup_locale;
        public static final int fragment_about = R.layout.fragment_about;
        public static final int fragment_settings = R.layout.fragment_settings;
        public static final int bulk_credits_content = R.layout.bulk_credits_content;
        public static final int bulk_credits_fragment = R.layout.bulk_credits_fragment;
        public static final int item_category = R.layout.item_category;
        public static final int fragment_categories = R.layout.fragment_categories;
        /**
         * The return address rows for card packs and for checkout are two separate layouts.
         */
        public static final int card_pack_return_address_row = R.layout.card_pack_return_address_row;
        public static final int checkout_delivery_date = R.layout.checkout_delivery_date;
        public static final int checkout_return_address_row = R.layout.checkout_return_address_row;
        public static final int delivery_info_view = R.layout.delivery_info_view;
        public static final int gift_card_option_dialog = R.layout.gift_card_option_dialog;
        public static final int gift_card_subscription_option_dialog = R.layout.gift_card_subscription_option_dialog;
        public static final int gift_card_subscription_option_row = R.layout.gift_card_subscription_option_row;
        public static final int paymentOptionDialog = R.layout.payment_option_dialog;
        public static final int premium_info_dialog = R.layout.premium_info_dialog;
        public static final int aq = R.layout.aq;
        public static final int ap = R.layout.ap;
        public static final int ai = R.layout.ai;
        public static final int aj = R.layout.aj;
        public static final int add_contact_fragment = R.layout.add_contact_fragment;
        public static final int fragment_contacts = R.layout.fragment_contacts;
        public static final int address_suggestion_row = R.layout.address_suggestion_row;
        public static final int address_correction_view = R.layout.address_correction_view;
        public static final int choose_delivery_view = R.layout.choose_delivery_view;
        public static final int contacts_cta_view = R.layout.contacts_cta_view;
        public static final int deleteConfirmationView = R.layout.delete_confirmation_view;
        public static final int eventItem = R.layout.event_item;
        public static final int view_event_picker = R.layout.view_event_picker;
        public static final int item_event_type_dropdown = R.layout.item_event_type_dropdown;
        public static final int item_event_type_selected = R.layout.item_event_type_selected;
        public static final int item_group_row = R.layout.item_group_row;
        public static final int view_group_picker = R.layout.view_group_picker;
        public static final int postcode_address_form = R.layout.postcode_address_form;
        public static final int country_dropdown_item = R.layout.country_dropdown_item;
        /**
         * The same as Layout.country_spinner_item. country_dropdown_item just above is a different
         * layout.
         */
        public static final int country_spinner_item = R.layout.country_spinner_item;
        public static final int contactsRecyclerViewLayout = R.layout.contacts_recycler_view_layout;
        public static final int item_gift_card_amount = R.layout.item_gift_card_amount;
        public static final int fragment_gift_card_details = R.layout.fragment_gift_card_details;
        public static final int fragment_gift_card_merchant_selection = R.layout.fragment_gift_card_merchant_selection;
        public static final int item_gift_card_merchant = R.layout.item_gift_card_merchant;
        public static final int fragment_gift_item_details = R.layout.fragment_gift_item_details;
        public static final int fragment_gift_item_selector = R.layout.fragment_gift_item_selector;
        public static final int item_gift_item = R.layout.item_gift_item;
        public static final int view_ink_my_cards_drafts = R.layout.view_ink_my_cards_drafts;
        public static final int view_return_address_options = R.layout.view_return_address_options;
        public static final int view_return_address_option_toggle = R.layout.view_return_address_option_toggle;
        public static final int dialog_social_media = R.layout.dialog_social_media;
        public static final int view_uk_cta = R.layout.view_uk_cta;
        public static final int cardTypeItem = R.layout.card_type_item;
        /**
         * The same layout as Layout.text_indicator.
         */
        public static final int textIndicator = R.layout.text_indicator;
        public static final int cardSideView = R.layout.card_side_view;
        public static final int view_multi_signature = R.layout.view_multi_signature;
        public static final int item_signature = R.layout.item_signature;
        public static final int fragment_user_settings = R.layout.fragment_user_settings;
        public static final int dialog_product_search = R.layout.dialog_product_search;
        public static final int item_product_match = R.layout.item_product_match;
        public static final int view_card_customizer = R.layout.view_card_customizer;
        public static final int fragment_blank = R.layout.fragment_blank;
        public static final int fragment_color_palette = R.layout.fragment_color_palette;
        public static final int cardPackQuantitySelector = R.layout.card_pack_quantity_selector;
        public static final int fcPremiumSwitch = R.layout.fc_premium_switch;
        public static final int premiumSwitchLayout = R.layout.premium_switch_layout;
        public static final int loadingView = R.layout.loading_view;
        public static final int menuItemLayout = R.layout.menu_item_layout;
        public static final int paymentCtaView = R.layout.payment_cta_view;
        public static final int roundSideTextView = R.layout.round_side_text_view;
        public static final int view_login = R.layout.view_login;
        public static final int loginButtonView = R.layout.login_button_view;
        public static final int loginSlidingTextView = R.layout.login_sliding_text_view;
        public static final int activity_signature_camera = R.layout.activity_signature_camera;
    }

    /**
     * The third layout holder, with no resources shared with the others.
     */
    public static final class Layouts {

        private Layouts() {
        }

        public static final int fragment_base = R.layout.fragment_base;
        public static final int fragment_contact_us_form = R.layout.fragment_contact_us_form;
        public static final int fragment_contact_us = R.layout.fragment_contact_us;
        public static final int item_contact_us_question = R.layout.item_contact_us_question;
        public static final int view_user_fragment_return_address_row = R.layout.view_user_fragment_return_address_row;
        public static final int view_user_fragment_row = R.layout.view_user_fragment_row;
        public static final int dialog_user_settings_billing = R.layout.dialog_user_settings_billing;
        public static final int popup_keyboard_height = R.layout.popup_keyboard_height;
        public static final int view_checkout_item = R.layout.view_checkout_item;
        public static final int view_checkout_shipping_method = R.layout.view_checkout_shipping_method;
        public static final int fragment_shipping_option = R.layout.fragment_shipping_option;
    }

    /**
     * Holds a single menu id. Every other menu is in Menus.
     */
    public static final class Menu {

        private Menu() {
        }

        public static final int i = R.menu.i;
    }

    /**
     * Menu ids for the screens named in each field.
     */
    public static final class Menus {

        private Menus() {
        }

        public static final int add_signature_menu = R.menu.add_signature_menu;
        public static final int contact_us_form = R.menu.contact_us_form;
        public static final int payment_menu = R.menu.payment_menu;
        public static final int menu_categories = R.menu.menu_categories;
        public static final int add_contact = R.menu.add_contact;
        public static final int menu_contacts = R.menu.menu_contacts;
        public static final int gift_card_details = R.menu.gift_card_details;
        public static final int menu_gift_item_details = R.menu.menu_gift_item_details;
        public static final int menu_my_cards = R.menu.menu_my_cards;
        public static final int menu_order_detail = R.menu.menu_order_detail;
        public static final int menu_user_settings = R.menu.menu_user_settings;
    }

    /**
     * Array resources. font_paths and fontFiles are two different arrays.
     */
    public static final class RArray {

        private RArray() {
        }

        public static final int font_paths = R.array.font_paths;
        public static final int fontFiles = R.array.fontFiles;
    }

    public static final class Raw {

        private Raw() {
        }

        public static final int privateKey = R.raw.private_key;
    }

    /**
     * String ids. Many messages exist in more than one spelling as separate resources: error_title
     * and errorTitle, errorMessage and error_message, dialogCancel, dialog_cancel and cancel,
     * dialogConfirm and confirm, and ok and dialog_ok. Each name points at its own text, so
     * changing one wording leaves the others unchanged.
     */
    public static final class Strings {

        private Strings() {
        }

        public static final int contact_us_subject_prefix = R.string.contact_us_subject_prefix;
        public static final int navGreetingWithCount = R.string.navGreetingWithCount;
        public static final int error_title = R.string.error_title;
        public static final int removeGiftCardsMessage = R.string.removeGiftCardsMessage;
        public static final int dialogConfirm = R.string.dialogConfirm;
        public static final int dialogCancel = R.string.dialogCancel;
        public static final int errorMessage = R.string.errorMessage;
        /**
         * checkout_cta_submit and checkout_cta_setup are separate call-to-action texts.
         */
        public static final int checkout_cta_submit = R.string.checkout_cta_submit;
        public static final int recipientDefaultLabel = R.string.recipientDefaultLabel;
        public static final int no_return_address = R.string.no_return_address;
        /**
         * hint_city and city_hint are different strings. The same holds for the street, state and
         * postcode hints in their several spellings.
         */
        public static final int hint_city = R.string.hint_city;
        public static final int invalid_phone_number = R.string.invalid_phone_number;
        public static final int order_detail_dialog_tag = R.string.order_detail_dialog_tag;
        public static final int no_payment_method = R.string.no_payment_method;
        public static final int addSignature = R.string.addSignature;
        public static final int el = R.string.el;
        public static final int error_message = R.string.error_message;
        public static final int try_again = R.string.try_again;
        public static final int errorTitle = R.string.errorTitle;
        public static final int cancel = R.string.cancel;
        public static final int search_error_title = R.string.search_error_title;
        public static final int search_error_message = R.string.search_error_message;
        public static final int search_error_button = R.string.search_error_button;
        public static final int contact_us_error = R.string.contact_us_error;
        public static final int saving_card = R.string.saving_card;
        public static final int cW = R.string.cW;
        public static final int dh = R.string.dh;
        public static final int delivery_date_left = R.string.delivery_date_left;
        public static final int recipientsEditLabel = R.string.recipientsEditLabel;
        public static final int recipientsAddLabel = R.string.recipientsAddLabel;
        public static final int recipientSelfLabel = R.string.recipientSelfLabel;
        public static final int return_address_included = R.string.return_address_included;
        public static final int premium_info_price = R.string.premium_info_price;
        public static final int verification_email_sent = R.string.verification_email_sent;
        public static final int contacts_permission_denied = R.string.contacts_permission_denied;
        public static final int no_recipients_selected = R.string.no_recipients_selected;
        public static final int returnAddressNameHint = R.string.returnAddressNameHint;
        public static final int city_hint = R.string.city_hint;
        public static final int contacts_cta_inactive = R.string.contacts_cta_inactive;
        public static final int removeGiftMessage = R.string.removeGiftMessage;
        public static final int empty_address_text = R.string.empty_address_text;
        public static final int hint_street1 = R.string.hint_street1;
        public static final int hint_street2 = R.string.hint_street2;
        /**
         * The orders tab title has a drafts counterpart, drafts_tab_title, further down.
         */
        public static final int orders_tab_title = R.string.orders_tab_title;
        /**
         * A plain string, not a plurals resource, with one_draft as a separate string. Choosing
         * between the one-draft and many-drafts texts is left to the code that reads them.
         */
        public static final int drafts_count_format = R.string.drafts_count_format;
        public static final int order_detail_canceled_title = R.string.order_detail_canceled_title;
        public static final int topCardTitle = R.string.topCardTitle;
        /**
         * privacy_policy_url, privacy_policy and privacy_policy_title are three different strings.
         * The terms of use strings follow the same pattern.
         */
        public static final int privacy_policy_url = R.string.privacy_policy_url;
        public static final int terms_of_use_url = R.string.terms_of_use_url;
        public static final int imageCaptureError = R.string.imageCaptureError;
        /**
         * navGreeting and navGreetingWithCount are separate strings, one of them with a count.
         */
        public static final int navGreeting = R.string.navGreeting;
        /**
         * The login titles cover password, name, email and create-password, each as its own
         * string.
         */
        public static final int login_title_password = R.string.login_title_password;
        public static final int hint_password = R.string.hint_password;
        public static final int login_title_name = R.string.login_title_name;
        public static final int hint_first_name = R.string.hint_first_name;
        public static final int guestHint = R.string.guestHint;
        public static final int view_all = R.string.view_all;
        public static final int fM = R.string.fM;
        public static final int Y = R.string.Y;
        public static final int fL = R.string.fL;
        public static final int eO = R.string.eO;
        public static final int eP = R.string.eP;
        public static final int ft = R.string.ft;
        public static final int bh = R.string.bh;
        public static final int em = R.string.em;
        public static final int placesApiKey = R.string.placesApiKey;
        public static final int smartyAuthId = R.string.smartyAuthId;
        public static final int smartyAuthToken = R.string.smartyAuthToken;
        public static final int debug_menu = R.string.debug_menu;
        public static final int about_title = R.string.about_title;
        public static final int clear_signature_title = R.string.clear_signature_title;
        public static final int clear_signature_message = R.string.clear_signature_message;
        public static final int clear_confirm = R.string.clear_confirm;
        public static final int add_signature_title = R.string.add_signature_title;
        public static final int search_hint = R.string.search_hint;
        public static final int settings_title = R.string.settings_title;
        public static final int contact_us_sent = R.string.contact_us_sent;
        public static final int contact_us_not_sent = R.string.contact_us_not_sent;
        public static final int contact_us_form_title = R.string.contact_us_form_title;
        public static final int contact_us_subject_hint = R.string.contact_us_subject_hint;
        public static final int contact_us_title = R.string.contact_us_title;
        /**
         * The five question_* strings line up with the five ic_contact_* icons in Drawables.
         */
        public static final int question_account = R.string.question_account;
        public static final int question_order_status = R.string.question_order_status;
        public static final int question_order_problem = R.string.question_order_problem;
        public static final int question_app_problem = R.string.question_app_problem;
        public static final int question_suggestion = R.string.question_suggestion;
        public static final int send_again_failed = R.string.send_again_failed;
        public static final int ok = R.string.ok;
        public static final int savings_format = R.string.savings_format;
        public static final int credit_count_format = R.string.credit_count_format;
        public static final int card_save_failed = R.string.card_save_failed;
        public static final int bulk_credits_header = R.string.bulk_credits_header;
        public static final int purchase_success_title = R.string.purchase_success_title;
        public static final int credits_added_format = R.string.credits_added_format;
        public static final int purchase_failed = R.string.purchase_failed;
        /**
         * The premium and standard card labels are two strings.
         */
        public static final int premium_cards = R.string.premium_cards;
        public static final int standard_cards = R.string.standard_cards;
        public static final int bulk_summary_format = R.string.bulk_summary_format;
        public static final int cU = R.string.cU;
        public static final int cV = R.string.cV;
        public static final int dq = R.string.dq;
        public static final int ef = R.string.ef;
        public static final int cb = R.string.cb;
        public static final int ca = R.string.ca;
        public static final int checkout_cta_setup = R.string.checkout_cta_setup;
        public static final int delivery_date_right = R.string.delivery_date_right;
        public static final int delivery_date_title = R.string.delivery_date_title;
        public static final int optionsFirstRowTitle = R.string.optionsFirstRowTitle;
        public static final int optionsSecondRowTitle = R.string.optionsSecondRowTitle;
        public static final int deliveryDateEditTitle = R.string.deliveryDateEditTitle;
        public static final int deliveryDateTitle = R.string.deliveryDateTitle;
        public static final int giftCardTitle = R.string.giftCardTitle;
        public static final int glossyTitle = R.string.glossyTitle;
        public static final int mailClassDetailFormat = R.string.mailClassDetailFormat;
        public static final int giftCardPlaceholder = R.string.giftCardPlaceholder;
        /**
         * The selected and unselected recipient texts form a pair.
         */
        public static final int recipientSelected = R.string.recipientSelected;
        public static final int recipientUnselected = R.string.recipientUnselected;
        public static final int leftText = R.string.leftText;
        public static final int rightText = R.string.rightText;
        public static final int titleText = R.string.titleText;
        /**
         * The premium info title, product dimensions, description and price each have a _default
         * counterpart further down. The product dimensions also have a folded variant.
         */
        public static final int premium_info_title = R.string.premium_info_title;
        public static final int premium_info_product_dimen_folded = R.string.premium_info_product_dimen_folded;
        public static final int premium_info_product_dimen = R.string.premium_info_product_dimen;
        public static final int premium_info_description = R.string.premium_info_description;
        public static final int premium_info_free = R.string.premium_info_free;
        public static final int premium_info_title_default = R.string.premium_info_title_default;
        public static final int premium_info_product_dimen_default = R.string.premium_info_product_dimen_default;
        public static final int premium_info_description_default = R.string.premium_info_description_default;
        public static final int premium_info_price_default = R.string.premium_info_price_default;
        /**
         * The checked and unchecked button texts form a pair.
         */
        public static final int premium_info_button_checked = R.string.premium_info_button_checked;
        public static final int premium_info_button_unchecked = R.string.premium_info_button_unchecked;
        /**
         * The plain price format and the discounted price format are two strings.
         */
        public static final int premium_info_price_format = R.string.premium_info_price_format;
        public static final int premium_info_price_with_discount = R.string.premium_info_price_with_discount;
        public static final int gg = R.string.gg;
        public static final int cq = R.string.cq;
        public static final int cc = R.string.cc;
        public static final int bS = R.string.bS;
        public static final int login_prompt = R.string.login_prompt;
        public static final int invalid_postcode = R.string.invalid_postcode;
        public static final int invalid_address = R.string.invalid_address;
        public static final int add_contact_title = R.string.add_contact_title;
        public static final int missing_address = R.string.missing_address;
        public static final int contacts_of_me_title = R.string.contacts_of_me_title;
        public static final int deleteContact = R.string.deleteContact;
        public static final int editContactTitle = R.string.editContactTitle;
        public static final int groupFullMessage = R.string.groupFullMessage;
        public static final int orderReturnAddressAction = R.string.orderReturnAddressAction;
        public static final int orderReturnAddressTitle = R.string.orderReturnAddressTitle;
        public static final int returnAddressAction = R.string.returnAddressAction;
        public static final int returnAddressTitle = R.string.returnAddressTitle;
        /**
         * The us_, plain and military_ hint strings are one set. The hint_-prefixed strings
         * further down, hint_us_*, hint_intl_* and hint_military_*, are another set of distinct
         * resources.
         */
        public static final int us_street1_hint = R.string.us_street1_hint;
        public static final int us_street2_hint = R.string.us_street2_hint;
        public static final int us_state_hint = R.string.us_state_hint;
        public static final int us_zip_hint = R.string.us_zip_hint;
        public static final int street1_hint = R.string.street1_hint;
        public static final int street2_hint = R.string.street2_hint;
        public static final int state_hint = R.string.state_hint;
        public static final int state_hint_extra = R.string.state_hint_extra;
        public static final int postal_code_hint = R.string.postal_code_hint;
        public static final int military_street1_hint = R.string.military_street1_hint;
        public static final int military_street2_hint = R.string.military_street2_hint;
        public static final int military_city_hint = R.string.military_city_hint;
        public static final int military_state_hint = R.string.military_state_hint;
        public static final int military_zip_hint = R.string.military_zip_hint;
        public static final int original_address_label = R.string.original_address_label;
        public static final int suggested_address_label = R.string.suggested_address_label;
        public static final int contacts_cta_active = R.string.contacts_cta_active;
        public static final int contacts_cta_active_with_icon = R.string.contacts_cta_active_with_icon;
        public static final int deleteContactConfirmation = R.string.deleteContactConfirmation;
        public static final int select_event_type_error = R.string.select_event_type_error;
        public static final int select_event_type_hint = R.string.select_event_type_hint;
        public static final int all_groups_added = R.string.all_groups_added;
        public static final int group_label_text = R.string.group_label_text;
        public static final int empty_postcode_address_text = R.string.empty_postcode_address_text;
        public static final int hint_uk_state = R.string.hint_uk_state;
        public static final int hint_uk_postcode = R.string.hint_uk_postcode;
        public static final int hint_us_state = R.string.hint_us_state;
        public static final int hint_us_postcode = R.string.hint_us_postcode;
        public static final int hint_intl_street1 = R.string.hint_intl_street1;
        public static final int hint_intl_street2 = R.string.hint_intl_street2;
        public static final int hint_intl_state = R.string.hint_intl_state;
        public static final int hint_intl_postcode = R.string.hint_intl_postcode;
        public static final int hint_military_street1 = R.string.hint_military_street1;
        public static final int hint_military_street2 = R.string.hint_military_street2;
        public static final int hint_military_city = R.string.hint_military_city;
        public static final int hint_military_state = R.string.hint_military_state;
        public static final int hint_military_postcode = R.string.hint_military_postcode;
        public static final int notRegisteredMessage = R.string.notRegisteredMessage;
        public static final int eventsEmptyMessage = R.string.eventsEmptyMessage;
        public static final int namesEmptyMessage = R.string.namesEmptyMessage;
        public static final int gift_card_terms_notice = R.string.gift_card_terms_notice;
        public static final int gift_card_amount_range = R.string.gift_card_amount_range;
        public static final int contacts_permission_blocked = R.string.contacts_permission_blocked;
        public static final int contact_has_no_phone = R.string.contact_has_no_phone;
        public static final int gift_card_phone_notice = R.string.gift_card_phone_notice;
        public static final int invalid_gift_card_amount = R.string.invalid_gift_card_amount;
        public static final int gift_card_diecut_title = R.string.gift_card_diecut_title;
        public static final int gift_card_diecut_message = R.string.gift_card_diecut_message;
        public static final int dialog_continue = R.string.dialog_continue;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int gift_card_merchant_selection_title = R.string.gift_card_merchant_selection_title;
        public static final int gift_item_selector_title = R.string.gift_item_selector_title;
        public static final int favorites_title = R.string.favorites_title;
        /**
         * The single-draft text, kept apart from drafts_count_format.
         */
        public static final int one_draft = R.string.one_draft;
        public static final int my_cards_title = R.string.my_cards_title;
        public static final int drafts_tab_title = R.string.drafts_tab_title;
        public static final int appsflyer_dev_key = R.string.appsflyer_dev_key;
        public static final int order_detail_date_format = R.string.order_detail_date_format;
        public static final int order_detail_canceled = R.string.order_detail_canceled;
        public static final int order_detail_options = R.string.order_detail_options;
        /**
         * Cancelling a single print and cancelling several use two confirmation strings.
         */
        public static final int order_detail_confirm_cancel_single = R.string.order_detail_confirm_cancel_single;
        public static final int order_detail_confirm_cancel_multiple = R.string.order_detail_confirm_cancel_multiple;
        public static final int order_detail_confirm_refund = R.string.order_detail_confirm_refund;
        public static final int order_detail_refunded_title = R.string.order_detail_refunded_title;
        public static final int order_detail_confirm_cancel_print = R.string.order_detail_confirm_cancel_print;
        public static final int order_detail_recipient_count_title = R.string.order_detail_recipient_count_title;
        public static final int order_detail_print_count = R.string.order_detail_print_count;
        public static final int order_detail_title_format = R.string.order_detail_title_format;
        public static final int share_error_title = R.string.share_error_title;
        public static final int share_error_message = R.string.share_error_message;
        public static final int noRecipientName = R.string.noRecipientName;
        public static final int recipientCount = R.string.recipientCount;
        public static final int captureImageTitle = R.string.captureImageTitle;
        /**
         * The six cta_* strings are separate texts for the call-to-action button.
         */
        public static final int cta_default = R.string.cta_default;
        public static final int cta_select_card_type = R.string.cta_select_card_type;
        public static final int cta_seen = R.string.cta_seen;
        public static final int cta_complete = R.string.cta_complete;
        public static final int cta_send = R.string.cta_send;
        public static final int cta_continue = R.string.cta_continue;
        /**
         * The middle and bottom cards each have a name, title, subtitle and description. The top
         * card has a name, a title (topCardTitle, declared earlier) and a description, but no
         * subtitle string in this holder.
         */
        public static final int topCardName = R.string.topCardName;
        public static final int topCardDescription = R.string.topCardDescription;
        public static final int middleCardName = R.string.middleCardName;
        public static final int middleCardTitle = R.string.middleCardTitle;
        public static final int middleCardSubtitle = R.string.middleCardSubtitle;
        public static final int middleCardDescription = R.string.middleCardDescription;
        public static final int bottomCardName = R.string.bottomCardName;
        public static final int bottomCardTitle = R.string.bottomCardTitle;
        public static final int bottomCardSubtitle = R.string.bottomCardSubtitle;
        public static final int bottomCardDescription = R.string.bottomCardDescription;
        public static final int signature_dialog_title = R.string.signature_dialog_title;
        public static final int signature_dialog_message = R.string.signature_dialog_message;
        public static final int signature_dialog_continue = R.string.signature_dialog_continue;
        public static final int text_too_long = R.string.text_too_long;
        /**
         * credits_format, no_credits, credit_count_format and credits_added_format are four
         * different credit texts.
         */
        public static final int credits_format = R.string.credits_format;
        public static final int no_credits = R.string.no_credits;
        public static final int card_format = R.string.card_format;
        public static final int card_error_title = R.string.card_error_title;
        public static final int card_error_message = R.string.card_error_message;
        public static final int privacy_policy = R.string.privacy_policy;
        public static final int terms_of_use = R.string.terms_of_use;
        public static final int edit_email = R.string.edit_email;
        public static final int account_title = R.string.account_title;
        public static final int return_address_label_empty = R.string.return_address_label_empty;
        public static final int return_address_label_set = R.string.return_address_label_set;
        /**
         * These line up by name with the ic_billing_* icons in Drawables.
         */
        public static final int billing_first_option = R.string.billing_first_option;
        public static final int billing_second_option = R.string.billing_second_option;
        /**
         * The network, generic and dialog error texts are three strings.
         */
        public static final int networkErrorMessage = R.string.networkErrorMessage;
        public static final int genericErrorMessage = R.string.genericErrorMessage;
        public static final int errorDialogText = R.string.errorDialogText;
        /**
         * The store link prefixes come in two forms, an app URI and a web URL.
         */
        public static final int storeAppUriPrefix = R.string.storeAppUriPrefix;
        public static final int storeWebUrlPrefix = R.string.storeWebUrlPrefix;
        public static final int debug_password_title = R.string.debug_password_title;
        public static final int confirm = R.string.confirm;
        public static final int debug_password_hash = R.string.debug_password_hash;
        public static final int search_error = R.string.search_error;
        public static final int listHeader = R.string.listHeader;
        public static final int packQuantityPrice = R.string.packQuantityPrice;
        public static final int premiumTitleAlternate = R.string.premiumTitleAlternate;
        public static final int premiumTitle = R.string.premiumTitle;
        public static final int arrivalDateUnavailable = R.string.arrivalDateUnavailable;
        public static final int arrivalDatePrefix = R.string.arrivalDatePrefix;
        public static final int premiumTemplateInfoAlt = R.string.premiumTemplateInfoAlt;
        public static final int premiumTemplateInfo = R.string.premiumTemplateInfo;
        public static final int paymentCtaDefaultText = R.string.paymentCtaDefaultText;
        public static final int paymentCtaButtonText = R.string.paymentCtaButtonText;
        public static final int menuAnchorTitle = R.string.menuAnchorTitle;
        /**
         * login_privacy_terms is separate from privacy_policy_title and terms_of_use_title just
         * below.
         */
        public static final int login_privacy_terms = R.string.login_privacy_terms;
        public static final int privacy_policy_title = R.string.privacy_policy_title;
        public static final int terms_of_use_title = R.string.terms_of_use_title;
        public static final int login_info_title = R.string.login_info_title;
        public static final int login_info_message = R.string.login_info_message;
        public static final int dialog_ok = R.string.dialog_ok;
        public static final int login_title_create_password = R.string.login_title_create_password;
        public static final int login_title_email = R.string.login_title_email;
        public static final int hint_email = R.string.hint_email;
        /**
         * The login, signup, reset and next labels are four strings.
         */
        public static final int loginLabel = R.string.loginLabel;
        public static final int signupLabel = R.string.signupLabel;
        public static final int resetLabel = R.string.resetLabel;
        public static final int nextLabel = R.string.nextLabel;
        public static final int emailHint = R.string.emailHint;
        public static final int phoneHint = R.string.phoneHint;
        public static final int codeHint = R.string.codeHint;
        public static final int errorHint = R.string.errorHint;
        public static final int passwordHint = R.string.passwordHint;
        public static final int nameHint = R.string.nameHint;
        public static final int invalidHint = R.string.invalidHint;
        public static final int forgotText = R.string.forgotText;
        public static final int photo_folder_name = R.string.photo_folder_name;
        public static final int title_case_exception = R.string.title_case_exception;
        public static final int checkout_item_quantity = R.string.checkout_item_quantity;
        public static final int add_gift = R.string.add_gift;
    }

    /**
     * Style ids for the bottom sheet dialog and its animation.
     */
    public static final class Style {

        private Style() {
        }

        public static final int BottomSheetDialogStyle = R.style.BottomSheetDialogStyle;
        public static final int BottomSheetAnimation = R.style.BottomSheetAnimation;
    }

    /**
     * Each int[] is an attribute set that a view reads through obtainStyledAttributes, and each
     * int next to it is an index into that array for the TypedArray getters. An index is only
     * valid against the array whose name it begins with. The arrays are the same objects R holds,
     * because only the reference is assigned.
     */
    public static final class StyleableRes {

        private StyleableRes() {
        }

        /**
         * The position of the capWords attribute inside TextCapWordsButton.
         */
        public static final int[] TextCapWordsButton = R.styleable.TextCapWordsButton;
        public static final int TextCapWordsButton_capWords = R.styleable.TextCapWordsButton_capWords;
        public static final int[] UserFragmentRowView = R.styleable.UserFragmentRowView;
        public static final int UserFragmentRowView_title = R.styleable.UserFragmentRowView_title;
        /**
         * R's themeColorAttrs_themeColor under a shorter field name. It still indexes
         * themeColorAttrs.
         */
        public static final int[] themeColorAttrs = R.styleable.themeColorAttrs;
        public static final int themeColorAttrsColor = R.styleable.themeColorAttrs_themeColor;
        /**
         * Three indices into MenuItemLayout: icon, menu name and divider visibility.
         */
        public static final int[] MenuItemLayout = R.styleable.MenuItemLayout;
        public static final int MenuItemLayout_icon = R.styleable.MenuItemLayout_icon;
        public static final int MenuItemLayout_menuName = R.styleable.MenuItemLayout_menuName;
        public static final int MenuItemLayout_dividerVisible = R.styleable.MenuItemLayout_dividerVisible;
        /**
         * A single index, for color, into RoundedSideRelativelayout.
         */
        public static final int[] RoundedSideRelativelayout = R.styleable.RoundedSideRelativelayout;
        public static final int RoundedSideRelativelayout_color = R.styleable.RoundedSideRelativelayout_color;
        /**
         * Three indices into RoundedSideTextView: color, stroke color and stroke enabled.
         */
        public static final int[] RoundedSideTextView = R.styleable.RoundedSideTextView;
        public static final int RoundedSideTextView_color = R.styleable.RoundedSideTextView_color;
        public static final int RoundedSideTextView_strokeColor = R.styleable.RoundedSideTextView_strokeColor;
        public static final int RoundedSideTextView_strokeEnabled = R.styleable.RoundedSideTextView_strokeEnabled;
        /**
         * Four indices into SpringBoardItemView: title, description, sub text and icon.
         */
        public static final int[] SpringBoardItemView = R.styleable.SpringBoardItemView;
        public static final int SpringBoardItemView_title = R.styleable.SpringBoardItemView_title;
        public static final int SpringBoardItemView_description = R.styleable.SpringBoardItemView_description;
        public static final int SpringBoardItemView_subText = R.styleable.SpringBoardItemView_subText;
        public static final int SpringBoardItemView_icon = R.styleable.SpringBoardItemView_icon;
        /**
         * Two indices into BorderableImageView: border color and border width.
         */
        public static final int[] BorderableImageView = R.styleable.BorderableImageView;
        public static final int BorderableImageView_borderColor = R.styleable.BorderableImageView_borderColor;
        public static final int BorderableImageView_borderWidth = R.styleable.BorderableImageView_borderWidth;
    }

    /**
     * Java treats this class and Dimen as two different classes, so a reference must use the case
     * that declares the field.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int notification_slide_bar_height = R.dimen.notification_slide_bar_height;
    }

    /**
     * A separate class from Drawable despite the shared name. Its four ids exist only here.
     */
    public static final class drawable {

        private drawable() {
        }

        /**
         * The previous and next arrows form a pair.
         */
        public static final int ic_arrow_previous = R.drawable.ic_arrow_previous;
        public static final int ic_arrow_next = R.drawable.ic_arrow_next;
        /**
         * These icons line up by name with notification_info_menu_action and
         * notification_info_menu_cancel in the lowercase string class.
         */
        public static final int ic_notification_info_menu_action = R.drawable.ic_notification_info_menu_action;
        public static final int ic_notification_info_menu_cancel = R.drawable.ic_notification_info_menu_cancel;
    }

    /**
     * hint_text and action_container in this class are the same resources as Id.hint_text and
     * Id.action_container.
     */
    public static final class id {

        private id() {
        }

        /**
         * Notification center ids run from here to notification_text.
         */
        public static final int notification_center_pager = R.id.notification_center_pager;
        public static final int notification_spinner = R.id.notification_spinner;
        public static final int notification_foreground_container = R.id.notification_foreground_container;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_foreground = R.id.notification_foreground;
        public static final int notification_order_preview = R.id.notification_order_preview;
        public static final int notification_button = R.id.notification_button;
        public static final int notification_info_button = R.id.notification_info_button;
        public static final int notification_name = R.id.notification_name;
        public static final int notification_text = R.id.notification_text;
        public static final int bottom_sheet_row_container = R.id.bottom_sheet_row_container;
        public static final int prediction_divider = R.id.prediction_divider;
        public static final int prediction_description = R.id.prediction_description;
        /**
         * The favorites view ids cover the count text, filter layout, list, empty layout and
         * footer layout.
         */
        public static final int favorites_count_text = R.id.favorites_count_text;
        public static final int filter_layout = R.id.filter_layout;
        public static final int favorites_list = R.id.favorites_list;
        public static final int empty_layout = R.id.empty_layout;
        public static final int footer_layout = R.id.footer_layout;
        public static final int action_frame = R.id.action_frame;
        public static final int hint_text = R.id.hint_text;
        /**
         * title_text and subtitle_text are distinct from Id.title.
         */
        public static final int title_text = R.id.title_text;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int primary_icon = R.id.primary_icon;
        public static final int action_container = R.id.action_container;
        /**
         * The normal and active icons are two separate ids.
         */
        public static final int normal_icon = R.id.normal_icon;
        public static final int active_icon = R.id.active_icon;
    }

    /**
     * A separate class from Layout, with no layouts shared with it.
     */
    public static final class layout {

        private layout() {
        }

        public static final int view_ink_notification = R.layout.view_ink_notification;
        public static final int dialog_bottom_sheet_menu = R.layout.dialog_bottom_sheet_menu;
        /**
         * The postcode adapter item and the prediction row are two layouts.
         */
        public static final int postcode_adapter_item = R.layout.postcode_adapter_item;
        public static final int postcode_prediction_row = R.layout.postcode_prediction_row;
        public static final int view_favorites_orders = R.layout.view_favorites_orders;
        public static final int view_ink_delete_action = R.layout.view_ink_delete_action;
        /**
         * The customize toolbar has a message variant, and the two are separate layouts.
         */
        public static final int toolbar_customize_message = R.layout.toolbar_customize_message;
        public static final int toolbar_customize = R.layout.toolbar_customize;
        public static final int view_envelope = R.layout.view_envelope;
    }

    /**
     * invalid_postcode here is the same resource as Strings.invalid_postcode.
     */
    public static final class string {

        private string() {
        }

        /**
         * The favorites count comes in four plain strings, singular and plural, each branded and
         * unbranded. Because these are not a plurals resource, picking the form is up to the code
         * that reads them.
         */
        public static final int favorites_count_single_branded = R.string.favorites_count_single_branded;
        public static final int invalid_postcode = R.string.invalid_postcode;
        public static final int favorites_count_plural_branded = R.string.favorites_count_plural_branded;
        public static final int favorites_count_plural = R.string.favorites_count_plural;
        public static final int favorites_count_single = R.string.favorites_count_single;
        public static final int notification_info_menu_action = R.string.notification_info_menu_action;
        public static final int notification_info_menu_cancel = R.string.notification_info_menu_cancel;
        /**
         * The postcode search unavailable text and the no addresses found text are separate
         * results messages.
         */
        public static final int postcode_search_unavailable = R.string.postcode_search_unavailable;
        public static final int no_addresses_found = R.string.no_addresses_found;
        public static final int favorites_title_branded = R.string.favorites_title_branded;
        public static final int favorites_subtitle_branded = R.string.favorites_subtitle_branded;
        /**
         * The loading text and the load failure text form a pair.
         */
        public static final int loading_results = R.string.loading_results;
        public static final int unable_to_load_results = R.string.unable_to_load_results;
    }
}
