/*
 * A circular image view that shows an image through a photo-filter transformation and marks its
 * selected state with a coloured border. Construction injects a Glider and a Bus, sets a
 * transparent border, and leaves the transformation empty. The transformation is set with
 * setTransformation before setImage, which loads the image through the Glider into this view at
 * half the filter height in each dimension.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.data.AbsLUTData;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.android.ResHelper;
import com.squareup.otto.Bus;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

/**
 * A circularly shaped ImageView that can take in a {@link com.pelvobex.lib.data.AbsPhotoFilterTransformation} to render to the Glider
 */
public class CircularFilterView extends CircleImageView {

    @Inject Glider mGlider;
    @Inject Bus mBus;

    /**
     * Passed as is to setBorderWidth; the border is transparent until the view is selected.
     */
    private final int DEFAULT_BORDER_WIDTH = 4;

    private AbsPhotoFilterTransformation mTransformation;

    public CircularFilterView(Context context) {
        super(context);
        initViews(context);
    }

    public CircularFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CircularFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CircularFilterView(Context context, AbsLUTData LUT){
        super (context);
        initViews(context);
    }



    private void initViews(Context context) {
        // Fills mGlider and mBus; setImage depends on mGlider being set here.
        SincerelyLib.getSincerelyComponent().inject(this);

        setBorderWidth(DEFAULT_BORDER_WIDTH);
        // The border is drawn over the image rather than shrinking the image inside it, so
        // selecting the view does not change the image size.
        setBorderOverlay(true);
        setBorderColor(ResHelper.getColor(android.R.color.transparent));
    }

    /**
     * This handles all the three configuration setup necessary to get the CircularView to properly render the selected
     * pre defined filter
     * @param imageURI the URI of the image to load
     */
    public void setImage(String imageURI) {
        // mTransformation is read when this call is made, so a transformation set later does not
        // affect a load already started. DiskCacheStrategy.ALL caches both the source and the
        // transformed result.
        mGlider.load(imageURI)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BitmapTransformation[]{mTransformation})
                .override(ResHelper.getDimenPixelSize(R.dimen.photopicker_filter_height) / 2,
                        ResHelper.getDimenPixelSize(R.dimen.photopicker_filter_height) / 2)
                .into(this);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so the only effect is the border colour; the view's own
        // selected and drawable state stay unchanged.
        if (selected) {
            setBorderColor(ResHelper.getColor(R.color.primaryTintColor));
            invalidate();
        } else {
            setBorderColor(ResHelper.getColor(android.R.color.transparent));
            invalidate();
        }
    }

    public void setTransformation (AbsPhotoFilterTransformation transformation){
        mTransformation = transformation;
    }


}
