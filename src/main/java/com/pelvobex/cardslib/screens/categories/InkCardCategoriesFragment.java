/*
 * Screen that lists card categories with a notification center on top. It keeps the categories,
 * the product map and the notification list as fields, filled from bus events, API calls and saved
 * state, and each update calls refreshAdapter, which builds a fresh CategoryAdapter once all three
 * are ready. The content view is inflated once and kept, so the recycler and toolbar hooks are set
 * up only on the first view creation. Deleting a notification starts in the info dialog, whose
 * result comes back through onActivityResult with the list index to remove.
 */
package com.pelvobex.cardslib.screens.categories;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.activities.BaseDrawerActivity;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.notificationcenter.Notification;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.res.NotificationCenterListResponse;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.categories.notificationcenter.InkNotificationViewInfoMenuDialogFragment;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.b.ProductSearchDialog;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

public class InkCardCategoriesFragment extends BaseFragment {

    private List<Category> categories;
    private HashMap<String, Product[]> productMap;
    private List<Notification> notifications;

    private RecyclerView recyclerView;
    private FrameLayout overlayFrame;
    private ImageView sessionIcon;

    private CategoryAdapter adapter;
    private View contentView;

    public static InkCardCategoriesFragment newInstance() {
        InkCardCategoriesFragment fragment = new InkCardCategoriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saved state is restored before the notification check, so notifications are fetched from the
     * server only when none were restored.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SincerelyApp.getInstance().getComponent().inject(this);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        
        if (notifications == null) {
            loadNotifications();
        }
    }

    @Override public void onPause() {
        super.onPause();
        hideSearchBar();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
    }

    private void restoreState(Bundle bundle) {
        categories = Parcels.unwrap(bundle.getParcelable("categories"));
        productMap = (HashMap<String, Product[]>) bundle.getSerializable("product_map");
        notifications = Parcels.unwrap(bundle.getParcelable("notifications"));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this result code triggers a deletion; the position extra is the index in the
        // notifications list.
        if (resultCode == 878) {
            int position = data.getIntExtra("activity_result_position", -5);
            deleteNotification(position);
        }
    }

    /**
     * The local list loses the entry only after the server confirms the delete, and it is removed
     * by the same index, so the list is expected to keep its order until the response arrives.
     */
    private void deleteNotification(int position) {
        final String id = notifications.get(position).getId();

        mApiClient.deleteNotification(id)
                  .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
                      @Override public void onSuccess(DefaultResponse response) {
                          notifications.remove(position);
                          refreshAdapter();
                      }
                  });

    }

    /**
     * Only the success path is handled here; on success the list is replaced and the adapter is
     * rebuilt.
     */
    private void loadNotifications() {
        mApiClient.getNotifications()
                  .subscribe(new ErrorIgnoringSubscriber<NotificationCenterListResponse>() {
                      @Override
                      public void onSuccess(NotificationCenterListResponse response) {
                          notifications = response.getNotifications();
                          refreshAdapter();
                      }
                  });
    }

    @Override public void onStart() {
        super.onStart();

        final BaseDrawerActivity activity = (BaseDrawerActivity) getActivity();
        // The pending flag is consumed, so a reload is scheduled once per flag, 200 ms later on
        // the main thread.
        if (activity != null && activity.consumePendingFlag()) {
            AppExecutors.runOnMainThreadDelayed(this::loadNotifications, 200L);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Each return to this screen resets the checkout flow and closes the drawer.
        CheckoutFlow.getInstance().reset();
        mCardActivityCallback.closeDrawer();

        updateSessionIcon();
    }

    @Override protected View getFragmentContentView(LayoutInflater inflater, ViewGroup parent) {
        // The view is cached in contentView, so the search bar, list, overlay and layout manager
        // are set up only the first time; later calls just refresh the session icon.
        if (contentView == null) {
            contentView = inflater.inflate(AppResources.Layout2.fragment_categories, null);
            RelativeLayout searchWrapper = contentView.findViewById(AppResources.Id.search_bar_container);
            // The search bar container is optional in the layout, and the search bar is set up
            // only when it exists.
            if (searchWrapper != null) {
                initSearchBar(mApiClient,
                              searchWrapper,
                              searchWrapper.findViewById(AppResources.Id.search_bar_hint),
                              searchWrapper.findViewById(AppResources.Id.search_bar_input),
                              null);
            }
            recyclerView = contentView.findViewById(AppResources.Id.categories_list);
            overlayFrame = contentView.findViewById(AppResources.Id.overlay_frame);
            sessionIcon = contentView.findViewById(AppResources.Id.session_icon);
            // The overlay starts hidden; when it is shown, a tap opens the drawer.
            overlayFrame.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mCardActivityCallback.toggleDrawer(true);
                }
            });
            
            overlayFrame.setVisibility(View.GONE);

            CategoryListLayoutManager layoutManager = new CategoryListLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Asks the layout manager to lay out about one screen height of extra rows, so
            // upcoming cards are ready before they scroll into view.
            layoutManager.setExtraLayoutSpace((int) DeviceUtils.getScreenHeight(getActivity()));
            recyclerView.setLayoutManager(layoutManager);
            // The adapter may still be null here; it is attached later by refreshAdapter once the
            // data arrives.
            recyclerView.setAdapter(adapter);

            // Only restored state can have all three lists ready at this point, so a restored
            // screen shows its cards without waiting for events.
            if (categories != null && productMap != null && notifications != null) {
                refreshAdapter();
            }

        }
        updateSessionIcon();

        return contentView;
    }

    @Override protected void initToolbar() {
        super.initToolbar();
        mToolbar.setBackgroundColor(ResourceHelper.getColor(AppResources.Colors.toolbar_background));
        mToolbar.getNavigationIcon().setColorFilter(ResourceHelper.getColor(AppResources.Colors.navigation_icon),
                                                    PorterDuff.Mode.SRC_ATOP);
        mToolbarLogo.setImageResource(AppResources.Drawable2.toolbar_logo);
        mToolbarLogo.setVisibility(View.VISIBLE);

        // Passes the categories held right now, which are null when nothing was restored and the
        // load event has not arrived yet.
        ProductSearchDialog.getInstance().setCategories(categories);
        ProductSearchDialog.getInstance().bindClick(mToolbarLogo, requireActivity());
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears the menu passed in, then inflates the category menu into the toolbar's own menu.
        menu.clear();
        mToolbar.inflateMenu(AppResources.Menus.menu_categories);
        addSearchMenuItem();

        setupNotificationMenuItem();
    }

    /**
     * Makes the toolbar action post a reset of the filters on the bus; it does nothing when the
     * toolbar does not exist yet.
     */
    protected void setupNotificationMenuItem() {
        if (mToolbar == null) {
            return;
        }

        MenuItem item = mToolbar.getMenu().findItem(AppResources.Id.toolbar_action);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == AppResources.Id.toolbar_action) {
                    mBus.post(new Events.ResetFilters());
                    return true;
                }
                return false;
            }
        });
        item.setVisible(true);
    }

    /**
     * The keys must match those read in restoreState; the product map is stored as a Serializable
     * while the two lists are wrapped as Parcels.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putParcelable("categories", Parcels.wrap(categories));
        outState.putSerializable("product_map", productMap);
        outState.putParcelable("notifications", Parcels.wrap(notifications));
    }

    @Override protected int getNavigationIconColor() {
        return ResourceHelper.getColor(AppResources.Colors.navigation_icon);
    }

    @Override protected String getViewTrackingTag() {
        return "Viewed: Card Category List";
    }

    @Override protected String getToolbarTitle() {
        return "";
    }

    @Override protected String getScreenTrackingTag() {
        return "Screen: Card Categories";
    }

    @Override protected boolean shouldEnableDrawer() {
        return true;
    }

    @Override protected boolean shouldShowToolbar() {
        return true;
    }

    /**
     * Bus entry point for loaded data; null parts of the event leave the current values in place.
     */
    @Subscribe public void onProductsAndCategoriesLoadedEvent(Events.CategoriesLoaded event) {
        updateCategoriesAndProducts(event.getCategories(), event.getProductsByName());
    }

    @Subscribe public void onRefreshNotificationCenterDataEvent(Events.ReloadCards event) {
        loadNotifications();
    }

    /**
     * Sets this fragment as the dialog's target with request code 150, so any result the dialog
     * delivers arrives in onActivityResult.
     */
    @Subscribe public void onNotificationCenterInfoButtonClickedEvent(Events.IndexChanged event) {
        InkNotificationViewInfoMenuDialogFragment fragment = InkNotificationViewInfoMenuDialogFragment.newInstance(event.getIndex());
        fragment.setTargetFragment(this, 150);
        fragment.show(getFragmentManager(), "tag");
    }

    /**
     * Only one brand value uses the session icon; registered users get the active icon with no
     * tint, and others get the inactive icon tinted.
     */
    public void updateSessionIcon() {
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.FCUK) {
            return;
        }
        if (sessionIcon != null) {
            if (mSession.isUserRegistered() && mSession.isUserRegistered()) {
                sessionIcon.setColorFilter(null);
                sessionIcon.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable2.session_icon_active));
            } else {
                sessionIcon.setImageDrawable(ResourceHelper.getDrawable(AppResources.Drawable2.session_icon_inactive));
                sessionIcon.setColorFilter(ResourceHelper.getColor(AppResources.Colors.session_icon_tint),
                                           PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * A new adapter is built only when the categories and product map are non-empty and the
     * notifications are non-null; otherwise the previous adapter, possibly null, is set on the
     * list again.
     */
    private void refreshAdapter() {
        if (categories != null
            && !categories.isEmpty()
            && productMap != null
            && !productMap.isEmpty()
            && notifications != null) {
            adapter = new CategoryAdapter(getContext(),
                                          categories,
                                          productMap,
                                          notifications,
                                          new CategoryAdapter.OnCategoryClickListener() {
                                              // A tap records the category title for tracking and
                                              // posts the category on the bus for whoever handles
                                              // navigation.
                                              @Override public void onCategoryClick(Category category) {
                                                  mMarketingHandler.trackProductCategory(category.getTitle());
                                                  mBus.post(new Events.CategoryHolder(category));
                                              }
                                          });
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Each argument replaces the stored value only when it is non-null, and the adapter is
     * refreshed either way.
     */
    public void updateCategoriesAndProducts(List<Category> categories,
                                            HashMap<String, Product[]> products) {
        if (categories != null) {
            this.categories = categories;
        }
        if (products != null) {
            this.productMap = products;
        }
        refreshAdapter();
    }

}
