/*
 * Displays a single preview image and overlays clickable, blinking markers at the asset's target
 * points. Markers can only be placed once the image has loaded, signalled by the Glide listener,
 * and the view has been laid out, signalled by the pre-draw listener; whichever of the two arrives
 * second calls displayTargets. The asset must be given through setImageList before the view is
 * created. It is saved and restored with Parceler across recreation. The image's content height
 * and each marker click, as an item id, are posted on mBus.
 */
package com.pelvobex.lib.ui.fragments;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.anim.CosineInterpolator;
import com.pelvobex.lib.model.product.PreviewAsset;
import com.pelvobex.lib.model.product.PreviewAssetTarget;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class GalleryViewFragment extends BaseFragment implements ViewTreeObserver.OnPreDrawListener {


    private RelativeLayout mImageLayout;
    private ImageView mImageView;
    private PreviewAsset asset;

    /**
     * Both readiness flags are reset in init, so a recreated view waits for its own layout and
     * image load.
     */
    private boolean isDoneMeasuring;
    private boolean isDoneLoadingImage;


    public static GalleryViewFragment newInstance(){
        return new GalleryViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // The asset is restored only when the fragment is recreated; a fresh instance depends
            // on setImageList.
            asset = Parcels.unwrap(savedInstanceState.getParcelable(ASSET_BUNDLE_KEY));
        }

    }

    private static final String ASSET_BUNDLE_KEY = "asset_key";


    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }


    @Override
    protected String getScreenTrackingTag() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(asset != null) {
            outState.putParcelable(ASSET_BUNDLE_KEY, Parcels.wrap(asset));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        if(mImageView != null) {
            // This removes the listener that init registered, which otherwise stays on the
            // observer; the null check covers a view that was never created.
            mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        super.onDestroyView();
    }


    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.view_gallery_imageview, container, false);
        init(root);
        return root;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * Returning false lets Glide carry on with its normal handling. On failure isDoneLoadingImage
     * stays false, so markers never appear for this view.
     */
    private RequestListener doneLoadingCallBack = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            LogUtil.logError(GalleryViewFragment.class, "Failed processing card image");
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false here also lets Glide set the drawable on the ImageView; marker
            // positions depend only on the view's size, not on the drawable.
            isDoneLoadingImage = true;
            if(isDoneMeasuring){
                displayTargets();
            }
            return false;
        }
    };


    /**
     * This listener stays registered until the view is destroyed, so it runs before every frame. displayTargets guards against
     * adding markers twice. Returning true lets each frame draw.
     */
    @Override
    public boolean onPreDraw() {
        isDoneMeasuring = true;
        if(isDoneLoadingImage){
            displayTargets();
        }
        return true;
    }

    public void setImageList(PreviewAsset asset){
        this.asset = asset;
    }

    private void displayTargets(){
        // The guard treats a layout with exactly one child, the image, as not yet marked. After
        // markers are added the count exceeds one, so the calls from every later pre-draw return
        // at once.
        if(mImageLayout.getChildCount() == 1 && asset != null) {

            List<PreviewAssetTarget> targets = asset.getTargets();
            // With no targets this returns before the height event is posted, and it does so again
            // on every later frame.
            if(targets == null || targets.isEmpty()){
                return;
            }

            // Positions use the content area inside the padding. For example, a width of 1080 with
            // 20 px padding on each side gives imageWidth 1040.
            float imageHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float imageWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();

            mBus.post(new HaveImageHeightEvent(imageHeight));

            List<ImageView> targetImageViews = new ArrayList<>();
            for(final PreviewAssetTarget eachTarget: targets){

                ImageView target = new ImageView(getActivity());
                target.setBackgroundResource(R.drawable.circle_blue_target_indicator);
                // Target coordinates are treated as percentages of the content area.
                float xRelativePosition = Integer.valueOf(eachTarget.getX());
                float yRelativePosition = Integer.valueOf(eachTarget.getY());
                float halfsize = ResHelper.getDimenPixelSize(R.dimen.target_indicator_normal_size)/2;

                // Subtracting half the marker size centres the marker on the point. For example, x
                // = 25, imageWidth = 1040 and halfsize = 20 give 25 × 1040 / 100 − 20 = 240.
                float xPosition = xRelativePosition * imageWidth/100 - halfsize;
                float yPosition = yRelativePosition * imageHeight/100 - halfsize;
                target.setX(xPosition);
                target.setY(yPosition);
                target.setClickable(true);
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click reports only the target's item id; subscribers on the bus decide
                        // what to do with it.
                        mBus.post(new TargetGetsClickedEvent(eachTarget.getItemId()));
                        LogUtil.logDebug(GalleryViewFragment.class, "You clicked" + eachTarget.getItemId());
                    }
                });

                targetImageViews.add(target);
                mImageLayout.addView(target);
            }

            // One AnimatorSet holds the animators of all markers, so every marker pulses at the
            // same time.
            AnimatorSet animationSet = new AnimatorSet();
            for(ImageView targetImageView: targetImageViews){
                applyBlinkingAnimation(targetImageView, animationSet);
            }
            // setDuration on the set applies to each child animator, so the large pulse and the
            // small pulse each take 600 ms, about 1200 ms in total.
            animationSet.setDuration(600);
            animationSet.start();

        }
    }

    private void applyBlinkingAnimation(ImageView targetImageView, AnimatorSet animationSet) {
        // Each marker scales down from 1.4 to normal and then from 1.1 to normal, so the two
        // pulses shrink in size.
        ObjectAnimator bigBoundXAnimator = ObjectAnimator.ofFloat(targetImageView,
                "scaleX", 1.4f, 1.f);
        bigBoundXAnimator.setInterpolator(new CosineInterpolator());
        ObjectAnimator bigBoundYAnimator = ObjectAnimator.ofFloat(targetImageView,
                "scaleY", 1.4f, 1.f);
        bigBoundYAnimator.setInterpolator(new CosineInterpolator());
        ObjectAnimator smallBoundXAnimator = ObjectAnimator.ofFloat(targetImageView,
                "scaleX", 1.1f, 1.f);
        smallBoundXAnimator.setInterpolator(new CosineInterpolator());
        ObjectAnimator smallBoundYAnimator = ObjectAnimator.ofFloat(targetImageView,
                "scaleY", 1.1f, 1.f);
        smallBoundYAnimator.setInterpolator(new CosineInterpolator());
        // Both small-pulse animators are ordered after the large X animator, which starts together
        // with the large Y animator.
        animationSet.play(bigBoundXAnimator).with(bigBoundYAnimator)
                .before(smallBoundXAnimator).before(smallBoundYAnimator);
    }

    private void init(View root) {

        mImageView = (ImageView)root.findViewById(R.id.image_view);
        mImageLayout = (RelativeLayout)root.findViewById(R.id.image_layout);

        isDoneMeasuring = false;
        isDoneLoadingImage = false;

        ViewTreeObserver vto = mImageView.getViewTreeObserver();
        // The pre-draw listener is registered before the URL check, so it stays attached even when
        // only the placeholder is shown.
        vto.addOnPreDrawListener(this);

        // Without a URL no load callback ever fires, so isDoneLoadingImage stays false and no
        // markers are drawn.
        if(asset == null || TextUtils.isEmpty(asset.getUrl())){
            mImageView.setImageDrawable(ResHelper.getDrawable(R.drawable.product_detail_placeholder));
            return;
        }

        mGlider.load(asset.getUrl())
                .placeholder(ResHelper.getDrawable(R.drawable.product_detail_placeholder))
                .listener(doneLoadingCallBack)
                .into(mImageView);
    }

    /**
     * Carries the padded content height of the image, posted just before markers are added.
     */
    public static final class HaveImageHeightEvent{

        private final float height;

        public HaveImageHeightEvent(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }


    }

    /**
     * Carries the item id of a marker the user tapped.
     */
    public static final class TargetGetsClickedEvent{
        private final String id;

        public TargetGetsClickedEvent(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

}
