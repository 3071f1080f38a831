/*
 * A full-screen, swipeable photo viewer in which a toolbar item selects or deselects the photo now
 * on screen. onCreate reads the intent extras, and _initUI sets the layout, builds the
 * image-loading options and attaches a pager to the static _imageUrls list. The scroll listener
 * keeps _currentpos in range and refreshes the title and menu. Selection state belongs to a static
 * ISelectStatusUpdate. setSelectStatusManager stores it and replaces the URL list, so it must run
 * before onCreate unless review mode supplies the list in the bundle. The public statics
 * _startpos, _offsetpos and isFullScreenBack report the starting page, how far the user moved and
 * how the screen was left.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.FBYBaseActivity;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;

import java.util.ArrayList;

public class FullScreenPhotoBrowserActivity extends FBYBaseActivity {
	private static final String TAG = "FullScreenPhotoBrowserActivity";
	private int _currentpos = 0;
	private AlbumViewPager.ViewPagerAdapter _pagerAdapter;
	private AlbumViewPager _pagerPreview;
	/**
	 * This list is static, so it outlives each instance. setSelectStatusManager fills it, and
	 * review mode replaces it with the bundle's ImageUrlList.
	 */
	private static ArrayList<String> _imageUrls = new ArrayList<String>();
	private ImageOptions options;
	private ImageSize imageTargetSize;
	private boolean isLocalPhotoPreview = false;

	private MenuItem selectMenuItem;
	private boolean singleMode = false;
	private boolean isLandScape = false;
	private float screenWidth = 0;
	private float screenHeight = 0;
	private boolean forceEnableSelectMode = true;
	private ImageView _selector;

	/**
	 * _startpos is the page shown on opening. _offsetpos is the signed page distance from it, for
	 * example opened at 3 and resting at 5 gives 2.
	 */
	public static int _startpos = 0;
	public static int  _offsetpos = 0;

	private boolean isFromHalfScreenSelectPhoto = false;
	private boolean isFromSingleModeSelectPhoto = false;
	private boolean isFromReviewPhotos = false;
	private int _currentSelects= 0;
	/**
	 * It is set in onBackPressed and never cleared in this class.
	 */
	public static boolean isFullScreenBack = false;
	private SelectPhotoPicker.PickerMode pickerMode = SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO;

	/**
	 * While this is null, the select item shows no selection state and tapping it does nothing.
	 */
	private static ISelectStatusUpdate _selectMangaer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The mode extra holds an enum ordinal and defaults to MODE_SELECTPHOTO's ordinal.
		pickerMode = SelectPhotoPicker.PickerMode.valueOf(intent.getIntExtra("mode", SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO.ordinal()));

		if(bundle!= null) {
			isFromHalfScreenSelectPhoto = bundle.getBoolean("isFromHalfScreenSelectPhoto", false);
			isFromSingleModeSelectPhoto = bundle.getBoolean("isFromSingleModeSelectPhoto", false);
			// With a bundle present, single mode defaults to true. Without a bundle, the field
			// keeps false.
			singleMode = bundle.getBoolean("singlemode", true);
			forceEnableSelectMode = bundle.getBoolean("forceEnableSelectMode", true);

			isFromReviewPhotos = bundle.getBoolean("isFromReviewPhotos", false);

			if(isFromReviewPhotos){
				_imageUrls = bundle.getStringArrayList("ImageUrlList");
			}

			_currentpos = bundle.getInt("CurrentPosition");
			isLocalPhotoPreview = bundle.getBoolean("IsLocalPhotoPreview");
			// Both statics are reset so the offset is measured from this opening only.
			_startpos = _currentpos;
			_offsetpos = 0;
			_currentSelects = bundle.getInt("SelectedItems");

		}

		// _initUI does not read the screen fields, so filling them afterwards is fine.
		_initUI();

		isLandScape = LegacyUtils.isLandscape(this);
		screenWidth = LegacyUtils.getDisplayMetrics(this).widthPixels;
		screenHeight = LegacyUtils.getDisplayMetrics(this).heightPixels;

	}

	@Override
	public void onDestroy(){
		_selectMangaer = null;
		super.onDestroy();
	}

	public static void setSelectStatusManager(ISelectStatusUpdate selectMgr){
		_selectMangaer = selectMgr;
		if(_selectMangaer != null)
			_imageUrls = _selectMangaer.getImageUrls();
	}

	private void _initUI(){
		setContentView(ResourceIds.LayoutIds.activity_full_screen_photo_browser);

		// set toolbar
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		ImageOptions.Builder optionBuilder = new ImageOptions.Builder()
				.setPlaceholderResId(ResourceIds.DrawableIds.photo_loading)
				.setErrorResId(ResourceIds.DrawableIds.photo_load_failed)
				.setCacheInMemory(false)
				.setCacheOnDisk(true)
				.setBitmapConfig(Bitmap.Config.RGB_565)
				.withProcessor(new DefaultBitmapProcessor());

		// Below Honeycomb, images are sampled to an exact size; otherwise in powers of two.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			optionBuilder.setSampleMode(DiskCacheStrategy.EXACTLY);
		}else {
			optionBuilder.setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2);
		}

		options = optionBuilder.build();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The target size is a square whose two sides both equal the screen width.
		imageTargetSize = new ImageSize(dm.widthPixels, dm.widthPixels);

		//setup review view pager.
		_initImagePagerView();
		// The first title uses the selection count passed in the bundle.
		updateTitleText(_currentSelects);

	}

	private void _initImagePagerView(){
		_pagerPreview = (AlbumViewPager)findViewById(ResourceIds.ViewIds.album_view_pager);

		if(_pagerPreview != null) {
			// The adapter is an inner class of the pager and is given the same shared list object.
			_pagerAdapter = _pagerPreview.new ViewPagerAdapter(_imageUrls);
			_pagerAdapter.mIsLocalPhotoPreview = isLocalPhotoPreview;
			_pagerPreview.setAdapter(_pagerAdapter);
			_pagerPreview.setCurrentItem(_currentpos);
			_pagerPreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
										   int positionOffsetPixels) {
					// The current page is tracked from scroll callbacks rather than
					// onPageSelected. A position past the end is clamped, for example size 4 and
					// position 5 gives 3.
					if(_currentpos != position){
						int lastpos = _imageUrls.size();
						_currentpos = position >= lastpos?   lastpos - 1 : position;
						updateTitleText(_currentSelects);
						// This rebuilds the menu through onCreateOptionsMenu, so the select icon
						// matches the new page.
						supportInvalidateOptionsMenu();

						Logger.d("FullScreenPreviewActivity", "onPageScrolled: current position = " + _currentpos);
					}
					// The offset is recorded only when the scroll rests exactly on a page edge,
					// also when the position changed earlier in the scroll (a swipe back).
					if(positionOffsetPixels == 0){
						// For example, opened at 3 and resting on page 1 gives -2.
						_offsetpos = _currentpos - _startpos;
					}
				}
			});
		}
		// The selector view is looked up even when the pager was not found.
		_selector = (ImageView)findViewById(ResourceIds.ViewIds.photo_selector);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Metrics are reread and the pages redrawn after rotation. Any exception is printed, not
		// rethrown.
		try{
			super.onConfigurationChanged(newConfig);
			isLandScape = LegacyUtils.isLandscape(this);
			screenWidth = LegacyUtils.getDisplayMetrics(this).widthPixels;
			screenHeight = LegacyUtils.getDisplayMetrics(this).heightPixels;
			if(_pagerAdapter != null)
				_pagerAdapter.notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Review mode adds no select item.
		if(isFromReviewPhotos)
			return super.onCreateOptionsMenu(menu);

		// A string resource id doubles as the menu item id, and onOptionsItemSelected compares
		// against the same value.
		selectMenuItem = menu.add(1, ResourceIds.StringIds.select_photo, 0, ResourceIds.StringIds.select_photo);
		if(selectMenuItem != null){
			selectMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			if(_selectMangaer != null) {
				// The two branches differ only in which check decides whether the current photo
				// counts as selected.
				if (forceEnableSelectMode){
					// This needs a non-empty list and _currentpos inside it.
					if (_selectMangaer.isCurrentPageSelected(_imageUrls.get(_currentpos))) {
						selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_selected);
						selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.photo_selected));
					} else {
						selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_unselected);
						selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.select_photo));
					}
				}else {
					if (_selectMangaer.isItemSelected(_imageUrls.get(_currentpos))) {
						selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_selected);
						selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.photo_selected));
					} else {
						selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_unselected);
						selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.select_photo));
					}
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		// The up arrow goes through onBackPressed, so isFullScreenBack is set.
		if(menuItem.getItemId() == android.R.id.home){
			onBackPressed();
		}else if(menuItem.getItemId() == ResourceIds.StringIds.select_photo) {
			if (_selectMangaer != null) {
				if (forceEnableSelectMode) {
					// A tap toggles the current photo. Deselecting lowers the count, but never
					// below zero.
					if (_selectMangaer.isCurrentPageSelected(_imageUrls.get(_currentpos))) {
						_selectMangaer.deSelectItem(_imageUrls.get(_currentpos));
						selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_unselected);
						selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.select_photo));
						if (_currentSelects > 0)
							_currentSelects--;
					} else {
						// If the manager asks for confirmation, the positive button calls this
						// method again with the same item, which checks and selects again. The
						// negative button closes the screen and reports onFinished.
						SelectPhotoPicker.PhotoWillSelectReturnType result = _selectMangaer.selectItem(_imageUrls.get(_currentpos), this);
						if(result == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT){
							SelectPhotoActivity.showConfirmDialog(result,
									this,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											onOptionsItemSelected(menuItem);
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
											_selectMangaer.onFinished();
										}
									});
						}

						// Whatever the dialog path, a selectable result marks the item and counts
						// it. In single mode it also closes the screen and notifies the manager.
						if(result.isSelectable()){
							selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_selected);
							selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.photo_selected));
							_currentSelects++;
							if (singleMode) {
								finish();
								_selectMangaer.onFinished();
							}
						}
					}
				} else {
					// This is the same flow as above, but membership is decided by isItemSelected.
					if (_selectMangaer.isItemSelected(_imageUrls.get(_currentpos))) {
						_selectMangaer.deSelectItem(_imageUrls.get(_currentpos));
						selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_unselected);
						selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.select_photo));
						if (_currentSelects > 0)
							_currentSelects--;
					} else {
						SelectPhotoPicker.PhotoWillSelectReturnType result = _selectMangaer.selectItem(_imageUrls.get(_currentpos), this);
						if(result == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT){
							SelectPhotoActivity.showConfirmDialog(result,
									this,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											onOptionsItemSelected(menuItem);
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
											_selectMangaer.onFinished();
										}
									});
						}
						if(result.isSelectable()){
							selectMenuItem.setIcon(ResourceIds.DrawableIds.ic_photo_selected);
							selectMenuItem.setTitle(getResources().getString(ResourceIds.StringIds.photo_selected));
							_currentSelects++;
							if (singleMode) {
								finish();
								_selectMangaer.onFinished();
							}
						}
					}
				}
				// The title is refreshed after every toggle that reached the manager.
				updateTitleText(_currentSelects);
			}
		}
		// Every item, handled or not, is reported as consumed.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void release() {
	}


	/**
	 * This lets outside code add one selection and refresh the title.
	 */
	public void increaseCurrentSelects(){
		_currentSelects++;
		updateTitleText(_currentSelects);
	}

	/**
	 * In review mode the title shows the position and total, for example page 0 of 4 shows 1 and
	 * 4, and a negative argument gives an empty title. Half-screen, single-mode and add-pages
	 * pickers show a fixed title. Otherwise the title uses the _currentSelects field rather than
	 * the argument: 1 picks the singular format, 3 the plural and 0 the empty text.
	 */
	public void updateTitleText(int selects){
		String title;

		if(isFromReviewPhotos){
			if(selects >= 0){
				title = String.format(getResources().getString(ResourceIds.StringIds.photo_position_format), _currentpos + 1, _imageUrls.size());
			}else
				title = "";
		}else{
			if(isFromHalfScreenSelectPhoto ||
					isFromSingleModeSelectPhoto ||
					pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES){
				title = getResources().getString(ResourceIds.StringIds.choose_photo_title);
			}else {
				if (_currentSelects == 1)
					title = String.format(getResources().getString(ResourceIds.StringIds.one_photo_selected_format), _currentSelects);
				else if (_currentSelects > 1)
					title = String.format(getResources().getString(ResourceIds.StringIds.photos_selected_format), _currentSelects);
				else
					title = getResources().getString(ResourceIds.StringIds.no_photo_selected);
			}
		}

		setTitle(title);
	}

	@Override
	public void onBackPressed() {
		// The flag is set before the superclass handles back, so it is already true when the
		// screen closes.
		isFullScreenBack = true;
		super.onBackPressed();
	}


}
