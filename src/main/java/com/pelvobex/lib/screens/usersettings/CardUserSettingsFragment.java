/*
 * Shows the account screen: it fetches the user from apiService, caches it in appPrefs and fills
 * rows for email, payment card, return address and an action row, plus a linked legal line.
 * loadUser runs on create and on every hidden-state change, and each successful fetch saves the
 * user and calls initViews, which needs createContentView to have built rootLayout and container
 * first. Payment changes arrive through onActivityResult: the billing bottom sheet reports with
 * request code 27, card entry returns on 217, and a token posted on the event bus leads to
 * savePaymentCard only when the last payment type is 4839. loadUser, updateEmail and
 * savePaymentCard post a screen event before their request and postPlainEvent when it returns.
 */
package com.pelvobex.lib.screens.usersettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.pelvobex.lib.R;
import com.pelvobex.lib.activities.BaseNavigationActivity;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.misc.payment.BraintreePaymentHandler;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.responses.billing.CreditCardSaveResponse;
import com.pelvobex.lib.network.responses.user.UpdateEmailResponse;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.WebViewFragment;
import com.pelvobex.lib.screens.checkout.CardCheckoutFragment;
import com.pelvobex.lib.screens.checkout.models.PaymentCard;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing;
import com.squareup.otto.Subscribe;
import com.quavera.cardentry.models.Card;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The row fields stay null until initializeRows runs inside initViews; rootLayout is built once
 * and then reused, so the same row views serve every later rebind.
 */
public class CardUserSettingsFragment extends BaseFragment {
    private RelativeLayout rootLayout;
    private LinearLayout container;

    private UserFragmentRowView emailRow;
    private UserFragmentPaymentRowView paymentRow;
    private UserFragmentReturnAddressRowView returnAddressRow;
    private UserFragmentRowView actionRow;
    /**
     * Unlike the rows, this view is found under rootLayout rather than under the rows container.
     */
    private TextView legalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setHostBarsShown(true);
        // Starts the first fetch before any view exists; its success path calls initViews, which
        // reads container and rootLayout set in createContentView.
        loadUser();
        marketingHandler.trackEvent("Viewed: Account", "Viewed_Account", null, null);
    }

    /**
     * Does nothing; this screen's log-out menu is inflated straight into the toolbar in
     * createContentView rather than through the options menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only a reveal notifies the host, but the reload below runs on both hide and show, so
        // every visibility toggle refetches the user and rebuilds the rows.
        if (!hidden) {
            hostCallbacks.onHostReady();
        }

        loadUser();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The null check makes this run once per instance: later calls return the cached
        // rootLayout without re-inflating the layout or inflating the toolbar menu a second time.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_user_settings, null);
            this.container = rootLayout.findViewById(R.id.user_settings_rows);

            toolbar.inflateMenu(R.menu.menu_user_settings);
            toolbar.setNavigationIcon(R.drawable.ic_navigation);
            toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(R.color.toolbar_tint), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));

            // Item 0 is taken to be the log-out entry from menu_user_settings; its title is
            // wrapped in a ForegroundColorSpan covering the whole string so it draws in the
            // toolbar tint colour.
            MenuItem item = toolbar.getMenu().getItem(0);
            SpannableString spanString = new SpannableString(getResources().getString(R.string.log_out));
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.toolbar_tint)), 0, spanString.length(), 0);
            item.setTitle(spanString);


            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the log-out item acts, and the listener reports every click as not
                    // handled by returning false.
                    if(item.getItemId() == R.id.action_log_out) {
                        marketingHandler.trackEvent("Action: Logged Out", "Action_Logged_Out", null, null);
                        logOut();
                    }
                    return false;
                }
            });

        }
        return rootLayout;

    }

    private void onNavigationClicked(View v) {
        eventBus.post(new ScreenModels.ProgressState());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three sources share this callback: 217 is card entry started by updateMenuIcon, 27 comes
        // from UserSettingsBillingDialogFragment calling this method directly, and any other
        // request whose result code is 947 reloads the user; everything else goes to the base
        // class.
        if (requestCode == 217) {

            // Card details returned from the card entry screen
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK here needs a non-null data intent; the Card's number, expiry month
                // and year and CVV are copied into a PaymentCard and posted on the bus.
                Card card = data.getParcelableExtra("com.haivo.cardentry.cardInfor");
                if (card != null) {
                    postEmptyScreenEvent();
                    eventBus.post(new ScreenModels.CardHolder(new PaymentCard(card.getCardNumber(), card.getExpiryMonth(),
                            card.getExpiryYear(), card.getCvv())));
                }
            }
        } else if (requestCode == 27) {
            // 534 comes from the sheet's update option and reopens card entry; 574 comes from its
            // remove option.
            if (resultCode == 534) {
                updateMenuIcon();
            } else if (resultCode == 574) {
                removePaymentCard();
            }
        } else if (resultCode == 947) {
            loadUser();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebinds every row from the cached user after each successful loadUser; setOnClickListener
     * and setCallback replace earlier listeners, so repeated calls do not stack handlers.
     */
    private void initViews() {
        initializeRows();
        setupLegalText();

        // This returns what loadUser just saved, so the rows match the latest fetch.
        User user = appPrefs.getUser();
        emailRow.setContentText(user.getEmail());

        // With no billing info the icon is hidden and the placeholder shown, the same result
        // updateCardInfo gives for an empty type or last four.
        if (user.hasBillinginfo()) {
            updateCardInfo(user.getCcType(), user.getLastfour());
        } else {
            paymentRow.hideCardIcon();
            paymentRow.setContentText(ResourceUtils.getString(R.string.no_payment_method));
        }

        user.getCreditCount();

        emailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEmailDialog();
            }
        });

        returnAddressRow.setReturnAddress(user.getMailingAddress());

        // The callback reads appPrefs at tap time instead of the captured user, so an address
        // saved after this bind is the one passed on.
        returnAddressRow.setCallback(new UserFragmentReturnAddressRowView.ClickCallback() {
            @Override
            public void onTapped() {
                eventBus.post(new ScreenModels.FragmentContact(
                        appPrefs.getUser().getMailingAddress(),
                        CardUserSettingsFragment.this));
            }

        });

        // This only turns the row on; when the config does not support return addresses the row
        // keeps the visibility the layout gave it.
        if (appPrefs.getAppConfig().supportsReturnAddress()) {
            returnAddressRow.setVisibility(View.VISIBLE);
        }

        actionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new ScreenModels.HidePanel());
            }
        });

        paymentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is made at tap time from the cached user: with a card on file a
                // bottom sheet offers update or remove, otherwise card entry opens directly.
                if (appPrefs.getUser().hasBillinginfo()) {
                    marketingHandler.trackEvent("Viewed: Account - Edit Payment", "Viewed_Account_ Edit_Payment", null, null);
                    UserSettingsBillingDialogFragment sheet = new UserSettingsBillingDialogFragment();
                    // The sheet reports back by calling onActivityResult on this target itself,
                    // with request code 27 and result 534 or 574.
                    sheet.setTargetFragment(CardUserSettingsFragment.this, 217);
                    sheet.show(getParentFragmentManager(), "some tag idfk");

                } else {
                    marketingHandler.trackEvent("Viewed: Payment - Credit Card Entry", "Viewed_Payment_Credit_Card_Entry", null, null);
                    updateMenuIcon();
                }
            }
        });

    }

    /**
     * Falls back to the placeholder if either value is null or empty; otherwise sets the brand
     * icon and a summary. For example, type Visa with last four 4242 shows the Visa icon and
     * payment_card_summary filled with Visa then 4242.
     */
    private void updateCardInfo(String ccType, String lastFour) {
        if (TextUtils.isEmpty(ccType) || TextUtils.isEmpty(lastFour)) {
            paymentRow.hideCardIcon();
            paymentRow.setContentText(ResourceUtils.getString(R.string.no_payment_method));

        } else {
            paymentRow.setCardIcon(ccType);
            paymentRow.setContentText(ResourceUtils
                    .getFormattedString(R.string.payment_card_summary, ccType, lastFour));
        }
    }

    /**
     * Launches card entry through DialogUtils with request code 217; the entered card comes back
     * in onActivityResult.
     */
    private void updateMenuIcon() {
        DialogUtils.startCardEntry(this, 217);
    }

    private void removePaymentCard() {
        marketingHandler.trackEvent("Event: Account - Payment Removed", "Event_Account_Payment_Removed", null, null);

        // deletePaymentCard needs the billing card id from the cached user; when it is missing the
        // user is fetched first, and a failed fetch shows an error without attempting the delete.
        if (TextUtils.isEmpty(appPrefs.getUser().getBillingCcId())) {
            // Reload the user before deleting the card
            apiService.getUser().subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {}
                @Override
                public void onError(Throwable e) {
                    postPlainEvent();
                    ExceptionHelper.showErrorDialog(getActivity(), e);
                }
                @Override
                public void onNext(User user) {
                    onUserLoaded(user);
                }

                private void onUserLoaded(User user) {
                    // Saving must come before deletePaymentCard, which reads appPrefs.getUser().
                    appPrefs.saveUser(user);
                    postPlainEvent();
                    deletePaymentCard();
                }
            });
        } else {
            deletePaymentCard();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus subscriber is registered only between onStart and onStop, so tokens posted while
        // the fragment is stopped are not received here.
        eventBus.register(busSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(busSubscriber);
    }

    /**
     * Receives processed tokens from the bus; the second value of the FirstSecond pair is used as
     * the card token.
     */
    final Object busSubscriber = new Object() {
        @Subscribe
        public void onThirdPartyTokenProcessed(ScreenModels.FirstSecond be) {
            // Forward the token to be used by the ApiService to save the credit card
            postPlainEvent();
            if (BraintreePaymentHandler.getLastPaymentType() == 4839) {
                savePaymentCard(be.getSecond());
            }
        }
    };

    /**
     * Builds the success and error handlers first, then collects device data through the Braintree
     * fragment and, only inside that callback, sends the token and device data to saveCreditCard.
     */
    private void savePaymentCard(final String ccToken) {
        postNamedScreenEvent(ResourceUtils.getString(R.string.saving_payment));
        marketingHandler.trackEvent("Event: Account - Payment Updated", "Event: Account - Payment Updated", null, null);

        final Action1<CreditCardSaveResponse> onNext = new Action1<CreditCardSaveResponse>() {
            @Override
            public void call(CreditCardSaveResponse ccResponse) {
                // On success the cached user takes the returned last four and card type and is
                // marked as having billing info, the row is redrawn from the same Billing values,
                // and the last payment type becomes 4839; an unsuccessful response leaves the
                // cache unchanged and shows the failure dialog.
                if (ccResponse.isSuccess()) {
                    Billing billing = ccResponse.getBilling();
                    User user = appPrefs.getUser();
                    user.setLastfour(billing.getLastfour());
                    user.setCcType(billing.getCcType());
                    user.setHasBillinginfo(true);

                    // Cache the updated user details
                    appPrefs.saveUser(user);
                    updateCardInfo(billing.getCcType(), billing.getLastfour());
                    BraintreePaymentHandler.saveLastPaymentType(4839);

                } else {
                    DialogUtils.showMessage(getActivity(), R.string.payment_save_failed_title, R.string.payment_save_failed_message);
                }

                // Posted after either outcome, pairing with the postNamedScreenEvent at the start.
                postPlainEvent();
            }
        };

        final Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logger.logError(CardCheckoutFragment.class, "Failed saving CreditCard", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);
                // A failed save moves a last payment type of 4839 to 1924; any other stored type
                // is left as it is.
                if (BraintreePaymentHandler.getLastPaymentType() == 4839) {
                    BraintreePaymentHandler.saveLastPaymentType(1924);
                }

                postPlainEvent();
            }
        };

        BaseNavigationActivity activity = (BaseNavigationActivity) getActivity();
        // Returning here skips the request entirely, so neither handler runs.
        if (activity == null || activity.getDialogHelper() == null || activity.getDialogHelper().getBraintreeFragment() == null) {
            return;
        }

        DataCollector.collectDeviceData(activity.getDialogHelper().getBraintreeFragment(),
                new BraintreeResponseListener<String>() {
                    @Override
                    public void onResponse(String deviceData) {

                        // Handle empty deviceData
                        if (TextUtils.isEmpty(deviceData)) {
                            // isEmpty also covers null, so saveCreditCard receives an empty string
                            // rather than null.
                            deviceData = "";
                        }

                        Subscription subscription = apiService.saveCreditCard(ccToken, deviceData)
                                .subscribe(onNext, onError);

                        // Handed to addSubscription so the base fragment holds this request's
                        // subscription.
                        addSubscription(subscription);
                    }
                });
    }

    /**
     * Deletes the card named by the cached billing card id; a failure only shows a generic error
     * and leaves the row and cache untouched.
     */
    private void deletePaymentCard() {
        apiService.deleteCreditCard(appPrefs.getUser().getBillingCcId()).subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                DialogUtils.showGenericError(getContext());
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                handleDeleteResponse(defaultResponse);
            }

            private void handleDeleteResponse(DefaultResponse defaultResponse) {
                // On success the same 4839 to 1924 switch as a failed save is applied, then the
                // row shows the placeholder and the cached user is saved with hasBillinginfo
                // false; last four and card type stay stored but initViews ignores them while the
                // flag is false.
                if (BraintreePaymentHandler.getLastPaymentType() == 4839) {
                    BraintreePaymentHandler.saveLastPaymentType(1924);
                }
                paymentRow.setContentText(ResourceUtils.getString(R.string.no_payment_method));
                paymentRow.hideCardIcon();

                User user = appPrefs.getUser();
                user.setHasBillinginfo(false);

                // Cache the updated user details
                appPrefs.saveUser(user);
            }
        });
    }

    /**
     * Joins the two link labels as "<privacy> and <terms>" and makes each label an underlined
     * clickable span; LinkMovementMethod is what routes taps on the TextView to those spans.
     */
    private void setupLegalText() {
        String privacy = ResourceUtils.getString(R.string.privacy_policy);
        String terms = ResourceUtils.getString(R.string.terms_of_service);
        String joined = String.format("%s and %s", privacy, terms);
        SpannableString str = new SpannableString(joined);

        ClickableSpan crossOut = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsOfService();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };


        // The privacy label starts the string, so indexOf gives 0 and its length is also its end
        // index. For terms, a 14-character privacy label and a 16-character terms label give 35
        // characters, and the terms span covers 19 to 35.
        str.setSpan(crossOut, 0 + joined.indexOf(privacy), privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(termsSpan, joined.indexOf(terms), joined.indexOf(terms) + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        legalText.setText(str);
        legalText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openPrivacyPolicy(){
        openWebPage(ResourceUtils.getString(R.string.privacy_policy_url), "Privacy Policy");
    }
    /**
     * Shows a WebViewFragment with the URL and title in the parent fragment manager, then hides
     * the keyboard.
     */
    private void openWebPage(final String targetUrl, final String title) {
        FragmentUtils.showFragment(getParentFragmentManager(), WebViewFragment.newInstance(targetUrl, title));
        hideKeyboard();
    }
    private void hideKeyboard(){
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            // With nothing focused, a new unattached View stands in so there is always a view to
            // ask for a window token.
            if (view == null) {
                view = new View(getActivity().getBaseContext());
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void openTermsOfService(){
        openWebPage(ResourceUtils.getString(R.string.terms_of_service_url), "Terms of Service");
    }

    /**
     * Every row except legalText is looked up in container, and both container and rootLayout must
     * already exist, so this works only after createContentView.
     */
    private void initializeRows() {
        emailRow = (UserFragmentRowView) container.findViewById(R.id.email_row);
        returnAddressRow = (UserFragmentReturnAddressRowView) container.findViewById(R.id.return_address_row);
        legalText = rootLayout.findViewById(R.id.legal_text);
        actionRow = (UserFragmentRowView) container.findViewById(R.id.action_row);
        paymentRow = (UserFragmentPaymentRowView) container.findViewById(R.id.payment_row);
    }

    private void showEmailDialog() {
        Activity activity = getActivity();
        // A missing or finishing activity has no usable window for the dialog, so the email edit
        // is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The current email prefills the field, and a confirmed value goes to updateEmail exactly
        // as entered, with no local format check.
        AlertDialog dialog = DialogUtils.showCallbackDialog(activity, appPrefs.getUser().getEmail(), "",
                ResourceUtils.getString(R.string.update_email_title),
                ResourceUtils.getString(android.R.string.yes), ResourceUtils.getString(android.R.string.no),
                new DialogUtils.StringCallback() {
                    @Override
                    public void onResult(String email) {
                        updateEmail(email);
                    }
                });

        // AlertDialog creates its buttons only once shown, so this tinting relies on
        // showCallbackDialog returning a dialog that is already showing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceUtils.getColor(R.color.dialog_negative));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtils.getColor(R.color.dialog_positive));
    }

    /**
     * On success the row shows the submitted email and the stored user's email is set to it; the
     * response body is not read. An error clears the screen event and shows the error dialog.
     */
    private void updateEmail(final String email) {
        postEmptyScreenEvent();
        apiService.updateEmail(email).subscribe(new Subscriber<UpdateEmailResponse>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                postPlainEvent();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(UpdateEmailResponse updateEmailResponse) {
                handleEmailResponse(updateEmailResponse);
            }

            private void handleEmailResponse(UpdateEmailResponse updateEmailResponse) {
                postPlainEvent();
                emailRow.setContentText(email);
                appPrefs.getStoredUser().setEmail(email);
            }
        });
    }

    /**
     * Only a successful logout response clears local state: the cached user and contacts are wiped
     * and a SwipeAction is posted. On error the local session stays and an error dialog is shown.
     */
    private void logOut() {
        final Observer<DefaultResponse> subscriber = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }
            @Override
            public void onNext(DefaultResponse defaultResponse) {
                handleLogOutResponse(defaultResponse);
            }

            private void handleLogOutResponse(DefaultResponse response) {
                appPrefs.clearUser();
                ReservoirCache.clearContacts();
                marketingHandler.trackEvent("Action: Account - Selected Log Out", "Action_Account_Selected_Log_Out", null, null);
                eventBus.post(new ScreenModels.SwipeAction());
            }
        };

        Subscription subscription = apiService.logout().subscribe(subscriber);
        addSubscription(subscription);
    }

    @Override
    protected String getScreenTitle(){
        return ResourceUtils.getString(R.string.account);
    }

    @Override
    protected boolean isRootScreen(){
        return true;
    }

    @Override
    protected void setupCartMenu(){

    }

    // Load the user from the backend and refresh the rows
    private void loadUser() {
        // Each success saves the user and rebuilds the rows, so the view follows the latest fetch;
        // an error leaves the previous rows as they were.
        postEmptyScreenEvent();
        Subscription subscription = apiService.getUser().subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                postPlainEvent();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }
            @Override
            public void onNext(User user) {
                onUserLoaded(user);
            }

            private void onUserLoaded(User user) {
                appPrefs.saveUser(user);
                postPlainEvent();
                initViews();
            }
        });
        addSubscription(subscription);
    }
}
