/*
 * Shows an editable pillow-style product page in a view pager, with a thumbnail strip for choosing
 * the size SKU, and keeps the product's state in DreamyItemStore under itemKey. onCreate runs
 * syncCartItem, which puts the item's cart entry into MDCart and UpsellManager, so setItemKey must
 * be called before the fragment is created. onCreateView builds the pager, the page radio switch
 * and the thumbnails; the base pager adapter then calls layoutSizeItem for each page, which places
 * a PillowView sized by computeLayoutParams. The done button runs usesMaskLayout, which either
 * applies edits and submits or asks for confirmation first. When UpsellManager reports a
 * dismissal, the next resume or show rolls the applied size back through cancelEdits.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.BannerImageLoader.ImageLoadCallback;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItem;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewFactory;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.BaseListAdapter;
import com.zalrolix.views.dialog.model.DialogItem;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;

public class McDreamyFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener{

	/**
	 * Also prefixes the preference key under which layoutSizeItem stores the panel height.
	 */
	private static final String TAG = "McDreamyFragment";

    private List<MyDealsProductFactory.ProductSku> skus;

    private Button doneButton;

 	private LinearLayout thumbnailContainer;
	private RadioGroup pageRadioGroup;
	private RadioButton firstPageRadio;
	private RadioButton secondPageRadio;
	private ThumbnailAdapter thumbnailAdapter;
	private List<DialogItem> thumbnailItems;

	/**
	 * Also keys the DreamyItemStore entry; onCreate reads it through syncCartItem, so it has to be
	 * set before then.
	 */
	private String itemKey; // used to locate current pillow template
	/**
	 * True from applyEdits until cancelEdits; while true, updateDoneButton leaves the button alone
	 * and onDestroy clears the UpsellManager listener.
	 */
	private boolean hasAppliedEdits = false;
	/**
	 * Set by onDismissed; onResume and onHiddenChanged consume it by calling cancelEdits and then
	 * resetting it.
	 */
	private boolean needsApply = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Needs itemKey already set through setItemKey, otherwise the store is asked for a null
        // key.
        syncCartItem();
    }

	@Override
	public void onDestroy() {
		// Only applyEdits registers this fragment as listener, so the listener is cleared only
		// when edits were applied.
		if(hasAppliedEdits){
			UpsellManager.getInstance().setListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Persists the current item so the store still holds the user's edits after the fragment
		// leaves the foreground.
		DreamyItemStore.getInstance().saveItem(itemKey);
	}

	@Override
	protected void releaseResources(){
		super.releaseResources();

		// Drops the adapter reference so the pages it holds can be collected before the gc
		// request.
		this.pagerAdapter = null;
        System.gc();
	}

    @Override
    public void onResume() {
        super.onResume();
        updateDoneButton();

        // The upsell was dismissed while the fragment was away, so the applied size is rolled back
        // once here.
        if(needsApply) {
            cancelEdits();
            needsApply = false;
        }


		// Rebinds each attached page's PillowView to itemKey so it shows store changes made while
		// paused; the PillowView is the single child that layoutSizeItem puts into photo_layout.
		for(int i = 0; i < viewPager.getChildCount(); i++){
			ViewGroup layoutPanel = (ViewGroup)viewPager.getChildAt(i);
			RelativeLayout photoLayout = (RelativeLayout)layoutPanel.findViewById(MyDealsResources.Ids.photo_layout);
			if(photoLayout.getChildCount()>0){
				View view = photoLayout.getChildAt(0);
				if(view!=null && view instanceof PillowView){
					((PillowView)view).bindItem(itemKey);
				}
			}
		}
		selectCurrentThumbnail();

    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		try {
			if (!hidden) {
				for(int i = 0; i < viewPager.getChildCount(); i++){
					ViewGroup layoutPanel = (ViewGroup)viewPager.getChildAt(i);
					RelativeLayout photoLayout = (RelativeLayout)layoutPanel.findViewById(MyDealsResources.Ids.photo_layout);
					if(photoLayout.getChildCount()>0){
						View view = photoLayout.getChildAt(0);
						if(view!=null && view instanceof PillowView){
							// Builds a fixed 1*1 layout only to size the PillowView;
							// computeLayoutParams also resets photoLayout's params and stores the
							// base width and height.
							PhotoLayout2 layout = PhotoLayout2.create(null, PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0f, 1.0f, 105), UpsellManager.getInstance().getSelectedOffer().getType());
							FrameLayout.LayoutParams lp = computeLayoutParams(layoutPanel.getWidth(), layoutPanel.getHeight(), layout, photoLayout);
							((PillowView)view).setSize(lp.width, lp.height, itemKey);
						}
					}
				}
				// Re-syncs the cart and the UI state when the fragment becomes visible again, then
				// applies any pending rollback.
				syncCartItem();
				selectCurrentThumbnail();
				updateDoneButton();
				if(needsApply) {
					cancelEdits();
					needsApply = false;
				}
			}else{
				// When hidden, saves the item and resets the page switch to the first page.
				DreamyItemStore.getInstance().saveItem(itemKey);
				firstPageRadio.setChecked(true);
			}
		}catch (Exception ex){
			// Any failure while showing or hiding is only logged, and the fragment stays in
			// whatever state it reached.
			ex.printStackTrace();
		}

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_mc_dreamy, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // The SKU list comes from the offer selected in UpsellManager at view creation time.
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();

		pageRadioGroup = rootView.findViewById(MyDealsResources.Ids.page_radio_group);
		firstPageRadio = rootView.findViewById(MyDealsResources.Ids.first_page_radio);
		secondPageRadio = rootView.findViewById(MyDealsResources.Ids.second_page_radio);
        viewPager = rootView.findViewById(MyDealsResources.Ids.view_pager);

		doneButton = rootView.findViewById(MyDealsResources.Ids.done_button);
		thumbnailContainer = rootView.findViewById(MyDealsResources.Ids.thumbnail_container);

        setupViewPager();
		// Outside the USA the radio group is shown and wired to the pager; for the USA it is not
		// wired.
		if(!CountryChecks.isUsa()) {
			setupPageSwitch();
		}
		setupThumbnails();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // usesMaskLayout returns true only after applying edits directly; when it opens
                // the confirm dialog, the dialog's positive button does the submit instead.
                if(usesMaskLayout()){
					((MDUpsellTemplateActivity)getActivity()).submit();
                }
            }
        });

        return rootView;
    }

    @Override
    protected void refreshData(){
        UpsellTracker.trackDesignMcProductSize("design_mcdreamy_size");
    }

    protected void setupViewPager(){

        // setup main pager
		pagerAdapter = new MDBaseUpsellFragment.SizeImagePagerAdapter(this, itemKey);
        viewPager.setAdapter(pagerAdapter);
		viewPager.setBackgroundColor(0xff0000);

		viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);

		// Reuses the page transformer and scroller classes from PillowFragment so both screens
		// animate alike.
		viewPager.setPageTransformer(true, new PillowFragment.PillowPageTransformer());
		setPagerScrollDuration(viewPager, 500);
  	}

	private void setupPageSwitch(){
		pageRadioGroup.setVisibility(View.VISIBLE);
		firstPageRadio.setChecked(true);

		pageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the two radio ids to pages 0 and 1; any other id leaves the pager
				// unchanged.
				if(checkedId == MyDealsResources.Ids.first_page_radio){
					viewPager.setCurrentItem(0);
				}else if(checkedId== MyDealsResources.Ids.second_page_radio){
					viewPager.setCurrentItem(1);
				}
			}
		});
	}

	private void setupThumbnails(){
		DreamySkuManager.getInstance().getAllSkuInfos();
		thumbnailItems = DreamySkuManager.getInstance().buildDialogItems();
        StaggeredRecyclerViewContainer loadRecycler = new StaggeredRecyclerViewContainer(getContext());
		thumbnailAdapter = new ThumbnailAdapter(getContext(), thumbnailItems);
		// The column count equals the number of SKU infos, so each SKU gets its own column.
		loadRecycler.setColumns(DreamySkuManager.getInstance().getAllSkuInfos().size());
		loadRecycler.setAdapter(thumbnailAdapter);

		thumbnailContainer.addView(loadRecycler);

		// Highlights the thumbnail that matches the SKU already stored for the item.
		selectCurrentThumbnail();
	}

	private void selectCurrentThumbnail() {
		//looking for current selected size and find that.
		DreamyItem sizeInfo = DreamyItemStore.getInstance().getOrCreateItem(itemKey);

		for(int i = 0;i < thumbnailItems.size();i++){
			DialogItem thumbnail = thumbnailItems.get(i);
			if(TextUtils.equals(thumbnail.getSku().getKey(), sizeInfo.getSkuKey())){
				thumbnailAdapter.setSelectedIndex(i);
				switch (i){
					case 0:
						viewPager.setScaleX(0.80f);
						viewPager.setScaleY(0.80f);
						break;
					case 1:
						viewPager.setScaleX(1);
						viewPager.setScaleY(1);
						break;
				}
				break;
			}
		}

	}

	private void setPagerScrollDuration(ViewPager pager, int duration) {
		try {
			// Replaces ViewPager's private scroller by reflection; if the field lookup or the
			// assignment fails, the error is logged and the default scroll duration stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			PillowFragment.DurationScroller scroller = new PillowFragment.DurationScroller(pager.getContext(), new AccelerateInterpolator());
			mScroller.set(pager, scroller);
			scroller.setDuration(duration);
		}catch (NoSuchFieldException e){
			e.printStackTrace();
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}
	}

	private void updateDoneButton(){
		// Before edits are applied, the button is enabled only when syncCartItem found a cart
		// item.
		if(!hasAppliedEdits){
			doneButton.setEnabled(currentItem!=null);
		}
	}

	private void syncCartItem(){
		// A missing item or a missing cart item at index 0 notifies UpsellManager of a dismissal,
		// clears currentItem and returns before the pending-item step.
		PillowItem pillowItem = DreamyItemStore.getInstance().getOrCreateItem(itemKey);
		if(pillowItem == null){
			UpsellManager.getInstance().notifyUpsellDismissed();
			currentItem = null;
			return;
		}else{
			MDCart.MDCartItem dreamyItem = pillowItem.getCartItem(0);
			if(dreamyItem == null){
				UpsellManager.getInstance().notifyUpsellDismissed();
				currentItem = null;
				return;
			}else{
				// Removes any cart entry with the same id before adding, so the cart ends up
				// holding this item only once.
				MDCart.MDCartItem oldItem = MDCart.getInstance().findItemById(dreamyItem.getItemId());
				if(oldItem != null){
					MDCart.getInstance().removeItem(oldItem);
				}
				MDCart.getInstance().addItem(dreamyItem);
				UpsellManager.getInstance().setCartItem(dreamyItem);

				// Prefers the cart item UpsellManager reports as selected and falls back to the
				// item just added.
				currentItem = UpsellManager.getInstance().getSelectedCartItem();
				if(currentItem == null){
					currentItem = dreamyItem;
				}
			}
		}
		// add it to pending items
		MDCart.getInstance().addPendingItem(currentItem);
	}

	private String getPlaceholderUri(){
		return "drawable://" + MyDealsResources.Drawables.placeholder;
	}


    public void setItemKey(String key){
        itemKey = key;
    }

	/**
	 * The positive button applies the edits and submits; the negative button opens the text editor
	 * for the current page so the caption can be changed first.
	 */
	private void showConfirmDialog(){
		try {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage(MyDealsResources.MyDealsStrings.confirm_message)
					.setPositiveButton(MyDealsResources.MyDealsStrings.confirm_positive, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							applyEdits();
							((MDUpsellTemplateActivity)getActivity()).submit();
						}
					})
					.setNegativeButton(MyDealsResources.MyDealsStrings.confirm_negative, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((MDUpsellTemplateActivity)getActivity()).showTextEdit(itemKey, viewPager.getCurrentItem());
							dialog.dismiss();
						}
					}).create();

			dialog.show();

			// Button colours are set after show() because getButton has the dialog's buttons only
			// once it has been shown.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

    public void applyEdits(){
		// Does nothing unless the stored item has SKU info. Otherwise it fills a default caption,
		// writes the current SKU's quantity to the item and the cart item, records selectedSku,
		// and registers for dismissal callbacks so the change can be rolled back.
		MDCart.MDCartItem cartItem = currentItem;
        DreamyItem pillowInfo = DreamyItemStore.getInstance().getOrCreateItem(itemKey);
		if(pillowInfo!=null && pillowInfo.getSkuInfo() != null){
			int quantity = pillowInfo.getQuantity(pillowInfo.getSkuKey());

			DreamyItemStore.getInstance().setCurrentTemplateId(itemKey);

			PillowCaption pillowCaption = pillowInfo.getFirstCaption();
			// The template's default caption is used only when the first caption was never edited
			// locally and is still empty.
			if(pillowCaption!=null && !pillowCaption.isLocalEdited() && TextUtils.isEmpty(pillowCaption.getText())){
				PillowTemplate template = PreferenceManager.getInstance().getPillowTemplate(itemKey);
				if(template!=null){
					try {
						pillowCaption.setText(template.getFirstTextSlot().default_caption);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Writes back the quantity read above; the cart item's size count for the same SKU key
			// is set to that value.
			pillowInfo.setQuantity(pillowInfo.getSkuKey(), quantity);
			cartItem.setSizeCount(pillowInfo.getSkuKey(), quantity, true);

			selectedSku = pillowInfo.getSkuInfo();
			hasAppliedEdits = true;
			onEditChanged();
			onSelectionChanged();

			// Registering here is what lets onDismissed later set needsApply.
			UpsellManager.getInstance().setListener(this);
		}
	}

    @Override
    public boolean usesMaskLayout(){
        PillowItem pillowItem = DreamyItemStore.getInstance().getOrCreateItem(itemKey);

		// An editable first caption means the user is asked to confirm the text before submitting,
		// so false is returned and nothing is applied yet.
		if(pillowItem.isCaptionEditable(0)){
			showConfirmDialog();
			return false;
		}else{
			applyEdits();
			return true;
		}
    }

	/**
	 * Cancels the local edit to the pillow.
	 */
	public void cancelEdits(){
		MDCart.MDCartItem cartItem = null;

		// make sure currentItem is computed.
		if(currentItem == null) {
			syncCartItem();
		}
		cartItem = currentItem;
		try{
			// Removes only the upsell for the SKU recorded by applyEdits; without an applied SKU
			// the cart is left unchanged.
			if(selectedSku!=null && cartItem!=null) {
				cartItem.removeUpsell(selectedSku.getKey());
			}

			hasAppliedEdits = false;
			onEditChanged();
			onSelectionChanged();

			UpsellManager.getInstance().setListener(null);

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

    @Override
    public void layoutSizeItem(final ViewGroup layoutPanel, final PhotoLayout2 layout, int horizontalPadding, int borderPx, final int type){
		// horizontalPadding and borderPx are not used here.
		SecurePreferencesManager pm = SecurePreferencesManager.getInstance();
		// The stored height is replaced whenever it is 0 or differs from the panel, so viewHeight
		// always ends up equal to the panel's current height.
		int viewHeight = pm.getInt(TAG + " - photoViewHeight", 0);
		if(viewHeight == 0 || viewHeight != layoutPanel.getHeight()){
			viewHeight = layoutPanel.getHeight();
			// store the initial value
			SecurePreferencesManager.getInstance().putInt(TAG + " - photoViewHeight", viewHeight);
		}

		final int viewWidth = layoutPanel.getWidth();

        final FrameLayout imageLayout = (FrameLayout)layoutPanel.findViewById(MyDealsResources.Ids.image_layout);
        // The progress bar is found by position as the panel's second child, not by id.
        final ProgressBar progressBar = (ProgressBar)layoutPanel.getChildAt(1);
        final ImageView imageView = (ImageView)layoutPanel.findViewById(MyDealsResources.Ids.image_view);
        final RelativeLayout photoLayout = (RelativeLayout)layoutPanel.findViewById(MyDealsResources.Ids.photo_layout);

        // The image area stays hidden behind the progress bar until the placeholder bitmap
        // arrives.
        imageLayout.setVisibility(View.INVISIBLE);
		imageLayout.getLayoutParams().height = viewHeight;

		progressBar.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(null);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		final String placeholderUri = getPlaceholderUri();
		// The tag lets the load callback ignore a bitmap when the image view has been given
		// another URI since the request started.
		imageView.setTag(placeholderUri);
		BannerImageLoader.getInstance().displayScaledImage(placeholderUri, new ImageSize(layout.width, layout.height),
				new ImageLoadCallback() {
					@Override
					public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
						if(bitmap!=null && placeholderUri.equals(imageView.getTag().toString())) {
							imageLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							imageView.setImageBitmap(bitmap);
						}
					}
				});

        // Type 0 builds the editable PillowView, and type 1 empties the photo area so that only
        // the preview placeholder shows. Other types get only the placeholder load above.
        switch (type){
            case 0:
            {
                FrameLayout.LayoutParams lp = computeLayoutParams(viewWidth, viewHeight, layout, photoLayout);

				// Without a template, no PillowView is built and the photo area keeps its previous
				// content.
				PillowTemplate blankTemplate = PreferenceManager.getInstance().getPillowTemplate(itemKey);
				if(blankTemplate!=null) {

					PillowView pillowView = PillowViewFactory.getInstance().createView(getActivity(), blankTemplate,
							lp.width, lp.height, new PillowView.ViewOptions(true, true, true, true), new PillowView.ViewListener() {
								@Override
								public void onLoadStarted(PillowView view) {
									view.setTouchEnabled(true);
								}

								@Override
								public void onLoadFailed(PillowView view) {

								}

								@Override
								public void onLoadCompleted(final PillowView view) {
									// Tapping the photo area or the image opens a single-choice
									// photo picker for this page. Tapping the caption does the
									// same while the pillow has no images; once it has images, it
									// opens the text editor instead.
									view.setPhotoViewClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
													layoutPanel, view, itemKey, "",
													new PillowView.LoadCallback() {
														@Override
														public void onLoadStarted(PillowView view) {
														}

														@Override
														public void onLoadFailed(PillowView view) {
														}

														@Override
														public void onLoadCompleted(PillowView view) {
														}
													});
										}
									});

									view.setPhotoImageClickListener(new ImageTouchView.OnImageClickListener() {
										@Override
										public void onClick(View v) {
											showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, layoutPanel, view, itemKey, "", new PillowView.LoadCallback() {
												@Override
												public void onLoadStarted(PillowView view) {

												}

												@Override
												public void onLoadFailed(PillowView view) {

												}

												@Override
												public void onLoadCompleted(PillowView view) {

												}
											});
										}
									});

									view.setCaptionClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!view.hasImages()) {
												showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
														layoutPanel, view, itemKey, "",
														new PillowView.LoadCallback() {
															@Override
															public void onLoadStarted(PillowView view) {
															}

															@Override
															public void onLoadFailed(PillowView view) {
															}

															@Override
															public void onLoadCompleted(PillowView view) {
															}
														});

											} else {
												((MDUpsellTemplateActivity) getActivity()).showTextEdit(itemKey, viewPager.getCurrentItem());
											}
										}
									});

									// Routes touches on the image area to the pillow's image touch
									// view.
									attachTouchDelegate(imageLayout, view.getImageTouchView());
								}
							});

					pillowView.setEditable(true);
					pillowView.setTouchEnabled(true);
					pillowView.setEnabled(true);
					pillowView.setTag(type); // store the view type as its tag for future reference

					// The photo area always holds only this view, which is what onResume and
					// onHiddenChanged expect at child index 0.
					photoLayout.removeAllViews();
					photoLayout.addView(pillowView);
				}
            }
            break;

            case 1:
            {
                photoLayout.removeAllViews();
                photoLayout.setBackground(null);

                imageView.setImageResource(MyDealsResources.Drawables.preview_placeholder);
            }
            break;

        }

	}

    private FrameLayout.LayoutParams computeLayoutParams(final int width, final int height, final PhotoLayout2 layout, RelativeLayout photoLayout) {
        // photo layout sizes/position

        PillowTemplate template = PreferenceManager.getInstance().getPillowTemplate(itemKey);
		// Full-frame templates get extra room of about 8.57% of the bounds on each axis. For
		// example, bounds 700 wide give a 60-unit horizontal margin, split 30 on each side; other
		// templates get no margin.
		float horizontalMargin = template != null && template.isFullFrame() ? 0.08571429f * layout.bounds.width() : 0;
		float verticalMargin = template != null && template.isFullFrame() ? 0.08571429f * layout.bounds.height() : 0;
		RectF workingRect = new RectF(layout.bounds);

        // factor scales layout units to pixels, and startx/starty center the scaled layout inside
        // the panel.
        float factor = LegacyUtils.interpolateValue(width, height, layout.width, layout.height);

        int startx = (int)((width  - factor * layout.width) / 2);
        int starty = (int)((height - factor * layout.height) / 2);

        // Example with no margin: panel width 1000, layout width 1200 and factor 0.5 give startx
        // (1000-600)/2 = 200, so bounds left 100 and bounds width 400 produce leftMargin 50+200 =
        // 250 and width 200.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int)((workingRect.width() + horizontalMargin) * factor),
                (int)((workingRect.height() + verticalMargin) * factor));

        lp.leftMargin = (int)((workingRect.left - horizontalMargin / 2) * factor) + startx;
        lp.topMargin = (int)((workingRect.top  - verticalMargin / 2) * factor) + starty;
        lp.gravity   = Gravity.LEFT|Gravity.TOP;
        photoLayout.setLayoutParams(lp);


		// Stores the last computed pillow size as base width and height in preferences.
		SecurePreferencesManager.getInstance().putInt("pillow_base_width", lp.width);
		SecurePreferencesManager.getInstance().putInt("pillow_base_height", lp.height);

        return lp;
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku productSku, Bitmap bitmap, ViewGroup layoutPanel, ViewGroup.LayoutParams defaultLayout, ImageTouchView imageView, boolean hasEdit) {

    }

    public void onSelectionChanged(){

    }

	public void onEditChanged(){ }

    @Override
    public void onVisibilityChanged2(boolean visibility){
    }

    @Override
    public void onDismissed(){
    	// UpsellManager calls this after a dismissal; the rollback waits until the fragment is
    	// resumed or shown again.
    	needsApply = true;
	}

    /**
     * Binds one thumbnail row, showing its frame, title, subtitle and icon, and handles taps on
     * it.
     */
    class ThumbnailHolder extends BaseListAdapter.BaseViewHolder<DialogItem>{

        private ImageView selectedFrame;

        private TextView titleText;
        private TextView subtitleText;
        private ImageView iconView;
        private TextView detailText;

        public ThumbnailHolder(View itemView){
            super(itemView);

            titleText = itemView.findViewById(MyDealsResources.Ids.title_text);
            subtitleText = itemView.findViewById(MyDealsResources.Ids.subtitle_text);
            selectedFrame = itemView.findViewById(MyDealsResources.Ids.selected_frame);
            iconView = itemView.findViewById(MyDealsResources.Ids.icon_view);
            detailText = itemView.findViewById(MyDealsResources.Ids.detail_text);
        }

        @Override
        public void bind(final int position, final DialogItem item){
            // The click listener is set again on each bind so it always captures the row's current
            // position and item.
            itemView.setOnClickListener(v -> onThumbnailClick(position, item, v));

            bindThumbnail(position, item);
        }

        private void onThumbnailClick(final int position, final DialogItem item, final View view){
			// Moves the highlight first; only a non-null SKU updates the selected SKU, the item's
			// SKU key and the current template id. The pager scale follows the same index rule as
			// selectCurrentThumbnail.
			thumbnailAdapter.setSelectedIndex(position);

			MyDealsProductFactory.ProductSku sku = item.getSku();
			if(sku != null){
				DreamySkuManager.getInstance().setSelectedSku(sku);
				DreamyItemStore.getInstance().getOrCreateItem(itemKey).setSkuKey(sku.getKey());
				DreamyItemStore.getInstance().setCurrentTemplateId(itemKey);
				switch (position){
					case 0:
						viewPager.setScaleX(0.80f);
						viewPager.setScaleY(0.80f);
						break;
					case 1:
						viewPager.setScaleX(1);
						viewPager.setScaleY(1);
						break;
				}
			}
        }

        private void bindThumbnail(int index, DialogItem dialogItem){
            // The selected row gets the selected frame and every other row the unselected one;
            // setSelectedIndex re-binds every row so only one frame shows as selected.
            int frameId = index == thumbnailAdapter.getSelectedIndex() ? MyDealsResources.Drawables.frame_selected : MyDealsResources.Drawables.frame_unselected;
            selectedFrame.setBackgroundResource(frameId);

            bindTitle(dialogItem);
            subtitleText.setText(dialogItem.getSubtitle());
            iconView.setBackgroundResource(dialogItem.getIconRes());
        }

        private void bindTitle(DialogItem dialogItem){
            titleText.setText(dialogItem.getTitle());
            // A title equal to the highlighted string gets the highlight colour and bold text; any
            // other title gets the default colour and normal weight.
            titleText.setTextColor(TextUtils.equals(dialogItem.getTitle(), getString(MyDealsResources.MyDealsStrings.highlighted_title)) ?
                    ContextCompat.getColor(titleText.getContext(), MyDealsResources.ColorIds.title_highlighted) : ContextCompat.getColor(titleText.getContext(), MyDealsResources.ColorIds.title_default));
            titleText.setTypeface(Typeface.create(titleText.getTypeface(),
                    TextUtils.equals(dialogItem.getTitle(), getString(MyDealsResources.MyDealsStrings.highlighted_title)) ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    class ThumbnailAdapter extends BaseListAdapter{

        /**
         * Starts at 0 until selectCurrentThumbnail or a tap picks a row.
         */
        private int selectedIndex = 0;

        public ThumbnailAdapter(Context context, List<DialogItem> list){
            super(context, list);
        }

        public ThumbnailHolder createThumbnailHolder(ViewGroup parent, int viewType){
            View itemView = inflate(MyDealsResources.LayoutIds.item_thumbnail, parent, false);
            return new ThumbnailHolder(itemView);
        }

        @Override
        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType){
            return createThumbnailHolder(parent, viewType);
        }

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createThumbnailHolder(parent, viewType);
		}

		public int getSelectedIndex(){
            return selectedIndex;
        }

        public void setSelectedIndex(int position){
            selectedIndex = position;
            // Refreshes the whole list so each row re-binds and redraws its frame.
            notifyDataSetChanged();
        }

    }
}
