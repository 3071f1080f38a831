/*
 * Lets the user adjust one photo for a slot and returns the edit metadata to the caller. The
 * photo's preview loads into a gesture-enabled ImageTouchView sized to fit between the toolbar and
 * the menu bar, with a border, a grid and any overlay images laid over the displayed image.
 * onCreate reads the intent extras and defers sizing to the first global layout pass, which runs
 * computeLayoutSizes, applyContainerLayout and loadEditImage in that order, because each step
 * reads fields the previous one set. Once the bitmap arrives, a PhotoFaceEditHelper is built from
 * those sizes and attached to the view; later passes rebuild it from the old helper's saved meta.
 * Menu actions and image changes set unsavedChanges, which decides how leaving is handled.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseActivity;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageAwareBase;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.PathScheme;
import com.zalrolix.image.loader.ScaleMode;

import java.util.Map;

public class WDEditEasierActivity extends FBYBaseActivity implements WDEditPhotoMenuView.MenuListener,
		ImageTouchView.ImageChangeListener
{

	private static final String					logTag								= WDEditEasierActivity.class.getSimpleName();

	/**
	 * Margin kept between the fitted image and the container edge on its limiting side: 25dp,
	 * converted to pixels once at class load through the application context.
	 */
	private static final float					edgePadding							= LegacyUtils.dpToPixels(
																							AppManager.getInstance().getContext(), 25.0F);

	/**
	 * Border thickness in pixels (4dp). It shifts imageOffsetY and insets the grid and overlays by
	 * half its width on each side.
	 */
	private static final float					borderWidth							= LegacyUtils.dpToPixels(
																							AppManager.getInstance().getContext(), 4.0F);

	/**
	 * Raw display size in pixels, re-read on every computeLayoutSizes call.
	 */
	private float								screenWidth;

	private float								screenHeight;

	/**
	 * Fitted size of the page image inside the container. imageWidth is also the numerator of the
	 * bleed scale ratio.
	 */
	private float								imageWidth;

	private float								imageHeight;

	private float								imageOffsetY;

	/**
	 * Always set equal to screenWidth, so the container spans the full display width.
	 */
	private float								containerWidth;

	private float								containerHeight;

	protected DisplayMetrics					displayMetrics;

	protected ActionBar							actionBar;

	protected Album								latestAlbum;

	protected Source							latestSource;

	private FrameLayout							imageContainer;

	private FrameLayout							imageFrame;

	private EasierEditBorderView				borderView;

	private ImageTouchView						imageTouchView;

	private Map<String, ImageView>				overlayViews;

	/**
	 * Size of the image view on the calling screen, from extras. Its aspect ratio drives fitting,
	 * and viewWidth is the base for bleed scaling.
	 */
	private int									viewWidth;

	private int									viewHeight;

	private WDPhoto								photo;

	/**
	 * Set by menu actions and image callbacks. It decides whether leaving asks for confirmation or
	 * returns a result directly.
	 */
	private boolean								unsavedChanges						= false;

	private String								slotName;

	private int									pendingIndex						= -1;

	private int									toolbarHeight						= 0;

	/**
	 * Zero until first measured. Once positive, it is kept across later layout passes.
	 */
	private int									statusBarHeight						= 0;

	private OverlayGridView						gridView							= null;

	/**
	 * Bleed in the caller's view coordinates. It stays an empty rect unless a "bleeding" extra is
	 * supplied.
	 */
	private RectF								bleedingRect						= new RectF(0, 0, 0, 0);

	/**
	 * The bleed converted into fitted-image pixels by scaleBleed. It is shared by the border view
	 * and the mask helper's crop rect.
	 */
	private RectF								scaledBleedRect						= new RectF(0, 0, 0, 0);

	private WDEditPhotoMenuView					menuView							= null;

	/**
	 * Returned as has_replacephoto. When true, the latest album and source are added to the
	 * result.
	 */
	private boolean								hasReplacedPhoto					= false;

	private boolean								hasChangedTemplate					= false;

	/**
	 * Used for non-file URIs. It differs from localOptions only in also caching the original data.
	 */
	private final ImageOptions					remoteOptions						= new ImageOptions.Builder()
																							.setCacheInMemory(true)
																							.setCacheOriginalData(true)
																							.setCacheOnDisk(true)
																							.setKeepAspectRatio(true)
																							.setSampleMode(
																									DiskCacheStrategy.EXACTLY_STRETCHED)
																							.setBitmapConfig(
																									Bitmap.Config.ARGB_8888)
																							.withProcessor(
																									new DefaultBitmapProcessor())
																							.build();

	/**
	 * Chosen when the preview path has a FILE scheme.
	 */
	private final ImageOptions					localOptions						= new ImageOptions.Builder()
																							.setCacheInMemory(true)
																							.setCacheOriginalData(false)
																							.setCacheOnDisk(true)
																							.setKeepAspectRatio(true)
																							.setSampleMode(
																									DiskCacheStrategy.EXACTLY_STRETCHED)
																							.setBitmapConfig(
																									Bitmap.Config.ARGB_8888)
																							.withProcessor(
																									new DefaultBitmapProcessor())
																							.build();



	/**
	 * Extras are read inside a try block. On failure the sizes stay 0 and photo stays null.
	 * Layout-dependent work waits for the global layout listener, because view sizes are not known
	 * yet.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.editEasierActivity);

		actionBar = getSupportActionBar();

		// Get Screen Size
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		setHomeAsUp(ResourceIds.DrawableIds.homeAsUpIcon, true);

		// Customize the activity title
		setTitle(ResourceIds.StringIds.editPhotoTitle);

		final Intent intent = getIntent();
		try
		{
			viewWidth = intent.getIntExtra("imageview_width", 0);
			viewHeight = intent.getIntExtra("imageview_height", 0);
			photo = (WDPhoto)intent.getParcelableExtra("photo");

			// Prepare bleeding information
			if (intent.hasExtra("bleeding")) bleedingRect = (RectF)intent.getParcelableExtra("bleeding");
			slotName = intent.getStringExtra("slot_name");

		}
		catch (final Exception e)
		{
			Logger.d(logTag, "There is a exception happened on getting page parameters.");
			e.printStackTrace();
		}

		imageContainer = (FrameLayout)findViewById(ResourceIds.ViewIds.imageContainer);
		borderView = (EasierEditBorderView)findViewById(ResourceIds.ViewIds.borderView);
		imageFrame = (FrameLayout)findViewById(ResourceIds.ViewIds.imageFrame);
		gridView = (OverlayGridView)findViewById(ResourceIds.ViewIds.gridView);

		final FrameLayout rootFrame = (FrameLayout)findViewById(ResourceIds.ViewIds.rootFrame);
		final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				// Removing the listener first makes updateLayout run once. Otherwise the layout
				// changes it makes would fire the listener again.
				rootFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				updateLayout();
			}
		};

		loadLatestAlbum();

		rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(listener);

		// To show the menu
		setupMenu(true);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		confirmExit();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Below API 21 a done item is added to the action bar. Its item id reuses the string
		// resource id, which onOptionsItemSelected matches against.
		if (Build.VERSION.SDK_INT < 21)
		{
			final MenuItem item = menu.add(1, ResourceIds.StringIds.doneAction, Menu.NONE,
					ResourceIds.StringIds.doneAction);
			item.setIcon(ResourceIds.DrawableIds.homeAsUpIcon);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Done or home returns a result immediately when something changed, without the dialog.
		// With nothing changed, onBackPressed leads to confirmExit, which simply finishes. Any
		// other item also goes through confirmExit.
		if (item.getItemId() == ResourceIds.StringIds.doneAction || item.getItemId() == android.R.id.home)
		{
			// Call back
			if (unsavedChanges)
			{
				finishWithResult();
			}
			else
			{
				onBackPressed();
			}
		}
		else
		{
			confirmExit();
		}
		return super.onOptionsItemSelected(item);
	}

	public void setUnsavedChanges(final boolean unsaved)
	{
		unsavedChanges = unsaved;
	}

	/**
	 * With unsaved changes, a dialog offers save, which returns the result, or discard, which
	 * finishes without one. Otherwise the activity finishes at once.
	 */
	private void confirmExit()
	{
		// Call back
		if (unsavedChanges)
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(LocaleUtils.getStringResource(ResourceIds.StringIds.unsavedChangesTitle));
			alertDialog.setMessage(LocaleUtils.getStringResource(ResourceIds.StringIds.unsavedChangesMessage));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					LocaleUtils.getStringResource(ResourceIds.StringIds.saveChanges),
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
							finishWithResult();
							dialog.cancel();
						}
					});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					LocaleUtils.getStringResource(ResourceIds.StringIds.discardChanges),
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
							finish();
							dialog.cancel();
						}
					});

			alertDialog.show();
		}
		else
		{
			finish();
		}
	}

	/**
	 * A result is only set once a mask helper exists, meaning the image has loaded. Otherwise the
	 * activity finishes without calling setResult, so the caller sees RESULT_CANCELED.
	 */
	private void finishWithResult()
	{
		// Call back
		if (imageTouchView != null && imageTouchView.getMaskHelper() != null)
		{
			final Intent intent = new Intent();
			intent.putExtra("photoeditinfo", imageTouchView.getMaskHelper().loadSavedMeta());
			intent.putExtra("slot_name", slotName);
			intent.putExtra("has_replacephoto", hasReplacedPhoto);
			intent.putExtra("has_changed_template", hasChangedTemplate);
			if (hasReplacedPhoto)
			{
				intent.putExtra("latestAlbum", latestAlbum);
				intent.putExtra("latestSource", latestSource);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			finish();
		}
	}

	/**
	 * The order matters: container and image sizes must exist before the container is laid out,
	 * and both before the helper is built from them.
	 */
	private void updateLayout()
	{
		// First, compute all the sizes we need
		computeLayoutSizes();

		// Update the layout
		applyContainerLayout();

		// Then we can load the images
		loadEditImage();

	}

	// This method compute the layout sizes of the components we need
	private void computeLayoutSizes()
	{
		// Get the action view's height
		if (this instanceof FBYBaseActivity)
		{
			toolbarHeight = getmToolbarHeight();
		}
		else
		{
			toolbarHeight = 0;
		}
		Logger.d(logTag, "updateLayout--->heightActionBar = " + toolbarHeight);

		// Get the screen size
		final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		containerWidth = screenWidth;
		containerHeight = 0;
		imageWidth = 0;
		imageHeight = 0;
		imageOffsetY = 0;

		// The status bar height is taken from the top of the window's visible frame. It is only
		// measured while it is still zero or less.
		if (statusBarHeight <= 0)
		{
				// Status bar height not set yet, take it from the window's visible frame
				final Rect visibleFrame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
				statusBarHeight = visibleFrame.top;
		}

		final int menuHeight = LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
				WDEditPhotoMenuView.menuHeightDp);
		// Fitting example in portrait: a 300x400 view gives a ratio of 0.75. On a 1080x1920 screen
		// with a 72 status bar, 168 toolbar and 150 menu, the container is 1080x1530, a ratio of
		// about 0.706. Because 0.75 is larger, width limits the image: with 75px padding,
		// imageWidth is 930 and imageHeight is 1240.
		final float aspectRatio = (float)viewWidth / viewHeight;
		if (screenWidth > screenHeight)
		{
			// Landscape
			containerHeight = screenHeight - toolbarHeight - menuHeight;
			if (aspectRatio > containerWidth / containerHeight)
			{
				imageHeight = (imageWidth = screenWidth - edgePadding * 2) / aspectRatio;
			}
			else
			{
				imageWidth = (imageHeight = containerHeight - edgePadding * 2) * aspectRatio;
			}
			// Centres the image vertically in the container, adds the toolbar offset and pulls it
			// up by twice the border width.
			imageOffsetY = (containerHeight - imageHeight) / 2 + toolbarHeight - borderWidth * 2;
		}
		else
		{
			// Portrait
			containerHeight = screenHeight - statusBarHeight - toolbarHeight - menuHeight;
			if (aspectRatio > containerWidth / containerHeight)
			{
				// short and wide
				imageHeight = (imageWidth = screenWidth - edgePadding * 2) / aspectRatio;
			}
			else
			{
				// tall and thin
				imageWidth = (imageHeight = containerHeight - edgePadding * 2) * aspectRatio;
			}

			imageOffsetY = (containerHeight - imageHeight) / 2 + toolbarHeight - borderWidth * 2;
		}

		// Convert the bleeding rect to actual size
		scaledBleedRect = scaleBleed(bleedingRect);
	}

	/**
	 * Places the container directly under the toolbar. leftMargin is always 0 because
	 * containerWidth equals screenWidth.
	 */
	private void applyContainerLayout()
	{
		// Update the layout for container
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)containerWidth,
				(int)containerHeight);
		layoutParams.leftMargin = (int)((screenWidth - containerWidth) / 2);
		layoutParams.topMargin = toolbarHeight;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		imageContainer.setLayoutParams(layoutParams);
		imageContainer.invalidate();
	}

	/**
	 * The touch view is created once and only re-laid out on later passes. A missing mask helper
	 * means the bitmap has not loaded yet, so a load is started. Otherwise the existing helper is
	 * rebuilt for the new sizes.
	 */
	private void loadEditImage()
	{

		{
			// Get View & update image
			FrameLayout.LayoutParams layoutParams;

			layoutParams = new FrameLayout.LayoutParams((int)containerWidth, (int)containerHeight);
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			if (imageTouchView == null)
			{
				imageTouchView = new ImageTouchView(this);
				if (imageFrame.getChildCount() > 0) imageFrame.removeAllViews();
				imageFrame.addView(imageTouchView, layoutParams);
			}
			else
			{
				imageFrame.updateViewLayout(imageTouchView, layoutParams);
			}
			if (imageTouchView.getMaskHelper() == null)
			{
				// Init image view
				imageTouchView.enableGesture(true);
				imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageTouchView.addTouchSupport();
				imageTouchView.setImageChangeListener(this);

				// The image is decoded against a fixed 1000x1000 target, scaled according to the
				// view's scale mode.
				ImageAwareBase imageAware = new ImageAwareBase(new ImageSize(1000, 1000),
						ScaleMode.fromImageView(imageTouchView));

				// Prepare options
				boolean isLocalImage = PathScheme.Scheme.ofUri(photo.resolvePreviewPath()) == PathScheme.Scheme.FILE;
				final FrameLayout.LayoutParams finalLayoutParams = layoutParams;
				ImageLoader.getInstance().displayImageAware(photo.resolvePreviewPath(), imageAware,
						isLocalImage ? localOptions : remoteOptions, new ImageLoadListener()
						{

							@Override
							public void onLoadingStarted(String imageUri, View view)
							{
								super.onLoadingStarted(imageUri, view);

								// The placeholder is only shown before the first bitmap arrives,
								// because initMaskHelper switches the view to MATRIX. Its width is
								// half the container height, capped at the drawable's intrinsic
								// width, and its height keeps the intrinsic aspect. Example: with
								// a height of 1530 and a 200x100 drawable, the bounds are 200x100.
								if (imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX)
								{
									// Show a placeholder while the image is loading
									Drawable waitingImage = getResources().getDrawable(
											ResourceIds.DrawableIds.loadingImage);
									Rect bounds = new Rect();
									bounds.right = finalLayoutParams.height / 2;
									if (bounds.right > waitingImage.getIntrinsicWidth()) bounds.right = waitingImage
											.getIntrinsicWidth();
									bounds.bottom = (bounds.right * waitingImage.getIntrinsicHeight())
											/ waitingImage.getIntrinsicWidth();
									waitingImage.setBounds(bounds);
									imageTouchView.setImageDrawable(waitingImage);
								}
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason)
							{
								super.onLoadingFailed(imageUri, view, failReason);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
							{
								initMaskHelper(imageTouchView, loadedImage);
							}
						});
			}
			else
			{
				// Update the image frame
				restoreMaskHelper(imageTouchView);
			}
		}
	}

	/**
	 * The border view receives the helper's display rect and the scaled bleed, and then reports a
	 * frame rect. The grid and every non-null overlay share that frame, inset by half the border
	 * width on each side. Example: a frame 930 wide with a 12px border gives a grid 918 wide,
	 * shifted 6px right.
	 */
	private void layoutOverlay(final PhotoFaceEditHelper maskHelper)
	{

		// The mask of offset is for image view
		// Adjust the overlay views to image size
		RectF displayRect = maskHelper.getDisplayRect();

		borderView.setContentRect(displayRect);
		borderView.setBleed(scaledBleedRect);
		borderView.updateRects();
		borderView.invalidate();
		borderView.bringToFront();

		displayRect = borderView.getFrameRect();
		{
			FrameLayout.LayoutParams layoutParams;

			// Update grid view
			layoutParams = new FrameLayout.LayoutParams((int)(displayRect.width() - borderWidth),
					(int)(displayRect.height() - borderWidth));
			layoutParams.leftMargin = (int)(displayRect.left + borderWidth / 2);
			layoutParams.topMargin = (int)(displayRect.top + borderWidth / 2);
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			gridView.setLayoutParams(layoutParams);
			gridView.bringToFront();
			gridView.invalidate();

			if (overlayViews != null && overlayViews.size() > 0)
			{
				for (Map.Entry<String, ImageView> entry : overlayViews.entrySet())
				{
					
					if (entry.getValue() == null) continue;
					
					ImageView overlayImage = entry.getValue();
					
					// All overlays receive the same LayoutParams instance as the grid, so they
					// cover exactly the same area.
					overlayImage.setLayoutParams(layoutParams);
					overlayImage.setVisibility(View.VISIBLE);
					overlayImage.bringToFront();
				}
			}
		}
	}

	/**
	 * The view is switched to MATRIX before the bitmap is set, so the helper's transforms apply
	 * through the image matrix. The layer info records the photo id and the decoded bitmap size.
	 * The photo's stored edit meta is applied and onEditChanged runs before the helper is handed
	 * to the view.
	 */
	private void initMaskHelper(final ImageTouchView view, Bitmap bitmap)
	{
		// Force scale type to matrix
		view.setScaleType(ImageView.ScaleType.MATRIX);

		// Init the mask helper for image view
		PhotoFaceEditHelper maskHelper = new PhotoFaceEditHelper();
		prepareMaskHelper(maskHelper);
		maskHelper.setFrameSize(new SizeF(containerWidth, containerHeight));
		maskHelper.setCropRect(scaledBleedRect);
		maskHelper.setPageSize(new SizeF(imageWidth, imageHeight));
		maskHelper.setFrameEnabled(false);

		// Initialize mask helper

		WDPhoto otherPhoto = photo;
		view.setImageBitmap(bitmap);

		maskHelper.setLayerInfo(new PhotoEditHelperBase.LayerInfo(otherPhoto.getPhotoId(), bitmap.getWidth(), bitmap
				.getHeight()));

		maskHelper.setLabel(otherPhoto.resolvePreviewPath());

		if (otherPhoto != null)
		{
			maskHelper.setImageMeta(otherPhoto.getEditMeta());

			maskHelper.onEditChanged();


			view.setInitialMaskHelper(maskHelper);
		}

		layoutOverlay(maskHelper);
	}

	/**
	 * Builds a fresh helper for the current sizes. It keeps the old helper's layer info and saved
	 * meta, so the user's edits survive a relayout. It does nothing until a helper exists.
	 */
	private void restoreMaskHelper(final ImageTouchView view)
	{
		PhotoFaceEditHelper oldMaskHelper = view.getMaskHelper();
		if (oldMaskHelper == null) return;

		// Init the mask helper for image view
		PhotoFaceEditHelper maskHelper = new PhotoFaceEditHelper();
		prepareMaskHelper(maskHelper);
		maskHelper.setFrameSize(new SizeF(containerWidth, containerHeight));
		maskHelper.setCropRect(scaledBleedRect);
		maskHelper.setPageSize(new SizeF(imageWidth, imageHeight));
		maskHelper.setFrameEnabled(false);

		// Initialize mask helper

		WDPhoto otherPhoto = photo;
		maskHelper.setLayerInfo(oldMaskHelper.getLayerInfo());

		maskHelper.setLabel(otherPhoto.resolvePreviewPath());

		maskHelper.setImageMeta(oldMaskHelper.loadSavedMeta());

		maskHelper.onEditChanged();

		view.setInitialMaskHelper(maskHelper);
		
		layoutOverlay(maskHelper);
	}

	/**
	 * Callback from ImageTouchView. Any change it reports marks the edit as unsaved.
	 */
	@Override
	public void imageChanged(View v)
	{
		setUnsavedChanges(true);
	}

	/**
	 * The menu view is created once and reused. animate selects the show overload that takes the
	 * activity.
	 */
	public void setupMenu(boolean animate)
	{
		if (menuView == null)
		{
			menuView = WDEditPhotoMenuView.create(this, this);
		}

		if (animate)
		{
			menuView.show(WDEditEasierActivity.this, false);
		}
		else
		{
			menuView.show(false);
		}
	}

	@Override
	public void onFirstItemClicked()
	{
		// Calls rotateRCCW90 on the view, but only after the image has loaded and a helper is
		// attached. Otherwise the click is ignored.
		if(imageTouchView != null && imageTouchView.getMaskHelper() != null)
		{
			imageTouchView.rotateRCCW90();
			setUnsavedChanges(true);
		}
	}

	@Override
	public void onSecondItemClicked()
	{
	}

	@Override
	public void onThirdItemClicked()
	{
		
		// Calls flipBitmapH, under the same loaded-image condition as the first item.
		if(imageTouchView != null && imageTouchView.getMaskHelper() != null)
		{
			imageTouchView.flipBitmapH();
			setUnsavedChanges(true);
		}
	}

	@Override
	public void onFourthItemClicked()
	{
		// Calls flipBitmapV, under the same loaded-image condition as the first item.
		if(imageTouchView != null && imageTouchView.getMaskHelper() != null)
		{
			imageTouchView.flipBitmapV();
			setUnsavedChanges(true);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// After a cancelled child activity, the latest gallery album is re-read so a later result
		// reports current values.
		if (resultCode == RESULT_CANCELED)
		{
			// Refresh latest photo information on cancelled
			loadLatestAlbum();
		}
	}

	/**
	 * Reads the album from the last gallery action. An album with a null id is dropped, but
	 * latestSource keeps the value read from it.
	 */
	private void loadLatestAlbum()
	{
		// Load the latest album of last open gallery action
		latestAlbum = BaseGalleryProvider.getLatestAlbum();
		if (latestAlbum != null)
		{
			latestSource = latestAlbum.from;
			// To prevent this latest album is a fake obj
			if (latestAlbum.id == null)
			{
				latestAlbum = null;
			}
		}
	}

	/**
	 * Scales each edge by imageWidth / viewWidth. Example: 930 / 300 = 3.1, so a left bleed of 10
	 * becomes 31. A null input is logged and returned as null.
	 */
	private RectF scaleBleed(RectF old_bleeding)
	{
		if (old_bleeding == null)
		{
			Logger.d(logTag, "generateCurrentBleeding--->old_bleeding==null!");
			return old_bleeding;
		}
		else
		{
			float ratio = imageWidth / viewWidth;
			RectF scaledRect = new RectF(old_bleeding.left * ratio, old_bleeding.top * ratio,
					old_bleeding.right * ratio, old_bleeding.bottom * ratio);
			return scaledRect;
		}
	}

	private void prepareMaskHelper(PhotoFaceEditHelper helper)
	{
	}

	@Override
	protected void release()
	{

	}

}
