/*
 * Holds fixed string constants grouped by name prefix: screen-view names, action names, bracketed
 * strings, the plain words listed near them, and a block of PROPERTY_ strings. It has no methods
 * and no instance state. Every member is a public static final String literal, so each is a
 * compile-time constant that the Java compiler copies into any class that reads it. Changing a
 * value therefore reaches callers only once they are recompiled. Anything that compares or groups
 * these strings sees only the value, never the constant name, and several values are shared by
 * more than one constant.
 */
package com.pelvobex.lib.model;

/**
 * Declares no constructor, so Java supplies a public no-argument one, but an instance holds
 * nothing; every member is read statically as TrackingTags.NAME.
 */
public class TrackingTags {

   // Global Keys

   public static final String EVENT_GLOBAL_DISTINCT_ID = "distinct_id";
   /**
    * The global values mix lowercase, underscore-joined strings on this and the previous line with
    * title-case phrases containing spaces below. String.equals is case- and space-sensitive, so a
    * lookup must match each value exactly.
    */
   public static final String EVENT_GLOBAL_MP_NAME = "mp_name_tag";
   public static final String EVENT_GLOBAL_IS_LOGGED_IN = "Logged In";
   public static final String EVENT_GLOBAL_IS_CUSTOMER = "Customer";
   public static final String EVENT_GLOBAL_CONNECTED_FACEBOOK = "Facebook Connected";
   public static final String EVENT_GLOBAL_INVITES_SENT = "Invites Sent Count";
   public static final String EVENT_GLOBAL_PLATFORM = "Device Type";

   // View Screen Keys

   public static final String EVENT_VIEW_ADDRESSBOOK = "View: Contact List";
   /**
    * Most screen-view values begin with View: and a space, so a startsWith test on that prefix
    * selects them; the exceptions are noted where they occur.
    */
   public static final String EVENT_VIEW_ACCOUNT = "View: Account";
   public static final String EVENT_VIEW_ACCOUNT_ACTIVATION = "View: Account Activation";
   public static final String EVENT_VIEW_ACCOUNT_INPUT = "View: Account Input";
   public static final String EVENT_VIEW_CARD_CATEGORIES = "View: Card Categories";
   public static final String EVENT_VIEW_CARD_CATEGORIES_PROMO = "View: Card Categories promo";
   public static final String EVENT_VIEW_CATEGORY = "View: Category";
   public static final String EVENT_VIEW_CATEGORY_NAME = "View: Category Name";
   public static final String EVENT_VIEW_CONTACT_EDIT_NEW = "View: Contact Edit New";
   public static final String EVENT_VIEW_CONTACT_EDIT_EXISTING = "View: Contact Edit Existing";
   public static final String EVENT_VIEW_CUSTOMIZE_PHOTO = "View: Customize Photo Picker";
   public static final String EVENT_VIEW_CUSTOMIZE_FRONT_TEXT = "View: Customize Front Text";
   public static final String EVENT_VIEW_CUSTOMIZE_BACK_TEXT = "View: Customize Back Text";
   public static final String EVENT_VIEW_CUSTOMIZE = "View: Customize";
   public static final String EVENT_VIEW_INVITE = "View: Invite";
   public static final String EVENT_VIEW_LOGIN = "View: Login";
   public static final String EVENT_VIEW_LOGIN_NEW_VERSION = "View: Login New Version";
   public static final String EVENT_VIEW_NOTIFICATION_SETTINGS = "View: Notification Settings";
   public static final String EVENT_VIEW_ORDER_HISTORY = "View: Order History";
   /**
    * The value reads View: Checkout, with no Order Summary wording, so a search by value must use
    * Checkout.
    */
   public static final String EVENT_VIEW_ORDER_SUMMARY = "View: Checkout";
   public static final String EVENT_VIEW_PASSWORD_RESET = "View: Reset Password";
   public static final String EVENT_VIEW_POST_CHECKOUT = "View: Post Checkout";
   public static final String EVENT_VIEW_PROMO_CODE = "View: Promo Code";
   public static final String EVENT_VIEW_SAVED_CARDS = "View: Saved Cards";
   public static final String EVENT_VIEW_ADD_CREDIT_CARD = "View: Add Credit Card";
   public static final String EVENT_VIEW_MEDIA_CODE = "View: Media Code";
   public static final String EVENT_VIEW_ABOUT = "View: About";
   public static final String EVENT_VIEW_PRODUCT_CATEGORIES = "View: Product Categories";
   public static final String EVENT_VIEW_PRODUCT_LIST = "View: Product List";
   public static final String EVENT_VIEW_PRODUCT_DETAIL = "View: Product Detail";
   /**
    * This value, the next one and the Template Selector value below carry no View: prefix. A
    * prefix test on View: skips all three even though they sit in this group.
    */
   public static final String EVENT_VIEW_MULTI_VIEW_POPOVER = "Multi View Popover";
   public static final String EVENT_VIEW_PREMIUM_POPOVER = "Premium Popover";
   public static final String EVENT_VIEW_CONTACT_LIST_MULTIPLE_SELECT = "View: Contact List Multiple Selection";
   public static final String EVENT_VIEW_TEMPLATE_SELECTOR = "Template Selector";
   public static final String EVENT_VIEW_FLYING_MAILMAN = "View: Flying Mailman";
   /**
    * Both this constant and the next are named EVENT_ORDER_HISTORY rather than EVENT_VIEW, yet
    * both values carry the View: prefix and so fall inside a prefix test on it.
    */
   public static final String EVENT_ORDER_HISTORY_FLYING_MAILMAN_VIEW = "View: Order History Flying Mailman";
   public static final String EVENT_ORDER_HISTORY_RECIPIENT_VIEW = "View: Order History Recipient View";
   public static final String EVENT_VIEW_SAVED_CARD_SELECTED = "View: Saved Card Selected";
   public static final String EVENT_VIEW_DELIVERY_DATE_PICKER = "View: Delivery Date Picker";

   // Photo Filter Keys

   public static final String EVENT_CUSTOMIZE_PHOTOES_FINAL_FILTER = "Customize Photos: Final Filter";
   /**
    * Every value in this photo group, including the final-filter one on the previous line, starts
    * with Customize Photos and a colon, so one prefix match on the value catches all nine.
    */
   public static final String EVENT_CUSTOMIZE_PHOTOS_PHOTOS_ACCESS_DENIED = "Customize Photos: Photos Access Denied";
   public static final String EVENT_CUSTOMIZE_PHOTOS_PHOTOS_ACCESS_DENIED_GO_TO_SETTINGS = "Customize Photos: Photos Access Denied, Go To Settings";
   public static final String EVENT_CUSTOMIZE_PHOTOS_PHOTOS_PERMISSION_PROMPT = "Customize Photos: Photos Permission Prompt Shown";

   public static final String EVENT_CUSTOMIZE_PHOTOS_CAMERA_PERMISSION_DENIED_GO_TO_SETTINGS = "Customize Photos: Camera Access Denied, Go To Setting";
   public static final String EVENT_CUSTOMIZE_PHOTOS_CAMERA_PERMISSION_DENIED_PROMPT = "Customize Photos: Camera Access Denied Prompt Shown";
   public static final String EVENT_CUSTOMIZE_PHOTOS_CAMERA_PERMISSION_PROMPT = "Customize Photos: Camera Permission Prompt Shown";

   public static final String EVENT_CUSTOMIZE_PHOTOS_SHOW_FILTERS = "Customize Photos: Show Filters";
   public static final String EVENT_CUSTOMIZE_PHOTOS_FILTER_SELECTED = "Customize Photos: Filter Selected";

   // Input (Generic) Keys
   public static final String EVENT_ACCOUNT_INPUT_NAVIGATION_ACTION = "Account Input: Navigation Action";
   /**
    * Account-input values come in two shapes: Account Input with a colon for ACTION and RESULT
    * names, and Account Input View with a colon for VIEW names. Because Account Input is a prefix
    * of Account Input View, a startsWith test on Account Input matches both shapes.
    */
   public static final String EVENT_ACCOUNT_INPUT_VIEW_NAVIGATION = "Account Input View: Navigation";

   // Input Email Keys

   public static final String EVENT_ACCOUNT_INPUT_EMAIL_ENTRY_ACTION = "Account Input: Email Entry Action";
   /**
    * Email entry has action, result and view values. Credit-card entry below has no RESULT
    * constant, and the forgot-password, CardIO and privacy groups have fewer members still.
    */
   public static final String EVENT_ACCOUNT_INPUT_EMAIL_ENTRY_RESULT = "Account Input: Email Entry Result";
   public static final String EVENT_ACCOUNT_INPUT_VIEW_EMAIL_ENTRY = "Account Input View: Email Entry";

   // Input Password Keys

   public static final String EVENT_ACCOUNT_INPUT_PASSWORD_ENTRY_ACTION = "Account Input: Password Entry Action";
   public static final String EVENT_ACCOUNT_INPUT_PASSWORD_ENTRY_RESULT = "Account Input: Password Entry Result";
   public static final String EVENT_ACCOUNT_INPUT_VIEW_PASSWORD_ENTRY = "Account Input View: Password Entry";

   // Input Credit Card Keys

   public static final String EVENT_ACCOUNT_INPUT_CREDIT_CARD_ENTRY_ACTION = "Account Input: Credit Card Entry Action";
   public static final String EVENT_ACCOUNT_INPUT_VIEW_CREDIT_CARD_ENTRY = "Account Input View: Credit Card Entry";

   // Input Payment Selection Keys

   public static final String EVENT_ACCOUNT_INPUT_PAYMENT_SELECTION_ACTION = "Account Input: Payment Selection Action";
   public static final String EVENT_ACCOUNT_INPUT_PAYMENT_SELECTION_RESULT = "Account Input: Payment Selection Result";
   public static final String EVENT_ACCOUNT_INPUT_VIEW_PAYMENT_SELECTION = "Account Input View: Payment Selection";

   // Input Forgot Password Keys

   public static final String EVENT_ACCOUNT_INPUT_FORGOT_PASSWORD_ACTION = "Account Input: Forgot Password Action";
   public static final String EVENT_ACCOUNT_INPUT_VIEW_FORGOT_PASSWORD = "Account Input View: Forgot Password";

   // Input CardIO Keys

   public static final String EVENT_ACCOUNT_INPUT_VIEW_CARDIO_RESULT = "Account Input View: CardIO";

   // Input Privacy and Terms Keys

   public static final String EVENT_ACCOUNT_INPUT_VIEW_PRIVACY_TERMS = "Account Input View: Privacy Terms";

   // Friend Inviter Referral Keys

   public static final String EVENT_FRIENDINVITER_REFERRAL_SIGNUP = "Friend Inviter Referral Signup";
   /**
    * The signup and purchase values differ only in their last word, so telling them apart needs a
    * comparison of the whole string.
    */
   public static final String EVENT_FRIENDINVITER_REFERRAL_PURCHASE = "Friend Inviter Referral Purchase";

   // Push Notification Keys

   public static final String EVENT_PUSH_NOTIFICATION = "Recieved Push Notification";

   /**
    * Both local-notification values start with Local Notif, while the push-notification value
    * above does not, so a prefix test on Local Notif picks out only these two.
    */
   public static final String EVENT_APP_OPENED_NORMALLY_AFTER_NOTIFICATION_FIRED = "Local Notif no tap, app open";
   public static final String EVENT_APP_OPENED_VIA_NOTIFICATION = "Local Notif Tap";

   // Other Keys

   public static final String EVENT_INVITE = "Invite";
   /**
    * The <type> literal here is also the value of EVENT_LOGIN_TYPE, EVENT_PURCHASED_TYPE,
    * EVENT_CUSTOMIZE_CARD_SELECTION_TYPE, EVENT_BULK_PURCHASED_TYPE and
    * EVENT_PREMIUM_POPOVER_SOURCE. Java interns equal string literals, so all six refer to one
    * String, and the value alone cannot show which group it came from.
    */
   public static final String EVENT_INVITE_TYPE = "<type>";
   public static final String EVENT_INVITE_TYPE_TWITTER = "Twitter";
   /**
    * Facebook here is the same literal as EVENT_LOGIN_TYPE_FACEBOOK. Email and SMS nearby are
    * plain words without the angle brackets of the <type> string above them.
    */
   public static final String EVENT_INVITE_TYPE_FACEBOOK = "Facebook";
   public static final String EVENT_INVITE_TYPE_EMAIL = "Email";
   public static final String EVENT_INVITE_TYPE_SMS = "SMS";

   /**
    * Every share value begins with Share except the failsafe one, whose value begins with Order
    * History.
    */
   public static final String EVENT_SHARE_SELECTED = "Share Selected (Multiple Options)";
   public static final String EVENT_SHARE_SUCCEEDED = "Share Suceeded";
   public static final String EVENT_SHARE_CANCELED = "Share Canceled";
   public static final String EVENT_SHARE_FAILED = "Share Failed";
   /**
    * This value is the same literal as EVENT_ORDER_HISTORY_SHARE_OPTION_SELECTED, so strings read
    * from either constant are equal and cannot be separated by value. Editing one constant leaves
    * the other unchanged.
    */
   public static final String EVENT_SHARE_FAILSAFE_BUTTON_TOUCHED = "Order History Share Option Selected";

   public static final String EVENT_ORDER_HISTORY_CUSTOMER_SUPPORT_ACTION_COMPLETED = "Order History Customer Support Action Completed";
   public static final String EVENT_ORDER_HISTORY_CUSTOMER_SUPPORT_BUTTON_SELECTED = "Order History Customer Support Button Selected";
   /**
    * This value reads Order History Share Button Selected. It differs from the share-option value
    * by one word and contains none of the Customer Support or Update Card wording in the constant
    * name.
    */
   public static final String EVENT_ORDER_HISTORY_CUSTOMER_SUPPORT_UPDATE_CARD_BUTTON_SELECTED = "Order History Share Button Selected";
   public static final String EVENT_ORDER_HISTORY_SEND_ANOTHER = "Order History Send Another";
   public static final String EVENT_ORDER_HISTORY_SHARE_OPTION_SELECTED = "Order History Share Option Selected";

   /**
    * The app-open and account values below use three styles: bare phrases, Account Activation
    * followed by a colon, and Account followed by a spaced hyphen.
    */
   public static final String EVENT_APP_OPENED = "App Opened";
   public static final String EVENT_ACCOUNT_CREATED = "Account Created";
   public static final String EVENT_ACCOUNT_ACTIVATION_SUCCESS = "Account Activation: Succeed";
   public static final String EVENT_ACCOUNT_ACTIVATION_FAILURE = "Account Activation: Failed";
   /**
    * EVENT_ADDED_CC and EVENT_ADDED_CREDIT_CARD hold different strings. Only the first carries the
    * Account hyphen prefix, so they never compare equal, and EVENT_REMOVED_CC uses that same
    * prefix.
    */
   public static final String EVENT_ADDED_CC = "Account - Added Credit Card";
   public static final String EVENT_ADDED_CREDIT_CARD = "Added Credit Card";
   public static final String EVENT_REMOVED_CC = "Account - Removed Credit Card";
   public static final String EVENT_SCANNED_CREDIT_CARD = "Scanned Credit Card";

   /**
    * The login <type> string is followed by two plain words. The forgot and reset values stand
    * apart, with Reset Password, a colon, then Success or Fail.
    */
   public static final String EVENT_LOGIN = "Log In";
   public static final String EVENT_LOGIN_TYPE = "<type>";
   public static final String EVENT_LOGIN_TYPE_FACEBOOK = "Facebook";
   public static final String EVENT_LOGIN_TYPE_SINCERELY = "Sincerely";
   public static final String EVENT_LOGIN_FORGOT = "Forgot Password";
   public static final String EVENT_PASSWORD_RESET_SUCCESS = "Reset Password: Success";
   public static final String EVENT_PASSWORD_RESET_FAIL = "Reset Password: Fail";

   public static final String EVENT_EXITED_TO_VIEW_LEGAL = "Account - Exited App To View Legal";
   /**
    * Log Out and Account - Logged Out are different strings, so a match on one never finds the
    * other.
    */
   public static final String EVENT_LOGOUT = "Log Out";
   public static final String EVENT_LOGGED_OUT = "Account - Logged Out";

   public static final String EVENT_CHOOSE_PHOTO = "Choose Photo";
   /**
    * The <method> literal here equals EVENT_SELECTED_PHOTO_METHOD, EVENT_ADDRESS_SEARCH_METHOD and
    * EVENT_ADDRESS_ADD_SEARCH_METHOD.
    */
   public static final String EVENT_CHOOSE_PHOTO_METHOD = "<method>";
   public static final String EVENT_CHOOSE_PHOTO_METHOD_CAMERA = "Camera";
   public static final String EVENT_CHOOSE_PHOTO_METHOD_ALBUM = "Album";
   public static final String EVENT_CHOOSE_PHOTO_METHOD_CLOUD = "Cloud";
   public static final String EVENT_CHOOSE_PHOTO_METHOD_PHOTO_PICKER = "Photo Picker";

   public static final String EVENT_CHOSE_PRODUCT_CATEGORY = "Chose Product Category";
   public static final String EVENT_CHOSE_PRODUCT_STYLE = "Chose Product Style";
   public static final String EVENT_FIRST_PURCHASE = "First Purchase";
   /**
    * Purchased is a prefix of Purchased Bulk Credits further down, so a startsWith test on
    * Purchased matches both, while equals keeps them apart.
    */
   public static final String EVENT_PURCHASED = "Purchased";
   /**
    * The bracketed purchase strings differ from one another, but <cost> equals
    * EVENT_BULK_PURCHASED_COST and <type> is the shared literal.
    */
   public static final String EVENT_PURCHASED_CARDS = "<total cards>";
   public static final String EVENT_PURCHASED_COST = "<cost>";
   public static final String EVENT_PURCHASED_RECIPIENTS = "<total recipients>";
   public static final String EVENT_PURCHASED_FREE_RECIPIENTS = "<free recipients>";
   public static final String EVENT_PURCHASED_TYPE = "<type>";
   public static final String EVENT_PURCHASED_TYPE_GATEWAY = "<gateway>";

   /**
    * Chose product has a lowercase p, while Chose Product Category and Chose Product Style above
    * use a capital. A case-sensitive prefix test on Chose Product therefore misses this value.
    */
   public static final String EVENT_SELECTED_PRODUCT = "Chose product";
   /**
    * The hyphenated <product-id> and <Product-name> differ from the underscored <product_id> and
    * <product_name> below in separator, and the name pair also in case, so no pair of them
    * compares equal.
    */
   public static final String EVENT_SELECTED_PRODUCT_ID = "<product-id>";
   public static final String EVENT_SELECTED_PRODUCT_NAME = "<Product-name>";
   public static final String EVENT_PRODUCT_DETAIL_PRODUCT_ID = "<product_id>";
   public static final String EVENT_PRODUCT_DETAIL_PRODUCT_NAME = "<product_name>";
   /**
    * Selected photo and Choose Photo share no text; the only common value between the two groups
    * is the <method> literal.
    */
   public static final String EVENT_SELECTED_PHOTO = "Selected photo";
   public static final String EVENT_SELECTED_PHOTO_METHOD = "<method>";

   public static final String EVENT_CUSTOMIZE_ADDED_PHOTO = "Customize Added Photo";
   public static final String EVENT_CUSTOMIZE_PHOTO_WAS_ADJUSTED = "Customize Photo Was Adjusted";
   public static final String EVENT_CUSTOMIZE_VIEWED_FULL_SCREEN = "Customize Viewed Full Screen";
   public static final String EVENT_CUSTOMIZE_CARD_SELECTION = "Card Customize Completed";
   /**
    * Classic and Premium below equal the bulk-purchase type values, so those words alone do not
    * show which group produced them.
    */
   public static final String EVENT_CUSTOMIZE_CARD_SELECTION_TYPE = "<type>";
   public static final String EVENT_CUSTOMIZE_CARD_SELECTION_TEXT_TYPE = "<emoji>";
   public static final String EVENT_CUSTOMIZE_CARD_SELECTION_CLASSIC = "Classic";
   public static final String EVENT_CUSTOMIZE_CARD_SELECTION_PREMIUM = "Premium";
   public static final String EVENT_CUSTOMIZE_CARD_SELECTION_PACK = "Pack";

   public static final String EVENT_CUSTOMIZE_EDITED_FRONT_TEXT = "Customize Edited Front Text";
   public static final String EVENT_CUSTOMIZE_EDITED_BACK_TEXT = "Customize Edited Back Text";
   /**
    * This value begins Customized while the back-view value begins Customize. A prefix test on
    * Customize still matches both, because Customize is a prefix of Customized.
    */
   public static final String EVENT_CUSTOMIZE_VIEWED_CARD_FRONT = "Customized Viewed Card Front";
   public static final String EVENT_CUSTOMIZE_VIEWED_CARD_BACK = "Customize Viewed Card Back";

   /**
    * Card Id has no angle brackets, unlike the <type> and <emoji> strings in the card-selection
    * group.
    */
   public static final String EVENT_CUSTOMIZE_CARD_SELECTION_POSTAGRAM_ID = "Card Id";
   public static final String EVENT_CHECKOUT_CHANGED_DELIVERY_DATE = "Changed Delivery Date";
   /**
    * Both date-picker values start with Delivery Date Picker and a spaced hyphen, unlike the colon
    * in the picker's View: value.
    */
   public static final String EVENT_DELIVERY_DATE_PICKER_SELECTED_DATE = "Delivery Date Picker - Selected Date";
   public static final String EVENT_DELIVERY_DATE_PICKER_CANCELED = "Delivery Date Picker - Canceled";

   public static final String EVENT_POST_CHECKOUT_EDIT_ORDER_SELECTED = "Post Checkout Edit Order Selected";

   public static final String EVENT_PROMO_CODE_APPLIED = "Applied Promo";

   public static final String EVENT_BULK_PURCHASED = "Purchased Bulk Credits";
   /**
    * The <count> string appears only in this group.
    */
   public static final String EVENT_BULK_PURCHASED_NUMBER_OF_CREDITS = "<count>";
   public static final String EVENT_BULK_PURCHASED_COST = "<cost>";
   public static final String EVENT_BULK_PURCHASED_TYPE = "<type>";
   public static final String EVENT_BULK_PURCHASED_TYPE_CLASSIC = "Classic";
   public static final String EVENT_BULK_PURCHASED_TYPE_PREMIUM = "Premium";

   public static final String EVENT_PREMIUM_POPOVER_CTA_SELECTED = "Premium Popover CTA Selected";
   /**
    * Although the name ends in SOURCE, the value is the shared <type> literal, and the three words
    * after it mix case.
    */
   public static final String EVENT_PREMIUM_POPOVER_SOURCE = "<type>";
   public static final String EVENT_PREMIUM_POPOVER_SOURCE_BULK = "Bulk";
   public static final String EVENT_PREMIUM_POPOVER_SOURCE_CARD_CUSTOMIZE = "Card Customize";
   public static final String EVENT_PREMIUM_POPOVER_SOURCE_ORDER_SUMMARY = "Order Summary";

   /**
    * The reason values are lowercase, so a case-sensitive comparison against a capitalised word
    * such as Lost fails.
    */
   public static final String EVENT_CONTACT_SINCERELY = "Contact Sincerely";
   public static final String EVENT_CONTACT_SINCERELY_REASON = "<reason>";
   public static final String EVENT_CONTACT_SINCERELY_REASON_LOST = "lost";
   public static final String EVENT_CONTACT_SINCERELY_REASON_SUPPORT = "support";
   public static final String EVENT_CONTACT_SINCERELY_REASON_FEEDBACK = "feedback";

   public static final String EVENT_CATEGORY = "<category>";
   public static final String EVENT_CATEGORY_LIST_FEATURED_BANNER_SELECTED = "Category List Featured Banner Selected";

   /**
    * Contacts with a colon prefixes these list values, and Contact with a colon prefixes the
    * single-contact values below. Contact is a prefix of Contacts, so a startsWith test on Contact
    * matches both groups, while Contacts matches only this one.
    */
   public static final String EVENT_CONTACT_LIST_FUNNEL_START = "Contacts: Started Funnel From Side Nav Contact List";
   public static final String EVENT_CONTACT_LIST_VIEW_ALPHABETICAL = "Contacts: View Alphabetical";
   public static final String EVENT_CONTACT_LIST_VIEW_BY_EVENTS = "Contacts: View By Events";
   public static final String EVENT_CONTACT_LIST_SELECT_ALL = "Contacts: Selected All";
   public static final String EVENT_CONTACT_LIST_FILTER_BY_GROUP = "Contacts: Filtered By Group";

   public static final String EVENT_CONTACT_CREATED = "Contact: Created";
   public static final String EVENT_CONTACT_UPDATED = "Contact: Updated";
   public static final String EVENT_CONTACT_IMPORTED = "Contact: Imported";
   public static final String EVENT_CONTACT_DELETED = "Contact: Deleted";
   public static final String EVENT_CONTACT_CANCEL_CREATE = "Contact: Cancel New Contact";
   public static final String EVENT_CONTACT_SELECTED_MILITARY = "Contact: Selected Military";
   public static final String EVENT_CONTACT_SELECTED_INTERNATIONAL = "Contact: Selcted International";
   public static final String EVENT_CONTACT_SELECTED_ADD_BIRTHDAY_BUTTON = "Contact: Selected Add Birthday";
   public static final String EVENT_CONTACT_SELECTED_ADD_GROUP = "Contact: Selected Add Group";
   public static final String EVENT_CONTACT_SELECTED_ADD_REMINDER = "Contact: Selected Add Reminder";
   public static final String EVENT_CONTACT_ADDED_TO_GROUP = "Contact: Added to Group";
   public static final String EVENT_CONTACT_ADDED_TO_REMINDER = "Contact: Added to Reminder";
   public static final String EVENT_CONTACT_CANCEL_GROUP_EDIT = "Contact: Cancel Group Edit";
   public static final String EVENT_CONTACT_CANCEL_REMINDER_EDIT = "Contact: Cancel Reminder Edit";
   public static final String EVENT_CONTACT_EDIT_GROUP = "Contact: Edited Group";
   public static final String EVENT_CONTACT_EDIT_REMINDER = "Contact: Edited Reminder";
   public static final String EVENT_CONTACT_ADDRESS_INVALID = "Contact: Tried to save invalid address";
   public static final String EVENT_CONTACT_AUTOCOMPLETE_ADDRESS_SELECTED = "Contact: Autocomplete Address";

   /**
    * This value starts Contact Importer View, the next two start Contacts Importer View, and the
    * device-import one starts Device Contact Importer View, so no single prefix covers the
    * importer group.
    */
   public static final String EVENT_CONTACT_IMPORTER_VIEW_PRESENTED = "Contact Importer View: Presented";
   public static final String EVENT_CONTACT_IMPORTER_VIEW_DEVICE_SELECTED = "Contacts Importer View: Device Selected";
   public static final String EVENT_CONTACT_IMPORTER_VIEW_EXTERNAL_SELECTED = "Contacts Importer View: External Contacts Selected";
   public static final String EVENT_CONTACT_IMPORTER_VIEW_DEVICE_CONTACTS_IMPORTED = "Device Contact Importer View: Contacts Imported";
   public static final String EVENT_DEVICE_CONTACTS_IMPORTED_TOTAL = "<total contactsous>";
   public static final String EVENT_DEVICE_CONTACTS_IMPORTE_WITH_ADDRESS_TOTAL = "<total contacts with addresses>";
   /**
    * This value joins words with underscores before the colon, unlike the spaced importer values
    * above.
    */
   public static final String EVENT_CONTACT_IMPORTER_VIEW_EXTERNAL_EMAIL_SENT = "External_Contacts_Importer: Email Sent";


   /**
    * The three url strings are bracketed and surround the promo-selected value, two before it and
    * one after.
    */
   public static final String EVENT_CARD_CATEGORIES_PROMO_BACKGROUND = "<background url>";
   public static final String EVENT_CARD_CATEGORIES_PROMO_FOREGROUND = "<foreground url>";
   public static final String EVENT_CARD_CATEGORIES_PROMO_SELECTED = "Card Categories Promo Selected";
   public static final String EVENT_CARD_CATEGOREIS_PROMO_SELECTED_DEEPLINK = "<deeplink url>";

   public static final String EVENT_PRODUCT_LIST_FEATURED_BANNER_SELECTED = "Product List Featured Banner Selected";
   public static final String EVENT_POST_CHECKOUT_PROMO_SELECTED = "Post Checkout Promo Selected";
   public static final String EVENT_POST_CHECKOUT_PROMO_SELECTED_ID = "<id>";

   /**
    * These address-alert and error-list values carry the View: prefix although their constants are
    * not named EVENT_VIEW, so a View: prefix test includes them.
    */
   public static final String EVENT_ADDRESS_ALERT_PRESENTED = "View: Address Alert";
   public static final String EVENT_ADDRESS_SUGGESTIONS_SUGGESTED_BUTTON_PUSHED = "Suggested Address";
   public static final String EVENT_ADDRESS_SUGGESTION_CONFIRM_BUTTON_PUSHED = "Address Suggestion Confirmed";
   public static final String EVENT_ADDRESS_SUGGESTION_CANCEL_BUTTON_PUSHED = "Address Suggestion Canceled";
   public static final String EVENT_ADDRESS_VERIFICATION_EDIT_BUTTON_PUSHED = "Address Verification Edited";
   public static final String EVENT_CANCEL_ADDRESS_ALERT_VIEW = "Cancel Address Alert View";

   public static final String EVENT_ADDRESS_SUGGESTIONS_ORGINAL_ADDRESS_SELECTED = "Original Address";
   public static final String EVENT_ADDRESS_SUGGESTIONS_SELECTION = "Selected Address";

   public static final String EVENT_IMPORT_ADDRESS_ERROR_LIST_PRESENTED = "View: Import Error List";
   public static final String EVENT_ADDRESS_ERROR_LIST_PRESENTED = "View: Address Error List";
   public static final String EVENT_CANCEL_ADDRESS_ERROR_LIST = "Cancel Address Error List";
   public static final String EVENT_CANCEL_IMPORT_ERROR_LIST = "Cancel Import Error List";

   /**
    * The quick-action URL string has no brackets, so by shape it matches the phrase-style values
    * rather than the bracketed ones.
    */
   public static final String EVENT_APP_OPENED_VIEW_QUICK_ACTION = "App Opened via Quick Action";
   public static final String EVENT_APP_OPENED_VIA_QUICK_ACTION_URL = "Quick Action URL";

   public static final String EVENT_ADDRESS_CHANGE = "Address Changed";
   public static final String EVENT_ADDRESS_CHANGE_ACTION = "<action>";
   /**
    * The action words add, delete and update are lowercase, like the contact reasons.
    */
   public static final String EVENT_ADDRESS_CHANGE_ACTION_ADD = "add";
   public static final String EVENT_ADDRESS_CHANGE_ACTION_DELETE = "delete";
   public static final String EVENT_ADDRESS_CHANGE_ACTION_UPDATE = "update";

   public static final String EVENT_ADDRESS_SEARCH = "Address Search";
   public static final String EVENT_ADDRESS_SEARCH_METHOD = "<method>";
   public static final String EVENT_ADDRESS_SEARCH_METHOD_INDEX = "index";
   /**
    * bar is the same literal as EVENT_ADDRESS_ADD_SEARCH_METHOD_SEARCH_BAR, and the add-search
    * group has no index value.
    */
   public static final String EVENT_ADDRESS_SEARCH_METHOD_SEARCH_BAR = "bar";

   public static final String EVENT_ADDRESS_ADD_SEARCH = "Add Address Search";
   public static final String EVENT_ADDRESS_ADD_SEARCH_METHOD = "<method>";
   public static final String EVENT_ADDRESS_ADD_SEARCH_METHOD_SEARCH_BAR = "bar";


   // --------------------
   // Keys For Mixpanel Event Properties
   // --------------------

   public static final String PROPERTY_FIRST_SEEN = "$created";
   /**
    * Among the property strings, only the one on the previous line begins with a dollar sign. Both
    * credits values use a colon to separate Current or Cumulative.
    */
   public static final String PROPERTY_APP_OPENS = "App Opens";
   public static final String PROPERTY_LAST_PURCHASE_DATE = "Last Purchase Date";
   public static final String PROPERTY_PURCHASES = "Purchases";
   public static final String PROPERTY_BULK_CREDITS_COUNT = "Credits Count: Current";
   public static final String PROPERTY_BULK_CREDITS_PURCHASED = "Credits Purchased: Cumulative";
   public static final String PROPERTY_USER_ID = "User Id";


   /**
    * These values follow the property block but keep the View: prefix of the screen-view group.
    */
   public static final String EVENT_VIEW_PASSWORD = "View: Password";
   public static final String EVENT_VIEW_PASSWORD_NEW_VERSION = "View: Password New Version";


   /**
    * The credits-button and account-update values use the Account hyphen prefix, as do the added
    * and removed card values above.
    */
   public static final String EVENT_CREDITS_BUTTON_TOUCHED = "Account - Credits Button Touched";


   public static final String EVENT_ACCOUNT_UPDATED_EMAIL = "Account - Updated Email";
   public static final String EVENT_ACCOUNT_UPDATED_NAME = "Account - Updated Name";

   public static final String EVENT_ACCOUNT_UPDATED_PROFILE_PHOTO = "Account - Updated profile Photo";
   /**
    * The color-picker values are bare phrases with no shared group prefix, so no prefix on the
    * value selects them as a set.
    */
   public static final String EVENT_POSTAGRAM_COLOR_PICKER_WAS_PRESENTED = "Color Picker Presented";
   public static final String EVENT_POSTAGRAM_COLOR_PICKER_WAS_CLOSED = "Color Picker Closed";
   public static final String EVENT_POSTAGRAM_DEFAULT_COLOR_SELECTED = "Default Color Selected";
   public static final String EVENT_POSTAGRAM_CUSTOM_COLOR_SELECTED = "Custom Color Selected";
   public static final String EVENT_POSTAGRAM_FINAL_COLOR_SELECTED_TYPE = "Color Type Selected";

   /**
    * Selected Colors is a prefix of the next two values, which differ only in their last word.
    */
   public static final String EVENT_POSTAGRAM_SELECTED_COLORS = "Selected Colors";
   public static final String EVENT_POSTAGRAM_SELECTED_COLORS_INDEX = "Selected Colors Index";
   public static final String EVENT_POSTAGRAM_SELECTED_COLORS_STRING = "Selected Colors String";
   /**
    * Share Popover Viewed starts with Share, so a prefix test on Share also matches it along with
    * the share values above.
    */
   public static final String EVENT_SHARE_POPOVER_VIEWED = "Share Popover Viewed";
}
