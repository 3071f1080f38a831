/*
 * Lists the photo uploads of one holiday card cart and closes when the shared MDHolidayCardCart
 * reports them complete. onCreate reads the cart id once, builds the rows and creates a
 * storage-state receiver. onResume shows the storage state, registers that receiver and starts a
 * 300 ms Timer that either finishes with RESULT_OK or posts a row rebuild to the main thread;
 * onPause and onStop cancel the timer. buildItemList replaces the cardItems field, and
 * PhotoListAdapter reads it on each call. Failed rows offer a button that either marks the photo
 * ignored or removes it and finishes with result 3.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.zalrolix.common.ImageLoaderHolder;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources.ColorIds;
import com.zalrolix.mydeaslib.MyDealsResources.LayoutIds;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.mydeaslib.MyDealsResources.ViewIds;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart.CardItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart.PhotoItem;
import com.zalrolix.screens.upload.UploadScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MDHolidayCardUploadActivity extends BaseScreenActivity {
	private ListView listView;
    private PhotoListAdapter adapter;
    /**
     * Rows shown by the adapter. buildItemList replaces this list as a whole instead of editing
     * it, so the adapter must be notified after each replacement.
     */
    List<CardItem> cardItems;
    private TextView storageStatusView;
    private BroadcastReceiver mediaReceiver;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's Looper; the
     * poll task posts its UI work through it.
     */
    private Handler handler = new Handler();
    private IntentFilter mediaFilter;
    /**
     * Non-null only while polling; onPause and onStop both cancel it and set it back to null.
     */
    private Timer refreshTimer;
    
    private LayoutInflater inflater;
    /**
     * Read once in onCreate and used for every cart query, so the screen keeps following this cart
     * even if the last-edited id changes later.
     */
    private String cartId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Any exception during setup is swallowed. Later code checks the views for null and wraps
        // adapter work in try blocks.
        try {
            cartId = MDHolidayCardCart.getInstance().getLastEditTemplateId();
            MenuHelper.setupToolbar(this);
            setContentView(LayoutIds.holidayCardUpload);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(MyDealsStrings.uploadTitle);

            inflater = LayoutInflater.from(this);
            storageStatusView = (TextView) findViewById(ViewIds.storageStatus);
            listView = (ListView) findViewById(ViewIds.photoList);
			if (listView != null) {
                // Rows are built before the adapter is attached, so its first getCount already
                // sees them.
                buildItemList();
                adapter = new PhotoListAdapter(this);
				listView.setAdapter(adapter);
            }

        } catch (Exception ex) {
        }

		// Re-reads the storage state on every media broadcast instead of branching on the action,
		// so all three actions share one path: black text when mounted, red otherwise.
		mediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
	                if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
	            		if (storageStatusView != null) {
	            			storageStatusView.setText(MyDealsStrings.storageAvailable);
	            			storageStatusView.setTextColor(Color.BLACK);
	            		}
	                } else {
	            		if (storageStatusView != null) {
	            			storageStatusView.setText(MyDealsStrings.storageUnavailable);
	            			storageStatusView.setTextColor(Color.RED);
	            		}
	                }
				} catch (Exception e) {
				}
			}
		};
        mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        // Media broadcasts carry a file: data URI, and a filter with these actions but no data
        // scheme would not match them.
        mediaFilter.addDataScheme("file");
	}
    
    /**
     * Runs on every onResume, creating a new Timer each time; onPause has already cancelled the
     * previous one. Passing false makes it a non-daemon thread.
     */
    private void startPolling() {
        refreshTimer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
                try {
                    // The completion check runs on the timer thread. When it succeeds, the timer
                    // cancels itself and the activity finishes, skipping the rebuild.
                    if (MDHolidayCardCart.getInstance().hasCompletedUpload(cartId)) {
                        try {
                            // Calling Timer.cancel from inside a task lets the current run end and
                            // prevents any further runs.
                            refreshTimer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finishUpload();
                        return;
                    }
                    // The list rebuild and the adapter notification are posted to the handler
                    // created with the activity.
                    handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								buildItemList();
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}						
					});
                } catch (Exception ex) {
                }
			}
        };
        // The first check runs 300 ms after start and then every 300 ms, which gives about three
        // rebuilds a second.
        refreshTimer.schedule(timerTask, 300, 300);
        // Also starts the shared UploadScheduler timer each time polling starts.
        UploadScheduler.getInstance().startTimer();
    }

    private void finishUpload() {
        try {
            // RESULT_OK reports that the uploads completed, as opposed to result 3, which the
            // remove button sets.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    // Pending uploads first, then an empty divider row, then finished uploads.
    private void buildItemList() {
        // Items with no PhotoItem are dropped, and the divider is always inserted, even when a
        // group is empty. For example, A pending with B and C done gives [A, divider, B, C]; if
        // all are pending the result is [A, B, C, divider].
        List<CardItem> uploadedItems = new ArrayList<CardItem>();
        List<CardItem> uploadingItems = new ArrayList<>();
        // This local shadows the field; the field is only set at the end, once the new list is
        // complete.
        List<CardItem> cardItems = MDHolidayCardCart.getInstance().findCardItems(cartId);
        for (CardItem cardItem : cardItems) {
            PhotoItem photoItem = cardItem.getPhotoItem();
            if (photoItem == null) continue;
            if (!photoItem.uploadCompleted) {
                uploadingItems.add(cardItem);
                continue;
            }
            uploadedItems.add(cardItem);
        }
        List<CardItem> newCardItems = new ArrayList<>();
        newCardItems.addAll(uploadingItems);
        // getView draws the divider layout for any row that has no PhotoItem or an empty subtitle.
        newCardItems.add(new CardItem());
        newCardItems.addAll(uploadedItems);
        this.cardItems = newCardItems;
    }

	@Override
	protected void onResume() {
		// Defaulting to MEDIA_REMOVED means an exception from the state query shows storage as
		// unavailable.
		String state = Environment.MEDIA_REMOVED;
        try {
			state = Environment.getExternalStorageState();
        } catch (Exception ex) {
		}

		if (state != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
    		if (storageStatusView != null) {
    			storageStatusView.setText(MyDealsStrings.storageAvailable);
    			storageStatusView.setTextColor(Color.BLACK);
    		}
        } else {
    		if (storageStatusView != null) {
    			storageStatusView.setText(MyDealsStrings.storageUnavailable);
    			storageStatusView.setTextColor(Color.RED);
    		}
        }
		// Registered here and unregistered in onPause, so broadcasts only update the view while
		// the activity is resumed.
		registerReceiver(mediaReceiver, mediaFilter);
        // Polling restarts on every resume, and the first rebuild comes 300 ms later.
        startPolling();
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Cancels the timer again here; if onPause already did so, the null check makes this a
		// no-op.
		super.onStop();
		try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                this.refreshTimer = null;
            }
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
        super.onPause();
		try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
		} catch (Exception e) {
		}
        // Pairs with registerReceiver in onResume.
        unregisterReceiver(mediaReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHelper.addOptionalMenuItem(menu, false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		// The toolbar's up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			break;
		}
        // Returns true for every item, including ones this switch does not handle.
        return true;
    }
	
    /**
     * Reads the outer cardItems on every call, so after buildItemList swaps the list, a
     * notifyDataSetChanged shows the new rows. The constructor keeps nothing.
     */
    class PhotoListAdapter extends BaseAdapter {

        public PhotoListAdapter(Context context) {
        }

        public int getCount() {
            // Reports zero rows while the list is null, for example if setup threw before
            // buildItemList ran.
            return cardItems != null ? cardItems.size() : 0;
        }

        public Object getItem(int position) {
            return cardItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Only rows with a non-empty subtitle are selectable, so divider rows are disabled. If the
         * lookup throws, the row counts as enabled.
         */
        @Override
        public boolean isEnabled(int position) {
            try {
                CardItem cardItem = (CardItem) getItem(position);
                String subtitle = cardItem.getSubtitle();
                return subtitle != null && subtitle.length() > 0;
            } catch (Exception ex) {
            }
            return true;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                final CardItem cardItem = (CardItem) getItem(position);
                PhotoItem photoItem = cardItem.getPhotoItem();
                String subtitle = cardItem.getSubtitle();
                String path = null;
                if (photoItem != null) {
                    // The thumbnail source is previewUri when it is non-empty, otherwise uri.
                    if (photoItem.previewUri != null && !photoItem.previewUri.isEmpty()) {
                        path = photoItem.previewUri;
                    } else {
                        path = photoItem.uri;
                    }
                }

                // Recycled views keep the visibility of their previous row, so every branch below
                // sets each part explicitly.
                if (convertView == null) {
                    convertView = inflater.inflate(LayoutIds.uploadListItem, parent, false);
                }

                // A row with no PhotoItem or subtitle shows only the divider; progress and button
                // are hidden.
                if (photoItem == null || subtitle == null || subtitle.length() < 1) {
                    convertView.findViewById(ViewIds.progressLayout).setVisibility(View.GONE);
                    convertView.findViewById(ViewIds.actionButton).setVisibility(View.GONE);
                    convertView.findViewById(ViewIds.dividerRow).setVisibility(View.VISIBLE);
                    return convertView;
                }
                String file = photoItem.uri;
                convertView.findViewById(ViewIds.dividerRow).setVisibility(View.GONE);
                View progressLayout = convertView.findViewById(ViewIds.progressLayout);
                progressLayout.setVisibility(View.VISIBLE);

                final AppCompatButton tryButton = (AppCompatButton) convertView.findViewById(ViewIds.actionButton);
                // Hidden by default; only the failed-upload branch below shows the button again.
                tryButton.setVisibility(View.GONE);
                final TextView statusView = (TextView) progressLayout.findViewById(ViewIds.statusText);
                // Completed uploads hide the bar and show only the completed text.
                if (photoItem.uploadCompleted) {
                    progressLayout.findViewById(ViewIds.uploadProgress).setVisibility(View.GONE);
                    statusView.setText(MyDealsStrings.uploadCompleted);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    // rotation is read as a fraction. Below 0.01 the row shows the waiting text;
                    // otherwise the bar gets progress*100 truncated, so 0.456 gives 45.
                    float progress = photoItem.rotation;
                    if (progress < 0.01f) {
                        progressLayout.findViewById(ViewIds.uploadProgress).setVisibility(View.GONE);
                        statusView.setText(MyDealsStrings.waitingForUpload);
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        progressLayout.findViewById(ViewIds.uploadProgress).setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                        ProgressBar progressView = (ProgressBar) progressLayout.findViewById(ViewIds.uploadProgress);
                        progressView.setProgress((int) (progress * 100));
                    }
                    // The tag carries the item so the click handler reads the item bound at click
                    // time rather than one captured earlier.
                    tryButton.setTag(cardItem);
                    // Button by uploadAttempts: 2 with uploadFailed set is hidden (already
                    // ignored); 2 otherwise shows the failed text with Ignore; 3 or more shows the
                    // failed text with Remove, leaving the bar as set above; 0 or 1 is hidden.
                    if (photoItem.uploadAttempts == 2 && photoItem.uploadFailed) {
                        tryButton.setVisibility(View.GONE);
                    } else if (photoItem.uploadAttempts > 1) {
                        tryButton.setVisibility(View.VISIBLE);
                        if (photoItem.uploadAttempts == 2) {
                            progressLayout.findViewById(ViewIds.uploadProgress).setVisibility(View.GONE);
                            statusView.setText(MyDealsStrings.uploadFailed);
                            statusView.setVisibility(View.VISIBLE);
                            ViewCompat.setBackgroundTintList(tryButton, androidx.core.content.ContextCompat.getColorStateList(MDHolidayCardUploadActivity.this, ColorIds.ignoreButtonTint));
                            tryButton.setText(MyDealsStrings.ignoreFailedUpload);
                        } else {
                            statusView.setText(MyDealsStrings.uploadFailed);
                            statusView.setVisibility(View.VISIBLE);
                            ViewCompat.setBackgroundTintList(tryButton, androidx.core.content.ContextCompat.getColorStateList(MDHolidayCardUploadActivity.this, ColorIds.removeButtonTint));
                            tryButton.setText(MyDealsStrings.removeFailedPhoto);
                        }
                        tryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hidden at once, so a second tap cannot land before the row is
                                // bound again.
                                v.setVisibility(View.GONE);
                                CardItem cardItem = (CardItem) v.getTag();
                                PhotoItem photoItem = cardItem.getPhotoItem();
                                // Ignore sets uploadFailed, so later binds hide the button through
                                // the first branch. Remove deletes the photo from the cart,
                                // rebuilds the rows and finishes.
                                if (photoItem.uploadAttempts == 2) {
                                    photoItem.uploadFailed = true;
                                } else {
                                    MDHolidayCardCart.getInstance().removePhotoItem(photoItem);
                                    try {
                                        buildItemList();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Throwable th) {
                                    }
                                    // Result 3 tells the caller a photo was removed, as distinct
                                    // from RESULT_OK on completion.
                                    setResult(3);
                                    finish();
                                }
                            }
                        });
                    } else {
                        tryButton.setVisibility(View.GONE);
                    }
                }

                // A bitmap already stored on the PhotoItem is reused. Otherwise the image is
                // hidden, a spinner is shown and the loader fetches it from path.
                ImageView imageView = (ImageView) progressLayout.findViewById(ViewIds.thumbnail);
                if (imageView != null) {
                    imageView.setTag(cardItem);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final ProgressBar progressBar = (ProgressBar) convertView.findViewById(ViewIds.thumbnailProgress);
                    if (photoItem.thumbnail == null) {
                        imageView.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderHolder.getDefaultOptions(), new ImageLoadListener() {
                            public void onLoadingStarted(String key, View view) {
                                progressBar.setVisibility(View.VISIBLE);
                                ((ImageView) view).setImageBitmap((Bitmap) null);
                            }

                            public void onLoadingFailed(String key, View view, FailReason failedReason) {
                                progressBar.setVisibility(View.GONE);
                                view.setVisibility(View.VISIBLE);
                            }

                            public void onLoadingComplete(String key, View view, Bitmap thumbnail) {
                                progressBar.setVisibility(View.GONE);
                                view.setVisibility(View.VISIBLE);
                                // The item is read from the view's tag when loading ends, so the
                                // bitmap is stored on whichever item the view shows then, and
                                // later binds of that item skip the loader.
                                CardItem cardItem = (CardItem) view.getTag();
                                if (cardItem != null) {
                                    PhotoItem photoItem = cardItem.getPhotoItem();
                                    if (photoItem != null) {
                                        photoItem.thumbnail = thumbnail;
                                    }
                                }
                            }
                        });
                    } else {
                        // The stored thumbnail is shown directly, without the loader or the
                        // spinner.
                        imageView.setImageBitmap(photoItem.thumbnail);
                    }
                }
            } catch (Exception ex) {
                // Any failure while binding a row is logged, and the row bound so far is shown.
                ex.printStackTrace();
            }

            return convertView;
        }

        /**
         * Returning false makes ListView ask isEnabled for each row.
         */
        public boolean areAllItemsEnabled() {
            return false;
        }
    }
}
