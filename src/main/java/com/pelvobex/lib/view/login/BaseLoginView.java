/*
 * A login and signup form that first checks the typed email against the server, then either asks
 * for a password or creates an account for a new address. A single input field serves both steps:
 * mMode decides what the button, the back key and the attached TextWatcher do, and each mode
 * switch swaps the watchers so only one is attached at a time. Server calls start after a 500 ms
 * Handler delay and report through rx Subscribers, while mIsLoading blocks back navigation during
 * a check. Every exit fades the view out and then reports through LoginViewCallbacks, so
 * setCallback must be called before the user can leave.
 */
package com.pelvobex.lib.view.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.UserExistsResponse;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.lib.util.thirdparty.MixPanelUtil;
import com.pelvobex.lib.view.BackPressCallbackEditText;

import rx.Subscriber;

/**
 * Layout that displays a login / signup form.
 */
public abstract class BaseLoginView extends InjectedRelativeLayout implements LoginSlidingTextView.LoginSlidingTextViewCallback {

    /*
    *  UI Variables
     */
    private RelativeLayout mRelativeLayoutContent;
    /**
     * Shown in email mode; switchToPasswordMode fades it out and slides it down by
     * FADE_SHIFT_DISTANCE, and switchToEmailMode brings it back to translation 0.
     */
    private RelativeLayout mRelativeLayoutPrivacyContainer;
    /**
     * One field is reused for email and password; its hint, input type and attached watcher change
     * with the mode.
     */
    private BackPressCallbackEditText mEditTextInput;
    private TextView mTextViewTitle;
    /**
     * Visible only in reset mode, where switchToResetPassword fills it with the stored email
     * address.
     */
    private TextView mTextViewResetPasswordInfo;
    private TextView mTextViewPrivacyPolicy;
    private ImageView mImageViewBackButton;
    private ImageView mImageViewCancelButton;

    /**
     * Shows the status texts for each step and reports forgot-password clicks back to this view
     * through onForgotPasswordClicked.
     */
    private LoginSlidingTextView mSlidingTextViewMessage;
    /**
     * Acts as the continue button in every mode; the watchers activate or deactivate it, and the
     * API callbacks switch it between loading, success and error display.
     */
    private LoginButtonView mLoginButtonView;

    /*
    * Handler Variables
     */
    private Handler mHandler = new Handler();

    /*
    * Login operation mode Variables
     */
    private static final int MODE_ENTER_EMAIL = 56;
    private static final int MODE_ENTER_PASSWORD = 228;
    private static final int MODE_RESET_PASSWORD = 160;
    /**
     * Starts in email mode to match the email watcher that initTextWatchers attaches first.
     */
    private int mMode = MODE_ENTER_EMAIL;

    /*
    * Button Animations Variables
     */
    private static final int BUTTON_SHIFT_DISTANCE = ResHelper.getDimenPixelSize(R.dimen.login_view_button_shift_distance);
    private static final int FADE_SHIFT_DISTANCE = ResHelper.getDimenPixelSize(R.dimen.login_view_fade_shift_distance);

    /*
    * Edit Text Behaviours Variables
     */
    private TextWatcher mTextWatcherPassword;
    private TextWatcher mTextWatcherEmail;

    /*
    * Flag to show if managing an API request
     */
    private boolean mIsLoading;

    /*
    * User input Variables
     */
    private String mEmailAddress = "";

    /**
     * Interface to communicate with callbacks.
     */
    public interface LoginViewCallbacks {

        void leaveView();
        void leaveViewWithUser(User user);

    }

    /**
     * Both exit paths call this without a null check, so it must be set before the view can be
     * left.
     */
    private LoginViewCallbacks mLoginViewCallback;

    /**
     * Constructor used to declare the View.
     *
     * @param context parent context.
     */
    public BaseLoginView(Context context) {
        // Each constructor runs init after super, so the layout is inflated and wired however the
        // view is created.
        super(context);
        init();
    }

    /**
     * Constructor used to declare the View.
     *
     * @param context parent context.
     * @param attrs   XML attribute set.
     */
    public BaseLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor used to declare the View.
     *
     * @param context      parent context.
     * @param attrs        XML attribute set.
     * @param defStyleAttr XML theme resource ID.
     */
    public BaseLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stores the receiver of the exit callbacks; the latest call wins.
     */
    public void setCallback(LoginViewCallbacks loginViewCallbacks){
        mLoginViewCallback = loginViewCallbacks;
    }

    /**
     * Drawable resource shown by the button in loading mode. init calls it during the superclass
     * constructor, so an override must not rely on subclass instance fields.
     */
    protected abstract int getLoadingImageResource();

    /*
    * ===
    * Public Methods
    * ===
     */

    public void leaveLoginView() {
        // Fades the whole view over 250 ms with no delay; the keyboard is hidden and leaveView is
        // called only after the fade ends.
        AnimationUtils2.fadeOut(this, 250, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                DeviceUtil.hideVirtualKeyboard(getContext(),mEditTextInput);
                mLoginViewCallback.leaveView();
            }
        });
    }

    /*
    * ===
    * Private Methods | Set Up
    * ===
     */
    private void init() {
        // A clickable view consumes touches, so taps on this form do not fall through to views
        // behind it.
        setClickable(true);
        // Inflates into this view, so the findViewById calls below resolve children of the login
        // layout.
        inflate(getContext(), R.layout.layout_login_view, this);
        /*
        * View Assignments
         */
        mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.RelativeLayout_login_view_content);
        mRelativeLayoutPrivacyContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_login_view_bottom_text_container);
        mTextViewTitle = (TextView) findViewById(R.id.TextView_login_view_title_email);
        mTextViewResetPasswordInfo = (TextView) findViewById(R.id.TextView_login_view_reset_text_content);
        mTextViewPrivacyPolicy = (TextView) findViewById(R.id.TextView_login_view_privacy_policy_text);
        mEditTextInput = (BackPressCallbackEditText) findViewById(R.id.EditText_login_view_enter_email);
        mImageViewBackButton = (ImageView) findViewById(R.id.ImageView_login_view_back_button);
        mImageViewCancelButton = (ImageView) findViewById(R.id.ImageView_login_view_cancel_button);
        mSlidingTextViewMessage = (LoginSlidingTextView) findViewById(R.id.SlidingTextView_login_view_order_confirmation_text);
        mLoginButtonView = (LoginButtonView) findViewById(R.id.LoginButtonView_login_view);
        // Set before any mode switch so the button can show loading at once.
        mLoginButtonView.setLoadingDrawable(getLoadingImageResource());
        // Listeners are wired only after every view field is assigned, because they read those
        // fields.
        initCallbacks();
        initPrivacyTosButtons();

    }

    private void initCallbacks() {

        initTextWatchers();

        // One button handles all modes: email mode checks the typed address, reset mode returns to
        // password entry, and password mode logs in with the typed text.
        mLoginButtonView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (mMode) {
                    case MODE_ENTER_EMAIL:
                        checkForAccount(mEditTextInput.getText().toString());
                        break;
                    case MODE_RESET_PASSWORD:
                        switchToPasswordMode();
                        break;
                    case MODE_ENTER_PASSWORD:
                        loginWithPassword(mEditTextInput.getText().toString());
                        break;
                }
            }

        });
        // Starts inactive because the empty field holds no valid email; the email watcher turns it
        // on.
        mLoginButtonView.deactivateButton();


        // The on-screen back arrow follows the same step-back rules as the keyboard back key.
        mImageViewBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackOneStep();
            }
        });

        mImageViewCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leaveLoginView();
            }
        });

        // The back key inside the field steps back, and the keyboard's done action clicks the
        // button, so submitting from the keyboard follows the same mode dispatch.
        mEditTextInput.setCallback(new BackPressCallbackEditText.BackPressedActionListener() {
            @Override
            public void onBackPressed() {
                goBackOneStep();
            }

            @Override
            public void onDonePressed() {
                mLoginButtonView.callOnClick();
            }
        });

        // When the field is laid out, the keyboard is requested for it, so the form opens ready
        // for typing.
        ViewUtil.setUpGlobalLayoutListener(mEditTextInput, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                DeviceUtil.showVirtualKeyboard(getContext(),mEditTextInput);
            }
        });

        // Lets the sliding message's forgot-password link reach onForgotPasswordClicked.
        mSlidingTextViewMessage.setCallback(this);
    }

    private void initPrivacyTosButtons() {
        // The spans are found by searching the resource text for literal words, so that text must
        // contain "Privacy Policy" and "Terms of use" exactly in that case.
        String textString = ResHelper.getStringByResId(R.string.login_privacy_policy);

        // The end index is the start plus the phrase length. For the text "Read our Privacy
        // Policy", "Privacy" starts at 9 and the span covers 9 to 23.
        int privacyStartIndex = textString.indexOf("Privacy");
        int privacyEndIndex = privacyStartIndex + "Privacy Policy".length();
        SpannableString spannableString = new SpannableString(textString);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            // Keeps the link colour set by the superclass but removes the underline; the terms
            // span does the same.
            @Override
            public void onClick(View textView) {
                String urlPrivacyPolicy = ResHelper.getStringByResId(R.string.privacy_policy_url);
                // Opens the privacy-policy URL from resources through IntentHelper.
                IntentHelper.openBrowserForUrl(getContext(),urlPrivacyPolicy,true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Same search as above: the span covers "Terms" plus the 12 characters of "Terms of use".
        int termsStartIndex = textString.indexOf("Terms");
        int termsEndIndex = termsStartIndex + "Terms of use".length();

        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String urlPrivacyPolicy = ResHelper.getStringByResId(R.string.tos_url);
                IntentHelper.openBrowserForUrl(getContext(),urlPrivacyPolicy,true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spannableString.setSpan(privacyClickableSpan, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(termsClickableSpan, termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewPrivacyPolicy.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to ClickableSpans, and the
        // links would not respond.
        mTextViewPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /*
    * ===
    * Private Methods | Behaviour
    * ===
     */
    private void goBackOneStep(){
        // Steps back one stage: email mode leaves the form, reset mode returns to password entry,
        // and password mode returns to email entry.
        if(!mIsLoading) {
            switch (mMode) {
                case MODE_ENTER_EMAIL:
                    leaveLoginView();
                    break;
                case MODE_RESET_PASSWORD:
                    switchToPasswordMode();
                    break;
                case MODE_ENTER_PASSWORD:
                    switchToEmailMode();
                    break;
            }
        }
    }

    private void initTextWatchers() {

        // Acts only when the email's validity differs from the button state, so each keystroke
        // causes at most one activate or deactivate call.
        mTextWatcherEmail = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mLoginButtonView.isActivated() && TextUtil.isValidEmail(mEditTextInput.getText().toString())) {
                    mLoginButtonView.activateButton();
                } else if (mLoginButtonView.isActivated() && !TextUtil.isValidEmail(mEditTextInput.getText().toString())) {
                    mLoginButtonView.deactivateButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Reacts only when the field goes from empty to non-empty or back. beforeTextChanged
        // records the old length and onTextChanged compares it with the new one: typing the first
        // character (0 to 1) activates, deleting the last (1 to 0) deactivates, and 3 to 4 does
        // nothing.
        mTextWatcherPassword = new TextWatcher() {

            // Belongs to this single watcher instance, so it is shared by every password session
            // of this view.
            private int previousLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentLength = mEditTextInput.length();
                if (previousLength == 0 && currentLength > 0) {
                    mLoginButtonView.activateButton();
                } else if (previousLength > 0 && currentLength == 0) {
                    mLoginButtonView.deactivateButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = mEditTextInput.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // set initial watcher to email
        mEditTextInput.addTextChangedListener(mTextWatcherEmail);
    }

    /*
    * ===
    * Private Methods | API Requests
    * ===
     */
    private void loginWithPassword(final String password) {

        // Shows the checking text and the loading button, then sends the stored email with the
        // given password after 500 ms.
        mSlidingTextViewMessage.setCheckingPasswordText();
        AnimationUtils2.fadeIn(mSlidingTextViewMessage, 200, 0, null);
        mLoginButtonView.activateLoadingMode();

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // On error the wrong-password text and error icon are shown and mIsLoading is
                // cleared; on success the view starts its delayed fade-out.
                mApiClient.login(mEmailAddress, password)
                        .subscribe(new Subscriber<User>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mSlidingTextViewMessage.showWrongPasswordText();
                                mLoginButtonView.showErrorIcon();
                                mIsLoading = false;
                            }


                            @Override
                            public void onNext(User orderResponse) {
                                mSlidingTextViewMessage.showLoggedInText();
                                mLoginButtonView.showSuccessIcon();
                                // Called before the null check, so a null user still leaves the
                                // view and reaches leaveViewWithUser as null; push handling and
                                // tracking run only for a non-null user.
                                leaveViewOnSuccess(orderResponse);
                                if (orderResponse!=null) {
                                    MixPanelUtil.initPushHandling(getContext(),orderResponse);
                                    mMarketingHandler.trackLogin(orderResponse);
                                }
                            }
                        });// end subscribe
            }
        }, 500);

    }

    private void checkForAccount(final String email) {

        // mIsLoading is set here and stays true through the whole check, so back presses are
        // ignored until the request fails or password mode is reached.
        mLoginButtonView.activateLoadingMode();
        mSlidingTextViewMessage.showCreatingAccountText();
        mIsLoading = true;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                mApiClient.checkIfUserExists(email)
                        .subscribe(new Subscriber<UserExistsResponse>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mLoginButtonView.showErrorIcon();
                                mSlidingTextViewMessage.showEmailErrorText();
                                mIsLoading = false;
                            }

                            @Override
                            public void onNext(UserExistsResponse userExistsResponse) {
                                // The address is stored only after the server answers, so later
                                // steps use the checked address and not whatever is in the field.
                                mEmailAddress = email;
                                // A known address goes on to password entry, and an unknown one
                                // gets an account created for it right away.
                                if (userExistsResponse.isExists()) {
                                    hasAccountActions();
                                } else {
                                    createAccount(email);
                                }
                            }
                        });
            }
        }, 500);

    }

    /*
    * ===
    * Private Methods | UI Traffic Control
    * ===
     */
    private void hasAccountActions() {
        // Shows success, waits 500 ms, then lets the button run its own transition; only when that
        // animation ends do the mode switch and the clearing of mIsLoading happen.
        mLoginButtonView.showSuccessIcon();
        mSlidingTextViewMessage.showHasAccountText();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                AnimationUtils2.AnimationEndListener animListener = new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        switchToPasswordMode();
                        mIsLoading = false;
                    }
                };

                mLoginButtonView.goToPasswordMode(animListener);
            }
        }, 500);

    }

    private void switchToPasswordMode() {
        // Coming from email mode: the title cross-fades to the password title, the back arrow
        // fades in after it, and the privacy block fades and slides away.
        if(mMode == MODE_ENTER_EMAIL) {
            AnimationUtils2.fadeOut(mTextViewTitle, 200, 0, new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    mTextViewTitle.setText(ResHelper.getStringByResId(R.string.login_title_password_mode));
                    AnimationUtils2.fadeIn(mTextViewTitle, 200, 0, null);
                    AnimationUtils2.fadeIn(mImageViewBackButton, 200, 0, null);
                }
            });
            mSlidingTextViewMessage.showForgotPasswordText();
            AnimationUtils2.fadeOut(mRelativeLayoutPrivacyContainer, 200, 0, null);
            ObjectAnimator.ofFloat(mRelativeLayoutPrivacyContainer, "translationY", FADE_SHIFT_DISTANCE).setDuration(200).start();
            ObjectAnimator.ofFloat(mLoginButtonView, "translationY", 0).setDuration(200).start();
            mImageViewBackButton.setClickable(true);

            // The field is cleared while the email watcher is still attached, so that watcher sees
            // invalid text and turns off the button before the watchers are swapped below.
            mEditTextInput.setText("");
            mEditTextInput.setHint(R.string.login_hint_password);
            // The password variation masks the typed characters.
            mEditTextInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if(mMode == MODE_RESET_PASSWORD) {
            AnimationUtils2.fadeOut(mTextViewResetPasswordInfo, 200, 0, null);
            mLoginButtonView.setTextContinue();
            AnimationUtils2.fadeOut(mTextViewTitle, 200, 0, new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    mTextViewTitle.setText(ResHelper.getStringByResId(R.string.login_title_password_mode));
                    mSlidingTextViewMessage.setVisibility(View.VISIBLE);
                    AnimationUtils2.fadeIn(mSlidingTextViewMessage, 200, 0, null);
                    AnimationUtils2.fadeIn(mTextViewTitle, 200, 0, null);
                    AnimationUtils2.fadeIn(mEditTextInput, 200, 0, null);
                    ObjectAnimator.ofFloat(mLoginButtonView, "translationY", 0).setDuration(200).start();
                    // The button was activated for the reset step, so it is turned off again when
                    // no password had been typed.
                    if(mEditTextInput.length() == 0) {
                        mLoginButtonView.deactivateButton();
                    }
                }
            });
        }
        // This swap runs after the setText above in both branches, and it also runs if the mode
        // was already password.
        mEditTextInput.removeTextChangedListener(mTextWatcherEmail);
        mEditTextInput.addTextChangedListener(mTextWatcherPassword);
        // The mode is assigned last, so the branches above test the mode being left.
        mMode = MODE_ENTER_PASSWORD;
    }

    private void switchToEmailMode() {
        // The mode is set first, unlike switchToPasswordMode, because nothing below depends on the
        // previous mode.
        mMode = MODE_ENTER_EMAIL;
        mSlidingTextViewMessage.showDefaultText();
        AnimationUtils2.fadeOut(mTextViewTitle, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                mTextViewTitle.setText(ResHelper.getStringByResId(R.string.login_title_email_mode));
                AnimationUtils2.fadeIn(mTextViewTitle, 200, 0, null);
                AnimationUtils2.fadeIn(mSlidingTextViewMessage, 200, 0, null);
            }
        });
        AnimationUtils2.fadeOut(mImageViewBackButton, 200, 0, null);
        AnimationUtils2.fadeIn(mRelativeLayoutPrivacyContainer, 200, 0, null);
        ObjectAnimator.ofFloat(mRelativeLayoutPrivacyContainer, "translationY", 0).setDuration(200).start();
        // The arrow stays non-clickable in email mode, so only the keyboard back key can leave
        // from this step.
        mImageViewBackButton.setClickable(false);

        // Refilled while the password watcher is still attached: going from an empty password to
        // the non-empty stored address activates the button, and the email watcher takes over only
        // afterwards.
        mEditTextInput.setText(mEmailAddress);
        mEditTextInput.setHint(R.string.login_hint_email);
        mEditTextInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEditTextInput.removeTextChangedListener(mTextWatcherPassword);
        mEditTextInput.addTextChangedListener(mTextWatcherEmail);
    }

    private void switchToResetPassword() {

        // The mode changes at once, so a button click during the animations already returns to
        // password mode.
        mMode = MODE_RESET_PASSWORD;

        // The forgot-password request uses the stored address, and its result does not change the
        // UI, which moves on at once.
        mApiClient.forgotPassword(mEmailAddress)
                .subscribe(new Subscriber<DefaultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DefaultResponse orderResponse) {
                    }
                });

        AnimationUtils2.fadeOut(mTextViewTitle, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The info string is formatted with the stored address through String.format.
                mTextViewResetPasswordInfo.setText(String.format(
                        ResHelper.getStringByResId(R.string.login_reset_password_info), mEmailAddress));
                mTextViewResetPasswordInfo.setVisibility(View.VISIBLE);
                mTextViewTitle.setText(ResHelper.getStringByResId(R.string.login_title_reset_password_mode));
                AnimationUtils2.fadeIn(mTextViewTitle, 200, 0, null);
                AnimationUtils2.fadeIn(mTextViewResetPasswordInfo, 200, 0, null);
                // INVISIBLE, not GONE, keeps the message's layout space, so the positions of other
                // views do not change while in reset mode.
                mSlidingTextViewMessage.setVisibility(View.INVISIBLE);
            }
        });
        AnimationUtils2.fadeOut(mEditTextInput, 200, 0, null);
        AnimationUtils2.fadeOut(mSlidingTextViewMessage, 200, 0, null);
        // Moves the button down by BUTTON_SHIFT_DISTANCE; switchToPasswordMode moves it back to 0.
        ObjectAnimator.ofFloat(mLoginButtonView, "translationY", BUTTON_SHIFT_DISTANCE).setDuration(200).start();

        // Reset mode needs no input, so the button is active right away with its enter-password
        // label.
        mLoginButtonView.activateButton();
        mLoginButtonView.setTextEnterPassword();
    }

    private void createAccount(final String email) {

        // Runs from the check's onNext, so the signup starts another 500 ms after the existence
        // answer.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                mApiClient.createUser(email)
                        .subscribe(new Subscriber<User>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors look the same as a failed email check, and they clear
                                // mIsLoading so back presses work again.
                                mLoginButtonView.showErrorIcon();
                                mSlidingTextViewMessage.showEmailErrorText();
                                mIsLoading = false;
                            }

                            @Override
                            public void onNext(User user) {
                                mLoginButtonView.showSuccessIcon();
                                mSlidingTextViewMessage.showAccountCreationText();
                                // loginUser runs before the exit callback, so the push-token flag
                                // is already carried over when leaveViewWithUser receives the
                                // user.
                                loginUser(user);
                                leaveViewOnSuccess(user);
                                if (user!=null) {
                                    MixPanelUtil.initPushHandling(getContext(),user);
                                    mMarketingHandler.trackLogin(user);
                                }
                            }
                        });

            }
        }, 500);

    }

    private void leaveViewOnSuccess(final User user) {
        // The fade waits 1000 ms and then lasts 250 ms, so the success text stays readable before
        // the keyboard is hidden and leaveViewWithUser is called.
        AnimationUtils2.fadeOut(this, 250, 1000, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                DeviceUtil.hideVirtualKeyboard(getContext(), mEditTextInput);
                mLoginViewCallback.leaveViewWithUser(user);
            }
        });
    }

    /**
     * When the session user and the new user share an id, a known push-token registration flag is
     * carried over to the new user. A null flag is not copied. If the session user has an id, a
     * non-null given user must have a non-null id.
     */
    public void loginUser(User user) {
        // Only the user passed in is changed; the session user is read and not replaced here.
        User currentUser = mSession.getUser();
        if (user != null && currentUser!=null && currentUser.getId() != null) {
            if (user.getId().equals(currentUser.getId())) {
                Boolean isPushTokenRegistered = currentUser.isPushTokenRegistered();
                if (isPushTokenRegistered != null) {
                    user.setIsPushTokenRegistered(isPushTokenRegistered);
                }
            }
        }
    }

    /**
     * Public entry for callers that want the keyboard for the input field again.
     */
    public void showKeyboard() {
        DeviceUtil.showVirtualKeyboard(getContext(),mEditTextInput);
    }

    /*
         * ===
         * LoginSlidingTextView Methods
         * ===
     */

    @Override
    public void onForgotPasswordClicked() {
        // The sliding message's forgot-password link puts the form into reset mode and sends the
        // reset request.
        switchToResetPassword();
    }


}
