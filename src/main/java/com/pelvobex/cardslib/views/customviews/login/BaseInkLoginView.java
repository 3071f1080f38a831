/*
 * Drives a login card through three states (email entry, password entry, forgot password) inside
 * one view and reports the outcome through the login callback. The login button and the field's
 * Done key act on currentState: in email entry they check whether the address exists, then either
 * collapse into the password prompt or create an account at once; in password entry they log in,
 * load contacts and then call finishLogin. inProgress blocks button clicks and back handling while
 * a request or transition runs, and the stored email is reused for login, password reset and
 * refilling the field. setCallback must be called before the user can dismiss the view or finish
 * logging in, because callback is used without a check.
 */
package com.pelvobex.cardslib.views.customviews.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.activities.BaseActivity;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.user.ExistsResponse;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.overrideviews.BackPressCallbackEditText;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2.AnimationEndListener;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.json.JSONObject;

public abstract class BaseInkLoginView extends BaseLoginView implements LoginSlidingTextView.ForgotListener {

    /**
     * These state tags are only compared for equality in the switches and if checks; their values
     * have no order or other meaning.
     */
    private static final int STATE_EMAIL_ENTRY = 56;
    private static final int STATE_RESET_PASSWORD = 160;
    private static final int STATE_PASSWORD_ENTRY = 228;

    /**
     * Both offsets are read once, when the class loads, and serve as translationY targets: the
     * forgot screen moves the button, and password entry moves the card container.
     */
    private static final int LOADING_OFFSET_FORGOT = ResourceHelper.getDimensionPixelOffset(R.dimen.login_forgot_button_offset);
    private static final int LOADING_OFFSET_PASSWORD = ResourceHelper.getDimensionPixelOffset(R.dimen.login_password_card_offset);

    private RelativeLayout cardContainer;
    private LoginButtonView loginButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView legalTextView;
    private BackPressCallbackEditText inputEditText;
    private ImageView backButton;
    private ImageView dismissButton;
    private LoginSlidingTextView slidingTextView;

    /**
     * Only one of these watchers is attached to inputEditText at a time; showPasswordEntry and
     * showEmailEntry swap them.
     */
    private TextWatcher emailWatcher;
    private TextWatcher passwordWatcher;

    /**
     * Empty until an existence check succeeds, and set only in submitEmail's onSuccess; login,
     * password reset and the return to email entry all read this value.
     */
    private String email = "";
    /**
     * Set by submitEmail and loginWithPassword. Cleared only when an error arrow's action fires or
     * after the collapse into password entry, so the button stays blocked until then.
     */
    private boolean inProgress;

    private int currentState = STATE_EMAIL_ENTRY;
    private BaseFCUKLoginView.LoginCallback callback;

    public BaseInkLoginView(Context context) {
        super(context);
        initViews();
    }

    public BaseInkLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseInkLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setCallback(BaseFCUKLoginView.LoginCallback listener) {
        callback = listener;
    }

    /**
     * Fades the whole view out over 250 ms, then hides the keyboard and reports dismissal; both
     * the dismiss button and back from email entry end here.
     */
    public void onTap() {
        AnimationUtils2.fadeOut(this, 250, 0, new AnimationEndListener() {

            @Override
            public void onAnimationEnd() {
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), inputEditText);
                callback.onDismiss();
            }
        });
    }

    /**
     * Writes the user's id and auto-login hash to the private "pref_autologin" file; commit writes
     * synchronously. The method is static, so it can be called without an instance.
     */
    public static void setAutoLoginSessionKey(User user) {
        SharedPreferences prefs = SincerelyApp.getInstance().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userId", user.getId());
        editor.putString("autologin_hash", user.getAutoLoginHash());
        editor.commit();
    }

    /**
     * The layout is inflated into this view so the findViewById lookups resolve against it;
     * setClickable(true) makes the view consume touches on its background.
     */
    private void initViews() {
        setClickable(true);
        inflate(getContext(), R.layout.view_ink_login, this);
        cardContainer = findViewById(R.id.login_card_container);
        titleView = findViewById(R.id.login_title);
        subtitleView = findViewById(R.id.login_subtitle);
        legalTextView = findViewById(R.id.view_login_legal);
        inputEditText = findViewById(R.id.view_login_edittext);
        backButton = findViewById(R.id.view_login_back);
        dismissButton = findViewById(R.id.view_login_dismiss);
        slidingTextView = findViewById(R.id.view_login_sliding_textview);
        loginButton = findViewById(R.id.view_login_pixel_button);
        // This calls an abstract method from the constructor, so a subclass's implementation runs
        // before that subclass's own fields are initialized and must not depend on them.
        loginButton.setIconResource(getLoadingImageResource());
        setupListeners();
        setupLegalText();
    }

    private void setupLegalText() {
        String legal = ResourceHelper.getString(R.string.login_legal_text);
        // Each range starts at the first "Privacy" or "Terms" and spans the length of the full
        // phrase, so the resource text must contain those exact phrases. For example, in "See
        // Terms of Use and Privacy Policy." Terms covers 4 to 16 and Privacy covers 21 to 35.
        int startPrivacy = legal.indexOf("Privacy");
        int endPrivacy = startPrivacy + "Privacy Policy".length();
        SpannableString ss = new SpannableString(legal);
        // The cast requires the view to be created with a BaseActivity context.
        final BaseActivity context = (BaseActivity) getContext();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dispatcher.trackEvent("Action: Login - Selected Privacy Policy");
                String url = ResourceHelper.getString(R.string.privacy_policy_url);
                String title = ResourceHelper.getString(R.string.privacy_policy_title);
                callback.openWebPage(url, title);
            }

            // The ClickableSpan's own underline is switched off; the UnderlineSpan set on the same
            // range below draws the underline instead.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        int startTerms = legal.indexOf("Terms");
        int endTerms = startTerms + "Terms of Use".length();
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dispatcher.trackEvent("Action: Login - Selected Terms of Use");
                String url = ResourceHelper.getString(R.string.terms_of_use_url);
                String title = ResourceHelper.getString(R.string.terms_of_use_title);
                callback.openWebPage(url, title);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan2, startTerms, endTerms, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), startTerms, endTerms, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        legalTextView.setText(ss);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        legalTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupListeners() {
        setupTextWatchers();
        // One button serves all three states; its action is chosen by currentState and skipped
        // entirely while inProgress is true.
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inProgress) {
                    switch (currentState) {
                        case STATE_EMAIL_ENTRY:
                            dispatcher.trackEvent("Action: Login - Email Entry - Selected CTA");
                            submitEmail(inputEditText.getText().toString());
                            break;
                        case STATE_PASSWORD_ENTRY:
                            dispatcher.trackEvent("Action: Login - Password Entry - Selected CTA");
                            loginWithPassword(inputEditText.getText().toString());
                            break;
                        // On the forgot-password screen the button carries the login label and
                        // returns to password entry.
                        case STATE_RESET_PASSWORD:
                            showPasswordEntry();
                            break;
                    }
                }

            }
        });
        // The button starts deactivated; emailWatcher activates it once the text passes
        // isValidEmail.
        loginButton.deactivate();
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
        // Routes the field's back press into goBack and its Done key into a click on the login
        // button.
        inputEditText.setCallback(new BackPressCallbackEditText.BackPressListener() {
            @Override
            public void onBackPressed() {
                goBack();
            }

            @Override
            public void onDone() {
                // In password entry Done submits any non-empty text; in other states the text
                // must pass isValidEmail.
                if (currentState == STATE_PASSWORD_ENTRY ? inputEditText.length() > 0
                        : StringUtil.isValidEmail(inputEditText.getText().toString())) {
                    // callOnClick goes through the same listener, so the inProgress guard and the
                    // state switch apply to Done as well.
                    loginButton.callOnClick();
                }
            }
        });
        // Shows the keyboard from a global layout callback, once the field has been laid out.
        ViewHelper.addGlobalLayoutListener(inputEditText, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                DeviceUtils.showKeyboard(getContext(), inputEditText);
            }
        });
        // Registers this view as the sliding text's ForgotListener, so its forgot taps arrive in
        // onForgotClick.
        slidingTextView.setListener(this);
    }

    /**
     * Back steps one state backwards: email entry dismisses the view, password entry returns to
     * email entry, and reset returns to password entry. Back is ignored while a request is in
     * progress.
     */
    private void goBack() {
        if (!inProgress) {

            switch (currentState) {
                case STATE_EMAIL_ENTRY:
                    onTap();
                    break;
                case STATE_PASSWORD_ENTRY:
                    showEmailEntry();
                    break;
                case STATE_RESET_PASSWORD:
                    showPasswordEntry();
                    break;
            }
        }
    }

    private void setupTextWatchers() {
        emailWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The isActivated checks make the watcher call activate or deactivate only when
                // validity changes, not on every keystroke.
                if (!loginButton.isActivated() && StringUtil.isValidEmail(inputEditText.getText().toString())) {
                    loginButton.activate();
                } else if (loginButton.isActivated() && !StringUtil.isValidEmail(inputEditText.getText().toString())) {
                    loginButton.deactivate();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordWatcher = new TextWatcher() {

            // The watcher keeps its own length, captured in beforeTextChanged, because the text
            // has already changed when onTextChanged runs.
            int previousLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int newLength = inputEditText.length();
                // The button changes only when the length crosses zero. For example, typing the
                // first character (0 to 1) activates it, deleting the last one (1 to 0)
                // deactivates it, and 3 to 4 leaves it as it is.
                if (previousLength == 0 && newLength > 0) {
                    loginButton.activate();
                } else if (previousLength > 0 && newLength == 0) {
                    loginButton.deactivate();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = inputEditText.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Only emailWatcher is attached at first, which matches the initial STATE_EMAIL_ENTRY.
        inputEditText.addTextChangedListener(emailWatcher);
    }

    /**
     * Shows the loading state and blocks input, then after 500 ms on the main thread logs in with
     * the email stored by submitEmail and the text typed as the password.
     */
    private void loginWithPassword(final String password) {
        slidingTextView.showEmailHint();
        AnimationUtils2.fadeIn(slidingTextView, 200, 0, null);
        loginButton.startLoading();
        inProgress = true;

        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                networkService.login(email, password).subscribe(new rx.Subscriber<User>() {

                    @Override
                    public void onCompleted() {
                        //nothing to do here
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the forgot text is offered and the button shows an arrow;
                        // inProgress is cleared only when the arrow's action fires.
                        dispatcher.trackEvent("Event: Login - Password Entry Failed");
                        slidingTextView.showForgotText();
                        loginButton.showArrow(new ActionListener() {

                            @Override
                            public void onAction() {
                                inProgress = false;
                            }
                        });
                    }

                    @Override
                    public void onNext(User user) {
                        handleLoggedInUser(user);
                    }

                    // Contacts are loaded before finishing. finishLogin runs even when user is
                    // null, but the session key, user identification and login event happen only
                    // for a non-null user.
                    public void handleLoggedInUser(final User user) {
                        networkService.loadContactsWithCallback(new ActionListener() {

                            @Override
                            public void onAction() {
                                slidingTextView.showPhoneHint();
                                loginButton.showDone();
                                finishLogin(user);
                                if (user != null) {
                                    setAutoLoginSessionKey(user);
                                    dispatcher.identifyUser(user);
                                    // If building the properties throws, the exception is recorded
                                    // and the event is sent with null properties.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("Account Login", "Manual");
                                    } catch (Exception x) {
                                        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Account Login"));
                                        json = null;
                                    }
                                    dispatcher.trackAmplitudeEventWithProperties("Action: Logged In", json);
                                }
                            }
                        });
                    }
                });
            }
        }, 500);
    }

    /**
     * The parameter shadows the field. The field is updated only on success, so a failed check
     * keeps the previously stored email.
     */
    private void submitEmail(final String email) {
        loginButton.startLoading();
        slidingTextView.resetSecondary();
        inProgress = true;
        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                networkService.checkIfUserExists(email).subscribe(new ErrorIgnoringSubscriber<ExistsResponse>() {

                    @Override
                    public void onFailure(Throwable e) {
                        dispatcher.trackEvent("Event: Login - Email Entry Failed");
                        loginButton.showArrow(new ActionListener() {

                            @Override
                            public void onAction() {
                                inProgress = false;
                            }
                        });
                        // The error message is shown only when a throwable is supplied.
                        if (e != null) {
                            slidingTextView.showText(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(ExistsResponse response) {
                        BaseInkLoginView.this.email = email;
                        // A known address goes to the password prompt; an unknown one gets an
                        // account created straight away, with no password step.
                        if (response.exists()) {
                            showExistingPasswordPrompt();
                        } else {
                            createAccount(email);
                        }
                    }
                });
            }
        }, 500);
    }

    /**
     * Shows done, waits 500 ms, then collapses the button. Password entry appears and inProgress
     * is cleared only after the collapse animation ends.
     */
    private void showExistingPasswordPrompt() {
        loginButton.showDone();
        dispatcher.trackAmplitudeEvent("Viewed: Login - Existing Password");
        slidingTextView.showCodeHint();
        AppExecutors.runOnMainThreadDelayed(new Runnable() {

            @Override
            public void run() {
                AnimationEndListener listener = new AnimationEndListener() {

                    @Override
                    public void onAnimationEnd() {
                        showPasswordEntry();
                        inProgress = false;
                    }
                };
                loginButton.collapse(listener);
            }
        }, 500);
    }

    /**
     * The two branches differ. Coming from email entry, the card slides by LOADING_OFFSET_PASSWORD
     * and the field is cleared and switched to password input. Coming from reset, the views that
     * showForgotPassword hid are faded back in and the typed text is kept, so the button is
     * deactivated only if the field is empty.
     */
    private void showPasswordEntry() {
        dispatcher.trackEvent("Viewed: Login - Password Entry");
        if (currentState == STATE_EMAIL_ENTRY) {
            AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationEndListener() {

                @Override
                public void onAnimationEnd() {
                    titleView.setText(ResourceHelper.getString(R.string.login_password_title));
                    AnimationUtils2.fadeIn(titleView, 200, 0, null);
                    AnimationUtils2.fadeIn(backButton, 200, 0, null);
                }
            });
            dispatcher.trackAmplitudeEvent("Viewed: Password New Version");
            slidingTextView.resetSecondary();
            AnimationUtils2.fadeOut(cardContainer, 200, 0, null);
            ObjectAnimator.ofFloat(cardContainer, "translationY", LOADING_OFFSET_PASSWORD).setDuration(200).start();
            ObjectAnimator.ofFloat(loginButton, "translationY", 0).setDuration(200).start();
            backButton.setClickable(true);
            // The field is cleared before the watcher swap below, so emailWatcher, not
            // passwordWatcher, sees this change.
            inputEditText.setText("");
            inputEditText.setHint(R.string.login_password_hint);
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (currentState == STATE_RESET_PASSWORD) {
            AnimationUtils2.fadeOut(subtitleView, 200, 0, null);
            loginButton.showSignupLabel();
            AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationEndListener() {

                @Override
                public void onAnimationEnd() {
                    titleView.setText(ResourceHelper.getString(R.string.login_password_title));
                    slidingTextView.setVisibility(View.VISIBLE);
                    AnimationUtils2.fadeIn(slidingTextView, 200, 0, null);
                    AnimationUtils2.fadeIn(titleView, 200, 0, null);
                    AnimationUtils2.fadeIn(inputEditText, 200, 0, null);
                    ObjectAnimator.ofFloat(loginButton, "translationY", 0).setDuration(200).start();
                    if (inputEditText.length() == 0) {
                        loginButton.deactivate();
                    }
                }
            });
        }
        // The watchers are swapped after both branches, and currentState is set last so that the
        // branch checks above see the previous state.
        inputEditText.removeTextChangedListener(emailWatcher);
        inputEditText.addTextChangedListener(passwordWatcher);
        currentState = STATE_PASSWORD_ENTRY;
    }

    /**
     * Returns from password entry to email entry: the title changes back, the card slides back to
     * 0 and the stored email is put back into the field.
     */
    private void showEmailEntry() {
        dispatcher.trackEvent("Viewed: Login - Email Entry");
        dispatcher.trackAmplitudeEvent("Viewed: Login - Email Entry");
        currentState = STATE_EMAIL_ENTRY;
        slidingTextView.showGuestHint();
        AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationEndListener() {

            @Override
            public void onAnimationEnd() {
                titleView.setText(ResourceHelper.getString(R.string.login_email_title));
                AnimationUtils2.fadeIn(titleView, 200, 0, null);
                AnimationUtils2.fadeIn(slidingTextView, 200, 0, null);
            }
        });
        AnimationUtils2.fadeOut(backButton, 200, 0, null);
        AnimationUtils2.fadeIn(cardContainer, 200, 0, null);
        ObjectAnimator.ofFloat(cardContainer, "translationY", 0).setDuration(200).start();
        // The back button is faded out and made unclickable here; a back press on the field still
        // dismisses the view through goBack.
        backButton.setClickable(false);
        // The stored email is set before the watchers are swapped at the end, so passwordWatcher,
        // not emailWatcher, reacts to this setText.
        inputEditText.setText(email);
        inputEditText.setHint(R.string.login_email_hint);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputEditText.removeTextChangedListener(passwordWatcher);
        inputEditText.addTextChangedListener(emailWatcher);
    }

    /**
     * currentState is set first. The method then requests a reset for the stored email, swaps in
     * the forgot title and subtitle, hides the field and sliding text, and moves the button by
     * LOADING_OFFSET_FORGOT. The button is activated with the login label, so a tap leads back to
     * password entry. passwordWatcher stays attached throughout.
     */
    private void showForgotPassword() {
        currentState = STATE_RESET_PASSWORD;
        dispatcher.trackEvent("Viewed: Login - Forgot Password");
        dispatcher.trackAmplitudeEvent("Viewed: Login - Forgot Password");
        // The screen changes without waiting for this request, and the response is not inspected.
        networkService.requestPasswordReset(email).subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {

            @Override
            public void onSuccess(DefaultResponse response) {
                // Nothing to do with the response
            }
        });
        AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationEndListener() {

            @Override
            public void onAnimationEnd() {
                // The stored email is substituted into the format specifier of the forgot subtitle
                // resource.
                subtitleView.setText(String.format(ResourceHelper.getString(R.string.login_forgot_subtitle), email));
                subtitleView.setVisibility(View.VISIBLE);
                titleView.setText(ResourceHelper.getString(R.string.login_forgot_title));
                AnimationUtils2.fadeIn(titleView, 200, 0, null);
                AnimationUtils2.fadeIn(subtitleView, 200, 0, null);
                slidingTextView.setVisibility(View.INVISIBLE);
            }
        });
        AnimationUtils2.fadeOut(inputEditText, 200, 0, null);
        AnimationUtils2.fadeOut(slidingTextView, 200, 0, null);
        ObjectAnimator.ofFloat(loginButton, "translationY", LOADING_OFFSET_FORGOT).setDuration(200).start();
        loginButton.activate();
        loginButton.showLoginLabel();
    }

    /**
     * Runs while inProgress is still true from submitEmail. After 500 ms it creates the account; a
     * failure shows the arrow, whose action clears inProgress, and a success finishes the login
     * flow.
     */
    private void createAccount(final String email) {
        dispatcher.trackAmplitudeEvent("Viewed: Login New Version");
        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                networkService.createAccount(email).subscribe(new ErrorIgnoringSubscriber<User>() {

                    @Override
                    public void onFailure(Throwable e) {
                        loginButton.showArrow(new ActionListener() {

                            @Override
                            public void onAction() {
                                inProgress = false;
                            }
                        });
                        if (e != null) {
                            slidingTextView.showText(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(final User user) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("Account Creation", "Manual");
                        } catch (Exception x) {
                            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Account Creation"));
                            json = null;
                        }
                        dispatcher.trackAmplitudeEventWithProperties("Action: Created Account", json);
                        loginButton.showDone();
                        slidingTextView.showMessage(getWelcomeText());
                        // The push flag is copied before finishLogin, so the user object handed to
                        // the callback already carries it.
                        copyPushTokenRegistration(user);
                        finishLogin(user);
                        if (user != null) {
                            setAutoLoginSessionKey(user);
                            dispatcher.identifyUser(user);
                        }
                        dispatcher.trackUserProperties("User Properties User Creation Manual");
                    }
                });
            }
        }, 500);

    }


    /**
     * Waits 1000 ms, fades out over 250 ms, then hides the keyboard and hands the user to
     * callback.onLoggedIn. Steps that follow this call in the callers run before the fade starts.
     */
    private void finishLogin(final User user) {
        AnimationUtils2.fadeOut(this, 250, 1000, new AnimationEndListener() {

            @Override
            public void onAnimationEnd() {
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), inputEditText);
                callback.onLoggedIn(user);
            }
        });
    }

    /**
     * Copies the push token registration flag of the current user to the given user
     * when both have the same id.
     */
    private void copyPushTokenRegistration(User freshUser) {
        User currentUser = application.getUser();
        // Nothing is copied when either user is missing or the current user has no id.
        if (freshUser == null || currentUser == null || currentUser.getId() == null) {
            return;
        }

        if (freshUser.getId().equals(currentUser.getId())) {
            Boolean registered = currentUser.isPushTokenRegistered();
            // A null flag on the current user never overwrites the fresh user's value.
            if (registered != null) {
                freshUser.setIsPushTokenRegistered(registered);
            }
        }
    }

    @Override
    public void showKeyboard() {
        DeviceUtils.showKeyboard(getContext(), inputEditText);
    }

    /**
     * Returns the drawable resource for the login button icon; it is called during construction.
     */
    protected abstract int getLoadingImageResource();

    /**
     * This text is shown in the sliding text after an account is created.
     */
    protected abstract String getWelcomeText();

    @Override
    public void onForgotClick() {
        // Forgot taps act only in password entry and are ignored in every other state.
        if (currentState == STATE_PASSWORD_ENTRY) {
            showForgotPassword();
        }
    }
}
