/*
 * Lists the user's saved cards, read through CacheUtil, in a two-column vertical grid, and
 * supports a toolbar-driven delete mode. Building the content view sets up the grid and starts the
 * load. Each list that arrives gets a new adapter attached. onCreateOptionsMenu keeps the menu so
 * that setOptionsIcons can switch between the delete and confirm items. The menu actions call
 * straight into mAdapter, so they depend on a list having been delivered first.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.adapter.InkSavedCardsAdapter;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class InkSavedCardsFragment extends BaseFragment {

    private static final String TAG = "InkSavedCardsFragment";

    private static final int COLUMN_QUANTITY = 2;

    private InkSavedCardsAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private List<InkCard> mSavedCards;

    private Menu mOptionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_saved_cards, null);
        initViews(view);
        getSavedCardsList();
        return view;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.saved_cards_nav_item_title);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Saved Cards";
    }

    private void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView_saved_cards);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMN_QUANTITY,
                GridLayoutManager.VERTICAL, false));
    }

    private void getSavedCardsList() {
        // Each delivered list replaces mSavedCards and gets a fresh adapter; a load error is only
        // logged and leaves the grid empty.
        Observer<List<InkCard>> savedCardsListObserver = new Observer<List<InkCard>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.logError(TAG, "getSavedCardsListfailed.", e);
                }

                @Override
                public void onNext(List<InkCard> savedCards) {
                    LogUtil.logDebug(TAG, "Got response for Saved Cards List of total " + savedCards.size() + " cards");

                    mSavedCards = savedCards;

                    mAdapter = new InkSavedCardsAdapter(getActivity(),
                            mSavedCards);
                    // A newly attached adapter already draws its data, so the notifyDataSetChanged
                    // call that follows only repeats the refresh.
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            };

        Subscription subscription = CacheUtil.getSavedCards()
                .subscribe(savedCardsListObserver);
        addSubscription(subscription);
    }



    /**
     * mOptionsMenu is set only in onCreateOptionsMenu, so this must run after the menu exists.
     */
    private void setOptionsIcons(InkSavedCardsAdapter.SavedCardClickState clickState) {
        MenuItem deleteItem = mOptionsMenu.findItem(R.id.action_delete_mode);
        MenuItem doneDeleteItem = mOptionsMenu.findItem(R.id.action_confirm_delete);

        // Exactly one of the two items is visible: delete in NORMAL, confirm in DELETE. Any other
        // state leaves the menu unchanged.
        if (clickState == InkSavedCardsAdapter.SavedCardClickState.NORMAL) {
            deleteItem.setVisible(true);
            doneDeleteItem.setVisible(false);
        } else if (clickState == InkSavedCardsAdapter.SavedCardClickState.DELETE) {
            deleteItem.setVisible(false);
            doneDeleteItem.setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.saved_cards, menu);
        // The menu is kept so the menu-item handler can toggle item visibility later.
        mOptionsMenu = menu;

        MenuItem deleteItem = menu.findItem(R.id.action_delete_mode);
        Drawable icon = deleteItem.getIcon();
        // mutate gives this icon its own drawable state, so the tint does not spread to other uses
        // of the same resource.
        icon.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);
        deleteItem.setIcon(icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_mode) {
            mAdapter.setClickMode(InkSavedCardsAdapter.SavedCardClickState.DELETE);
            setOptionsIcons(mAdapter.getClickMode());
        } else if (item.getItemId() == R.id.action_confirm_delete) {
            // The adapter leaves delete mode, then applies the pending deletions, and the icons
            // are then synced from the adapter's own mode.
            mAdapter.setClickMode(InkSavedCardsAdapter.SavedCardClickState.NORMAL);
            mAdapter.confirmDeleteButtonPressed();
            setOptionsIcons(mAdapter.getClickMode());
        }
        // The base class is always consulted and its result returned, even for the two items
        // handled above.
        return super.onOptionsItemSelected(item);
    }
}
