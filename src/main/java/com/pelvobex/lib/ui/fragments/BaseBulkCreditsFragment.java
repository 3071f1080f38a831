/*
 * Lets a user buy a bulk pack of credits. It fetches the user and the bulk options, shows the
 * options in a content view that a subclass supplies, and can save a new card from the payment
 * screen's result before confirming and submitting the order. Info, credit-count, premium and
 * confirmation panels are views added over the root layout rather than real dialogs. The
 * mDialogShown tag records which panel is open, so back and home close it first. The bottom
 * button's text also serves as the record of whether payment info exists: its tap handler reads
 * the text to choose between confirming a purchase and adding a card.
 */
package com.pelvobex.lib.ui.fragments;

import com.pelvobex.cardslib.screens.checkout.CardCheckoutFragment;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.bulkcredits.BulkOption;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.PaymentCard;
import com.pelvobex.lib.network.model.response.BillingBulkResponse;
import com.pelvobex.lib.network.model.response.BulkOptionsResponse;
import com.pelvobex.lib.network.model.response.CreditCardSaveResponse;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.view.BaseBulkCreditsContentView;
import com.pelvobex.lib.view.BaseUserCreditCountView;
import com.pelvobex.lib.view.BulkCreditsInfoView;
import com.pelvobex.lib.view.BulkCreditsPremiumInfoView;
import com.pelvobex.lib.view.BulkCreditsPurchaseConfirmationDialog;
import com.quavera.cardentry.models.Card;

import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * {@link Fragment} for purchasing bulk credits. Extend this class to customize certain elements for a verb.
 */
public abstract class BaseBulkCreditsFragment extends BaseFragment {
    /**
     * Null until the bulk options request delivers, so the confirmation panel and processOrder can
     * read the selected option only after that point.
     */
    protected BaseBulkCreditsContentView mBulkCreditsContentView;
    private BaseUserCreditCountView mUserCreditCountDialog;
    private BulkCreditsInfoView mBulkCreditsInfoDialog;
    private BulkCreditsPurchaseConfirmationDialog mPurchaseConfirmationDialog;
    private BulkCreditsPremiumInfoView mBulkCreditsPremiumInfoDialog;

    private FrameLayout mFrameLayoutBulkCreditsViewContainer;
    private TextView mTextViewConversion;
    private TextView mTextViewTopTitleInstruction;
    private TextView mTextViewCreditsInfo;
    private TextView mTextViewBottomButton;
    private FrameLayout mFrameLayoutBottomButton;
    private RelativeLayout mRelativeLayoutRoot;

    /**
     * Both strings are resolved once, when the class is initialized. The bottom button's click
     * handler compares its current text against them, so any text set on that button must come
     * from these same resources.
     */
    private static final String HAS_PAYMENT_BOTTOM_TEXT =
            ResHelper.getStringByResId(R.string.credits_fragment_has_payment_bottom_button_text);
    private static final String NO_PAYMENT_BOTTOM_TEXT =
            ResHelper.getStringByResId(R.string.credits_fragment_no_payment_replacement);

    /**
     * Set in onCreateOptionsMenu; initToolbarCardInfo writes its title and needs it to be
     * non-null.
     */
    private MenuItem mMenuItemCreditCard;

    //used when deciding what to do with hardware backkeypresses and home button tap
    private int mDialogShown;
    /**
     * The five tags only need to differ from each other. Each show method sets its own tag,
     * hideDialog resets it to NONE, and hideCurrentBulkFragmentDialog switches on it to pick which
     * panel to fade out.
     */
    private static final int DIALOG_SHOWN_NONE = 225;
    private static final int DIALOG_SHOWN_CREDITS_INFO = 82;
    private static final int DIALOG_SHOWN_CREDIT_CONVERSION = 40;
    private static final int DIALOG_SHOWN_PREMIUM_INFO = 844;
    private static final int DIALOG_SHOWN_PURCHASE_CONFIRMATION = 977;

    /**
     * Passed to DialogFactory.showPaymentDialog from both the bottom button and the toolbar card
     * item.
     */
    private static final int CREDIT_CARD_REQUEST_CODE = 217;

    /**
     * No panel is open at creation, so back and home fall through to the base behavior until a
     * show method runs.
     */
    public BaseBulkCreditsFragment() {
        mDialogShown = DIALOG_SHOWN_NONE;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The views found below are kept in fields, because the network callbacks and the panel
        // methods fill them in later.
        View view = inflater.inflate(R.layout.layout_new_bulk_fragment, null);

        //init views from XML
        mRelativeLayoutRoot = (RelativeLayout) view.findViewById(R.id.RelativeLayout_bulk_credits_root);
        mFrameLayoutBulkCreditsViewContainer = (FrameLayout) view.findViewById(R.id.FrameLayout_bulk_content_container);
        mTextViewConversion                  = (TextView) view.findViewById(R.id.TextView_bulk_bottom_credits_conversion);
        mTextViewTopTitleInstruction         = (TextView) view.findViewById(R.id.TextView_bulk_title_instruction);
        mTextViewCreditsInfo                 = (TextView) view.findViewById(R.id.TextView_bulk_credits_info);
        mTextViewBottomButton                = (TextView) view.findViewById(R.id.TextView_bulk_credits_bottom_button_text);
        mFrameLayoutBottomButton             = (FrameLayout) view.findViewById(R.id.FrameLayout_bulk_credits_bottom_button);

        //set text
        mTextViewTopTitleInstruction.setText(initHeaderText());

        // The tap acts only when the label equals one of the two constants, ignoring case. With
        // billing info saved it opens the purchase confirmation; without it, it opens the payment
        // screen. Text matching neither constant makes the tap do nothing.
        mFrameLayoutBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentBottomText = mTextViewBottomButton.getText().toString();
                if (currentBottomText.equalsIgnoreCase(HAS_PAYMENT_BOTTOM_TEXT)) {
                    //user has billinginfo. display confirmation dialog
                    showPurchaseConfirmationDialog();
                } else if (currentBottomText.equalsIgnoreCase(NO_PAYMENT_BOTTOM_TEXT)) {
                    //user has no billinginfo. open payment dialog.
                    DialogFactory.showPaymentDialog(BaseBulkCreditsFragment.this, CREDIT_CARD_REQUEST_CODE);
                }
            }
        });

        return view;
    }

    /**
     * Both requests start here, before the content view exists. Their callbacks write into views
     * found in getFragmentContentView, so they depend on those fields being set by the time
     * results arrive.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOptionsAndUser();
    }

    private void getOptionsAndUser() {
        // The progress dialog opened here is hidden when the bulk options request ends. The user
        // request never hides it.
        showProgressDialog();

        //get user
        addSubscription(mApiClient.getUser().subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(User user) {
                // Reads billing state and credit count from the session user rather than from the
                // delivered User. The label switches only to the has-payment text here; otherwise
                // it keeps whatever the layout set.
                if (mSession.getUser().hasBillinginfo()) {
                    mTextViewBottomButton.setText(HAS_PAYMENT_BOTTOM_TEXT);
                }

                int creditCount = mSession.getUser().getCreditCount();
                // A positive count shows the formatted count and opens the count panel on tap.
                // Zero or less shows the subclass's info label and opens the info panel instead;
                // for example, a count of 3 formats the has-credits string with 3.
                if (creditCount > 0) {
                    mTextViewCreditsInfo.setText(String.format(
                            ResHelper.getStringByResId(R.string.bulk_credits_button_has_credits),
                            creditCount
                    ));
                    mTextViewCreditsInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCreditsCountView();
                        }
                    });
                } else {
                    mTextViewCreditsInfo.setText(getCreditsInfoButtonString());
                    mTextViewCreditsInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCreditsInfoView();
                        }
                    });
                }
            }
        }));

        //get bulk options
        addSubscription(mApiClient.getBulkOptions().subscribe(new Subscriber<BulkOptionsResponse>() {
            @Override
            public void onCompleted() {

            }

            // The error path must also hide the progress dialog shown in getOptionsAndUser, since
            // this request is the only one that hides it.
            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(BulkOptionsResponse bulkOptionsResponse) {
                // The subclass builds the options view from the server's list, and it is added to
                // the container only now that the options are known.
                mBulkCreditsContentView = getBulkCreditsContentView(bulkOptionsResponse.getBulkoptions());
                mFrameLayoutBulkCreditsViewContainer.addView(mBulkCreditsContentView);

                hideProgressDialog();
            }
        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bulk_credits, menu);
        // The item is looked up before initToolbarCardInfo, which sets its title from the session
        // user.
        mMenuItemCreditCard = menu.findItem(R.id.action_credit_card);
        initToolbarCardInfo();
        mMenuItemCreditCard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mMarketingHandler.trackEvent("View: Add Credit Card");
                DialogFactory.showPaymentDialog(BaseBulkCreditsFragment.this, CREDIT_CARD_REQUEST_CODE);
                // Returning false leaves the click unconsumed, so the host's normal menu-item
                // handling still runs after the payment screen is opened.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is read; the card comes from the extra under the key shown, and
        // a missing card skips the save.
        if (resultCode == Activity.RESULT_OK) {
            Card enterdCard = data.getParcelableExtra("com.haivo.cardentry.cardInfor");

            if (enterdCard != null) {
                saveCreditCardToServer(enterdCard);
            }
        }
    }

    /**
     * Save {@link Card} to server.
     */
    private void saveCreditCardToServer(Card card) {
        // The progress dialog is hidden in both the success and the error callbacks below.
        showProgressDialog(
                ResHelper.getStringByResId(R.string.progress_text_saving_credit_card_info)
        );

        PaymentCard paymentCard = new PaymentCard(card.getCardNumber(),
                card.getExpiryMonth(),
                card.getExpiryYear(),
                card.getCvv()
        );

        Action1<CreditCardSaveResponse> onNext = new Action1<CreditCardSaveResponse>() {
            @Override
            public void call(CreditCardSaveResponse response) {
                // On success, the session user gets the new card's last four digits, card type and
                // billing flag. The bottom label then becomes the has-payment text, so the next
                // tap opens confirmation instead of the payment screen. The toolbar title is
                // refreshed from the updated user.
                if (response.isSuccess()) {
                    mMarketingHandler.trackEvent("Added Credit Card");
                    Billing billing = response.getBilling();
                    User user = mSession.getUser();
                    user.setLastfour(billing.getLastfour());
                    user.setCcType(billing.getCcType());
                    user.setHasBillinginfo(true);
                    mSession.setUser(user);
                    mTextViewBottomButton.setText(ResHelper.getStringByResId(R.string.credits_fragment_has_payment_bottom_button_text));
                    initToolbarCardInfo();
                } else {
                    // The request succeeded but the server rejected the card, so only a
                    // verify-your-card message is shown, and the user and labels stay unchanged.
                    DialogFactory.showDialog(
                            getActivity(),
                            R.string.shrug_emoji,
                            R.string.please_verify_your_credit_card_information
                    );
                }

                hideProgressDialog();            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.logError(CardCheckoutFragment.class, "Failed saving CreditCard", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);

                hideProgressDialog();            }
        };

        // Sends the card number, CVV and expiry taken from the PaymentCard built above; the
        // subscription is registered so it is managed with the fragment's others.
        Subscription subscription = mApiClient.saveCreditCard(
                paymentCard.getCardNumber(),
                paymentCard.getCvv(),
                paymentCard.getExpiry()
        ).subscribe(onNext, onError);

        addSubscription(subscription);
    }

    /**
     * Init the header text on the fragment. The text from "Buy" to the end is bolded.
     * @return  {@link Spannable}.
     */
    private Spannable initHeaderText() {
        String topTextString = ResHelper.getStringByResId(R.string.credits_fragment_top_text);
        SpannableStringBuilder sb =  new SpannableStringBuilder(topTextString);
        final StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Bolds from the first "Buy" to the end of the string. For example, "Pick a pack. Buy now"
        // gets a span over "Buy now".
        sb.setSpan(bss, topTextString.indexOf("Buy"), topTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * If the user has billing info, display the CC info in the toolbar menu item. If no CC info,
     * indicate that.
     */
    private void initToolbarCardInfo(){
        // With no session user the title is left as it is. With billing info the title is the card
        // type, a colon, four tab-separated bullets and the last four digits; for example, type T
        // and digits 4321 give "T:\t•\t•\t•\t• 4321".
        User user = mSession.getUser();
        if (user != null) {
            String title;
            if(user.hasBillinginfo()) {
                String s = user.getCcType() + ":";
                title = s + "\t\u2022\t\u2022\t\u2022\t\u2022 " + user.getLastfour();
            } else {
                title = NO_PAYMENT_BOTTOM_TEXT;
            }
            mMenuItemCreditCard.setTitle(title);
        }
    }

    /**
     * Show the {@link BulkCreditsPurchaseConfirmationDialog}.
     */
    private void showPurchaseConfirmationDialog() {
        // Each panel is created and added to the root once, then reused: later calls only refresh
        // its data and make it visible again.
        if (mPurchaseConfirmationDialog == null) {
            mPurchaseConfirmationDialog = new BulkCreditsPurchaseConfirmationDialog(getContext(), new BulkCreditsPurchaseConfirmationDialog.CreditsPurchaseConfirmationCallback() {
                @Override
                public void onYesClicked() {
                    processOrder();
                }

                @Override
                public void onNoClicked() {
                    hideCurrentBulkFragmentDialog();
                }
            });
            mRelativeLayoutRoot.addView(mPurchaseConfirmationDialog);
        }

        // The price shown is the total of whichever option the content view has selected at the
        // moment the button is tapped.
        BulkOption bulkOption = mBulkCreditsContentView.getCurrentlySelectedBulkOption();
        mPurchaseConfirmationDialog.setPrice(bulkOption.getTotal());

        // The tag is set before the fade-in, so a back press during the animation already closes
        // this panel.
        mDialogShown = DIALOG_SHOWN_PURCHASE_CONFIRMATION;
        mPurchaseConfirmationDialog.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mPurchaseConfirmationDialog, "alpha", 0f, 1f).setDuration(200L).start();
    }

    /**
     * Show the {@link BulkCreditsInfoView}, containing information about what credits are.
     */
    private void showCreditsInfoView() {
        // The info text comes from the subclass once, when the panel is first built.
        if (mBulkCreditsInfoDialog == null) {
            mBulkCreditsInfoDialog = new BulkCreditsInfoView(getContext(), getCreditsInfoDialogText());
            mBulkCreditsInfoDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCurrentBulkFragmentDialog();
                }
            });
            mRelativeLayoutRoot.addView(mBulkCreditsInfoDialog);
        }
        mDialogShown = DIALOG_SHOWN_CREDITS_INFO;
        mBulkCreditsInfoDialog.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mBulkCreditsInfoDialog, "alpha", 0f, 1f).setDuration(200L).start();
    }

    /**
     * Show the {@link BaseUserCreditCountView}, containing the number of credits the user has.
     */
    private void showCreditsCountView() {
        // The credit count is given to the panel only when it is first built; later shows reuse
        // the panel with that same count.
        if (mUserCreditCountDialog == null) {
            mUserCreditCountDialog = getUserCreditCountView();
            mUserCreditCountDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCurrentBulkFragmentDialog();
                }
            });
            //tell the view how many credits the user has.
            mUserCreditCountDialog.setCreditCount(mSession.getUser().getCreditCount());
            mRelativeLayoutRoot.addView(mUserCreditCountDialog);
        }
        mDialogShown = DIALOG_SHOWN_CREDIT_CONVERSION;
        mUserCreditCountDialog.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mUserCreditCountDialog, "alpha", 0f, 1f).setDuration(200L).start();
    }

    /**
     * Show the {@link BulkCreditsPremiumInfoView}.
     */
    protected void showPremiumInfoDialog() {
        // Protected, unlike the other show methods, so subclass views can open the premium panel.
        // It is closed the same way as the others, by tapping it or by back or home.
        if (mBulkCreditsPremiumInfoDialog == null) {
            mBulkCreditsPremiumInfoDialog = new BulkCreditsPremiumInfoView(getContext());
            mBulkCreditsPremiumInfoDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCurrentBulkFragmentDialog();
                }
            });
            mRelativeLayoutRoot.addView(mBulkCreditsPremiumInfoDialog);
        }

        mDialogShown = DIALOG_SHOWN_PREMIUM_INFO;
        mBulkCreditsPremiumInfoDialog.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mBulkCreditsPremiumInfoDialog, "alpha", 0f, 1f).setDuration(200L).start();
    }

    /**
     * Hide an open dialog.
     * @param view  View to hide.
     */
    private void hideDialog(View view) {
        // The panel becomes GONE only when the fade-out ends. The tag, however, is cleared at
        // once, so a back press during the fade goes to the base behavior.
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(200L);
        fadeOutAnim.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                view.setVisibility(View.GONE);
            }
        });
        mDialogShown = DIALOG_SHOWN_NONE;
        fadeOutAnim.start();
    }

    /**
     * Hide whichever dialog is currently opened.
     */
    private void hideCurrentBulkFragmentDialog() {
        // A NONE tag matches no case, so calling this with nothing open does nothing.
        switch (mDialogShown) {
            case DIALOG_SHOWN_CREDIT_CONVERSION:
                hideDialog(mUserCreditCountDialog);
                break;
            case DIALOG_SHOWN_CREDITS_INFO:
                hideDialog(mBulkCreditsInfoDialog);
                break;
            case DIALOG_SHOWN_PREMIUM_INFO:
                hideDialog(mBulkCreditsPremiumInfoDialog);
                break;
            case DIALOG_SHOWN_PURCHASE_CONFIRMATION:
                hideDialog(mPurchaseConfirmationDialog);
                break;
        }
    }

    /**
     * Set up the text that show the conversion for each ink option.
     * @param bulkOption    The {@link BulkOption} to describe.
     */
    protected void initConversionText(BulkOption bulkOption) {
        // Fills the conversion line from the option's card count, a premium or classic phrase, and
        // its credit count, in that order. For example, 10 cards, premium and 5 credits format the
        // template with (10, premium phrase, 5).
        int cardQuantity = bulkOption.getCardCount();
        int creditQuantity = bulkOption.getCreditCount();
        String template;
        if (bulkOption.isPremium()) {
            template = ResHelper.getStringByResId(R.string.bulk_ink_conversion_text_premium);
        } else {
            template = ResHelper.getStringByResId(R.string.bulk_ink_conversion_text_classic);
        }

        mTextViewConversion.setText(String.format(
                ResHelper.getStringByResId(R.string.bulk_ink_conversion_text_format),
                cardQuantity,
                template,
                creditQuantity
        ));
    }

    /**
     * The option is captured before the request, so the revenue tracking below reports the option
     * that was submitted even if the selection changes later.
     */
    private void processOrder() {
        showProgressDialog();
        BulkOption selectedBulkOption = mBulkCreditsContentView.getCurrentlySelectedBulkOption();

        Observer<BillingBulkResponse> observer = new Observer<BillingBulkResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(BillingBulkResponse billingBulkResponse) {
                // A positive credit count in the response is the only sign of success; zero or
                // less is treated as a failed order. Both paths close the confirmation panel.
                if (billingBulkResponse.getCreditCount() > 0) {
                    hideCurrentBulkFragmentDialog();
                    User user = mSession.getUser();
                    // The session user's credit count is replaced by the server's value rather
                    // than added to.
                    user.setCreditCount(billingBulkResponse.getCreditCount());
                    mSession.setUser(user);

                    // CreditsPurchasedEvent is posted only when the user taps the thank-you
                    // dialog's button, not when the order completes.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBus.post(new SynergyBusClasses.CreditsPurchasedEvent());
                        }
                    };

                    DialogFactory.showDialog(
                            getActivity(),
                            R.string.thank_you,
                            R.string.bulk_order_success_message,
                            listener,
                            false
                    );

                    // Revenue is tracked right after the dialog is shown, without waiting for the
                    // tap.
                    trackRevenue(billingBulkResponse, selectedBulkOption);
                } else {
                    hideCurrentBulkFragmentDialog();
                    DialogFactory.showDialog(
                            getActivity(),
                            R.string.shrug_emoji,
                            R.string.could_not_process_order
                    );
                }
            }
        };

        addSubscription(mApiClient.processBulkOrder(selectedBulkOption).subscribe(observer));
    }

    /**
     * An open panel takes the back press and reports it handled; only with no panel open does the
     * base class decide.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled;
        if (mDialogShown != DIALOG_SHOWN_NONE) {
            hideCurrentBulkFragmentDialog();
            handled = true;//back key press was handled.
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    protected void onHomeButtonPressed() {
        // Same rule as back: the home button first closes any open panel, and only with none open
        // does it reach the base behavior.
        if (mDialogShown != DIALOG_SHOWN_NONE) {
            hideCurrentBulkFragmentDialog();
        } else {
            super.onHomeButtonPressed();
        }
    }

    @Override
    protected String getToolbarTitle() {
        // Null leaves the toolbar title to the base class.
        return null;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Buy Bulk Credits";
    }

    @Override
    protected boolean shouldEnableDrawer() {
        // True turns on the navigation drawer for this screen in the base class.
        return true;
    }

    //abstract methods

    /**
     * Tracks the revenue.
     * @param billingBulkResponse {@link BillingBulkResponse} that is returned by the server after making a bulk purchase.
     * @param selectedBulkOption  The {@link BulkOption} that was purchased.
     */
    protected abstract void trackRevenue(BillingBulkResponse billingBulkResponse, BulkOption selectedBulkOption);

    /**
     * Get the implementing verb's {@link BaseBulkCreditsContentView}. The content view is the view that contains
     * the bulk purchase options.
     * @param bulkOptions   A {@link List} of {@link BulkOption}s.
     * @return              {@link BaseBulkCreditsContentView}.
     */
    protected abstract BaseBulkCreditsContentView getBulkCreditsContentView(List<BulkOption> bulkOptions);

    /**
     * Get the {@link BaseUserCreditCountView} to show when the user clicks on the credits info text.
     * @return  A {@link BaseUserCreditCountView}.
     */
    protected abstract BaseUserCreditCountView getUserCreditCountView();

    /**
     * Get the text to display on the button that shows what a credit is.
     * @return  {@link String}.
     */
    protected abstract String getCreditsInfoButtonString();

    /**
     * Get the text to display on the {@link BulkCreditsInfoView}.
     * @return  {@link Spannable}.
     */
    protected abstract Spannable getCreditsInfoDialogText();
}
