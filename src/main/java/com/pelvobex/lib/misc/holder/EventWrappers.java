/*
 * Groups small value classes: some wrap one favourite item, option, fragment, count or flag, some
 * hold a key with an optional value or one or two strings, and several are empty so that their
 * type alone carries meaning. Values arrive only through constructors and no class has a setter,
 * so classes without a declared constructor keep Java defaults of 0, false or null.
 */
package com.pelvobex.lib.misc.holder;

import androidx.fragment.app.Fragment;

import com.pelvobex.lib.model.cart.Option;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem;

public class EventWrappers {
    /**
     * Pairs a string key with a value of any type; this class has no getters to read them back.
     */
    public static final class KeyValuePair {
        private Object value;
        private String key;

        public KeyValuePair(String key, Object value){
            this.key = key;
            this.value = value;
        }

        /**
         * Key-only form: value stays null.
         */
        public KeyValuePair(String key){
            this.key = key;
        }
    }

    public static final class CountHolder {

        private int count;

        public int getCount() {
            return count;
        }
    }

    public static final class FavoriteEntry {

        private FavoriteItem item;

        /**
         * Wraps one FavoriteItem; FavoriteHolder has identical members under a separate type.
         */
        public FavoriteEntry(FavoriteItem item) {
            this.item = item;
        }

        public FavoriteItem getItem() {
            return item;
        }
    }

    public static final class SelectionState {
        private boolean selected;

        public SelectionState(boolean selected) {
            this.selected = selected;
        }

        public boolean getSelected() {
            return selected;
        }
    }

    public static final class FavoriteHolder {

        private FavoriteItem item;

        public FavoriteHolder(FavoriteItem item) {
            this.item = item;
        }

        public FavoriteItem getItem() {
            return item;
        }
    }

    /**
     * Has no fields, so an instance carries only its type; RefreshEvent and ClearEvent are the
     * same.
     */
    public static final class DismissEvent {
    }

    public static final class VisibilityState {
        private boolean visible;

        public VisibilityState(boolean visible) {
            this.visible = visible;
        }

        public boolean getVisible() {
            return visible;
        }

    }

    /**
     * With no constructor, fragment starts null.
     */
    public static final class FragmentHolder {
        private Fragment fragment;

        public Fragment getFragment() {
            return fragment;
        }
    }

    public static final class OptionHolder {

        private Option option;

        public OptionHolder(Option option) {
            this.option = option;
        }

        public Option getOption() {
            return option;
        }
    }

    /**
     * Like OptionHolder, but with no getter, so the option cannot be read back through this class.
     */
    public static final class OptionPayload {

        private Option option;

        public OptionPayload(Option option) {
            this.option = option;
        }
    }

    public static final class RefreshEvent {
    }

    public static final class StringPair {
        private String first;
        private String second;

        /**
         * Single-string form: second stays null.
         */
        public StringPair(String first) {
            this.first = first;
        }

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    public static final class IntValue {
        private int value;

        public IntValue(int value) {
            this.value = value;
        }
    }

    public static final class EnabledState {
        private boolean enabled;

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static final class ClearEvent {
    }

    public static final class BooleanFlag {
        /**
         * The false initialiser runs first and is always replaced by the constructor argument,
         * since this is the only constructor.
         */
        private boolean flag = false;

        public BooleanFlag(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }

}
