/*
 * Shows a horizontal shelf of product cards, each a thumbnail fitted into a square cell, with an
 * optional price tag and a tap callback that reports the chosen product to the host. The
 * constructor turns the shelf height into pixel sizes once: the cell side, and the Y positions of
 * the price tag for tall and wide images. Each bind resets the recycled views, shows an
 * orientation-based placeholder and starts a Glide load. When the image arrives, its actual shape
 * decides where the price tag goes.
 */
package com.pelvobex.android.ink.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.android.ink.InkApp;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.transformations.ScaleToSquareBoundsTransformation;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.List;

/**
 * Adapter for the product customization shelf.
 * This class renders store products with product images scaled to squares to be placed
 * in the customization shelf.
 */
public class InkCardShelfAdapter extends AbsRecyclerViewBaseAdapter<Product> {
    /**
     * Vertical space in dp of the shelf that is not taken up by the cells.
     */
    private static final int TOTAL_EXTRA_SPACE_DP = 25;
    private static final int ANIMATION_DURATION = 200; // ms

    /**
     * For callback event coming from the fragment/activity host.
     */
    public interface CardShelfAdapterCallback {
        /**
         * Notifies the attached activity that a card has been selected.
         * @param product the selected card
         */
        void onCardSelected(Product product);
    }

    /**
     * The callback for the owner class.
     */
    private CardShelfAdapterCallback mListener;

    private LayoutInflater mLayoutInflater;
    private List<Product> mProducts;
    private Context mContext;
    private Fragment mFragment;

    /**
     * Card shelf cell side length in pixels.
     */
    private final int mCellSideLength;
    private final int mRootCellHeight;
    /**
     * The Y coordinate where the price tag should be for portraits.
     */
    private final int mPortraitPriceCoord;
    /**
     * The Y coordinate where the price tag should be for landscape cards.
     */
    private final int mLandscapePriceCoord;

    public InkCardShelfAdapter(Context context,
                               List<Product> products,
                               int height,
                               Fragment fragment,
                               CardShelfAdapterCallback cardShelfAdapterCallback) {
        super(context);
        mContext = context;
        mListener = cardShelfAdapterCallback;
        mLayoutInflater = LayoutInflater.from(context);
        mProducts = products;
        mFragment = fragment;

        // Example: height 600 px with 50 px of dead space gives totalSpace 550, cell side
        // round(550 / 3.3333) = 165, root size round(600 / 3.3333) = 180, margin (180 - 165) / 2 =
        // 7, portrait price Y = 180 - 7 = 173.
        int deadSpace = (int) DeviceUtil.dpToPixels(mContext, TOTAL_EXTRA_SPACE_DP);
        int totalSpace = height - deadSpace;
        // Number of cells that fit in the shelf height
        float rows = 3.3333F;

        // The cell uses only the height left after the dead space, so it is smaller than the root
        // that holds it. The gap between the two sizes is split as a margin on each side.
        mCellSideLength = Math.round(totalSpace / rows);

        int rootViewSize = Math.round(height / rows);
        mRootCellHeight = rootViewSize;

        int extraSpace = rootViewSize - mCellSideLength; // Extra space
        int imageWrapperMargin = extraSpace / 2;

        // Price coordinate portrait
        mPortraitPriceCoord = rootViewSize - imageWrapperMargin;

        // Aspect ratio (height / width) of a landscape card
        float landscapeRatio = 0.71936387F;
        // Worked from the example: round(165 * 0.71936387) = 119, plus margin 7, gives 126.
        int landscapeHeight = Math.round(mCellSideLength * landscapeRatio) + imageWrapperMargin;

        // Calculate the inner margin for a landscape item
        int landscapeImageMargin = Math.round(mCellSideLength - landscapeHeight);
        landscapeImageMargin /= 2;
        // Price coordinate landscape
        mLandscapePriceCoord = landscapeHeight + imageWrapperMargin + landscapeImageMargin;
    }

    @Override
    protected void inject() {
        // Asks the app-wide Dagger component to fill the fields inherited from the base adapter,
        // including mGlider, which onBindViewHolder uses. Binding before this has run would find
        // mGlider unset.
        InkApp.getInkComponent().inject(this);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View categoryRowView = mLayoutInflater.inflate(R.layout.item_card_shelf_product, null);
        InkShelfItemViewHolder itemHolder = new InkShelfItemViewHolder(categoryRowView);

        RelativeLayout.LayoutParams params;
        // The cell is a fixed square of the computed side length. Because each holder gets it
        // here, every cell has the same size whatever the layout file says.
        params = new RelativeLayout.LayoutParams(mCellSideLength, mCellSideLength);
        // Centers the square cell in the taller root.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        itemHolder.mRelativeLayoutCell.setLayoutParams(params);

        // Drawable alpha runs from 0 to 255, so 50 leaves the image view's background faint behind
        // the thumbnail.
        itemHolder.mCardImage.getBackground().setAlpha(50);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        final InkShelfItemViewHolder productViewHolder = (InkShelfItemViewHolder) viewHolder;
        final Product product = mProducts.get(position);
        // Holders are reused, so the tag and the image from the previous product are cleared
        // first. The old Glide request is cancelled so it cannot finish into this view later. The
        // tag only comes back from initPrice once the new image is ready.
        productViewHolder.mFrameLayoutPriceTag.setVisibility(View.INVISIBLE);
        productViewHolder.mCardImage.setImageDrawable(null); // Remove previous
        Glide.clear(productViewHolder.mCardImage); // Clear previous requests
        int placeHolderResource;
        // The product's declared orientation only chooses the placeholder. The tag position is
        // decided later from the loaded bitmap.
        if (product.getOrientation() == ProductOrientation.LANDSCAPE) {
            placeHolderResource = R.drawable.ink_shelf_placeholder_horz;
        } else {
            placeHolderResource = R.drawable.ink_shelf_placeholder_vert;
        }
        // The card pops in, scaling from 20% to full size over ANIMATION_DURATION ms with a slight
        // overshoot. Glide runs this when it shows the loaded image.
        ViewPropertyAnimation.Animator animationObject = new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1);
                set.play(anim1).with(anim2);
                set.setDuration(ANIMATION_DURATION);
                set.setInterpolator(new OvershootInterpolator(1.0f));
                set.start();
            }
        };
        // The thumbnail is scaled into square bounds and requested at the cell size. The RESULT
        // disk cache stores the transformed output, so later binds reuse the scaled image.
        mGlider.load(mFragment, product.getThumbUrl())
                .transform(new ScaleToSquareBoundsTransformation(mContext, mCellSideLength))
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e,
                                               Object model,
                                               Target target,
                                               boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default failure handling.
                        // The price tag stays hidden because initPrice is never reached.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource,
                                                   Object model,
                                                   Target target,
                                                   boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        Bitmap bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                        // The bitmap's shape, not the product's orientation field, picks which of
                        // the two precomputed tag Y coordinates is used.
                        boolean isPortrait = ImageUtils.isPortrait(bitmap);
                        initPrice(productViewHolder, product, isPortrait);
                        productViewHolder.mCardImage.setVisibility(View.VISIBLE);
                        // Returning false lets Glide still place the image in the view and run
                        // animationObject.
                        return false;
                    }
                })
                .placeholder(placeHolderResource)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .animate(animationObject)
                .override(mCellSideLength, mCellSideLength)
                .into(productViewHolder.mCardImage);

        productViewHolder.mCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCardSelected(mProducts.get(position));
            }
        });
    }

    /**
     * Initializes the price of the product.
     *
     * @param viewHolder view holder for a single shelf card.
     * @param product the product to get the price for
     * @param isPortrait whether the product is portrait or not
     */
    private void initPrice(InkShelfItemViewHolder viewHolder, Product product, boolean isPortrait) {
        // setY positions the tag in the parent's coordinates, using the constructor's pixel
        // values. The tag is shown only when the product allows a banner.
        if (!product.shouldPriceShowBanner()) {
            viewHolder.mFrameLayoutPriceTag.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mFrameLayoutPriceTag.setVisibility(View.VISIBLE);
            if (!isPortrait) {
                viewHolder.mFrameLayoutPriceTag.setY(mLandscapePriceCoord);
            } else {
                viewHolder.mFrameLayoutPriceTag.setY(mPortraitPriceCoord);
            }

            // Set price
            if (product.getPrice() == 0) {
                viewHolder.mTextViewPrice.setText(ResHelper
                        .getStringByResId(R.string.ink_price_badge_free));
            } else {
                viewHolder.mTextViewPrice.setText(StringUtil
                        .centToDollarStringWithDollarSign(product.getPrice()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // This mirrors the reset in onBindViewHolder. A pending load is cancelled and the bitmap
        // reference dropped while the holder waits in the recycle pool.
        super.onViewRecycled(holder);
        final InkShelfItemViewHolder productViewHolder = (InkShelfItemViewHolder) holder;
        Glide.clear(productViewHolder.mCardImage); // Clear previous requests
        productViewHolder.mCardImage.setImageDrawable(null);
    }

    /**
     * Shelf item view holder for every single product.
     */
    private class InkShelfItemViewHolder extends BaseViewHolder {
        RelativeLayout mRelativeLayoutCell;
        RelativeLayout mRelativeLayoutRoot;
        ImageView mCardImage;
        FrameLayout mFrameLayoutPriceTag;
        TextView mTextViewPrice;

        public InkShelfItemViewHolder(View itemView) {
            super(itemView);
            mRelativeLayoutCell = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_ink_card_shelf_item);
            mCardImage = (ImageView) itemView.findViewById(R.id.ImageView_ink_card_shelf_product);
            mFrameLayoutPriceTag = (FrameLayout) itemView
                    .findViewById(R.id.FrameLayout_ink_card_shelf_tag);
            mTextViewPrice = (TextView) itemView.findViewById(R.id.TextView_ink_card_shelf_price);
            mRelativeLayoutRoot = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_card_shelf_product_root);
        }
    }
}
