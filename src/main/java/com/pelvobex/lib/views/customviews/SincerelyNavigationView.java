/*
 * Runs a navigation drawer that combines the NavigationView menu, a RecyclerView list of app
 * entries, a row of springboard shortcut views, a promo area and a gift-bucks balance area.
 * Inflation ends in onFinishInflate, which binds every child view and the promo and bucks
 * listeners. setMenuItems stores the entries and builds the list adapter. updateForProfile then
 * uses both to set visibility, filter the list, and fill the greeting and balance, so setMenuItems
 * must run first. Two selections are kept apart: selectedMenuItem for the NavigationView menu and
 * selectedApp for the list. Every click path reports through NavigationCallbacks without a null
 * check, so setCallbacks must run before any tap.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.navigation.NavigationView;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.util.AppFlags;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.model.MenuEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SincerelyNavigationView extends NavigationView implements View.OnClickListener {

	private ViewGroup contentContainer;
	private LinearLayout promoContainer;
	private TextView greetingText;
    private TextView bucksBadge;
    private TextView bucksNumBadge;
    private TextView bucksAmountText;
    private LinearLayout badgeLayout;
    private MenuItem badgeMenuItem;
    private RecyclerView menuRecyclerView;
    /**
     * The menu item last checked. The listener compares it by reference to tell a new selection
     * from a reselect.
     */
    private MenuItem selectedMenuItem;
    private SpringBoardSweepStakesView sweepstakesView;
    private SpringBoardItemView inkCardsItem;
    private SpringBoardItemView freePrintsItem;
    private SpringBoardItemView photobooksItem;
    private SpringBoardItemView photoTilesItem;
    private ViewGroup bucksContainer;
    private ViewGroup bottomContainer;
    private Group signedOutGroup;
    private LinearLayout promoLayout;
    private ProgressBar bucksProgress;
    private ProgressBar bucksNumProgress;
    /**
     * The list entry treated as current. It is compared by id in MenuAdapter.onItemSelected, so
     * that method relies on it being set first.
     */
    private MenuEntry selectedApp;
    private MenuAdapter menuAdapter;
    /**
     * The full, unfiltered list from setMenuItems. filterMenuItems builds a separate list for the
     * adapter, so a later call with another login state filters from this full set again.
     */
    private List<MenuEntry> menuItems;
    private NavigationCallbacks callbacks;

    /**
     * Assigned by the injection in initViews and null until then.
     */
    @Inject
    MarketingHandler analytics;

    @Inject
    AppPrefs appSession;

    public interface NavigationCallbacks {
        void onBucksClicked();
        void onNavItemSelected(MenuItem menuItem);
        void onAppSelected(MenuEntry menuItem);
        void onNavItemReselected();
        void onPromoClicked();
    }

	public SincerelyNavigationView(Context context) {
		super(context);
		initViews();
	}

	public SincerelyNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initViews();
	}

	public SincerelyNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

    private void initViews() {
        // Injection runs before anything else, so analytics and appSession are set before any
        // other method reads them.
        GiftsManager.getInstance().getComponent().inject(this);
        setFitsSystemWindows(true);
		setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			// This method will trigger on item Click of navigation menu
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {

                // A reference comparison. Tapping the item that is already checked goes to
                // onNavItemReselected and leaves the check state unchanged.
                if (selectedMenuItem != item) {
                    // The previous item is unchecked by hand, so only one item shows as checked.
                    if (selectedMenuItem != null) { selectedMenuItem.setChecked(false); }

                    selectedMenuItem = item;
                    selectedMenuItem.setChecked(true);

                    callbacks.onNavItemSelected(item);
                } else {
                    callbacks.onNavItemReselected();
                }

				return true;
			}
		});

        final View.OnClickListener onClickListener = appView -> openAppLink(appView);
		// A null tint list keeps menu icons in their own colours instead of the default tint.
		this.setItemIconTintList(null);
	}

    /**
     * Resolves a link from the view id; an empty result means the tap does nothing.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when getContext is not an Activity. Any
     * exception, such as no app handling the link, is printed instead of propagated.
     */
    private void openAppLink(View appView) {
        String link = getAppLinkForId(appView.getId());
        if (!TextUtils.isEmpty(link)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only three springboard view ids map to a link. Every other id returns an empty string, which
     * openAppLink treats as no link.
     */
    private String getAppLinkForId(int id) {
        if (id == AppResources.ViewIds.springboardPhotobooks) {
            return "https://app-b.example/link";
        } else if (id == AppResources.ViewIds.springboardPhotoTiles) {
            return "https://app-c.example/link";
        } else if (id == AppResources.ViewIds.springboardFreePrints) {
            return "https://app-a.example/link";
        } else {
            return "";
        }
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        // Binding must come first because promoContainer and bucksContainer are assigned there.
        // XML children exist only once inflation has finished, which is why this is not done in
        // the constructors.
        bindViews();

        promoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onPromoClicked();
            }
        });

        bucksContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onBucksClicked();
            }
        });
    }

	/**
	 * The first entry becomes the selection only while no MenuItem is selected. This runs before
	 * the adapter exists, so here it only sets selectedApp. Each call builds a new adapter; the
	 * tap listener is registered only with the first one.
	 */
	public void setMenuItems(List<MenuEntry> items) {
        this.menuItems = items;

        if (selectedMenuItem == null) {
            selectFirstItem();
        }

		// Stays null if the layout lacks the list, in which case no adapter is built.
		if (menuRecyclerView != null) {
		    boolean firstAdapter = menuAdapter == null;
		    menuAdapter = new MenuAdapter();
            menuRecyclerView.setAdapter(menuAdapter);
			// setItems copies the entries into the adapter's own list.
			menuAdapter.setItems(items);
			if (firstAdapter) {
				menuRecyclerView.addOnItemTouchListener(new GestureTapListener(getContext()));
			}
		}

		// Serves as a sign that the views are bound; the springboard fields below are used without
		// their own null checks.
		if (contentContainer != null) {

			// Tags identify which app each springboard item opens
			inkCardsItem.setTag(1014);
			sweepstakesView.setTag(1015);
			freePrintsItem.setTag(1011);
			photobooksItem.setTag(1012);
			photoTilesItem.setTag(1013);

			// The sweepstakes row gets its own listener that opens a web dialog, so its tag 1015
			// never reaches openAppById from here.
			sweepstakesView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showWebDialog(getContext(), AppFlags.overrideUrl);
				}
			});

			inkCardsItem.setOnClickListener(this);
			freePrintsItem.setOnClickListener(this);
			photobooksItem.setOnClickListener(this);
			photoTilesItem.setOnClickListener(this);
		}
	}

	/**
	 * Only records the reference and does not change the check state. A later tap on this same
	 * item counts as a reselect, and a tap on a different item unchecks this one through the
	 * listener.
	 */
	public void setSelectedNavItem(MenuItem menuItem) {
		if (menuItem == null) {
			return;
		}

		selectedMenuItem = menuItem;
	}

    /**
     * Changes selectedApp and redraws the list if it exists; null is ignored.
     */
    public void setSelectedNavItem(MenuEntry menuItem) {
        if (menuItem == null) {
            return;
        }

        selectedApp = menuItem;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void setPromoVisible(boolean visible) {
        if (visible) {
            promoContainer.setVisibility(View.VISIBLE);
        } else {
            promoContainer.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Requires menuItems to hold at least one entry, because get(0) on an empty list throws.
	 */
	public void selectFirstItem() {

        selectedApp = menuItems.get(0);

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
	}
	
	/**
	 * Hides/shows apps in the nav drawer based on user's profile.
	 */
	public void updateForProfile(boolean isUserLoggedIn, Profile p) {

	    // Each entry whose id matches a springboard tag makes that row visible, but only when the
	    // user is signed in. The loop never hides rows.
	    for (int i = 0; i < menuItems.size(); i++) {
	        MenuEntry entry = menuItems.get(i);

            if (isUserLoggedIn) {
                if (entry.getId() == 1011) {
                    freePrintsItem.setVisibility(View.VISIBLE);
                } else if (entry.getId() == 1012) {
                    photobooksItem.setVisibility(View.VISIBLE);
                } else if (entry.getId() == 1013) {
                    photoTilesItem.setVisibility(View.VISIBLE);
                } else if (entry.getId() == 1014) {
                    inkCardsItem.setVisibility(View.VISIBLE);
                }
            }
        }

		sweepstakesView.setVisibility(AppFlags.testMode ? View.VISIBLE : View.GONE);
        // Runs after the loop, so it decides the final visibility of this row whatever the loop
        // set: hidden when a prize is won, visible otherwise.
        inkCardsItem.setVisibility(appSession.isPrizeWon() ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(isUserLoggedIn ? View.VISIBLE : View.GONE);
        bottomContainer.setVisibility(isUserLoggedIn ? View.VISIBLE : View.GONE);
        signedOutGroup.setVisibility(isUserLoggedIn ? View.GONE : View.VISIBLE);

        // Requires menuAdapter to exist, which means setMenuItems must already have run with a
        // bound list.
        filterMenuItems(menuItems, isUserLoggedIn);

        if (isUserLoggedIn && p != null) {
            // When the profile name is empty, the greeting is formatted with an empty string
            // instead of the first name.
            if (!TextUtils.isEmpty(p.getName())) {
                greetingText.setText(ResourceUtils.getString(AppResources.StringIds.welcomeUser, p.getFirstname()));
            } else {
                greetingText.setText(ResourceUtils.getString(AppResources.StringIds.welcomeUser, ""));
            }
        }

        // Runs before setBucksText because that method reads the badge row visibility that
        // setBadgeCount sets here.
        updateSweepstakesState();

		if (isUserLoggedIn && p != null) {
            setBucksText(String.valueOf(appSession.getGiftBucksValue()), appSession.getGiftBucksExpiry());
        }

        if (isUserLoggedIn) {
            // Both hooks have empty bodies here; subclasses may override them.
            onDrawerOpened();
        } else {
            onDrawerClosed();
        }
	}

	public void updateSweepstakesState() {
        // An eligible user gets the badge text "1"; otherwise "0" hides the badge row.
        if(appSession.isFreeGiftUserEligible()) {
            setBadgeCount(String.valueOf(1));
        } else {
            setBadgeCount("0");
        }
    }

	public void onDrawerOpened() {}
	public void onDrawerClosed() {}
    public void setHeaderLogo(int res) { }
    public void setCallbacks(NavigationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Shows the count badge and hides its spinner. It then also shows the amount badge and its
     * spinner state through hideBucksBadge. bucksProgress is assumed bound whenever bucksBadge is.
     */
    public void showBucksBadge() {
        if (bucksBadge != null) {
            bucksBadge.setVisibility(VISIBLE);
            bucksProgress.setVisibility(GONE);
        }
        hideBucksBadge();
    }

    /**
     * Makes bucksNumBadge visible and hides its progress bar.
     */
    private void hideBucksBadge() {
        if (bucksNumBadge != null) {
            bucksNumBadge.setVisibility(VISIBLE);
            bucksNumProgress.setVisibility(GONE);
        }
    }

    public void setBadgeCount(String text) {
        // An empty string or "0" hides the badge row and the optional menu item. Any other text
        // shows both and writes the text into bucksBadge.
        if(TextUtils.isEmpty(text) || TextUtils.equals("0",text)) {
            badgeLayout.setVisibility(View.GONE);
            if (badgeMenuItem != null) {
                badgeMenuItem.setVisible(false);
            }
        } else {
            badgeLayout.setVisibility(View.VISIBLE);
            if (badgeMenuItem != null) {
                badgeMenuItem.setVisible(true);
            }
            showBucksBadge();
            bucksBadge.setText(text);
        }
    }

    public void setBucksText(String amount, String last_date) {
        // Empty, "0" and "-1" all mean no balance. In that case the greeting is replaced with a
        // fixed welcome, but only while the badge row is also hidden.
        if(TextUtils.isEmpty(amount) || TextUtils.equals("0",amount) || TextUtils.equals("-1",amount)) {
            bucksContainer.setVisibility(View.GONE);
            if(badgeLayout.getVisibility() == View.GONE)
                greetingText.setText("Welcome to FreePrints Gifts");

        } else {
            hideBucksBadge();
            bucksContainer.setVisibility(View.VISIBLE);
            bucksAmountText.setText(ResourceUtils.getString(AppResources.StringIds.bucksExpiresOn) + " " + last_date);
            // The amount must parse as an int, so a value like "5.5" throws NumberFormatException.
            // For example, "7" shows " $7" with no padding, while "25" shows "$25" with 14dp of
            // left padding.
            if (Integer.parseInt(amount) < 10) {
                bucksNumBadge.setText(TextUtils.concat(" $", amount));
                bucksNumBadge.setPadding(0,0,0,0);
            } else {
                bucksNumBadge.setText(TextUtils.concat("$",amount));
                bucksNumBadge.setPadding((int)UiUtils.dpToPx(getContext(),14),0,0,0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four springboard rows use this listener, and each carries an Integer tag set in
        // setMenuItems.
        int tag = (int)v.getTag();
        openAppById(tag);
    }

    private void openAppById(int appId) {
        // Both maps get the same "App" entry and go to trackEvent as separate arguments. An
        // unknown id logs an empty label.
        Map<String,Object> objectMap = new HashMap<>();
        Map<String,Object> eventParams = new HashMap<>();

        if (appId == 1015) {
            objectMap.put("App", "Sweepstakes");
            eventParams.put("App","Sweepstakes");
        } else if (appId == 1011) {
            objectMap.put("App", "FreePrints");
            eventParams.put("App","FreePrints");
        } else if (appId == 1013) {
            objectMap.put("App", "Photo Tiles");
            eventParams.put("App","Photo Tiles");
        } else if (appId == 1012) {
            objectMap.put("App", "Photobooks");
            eventParams.put("App","Photobooks");
        } else if (appId == 1014) {
            objectMap.put("App", "Ink Cards");
            eventParams.put("App","Ink Cards");
        } else {
            objectMap.put("App", "");
            eventParams.put("App","");
        }
        analytics.trackEvent("Action: Drawer Apps", "Action_Drawer_Apps", objectMap, eventParams);

        // Tag 1015 and unknown ids have no case, so the event is logged but nothing opens. Unlike
        // openAppLink, there is no try/catch here, and FLAG_ACTIVITY_NO_ANIMATION suppresses the
        // transition.
        switch (appId) {
            case 1014: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-d.example/link"));
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(i);
                break;
            }
            case 1011: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-a.example/link"));
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(i);
                break;
            }
            case 1012: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-b.example/link"));
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(i);
                break;
            }
            case 1013: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-c.example/link"));
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(i);
                break;
            }
        }
    }

	/**
	 * Remove menu items that the user shouldn't have access to.
	 */
	private void filterMenuItems(List<MenuEntry> menuEntries, boolean isLoggedIn) {
	    // Null or empty input returns early, leaving the adapter's current items unchanged.
	    List<MenuEntry> filteredMenu = new ArrayList<>();
	    if(menuEntries == null || CollectionUtils.isEmpty(menuEntries)) return;

	    int size = menuEntries.size();
	    for (int i = 0; i < size; i++) {
            MenuEntry menuItem = menuEntries.get(i);
            // Null entries and entries whose drawable id is -1 are never shown.
            if (menuItem == null || menuItem.getDrawableResId() == -1) {
                continue;
            }

            // Signed in, every level except 1001 is kept; signed out, only 756 and 1001 are kept.
            // For example, levels [756, 1001, 500] give [756, 500] when signed in and [756, 1001]
            // when signed out.
            int accesLevel = menuItem.getAccessLevel();
            if (isLoggedIn) {
                if (accesLevel != 1001)
                    filteredMenu.add(menuItem);
            }else {
                if (accesLevel == 756 ||
                        accesLevel == 1001)
                    filteredMenu.add(menuItem);
            }
        }

		// Replaces only the adapter contents; menuItems is left intact.
		menuAdapter.setItems(filteredMenu);
	}

	private void bindViews() {
        bottomContainer = findViewById(AppResources.ViewIds.bottomContainer);
        bucksContainer = findViewById(AppResources.ViewIds.bucksContainer);
        greetingText = (TextView) findViewById(AppResources.ViewIds.greetingText);
        inkCardsItem = findViewById(AppResources.ViewIds.springboardInkCards);
		sweepstakesView = findViewById(AppResources.ViewIds.springboardSweepstakes);
		freePrintsItem = findViewById(AppResources.ViewIds.springboardFreePrints);
		photobooksItem = findViewById(AppResources.ViewIds.springboardPhotobooks);
		photoTilesItem = findViewById(AppResources.ViewIds.springboardPhotoTiles);
		promoLayout = (LinearLayout) findViewById(AppResources.ViewIds.promoLayout);
		// badgeLayout is searched only inside promoLayout, so it must be a descendant of it.
		badgeLayout = (LinearLayout)promoLayout.findViewById(AppResources.ViewIds.badgeLayout);

        // The font file must exist under assets/fonts, because createFromAsset fails otherwise.
        // The same Typeface is applied to all three bucks text views.
        Typeface tr = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", "RobotoCondensed-Bold.ttf"));
        bucksBadge = (TextView)findViewById(AppResources.ViewIds.bucksBadge);
        bucksNumBadge = (TextView)findViewById(AppResources.ViewIds.tvBucks);
        bucksNumBadge.setTypeface(tr);
        bucksBadge.setTypeface(tr);
        bucksAmountText = (TextView)findViewById(AppResources.ViewIds.TextView_bucks_num);
        bucksAmountText.setTypeface(tr);

        bucksProgress = (ProgressBar)findViewById(AppResources.ViewIds.bucksProgress);
        bucksNumProgress = (ProgressBar)findViewById(AppResources.ViewIds.pbBucks);

		menuRecyclerView = findViewById(AppResources.ViewIds.menuRecyclerView);
		contentContainer = findViewById(AppResources.ViewIds.contentContainer);
		signedOutGroup = (Group)findViewById(AppResources.ViewIds.signedOutGroup);
        promoContainer = (LinearLayout)findViewById(AppResources.ViewIds.LinearLayout_navigation_drawer_promo_partnership);
	}

	/**
	 * Forwards single taps on a RecyclerView child to that child's click listener.
	 * The tap's up event is consumed, so the child does not click a second time.
	 */
	public static class GestureTapListener implements RecyclerView.OnItemTouchListener {
		/**
		 * Used only to recognise a single tap among the intercepted events.
		 */
		GestureDetector analyticsTapListener;

		public GestureTapListener(Context context) {
			analyticsTapListener = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					// Returning true makes onTouchEvent return true for the up event that ends a
					// tap, which is the signal checked in onInterceptTouchEvent.
					return true;
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
			View childTapped = recyclerView.findChildViewUnder(event.getX(), event.getY());
			// The detector receives only events that land on a child, so a tap must both start and
			// end over a row to count.
			if (childTapped != null && analyticsTapListener.onTouchEvent(event)) {
				childTapped.callOnClick();
				return true;
			}

			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean b) {}

	}

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
        /**
         * The adapter keeps its own list, which setItems clears and refills on each call.
         */
        private List<MenuEntry> items = new ArrayList<>();

        private void setItems(List<MenuEntry> listItems) {
            this.items.clear();
            this.items.addAll(listItems);
            notifyDataSetChanged();
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(new MenuItemLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            final MenuEntry item = items.get(position);
            MenuItemLayout menuView = (MenuItemLayout) holder.itemView;
            // Only the last row hides its divider. Every notifyDataSetChanged rebinds the rows, so
            // the divider stays correct after the list changes.
            if (position == getItemCount() - 1) {
                menuView.setDividerVisible(false);
            } else {
                menuView.setDividerVisible(true);
            }

            // The cast assumes every entry's title is a String.
            menuView.setMenuName((String) item.getTitle());
            menuView.setDrawable(item.getDrawableResId());
            menuView.setTag(item.getId());
            // A fresh listener is made on each bind and captures that row's entry.
            // GestureTapListener triggers it through callOnClick.
            menuView.setOnClickListener(v -> onItemSelected(item, v));
        }

        private void onItemSelected(MenuEntry menuEntry, View v) {
            // Fires on every tap, even when a different app is then selected.
            callbacks.onNavItemReselected();

            if (selectedApp.getId() == menuEntry.getId()) {
                return;
            }
            callbacks.onAppSelected(menuEntry);
            // Updated after the callback, so selectedApp still holds the previous entry while
            // onAppSelected runs. The list is not redrawn here.
            selectedApp = menuEntry;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {

            public MenuViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
