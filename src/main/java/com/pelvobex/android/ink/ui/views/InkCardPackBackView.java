/*
 * Pack variant of the back side, whose background is a stacked image view rather than a single
 * image; setStyle loads the preview as a bitmap and hands it to that view, and the message field
 * and watcher come from the parent unchanged.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.InkProductDimens;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.ProductOrientation;

public class InkCardPackBackView extends InkCardBackView {

    /**
     * Declared without an initializer, so the value that initBackground sets while the parent
     * constructor runs is kept afterwards.
     */
    private StackedImageView mStackedImageView;

    public InkCardPackBackView(Context context, InkProductDimens inkProductDimens, ProductDetail productDetail, int cardType, boolean isCustomizeable) {
        super(context, inkProductDimens, productDetail, cardType, isCustomizeable);
    }

    @Override
    public void setStyle(final Style styleBack) {
        int defaultRes;
        // Unlike the parent, the placeholder follows the product orientation alone, without
        // checking the card type.
        if (mProductDetail.getOrientation() == ProductOrientation.PORTRAIT) {
            defaultRes = R.drawable.ink_shelf_placeholder_vert;
        } else {
            defaultRes = R.drawable.ink_shelf_placeholder_horz;
        }

        // Loaded into a target rather than a view, so the bitmap can be passed to the stacked view
        // once ready; the decoded result must be a bitmap drawable.
        mGlider.load(styleBack.getPreviewBackUrl()).placeholder(defaultRes).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideBitmapDrawable>() {
            @Override
            public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                mStackedImageView.setBitmapToStack(resource.getBitmap());
            }
        });

        getSelectedEditText().setTextColor(styleBack.getMessageTextColor());
    }

    @Override
    protected void initBackground() {
        // Replaces the parent background, so mImageViewBackground stays null here; index 0 keeps
        // the stack below the message.
        mStackedImageView = new StackedImageView(getContext());
        addView(mStackedImageView, 0);
    }
}
