/*
 * Saved cards with two click modes: in open mode a click posts a CardSelected event, and in select
 * mode it ticks the card for deletion. setSelectionMode(true) enters select mode;
 * setSelectionMode(false) deletes every ticked card and returns to open mode. The ticked state
 * lives both in the selected set and on each model, so rebinding restores ticks that recycled
 * holders lose.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.util.CardCache;
import com.pelvobex.cardslib.util.text.DateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SavedCardsAdapter extends BaseCardAdapter<InkCardModel> {

    private HashSet<InkCardModel> selected = new HashSet<>();
    private List<InkCardModel> cards;
    private CountListener countListener;

    private int selectionMode = ACTION_OPEN;

    /**
     * Only compared with selectionMode for equality; what matters is that the two values differ.
     */
    private final static int ACTION_SELECT = 928;
    private final static int ACTION_OPEN = 381;

    public SavedCardsAdapter(Context context, List<InkCardModel> cards, CountListener countListener) {
        super(context, cards);
        SincerelyApp.getInstance().getComponent().inject(this);

        this.countListener = countListener;
        this.cards = cards;
    }

    public void setSelectionMode(boolean isDelete) {
        if  (isDelete) {
            selectionMode = ACTION_SELECT;
        } else {
            // Leaving select mode deletes whatever is selected; with an empty set nothing is
            // removed, but the count is still reported.
            deleteSelected();
            selectionMode = ACTION_OPEN;
        }
    }

    private void deleteSelected() {
        Iterator<InkCardModel> iter = selected.iterator();

        // Create list of objects to be deleted
        java.util.List<InkCardModel> deleteObjects = new ArrayList<>();
        while (iter.hasNext()) {
            InkCardModel card = iter.next();
            // The position is looked up after the earlier removals in this loop, so
            // notifyItemRemoved gets the card's current index.
            int itemPosition = cards.indexOf(card);
            cards.remove(card);

            notifyItemRemoved(itemPosition);
            notifyItemRangeChanged(itemPosition, cards.size());

            deleteObjects.add(card);
        }
        
        // Delete
        CardCache.deleteCards(deleteObjects).subscribe();
        
        // Empty selected set
        selected = new HashSet<>();
        
        // Notify controller
        countListener.onCountChanged(cards.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        final CardViewHolder holder = (CardViewHolder) viewHolder;

        // Clears the box, then restores a checked state from the model on rebind.
        holder.uncheck();
        // The model flag decides the tick, not the holder, because a recycled holder may still
        // show another card's tick.
        if(cards.get(position).isCheckedForDelete()) {
            holder.checkBox.toggle();
        }

        // Binding in open mode calls setCheckVisible(false), which replays the 200 ms fade-out on
        // every bind.
        if (selectionMode == ACTION_SELECT) {
            holder.setCheckVisible(true);
        } else if (selectionMode == ACTION_OPEN) {
            holder.setCheckVisible(false);
        }
    }

    @Override
    protected String getImageUrl(int position) {
        return cards.get(position).getCardFrontSnapshotPath();
    }

    @Override
    protected void bindItem(InkCardModel item, CardViewHolder holder) {
        holder.infoText.setVisibility(View.GONE);

        holder.dateText.setText(DateUtil.formatShortDay(item.getDateSaved()));
    }

    @Override
    protected void onItemClick(CardViewHolder holder, int position) {
        if (selectionMode == ACTION_SELECT) {
            // The box, the selected set and the model flag are flipped together, which keeps them
            // in step.
            holder.checkBox.toggle();

            final InkCardModel card = cards.get(position);
            if (selected.contains(card)) {
                selected.remove(card);
                card.setIsCheckedForDelete(false);
            } else {
                selected.add(card);
                card.setIsCheckedForDelete(true);
            }
        } else if (selectionMode == ACTION_OPEN) {
            bus.post(new Events.CardSelected(cards.get(position)));
        }
    }

    public interface CountListener {
        void onCountChanged(int cardCount);
    }
}
