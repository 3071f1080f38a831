/*
 * Renders a photo-bundle template on top of PCUView: a base overlay image, a sample layer holding
 * one PCUPhotoView per photo slot, and an overlay layout, each sized from a named LayerSpec.
 * refreshLayers tells the listener the view is ready, then rebuilds the sample layer's children
 * from photoIds, reusing cached photo views from photoViews. Touch, click and edit callbacks are
 * wired once each photo finishes loading. Clicks and edits on slot photos reach the listener as
 * onPhotoClicked and onPhotoEdited, and onPhotosLoaded fires when the last pending photo
 * completes.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

public class PhotoBundleView extends PCUView {

    public PhotoBundleView(Context context) {
        super(context);
    }

    public PhotoBundleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBundleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyImageLayer(ImageView imageView, LayerSpec layer, Bitmap bitmap) {
        if (bitmap == null) {
            imageView.setTag(layer.index);
        } else {
            imageView.setTag(layer.name);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        applyLayerParams(imageView, layer);
    }

    @Override
    protected void refreshLayers() {
        if (listener != null) {
            listener.onViewReady(this);
        }

        setControlsVisible(false);

        LayerSpec overlayLayer = findLayer("overlay");
        // The overlay layer's index is used directly as the drawable resource for the base image.
        baseImage.setImageResource(overlayLayer.index);

        applyImageLayer(baseImage, overlayLayer, null);
        // Shown here, then hidden again at the end when the template has no photo slots.
        sampleLayer.setVisibility(View.VISIBLE);
        sampleLayer.setBackgroundResource(R.color.outset);

        LayerSpec layoutLayer = findLayer("overlay_layout");
        applyLayerParams(overlayLayout, layoutLayer);

        LayerSpec maskerLayer = findLayer("mask_layer");
        applyLayerParams(sampleLayer, maskerLayer);

        if (!noPhotoSlots()) {
            sampleLayer.setVisibility(View.VISIBLE);
            // Children are removed first because cached photo views are re-added on every refresh,
            // and adding a view that still has a parent throws.
            sampleLayer.removeAllViews();
            for (int i = 0; i < photoIds.size(); i++) {
                final String photoId = photoIds.get(i);

                final LayerSpec layer = findLayer(photoIds.get(i));

                // Views are cached by photo id in photoViews, so setup and its load listener run
                // only the first time a slot is seen.
                PCUPhotoView photoView = photoViews.get(photoId);
                if (photoView == null) {

                    photoView = new PCUPhotoView(context);
                    // A slot without an entry in layers still gets a bare PCUPhotoView that is
                    // cached and added, but it is never set up and loads nothing.
                    if (layers.get(photoId) != null) {
                        photoView.setup(context, layer, findLayer("mask_layer"), config, new PCUPhotoView.OnPhotoLoadListener() {
                            @Override
                            public void onLoadStarted(PCUPhotoView pcuPhotoView) {

                            }

                            @Override
                            public void onLoadComplete(PCUPhotoView pcuPhotoView) {
                                ImageTouchView imageTouchView = pcuPhotoView.getImageTouchView();
                                // Touch panning and pinch scaling are enabled only when the view
                                // accepts touch and the slot's layer is visible.
                                if (touchEnabled && layer.visible) {
                                    imageTouchView.attachTouchListener();
                                    imageTouchView.setUseScaleDetector(true);
                                }

                                // Click and edit callbacks go only to visible slots whose id ends
                                // in "_0": "front_0" gets them, "front_1" does not.
                                if (layer.visible && photoId.endsWith("_" + 0)) {
                                    imageTouchView.setOnClickListener(v -> onPhotoClick(photoId, v));

                                    imageTouchView.setImageOnClickListener(v -> onImageClick(photoId, v));

                                    pcuPhotoView.setPhotoChangedListener((pcuPhotoView1, photoEditHelper) -> {
                                        onPhotoChanged(photoId, pcuPhotoView1, photoEditHelper);
                                    });
                                }

                                // Fires once every photo with a layer entry has finished
                                // loading. Views reused from the cache do not fire it again.
                                if (markLoadedAndCheckAll(photoId)) {
                                    if (listener != null) {
                                        listener.onPhotosLoaded(PhotoBundleView.this);
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(PCUPhotoView pcuPhotoView) {

                            }

                            // Both the image click and the view click report the same
                            // onPhotoClicked event.
                            private void onImageClick(String photoId, View v) {
                                if (PhotoBundleView.this.listener != null) {
                                    PhotoBundleView.this.listener.onPhotoClicked(PhotoBundleView.this, photoId);
                                }
                            }

                            private void onPhotoClick(String photoId, View v) {
                                if (PhotoBundleView.this.listener != null) {
                                    PhotoBundleView.this.listener.onPhotoClicked(PhotoBundleView.this, photoId);
                                }
                            }

                            // Passes the photo view's edit helper on, so the listener receives the
                            // edited state along with the slot id.
                            private void onPhotoChanged(String photoId, PCUPhotoView pcuPhotoView, MDPhotoEditHelper photoEditHelper) {
                                if (PhotoBundleView.this.listener != null) {
                                    PhotoBundleView.this.listener.onPhotoEdited(PhotoBundleView.this, photoId, photoEditHelper);
                                }
                            }
                        });

                    }

                    photoViews.put(photoId, photoView);
                }

                // Position and size are reapplied on every refresh, for cached and new views
                // alike, before the view is added back.
                applyLayerParams(photoView, layer);

                sampleLayer.addView(photoView);
            }
        } else {
            // INVISIBLE keeps the sample layer's layout space while hiding it.
            sampleLayer.setVisibility(View.INVISIBLE);
        }
    }

}
