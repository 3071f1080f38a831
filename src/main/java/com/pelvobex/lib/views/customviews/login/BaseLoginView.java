/*
 * A multi-step login and sign-up form, driven by a single mode value. The email step asks the
 * network whether the address exists. An existing account moves on to a password step and
 * loginWithPassword; a new one goes to a two-field name step, then a create-password step and
 * registerNewAccount. The login button's click handler, handleBack and updateLayoutForMode all
 * branch on mode. requestInProgress blocks input while a request or transition runs, and
 * pendingEmail carries the checked address into the later calls. A successful login or account
 * creation ends in finishLogin, which fades the view and reports through LoginCallback, so
 * setCallback must be called before the user can finish or dismiss.
 */
package com.pelvobex.lib.views.customviews.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.callback.ActionCallback;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.responses.user.ReferralOption;
import com.pelvobex.lib.network.responses.user.ReferralResponse;
import com.pelvobex.lib.network.responses.user.YesNoResponse;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.lib.views.overrideviews.BackPressCallbackEditText;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.k;

/**
 * Subclasses supply the welcome hint text and the loading image.
 */
public abstract class BaseLoginView extends InjectedRelativeLayout implements LoginHintView.ForgotListener {

	/**
	 * Both offsets are read once, when the class is initialised; shiftOffset is the translationY
	 * the form container moves to in the password and name steps, and showNameStep and
	 * showEmailStep return it to 0.
	 */
	private static final int initialTopPadding = ResourceUtils.getDimensionOffset(AppResources.DimenRes.login_initial_top_padding);

	private static final int shiftOffset = ResourceUtils.getDimensionOffset(AppResources.DimenRes.login_form_shift_offset);

	private LoginCallback callback;

	private BackPressCallbackEditText primaryField;

	private BackPressCallbackEditText referralField;

	private BackPressCallbackEditText passwordField;

	private LoginStatusView loginButton;

	private RelativeLayout formContainer;

	private LoginHintView formView;

	private ImageView clearIcon;

	private ImageView backButton;

	private TextView titleText;

	private TextView subtitleText;

	private TextView privacyText;

	private Spinner referralSpinner;

	/**
	 * A no-argument Handler posts to the looper of the thread that builds the view; it delays each
	 * network call and the step transition after an email check by 500 ms.
	 */
	private Handler handler = new Handler();

	/**
	 * Set only when the user picks a row other than the placeholder in the referral spinner, so a
	 * click in invite mode does nothing before that.
	 */
	private ReferralOption selectedReferral;

	/**
	 * Holds one of the MODE_ constants below and starts at MODE_INITIAL's value.
	 */
	private int mode = 0x38;

	/**
	 * These three watchers are detached and re-attached on primaryField at each step change, so
	 * the button's enabled state follows the rule of the current step.
	 */
	private TextWatcher emailWatcher;

	private TextWatcher nameWatcher;

	private TextWatcher passwordLengthWatcher;

	/**
	 * Written only by savePendingCredentials from the name step, so email and password hold the
	 * two name fields' texts; createAccount later passes them as firstName and lastName.
	 */
	private String email;

	private String password;

	/**
	 * Set before each network request; it makes clicks and handleBack return early. The error
	 * paths clear it after the button slides out, and onEmailChecked clears it after its
	 * transition.
	 */
	private boolean requestInProgress;

	/**
	 * Filled only after a successful email check; it is the address sent to login and account
	 * creation and the text restored by showEmailStep.
	 */
	private String pendingEmail = "";

	/**
	 * Every constructor calls initViews after super, so all child views exist before any public
	 * method can run.
	 */
	public BaseLoginView(Context context) {
		super(context);
		initViews();
	}

	public BaseLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BaseLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	/**
	 * Fades the whole view out, then hides the keyboard and reports dismissal. Back on the first
	 * step, the back button and a failed or successful referral submission all end here.
	 */
	public void onTap() {
		AnimationUtils2.fadeOut(this, 250, 0, new AnimationUtils2.AnimationEndListener2() {
			@Override
			public void onAnimationEnd() {
				UiUtils.hideKeyboardAndClearFocus(getContext(), primaryField);
				callback.onDismiss();
			}
		});
	}

	/**
	 * findViewById only works after the layout is inflated into this view, and setupListeners
	 * needs every field assigned. getLoadingImageResource is called here, during construction, so
	 * a subclass override runs before that subclass's own field initialisers.
	 */
	private void initViews() {
		setClickable(true);

		// init views
		inflate(getContext(), AppResources.LayoutIds.view_login, this);
		formContainer = (RelativeLayout) findViewById(AppResources.ViewIds.login_form_container);
		titleText = (TextView) findViewById(AppResources.ViewIds.login_title);
		subtitleText = (TextView) findViewById(AppResources.ViewIds.login_subtitle);
		privacyText = (TextView) findViewById(AppResources.ViewIds.login_privacy_text);
		primaryField = (BackPressCallbackEditText) findViewById(AppResources.ViewIds.login_primary_field);
		referralField = (BackPressCallbackEditText) findViewById(AppResources.ViewIds.login_referral_field);
		referralSpinner = (Spinner) findViewById(AppResources.ViewIds.login_referral_spinner);
		passwordField = (BackPressCallbackEditText) findViewById(AppResources.ViewIds.login_password_field);
		clearIcon = (ImageView) findViewById(AppResources.ViewIds.login_clear_icon);
		// SRC_ATOP paints the tint colour only over the icon's opaque pixels, which keeps its
		// shape.
		clearIcon.getDrawable().setColorFilter(ResourceUtils.getColor(AppResources.Color2.login_clear_icon_tint), PorterDuff.Mode.SRC_ATOP);
		backButton = (ImageView) findViewById(AppResources.ViewIds.login_back_button);
		formView = (LoginHintView) findViewById(AppResources.ViewIds.login_hint_view);
		loginButton = (LoginStatusView) findViewById(AppResources.ViewIds.login_button);
		loginButton.setSpinnerResource(getLoadingImageResource());

		setupListeners();
		setupPrivacyText();
	}

	/**
	 * Builds the consent sentence with two tappable, bold, underlined ranges and, if
	 * shouldShowPrivacyLink allows, adds an info icon just after the text's last character.
	 */
	private void setupPrivacyText() {
		String longString = ResourceUtils.getString(AppResources.StringIds.login_privacy_terms);
		// The link covers 14 characters starting at the first "Privacy", and the terms link 12
		// characters from the first "Terms"; the string resource must contain both words for these
		// ranges to fall inside the text.
		int privacyStart = longString.indexOf("Privacy");
		int privacyEnd = privacyStart + 14;
		SpannableString privacy = new SpannableString(longString);

		ClickableSpan privacyPolicy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				utils.trackEvent("Action: Login - Selected Privacy Policy", "Action_Login_Selected_Privacy_Policy", null, null);
				String title = ResourceUtils.getString(AppResources.StringIds.privacy_policy_title);
				callback.openLink(title, ResourceUtils.getString(AppResources.StringIds.privacy_policy_url));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The superclass applies the paint's link colour, which setTextLinkColor controls;
				// the visible underline comes from the separate UnderlineSpan added below.
				super.updateDrawState(ds);
				ds.setUnderlineText(false);    //permanently turn off underline
			}
		};

		int serviceStart = longString.indexOf("Terms");
		int serviceEnd = serviceStart + 12;
		ClickableSpan termsOfService = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				String title = ResourceUtils.getString(AppResources.StringIds.terms_of_service_title);
				callback.openLink(title, ResourceUtils.getString(AppResources.StringIds.terms_of_service_url));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false); //permanently turn off underline
			}
		};

		privacy.setSpan(privacyPolicy, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacy.setSpan(new StyleSpan(Typeface.BOLD), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacy.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		privacy.setSpan(termsOfService, serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacy.setSpan(new StyleSpan(Typeface.BOLD), serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacy.setSpan(new UnderlineSpan(), serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		final SpannableString spannable = privacy;
		privacyText.setText(spannable);
		// Without LinkMovementMethod, taps on the text never reach the ClickableSpans.
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		// The icon is added to this parent with RelativeLayout.LayoutParams, so the parent is
		// expected to be a RelativeLayout.
		final ViewGroup superParent = (ViewGroup) privacyText.getParent();
		if (this.shouldShowPrivacyLink()) {
			// The listener fires on every layout pass until the text has a width, then removes
			// itself, so the icon is added once. A null context returns before the removal, so the
			// next layout pass tries again.
			privacyText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (privacyText.getWidth() > 0) {
						if (getContext() == null) {
							Logger.logDebug("privacy debug", "onGlobalLayout: context is null");
							return;
						}
						privacyText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int lineCount = privacyText.getLineCount();
						Rect bounds = new Rect();
						// The last line's bounds give the line height that sizes and places the
						// icon.
						privacyText.getLineBounds(lineCount - 1, bounds);

						// info icon placed right after the last character of the text
						ImageView image = new ImageView(getContext());
						image.setImageResource(AppResources.DrawableRes.ic_privacy_info);
						float pct = 0.10f;
						float imagePaddingBottomPct = 0.85f;
						int imagePaddingHor = 0;
						int imagePaddingBottom = bounds.height();
						Layout layout = privacyText.getLayout();
						float zeroHor = layout.getPrimaryHorizontal(0);
						float oneHor = layout.getPrimaryHorizontal(1);
						// Approximates one character's width from the x positions of the first two
						// characters.
						int charWidth = (int) (oneHor - zeroHor);
						imagePaddingHor = (int)(charWidth * 0.60f);

						// Worked example: a line height of 40 and charWidth 20 give
						// imagePaddingHor 12, width 34+24=58 and height 34+40=74; with 2 lines,
						// topMargin is (4+40)*1=44.
						int imageWidth = (int) ((bounds.height() * imagePaddingBottomPct) + imagePaddingHor * 2);
						int imageHeight = (int) ((bounds.height() * imagePaddingBottomPct) + imagePaddingBottom);
						int imageBottomPadding = (int) ((bounds.height() * pct + bounds.height()) * (lineCount - 1));
						// The x of the last character's edge plus the text view's left offset in
						// the parent, plus the side padding, puts the icon just after the text.
						int imageLeftMargin = (int)(privacyText.getLayout().getSecondaryHorizontal(spannable.length() - 1) + privacyText.getLeft() + imagePaddingHor);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
						lp.leftMargin = imageLeftMargin;
						lp.topMargin = imageBottomPadding;
						image.setPadding(imagePaddingHor, 0, imagePaddingHor, imagePaddingBottom);
						superParent.addView(image, lp);
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (getContext() == null) {
									return;
								}
								// The dialog is built from the current context on each tap, and
								// its only button closes it.
								AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
										.setTitle(AppResources.StringIds.privacy_info_title)
										.setMessage(AppResources.StringIds.privacy_info_message);
								builder.setPositiveButton(AppResources.StringIds.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							}
						});
					}
				}
			});
		}
	}

	private void setupListeners() {
		setupTextWatchers();

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (requestInProgress) {
					return;
				}

				// In the email step the click checks the address; in the name step it stores the
				// names. Create-password registers the account, password entry logs in, email
				// entry re-runs the layout, and invite mode submits the chosen referral.
				switch (mode) {
					case BaseLoginView.MODE_INITIAL:
						checkEmailExists(primaryField.getText().toString());
						break;
					case BaseLoginView.MODE_CREATE_PASSWORD:
						createAccount(email, password);
						break;
					case BaseLoginView.MODE_EMAIL_ENTRY:
						updateLayoutForMode();
						break;
					case BaseLoginView.MODE_INVITE_CODE_ENTRY:
						if (selectedReferral != null) {
							// Textbox text is sent only when the chosen option shows a textbox;
							// otherwise an empty value goes with the option id.
							String textboxValue = selectedReferral.getShowTextbox() && referralField.getText() != null ? referralField.getText().toString() : "";
							loadReferral(selectedReferral.getId(), textboxValue);
						}
						break;
					case BaseLoginView.MODE_CREATE_NAME:
						savePendingCredentials(primaryField.getText().toString(), passwordField.getText().toString());
						break;
					case BaseLoginView.MODE_PASSWORD_ENTRY:
						loginWithPassword(primaryField.getText().toString());
						break;
				}
			}
		});
		// Stays disabled until emailWatcher sees a valid address.
		loginButton.disable();

		clearIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		// The clear icon does nothing on the email step; the later steps make it clickable, and
		// then it acts as back.
		clearIcon.setClickable(false);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTap();
			}
		});

		primaryField.setCallback(new BackPressCallbackEditText.BackPressListener() {
			@Override
			public void onBack() {
				handleBack();
			}

			@Override
			public void onDone() {
				// The keyboard's done action submits only a valid address, matching the rule that
				// enables the button.
				if (TextUtil.isValidEmail(primaryField.getText().toString())) {
					loginButton.callOnClick();
				}
			}
		});

		// Opens the keyboard once the field has been laid out, since earlier it cannot take input
		// focus.
		ViewUtils.addOneShotLayoutListener(primaryField, new ViewUtils.LayoutCallback() {
			@Override
			public void onReady() {
				UiUtils.showSoftInput(getContext(), primaryField);
			}
		});

		formView.setListener(this);
	}

	/**
	 * Success and failure both dismiss the view through onTap; the response content is not read.
	 */
	private void loadReferral(int referralId, String textboxValue) {
		network.submitReferral(referralId, textboxValue).b(new k<ReferralResponse>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				onTap();
			}

			@Override
			public void onNext(ReferralResponse referralResponse) {
				onTap();
			}
		});
	}

	/**
	 * Only on the email step, a touch that starts outside both the field and the button hides the
	 * keyboard.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// touching outside the field and the login button hides the keyboard
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mode == MODE_INITIAL) {
			float x = ev.getX();
			float y = ev.getY();

			Rect touchArea = new Rect();
			if (primaryField != null && loginButton != null) {
				// Offsetting an empty Rect gives the child's top-left corner in this view's
				// coordinates; its measured size then gives the hit box.
				offsetDescendantRectToMyCoords(primaryField, touchArea);

				Rect badgeTouchArea = new Rect();
				offsetDescendantRectToMyCoords(loginButton, badgeTouchArea);
				// The comparisons are strict, so a touch exactly on an edge counts as outside.
				if (!((x > touchArea.left && x < touchArea.left + primaryField.getMeasuredWidth() &&
						(y > touchArea.top && y < touchArea.top + primaryField.getMeasuredHeight())) ||
						(x > badgeTouchArea.left && x < badgeTouchArea.left + loginButton.getMeasuredWidth() &&
								(y > badgeTouchArea.top && y < badgeTouchArea.top + loginButton.getMeasuredHeight())))) {
					UiUtils.hideKeyboardAndClearFocus(getContext(), primaryField);
				}
			}
		}
		// The event is never consumed here, so children still get the touch.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Mode values are only compared with each other, so any distinct ints work.
	 */
	private static final int MODE_INITIAL = 0x38;

	private static final int MODE_PASSWORD_ENTRY = 0xE4;

	private static final int MODE_EMAIL_ENTRY = 0xA0;

	private static final int MODE_CREATE_PASSWORD = 0x64;

	private static final int MODE_CREATE_NAME = 0x65;

	private static final int MODE_INVITE_CODE_ENTRY = 0x2B1;

	/**
	 * onDismiss follows the fade in onTap, openLink is called from the text links, and onLoggedIn
	 * follows the fade in finishLogin.
	 */
	public interface LoginCallback {
		void onDismiss();

		void openLink(String titleString, String url);

		void onLoggedIn(User user);
	}

	/**
	 * Shown as the hint when the email check finds no account and again after account creation.
	 */
	protected abstract String getWelcomeText();

	/**
	 * Registers pendingEmail with the password typed in primaryField.
	 */
	private void createAccount(String firstName, String lastName) {
		// firstName and lastName come from the email and password fields that the name step
		// filled; the field currently holds the new password.
		registerNewAccount(firstName, lastName, pendingEmail, primaryField.getText().toString());
	}

	/**
	 * The mode is set before updateLayoutForMode, because that method builds the step from mode.
	 */
	private void savePendingCredentials(String email, String password) {
		this.email = email;
		this.password = password;
		mode = MODE_CREATE_PASSWORD;
		updateLayoutForMode();
	}

	/**
	 * Maps back presses to the previous step: email to dismiss, password to email, create-password
	 * to name, name to email, and email entry re-runs the layout. Invite mode has no case and
	 * ignores back.
	 */
	private void handleBack() {
		// This reset happens before the in-progress check, so it applies even while back is
		// blocked.
		primaryField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (requestInProgress) {
			return;
		}

		switch (mode) {
			case MODE_INITIAL:
				onTap();
				break;
			case MODE_EMAIL_ENTRY:
				updateLayoutForMode();
				break;
			case MODE_PASSWORD_ENTRY:
				showEmailStep();
				break;
			case MODE_CREATE_PASSWORD:
				showNameStep();
				break;
			case MODE_CREATE_NAME:
				showEmailStep();
				break;
		}
	}

	/**
	 * Builds all three watchers but attaches only emailWatcher. It also adds a symbol filter to
	 * both text fields, keeping any filters they already have.
	 */
	private void setupTextWatchers() {
		emailWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The button changes only when its activated state disagrees with the address's
				// validity, so typing within a valid address causes no repeated enable calls.
				if (!loginButton.isActivated() && TextUtil.isValidEmail(primaryField.getText().toString())) {
					// Enable the login button
					loginButton.enable();
				} else if (loginButton.isActivated() && !TextUtil.isValidEmail(primaryField.getText().toString())) {
					// Disable the login button
					loginButton.disable();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		nameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The button is enabled only while both fields have text; clearing either one
				// disables it.
				if (!loginButton.isActivated() && TextUtil.hasText(primaryField.getText().toString()) && TextUtil.hasText(passwordField.getText().toString())) {
					// Enable the login button
					loginButton.enable();
				} else if (loginButton.isActivated() && (!TextUtil.hasText(primaryField.getText().toString()) || !TextUtil.hasText(passwordField.getText().toString()))) {
					// Disable the login button
					loginButton.disable();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		};

		passwordLengthWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
				// The length always comes from primaryField, whatever field fired. Creating a
				// password needs more than 7 characters, so 7 keeps the button disabled and 8
				// enables it; password entry needs at least 1.
				int charCount = primaryField.length();
				if (mode == MODE_CREATE_PASSWORD) {
					if (charCount > 7) {
						loginButton.enable();
					} else {
						loginButton.disable();
					}
				} else if (mode == MODE_PASSWORD_ENTRY) {
					if (charCount > 0) {
						loginButton.enable();
					} else {
						loginButton.disable();
					}
				}
			}

			@Override
			public void afterTextChanged(final Editable editable) {

			}
		};

		primaryField.addTextChangedListener(emailWatcher);

		// reject surrogate (emoji) and other symbol characters
		InputFilter[] oldFilters = primaryField.getFilters();
		InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
		System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
		newFilters[oldFilters.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				// One surrogate or other-symbol character rejects the whole insertion: returning
				// "" inserts nothing, so pasting "ab" plus an emoji adds nothing, while null keeps
				// the input as typed.
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						return "";
					}
				}
				return null;
			}
		};

		primaryField.setFilters(newFilters);

		InputFilter[] oldFilters2 = passwordField.getFilters();
		InputFilter[] newFilters2 = new InputFilter[oldFilters2.length + 1];
		System.arraycopy(oldFilters2, 0, newFilters2, 0, oldFilters2.length);
		newFilters2[oldFilters2.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						return "";
					}
				}
				return null;
			}
		};

		passwordField.setFilters(newFilters2);
	}

	/**
	 * Only primaryField's watchers are detached; a watcher added to passwordField stays attached.
	 */
	private void removeTextWatchers() {
		primaryField.removeTextChangedListener(emailWatcher);
		primaryField.removeTextChangedListener(nameWatcher);
		primaryField.removeTextChangedListener(passwordLengthWatcher);
	}

	/**
	 * The parameter is the typed password; the account address is pendingEmail from the earlier
	 * check.
	 */
	private void loginWithPassword(final String password) {
		formView.showFirstHint();
		AnimationUtils2.fadeIn(formView, 200, 0, null);
		loginButton.startLoading();
		requestInProgress = true;
		// The login call starts 500 ms after the loading state appears.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				network.login(pendingEmail, password).b(new k<User>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						formView.showForgotHint();
						loginButton.disable();
						// The flag is cleared only once the button has slid out, so clicks stay
						// blocked during the animation.
						loginButton.slideOutWithCallback(new ActionCallback() {
							@Override
							public void execute() {
								requestInProgress = false;
							}
						});
					}

					@Override
					public void onNext(final User user) {
						if (user != null) {
							// The auto-login key is stored before refreshUser, so it is saved even
							// if the refresh never calls back.
							setAutoLoginSessionKey(user);
						}
						// The success hint, finishLogin and the tracking calls all wait for
						// refreshUser to call back.
						network.refreshUser(new ActionCallback() {
							@Override
							public void execute() {
								formView.showSecondHint();
								loginButton.showPrimaryMessage();
								finishLogin(user);
								if (user != null) {
									Map<String, Object> parameters = new HashMap<>();
									Map<String, Object> lookbackParameters = new HashMap<>();
									parameters.put("Account Login", "Manual");
									lookbackParameters.put("Account_Login", "Manual");
									utils.trackEvent("Action: Logged In", "Action_Logged_In", parameters, lookbackParameters);
									utils.identifyUser(user);
									// Copies the user's gift-bucks balance, expiry and
									// free-shipping state into the app component after the
									// refresh.
									appComponent.setGiftBucksBalance(user.getGiftBucks().getBalance());
									appComponent.setGiftBucksExpiration(user.getGiftBucks().getExpiration());
									appComponent.setFreeShippingCountdownSeconds(user.getGiftBucks().getEligibleFreeShippingCountdownSeconds());
									appComponent.setEligibleFreeShipping(user.getGiftBucks().isEligibleFreeShipping());
								}
							}
						});
					}
				});
			}
		}, 500);
	}

	/**
	 * Writes the user's id under "userId" in private preferences; commit writes synchronously on
	 * the calling thread.
	 */
	public static void setAutoLoginSessionKey(User user) {
		SharedPreferences.Editor prefsEditor = GiftsManager.getInstance().getApplication().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE).edit();
		prefsEditor.putString("userId", user.getId());
		prefsEditor.commit();
	}

	/**
	 * On success the answer picks the next step; on failure the sixth hint shows and the button
	 * slides out before input is allowed again.
	 */
	private void checkEmailExists(final String emailAddress) {
		loginButton.startLoading();
		requestInProgress = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				network.checkEmail(emailAddress).b(new k<YesNoResponse>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						loginButton.slideOutWithCallback(new ActionCallback() {
							@Override
							public void execute() {
								requestInProgress = false;
							}
						});
						formView.showSixthHint();
					}

					@Override
					public void onNext(YesNoResponse yesNoResponse) {
						// The address is kept only after the server answers, so a failed check
						// leaves the previous pendingEmail in place.
						pendingEmail = emailAddress;
						if (yesNoResponse.exists()) {
							onEmailChecked(false);
						} else {
							onEmailChecked(true);
						}
					}
				});
			}
		}, 500);
	}

	/**
	 * Picks the next mode first, because updateLayoutForMode, run after the delay and the button's
	 * slide-out, builds the step from it; requestInProgress is cleared only after that.
	 */
	private void onEmailChecked(final boolean isNewAccount) {
		loginButton.showPrimaryMessage();
		if (isNewAccount) {
			mode = MODE_CREATE_NAME;
			formView.setHint(getWelcomeText());
		} else {
			mode = MODE_INITIAL;
			formView.showThirdHint();
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimationUtils2.AnimationEndListener callback = new AnimationUtils2.AnimationEndListener() {
					@Override
					public void onAnimationEnd() {
						updateLayoutForMode();
						requestInProgress = false;
					}
				};
				loginButton.slideOut(callback);
			}
		}, 500);
	}

	/**
	 * Every step starts with the second field hidden and the primary field reset. The name and
	 * create-password branches return early; the other modes reach the tail, which turns the field
	 * into the password-entry step.
	 */
	private void updateLayoutForMode() {
		passwordField.setVisibility(GONE);
		primaryField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		primaryField.clearFocus();
		if (mode == MODE_CREATE_NAME) {
			utils.trackEvent("Viewed: Login - First Name Last Name", "Viewed_Login_First_Name_Last_Name", null, null);
			backButton.setVisibility(INVISIBLE);
			loginButton.showTertiaryMessage();
			formView.clearHint();

			primaryField.setCallback(new BackPressCallbackEditText.BackPressListener() {
				@Override
				public void onBack() {
					handleBack();
				}

				@Override
				public void onDone() {
					passwordField.requestFocus();
				}
			});
			passwordField.setCallback(new BackPressCallbackEditText.BackPressListener() {
				@Override
				public void onBack() {
					primaryField.requestFocus();
				}

				@Override
				public void onDone() {
					if (loginButton.isActivated()) {
						loginButton.callOnClick();
					}
				}
			});

			passwordField.setVisibility(VISIBLE);

			// nameWatcher is attached to both fields, so editing either one rechecks that both
			// have text.
			removeTextWatchers();
			primaryField.addTextChangedListener(nameWatcher);
			passwordField.addTextChangedListener(nameWatcher);

			AnimationUtils2.AnimationEndListener2 nullListener = new AnimationUtils2.AnimationEndListener2() {
				@Override
				public void onAnimationEnd() {

				}
			};

			AnimationUtils2.fadeIn(passwordField, 200, 0, nullListener);
			AnimationUtils2.fadeOut(titleText, 200, 0, new AnimationUtils2.AnimationEndListener2() {
				@Override
				public void onAnimationEnd() {
					titleText.setText(ResourceUtils.getString(AppResources.StringIds.login_title_name));
					AnimationUtils2.fadeIn(titleText, 200, 0, null);
					AnimationUtils2.fadeIn(clearIcon, 200, 0, null);
				}
			});
			AnimationUtils2.fadeOut(formContainer, 200, 0, null);
			ObjectAnimator.ofFloat(formContainer, "translationY", shiftOffset).
					setDuration(200).start();
			ObjectAnimator.ofFloat(loginButton, "translationY", 0).setDuration(200).start();
			clearIcon.setClickable(true);
			primaryField.setText("");
			// Going back into this step keeps the first name typed earlier.
			if (email != null && !email.isEmpty()) {
				primaryField.setText(email);
			}
			primaryField.setHint(ResourceUtils.getString(AppResources.StringIds.first_name_hint));
			primaryField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			primaryField.requestFocus();
			primaryField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
			passwordField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
			return;
		} else if (mode == MODE_INITIAL) {
			utils.trackEvent("Viewed: Login - Existing Password", "Viewed_Login_Existing_Password", null, null);
			backButton.setVisibility(VISIBLE);
			loginButton.showTertiaryMessage();

			AnimationUtils2.fadeOut(titleText, 200, 0, new AnimationUtils2.AnimationEndListener2() {
				@Override
				public void onAnimationEnd() {
					titleText.setText(ResourceUtils.getString(AppResources.StringIds.login_title_password));
					AnimationUtils2.fadeIn(titleText, 200, 0, null);
					AnimationUtils2.fadeIn(clearIcon, 200, 0, null);
				}
			});
			formView.resetHint();
			AnimationUtils2.fadeOut(formContainer, 200, 0, null);
			ObjectAnimator.ofFloat(formContainer, "translationY", shiftOffset).
					setDuration(200).start();
			ObjectAnimator.ofFloat(loginButton, "translationY", 0).setDuration(200).start();
			clearIcon.setClickable(true);
			primaryField.setText("");
			primaryField.setHint(AppResources.StringIds.password_hint);
			primaryField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			primaryField.setCallback(new BackPressCallbackEditText.BackPressListener() {
				@Override
				public void onBack() {
					handleBack();
				}

				@Override
				public void onDone() {
					if (loginButton.isActivated()) {
						loginButton.callOnClick();
					}
				}
			});
		} else if (mode == MODE_CREATE_PASSWORD) {
			utils.trackEvent("Viewed: Login - Create a Password", "Viewed_Login_Create_a_Password", null, null);
			backButton.setVisibility(INVISIBLE);
			loginButton.showFourthHint();

			AnimationUtils2.fadeOut(titleText, 200, 0, new AnimationUtils2.AnimationEndListener2() {
				@Override
				public void onAnimationEnd() {
					titleText.setText(ResourceUtils.getString(AppResources.StringIds.login_title_create_password));
					AnimationUtils2.fadeIn(titleText, 200, 0, null);
					AnimationUtils2.fadeIn(clearIcon, 200, 0, null);
				}
			});
			AnimationUtils2.fadeOut(formContainer, 200, 0, null);
			ObjectAnimator.ofFloat(formContainer, "translationY", shiftOffset).
					setDuration(200).start();
			ObjectAnimator.ofFloat(loginButton, "translationY", 0).setDuration(200).start();
			clearIcon.setClickable(true);
			primaryField.setText("");
			primaryField.setHint(AppResources.StringIds.create_password_hint);
			primaryField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			removeTextWatchers();
			primaryField.addTextChangedListener(passwordLengthWatcher);
			primaryField.setCallback(new BackPressCallbackEditText.BackPressListener() {
				@Override
				public void onBack() {
					handleBack();
				}

				@Override
				public void onDone() {
					if (loginButton.isActivated()) {
						loginButton.callOnClick();
					}
				}
			});
			formView.showFifthHint();
			primaryField.requestFocus();
			return;
		} else if (mode == MODE_EMAIL_ENTRY) {
			utils.trackEvent("Viewed: Login - Forgot Password", "Viewed_Login_Forgot_Password", null, null);
			AnimationUtils2.fadeOut(subtitleText, 200, 0, null);
			loginButton.showTertiaryMessage();
			AnimationUtils2.fadeOut(titleText, 200, 0, new AnimationUtils2.AnimationEndListener2() {
				@Override
				public void onAnimationEnd() {
					titleText.setText(ResourceUtils.getString(AppResources.StringIds.login_title_password));
					formView.setVisibility(VISIBLE);
					AnimationUtils2.fadeIn(formView, 200, 0, null);
					AnimationUtils2.fadeIn(titleText, 200, 0, null);
					AnimationUtils2.fadeIn(primaryField, 200, 0, null);
					ObjectAnimator.ofFloat(loginButton, "translationY", 0).
							setDuration(200).start();

					// If the field is empty, disable the login button
					if (primaryField.length() == 0) {
						loginButton.disable();
					}
				}
			});
		}

		// Reached by MODE_INITIAL, MODE_EMAIL_ENTRY and modes that match no branch. It attaches
		// the length watcher and sets MODE_PASSWORD_ENTRY, so the next click runs
		// loginWithPassword.
		removeTextWatchers();
		primaryField.addTextChangedListener(passwordLengthWatcher);
		mode = MODE_PASSWORD_ENTRY;
		primaryField.requestFocus();
	}

	/**
	 * Returns from create-password to the name step and refills both fields from the stored texts.
	 * The button is enabled only when both are non-empty; here only primaryField gets nameWatcher.
	 */
	private void showNameStep() {
		mode = MODE_CREATE_NAME;
		backButton.setVisibility(INVISIBLE);
		passwordField.setVisibility(VISIBLE);
		loginButton.showTertiaryMessage();
		formView.clearHint();
		AnimationUtils2.fadeOut(titleText, 200, 0, new AnimationUtils2.AnimationEndListener2() {
			@Override
			public void onAnimationEnd() {
				titleText.setText(ResourceUtils.getString(AppResources.StringIds.login_title_name));
				AnimationUtils2.fadeIn(titleText, 200, 0, null);
				AnimationUtils2.fadeIn(formView, 200, 0, null);
			}
		});
		AnimationUtils2.fadeIn(clearIcon, 200, 0, null);
		AnimationUtils2.fadeIn(formContainer, 200, 0, null);
		ObjectAnimator.ofFloat(formContainer, "translationY", 0).
				setDuration(200).start();

		primaryField.setHint(ResourceUtils.getString(AppResources.StringIds.first_name_hint));
		primaryField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
		passwordField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
		primaryField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		primaryField.setText(email);
		passwordField.setText(password);
		removeTextWatchers();
		primaryField.addTextChangedListener(nameWatcher);

		if (TextUtil.hasText(email) && TextUtil.hasText(password)) {
			loginButton.enable();
		} else {
			loginButton.disable();
		}
	}

	/**
	 * Returns to the first step with the checked address refilled and the clear icon made inert
	 * again.
	 */
	private void showEmailStep() {
		utils.trackEvent("Viewed: Login - Email Entry", "Viewed_Login_Email_Entry", null, null);
		mode = MODE_INITIAL;
		backButton.setVisibility(VISIBLE);
		passwordField.setVisibility(GONE);
		loginButton.showTertiaryMessage();
		formView.clearHint();
		AnimationUtils2.fadeOut(titleText, 200, 0, new AnimationUtils2.AnimationEndListener2() {
			@Override
			public void onAnimationEnd() {
				titleText.setText(ResourceUtils.getString(AppResources.StringIds.login_title_email));
				AnimationUtils2.fadeIn(titleText, 200, 0, null);
				AnimationUtils2.fadeIn(formView, 200, 0, null);
			}
		});
		AnimationUtils2.fadeOut(clearIcon, 200, 0, null);
		AnimationUtils2.fadeIn(formContainer, 200, 0, null);
		ObjectAnimator.ofFloat(formContainer, "translationY", 0).
				setDuration(200).start();
		clearIcon.setClickable(false);
		primaryField.setText(pendingEmail);
		primaryField.setHint(AppResources.StringIds.email_hint);
		primaryField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
		primaryField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		removeTextWatchers();
		primaryField.addTextChangedListener(emailWatcher);
		primaryField.setCallback(new BackPressCallbackEditText.BackPressListener() {
			@Override
			public void onBack() {
				handleBack();
			}

			@Override
			public void onDone() {
				if (TextUtil.isValidEmail(primaryField.getText().toString())) {
					loginButton.callOnClick();
				}
			}
		});

		// setText ran before emailWatcher was attached, so the button state has to be set here
		// from pendingEmail.
		if (TextUtil.isValidEmail(pendingEmail)) {
			loginButton.enable();
		} else {
			loginButton.disable();
		}
	}

	/**
	 * Sets the invite mode at once and hides the form on the UI thread. It then shows the referral
	 * title and spinner, filled with the options that are not hidden.
	 */
	public void showReferralOptions(final List<ReferralOption> options) {
		mode = MODE_INVITE_CODE_ENTRY;
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clearIcon.setVisibility(INVISIBLE);
				backButton.setVisibility(INVISIBLE);
				formContainer.setVisibility(INVISIBLE);
				formView.setVisibility(INVISIBLE);
				subtitleText.setVisibility(INVISIBLE);
				passwordField.setVisibility(INVISIBLE);
				primaryField.setVisibility(INVISIBLE);
				((RelativeLayout) findViewById(AppResources.ViewIds.login_input_container)).setVisibility(GONE);
			}
		});
		loginButton.showSecondaryMessage();
		AnimationUtils2.fadeOut(titleText, 200, 0, new AnimationUtils2.AnimationEndListener2() {
			@Override
			public void onAnimationEnd() {
				titleText.setText(ResourceUtils.getString(AppResources.StringIds.login_title_referral));
				AnimationUtils2.fadeIn(titleText, 200, 0, null);
			}
		});
		ObjectAnimator.ofFloat(loginButton, "translationY", 0).
				setDuration(200).start();
		((RelativeLayout) findViewById(AppResources.ViewIds.login_referral_container)).setVisibility(VISIBLE);

		// Each call adds another watcher to referralField; the button follows whether the text is
		// empty.
		referralField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (s.length() == 0) {
					loginButton.disable();
				}
				if (s.length() > 0) {
					loginButton.enable();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					loginButton.disable();
				}
				if (s.length() > 0) {
					loginButton.enable();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Row 0 is the placeholder, so spinner row n matches visibleOptions[n-1]. For options
		// [hidden A, B, C], the rows are placeholder, B, C, and row 2 selects C.
		List<String> optionStrings = new ArrayList<>();
		optionStrings.add("Please select");
		final List<ReferralOption> visibleOptions = new ArrayList<>();
		for (ReferralOption referralOption : options) {
			if (!referralOption.isHidden()) {
				optionStrings.add(referralOption.getOption());
				visibleOptions.add(referralOption);
			}
		}

		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>
				(getContext(), android.R.layout.simple_spinner_item, optionStrings) {
			@Override
			public View getDropDownView(int position, View convertView,
										 ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				if (position == 0) {
					// Set the hint text color gray
					tv.setTextColor(Color.GRAY);
				} else {
					tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.NORMAL);
					tv.setTextColor(ResourceUtils.getColor(AppResources.Color2.referral_option_text));
				}
				return view;
			}

			@Override
			public boolean isEnabled(int position) {
				// The placeholder row cannot be picked from the drop-down.
				if (position == 0) {
					// Disable the first item from the list
					return false;
				} else {
					return true;
				}
			}
		};

		spinnerArrayAdapter.setDropDownViewResource(AppResources.LayoutIds.item_referral_dropdown);
		referralSpinner.setAdapter(spinnerArrayAdapter);
		referralSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is ignored, so selectedReferral keeps its last value.
				if (position > 0) {
					selectedReferral = visibleOptions.get(position - 1);
					if (!selectedReferral.getShowTextbox()) {
						loginButton.enable();
						referralField.setVisibility(GONE);
					} else {
						referralField.setVisibility(VISIBLE);
						referralField.setHint(visibleOptions.get(position - 1).getTextboxPrompt());
						if (referralField.getText().toString().trim().isEmpty()) {
							loginButton.disable();
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * On failure it shows the seventh hint and disables the button until it is re-enabled. On
	 * success it shows the welcome hint, carries over the push-token flag, finishes login and
	 * stores the auto-login key.
	 */
	private void registerNewAccount(final String firstName, final String lastName, final String email, final String password) {
		loginButton.startLoading();
		requestInProgress = true;
		formView.showCreatingAccountHint();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				network.createAccount(firstName, lastName, email, password).b(new k<User>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						utils.trackEvent("Event: Login - Password Create Failed", "Event_Login_Password_Create_Failed", null, null);
						formView.showSeventhHint();
						loginButton.disable();
						loginButton.slideOutWithCallback(new ActionCallback() {
							@Override
							public void execute() {
								requestInProgress = false;
							}
						});
					}

					@Override
					public void onNext(User user) {
						utils.trackEvent("Action: Created Account", "Action_Created_Account", null, null);
						loginButton.showPrimaryMessage();
						formView.setHint(getWelcomeText());
						// This runs before finishLogin, so onLoggedIn receives the user with the
						// flag already copied.
						preservePushTokenFlag(user);

						finishLogin(user);
						// With a null callback, nothing waits for the refresh to finish.
						network.refreshUser((ActionCallback) null);

						if (user != null) {
							setAutoLoginSessionKey(user);
							utils.identifyUser(user);
						}
					}
				});


			}
		}, 500);
	}

	/**
	 * The same fade as onTap, but with 1000 as the third argument; afterwards the keyboard is
	 * hidden and the user is handed to onLoggedIn.
	 */
	private void finishLogin(final User user) {
		AnimationUtils2.fadeOut(this, 250, 1000, new AnimationUtils2.AnimationEndListener2() {
			@Override
			public void onAnimationEnd() {
				UiUtils.hideKeyboardAndClearFocus(getContext(), primaryField);
				callback.onLoggedIn(user);
			}
		});
	}

	/**
	 * Copies the current user's push-token flag to the new user only when both have the same id
	 * and the old flag is set.
	 */
	private void preservePushTokenFlag(User newUser) {
		User oldUser = appComponent.getCurrentUser();
		if (newUser != null && oldUser != null && oldUser.getId() != null &&
				newUser.getId().equals(oldUser.getId())) {

			Boolean pushTokenRegistered = oldUser.isPushTokenRegistered();
			if (pushTokenRegistered != null) {
				newUser.setIsPushTokenRegistered(pushTokenRegistered);
			}
		}
	}

	public void focusPrimaryFieldDeferred() {
		// Posting to the field's queue defers the keyboard request until the field has processed
		// its pending work.
		primaryField.post(this::showKeyboardOnField);
	}

	private void showKeyboardOnField() {
		UiUtils.showSoftInput(this.getContext(), primaryField);
	}

	public void setTextLinkColor(int color) {
		// The ClickableSpans draw with this colour through their draw state.
		privacyText.setLinkTextColor(color);
	}

	/**
	 * Subclasses may override this; it controls only the info icon, and the two links are set
	 * either way.
	 */
	public boolean shouldShowPrivacyLink() {
		return true;
	}

	/**
	 * Called from initViews during construction, before the subclass's own fields are initialised.
	 */
	protected abstract int getLoadingImageResource();

}
