/*
 * Product cards on top of BaseCardAdapter: each card shows a product thumbnail with a delete
 * button, and clicks and deletions are reported as bus events. The adapter shares one list object
 * with its base class, so addProducts and clearProducts change what the base binds, without
 * notifying the view. The constructor requests injection from the app component before any
 * binding, and stable ids come from the product ids.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import java.util.List;

public class ProductAdapter extends BaseCardAdapter<Product> {

    private CountListener countListener;

    private List<Product> products;

    private int viewType = -1;

    public ProductAdapter(Context context, List<Product> products, int viewType, CountListener countListener) {
        super(context, products);
        SincerelyApp.getInstance().getComponent().inject(this);

        this.products = products;

        setHasStableIds(true);

        this.viewType = viewType;
        this.countListener = countListener;
    }

    /**
     * Adds products to the adapter
     */
    public void addProducts(List<Product> products) {
        // Appends to the shared list; no notify call is made here.
        this.products.addAll(products);
    }

    /**
     * Clears all products from the adapter
     */
    public void clearProducts() {
        products.clear();
    }

    /**
     * Both sides start from half the screen width; e.g. a 1080 px screen with 24 px horizontal and
     * 40 px vertical margins gives 540 − 24 = 516 px wide and 540 − 40 = 500 px tall.
     */
    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        // Card width is half of the screen
        int cardWidth = (int) DeviceUtils.getScreenWidth(context) / 2;

        // Subtract totalMargin to get the actual card size
        int totalMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.product_card_horizontal_margin);
        int width = cardWidth - totalMargin;

        // Subtract totalMargin to get the actual card size
        totalMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.product_card_vertical_margin);
        int height = cardWidth - totalMargin;

        return new FrameLayout.LayoutParams(width, height);
    }

    @Override
    protected void bindItem(final Product item, final CardViewHolder holder) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event is posted before the removal, and the holder's adapter position is
                    // read at click time, because earlier removals may have shifted it.
                    bus.post(new Payloads.ProductHolder(item));

                    products.remove(item);

                    int itemPosition = holder.getAdapterPosition();
                    notifyItemRemoved(itemPosition);

                    countListener.onCountChanged(products.size());
                }
            });

        holder.infoText.setVisibility((View.GONE));
        holder.overlay.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick(CardViewHolder holder, int position) {
        bus.post(new Events.ProductSelected(products.get(position).getId(), products.get(position).getName()));
    }

    @Override
    public long getItemId(int position){
        // Product ids serve as stable ids, matching setHasStableIds in the constructor.
        return Long.valueOf(products.get(position).getId());
    }

    @Override
    protected String getImageUrl(int position) {
        return products.get(position).getThumbUrl();
    }

    @Override
    protected void onItemBound(CardViewHolder holder, Product item) {
        super.onItemBound(holder, item);

        holder.image.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        holder.image.setElevation(DeviceUtils.dipToPx(2));
    }

    @Override
    protected void onImageSized(CardViewHolder holder, int imageWidth, int imageHeight) {
        super.onImageSized(holder, imageWidth, imageHeight);

        // Posted so the view has been measured before its height is read.
        holder.image.post(() -> applyAspectRatio(holder, imageWidth, imageHeight));
    }

    private static void applyAspectRatio(CardViewHolder holder, int imageWidth, int imageHeight) {
        // Set the width of image so that it retains the image's aspect ratio
        int imageViewHeight = holder.image.getMeasuredHeight();
        ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
        // Integer arithmetic keeps the bitmap's ratio; e.g. a 400 px tall view and a 600×800
        // bitmap give 400 × 600 / 800 = 300 px.
        imageParams.width = imageViewHeight * imageWidth / imageHeight;
        holder.image.setLayoutParams(imageParams);
    }

    public interface CountListener {
        void onCountChanged(int productCount);
    }
}
