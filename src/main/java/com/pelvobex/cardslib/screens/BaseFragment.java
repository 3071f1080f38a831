/*
 * Abstract base for the app's fragment screens. It inflates a shared layout holding a toolbar, a
 * locale selector and a content frame, and each subclass puts its own view into that frame through
 * getFragmentContentView. onCreate runs dependency injection, the event bus is registered from
 * onStart to onStop, and Rx subscriptions added through addSubscription are released in onDestroy.
 * An optional search bar, which subclasses set up through initSearchBar, fetches suggestions while
 * the user types and shows a trending list when the field is empty. Its searches send results to a
 * listener or post them on the bus, and runnables posted while the fragment is not resumed wait
 * for the next onResume.
 */
package com.pelvobex.cardslib.screens;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.locale.LocalePopup;
import com.pelvobex.cardslib.locale.LocaleUtils;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.AppSettings;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.product.ProductListResponse;
import com.pelvobex.cardslib.network.responses.search.SearchSuggestion;
import com.pelvobex.cardslib.network.responses.search.SearchSuggestionsResponse;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.customviews.SearchAppCompatAutoCompleteTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import rx.Subscription;

/**
 * Subclasses supply tracking tags, a toolbar title and a content view. The host activity must be
 * an AppCompatActivity, because initToolbar casts to it. It may implement ActivityCallback and
 * CardActivityCallback to receive start and drawer calls.
 */
public abstract class BaseFragment extends Fragment {
    public static final int BACK_PRESS_FUNCTION_DEFAULT = 0;
    public static final int BACK_PRESS_FUNCTION_DISABLED = -1;
    private static final String TAG = "BaseFragment";
    private static final String TRENDING_SUGGESTIONS_LABEL = "Trending Searches";
    public static final String SEARCH_RESULTS_LABEL = "Search Results";
    /**
     * Static, so every fragment instance shares it, and nothing in this class assigns it. The
     * first time showSearchTrendingSuggestions shows it, that method edits it in place, so the
     * list must support set and add.
     */
    protected static List<String> trendingSearchSuggestions;
    /**
     * Static, so the last submitted term carries over to search bars on other screens. An empty
     * search resets it to empty.
     */
    private static String lastSearchTerm = "";
    protected Bundle mSavedInstanceState;
    /**
     * Otto event bus, registered only while the fragment is started. It carries progress-dialog
     * toggles, and also search results when no listener is given.
     */
    public com.squareup.otto.Bus mBus;
    protected Toolbar mToolbar;
    protected ImageView mToolbarLogo;
    protected TextView mTextViewToolbarTitle;
    protected AppPreferences mSession;
    protected SincerelyApiClient mApiClient;
    /**
     * Set in onCreate only when the activity implements the interface. Subclasses whose
     * shouldEnableDrawer returns true need such an activity, because onHomeButtonPressed calls
     * this field without a null check.
     */
    protected CardActivityCallback mCardActivityCallback;
    protected ImageLoader mGlider;
    protected Handler mHandler;
    protected int mBackPressFunction;
    private ActivityCallback mBaseActivityCallback;
    protected AnalyticsTracker mMarketingHandler;
    /**
     * Collects every subscription passed to addSubscription and is unsubscribed in onDestroy.
     * After that, an Rx CompositeSubscription unsubscribes anything added to it at once.
     */
    private rx.subscriptions.CompositeSubscription mSubscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Filled by postOnResumed while the fragment is not resumed and emptied by onResume.
     */
    protected List<Runnable> mPendingRunnables = new ArrayList<>();
    protected ImageView mImageZoomOut;
    private LinearLayout mLayoutLocale;
    private ImageView mImageLocale;
    private ImageView mImageLocaleArrow;
    /**
     * The suggestion adapter is built over this list, and the suggestions callback appends only
     * the phrases it does not already hold.
     */
    private CopyOnWriteArrayList<String> searchSuggestions;
    private List<String> searchedSuggestionsTerms;
    private ArrayAdapter<String> searchAdapter;
    private SearchAppCompatAutoCompleteTextView searchEditText;
    private RelativeLayout searchBar;
    private FrameLayout mFrameLayoutMainContentContainer;
    /**
     * True from the moment a transition animation is created until it ends; while it is set,
     * onBackPressed reports back presses as consumed.
     */
    private boolean mIsTransitioning;
    private TextView searchCancelButton;
    /**
     * Inflated once and reused, so later onCreateView calls return the same tree. That is why
     * onDestroyView detaches it from its old parent.
     */
    private ViewGroup mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracking calls below use mMarketingHandler, which nothing in this class assigns, so
        // they depend on the injection step running first.
        super.onCreate(savedInstanceState);

        // Inject dependencies
        ComponentHolder.getComponent().inject(this);

        // Screen and view tracking
        mMarketingHandler.trackScreenView(getActivity(), getScreenTrackingTag());
        // Screen and event tracking happen once per fragment creation, not on each resume or
        // re-show.
        mMarketingHandler.trackAmplitudeEvent(getViewTrackingTag());

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread for fragment callbacks.
        mHandler = new Handler();
        mSavedInstanceState = savedInstanceState;

        // Both callbacks are optional. An activity that implements neither leaves the fields null,
        // and onStart then skips the matching calls.
        if (getActivity() instanceof ActivityCallback) {
            mBaseActivityCallback = (ActivityCallback) getActivity();
        }

        if (getActivity() instanceof CardActivityCallback) {
            mCardActivityCallback = (CardActivityCallback) getActivity();
        }

        // Without this, onOptionsItemSelected would not receive the toolbar's home press.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // After onDestroyView the cached tree is reused, so initViews, initToolbar and
        // getFragmentContentView run only for the first view creation of this instance.
        if (mRootView == null) {
            // Inflated with a null parent, so layout_ attributes on the root element of
            // fragment_base are not applied. The fragment manager attaches the view afterwards.
            mRootView
                    = (ViewGroup) inflater.inflate(AppResources.Layouts.fragment_base, null);

            // Must come before initToolbar and the addView below, since both use the fields this
            // looks up.
            initViews();

            initToolbar();

            mFrameLayoutMainContentContainer.addView(getFragmentContentView(inflater, container));
        }
        // Runs on every view creation, so the locale icon catches up with a locale change made
        // while the view was gone.
        showLocaleMenu();

        mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Run all the pending runnables on resume.
        Iterator<Runnable> iterator = mPendingRunnables.iterator();
        // Removing through the iterator after each run means each queued runnable runs once and
        // the list ends empty.
        while (iterator.hasNext()) {
            Runnable runnable = iterator.next();
            runnable.run();

            // Remove after run to avoid running again.
            iterator.remove();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding through a fragment transaction keeps the view alive, so the search bar and
        // keyboard are closed here explicitly.
        if (hidden) {
            hideSearchBar();
        }
    }

    @Override
    public void onDestroyView() {
        // A view can have only one parent, so the cached root is removed from its container here;
        // otherwise returning it from the next onCreateView would fail when it is added again.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        super.onDestroyView();
    }

    /**
     * Passed with the activity to the screen-view tracker in onCreate.
     */
    protected abstract String getScreenTrackingTag();

    /**
     * Sent as an event name in onCreate.
     */
    protected abstract String getViewTrackingTag();

    /**
     * Called once per instance, from the first onCreateView; the returned view goes into
     * main_content_container of the shared layout.
     */
    protected abstract View getFragmentContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here. The method still returns the superclass result,
        // so the home press is not reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onHomeButtonPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void trackEvent(String label) {
        mMarketingHandler.trackEvent(label);
    }

    private void initViews() {
        mFrameLayoutMainContentContainer
                = (FrameLayout) mRootView.findViewById(AppResources.Id.main_content_container);
        mTextViewToolbarTitle
                = (TextView) mRootView.findViewById(AppResources.Id.toolbar_title);
        mToolbar
                = (Toolbar) mRootView.findViewById(AppResources.Id.toolbar);
        mToolbarLogo = (ImageView) mRootView.findViewById(AppResources.Id.toolbar_logo);
        mLayoutLocale = (LinearLayout) mRootView.findViewById(AppResources.Id.layout_locale);
        mImageLocale = (ImageView) mRootView.findViewById(AppResources.Id.image_locale);
        mImageZoomOut = (ImageView) mRootView.findViewById(AppResources.Id.image_zoom_out);

        // A missing drawable is logged to Crashlytics and the icon is left unset, so view creation
        // does not crash.
        try {
            mImageLocale.setImageResource(AppResources.Drawables.ic_locale_primary);
        } catch (Resources.NotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mImageLocaleArrow = (ImageView) mRootView.findViewById(AppResources.Id.image_locale_arrow);
        // Turns the arrow 180 degrees and opens the locale popup anchored to the toolbar. On
        // dismiss it refreshes the icon for whichever locale is now active and turns the arrow
        // back to 0.
        mLayoutLocale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(mImageLocaleArrow, "rotation", 0.0f, 180.0f).start();

                LocalePopup.show(getActivity(), mToolbar, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        updateLocaleMenu();

                        ObjectAnimator.ofFloat(mImageLocaleArrow, "rotation", 180.0f, 0.0f).start();
                    }
                });
            }
        });
    }

    protected ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * Adds the view to the shared root, next to the toolbar and content container, not inside the
     * subclass content.
     */
    protected void addViewToFragmentRootView(View view) {
        mRootView.addView(view);
    }

    protected void removeViewFromFragmentRootView(View view) {
        mRootView.removeView(view);
    }

    /**
     * Return false to hide the toolbar; initToolbar applies this as GONE, so no space is kept for
     * it.
     */
    protected boolean shouldShowToolbar() {
        return true;
    }

    /**
     * Tint that initToolbar applies to the navigation icon; override to change it.
     */
    protected int getNavigationIconColor() {

        return ResourceHelper.getColor(AppResources.Colors.toolbar_navigation_icon);
    }

    protected void initToolbar() {
        int visibility = shouldShowToolbar() ? View.VISIBLE : View.GONE;
        // Set toolbar for Fragment
        mToolbar.setTitle("");
        // The built-in toolbar title was set to empty just above; the visible title is this
        // separate TextView.
        mTextViewToolbarTitle.setText(getToolbarTitle());

        int color = getNavigationIconColor();

        // Drawer icon when the drawer is enabled
        if (shouldEnableDrawer()) {
            // Drawer screens get the menu icon, all others the up arrow. In both cases a press
            // arrives as android.R.id.home and onHomeButtonPressed decides the action.
            mToolbar.setNavigationIcon(AppResources.Drawables.ic_menu);
        } else {
            // Set normal home icon for other fragments
            mToolbar.setNavigationIcon(AppResources.Drawables.ic_home_up);
        }

        // getNavigationIcon returns the drawable chosen just above, so the tint lands on whichever
        // icon was picked.
        mToolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // After visibility is set, the toolbar becomes the activity's support action bar, which
        // needs an AppCompatActivity host. Home-as-up sends navigation icon presses to
        // onOptionsItemSelected.
        mToolbar.setVisibility(visibility);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setToolbarExpanded(boolean expanded) {
        setToolbarExpanded(mToolbar, expanded);
    }

    protected void setToolbarExpanded(Toolbar toolbar, boolean expanded) {
        // Targets y = 0 to show the toolbar or minus its height to slide it above the top edge; a
        // 56 px toolbar collapses to y = -56. Before layout the height is 0, so collapsing then
        // does not move it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(toolbar, "y",
                expanded ? 0 : -1 * toolbar.getHeight());
        animator.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
            }
        });
        // 200 ms for both directions.
        animator.setDuration(200);
        animator.start();
    }

    protected abstract String getToolbarTitle();

    /**
     * When true, onStart enables the activity drawer, initToolbar shows the menu icon, and the
     * home button toggles the drawer instead of popping the back stack.
     */
    protected boolean shouldEnableDrawer() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only from onStart to onStop, so bus events posted while the fragment is
        // stopped do not reach it.
        mBus.register(this);

        if (mBaseActivityCallback != null) {
            mBaseActivityCallback.onFragmentStarted(this);
        }

        if (mCardActivityCallback != null) {
            // Reapplied on every start, so the drawer state follows the fragment started most
            // recently.
            mCardActivityCallback.setDrawerEnabled(shouldEnableDrawer());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the subscriptions registered through addSubscription. Requests made by search
        // and the suggestion watcher subscribe directly, so they are not covered.
        if (!mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit,
                                       boolean enter,
                                       final int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        // When the superclass gives no animation but a resource id was passed, the animation is
        // loaded here so the listener below can be attached.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        // A zero nextAnim means no animation, so the flag clears at once. Otherwise it stays set
        // until onAnimationEnd: pushing with fragment_enter makes back presses be swallowed until
        // the slide-in finishes.
        mIsTransitioning = true;

        if (nextAnim == 0) {
            mIsTransitioning = false;
        }

        if (anim != null) {
            // setAnimationListener replaces any listener already on an animation returned by the
            // superclass.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsTransitioning = false;

                    // Enter and pop-enter report true and exit and pop-exit report false; any
                    // other animation id ends without calling the hook.
                    if (nextAnim == AppResources.Animations.fragment_enter) {
                        onFragmentAnimationEnd(true);
                    } else if (nextAnim == AppResources.Animations.fragment_exit) {
                        onFragmentAnimationEnd(false);
                    } else if (nextAnim == AppResources.Animations.fragment_pop_enter) {
                        onFragmentAnimationEnd(true);
                    } else if (nextAnim == AppResources.Animations.fragment_pop_exit) {
                        onFragmentAnimationEnd(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        return anim;
    }

    /**
     * Empty by default; the animation listener above calls it with true for entering animations
     * and false for exiting ones.
     */
    protected void onFragmentAnimationEnd(boolean entering) {
    }

    /**
     * The dialog itself is left to whatever is subscribed to NamedToggle on the bus; with no such
     * subscriber nothing appears.
     */
    protected void showProgressDialog(String message, boolean shouldShow) {
        mBus.post(new Payloads.NamedToggle(message, shouldShow));
    }

    protected void showProgressDialog(boolean shouldShow) {
        mBus.post(new Payloads.NamedToggle("", shouldShow));
    }

    protected void showProgressDialog(String message) {
        mBus.post(new Payloads.NamedToggle(message, true));
    }

    /**
     * Same as the two-argument form with an empty message.
     */
    protected void showProgressDialog() {
        showProgressDialog("", true);
    }

    /**
     * Hiding posts a separate HideProgressDialog event rather than a NamedToggle set to false.
     */
    protected void hideProgressDialog() {
        mBus.post(new Payloads.HideProgressDialog());
    }

    protected void setToolBarTitle(String title) {
        mTextViewToolbarTitle.setText(title);
    }

    /**
     * onCreateView calls this on every view creation, so the locale container is visible and its
     * icon current.
     */
    protected void showLocaleMenu() {
        mLayoutLocale.setVisibility(View.VISIBLE);

        updateLocaleMenu();
    }

    private void updateLocaleMenu() {
        // Uses the secondary icon for the UK locale and the primary one otherwise. If the resource
        // is missing, the failure is logged and the previous icon stays.
        if (LocaleUtils.isUkLocale()) {
            try {
                mImageLocale.setImageResource(AppResources.Drawables.ic_locale_secondary);
            } catch (Resources.NotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            try {
                mImageLocale.setImageResource(AppResources.Drawables.ic_locale_primary);
            } catch (Resources.NotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    protected void onHomeButtonPressed() {
        // Closes any open search bar and keyboard before navigating away.
        hideSearchBar();

        if (shouldEnableDrawer()) {
            // Needs mCardActivityCallback, that is, an activity implementing CardActivityCallback,
            // whenever shouldEnableDrawer returns true.
            mCardActivityCallback.toggleDrawer(true);
        } else {
            // With an empty back stack nothing is popped and the screen stays.
            getFragmentManager().popBackStack();
        }
    }

    public boolean onBackPressed() {
        // True tells the caller the back press was consumed. Here only transitions consume it, and
        // overrides can add their own handling.
        if (mIsTransitioning) { // Consume back press during transition.
            return true;
        }

        return false;
    }

    public void handleBottomButtonPressed() {
        // Sends the bottom button through the activity's own back handling.
        getActivity().onBackPressed();
    }

    /**
     * Subscriptions added here are unsubscribed in onDestroy. Any added after that are
     * unsubscribed as soon as they are added.
     */
    protected void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * Async callbacks check this, since getActivity() returns null once the fragment is detached.
     */
    protected boolean isActivityExist(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Removes everything written into outState before this point, so a subclass keeps its data
        // only if it writes after calling super.
        outState.clear();
    }

    /**
     * For host activities that need to know which fragment has just started; called from onStart.
     */
    public interface ActivityCallback {
        void onFragmentStarted(BaseFragment fragment);
    }

    /**
     * Drawer control for host activities. onStart calls setDrawerEnabled on every start, and a
     * home press calls toggleDrawer.
     */
    public interface CardActivityCallback {
        void setDrawerEnabled(boolean enable);

        boolean isDrawerOpen();

        void closeDrawer();

        void toggleDrawer(boolean enabled);
    }

    /**
     * Subclasses call this with their own search bar layout, cancel button and text field. If
     * settings are missing or search is disabled it returns without storing them, and
     * showSearchBar and hideSearchBar then do nothing.
     */
    protected void initSearchBar(final SincerelyApiClient apiClient,
            RelativeLayout rlSearchBar,
            TextView cancelButton,
            SearchAppCompatAutoCompleteTextView searchTextView,
            final SearchResultListener listener) {
        AppSettings settings = mSession.getAppSettings();

        if (settings == null) {
            return;
        }

        if (!settings.isSearchEnabled()) {
            return;
        }

        // These fields must be set before setSearchTerm, which reads searchEditText.
        searchBar = rlSearchBar;
        searchCancelButton = cancelButton;
        searchEditText = searchTextView;

        // Set last search term
        setSearchTerm();

        // The small tags render the hint at a reduced size.
        searchEditText
                .setHint(Html.fromHtml(
                        "<small>"
                                + getString(AppResources.Strings.search_hint)
                                + "</small>"
                )
                );
        // The visible-password variation together with the no-suggestions flag asks the keyboard
        // not to show its own suggestions, leaving completions to this field's dropdown.
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBar();
            }

        });

        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Detects a tap on the right compound drawable by comparing the raw x with the
                // field's right edge minus the icon width. With right at 1000 and a 48 px icon, a
                // lift at x 952 or more clears the field and consumes the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable[] drawables = searchEditText.getCompoundDrawables();

                    if (drawables != null) {
                        // Index 2 is the right drawable in the left, top, right, bottom order of
                        // getCompoundDrawables. That slot holds the clear icon only while the
                        // field has text.
                        Drawable right = drawables[2];

                        if (right != null) {
                            if (event.getRawX()
                                    >= searchEditText.getRight()
                                    - right.getBounds().width()) {
                                clearSearchTextField();

                                return true;
                            }
                        }
                    }
                }

                return false;
            }
        });

        // With suggestions disabled the adapter stays null, so nothing is fetched and no dropdown
        // or trending list is shown.
        if (settings.isSearchSuggestionEnabled()) {
            searchSuggestions = new CopyOnWriteArrayList<>();
            searchedSuggestionsTerms = new ArrayList<>();
            searchEditText.setDropDownBackgroundResource(
                    AppResources.Drawables.bg_search_dropdown);
            searchAdapter
                    = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, searchSuggestions) {
                @Override
                public boolean isEnabled(int position) {
                    boolean disable = false;

                    // The trending header at position 0 cannot be selected, so it works as a title
                    // row in the dropdown.
                    if (position == 0) {
                        String label = getItem(position);

                        if (isTrendingSuggestionsLabelAvailable(label)) {
                            disable = true;
                        }
                    }

                    return !disable && super.isEnabled(position);
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Restyles every row as bold, 14sp and ellipsized at the end, then blackens
                    // the part that matches the typed text.
                    TextView textView = (TextView) super.getView(position, convertView, parent);

                    textView.setTextColor(ResourceHelper.getColor(AppResources.Colors.search_suggestion_text));

                    Typeface typeface = textView.getTypeface();
                    textView.setTypeface(typeface, Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    if (searchEditText != null) {
                        Editable editable = searchEditText.getText();

                        if (editable != null) {
                            String suggestion = getItem(position);

                            if (!TextUtils.isEmpty(suggestion)) {
                                int suggestionEndIndex = suggestion.length();
                                int searchTextEndIndex = editable.toString().length();

                                // With an empty field, the header row is blackened over its whole
                                // length, which sets it apart from the trending entries below it.
                                if (position == 0 && searchTextEndIndex == 0
                                        && isTrendingSuggestionsLabelAvailable(suggestion)) {
                                    searchTextEndIndex = suggestionEndIndex;
                                }

                                SpannableStringBuilder spannableStringBuilder
                                        = new SpannableStringBuilder(suggestion);
                                // Caps the span length at the suggestion's length: typed "birthday
                                // cards" (14 characters) against the suggestion "birthday" (8)
                                // gives 8.
                                if (searchTextEndIndex > suggestionEndIndex) {
                                    searchTextEndIndex = suggestionEndIndex;
                                }

                                // Finds where the typed text starts in the suggestion, or uses 0
                                // when it is absent; typed "day" in "birthday" starts at 5 and
                                // spans 5 to 8. In both cases start plus length stays within the
                                // suggestion.
                                int suggestionStartIndex = suggestion.indexOf(editable.toString());

                                if (suggestionStartIndex < 0) {
                                    suggestionStartIndex = 0;
                                }
                                spannableStringBuilder
                                        .setSpan(
                                                new ForegroundColorSpan(Color.BLACK),
                                                suggestionStartIndex, suggestionStartIndex
                                                        + searchTextEndIndex,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView.setText(spannableStringBuilder);
                            }
                        }
                    }

                    return textView;
                }
            };
        } else {
            // A null adapter turns the dropdown off, and the later null checks on searchAdapter
            // rely on this.
            searchSuggestions = null;
            searchAdapter = null;
            searchedSuggestionsTerms = null;
        }

        searchEditText.setAdapter(searchAdapter);

        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row's displayed text, so trending entries keep their two leading
                // spaces in the search term. setSearchTerm later relies on this to recognise them.
                String term = ((TextView) view).getText().toString();

                if (!TextUtils.isEmpty(term)) {
                    // The header row is skipped here too, in addition to being disabled through
                    // isEnabled.
                    if (!(position == 0 && isTrendingSuggestionsLabelAvailable(term))) {
                        search(term, apiClient, listener);
                    }
                }
            }
        });

        // The search icon stays on the left. The watcher below adds the clear icon on the right
        // only while there is text, which is what the touch listener checks.
        final Drawable searchIcon = ResourceHelper.getDrawable(AppResources.Drawables.ic_search);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                searchIcon, null, null, null);

        final Drawable clearIcon = ResourceHelper.getDrawable(AppResources.Drawables.ic_clear);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                // Emptying the field removes the clear icon and brings back the trending list.
                if (length == 0) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                            searchIcon, null, null, null);

                    showSearchTrendingSuggestions();
                } else {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                            searchIcon, null, clearIcon, null);

                    String searchTerm = s.toString();
                    // Suggestions are requested only for terms of three or more characters: "bir"
                    // sends a request, "bi" does not.
                    if (length > 2 && !TextUtils.isEmpty(searchTerm)
                            && searchAdapter != null && !searchedSuggestionsTerms
                            .contains(searchTerm)) {
                        apiClient.searchSuggestions(searchTerm)
                                .subscribe(new ErrorIgnoringSubscriber<SearchSuggestionsResponse>() {
                                    @Override
                                    public void onSuccess(SearchSuggestionsResponse response) {
                                        // Results are dropped once the activity is gone. Otherwise
                                        // new phrases are merged in without duplicates and the
                                        // adapter is rebuilt with change notification paused, then
                                        // refiltered on the current text.
                                        if (isActivityExist(getActivity())) {
                                            searchAdapter.setNotifyOnChange(false);
                                            List<SearchSuggestion> suggestions
                                                    = response.getSuggestions();
                                            String suggestion;

                                            for (SearchSuggestion searchSuggestion : suggestions) {
                                                suggestion = searchSuggestion.getPhrase();

                                                if (!searchSuggestions.contains(suggestion)) {
                                                    searchSuggestions.add(suggestion);
                                                }
                                            }

                                            searchAdapter.clear();
                                            searchAdapter.addAll(searchSuggestions);
                                            searchAdapter.notifyDataSetChanged();
                                            if (!searchSuggestions.isEmpty()) {
                                                searchAdapter.getFilter().filter(searchEditText
                                                                .getText(), null);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }

                );

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Search both submit the typed text; returning false keeps the editor's
                // default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchTerm = searchEditText.getText().toString();
                    search(searchTerm, apiClient, listener);
                }

                return false;
            }
        }

                );
    }

    /**
     * Clearing the text fires the watcher, which removes the clear icon and shows the trending
     * list.
     */
    private void clearSearchTextField() {
        if (searchEditText != null) {
            Editable editable = searchEditText.getText();
            if (editable != null) {
                editable.clear();
            }
        }
    }

    protected void addSearchMenuItem() {
        if (mToolbar != null && mSession.getAppSettings() != null
                && mSession.getAppSettings().isSearchEnabled()) {
            // Expects the toolbar menu to hold menu_search already, so this must run after the
            // options menu is inflated.
            MenuItem searchMenuItem = mToolbar.getMenu().findItem(AppResources.Id.menu_search);
            searchMenuItem.getIcon().setColorFilter(
                    ResourceHelper.getColor(AppResources.Colors.toolbar_search_icon),
                    PorterDuff.Mode.SRC_ATOP);
            searchMenuItem.setVisible(true);
            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Toggles the bar; if initSearchBar has not stored a bar, the click is
                    // ignored.
                    if (searchBar == null) {
                        return false;
                    }

                    if (searchBar.getVisibility() == View.VISIBLE) {
                        hideSearchBar();
                    } else {
                        showSearchBar(true);
                    }

                    return false;
                }
            });
        }
    }

    private void search(String searchValue, SincerelyApiClient apiClient,
            final SearchResultListener listener) {
        // An empty term sends no request and resets the remembered term, so the next bar opens
        // blank.
        if (!TextUtils.isEmpty(searchValue)) {
            // Stored before the request completes, so the term is kept even if the search fails.
            lastSearchTerm = searchValue;
            showProgressDialog();
            final String searchValueCopy = searchValue;
            apiClient.search(searchValue)
                    .subscribe(new ErrorIgnoringSubscriber<ProductListResponse>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            hideProgressDialog();
                            // Hides the progress dialog and, if the activity is still there and
                            // not finishing, shows an alert. If building the alert throws, the
                            // error is logged and the same texts are shown in a toast on the
                            // application instance.
                            WeakReference<Activity> weakSoftActivity
                                    = new WeakReference(getActivity());
                            Activity activity = weakSoftActivity.get();
                            if (activity != null) {
                                try {
                                    if (!activity.isFinishing()) {
                                        Dialogs.createAlertDialog(activity, ResourceHelper
                                                        .getString(AppResources.Strings.search_error_title),
                                                ResourceHelper
                                                        .getString(AppResources.Strings.search_error_message),
                                                ResourceHelper
                                                        .getString(AppResources.Strings.search_error_button),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
                                    ToastUtils.show(
                                            SincerelyApp.getInstance(), ResourceHelper
                                                    .getString(AppResources.Strings.search_error_title)
                                                    + " "
                                                    + ResourceHelper
                                                    .getString(AppResources.Strings.search_error_message)
                                                    + " "
                                                    + ResourceHelper
                                                    .getString(AppResources.Strings.search_error_button));
                                }
                            }
                        }

                        @Override
                        public void onSuccess(ProductListResponse productListResponse) {
                            // Results are dropped once the activity is gone. Otherwise the bar
                            // closes and the results, term and category id go to the listener, or
                            // onto the bus as a ProductList when there is no listener.
                            if (isActivityExist(getActivity())) {
                                hideSearchBar();

                                if (listener == null) {
                                    mBus.post(new Payloads.ProductList(
                                            productListResponse.getProducts(),
                                            searchValueCopy, productListResponse.getCategoryId()));
                                } else {
                                    listener.onSearchResults(productListResponse.getProducts(),
                                            searchValueCopy, productListResponse.getCategoryId());
                                }

                                hideProgressDialog();
                            }
                        }
                    });
        } else {
            lastSearchTerm = "";
        }
    }

    private void setSearchTerm() {
        if (searchEditText != null && !TextUtils.isEmpty(lastSearchTerm)) {
            // Restores the remembered term unless the trending list contains it as stored or
            // trimmed; in that case the field is emptied. After picking the trending entry "
            // cards", reopening the bar shows an empty field and the trending list.
            if (trendingSearchSuggestions == null
                    || !(trendingSearchSuggestions.contains(lastSearchTerm)
                    || trendingSearchSuggestions.contains(lastSearchTerm.trim()))) {
                searchEditText.setText(lastSearchTerm);
                searchEditText.setSelection(lastSearchTerm.length());
            } else {
                clearSearchTextField();
            }
        }
    }

    protected void showSearchBar(boolean openSearchKeyboard) {
        if (searchBar == null || searchEditText == null) {
            return;
        }

        // Restoring the term first decides whether the trending list below appears, since it shows
        // only while the field is empty.
        setSearchTerm();

        searchBar.setVisibility(View.VISIBLE);
        if (openSearchKeyboard) {
            // The keyboard opens only when asked; the bar becomes visible either way.
            DeviceUtils.showKeyboard(getContext(), searchEditText);
        }

        showSearchTrendingSuggestions();
    }

    private boolean isTrendingSuggestionsLabelAvailable(String label) {
        return !TextUtils.isEmpty(label) && label.equals(TRENDING_SUGGESTIONS_LABEL);
    }

    private boolean isTrendingSuggestionsShown() {
        return searchAdapter != null
                && !searchAdapter.isEmpty()
                && searchAdapter.getItem(0).equals(TRENDING_SUGGESTIONS_LABEL);
    }

    /**
     * Shows trending entries only when suggestions are enabled, the shared list is non-empty and
     * the field is empty.
     */
    private void showSearchTrendingSuggestions() {
        // Show trending searches if search term is empty.
        if (trendingSearchSuggestions != null
                && searchAdapter != null
                && !trendingSearchSuggestions.isEmpty()
                && searchEditText.getText() != null
                && TextUtils.isEmpty(searchEditText.getText().toString())) {
            searchAdapter.setNotifyOnChange(false);

            // The first display edits the shared static list in place, so [cards, gifts] becomes
            // [Trending Searches, "  cards", "  gifts"]. The header check keeps this from
            // happening again.
            if (!trendingSearchSuggestions.get(0).equals(TRENDING_SUGGESTIONS_LABEL)) {
                int i = 0;

                // Add some spaces to shift it a bit.
                for (String suggestion : trendingSearchSuggestions) {
                    trendingSearchSuggestions.set(i, "  " + suggestion);
                    i++;
                }

                trendingSearchSuggestions.add(0, TRENDING_SUGGESTIONS_LABEL);
            }

            searchAdapter.clear();
            searchAdapter.addAll(trendingSearchSuggestions);
            searchAdapter.notifyDataSetChanged();
            // Filtering with null resets the filter, so all trending entries are listed and not
            // only those matching earlier text.
            searchAdapter.getFilter().filter(null);

            searchEditText.showDropDown();
        }
    }

    protected void hideSearchBar() {
        // Does nothing until initSearchBar has run with search enabled. The typed text is kept, so
        // showSearchBar can restore it.
        if (searchBar == null || searchEditText == null) {
            return;
        }

        searchBar.setVisibility(View.GONE);
        DeviceUtils.hideKeyboardAndClearFocus(getContext(), searchEditText);
    }

    /**
     * Lets a caller of initSearchBar receive results directly; with a null listener they go onto
     * the bus instead.
     */
    public interface SearchResultListener {
        void onSearchResults(List<Product> products, String searchTerm, int categoryId);
    }

    /**
     * Runs at once when the fragment is resumed; otherwise it is queued and runs, in posting
     * order, at the next onResume.
     */
    protected void postOnResumed(Runnable runnable) {
        if (isResumed()) {
            runnable.run();
        } else {
            mPendingRunnables.add(runnable);
        }
    }
}
