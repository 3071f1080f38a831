/*
 * Groups event types as static nested classes. Classes that carry data take every value through
 * the constructor and expose it through a getter. None has a setter, and no constructor checks for
 * null, so a null argument reaches the reader unchanged. Getters return the stored references, so
 * lists, contacts, dates and fragments stay shared with whoever built the event, and any later
 * change to them is seen on both sides. Classes with no fields carry nothing but their type.
 */
package com.pelvobex.lib.bus;

import androidx.fragment.app.Fragment;

import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.product.PostagramProduct;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.ContactsFragment;

import java.util.Date;
import java.util.List;

public class SynergyBusClasses {

    /**
     * Carries a product and a past order side by side; neither is checked for null.
     */
    public static final class SendAnotherPostagramClicked {
        private PostagramProduct mPostagramProduct;
        private PastOrder mPastOrder;

        public SendAnotherPostagramClicked(PostagramProduct postagramProduct, PastOrder pastOrder) {
            this.mPostagramProduct = postagramProduct;
            this.mPastOrder = pastOrder;
        }

        public PostagramProduct getPostagramProduct() {
            return mPostagramProduct;
        }

        public PastOrder getPastOrder() {
            return mPastOrder;
        }
    }

    /**
     * Event representing the users clicking the add button in the contact fragment page.
     */
    public static final class AddButtonClicked {
        /**
         * It is held as a Fragment, so a reader who needs ContactsFragment members must cast it
         * back to the type the constructor accepts.
         */
        private final Fragment fragment;
        private final List<Country> mCountries;

        public AddButtonClicked(ContactsFragment contactsFragment, List<Country> countries) {
            fragment = contactsFragment;
            mCountries = countries;
        }

        public Fragment getFragment() {
            return fragment;
        }

        /**
         * This returns the same list object that was passed in, not a copy.
         */
        public List<Country> getCountries() {
            return mCountries;
        }
    }

    /**
     * With no fields, only the type carries meaning, so its instances differ only by identity.
     */
    public static final class NotificationsButtonClicked {

    }


    public static final class AboutButtonClicked {

    }


    /**
     * An event that is sent when the selection of recipient contacts is finished.
     */
    public static final class RecipientSelectionFinishEvent {

        /**
         * This marks that no card pack quantity was given; the one-argument constructor leaves the
         * quantity at this value.
         */
        private static final int CARD_PACK_VOID_QUANTITY = -1;

        private List<Contact> contacts;

        private int mCardPackQuantity = CARD_PACK_VOID_QUANTITY;

        /**
         * The quantity stays at -1 here, so readers can tell this case apart from an explicit
         * count.
         */
        public RecipientSelectionFinishEvent(List<Contact> contacts) {
            this.contacts = contacts;
        }


        /**
         * The quantity is stored as given with no range check, so passing -1 here looks the same
         * to a reader as the one-argument form.
         */
        public RecipientSelectionFinishEvent(List<Contact> contacts, int cardPackQuantity) {
            this.contacts = contacts;
            mCardPackQuantity = cardPackQuantity;
        }

        public int getCardPackQuantity() {
            return mCardPackQuantity;
        }

        /**
         * The list is shared with the sender; an empty list is passed through like any other.
         */
        public List<Contact> getContacts() {
            return contacts;
        }

    }

    public static final class ProfileLogOutEvent {

    }

    public static final class OrderHistoryChangedEvent {
    }

    /**
     * An event for when a past order is clicked. This event carries the order id and position of the
     * order selected.
     */
    public static final class PastOrderClickedEvent {

        /**
         * The order id is an int here, while UpdatePastOrderReturnAddressEvent holds its order id
         * as a String, so moving a value between them needs a conversion.
         */
        private int orderId;
        /**
         * The position is stored as passed, and nothing checks it against the bounds of any list.
         */
        private int position;

        public PastOrderClickedEvent(int orderId, int position) {
            this.orderId = orderId;
            this.position = position;
        }

        public int getOrderId() {
            return orderId;
        }

        public int getPosition() {
            return position;
        }
    }


    /**
     * An event carrying the contacts selected in the side nav.
     */
    public static final class SideNavContactsSelectedEvent {

        /**
         * This is a shared list reference, so its contents can change after the event is built.
         */
        private List<Contact> mContacts;

        public SideNavContactsSelectedEvent(List<Contact> contacts) {
            mContacts = contacts;
        }

        public List<Contact> getContacts() {
            return mContacts;
        }

    }

    public static final class FragmentShowLoadingViewEvent {
        /**
         * The message text and whether the loading view may be cancelled are both fixed at
         * construction.
         */
        private String mMessage;
        private boolean mCancelable;

        public FragmentShowLoadingViewEvent(String message, boolean cancelable) {
            mMessage = message;
            mCancelable = cancelable;
        }

        public String getMessage() {
            return mMessage;
        }

        public boolean isCancelable() {
            return mCancelable;
        }
    }

    /**
     * Unlike FragmentShowLoadingViewEvent, this carries no message or flag.
     */
    public static final class FragmentHideLoadingViewEvent {

    }

    public static final class PostCheckoutCompletedEvent {

    }


    /**
     * An event for when a credits purchase was successful
     */
    public static final class CreditsPurchasedEvent {
    }

    /**
     * An event for when a card purchase was successful
     */
    public static final class CardPurchaseSuccessfulEvent {

        /**
         * The order id is stored as an int, the same type PastOrderClickedEvent uses.
         */
        private int mOrderId;

        public CardPurchaseSuccessfulEvent(int orderId) {
            mOrderId = orderId;
        }

        public int getOrderId() {
            return mOrderId;
        }
    }

    public static final class ProfilePhotoChangedEvent {
        /**
         * The path is kept as given; readers fetch it through getmImagePath.
         */
        private String mImagePath;

        public ProfilePhotoChangedEvent(String imagePath) {
            mImagePath = imagePath;
        }

        public String getmImagePath() {
            return mImagePath;
        }
    }

    /**
     * Event for when the card circle button is clicked
     */
    public static final class CardCircleMenuButtonClickedEvent {
        /**
         * The false default never survives, because the only constructor always assigns the
         * argument.
         */
        private boolean mShouldOpen = false;

        public CardCircleMenuButtonClickedEvent(boolean shoudldOpen) {

            mShouldOpen = shoudldOpen;

        }

        /**
         * This returns exactly the flag given at construction, with true or false passed straight
         * through.
         */
        public boolean shouldOpen() {
            return mShouldOpen;
        }

    }

    /**
     * Event for when the bulk credit button is clicked
     */
    public static final class BulkCreditButtonClickedEvent {

        /**
         * It does the same as an implicit no-argument constructor.
         */
        public BulkCreditButtonClickedEvent() {

        }

    }

    public static final class LaunchLoginViewWithinFlowEvent {

        public LaunchLoginViewWithinFlowEvent() {

        }

    }

    public static final class LoggedInContinueFlowEvent {

        /**
         * The user object is kept as passed, with no null check.
         */
        private User user;

        public LoggedInContinueFlowEvent(User userObj) {
            this.user = userObj;
        }

        public User getUser() {
            return user;
        }

    }

    /**
     * Bundles the country list, the current return address and a target fragment.
     * CheckoutReturnAddressRowViewEvent holds the same three plus an include flag.
     */
    public static final class UserSettingsReturnAddressRowViewEvent {

        private List<Country> mCountries;
        private Contact mCurrentReturnAddress;
        private BaseFragment mTargetFragment;

        public UserSettingsReturnAddressRowViewEvent(List<Country> countries, Contact returnAddress, BaseFragment targetFragment) {
            mCountries = countries;
            mCurrentReturnAddress = returnAddress;
            mTargetFragment = targetFragment;
        }

        public BaseFragment getTargetFragment() {
            return mTargetFragment;
        }

        public Contact getCurrentReturnAddress() {
            return mCurrentReturnAddress;
        }

        public List<Country> getCountries() {
            return mCountries;
        }
    }

    public static final class CheckoutReturnAddressRowViewEvent {

        private List<Country> mCountries;
        private Contact mCurrentReturnAddress;
        private BaseFragment mTargetFragment;
        /**
         * This is the extra flag over the user-settings variant, read through isIncludeChecked.
         */
        private boolean mIncludeChecked;

        public CheckoutReturnAddressRowViewEvent(List<Country> countries, Contact returnAddress, BaseFragment targetFragment, boolean includeChecked) {
            mCountries = countries;
            mCurrentReturnAddress = returnAddress;
            mTargetFragment = targetFragment;
            mIncludeChecked = includeChecked;
        }

        public boolean isIncludeChecked() {
            return mIncludeChecked;
        }

        public BaseFragment getTargetFragment() {
            return mTargetFragment;
        }

        public Contact getCurrentReturnAddress() {
            return mCurrentReturnAddress;
        }

        public List<Country> getCountries() {
            return mCountries;
        }
    }

    public static final class CheckoutPromoCodeSubmittedEvent {

        private String mPromoCode;
        /**
         * The int is stored without interpretation, and this file defines no named values for it.
         */
        private int mReturnAddressBehavior;

        public CheckoutPromoCodeSubmittedEvent(String promoCode, int returnAddressBehavior) {
            mPromoCode = promoCode;
            mReturnAddressBehavior = returnAddressBehavior;
        }

        /**
         * It returns the same int behavior value that UpdateDeliveryDateBillingInfoEvent and
         * UpdateReturnAddressEnabledEvent also carry.
         */
        public int getReturnAddressBehavior() {
            return mReturnAddressBehavior;
        }

        public String getPromoCode() {
            return mPromoCode;
        }

    }


    public static final class OrderSummaryPurchaseButtonClicked {

        public OrderSummaryPurchaseButtonClicked() {

        }

    }

    /**
     * Unlike most events here, this class is not final and can be subclassed.
     */
    public static class UpdateDeliveryDateBillingInfoEvent {

        private Date mDate;
        private int mReturnAddressBehavior;

        public UpdateDeliveryDateBillingInfoEvent(Date date, int returnAddressBehavior) {
            mDate = date;
            mReturnAddressBehavior = returnAddressBehavior;
        }

        public int getReturnAddressBehavior() {
            return mReturnAddressBehavior;
        }

        /**
         * Date is mutable and is returned by reference, so changes made by a reader also show up
         * in the event.
         */
        public Date getDate() {
            return mDate;
        }

    }

    public static final class UpdateBillingInfoEvent {

        /**
         * The list of billing responses is shared by reference, not copied.
         */
        private List<BillingInfoResponse> mBillingInfoResponses;

        public UpdateBillingInfoEvent(List<BillingInfoResponse> billingInfoResponses) {
            mBillingInfoResponses = billingInfoResponses;
        }

        public List<BillingInfoResponse> getBillingInfoResponses() {
            return mBillingInfoResponses;
        }

    }

    /**
     * This class is also not final, and it carries only the int return-address behavior.
     */
    public static class UpdateReturnAddressEnabledEvent {

        private int mReturnAddressBehavior;

        public UpdateReturnAddressEnabledEvent(int returnAddressBehavior) {
            mReturnAddressBehavior = returnAddressBehavior;
        }

        public int getReturnAddressBehavior() {
            return mReturnAddressBehavior;
        }

    }

    /**
     * Event that is sent when a contact has been clicked for editing. This event carries the contact object.
     */
    public static final class OnEditContactClickedEvent {

        /**
         * The contact, target fragment and country list are each stored as passed, with no null
         * check.
         */
        private Contact mContact;
        private BaseFragment mTargetFragment;
        private List<Country> mCountries;

        public OnEditContactClickedEvent(Contact contact, BaseFragment targetFragment, List<Country> countries) {
            mContact = contact;
            mTargetFragment = targetFragment;
            mCountries = countries;
        }

        public Contact getContact() {
            return mContact;
        }

        public BaseFragment getTargetFragment() {
            return mTargetFragment;
        }

        public List<Country> getCountries() {
            return mCountries;
        }

    }

    /**
     * Event dispatched when the address of an existing Contact has been updated. This event carries the updated Contact.
     */
    public static final class AddressUpdatedEvent {

        private Contact mContact;
        private String mRecipientId;
        private List<Country> mCountries;

        /**
         * The recipient id is a String kept separately from the contact, and nothing checks that
         * the two match.
         */
        public AddressUpdatedEvent(String recipientId, Contact contact, List<Country> countries) {
            mContact = contact;
            mRecipientId = recipientId;
            mCountries = countries;
        }

        public String getRecipientId() {
            return mRecipientId;
        }

        public Contact getContact() {
            return mContact;
        }

        public List<Country> getCountries() {
            return mCountries;
        }
    }

    /**
     * Event dispatched when the return address of a past Postagram has been updated. This event carries the updated Contact.
     */
    public static final class UpdatePastOrderReturnAddressEvent {

        private Contact mContact;
        private String mOrderId;
        private List<Country> mCountries;

        /**
         * It has the same shape as AddressUpdatedEvent but is keyed by an order id String instead
         * of a recipient id.
         */
        public UpdatePastOrderReturnAddressEvent(String orderId, Contact contact, List<Country> countries) {
            mContact = contact;
            mOrderId = orderId;
            mCountries = countries;
        }

        public String getOrderId() {
            return mOrderId;
        }

        public Contact getContact() {
            return mContact;
        }

        public List<Country> getCountries() {
            return mCountries;
        }
    }

    /**
     * It has no fields, so only its class identifies it.
     */
    public static final class OrderHistoryDetailFragmentLoadedEvent {

    }

}
