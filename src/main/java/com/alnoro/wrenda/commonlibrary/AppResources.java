/*
 * Groups the ids by resource kind into eight nested holders matching the R inner classes used:
 * attr, color, dimen, drawable, font, layout, style and id. Each holder has only static int
 * fields, each copied from one R field, and a private constructor, so nothing here is ever
 * instantiated. Because every field names an R entry directly, a resource that the merged R lacks
 * makes this file fail to compile rather than a lookup fail at run time.
 */
package com.alnoro.wrenda.commonlibrary;

/**
 * Resource ids of this part under the names its code uses; the values come from the generated R.
 */
public final class AppResources {

    /**
     * Private and never called: the outer class only hosts the holders.
     */
    private AppResources() {
    }

    /**
     * Attribute ids name a theme attribute, not a value; a caller resolves them against a theme to
     * get the resource they point to.
     */
    public static final class AttrIds {

        private AttrIds() {
        }

        public static final int toolbarBackground = R.attr.toolbarBackground;
        public static final int toolbarBackgroundHomeAsUp = R.attr.toolbarBackgroundHomeAsUp;
    }

    /**
     * These six ids are colour resources; turning one into a colour int still needs a Context or
     * Resources lookup.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int reprintText = R.color.reprintText;
        public static final int errorText = R.color.errorText;
        public static final int normalText = R.color.normalText;
        public static final int secondaryText = R.color.secondaryText;
        public static final int reprintBackground = R.color.reprintBackground;
        public static final int buttonFill = R.color.buttonFill;
    }

    /**
     * LegacyUtils.getDimensionFromApp turns these ids into pixels, because their top byte, the
     * package id, is non-zero.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int buttonMargin = R.dimen.buttonMargin;
        public static final int toolbarHeight = R.dimen.toolbarHeight;
        public static final int buttonCornerRadius = R.dimen.buttonCornerRadius;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        /**
         * Names here and in FontIds drop the underscores of the resource names: check_off becomes
         * checkOff, order_confirm_font becomes orderConfirmFont.
         */
        public static final int checkOff = R.drawable.check_off;
        public static final int homeAsUpIndicator = R.drawable.home_as_up_indicator;
        public static final int checkOn = R.drawable.check_on;
    }

    public static final class FontIds {

        private FontIds() {
        }

        /**
         * FontCache.getTypeface takes these ids and loads each font once.
         */
        public static final int orderConfirmFont = R.font.order_confirm_font;
        public static final int reprintFont = R.font.reprint_font;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        /**
         * The three develop_menu layouts keep their snake_case resource names; the other three are
         * camelCase, address_cell becoming addressCell.
         */
        public static final int develop_menu_popup = R.layout.develop_menu_popup;
        public static final int develop_menu_section = R.layout.develop_menu_section;
        public static final int develop_menu_item = R.layout.develop_menu_item;
        public static final int addressCell = R.layout.address_cell;
        public static final int animationButton = R.layout.animation_button;
        public static final int creditCardForm = R.layout.credit_card_form;
    }

    public static final class StyleIds {

        private StyleIds() {
        }

        public static final int toolbarStyle = R.style.toolbarStyle;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        /**
         * Each of the 29 fields keeps the exact name of its R.id entry, so both naming styles
         * appear.
         */
        public static final int item_switch = R.id.item_switch;
        public static final int custom_server_input = R.id.custom_server_input;
        public static final int addressContent = R.id.addressContent;
        public static final int cardNumberEdt = R.id.cardNumberEdt;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbarTitle = R.id.toolbarTitle;
        public static final int section_container = R.id.section_container;
        public static final int cancel_button = R.id.cancel_button;
        public static final int ok_button = R.id.ok_button;
        public static final int popup_background = R.id.popup_background;
        public static final int section_header = R.id.section_header;
        public static final int section_items = R.id.section_items;
        public static final int item_name = R.id.item_name;
        public static final int item_tag = R.id.item_tag;
        public static final int addressTitle = R.id.addressTitle;
        public static final int addressDetail = R.id.addressDetail;
        public static final int checkIcon = R.id.checkIcon;
        public static final int button = R.id.button;
        public static final int progressBar = R.id.progressBar;
        public static final int buttonIcon = R.id.buttonIcon;
        public static final int arrowIcon = R.id.arrowIcon;
        public static final int buttonContainer = R.id.buttonContainer;
        public static final int placeOrderText = R.id.placeOrderText;
        public static final int doneIcon = R.id.doneIcon;
        public static final int expirationDateEdt = R.id.expirationDateEdt;
        public static final int cvvEdt = R.id.cvvEdt;
        public static final int fieldContainer = R.id.fieldContainer;
        public static final int scrollView = R.id.scrollView;
        public static final int cardTypeIcon = R.id.cardTypeIcon;
    }
}
