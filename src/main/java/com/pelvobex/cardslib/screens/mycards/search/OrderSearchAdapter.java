/*
 * Holds order search results for a two-column grid: replaceOrders swaps in the whole list for a
 * new search, and appendOrders adds a later page with a range insert. Each holder sizes its card
 * from the screen width once at creation. On bind it shows the quantity badge, loads the thumbnail
 * with Glide, formats the created date and toggles the canceled label. Taps go to the
 * OrderClickListener with the bound order and its adapter position.
 */
package com.pelvobex.cardslib.screens.mycards.search;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter keeps its own list; incoming lists are copied into it rather than stored.
     */
    private List<PastOrder> orders = new ArrayList<>();
    private OrderClickListener listener;

    public OrderSearchAdapter(OrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills this adapter's list, then redraws everything because the whole result set
     * has changed.
     */
    public void replaceOrders(List<PastOrder> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void appendOrders(List<PastOrder> orders) {
        // The start is read before adding, e.g. 20 shown plus 20 new inserts 20 items at position
        // 20.
        int start = this.orders.size();
        this.orders.addAll(orders);
        notifyItemRangeInserted(start, orders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PastOrder order = orders.get(position);
        // onCreateViewHolder only creates OrderViewHolder, so this check passes for every holder
        // it makes.
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(order);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardContainer;
        private FrameLayout quantityBadge;
        private TextView quantityText;
        private ImageView thumbnail;
        private TextView dateText;
        private TextView canceledText;
        private com.bumptech.glide.request.target.CustomTarget<Bitmap> thumbnailTarget;
        /**
         * Order from the latest bind; it is null until the first bind, so taps before then are
         * ignored.
         */
        private PastOrder order;

        public OrderViewHolder(ViewGroup parent, OrderClickListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_preview, parent, false));
            cardContainer = (RelativeLayout) itemView.findViewById(R.id.cardSizeTemplateLayout);
            quantityBadge = (FrameLayout) itemView.findViewById(R.id.quantityview);
            quantityText = (TextView) itemView.findViewById(R.id.imageViewLabel);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageViewImage);
            dateText = (TextView) itemView.findViewById(R.id.textViewDate);
            canceledText = (TextView) itemView.findViewById(R.id.labelTextOrderStatus);
            // Card size is fixed when the holder is created from the screen width, not recomputed
            // on each bind.
            cardContainer.setLayoutParams(createLayoutParams());

            itemView.setOnClickListener(v -> onItemClicked(listener, v));
        }

        private void onItemClicked(OrderClickListener listener, View v) {
            if (order != null) {
                // The position can be RecyclerView.NO_POSITION while the item is being removed or
                // a layout is pending; it is passed on unchanged.
                int position = getAdapterPosition();
                listener.onOrderClicked(order, position);
            }
        }

        private FrameLayout.LayoutParams createLayoutParams() {
            // Half the screen width per column; the toolbar height is multiplied by 2.7 before
            // being added, e.g. a 1080px screen, 32px margin and 112px toolbar give 508 by 842
            // (540 + 302.4, truncated).
            int halfWidth = (int) DeviceUtils.getScreenWidth(itemView.getContext()) / 2;
            int cardWidth = halfWidth - ResourceHelper.getDimensionPixelOffset(R.dimen.margin_medium);
            int cardHeight = (int) (halfWidth + ResourceHelper.getDimensionPixelOffset(R.dimen.toolbar_height) * 2.7f);
            return new FrameLayout.LayoutParams(cardWidth, cardHeight);
        }

        public void bind(PastOrder order) {
            this.order = order;

            if (Objects.equals(order.getTemplateName(), "mydeals")) {
                quantityBadge.setVisibility(View.VISIBLE);
                quantityText.setText(String.valueOf(order.getQuantity()));
            } else {
                quantityBadge.setVisibility(View.GONE);
            }

            // Cancels the load started for this holder's previous order, so a late bitmap cannot
            // land on the recycled card.
            if (thumbnailTarget != null) {
                Glide.with(itemView.getContext()).clear(thumbnailTarget);
            }
            thumbnailTarget = Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(order.getThumbUrl())
                    .placeholder(R.drawable.card_placeholder)
                    .transition(com.bumptech.glide.GenericTransitionOptions.with(android.R.anim.fade_in))
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            thumbnail.setImageBitmap(resource);
                            // The thumbnail is made visible only once its bitmap has arrived.
                            thumbnail.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });

            dateText.setText(DateUtil.formatMonthDayYear(order.getCreated()));
            canceledText.setVisibility(order.isCanceled() ? View.VISIBLE : View.GONE);
        }
    }
}
