/*
 * Builds a collapsible address form: a one-line summary expands into the company, street and
 * country fields, and inside those a city/state summary line expands into the city, state and zip
 * fields. Expansion state is held in mShouldExpandOuter and mShouldExpandInner, which toggleOuter,
 * toggleInner and collapseBoth flip, while mIsAnimating blocks any new toggle until the running
 * animation's end listener clears it. A one-time layout pass measures the heights the animations
 * need, then hides the expanded sections. Street suggestions come from a Filter that blocks its
 * worker thread on the API client, and picking one fetches details that getDetail splits into the
 * separate fields.
 */
package com.pelvobex.lib.view.addressbook;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.anim.CollapseBothAnimation;
import com.pelvobex.lib.anim.ExpandCollapseInnerAnimation;
import com.pelvobex.lib.anim.ExpandCollapseOuterAnimation;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.autocomplete.AddressComponents;
import com.pelvobex.lib.model.autocomplete.Predictions;
import com.pelvobex.lib.model.autocomplete.Result;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.view.Callbacks.AnimationEndListener;
import com.pelvobex.lib.view.EnterOverrideEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Each mShouldExpand flag is true while its section is closed, so it names what the next toggle
 * will do. Both start true, so the form starts collapsed. mApiClient and mMarketingHandler are not
 * declared here, so they come from the superclass.
 */
public class AddContactFormView extends InjectedRelativeLayout {
    public static final String SELECT_COUNTRY_NAME = "Select Country";
    private static final String TAG = AddContactFormView.class.getSimpleName();
    /**
     * These type strings are compared case-insensitively in getDetail, and only against the first
     * entry of each address component's type list.
     */
    private static final String GOOGLE_PLACE_TYPE_STREET_NUMBER = "street_number";
    private static final String GOOGLE_PLACE_TYPE_ROUTE = "route";
    private static final String GOOGLE_PLACE_TYPE_LOCALITY = "locality";
    private static final String GOOGLE_PLACE_TYPE_ADMINISTRATIVE_AREA = "administrative_area_level_1";
    private static final String GOOGLE_PLACE_TYPE_COUNTRY = "country";
    private static final String GOOGLE_PLACE_TYPE_POSTAL_CODE = "postal_code";
    /**
     * Durations are in milliseconds and apply to the alpha fade-out that runs before each
     * collapse; opening skips the fade.
     */
    private static final int COLLAPSE_BOTH_FADE_DURATION = 300;
    private static final int TOGGLE_OUTER_FADE_DURATION = 300;
    private static final int TOGGLE_INNER_FADE_DURATION = 250;
    private EditText mEditTextCity;
    private Spinner mSpinnerCountry;
    private EditText mEditTextCompany;
    private AutoCompleteTextView mContactStreetAutoCompleteTextView;
    private EditText mEditTextState;
    private EditText mEditTextZip;
    private EnterOverrideEditText mEditTextStreet2;
    private TextView mTxtCityStateContracted;
    private TextView mTxtAddress;
    private LinearLayout mLinearLayoutInnerWrapper;
    private LinearLayout mLinearLayoutWrapper;
    private RelativeLayout mRelativeLayoutAddressContracted;
    private LinearLayout mLinearLayoutAddressExpanded;
    private RelativeLayout mRelativeLayoutAddressRoot;
    private LinearLayout mLinearLayoutCityStateExpanded;
    private View mDivider;
    /**
     * -1 means not measured yet; the global layout listener sets it once and later layouts do not
     * change it.
     */
    private int mMeasuredContractedHeight = -1;
    /**
     * Both expanded heights are written by the one-shot layout listener and passed to the inner
     * and outer animations as their target sizes.
     */
    private int mMeasuredInnerExpandedHeight;
    private int mMeasuredOuterExpandedHeight;
    /**
     * Stays -1 until the first toggleInner captures the root's measured height; that value is then
     * reused for every later inner toggle.
     */
    private int mRootLayoutExpandedHeight = -1;
    private boolean mShouldExpandOuter = true;
    private boolean mShouldExpandInner = true;
    /**
     * Guard shared by all three toggle methods. It is cleared only in the animations' end
     * listeners, so a toggle whose end listener never runs leaves every later toggle ignored.
     */
    private boolean mIsAnimating = false;
    /**
     * Spinner positions from getPositionOfCountry and the adapters' row text both index this list.
     * It must therefore be the same list object the current mCountryAdapter was built on.
     */
    private List<Country> mCountries;
    private View.OnFocusChangeListener mFocusChangeLeavingAddressListener;
    private View.OnFocusChangeListener mFocusChangeToggleInnerListener;
    /**
     * Shared by the autocomplete adapter and getDetail and replaced as a whole in publishResults.
     * A clicked position is therefore looked up in whichever list was published last.
     */
    private ArrayList<Predictions> mPredictions;
    private CountryAdapter mCountryAdapter;
    private SingleActionCallback mAddressSelectedListener;
    private SingleActionCallback mOnOpenListener;
    private TextWatcher mTextChangedListener;
    /**
     * Latches to true on the first tracked edit and is never reset.
     */
    private boolean mTextHasChanged = false;
    private SingleActionCallback mDisableBackListener;

    /**
     * Inflated from XML, this path starts with an empty country list, so init triggers the network
     * fetch of countries.
     */
    public AddContactFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddContactFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Countries are assigned before init so the adapter is built on them; getCountriesFromSnapi
     * then skips the fetch when the list is non-empty.
     */
    public AddContactFormView(Context context, List<Country> countries) {
        super(context);
        mCountries = countries;
        init();
    }

    public void setAddressSelectedListener(SingleActionCallback singleActionCallBack) {
        mAddressSelectedListener = singleActionCallBack;
    }

    public void setOnOpenListener(SingleActionCallback singleActionCallBack) {
        mOnOpenListener = singleActionCallBack;
    }

    public void setDisableBackListener(SingleActionCallback singleActionCallback) {
        mDisableBackListener = singleActionCallback;
    }

    public String getCompany() {
        return mEditTextCompany.getText().toString();
    }

    public String getStreet1() {
        return mContactStreetAutoCompleteTextView.getText().toString();
    }

    public String getStreet2() {
        return mEditTextStreet2.getText().toString();
    }

    public String getCity() {
        return mEditTextCity.getText().toString();
    }

    public String getState() {
        return mEditTextState.getText().toString();
    }

    public String getZip() {
        return mEditTextZip.getText().toString();
    }

    /**
     * Reads the name at the spinner's selected position through the adapter, so it returns the row
     * shown, not any text typed by the user.
     */
    public String getCountry() {
        return mCountryAdapter.getItem(mSpinnerCountry.getSelectedItemPosition()).getName();
    }

    /**
     * Returns true only after fillInAllFields has attached the watcher and a field has changed
     * since then.
     */
    public boolean hasTextBeenChanged() {
        return mTextHasChanged;
    }

    /**
     * Fills the form from a device contact. An empty or unmatched country name selects position 0,
     * and street 2 and company are cleared because the source supplies no values for them. Unlike
     * fillInAllFields, this does not rewrite the city/state summary line.
     */
    public void setAddessFieldsFromPhoneContacts(String street, String city, String state, String postalcode,
                                                 String country) {
        mContactStreetAutoCompleteTextView.setText(street);
        mEditTextCity.setText(city);
        mEditTextState.setText(state);
        mEditTextZip.setText(postalcode);
        mSpinnerCountry.setSelection(getPositionOfCountry(country), false);
        mEditTextStreet2.setText("");
        mEditTextCompany.setText("");
        mTxtAddress.setText(buildAddress());
    }

    /**
     * Loads a stored contact into every field and both summary lines. A non-empty formatted
     * address from the contact takes priority over one rebuilt from the fields.
     */
    public void fillInAllFields(Contact contact) {
        mEditTextCompany.setText(contact.getCompany());
        mContactStreetAutoCompleteTextView.setText(contact.getStreet1());
        mEditTextStreet2.setText(contact.getStreet2());
        mEditTextCity.setText(contact.getCity());
        mEditTextState.setText(contact.getState());
        mEditTextZip.setText(contact.getPostalcode());
        mSpinnerCountry.setSelection(getPositionOfCountry(contact.getCountry()), false);
        // The summaries are set directly because the toggles rebuild them only when a section
        // collapses.
        mTxtCityStateContracted.setText(buildInnerAddress());
        if (!TextUtils.isEmpty(contact.getFormattedAddress()))
            mTxtAddress.setText(contact.getFormattedAddress());
        else
            mTxtAddress.setText(buildAddress());

        //Allow field changes to be tracked once fields have been fully filled in, so that "hasChanged" is not triggered on complete fill.
        mEditTextCompany.addTextChangedListener(mTextChangedListener);
        mEditTextStreet2.addTextChangedListener(mTextChangedListener);
        mContactStreetAutoCompleteTextView.addTextChangedListener(mTextChangedListener);
        mEditTextCity.addTextChangedListener(mTextChangedListener);
        mEditTextState.addTextChangedListener(mTextChangedListener);
        mEditTextCity.addTextChangedListener(mTextChangedListener);
        mEditTextZip.addTextChangedListener(mTextChangedListener);
    }

    /**
     * Acts only when the outer section is open (flag false). If the inner section is open too,
     * toggleOuter turns the call into collapseBoth. The call is ignored while an animation is
     * running.
     */
    public void contractAddressForm() {
        if (!mShouldExpandOuter) {
            toggleOuter();
        }
    }

    /**
     * True when none of the seven inputs holds focus. The focus listeners use it to tell focus
     * leaving the whole form apart from focus moving between its fields.
     */
    private boolean isUnfocusingAll() {
        return !mEditTextCompany.hasFocus()
                && !mContactStreetAutoCompleteTextView.hasFocus()
                && !mEditTextStreet2.hasFocus()
                && !mEditTextCity.hasFocus()
                && !mEditTextState.hasFocus()
                && !mEditTextZip.hasFocus()
                && !mSpinnerCountry.hasFocus();
    }

    /**
     * The order of steps matters here. Inflation must come before initViews, whose lookups need
     * the inflated layout. The country adapter must exist before the spinner receives it. The text
     * watcher is only created at the end in initSpecsAndListeners, so fillInAllFields works only
     * after construction has finished.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_address_form, this);
        // The XML constructors reach this point with no list, so an empty list is created for the
        // adapter to wrap.
        if (mCountries == null) mCountries = new ArrayList<>();
        mCountryAdapter = new CountryAdapter(getContext(), R.layout.item_textview, mCountries);

        initViews();

        // Caps the suggestion drop-down at 170 dp, converted to pixels for this device.
        mContactStreetAutoCompleteTextView.setDropDownHeight((int) DeviceUtil.dpToPixels(getContext(), 170));
        mContactStreetAutoCompleteTextView.setAdapter(new GooglePlacesAutocompleteAdapter(getContext(), R.layout
                .item_textview));
        mContactStreetAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMarketingHandler.trackEvent("Contact: Autocomplete Address");
                // Clears the typed query. The field stays empty until the detail response writes
                // the parsed street, and stays empty if the request fails.
                mContactStreetAutoCompleteTextView.setText("");
                getDetail(position);
            }
        });

        mSpinnerCountry.setAdapter(mCountryAdapter);
        getCountriesFromSnapi();
        initSpecsAndListeners();
    }

    /**
     * Fetches countries only when none were passed in. On success the list and the adapter are
     * replaced together, so positions stay consistent. An error leaves the current list and
     * spinner as they are.
     */
    private void getCountriesFromSnapi() {
        //Only get countries if they aren't already available.
        if (mCountries == null || mCountries.isEmpty()) {
            mApiClient.getCountries().subscribe(new Subscriber<CountriesResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(CountriesResponse countriesResponse) {
                    mCountries = countriesResponse.getCountries();
                    // A new adapter is needed because the old one still wraps the previous list
                    // object rather than the new one.
                    mCountryAdapter = new CountryAdapter(getContext(), R.layout.item_textview, mCountries);
                    mSpinnerCountry.setAdapter(mCountryAdapter);
                }
            });
        }
    }

    private void initViews() {
        mLinearLayoutWrapper = (LinearLayout) findViewById(R.id.LinearLayout_outer_wrapper);
        mRelativeLayoutAddressRoot = (RelativeLayout) findViewById(R.id.RelativeLayout_root_address_layout);
        mEditTextCity = (EditText) findViewById(R.id.EditText_add_contact_city);
        mEditTextCompany = (EditText) findViewById(R.id.EditText_add_contact_company);
        mSpinnerCountry = (Spinner) findViewById(R.id.EditText_add_contact_country);
        mEditTextState = (EditText) findViewById(R.id.EditText_add_contact_state);
        mEditTextZip = (EditText) findViewById(R.id.EditText_add_contact_postal);
        mEditTextStreet2 = (EnterOverrideEditText) findViewById(R.id.EditText_add_contact_street_2);
        mLinearLayoutInnerWrapper = (LinearLayout) findViewById(R.id.LinearLayout_inner_wrapper);
        mContactStreetAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView_add_contact_street);
        mTxtCityStateContracted = (TextView) findViewById(R.id.TextView_add_contact_city_state_contracted);
        mTxtAddress = (TextView) findViewById(R.id.TextView_add_contact_address);
        mRelativeLayoutAddressContracted = (RelativeLayout) findViewById(R.id.RelativeLayout_add_contact_address_contracted);
        mLinearLayoutAddressExpanded = (LinearLayout) findViewById(R.id.LinearLayout_add_contact_address_expanded);
        mDivider = findViewById(R.id.animated_layout_bottom_divider);
        mLinearLayoutCityStateExpanded = (LinearLayout) findViewById(R.id.LinearLayout_city_state_expanded);
        // The callback given to the street-2 field toggles the city/state section.
        mEditTextStreet2.setCallback(new SingleActionCallback() {
            @Override
            public void onAction() {
                toggleInner();
            }
        });
    }

    private void initSpecsAndListeners() {
        final ViewTreeObserver viewTreeObserver = mLinearLayoutCityStateExpanded.getViewTreeObserver();
        // Runs on the first layout, while the expanded sections are still laid out, so their real
        // heights can be read. It then hides them and removes itself, so later layouts cannot
        // overwrite the measurements.
        viewTreeObserver.addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMeasuredInnerExpandedHeight = mLinearLayoutCityStateExpanded.getHeight();
                // The outer height leaves out the inner fields and counts the one-line city/state
                // summary instead, because the outer section only animates while the inner one is
                // closed. For example, expanded 400 px, inner 150 px and summary 40 px give 400 -
                // 150 + 40 = 290 px.
                mMeasuredOuterExpandedHeight = mLinearLayoutAddressExpanded.getHeight() - mMeasuredInnerExpandedHeight +
                        mTxtCityStateContracted.getHeight();
                // The form starts collapsed; the sections are hidden only after their heights have
                // been captured above.
                mLinearLayoutAddressExpanded.setVisibility(View.GONE);
                mLinearLayoutCityStateExpanded.setVisibility(View.GONE);
                // Only the first measurement is kept, so a later layout pass cannot replace a
                // value the outer animation already relies on.
                if (mMeasuredContractedHeight == -1)
                    mMeasuredContractedHeight = mRelativeLayoutAddressContracted.getHeight();
                ViewUtil.removeGlobalLayoutListener(mLinearLayoutCityStateExpanded, this);
                // A pivot of 0 anchors any vertical scaling at the top edge, so the sections grow
                // and shrink downward from their header.
                mLinearLayoutAddressExpanded.setPivotY(0);
                mLinearLayoutCityStateExpanded.setPivotY(0);
            }
        });

        // Tapping the address summary or its contracted container toggles the outer section.
        mTxtAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOuter();
            }
        });

        // Tapping the city/state summary toggles the inner section.
        mTxtCityStateContracted.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInner();
            }
        });

        mRelativeLayoutAddressContracted.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOuter();
            }
        });

        mTextChangedListener = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires mDisableBackListener once, on the first change only. That listener must be
                // set before fillInAllFields attaches this watcher, since it is invoked directly.
                if (!mTextHasChanged) {
                    mDisableBackListener.onAction();
                    mTextHasChanged = true;
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };

        // For the outer fields: gaining focus while the inner section is open closes the inner
        // section. Otherwise, once focus has left every field, the outer section is toggled, which
        // becomes collapseBoth if the inner section is still open.
        mFocusChangeLeavingAddressListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !mShouldExpandInner) {
                    toggleInner();
                } else if (isUnfocusingAll()) {
                    toggleOuter();
                }
            }
        };

        // For the city, state and zip fields: when focus leaves every field in the form, both
        // sections close at once.
        mFocusChangeToggleInnerListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isUnfocusingAll()) {
                    collapseBoth();
                }
            }
        };

        mEditTextCompany.setOnFocusChangeListener(mFocusChangeLeavingAddressListener);
        mSpinnerCountry.setOnFocusChangeListener(mFocusChangeLeavingAddressListener);
        mEditTextStreet2.setOnFocusChangeListener(mFocusChangeLeavingAddressListener);
        mContactStreetAutoCompleteTextView.setOnFocusChangeListener(mFocusChangeLeavingAddressListener);
        mEditTextCity.setOnFocusChangeListener(mFocusChangeToggleInnerListener);
        mEditTextState.setOnFocusChangeListener(mFocusChangeToggleInnerListener);
        mEditTextZip.setOnFocusChangeListener(mFocusChangeToggleInnerListener);

    }

    /**
     * Opens or closes the city/state section based on mShouldExpandInner. Closing fades the fields
     * out, rewrites the summary, hides the fields and then runs the height animation; opening
     * starts the height animation on the inner wrapper straight away. The flag flips at once,
     * before any animation finishes, while mIsAnimating stays true until the height animation
     * ends.
     */
    private void toggleInner() {
        if (!mIsAnimating) {
            mIsAnimating = true;

            if (mShouldExpandInner) {
                mEditTextCity.requestFocus();
            }

            // Captured on the first toggle and reused afterwards, so later changes in the root's
            // height are not picked up.
            if (mRootLayoutExpandedHeight == -1)
                mRootLayoutExpandedHeight = mRelativeLayoutAddressRoot.getMeasuredHeight();

            // Built with the direction flag as it stands before it is flipped further down, so the
            // animation runs in the direction this call intends.
            final ExpandCollapseInnerAnimation mExpandInnerAnimation = new ExpandCollapseInnerAnimation(mLinearLayoutCityStateExpanded, mTxtCityStateContracted, mLinearLayoutWrapper, mMeasuredInnerExpandedHeight, mRootLayoutExpandedHeight, mShouldExpandInner, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    mIsAnimating = false;
                }
            });

                if (!mShouldExpandInner) {
                    ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mLinearLayoutCityStateExpanded, "alpha", 1f, 0f).setDuration(TOGGLE_INNER_FADE_DURATION);
                    fadeOutAnim.addListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animation) {

                        }

                        public void onAnimationEnd(Animator animation) {
                            // The summary is rebuilt from the current city, state and zip, so the
                            // collapsed line shows the latest edits.
                            mTxtCityStateContracted.setText(buildInnerAddress());
                            mLinearLayoutCityStateExpanded.setVisibility(View.GONE);
                            mLinearLayoutCityStateExpanded.startAnimation(mExpandInnerAnimation);
                        }

                        public void onAnimationCancel(Animator animation) {
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    fadeOutAnim.start();
                } else {
                    mLinearLayoutInnerWrapper.startAnimation(mExpandInnerAnimation);
                }

                if (mShouldExpandInner) {
                    mEditTextCity.requestFocus();
                    mShouldExpandInner = false;
                } else {
                    mShouldExpandInner = true;
                }
            }
        }

    /**
     * Toggles the outer section. If the inner section is open, the call becomes collapseBoth
     * instead. The outer animation therefore only runs with the inner section closed, which
     * matches the measured outer height that counts just the summary line.
     */
    private void toggleOuter() {
        if (!mIsAnimating) {
            if (!mShouldExpandInner) {
                collapseBoth();
            }
            else {
                mIsAnimating = true;
                // The flag is flipped synchronously further down, so inside this end listener a
                // false mShouldExpandOuter means the section has just opened. Only then is
                // mOnOpenListener notified, the street field focused and the keyboard shown.
                final ExpandCollapseOuterAnimation expandAnimation = new ExpandCollapseOuterAnimation(mLinearLayoutAddressExpanded, mRelativeLayoutAddressContracted, mDivider, mLinearLayoutWrapper, mMeasuredOuterExpandedHeight, mMeasuredContractedHeight, mShouldExpandOuter, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (!mShouldExpandOuter) {
                            mOnOpenListener.onAction();
                            mContactStreetAutoCompleteTextView.requestFocus();
                            DeviceUtil.showVirtualKeyboard(getContext(), mContactStreetAutoCompleteTextView);
                        }
                        mIsAnimating = false;
                    }
                });

                if (!mShouldExpandOuter) {
                    ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mLinearLayoutAddressExpanded, "alpha", 1f, 0f).setDuration(TOGGLE_OUTER_FADE_DURATION);
                    fadeOutAnim.addListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animation) {
                        }

                        public void onAnimationEnd(Animator animation) {
                            // The summary is replaced only when the built text is non-empty, so an
                            // empty form keeps the summary's previous text.
                            String builtAddress = buildAddress();
                            if (!TextUtils.isEmpty(builtAddress))
                                mTxtAddress.setText(buildAddress());
                            mLinearLayoutAddressExpanded.setVisibility(View.GONE);
                            mLinearLayoutAddressExpanded.startAnimation(expandAnimation);
                        }

                        public void onAnimationCancel(Animator animation) {
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    fadeOutAnim.start();
                }
                else {
                    mLinearLayoutAddressExpanded.startAnimation(expandAnimation);
                }

                if (mShouldExpandOuter) {
                    mContactStreetAutoCompleteTextView.requestFocus();
                    mShouldExpandOuter = false;
                } else {
                    mShouldExpandOuter = true;
                }
            }
        }
    }

    /**
     * Closes both sections in one pass. Both flags are reset first, the outer fields fade out, the
     * summary is rebuilt and CollapseBothAnimation runs. Its end listener restores the city/state
     * summary's alpha and hides the inner wrapper and fields, so the next outer open shows the
     * inner section collapsed. Unlike toggleOuter, this writes the summary even when it is empty.
     */
    private void collapseBoth() {
        if (!mIsAnimating) {
            mIsAnimating = true;
            mShouldExpandInner = true;
            mShouldExpandOuter = true;
            final CollapseBothAnimation collapseBothAnimation = new CollapseBothAnimation(mLinearLayoutAddressExpanded, mLinearLayoutWrapper, mRelativeLayoutAddressContracted, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    mIsAnimating = false;
                    mTxtCityStateContracted.setAlpha(1);
                    mLinearLayoutInnerWrapper.setVisibility(View.GONE);
                    mLinearLayoutCityStateExpanded.setVisibility(View.GONE);
                }
            });

            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mLinearLayoutAddressExpanded, "alpha", 1f, 0f).setDuration(COLLAPSE_BOTH_FADE_DURATION);
            fadeOutAnim.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    // Made visible when the fade starts, so the fade is seen even if the outer
                    // section was hidden before the call.
                    mLinearLayoutAddressExpanded.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animator animation) {
                    mLinearLayoutAddressExpanded.setVisibility(View.GONE);
                    mTxtAddress.setText(buildAddress());
                    mLinearLayoutAddressExpanded.startAnimation(collapseBothAnimation);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            fadeOutAnim.start();
        }
    }

    /**
     * Fetches details for the clicked prediction and splits its address components into the form
     * fields. City, state and zip are overwritten, with empty text when their component is
     * missing. The country falls back to position 0. A failed request is ignored, leaving the
     * street field as the click handler cleared it.
     */
    private void getDetail(int position) {
        Action1<Result> subscriber = new Action1<Result>() {
            @Override
            public void call(Result result) {
                ArrayList<AddressComponents> addressComponents = new ArrayList<>(result.getAddressComponents());

                String streetNumber = "";
                String streetAddress = "";
                String city = "";
                String state = "";
                int countryPosition = 0;
                String zip = "";

                for (AddressComponents ac : addressComponents) {
                    // Components with no types are skipped; for the rest only the first type
                    // decides which field they fill.
                    if (ac.getTypes().length > 0) {
                        String type = ac.getTypes()[0];
                        if (type.equalsIgnoreCase(GOOGLE_PLACE_TYPE_STREET_NUMBER)) {
                            streetNumber = ac.getLongName();
                        } else if (type.equalsIgnoreCase(GOOGLE_PLACE_TYPE_ROUTE)) {
                            // The street number is prefixed only if its component came earlier in
                            // the list. For example, street_number 12 then route Main St gives "12
                            // Main St", while a route with no number before it gives " Main St"
                            // with a leading space.
                            streetAddress = streetNumber + " " + ac.getLongName();
                        } else if (type.equalsIgnoreCase(GOOGLE_PLACE_TYPE_LOCALITY)) {
                            city = ac.getLongName();
                        } else if (type.equalsIgnoreCase(GOOGLE_PLACE_TYPE_ADMINISTRATIVE_AREA)) {
                            state = ac.getLongName();
                        } else if (type.equalsIgnoreCase(GOOGLE_PLACE_TYPE_COUNTRY)) {
                            countryPosition = getPositionOfCountry(ac.getLongName());
                        } else if (type.equalsIgnoreCase(GOOGLE_PLACE_TYPE_POSTAL_CODE)) {
                            zip = ac.getLongName();
                        }
                    }
                }

                mEditTextCity.setText(city);
                mEditTextState.setText(state);
                mSpinnerCountry.setSelection(countryPosition, false);
                mEditTextZip.setText(zip);
                // The street field and the city/state summary change only if the street or the
                // city or state was found; a zip or country alone leaves them untouched.
                if (!TextUtils.isEmpty(streetNumber) || !TextUtils.isEmpty(streetAddress) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(state)) {
                    mContactStreetAutoCompleteTextView.setText(streetAddress);
                    mTxtCityStateContracted.setText(buildInnerAddress());
                }

                // Closes the suggestion list once the parsed values are in place.
                mContactStreetAutoCompleteTextView.dismissDropDown();
            }
        };

        mApiClient.getAutoCompleteDetail(mPredictions.get(position).getReference()).subscribe(subscriber, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Case-insensitive linear search by name, returning the index of the first match. Empty input
     * or no match returns 0, so position 0 is the fallback selection everywhere. For example,
     * "united states" matches an entry named "United States".
     */
    private int getPositionOfCountry(String referenceCountry) {
        if (!TextUtils.isEmpty(referenceCountry)) {
            for (Country country : mCountries) {
                if (referenceCountry.equalsIgnoreCase(country.getName()))
                    return mCountries.indexOf(country);
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Joins city, state and zip on one line; only the city's trailing space is conditional. For
     * example, Austin, TX and 78701 give "Austin TX 78701", no city gives "TX 78701", and all
     * three empty gives "".
     */
    private String buildInnerAddress() {
        StringBuilder sbAddress = new StringBuilder();
        String city = mEditTextCity.getText().toString();
        String state = mEditTextState.getText().toString();
        String zip = mEditTextZip.getText().toString();
        if (!TextUtils.isEmpty(city)
                || !TextUtils.isEmpty(state)
                || !TextUtils.isEmpty(zip)) {

            if (!TextUtils.isEmpty(city))
                sbAddress.append(city + " ");
            sbAddress.append(state);
            sbAddress.append(" ");
            sbAddress.append(zip);
        }

        return sbAddress.toString();
    }

    /**
     * Puts company, street 1 and the city/state line on separate lines, skipping empty parts;
     * street 2 is not included. For example, "Acme\n12 Main St\nAustin TX 78701".
     */
    private String buildAddress() {
        StringBuilder sbAddress = new StringBuilder();
        String company = mEditTextCompany.getText().toString();
        String street1 = mContactStreetAutoCompleteTextView.getText().toString();
        String street2 = mEditTextStreet2.getText().toString();

        if (!TextUtils.isEmpty(company)) {
            sbAddress.append(company);
            sbAddress.append("\n");
        }

        if (!TextUtils.isEmpty(street1)) {
            sbAddress.append(street1);
            sbAddress.append("\n");
        }

        String innerAddress = buildInnerAddress();
        if (!TextUtils.isEmpty(innerAddress)) {
            sbAddress.append(innerAddress);
            sbAddress.append("\n");
        }

        // Drop the trailing line break
        if (sbAddress.length() >= 2) sbAddress.delete(sbAddress.length() - 1, sbAddress.length());
        return sbAddress.toString();
    }

    /**
     * Renders country rows with the themed drop-down layout, inflating a new view on each call.
     * Row text is read from the outer mCountries rather than from the adapter's own storage, so
     * the two must stay the same list.
     */
    private class CountryAdapter extends ArrayAdapter<Country> {
        public CountryAdapter(Context context, int resource, List<Country> countries) {
            super(context, resource, countries);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Context contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.SincerelyTheme);
            LayoutInflater localInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(contextThemeWrapper);
            View v = localInflater.inflate(R.layout.item_address_dropdown, parent, false);

            View divider = v.findViewById(R.id.contact_autocomplete_dropdown_divider);
            // In the open drop-down list the first row has no divider above it, while every later
            // row keeps one.
            if (position == 0)
                divider.setVisibility(GONE);

            TextView txtDropDown = (TextView) v.findViewById(R.id.TextView_address_autocomplete_dropdown);
            txtDropDown.setText(mCountries.get(position).getName());

            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.SincerelyTheme);
            LayoutInflater localInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(contextThemeWrapper);
            View v = localInflater.inflate(R.layout.item_address_dropdown, parent, false);

            View divider = v.findViewById(R.id.contact_autocomplete_dropdown_divider);
            // The closed spinner shows a single row, so its divider is always hidden.
            divider.setVisibility(GONE);

            TextView txtDropDown = (TextView) v.findViewById(R.id.TextView_address_autocomplete_dropdown);
            txtDropDown.setText(mCountries.get(position).getName());

            return v;
        }
    }

    /**
     * Ignores ArrayAdapter's own storage. Count, items and rows all come from the outer
     * mPredictions, which this adapter's filter replaces after each query.
     */
    private class GooglePlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {
        /**
         * Written by the API callback and read by the filtering thread once the latch has been
         * released.
         */
        ArrayList<Predictions> tempPredictionsArrayList = null;

        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

        }

        @Override
        public int getCount() {
            return mPredictions == null ? 0 : mPredictions.size();
        }

        @Override
        public String getItem(int index) {
            return mPredictions.get(index).getDescription();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.SincerelyTheme);
            LayoutInflater localInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(contextThemeWrapper);
            View v = localInflater.inflate(R.layout.item_address_dropdown, parent, false);
            View divider = v.findViewById(R.id.contact_autocomplete_dropdown_divider);
            if (position == 0)
                divider.setVisibility(GONE);

            TextView txtDropDown = (TextView) v.findViewById(R.id.TextView_address_autocomplete_dropdown);
            txtDropDown.setText(mPredictions.get(position).getDescription());
            return v;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (!TextUtils.isEmpty(constraint)) {
                        final CountDownLatch latch = new CountDownLatch(1);
                        tempPredictionsArrayList = null;
                        mApiClient.getAutoCompletePredictions(constraint.toString()).subscribe(new Action1<List<Predictions>>() {
                            @Override
                            public void call(List<Predictions> predictions) {
                                tempPredictionsArrayList = new ArrayList<Predictions>(predictions);
                                latch.countDown();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                latch.countDown();
                            }
                        });
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag. The results are then built from
                            // whatever tempPredictionsArrayList holds at that moment.
                            Thread.currentThread().interrupt();
                        }
                        // This is null when the request failed, so the results stay empty.
                        if (tempPredictionsArrayList != null) {
                            filterResults.values = tempPredictionsArrayList;
                            filterResults.count = tempPredictionsArrayList.size();
                        }
                    }

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Runs on the UI thread. mPredictions is replaced even when there are no
                    // results, in which case it becomes null and getCount reports 0.
                    mPredictions = (ArrayList<Predictions>) results.values;

                    // A non-empty result refreshes the rows; an empty one invalidates the data set
                    // so the drop-down has nothing to show.
                    if (results != null && results.count > 0) {

                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }
}
