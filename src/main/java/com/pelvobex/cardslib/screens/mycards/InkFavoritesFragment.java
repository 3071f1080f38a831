/*
 * Hosts the favorites screen: it builds a single-page InkFavoritesViewPager inside the
 * my_cards_container layout and hides the tab strip. Page selection comes back through the pager
 * callback, which asks for login when page 0 is shown to an unregistered user. A separate
 * subscriber object is registered on mBus in onCreate and unregistered in onDestroy, and it
 * reloads the pager whenever a favorite card is saved or deleted. The card type and starting page
 * are kept across recreation through the saved instance state.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class InkFavoritesFragment extends BaseFragment {

    private RelativeLayout contentLayout;
    private TabLayout tabLayout;
    private InkFavoritesViewPager viewPager;
    private int editMode = 381;
    private int selectedCount = 0;

    /**
     * Passed to the pager as its view mode; it stays -1 when the fragment is built through the
     * no-argument constructor and nothing was restored.
     */
    private int cardType = -1;

    private int currentPage = 0;

    /**
     * Used by the framework when it recreates the fragment; cardType and currentPage then come
     * only from the saved state read in onCreate.
     */
    public InkFavoritesFragment() {
    }

    public InkFavoritesFragment(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Builds the fragment with a card type and a starting page index, which setupViewPager applies
     * once the view exists.
     */
    public static InkFavoritesFragment newInstance(int cardType, int page) {
        InkFavoritesFragment frag = new InkFavoritesFragment(cardType);
        frag.setCurrentPage(page);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the default, so a bundle without these keys leaves the
            // constructor values unchanged.
            cardType = savedInstanceState.getInt("card_type", cardType);
            currentPage = savedInstanceState.getInt("current_page", currentPage);
        }
        // Paired with the unregister in onDestroy, so the subscriber stays registered for the
        // whole fragment lifetime rather than only while the view is shown.
        mBus.register(eventSubscriber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentPage holds the value last given to setCurrentPage or restored here; swiping
        // between pages does not update it.
        outState.putInt("card_type", cardType);
        outState.putInt("current_page", currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(eventSubscriber);
    }

    public void setCurrentPage(int currentPage) {

        this.currentPage = currentPage;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Order List";
    }

    @Override
    protected String getViewTrackingTag() {
        return "Viewed: My Cards - Orders";
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // initViews needs the inflated view before it is returned, because it looks up the
        // container and tab strip inside it.
        View view = inflater.inflate(AppResources.Layout2.fragment_ink_my_cards, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = view.findViewById(AppResources.Id.my_cards_container);
        tabLayout = view.findViewById(AppResources.Id.my_cards_tabs);
        setupViewPager();
    }

    private void setupViewPager() {
        // The anonymous callback routes pager events back into this fragment's progress dialog,
        // login request and bottom-button handling.
        viewPager = new InkFavoritesViewPager(getContext(), new InkFavoritesViewPager.FavoritesPagerCallback() {
            @Override
            public void hideProgress() {
                hideProgressDialog();
            }

            @Override
            public void showProgress() {
                showProgressDialog();
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
                // Page 0 is the only page; showing it while the session has no registered user
                // posts LoginRequested on the bus.
                if (position == 0 && !mSession.isUserRegistered()) {
                    mBus.post(new Payloads.LoginRequested());
                }

            }

            @Override
            public void onBottomButtonPressed() {
                handleBottomButtonPressed();
            }
        }, cardType);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the pager under the tab strip inside the RelativeLayout container.
        params.addRule(RelativeLayout.BELOW, AppResources.Id.my_cards_tabs);
        viewPager.setLayoutParams(params);
        contentLayout.addView(viewPager);
        // The pager already has its adapter from its constructor, so the tab strip is filled from
        // the adapter's page titles at this point.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);
        // With a single page there is nothing to switch between, so the tab strip is hidden after
        // being linked.
        tabLayout.setVisibility(View.GONE);
    }

    @Subscribe
    public void onLoginResult(Payloads.UserId userId) {
        // An id of 1 reloads the favorites list; any other id moves the pager to item 1.
        if (userId.getId() == 1) {
            viewPager.refresh();
        } else {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.favorites_title);
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    private void onPageChanged(int position) {
    }

    /**
     * Kept as a separate object so only these two handlers are tied to the register and unregister
     * calls in onCreate and onDestroy; both events end in a full reload of the favorites list.
     */
    final Object eventSubscriber = new Object() {
        @Subscribe
        public void onSaveFavoriteCardClicked(Payloads.ProductWrapper wrapper) {
            viewPager.refresh();
        }

        @Subscribe
        public void onDeleteFavoriteCardClicked(Payloads.ProductHolder ph) {
            viewPager.refresh();
        }
    };
}
