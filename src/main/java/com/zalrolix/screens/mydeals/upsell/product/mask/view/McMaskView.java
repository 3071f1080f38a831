/*
 * Renders one product mask inside a FrameLayout. setMaskData picks a mode from an integer type and
 * loads the foreground and background layers. For slot modes it also builds one touchable photo
 * view per template photo slot. Every bitmap is decoded on a worker thread and applied back on the
 * main thread through a Handler. Slot views, low-resolution warning overlays and caption views are
 * all placed from fractions of viewWidth and viewHeight, so those fields and the readOnly and
 * copyMode flags are set before setMaskData. Each filled slot gets an MDPhotoEditHelper whose
 * relative crop meta is read from, and written back to, the MaskItem's photos; the first caption
 * becomes a TextTouchView whose bounds are fitted inside a render rectangle and readjusted by
 * updateCaptionText, and taps are reported through MaskCallback.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.mask.TextFitter;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.ColorScheme;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.TextTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class McMaskView extends FrameLayout {
	/**
	 * Caches in memory and on disk, keeps the original data and decodes with EXACTLY sampling to
	 * ARGB_8888 while keeping the aspect ratio. It is used for preview, main and foreground images
	 * and for slot photos that do not come from a Local source.
	 */
	protected final ImageOptions exactOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true)
			.setCacheOriginalData(true).setKeepAspectRatio(true).setSampleMode(DiskCacheStrategy.EXACTLY)
			.setBitmapConfig(Bitmap.Config.ARGB_8888).withProcessor(new DefaultBitmapProcessor()).build();

	/**
	 * Same as exactOptions except that the original data is not cached. loadSlotImages picks it
	 * only for slots whose cart item has a Local source.
	 */
	protected final ImageOptions exactOptionsNoCache = new ImageOptions.Builder().setCacheInMemory(true)
			.setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(true)
			.setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888)
			.withProcessor(new DefaultBitmapProcessor()).build();

	/**
	 * Differs from exactOptionsNoCache only in the NONE_SAFE sample mode. It is used solely for
	 * the background layer in loadSlotImages, which is requested at the view's current size rather
	 * than at a square.
	 */
	protected final ImageOptions safeOptions = new ImageOptions.Builder()
			.setCacheInMemory(true).setCacheOnDisk(true)
			.setCacheOriginalData(false).setKeepAspectRatio(true)
			.setSampleMode(DiskCacheStrategy.NONE_SAFE)
			.setBitmapConfig(Bitmap.Config.ARGB_8888)
			.withProcessor(new DefaultBitmapProcessor()).build();

	/**
	 * Recomputed by setMaskData as true only when neither readOnly nor copyMode is set. It decides
	 * whether the caption gets its area container, touch listeners, vibration and scaling.
	 */
	protected boolean editable = false;
	
    private MaskLayer maskTemplate;
    private MaskItem maskItem;
    
    private ImageView primaryImage;
    private ImageView secondaryImage;
    private FrameLayout clickArea;
    
    private FrameLayout photoContainer;
    private FrameLayout sideLayout;

    private ProgressBar progressBar;
    
    /**
     * Mode read by setMaskData. Types 1 and 5 show one image, types 2, 3 and 6 build photo slots,
     * and type 4 shows a preview; any other value leaves the view as it was. Types 2 and 6 also
     * pick the alternate placeholders, type 3 raises the photo container, and type 6 enables
     * face-based centering.
     */
    private int maskType;

    /**
     * Every bitmap loaded on a worker thread reaches the views through posts to this main-looper
     * Handler. onDetachedFromWindow drops whatever is still queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both maps are keyed by the template's pslotName. clearPhotoViews empties photoViews but not
     * slotLayouts, so a slot's warning overlay is created once and reused across later setMaskData
     * calls.
     */
    protected HashMap<String, ImageTouchView> photoViews = new HashMap<>();
    protected HashMap<String, FrameLayout> slotLayouts = new HashMap<>();
    
    /**
     * Pixel size from which all slot, caption and main-image geometry is derived. Nothing in this
     * class assigns these fields, so a caller sets them before setMaskData; with zero, slot views
     * and captions get zero sizes.
     */
    public int viewWidth;
    public int viewHeight;
    
    /**
     * When touchEnabled is false, dispatchTouchEvent drops every touch and addPhotoViews skips
     * attaching slot gestures. When showSlotLayouts is false, every low-resolution overlay stays
     * hidden.
     */
    public boolean touchEnabled = true;
    public boolean showSlotLayouts = true;
    
    private MaskCallback callBack;
    /**
     * Both flags are read when setMaskData runs. readOnly shows the real foreground and keeps
     * placeholder layers at full size. copyMode uses the caption's synced slot bounds and the
     * fixed edit layout. Either flag turns editable off.
     */
    public boolean readOnly = false;
    public boolean copyMode = false;
    
    public interface Marker {
    }

    /**
     * onMaskClicked is fired by the click area and, unless readOnly, by caption taps. onSlotTapped
     * receives the pslotName of the slot whose view or image was tapped.
     */
    public interface MaskCallback {
        void onMaskClicked();
        void onSlotTapped(String id);
    }

    protected LinearLayout captionContainer;
    protected TextTouchView captionView;
    public MaskCaption maskCaption;

    public TextSlot captionStyle;
    protected FrameLayout captionLayout;

    private Vibrator vibrator;
    
    /**
     * A single runnable is reused by scheduleCaptionHide, so toggleCaptionToolbar can cancel the
     * pending hide with removeCallbacks.
     */
    private Runnable hideCaptionRunnable;

    public McMaskView(Context context) {
        this(context, null);
    }

    public McMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens at construction, so every view reference found here exists before
        // setMaskData is called.
        findViews();
    }

    private void findViews() {
        // Because attachToRoot is true, the returned view is this FrameLayout, and the lookups
        // below search the newly inflated children.
        View view = LayoutInflater.from(getContext()).inflate(MyDealsResources.LayoutIds.mc_mask_fragment, this, true);

        secondaryImage = view.findViewById(MyDealsResources.ViewIds.mask_secondary_image);
        clickArea = view.findViewById(MyDealsResources.ViewIds.mask_click_area);
        primaryImage = view.findViewById(MyDealsResources.ViewIds.mask_primary_image);

        sideLayout = view.findViewById(MyDealsResources.ViewIds.mask_side_layout);
        photoContainer = view.findViewById(MyDealsResources.ViewIds.mask_photo_container);

        progressBar = view.findViewById(MyDealsResources.ViewIds.mask_progress_bar);
    }

    /**
     * Stores the data and rebuilds the content for the given type; nothing is loaded when the
     * template is null. Each branch first calls clearPhotoViews, so the bitmaps and slot views of
     * earlier data never show beside the new ones. Captions need a non-null item and are skipped
     * without one. Preview mode (4) handles its caption inside loadPreviewImages.
     */
    public void setMaskData(int type, MaskItem item, MaskLayer template) {

        maskType = type;
        maskItem = item;
        maskTemplate = template;
        
        // Computed here, so changes to readOnly or copyMode take effect only on the next
        // setMaskData call.
        editable = (!readOnly && !copyMode);
        
        if (getContext() != null && maskTemplate != null) {
            switch (maskType) {
                case 1:
                case 5:
                    clearPhotoViews();
                    loadMainImage();
                    if (item != null) {
                    	updateCaption();
                    }
                    break;

                case 2:
                case 3:
                case 6:
                    clearPhotoViews();
                    // Slot views must exist before loadSlotImages runs, because its posted
                    // callbacks look each slot up in photoViews and skip any slot that is missing.
                    addPhotoViews();
                    loadSlotImages();
                    if (item != null) {
                    	updateCaption();
                    }
                    break;

                case 4: {
                    clearPhotoViews();
                    loadPreviewImages();
                    break;
                }
            }
        }
    }

    /**
     * Shows a two-layer preview: the selected style's foreground and background, or the template
     * thumbnail and mask layer when no style is chosen. Both bitmaps load on one worker thread at
     * a square of the smaller view side, for example 600 for a 900x600 view, and are set together
     * on the main thread.
     */
    private void loadPreviewImages() {
        progressBar.setVisibility(View.VISIBLE);
        
        final String localUrl;
        final String url;
        if (maskItem != null && maskItem.getSelectedStyle() != null) {
            localUrl = maskItem.getSelectedStyle().foreground;
            url = maskItem.getSelectedStyle().background;
        } else {
            localUrl = maskTemplate.getThumbnailUrl();
            url = maskTemplate.getMaskLayerUrl();
        }

        // With no item, the whole preview is tappable. With an item, the click area stays visible
        // only in readOnly mode when the first caption is still the initial one and neither it nor
        // the slot has text; otherwise the caption is built and the click area is hidden. An item
        // here is expected to have a first caption, and the template a first text slot.
        if (maskItem == null) {
            clickArea.setVisibility(View.VISIBLE);
        } else {
        	MaskCaption caption = maskItem.getFirstCaption();
        	TextSlot textSlot = maskTemplate.getFirstTextSlot();
        	
        	if (readOnly && caption.isTextSlotInitial() && 
            		TextUtils.isEmpty(caption.getText()) && 
            		TextUtils.isEmpty(textSlot.default_caption)) {
        		clickArea.setVisibility(View.VISIBLE);
        	} else {
        		clickArea.setVisibility(View.GONE);
                updateCaption();
        	}
        }

        Executors.newCachedThreadPool().execute(() -> {
        	int max = Math.min(viewHeight, viewWidth);
            Bitmap primarybWmp = ImageLoader.getInstance().loadImageSync(localUrl, new ImageSize(max, max),
                    exactOptions);
            Bitmap secondbWmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(max, max),
                    exactOptions);
            mainHandler.post(() ->{
            	progressBar.setVisibility(View.GONE);
                primaryImage.setImageBitmap(primarybWmp);
                secondaryImage.setImageBitmap(secondbWmp);
                // The click listener is attached only after the images arrive, so taps made while
                // loading do nothing.
                clickArea.setOnClickListener(view -> {
                    if (callBack != null) {
                        callBack.onMaskClicked();
                    }
                });
            });
        });
    }

    /**
     * Drops the previous bitmaps and slot views and hides every warning overlay. The overlays stay
     * in slotLayouts so addSlotLayout can reuse them.
     */
    private void clearPhotoViews() {
        primaryImage.setImageBitmap(null);
        secondaryImage.setImageBitmap(null);
        
        if (photoContainer != null) {
            photoContainer.removeAllViews();
            photoContainer.setVisibility(GONE);
        }
        
        photoViews.clear();
        
        hideSlotLayouts(); 
    }

    /**
     * Single-image mode. The click area and primary image are first reset to the full view size,
     * then the style's foreground, or the template thumbnail, is loaded into the primary image.
     * The click area becomes visible only after the bitmap is set.
     */
    private void loadMainImage() {
    	resetMainLayoutSize();
    	
        final String url;
        if (maskItem != null && maskItem.getSelectedStyle() != null) {
            url = maskItem.getSelectedStyle().foreground;
        } else {
            url = maskTemplate.getThumbnailUrl();
        }

        progressBar.setVisibility(View.VISIBLE);
        
        Executors.newCachedThreadPool().execute(() -> {
        	int max = Math.min(viewHeight, viewWidth);
            final Bitmap bWmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(max, max),
                    exactOptions);
            mainHandler.post(() -> {
                progressBar.setVisibility(View.GONE);
                clickArea.setVisibility(View.VISIBLE);
                primaryImage.setImageBitmap(bWmp);
            });
        });
    }

    /**
     * Loads the mask layers and every slot photo on one worker thread. The two layers are posted
     * to showImages before any slot bitmap is posted, and the Handler runs posts in order, so the
     * layers are always placed before the slots. The slots are then loaded one after another and
     * each is posted to showSlot, with a null bitmap when the slot has no cart item.
     */
    private void loadSlotImages() {
        progressBar.setVisibility(View.VISIBLE);
        
        if(photoContainer != null) {
        	photoContainer.setVisibility(View.VISIBLE);
        }
        
        final String foregroundUrl;
        final String backgroundUrl;
        
        if (maskItem != null && maskItem.getSelectedStyle() != null) {
            // Only readOnly views show the real foreground. Editable views show a placeholder
            // drawable instead, the alternate one for types 2 and 6, and hide the click area so
            // that taps go to the slots.
            if (readOnly) {
                foregroundUrl = maskItem.getSelectedStyle().foreground;
            } else {
            	foregroundUrl = maskType != 2 && maskType != 6 ? "drawable://" + MyDealsResources.DrawableIds.placeholder_photo : "drawable://" + MyDealsResources.DrawableIds.placeholder_photo_alt;
                clickArea.setVisibility(View.GONE);
            }
            backgroundUrl = maskItem.getSelectedStyle().background;
        } else {
            if (readOnly) {
                foregroundUrl = maskTemplate.getThumbnailUrl();
            } else {
                foregroundUrl = maskType != 2 && maskType != 6 ? "drawable://" + MyDealsResources.DrawableIds.placeholder_photo : "drawable://" + MyDealsResources.DrawableIds.placeholder_photo_alt;
                clickArea.setVisibility(View.GONE);
            }
            backgroundUrl = maskTemplate.getMaskLayerUrl();
        }
        
        //if it ISN'T filled, don't show it
        if (readOnly && maskType == 3) {
        	if (maskItem == null || !maskItem.isFilled()) {
        		photoContainer.setVisibility(View.GONE);
        	} 
        }
        
        // Taken on the main thread before the worker starts, so the foreground and every slot
        // share one decode size.
        int min = Math.min(viewHeight, viewWidth);

        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bgUrlBmp = ImageLoader.getInstance().loadImageSync(backgroundUrl, new ImageSize(getWidth(), getHeight()),
                        safeOptions);
                final Bitmap fgUrlBmp = ImageLoader.getInstance().loadImageSync(foregroundUrl, new ImageSize(min,min),
                        exactOptions);

                mainHandler.post(() -> showImages(bgUrlBmp, fgUrlBmp));

                for (PhotoSlot ps : maskTemplate.getPhotoSlots()) {
                	final String id = ps.pslotName;
                    final MDCart.MDCartItem cartItem = (maskItem != null ) ? maskItem.findCartItemForPhoto(id) : null;
                    // A Local photo is loaded from its URI with exactOptionsNoCache. Photos from
                    // other sources are loaded from their preview URL with exactOptions.
                    ImageOptions currentOptions = (cartItem != null && cartItem.getSource() == Source.Local) ? exactOptionsNoCache : exactOptions;

                    String url = null;
                    if(cartItem != null) {
						if (cartItem.getSource() == Source.Local) {
							url = cartItem.getUri();
						} else {
							url = cartItem.getPreview();
						}
					}

                    Bitmap slotBitmap = null;

                    if (url != null) {
                        slotBitmap = ImageLoader.getInstance().loadImageSync(url, new ImageSize(min, min), currentOptions);
                    }
                    
                    final Bitmap bmp = slotBitmap;

                    mainHandler.post(() -> showSlot(id, bmp));
                }
            }

            // With no photo slots, this is the last callback, so it hides the progress bar;
            // otherwise applySlotBitmap hides it. Type 3 raises the photo container above the
            // other layers, and other types raise the click area. A filled item reveals the
            // container and hides the click area; for an unfilled one, the click area stays only
            // when readOnly.
            private void showImages(final Bitmap bgUrlBmp, final Bitmap fgUrlBmp) {
                if(!maskTemplate.hasPhotoSlots()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if(maskType == 3) {
                        photoContainer.bringToFront();
                    } else {
                        clickArea.bringToFront();
                    }

                    if (maskItem != null && maskItem.isFilled()) {
                        clickArea.setVisibility(View.GONE);
                        photoContainer.setVisibility(View.VISIBLE);
                   } else {
                         clickArea.setVisibility(readOnly ? View.VISIBLE : View.GONE);
                    }
                }
                secondaryImage.setImageBitmap(bgUrlBmp);
                primaryImage.setImageBitmap(fgUrlBmp);
            }

            private void showSlot(String slotId, Bitmap slotBitmap) {
                applySlotBitmap(slotId, slotBitmap);
            }
        });
    }
    
    /**
     * Puts one loaded slot bitmap, or a placeholder when the bitmap is null, into the slot's
     * ImageTouchView. A real bitmap switches the view to MATRIX scaling and frame mode, re-applies
     * any existing edit helper, and then builds a fresh one in setupPhotoEditHelper. The progress
     * bar is hidden even when the slot is not in photoViews and is skipped.
     */
    private void applySlotBitmap(String slotId, Bitmap slotBitmap) {
        progressBar.setVisibility(View.GONE);
        
        ImageTouchView photoView = photoViews.get(slotId);
        
        if (photoView == null) return;
        
        if (slotBitmap != null) {
            photoView.setScaleType(ImageView.ScaleType.MATRIX);

            resetPhotoEditHelper(slotId, photoView);

            setBackgroundResource(android.R.color.white);
            
            photoView.setCustomPhotoViewMode(CustomPhotoView.ViewMode.FRAME_MODE);

            setupPhotoEditHelper(slotId, photoView, slotBitmap);
        } else {
        	if (photoView != null) {
        		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Types other than 2 and 6 use the plain placeholder. Types 2 and 6 use the multi
                // placeholder when the template has several slots and the alternate one otherwise.
                photoView.setImageResource((maskType != 2 && maskType != 6)
                        ? MyDealsResources.DrawableIds.placeholder_photo : (maskTemplate.hasMultiplePhotoSlots()? MyDealsResources.DrawableIds.placeholder_photo_multi: MyDealsResources.DrawableIds.placeholder_photo_alt) );
        	}
            
            // The click area and primary image params are changed in place. readOnly keeps both at
            // the full view size. Otherwise the click area takes the slot's share of the view, for
            // example 0.5 x 1000 = 500 pixels wide, and the primary image shrinks to an 80dp
            // square.
            FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) primaryImage.getLayoutParams();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clickArea.getLayoutParams();
            if(readOnly) {
                params.width = viewWidth;
                params.height = viewHeight;
                ivParams.width = viewWidth;
                ivParams.height = viewHeight;
            } else {
                if(maskType == 2 || maskType == 6) {
                    secondaryImage.bringToFront();
                }
                PhotoSlot slot = maskTemplate.findPhotoSlot(slotId);
                
                params.width = (int) (viewWidth * slot.wslot);
                params.height = (int) (viewHeight * slot.hslot);
                
                ivParams.width = LegacyUtils.dpToPixels(AppState.getApplication(), 80.0F);
                ivParams.height = LegacyUtils.dpToPixels(AppState.getApplication(), 80.0F);
            }
        }

        setPhotoClickListeners(slotId, photoView);
        
        // With a single slot, the warning overlay covers the whole view, so it is raised again
        // after the slot photo has been updated.
        if (maskTemplate.hasSinglePhotoSlot()) {
        	FrameLayout tempSlotLayout = slotLayouts.get(slotId);
        	
        	if (tempSlotLayout != null) {
        		tempSlotLayout.bringToFront();
        	}
        }
	}
    
    /**
     * Makes the click area and primary image fill viewWidth by viewHeight, undoing the slot-sized
     * values that applySlotBitmap may have set.
     */
    private void resetMainLayoutSize() {
    	FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) primaryImage.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clickArea.getLayoutParams();
        
        params.width = viewWidth;
        params.height = viewHeight;
        ivParams.width = viewWidth;
        ivParams.height = viewHeight;
    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Clearing every pending post keeps queued bitmap and slot callbacks from touching views
		// once the view is detached.
		mainHandler.removeCallbacksAndMessages(null);
	}
    
    /**
     * Creates one ImageTouchView per photo slot and places it inside photoContainer with
     * getSlotLayoutParams. It wires the view's change and click listeners and adds the slot's
     * warning overlay above it. A slot name already in photoViews only gets its layout params
     * refreshed. A template layer value of 1 raises the container above the other layers.
     */
    private void addPhotoViews() {
    	if (!maskTemplate.hasPhotoSlots()) return;
    	
    	for (PhotoSlot slot : maskTemplate.getPhotoSlots()) {
    		final String slotID = slot.pslotName;
    		
    		ImageTouchView photoView = photoViews.get(slotID);
    		
    		if (photoView == null) {
    			photoView = new ImageTouchView(getContext());
    			photoViews.put(slotID, photoView);
    			
    			photoContainer.addView(photoView, getSlotLayoutParams(slotID));
            	
            	if (maskTemplate.getLayer() == 1) {
            		photoContainer.bringToFront();
            	}
    			
    			setupPhotoView(slotID, photoView);
    			
    			 // add on top of the image
    			addSlotLayout(slotID);
    		} else {
    			photoView.setLayoutParams(getSlotLayoutParams(slotID));
    		}
    		
    		// Touch and scale gestures are attached only when touchEnabled is true at the time the
    		// views are built.
    		if (touchEnabled) {
    			photoView.attachTouchListener();
    			photoView.setUseScaleDetector(true);
    		}
    	}
    }
    
    /**
     * Wires a slot view so that image changes go to onPhotoImageChanged and taps go to the
     * callback with the slot id.
     */
    public void setupPhotoView(String slotID, ImageTouchView photoView) {
    	photoView.setImageChangeListener(newView -> {
			onPhotoImageChanged(photoView, slotID, newView);
		});

		setPhotoClickListeners(slotID, photoView);
    }
    
    /**
     * Runs when a slot image changes. The relative meta is captured before loadFromCartItem runs,
     * and that captured value is stored on the MaskPhoto when both the cart item and the photo
     * exist. The low-resolution overlay is then re-evaluated. maskItem is expected to be non-null
     * here.
     */
    private void onPhotoImageChanged(ImageTouchView photoView, String slotID, View newImageView) {

        MDPhotoEditHelper photoEditHelper = photoView.getMaskHelper();

        if (photoEditHelper != null) {
            MDPhotoEditHelper.MDImageMeta imageMeta = photoEditHelper.computeRelativeMeta();

            ArrayList<MaskPhoto> photos = maskItem.getPhotos();
            if (photos != null && photos.size() > 0) {
                MDCart.MDCartItem cartItem = maskItem.findCartItemForPhoto(slotID);
                photoEditHelper.loadFromCartItem(cartItem);
                
                MaskPhoto maskPhoto = maskItem.findPhoto(slotID);
                if (cartItem != null && maskPhoto != null) {
                	maskPhoto.setImageMeta(imageMeta);
                }
            }
            
            applyEditHelper(slotID, photoEditHelper);
        }
    }
    
    /**
     * The slot view and its image both report the same slot id, so a tap on either reaches
     * onSlotTapped.
     */
    protected void setPhotoClickListeners(String slotId, ImageTouchView photoView) {
        photoView.setOnClickListener(view -> onSlotClicked(slotId, view));
        
        photoView.setImageOnClickListener(view-> onSlotImageClicked(slotId, view));
    }
    
    private void onSlotClicked(String slotId, android.view.View photoView) {
        if (callBack != null) {
            callBack.onSlotTapped(slotId);
        }
    }
    
    private void onSlotImageClicked(String slotId, android.view.View photoView) {
        if (callBack != null) {
            callBack.onSlotTapped(slotId);
        }
    }
    
	/**
	 * Shows the slot's low-resolution overlay when isPhotoTooSmall finds the cart photo smaller
	 * than the slot's needed size at the helper's current zoom and rotation. A template without
	 * photo slots, or a NumberFormatException, hides the overlay instead.
	 */
	protected void applyEditHelper(String slotID, MDPhotoEditHelper photoEditHelper) {
    	try {
    		if (maskTemplate.getPhotoSlots() == null || maskTemplate.getPhotoSlots().size() == 0) {
    			setSlotLayoutVisible(slotID, false);
        		return;
        	}
    					
    		setSlotLayoutVisible(slotID, 
        			isPhotoTooSmall(maskTemplate.findPhotoSlot(slotID).needWidth, 
        					maskTemplate.findPhotoSlot(slotID).needHeight, getMaskItem().findCartItemForPhoto(slotID), 
        					photoEditHelper.computeRelativeMeta()));
    	} catch (NumberFormatException ex) {
    		setSlotLayoutVisible(slotID, false);
    		ex.printStackTrace();
    	}
    }
    
    private void hideSlotLayouts() {
    	if (maskTemplate == null || slotLayouts == null || slotLayouts.isEmpty()) return;
    	
    	for (View view : slotLayouts.values()) {
    		if (view != null) {
    			view.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * The overlay is visible only when isUnderSize is true and showSlotLayouts is on. An empty
     * slot id, or one without an overlay, is ignored.
     */
    private void setSlotLayoutVisible(String slotID, boolean isUnderSize) {
    	if (maskTemplate == null || slotLayouts == null || TextUtils.isEmpty(slotID)) return;

    	FrameLayout slotLayout = slotLayouts.get(slotID);

    	if (slotLayout != null) {
    		if (showSlotLayouts) {
    			slotLayout.setVisibility(isUnderSize ? View.VISIBLE : View.GONE);
    		} else {
    			slotLayout.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * Builds a slot's warning overlay only once. The overlay is a FrameLayout holding the warning
     * icon, which opens the explanation dialog when tapped. It is added to this view rather than
     * to photoContainer, so clearPhotoViews does not remove it. It covers the full view for a
     * single-slot template and the slot's rectangle otherwise, and it starts hidden until
     * applyEditHelper decides.
     */
    private void addSlotLayout(String slotID) {
    	FrameLayout slotLayout = slotLayouts.get(slotID);
    	
    	if (slotLayout == null) {
    		slotLayout = new FrameLayout(getContext());
    		
    		// Icon
    		ImageView imageView = new ImageView(getContext());
        	imageView.setImageResource(MyDealsResources.DrawableIds.low_resolution_warning);
        	imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	imageView.setOnClickListener(this::showAlertDialog);
        	
    		slotLayouts.put(slotID, slotLayout);
    		slotLayout.addView(imageView, getLayerLayoutParams(slotID));
    		
    		addView(slotLayout, maskTemplate.hasSinglePhotoSlot() ? getFullLayoutParams(slotID) : getSlotLayoutParams(slotID));
        	slotLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Explains the low-resolution warning with a single OK button that dismisses the dialog.
     */
    private void showAlertDialog(View view) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		
		builder.setTitle(MyDealsResources.StringIds.low_resolution_title);
		builder.setMessage(MyDealsResources.StringIds.low_resolution_message)
			   .setPositiveButton(MyDealsResources.StringIds.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        
        AlertDialog alert = builder.create();
        
		// Buttons exist only after the dialog is shown, so the tinting waits for the show
		// listener.
		alert.setOnShowListener(dialog -> tintDialogButtons(alert, dialog));
		
        alert.show();
    }
    
	private void tintDialogButtons(AlertDialog alert, DialogInterface dialog) {
    	alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_color));
    	alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_color));
    }
    
    /**
     * Compares the cart photo's pixel size with the slot's needed size scaled by the current zoom.
     * Dropbox photos, local HEIC or HEIF files, photos with no known size, and any exception all
     * count as not too small. Example: a 3000x2000 photo in a slot needing 1200x900 at zoom 2
     * needs 1800 by 2400. Unrotated, 2000 is not below 1800 and 3000 is not below 2400, so the
     * result is false. With any rotation, the shorter side 2000 is checked against 2400 and the
     * result is true.
     */
    protected boolean isPhotoTooSmall(float wslot, float hslot, MDCart.MDCartItem cartItem, MDPhotoEditHelper.MDImageMeta imageMeta) {
        try {

            if(cartItem.getUploadState().kCartPhotoSource == Source.Dropbox) {
                return false;
            }
            
            if (cartItem.getUploadState().kCartPhotoSource == Source.Local && !TextUtils.isEmpty(cartItem.getUri())) {
                String uri = cartItem.getUri().toLowerCase();
                
                if (uri.endsWith("heic") || uri.endsWith("heif")) {
                    return false;
                }
            }
            
            int width = cartItem.getImageWidth();
            int height = cartItem.getImageHeight();

            if (width == 0 || height == 0 || width < 1 || height < 1) {
                return false;
            }

            int smaller = Math.min(width, height);
            int larger = Math.max(width, height);

            boolean isRotated = false;
            float scale = 1.0f;

            if (imageMeta != null) {
                // Any rotation more than 0.01 away from zero counts as rotated. Without meta, the
                // zoom stays 1 and the photo is treated as unrotated.
                isRotated = !(Math.abs(imageMeta.rotation - 0.0f) <0.01f);
                scale = imageMeta.zoom;
            }
            
            float newWslot = wslot * scale;
            float newHslot = hslot * scale;

            int neededSmaller = (int) Math.min(newWslot, newHslot);
            int neededLarger = (int) Math.max(newWslot, newHslot);

            // For a square image with zoom about 1, only the image's shorter side is checked,
            // against the shorter needed side.
            if (cartItem.getImageWidth() == cartItem.getImageHeight() && Math.abs(scale - 1.0) < 0.01) {
                return (smaller < neededSmaller);
            } else {
                if (isRotated) {
                    return smaller < neededLarger;
                } else {
                    return (smaller < neededSmaller || larger < neededLarger);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Turns the slot's fractional rectangle into pixels. For a 1000x800 view, a slot with wslot
     * 0.5, hslot 0.4, xslot 0.25 and yslot 0.1 gets 500x320 at margins 250 and 80.
     */
    protected LayoutParams getSlotLayoutParams(String slotId) {
		PhotoSlot slot = maskTemplate.findPhotoSlot(slotId);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(viewWidth * slot.wslot), 
    		(int)(viewHeight * slot.hslot));

		// Offsets within 0.01 of zero snap to exactly 0. For a 1000-pixel view, an xslot of 0.005
		// gives 0 instead of 5.
		params.leftMargin = (Math.abs(slot.xslot) < 0.01) ? 0 : (int)(slot.xslot * viewWidth);
    	params.topMargin = (Math.abs(slot.yslot) < 0.01) ? 0 : (int)(slot.yslot * viewHeight);

    	return params;
	}
    
    /**
     * Covers the whole view; slotId does not affect the result.
     */
    protected LayoutParams getFullLayoutParams(String slotId) {
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		
    	return params;
    }
    
    /**
     * A single-slot overlay is full-view, so its icon sits in the bottom-left corner. Slot-sized
     * overlays center the icon.
     */
    protected LayoutParams getLayerLayoutParams(String slotId) {
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	
    	if (maskTemplate.hasSinglePhotoSlot()) {
    		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
    	} else {
    		params.gravity = Gravity.CENTER;
    	}
    	
    	return params;
    }

    /**
     * The caption-area container covers the caption's render rectangle, which is the region the
     * caption may move within.
     */
    protected FrameLayout.LayoutParams getCaptionMaxRectLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) maskCaption.getRenderRect().width(),
                (int) maskCaption.getRenderRect().height());
        params.leftMargin = (int) maskCaption.getRenderRect().left;
        params.topMargin = (int) maskCaption.getRenderRect().top;
        return params;
    }
    
    /**
     * Positions the caption view. On the first call for a caption, while its recalculated flag is
     * unset, the text is laid out and the bounds are rebuilt from the fitted width. The left edge
     * follows the alignment within the existing bounds. The height shrinks to the fitted text plus
     * top and bottom spacing when that is more than 4 pixels shorter. The flag is then set, so
     * later calls reuse the stored bounds.
     */
    protected FrameLayout.LayoutParams getTouchTextParams() {
    	if (!maskCaption.isTextSlotRecalculated()) {
	    	TextFitter.FitResult result = captionView.layoutText();
	
	        if (result != null) {
	    		float textWidth = result.width;
	        	float textHeight = maskCaption.getSlotSize().y;
	        	
	        	float textLeft = maskCaption.getSlotPosition().x;
	        	float textTop = maskCaption.getSlotPosition().y;
	        	
	        	if (maskCaption.getBounds() != null && !maskCaption.getBounds().isEmpty()) {
					float slotTextHeight;
		        	// An alignment other than these three keeps the slot position's x.
		        	switch (maskCaption.getAlignment()) {
			        	case LEFT:
			        		textLeft = Math.round(maskCaption.getBounds().left);
			                break;
			            case RIGHT:
			            	textLeft = Math.round(maskCaption.getBounds().right - textWidth);
			                break;
			            case CENTER:
			            	textLeft = Math.round(maskCaption.getBounds().centerX() - textWidth / 2f);
			            	break;
			            default:
			            	break;
		        	}
		                	
		        	//Adjust top padding when textSlotHeight less than 4 of text slot height
	                slotTextHeight = result.height + 2 * captionStyle.top_spacing * maskCaption.getTextHeight();
	
	                // Example: a fitted height of 40, top_spacing of 0.1 and text height of 50
	                // give 40 + 2 x 0.1 x 50 = 50. Against a slot height of 60, 50 is below 56, so
	                // the caption height becomes 50.
	                if (slotTextHeight < textHeight - 4f) {
	                	textHeight = slotTextHeight;
	                }
	        	}
	        	
	        	maskCaption.setBounds(new RectF(textLeft, textTop, textLeft + textWidth, textTop + textHeight), true);
				
				try {
					maskCaption.setTextSlotRecalculated(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
    	}
        
    	// The returned params always come from the caption's padded size and offset, whether or
    	// not the bounds were just rebuilt.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maskCaption.getPaddedSize().x,
                maskCaption.getPaddedSize().y);
        
        params.leftMargin = maskCaption.getPaddedOffset().x;
        params.topMargin = maskCaption.getPaddedOffset().y;
        
        return params;
    }

    /**
     * Copy-mode layout: the same padded size and offset as getTouchTextParams, but without laying
     * out the text or recomputing the bounds.
     */
    protected FrameLayout.LayoutParams getEditTextParams() {
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maskCaption.getPaddedSize().x,
                maskCaption.getPaddedSize().y);
        
        params.leftMargin = maskCaption.getPaddedOffset().x;
        params.topMargin = maskCaption.getPaddedOffset().y;
        
        return params;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Returning false here keeps every touch away from all child views, including slots, the
	    // caption and the click area.
	    if (!touchEnabled) return false;

	    return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the bitmap on a slot view and builds a new edit helper for it, sized to the slot's
     * pixel rectangle. Saved crop meta is restored when present; otherwise an initial crop is
     * computed and saved. The helper is then handed to the view, and the warning overlay is
     * re-evaluated. maskItem is expected to be non-null here.
     */
    protected void setupPhotoEditHelper(String slotId, ImageTouchView photoView, Bitmap bmp) {
    	photoView.setImageBitmap(bmp);
    	LayoutParams layoutParams = getSlotLayoutParams(slotId);
    	
        MDPhotoEditHelper photoEditHelper = new MDDealPhotoLayout() {
            @Override
            protected MDPhotoEditHelper.VerticalAnchor getAnchor() {
            	// The template's combine type picks both the anchor and the scale mode. "fit"
            	// centers vertically and fits the whole image; any other value anchors to the top
            	// and fills the slot. A non-null combine type is expected.
            	if (maskTemplate.getCombineType().equals("fit")) {
                    return MDPhotoEditHelper.VerticalAnchor.VCenter;
                } else {
                    return MDPhotoEditHelper.VerticalAnchor.VTop;
                }
            }

            @Override
            protected MDPhotoEditHelper.ScaleMode getScaleMode() {
            	if (maskTemplate.getCombineType().equals("fit")) {
                    return MDPhotoEditHelper.ScaleMode.Fit;
                } else {
                    return MDPhotoEditHelper.ScaleMode.Fill;
                }
            }
        };

        // Frame and canvas are both the slot's pixel size with zero padding. The image name
        // records that size, for example "500x320" for a 500 by 320 slot.
        photoEditHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));

        photoEditHelper.setPadding(new RectF(0f, 0f, 0f, 0f));

        photoEditHelper.setCanvasSize(new SizeF(layoutParams.width, layoutParams.height));

        photoEditHelper.setImageName(String.format(Locale.getDefault(), "%dx%d",
        		layoutParams.width, layoutParams.height));

        final MDCart.MDCartItem cartItem = maskItem.findCartItemForPhoto(slotId);

        // The image size is the decoded bitmap's size, while the view size is the cart photo's
        // original pixel size when a cart item exists.
        photoEditHelper.setImageSize(new MDPhotoEditHelper.Dimensions(bmp.getWidth(), bmp.getHeight()));
        
        if (cartItem != null) {
        	photoEditHelper.setViewSize(new SizeF(cartItem.getImageWidth(), cartItem.getImageHeight()));
        }

        photoEditHelper.loadFromCartItem(cartItem);
        
        MaskPhoto maskPhoto = maskItem.findPhoto(slotId);
        
        PhotoSlot photoSlot = maskTemplate.findPhotoSlot(slotId);
        
        // Saved relative meta restores the earlier crop; for type 6 mouth-detecting slots with
        // faces, it also marks the face as detected. Without saved meta, the helper is reset and
        // either centered on a face or reset to face detection. It is then fitted to bounds, and
        // the resulting meta is written back so that the next load restores the same crop.
        if (cartItem != null && maskPhoto != null && maskPhoto.getImageMeta() != null) {
        	photoEditHelper.applyRelativeMeta(maskPhoto.getImageMeta());   
        	
        	if (maskType == 6 && photoEditHelper.hasFaces() && photoSlot != null && photoSlot.isMouthDetecting()) {
    			photoEditHelper.setFaceDetected(true);
    		}
        } else {
        	photoEditHelper.resetImageMeta();
        	
			if (maskType == 6 && photoEditHelper.hasFaces() && photoSlot != null && photoSlot.isMouthDetecting()) {
				photoEditHelper.centerOnFace(photoSlot.faceMouthWScale, photoSlot.faceVAnchor);
			} else {
				photoEditHelper.resetToFaceDetection();
			}

            photoEditHelper.fitToBounds();
            
            if (maskPhoto != null) {
            	maskPhoto.setImageMeta(photoEditHelper.computeRelativeMeta());
            }
        }
        
		photoView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
		
		applyEditHelper(slotId, photoEditHelper);
    }
    
    /**
     * Re-applies saved meta and cart data to the helper the view already has, before
     * setupPhotoEditHelper replaces it. On a slot's first load, the view has no helper yet and
     * this only logs. Any exception is caught and printed, so the new helper is still built.
     */
    protected void resetPhotoEditHelper(String slotId, ImageTouchView photoView) {
		if (photoView == null) return;
		
		try {
			MDPhotoEditHelper photoEditHelper = photoView.getMaskHelper();
	
			if (photoEditHelper == null) {
				Logger.d("Mc_Mask", "resetImageTouchViewEditHelper--->photoEditHelper==null!");
				return;
			}
			
			MDCart.MDCartItem cartItem = maskItem.findCartItemForPhoto(slotId);
			MaskPhoto maskPhoto = maskItem.findPhoto(slotId);
			
			if (cartItem != null && maskPhoto != null && maskPhoto.getImageMeta() != null) {
				photoEditHelper.applyRelativeMeta(maskPhoto.getImageMeta());   
			}
			
			photoEditHelper.loadFromCartItem(cartItem);
			photoEditHelper.fitToBounds();
	
			photoView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Renders the view into a bitmap whose longer side is at most 400 pixels. For an 800x600 view,
	 * the scale is 400 / 800 = 0.5 and the result is 400x300. A 300x200 view keeps scale 1.
	 */
	public Bitmap getCachedBmpOfView() {
		int viewW = viewWidth;
        int viewH = viewHeight;
        float scale = 1.0f;
        
        if (viewW > 400 || viewH > 400) {
        	if (viewW > viewH) {
        		scale = 400f / (float)viewW;
        	} else {
        		scale = 400f / (float)viewH;
        	}
        }

		// RGB_565 has no alpha channel and uses half the memory per pixel of ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap((int) (scale * viewW), (int) (scale * viewH), Bitmap.Config.RGB_565);
		Canvas bitmapCanvas = new Canvas(bitmap);
		// The canvas is scaled by the same factor as the bitmap, so draw renders the full-size
		// layout into the smaller bitmap.
		bitmapCanvas.scale(scale, scale);
		draw(bitmapCanvas);

		return bitmap;
	}
	
	public TextTouchView getCaptionView() {
		return captionView;
	}

    /**
     * Builds or refreshes the first caption. The model is prepared first, then the container and
     * the TextTouchView, then their properties, and finally the position. Each step reads what the
     * previous one set. Templates without text slots, and items without a first caption, are left
     * without a caption.
     */
    private void updateCaption() {
    	if (maskTemplate.getTextSlots().size() > 0) {
    		MaskCaption initialCaption = maskItem.getFirstCaption();
            
    		// captionStyle must be set before setCaptionModel, which reads its maxArea.
    		captionStyle = maskTemplate.getFirstTextSlot();

    		if(initialCaption == null || captionStyle == null) {
            	return;
            }
    		
    		setCaptionModel(initialCaption);
    		
    		// When the caption has empty text and no default caption, it is left unbuilt, except
    		// in copy mode.
    		if (TextUtils.isEmpty(initialCaption.getText()) && TextUtils.isEmpty(captionStyle.default_caption) && !copyMode) {
	            return;
	        }
    		
    		// Only editable views get the caption-area container, sized to the render rectangle.
    		// On later calls it is laid out again through safeUpdateLayout.
    		if (editable && maskCaption != null && maskCaption.getRenderRect() != null) {
    			if (captionContainer == null) {
            		captionContainer = new LinearLayout(getContext());
                    captionContainer.setClickable(false);
                    captionContainer.setBackgroundResource(MyDealsResources.DrawableIds.caption_area_background);
                    addView(captionContainer, getCaptionMaxRectLayoutParams());
                } else {
                    safeUpdateLayout(captionContainer, getCaptionMaxRectLayoutParams());
                }
    		}
    		
	        // The TextTouchView is created once and reused. Its listeners, vibrator and copy-mode
	        // background are set only at creation, so they follow the flags that were in effect
	        // then.
	        if (captionView == null) {
	            captionView = new TextTouchView(getContext());

	            if (editable) {
                    if (captionContainer != null) {
                        captionContainer.setVisibility(View.GONE);
                    }

                    captionView.initPaint();
                    captionView.setLimitOutOfBounds(true);
                    captionView.setOnClickListener(new TextTouchView.TapListener() {
                        @Override
                        public void onTap(View view) {
                            if (readOnly) return;
                            
                            if (callBack != null) {
                                callBack.onMaskClicked();
                            }
                        }

                        @Override
                        public void onClearIconTap(View view) {
                            //no-op
                        }
                    });

                    setupTouchActionListener();
                    setupVibrator();
	            }
	            
	            if(copyMode){
	                captionView.setBackgroundResource(MyDealsResources.DrawableIds.caption_edit_background);
                }
	        }
	        
        	// Properties are applied before getTouchTextParams below, because that method lays the
        	// text out using them.
        	applyCaptionProperties();
        	
	        // A full-size layer holds only the caption view. Clearing it first lets the same view
	        // be added again with new params.
	        if (captionLayout == null) {
	            captionLayout = new FrameLayout(getContext());
	            addView(captionLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	        } else {
	        	captionLayout.removeAllViews();
	        }
			
	        captionLayout.addView(captionView, copyMode ? getEditTextParams() : getTouchTextParams());
	        setCaptionClickListener();
            if (maskItem != null && maskItem.getCaptions() != null && maskItem.getCaptions().size() > 0) {
                updateCaptionView(initialCaption);
            }
    	}
    }
    
    /**
     * Prepares maskCaption for this view's size. It sets the slot rectangle to the whole view,
     * derives the render rectangle from captionStyle's maxArea, applies the editing scale, and
     * resets the bounds to the slot position and size. Copy mode works on the result of
     * syncSlotBounds instead of the caption itself.
     */
    private void setCaptionModel(MaskCaption initialCaption) {
    	
    	if(copyMode){
    		maskCaption = initialCaption.syncSlotBounds();
    	} else {
    		maskCaption = initialCaption;
    	}
    	
    	maskCaption.setSlotRect(new RectF(0f, 0f, viewWidth, viewHeight));
    	
    	if (captionStyle.maxArea != null) {
    		// maxArea fractions map to pixels. For a 1000x800 view, xslot 0.1, yslot 0.2, wslot
    		// 0.8 and hslot 0.5 give the rectangle (100, 160, 900, 560).
    		float x = viewWidth * captionStyle.maxArea.xslot;
	        float y = viewHeight * captionStyle.maxArea.yslot;
	        
	        maskCaption.setRenderRect(new RectF(x, y, x + viewWidth * captionStyle.maxArea.wslot, y + viewHeight *
	                captionStyle.maxArea.hslot));
    	} else {
            // Without a maxArea, the render rectangle is the middle 76% of the width and 56% of
            // the height. For a 1000x800 view, that is (120, 176, 880, 624).
            maskCaption.setRenderRect(new RectF(viewWidth * 0.12f, viewHeight * 0.22f, viewWidth * 0.88f, viewHeight * 0.78f
            ));
        }
    	
	    // Editable captions scale by the view width over the screen width minus two modal margins,
	    // for example 480 / (1080 - 2 x 60) = 0.5. A zero width skips scaling, and non-editable
	    // captions use a scale of 1.
	    if (editable) {
	        if (viewWidth > 0) {
                float modalLikeWidth = LegacyUtils.getScreenWidth() - 2f * getResources().getDimension(MyDealsResources.DimenIds.modal_horizontal_margin);
	            float scale = viewWidth / modalLikeWidth;
	            maskCaption.applyScale(scale);
	        }
	    } else {
	        maskCaption.applyScale(1f);
	    }

	    maskCaption.setBounds(new RectF(maskCaption.getSlotPosition().x, maskCaption.getSlotPosition().y,
	            maskCaption.getSlotPosition().x + maskCaption.getSlotSize().x, maskCaption.getSlotPosition().y + maskCaption.getSlotSize()
                .y), false);    	
    }
    
    /**
     * Copies the caption model, slot style and font metrics into the view. The render rectangle
     * caps the view's maximum size.
     */
    private void applyCaptionProperties() {
    	if (maskCaption != null && maskCaption.getRenderRect() != null) {
	        captionView.setMaxWidth((int) (maskCaption.getRenderRect().width()));
	        captionView.setMaxHeight((int) (maskCaption.getRenderRect().height()));
    	}
    	
    	captionView.setEditCaption(maskCaption);
        captionView.setSlot(captionStyle);
        captionView.setLineHeight(maskCaption.getTotalLineHeight());
        captionView.setSlotHeight(maskCaption.getTextHeight());
        captionView.setLineBreaks(maskCaption.getLineBreaks());
        
        // When the font is not found, the view falls back to no custom font with zero line spacing
        // and zero letter spacing.
        FontSpec spec = MaskRegistry.findFont(maskCaption.getFont());
        
        if (spec != null) {
        	captionView.setWdFont(spec);
        	captionView.setFontLineSpace(spec.getMultiline_leading_and());
        	captionView.setMyLetterSpacing(spec.getLetterSpacing());
    	} else {
    		captionView.setWdFont(null);
    		captionView.setFontLineSpace(0f);
    		captionView.setMyLetterSpacing(0f);
    	}
    }

    /**
     * Called at the end of updateCaption, after the caption view exists. It does nothing when
     * there is no caption view yet.
     */
    public void setCaptionClickListener() {
        if (captionView != null) {
            captionView.setOnClickListener(captionClickListener);
        }
    }

    /**
     * Ignores taps in readOnly mode; otherwise it reports them as mask clicks.
     */
    OnClickListener captionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (readOnly) return;
            
            if (callBack != null) {
                callBack.onMaskClicked();
            }
        }
    };

    /**
     * Applies the caption's color, alignment and rotation, and lays out the text. The color comes
     * from the caption itself, then from the selected style's default, then from the slot's color.
     * A color that fails to parse is caught and printed, but alignment and layout still run.
     * maskItem and the caption view are expected to exist.
     */
    public void updateCaptionView(MaskCaption captionItem) {
        try {
            String textColor = captionItem.getColor();

            if (!TextUtils.isEmpty(textColor)) {
                captionView.setTextColor(LegacyUtils.getIntegerFromString(textColor));
            } else {
                ColorScheme scheme = maskItem.getSelectedStyle();
                if (scheme != null && !TextUtils.isEmpty(scheme.defaultTextColor)) {
                    captionView.setTextColor(LegacyUtils.getIntegerFromString(scheme.defaultTextColor));
                } else {
                    captionView.setTextColor(captionStyle.color);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        setCaptionAlign(captionItem.getAlignment());

        captionView.layoutText();
        captionView.setRotation(maskCaption.getSlotRotation());
        
        // Edited view text goes back to the model only when the item was edited locally, the text
        // is not empty, and it differs.
        if (captionItem.isLocalEdited() && !TextUtils.isEmpty(captionView.getText()) && !captionView.getText().equals(captionItem.getText())) {
        	try {
				captionItem.setText(captionView.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }

    public void setCaptionAlign(MDBaseCaption.Alignment align) {
        int gravity;
        
        // LEFT and RIGHT each map to their own gravity value; CENTER and any other alignment share
        // the third value.
        switch (align) {
            case LEFT: 
            	gravity = 257;
            	break;
            case RIGHT: 
            	gravity = 272;
            	break;
            default: 
            	gravity = 4352;
            	break;
        }
        
        captionView.setTextAlign(gravity);
    }

    /**
     * Applies freshly fitted text. A positive font size and the line breaks from the fit result go
     * to the view, and the line breaks also go to the model. Then the bounds are adjusted, width
     * first and height only for multi-line text. The recalculated flag is set so that
     * getTouchTextParams keeps these bounds. Nothing happens before the caption view exists.
     */
    public void updateCaptionText(String text, TextFitter.FitResult result) {
        if (captionView != null) {
            if (result != null && result.fontSize > 0) {
                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, result.fontSize);
            }

            if(result != null){
                captionView.setLineBreaks(result.lineEnds);
                maskCaption.setLineBreaks(result.lineEnds);
            }
            
            captionView.setText(text);

            if (maskCaption != null && maskCaption.getRenderRect() != null) {
                // Without a fit result, the width passed is 0, which the single-line branch of
                // adjustCaptionWidth may widen to 40.
                adjustCaptionWidth(MaskCaption.TEXT_PADDING, result != null ? result.width : 0f, result != null && result.multiLine);

                if(captionView.isMultiLine() && result != null) {
                    adjustCaptionHeight(result.lineCount, result.overflow);
                }

				try {
					maskCaption.setTextSlotRecalculated(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    }
	
	/**
	 * Tries a plain updateViewLayout first. If that throws, the view is removed from whatever
	 * parent it has and added to this view with the params. A second failure is ignored.
	 */
	protected void safeUpdateLayout(View view, ViewGroup.LayoutParams params) {
		try {
			updateViewLayout(view, params);
		} catch (Exception e) {
			try {
				ViewParent parent = view.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(view);
				}
				
				addView(view, params);
			} catch (Exception ee) {
	        	//no-op
	        }
        }
    }
	
	/**
	 * Resizes the caption bounds horizontally to the text width, keeping them within the render
	 * rectangle minus padding. With render left 100, right 500 and padding 10, the limits are 110
	 * and 490. Multi-line text of width 300 is centered: the offset is (400 - 300) / 2 - 10 = 40,
	 * so left is 150 and right is min(450, 450) = 450.
	 */
	private void adjustCaptionWidth(float padding, float textWidth, boolean isMultiLine) {
	    final float maxLeft = maskCaption.getRenderRect().left + padding;
	    final float maxRight = maskCaption.getRenderRect().right - padding;

	    final RectF rect = maskCaption.getBounds();

	    // For multi-line slots, the fitter's flag is replaced: the text counts as multi-line only
	    // when it fills the render width minus both paddings.
	    if (captionStyle.isMultiLine()) {
	        isMultiLine = textWidth >= maskCaption.getRenderRect().width() - 2 * padding;
	    }

	    if (isMultiLine) {
	    	float centeredOffset = (maskCaption.getRenderRect().width() - textWidth) / 2f - padding;
	    	
	    	if (centeredOffset < 0f) {
	    		centeredOffset = 0f;
	    	}
	    	
	    	final float xOffset = centeredOffset;
			
			float left = maxRight - xOffset;
	        rect.left = maxLeft + xOffset;
	        rect.right = Math.min(rect.left + textWidth, left);

	        maskCaption.setBounds(rect, true);

	        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) captionView.getLayoutParams();
	
	        params.width = maskCaption.getPaddedSize().x;
	        params.leftMargin = maskCaption.getPaddedOffset().x;
	
	        captionView.setLayoutParams(params);
	    } else {
	        // Single line: the text ends at the slot x plus its width, and xDelta is how far that
	        // end passes the right limit. With slot x 300 and width 250, the end is 550 and xDelta
	        // is 60 against a right limit of 490. There are 190 pixels of room on the left, so the
	        // text is re-centered on the current middle and clamped to 490.
	        final float endX = maskCaption.getSlotPosition().x + textWidth;
	        final float xDelta = endX - maxRight;

	        final float x = rect.centerX();

	        if (xDelta > 0f) {
	            // When the text cannot shift left far enough, the bounds take the whole padded
	            // render width.
	            if (maskCaption.getSlotPosition().x - maxLeft < xDelta) {
	                rect.left = maxLeft;
	                rect.right = maxRight;
	            } else {
	                rect.right = Math.min(x + textWidth / 2f, maxRight);
	                rect.left = rect.right - textWidth;
	            }
	        } else if (rect.left == endX) {
	            return;
	        } else {
	            // An empty width is widened to 40 pixels, so the caption keeps a tappable size.
	            if (textWidth == 0.f) {
	                textWidth = 40f;
	            }

	            rect.left = Math.max(x - textWidth / 2f, maxLeft);
	            rect.right = rect.left + textWidth;
	        }

	        maskCaption.setBounds(rect, true);

	        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) captionView.getLayoutParams();
	
	        params.width = maskCaption.getPaddedSize().x;
	        params.leftMargin = maskCaption.getPaddedOffset().x;
	
	        captionView.setLayoutParams(params);
	    }
	}
	
	/**
	 * Resizes the caption bounds vertically to fit lineCount lines. For a font height of 20, a
	 * line spacing of 0.2 + 0.1, 3 lines, top_spacing 0.1 and a text height of 50: the gaps are
	 * 0.3 x 20 x 2 = 12, and the total is 2 x 0.1 x 50 + 3 x 20 + 12 = 82.
	 */
	private void adjustCaptionHeight(int lineCount, boolean overflow) {
	    float fontHeight = maskCaption.getTotalLineHeight();

	    float spaceLineHeight = (captionView.getFontLineSpace() + captionStyle.line_spacing) * fontHeight;

	    float lineHeight = spaceLineHeight * (lineCount - 1);

	    float textHeight = (2 * captionStyle.top_spacing * maskCaption.getTextHeight() + lineCount * fontHeight
                + lineHeight);
	
	    float yDelta = maskCaption.getSlotPosition().y + textHeight - maskCaption.getRenderRect().bottom;
	    
	    final RectF rect = maskCaption.getBounds();

		// Bounds that are already tall enough are kept when the text overflows.
		if (rect.height() >= textHeight && overflow) return;
		
		final float y = rect.centerY();
		
	    // When the text would pass the render bottom, it either fills the whole render height, if
	    // there is too little room above to shift up, or is centered on the current middle and
	    // clamped to the bottom. Otherwise, it is centered and clamped to the top.
	    if (yDelta > 0f) {
			if (maskCaption.getSlotPosition().y - maskCaption.getRenderRect().top < yDelta) {
				rect.top = maskCaption.getRenderRect().top;
				rect.bottom = maskCaption.getRenderRect().bottom;
			} else {
				rect.bottom = Math.min(y + textHeight / 2f, maskCaption.getRenderRect().bottom);
				rect.top = rect.bottom - textHeight;
	        }
	    } else {
	    	rect.top = Math.max(y - textHeight / 2f, maskCaption.getRenderRect().top);
	    	rect.bottom = rect.top + textHeight;
	    }
	
	    maskCaption.setBounds(rect, true);
	    
	    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) captionView.getLayoutParams();
	    params.height = maskCaption.getPaddedSize().y;
	    params.topMargin = maskCaption.getPaddedOffset().y;
	
	    captionView.setLayoutParams(params);
	}
	
	public MaskCallback getCallBack() {
		return callBack;
	}

	public void setCallBack(MaskCallback callBack) {
		this.callBack = callBack;
	}

	public MaskLayer getMaskTemplate() {
		return maskTemplate;
	}
	
	public int getMaskType() {
		return maskType;
	}
	
	public MaskItem getMaskItem() {
		return maskItem;
	}
	
	/**
	 * Expects the caption view to exist and the color string to be parseable by LegacyUtils.
	 */
	public void setCaptionColor(String color) {
		captionView.setTextColor(LegacyUtils.getIntegerFromString(color));
	}
	
	/**
	 * Expects a non-null font, because the line and letter spacing are read from it.
	 */
	public void setCaptionFont(FontSpec wdFont) {
		captionView.setWdFont(wdFont);
		captionView.setFontLineSpace(wdFont.getMultiline_leading_and());
		captionView.setMyLetterSpacing(wdFont.getLetterSpacing());
	}

    public MaskCaption getMaskCaption() {
        return maskCaption;
    }
 
	/**
	 * The vibrator is fetched once. While the caption is dragged, it gives a 50 ms pulse each time
	 * the caption hits its limit.
	 */
	private void setupVibrator() {
		if (vibrator == null) {
			vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		captionView.setTouchBoundsListener(new TextTouchView.TouchBoundsListener() {
			@Override
			public void onOutOfBounds() {
				vibrator.vibrate(50);
			}
		});
	}
	
	/**
	 * Starting a move, scale or rotation of the caption shows the caption area through
	 * toggleCaptionToolbar.
	 */
	private void setupTouchActionListener() {
    	captionView.setTouchActionListener(new TextTouchView.TouchActionListener() {
			@Override
			public void onTranslateStart() {
				toggleCaptionToolbar();
			}
			
			@Override
			public void onScaleStart() {
				toggleCaptionToolbar();
			}
			
			@Override
			public void onRotateStart() {
				toggleCaptionToolbar();
			}
		});
    }

	/**
	 * Shows the caption-area container as gestures begin. Any pending hide is cancelled first. A
	 * container that is already visible just gets a new delayed hide. A hidden container fades in
	 * over 100 ms and then schedules its hide, so repeated gestures keep it visible.
	 */
	private void toggleCaptionToolbar() {
		if (captionContainer == null) {
			return;
		}
		
		if (hideCaptionRunnable != null) {
			removeCallbacks(hideCaptionRunnable);
		}
		
		if (captionContainer.getVisibility() == View.VISIBLE) {
			scheduleCaptionHide();
    	} else {
    		captionContainer.setVisibility(View.VISIBLE);
    		
    		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(captionContainer, "alpha", 0f, 1f);
    		alphaAnim.setDuration(100);
    		alphaAnim.setInterpolator(new LinearInterpolator());
    		alphaAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					scheduleCaptionHide();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
    		alphaAnim.start();
    	}
	}
	
	private void scheduleCaptionHide() {
		if (hideCaptionRunnable == null) {
			hideCaptionRunnable = new Runnable() {
				@Override
				public void run() {
					hideCaptionToolbar();
				}
			};
		}
		
		// The container stays on screen for 500 ms after the last gesture start before it fades
		// out.
		postDelayed(hideCaptionRunnable, 500);
	}

	/**
	 * Fades the container out over 100 ms and sets it to GONE once the animation ends. An already
	 * hidden container is left alone.
	 */
	private void hideCaptionToolbar() {
		if (captionContainer.getVisibility() == View.GONE) {
    		return;
    	}
		
		ObjectAnimator hideAnim = ObjectAnimator.ofFloat(captionContainer, "alpha", 1f, 0f);
		
		hideAnim.setDuration(100);
		hideAnim.setInterpolator(new LinearInterpolator());
		hideAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				captionContainer.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		hideAnim.start();
	}
}
