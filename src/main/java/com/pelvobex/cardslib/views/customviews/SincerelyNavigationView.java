/*
 * Builds a navigation drawer whose header shows a greeting, an optional count badge and a row of
 * app tiles, and whose body lists menu entries in a RecyclerView. After XML inflation, bindViews
 * looks up the child views. setMenuItems then installs a fresh adapter and gives each tile its tag
 * and click handler, and addMenuItem and removeMenuItem rely on that adapter. updateProfileState
 * filters the stored list by login state, sets header visibility, greeting and badge, and shows or
 * hides tiles by brand. Menu taps go to the NavigationCallbacks from setCallbacks, while tile taps
 * are tracked in analytics and open a link chosen by the tile's tag.
 */
package com.pelvobex.cardslib.views.customviews;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.wrenda.commonlibrary.tools.apps.InstalledAppChecker;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.Profile;
import com.pelvobex.cardslib.util.AppFlags;
import com.pelvobex.cardslib.util.PackageChecker;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.model.MenuEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SincerelyNavigationView extends NavigationView implements View.OnClickListener {

	/**
	 * presenter and analytics are not assigned in this class; setupListeners passes this view to
	 * the app component's inject before any handler reads them.
	 */
	AppPreferences presenter;
	AnalyticsTracker analytics;


	/**
	 * Handlers call these methods without checking for null, so setCallbacks must run before the
	 * first tap on a menu item or an entry.
	 */
	public interface NavigationCallbacks {
		void onNavItemSelected(@NonNull MenuItem menuItem);
		void onMenuItemSelected(@NonNull MenuEntry menuItem);
		void onSelectionCleared();
	}

	/**
	 * Turns a single tap on a RecyclerView row into a click on that row's view. onSingleTapUp
	 * returns true, so the detector reports true when a tap ends. onInterceptTouchEvent then calls
	 * callOnClick on the child under the touch point and consumes the event. Touches outside any
	 * child are passed on.
	 */
	public static class GestureTouchListener implements RecyclerView.OnItemTouchListener {
		GestureDetector gestureDetector;

		public GestureTouchListener(Context context) {
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			if(child != null){
				if(gestureDetector.onTouchEvent(e)){
					child.callOnClick();
					return true;
				}
			}
			return false;
		}

		/**
		 * Nothing to do here: a tap is handled in full inside onInterceptTouchEvent.
		 */
		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {

		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}
	}

	/**
	 * Keeps its own list of entries, separate from the view's menuItems field, so filtering,
	 * inserting and removing change only the rows shown.
	 */
	private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
		private List<MenuEntry> items;

		public MenuAdapter() {
			items = new ArrayList<>();
		}

		/**
		 * Clears the list and then copies newItems in, so the caller's list is not shared with the
		 * adapter; newItems must not be null.
		 */
		private void replaceItems(List<MenuEntry> newItems) {
			items.clear();
			items.addAll(newItems);
			// A full refresh is needed because bindItem picks the divider from the row's position
			// relative to the last row, which changes whenever the list length changes.
			notifyDataSetChanged();
		}

		@Override
		public @NonNull MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		public MenuViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			// The adapter has one row type; viewType is ignored and every row is a new
			// MenuItemLayout.
			return new MenuViewHolder(new MenuItemLayout(parent.getContext()));
		}

		@Override
		public void onBindViewHolder(@NonNull SincerelyNavigationView.MenuAdapter.MenuViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * Only the last row hides its divider: with 4 items, position 3 has none and positions 0
		 * to 2 show one. The row's tag holds the entry id, and the click listener captures the
		 * entry itself.
		 */
		public void bindItem(MenuViewHolder vh, final int position) {
			final MenuEntry menuEntry = items.get(position);
			MenuItemLayout menuItemLayout = (MenuItemLayout) vh.itemView;

			if (position == getItemCount() -1){
				menuItemLayout.setDividerVisible(false);
			} else {
				menuItemLayout.setDividerVisible(true);
			}

			// getTitle must return a String or null here, or the cast throws.
			String title = (String) menuEntry.getTitle();
			menuItemLayout.setMenuName(title);
			menuItemLayout.setDrawable(menuEntry.getDrawableResId());
			menuItemLayout.setTag(menuEntry.getId());
			menuItemLayout.setOnClickListener(v -> onItemClicked(menuEntry, v));
		}


		/**
		 * Always clears the current selection first. The entry is reported and becomes
		 * selectedItem only when its id differs from the current selection, when the current
		 * selection has id 545, or when the tapped entry has id 816. Example: with selection id
		 * 12, tapping id 12 only clears, while tapping id 816 twice reports it both times.
		 * selectedItem must be set first, by selectDefaultItem or setSelectedNavItem.
		 */
		private void onItemClicked(
			@NonNull MenuEntry menuEntry,
			@NonNull View menuItem) {
			callbacks.onSelectionCleared();
			if (selectedItem.getId() != menuEntry.getId() || selectedItem.getId() == 545 || menuEntry.getId() == 816) {
				callbacks.onMenuItemSelected(menuEntry);
				selectedItem = menuEntry;
			}
		}


		public void insertItem(MenuEntry entry) {
			if (entry == null) {
				return;
			}

			// indexOf uses equals, so an entry equal to one already shown is not added a second
			// time.
			int index = items.indexOf(entry);
			if (index >= 0) {
				return;
			}
			// Insert it right after the anchor entry, or at position 1 when there is none
			index = 0;
			for (int i = 0; i < items.size(); i ++) {
				MenuEntry item = items.get(i);
				if (TextUtils.equals(item.getTitle(), ResourceHelper.getString(AppResources.Strings.menuAnchorTitle))) {
					index = i;
					break;
				}
			}
			if (index < 0 || index >= items.size()) {
				index = 0;
			}
			index++;
			// On an empty list the index becomes 1, which is past size 0, so the entry is dropped.
			// With one item, the entry is appended at position 1.
			if (index <= items.size()) {
				items.add(index, entry);
				notifyDataSetChanged();
			}
		}

		/**
		 * Removes only the first entry equal to the given one; an entry that is absent leaves the
		 * list unchanged.
		 */
		public void removeItem(MenuEntry entry) {
			if (entry == null) {
				return;
			}

			int index = items.indexOf(entry);
			if (index < 0) {
				return;
			}
			items.remove(index);
			notifyDataSetChanged();
		}

		public class MenuViewHolder extends RecyclerView.ViewHolder {
			public MenuViewHolder(View itemView) {
				super(itemView);
			}
		}

	}

	/**
	 * Identity of the checked standard menu item; onMenuItemSelected compares against it to tell a
	 * new tap from a repeated one.
	 */
	private MenuItem selectedMenuItem;
	/**
	 * Adapter entry last reported or set; onItemClicked compares ids against it.
	 */
	private MenuEntry selectedItem;
	private ImageView headerLogo;
	private ViewGroup profileContainer;

	private TextView greetingText;

	private TextView badgeText;

	private ProgressBar progressBar;

	private RecyclerView menuRecycler;

	private ViewGroup loggedInContainer;
	private NavigationCallbacks callbacks;
	/**
	 * Full, unfiltered list from setMenuItems; filterMenuItems reads it on each call and never
	 * changes it.
	 */
	private List<MenuEntry> menuItems;
	/**
	 * Null until setMenuItems runs, and replaced with a new instance on every call to it.
	 */
	private MenuAdapter menuAdapter;

	private SpringBoardSweepStakesView sweepStakesItem;

	private SpringBoardItemView freePrintsItem;
	private SpringBoardItemView photobooksItem;
	private SpringBoardItemView photoTilesItem;
	private SpringBoardItemView easyTilesItem;

	private SpringBoardItemView postagramItem;
	private SpringBoardItemView inkCardsItem;

	private Group signedOutGroup;
	private LinearLayout badgeLayout;
	private LinearLayout headerLayout;


	/**
	 * Every constructor ends in setupListeners, so injection and the selection listener are set
	 * however the view is built. Child views are bound later, in onFinishInflate.
	 */
	public SincerelyNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupListeners();
	}

	public SincerelyNavigationView(Context context) {
		super(context);
		setupListeners();
	}

	public SincerelyNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupListeners();
	}

	/**
	 * Injects first, because later handlers read presenter and analytics. Passing null to
	 * setItemIconTintList keeps menu icons in their own colours instead of the NavigationView
	 * tint.
	 */
	private void setupListeners() {
		SincerelyApp.getInstance().getComponent().inject(this);
		setFitsSystemWindows(false);
		setNavigationItemSelectedListener(this::onMenuItemSelected);
		OnClickListener appClicks = this::onAppItemClicked;
		setItemIconTintList(null);
	}

	/**
	 * Compares by identity. A new item unchecks the old one, checks itself and is reported.
	 * Tapping the item that is already selected only fires onSelectionCleared and leaves it
	 * checked. Returning true tells NavigationView the event was handled.
	 */
	private boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
		if (selectedMenuItem != menuItem) {
			if (selectedMenuItem != null) {
				selectedMenuItem.setChecked(false);
			}
			selectedMenuItem = menuItem;
			selectedMenuItem.setChecked(true);
			callbacks.onNavItemSelected(menuItem);
		} else {
			callbacks.onSelectionCleared();
		}
		return true;
	}

	/**
		Tracks the tapped drawer app and opens its link, if it has one.
	 */
	private void onAppItemClicked(@NonNull View v) {
		// getAppUrl knows only three tile ids. For any other view the event is still tracked, and
		// the method then returns without opening anything.
		String url = getAppUrl(v.getId());
		JSONObject eventData = new JSONObject();
		try {
			if(v.getId() == freePrintsItem.getId()) {
				eventData.put("App", "FreePrints");
			} else if(v.getId() == photobooksItem.getId()) {
				eventData.put("App", "FreePrints Photobooks");
			} else if(v.getId() == photoTilesItem.getId()) {
				eventData.put("App", "FreePrints Photo Tiles");
			}
		} catch (JSONException e) {
			// If the JSON build fails, the event is still tracked, with null properties.
			FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to create JSON for SincerelyNavigationView "+v.getId()));
			eventData = null;
		}

		analytics.trackAmplitudeEventWithProperties("Action: Drawer Apps", eventData);

		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// NEW_TASK lets startActivity work even when getContext() is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches the view id against resource ids. Any other id yields no link, which
	 * onAppItemClicked checks with TextUtils.isEmpty.
	 */
	private String getAppUrl(int viewId) {
		if (viewId == AppResources.Id.navPhotobooksApp) {
			return "https://applinks.example/app1";
		} else if (viewId == AppResources.Id.navPhotoTilesApp) {
			return "https://applinks.example/app2";
		} else if (viewId == AppResources.Id.navFreePrintsApp) {
			return "https://applinks.example/app3";
		}
		return "";
	}

	/**
	 * Sets each tile's installed marker according to the brand. The first two brand cases ask the
	 * installed-app checker. The remaining case uses the presenter's stored flags when hasWonPrize
	 * is true and package checks when it is false.
	 */
	public void updateInstalledIcons() {
		if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.POSTAGRAM) {
			inkCardsItem.setInstalledIcon(InstalledAppChecker.isInkCardsInstalled(getContext()));
			easyTilesItem.setInstalledIcon(InstalledAppChecker.isEasyTilesInstalled(getContext()));
		} else if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
			postagramItem.setInstalledIcon(InstalledAppChecker.isPostagramInstalled(getContext()));
			easyTilesItem.setInstalledIcon(InstalledAppChecker.isEasyTilesInstalled(getContext()));
		} else {
			if (presenter.hasWonPrize()) {
				// A stored value shows the installed icon only when it equals "1"; any other value
				// shows the not-installed icon.
				freePrintsItem.setInstalledIcon(presenter.getInstallFp().equals("1"));
				photobooksItem.setInstalledIcon(presenter.getInstallPb().equals("1"));
				photoTilesItem.setInstalledIcon(presenter.getInstallPt().equals("1"));
			} else {
				freePrintsItem.setInstalledIcon(PackageChecker.isFpukInstalled(getContext()));
				photobooksItem.setInstalledIcon(PackageChecker.isWrendaukInstalled(getContext()));
				photoTilesItem.setInstalledIcon(PackageChecker.isFptilesWwInstalled(getContext()));
			}
		}
	}

	/**
	 * Shows a fixed set of tiles for each brand and hides the rest. In the last two branches the
	 * shown tiles have their sub text cleared, which makes setSubText hide that line and set the
	 * description's top margin to 12 pixels.
	 */
	public  void updateItemVisibility() {
		if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
			freePrintsItem.setVisibility(VISIBLE);
			photobooksItem.setVisibility(VISIBLE);
			photoTilesItem.setVisibility(VISIBLE);
			easyTilesItem.setVisibility(GONE);
			postagramItem.setVisibility(GONE);
			inkCardsItem.setVisibility(GONE);
		} else if  (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
			freePrintsItem.setVisibility(GONE);
			photobooksItem.setVisibility(GONE);
			photoTilesItem.setVisibility(GONE);
			easyTilesItem.setVisibility(VISIBLE);
			postagramItem.setVisibility(VISIBLE);
			inkCardsItem.setVisibility(GONE);
			easyTilesItem.setSubText("");
			postagramItem.setSubText("");
		} else  {
			freePrintsItem.setVisibility(GONE);
			photobooksItem.setVisibility(GONE);
			photoTilesItem.setVisibility(GONE);
			easyTilesItem.setVisibility(VISIBLE);
			postagramItem.setVisibility(GONE);
			inkCardsItem.setVisibility(VISIBLE);
			easyTilesItem.setSubText("");
			inkCardsItem.setSubText("");
		}
	}

	/**
	 * Hides the six app tiles but not sweepStakesItem, whose visibility updateProfileState sets
	 * from the test-mode flag.
	 */
	public void hideAllItems() {
		freePrintsItem.setVisibility(GONE);
		photobooksItem.setVisibility(GONE);
		photoTilesItem.setVisibility(GONE);
		easyTilesItem.setVisibility(GONE);
		postagramItem.setVisibility(GONE);
		inkCardsItem.setVisibility(GONE);
	}


	/**
	 * Child views only exist once inflation completes, so they are looked up here and not in the
	 * constructors.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}


	public void setHeaderLogo(int drawableResId) {
		headerLogo.setImageResource(drawableResId);
	}

	/**
	 * Stores the full list, selects a default entry when no standard menu item is selected, and
	 * installs a new adapter holding a copy of the list.
	 */
	public void setMenuItems(List<MenuEntry> menuItems) {
		this.menuItems = menuItems;
		// selectDefaultItem reads index 0, so the list must not be empty when no standard item is
		// selected yet.
		if (selectedMenuItem == null){
			selectDefaultItem();
		}
		if (menuRecycler != null) {
			// The touch listener is added only with the first adapter. Adding one on every call
			// would stack listeners on the same RecyclerView and click a row once per listener.
			boolean firstAdapter = menuAdapter == null;
			menuAdapter = new MenuAdapter();
			menuRecycler.setAdapter(menuAdapter);
			menuAdapter.replaceItems(menuItems);
			if (firstAdapter) {
				menuRecycler.addOnItemTouchListener(new GestureTouchListener(getContext()));
			}
		}
		// These tags pick the link in openLinkForTag. sweepStakesItem and postagramItem share
		// 1015, but the sweepstakes tile is routed to openSupport and not to onClick.
		if (loggedInContainer != null) {
			sweepStakesItem.setTag(1015);
			freePrintsItem.setTag(1011);
			photobooksItem.setTag(1012);
			photoTilesItem.setTag(1013);
			postagramItem.setTag(1015);
			easyTilesItem.setTag(1016);
			inkCardsItem.setTag(1014);
			sweepStakesItem.setOnClickListener(this::openSupport);
			freePrintsItem.setOnClickListener(this);
			photobooksItem.setOnClickListener(this);
			photoTilesItem.setOnClickListener(this);
			postagramItem.setOnClickListener(this);
			easyTilesItem.setOnClickListener(this);
			inkCardsItem.setOnClickListener(this);
		}
	}

	/**
	 * Opens a web page through Dialogs.showWebPage, passing the device token held in AppFlags.
	 */
	private void openSupport(View v) {
		Dialogs.showWebPage(getContext(),
			AppFlags.deviceToken);
	}

	/**
	 * Records the item without checking it or firing callbacks, so the next tap on that same item
	 * counts as a repeat and only clears the selection.
	 */
	public void setSelectedNavItem(MenuItem menuItem) {
		if (menuItem == null) {
			return;
		}
		selectedMenuItem = menuItem;
	}

	/**
	 * onItemClicked later compares ids against this entry. The refresh rebinds the visible rows.
	 */
	public void setSelectedNavItem(MenuEntry menuItem) {
		if (menuItem == null) {
			return;
		}
		selectedItem = menuItem;
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Needs menuItems to be set and non-empty. It takes the first entry of the unfiltered list,
	 * which may be one that filterMenuItems leaves out of view.
	 */
	public void selectDefaultItem(){
		selectedItem = menuItems.get(0);
		if (menuAdapter != null){
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Needs the adapter created by setMenuItems. The entry goes only into the shown list and not
	 * into menuItems, so a later updateProfileState refilters from menuItems and drops it.
	 */
	public void addMenuItem(MenuEntry entry) {
		if (entry == null) {
			return;
		}
		menuAdapter.insertItem(entry);
	}

	public void removeMenuItem(MenuEntry entry) {
		if (entry == null) {
			return;
		}
		menuAdapter.removeItem(entry);
	}

	/**
	 * Example: logged in outside debug mode with a profile that has a first name. The containers
	 * are shown and the list is filtered, updateBadge("0") sets the plain greeting and hides the
	 * badge, signedOutGroup stays hidden because profileContainer is visible, and the brand's
	 * tiles appear.
	 */
	public void updateProfileState(boolean isLoggedIn, @Nullable Profile profile) {
		// The sweepstakes tile depends only on the test-mode flag, not on login.
		sweepStakesItem.setVisibility(AppFlags.testMode ? VISIBLE : GONE);
		loggedInContainer.setVisibility(isLoggedIn ? VISIBLE : GONE);
		profileContainer.setVisibility(isLoggedIn ? VISIBLE : GONE);
		signedOutGroup.setVisibility(isLoggedIn ? GONE : VISIBLE);
		// Filters from the full stored list each time, so switching login state restores the
		// entries that were hidden.
		filterMenuItems(menuItems, isLoggedIn);
		if (isLoggedIn && profile != null) {
			if (!TextUtils.isEmpty(profile.getFirstname())) {
				greetingText.setText(ResourceHelper.getString(AppResources.Strings.navGreetingWithCount, profile.getFirstname()));
			} else {
				greetingText.setText(ResourceHelper.getString(AppResources.Strings.navGreetingWithCount, ""));
				// Without a first name the profile block is hidden and the signed-out group shown,
				// even while logged in.
				profileContainer.setVisibility(GONE);
				signedOutGroup.setVisibility(VISIBLE);
			}
		}

		// This runs after the visibility lines above, so it sets the greeting last and leaves
		// signedOutGroup shown only where profileContainer is hidden. Only a non-zero count in the
		// debug-mode block below shows the count.
		updateBadge("0");
		// Update the monthly badge
		if (isLoggedIn && profile != null && SincerelyApp.getInstance().isDebugMode()) {
			// The stored count decides the badge. For example "3" shows a badge of 3, while "0" or
			// an empty value leaves it hidden.
			if (!TextUtils.isEmpty(profile.getFirstname())) {
				String monthlyFreeCount = presenter.getMonthlyFreeCount();
				updateBadge(monthlyFreeCount);
			} else {
				greetingText.setText(ResourceHelper.getString(AppResources.Strings.navGreetingWithCount, ""));
				profileContainer.setVisibility(GONE);
				signedOutGroup.setVisibility(VISIBLE);
			}
		}
		if (isLoggedIn) {
			updateItemVisibility();
		} else {
			hideAllItems();
		}
	}

	/**
	 * A count that is non-empty and not "0" selects the greeting-with-count string, shows the
	 * badge and profile block, and hides the signed-out group. Any other count uses the plain
	 * greeting, hides the badge, and sets signedOutGroup to the opposite of profileContainer. The
	 * name always comes from presenter.getProfile(), not from the profile given to
	 * updateProfileState.
	 */
	public void updateBadge(String monthlyFreeCount) {
		if (!TextUtils.isEmpty(monthlyFreeCount) && !TextUtils.equals("0", monthlyFreeCount)) {
			if (presenter.getProfile() != null && !TextUtils.isEmpty(presenter.getProfile().getFirstname())) {
				greetingText.setText(ResourceHelper.getString(AppResources.Strings.navGreetingWithCount, presenter.getProfile().getFirstname()));
			} else {
				greetingText.setText(ResourceHelper.getString(AppResources.Strings.navGreetingWithCount, ""));
			}

			badgeText.setText(monthlyFreeCount);
			badgeText.setVisibility(VISIBLE);
			badgeLayout.setVisibility(VISIBLE);
			profileContainer.setVisibility(VISIBLE);
			signedOutGroup.setVisibility(GONE);
			showBadge();
		} else {
			if (presenter.getProfile() != null && !TextUtils.isEmpty(presenter.getProfile().getFirstname())) {
				greetingText.setText(ResourceHelper.getString(AppResources.Strings.navGreeting, presenter.getProfile().getFirstname()));
			} else {
				greetingText.setText(ResourceHelper.getString(AppResources.Strings.navGreeting, ""));
			}
			badgeText.setVisibility(GONE);
			badgeLayout.setVisibility(GONE);
			signedOutGroup.setVisibility(profileContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
		}
	}

	public void setCallbacks(NavigationCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Showing the badge also hides the progress bar in its place.
	 */
	public void showBadge() {
		badgeText.setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
	}

	/**
	 * badgeLayout is searched only inside headerLayout; every other view is searched across the
	 * whole drawer. The badge font is loaded from the app's assets under fonts/.
	 */
	private void bindViews() {
		profileContainer = findViewById(AppResources.Id.navProfileContainer);
		greetingText = findViewById(AppResources.Id.navGreetingText);
		headerLogo = findViewById(AppResources.Id.navHeaderLogo);
		sweepStakesItem = findViewById(AppResources.Id.navSweepstakes);
		freePrintsItem = findViewById(AppResources.Id.navFreePrintsApp);
		photobooksItem = findViewById(AppResources.Id.navPhotobooksApp);
		photoTilesItem = findViewById(AppResources.Id.navPhotoTilesApp);
		easyTilesItem = findViewById(AppResources.Id.navEasyTilesApp);
		postagramItem = findViewById(AppResources.Id.navPostagramApp);
		inkCardsItem = findViewById(AppResources.Id.navInkCardsApp);

		headerLayout = findViewById(AppResources.Id.navHeaderLayout);
		badgeLayout = headerLayout.findViewById(AppResources.Id.badgeLayout);
		badgeText = findViewById(AppResources.Id.navBadgeText);

		Typeface t = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", "RobotoCondensed-Bold.ttf"));
		badgeText.setTypeface(t);
		progressBar = findViewById(AppResources.Id.navProgressBar);
		menuRecycler = findViewById(AppResources.Id.navMenuRecycler);
		loggedInContainer = findViewById(AppResources.Id.navLoggedInContainer);
		signedOutGroup = findViewById(AppResources.Id.navSignedOutGroup);
	}

	/**
	 * Null entries and entries whose drawable id is -1 are dropped. Example: access levels [756,
	 * 1001, 200] give [756, 200] when logged in and [756, 1001] when logged out. Null or empty
	 * input returns early and leaves the adapter unchanged; otherwise the adapter must already
	 * exist.
	 */
	private void filterMenuItems(List<MenuEntry> menuItems, boolean isLoggedIn) {
		List<MenuEntry> filteredItems = new ArrayList<>();
		if (CollectionUtils.isEmpty(menuItems)){
			return;
		}
		for (int i = 0; i < menuItems.size(); i++) {
			MenuEntry entry = menuItems.get(i);
			if (entry == null || entry.getDrawableResId() == -1) {
				continue;
			}
			// Logged in: everything but level 1001; logged out: only levels 756 and 1001
			int accessLevel = entry.getAccessLevel();
			if (isLoggedIn) {
				if (accessLevel != 1001) {
					filteredItems.add(entry);
				}
			} else {
				if (accessLevel == 756 || accessLevel == 1001) {
					filteredItems.add(entry);
				}
			}
		}
		menuAdapter.replaceItems(filteredItems);
	}

	/**
	 * Tracks the tapped tile's name, then opens the link for its tag. A view that matches no tile
	 * is tracked with empty properties. The tag must be an Integer, as setMenuItems assigns, or
	 * the cast fails.
	 */
	@Override
	public void onClick(View v) {
		JSONObject eventData = new JSONObject();
		try {
			if(v.getId() == freePrintsItem.getId()) {
				eventData.put("App", "FreePrints");
			} else if(v.getId() == photobooksItem.getId()) {
				eventData.put("App", "FreePrints Photobooks");
			} else if(v.getId() == photoTilesItem.getId()) {
				eventData.put("App", "FreePrints Photo Tiles");
			} else if(v.getId() == postagramItem.getId()) {
				eventData.put("App", "Postagram");
			} else if(v.getId() == easyTilesItem.getId()) {
				eventData.put("App", "EasyTiles");
			} else if(v.getId() == inkCardsItem.getId()) {
				eventData.put("App", "Ink Cards");
			}
		} catch (JSONException e) {
			FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to create JSON for SincerelyNavigationView "+v.getId()));
			eventData = null;
		}

		analytics.trackAmplitudeEventWithProperties("Action: Drawer Apps", eventData);
		int tag = (int) v.getTag();
		openLinkForTag(tag);
	}

	/**
	 * Each known tag opens a fixed link with NO_ANIMATION, and unknown tags do nothing. Tag 1016
	 * chooses between two links by brand.
	 */
	private void openLinkForTag(int tag) {
		switch (tag) {
			case 1011:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applinks.example/app3"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getContext().startActivity(intent);
				break;
			case 1012:
				Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applinks.example/app1"));
				intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getContext().startActivity(intent1);
				break;
			case 1013:
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applinks.example/app2"));
				intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getContext().startActivity(intent2);
				break;
			case 1014:
				Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applinks.example/app4"));
				intent3.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getContext().startActivity(intent3);
				break;
			case 1015:
				Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applinks.example/app5"));
				intent4.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getContext().startActivity(intent4);
				break;
			case 1016:
				Intent intent5;
				if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
					intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applinks.example/app6"));
				} else {
					intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applinks.example/app7"));
				}
				intent5.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getContext().startActivity(intent5);
				break;
		}
	}
}
