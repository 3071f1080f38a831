/*
 * Lists gift products in a RecyclerView framed by one header row and one footer row. Position 0 is
 * the header, which shows the first feature image of the category given through setCategory, and
 * the last position is the footer. Every position in between maps to product index position - 1.
 * Product rows load a preview image with a fade-in, show the price with or without cents, and
 * choose between a stock message, a sold-out tag and a featured banner. The adapter is its own
 * click listener, and the tapped card's tag carries the product to ProductSelectedListener.
 */
package com.pelvobex.lib.adapter;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.List;

public class GiftProductListRecyclerViewAdapter extends AbsRecyclerViewBaseAdapter<Product> implements View.OnClickListener {

    /**
     * Kept for the header's click handler, which casts it to Activity to open a browser, so that
     * tap needs the adapter to be built with an Activity context.
     */
    private Context mContext;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private Category mCategory;
    /**
     * Fixed at construction; for every row it decides whether the cents view is filled or hidden.
     */
    private boolean mShouldShowCent;
    private ProductSelectedListener mListener;

    /**
     * Fade-in length in milliseconds for preview and header images.
     */
    private static final int ANIMATION_DURATION = 650;

    /**
     * Header image scale factor, drawing the image 10% larger on each axis.
     */
    private static final float BANNER_ZOOM_VALUE = 1.1f;

    /**
     * CONSTRUCTOR ***
     *********************************
     */
    public GiftProductListRecyclerViewAdapter(Context context, List<Product> productList, Boolean shouldShowCent, ProductSelectedListener listener) {
        super(context, productList);
        mContext = context;
        mShouldShowCent = shouldShowCent;
        mListener = listener;
    }

    public GiftProductListRecyclerViewAdapter(Context context, Boolean shouldShowCent, ProductSelectedListener listener) {
        super(context);
        mContext = context;
        mShouldShowCent = shouldShowCent;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each preview card is tagged with its product in setProductForEachView, so the tag
        // identifies which row was tapped.
        Product selectedProduct = (Product) v.getTag();
        // Without a listener the tap is ignored.
        if (mListener != null) {
            mListener.onProductSelected(selectedProduct);
        }
    }

    /**
     * REQUIRED METHODS ***
     **************************************
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder;

        // Any view type other than item or header falls through to the footer layout.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_gift_product_list, parent, false);
            viewHolder = new ProductViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.item_gift_product_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_gift_product_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        ProductViewHolder viewHolder;
        HeaderViewHolder headerViewHolder;

        if (holder instanceof ProductViewHolder) {
            viewHolder = (ProductViewHolder) holder;
            Product product = getItem(position);
            setProductForEachView(product, viewHolder, position);
        } else if (holder instanceof HeaderViewHolder) {
            headerViewHolder = (HeaderViewHolder) holder;
            ImageView headerImageView = headerViewHolder.mImageViewHeader;
            // No header image is loaded until setCategory has supplied a category; setCategory
            // only stores it, so the header reflects it at its next bind.
            if (mCategory != null) {
                initHeader(mCategory, headerImageView);
            }
        } else if (holder instanceof FooterViewHolder) {
//Do nothing
        }
    }

    /**
     * public api methods ***
     ****************************************
     */

    @Override
    public Product getItem(int position) {
        List<Product> products = getList();

        // gets position - 1 to effectively "ignore" headers and footers
        return (position == getItemCount() - 1 || products == null) ? null : products.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 2, so position 0 is the header and position 1 is the
        // footer, with no products between them.
        return position == 0 ? TYPE_HEADER : (position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM);
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    /**
     * private methods ***
     *******************************************
     */

    private void setProductForEachView(Product productForEachView, final ProductViewHolder eachView, int position) {
        String previewUrl = productForEachView.getPreviewUrl();

        // Only the first product row gets top padding; other rows reset it to zero because holders
        // are reused across positions.
        if (position == 1) {
            // add top padding to root
            int dpAsPixels = ResHelper.getDimenPixelSize(R.dimen.content_padding);
            eachView.mLayoutRoot.setPadding(0, dpAsPixels, 0, 0);
        } else {
            eachView.mLayoutRoot.setPadding(0, 0, 0, 0);
        }

        // set Image View with temp asset if necessary
        if (!TextUtils.isEmpty(previewUrl)) {
            int placeholderResId = R.drawable.gift_list_item_bg;
            // The background drawable fills the slot while loading and on failure. Returning false
            // from both listener methods lets the loader still place the result into the view, and
            // a ready image fades in from transparent.
            mGlider.load(previewUrl)
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ObjectAnimator.ofFloat(eachView.mImgProductPreview, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION).start();
                            return false;
                        }
                    })
                    .into(eachView.mImgProductPreview);
        } else {
            // Without a URL the view is cleared through the loader and then given the background
            // drawable, so a reused view does not keep a previous row's image.
            mGlider.clearImageView(eachView.mImgProductPreview);
            eachView.mImgProductPreview.setImageResource(R.drawable.gift_list_item_bg);
        }

        // add listener to preview
        eachView.mLayoutProductPreview.setOnClickListener(this);
        eachView.mLayoutProductPreview.setTag(productForEachView);

        // Dollars are always shown; cents are filled only when enabled, and otherwise hidden with
        // INVISIBLE so the view still keeps its space.
        if (mShouldShowCent) {
            eachView.mTxtProductPrice.setText(productForEachView.getLowestPriceStringInDollar());
            eachView.mTxtProductPriceCents.setText(productForEachView.getLowestPriceCentsString());

        } else {
            eachView.mTxtProductPrice.setText(productForEachView.getLowestPriceStringInDollar());

            //hide price decimal
            eachView.mTxtProductPriceCents.setVisibility(View.INVISIBLE);
        }
        eachView.mTxtDollarSign.setVisibility(View.VISIBLE);

        eachView.mTxtProductTitle.setText(productForEachView.getName());

        //show inventoryStatus
        String inventoryStatus = productForEachView.getInventoryStatus();
        String featuredBanner = productForEachView.getFeaturedBanner();

        // A non-empty inventory status takes priority. With stock above zero the status text is
        // shown, and at zero or below the sold-out tag is shown instead. The featured banner
        // shares the status view, so it appears only when the inventory status is empty.
        if (!TextUtils.isEmpty(inventoryStatus)) {
            if (productForEachView.getQuantity() > 0) {
                // in stock
                eachView.mTxtInventoryStatus.setVisibility(View.VISIBLE);
                eachView.mTxtSoldOut.setVisibility(View.GONE);
                eachView.mTxtInventoryStatus.setText(inventoryStatus);

            } else {
                // sold out
                eachView.mTxtSoldOut.setVisibility(View.VISIBLE);
                eachView.mTxtInventoryStatus.setVisibility(View.GONE);
            }
        } else {
            // clear sold-out tag
            eachView.mTxtSoldOut.setVisibility(View.GONE);

            // show featured banner if available
            if (!TextUtils.isEmpty(featuredBanner)) {
                eachView.mTxtInventoryStatus.setText(featuredBanner);
                eachView.mTxtInventoryStatus.setVisibility(View.VISIBLE);
            } else {
                eachView.mTxtInventoryStatus.setVisibility(View.GONE);
            }
        }
    }

    private void initHeader(final Category category, final ImageView imageViewPromo) {
        // A category whose feature list is null or empty leaves the header image untouched.
        if (category.getFeatures() == null || category.getFeatures().isEmpty()) {
            return;
        }
        // Only the first feature is used, both for the image and for the tap target.
        String assetUrl = category.getFeatures().get(0).getAssetUrl();

        mGlider.load(assetUrl)
                .placeholder(R.drawable.gift_list_item_bg)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ObjectAnimator.ofFloat(imageViewPromo, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION).start();
                        return false;
                    }
                })
                .into(imageViewPromo);

        // The scale is applied on every bind, whether or not the load succeeds.
        imageViewPromo.setScaleX(BANNER_ZOOM_VALUE);
        imageViewPromo.setScaleY(BANNER_ZOOM_VALUE);
        imageViewPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target URL is read at tap time from the category captured at bind; an empty
                // URL makes the tap do nothing.
                String targetURL = category.getFeatures().get(0).getTarget_url();

                if (!TextUtils.isEmpty(targetURL)) {
                    IntentHelper.openBrowserForUrl((Activity) mContext, targetURL, false);
                }
            }
        });
    }

    /**
     * OVERRIDDEN METHODS
     * ************************
     */
    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer; a null list gives zero rows, so neither the
        // header nor the footer appears.
        return getList() != null ? getList().size() + 2 : 0;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }


    /**
     * EVENTS *****************************************
     */
    public static final class ProductGetsClickedEvent {

        private final Product product;

        public ProductGetsClickedEvent(Product theProduct) {
            product = theProduct;
        }

        public Product getProduct() {
            return product;
        }
    }

    /**
     * LISTENERS *****************************************
     */
    public interface ProductSelectedListener {

        /**
         * Called from onClick with the product tagged on the tapped card.
         */
        void onProductSelected(Product product);
    }

    /**
     * VIEW HOLDERS ***
     ******************************************
     */

    static final class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    final static class HeaderViewHolder extends BaseViewHolder {

        private ImageView mImageViewHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mImageViewHeader = (ImageView) itemView.findViewById(R.id.ImageView_product_app_header);
        }
    }

    /**
     * Looks up every child view of a product row once, so binding needs no further lookups.
     */
    final static class ProductViewHolder extends BaseViewHolder {

        private TextView mTxtProductTitle;
        private TextView mTxtProductPrice;
        private ImageView mImgProductPreview;
        private TextView mTxtSoldOut;
        private TextView mTxtInventoryStatus;
        private TextView mTxtProductPriceCents;
        private TextView mTxtDollarSign;
        private CardView mLayoutProductPreview;
        private FrameLayout mLayoutRoot;

        public ProductViewHolder(View view) {
            super(view);

            mTxtProductTitle = (TextView) view.findViewById(R.id.TextView_product_detail_product_title);
            mTxtProductPrice = (TextView) view.findViewById(R.id.TextView_product_detail_product_price);
            mImgProductPreview = (ImageView) view.findViewById(R.id.product_preview);
            mTxtSoldOut = (TextView) view.findViewById(R.id.sold_out);
            mTxtInventoryStatus = (TextView) view.findViewById(R.id.inventory_status);
            mTxtDollarSign = (TextView) view.findViewById(R.id.TextView_product_detail_dollar_sign);
            mLayoutProductPreview = (CardView) view.findViewById(R.id.layout_productPreview);
            mTxtProductPriceCents = (TextView) view.findViewById(R.id.TextView_product_detail_product_price_cents);
            mLayoutRoot = (FrameLayout) view.findViewById(R.id.root);
        }
    }
}
