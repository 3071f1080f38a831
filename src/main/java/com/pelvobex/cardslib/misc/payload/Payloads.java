/*
 * Nested static payload classes of three kinds: empty markers told apart only by type, holders
 * whose constructors store their arguments for getters to return, and a block of marker subclasses
 * grouped under shared base classes. ProductList and ContactPicker are the only constructors that
 * do more than store values: ProductList turns a null or empty label into an empty string, and
 * ContactPicker looks up a gift card for the first contact in GiftCardCache. No class here has
 * setters, so fields keep their constructor values unless same-package code writes the
 * package-private ones.
 */
package com.pelvobex.cardslib.misc.payload;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.checkout.models.PaymentCard;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.util.GiftCardCache;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;

import java.util.List;

import org.json.JSONObject;

public class Payloads {

    /**
     * The markers from here through DialogDismissed hold no state, so a receiver can tell them
     * apart only by class.
     */
    public static final class ContactsRefreshed {}

    public static final class ProfileRefreshed {}

    public static final class CartCleared {}

    public static final class CheckoutCancelled {}

    public static final class CheckoutCompleted {}

    public static final class PaymentFailed {}

    public static final class BillingRefreshed {}

    public static final class GroupsRefreshed {}

    public static final class SearchCleared {}

    public static final class AllDeselected {}

    public static final class UserLoggedOut {}

    /**
     * Extends RequestLoginEvent, declared further down, so it reaches the same handlers as
     * LoginRequired.
     */
    public static final class LoginRequested extends RequestLoginEvent {}

    public static final class AddressesRefreshed {}

    public static final class OrderSubmitted {}

    public static final class GiftCardCleared {}

    public static final class ImportRequested {}

    public static final class ScreenClosed {}

    public static final class NetworkUnavailable {}

    public static final class DialogDismissed {}

    /**
     * Unlike the markers above it, this class is not final, so it can be used as a base type.
     */
    public static class ListRefreshRequested {}

    /**
     * The two ints are returned unchanged in the order given; nothing relates or checks them.
     */
    public static final class IntPair {
        private int first, second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getSecond() {
            return second;
        }

        public int getFirst() {
            return first;
        }
    }

    public static final class LabelPair {
        private String first, second;

        public LabelPair(String first, String second) {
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
     * Keeps a product list, a label and a count as separate values supplied by the caller.
     */
    public static final class ProductList {
        private List<Product> products;
        private String label;
        private int count;

        public ProductList(List<Product> products, String label, int count) {
            this.products = products;
            // TextUtils.isEmpty is true for both null and a zero-length string, so getLabel never
            // returns null, while a non-empty label is kept exactly as given.
            this.label = TextUtils.isEmpty(label) ? "" : label;
            // count is stored as passed, not taken from products, so it may differ from
            // products.size().
            this.count = count;
        }

        public List<Product> getProducts() {
            return products;
        }

        public String getLabel() {
            return label;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * getProductId dereferences product, so a holder built with null throws NullPointerException
     * when its id is requested; getProduct simply returns the null.
     */
    public static class ProductHolder {
        Product product;

        public ProductHolder(Product product) {
            this.product = product;
        }

        public String getProductId() {
            return product.getId();
        }

        public Product getProduct() {
            return product;
        }
    }

    /**
     * Same shape and the same getProductId dereference as ProductHolder, but the two types are
     * unrelated, so a handler for one does not receive the other.
     */
    public static class ProductWrapper {
        Product product;

        public ProductWrapper(Product product) {
            this.product = product;
        }

        public String getProductId() {
            return product.getId();
        }

        public Product getProduct() {
            return product;
        }
    }

    /**
     * ContactsHolder and ContactList both wrap a contact list but are unrelated types, so each
     * reaches only handlers declared for its own class.
     */
    public static final class ContactsHolder {
        private List<Contact> contacts;

        public ContactsHolder(List<Contact> contacts) {
            this.contacts = contacts;
        }

        public List<Contact> getContacts() {
            return contacts;
        }
    }

    public static final class ContactList {
        private List<Contact> contacts;

        public ContactList(List<Contact> contacts) {
            this.contacts = contacts;
        }

        public List<Contact> getContacts() {
            return contacts;
        }
    }

    /**
     * The contact field is package-private, so code in this package can replace it after
     * construction.
     */
    public static final class ContactHolder {
        Contact contact;

        public ContactHolder(Contact contact) {
            this.contact = contact;
        }

        public Contact getContact() {
            return contact;
        }
    }

    /**
     * The card field is package-private while index is private, and the index is stored without
     * any range check.
     */
    public static final class CardSelection {
        PaymentCard card;
        private int index;

        public CardSelection(PaymentCard card, int index) {
            this.card = card;
            this.index = index;
        }

        public PaymentCard getCard() {
            return card;
        }

        public int getIndex() {
            return index;
        }
    }

    public static final class CardList {
        private List<BillingInfoResponse> cards;

        public CardList(List<BillingInfoResponse> cards) {
            this.cards = cards;
        }

        public List<BillingInfoResponse> getCards() {
            return cards;
        }
    }

    /**
     * Like Events.ContactSelected but also carries a contact list; the list reference itself is
     * stored, so later changes to that list show through getContacts.
     */
    public static final class ContactSelection {
        private Contact contact;
        private List<Contact> contacts;
        private BaseFragment fragment;
        private boolean selected;

        public ContactSelection(Contact contact, List<Contact> contacts,
                                BaseFragment fragment, boolean selected){
            this.contact = contact;
            this.contacts = contacts;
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

        public List<Contact> getContacts() {
            return contacts;
        }

    }

    public static final class ContactPicker {
        private List<Contact> contacts;
        private int selectedIndex = -1;
        private Fragment fragment;
        private GiftCardInfo giftCard;
        private boolean selected;

        /**
         * Calls size() on contacts, so the list must not be null. With at least one contact, the
         * gift card cached under the first contact's id becomes the default; with an empty list
         * giftCard stays null and selected stays false.
         */
        public ContactPicker(List<Contact> contacts,
                             Fragment fragment) {
            this.contacts = contacts;
            this.fragment = fragment;

            if (contacts.size() > 0) {
                //Default selection
                Contact contact = contacts.get(0);
                giftCard = GiftCardCache.INSTANCE.getGiftCard(contact.getId());
            }
        }

        /**
         * Delegates to the two-argument constructor, so the first-contact gift card lookup still
         * runs before selected is set.
         */
        public ContactPicker(List<Contact> contacts, Fragment fragment, boolean selected) {
            this(contacts, fragment);
            this.selected = selected;
        }

        /**
         * The delegated constructor's cache lookup runs first, then its result is overwritten by
         * the giftCard argument, even when that argument is null.
         */
        public ContactPicker(List<Contact> contacts, Fragment fragment,
                             GiftCardInfo giftCard, boolean selected) {
            this(contacts, fragment);
            this.giftCard = giftCard;
            this.selected = selected;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public List<Contact> getContacts() {
            return contacts;
        }

        public GiftCardInfo getGiftCard() {
            return giftCard;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * The two constructors fill separate fields: the four-argument one sets name, email and
     * verified and leaves firstName and lastName null, while the three-argument one sets firstName
     * and lastName and leaves name and email null and verified false.
     */
    public static class UserProfile {
        private int id;
        private String firstName, lastName, name, email;
        private boolean verified;

        public UserProfile(int id, String name, String email, boolean verified) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.verified = verified;
        }

        public UserProfile(int id, String firstName, String lastName) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public boolean isVerified() {
            return verified;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    /**
     * LabelContact and LabelContactPair share this shape but are unrelated types, so a receiver
     * takes one or the other, never both through one handler.
     */
    public static final class LabelContact {
        private String label;
        private Contact contact;

        public LabelContact(String label, Contact contact) {
            this.label = label;
            this.contact = contact;
        }

        public String getLabel() {
            return label;
        }

        public Contact getContact() {
            return contact;
        }
    }

    public static final class LabelContactPair {
        private String label;
        private Contact contact;

        public LabelContactPair(String label, Contact contact) {
            this.label = label;
            this.contact = contact;
        }

        public String getLabel() {
            return label;
        }

        public Contact getContact() {
            return contact;
        }
    }

    public static final class Toggle {
        private boolean enabled;

        public Toggle(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final class NamedToggle {
        private String name;
        private boolean enabled;

        public NamedToggle(String name, boolean enabled){
            this.name = name;
            this.enabled = enabled;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * ContactFragment and FragmentContact take the same arguments in the same order and differ
     * only by type.
     */
    public static final class ContactFragment {
        private Contact contact;
        private BaseFragment fragment;

        public ContactFragment(Contact contact, BaseFragment fragment) {
            this.contact = contact;
            this.fragment = fragment;
        }

        public Contact getContact() {
            return contact;
        }

        public BaseFragment getFragment() {
            return fragment;
        }
    }

    public static final class FragmentContact {
        private Contact contact;
        private BaseFragment fragment;

        public FragmentContact(Contact contact, BaseFragment fragment){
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

    /**
     * The contacts, page number, query and sort strings are stored unchecked, so a page of 0 or a
     * null query passes straight through to the receiver.
     */
    public static class ContactQuery {
        private List<Contact> contacts;
        private int page;
        private String query, sort;

        public ContactQuery(List<Contact> contacts, int page, String query, String sort){
            this.page = page;
            this.query = query;
            this.sort = sort;
            this.contacts = contacts;
        }

        public int getPage() {
            return page;
        }

        public String getQuery() {
            return query;
        }

        public String getSort() {
            return sort;
        }

        public List<Contact> getContacts() {
            return contacts;
        }
    }

    public static final class NumberQuery {
        private int number;
        private String query;

        public NumberQuery(int number, String query){
            this.number = number;
            this.query = query;
        }

        public int getNumber() {
            return number;
        }

        public String getQuery() {
            return query;
        }
    }

    public static final class NameCount {
        private String name;
        private int count;

        public NameCount(String name, int count) {
            this.name = name;
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }

    public static final class NamedCount {
        private String name;
        private int count;

        public NamedCount(String name, int count) {
            this.name = name;
            this.count = count;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The id field is package-private and the class is not final, so same-package code or a
     * subclass can change it.
     */
    public static class IdHolder {
        int id;

        public IdHolder(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static final class IdNoteRecord {
        private int id;
        private String name;
        private String note;

        public IdNoteRecord(int id, String name, String note) {
            this.id = id;
            this.name = name;
            this.note = note;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }
    }

    /**
     * No constructor or assignment exists in this class, so an instance built with the implicit
     * constructor reports id 0 and a null name and note.
     */
    public static final class IdNoteHolder {
        private int id;
        private String name;
        private String note;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }
    }

    public static class IdNoteEntry {
        private int id;
        private String name;
        private String description;

        public IdNoteEntry(int id, String name, String description){
            this.id = id;
            this.name = name;
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

    }

    /**
     * Unlike IdNoteRecord, this carries an index and a description alongside name and note, all
     * stored unchecked.
     */
    public static final class IndexedNote {
        private String name;
        private int index;
        private String note;
        private String description;

        public IndexedNote(String name, int index, String note, String description) {
            this.name = name;
            this.index = index;
            this.note = note;
            this.description = description;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class IndexedEntry {
        private int index;
        private String name, description, label;
        private int count;

        /**
         * This form leaves index 0, so getIndex cannot distinguish it from a real first position.
         */
        @Deprecated
        public IndexedEntry(String name, int count, String description, String label) {
            this.name = name;
            this.count = count;
            this.description = description;
            this.label = label;
        }

        /**
         * Note the argument order: name first, then index and count, so swapping the two ints
         * compiles but stores them reversed.
         */
        public IndexedEntry(String name, int index, int count, String description, String label) {
            this.index = index;
            this.name = name;
            this.count = count;
            this.description = description;
            this.label = label;
        }

        public int getIndex() {
            return index;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getLabel() {
            return label;
        }
    }

    public static final class NameJson {
        private String name;
        private JSONObject json;

        public NameJson(String name, JSONObject json) {
            this.name = name;
            this.json = json;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The no-argument constructor sets index to -1, which keeps it distinct from new
     * IndexHolder(0).
     */
    public static final class IndexHolder {
        private int index;

        public IndexHolder() {
            index = -1;
        }

        public IndexHolder(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public static final class GroupIdHolder {
        private int groupId;

        public GroupIdHolder(int id) {
            groupId = id;
        }

        public int getGroupId() {
            return groupId;
        }
    }

    public static final class UserHolder {
        private User user;

        public UserHolder(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Nothing in this class assigns enabled and there is no declared constructor, so isEnabled
     * returns false for an instance built with the implicit constructor.
     */
    public static final class EnabledHolder {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The id is final and private, so it is fixed once the constructor returns.
     */
    public static final class UserId {
        private final int id;
        public UserId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * The token field is package-private and not final, so same-package code can replace it after
     * construction.
     */
    public static final class Token {
        String token;
        public Token(String token) {
            this.token = token;
        }
        public String getToken() {
            return token;
        }
    }

    public static final class ValueHolder {
        private String value;
        public ValueHolder(String value){
            this.value = value;
        }
        public String getValue() {
            return value;
        }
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
     * Takes an androidx Fragment rather than BaseFragment, so any fragment is accepted here,
     * unlike ContactFragment and FragmentContact.
     */
    public static final class ContactFragmentPair {
        private Contact contact;
        private Fragment fragment;

        public ContactFragmentPair(Contact contact, Fragment fragment) {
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

    public static final class FragmentGroup {
        private Fragment fragment;
        private GroupType groupType;

        public FragmentGroup(Fragment fragment, GroupType groupType) {
            this.fragment = fragment;
            this.groupType = groupType;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public GroupType getGroupType() {
            return groupType;
        }
    }

    /**
     * position is stored without any check against the size of contacts, so a receiver must bound
     * it before indexing.
     */
    public static final class ContactsFragmentArgs {
        private List<Contact> contacts;
        private int position;
        private Fragment fragment;

        public ContactsFragmentArgs(List<Contact> contacts,
                                    int position, Fragment fragment) {
            this.contacts = contacts;
            this.position = position;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public List<Contact> getContacts() {
            return contacts;
        }

        public int getPosition() {
            return position;
        }

    }

    /**
     * The constructor sets only the fragment and nothing else assigns enabled, so isEnabled
     * returns false for every instance.
     */
    public static final class FragmentEnabled {
        private boolean enabled = false;
        private Fragment fragment;

        public FragmentEnabled(Fragment fragment) {
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Signals the drawer activity subscribes to. The events posted under other names extend the
     * one their handler takes, so the bus hands them to it.
     */
    public static class NuxBackgroundLoadedEvent {}

    public static final class BackgroundLoadedEvent extends NuxBackgroundLoadedEvent {}

    public static class NuxBackgroundTimeoutEvent {}

    public static final class BackgroundTimeoutEvent extends NuxBackgroundTimeoutEvent {}

    /**
     * LoggedOut and LoggedOutEvent both extend this class, so a handler for it receives either
     * one.
     */
    public static class ProfileLogOutEvent {}

    public static final class LoggedOut extends ProfileLogOutEvent {}

    public static final class LoggedOutEvent extends ProfileLogOutEvent {}

    public static class HideLoadingEvent {}

    public static final class HideProgressDialog extends HideLoadingEvent {}

    /**
     * EmailUpdated, AccountCreated, UserLoaded and UserLoggedInEvent all extend this class, so its
     * handler runs for each of the four.
     */
    public static class ProfileUpdatedEvent {}

    public static final class EmailUpdated extends ProfileUpdatedEvent {}

    public static final class AccountCreated extends ProfileUpdatedEvent {}

    public static final class UserLoaded extends ProfileUpdatedEvent {}

    public static final class UserLoggedInEvent extends ProfileUpdatedEvent {}

    /**
     * OpenBuyCredits is the one subclass of this class here, as EmptyO is of CreditsPurchasedEvent
     * below.
     */
    public static class BulkCreditsEvent {}

    public static final class OpenBuyCredits extends BulkCreditsEvent {}

    public static class CreditsPurchasedEvent {}

    public static final class EmptyO extends CreditsPurchasedEvent {}

    public static class RequestLoginEvent {}

    public static final class LoginRequired extends RequestLoginEvent {}

    public static class AboutPageEvent {}

    public static final class OpenSupport extends AboutPageEvent {}

    /**
     * From here on, every marker except OpenPromotions extends no other event class, so the
     * grouping by base class described above does not apply to them.
     */
    public static final class LaunchLoginEvent {}

    public static final class ReinstallTokenLoginEvent {}

    public static final class ContactsClickedEvent {}

    public static class NotificationsClickedEvent {}

    public static final class PhotosLoadedEvent {}

    public static final class OrderCancelledEvent {}

    public static final class OrderHistoryDetailFragmentLoadedEvent {}

    public static final class OpenDrawer {}

    public static final class BrainTreeTokenRequest {}

    /**
     * Extends NotificationsClickedEvent, which is left non-final for that purpose, so it reaches
     * the same handler.
     */
    public static final class OpenPromotions extends NotificationsClickedEvent {}

    public static final class OrderHistoryChanged {}

    public static final class NavigationReset {}

    public static final class PreviewLoaded {}

    public static final class EmptyT {}

    public static final class EmptyListActionEvent {}

    public static final class ToggleCleared {}

    public static final class SendAnotherCardEvent {}

    public static final class MonthlyFreeCountEvent {
        private final String freeCount;

        public MonthlyFreeCountEvent(String freeCount) {
            this.freeCount = freeCount;
        }
    }

    /**
     * A support form request: the form type and the order it is about.
     */
    public static final class LabelledCount {
        private final int count;
        private final String label;

        public LabelledCount(int count, String label) {
            this.count = count;
            this.label = label;
        }

        public int getCount() {
            return count;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * The quantity is final and stored unchecked, so zero or a negative value reaches the receiver
     * as given.
     */
    public static final class QuantityHolder {
        private final int quantity;

        public QuantityHolder(int quantity) {
            this.quantity = quantity;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
