/*
 * Gathers the Android resource ids this library refers to into nested holder classes, one per
 * resource kind: colours, dimensions, drawables, layouts, strings and view ids. Each field copies
 * the generated R constant of the same name. Code reads an id through its holder, such as
 * LibResources.ViewIds.address_option_radio, instead of through R. Nothing here keeps changing
 * state, and no call order is needed.
 */
package com.pelvobex.lib;

/**
 * Resource ids of this part under the names its code uses; the values come from the generated R.
 */
public final class LibResources {

    /**
     * The constructor is private so the outer class, which only groups the holders, can't be
     * instantiated; each nested holder does the same.
     */
    private LibResources() {
    }

    /**
     * Colour ids; like every holder here, this class has only static fields and a private
     * constructor.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        /**
         * Holds the id itself, the same int as R.color.contacts_cta_background, so it can be
         * passed wherever an R colour id is expected.
         */
        public static final int contacts_cta_background = R.color.contacts_cta_background;
        public static final int contacts_search_text = R.color.contacts_search_text;
    }

    /**
     * These are dimension resource ids, not pixel sizes, so they still need converting through
     * Resources before use as a size.
     */
    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int address_option_height = R.dimen.address_option_height;
        public static final int contacts_search_height = R.dimen.contacts_search_height;
    }

    /**
     * Drawable ids, including separate active and inactive variants under the contacts_cta_
     * prefix.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int contacts_cta_inactive = R.drawable.contacts_cta_inactive;
        public static final int contacts_cta_active = R.drawable.contacts_cta_active;
        public static final int contacts_search_background = R.drawable.contacts_search_background;
        public static final int ic_back = R.drawable.ic_back;
        public static final int contacts_search_input_background = R.drawable.contacts_search_input_background;
    }

    /**
     * Layout resource ids for inflation; the views inside a layout are reached through ViewIds.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int view_address_correction = R.layout.view_address_correction;
        public static final int view_address_option = R.layout.view_address_option;
        public static final int view_choose_delivery = R.layout.view_choose_delivery;
        public static final int view_contacts_cta = R.layout.view_contacts_cta;
    }

    /**
     * These hold ids, not text, so the strings come from Context or Resources at run time in the
     * current locale.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int address_original_label = R.string.address_original_label;
        public static final int address_suggested_label = R.string.address_suggested_label;
        public static final int contacts_cta_default = R.string.contacts_cta_default;
        public static final int contacts_cta_active = R.string.contacts_cta_active;
        public static final int address_dvp_title = R.string.address_dvp_title;
    }

    /**
     * View ids, grouped by the name prefixes address_correction_, address_option_,
     * choose_delivery_ and contacts_cta_, plus contacts_search_back; findViewById with one of them
     * returns null when the searched hierarchy lacks that id.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int address_correction_title = R.id.address_correction_title;
        public static final int address_correction_subtitle = R.id.address_correction_subtitle;
        public static final int address_correction_scroll = R.id.address_correction_scroll;
        public static final int address_correction_container = R.id.address_correction_container;
        public static final int address_correction_confirm = R.id.address_correction_confirm;
        public static final int address_correction_cancel = R.id.address_correction_cancel;
        public static final int address_option_radio = R.id.address_option_radio;
        public static final int address_option_label = R.id.address_option_label;
        public static final int address_option_text = R.id.address_option_text;
        public static final int address_option_edit = R.id.address_option_edit;
        public static final int choose_delivery_title = R.id.choose_delivery_title;
        public static final int choose_delivery_description = R.id.choose_delivery_description;
        public static final int choose_delivery_option_one = R.id.choose_delivery_option_one;
        public static final int choose_delivery_option_two = R.id.choose_delivery_option_two;
        public static final int contacts_cta_label = R.id.contacts_cta_label;
        public static final int contacts_cta_count = R.id.contacts_cta_count;
        public static final int contacts_cta_icon = R.id.contacts_cta_icon;
        public static final int contacts_search_back = R.id.contacts_search_back;
    }
}
