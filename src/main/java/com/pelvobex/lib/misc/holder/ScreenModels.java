/*
 * Collects small value classes for screens: some bundle product, contact, user, payment card or
 * fragment data, others wrap one string, number or flag, and many are empty classes whose type
 * alone carries meaning. Values come in through constructors and go out through getters, and no
 * class has a setter method. Classes with no declared constructor get only Java's no-argument one,
 * so their private fields start at defaults. Several pairs share members but stay separate types,
 * such as IndexedLink and IndexedItem, CodedSummary and IdTitleSubtitle, and ValueHolder and
 * ValueBox.
 */
package com.pelvobex.lib.misc.holder;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.home.PersonalizedOption;
import com.pelvobex.lib.model.home.ProductDetailed;
import com.pelvobex.lib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.checkout.models.PaymentCard;
import com.pelvobex.lib.screens.contacts.models.Contact;

import java.util.ArrayList;
import java.util.List;

public class ScreenModels {
    /**
     * Empty, like the other action and state classes below; an instance carries no data, only its
     * type.
     */
    public static final class CancelAction {
    }

    public static final class LoadingStateHolder {
    }

    /**
     * Bundles personalised options, a title and subtitle, a detailed product, a cart item, a SKU
     * and a type string; the type has no getter and is read only by isHybridProduct().
     */
    public static final class ProductDetails {
        private List<PersonalizedOption> options;
        private String title;
        private String subtitle;
        private ProductDetailed product;
        private Item item;
        private String sku;
        private String type;

        /**
         * Arguments come as options, title, product, subtitle, item, sku, type, so product
         * precedes subtitle even though the fields list subtitle first; mixing up title, subtitle,
         * sku or type still compiles because all four are strings.
         */
        public ProductDetails(List<PersonalizedOption> options, String title, ProductDetailed product, String subtitle, Item item, String sku, String type) {
            this.options = options;
            this.title = title;
            this.product = product;
            this.subtitle = subtitle;
            this.item = item;
            this.sku = sku;
            this.type = type;
        }

        public List<PersonalizedOption> getOptions() {
            return options;
        }

        public String getTitle() {
            return title;
        }

        public ProductDetailed getProduct() {
            return product;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Item getItem() {
            return item;
        }

        public String getSku() {
            return sku;
        }

        public boolean isHybridProduct() {
            // The literal is on the left, so a null type yields false rather than a
            // NullPointerException; any type other than exactly "type_hybrid_product", case
            // included, also yields false.
            return ("type_hybrid_product".equals(type));
        }
    }

    public static final class ExpandAction {
    }

    /**
     * Two strings kept in constructor order and read back by getFirst() and getSecond(); either
     * may be null.
     */
    public static final class FirstSecond {
        private String first;
        private String second;

        public FirstSecond(String first, String second){
            this.first = first;
            this.second = second;
        }


        public String getSecond() {
            return second;
        }

        public String getFirst() {
            return first;
        }
    }

    /**
     * Id, title and subtitle are fixed at construction; unlike IdTitleSubtitle, which has the same
     * members, this class is not final and can be extended.
     */
    public static class CodedSummary {
        private int id;
        private String title;
        private String subtitle;

        public CodedSummary(int id, String title, String subtitle) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    public static final class TextHolder {

        private String text;

        public TextHolder(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class IndexedLink {

        private int index;
        private String name;
        private String code;
        private String url;

        /**
         * Takes name before index although the fields declare index first, so call it as (name,
         * index, code, url); code and url are both strings and still compile if swapped.
         */
        public IndexedLink(String name, int index, String code, String url) {
            this.name = name;
            this.index = index;
            this.code = code;
            this.url = url;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * id is final and must be supplied, tag starts null, and no member here reads or changes
     * either field.
     */
    public static final class IdKey {

        private final int id;
        private String tag = null;

        public IdKey(int id) {
            this.id = id;
        }
    }

    /**
     * Posted when the nux screen should show its hint.
     */
    public static final class HintState {
    }

    public static final class IdleState {
    }

    /**
     * Same members and argument order (name, index, code, url) as IndexedLink, but final.
     */
    public static final class IndexedItem {

        private int index;
        private String name;
        private String code;
        private String url;

        public IndexedItem(String name, int index, String code, String url) {
            this.name = name;
            this.index = index;
            this.code = code;
            this.url = url;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds a title, subtitle, url, three int sizes and a cart item; width, height and padding
     * share one declaration and are filled in that order from the constructor, and no getters
     * expose them.
     */
    public static final class ItemParams {
        private String title;
        private String subtitle;
        private String url;
        private int width, height, padding;
        private Item item;

        public ItemParams(String title, String subtitle, String url, int width, int height, int padding, Item item) {
            this.title = title;
            this.subtitle = subtitle;
            this.url = url;
            this.width = width;
            this.height = height;
            this.padding = padding;
            this.item = item;
        }

    }

    /**
     * Empty, as are OpenPanel, HidePanel and TogglePanel; each is its own type with no data.
     */
    public static final class ClosePanel {
    }

    public static final class OpenPanel {
    }

    public static final class FragmentState {
        private Fragment fragment;
        /**
         * dismissed is not a constructor argument and starts false, so getDismissed() reports
         * false for every instance made here.
         */
        private boolean dismissed = false;

        public FragmentState(Fragment fragment) {
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public boolean getDismissed() {
            return dismissed;
        }
    }


    public static final class HidePanel {
    }


    public static final class SubtitledView {

        /**
         * Fields are package-private, so code in this package can read or write them directly;
         * view has no getter.
         */
        View view;
        String title;
        String subtitle;
        boolean selected;
        boolean highlighted;

        public SubtitledView(String title, String subtitle, View view, boolean selected) {
            this.title = title;
            this.subtitle = subtitle;
            this.view = view;
            this.selected = selected;
            // Set explicitly to false, the same as the boolean default, so the four-argument form
            // never highlights.
            this.highlighted = false;
        }

        public SubtitledView(String title, String subtitle, View view, boolean selected, boolean highlighted) {
            // Delegates to the four-argument constructor, which sets highlighted to false, then
            // overwrites it, so both forms fill every field.
            this(title, subtitle, view, selected);
            this.highlighted = highlighted;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public boolean getSelected() {
            return selected;
        }

        public boolean getHighlighted() {
            return highlighted;
        }
    }

    public static final class EnabledHolder {
        private boolean enabled;

        public EnabledHolder(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }


    /**
     * Wraps one fragment set at construction, like FragmentState without the dismissed flag.
     */
    public static final class FragmentWrapper {

        private Fragment fragment;

        public FragmentWrapper(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * @return fragment
         */
        public Fragment getFragment() {
            return fragment;
        }
    }

    public static final class ResetAction {
    }

    public static final class ErrorStateHolder {
    }

    public static final class EmptyState {
    }

    /**
     * Same id, title and subtitle members as CodedSummary, but final.
     */
    public static final class IdTitleSubtitle {
        private int id;
        private String title;
        private String subtitle;

        public IdTitleSubtitle(int id, String title, String subtitle) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * label has no constructor argument, so under the default constructor getLabel() returns null.
     */
    public static final class LabelHolder {
        private String label;

        public String getLabel() {
            return label;
        }
    }

    public static final class LoadingState {
    }

    public static final class NameHolder {
        private String name;

        public NameHolder(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Stores a name and a selected flag; only the name has a getter.
     */
    public static final class NameSelection {
        private String name;
        private boolean selected;

        public NameSelection(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Keeps a name with no getter; NameHolder has the same field and adds one.
     */
    public static final class NameOnly {
        private String name;

        public NameOnly(String name) {
            this.name = name;
        }
    }

    public static final class NoticeState {
    }

    public static final class PendingState {
    }

    public static final class PositionHolder {
        private int position;

        public PositionHolder(int position) {
            this.position = position;
        }

        /**
         * Defaults to -1 rather than Java's 0, since 0 is a valid first position and -1 lies
         * outside every zero-based range.
         */
        public PositionHolder() {
            this.position = -1;
        }
    }

    public static final class ProgressState {
    }

    public static final class SuccessState {
    }

    public static final class ReloadState {
    }

    public static final class TaggedLabel {

        String label;
        String description;
        boolean enabled;
        int position;
        ArrayList<String> tags;

        /**
         * Takes label, description, enabled, position, tags but assigns them in another order, and
         * each field still gets its own argument. tags keeps the caller's ArrayList itself, so
         * later changes to it show through getTags().
         */
        public TaggedLabel(String label, String description, boolean enabled, int position, ArrayList<String> tags) {
            this.tags = tags;
            this.label = label;
            this.position = position;
            this.enabled = enabled;
            this.description = description;
        }

        public String getLabel() {
            return label;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public int getPosition() {
            return position;
        }

        public String getDescription() {
            return description;
        }
    }

    public static final class SwipeAction {
    }

    public static final class TogglePanel {
    }

    public static final class UndoAction {
    }

    /**
     * Same single-string shape as ValueBox and TextHolder; they differ only by type.
     */
    public static final class ValueHolder {
        private String value;

        public ValueHolder(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class ValueBox {
        private String value;

        public ValueBox(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class CardHolder {

        /**
         * Package-private, so code in this package can read it without getCard().
         */
        PaymentCard card;

        public CardHolder(PaymentCard card) {
            this.card = card;
        }

        public PaymentCard getCard() {
            return card;
        }
    }

    public static final class ContactState {
        /**
         * No constructor sets these, so selected starts false and fragment and contact start null.
         */
        private boolean selected;
        private BaseFragment fragment;
        private Contact contact;

        public boolean getSelected() {
            return selected;
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        public Contact getContact() {
            return contact;
        }
    }

    public static final class ContactSelection {
        private String name;
        private Contact contact;

        /**
         * Takes name first but assigns contact first; the two stores are independent, so the order
         * has no effect.
         */
        public ContactSelection(String name, Contact contact) {
            this.contact = contact;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Contact getContact() {
            return contact;
        }
    }

    public static final class ContactListHolder {

        /**
         * Starts at -1 and, like title and subtitle, has no getter; only contacts and fragment are
         * readable.
         */
        private int selectedIndex = -1;
        private List<Contact> contacts;
        private Fragment fragment;
        private String title;
        private String subtitle;

        public ContactListHolder(List<Contact> contacts, Fragment fragment, String title, String subtitle) {
            this.contacts = contacts;
            this.fragment = fragment;
            this.title = title;
            this.subtitle = subtitle;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public List<Contact> getContacts() {
            return contacts;
        }
    }

    /**
     * Same members and constructor as ContactSelection under a separate type.
     */
    public static final class ContactWithName {

        private String name;
        private Contact contact;

        public ContactWithName(String name, Contact contact) {
            this.contact = contact;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Contact getContact() {
            return contact;
        }
    }

    /**
     * Like FragmentContact with arguments (contact, fragment), but it accepts any Fragment rather
     * than a BaseFragment.
     */
    public final static class ContactWithFragment {

        private Contact contact;
        private Fragment fragment;

        public ContactWithFragment(Contact contact, Fragment fragment) {
            this.contact = contact;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public Contact getContact() {
            return contact;
        }
    }

    /**
     * Billing information list
     */
    public static final class BillingInfoList {

        /**
         * With only the default constructor, this list starts null.
         */
        private List<BillingInfoResponse> billingInfos;

        public List<BillingInfoResponse> getBillingInfos() {
            return billingInfos;
        }
    }

    public static final class ContactList {

        private List<Contact> contacts;

        public ContactList(List<Contact> contacts) {
            // Keeps the caller's list itself rather than a copy, so changes to it show through
            // getContacts().
            this.contacts = contacts;
        }

        public List<Contact> getContacts() {
            return contacts;
        }
    }

    /**
     * Declared final static, which Java treats the same as static final.
     */
    public final static class PinAction {
    }

    public final static class ToggleAction {
    }

    /**
     * Same field types as FragmentContact but no constructor, so contact and fragment start null.
     */
    public static final class ContactFragment {

        private Contact contact;
        private BaseFragment fragment;

        public Contact getContact() {
            return contact;
        }

        public BaseFragment getFragment() {
            return fragment;
        }
    }


    /**
     * Unlike UserWrapper, this class has no constructor, so user starts null.
     */
    public static final class UserHolder {

        private User user;

        public User getUser() {
            return user;
        }

    }

    public static final class FragmentContact {

        private Contact contact;
        private BaseFragment fragment;

        public FragmentContact(Contact contact, BaseFragment fragment) {
            this.contact = contact;
            this.fragment = fragment;
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        public Contact getContact() {
            return contact;
        }
    }

    public static final class UserWrapper {

        private User user;

        public UserWrapper(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * With no constructor, name and code start null and count starts at 0.
     */
    public static final class SummaryItem {
        private String name;
        private String code;
        private int count;

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Same members as SummaryItem, but not final, so it can be extended.
     */
    public static class IndexedContact {
        private String name;
        private String code;
        private int count;

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

    }
    /**
     * With no constructor, flag starts false.
     */
    public static final class FlagHolder {
        private boolean flag;

        public boolean getFlag() {
            return flag;
        }

    }

    /**
     * Empty, like the other state classes; only its type tells it apart.
     */
    public static final class DoneState {
    }
}
