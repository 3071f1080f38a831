/*
 * Shows and edits the signed-in user's account settings: name, email, profile photo, saved payment
 * card, links to privacy and terms pages, and log out. onCreate asks the API for the user and
 * initProfileFields fills the views, the session and mProfile. Name and email edits are saved when
 * the Done key is pressed or focus leaves the field. A picked image goes through onActivityResult,
 * orientation fixing, a photo upload and a profile update. A card from the card entry screen is
 * sent to the server and the button label is then refreshed. Server results are held with
 * addSubscription.
 */
package com.pelvobex.lib.ui.fragments;

import com.pelvobex.cardslib.screens.checkout.CardCheckoutFragment;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.RequestCode;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.PaymentCard;
import com.pelvobex.lib.network.model.response.CreditCardSaveResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.PhotoUploadResponse;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.view.CircularFilterView;
import com.pelvobex.lib.view.RoundedSideTextView;
import com.quavera.cardentry.models.Card;
import com.quavera.cardentry.ui.CardEntryActivity;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Fragment shown with the toolbar and drawer enabled. Its views are wired in
 * getFragmentContentView, while user data arrives on its own from the request started in onCreate.
 */
public class UserSettingsFragment extends BaseFragment {

    /**
     * Must stay different from RequestCode.GALLERY and RequestCode.CAMERA, because
     * onActivityResult tells the three results apart by request code alone.
     */
    private static final int MY_ENTRY_REQUEST_CODE = 12345;

    // UI References
    private RoundedSideTextView mRoundTextViewCreditCard;
    private RoundedSideTextView mRoundTextViewBulkCredits;
    private RoundedSideTextView mRoundTextViewNotifications;
    private RoundedSideTextView mRoundTextViewAbout;

    private RoundedSideTextView mRoundTextViewLogOut;
    private TextView mTextViewPrivacyTos;
    private CircularFilterView mImageViewProfilePic;
    private EditText mEditTextName;
    private EditText mEditTextEmail;
    private ImageView mImageViewEditName;
    private ImageView mImageViewEditEmail;
    private ProgressBar mProgressBar;

    /**
     * Built by processCreditCard from the entered card. saveCardToServer's success branch gives it
     * a billing preview, which initPaymentInfo then reads.
     */
    protected PaymentCard mCreditCard;
    /**
     * Stays null until the user request completes, so saveChangesToField does nothing before then.
     * Server responses in updateProfile and uploadProfilePhoto replace it with the returned
     * profile.
     */
    private Profile mProfile;

    /**
     * Read once by onCameraResult and then cleared.
     */
    private String mCameraResultPath;

    @Override
    public String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.user_settings);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Account";
    }

    /**
     * Starts the user fetch when the fragment is created. Success passes the user to
     * initProfileFields, which writes into the views; failure is only logged, so the fields keep
     * their layout defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiClient.getUser().subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
                initProfileFields(user);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(UserSettingsFragment.class, "Failed loading user", throwable);
            }
        });
    }


    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    /**
     * initViews must run first, because initListeners and initAboutTos dereference the view fields
     * it assigns.
     */
    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.layout_user_settings, null);
        initViews(v);
        initListeners();
        initAboutTos();
        return v;
    }

    /**
     * Connects each control to its action. Navigation buttons only post bus events, so another
     * component handles the screen change. The pencil icons focus their field and open the
     * keyboard. The profile picture opens the gallery.
     */
    private void initListeners() {

        mImageViewEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextName.requestFocus();
                DeviceUtil.showVirtualKeyboard(getActivity(), mEditTextName);
            }
        });

        mImageViewEditEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextEmail.requestFocus();
                DeviceUtil.showVirtualKeyboard(getActivity(), mEditTextEmail);
            }
        });

        mRoundTextViewCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCreditCardActivity();
            }
        });

        mRoundTextViewBulkCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMarketingHandler.trackEvent("Account - Credits Button Touched");
                mBus.post(new SynergyBusClasses.BulkCreditButtonClickedEvent());
            }
        });

        mRoundTextViewAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new SynergyBusClasses.AboutButtonClicked());
            }
        });

        mRoundTextViewLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });

        mRoundTextViewNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new SynergyBusClasses.NotificationsButtonClicked());
            }
        });
        mImageViewProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RequestCode.GALLERY routes the picked image to onGalleryResult.
                IntentHelper.openGalleryForImage(UserSettingsFragment.this, RequestCode.GALLERY, false);
            }
        });

        // Text fields save through two paths: the Done action and the loss of focus.
        initEditTextDoneButtons();
        setFocusListener(mEditTextName);
        setFocusListener(mEditTextEmail);
    }

    /**
     * Every button gets a white fill. Log out gets the dark stroke and the others the light one.
     */
    private void initRoundTextViews() {
        int lightStroke = ResHelper.getColor(R.color.account_settings_button_stroke_light);
        int darkStroke = ResHelper.getColor(R.color.account_settings_button_stroke_dark);
        initRoundTextViews(mRoundTextViewBulkCredits, lightStroke);
        initRoundTextViews(mRoundTextViewCreditCard, lightStroke);
        initRoundTextViews(mRoundTextViewNotifications, lightStroke);
        initRoundTextViews(mRoundTextViewAbout, lightStroke);
        initRoundTextViews(mRoundTextViewLogOut, darkStroke);
    }

    /**
     * Opens the card entry screen asking for expiry and CVV but not postal code. The result comes
     * back through onActivityResult under MY_ENTRY_REQUEST_CODE.
     */
    private void launchCreditCardActivity() {
        Intent scanIntent = new Intent(getActivity(), CardEntryActivity.class);

        // Fields the card entry screen requires.
        scanIntent.putExtra("com.haivo.cardentry.requireExpiry", true);
        scanIntent.putExtra("com.haivo.cardentry.requireCVV", true);
        scanIntent.putExtra("com.haivo.cardentry.requirePostalCode", false);
        startActivityForResult(scanIntent, MY_ENTRY_REQUEST_CODE);
    }

    /**
     * Clears the local session and cached contacts first, then sends the server logout. The logout
     * event is posted last, after the request has been started.
     */
    private void logOut() {
        mSession.logOff();
        CacheUtil.clearContacts();
        logUserOutOfServer();
        mMarketingHandler.trackEvent("Log Out");
        mBus.post(new SynergyBusClasses.ProfileLogOutEvent());
    }

    /**
     * A single listener serves both fields and casts its view to EditText, which holds because
     * only the two EditTexts are given it.
     */
    private void initEditTextDoneButtons() {
        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done is consumed. Returning false for other actions leaves them to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText editText = (EditText) v;
                    saveChangesToField(editText);
                    // Clearing focus also fires the focus listener, which calls saveChangesToField
                    // again. By then the profile already holds the new value, so that second call
                    // finds no change and sends no second update.
                    editText.clearFocus();
                    DeviceUtil.hideVirtualKeyboard(getActivity(), editText);
                    handled = true;
                }
                return handled;
            }
        };

        mEditTextEmail.setOnEditorActionListener(actionListener);
        mEditTextName.setOnEditorActionListener(actionListener);
        // The name field capitalises the first letter of sentences and accepts multi-line text.
        mEditTextName.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    private void initViews(View v) {
        mImageViewProfilePic = (CircularFilterView) v.findViewById(R.id.ImageView_account_profile);
        mRoundTextViewCreditCard = (RoundedSideTextView) v.findViewById(R.id.RoundTextView_account_credit_card);
        mRoundTextViewBulkCredits = (RoundedSideTextView) v.findViewById(R.id.RoundTextView_account_bulk_credits);
        mRoundTextViewNotifications = (RoundedSideTextView) v.findViewById(R.id.RoundTextView_account_notifications);
        mRoundTextViewAbout = (RoundedSideTextView) v.findViewById(R.id.RoundTextView_account_about);
        mRoundTextViewLogOut = (RoundedSideTextView) v.findViewById(R.id.RoundTextView_account_log_out);
        mTextViewPrivacyTos = (TextView) v.findViewById(R.id.TextView_account_privacy_tos);
        mEditTextEmail = (EditText) v.findViewById(R.id.EditText_account_email);
        mEditTextName = (EditText) v.findViewById(R.id.EditText_account_name);
        mImageViewEditEmail = (ImageView) v.findViewById(R.id.ImageView_account_edit_email);
        mImageViewEditName = (ImageView) v.findViewById(R.id.ImageView_account_edit_name);
        mProgressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);

        initRoundTextViews();
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the other controls do
        // not shift in non-card builds.
        if (!AppUtil.isCardApp()) {
            mRoundTextViewBulkCredits.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves a field whenever it loses focus, whether by Done, a tap elsewhere, or a focus move to
     * the other field.
     */
    private void setFocusListener(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveChangesToField(editText);
                }
            }
        });
    }

    /**
     * Compares the field text to mProfile and sends an update only when something differs. For
     * example, typing the same name again sends nothing. A changed name is written both to the
     * profile and to its address.
     */
    private void saveChangesToField(EditText editText) {
        if (mProfile == null) {
            return;
        }
        boolean shouldUpdate = false;
        String editTextString = editText.getText().toString();
        if (editText.equals(mEditTextName)) {
            if (!editTextString.equals(mProfile.getName())) {
                shouldUpdate = true;
                mMarketingHandler.trackEvent("Account - Updated Name");
                mProfile.setName(editTextString);
                mProfile.getAddress().setName(editTextString);
            }

        } else if (editText.equals(mEditTextEmail)) {
            if (!mProfile.getEmail().equals(editTextString)) {
                mMarketingHandler.trackEvent("Account - Updated Email");
                shouldUpdate = true;
                mProfile.setEmail(editTextString);
            }
        }
        if (shouldUpdate) {
            // The empty image path leaves the progress bar hidden in updateProfile, so text edits
            // save without a spinner.
            updateProfile(mProfile, "");
        }
    }

    /**
     * Stores the user in the session and caches its profile. Then it loads the large photo, or the
     * blank placeholder when the URL is empty, and fills the email, name and card label.
     */
    private void initProfileFields(User user) {
        mSession.setUser(user);
        mProfile = user.getProfile();
        String profilePhotoUrl = mProfile.getProfilePhotoUrlLarge();

        // Both callbacks only hide the bar and return false, so Glide still puts the image or
        // error into the view itself.
        RequestListener requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mProgressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mProgressBar.setVisibility(View.GONE);
                return false;
            }
        };

        // Shown before either load starts. Whichever callback fires first hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(profilePhotoUrl)) {
            mGlider.load(profilePhotoUrl)
                    .listener(requestListener)
                    .into(mImageViewProfilePic);
        } else {
            mGlider.load(Integer.valueOf(R.drawable.blankprofile))
                    .listener(requestListener)
                    .into(mImageViewProfilePic);
        }

        mEditTextEmail.setText(mProfile.getEmail());
        // An empty name leaves the field's existing text in place.
        if (!TextUtils.isEmpty(mProfile.getName())) {
            mEditTextName.setText(mProfile.getName());
        }

        // Users without billing info keep the button's default label.
        if (user.hasBillinginfo()) {
            mRoundTextViewCreditCard.setText(ResHelper.getStringByResId(R.string.card_ending_in, user.getCcType(), user.getLastfour()));
        }
    }

    /**
     * Does nothing for a null or empty path. Otherwise it shows the bar and runs
     * ImageUtils.fixOrientation. That step emits a path, which is then uploaded, while an error
     * hides the bar and is logged.
     */
    private void setImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            mProgressBar.setVisibility(View.VISIBLE);
            Action1<String> onNext = new Action1<String>() {
                @Override
                public void call(String imagePath) {
                    uploadProfilePhoto(imagePath);
                }
            };
            Action1<Throwable> onError = new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.logError(UserSettingsFragment.class, "Failed setting profile image", throwable);
                    throwable.printStackTrace();
                    mProgressBar.setVisibility(View.GONE);
                }
            };

            Subscription subscription = ImageUtils.fixOrientation(SincerelyApplication.getInstance(), imagePath)
                    .subscribe(onNext, onError);
            addSubscription(subscription);
        }
    }

    /**
     * Works in two steps. The photo upload comes first. On success, the new photo id goes into
     * mProfile and the session, and then updateProfile runs with the same file. The second
     * subscriber holds the profile returned by that update.
     */
    private void uploadProfilePhoto(final String imageFilePath) {
        // Sends the updated profile once the photo has been uploaded.
        final Subscriber<Profile> updateProfileSubscriber = new Subscriber<Profile>() {
            @Override
            public void onCompleted() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                // On failure the email field is reset to the session user's email, undoing any
                // unsaved edit shown there.
                mEditTextEmail.setText(mSession.getUser().getProfile().getEmail());
            }

            @Override
            public void onNext(Profile profile) {
                mProgressBar.setVisibility(View.GONE);
                mProfile = profile;
                mSession.setProfile(mProfile);
                mBus.post(new SynergyBusClasses.ProfilePhotoChangedEvent(mProfile.getProfilePhotoUrl()));
            }
        };

        Subscriber<PhotoUploadResponse> subscriber = new Subscriber<PhotoUploadResponse>() {
            @Override
            public void onStart() {
                //nothing
            }

            @Override
            public void onCompleted() {
                //nothing
            }

            @Override
            public void onError(Throwable throwable) {
                mProgressBar.setVisibility(View.GONE);
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }

            @Override
            public void onNext(PhotoUploadResponse photoUploadResponse) {
                // The bar is hidden whatever the answer, so the profile update that follows a
                // success runs without a visible spinner.
                mProgressBar.setVisibility(View.GONE);
                if (photoUploadResponse.isSuccess()) {
                    mMarketingHandler.trackEvent("Account - Updated profile Photo");
                    String photoUploadResponseUrl = photoUploadResponse.getProfileUrl();
                    String id = photoUploadResponse.getId();

                    // The upload can finish before the user request has filled mProfile, so an
                    // empty profile is made to hold the photo id.
                    if (mProfile == null)
                        mProfile = new Profile();
                    mProfile.setProfilePhotoID(id);
                    mSession.setProfile(mProfile);

                    if (!TextUtils.isEmpty(photoUploadResponseUrl)) {
                        // The local file is shown, not the returned URL. It is shown only when the
                        // server sent back a non-empty URL.
                        mGlider.load(imageFilePath).into(mImageViewProfilePic);

                    }
                    addSubscription(mApiClient.updateProfile(mProfile, imageFilePath, true)
                            .subscribe(updateProfileSubscriber));
                }
            }
        };

        addSubscription(mApiClient.uploadPhotoWithPath(imageFilePath).subscribe(subscriber));
    }

    /**
     * Sends the profile to the server. The progress bar is shown only when an image path is given.
     * A success replaces mProfile and the session profile and posts the current photo URL on the
     * bus. A failure restores the email field from the session user.
     */
    private void updateProfile(Profile profile, String imagePath) {
        Subscriber<Profile> subscriber = new Subscriber<Profile>() {
            @Override
            public void onCompleted() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                mEditTextEmail.setText(mSession.getUser().getProfile().getEmail());
            }

            @Override
            public void onNext(Profile profile) {
                mProgressBar.setVisibility(View.GONE);
                mProfile = profile;
                mSession.setProfile(mProfile);
                mBus.post(new SynergyBusClasses.ProfilePhotoChangedEvent(mProfile.getProfilePhotoUrl()));
            }
        };
        if (!TextUtils.isEmpty(imagePath)) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        addSubscription(mApiClient.updateProfile(profile, imagePath, true)
                .subscribe(subscriber));
    }

    /**
     * Only a successful capture is used. The stored path is cleared after use so a later result
     * cannot upload the same file again.
     */
    private void onCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            setHasOptionsMenu(true);
            setImage(mCameraResultPath);
            mCameraResultPath = null;
        }
    }

    /**
     * Turns the returned content URI into a file path and hands it to setImage. A cancelled pick
     * changes nothing.
     */
    private void onGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setHasOptionsMenu(true);
            String imagePath = ImageUtils.getPath(SincerelyApplication.getInstance(), data.getData());
            setImage(imagePath);
        }
    }

    /**
     * Builds one line from two strings joined by " and ", with each part as its own underlined
     * link. Both links log the same event before opening the browser.
     */
    private void initAboutTos() {
        String privacyPolicyString = ResHelper.getStringByResId(R.string.privacy_policy);
        String tosString = ResHelper.getStringByResId(R.string.tos);
        String fullPrivacyTosString = String.format("%s and %s", privacyPolicyString, tosString);
        SpannableString spannableString = new SpannableString(fullPrivacyTosString);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mMarketingHandler.trackEvent("Account - Exited App To View Legal");
                onPrivacyPolicyClicked();
            }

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

        // The privacy text begins the formatted string, so indexOf gives 0 and the span runs from
        // 0 to its length.
        spannableString.setSpan(privacySpan, fullPrivacyTosString.indexOf(privacyPolicyString), privacyPolicyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For a privacy text of length P, the terms text starts at P + 5, because " and " is five
        // characters. With terms length T it ends at P + 5 + T.
        spannableString.setSpan(tosSpan, fullPrivacyTosString.indexOf(tosString), fullPrivacyTosString.indexOf(tosString) + tosString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewPrivacyTos.setText(spannableString);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        mTextViewPrivacyTos.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initRoundTextViews(RoundedSideTextView rtv, int strokeColor) {
        rtv.setColor(Color.parseColor("#FFFFFF"));
        rtv.enableStroke(true);
        rtv.setStrokeColor(strokeColor);
    }

    /**
     * Gallery and camera results go to their handlers. The card entry result is checked separately
     * and is used only when its result is RESULT_OK and it carries a Card extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.GALLERY) {
            onGalleryResult(resultCode, data);
        } else if (requestCode == RequestCode.CAMERA) {
            onCameraResult(resultCode);
        }

        if (requestCode == MY_ENTRY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Card enterdCard = (Card) data.getParcelableExtra("com.haivo.cardentry.cardInfor");
            if (null != enterdCard)
                processCreditCard(enterdCard);
        }
    }

    /**
     * Copies number, expiry and CVV from the entry screen's Card into a PaymentCard, keeps it in
     * mCreditCard for the success callback, and saves it.
     */
    private void processCreditCard(final Card card) {
        mCreditCard = new PaymentCard(card.getCardNumber(), card.getExpiryMonth(), card.getExpiryYear(), card.getCvv());
        saveCardToServer(mCreditCard);
    }

    /**
     * Shows a blocking progress dialog. Success, a rejected card and a request error each hide it
     * again.
     */
    private void saveCardToServer(PaymentCard card) {
        showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_saving_credit_card_info));

        Action1<CreditCardSaveResponse> onNext = new Action1<CreditCardSaveResponse>() {
            @Override
            public void call(CreditCardSaveResponse response) {
                if (response.isSuccess()) {
                    mMarketingHandler.trackEvent("Added Credit Card");
                    mMarketingHandler.trackEvent("Account - Added Credit Card");
                    Billing billing = response.getBilling();
                    // The session user gets the new last four digits, card type and billing flag,
                    // so other screens reading the session see the saved card.
                    User user = mSession.getUser();
                    user.setLastfour(billing.getLastfour());
                    user.setCcType(billing.getCcType());
                    user.setHasBillinginfo(billing.hasBillinginfo());
                    mSession.setUser(user);
                    mCreditCard.setCardPreview(billing);
                    // Must come after setCardPreview, because initPaymentInfo reads the card type
                    // from that preview.
                    initPaymentInfo();
                } else {
                    // The server answered but rejected the card, so the user is asked to check the
                    // details instead of seeing an error dialog.
                    DialogFactory.showDialog(getActivity(), R.string.shrug_emoji, R.string.please_verify_your_credit_card_information);
                }
                hideProgressDialog();
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.logError(CardCheckoutFragment.class, "Failed saving CreditCard", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);
                hideProgressDialog();
            }
        };

        Subscription subscription = mApiClient.saveCreditCard(card.getCardNumber(),
                card.getCvv(),
                card.getExpiry())
                .subscribe(onNext, onError);
        addSubscription(subscription);
    }

    /**
     * Labels the card button with the preview's card type and the last four digits of mCreditCard.
     * It is only called after a successful save.
     */
    private void initPaymentInfo() {
        mRoundTextViewCreditCard.setText(ResHelper.getStringByResId(R.string.card_ending_in, mCreditCard.getCardPreview().getCcType(), mCreditCard.getLastFour()));
    }

    /**
     * Sends the server logout. Only an error is shown to the user; the success response is
     * ignored.
     */
    private void logUserOutOfServer() {
        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {
                //nothing
            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(DefaultResponse response) {
                //nothing
            }
        };
        mMarketingHandler.trackEvent("Account - Logged Out");
        Subscription subscription = mApiClient.logout().subscribe(observer);
        addSubscription(subscription);
    }

    /**
     * Opens the privacy policy URL from resources in the browser.
     */
    private void onPrivacyPolicyClicked() {
        String policyUrl = ResHelper.getStringByResId(R.string.privacy_policy_url);
        LogUtil.logDebug(UserSettingsFragment.class, "PrivacyPolicy gets clicked, policyUrl: " + policyUrl);
        IntentHelper.openBrowserForUrl(getActivity(), policyUrl);
    }

    /**
     * Opens the terms of service URL from resources in the browser.
     */
    private void onTosClicked() {
        String tosUrl = ResHelper.getStringByResId(R.string.tos_url);
        LogUtil.logDebug(UserSettingsFragment.class, "TOS gets clicked, tosUrl: " + tosUrl);
        IntentHelper.openBrowserForUrl(getActivity(), tosUrl);
    }
}
