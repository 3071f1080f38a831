/*
 * Gives this part's code fixed names for resource ids that live in another package's generated R
 * class, so layouts and views are looked up through these constants. The outer class and both
 * nested classes only hold constants and cannot be instantiated.
 */
package com.quavera.cardentry;

/**
 * Resource ids of this part under the names its code uses; the values come from the generated R.
 */
public final class CardEntryResources {

    private CardEntryResources() {
    }

    public static final class IdResources {

        private IdResources() {
        }

        /**
         * Ids of the key pad's ten digit keys, followed by its delete and done keys.
         */
        public static final int key_1 = com.pelvobex.android.ink.R.id.key_1;
        public static final int key_2 = com.pelvobex.android.ink.R.id.key_2;
        public static final int key_3 = com.pelvobex.android.ink.R.id.key_3;
        public static final int key_4 = com.pelvobex.android.ink.R.id.key_4;
        public static final int key_5 = com.pelvobex.android.ink.R.id.key_5;
        public static final int key_6 = com.pelvobex.android.ink.R.id.key_6;
        public static final int key_7 = com.pelvobex.android.ink.R.id.key_7;
        public static final int key_8 = com.pelvobex.android.ink.R.id.key_8;
        public static final int key_9 = com.pelvobex.android.ink.R.id.key_9;
        public static final int key_0 = com.pelvobex.android.ink.R.id.key_0;
        public static final int key_delete = com.pelvobex.android.ink.R.id.key_delete;
        public static final int key_done = com.pelvobex.android.ink.R.id.key_done;
        /**
         * Ids of the activity's four input fields and its key pad, which CardEntryActivity finds
         * in onCreate.
         */
        public static final int card_entry_number = com.pelvobex.android.ink.R.id.card_entry_number;
        public static final int card_entry_expiry = com.pelvobex.android.ink.R.id.card_entry_expiry;
        public static final int card_entry_cvv = com.pelvobex.android.ink.R.id.card_entry_cvv;
        public static final int card_entry_zip = com.pelvobex.android.ink.R.id.card_entry_zip;
        public static final int card_entry_keypad = com.pelvobex.android.ink.R.id.card_entry_keypad;
    }

    public static final class LayoutResources {

        private LayoutResources() {
        }

        /**
         * The key pad's own layout and the card entry screen that CardEntryActivity sets as its
         * content.
         */
        public static final int key_pad_view = com.pelvobex.android.ink.R.layout.key_pad_view;
        public static final int card_entry_activity = com.pelvobex.android.ink.R.layout.card_entry_activity;
    }
}
