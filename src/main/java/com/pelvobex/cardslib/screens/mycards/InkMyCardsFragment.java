/*
 * Hosts the my-cards screen: an InkMyCardsViewPager with an orders page (0) and a drafts page (1)
 * linked to a tab strip, plus a delete action view in the options menu. The action view toggles
 * between the normal and drafts selection modes and tells the pager to select or clear all drafts.
 * PositionToggled events carry the draft count back from the drafts view, and page changes decide
 * which icons the action view shows and which view event is tracked. The delete action view exists
 * only after the options menu is created, so page updates before that are ignored.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class InkMyCardsFragment extends BaseFragment {

    private InkDeleteActionView deleteActionView;
    private RelativeLayout contentLayout;
    private TabLayout tabLayout;
    private InkMyCardsViewPager viewPager;
    // 381: normal mode, 928: drafts selection mode
    private int editMode = 381;
    /**
     * Last draft count received in a PositionToggled event; the action view shows it when the
     * drafts page is selected.
     */
    private int selectedCount = 0;

    /**
     * Passed to the pager as its view mode; it stays -1 after recreation through the no-argument
     * constructor unless restored from state.
     */
    private int cardType = -1;

    private int currentPage = 0;

    /**
     * Used by the framework on recreation; the card type and page then come only from the bundle
     * read in onCreate.
     */
    public InkMyCardsFragment() {
    }

    public InkMyCardsFragment(int cardType) {
        this.cardType = cardType;
    }

    public static InkMyCardsFragment newInstance(int cardType, int page) {
        InkMyCardsFragment frag = new InkMyCardsFragment(cardType);
        frag.setCurrentPage(page);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current field values, so missing keys keep whatever the
            // constructor set.
            cardType = savedInstanceState.getInt("card_type", cardType);
            currentPage = savedInstanceState.getInt("current_page", currentPage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentPage is the value last given to setCurrentPage or restored; swiping between pages
        // does not update it.
        outState.putInt("card_type", cardType);
        outState.putInt("current_page", currentPage);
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
        View view = inflater.inflate(AppResources.Layout2.fragment_ink_my_cards, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.Menus.menu_my_cards, menu);
        // setupMenu needs the inflated menu because it attaches its action view to the delete
        // item.
        setupMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // By the time the fragment resumes, getFragmentContentView has set viewPager, which the
        // reload check uses.
        refreshOrdersIfNeeded();
    }

    private void setupMenu(Menu menu) {
        MenuItem item = menu.findItem(AppResources.Id.action_delete);

        deleteActionView = new InkDeleteActionView(getContext());
        // onPositive posts RefreshCategories; onNegative flips editMode and keeps the icon and the
        // drafts selection in step with it.
        deleteActionView.setMyOrderMenuListener(new ActionCallbacks() {
            @Override
            public void onPositive() {
                mBus.post(new Events.RefreshCategories());
            }

            @Override
            public void onNegative() {
                // Example: in mode 381 a tap switches to 928, shows the active icon and selects
                // all drafts; a second tap switches back and clears them. Any other editMode value
                // is left unchanged.
                if (editMode == 381) {
                    editMode = 928;
                    deleteActionView.showActiveIcon();
                    viewPager.setDraftsAllSelected(true);
                } else if (editMode == 928) {
                    editMode = 381;
                    deleteActionView.showNormalIcon();
                    viewPager.setDraftsAllSelected(false);
                }
            }
        });
        item.setActionView(deleteActionView);
    }

    private void initViews(View view) {
        contentLayout = view.findViewById(AppResources.Id.my_cards_container);
        tabLayout = view.findViewById(AppResources.Id.my_cards_tabs);
        setupViewPager();
    }

    @Subscribe
    public void onTierInfoBottomButtonPressed(Events.PositionToggled event) {
        selectedCount = event.getPosition();
        // Selection changes always refresh the drafts state; a load count does so only when the
        // drafts page is showing and the count is above zero. Example: 3 drafts loaded while page
        // 0 is shown store 3 but leave the icons alone.
        if (event.isSelected()) {
            onPageChanged(1);
        } else if (viewPager.getCurrentItem() == 1 && selectedCount > 0) {
            onPageChanged(1);
        }
    }

    private void onPageChanged(int position) {
        // deleteActionView is null until onCreateOptionsMenu has run; until then page changes
        // neither track an event nor update icons.
        if (deleteActionView != null) {
            if (position == 0) {
                mMarketingHandler.trackAmplitudeEvent("Viewed: My Cards - Orders");
                deleteActionView.showIcons();
            } else if (position == 1) {
                mMarketingHandler.trackAmplitudeEvent("Viewed: My Cards - Drafts");
                // The drafts state uses the last stored count and the current edit mode.
                deleteActionView.setState(selectedCount, editMode);
            }
        }
    }

    private void setupViewPager() {
        viewPager = new InkMyCardsViewPager(getContext(), new InkMyCardsViewPager.MyCardsPagerCallback() {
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
                // Selecting the orders page while the session has no registered user posts
                // LoginRequested.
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
        params.addRule(RelativeLayout.BELOW, AppResources.Id.my_cards_tabs);
        viewPager.setLayoutParams(params);
        contentLayout.addView(viewPager);
        // The pager set its adapter in its constructor, so the tabs are filled with the orders and
        // drafts titles here.
        tabLayout.setupWithViewPager(viewPager);
        // Applied after the tabs are linked so the tab strip and pager start on the same page.
        viewPager.setCurrentItem(currentPage);
    }

    private void refreshOrdersIfNeeded() {
        // Orders are reloaded on resume only when the activity callback reports the drawer as
        // open.
        if (mCardActivityCallback.isDrawerOpen()) {
            viewPager.refresh();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.my_cards_title);
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    @Subscribe
    public void onLoginResult(Payloads.UserId userId) {
        // An id of 1 reloads the orders page; any other id moves to page 1, the drafts page.
        if (userId.getId() == 1) {
            viewPager.refresh();
        } else {
            viewPager.setCurrentItem(1);
        }

    }
}
