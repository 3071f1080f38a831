/*
 * Nested static value classes, each filled through its constructor and read back through getters.
 * None has a setter, so an instance keeps the values it was built with unless same-package code
 * writes a package-private field. Several carry no data at all, so receivers tell them apart only
 * by type. Fields a shorter constructor leaves out keep Java defaults: null for references, 0 for
 * ints and false for booleans.
 */
package com.pelvobex.cardslib.misc.payload;

import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;

import java.util.HashMap;
import java.util.List;

public class Events {

    public static final class CountChanged {
        private int count;

        public CountChanged(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * The category field is package-private, so code in this package can reassign it after
     * construction, unlike the private fields in most holders here.
     */
    public static final class CategoryHolder {
        Category category;

        public CategoryHolder(Category category) {
            this.category = category;
        }

        public Category getCategory() {
            return category;
        }
    }

    /**
     * No code in this class assigns either field and there is no declared constructor, so an
     * instance built with the implicit constructor returns null from both getters.
     */
    public static final class CategoriesLoaded {
        private List<Category> categories;
        private HashMap<String, Product[]> productsByName;

        public List<Category> getCategories() {
            return categories;
        }

        public HashMap<String, Product[]> getProductsByName() {
            return productsByName;
        }
    }

    /**
     * The constructor checks none of its three arguments, so a receiver must handle a null detail,
     * past order or fragment.
     */
    public static final class ProductDetailLoaded {
        private ProductDetailResponse productDetail;
        private PastOrder pastOrder;
        private BaseFragment fragment;

        public ProductDetailLoaded(ProductDetailResponse productDetail, PastOrder pastOrder,
                                   BaseFragment fragment) {
            this.productDetail = productDetail;
            this.pastOrder = pastOrder;
            this.fragment = fragment;
        }

        public ProductDetailResponse getProductDetail() {
            return productDetail;
        }

        public PastOrder getPastOrder() {
            return pastOrder;
        }

        public BaseFragment getFragment() {
            return fragment;
        }
    }

    /**
     * Holds a contact, a fragment and a selected flag; the flag lets one event type cover both
     * selecting and deselecting.
     */
    public static final class ContactSelected {
        private Contact contact;
        private BaseFragment fragment;
        private boolean selected;

        public ContactSelected(Contact contact, BaseFragment fragment, boolean selected){
            this.contact = contact;
            this.fragment = fragment;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        public Contact getContact() {
            return contact;
        }
    }

    public static final class IndexChanged {
        private int index;

        public IndexChanged(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * The selected flag records which way the position was toggled, so a single event type carries
     * both directions.
     */
    public static final class PositionToggled {
        private int position;
        private boolean selected;

        public PositionToggled(int position, boolean selected) {
            this.position = position;
            this.selected = selected;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * The constructor always assigns enabled from its argument, so the false initializer never
     * shows through getters.
     */
    public static final class CardState {
        private int index;
        private boolean enabled = false;
        private InkCardModel card;
        private boolean flagged;

        public CardState(int index, boolean enabled, boolean flagged, InkCardModel card) {
            this.index = index;
            this.enabled = enabled;
            this.card = card;
            this.flagged = flagged;
        }

        public int getIndex() {
            return index;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public InkCardModel getCard() {
            return card;
        }

        public boolean isFlagged() {
            return flagged;
        }
    }

    /**
     * The one-argument constructor leaves index 0 and enabled false, so a receiver cannot tell it
     * from an explicit position 0 that is disabled.
     */
    public static final class CardPosition {
        private boolean enabled = false;
        private InkCardModel card;
        private int index;

        public CardPosition(InkCardModel card) {
            this.card = card;
        }

        public CardPosition(InkCardModel card, int index, boolean enabled) {
            this.card = card;
            this.index = index;
            this.enabled = enabled;
        }

        public InkCardModel getCard() {
            return card;
        }

        public int getIndex() {
            return index;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The only constructor assigns code from its argument, so getCode returns whatever was passed,
     * not the initializer.
     */
    public static final class CodeChanged {
        private int code = 503;

        public CodeChanged(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * CardSelected, CardEdited and CardRemoved each wrap one card and differ only by type, so the
     * class chosen is what tells a receiver what happened.
     */
    public static final class CardSelected {
        private InkCardModel card;

        public CardSelected(InkCardModel card) {
            this.card = card;
        }

        public InkCardModel getCard() {
            return card;
        }
    }

    public static final class CardEdited {
        private InkCardModel card;

        public CardEdited(InkCardModel card){
            this.card = card;
        }

        public InkCardModel getCard() {
            return card;
        }
    }

    public static final class CardRemoved {
        private InkCardModel card;

        public CardRemoved(InkCardModel card){
            this.card = card;
        }

        public InkCardModel getCard() {
            return card;
        }

    }

    /**
     * Same shape as CategoryHolder but with a private field; the two are separate types.
     */
    public static final class CategorySelected {
        private Category category;

        public CategorySelected(Category category) {
            this.category = category;
        }

        public Category getCategory() {
            return category;
        }
    }

    public static final class TextChanged {
        private String text;

        public TextChanged(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The two-argument constructor leaves subtitle null, so getSubtitle needs a null check.
     */
    public static final class TitledCount {
        private String title, subtitle;
        private int count;

        public TitledCount(String title, int count) {
            this.title = title;
            this.count = count;
        }

        public TitledCount(String title, int count, String subtitle) {
            this.title = title;
            this.count = count;
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * The two-argument constructor sets fourth to an empty string but leaves third and fifth null,
     * so in that form getFourth returns a string while getThird and getFifth return null.
     */
    public static final class FiveStrings {
        private String first, second, third, fourth, fifth;

        public FiveStrings(String first, String second) {
            this.first = first;
            this.second = second;
            this.fourth = "";
        }

        /**
         * Arguments are stored in order, first through fifth, with no null or empty checks.
         */
        public FiveStrings(String first, String second, String third,
                           String fourth, String fifth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fifth = fifth;
            this.fourth = fourth;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }

        public String getThird() {
            return third;
        }

        public String getFourth() {
            return fourth;
        }

        public String getFifth() {
            return fifth;
        }
    }

    /**
     * The fields are package-private and not final, so code in this package can change them after
     * construction.
     */
    public static final class LabelledValue {
        int code;
        String label, value;

        public LabelledValue(int code, String label, String value){
            this.code = code;
            this.label = label;
            this.value = value;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * ReloadCards through ClearFilters, together with HideKeyboard, carry no state; HideKeyboard
     * relies on the implicit constructor, which behaves the same as the empty ones declared here.
     */
    public static final class ReloadCards {
        public ReloadCards() {}
    }

    public static final class ShowWelcome {
        public ShowWelcome() {}
    }

    public static final class HideKeyboard {}

    public static final class RefreshCategories {
        public RefreshCategories() {}
    }

    public static final class ClearCart {
        public ClearCart() {}
    }

    public static final class ResetFilters {
        public ResetFilters() {}
    }

    public static final class ClearSelection {
        public ClearSelection() {}
    }

    public static final class ClearFilters {
        public ClearFilters() {}
    }

    public static final class ProductSelected {
        private final String productId;
        private final String name;

        public ProductSelected(String productId, String name) {
            this.productId = productId;
            this.name = name;
        }
    }

    /**
     * The card field is final, so it is fixed once the constructor returns.
     */
    public static final class SendAnother {
        private final InkCardModel card;

        public SendAnother(InkCardModel card) {
            this.card = card;
        }

        public InkCardModel getCard() {
            return card;
        }
    }
}
