/*
 * Screen for buying bulk credits. On creation it loads the user and the bulk options, puts a
 * subclass-built view of the options into the options frame, and adds a payment CTA bar whose
 * clicks start a purchase, a braintree flow, a confirmation panel or the payment options dialog.
 * Payment steps go out over the event bus. Token events come back to busSubscriber only while the
 * fragment is started, and PaymentManager's last payment type decides whether a token buys the
 * selected option at once or is saved as a card. The overlay panels (credit info, credit balance,
 * purchase confirmation) are built on first use and faded in and out. activePanel tracks which one
 * is open so back and home close it first. Subclasses supply the content view, the credit count
 * view, the panel texts and the handling of a successful purchase.
 */
package com.pelvobex.cardslib.screens.bulk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources.Id;
import com.pelvobex.cardslib.AppResources.Layout2;
import com.pelvobex.cardslib.AppResources.Menus;
import com.pelvobex.cardslib.AppResources.Strings;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.billing.BillingBulkResponse;
import com.pelvobex.cardslib.network.responses.billing.BulkOptionsResponse;
import com.pelvobex.cardslib.network.responses.billing.CreditCardSaveResponse;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.checkout.CardCheckoutFragment;
import com.pelvobex.cardslib.screens.checkout.PaymentOptionDialogFragment;
import com.pelvobex.cardslib.screens.checkout.models.PaymentCard;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.PaymentCtaView;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.screens.checkout.models.Billing;
import com.squareup.otto.Subscribe;
import com.quavera.cardentry.models.Card;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.DecimalFormat;
import java.util.List;

import rx.functions.Action1;

/**
 * General fragment for buying bulk credits
 */
public abstract class BaseBulkCreditsFragment extends BaseFragment {

    private ScrollView scrollView;
    private FrameLayout optionsFrame;
    protected RelativeLayout contentLayout;
    private PaymentCtaView ctaView;
    /**
     * Gateway name sent with each purchase. It is taken from the options response, forced to
     * "braintree" when a braintree flow starts or a token arrives, and replaced by the saved
     * card's gateway after a successful card save.
     */
    private String preferredGateway;
    private BulkCreditsInfoView infoView;
    protected BaseBulkCreditsContentView contentView;
    private MenuItem menuItem;
    /**
     * Token sent with purchaseBulkCredits. It is set from a token event for the types that buy at
     * once, and cleared after a card is saved.
     */
    private String paymentToken;
    private BaseUserCreditCountView creditCountView;
    private BulkCreditsPurchaseConfirmationDialog confirmationDialog;
    private TextView summaryText;
    private TextView creditsText;
    private TextView headerText;
    /**
     * Which overlay is open: 82 for info, 40 for credit balance, 977 for confirmation, and 225 for
     * none. hidePanel restores 225, and onBackPressed and onHomeButtonPressed test against it.
     */
    protected int activePanel = 225;
    /**
     * Read from the arguments in onCreate and passed to the payment options dialog.
     */
    private boolean googlePayEnabled;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(Layout2.bulk_credits_fragment, null);
        contentLayout = (RelativeLayout) view.findViewById(Id.content_layout);
        scrollView = (ScrollView) view.findViewById(Id.scroll_view);
        optionsFrame = (FrameLayout) view.findViewById(Id.options_frame);
        summaryText = (TextView) view.findViewById(Id.summary_text);
        headerText = (TextView) view.findViewById(Id.header_text);
        creditsText = (TextView) view.findViewById(Id.credits_text);
        headerText.setText(buildHeaderText());
        // setupCta needs scrollView and contentLayout found above, because it anchors the scroll
        // view above the CTA bar it adds.
        setupCta();
        return view;
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        // Arguments are read before the network requests start, and both requests begin here in
        // onCreate rather than when the view is made.
        readArguments();
        loadUserAndOptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The token handler receives events only between onStart and onStop. An Otto event posted
        // while the fragment is stopped does not reach it.
        mBus.register(this.busSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this.busSubscriber);
    }

    /**
     * Reads in any passed arguments from the fragment
     */
    private void readArguments() {
        Bundle args = getArguments();
        // A missing key reads as false, so Google Pay stays off unless the caller sets it.
        googlePayEnabled = args.getBoolean("google_pay_enabled");
    }

    /**
     * Listener for the payments
     */
    final Object busSubscriber = new Object() {
        // Handles a returned payment token. It hides the progress dialog that purchase and
        // startBraintree leave showing, forces the gateway to braintree and refreshes the CTA,
        // then acts on the last payment type.
        @Subscribe
        public void onThirdPartyTokenProcessed(Payloads.LabelPair pair) {
            hideProgressDialog();
            preferredGateway = "braintree";
            ctaView.updateState();
            int type = PaymentManager.getLastPaymentType();

            // For 3231 and 5964 the token is kept and the selected option is bought at once. For
            // 4839 the token is saved as a card. Any other type stops after the CTA refresh.
            switch (type) {
                case 3231:
                    paymentToken = pair.getSecond();
                    processPurchase();
                    break;
                case 5964:
                    paymentToken = pair.getSecond();
                    processPurchase();
                    break;
                case 4839:
                    // The token is not kept in paymentToken on this path, so no purchase follows
                    // until the user buys with the saved card.
                    savePaymentCard(pair.getSecond());
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 217 is the request code given to the add-card dialog below, and 387 is the one the card
        // scanner is started with.
        if (requestCode == 217) {
            if (resultCode == Activity.RESULT_OK) {
                Card card = data.getParcelableExtra("com.haivo.cardentry.cardInfor");
                // A successful result without a card is ignored, and so is any other result code.
                if (card != null) {
                    onCardEntered(data);
                }
            }
        } else if (requestCode == 387) {
            onCardScanned(data);
        } else {
            // Any other request code is routed by its result code: 100 buys, 101 starts braintree,
            // 102 opens the add-card dialog and 103 the scanner. Other results go to the base
            // class.
            switch (resultCode) {
                case 102:
                    Dialogs.showAddCardDialog(this, 217);
                    break;
                case 101:
                    startBraintree();
                    break;
                case 100:
                    purchase();
                    break;
                case 103:
                    launchCardScanner();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Starts the card scanner from card IO
     */
    private void launchCardScanner() {
        Intent intent = new Intent(getActivity(), CardIOActivity.class);
        // The scanner must collect expiry and CVV, which onCardScanned copies into the
        // PaymentCard. The postal code is not asked for.
        intent.putExtra("io.card.payment.requireExpiry", true);
        intent.putExtra("io.card.payment.requireCVV", true);
        intent.putExtra("io.card.payment.requirePostalCode", false);
        startActivityForResult(intent, 387);
    }

    /**
     * Called when a card is scanned from the card reader
     *
     * @param data The intent containing the card info
     */
    private void onCardScanned(Intent data) {
        // A cancelled scan returns no card
        if (data == null) {
            return;
        }
        CreditCard card = data.getParcelableExtra("io.card.payment.scanResult");
        if (card == null) {
            return;
        }
        // Expiry numbers become plain strings with no zero padding, e.g. month 3 gives "3". The
        // card is posted tagged with the host activity's identity hash, the same tag purchase and
        // startBraintree use.
        mBus.post(new Payloads.CardSelection(new PaymentCard(card.cardNumber, String.valueOf(card.expiryMonth), String
                .valueOf(card.expiryYear), card.cvv), System.identityHashCode(getActivity())));
    }

    /**
     * Called when a card is entered by the user
     *
     * @param data The intent containing the card info
     */
    private void onCardEntered(Intent data) {
        Card cardFromIntent = data.getParcelableExtra("com.haivo.cardentry.cardInfor");

        if (cardFromIntent != null) {
            // Same CardSelection post as for a scanned card, with the entered fields passed as
            // they come.
            mBus.post(new Payloads.CardSelection(new PaymentCard(cardFromIntent.getCardNumber(), cardFromIntent.getExpiryMonth(),
                    cardFromIntent.getExpiryYear(), cardFromIntent.getCvv()), System.identityHashCode(getActivity())));
        }

    }

    /**
     * Setup for the CTA view
     */
    private void setupCta() {
        // Action click buys, secondary click starts braintree, text click opens the confirmation
        // panel, and default click opens the payment options.
        ctaView = new PaymentCtaView(getContext(), new PaymentCtaView.PaymentCtaCallback() {
            @Override
            public void onActionClick() {
                purchase();
            }

            @Override
            public void onSecondaryClick() {
                startBraintree();
            }

            @Override
            public void onTextClick() {
                showPurchaseConfirmation();
            }

            @Override
            public void onDefaultClick() {
                showPaymentOptions();
            }
        });
        ctaView.setId(Id.payment_cta);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The scroll view is placed above the CTA bar by the bar's id, so the id must be set
        // before this rule is added.
        params.addRule(RelativeLayout.ABOVE, ctaView.getId());
        contentLayout.addView(ctaView);
        // Draws the bar for the current last payment type before any data has loaded.
        ctaView.updateState();
    }

    /**
     * Loads the latest user object and bulk options
     */
    private void loadUserAndOptions() {
        // One progress dialog covers both requests, and only the options request's callbacks hide
        // it.
        showProgressDialog();
        addSubscription(mApiClient.getUser().subscribe(new ErrorIgnoringSubscriber<User>() {
            @Override
            public void onSuccess(User user) {
                mSession.setUser(user);
                // Billing is checked again in the options callback because preferredGateway may
                // still be unset when the user arrives first.
                checkBillingInfo();
                int credits = mSession.getUser().getCreditCount();
                // A positive balance shows the count and opens the balance panel on tap, e.g. 12
                // fills credit_count_format with 12. Zero or less shows the subclass's no-credits
                // text and opens the info panel instead.
                if (credits > 0) {
                    creditsText.setText(String.format(ResourceHelper.getString(Strings.credit_count_format), credits));
                    creditsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCreditBalance();
                        }
                    });
                } else {
                    creditsText.setText(getNoCreditsText());
                    creditsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCreditInfo();
                        }
                    });
                }
            }
        }));
        addSubscription(mApiClient.fetchBulkOptions().subscribe(new ErrorIgnoringSubscriber<BulkOptionsResponse>() {
            @Override
            public void onSuccess(BulkOptionsResponse response) {
                // The gateway is stored before checkBillingInfo so that a 1924 type can be mapped
                // to the saved-card type for that gateway.
                preferredGateway = response.getPreferredGateway();
                checkBillingInfo();
                contentView = createContentView(response.getBulkoptions());
                optionsFrame.addView(contentView);
                // The progress dialog is hidden when the options request ends, not when the user
                // arrives.
                hideProgressDialog();
            }

            @Override
            public void onFailure(Throwable e) {
                hideProgressDialog();
                // An options failure hides the dialog and shows the error, and no content view is
                // added.
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }
        }));
    }

    /**
     * Creates the content view for the bulk options
     *
     * @param bulkOptions The list of bulk options
     */
    protected abstract BaseBulkCreditsContentView createContentView(List<BulkOption> bulkOptions);

    /**
     * Checks to see if we have billing information
     */
    private void checkBillingInfo() {
        User user = mSession.getUser();
        // A user without billing info changes nothing, so the CTA and the menu keep their state.
        if (user.hasBillinginfo()) {
            int lastType = PaymentManager.getLastPaymentType();

            // Only 1924 is remapped. A gateway of "Braintree" in any case gives 4839 and "stripe"
            // gives 9483. Any other gateway, including null before the options load, leaves 1924
            // as it is.
            if (lastType == 1924) {
                if ("braintree".equalsIgnoreCase(preferredGateway)) {
                    PaymentManager.setLastPaymentType(4839);
                } else if ("stripe".equalsIgnoreCase(preferredGateway)) {
                    PaymentManager.setLastPaymentType(9483);
                }
            }

            ctaView.updateState();
            updateMenuTitle();
        }
    }

    /**
     * Called when the purchase is successful
     *
     * @param response       The response from the purchase
     * @param selectedOption The option that was bought
     */
    protected abstract void onPurchaseSuccess(BillingBulkResponse response, BulkOption selectedOption);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is kept so later billing changes can retitle it. Its title is set now because
        // checkBillingInfo may have run before the menu existed.
        inflater.inflate(Menus.payment_menu, menu);
        menuItem = menu.findItem(Id.payment_menu_item);
        updateMenuTitle();
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mMarketingHandler.trackEvent("Viewed: Payment - Credit Card Entry");
                showPaymentOptions();
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * Shows the payment options dialog
     */
    private void showPaymentOptions() {
        // A guest logs in or signs up first, and comes back here to pay (BaseDrawerActivity's LaunchLoginEvent).
        if (!mSession.isUserRegistered()) {
            mBus.post(new Payloads.LaunchLoginEvent());
            return;
        }
        // The dialog is given this fragment and whether to offer Google Pay.
        PaymentOptionDialogFragment dialogFragment = PaymentOptionDialogFragment.newInstance(this, googlePayEnabled);
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Saves the payment card with the given token
     *
     * @param token The payment authorization token
     */
    private void savePaymentCard(String token) {
        showProgressDialog(ResourceHelper.getString(Strings.saving_card));
        Action1<CreditCardSaveResponse> onNext = new Action1<CreditCardSaveResponse>() {
            @Override
            public void call(CreditCardSaveResponse response) {
                // A response that is not a success shows an alert and leaves the user, gateway,
                // token and type unchanged.
                if (response.isSuccess()) {
                    Billing billing = response.getBilling();
                    // The session user is updated in place with the saved card's last four digits
                    // and type, marked as having billing info, then stored back.
                    User user = mSession.getUser();
                    user.setLastfour(billing.getLastfour());
                    user.setCcType(billing.getCcType());
                    user.setHasBillinginfo(true);
                    mSession.setUser(user);


                    // Runs after hasBillinginfo is set, since showCardInMenu returns early without
                    // it.
                    showCardInMenu();

                    // Later purchases use the saved card's gateway and no token. Type 4839 makes
                    // the CTA and the menu treat the card as saved.
                    preferredGateway = billing.getGateway();
                    paymentToken = "";
                    PaymentManager.setLastPaymentType(4839);
                    ctaView.updateState();
                } else {
                    Dialogs.showAlert(getActivity(), Strings.error_title, Strings.card_save_failed);
                }
                hideProgressDialog();
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashLogger.logError(CardCheckoutFragment.class, "Failed saving CreditCard", throwable);
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
                // No card was kept: the card type set when the token arrived is undone.
                PaymentManager.setLastPaymentType(1924);
                ctaView.updateState();
                hideProgressDialog();
            }
        };

        // The subscription is registered with the base class like the other requests.
        addSubscription(mApiClient.saveCreditCard(token).subscribe(onNext, onError));
    }

    /**
     * Builds the header text, with the part from "Buy" onwards in bold
     */
    private Spannable buildHeaderText() {
        String text = ResourceHelper.getString(Strings.bulk_credits_header);
        // Bold runs from the first "Buy" to the end, e.g. "Save more. Buy credits" bolds "Buy
        // credits". The resource must contain "Buy", because indexOf gives -1 otherwise and
        // setSpan rejects a negative start.
        int buyIndex = text.indexOf("Buy");
        Spannable sb = new SpannableStringBuilder(text);
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        sb.setSpan(style, buyIndex, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Updates the menu title with what is most appropriate for the chosen payment method
     */
    private void updateMenuTitle() {
        // 4839 and 9483 show the saved card, while 5964, 3231 and 1924 show a generic prompt. Any
        // other type leaves the title unchanged. A menu not made yet takes its title when it is.
        if (menuItem == null) {
            return;
        }
        switch (PaymentManager.getLastPaymentType()) {
            case 4839:
                showCardInMenu();
                break;
            case 9483:
                showCardInMenu();
                break;
            case 5964:
                menuItem.setTitle("Select Payment");
                break;
            case 3231:
                menuItem.setTitle("Select Payment");
                break;
            case 1924:
                menuItem.setTitle("Select Payment");
                break;
        }
    }

    /**
     * Starts the braintree flow
     */
    private void startBraintree() {
        // The progress dialog shown here stays up until busSubscriber receives the token event.
        showProgressDialog();
        preferredGateway = "braintree";
        mBus.post(new Payloads.IdHolder(System.identityHashCode(getActivity())));
    }

    /**
     * Starts a payment for the total of the selected option
     */
    private void purchase() {
        showProgressDialog();
        // contentView exists only once the options have loaded, so a purchase needs the options
        // response first.
        BulkOption option = contentView.getCurrentlySelectedBulkOption();
        DecimalFormat df = new DecimalFormat("#.00");
        // The total is formatted with two decimals, e.g. 24.5 gives "24.50" and 100 gives
        // "100.00".
        mBus.post(new Payloads.NameCount(df.format(option.getTotal()), System.identityHashCode(getActivity())));
    }

    /**
     * Shows the card type and last four digits in the menu item
     */
    private void showCardInMenu() {
        User user = mSession.getUser();
        // Without billing info (or a menu yet) the title is left as it was.
        if (menuItem == null || user == null || !user.hasBillinginfo()) {
            return;
        }
        StringBuilder fullTitle = new StringBuilder();
        String lastFour = user.getLastfour();
        String ccType = user.getCcType();

        // E.g. type "Visa" and last four "1234" give "Visa:\t•\t•\t•\t• 1234": four bullets, each
        // after a tab.
        fullTitle.append(ccType).append(":");
        // Mask the card number so only the last four digits show
        fullTitle.append("\t").append("\u2022").append("\t").append("\u2022").append("\t").append("\u2022").append
                ("\t").append("\u2022").append(" ").append(lastFour);
        menuItem.setTitle(fullTitle.toString());
    }

    /**
     * Shows the purchase confirmation alert
     */
    private void showPurchaseConfirmation() {
        mMarketingHandler.trackEvent("Viewed: Credits New - Purchase Confirmation");

        // The dialog is built and added to the layout once and then reused. Its price is refreshed
        // from the current option on every show.
        if (confirmationDialog == null) {
            BulkCreditsPurchaseConfirmationDialog.ConfirmationListener listener = new BulkCreditsPurchaseConfirmationDialog.ConfirmationListener() {
                @Override
                public void onConfirm() {
                    mMarketingHandler.trackEvent("Action: Credits New - Purchase Confirmation - Selected Yes");
                    // Buys with whatever token and gateway are stored at that moment.
                    processPurchase();
                }

                @Override
                public void onCancel() {
                    mMarketingHandler.trackEvent("Action: Credits New - Purchase Confirmation - Selected No");
                    hideCurrentPanel();
                }
            };

            confirmationDialog = new BulkCreditsPurchaseConfirmationDialog(getContext(), listener);
            contentLayout.addView(confirmationDialog);
        }

        BulkOption option = contentView.getCurrentlySelectedBulkOption();
        confirmationDialog.setPrice(option.getTotal());
        // Set before the fade so that back and home close this panel.
        activePanel = 977;
        confirmationDialog.setVisibility(View.VISIBLE);
        // Fades in from fully transparent over 200 ms. The info and balance panels use the same
        // fade.
        ObjectAnimator animator = ObjectAnimator.ofFloat(confirmationDialog, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Shows credit info
     */
    private void showCreditInfo() {
        mMarketingHandler.trackEvent("Viewed: Credits New - Credit Info");
        if (infoView == null) {
            infoView = new BulkCreditsInfoView(getContext(), getInfoText());
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideCurrentPanel();
                }
            });
            contentLayout.addView(infoView);
        }
        activePanel = 82;
        infoView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(infoView, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Shows the credit balance view
     */
    private void showCreditBalance() {
        mMarketingHandler.trackEvent("Viewed: Credits New - Credit Balance");
        if (creditCountView == null) {
            creditCountView = createCreditCountView();
            // The balance is set only when the view is first made, so later shows reuse that first
            // count.
            creditCountView.setCreditCount(mSession.getUser().getCreditCount());
            creditCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideCurrentPanel();
                }
            });
            contentLayout.addView(creditCountView);
        }
        activePanel = 40;
        creditCountView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(creditCountView, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Processes the actual purchase
     */
    private void processPurchase() {
        showProgressDialog();
        // The option is read once and kept final, so the success message reports the option chosen
        // when the request went out.
        final BulkOption option = contentView.getCurrentlySelectedBulkOption();
        ErrorIgnoringSubscriber<BillingBulkResponse> rx = new ErrorIgnoringSubscriber<BillingBulkResponse>() {
            @Override
            public void onSuccess(BillingBulkResponse response) {
                // A credit count of zero or less counts as failure and shows the purchase-failed
                // alert. On success the session user's count takes the response's value, e.g. 60,
                // while the alert reports the option's own credit count.
                if (response.getCreditCount() > 0) {
                    hideCurrentPanel();
                    User user = mSession.getUser();
                    user.setCreditCount(response.getCreditCount());
                    mSession.setUser(user);
                    // Tapping the alert's button posts EmptyO.
                    DialogInterface.OnClickListener listener = this::onConfirmClick;
                    showProgressDialog();
                    Dialogs.showAlertWithListener(getActivity(), ResourceHelper.getString(Strings.purchase_success_title),
                            String.format(ResourceHelper.getString(Strings.credits_added_format), option.getCreditCount()),
                            listener, false);
                    // Runs right after the alert is shown, not after the tap.
                    onPurchaseSuccess(response, option);
                } else {
                    hideCurrentPanel();
                    Dialogs.showAlert(getActivity(), Strings.error_title, Strings.purchase_failed);
                }
                hideProgressDialog();
            }

            private void onConfirmClick(DialogInterface dialog, int which) {
                mBus.post(new Payloads.EmptyO());
            }

            @Override
            public void onFailure(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }
        };

        // Sends the option together with the token and gateway as they stand now.
        addSubscription(mApiClient.purchaseBulkCredits(option, paymentToken, preferredGateway).subscribe(rx));
    }

    /**
     * Creates the credit count view
     *
     * @return The new credit count view
     */
    protected abstract BaseUserCreditCountView createCreditCountView();

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Credits New";
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    protected abstract String getNoCreditsText();

    /**
     * Hides the panel and sets its visibility to gone after an animation
     *
     * @param panel The panel to hide
     */
    protected void hidePanel(View panel) {
        // Fades from opaque to clear over 200 ms. The panel is set GONE only when the fade ends,
        // after which it takes no space.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "alpha", 1f, 0f);
        animator.setDuration(200);
        animator.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                panel.setVisibility(View.GONE);
            }
        });
        // Reset as the fade starts, so a second back press during the fade goes to the base class.
        activePanel = 225;
        animator.start();
    }

    /**
     * Hides the currently visible panel
     */
    protected void hideCurrentPanel() {
        // Does nothing when no panel is open (225) or for any other unknown value.
        switch (activePanel) {
            case 82:
                // Close the info view
                hidePanel(infoView);
                break;
            case 40:
                // Close the credit balance view
                hidePanel(creditCountView);
                break;
            case 977:
                hidePanel(confirmationDialog);
                break;
        }
    }

    /**
     * Returns the text shown in the credit info view
     */
    protected abstract Spannable getInfoText();

    @Override
    public boolean onBackPressed() {
        // Returns true to consume the back press and close the open panel instead of leaving the
        // screen.
        if (activePanel != 225) {
            hideCurrentPanel();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected void onHomeButtonPressed() {
        // Home closes the open panel in the same way before falling back to the base behaviour.
        if (activePanel != 225) {
            hideCurrentPanel();
        } else {
            super.onHomeButtonPressed();
        }
    }

    protected void updateSummary(BulkOption option) {
        // Fills bulk_summary_format with card count, the premium or standard label and credit
        // count, e.g. 10 premium cards for 50 credits gives (10, premium label, 50).
        int cardCount = option.getCardCount();
        int credits = option.getCreditCount();

        String cardString = option.isPremium() ? ResourceHelper.getString(Strings.premium_cards) : ResourceHelper
                .getString(Strings.standard_cards);
        summaryText.setText(String.format(ResourceHelper.getString(Strings.bulk_summary_format), cardCount, cardString, credits));
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

}
