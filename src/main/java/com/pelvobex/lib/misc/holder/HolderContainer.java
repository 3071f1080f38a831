/*
 * Holds three small types: TextWithOption, which fixes a CartDialogArgs.Options value and a text
 * at construction and exposes both, and two empty classes whose type alone carries meaning.
 */
package com.pelvobex.lib.misc.holder;

import com.pelvobex.giftslib.core.CartDialogArgs;

public class HolderContainer {
    public static final class TextWithOption {

        private CartDialogArgs.Options option;
        private String text;

        public TextWithOption(CartDialogArgs.Options option, String text) {
            this.option = option;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public CartDialogArgs.Options getOption() {
            return option;
        }
    }

    public static final class PlainEvent {
    }

    public static final class PlainMarker {
    }
}
