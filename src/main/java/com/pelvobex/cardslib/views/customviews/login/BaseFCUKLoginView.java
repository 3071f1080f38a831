/*
 * Runs a multi-step email sign-in and sign-up form inside one view. The user enters an email, and
 * a network check then leads either to entering an existing password or to creating a new one; in
 * debug mode a first/last name step comes before password creation. The integer currentStep
 * decides what the login button, back handling and applyState do, and applyState or the show
 * methods rebuild the shared inputs, labels and text watchers for the next step. Network calls
 * start from delayed main-thread runnables while submitting blocks further taps. On success the
 * view stores auto-login keys, fades out and hands the user to LoginCallback; closing or sending a
 * referral calls onDismiss instead.
 */
package com.pelvobex.cardslib.views.customviews.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.misc.MonthlyCardResponse;
import com.pelvobex.cardslib.network.responses.user.ExistsResponse;
import com.pelvobex.cardslib.network.responses.user.ReferralOption;
import com.pelvobex.cardslib.network.responses.user.ReferralResponse;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.overrideviews.BackPressCallbackEditText;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the loading icon and the welcome message. The view registers itself as the
 * sliding text view's ForgotListener so that view can report forgot-password taps back to it.
 */
public abstract class BaseFCUKLoginView extends BaseLoginView implements LoginSlidingTextView.ForgotListener {

    /**
     * Read once when the class loads, so ResourceHelper must already be able to resolve resources
     * by then. Steps that leave email entry animate the form container down to this many pixels,
     * and showEmailEntry and showNameEntry animate it back to 0.
     */
    private static final int slideOffset = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.login_slide_offset);
    private static final int highlightColor = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.login_highlight_offset);

    // Current step: 56 email entry, 228 password entry, 100 create password,
    // 101 first/last name entry, 160 reset password, 689 referral
    private int currentStep = 56;
    /**
     * Set only after a successful existence check in checkEmail. It is then reused as the login
     * and account-creation address and refilled into the input when the user goes back to email
     * entry.
     */
    private String email = "";
    /**
     * Filled at the name step by storeFirstAndLastName. Used to prefill the name inputs and sent
     * by createAccountWithDetails; both stay null until that step has run once.
     */
    private String firstName, lastName;
    /**
     * True while a network request or its result animation is in flight; the login button and
     * goBack both do nothing while it is set. The failure paths clear it through showArrow's
     * callback, and routeAfterEmailCheck clears it once the collapse animation ends.
     */
    private boolean submitting;
    /**
     * Read at the referral step (689). When it is null, pressing the login button at that step
     * does nothing.
     */
    private ReferralOption referralOption;

    private TextView titleView;
    private TextView forgotPasswordView;
    private TextView privacyTextView;
    private BackPressCallbackEditText primaryInput;
    private BackPressCallbackEditText secondaryInput;
    private BackPressCallbackEditText referralCodeInput;
    private Spinner referralSpinner;
    private ImageView closeButton;
    private ImageView backButton;
    private LoginSlidingTextView slidingTextView;
    private LoginButtonView loginButton;
    private RelativeLayout formContainer;
    private LoginCallback callback;

    /**
     * Only one of these is attached to the primary input at a time, because every swap first calls
     * removeTextWatchers, which detaches all three from it.
     */
    private TextWatcher emailWatcher;
    private TextWatcher nameWatcher;
    private TextWatcher passwordWatcher;

    /**
     * Implemented by the host. onDismiss runs after the close fade or a referral submission,
     * onLoggedIn runs after a successful login or account creation, and openWebPage is called by
     * the privacy and terms links.
     */
    public interface LoginCallback {
        void onDismiss();

        void onLoggedIn(User user);

        void openWebPage(String url, String title);
    }

    /**
     * Each constructor builds and wires the views before logging the email-entry view event,
     * because email entry is the step the form starts on.
     */
    public BaseFCUKLoginView(Context context) {
        super(context);
        initViews();
        dispatcher.trackAmplitudeEvent("Viewed: Login - Email Entry");
    }

    public BaseFCUKLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        dispatcher.trackAmplitudeEvent("Viewed: Login - Email Entry");
    }

    public BaseFCUKLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        dispatcher.trackAmplitudeEvent("Viewed: Login - Email Entry");
    }

    /**
     * Must be called before the user can close the form, tap a policy link or finish signing in,
     * because those paths call the callback without checking it for null.
     */
    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Fades the whole view out over 250 and then hides the keyboard and tells the host to dismiss.
     * It is shared by the close button, back press on the email step and both outcomes of a
     * referral submission.
     */
    public void onTap() {
        AnimationUtils2.fadeOut(this, 250, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), primaryInput);
                callback.onDismiss();
            }
        });
    }

    /**
     * Inflation must come before the findViewById lookups, and setupListeners and
     * setupPrivacyLinks run last because they touch every looked-up view.
     */
    private void initViews() {
        this.setClickable(true);

        inflate(getContext(), AppResources.Layout2.view_login, this);

        formContainer = findViewById(AppResources.Id.login_form_container);
        titleView = findViewById(AppResources.Id.login_title);
        forgotPasswordView = findViewById(AppResources.Id.login_forgot_password);
        privacyTextView = findViewById(AppResources.Id.login_privacy_text);
        primaryInput = findViewById(AppResources.Id.login_primary_input);
        referralCodeInput = findViewById(AppResources.Id.login_referral_code_input);
        referralSpinner = findViewById(AppResources.Id.login_referral_spinner);
        secondaryInput = findViewById(AppResources.Id.login_secondary_input);
        backButton = findViewById(AppResources.Id.login_back_button);
        // Tints the back arrow in place with SRC_ATOP, so the drawable's own shape is kept and
        // only its color changes.
        backButton.getDrawable().setColorFilter(ResourceHelper.getColor(AppResources.Colors.login_back_tint), PorterDuff.Mode.SRC_ATOP);
        closeButton = findViewById(AppResources.Id.login_close_button);
        slidingTextView = findViewById(AppResources.Id.login_sliding_text);
        loginButton = findViewById(AppResources.Id.login_button);
        // getLoadingImageResource is abstract and is called while the base constructor is still
        // running. A subclass implementation therefore runs before that subclass's own instance
        // fields are initialised and must not depend on them.
        loginButton.setIconResource(getLoadingImageResource());

        setupListeners();
        setupPrivacyLinks();
    }

    /**
     * Turns two words in the policy string into clickable, bold, underlined links. After the first
     * layout it also adds an info icon whose dialog explains the login.
     */
    private void setupPrivacyLinks() {
        String linkText = ResourceHelper.getString(AppResources.Strings.login_privacy_terms);

        // The first link covers a fixed 14 characters starting at the first occurrence of
        // "Privacy". The resource text must therefore contain that word followed by at least 13
        // more characters.
        int firstLinkStart = linkText.indexOf("Privacy");
        int firstLinkEnd = firstLinkStart + 14;
        final SpannableString spanText = new SpannableString(linkText);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dispatcher.trackEvent("Action: Login - Selected Privacy Policy");
                String privacyUrl = ResourceHelper.getString(AppResources.Strings.privacy_policy_url);
                callback.openWebPage(privacyUrl, ResourceHelper.getString(AppResources.Strings.privacy_policy_title));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // The second link covers a fixed 12 characters starting at the first occurrence of
        // "Terms", so the same kind of length rule applies to the resource text.
        int secondLinkStart = linkText.indexOf("Terms");
        int secondLinkEnd = secondLinkStart + 12;

        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dispatcher.trackEvent("Action: Login - Selected Terms of Use");
                String privacyUrl = ResourceHelper.getString(AppResources.Strings.terms_of_use_url);
                callback.openWebPage(privacyUrl, ResourceHelper.getString(AppResources.Strings.terms_of_use_title));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span. Each link
        // gets a click span, a bold span and an underline span over the same range.
        spanText.setSpan(clickSpan, firstLinkStart, firstLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), firstLinkStart, firstLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new UnderlineSpan(), firstLinkStart, firstLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText.setSpan(clickSpan2, secondLinkStart, secondLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), secondLinkStart, secondLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new UnderlineSpan(), secondLinkStart, secondLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTextView.setText(spanText);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans, and
        // the links would do nothing.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        final ViewGroup parent = (ViewGroup) privacyTextView.getParent();
        // Positioning the icon needs the text's laid-out lines, which exist only after a layout
        // pass, so the work waits for a global layout callback.
        privacyTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero width means the text has not been laid out yet. The listener stays
                // registered and tries again on the next layout pass.
                if (privacyTextView.getWidth() <= 0) {
                    return;
                }
                if (getContext() == null) {
                    CrashLogger.logDebug("privacy debug", "onGlobalLayout: context is null");
                    return;
                }

                // Removing the listener before adding the icon means the icon is added only once.
                // Without this, adding a view would trigger another layout and another icon.
                privacyTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int lines = privacyTextView.getLineCount();
                int lastLine = lines - 1;
                Rect lineBounds = new Rect();
                privacyTextView.getLineBounds(lastLine, lineBounds);
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(AppResources.Drawable2.ic_login_info);
                int buttonHeight = lineBounds.height();

                // Place an info icon right after the last character of the privacy text
                Layout layout = privacyTextView.getLayout();
                // Horizontal padding is 60% of the width of the first character, found from the x
                // positions of offsets 0 and 1. With a 40px line and a 20px first glyph: padding
                // (int)(20×0.6)=12, top padding 4.0, width (int)(24+34.0)=58, height
                // (int)(40+34.0)=74.
                int keyboardIconHPadding = (int) ((int)(layout.getPrimaryHorizontal(0 + 1) - layout.getPrimaryHorizontal(0)) * .6f);
                float keyboardIconTPadding = lineBounds.height() * .1f;
                int keyboardIconW = (int)(keyboardIconHPadding * 2 + (lineBounds.height() * .85f));
                int keyboardIconH = (int)(buttonHeight + (lineBounds.height() * .85f));
                // The icon's top is the padded line height times the last line's index. For three
                // lines of 40px, lastLine is 2 and top is (int)(44.0×2)=88.
                int keyboardIconTop = (int)((lineBounds.height() + keyboardIconTPadding) * lastLine);
                // Left edge is the text view's left, plus the layout's horizontal position at the
                // offset before the final character, plus the padding. For example, 16+300+12
                // gives 328.
                int keyboardIconLeft = (int)(privacyTextView.getLeft() + privacyTextView.getLayout().getSecondaryHorizontal(spanText.length() - 1) + keyboardIconHPadding);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyboardIconW, keyboardIconH);
                layoutParams.leftMargin = keyboardIconLeft;
                layoutParams.topMargin = keyboardIconTop;
                // Bottom padding equal to one line height pushes the image into the upper part of
                // the icon's box, so the tap area stays larger than the drawn image.
                icon.setPadding(keyboardIconHPadding, 0, keyboardIconHPadding, buttonHeight);
                parent.addView(icon, layoutParams);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog needs a context. When the view has none, the tap is ignored
                        // rather than building a dialog.
                        if (getContext() == null) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setTitle(AppResources.Strings.login_info_title)
                            .setMessage(AppResources.Strings.login_info_message)
                            .setPositiveButton(AppResources.Strings.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * Wires the button, back, close and input callbacks for the starting email step; applyState
     * and the show methods later replace the input callbacks per step.
     */
    private void setupListeners() {
        setupTextWatchers();
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a request or its result animation is running, so one press
                // cannot send duplicate logins or account creations.
                if (submitting) {
                    return;
                }
                switch (currentStep) {
                    case 56:
                        dispatcher.trackEvent("Action: Login - Email Entry - Selected CTA");
                        checkEmail(primaryInput.getText().toString());
                        break;
                    case 160:
                        applyState();
                        break;
                    case 228:
                        dispatcher.trackEvent("Action: Login - Password Entry - Selected CTA");
                        loginWithPassword(primaryInput.getText().toString());
                        break;
                    case 100:
                        dispatcher.trackEvent("Action: Create - Password Entry - Selected CTA");
                        createAccountWithPassword(email, primaryInput.getText().toString());
                        break;
                    case 101:
                        dispatcher.trackEvent("Action: Create First/Last Name for Account");
                        storeFirstAndLastName(primaryInput.getText().toString(), secondaryInput.getText().toString());
                        break;
                    case 689:
                        // Sends the referral id, plus the typed code only when the option shows a
                        // text box. Otherwise an empty string is sent.
                        if (referralOption != null) {
                            String content = "";
                            if (referralOption.getShowTextbox() && referralCodeInput.getText() != null) {
                                content = referralCodeInput.getText().toString();
                            }
                            submitReferral(referralOption.getId(), content);
                        }
                        break;
                }
            }
        });
        // The button starts inactive; the email watcher activates it once the text is a valid
        // email.
        loginButton.deactivate();

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The back arrow is not tappable on the email step. Steps after email entry turn it back
        // on, and showEmailEntry turns it off again.
        backButton.setClickable(false);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTap();
            }
        });

        primaryInput.setCallback(new BackPressCallbackEditText.BackPressListener() {
            @Override
            public void onBackPressed() {
                goBack();
            }

            @Override
            public void onDone() {
                // On the email step, the keyboard's done action submits only a valid email,
                // matching the rule the email watcher uses to enable the button.
                if (StringUtil.isValidEmail(primaryInput.getText().toString())) {
                    loginButton.callOnClick();
                }
            }
        });

        // Shows the keyboard for the primary input once layout has happened, since the input needs
        // to be attached and laid out first.
        ViewHelper.addGlobalLayoutListener(primaryInput, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                DeviceUtils.showKeyboard(getContext(), primaryInput);
            }
        });

        slidingTextView.setListener(this);
    }

    /**
     * Either result of the referral request dismisses the form, so a failed send never blocks the
     * user.
     */
    private void submitReferral(int referralId, String referralContent) {
        networkService.sendReferral(referralId, referralContent)
            .subscribe(new ErrorIgnoringSubscriber<ReferralResponse>() {
                @Override
                public void onSuccess(ReferralResponse data) {
                    onTap();
                }

                @Override
                public void onFailure(Throwable e) {
                    onTap();
                }
            });
    }

    /**
     * On the email step only, a finger-down outside both the email input and the login button
     * hides the keyboard. The event still goes to the normal intercept logic, so children receive
     * it as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && currentStep == 56) {
            float keyboardX = event.getX();
            float keyboardY = event.getY();
            Rect editTextRect = new Rect();
            if (primaryInput != null && loginButton != null) {
                // Offsetting an empty Rect turns it into the child's top-left corner in this
                // view's coordinates. The measured width and height then give the far edges.
                offsetDescendantRectToMyCoords(primaryInput, editTextRect);
                Rect buttonRect = new Rect();
                offsetDescendantRectToMyCoords(loginButton, buttonRect);

                // The bounds checks are strict, so a touch exactly on an edge counts as outside.
                // For an input at left 20 and 300 wide, x 20 and x 320 are outside, while x 21 to
                // 319 are inside.
                boolean inEditText = (keyboardX > editTextRect.left && keyboardX < editTextRect.left + primaryInput.getMeasuredWidth()) && (keyboardY > editTextRect.top && keyboardY < editTextRect.top + primaryInput.getMeasuredHeight());
                boolean inButton = (keyboardX > buttonRect.left && keyboardX < buttonRect.left + loginButton.getMeasuredWidth()) && (keyboardY > buttonRect.top && keyboardY < buttonRect.top + loginButton.getMeasuredHeight());

                if (!inEditText && !inButton) {
                    DeviceUtils.hideKeyboardAndClearFocus(getContext(), primaryInput);
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    protected abstract int getLoadingImageResource();

    protected abstract String getWelcomeText();

    /**
     * In debug mode the account is created with the names collected at step 101; otherwise only
     * email and password are sent.
     */
    private void createAccountWithPassword(String email, String password) {
        if (SincerelyApp.getInstance().isDebugMode()) {
            createAccountWithDetails(email, password, firstName, lastName);
        } else {
            createAccount(email, password);
        }
    }

    /**
     * Keeps the names for later account creation and moves to the create-password step.
     * applyState's case 100 then rebuilds the form for a password.
     */
    private void storeFirstAndLastName(String first, String last) {
        firstName = first;
        lastName = last;
        currentStep = 100;
        applyState();
    }

    /**
     * Back handling for both the back arrow and the inputs' back-press callbacks. Email entry
     * closes the form, the password steps and name step return to email entry, and create-password
     * returns to name entry in debug mode.
     */
    private void goBack() {
        // The IME action is reset before the submitting check, so it changes even when the back
        // press is then ignored.
        primaryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (submitting) {
            return;
        }

        switch (currentStep) {
            case 56:
                onTap();
                break;
            case 160:
                // From the reset-password step, applyState falls through to its tail, which
                // reattaches the password watcher and sets the step to 228, returning to password
                // entry.
                applyState();
                break;
            case 228:
                showEmailEntry();
                break;
            case 100:
                if (SincerelyApp.getInstance().isDebugMode()) {
                    showNameEntry();
                } else {
                    showEmailEntry();
                }
                break;
            case 101:
                showEmailEntry();
                break;
        }
    }

    /**
     * Builds the three step watchers and appends a symbol-rejecting filter to both inputs. Only
     * the email watcher is attached at first.
     */
    private void setupTextWatchers() {
        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reads the whole current text rather than the changed range. It
                // toggles the button only when the button's state actually needs to change.
                if (!loginButton.isActivated() && StringUtil.isValidEmail(primaryInput.getText().toString())) {
                    loginButton.activate();
                } else if (loginButton.isActivated() && !StringUtil.isValidEmail(primaryInput.getText().toString())) {
                    loginButton.deactivate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both name fields must be non-blank, whichever field fired the change, because
                // the same watcher object is attached to both inputs at step 101.
                if (!loginButton.isActivated() && StringUtil.isNotBlank(primaryInput.getText().toString()) && StringUtil.isNotBlank(secondaryInput.getText().toString())) {
                    loginButton.activate();
                } else if (loginButton.isActivated() && (!StringUtil.isNotBlank(primaryInput.getText().toString()) || !StringUtil.isNotBlank(secondaryInput.getText().toString()))) {
                    loginButton.deactivate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The threshold depends on the step. Creating a password (100) needs more than 7
                // characters, so 7 keeps the button off and 8 turns it on; logging in (228) needs
                // just one.
                int length = primaryInput.length();
                if (currentStep == 100) {
                    if (length > 7) {
                        loginButton.activate();
                    } else {
                        loginButton.deactivate();
                    }
                } else if (currentStep == 228) {
                    if (length > 0) {
                        loginButton.activate();
                    } else {
                        loginButton.deactivate();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        primaryInput.addTextChangedListener(emailWatcher);
        // A filter rejecting input that contains surrogate characters or other symbols (e.g. emoji)
        InputFilter[] currentFilters = primaryInput.getFilters();
        // Copies the input's existing filters and appends the new one at the end, so earlier
        // filters such as length limits still run first.
        InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
        newFilters[currentFilters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // If any inserted character is a surrogate or other symbol, returning "" drops the
                // whole inserted chunk, not just that character. Pasting "hi" followed by an emoji
                // inserts nothing, because the emoji is made of surrogate chars. Returning null
                // keeps the input as typed.
                for (int index = start; index < end; index++) {
                    int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }

                return null;
            }
        };
        primaryInput.setFilters(newFilters);
        InputFilter[] secondaryFilters = secondaryInput.getFilters();
        InputFilter[] newSecondaryFilters = new InputFilter[secondaryFilters.length + 1];
        System.arraycopy(secondaryFilters, 0, newSecondaryFilters, 0, secondaryFilters.length);
        newSecondaryFilters[secondaryFilters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                for (int index = start; index < end; index++) {
                    int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }

                return null;
            }
        };
        // The secondary input keeps its own filters plus the same symbol filter as the primary input
        secondaryInput.setFilters(newSecondaryFilters);
    }

    /**
     * Detaches all three watchers from the primary input only. The secondary input keeps any name
     * watcher added at step 101.
     */
    private void removeTextWatchers() {
        primaryInput.removeTextChangedListener(emailWatcher);
        primaryInput.removeTextChangedListener(nameWatcher);
        primaryInput.removeTextChangedListener(passwordWatcher);
    }

    /**
     * Logs in with the email saved by checkEmail. The loading state and submitting flag are set
     * first, and the request starts after a 500 delay on the main thread.
     */
    private void loginWithPassword(final String password) {
        slidingTextView.showEmailHint();
        AnimationUtils2.fadeIn(slidingTextView, 200, 0, null);

        loginButton.startLoading();
        submitting = true;
        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                networkService.login(email, password)
                        .subscribe(new ErrorIgnoringSubscriber<User>() {
                            @Override
                            public void onFailure(Throwable e) {
                                dispatcher.trackEvent("Event: Login - Password Entry Failed");
                                slidingTextView.showForgotText();
                                loginButton.deactivate();
                                loginButton.showArrow(new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        submitting = false;
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final User user) {
                                // On success, submitting stays set while the view fades out. The
                                // auto-login keys are written only for a non-null user.
                                dispatcher.trackEvent(application.getLoginEventName());
                                if (user != null) {
                                    setAutoLoginSessionKey(user);
                                }
                                // The form finishes only after contacts have loaded, since
                                // finishWithUser runs inside this callback. Amplitude gets a null
                                // property object if building the JSON fails.
                                networkService.loadContactsWithCallback(new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        slidingTextView.showPhoneHint();
                                        loginButton.showDone();
                                        finishWithUser(user);
                                        if (user != null) {
                                            JSONObject properties = new JSONObject();
                                            try {
                                                properties.put("Account Login", "Manual");
                                            } catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Account Login"));
                                                properties = null;
                                            }
                                            dispatcher.trackAmplitudeEventWithProperties("Action: Logged In", properties);
                                            dispatcher.identifyUser(user);
                                        }
                                    }
                                });
                                // Promotions load alongside contacts. An empty card code clears
                                // the stored monthly card; otherwise the free count, code and
                                // value are stored and the count is posted on the bus.
                                networkService.loadPromotions()
                                        .subscribe(new ErrorIgnoringSubscriber<MonthlyCardResponse>() {
                                            @Override
                                            public void onSuccess(MonthlyCardResponse data) {
                                                if (TextUtils.isEmpty(data.getMonthlyCardCode())) {
                                                    application.clearMonthlyCard();
                                                } else {
                                                    bus.post(new Payloads.Token(data.getMonthlyFreeCount()));
                                                    application.setMonthlyFreeCount(data.getMonthlyFreeCount());
                                                    application.setMonthlyCardCode(data.getMonthlyCardCode());
                                                    application.setMonthlyCardValue(data.getMonthlyCardValue());
                                                }
                                            }
                                        });
                            }
                        });
            }
        }, 500);


    }

    /**
     * Writes the user's id and auto-login hash to the private "pref_autologin" preferences. The
     * user must be non-null, which each caller here checks first.
     */
    public static void setAutoLoginSessionKey(User user) {
        SharedPreferences.Editor editor = SincerelyApp.getInstance().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE).edit();
        editor.putString("userId", user.getId());
        editor.putString("autologin_hash", user.getAutoLoginHash());
        // commit writes synchronously, so the keys are on disk before the view goes on to finish.
        editor.commit();
    }

    /**
     * Asks the server whether the typed address has an account, after a 500 delay. Failure shows
     * the exception message when one is present, and submitting is released when the arrow
     * animation ends.
     */
    private void checkEmail(final String attempt) {
        loginButton.startLoading();
        submitting = true;
        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                networkService.checkIfUserExists(attempt)
                        .subscribe(new ErrorIgnoringSubscriber<ExistsResponse>() {
                            @Override
                            public void onFailure(Throwable e) {
                                dispatcher.trackEvent("Event: Login - Email Entry Failed");
                                loginButton.showArrow(new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        submitting = false;
                                    }
                                });
                                if (e != null) {
                                    slidingTextView.showText(e.getMessage());
                                }

                            }

                            @Override
                            public void onSuccess(ExistsResponse data) {
                                // The address is saved only after the server has answered, so a
                                // failed check leaves the previously confirmed email in place.
                                email = attempt;
                                if (data.exists()) {
                                    routeAfterEmailCheck(false);
                                } else {
                                    routeAfterEmailCheck(true);
                                }
                            }
                        });
            }
        }, 500);

    }

    /**
     * New addresses go to name entry (101) in debug mode or straight to password creation (100).
     * Known addresses keep step 56, which applyState turns into the existing-password screen.
     */
    private void routeAfterEmailCheck(boolean shouldCreateAccount) {
        loginButton.showDone();
        if (shouldCreateAccount) {
            if (SincerelyApp.getInstance().isDebugMode()) {
                currentStep = 101;
            } else {
                currentStep = 100;
            }
            slidingTextView.showMessage(getWelcomeText());
        } else {
            currentStep = 56;
            slidingTextView.showErrorHint();
        }
        // After a 500 delay the button collapses, and only when that animation ends are the new
        // step applied and submitting cleared. Taps stay blocked until the new form is in place.
        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils2.AnimationEndListener endListener = new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        applyState();
                        submitting = false;
                    }
                };
                loginButton.collapse(endListener);
            }
        }, 500);
    }

    /**
     * Rebuilds the form for the step already stored in currentStep. Steps 100 and 101 return early
     * and keep their step; every other value reaches the tail, which attaches the password watcher
     * and sets the step to 228.
     */
    private void applyState() {
        // Each step starts with the second input hidden and the done action set; only the name
        // step shows the second input again.
        secondaryInput.setVisibility(GONE);
        primaryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        primaryInput.clearFocus();
        switch (currentStep) {
            // Here 56 means a known email was just confirmed. This branch builds the
            // existing-password screen, and the tail of the method then switches the step to 228.
            case 56:
                closeButton.setVisibility(VISIBLE);
                loginButton.showNextLabel();
                AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        titleView.setText(ResourceHelper.getString(AppResources.Strings.login_title_password));
                        AnimationUtils2.fadeIn(titleView, 200, 0, null);
                        AnimationUtils2.fadeIn(backButton, 200, 0, null);
                    }
                });
                dispatcher.trackAmplitudeEvent("Viewed: Login - Existing Password");
                slidingTextView.resetSecondary();
                AnimationUtils2.fadeOut(formContainer, 200, 0, null);
                ObjectAnimator.ofFloat(formContainer, "translationY", new float[]{slideOffset}).setDuration(200).start();
                ObjectAnimator.ofFloat(loginButton, "translationY", new float[]{0}).setDuration(200).start();
                backButton.setClickable(true);
                // The text is cleared while the previous watchers are still attached; the password
                // watcher is attached only afterwards in the tail.
                primaryInput.setText("");
                primaryInput.setHint(AppResources.Strings.hint_password);
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                primaryInput.setCallback(new BackPressCallbackEditText.BackPressListener() {
                    @Override
                    public void onBackPressed() {
                        goBack();
                    }

                    @Override
                    public void onDone() {
                        if (loginButton.isActivated()) {
                            loginButton.callOnClick();
                        }
                    }
                });

                break;
            // Returns from the reset-password step to password entry. It fades the inputs back in
            // and leaves the button inactive when the field is empty.
            case 160:
                AnimationUtils2.fadeOut(forgotPasswordView, 200, 0, null);
                dispatcher.trackEvent("Viewed: Reset Password Dialog");
                loginButton.showSignupLabel();
                AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        titleView.setText(ResourceHelper.getString(AppResources.Strings.login_title_password));
                        slidingTextView.setVisibility(VISIBLE);
                        AnimationUtils2.fadeIn(slidingTextView, 200, 0, null);
                        AnimationUtils2.fadeIn(titleView, 200, 0, null);
                        AnimationUtils2.fadeIn(primaryInput, 200, 0, null);
                        ObjectAnimator.ofFloat(loginButton, "translationY", new float[]{0}).setDuration(200).start();
                        if (primaryInput.length() == 0) {
                            loginButton.deactivate();
                        }
                    }
                });
                break;
            // The create-password screen. Unlike the other password path it returns early, so
            // currentStep stays 100 and the password watcher applies its 8-character rule.
            case 100:
                closeButton.setVisibility(INVISIBLE);
                loginButton.showSignupLabel();
                AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        titleView.setText(ResourceHelper.getString(AppResources.Strings.login_title_create_password));
                        AnimationUtils2.fadeIn(titleView, 200, 0, null);
                        AnimationUtils2.fadeIn(backButton, 200, 0, null);
                    }
                });
                dispatcher.trackAmplitudeEvent("Viewed: Login - Create a Password");
                AnimationUtils2.fadeOut(formContainer, 200, 0, null);
                ObjectAnimator.ofFloat(formContainer, "translationY", new float[]{slideOffset}).setDuration(200).start();
                ObjectAnimator.ofFloat(loginButton, "translationY", new float[]{0}).setDuration(200).start();
                backButton.setClickable(true);
                primaryInput.setText("");
                primaryInput.setHint(AppResources.Strings.hint_password);
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Watchers are swapped after the text is cleared, so clearing runs through the old
                // watcher and later typing through the password watcher.
                removeTextWatchers();

                primaryInput.addTextChangedListener(passwordWatcher);
                primaryInput.setCallback(new BackPressCallbackEditText.BackPressListener() {
                    @Override
                    public void onBackPressed() {
                        goBack();
                    }

                    @Override
                    public void onDone() {
                        if (loginButton.isActivated()) {
                            loginButton.callOnClick();
                        }
                    }
                });
                slidingTextView.showPasswordHint();
                primaryInput.requestFocus();
                return;
            // The name step. Done on the first field moves focus to the second, and back from the
            // second returns to the first.
            case 101:
                closeButton.setVisibility(INVISIBLE);
                loginButton.showSignupLabel();
                slidingTextView.showGuestHint();
                primaryInput.setCallback(new BackPressCallbackEditText.BackPressListener() {
                    @Override
                    public void onBackPressed() {
                        goBack();
                    }

                    @Override
                    public void onDone() {
                        secondaryInput.requestFocus();
                    }
                });
                secondaryInput.setCallback(new BackPressCallbackEditText.BackPressListener() {
                    @Override
                    public void onBackPressed() {
                        primaryInput.requestFocus();
                    }

                    @Override
                    public void onDone() {
                        if (loginButton.isActivated()) {
                            loginButton.callOnClick();
                        }
                    }
                });
                secondaryInput.setVisibility(VISIBLE);
                removeTextWatchers();

                // The same watcher goes on both fields, so an edit in either one rechecks that
                // both are non-blank.
                primaryInput.addTextChangedListener(nameWatcher);
                secondaryInput.addTextChangedListener(nameWatcher);
                AnimationUtils2.fadeIn(secondaryInput, 200, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {

                    }
                });
                AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        titleView.setText(ResourceHelper.getString(AppResources.Strings.login_title_name));
                        AnimationUtils2.fadeIn(titleView, 200, 0, null);
                        AnimationUtils2.fadeIn(backButton, 200, 0, null);
                    }
                });
                dispatcher.trackAmplitudeEvent("Viewed: Login - First Name Last Name");
                AnimationUtils2.fadeOut(formContainer, 200, 0, null);
                ObjectAnimator.ofFloat(formContainer, "translationY", new float[]{slideOffset}).setDuration(200).start();
                ObjectAnimator.ofFloat(loginButton, "translationY", new float[]{0}).setDuration(200).start();
                backButton.setClickable(true);
                primaryInput.setText("");
                // A first name kept from an earlier visit is restored. The text is set after the
                // name watcher is attached, so the button state is rechecked straight away.
                String string = firstName;
                if (string != null && !string.isEmpty())
                    primaryInput.setText(firstName);

                primaryInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_first_name));

                // The next action, together with the onDone callback above, makes the keyboard
                // move to the last-name field instead of submitting.
                primaryInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                primaryInput.requestFocus();
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                secondaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                return;
        }
        // Reached by steps that break out of the switch. They all end up on existing-password
        // entry with step 228.
        removeTextWatchers();

        primaryInput.addTextChangedListener(passwordWatcher);

        currentStep = 228;
        primaryInput.requestFocus();

    }

    /**
     * Returns from create-password to the name step in debug mode and restores both saved names.
     * The button is enabled only if both names are non-blank.
     */
    private void showNameEntry() {
        dispatcher.trackAmplitudeEvent("Viewed: Login - First Name Last Name");
        currentStep = 101;
        closeButton.setVisibility(INVISIBLE);

        secondaryInput.setVisibility(VISIBLE);

        loginButton.showSignupLabel();
        slidingTextView.showGuestHint();

        AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                titleView.setText(ResourceHelper.getString(AppResources.Strings.login_title_name));
                AnimationUtils2.fadeIn(titleView, 200, 0, null);
                AnimationUtils2.fadeIn(slidingTextView, 200, 0, null);
            }
        });

        AnimationUtils2.fadeIn(backButton, 200, 0, null);
        AnimationUtils2.fadeIn(formContainer, 200, 0, null);
        ObjectAnimator.ofFloat(formContainer, "translationY", new float[]{0}).setDuration(200).start();

        primaryInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_first_name));
        primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        secondaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        primaryInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        primaryInput.setText(firstName);
        secondaryInput.setText(lastName);
        // Only the primary input gets the name watcher here; the secondary input still has the one
        // added when step 101 was first shown.
        removeTextWatchers();
        primaryInput.addTextChangedListener(nameWatcher);

        if (StringUtil.isNotBlank(firstName) && StringUtil.isNotBlank(lastName)) {
            loginButton.activate();
        } else {
            loginButton.deactivate();
        }
    }

    /**
     * Resets the form to the first step and refills the last confirmed email. The button and the
     * keyboard's done action are enabled only for a valid address.
     */
    private void showEmailEntry() {
        dispatcher.trackEvent("Viewed: Login - Email Entry");
        dispatcher.trackAmplitudeEvent("Viewed: Login - Email Entry");
        currentStep = 56;
        closeButton.setVisibility(VISIBLE);
        secondaryInput.setVisibility(GONE);

        loginButton.showSignupLabel();
        slidingTextView.showGuestHint();
        AnimationUtils2.fadeOut(titleView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                titleView.setText(ResourceHelper.getString(AppResources.Strings.login_title_email));
                AnimationUtils2.fadeIn(titleView, 200, 0, null);
                AnimationUtils2.fadeIn(slidingTextView, 200, 0, null);
            }
        });

        AnimationUtils2.fadeOut(backButton, 200, 0, null);
        AnimationUtils2.fadeIn(formContainer, 200, 0, null);
        ObjectAnimator.ofFloat(formContainer, "translationY", new float[]{0}).setDuration(200).start();
        backButton.setClickable(false);

        primaryInput.setText(email);
        primaryInput.setHint(AppResources.Strings.hint_email);
        primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        primaryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        removeTextWatchers();
        primaryInput.addTextChangedListener(emailWatcher);
        primaryInput.setCallback(new BackPressCallbackEditText.BackPressListener() {
            @Override
            public void onBackPressed() {
                goBack();
            }

            @Override
            public void onDone() {
                if (StringUtil.isValidEmail(primaryInput.getText().toString())) {
                    loginButton.callOnClick();
                }
            }
        });
        // Checks the saved email rather than the input text, since the input is filled from that
        // field just above.
        if (StringUtil.isValidEmail(email)) {
            loginButton.activate();
        } else {
            loginButton.deactivate();
        }
    }

    /**
     * Creates an account from email and password after a 500 delay. On success it keeps the
     * existing push-token flag, finishes with the user and stores the auto-login keys.
     */
    private void createAccount(final String email, final String password) {
        loginButton.startLoading();
        slidingTextView.showNameHint();
        dispatcher.trackAmplitudeEvent("Viewed: Login New Version");
        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                networkService.createUser(email, password)
                        .subscribe(new ErrorIgnoringSubscriber<User>() {
                            @Override
                            public void onFailure(Throwable e) {
                                dispatcher.trackEvent("Event: Login - Password Create Failed");
                                slidingTextView.showInvalidHint();
                                loginButton.showArrow(new ActionListener() {
                                    @Override
                                    public void onAction() {
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final User user) {
                                loginButton.showDone();
                                slidingTextView.showMessage(getWelcomeText());
                                preservePushToken(user);
                                finishWithUser(user);
                                if (user != null) {
                                    setAutoLoginSessionKey(user);
                                    dispatcher.identifyUser(user);
                                }
                            }
                        });
            }
        }, 500);


    }

    /**
     * Creates an account with email, password and the names collected at step 101. On success it
     * also loads contacts without waiting, logs account creation and refreshes the monthly
     * promotion.
     */
    private void createAccountWithDetails(final String email, final String password, final String firstName, final String lastName) {
        loginButton.startLoading();
        slidingTextView.showNameHint();
        dispatcher.trackAmplitudeEvent("Viewed: Login New Version");
        AppExecutors.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                networkService.createFcUser(email, password, firstName, lastName)
                        .subscribe(new ErrorIgnoringSubscriber<User>() {
                            @Override
                            public void onFailure(Throwable e) {
                                dispatcher.trackEvent("Event: Login - Password Create Failed");
                                slidingTextView.showInvalidHint();
                                loginButton.deactivate();
                                loginButton.showArrow(new ActionListener() {
                                    @Override
                                    public void onAction() {
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final User user) {
                                loginButton.showDone();
                                slidingTextView.showMessage(getWelcomeText());
                                preservePushToken(user);
                                finishWithUser(user);
                                // Contacts load in the background with no callback, so finishing
                                // here does not wait for them, unlike the login path.
                                networkService.loadContactsWithCallback(null);
                                if (user != null) {
                                    setAutoLoginSessionKey(user);
                                    JSONObject properties = new JSONObject();
                                    try {
                                        properties.put("Account Creation", "Manual");
                                    } catch (JSONException e) {
                                        properties = null;
                                        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Error creating json for Created Account - Manual"));
                                    }
                                    dispatcher.trackAmplitudeEventWithProperties("Action: Created Account", properties);
                                    dispatcher.trackUserProperties("User Properties User Creation Manual");
                                    dispatcher.identifyUser(user);
                                    bus.post(new Payloads.AccountCreated());
                                }
                                // Same promotion handling as after login: an empty code clears the
                                // stored card; otherwise count, code and value are stored and the
                                // count is posted.
                                networkService.loadPromotions()
                                        .subscribe(new ErrorIgnoringSubscriber<MonthlyCardResponse>() {
                                            @Override
                                            public void onSuccess(MonthlyCardResponse data) {
                                                if (TextUtils.isEmpty(data.getMonthlyCardCode())) {
                                                    application.clearMonthlyCard();
                                                } else {
                                                    bus.post(new Payloads.Token(data.getMonthlyFreeCount()));
                                                    application.setMonthlyFreeCount(data.getMonthlyFreeCount());
                                                    application.setMonthlyCardCode(data.getMonthlyCardCode());
                                                    application.setMonthlyCardValue(data.getMonthlyCardValue());
                                                }
                                            }
                                        });

                            }
                        });
            }
        }, 500);


    }

    /**
     * Fades the view out, passing 1000 where onTap passes 0, then hides the keyboard and hands the
     * user, possibly null, to the host.
     */
    private void finishWithUser(final User user) {
        AnimationUtils2.fadeOut(this, 250, 1000, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), primaryInput);
                callback.onLoggedIn(user);
            }
        });
    }

    /**
     * When the new user has the same id as the user the app already holds, the old push-token flag
     * is copied over. A null flag leaves the new user's value unchanged.
     */
    private void preservePushToken(User user) {
        User current = application.getUser();
        if (user != null && current != null && current.getId() != null) {
            if (user.getId().equals(current.getId())) {
                Boolean isPushTokenRegistered = current.isPushTokenRegistered();
                if (isPushTokenRegistered != null) {
                    user.setIsPushTokenRegistered(isPushTokenRegistered);
                }
            }
        }
    }
}
