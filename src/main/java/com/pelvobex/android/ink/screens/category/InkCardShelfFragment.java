/*
 * Shows one category's products as a horizontal three-row shelf, or an empty-results container
 * when there are none. The category, product list and search term travel in the fragment arguments
 * and are read back in onCreate, which also sends an analytics event for the viewed category. The
 * root view and adapter are built once and then reused. Shelf taps become event-bus posts for
 * favourites and card selection.
 */
package com.pelvobex.android.ink.screens.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayLayoutManager;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayView;
import com.pelvobex.cardslib.misc.payload.Events.FiveStrings;
import com.pelvobex.cardslib.misc.payload.Payloads.ProductHolder;
import com.pelvobex.cardslib.misc.payload.Payloads.ProductWrapper;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

public class InkCardShelfFragment extends BaseFragment {
	private static final String TAG = "InkCardShelfFragment";
	public static final String CATEGORY_PRODUCT_LIST_KEY = "category_products";
	public static final String CATEGORY_KEY = "category";
	public static final String SEARCH_TERM_KEY = "search_term";
	public static final int TWOWAYVIEW_ROW_QUANTITY = 3;
	private static boolean sFirstTime = true;

	private TwoWayView mTwoWayView;
	private InkCardShelfAdapter mAdapter;
	private View mRootView;
	private List<Product> mCategoryProducts;
	private Category mCategory;
	private String searchTerm = "";
	private LinearLayout emptyResults;

	/**
	 * Stores an empty search term for shelves not opened from a search. The term is later sent
	 * along with card selections.
	 */
	public static InkCardShelfFragment newInstance(Category category, List<Product> categoryProducts) {
		final InkCardShelfFragment inkCardShelfFragment = new InkCardShelfFragment();

		Bundle bundle = new Bundle();
		// Parceler wraps the list and the category so they can be stored in the argument Bundle.
		bundle.putParcelable(CATEGORY_PRODUCT_LIST_KEY, Parcels.wrap(categoryProducts));
		bundle.putParcelable(CATEGORY_KEY, Parcels.wrap(category));
		bundle.putString(SEARCH_TERM_KEY, "");

		inkCardShelfFragment.setArguments(bundle);
		return inkCardShelfFragment;
	}

	public static InkCardShelfFragment newInstance(Category category, List<Product> categoryProducts, String searchTerm) {
		final InkCardShelfFragment inkCardShelfFragment = new InkCardShelfFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable(CATEGORY_PRODUCT_LIST_KEY, Parcels.wrap(categoryProducts));
		bundle.putParcelable(CATEGORY_KEY, Parcels.wrap(category));
		bundle.putString(SEARCH_TERM_KEY, searchTerm);

		inkCardShelfFragment.setArguments(bundle);

		return inkCardShelfFragment;
	}

	public InkCardShelfFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getArguments();
		mCategoryProducts = Parcels.unwrap(bundle.getParcelable(CATEGORY_PRODUCT_LIST_KEY));
		mCategory = Parcels.unwrap(bundle.getParcelable(CATEGORY_KEY));
		searchTerm = bundle.getString(SEARCH_TERM_KEY);

		// If building these properties fails for any reason, including a null category, the
		// failure goes to Crashlytics and the event is sent with null properties.
		JSONObject extraInfo = new JSONObject();
		try {
			extraInfo.put("Category ID", mCategory.getId());
			extraInfo.put("Category Name", mCategory.getTitle());
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Category ID"));
			extraInfo = null;
		}

		mMarketingHandler.trackAmplitudeEventWithProperties("Viewed: Card Category", extraInfo);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's home button pops this fragment off the back stack.
			getFragmentManager().popBackStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The toolbar is set up again on every resume.
		initToolbar();
	}

	@Override
	protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
		// The root view is kept for the fragment's lifetime, so a recreated view hierarchy reuses
		// the same views and adapter instead of inflating again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_card_shelf, null);
			initViews(mRootView);

			// With a null or empty list the adapter is never created.
			if (mCategoryProducts == null || mCategoryProducts.isEmpty()) { // if no products to show, show empty container
				emptyResults.setVisibility(View.VISIBLE);
			} else {
				emptyResults.setVisibility(View.GONE);
				initAdapter();
			}
		}
		return mRootView;
	}

	@Override
	protected String getToolbarTitle() {
		return mCategory.getTitle();
	}

	// Setup an adapter for the horizontal TwoWay Layout
	private void initAdapter() {
		// Horizontal grid with three rows and 700 of extra layout space beyond the visible area.
		mTwoWayView.setLayoutManager(new ShelfViewLayoutManager(TwoWayLayoutManager.Orientation.HORIZONTAL, TWOWAYVIEW_ROW_QUANTITY, TWOWAYVIEW_ROW_QUANTITY, 700));
		// Height handed to the adapter for cell sizing: the full screen height minus the action
		// bar height.
		int listHeight = (int) DeviceUtils.getScreenHeight(InkApp.getInstance().getApplicationContext()) - DeviceUtils.getActionBarHeight(InkApp.getInstance().getApplicationContext());

		// The adapter is created only once, so its height-based cell sizes stay fixed after that.
		if (mAdapter == null) {
			mAdapter = new InkCardShelfAdapter(getContext(), mCategory, mCategoryProducts, listHeight, this, new InkCardShelfAdapter.CardShelfAdapterCallback() {
				@Override
				public void onFavoriteClicked(Product product, boolean isSaved) {
					// Saving posts a ProductWrapper and unsaving posts a ProductHolder, each
					// carrying the product.
					if (isSaved) {
						mBus.post(new ProductWrapper(product));
					} else {
						mBus.post(new ProductHolder(product));
					}
				}

				@Override
				public void onCardSelected(Product product) {
					// The selection event carries, in order: product id, product name, category
					// id, search term and category title.
					mBus.post(new FiveStrings(product.getId(), product.getName(), mCategory.getId(), searchTerm, mCategory.getTitle()));
				}
			});
			mTwoWayView.setAdapter(mAdapter);
		}
	}

	private void initViews(View layout) {
		mTwoWayView = (TwoWayView) layout.findViewById(R.id.TwoWayView_ink_card_shelf);
		emptyResults = (LinearLayout) layout.findViewById(R.id.empty_results);
	}

	@Override
	protected String getScreenTrackingTag() {
		return "Screen: Card Category";
	}

	@Override
	protected String getViewTrackingTag() {
		return null;
	}
}
