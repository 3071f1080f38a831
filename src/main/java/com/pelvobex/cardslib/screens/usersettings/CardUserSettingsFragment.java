/*
 * Account settings screen: onCreate shows a progress dialog and fetches the user, and only on
 * success are the rows and legal links bound to the session user. Row clicks either open dialogs
 * or post navigation payloads on the event bus. A card entry result is posted as a card selection;
 * a token event on the bus, received by thirdPartyTokenSubscriber only between onStart and onStop,
 * then triggers saveCreditCard. Payment removal, email edits and logout each call the API client
 * and change the session user and the visible rows only on success.
 */
package com.pelvobex.cardslib.screens.usersettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.model.AppSettings;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.billing.CreditCardSaveResponse;
import com.pelvobex.cardslib.network.responses.user.UpdateEmailResponse;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.checkout.CardCheckoutFragment;
import com.pelvobex.cardslib.screens.checkout.models.PaymentCard;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing;
import com.squareup.otto.Subscribe;
import com.quavera.cardentry.models.Card;
import com.quavera.cardentry.ui.CardEntryActivity;

import rx.functions.Action1;

public class CardUserSettingsFragment extends BaseFragment
{

    /*
        UI
     */
    private LinearLayout rowsContainer;
    /**
     * Built once in getFragmentContentView and reused; bindUserRows looks up legalText through it.
     */
    private RelativeLayout rootLayout;
    /**
     * The row views are looked up in bindUserRows, so they stay null until the first user load
     * succeeds.
     */
    private UserFragmentRowView emailRow;
    private UserFragmentRowView supportRow;
    private UserFragmentRowView creditsRow;
    private UserFragmentRowView promotionRow;
    private UserFragmentReturnAddressRowView returnAddressRow;

    private UserFragmentPaymentRowView paymentRow;

    private TextView legalText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The dialog stays up until loadUser's success hides it; no row is bound before then.
        showProgressDialog();
        loadUser();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Drops every item already in the menu, so only the account menu shows.
        menu.clear();

        inflater.inflate(AppResources.Menus.menu_user_settings, menu);
        MenuItem logOutMenu = menu.findItem(AppResources.Id.action_log_out);
        logOutMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item){
                mMarketingHandler.trackEvent("Action: Logged Out");
                logOut();
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after logOut starts.
                return false;
            }
        });
    }

    /**
     * Needs getFragmentContentView to have run, since it searches rowsContainer and rootLayout,
     * and needs the session to hold a user; loadUser calls it right after storing the fetched one.
     */
    private void bindUserRows(){
        emailRow = (UserFragmentRowView) rowsContainer.findViewById(AppResources.Id.row_email);

        returnAddressRow = (UserFragmentReturnAddressRowView) rowsContainer.findViewById(AppResources.Id.row_return_address);
        creditsRow = (UserFragmentRowView) rowsContainer.findViewById(AppResources.Id.row_credits);
        // In debug mode the credits row is hidden, though it is still filled in and wired below.
        if (SincerelyApp.getInstance().isDebugMode()){
            creditsRow.setVisibility(View.GONE);
        }
        supportRow = (UserFragmentRowView) rowsContainer.findViewById(AppResources.Id.row_support);
        promotionRow = (UserFragmentRowView) rowsContainer.findViewById(AppResources.Id.row_promotion);

        legalText = rootLayout.findViewById(AppResources.Id.legal_text);

        paymentRow = (UserFragmentPaymentRowView) rowsContainer.findViewById(AppResources.Id.row_payment);

        setupLegalText();

        User user = mSession.getUser();
        emailRow.setContentText(user.getEmail());

        if (user.hasBillinginfo()){
            updateCardRow(user.getCcType(), user.getLastfour());
        }else{
            paymentRow.hideCardIcon();
            paymentRow.setContentText(ResourceHelper.getString(AppResources.Strings.no_payment_method));
        }

        // Example: 3 credits fill credits_format with 3 in the credits color; 0 or fewer show
        // no_credits in the theme color.
        int credits = user.getCreditCount();
        if (credits > 0){
            creditsRow.setContentTextColor(ResourceHelper.getColor(AppResources.Colors.credits_available));
            creditsRow.setContentText(String.format(ResourceHelper.getString(AppResources.Strings.credits_format), credits));
        }else{
            creditsRow.setContentTextColor(ResourceHelper.getThemeColor(getContext()));
            creditsRow.setContentText(ResourceHelper.getString(AppResources.Strings.no_credits));
        }

        emailRow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showEditEmailDialog();
            }
        });

        returnAddressRow.setReturnAddress(user.getMailingAddress());
        returnAddressRow.setCallback(new UserFragmentReturnAddressRowView.OnAddressClickListener(){
            @Override
            public void onAddressClick(){
                mMarketingHandler.trackEvent("Viewed: Account - Edit Return Address");
                // Reads the mailing address from the session at click time, not the one bound
                // above, so later session changes are used.
                mBus.post(new Payloads.FragmentContact(mSession.getUser().getMailingAddress(),
                        CardUserSettingsFragment.this));
            }
        });

        final AppSettings settings = mSession.getAppSettings();
        // The row is only forced visible here; without settings or support its visibility stays as
        // the layout declares it.
        if (settings != null && settings.supportsReturnAddress()){
            returnAddressRow.setVisibility(View.VISIBLE);
        }

        creditsRow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mMarketingHandler.trackEvent("Action: Account - Selected Buy Credits");
                mMarketingHandler.trackEvent("Viewed: Buy Credits");
                mBus.post(new Payloads.OpenBuyCredits());
            }
        });

        promotionRow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mBus.post(new Payloads.OpenPromotions());
            }
        });

        supportRow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mBus.post(new Payloads.OpenSupport());
            }
        });

        paymentRow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Checked at click time, so a card saved or deleted since binding picks the right
                // branch: the billing dialog, targeted at this fragment with request 217, or card
                // entry.
                if (mSession.getUser().hasBillinginfo()){
                    mMarketingHandler.trackEvent("Viewed: Account - Edit Payment");
                    UserSettingsBillingDialogFragment billingDialogFragment
                            = new UserSettingsBillingDialogFragment();
                    billingDialogFragment.setTargetFragment(CardUserSettingsFragment.this,
                            217);
                    billingDialogFragment.show(getFragmentManager(), "some tag idfk");
                }else{
                    mMarketingHandler.trackEvent("Viewed: Payment - Credit Card Entry");
                    openCardEntry();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // 217 is the request code openCardEntry passes. An OK result with a card becomes a
        // PaymentCard posted with the hosting activity's identity hash code, and the progress
        // dialog stays up until the token event hides it.
        if (requestCode == 217){
            if (resultCode == Activity.RESULT_OK){
                Card card =
                        data.getParcelableExtra(CardEntryActivity.EXTRA_CARD);

                if (card != null){
                    showProgressDialog();
                    mBus.post(new Payloads.CardSelection(new PaymentCard(
                            card.getCardNumber(),
                            card.getExpiryMonth(),
                            card.getExpiryYear(),
                            card.getCvv()
                    ), System.identityHashCode(getActivity())));
                }
            }
        }else if (requestCode == 27){
            // For request 27, result 534 reopens card entry and 574 starts removing the stored
            // payment method; other results do nothing.
            if (resultCode == 534){
                openCardEntry();
            }else if (resultCode == 574){
                onPaymentRemoved();
            }
        }else if (resultCode == 947){
            // Reached for result 947 with any request code besides 217 and 27; the rows are
            // rebound after the reload.
            loadUser();
        }else{
            // Any other pair goes to the base fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both the card type and the last four are needed. ("Visa", "4242") fills card_format with
     * both; ("Visa", "") falls back to no_payment_method without an icon.
     */
    private void updateCardRow(String cardType, String lastFour){
        if (TextUtils.isEmpty(cardType) || TextUtils.isEmpty(lastFour)){
            paymentRow.hideCardIcon();
            paymentRow.setContentText(ResourceHelper.getString(AppResources.Strings.no_payment_method));
        }else{
            paymentRow.setCardIcon(cardType);
            paymentRow
                    .setContentText(ResourceHelper.getString(AppResources.Strings.card_format, cardType, lastFour));
        }
    }

    private void openCardEntry(){
        // Uses request 217, so the result lands in the card branch of onActivityResult.
        Dialogs.showAddCardDialog(this, 217);
    }

    private void onPaymentRemoved(){
        mMarketingHandler.trackEvent("Event: Account - Payment Removed");

        // Without a stored card id there is nothing to pass to deleteCreditCard, so the user is
        // fetched again first and deletion runs only after that fetch succeeds.
        if (TextUtils.isEmpty(mSession.getUser().getBillingCcId())){
            mApiClient.getUser().subscribe(new ErrorIgnoringSubscriber<User>(){
                @Override
                public void onSuccess(User result){
                    mSession.setUser(result);
                    hideProgressDialog();
                    deletePaymentMethod();
                }
            });
        }else{
            deletePaymentMethod();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Pairs with the unregister in onStop, so token events reach this fragment only while it
        // is started.
        mBus.register(thirdPartyTokenSubscriber);
    }

    @Override
    public void onStop(){
        super.onStop();
        mBus.unregister(thirdPartyTokenSubscriber);
    }

    Object thirdPartyTokenSubscriber = new Object(){
        @Subscribe
        public void onThirdPartyTokenProcessed(Payloads.LabelPair labelPair){
            hideProgressDialog();
            // Hides the dialog shown in onActivityResult, then saves the token (the pair's second
            // value) only when the last payment type is 4839; with any other type the dialog just
            // closes.
            if (PaymentManager.getLastPaymentType() == 4839){
                saveCreditCard(labelPair.getSecond());
            }
        }
    };

    private void saveCreditCard(String token){
        // On success the session user and payment row take the returned card and the last payment
        // type becomes 4839. A failed response shows an alert, and an error resets a 4839 type to
        // 1924. Every path hides the dialog.
        showProgressDialog(ResourceHelper.getString(AppResources.Strings.saving_card));
        mMarketingHandler.trackEvent("Event: Account - Payment Updated");

        Action1<CreditCardSaveResponse> successAction
                = new Action1<CreditCardSaveResponse>(){
            @Override
            public void call(CreditCardSaveResponse response){
                if (response.isSuccess()){
                    Billing billing = response.getBilling();

                    // The existing session user is changed in place and stored back, so later
                    // payment row clicks see hasBillinginfo as true.
                    User user = mSession.getUser();
                    user.setLastfour(billing.getLastfour());
                    user.setCcType(billing.getCcType());
                    user.setHasBillinginfo(true);

                    mSession.setUser(user);

                    updateCardRow(billing.getCcType(), billing.getLastfour());
                    PaymentManager.setLastPaymentType(4839);
                }else{
                    Dialogs.showAlert(getActivity(), AppResources.Strings.card_error_title, AppResources.Strings.card_error_message);
                }

                hideProgressDialog();
            }
        };

        Action1<Throwable> errorAction = new Action1<Throwable>(){
            @Override
            public void call(Throwable throwable){
                CrashLogger.logError(CardCheckoutFragment.class, "Failed saving CreditCard", throwable);
                ExceptionHelper.showErrorDialog(getActivity(), throwable);

                // Only a 4839 type is reset; any other last type is kept.
                if (PaymentManager.getLastPaymentType() == 4839){
                    PaymentManager.setLastPaymentType(1924);
                }

                hideProgressDialog();
            }
        };

        addSubscription(mApiClient.saveCreditCard(token)
                .subscribe(successAction, errorAction));
    }

    private void deletePaymentMethod(){
        // Deletes the card by the session's billing card id. On success the row shows
        // no_payment_method, the user is marked as having no billing info and a 4839 type drops to
        // 1924. On failure a network error dialog shows and nothing local changes.
        mApiClient.deleteCreditCard(mSession.getUser().getBillingCcId()).subscribe(new ErrorIgnoringSubscriber<DefaultResponse>(){
            @Override
            public void onSuccess(DefaultResponse defaultResponse){

                if (PaymentManager.getLastPaymentType() == 4839){
                    PaymentManager.setLastPaymentType(1924);
                }
                paymentRow.setContentText(ResourceHelper.getString(AppResources.Strings.no_payment_method));
                paymentRow.hideCardIcon();

                User user = mSession.getUser();
                user.setHasBillinginfo(false);
                mSession.setUser(user);
            }

            @Override
            public void onFailure(Throwable e){
                Dialogs.showNetworkError(getContext());
            }
        });
    }

    /**
     * Builds the two names joined by " and ", each as an underlined clickable span that tracks an
     * event and opens its URL.
     */
    private void setupLegalText(){

        String p = ResourceHelper.getString(AppResources.Strings.privacy_policy);
        String t = ResourceHelper.getString(AppResources.Strings.terms_of_use);

        String fmt = "%s and %s";

        String txt = String.format(fmt, p, t);

        SpannableString ss = new SpannableString(txt);

        ClickableSpan cs1 = new ClickableSpan(){
            @Override
            public void onClick(View widget){
                mMarketingHandler.trackEvent("Action: Account - Selected Privacy Policy");
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint textPaint){
                textPaint.setUnderlineText(true);
            }
        };

        ClickableSpan cs2 = new ClickableSpan(){
            @Override
            public void onClick(View widget){
                mMarketingHandler.trackEvent("Action: Account - Selected Terms of Use");
                openTermsOfUse();
            }

            @Override
            public void updateDrawState(TextPaint textPaint){
                textPaint.setUnderlineText(true);
            }
        };

        // The span ends at p.length() because the privacy text opens the string at index 0.
        // Example: "Privacy Policy and Terms of Use" gives spans 0 to 14 and 19 to 31.
        ss.setSpan(cs1, txt.indexOf(p), p.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cs2, txt.indexOf(t), txt.indexOf(t) + t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        legalText.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        legalText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openPrivacyPolicy(){
        String url = ResourceHelper.getString(AppResources.Strings.privacy_policy_url);
        IntentHelper.openUrl(getActivity(), url);
    }

    private void openTermsOfUse(){
        String url = ResourceHelper.getString(AppResources.Strings.terms_of_use_url);
        IntentHelper.openUrl(getActivity(), url);
    }

    private void showEditEmailDialog(){

        mMarketingHandler.trackEvent("Viewed: Account - Edit Email");

        Activity act = getActivity();
        // The input dialog needs a live activity, so this returns when there is none or it is
        // finishing; the view event is tracked before this check.
        if (act == null || act.isFinishing()){
            return;
        }

        // Pre-fills the current email; confirming passes the entered text straight to updateEmail.
        Dialogs.createInputDialog(act,
                mSession.getUser().getEmail(),
                "",
                ResourceHelper.getString(AppResources.Strings.edit_email),
                ResourceHelper.getString(android.R.string.yes),
                ResourceHelper.getString(android.R.string.no),
                new Dialogs.OkayClickListener(){
                    @Override
                    public void onOkayClicked(final String newString){

                        updateEmail(newString);
                    }
                });
    }

    private void updateEmail(final String email){
        showProgressDialog();
        mMarketingHandler.trackEvent("Event: Account - Email Updated");

        // Local state changes only on success: the row, the session user and the profile all take
        // the new email, and EmailUpdated is posted. On failure the dialog closes and an error is
        // shown.
        mApiClient.updateEmail(email).subscribe(new ErrorIgnoringSubscriber<UpdateEmailResponse>(){
            @Override
            public void onSuccess(UpdateEmailResponse emailResponse){
                hideProgressDialog();

                emailRow.setContentText(email);
                mSession.getUser().setEmail(email);
                mSession.getProfile().setEmail(email);

                mBus.post(new Payloads.EmailUpdated());
            }

            @Override
            public void onFailure(Throwable e){
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }
        });
    }

    private void logOut(){
        // The local logout waits for the server call. On success the session ends, cached contacts
        // and the gift cart are cleared and LoggedOut is posted. On failure only an error dialog
        // shows and the session stays.
        ErrorIgnoringSubscriber<DefaultResponse> logoutSubscriber
                = new ErrorIgnoringSubscriber<DefaultResponse>(){

            @Override
            public void onFailure(Throwable e){
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onSuccess(DefaultResponse defaultResponse){
                mSession.logout();
                CacheStore.clearCachedContacts();
                GiftCartManager.getInstance().clearAll();
                mMarketingHandler.trackEvent("Action: Account - Selected Log Out");
                mBus.post(new Payloads.LoggedOut());
            }
        };

        addSubscription(mApiClient.logout().subscribe(logoutSubscriber));
    }

    /*
        BaseFragment methods
     */

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container){

        // Inflated once and reused, so the bound rows keep their values when the view is asked for
        // again.
        if (rootLayout == null){
            rootLayout = (RelativeLayout) inflater.inflate(AppResources.Layout2.fragment_user_settings, null);

            rowsContainer = (LinearLayout) rootLayout.findViewById(AppResources.Id.settings_rows);
        }

        return rootLayout;
    }

    @Override
    protected String getToolbarTitle(){
        return ResourceHelper.getString(AppResources.Strings.account_title);
    }

    @Override
    protected String getScreenTrackingTag(){
        return "Screen: Account";
    }

    @Override
    protected String getViewTrackingTag(){
        return "Viewed: Account";
    }

    private void loadUser(){
        // Stores the fetched user in the session, then hides the progress dialog and binds every
        // row; called from onCreate and after result 947.
        mApiClient.getUser().subscribe(new ErrorIgnoringSubscriber<User>(){
            @Override
            public void onSuccess(User user){
                mSession.setUser(user);
                hideProgressDialog();
                bindUserRows();
            }
        });
    }

    @Override
    protected boolean shouldEnableDrawer(){
        return true;
    }
}
