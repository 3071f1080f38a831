/*
 * Shows the cart's pending and completed uploads in a list and keeps that list current while the
 * screen is resumed. onCreate chooses UPSELL mode when the intent carries a jumpParam bundle and
 * NORMAL mode otherwise. refreshItems builds cartItems as waiting items, an empty separator item,
 * then completed items, and ProgressAdapter renders them. onResume registers a storage-state
 * receiver, starts a 300 ms Timer that posts list refreshes to the main thread through handler,
 * and starts the shared UploadScheduler. When the relevant uploads finish, markForFinish sets
 * finishRequested, and the next onPause finishes the activity.
 */
package com.zalrolix.screens.upload;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zalrolix.UpsellRelay;
import com.zalrolix.common.ImageLoaderHolder;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MDUploadingProgressActivity extends BaseScreenActivity
{
	/**
	 * The jumpParam bundle from the launching intent, or null in NORMAL mode; openUpsellScreen
	 * reads its order and product entries and is only reached in UPSELL mode.
	 */
	private Bundle extras;

	private ListView listView;
	private ProgressAdapter adapter;

	private BroadcastReceiver mountReceiver;
	private IntentFilter intentFilter;
	private Timer timer;
	/**
	 * Created during activity construction on the main thread, so Runnables posted from the Timer
	 * thread run where views may be touched.
	 */
	private Handler handler = new Handler();

	private LayoutInflater inflater;
	private TextView statusText;

	/**
	 * Replaced wholesale by refreshItems, and the adapter reads it directly, so it is only swapped
	 * on the main thread just before notifyDataSetChanged.
	 */
	List<MDCartItem> cartItems;

	public enum Mode
	{
		NORMAL,
		UPSELL;
	}

	/**
	 * Set by onCreate from this instance's own intent.
	 */
	private Mode mode = Mode.NORMAL;
	private UpsellProductType upsellProduct = null;

	/**
	 * Set by markForFinish and acted on in onPause; onResume resets it, so only a request raised
	 * during the current resumed period ends the screen.
	 */
	private boolean finishRequested = false;


	/**
	 * Renders cartItems; the context argument is ignored and the activity's inflater from onCreate
	 * is used instead.
	 */
	class ProgressAdapter extends BaseAdapter
	{
		public ProgressAdapter(Context context)
		{
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		/**
		 * Disables the separator row, whose item id is null or empty; any exception while reading
		 * the item leaves the row enabled.
		 */
		@Override
		public boolean isEnabled(int position)
		{
			try
			{
				MDCartItem item = (MDCartItem)getItem(position);
				String key = item.getItemId();
				if (key == null || key.length() <= 0)
				{
					return false;
				}
			} catch (Exception e)
			{

			}
			return true;
		}

		@Override
		public int getCount()
		{
			// Reports zero rows until refreshItems has built the list.
			return cartItems != null ? cartItems.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return cartItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("WrongConstant")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				MDCartItem item = (MDCartItem)getItem(position);
				MDCart.UploadState uploadState = item.getUploadState();
				// Uses the preview URL when it is present and non-empty, else falls back to the
				// item's own URI.
				String preview = (item.getPreview() != null && !item.getPreview().isEmpty() ? item.getPreview() : item.getUri());
				String uri = item.getUri();
				String key = item.getItemId();

				View progressGroup = null;
				if (convertView == null)
				{
					convertView = inflater.inflate(MyDealsResources.LayoutIds.uploadingProgressItem, parent, false);
				}

				// an item without key is the separator row between pending and completed uploads
				if (key.length() < 1)
				{
					// The separator row hides progress and button; its completed header is shown
					// only if at least one listed item reports its upload completed.
					convertView.findViewById(MyDealsResources.ViewIds.progressGroup).setVisibility(View.GONE);
					convertView.findViewById(MyDealsResources.ViewIds.actionButton).setVisibility(View.GONE);
					boolean shouldShow = false;
					for (int n=0;n<cartItems.size();n++)
					{
						if (cartItems.get(n) != null)
						{
							if (cartItems.get(n).getUploadState() != null)
							{
								boolean isStatusCompleted = cartItems.get(n).getUploadState().isUploadCompleted(cartItems.get(n));
								if (isStatusCompleted)
								{
									shouldShow = true;
									break;
								}
							}
						}

					}
					if (shouldShow)
					{
						convertView.findViewById(MyDealsResources.ViewIds.completedHeader).setVisibility(View.VISIBLE);
						return convertView;
					}
					return convertView;
				} else
				{
					// Normal rows hide the header because convertView may be a recycled separator
					// row.
					View waitGroup = convertView.findViewById(MyDealsResources.ViewIds.completedHeader);
					waitGroup.setVisibility(View.GONE);
				}
				progressGroup = convertView.findViewById(MyDealsResources.ViewIds.progressGroup);
				progressGroup.setVisibility(View.VISIBLE);
				AppCompatButton statusButton = (AppCompatButton)convertView.findViewById(MyDealsResources.ViewIds.actionButton);
				statusButton.setVisibility(View.GONE);;

				TextView statusLabel = (TextView)progressGroup.findViewById(MyDealsResources.ViewIds.statusLabel);
				if (uploadState.isUploadCompleted(item))
				{

					progressGroup.findViewById(MyDealsResources.ViewIds.uploadProgress).setVisibility(View.GONE);
					statusLabel.setText(MyDealsResources.MyDealsStrings.uploadCompleted);
					statusLabel.setVisibility(View.VISIBLE);
				} else
				{
					float progress = uploadState.uploadProgress;
					// Progress below 0.01 counts as not started: 0.005 shows the waiting label,
					// while 0.25 shows the bar at 25.
					if (progress < 0.01F)
					{
						progressGroup.findViewById(MyDealsResources.ViewIds.uploadProgress).setVisibility(View.GONE);
						statusLabel.setText(MyDealsResources.MyDealsStrings.uploadWaiting);

						statusLabel.setVisibility(View.VISIBLE);
					} else
					{
						progressGroup.findViewById(MyDealsResources.ViewIds.uploadProgress).setVisibility(View.VISIBLE);
						statusLabel.setVisibility(View.GONE);
						ProgressBar progressBar = (ProgressBar)progressGroup.findViewById(MyDealsResources.ViewIds.uploadProgress);
						progressBar.setProgress((int)(100.0F * progress));
					}

					statusButton.setTag(item);

					// Status 2 after a manual retry hides the button so retry is not offered
					// twice; otherwise status 2 offers retry, any status above 2 offers remove,
					// and 0 or 1 shows no button.
					if(uploadState.uploadStatus == 2 && uploadState.manuelRetried){
						statusButton.setVisibility(View.GONE);
					}else if (uploadState.uploadStatus > 1)
					{
						statusButton.setVisibility(View.VISIBLE);

						if (uploadState.uploadStatus == 2)
						{
							progressGroup.findViewById(MyDealsResources.ViewIds.uploadProgress).setVisibility(View.GONE);
							statusLabel.setText(MyDealsResources.MyDealsStrings.uploadFailed);
							statusLabel.setVisibility(View.VISIBLE);
							ViewCompat.setBackgroundTintList(statusButton, ContextCompat.getColorStateList(MDUploadingProgressActivity.this, MyDealsResources.ColorIds.retryButtonColor));
							statusButton.setText(MyDealsResources.MyDealsStrings.retryLabel);
						} else
						{
							statusLabel.setText(MyDealsResources.MyDealsStrings.uploadFailed);
							statusLabel.setVisibility(View.VISIBLE);
							ViewCompat.setBackgroundTintList(statusButton, ContextCompat.getColorStateList(MDUploadingProgressActivity.this, MyDealsResources.ColorIds.removeButtonColor));
							statusButton.setText(MyDealsResources.MyDealsStrings.removeLabel);
						}

						// The item is read from the button's tag, set just above, because the view
						// may be rebound to another row. Retry only sets manuelRetried, which
						// UploadScheduler's second pass picks up; remove deletes the item from the
						// cart, rebuilds the list, and in UPSELL mode opens the upsell screen once
						// no items of the selected offer's type remain.
						statusButton.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View view)
							{
								view.setVisibility(View.GONE);
								MDCart.MDCartItem item = (MDCart.MDCartItem)view.getTag();
								MDCart.UploadState uploadState = item.getUploadState();
								if (uploadState.uploadStatus == 2)
								{
									uploadState.manuelRetried = true;
								} else
								{
									MDCart.getInstance().removeItem(item);
									try
									{
										refreshItems();
										if (adapter != null)
										{
											adapter.notifyDataSetChanged();
										}
										if(MDCart.getInstance().getItemsForType(UpsellManager.getInstance().getSelectedOffer().getType()).size() <= 0 && mode == Mode.UPSELL ){
											openUpsellScreen();
										}
									} catch (Throwable e)
									{
									}
								}
							}
						});
					} else
					{
						statusButton.setVisibility(View.GONE);
					}
				}

				ImageView image = (ImageView)progressGroup.findViewById(MyDealsResources.ViewIds.thumbnailImage);
				if (image != null)
				{
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// A thumbnail already cached in the upload state is shown directly; otherwise
					// the image loader fetches preview and caches the result so later rebinds skip
					// the load.
					Bitmap thumbnail = uploadState.getThumbnail();

					if (thumbnail == null)
					{
						image.setVisibility(View.GONE);
						final ProgressBar spinner = (ProgressBar)convertView.findViewById(MyDealsResources.ViewIds.thumbnailSpinner);
						ImageLoader.getInstance().displayImage(preview, image, ImageLoaderHolder.getDefaultOptions(),
								new ImageLoadListener()
								{
									@Override
									public void onLoadingStarted(String imageUri, View view)
									{
										spinner.setVisibility(View.VISIBLE);
										((ImageView)view).setImageBitmap(null);
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason)
									{
										spinner.setVisibility(View.GONE);
										view.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
									{
										spinner.setVisibility(View.GONE);
										view.setVisibility(View.VISIBLE);
										// Looks the item up in the cart by uri when loading
										// completes; if it was removed meanwhile, nothing is
										// cached.
										MDCart.MDCartItem cartItem = MDCart.getInstance().findItemByUri(uri);
										if (cartItem != null)
										{
											MDCart.UploadState uploadState = cartItem.getUploadState();
											if (uploadState != null)
											{
												uploadState.setThumbnail(loadedImage);
											}
										}
									}
								});
					} else
					{
						image.setImageBitmap(thumbnail);
						image.setVisibility(View.VISIBLE);
						convertView.findViewById(MyDealsResources.ViewIds.thumbnailSpinner).setVisibility(View.GONE);
					}
				}
				return convertView;
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}
			// Any exception while binding is logged and null is returned for this row.
			return null;
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The presence of jumpParam alone selects UPSELL mode; upsellProduct then filters
		// refreshItems and the completion check in startPolling.
		extras = getIntent().getBundleExtra("jumpParam");
		if (extras != null) {

			mode = Mode.UPSELL;
			upsellProduct = (UpsellProductType) extras.getSerializable("INTENT_PARAM_PRODUCT");
		} else {
			mode = Mode.NORMAL;
		}

		try {
			setContentView(MyDealsResources.LayoutIds.uploadingProgressScreen);
			MenuHelper.setupToolbar(this);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.setTitle(MyDealsResources.MyDealsStrings.uploadingTitle);

			inflater = LayoutInflater.from(this);
			statusText = (TextView) findViewById(MyDealsResources.ViewIds.storageStatusText);
			listView = (ListView) findViewById(MyDealsResources.ViewIds.uploadList);

			// The list and adapter are created only if the layout has uploadList; otherwise
			// adapter stays null.
			if (listView != null) {
				refreshItems();
				adapter = new ProgressAdapter(this);
				listView.setAdapter(adapter);
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		// Updates the storage label on media changes the same way onResume does; it is registered
		// in onResume and unregistered in onPause.
		mountReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if ("mounted".equalsIgnoreCase(Environment.getExternalStorageState())) {
						if (statusText != null) {
							statusText.setText(MyDealsResources.MyDealsStrings.storageMounted);
							statusText.setTextColor(Color.BLACK);
						}
					} else {
						if (statusText != null) {
							statusText.setText(MyDealsResources.MyDealsStrings.storageUnavailable);
							statusText.setTextColor(Color.RED);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		// Media broadcasts carry a file data URI, so the filter must include the file scheme to
		// match them.
		intentFilter.addDataScheme("file");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Tells UpsellManager the upsell was dismissed before leaving; the toolbar home button
		// also routes here.
		UpsellManager.getInstance().notifyUpsellDismissed();
		super.onBackPressed();
	}

	/**
	 * Creates a fresh Timer on each resume; onPause and onStop cancel it, so one polling timer
	 * runs per resumed period.
	 */
	private void startPolling()
	{
		timer = new Timer(false);
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					if (mode == Mode.UPSELL)
					{

						// In UPSELL mode, completion of the chosen product's uploads stops polling
						// and requests finish without refreshing the list again.
						if (MDCart.getInstance().isUploadCompletedFor(upsellProduct))
						{
							try
							{
								// Cancelling from inside the task stops later runs; the current
								// run continues to the return.
								timer.cancel();
							} catch (Exception e)
							{
								e.printStackTrace();
							}

							try
							{
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										try
										{
											markForFinish();
										} catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								});
							} catch (Exception e)
							{
								e.printStackTrace();
							}
							return;
						}
					} else
					{
						// In NORMAL mode, once every cart upload is done, polling stops, the list
						// is refreshed one last time, and finish is requested only when
						// UpsellManager's mode string is deeplink or drawer.
						if (MDCart.getInstance().isAllUploadCompleted())
						{
							try
							{
								timer.cancel();
							} catch (Exception e)
							{
								e.printStackTrace();
							}

							try
							{
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										try
										{
											refreshItems();
											if (adapter != null)
											{
												adapter.notifyDataSetChanged();
											}
											String upsellMode = UpsellManager.getInstance().getMode().getMode();
											switch (upsellMode) {
												case "deeplink":
												case "drawer":
													markForFinish();
													break;
											}
										} catch (Exception e)
										{
											e.printStackTrace();
										}
									}

								});
							} catch (Exception e)
							{
								e.printStackTrace();
							}
							return;
						}
					}

					// While uploads are still pending, each tick rebuilds the list on the main
					// thread.
					try
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									refreshItems();
									adapter.notifyDataSetChanged();
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// First tick after 300 ms, then every 300 ms.
		timer.schedule(task, 300, 300);

		// The scheduler ignores this call if its timer is already running, so repeated resumes do
		// not add upload timers.
		UploadScheduler.getInstance().startTimer();
	}

	/**
	 * Only records the request and reports the relay as not visible; the activity actually
	 * finishes in the next onPause.
	 */
	private void markForFinish()
	{
		UpsellRelay.notifyVisibilityChanged(false);
		finishRequested = true;
	}

	/**
	 * MUG, JOURNAL, BLANKET, MASK and PILLOW open the template screen, DYNAMIC opens it with
	 * isFromUploading set, and any other type opens MDUpsellActivity.
	 */
	private void openUpsellScreen() {
		Intent i;
		switch (UpsellManager.getInstance().getSelectedOffer().getType()) {
			case MUG:
			case JOURNAL:
			case BLANKET:
			case MASK:
			case PILLOW:
				i = new Intent(MDUploadingProgressActivity.this, MDUpsellTemplateActivity.class);
				break;

			case DYNAMIC:
				i = new Intent(MDUploadingProgressActivity.this, MDUpsellTemplateActivity.class);
				i.putExtra("isFromUploading", true);
				break;
			default:
				i = new Intent(MDUploadingProgressActivity.this, MDUpsellActivity.class);
				break;
		}
		// Forwards the order and product entries from jumpParam, which requires extras to be
		// non-null as it is in UPSELL mode.
		i.putExtra("orderInfo",extras.getSerializable("orderInfo"));
		i.putExtra("OrderSummary",extras.getSerializable("OrderSummary"));
		i.putExtra("ShippingMethod",extras.getSerializable("ShippingMethod"));
		i.putExtra("INTENT_PARAM_FROM_MYDEALS",extras.getSerializable("INTENT_PARAM_FROM_MYDEALS"));
		i.putExtra("PayMethod",extras.getSerializable("PayMethod"));
		i.putExtra("INTENT_PARAM_PRODUCT",extras.getSerializable("INTENT_PARAM_PRODUCT"));

		i.addCategory(Intent.CATEGORY_DEFAULT);
		// CLEAR_TOP reuses an existing instance of the target and drops activities above it; this
		// screen then finishes itself.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	/**
	 * Builds a fresh list of not-yet-completed items, then an empty MDCartItem as separator, then
	 * completed items, which are collected in failItems. For example, A completed with B and C
	 * waiting gives B, C, separator, A. The separator is always added, so the list never has fewer
	 * than one row.
	 */
	private void refreshItems()
	{
		List<MDCartItem> failItems = new ArrayList<MDCartItem>();
		List<MDCartItem> waitItems = new ArrayList<MDCartItem>();

		List<MDCartItem> items = mode == Mode.UPSELL ? MDCart.getInstance().getItemsForType(upsellProduct) : MDCart.getInstance().getItems();
		for (MDCartItem item : items)
		{
			if (item.getUploadState().isUploadCompleted(item))
			{
				failItems.add(item);
			} else
				waitItems.add(item);
		}
		List<MDCartItem> allList = new ArrayList<MDCartItem>();
		allList.addAll(waitItems);
		allList.add(new MDCartItem());
		allList.addAll(failItems);

		cartItems = allList;
	}

	@Override
	protected void onResume()
	{
		// Defaults to removed so an exception from the storage query shows the unavailable text.
		String state = "removed";
		try
		{
			state = Environment.getExternalStorageState();
		} catch (Exception e)
		{
		}
		if (state != null && state.equalsIgnoreCase("mounted"))
		{
			if (statusText != null)
			{
				statusText.setText(MyDealsResources.MyDealsStrings.storageMounted);
				statusText.setTextColor(Color.BLACK);
			}
		} else
		{
			if (statusText != null)
			{
				statusText.setText(MyDealsResources.MyDealsStrings.storageUnavailable);
				statusText.setTextColor(Color.RED);
			}
		}

		// Paired with unregisterReceiver in onPause.
		registerReceiver(mountReceiver, intentFilter);

		startPolling();
		// Reset after polling starts; the first tick is 300 ms away, so a request raised during
		// this resume is kept.
		finishRequested = false;

		super.onResume();
	}
	@Override
	protected void onStop()
	{
		// Cancels the polling timer if it is still present; timer is normally null here because
		// onPause already cancelled it.
		super.onStop();
		try {
			if(timer!=null) {

				timer.cancel();
				timer = null;
			}
		}catch (Exception e){
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();

		if (timer != null)
		{
			try
			{
				timer.cancel();
				timer = null;
			} catch (Exception e)
			{

			}
		}
		// Must match the registration in onResume.
		this.unregisterReceiver(mountReceiver);

		try
		{
			// A completion detected while resumed ends the screen here, once it is paused.
			if (finishRequested)
				finish();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// actions from actionbar
			case android.R.id.home:
				onBackPressed();
				break;
		}
		// Returns true for every item, consuming all menu selections.
		return true;
	}
}
