package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.otto.Bus;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for the card grids. Sizes each card from the screen width, loads its image, and leaves
 * binding and clicks to subclasses. bus and imageLoader must be set through MyCardsAdapterInjector before
 * binding.
 */
public abstract class BaseCardAdapter<T> extends RecyclerView.Adapter {

    protected Bus bus;
    protected ImageLoader imageLoader;

    protected Context context;

    /**
     * Held by reference. Subclasses keep and mutate the same list, which changes getItemCount.
     */
    private List<T> items;

    private final Map<CardViewHolder, CustomTarget<Bitmap>> imageTargets = new HashMap<>();

    public BaseCardAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are lost. The card size is
        // set explicitly instead.
        View v = LayoutInflater.from(context).inflate(R.layout.item_card, null);

        final CardViewHolder holder = new CardViewHolder(v);
        holder.container.setLayoutParams(createLayoutParams());

        return holder;
    }

    /**
     * Example: a 1080 px screen gives cardWidth 540. A 16 px margin gives width 524, and an extra
     * height of 20 gives height 540 + 54 = 594.
     */
    protected FrameLayout.LayoutParams createLayoutParams() {
        // Card width is half of the screen
        int cardWidth = (int) DeviceUtils.getScreenWidth(context) / 2;

        // Subtract totalMargin to get the actual card size
        int totalMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.card_horizontal_margin);
        int width = cardWidth - totalMargin;

        int height = (int) (cardWidth + (ResourceHelper.getDimensionPixelOffset(R.dimen.card_extra_height) * 2.7f));

        return new FrameLayout.LayoutParams(width, height);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final CardViewHolder holder = (CardViewHolder) viewHolder;

        // The click listener is replaced on every bind, so it always refers to the current holder.
        bindItem(items.get(position), holder);

        // Clears the previous bitmap and cancels its pending request, so a recycled holder never
        // shows another card's image.
        resetImage(holder);
        loadImage(getImageUrl(position), holder);

        onItemBound(holder, items.get(position));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position may be stale after items were removed
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    onItemClick(holder, clickedPosition);
                }
            }
        });
    }

    private void resetImage(CardViewHolder holder) {
        holder.image.setBackground(null);
        holder.image.setImageDrawable(null);
        imageLoader.getRequestManager().clear(holder.image);
        CustomTarget<Bitmap> previousTarget = imageTargets.remove(holder);
        if (previousTarget != null) {
            imageLoader.getRequestManager().clear(previousTarget);
        }
        holder.image.setVisibility(View.INVISIBLE);
    }

    private void loadImage(String url, final CardViewHolder holder) {
        // A CustomTarget doesn't draw placeholders into the view itself, so a failure sets the
        // error drawable by hand.
        imageTargets.put(holder, imageLoader.loadBitmap(url)
                .placeholder(R.drawable.card_placeholder)
                .error(R.drawable.card_placeholder)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        holder.image.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        holder.image.setImageBitmap(resource);

                        holder.container.setVisibility(View.VISIBLE);
                        // The container fades in from alpha 0 once the bitmap arrives.
                        AnimationUtils2.fadeIn(holder.container, 100, 0, 0.0f, null);

                        // Receives the bitmap's pixel size.
                        onImageSized(holder, resource.getWidth(), resource.getHeight());
                    }
                }));

        // Made visible at once, before the load completes.
        holder.image.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Get the url of the item's image to be loaded into the card
     * @param position Position of the item
     * @return Url of the image
     */
    protected abstract String getImageUrl(int position);

    /**
     * When the card is clicked
     * @param holder Item's view holder
     * @param position Position of the item
     */
    protected abstract void onItemClick(CardViewHolder holder, int position);

    /**
     * Called after the image has been loaded
     * @param holder The item's view holder
     * @param imageWidth Width of the image in pixels
     * @param imageHeight Height of the image in pixels
     */
    protected void onImageSized(CardViewHolder holder, int imageWidth, int imageHeight) {

    }

    /**
     * Called after an item is bound to its card
     * @param holder The item's view holder
     * @param item The bound item
     */
    protected void onItemBound(CardViewHolder holder, T item) {

    }

    /**
     * Bind an item to a view
     * @param item The item to be bound
     * @param holder Item's view holder
     */
    protected abstract void bindItem(T item, final CardViewHolder holder);
}
