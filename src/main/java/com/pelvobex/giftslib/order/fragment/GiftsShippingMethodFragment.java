/*
 * Shows a checkout's shipping options as a selectable list and hands the chosen option back when
 * the user leaves. onCreate reads the Shipping object and the preselected id from the arguments,
 * createContentView builds the toolbar and the list once, and onViewCreated then fills the list
 * through ShippingOptionController. A row tap in ShippingOptionAdapter posts an OptionHolder on
 * the event bus, and onAddAddShippingMethodEvent keeps that option. The navigation button posts it
 * back as an OptionPayload before popping the back stack. The adapter exists only after
 * createContentView has run, so initViews must not run earlier.
 */
package com.pelvobex.giftslib.order.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.order.shipping.ShippingOptionController;
import com.pelvobex.lib.AppResources;
import com.pelvobex.cardslib.activities.BaseDrawerActivity;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.model.cart.Option;
import com.pelvobex.lib.model.cart.Shipping;
import com.pelvobex.lib.model.giftsmodel.GiftsModel;
import com.pelvobex.lib.model.giftsmodel.GiftsModelViewModel;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.parceler.Parcels;

public class GiftsShippingMethodFragment extends BaseFragment {

    //region Constants

    private static final String TAG = "GiftsShippingMethodFragment";

    //endregion

    //region Fields

    private DisplayMetrics displayMetrics;

    private RecyclerView optionsList;

    private ConstraintLayout rootLayout;
    private NestedScrollView scrollView;

    private ShippingOptionController adapter;

    private Shipping shipping;
    private ArrayList<Option> options;

    private String pendingKey = null;
    /**
     * Last option received from the list over the bus; it stays null until a row is tapped, and
     * the back button posts that null then.
     */
    private Option selectedOption = null;

    private String selectedShippingId = "";

    //endregion

    //region Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiftsManager.getInstance().getComponent().inject(this);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast is only used to reach the window; ADJUST_PAN pans the window to keep a focused
        // field visible instead of resizing the layout.
        if ((BaseDrawerActivity) getActivity() != null) {
            ((BaseDrawerActivity) getActivity()).getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        giftsViewModel = ViewModelProviders.of(getActivity()).get(GiftsModelViewModel.class);
        // Keeps giftsData in step with the activity-scoped model, so screens sharing the activity
        // see the same gifts data; the observer stops with this fragment's lifecycle.
        giftsViewModel.getGiftsModel().observe(this, new Observer<GiftsModel>() {
            public void onGiftsModelChanged(final GiftsModel mGiftsData){
                giftsData = mGiftsData;
            }
            @Override
            public void onChanged(final GiftsModel mGiftsData) {
                onGiftsModelChanged(mGiftsData);
            }
        });

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            pendingKey = null;
        } else {
            // A missing key yields null here, which the adapter's setOptions turns into an empty
            // id.
            selectedShippingId = getArguments().getString("selected_shipping_id");
            shipping = (Shipping) Parcels.unwrap(getArguments().getParcelable("shipping_method"));
        }

        // Runs on each onCreate, so the view is tracked again whenever the fragment is recreated.
        marketingHandler.trackEvent("Viewed: Checkout - Shipping Method", "Viewed_Checkout_Shipping_Method", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forces the keyboard to hide itself
        ViewUtils.hideKeyboard(this);
    }

    private void initViews() {
        if (shipping != null && shipping.getOptions() != null) {
            // A list shown before is first replaced with an empty one: showOptions then calls the
            // adapter's clear(), which reports the old rows as removed before the new list is
            // added.
            if (options != null) {
                options.clear();
                adapter.showOptions(selectedShippingId, options);
            }

            // The copy keeps the fragment's list separate from the Shipping object, so clearing it
            // later does not empty the options held by shipping.
            options = new ArrayList<>(shipping.getOptions());
            adapter.showOptions(selectedShippingId, options);
        }
    }

    private void updateMenuIcon() {
        if (shipping != null) {
            initViews();
        }
    }

    //endregion

    //region Create View Override

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Built only once per instance; when the fragment returns from the back stack, the same
        // layout, toolbar setup and adapter are reused.
        if (rootLayout == null) {
            rootLayout = (ConstraintLayout) inflater.inflate(AppResources.LayoutIds.fragment_gifts_shipping_method, null);

            toolbar.setBackgroundColor(getResources().getColor(AppResources.Color2.toolbar_background, null));
            toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(AppResources.Color2.toolbar_text), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends whatever option was last tapped, or null if none was, to the screen
                    // underneath before leaving.
                    eventBus.post(new EventWrappers.OptionPayload(selectedOption));
                    getParentFragmentManager().popBackStack();
                }
            });


            titleView.setTextColor(getResources().getColor(AppResources.Color2.toolbar_text, null));
            titleView.setText(getResources().getString(AppResources.StringIds.shipping_method_title));
                    toolbar.getMenu().findItem(AppResources.ViewIds.toolbar_action_primary).setVisible(false);
                    toolbar.getMenu().findItem(AppResources.ViewIds.toolbar_action_secondary).setVisible(false);

            scrollView = rootLayout.findViewById(AppResources.ViewIds.scroll_view);

            setupRecyclerView();
        }
        return rootLayout;
    }

    //endregion

    //region Lifecycle Override
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the list now that createContentView has created the adapter; nothing is shown
        // while shipping is null.
        updateMenuIcon();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    //endregion

    //region Helper Methods

    private void setupRecyclerView() {
        optionsList = rootLayout.findViewById(AppResources.ViewIds.options_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        adapter = new ShippingOptionController();

        optionsList.setLayoutManager(layoutManager);
        optionsList.setAdapter(adapter);
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    //endregion

    @Subscribe
    //region Event Bus Subscriptions

    public void onAddAddShippingMethodEvent(EventWrappers.OptionHolder holder) {
        // Receives the OptionHolder that ShippingOptionAdapter posts on each row tap; only the
        // latest tap is kept.
        selectedOption = holder.getOption();
    }

    @Override
    protected String getScreenTitle() {
        return getResources().getString(AppResources.StringIds.shipping_method_title);
    }

    @Override
    protected boolean isRootScreen() {
        return true;
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    //endregion
}
