/*
 * Account settings screen. It fetches the current user when created, stores that user in the
 * session, and then fills the email, payment card, return address, credits and notifications rows
 * from the session user. Email edits go through a text dialog and updateEmail. Card entry returns
 * through onActivityResult to saveCreditCardToServer. The return-address row gets countries from
 * the cache or the server before posting a bus event. The credit and notification rows only post
 * bus events. The options menu adds logging out, which clears local session state before calling
 * the server.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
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

import com.pelvobex.lib.R;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.PaymentCard;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.network.model.response.CreditCardSaveResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.UpdateEmailResponse;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.usersettings.UserFragmentPaymentRowView;
import com.pelvobex.lib.view.usersettings.UserFragmentReturnAddressRowView;
import com.pelvobex.lib.view.usersettings.UserFragmentRowView;
import com.quavera.cardentry.models.Card;

import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class CardUserFragment extends BaseFragment {

    /**
     * Request code for the card-entry screen opened by showPaymentDialog; onActivityResult uses it
     * to recognise that result.
     */
    private static final int CREDIT_CARD_REQUEST_CODE = 0xD9;

    private RelativeLayout mRelativeLayoutRootView;
    private LinearLayout mLinearLayoutOptions;

    private UserFragmentRowView mUserFragmentRowViewEmail;
    private UserFragmentPaymentRowView mUserFragmentPaymentRowView;
    private UserFragmentRowView mUserFragmentRowViewNotifications;
    private UserFragmentRowView mUserFragmentRowViewCredits;
    private UserFragmentReturnAddressRowView mUserFragmentReturnAddressRowView;
    private TextView mTextViewPrivacyTos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until getUserInfo's subscriber reaches onNext or onError.
        showProgressDialog();
        getUserInfo();
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The inflated layout is kept, so views created again reuse it and initView's bindings
        // survive.
        if (mRelativeLayoutRootView == null) {
            mRelativeLayoutRootView = (RelativeLayout) inflater.inflate(R.layout.layout_card_user_fragment, null);
            mLinearLayoutOptions = (LinearLayout) mRelativeLayoutRootView.findViewById(R.id.LinearLayout_user_fragment_row_options);
        }

        return mRelativeLayoutRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A card is saved only when entry finished with RESULT_OK and the intent carried a card. A
        // cancelled entry does nothing.
        if (requestCode == CREDIT_CARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Card enterdCard = (Card) data.getParcelableExtra("com.haivo.cardentry.cardInfor");
                if (enterdCard != null) {
                    saveCreditCardToServer(enterdCard);
                }
            }
        } else if (requestCode == 727) {
            // Return address was edited
            Contact contact = mSession.getUser().getMailingAddress();
            mUserFragmentReturnAddressRowView.setReturnAddress(contact);
        } else if (requestCode == 12347) {
            // Return address was removed
            mUserFragmentReturnAddressRowView.setReturnAddress(null);
            User user = mSession.getUser();
            user.setMailingAddress(null);
            user.setReturnAddressId("");
            // Writes the changed user back so the session keeps the cleared address and id.
            mSession.setUser(user);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_settings, menu);

        MenuItem menuItem = menu.findItem(R.id.action_log_out);

        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                logOut();
                // Returning false leaves the click unconsumed, so the platform's usual menu
                // dispatch still runs after logging out.
                return false;
            }
        });
    }

    /**
     * Called from getUserInfo's onNext. It reads mLinearLayoutOptions, which
     * getFragmentContentView sets, so the content view must already exist when the user response
     * arrives.
     */
    private void initView() {
        mUserFragmentRowViewEmail = (UserFragmentRowView) mLinearLayoutOptions
                .findViewById(R.id.UserFragmentRowView_email);

        mUserFragmentPaymentRowView = (UserFragmentPaymentRowView) mLinearLayoutOptions
                .findViewById(R.id.UserFragmentPaymentRowView_payment);

        mUserFragmentReturnAddressRowView = (UserFragmentReturnAddressRowView) mLinearLayoutOptions.
                findViewById(R.id.UserFragmentReturnAddressRowView_return_address);

        mUserFragmentRowViewCredits = (UserFragmentRowView) mLinearLayoutOptions
                .findViewById(R.id.UserFragmentRowView_bulk_credits);

        mUserFragmentRowViewNotifications = (UserFragmentRowView) mLinearLayoutOptions
                .findViewById(R.id.UserFragmentRowView_notifications);

        mTextViewPrivacyTos = (TextView) mRelativeLayoutRootView.findViewById(R.id.TextView_account_privacy_tos);

        initAboutTos();

        User user = mSession.getUser();

        mUserFragmentRowViewEmail.setContentText(user.getEmail());


        // Users without billing info get an "add payment" prompt instead of a card icon and last
        // four digits.
        if (user.hasBillinginfo()) {
            initPaymentCardInfo(user.getCcType(), user.getLastfour());
        } else {
            mUserFragmentPaymentRowView.setContentText(ResHelper.getStringByResId(R.string.card_user_fragment_add_payment));
        }

        int creditCount = user.getCreditCount();

        // A positive count is shown in grey through the format string, for example 3 credits fills
        // the format with 3. Zero or less shows the buy prompt in the app's tint colour.
        if (creditCount > 0) {
            mUserFragmentRowViewCredits.setContentTextColor(ResHelper.getColor(
                    R.color.card_user_fragment_default_text_grey));
            mUserFragmentRowViewCredits.setContentText(String.format(
                    ResHelper.getStringByResId(R.string.card_user_fragment_credit_count), creditCount));
        } else {
            mUserFragmentRowViewCredits.setContentTextColor(ResHelper.getPrimaryTintColor(getContext()));
            mUserFragmentRowViewCredits.setContentText(
                    ResHelper.getStringByResId(R.string.card_user_fragment_buy_credits));
        }

        mUserFragmentRowViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailChangeDialog();
            }
        });

        mUserFragmentReturnAddressRowView.setReturnAddress(user.getMailingAddress());
        mUserFragmentReturnAddressRowView.setCallback(new UserFragmentReturnAddressRowView.ReturnAddressRowCallback() {
            @Override
            public void onButtonClicked() {
                // Cached countries skip the network and the progress dialog. Otherwise the
                // countries are fetched, cached for the next tap, and then used.
                if (CacheUtil.hasContactCountries()){
                    CacheUtil.getListOfContactCountries().subscribe(new Action1<List<Country>>() {
                        @Override
                        public void call(List<Country> countries) {
                            goToAddReturnAddressFragment(countries);
                        }
                    });
                } else {
                    showProgressDialog();
                    Subscriber<CountriesResponse> subscriber = new Subscriber<CountriesResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the dialog is hidden and nothing else happens, so the
                            // address screen is not opened.
                            hideProgressDialog();
                        }

                        @Override
                        public void onNext(CountriesResponse countriesResponse) {
                            hideProgressDialog();
                            CacheUtil.saveContactCountries(countriesResponse.getCountries());
                            goToAddReturnAddressFragment(countriesResponse.getCountries());
                        }
                    };

                    mApiClient.getCountries().subscribe(subscriber);
                }
            }
        });

        // The row is hidden here, after its callback has been attached.
        if (!mSession.getAppSettings().supportsReturnAddress()){
            mUserFragmentReturnAddressRowView.setVisibility(View.GONE);
        }

        mUserFragmentPaymentRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentDialog();
            }
        });

        mUserFragmentRowViewCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new SynergyBusClasses.BulkCreditButtonClickedEvent());
            }
        });

        mUserFragmentRowViewNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new SynergyBusClasses.NotificationsButtonClicked());
            }
        });
    }

    private void goToAddReturnAddressFragment(List<Country> countries){
        // Passes this fragment along with the countries and current address so the screen that
        // opens can report back through the request codes handled in onActivityResult.
        mBus.post(new SynergyBusClasses.UserSettingsReturnAddressRowViewEvent(
                countries, mSession.getUser().getMailingAddress(), CardUserFragment.this));
    }

    private void initPaymentCardInfo(String cardType, String lastfour) {
        mUserFragmentPaymentRowView.setCardIcon(cardType);
        mUserFragmentPaymentRowView.setContentText(
                ResHelper.getStringByResId(R.string.card_ending_in, cardType, lastfour));

    }

    private void initAboutTos(){
        String privacyPolicyString = ResHelper.getStringByResId(R.string.privacy_policy);
        String tosString = ResHelper.getStringByResId(R.string.tos);

        // The privacy text always starts at index 0, and the terms text starts after the five
        // characters of " and ". For example, a 14-character privacy string puts the terms span at
        // 19.
        String fullPrivacyTosString = String.format("%s and %s", privacyPolicyString, tosString);

        SpannableString spannableString = new SpannableString(fullPrivacyTosString);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mMarketingHandler.trackEvent("Account - Exited App To View Legal");
                onPrivacyPolicyClicked();
            }

            // Only turns on underlining. Because the base ClickableSpan behaviour is not called,
            // the link keeps the TextView's normal colour instead of the link colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan tosSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mMarketingHandler.trackEvent("Account - Exited App To View Legal");
                onTosClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // Since the privacy text starts at 0, its length is also its end index.
        spannableString.setSpan(privacySpan,
                fullPrivacyTosString.indexOf(privacyPolicyString), privacyPolicyString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The terms span runs from the first occurrence of the terms text to that position plus
        // its length.
        spannableString.setSpan(tosSpan,
                fullPrivacyTosString.indexOf(tosString),
                fullPrivacyTosString.indexOf(tosString) + tosString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewPrivacyTos.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        mTextViewPrivacyTos.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onPrivacyPolicyClicked() {
        String policyUrl = ResHelper.getStringByResId(R.string.privacy_policy_url);
        IntentHelper.openBrowserForUrl(getActivity(), policyUrl);
    }

    private void onTosClicked() {
        String tosUrl = ResHelper.getStringByResId(R.string.tos_url);
        IntentHelper.openBrowserForUrl(getActivity(), tosUrl);
    }

    private void showEmailChangeDialog() {
        // The field is pre-filled with the current email, and the OK button passes whatever was
        // typed straight to updateEmail.
        DialogFactory.makeDialogForTextInput(getActivity(),
                mSession.getUser().getEmail(),
                "",
                ResHelper.getStringByResId(R.string.change_email_dialog_title),
                ResHelper.getStringByResId(android.R.string.yes),
                ResHelper.getStringByResId(android.R.string.no),
                new DialogFactory.TextInputDialogListener() {
                    @Override
                    public void onOkayClicked(String input) {
                        updateEmail(input);
                    }
                });
    }

    private void showPaymentDialog() {
        DialogFactory.showPaymentDialog(this, CREDIT_CARD_REQUEST_CODE);
    }

    private void saveCreditCardToServer(Card card) {
        showProgressDialog(
                ResHelper.getStringByResId(R.string.progress_text_saving_credit_card_info));

        // Only the card number, security code and the expiry built by PaymentCard are sent. The
        // month and year go in only to form that expiry.
        PaymentCard paymentCard = new PaymentCard(card.getCardNumber(),
                card.getExpirationMonth(), card.getExpirationYear(), card.getSecurityCode());

        Action1<CreditCardSaveResponse> onNext = new Action1<CreditCardSaveResponse>() {
            @Override
            public void call(CreditCardSaveResponse creditCardSaveResponse) {
                // A successful save shows the type and last four digits that the server returned,
                // not the values typed in. A response that is not successful asks the user to
                // check the card.
                if (creditCardSaveResponse.isSuccess()) {
                    Billing billingObj = creditCardSaveResponse.getBilling();
                    initPaymentCardInfo(billingObj.getCcType(), billingObj.getLastfour());
                } else {
                    DialogFactory.showDialog(getActivity(),
                            R.string.shrug_emoji,
                            R.string.please_verify_your_credit_card_information);
                }

                // Hidden on both success and a failed save. Errors hide it in onError.
                hideProgressDialog();
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(CardCheckoutFragment.class, "Failed saving CreditCard", throwable);
                ExceptionHelper.showCorrectErrorDialog(getActivity(), throwable);
                hideProgressDialog();
            }
        };

        Subscription subscription = mApiClient.saveCreditCard(paymentCard.getCardNumber(), paymentCard.getCvv(), paymentCard.getExpiry())
                .subscribe(onNext, onError);

        addSubscription(subscription);
    }

    private void updateEmail(final String email) {
        showProgressDialog();
        mApiClient.updateEmail(email).subscribe(new Subscriber<UpdateEmailResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(UpdateEmailResponse updateEmailResponse) {
                hideProgressDialog();
                // The row and the profile email change only after the server replies, so a failed
                // update leaves the old email shown.
                mUserFragmentRowViewEmail.setContentText(email);
                mSession.getProfile().setEmail(email);
            }
        });
    }

    private void logOut() {
        // Local session, cached contacts and the logout event are cleared and posted before the
        // server call, so they do not depend on its result.
        mSession.logOff();
        CacheUtil.clearContacts();
        mMarketingHandler.trackEvent("Log Out");
        mBus.post(new SynergyBusClasses.ProfileLogOutEvent());

        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed server logout only shows an error dialog. The local logout above has
                // already happened.
                ExceptionHelper.showCorrectErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
            }
        };

        mMarketingHandler.trackEvent("Account - Logged Out");
        Subscription subscription = mApiClient.logout().subscribe(observer);

        addSubscription(subscription);
    }

    private void getUserInfo() {
        // The progress dialog shown in onCreate is hidden in onNext or onError.
        Subscription subscription = mApiClient.getUser().subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(User user) {
                // The user is stored before initView runs, because initView reads it back from
                // mSession.
                mSession.setUser(user);
                hideProgressDialog();
                initView();
            }
        });

        addSubscription(subscription);
    }

    @Override
    protected String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.user_settings_toolbar_title);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: User Settings Fragment";    }
}
