/*
 * Provides the shared shell for abstract screens: one cached root layout with a toolbar holding
 * the title, a locale menu button, and help and cart actions, plus a content area that subclasses
 * fill through createContentView. onCreate wires the gifts ViewModel, injection and the host
 * activity's optional callback interfaces. onCreateView inflates and sets up the toolbar once per
 * instance, onStart and onStop pair event bus registration, and onDestroy drops Rx subscriptions.
 * Screens reach outward by posting bus events and through host callbacks, and a drawer host's
 * drawer is disabled whenever a screen resumes or its hidden state changes.
 */
package com.pelvobex.lib.screens;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalrolix.fplib.view.LiveBannerView;
import com.pelvobex.lib.AppResources;
import com.pelvobex.cardslib.activities.BaseDrawerActivity;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.locale.LocaleSwitcherPopup;
import com.pelvobex.lib.locale.LocaleUtils;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.model.giftsmodel.GiftsModel;
import com.pelvobex.lib.model.giftsmodel.GiftsModelViewModel;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.screens.livechat.HelpBottomSheetDialogFragment;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.customviews.SearchAppCompatAutoCompleteTextView;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.squareup.otto.Bus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    private static final String logTag = "BaseFragment";
    protected Toolbar toolbar;
    protected TextView titleView;
    protected AppPrefs appPrefs;
    // shared references to main activity
    protected BaseFragment.HostCallbacks hostCallbacks;
    /**
     * Set in onCreate only when the host activity implements FragmentCallbacks; otherwise it stays
     * null, which onStart checks before use.
     */
    private BaseFragment.FragmentCallbacks fragmentCallbacks;
    protected Handler handler;
    protected Bus eventBus;
    protected ApiClient apiService;
    /**
     * The Bundle handed to onCreate, null on a fresh start.
     */
    protected Bundle savedState;
    protected ImageLoader imageLoader;
    /**
     * Inflated once and kept past onDestroyView, so the same view tree and every child field bound
     * from it outlive view destruction.
     */
    private ViewGroup rootView;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private FrameLayout contentContainer;
    private ProgressBar loadingView;
    /**
     * Emptied for good in onDestroy; an RxJava 1 CompositeSubscription that is already
     * unsubscribed unsubscribes anything added later at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ImageView rightIcon;
    private static String emptyText = "";
    protected static List<String> stringList;
    private RelativeLayout searchContainer;
    private SearchAppCompatAutoCompleteTextView searchView;
    protected MarketingHandler marketingHandler;
    private LinearLayout menuButton;
    private ImageView menuIcon;
    private ImageView menuArrow;
    protected GiftsRepository giftsRepository;
    protected GiftsModelViewModel giftsViewModel;
    protected GiftsModel giftsData;
    /**
     * True from onCreateAnimation with a nonzero animation resource until that animation ends;
     * read through isAnimating.
     */
    protected boolean animating;
    protected int counter;
    protected FrameLayout cartContainer;
    protected FrameLayout cartBadgeContainer;
    protected TextView cartCountView;
    /**
     * Badge count redrawn on menu preparation and back stack changes; the starting 0 keeps the
     * badge hidden.
     */
    protected int cartCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel is scoped to this fragment, and the observer is tied to this fragment's
        // lifecycle. It keeps receiving updates until the fragment is destroyed, even while this
        // fragment's view is gone.
        giftsViewModel = ViewModelProviders.of(this).get(GiftsModelViewModel.class);
        giftsViewModel.getGiftsModel().observe(this, new Observer<GiftsModel>() {
            @Override
            public void onChanged(GiftsModel giftsModel) {
                onGiftsChanged(giftsModel);
            }

            protected void onGiftsChanged(GiftsModel gifts) {
            }
        });
        // Dependency injection.
        AppBootstrap.getInjector().inject(this);

        // Created during onCreate on the main thread, so work posted to it runs on the main
        // looper.
        handler = new Handler();

        savedState = savedInstanceState;

        // Each callback interface is checked on its own, so a host may implement either, both or
        // neither.
        if (getActivity() instanceof BaseFragment.FragmentCallbacks) {
            fragmentCallbacks = (BaseFragment.FragmentCallbacks) getActivity();
        }
        if (getActivity() instanceof BaseFragment.HostCallbacks) {
            hostCallbacks = (BaseFragment.HostCallbacks) getActivity();
        }

        // setup menu.
        setHasOptionsMenu(true);

        // The count stays 0: the drawer host (BaseDrawerActivity) keeps no cart count.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume locks the host's drawer; this fragment's own toolbar stands in for the
        // host's bars.
        setHostBarsShown(false);
        setHostSidebarEnabled(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Same drawer lock as in onResume, applied whether the screen is being hidden or shown.
        setHostBarsShown(false);
        setHostSidebarEnabled(false);

        if (!hidden) {
            // Slides the toolbar back to y 0 in case an earlier call moved it out.
            showToolbar(true);
        } else {
            // cancel search.
            hideSearch();
        }
    }

    /**
     * Called once per instance from onCreateView, and its result goes into the content container;
     * container is passed through only.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Read once in setupToolbar; a later title change must set titleView directly.
     */
    protected abstract String getScreenTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate rootView only once.
        if (rootView == null) {
            // Inflated without a parent, so the view comes back unattached and the fragment
            // manager attaches it to the real container.
            rootView = (ViewGroup) inflater.inflate(AppResources.LayoutIds.base_fragment, null);
            // Must run first, because setupToolbar and the content add below use the views it
            // looks up.
            bindViews();
            // setup toolbar by default.
            setupToolbar();
            contentContainer.addView(createContentView(inflater, container));
        }
        // Applied on every call, including when the cached view is returned again.
        rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On every back stack change the badge is redrawn from the fragment's count.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateCartBadge(cartCount);
            }
        };
        // Added on each view creation and removed in onDestroyView, so at most one listener is
        // registered at a time.
        getParentFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroyView() {
        if (backStackListener != null) {
            getParentFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        // detach the cached root view so it can be reused
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home click is handled here, yet the method still returns the superclass result
            // rather than true.
            handleHomeNavigation();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the toolbar and content container views.
     */
    private void bindViews() {
        contentContainer = rootView.findViewById(AppResources.ViewIds.content_container);
        toolbar = rootView.findViewById(AppResources.ViewIds.toolbar);
        titleView = rootView.findViewById(AppResources.ViewIds.toolbar_title);
        menuButton = rootView.findViewById(AppResources.ViewIds.menu_button);
        menuIcon = rootView.findViewById(AppResources.ViewIds.menu_icon);
        // A missing drawable is logged to Crashlytics instead of breaking view binding.
        try {
            menuIcon.setImageResource(AppResources.DrawableRes.menu_icon_default);
        } catch (Resources.NotFoundException nfe) {
            FirebaseCrashlytics.getInstance().log(logTag + " " + nfe.toString());
        }
        menuArrow = rootView.findViewById(AppResources.ViewIds.menu_arrow);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns 0 to 180 degrees as the locale popup opens; on dismiss the icon
                // is refreshed for the chosen locale and the arrow turns back 180 to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(menuArrow, "rotation", 0f, 180f);
                animator.start();

                LocaleSwitcherPopup.show(getActivity(), toolbar, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        updateMenuIcon();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(menuArrow, "rotation", 180f, 0f);
                        animator.start();
                    }
                });
            }
        });

        // Looked up inside the toolbar; setupToolbar relies on it being found.
        rightIcon = toolbar.findViewById(AppResources.ViewIds.right_icon);
    }

    protected ViewGroup getRootLayout() {
        return rootView;
    }

    protected void addToRoot(View view) {
        rootView.addView(view);
    }

    /**
     * Shows a spinner over the content until hideLoading is called.
     */
    protected void refreshLoading() {
        // Nothing to cover before the view exists.
        if (rootView == null) {
            return;
        }
        // Created lazily once and reused; later calls only make it visible again.
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            loadingView.setIndeterminate(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Added last to the FrameLayout, so it draws centered on top of the content added
            // earlier.
            contentContainer.addView(loadingView, params);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Setup toolbar by default, rebuild title view.
     */
    protected void setupToolbar() {
        showToolbar(true);
        // Computed first but applied to the whole toolbar near the end, after the menu and colors
        // are set.
        int titleVisibility = isTitleVisible() ? View.VISIBLE : View.GONE;
        if (isRightIconVisible()) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }

        // The toolbar's own title is blanked so only titleView shows the screen title.
        toolbar.setTitle("");
        titleView.setText(getScreenTitle());
        titleView.setTextColor(getResources().getColor(AppResources.Colors.toolbar_foreground));

        // Root screens get the root icon and no listener from here; other screens pop the parent
        // manager's back stack when the icon is tapped.
        if (isRootScreen()) {
            toolbar.setNavigationIcon(AppResources.DrawableRes.ic_navigation_root);
        } else {
            toolbar.setNavigationIcon(AppResources.DrawableRes.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pop backstack
                    getParentFragmentManager().popBackStack();
                }
            });
        }

        // Reached once per cached root view from onCreateView; each inflateMenu call appends the
        // menu's items again.
        setupCartMenu();

        // getNavigationIcon is non-null here because both branches above set an icon.
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(AppResources.Colors.toolbar_color), PorterDuff.Mode.SRC_ATOP);

        toolbar.setBackgroundResource(AppResources.Colors.toolbar_color);
        toolbar.setVisibility(titleVisibility);
        // Both casts assume an AppCompatActivity host. The first screen to get here installs its
        // toolbar as the support action bar; later screens find one present and only enable the up
        // arrow.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() == null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Tints the help menu item with the default color.
     */
    protected void applyDefaultMenuTint() {
        // The argument is a color resource id, resolved through ResourceUtils.getColor in
        // tintMenuItem.
        tintToolbarMenu(AppResources.Colors.default_menu_tint);
    }

    protected void tintToolbarMenu(int color) {
        tintMenuItem(toolbar, color);
    }

    /**
     * The parameter shadows the toolbar field. Does nothing when the toolbar is null or its menu
     * lacks the help item; otherwise shows the item, routes its click to showHelp and sets a
     * tinted help icon.
     */
    protected void tintMenuItem(Toolbar toolbar, int color) {
        if (toolbar == null) {
            return;
        }
        MenuItem item = toolbar.getMenu().findItem(AppResources.ViewIds.action_help);
        if (item != null) {
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == AppResources.ViewIds.action_help) {
                        showHelp();
                        return true;
                    }
                    return false;
                }
            });
            item.setVisible(true);
            Drawable icon = ResourceUtils.getDrawable(AppResources.DrawableRes.ic_help);
            icon.setColorFilter(new PorterDuffColorFilter(ResourceUtils.getColor(color), PorterDuff.Mode.SRC_ATOP));
            item.setIcon(icon);
        }
    }

    /**
     * Override to hide the whole toolbar; setupToolbar applies it as GONE.
     */
    protected boolean isTitleVisible() {
        return true;
    }

    /**
     * Override to show rightIcon; read only in setupToolbar.
     */
    protected boolean isRightIconVisible() {
        return false;
    }

    protected void showHelp() {
        FragmentActivity bSActivity = getActivity();
        // Skipped when the fragment is detached or the activity is finishing, where showing a
        // dialog would fail.
        if (bSActivity != null && !bSActivity.isFinishing()) {
            HelpBottomSheetDialogFragment dialog = new HelpBottomSheetDialogFragment();
            Bundle args = new Bundle();
            // The help sheet learns which screen opened it from the subclass's simple class name.
            args.putString("screen_name", getClass().getSimpleName());
            dialog.setArguments(args);
            dialog.show(bSActivity.getSupportFragmentManager(), "HelpBottomSheetDialogFr");

        }
    }

    protected void setupCartMenu() {
        toolbar.inflateMenu(AppResources.MenuIds.toolbar_menu);
        MenuItem cartItem = toolbar.getMenu().findItem(AppResources.ViewIds.action_cart);
        // The cart item's action view must be a FrameLayout; it also holds the badge views found
        // below.
        cartContainer = (FrameLayout) cartItem.getActionView();
        // Handle cart click
        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cart taps are only published on the bus as a KeyValuePair built from "cart";
                // subscribers decide what happens.
                eventBus.post(new EventWrappers.KeyValuePair("cart"));
            }
        });

        cartBadgeContainer = cartContainer.findViewById(AppResources.ViewIds.cart_badge_container);
        cartCountView = cartContainer.findViewById(AppResources.ViewIds.cart_badge_count);

        // Tint toolbar menu items
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            Drawable icon = toolbar.getMenu().getItem(i).getIcon();
            if (icon != null) {
                // Mutated first so the tint stays on this drawable instance rather than on a state
                // shared with other users of the same resource.
                icon.mutate();
                icon.setColorFilter(ResourceUtils.getColor(AppResources.Colors.toolbar_foreground), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Tint cart icon
        ImageView cartIcon = cartContainer.findViewById(AppResources.ViewIds.cart_icon);
        Drawable wrappedDrawable = cartIcon.getDrawable();
        if (wrappedDrawable != null) {
            wrappedDrawable.mutate();
            wrappedDrawable.setColorFilter(ResourceUtils.getColor(AppResources.Colors.toolbar_foreground), PorterDuff.Mode.SRC_ATOP);
        }
        // Update badge
        updateCartBadge(cartCount);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each menu preparation redraws the badge from cartCount.
        updateCartBadge(cartCount);
    }

    /**
     * Does nothing until setupCartMenu has bound both badge views.
     */
    public void updateCartBadge(int count) {
        if (cartCountView != null && cartBadgeContainer != null) {
            // Counts 0 to 24 are printed; anything else shows empty text. For example, 3 shows
            // "3", 30 shows a badge with no number, and -1 shows nothing.
            if (count >= 0 && count < 25) {
                cartCountView.setText(String.valueOf(count));
            } else {
                cartCountView.setText("");
            }
            // Only positive counts show the badge, so 0 prints "0" but stays hidden.
            cartBadgeContainer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void showToolbar(boolean show) {
        setToolbarShown(toolbar, show);
    }

    protected void setToolbarShown(Toolbar toolbar, boolean shown) {
        animateToolbar(toolbar, shown, null);
    }

    /**
     * A null toolbar falls back to the field. The y property moves to 0 to show or to minus the
     * height to hide over 200 ms, so a 168 px toolbar goes to y -168; before layout the height is
     * 0 and hiding leaves it at 0.
     */
    protected void animateToolbar(Toolbar toolbar, boolean show, AnimationUtils2.AnimationEndListener listener) {
        if (toolbar == null) {
            toolbar = this.toolbar;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(toolbar, "y",
                show ? 0 : -1 * toolbar.getHeight()); // translate out of screen
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the bus reaches this fragment only between start
        // and stop.
        eventBus.register(this);
        if (fragmentCallbacks != null) {
            // Runs on every start, not only the first attach.
            fragmentCallbacks.onFragmentAttached(this);
        }

        // Callback
        if (hostCallbacks != null) {
            // Tells the host on every start whether this screen is a root screen.
            hostCallbacks.onRootChanged(isRootScreen());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded so an already emptied composite is not unsubscribed twice.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int animResId) {
        // Falls back to loading the resource directly when the superclass supplies no animation.
        Animation anim = super.onCreateAnimation(transit, enter, animResId);
        if (anim == null && animResId != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), animResId);
        }
        // With animResId 0 there is no animation, so the flag ends up false at once.
        animating = true;
        if (animResId == 0) {
            animating = false;
        }
        if (anim != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    final int enterID = AppResources.AnimIds.fragment_enter;
                    final int popID = AppResources.AnimIds.fragment_pop_exit;
                    animating = false;

                    // Only the enter and pop exit animations report a finished transition, true
                    // for enter and false for pop exit; other animations just clear the flag.
                    if (animResId == enterID) {
                        onTransitionFinished(true);
                    } else if (animResId == popID) {
                        onTransitionFinished(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
        return anim;
    }

    /**
     * Called when an enter or pop exit animation ends; empty by default.
     */
    protected void onTransitionFinished(boolean push) {
        // to override.
    }

    /**
     * Default false; drives the navigation icon, home handling and the value sent to
     * onRootChanged.
     */
    protected boolean isRootScreen() {
        return false;
    }

    /**
     * Posts a NameSelection carrying the given text and root flag on the bus.
     */
    protected void postScreenEvent(String text, boolean isRoot) {
        eventBus.post(new ScreenModels.NameSelection(text, isRoot));
    }

    protected void postNamedScreenEvent(String text) {
        eventBus.post(new ScreenModels.NameSelection(text, true));
    }

    /**
     * Same as postNamedScreenEvent with an empty name.
     */
    protected void postEmptyScreenEvent() {
        postScreenEvent("", true);
    }

    /**
     * Posts an IdleState event with no data.
     */
    protected void postPlainEvent() {
        eventBus.post(new ScreenModels.IdleState());
    }

    private void updateMenuIcon() {
        // Picks the icon for the current locale after the locale popup closes; a missing drawable
        // is logged rather than thrown.
        if (LocaleUtils.isUkLocale()) {
            try {
                menuIcon.setImageResource(AppResources.DrawableRes.menu_icon_uk);
            } catch (Resources.NotFoundException nfe) {
                FirebaseCrashlytics.getInstance().log(logTag + " " + nfe.toString());
            }
        } else {
            try {
                menuIcon.setImageResource(AppResources.DrawableRes.menu_icon_default);
            } catch (Resources.NotFoundException nfe) {
                FirebaseCrashlytics.getInstance().log(logTag + " " + nfe.toString());
            }
        }
    }

    protected void handleHomeNavigation() {
        // Root screens ask the host to enable navigation, which needs a host implementing
        // HostCallbacks because hostCallbacks is used unchecked here; other screens pop the back
        // stack.
        if (isRootScreen()) {
            hostCallbacks.setNavigationEnabled(true);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    protected void hideSearch() {
        // Does nothing unless both search views are set.
        if (searchContainer != null && searchView != null) {
            searchContainer.setVisibility(View.GONE);
            UiUtils.hideKeyboardAndClearFocus(getContext(), searchView);
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Subscriptions added here are unsubscribed together in onDestroy.
     */
    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saved state is discarded on purpose
        outState.clear();
    }

    /**
     * No-op: the drawer host (BaseDrawerActivity) has no bars of its own; each screen brings its
     * toolbar.
     */
    public void setHostBarsShown(boolean show) {
    }

    public void setHostSidebarEnabled(boolean enabled) {
        // Only a BaseDrawerActivity host is affected; other hosts ignore the call.
        if (getActivity() instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) getActivity()).setDrawerEnabled(enabled);
        }
    }

    /**
     * Implemented by the host activity; called from onStart with the starting screen.
     */
    public interface FragmentCallbacks {
        void onFragmentAttached(BaseFragment fragment);
    }

    /**
     * Implemented by the host activity and picked up in onCreate.
     */
    public interface HostCallbacks {
        void setNavigationEnabled(boolean enabled);

        void onRootChanged(boolean root);

        void onHostReady();
    }

    /**
     * Reads the cached promo JSON from SharedPrefs and shows or hides the banner's parent, not the
     * banner itself.
     */
    protected void bindPromoBanner(LiveBannerView bannerView) {
        if (bannerView == null) {
            return;
        }
        JSONObject promoResponse = null;
        String promoResponseString = SharedPrefs.getString("promo_banner");
        // An empty or missing stored string leaves promoResponse null, which hides the banner.
        if (!TextUtils.isEmpty(promoResponseString)) {
            try {
                promoResponse = new JSONObject(promoResponseString);
            } catch (JSONException e) {
                // Malformed JSON is only printed, leaving promoResponse null so the banner is
                // hidden as if nothing were stored.
                e.printStackTrace();
            }
        }

        if (promoResponse == null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).setVisibility(ViewGroup.GONE);
            }
        } else {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).setVisibility(ViewGroup.VISIBLE);
            }
            // Bound only after the parent has been made visible.
            bannerView.setBannerData(promoResponse);
        }
    }
}
