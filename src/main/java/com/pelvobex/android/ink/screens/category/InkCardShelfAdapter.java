/*
 * Binds a product list to square shelf cells. Each bind resets the cell, starts a load of the
 * product's category preview, and wires favourite, tap and long-press handlers that report through
 * the callback interface. Cell and price-tag geometry is computed once in the constructor from the
 * available height. The price tag is placed only after the image arrives, because its y position
 * depends on whether the loaded bitmap is portrait. A long press opens a reused full-screen dialog
 * with a larger load of the same image over a blurred background, and lifting the finger closes
 * it.
 */
package com.pelvobex.android.ink.screens.category;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.cardslib.misc.adapter.BaseRecyclerAdapter;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.views.filters.ScaleToSquareBoundsFilter;

import java.util.List;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;

public class InkCardShelfAdapter extends BaseRecyclerAdapter<Product> {
    /**
     * Converted from dp to pixels and subtracted from the available height before it is divided
     * into cell sizes.
     */
    private static final int TOTAL_EXTRA_SPACE_DP = 25;
    private static final int ANIMATION_DURATION = 200;

    /**
     * Side in pixels of each square image cell; images are also transformed and decoded to this
     * size.
     */
    private final int mCellSideLength;
    /**
     * Height of the whole item slot, larger than the cell; the price coordinates are measured
     * within it.
     */
    private final int mRootCellHeight;
    /**
     * Y positions for the price tag over a portrait or a landscape image, fixed at construction.
     */
    private final int mPortraitPriceCoord;
    private final int mLandscapePriceCoord;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Product> mProducts;
    private Category mCategory;
    private CardShelfAdapterCallback mListener;
    private BlurDialogEngine mBlurEngine;
    /**
     * Created lazily on the first long press and then reused, so it keeps the context it was first
     * built with.
     */
    private Dialog largeThumbnailDialog;
    private int largeThumbnailPadding;
    private Fragment mFragment;
    public interface CardShelfAdapterCallback {
        void onFavoriteClicked(Product product, boolean isSaved);

        void onCardSelected(Product product);
    }

    public InkCardShelfAdapter(Context context, Category category, List<Product> products, int availableHeight, Fragment fragment, CardShelfAdapterCallback listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        mProducts = products;
        mCategory = category;
        mFragment = fragment;

        // Example with availableHeight 1000 and 25 dp giving 50 px: round(950 / 3.3333) is 285,
        // and minus 80 gives a side of 205. round(1000 / 3.3333) gives a root height of 300.
        mCellSideLength = Math.round((availableHeight - (int) DeviceUtils.dipToPx(mContext, TOTAL_EXTRA_SPACE_DP)) / 3.3333f) - 80;
        mRootCellHeight = Math.round(availableHeight / 3.3333f);

        // Continuing the example: (300 - 205) / 1.5 truncates to an offset of 63, so the portrait
        // y is 237. The landscape image bottom is round(205 * 0.71936387) + 63 = 210, so the
        // landscape y is 210 + 63 + (int)(-5 / 1.5) = 270.
        int priceOffset = (int) ((mRootCellHeight - mCellSideLength) / 1.5f);
        mPortraitPriceCoord = mRootCellHeight - priceOffset;
        int landscapeImageBottom = Math.round(mCellSideLength * 0.71936387f) + priceOffset;
        mLandscapePriceCoord = landscapeImageBottom + priceOffset + (int) (Math.round(mCellSideLength - landscapeImageBottom) / 1.5);

        // Padding on all sides of the enlarged image in the long-press dialog.
        largeThumbnailPadding = ResourceHelper.computeStandardSpacing();

        // The fragment must already be attached, because the engine is built from its activity.
        initBlurEngine();
    }

    @Override
    protected void inject() {
        // Hands this adapter to the app's dependency component so that its injected members are
        // filled.
        InkApp.getAppComponent().inject(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are not applied; the cell
        // size is set in code next.
        View view = mLayoutInflater.inflate(R.layout.item_card_shelf_product, null);
        InkShelfItemViewHolder holder = new InkShelfItemViewHolder(view);
        // programmatically set the size of the ROOT cell of the item to be a square with sides equal to the calculated side length
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mCellSideLength, mCellSideLength);
        holder.mRelativeLayoutCell.setLayoutParams(param);
        // Alpha 50 out of 255 makes the cell's background faint behind the image.
        holder.mCardImage.getBackground().setAlpha(50);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final InkShelfItemViewHolder productViewHolder = (InkShelfItemViewHolder) viewHolder;
        final Product product = mProducts.get(position);
        final String previewUrl;

        // Both branches of each visual state are set, because a recycled holder still shows the
        // previous product.
        if (product.isNew()) {
            productViewHolder.mNewBadge.setVisibility(View.VISIBLE);
        } else {
            productViewHolder.mNewBadge.setVisibility(View.INVISIBLE);
        }

        if (product.isSaved()) {
            productViewHolder.mFavoritesBadge.setImageResource(R.drawable.ic_favorite_red_filled_24dp);
            // The tag mirrors the icon shown, so the click handler can read the current state
            // straight from the view.
            productViewHolder.mFavoritesBadge.setTag(R.drawable.ic_favorite_red_filled_24dp);
        } else {
            productViewHolder.mFavoritesBadge.setImageResource(R.drawable.ic_favorite_gray_unfilled_24dp);
            productViewHolder.mFavoritesBadge.setTag(R.drawable.ic_favorite_gray_unfilled_24dp);
        }

        // Hidden until the image loads, since initPrice needs the loaded bitmap's orientation to
        // place the tag.
        productViewHolder.mFrameLayoutPriceTag.setVisibility(View.INVISIBLE);

        // Cancels any load still aimed at this reused view, so that a previous product's image
        // cannot land on it.
        productViewHolder.mCardImage.setImageDrawable(null);
        mGlider.getRequestManager().clear(productViewHolder.mCardImage);

        // The placeholder follows the product's declared orientation, while price placement later
        // follows the actual bitmap.
        final int placeHolderDrawable = (product.getOrientation() == Orientation.LANDSCAPE
                ? R.drawable.ink_shelf_placeholder_horz
                : R.drawable.ink_shelf_placeholder_vert);

        // Entry animation run as Glide's transition: the image grows from 20% to full size in 200
        // ms and overshoots slightly.
        ViewPropertyTransition.Animator listener =
                itemView -> {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(
                            itemView, "scaleX", 0.2f, 1);
                    ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(
                            itemView, "scaleY", 0.2f, 1);
                    animatorSet.play(scaleXAnimation).with(scaleYAnimation);
                    animatorSet.setDuration(ANIMATION_DURATION);
                    animatorSet.setInterpolator(new OvershootInterpolator(1f));
                    animatorSet.start();
                };

        // The preview URL is chosen per category id.
        previewUrl = product.getPreviewUrlForCategory(mCategory.getId());

        // The image is transformed to fit a square of the cell side and decoded at that size. Only
        // the transformed result is kept in the disk cache.
        mGlider.loadDrawable(previewUrl)
                .transform(new ScaleToSquareBoundsFilter(mContext, mCellSideLength))
                .placeholder(placeHolderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(GenericTransitionOptions.with(listener))
                .override(mCellSideLength, mCellSideLength)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; the price tag stays
                        // hidden for this bind.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Assumes the loaded resource is a BitmapDrawable; its bitmap decides
                        // whether the price goes at the portrait or the landscape y.
                        BitmapDrawable bitmap = (BitmapDrawable) resource;
                        initPrice(productViewHolder, product, ImageUtils.isPortrait(bitmap.getBitmap()));

                        productViewHolder.mCardImage.setVisibility(View.VISIBLE);
                        // The already loaded bitmap is passed along as a fallback in case the
                        // larger load fails.
                        productViewHolder.mCardImage.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                enlargeThumbnail(view.getContext(), (ImageView) view, bitmap, previewUrl);
                                return true;
                            }
                        });
                        // False lets Glide set the image into the view and run the scale
                        // transition.
                        return false;
                    }
                })
                .into(productViewHolder.mCardImage);

        productViewHolder.mFavoritesBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles by reading the tag. Gray unfilled becomes red filled and reports true;
                // otherwise it reverts and reports false. The product's own flag is not touched
                // here, so a later bind redraws the badge from isSaved().
                if ((int) productViewHolder.mFavoritesBadge.getTag() == R.drawable.ic_favorite_gray_unfilled_24dp) {
                    productViewHolder.mFavoritesBadge.setImageResource(R.drawable.ic_favorite_red_filled_24dp);
                    productViewHolder.mFavoritesBadge.setTag(R.drawable.ic_favorite_red_filled_24dp);
                    mListener.onFavoriteClicked(mProducts.get(position), true);
                } else {
                    productViewHolder.mFavoritesBadge.setImageResource(R.drawable.ic_favorite_gray_unfilled_24dp);
                    productViewHolder.mFavoritesBadge.setTag(R.drawable.ic_favorite_gray_unfilled_24dp);
                    mListener.onFavoriteClicked(mProducts.get(position), false);
                }
            }
        });

        productViewHolder.mCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCardSelected(mProducts.get(position));
            }
        });

        // When the "show_subproduct" preference is on, the product id is written on the cell;
        // otherwise the text view is removed from the layout.
        if (PrefsHelper.getBoolean("show_subproduct", false)) {
            productViewHolder.mTextViewProductId.setText(product.getId());
        } else {
            productViewHolder.mTextViewProductId.setVisibility(View.GONE);
        }
    }

    private void initBlurEngine() {
        // Blur radius 8 on an image scaled down by a factor of 8, with the action bar blurred too,
        // using RenderScript.
        mBlurEngine = new BlurDialogEngine(mFragment.getActivity());
        mBlurEngine.setBlurRadius(8);
        mBlurEngine.setDownScaleFactor(8f);
        mBlurEngine.debug(false);
        mBlurEngine.setBlurActionBar(true);
        mBlurEngine.setUseRenderScript(true);
    }

    private void initThumbDialog(Context context) {
        // A transparent window background means only the padded image shows over the blurred
        // screen.
        largeThumbnailDialog = new Dialog(context, ViewGroup.LayoutParams.MATCH_PARENT);
        largeThumbnailDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void enlargeThumbnail(Context context, ImageView imageView, final BitmapDrawable bitmapDrawable, String previewUrl) {

        // Starts the blur behind the dialog; the touch listener below ends it with onDismiss when
        // the finger lifts.
        mBlurEngine.onResume(mFragment.getRetainInstance());

        // large view
        final ImageView largeImageView = new ImageView(context);
        largeImageView.setPadding(largeThumbnailPadding, largeThumbnailPadding, largeThumbnailPadding, largeThumbnailPadding);
        // A separate, fully cached load of the same URL without the shelf's square transform or
        // size override. If it fails, the shelf bitmap is shown instead.
        mGlider.loadDrawable(previewUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        largeImageView.setImageDrawable(bitmapDrawable);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        largeImageView.setImageDrawable((BitmapDrawable) resource);
                        return false;
                    }
                }).into(largeImageView);

        // Every later call reuses this dialog and swaps in a new image view as its content.
        if (largeThumbnailDialog == null) {
            initThumbDialog(context);
        }

        largeThumbnailDialog.setContentView(largeImageView);
        largeThumbnailDialog.show();

        // After the long press the finger is still down on this view, and this listener waits for
        // it to lift. While the dialog shows, the parent is told not to intercept, so the shelf
        // does not take the gesture over as a scroll. On up or cancel, interception is allowed
        // again, the dialog closes and the blur is removed.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (largeThumbnailDialog.isShowing()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            largeThumbnailDialog.dismiss();
                            mBlurEngine.onDismiss();
                            return true;
                    }
                }
                // Other actions, and any touch while no dialog is showing, return false so normal
                // click and long-press handling still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        InkShelfItemViewHolder productViewHolder = (InkShelfItemViewHolder) holder;
        // Clears the pending load and the image, so that a late result cannot appear on the reused
        // view.
        mGlider.getRequestManager().clear(productViewHolder.mCardImage);
        productViewHolder.mCardImage.setImageDrawable(null);
    }

    /**
     * Looks up each child view once, when the item is inflated.
     */
    private class InkShelfItemViewHolder extends ViewHolder {
        RelativeLayout mRelativeLayoutCell;
        ImageView mCardImage;
        ImageView mNewBadge;
        ImageView mFavoritesBadge;
        FrameLayout mFrameLayoutPriceTag;
        TextView mTextViewPrice;
        RelativeLayout mRelativeLayoutRoot;
        TextView mTextViewProductId;

        public InkShelfItemViewHolder(View itemView) {
            super(itemView);
            mRelativeLayoutCell = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_ink_card_shelf_item);
            mCardImage = (ImageView) itemView.findViewById(R.id.ImageView_ink_card_shelf_product);
            mNewBadge = (ImageView) itemView.findViewById(R.id.ImageView_ink_card_shelf_product_new_badge);
            mFavoritesBadge = (ImageButton) itemView.findViewById(R.id.ImageView_ink_card_shelf_product_favorite_button);
            // Starts with the unfilled tag so the tag is never null for the click handler's int
            // cast.
            mFavoritesBadge.setTag(R.drawable.ic_favorite_gray_unfilled_24dp);
            mFrameLayoutPriceTag = (FrameLayout) itemView.findViewById(R.id.FrameLayout_ink_card_shelf_tag);
            mTextViewPrice = (TextView) itemView.findViewById(R.id.TextView_ink_card_shelf_price);
            mRelativeLayoutRoot = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_card_shelf_product_root);
            mTextViewProductId = (TextView) itemView.findViewById(R.id.TextView_ink_card_shelf_product_id);
        }
    }

    /**
     * Called from the image-ready callback. isPortrait comes from the loaded bitmap, not from the
     * product's orientation.
     */
    private void initPrice(InkShelfItemViewHolder productViewHolder, Product product, boolean isPortrait) {
        if (!product.shouldPriceShowBanner()) {
            productViewHolder.mFrameLayoutPriceTag.setVisibility(View.INVISIBLE);
        } else {
            productViewHolder.mFrameLayoutPriceTag.setVisibility(View.VISIBLE);

            if (!isPortrait) { // check the orientation of resource and set correct y coordinate for price
                productViewHolder.mFrameLayoutPriceTag.setY(mLandscapePriceCoord);
            } else {
                productViewHolder.mFrameLayoutPriceTag.setY(mPortraitPriceCoord);
            }

            // A price of 0 shows the free label; any other value goes through formatCents.
            if (product.getPrice() == 0) {
                productViewHolder.mTextViewPrice.setText(ResourceHelper.getString(R.string.ink_price_badge_free));
            } else {
                productViewHolder.mTextViewPrice.setText(StringUtil.formatCents(product.getPrice()));
            }
        }
    }
}
