/*
 * Runs the add-contact screen. It shows a name field, one of three address forms chosen by the
 * selected tab and the app brand, an optional login prompt and an import button. A save goes from
 * submitForm to saveForm to saveAddress, which calls createAddress on the API. handleSaveResponse
 * then either refreshes the cached contacts and returns the new contact to the target fragment
 * before popping the back stack, or places an AddressCorrectionView over the content. Importing
 * from the device goes through the import popup's result codes, the READ_CONTACTS permission, the
 * system contact picker and ContentResolver queries, and the addresses read there are passed to
 * saveAddress or chooseAddress. Two fields are shared across callbacks: mBackPressFunction records
 * what the back key should close, and pendingAction records what to do once a requested login
 * succeeds.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.contacts.views.AddressCorrectionView;
import com.pelvobex.cardslib.screens.contacts.views.BuildingFloorCorrectionView;
import com.pelvobex.cardslib.screens.contacts.views.MultiAddressSelectView;
import com.pelvobex.cardslib.screens.contacts.views.NewAddContactFormView;
import com.pelvobex.cardslib.screens.contacts.views.NewManualAddContactFormView;
import com.pelvobex.cardslib.screens.contacts.views.NewPostcodeAddContactFormView;
import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;
import com.pelvobex.cardslib.util.format.PostcodeUtils;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.views.span.SpanClickListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Subclasses can override the protected steps, for example validateAddress, fillFormFromContact
 * and the empty onNoteReceived hook, to change how a save is checked or finished.
 */
public class BaseAddContactFragment extends BaseFragment {
    protected RelativeLayout contentLayout;
    protected TextView nameView;

    protected TabLayout tabLayout;
    protected NewManualAddContactFormView manualForm;
    protected NewPostcodeAddContactFormView postcodeForm;
    protected NewAddContactFormView standardForm;
    protected RelativeLayout importButton;

    private ScrollView scrollView;
    protected LinearLayout containerLayout;
    private RelativeLayout bottomLayout;
    private TextView loginPromptView;

    private static final int ACTION_VERIFY_EMAIL = 528;
    private static final int ACTION_DISMISS_FORM = 855;
    /**
     * Holds -1 when nothing waits on a login. The login span sets it to ACTION_DISMISS_FORM and
     * sendVerificationEmail sets it to ACTION_VERIFY_EMAIL. The bus listener reads it after a
     * successful login and then resets it to -1.
     */
    private int pendingAction = -1;
    protected boolean pendingFlag;

    /**
     * Argument key read in onCreate into fromMe. saveAddress copies that flag into every address
     * it sends through setMe.
     */
    private static final String EXTRA_ME = "from_me";
    private static final int READ_CONTACTS_PERMISSION_REQ = 8000;
    private static final int REQ_PICK_CONTACT = 1;
    /**
     * onActivityResult reads the import popup's choice under this request code:
     * IMPORT_RESULT_DEVICE starts the device contact picker and IMPORT_RESULT_WEB sends a
     * verification email.
     */
    protected static final int REQ_CONTACT_IMPORT = 100;
    private static final int IMPORT_RESULT_DEVICE = 200;
    private static final int IMPORT_RESULT_WEB = 300;

    /**
     * Codes used when reporting to the target fragment. REQ_CONTACT_COMPLETION is the request code
     * in both cases. REQ_CONTACT_COMPLETION_RESULT is sent after a login, with an empty intent.
     * REQ_CONTACT_INFO is sent with the saved contact, parceled under E_CONTACT.
     */
    private static final int REQ_CONTACT_COMPLETION = 756;
    private static final int REQ_CONTACT_COMPLETION_RESULT = 661;
    private static final int REQ_CONTACT_INFO = 621;
    private static final String E_CONTACT = "contact_result";

    /**
     * Values of mBackPressFunction that onBackPressed branches on. BACK_NONE falls through to the
     * base class. Each of the other states consumes the back press and then resets the state to
     * BACK_NONE.
     */
    private static final int BACK_NONE = 0;
    private static final int BACK_EXPANDED_FORM = 246;
    private static final int BACK_SUGGESTIONS = 299;
    private static final int BACK_FLOORS_OR_BUILDING = 724;

    /**
     * Bundle key for the manual form's formatted address. It is written in onSaveInstanceState and
     * read back in restoreFormState.
     */
    private static final String STATE_FORMATTED_ADDRESS = "instance_state_formatted_address";

    protected boolean fromMe = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment would not get onCreateOptionsMenu, and the save action
        // would never appear.
        setHasOptionsMenu(true);

        final Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as false, so fromMe stays false unless the caller sets it.
            fromMe = args.getBoolean(EXTRA_ME);
        }
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(AppResources.Layout2.add_contact_fragment, container, false);

        // The order matters. bindViews must run first, because addLoginPrompt appends to
        // containerLayout, and both bindListeners and restoreFormState use the form fields it
        // assigns.
        bindViews(view);
        addLoginPrompt();
        bindListeners();

        restoreFormState();

        return view;
    }

    /**
     * Only unregistered sessions get the prompt. The span starts at the first "Log" in the
     * resource text and runs to the end, so the text must contain that word. If the text were
     * "Have an account? Log in", only "Log in" would be tappable.
     */
    protected void addLoginPrompt() {
        if (!mSession.isUserRegistered()) {
            loginPromptView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ResourceHelper.computeStandardSpacing() * 2;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            loginPromptView.setLayoutParams(params);
            loginPromptView.setTextColor(ResourceHelper.getColor(AppResources.Colors.login_prompt_text));
            loginPromptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            String loginText = ResourceHelper.getString(AppResources.Strings.login_prompt);

            SpannableString ss = new SpannableString(loginText);
            SpanClickListener cs = new SpanClickListener() {
                @Override
                public void onClick(View widget) {
                    // Marks that the form should close once the login reported on the bus
                    // succeeds.
                    pendingAction = ACTION_DISMISS_FORM;
                    mBus.post(new Payloads.LoginRequested());
                }
            };

            ss.setSpan(cs, loginText.indexOf("Log"), loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            loginPromptView.setText(ss);
            // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the
            // span would draw but never fire.
            loginPromptView.setMovementMethod(LinkMovementMethod.getInstance());
            loginPromptView.setHighlightColor(ResourceHelper.getThemeColor(getContext()));

            containerLayout.addView(loginPromptView);
        }
    }

    /**
     * Restores only the manual form's formatted address. The name field and the postcode and
     * standard forms are not restored from mSavedInstanceState here.
     */
    protected void restoreFormState() {
        if (mSavedInstanceState != null) {
            String address = mSavedInstanceState.getString(STATE_FORMATTED_ADDRESS);

            manualForm.setFormattedAddress(address);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Always saves from manualForm, whichever tab is showing, so this pairs only with
        // restoreFormState.
        outState.putString(STATE_FORMATTED_ADDRESS, manualForm.getAddress().getFormattedAddress());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.Menus.add_contact, menu);
        // The existing comment relies on action_save having an action view; getActionView would
        // return null if the menu resource gave it none.
        ImageUtils.tintMenuIcon(menu.findItem(AppResources.Id.action_save));
        // Save shows its word (menu_action_save); a tap on it is the item's own selection.
        MenuItem save = menu.findItem(AppResources.Id.action_save);
        save.getActionView().setOnClickListener(v -> onOptionsItemSelected(save));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.Id.action_save) {
            submitForm();
        }

        // The base class is still called after a save, and its return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration lasts only from onStart to onStop. A login that finishes while the fragment
        // is stopped is not seen, and pendingAction keeps its value.
        mBus.register(busListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        mBus.unregister(busListener);

        // getActivity is dereferenced here, so onStop assumes the fragment is still attached.
        DeviceUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
    }

    final Object busListener = new Object() {
        @Subscribe
        public void onSuccessfulLoginEvent(Payloads.UserHolder event) {
            // The target fragment hears about the login first, with an empty intent, before the
            // session's user is replaced. This needs a target fragment to have been set.
            getTargetFragment().onActivityResult(REQ_CONTACT_COMPLETION, REQ_CONTACT_COMPLETION_RESULT, new Intent());
            mSession.setUser(event.getUser());

            if (pendingAction == ACTION_DISMISS_FORM) {
                getFragmentManager().popBackStack();
            } else if (pendingAction == ACTION_VERIFY_EMAIL) {
                // Resends the verification email for the user who just logged in, using
                // event.getUser for the toast text. The mSession user is not used here.
                mApiClient.resendVerificationEmail()
                        .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
                            @Override
                            public void onFailure(Throwable e) {
                                Dialogs.showErrorMessage(getContext(), e.getMessage());
                            }

                            @Override
                            public void onSuccess(DefaultResponse defaultResponse) {
                                ToastUtils.showLongToast(getContext(),
                                        String.format(ResourceHelper.getString(AppResources.Strings.verification_email_sent, event.getUser().getEmail())));
                            }
                        });

                // The prompt is hidden only on the verify-email path. On the dismiss path the
                // fragment is popped instead.
                loginPromptView.setVisibility(View.GONE);
            }

            // Cleared so that later logins do nothing extra.
            pendingAction = -1;
        }
    };

    /**
     * For brands other than FCUK, the verify flag depends on the tab: the first tab saves with
     * false and the manual tab with true. For FCUK, the postcode form's postcode must pass
     * PostcodeUtils first, and then both tabs save with true. Example: FCUK brand, tab 0, postcode
     * rejected, so a toast appears and nothing is sent.
     */
    protected void submitForm() {
        DeviceUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());

        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.FCUK) {
            if (!isManualTab()) {
                saveForm(false);
            } else {
                saveForm(true);
            }

            return;
        }

        // Verify the postcode before saving.
        Address address = null;
        if (!isManualTab()) {
            if (postcodeForm != null) {
                address = postcodeForm.getAddress();
            }
        } else {
            if (manualForm != null) {
                address = manualForm.getAddress();
            }
        }

        // The postcode is checked only off the manual tab. The address fetched on the manual tab
        // is not used by this check.
        if (address != null && !isManualTab() && !PostcodeUtils.isValidPostcode(address.getPostalcode())){
            ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.invalid_postcode));
            return;
        }

        saveForm(true);
    }

    /**
     * Picks the form with the same tab and brand rule as currentAddress and setFormAddress, so
     * these three must change together. The name field is copied into the address. Missing fields
     * are shown as one toast with one field per line and stop the save. validateAddress then gets
     * the last word.
     */
    private void saveForm(boolean verify) {
        Address address;

        if (!isManualTab()) {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                address = postcodeForm.getAddress();
            } else {
                address = standardForm.getAddress();
            }
        } else {
            address = manualForm.getAddress();
        }

        address.setName(nameView.getText().toString());
        List<String> missingFields = address.getMissingFields();

        if (!missingFields.isEmpty()) {
            ToastUtils.show(getActivity(), StringUtil.joinLines(missingFields));
            return;
        }
        if (!validateAddress(address)) {
            return;
        }

        manualForm.isCollapsed();
        Address finalAddress = address;
        // A zero delay still posts to the handler's queue, so saveAddress runs after the current
        // callback, including the keyboard hiding in submitForm, has returned. restoreFormState is
        // false, so a failure leaves the form as the user typed it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveAddress(finalAddress, verify, false);
            }
        },0);

    }

    /**
     * FCUK-brand addresses skip this check, because their postcode was already tested in
     * submitForm. Other brands must pass isAddressValid, or an error dialog is shown and false
     * stops saveForm.
     */
    protected boolean validateAddress(Address address) {
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            return true;
        }

        if (!address.isAddressValid()) {
            // Do not send invalid addresses.

            Dialogs.showErrorMessage(getContext(), ResourceHelper.getString(AppResources.Strings.invalid_address));

            return false;
        }

        return true;
    }

    /**
     * tryCorrecting is passed straight to createAddress. restoreFormState is true only for
     * addresses read from the device. In that case a failure writes the address into the active
     * form and expands it for editing, and a success also fills the form before handleSaveResponse
     * runs.
     */
    protected void saveAddress(final Address address, boolean tryCorrecting, final boolean restoreFormState) {
        showProgressDialog();

        // A null address skips setting the me flag and the Crashlytics log line, but it is still
        // passed to createAddress.
        if (address != null ) {
            address.setMe(fromMe);
            // Logs the whole address, serialised by Gson, as a Crashlytics breadcrumb before the
            // request is made.
            FirebaseCrashlytics.getInstance().log(String.format("Address creating: %s", new Gson().toJson(address)));
        }

        mApiClient.createAddress(address, tryCorrecting)
                .subscribe(new ErrorIgnoringSubscriber<ContactResponse>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        // The progress dialog is hidden on failure. On success it stays up until
                        // handleSaveResponse or attachContact hides it, or the fragment is popped.
                        hideProgressDialog();
                        if (restoreFormState) {
                            fillForm(address);
                            clearForm();
                            ToastUtils.show(getContext(), throwable.getMessage());
                        } else {
                            ToastUtils.show(getContext(), throwable.getMessage());
                        }

                    }

                    @Override
                    public void onSuccess(ContactResponse contactResponse) {
                        if (restoreFormState) {
                            fillForm(address);
                        }
                        handleSaveResponse(contactResponse);
                    }
                });
    }

    /**
     * An empty list returns without any message. A single address is saved at once. Two or more
     * show a MultiAddressSelectView over the content: picking one removes the overlay and saves
     * that address, while asking to edit only removes it. For example, a contact with a home and a
     * work address gets a two-item selector. mBackPressFunction is left unchanged, so the back key
     * does not close this overlay.
     */
    protected void chooseAddress(final List<Address> addresses, final boolean tryCorrecting, final boolean restoreFormState) {
        if (addresses.isEmpty()) {
            return;
        }

        if (addresses.size() == 1) {
            saveAddress(addresses.get(0), tryCorrecting, restoreFormState);

            return;
        }

        final MultiAddressSelectView selectView = new MultiAddressSelectView(getContext());
        selectView.setCallback(new MultiAddressSelectView.SelectionListener() {
            @Override
            public void onAddressSelected(Address address) {
                contentLayout.removeView(selectView);

                saveAddress(address, tryCorrecting, restoreFormState);

                setToolbarExpanded(true);
            }

            @Override
            public void onEditRequested() {
                contentLayout.removeView(selectView);

                setToolbarExpanded(true);
            }
        });
        // Alpha is set to 0 before the view is attached, so it is not seen at full opacity before
        // animateIn runs.
        selectView.setVisibility(View.GONE);
        selectView.setContactAddressList(addresses);
        selectView.setVisibility(View.VISIBLE);
        selectView.setAlpha(0);
        contentLayout.addView(selectView);
        // The toolbar stays collapsed while the overlay is up. Both listener paths expand it
        // again.
        setToolbarExpanded(false);
        AnimationUtils2.animateIn(selectView, 200, 0, null);
    }

    /**
     * Writes the address into whichever form is active, then sets the name field from the
     * address's name.
     */
    protected void fillForm(Address address) {
        setFormAddress(address);

        nameView.setText(address.getName());
    }

    /**
     * Uses the same tab and brand rule as saveForm and currentAddress. On the first tab, FCUK goes
     * to the postcode form and other brands to the standard form.
     */
    protected void setFormAddress(Address address) {
        if (!isManualTab()) {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                postcodeForm.setAddress(address);
            } else {
                standardForm.setAddress(address);
            }
        } else {
            manualForm.setAddress(address);
        }
    }

    /**
     * Despite its name, this clears no fields. It only expands the active form, so the user can
     * edit what fillForm or setFormAddress just put in.
     */
    protected void clearForm() {
        if (!isManualTab()) {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                postcodeForm.expand();
            } else {
                standardForm.expand();
            }
        } else {
            manualForm.expand();
        }
    }

    /**
     * returnContact runs after getContacts completes, with the fresh list cached first when it
     * loads.
     */
    protected void attachContact(final Contact contact) {
        // On failure the contact is still returned, so a saved contact reaches the caller even if
        // the cache refresh fails. In that case the cache keeps its old list.
        mApiClient.loadContacts()
                .subscribe(new ErrorIgnoringSubscriber<List<Contact>>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        hideProgressDialog();
                        returnContact(contact);
                    }

                    @Override
                    public void onSuccess(final List<Contact> contacts) {
                        CacheStore.cacheContacts(contacts);
                        returnContact(contact);
                    }
                });
    }

    /**
     * A verified response goes on to refresh the cache and return the contact. Otherwise the
     * progress dialog is hidden and the correction overlay is shown with the response's
     * suggestions.
     */
    protected void handleSaveResponse(ContactResponse contactResponse) {
        if (contactResponse.isVerified()) {
            fillFormFromContact(contactResponse.getContact());
        } else {
            hideProgressDialog();

            showCorrection(contactResponse);
        }
    }

    /**
     * Affects only the name field and the manual form. The postcode and standard forms are not
     * touched.
     */
    protected void setFormEnabled(boolean enabled) {
        nameView.setEnabled(enabled);
        nameView.setFocusable(enabled);
        manualForm.setEditable(enabled);
    }

    protected void fillFormFromContact(Contact contact) {
        // Refresh the cached contacts before returning the new one
        attachContact(contact);
    }

    /**
     * The contact is wrapped with Parceler under E_CONTACT and handed to the target fragment
     * synchronously, before this fragment pops itself off the back stack.
     */
    protected void returnContact(Contact contact) {
        Intent intent = new Intent();
        intent.putExtra(E_CONTACT, Parcels.wrap(contact));

        getTargetFragment().onActivityResult(REQ_CONTACT_COMPLETION, REQ_CONTACT_INFO, intent);

        DeviceUtils.hideKeyboardAndClearFocus(getContext(), contentLayout);

        getFragmentManager().popBackStack();
    }

    /**
     * onBackPressed calls onTap on this view in the BACK_FLOORS_OR_BUILDING state, so it must be
     * non-null whenever that state is set.
     */
    private BuildingFloorCorrectionView buildingFloorView;
    /**
     * Refers to the most recently shown correction overlay; each showCorrection replaces it.
     */
    private AddressCorrectionView correctionView;

    /**
     * Each of the three callbacks removes the overlay, expands the toolbar and resets the back
     * state. Confirming writes the chosen address into the active form and calls saveForm(true),
     * so a still-unverified result can open another overlay. Editing writes the address into the
     * form and expands it. Dismissing leaves the form as it was.
     */
    private void showCorrection(final ContactResponse response) {
        AddressCorrectionView.AddressCorrectionListener listener = new AddressCorrectionView.AddressCorrectionListener() {
            @Override
            public void onAddressConfirmed(Address address) {
                contentLayout.removeView(correctionView);
                buildingFloorView = null;
                setFormAddress(address);
                saveForm(true);
                setToolbarExpanded(true);
                mBackPressFunction = BACK_NONE;
            }

            @Override
            public void onDismissed() {
                contentLayout.removeView(correctionView);
                buildingFloorView = null;

                setToolbarExpanded(true);

                mBackPressFunction = BACK_NONE;
            }

            @Override
            public void onAddressEdited(Address address) {
                contentLayout.removeView(correctionView);
                buildingFloorView = null;

                setToolbarExpanded(true);
                setFormAddress(address);
                clearForm();

                mBackPressFunction = BACK_NONE;
            }
        };

        correctionView = new AddressCorrectionView(getContext(), listener);
        correctionView.setVisibility(View.GONE);
        // The current form address is read before the overlay is added, so the suggestions are
        // compared with what the user entered.
        correctionView.showSuggestions(currentAddress(), response);
        correctionView.setVisibility(View.VISIBLE);
        correctionView.setAlpha(0);
        contentLayout.addView(correctionView);
        setToolbarExpanded(false);
        // While the overlay is up, the back key is forwarded to correctionView.onTap instead of
        // leaving the screen.
        mBackPressFunction = BACK_SUGGESTIONS;
        AnimationUtils2.animateIn(correctionView, 200, 0, null);
    }

    private Address currentAddress() {
        if (!isManualTab()) {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                return postcodeForm.getAddress();
            } else {
                return standardForm.getAddress();
            }
        } else {
            return manualForm.getAddress();
        }
    }

    /**
     * Tab position 1 is the manual form. Position 0 is the postcode or standard form, depending on
     * the brand. TabLayout returns -1 when no tab is selected, and that counts as not manual.
     */
    private boolean isManualTab() {
        return tabLayout.getSelectedTabPosition() == 1;
    }

    /**
     * Looks up every view the other methods use, so it must run before them. If the first tab is
     * selected at inflation, the form for the brand is shown; otherwise visibility is left as the
     * layout sets it. When an upsell is active the tab bar is hidden, which leaves the user on
     * whatever tab is selected.
     */
    protected void bindViews(View view) {

        contentLayout = view.findViewById(AppResources.Id.content_layout);
        scrollView = view.findViewById(AppResources.Id.scroll_view);
        containerLayout = view.findViewById(AppResources.Id.container_layout);

        nameView = view.findViewById(AppResources.Id.name);
        manualForm = view.findViewById(AppResources.Id.manual_form);
        postcodeForm = view.findViewById(AppResources.Id.postcode_form);
        standardForm = view.findViewById(AppResources.Id.standard_form);

        bottomLayout = view.findViewById(AppResources.Id.bottom_layout);
        importButton = view.findViewById(AppResources.Id.import_button);
        tabLayout = view.findViewById(AppResources.Id.tab_layout);
        if (!isManualTab()) {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                showPostcodeTab();
            } else {
                showStandardTab();
            }
        }
        if (DealsFacade.getInstance().isUpsellActive()) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All three forms report expand and collapse the same way. Expanding sets BACK_EXPANDED_FORM.
     * Collapsing scrolls back to the top and clears the back state. The back handler, however,
     * always collapses manualForm, whichever form was expanded.
     */
    private void bindListeners() {
        manualForm.setCallback(new NewManualAddContactFormView.StateListener() {
            @Override
            public void onStateChanged(boolean isExpanded) {
                if (isExpanded) {
                    mBackPressFunction = BACK_EXPANDED_FORM;
                } else {
                    // With a single target value, ObjectAnimator animates scrollY from its current
                    // value to 0 over 300 ms through setScrollY.
                    final ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{0});
                    scrollAnimation.setDuration(300).start();
                    mBackPressFunction = BACK_NONE;
                }
            }
        });

        postcodeForm.setCallback(new NewPostcodeAddContactFormView.StateListener() {
            @Override
            public void onStateChanged(boolean isExpanded) {
                if (isExpanded) {
                    mBackPressFunction = BACK_EXPANDED_FORM;
                } else {
                    final ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{0});
                    scrollAnimation.setDuration(300).start();

                    mBackPressFunction = BACK_NONE;
                }
            }
        });

        standardForm.setCallback(new NewAddContactFormView.StateListener() {
            @Override
            public void onStateChanged(boolean isExpanded) {
                if (isExpanded) {
                    mBackPressFunction = BACK_EXPANDED_FORM;
                } else {
                    final ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{0});
                    scrollAnimation.setDuration(300).start();

                    mBackPressFunction = BACK_NONE;
                }
            }
        });

        // Opens the import popup; its outcome comes back through onActivityResult.
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImport();
            }
        });
        // Only selection matters. Position 0 picks the form for the brand, position 1 the manual
        // form, and unselect and reselect do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                        showPostcodeTab();
                    } else {
                        showStandardTab();
                    }
                } else if (tab.getPosition() == 1) {
                    showManualTab();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // On each layout pass, bottomLayout's height is set to containerLayout's height plus a
        // fixed dimension. For example, a 800 px container with a 120 px extra gives 960 px. New
        // FrameLayout params are used, so bottomLayout's parent must be a FrameLayout.
        ViewHelper.addGlobalLayoutListener(bottomLayout, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        containerLayout.getHeight() + ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.bottom_layout_extra_height));
                bottomLayout.setLayoutParams(bottomLayoutParams);
            }
        });
    }

    /**
     * For FCUK the postcode form is hidden. For other brands the standard form is deactivated and
     * collapsed before it is hidden, mirroring activate in showStandardTab.
     */
    protected void showManualTab() {
        manualForm.setVisibility(View.VISIBLE);
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            postcodeForm.setVisibility(View.GONE);
        } else {
            if (standardForm != null){
                standardForm.deactivate();
            }
            if (standardForm != null){
                standardForm.collapse();
            }
            standardForm.setVisibility(View.GONE);
        }
    }

    /**
     * Used only for the FCUK brand. It swaps the manual form for the postcode form and leaves the
     * standard form untouched.
     */
    protected void showPostcodeTab() {
        manualForm.setVisibility(View.GONE);
        postcodeForm.setVisibility(View.VISIBLE);
    }

    /**
     * Activates the standard form before showing it. showManualTab deactivates it again when the
     * user switches away.
     */
    protected void showStandardTab() {
        if (standardForm != null){
            standardForm.activate();
        }
        manualForm.setVisibility(View.GONE);
        standardForm.setVisibility(View.VISIBLE);
    }


    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.add_contact_title);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Contact Entry - New";
    }

    @Override
    protected String getViewTrackingTag() {
        return "Viewed: Recipients - New";
    }

    /**
     * Returns true when the back press was used to close an overlay or collapse the form. Each
     * handled state resets mBackPressFunction to BACK_NONE, so the next press reaches the base
     * class.
     */
    @Override
    public boolean onBackPressed() {
        switch (mBackPressFunction) {
            case BACK_SUGGESTIONS:
                // The overlay handles the tap itself. The fragment restores the toolbar and the
                // back state without waiting for the listener's callbacks.
                correctionView.onTap();
                setToolbarExpanded(true);
                mBackPressFunction = BACK_NONE;

                return true;
            case BACK_FLOORS_OR_BUILDING:
                buildingFloorView.onTap();
                buildingFloorView = null;
                setToolbarExpanded(true);
                mBackPressFunction = BACK_NONE;

                return true;
            case BACK_EXPANDED_FORM:
                // Collapses manualForm and hides the keyboard for whichever view has focus.
                manualForm.collapse();
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());

                mBackPressFunction = BACK_NONE;

                return true;
            default:
                return super.onBackPressed();
        }
    }

    /**
     * The popup receives this fragment. Its choice arrives in onActivityResult with
     * REQ_CONTACT_IMPORT and a device or web result code.
     */
    private void openImport() {
        ImportContactsPopupFragment fragment = ImportContactsPopupFragment.newInstance(BaseAddContactFragment.this);
        fragment.show(getFragmentManager(), null);
    }

    /**
     * A registered user gets the email resent at once. Otherwise a login is requested and
     * pendingAction makes the bus listener resend the email after the login succeeds.
     */
    private void sendVerificationEmail() {
        if (mSession.isUserRegistered()) {
            mApiClient.resendVerificationEmail()
                    .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
                        @Override
                        public void onFailure(Throwable e) {
                            Dialogs.showErrorMessage(getContext(), e.getMessage());
                        }

                        @Override
                        public void onSuccess(DefaultResponse defaultResponse) {
                            ToastUtils.showLongToast(getContext(),
                                    String.format(ResourceHelper.getString(AppResources.Strings.verification_email_sent, mSession.getUser().getEmail())));
                        }
                    });
        } else {
            pendingAction = ACTION_VERIFY_EMAIL;
            mBus.post(new Payloads.LoginRequested());
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult under READ_CONTACTS_PERMISSION_REQ, which
     * opens the picker if the permission was granted.
     */
    private void requestContactsPermission() {
        requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION_REQ);
    }

    /**
     * The system picker returns the chosen contact's URI in the intent's data, and
     * onActivityResult reads it under REQ_PICK_CONTACT.
     */
    private void pickContact() {
        final Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, REQ_PICK_CONTACT);
    }

    /**
     * Returns an empty list if the fragment is detached or the intent has no data URI. For each
     * row of the picked contact, one Address is built per postal address, each carrying the
     * contact's display name and organisation. For example, a contact with a home and a work
     * address and one organisation gives two addresses with the same company. Any exception ends
     * the read and returns what was gathered so far.
     */
    private List<Address> readContactAddresses(Intent data) {
        String eventDetails = "";
        List<Address> addresses = new ArrayList<>();
        Context activity = getActivity();
        if (activity == null){
            return addresses;
        }
        ContentResolver cr = activity.getContentResolver();
        Cursor cur = null;

        try {
            Uri contactData = data.getData();

            if (contactData == null) {
                return addresses;
            }

            cur = cr.query(contactData, null, null, null, null);

            if (cur != null && cur.getCount() > 0) {
                // Declared outside the row loop, so a later row with no organisation keeps the
                // company found for an earlier row.
                String company = "";
                while (cur.moveToNext()) {
                    // Cleared on each row, so only the last contact row's addresses are returned.
                    addresses.clear();

                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    //get organization
                    String organizationWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] organizationWhereParams = new String[] { id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
                    Cursor organizationCursor = cr.query(ContactsContract.Data.CONTENT_URI, null, organizationWhere, organizationWhereParams, null);
                    if (organizationCursor != null && organizationCursor.getCount() > 0) {
                        while (organizationCursor.moveToNext()) {
                            // When several organisation rows exist, the last one read wins.
                            company = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                        }
                    }
                    organizationCursor.close();

                    String street, city, country, postalCode, region;

                    Cursor cursorAddress = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + id,
                            null, null);

                    if (cursorAddress != null && cursorAddress.getCount() > 0) {
                        while (cursorAddress.moveToNext()) {

                            street = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                            city = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                            region = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                            country = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                            postalCode = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));

                            // Both readers build an Address with a null third argument and false
                            // as the last argument.
                            Address address = new Address(company, street, null, city, region, postalCode, country, false);
                            address.setName(name);
                            addresses.add(address);
                        }
                        
                        cursorAddress.close();

                        // The birthday is looked up only when the contact has at least one postal
                        // address. Rows are ordered by display name, and the START_DATE of the
                        // last row is kept.
                        Cursor cursorEvents = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.Event.START_DATE},
                                ContactsContract.Data.CONTACT_ID + " = " + id + " AND " +
                                        ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' " +
                                        "AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,
                                null, ContactsContract.Data.DISPLAY_NAME);

                        if (cursorEvents != null && cursorEvents.getCount() > 0) {
                            while (cursorEvents.moveToNext()) {
                                eventDetails = cursorEvents.getString(0);
                            }
                        }
                        if (cursorEvents != null) {
                            cursorEvents.close();
                        }
                    } else if (cursorAddress != null) {
                        cursorAddress.close();
                    }
                }
                cur.close();
            }
        } catch (Exception e) {
            // The main cursor is closed here only if the exception happened while it was still
            // open.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        // A birthday found during the read goes to the onNoteReceived hook before the list is
        // returned.
        if (!TextUtils.isEmpty(eventDetails)) {
            onNoteReceived(eventDetails);
        }

        return addresses;
    }

    /**
     * Builds a single Address whose fields start as empty strings. When the contact has several
     * postal rows, the last row's values win, and the same holds for organisation and birthday
     * rows. A contact with no postal address still yields an Address with a name and empty address
     * fields. Unlike readContactAddresses, the birthday is queried here whether or not an address
     * exists.
     */
    private Address readContactAddress(Intent data) {
        String eventDetails = "";
        String street = "", city = "", region = "", postalCode = "", country = "", name = "", company = "";


        ContentResolver cr = getActivity().getContentResolver();
        Cursor cur = null;

        try {
            cur = cr.query(data.getData(), null, null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Cursor cursorAddress = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + id,
                            null, null);

                    if (cursorAddress.getCount() > 0) {
                        while (cursorAddress.moveToNext()) {

                            street = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                            city = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                            region = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                            country = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                            postalCode = cursorAddress
                                    .getString(cursorAddress
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));

                        }
                    }
                    cursorAddress.close();

                    //get organization
                    String organizationWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] organizationWhereParams = new String[] { id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
                    Cursor organizationCursor = cr.query(ContactsContract.Data.CONTENT_URI, null, organizationWhere, organizationWhereParams, null);
                    if (organizationCursor.getCount() > 0) {
                        while (organizationCursor.moveToNext()) {
                            company = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                        }
                    }
                    organizationCursor.close();

                    Cursor cursorEvents = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.Event.START_DATE},
                            ContactsContract.Data.CONTACT_ID + " = " + id + " AND " +
                                    ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' " +
                                    "AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,
                            null, ContactsContract.Data.DISPLAY_NAME);
                    if (cursorEvents.getCount() > 0) {
                        while (cursorEvents.moveToNext()) {
                            eventDetails = cursorEvents.getString(0);
                        }
                    }
                    cursorEvents.close();
                }
            }
            cur.close();
        } catch (Exception e) {
            // Keep whatever was read before the failure
        }

        Address address = new Address(company, street, null, city, region, postalCode, country, false);
        address.setName(name);

        if (!TextUtils.isEmpty(eventDetails)) {
            onNoteReceived(eventDetails);
        }

        return address;
    }

    /**
     * Does nothing here. Subclasses receive the birthday START_DATE string read from the picked
     * contact.
     */
    protected void onNoteReceived(String note) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The picker opens only for this request code with the first permission granted. Every
        // other outcome shows the permission-denied toast.
        if (requestCode == READ_CONTACTS_PERMISSION_REQ && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        } else {
            ToastUtils.showLongToast(getContext(), ResourceHelper.getString(AppResources.Strings.contacts_permission_denied));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Two independent switches. The first handles the import popup's choice, the second the
        // picker's result, so each request code reaches only its own branch.
        switch (requestCode) {
            case REQ_CONTACT_IMPORT:
                switch (resultCode) {
                    case IMPORT_RESULT_DEVICE:
                        // If READ_CONTACTS is already granted the picker opens at once; otherwise
                        // the request goes through onRequestPermissionsResult first.
                        if (DeviceUtils.hasReadContactsPermission(getActivity())) {
                            pickContact();
                        } else {
                            requestContactsPermission();
                        }
                        break;
                    case IMPORT_RESULT_WEB:
                        sendVerificationEmail();
                        break;
                }
                break;
        }

        switch(requestCode) {
            case REQ_PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    // FCUK reads a single address and saves it at once. Other brands read every
                    // address and let chooseAddress decide. Both save without correction and with
                    // restoreFormState true, so a failed save leaves the imported address in the
                    // form for editing.
                    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                        Address address = readContactAddress(data);
                        saveAddress(address, false, true);
                    } else {
                        List<Address> addresses = readContactAddresses(data);
                        chooseAddress(addresses, false, true);
                    }
                }

                break;
        }
    }

}
