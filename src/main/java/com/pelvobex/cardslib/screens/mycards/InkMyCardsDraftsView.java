/*
 * Shows the saved draft cards in a two-column grid, or an empty-state layout when there are none
 * or the load fails. The view starts loading from CardCache as soon as it is constructed, and the
 * Observer fills the list, sets the count label and creates the SavedCardsAdapter. Draft counts
 * are posted on the bus as PositionToggled events, with the flag false for the initial load and
 * true when the adapter reports a new count. setAllSelected can be called before the cards arrive;
 * the request is stored and replayed once the adapter is set.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.CardCache;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;

import java.util.List;

import rx.Observer;

public class InkMyCardsDraftsView extends InjectedFrameLayout {

    private RelativeLayout listLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private SavedCardsAdapter adapter;

    private TextView countText;
    /**
     * Stays true until setAllSelected runs with no adapter; the loader then replays pendingChecked
     * and sets it back to true.
     */
    private boolean adapterReady = true;
    private boolean pendingChecked;

    public InkMyCardsDraftsView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the findViewById calls below search the drafts
        // layout.
        inflate(getContext(), AppResources.Layout2.view_ink_my_cards_drafts, this);
        listLayout = findViewById(AppResources.Id.drafts_content);
        emptyLayout = findViewById(AppResources.Id.drafts_empty);
        recyclerView = findViewById(AppResources.Id.drafts_list);
        countText = findViewById(AppResources.Id.drafts_count);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        // Loading starts from the constructor, so the cards are requested as soon as the pager
        // builds this view, before its page is shown.
        getSavedCardsList();
    }

    /**
     * Switches the adapter's selection mode, then for each position either shows or hides the
     * check box on a bound holder and clears its check, or asks RecyclerView to rebind a position
     * that has no holder.
     */
    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            adapter.setSelectionMode(selected);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                CardViewHolder holder = (CardViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.setCheckVisible(selected);
                    holder.uncheck();
                } else {
                    // Off-screen positions have no holder, so they are rebound after
                    // setSelectionMode has already changed.
                    adapter.notifyItemChanged(i);
                }
            }
        } else {
            // Adapter not loaded yet: apply the selection once the cards arrive
            adapterReady = false;
            // If several calls arrive before the cards load, only the last value is kept.
            this.pendingChecked = selected;
        }
    }

    private void getSavedCardsList() {
        // onCompleted does nothing; a failed load shows the empty state.
        final Observer subscr = new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                listLayout.setVisibility(GONE);
                emptyLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onNext(Object o) {
                // onNext receives untyped values from CardCache.getCards and casts each to a list
                // of InkCardModel.
                showCards((List<InkCardModel>) o);
            }

            public void showCards(final List<InkCardModel> list) {
                // The initial count is posted 100 ms later on the main thread with the selected
                // flag false; for example a list of 3 posts PositionToggled(3, false).
                AppExecutors.runOnMainThreadDelayed(() -> {
                    reportCount(list);
                }, 100L);
                if (list.size() > 0) {
                    listLayout.setVisibility(VISIBLE);
                    emptyLayout.setVisibility(GONE);
                    // A single draft uses the one_draft string; any other count fills
                    // drafts_count_format, so 4 drafts gives that format applied to 4.
                    if (list.size() == 1) {
                        countText.setText(ResourceHelper.getString(AppResources.Strings.one_draft));
                    } else {
                        countText.setText(String.format(ResourceHelper.getString(AppResources.Strings.drafts_count_format), list.size()));
                    }
                    // Each load builds a new adapter over the received list; its count listener
                    // updates the label at once and posts the count with the selected flag true
                    // after 100 ms.
                    adapter = new SavedCardsAdapter(getContext(), list, new SavedCardsAdapter.CountListener() {
                        @Override
                        public void onCountChanged(final int count) {
                            AppExecutors.runOnMainThreadDelayed(() -> {
                                reportPosition(count);
                            }, 100L);
                            countText.setText(String.format(ResourceHelper.getString(AppResources.Strings.drafts_count_format), count));
                        }

                        private void reportPosition(int count) {
                            bus.post(new Events.PositionToggled(count, true));
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    // Example: the delete button toggles select-all before the cards load, storing
                    // true; here setAllSelected(true) is replayed on the new adapter and the flag
                    // is reset.
                    if (!adapterReady) {
                        setAllSelected(pendingChecked);
                        adapterReady = true;
                    }
                } else {
                    // An empty list leaves adapter null, so later setAllSelected calls keep being
                    // stored instead of applied.
                    listLayout.setVisibility(GONE);
                    emptyLayout.setVisibility(VISIBLE);
                }
            }

            private void reportCount(List<InkCardModel> list) {
                bus.post(new Events.PositionToggled(list.size(), false));
            }
        };

        CardCache.getCards().subscribe(subscr);
    }
}
