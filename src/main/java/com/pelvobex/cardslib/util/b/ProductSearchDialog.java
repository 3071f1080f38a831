/*
 * Hidden product lookup: a burst of rapid taps on a bound view opens a dialog, where the user
 * looks up either a category ID or a product ID. A category ID is matched against the categories
 * list and posted on the event bus as CategorySelected. A product ID is searched across every
 * category's product list; a single match loads the product detail through the api client and
 * opens the customize screen. Several matches are listed in a RecyclerView whose rows load with
 * their own category. The singleton keeps the views, tap counters and dialog across calls, so
 * setCategories must run before searches can match.
 */
package com.pelvobex.cardslib.util.b;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.collection.CollectionUtils;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeFragment;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchDialog {
    /**
     * Lazily created in getInstance without synchronization.
     */
    private static ProductSearchDialog instance;
    /**
     * api and bus are filled by the component injection in the constructor; they are
     * package-private so ProductSearchInjector can assign them.
     */
    SincerelyApiClient api;
    com.squareup.otto.Bus bus;
    /**
     * titleView and subtitleView are the category and product options, and their identities also
     * serve as the mode tag on inputField.
     */
    TextView titleView;
    TextView subtitleView;
    Button searchButton;
    Button cancelButton;
    EditText inputField;
    RecyclerView resultList;
    ProgressBar progressBar;
    AlertDialog dialog;
    /**
     * Start time of the current tap window, and the number of taps counted after it inside that
     * window.
     */
    private long lastTapTime = 0;
    private long tapCount = 0;
    /**
     * Search space for both modes; setCategories replaces the reference.
     */
    List<Category> categories = new ArrayList<>();

    private ProductSearchDialog() {
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    public static ProductSearchDialog getInstance() {
        if (instance == null) {
            instance = new ProductSearchDialog();
        }
        return instance;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void bindClick(View view, FragmentActivity activity) {
        // Every tap on the view feeds the tap counter, and the dialog opens only through
        // handleSearchTap.
        view.setOnClickListener(view1 -> handleSearchTap(activity, view1));
    }

    // Opens the search dialog once 15 further taps arrive within 5 seconds of the first one.
    private void handleSearchTap(FragmentActivity activity, View view) {
        long now = System.currentTimeMillis();
        // The window is measured from its first tap, not rolling. For example, a first tap at 0 ms
        // starts a window with count 0, and 15 more taps by 4000 ms bring the count to 15 and open
        // the dialog.
        if (now - lastTapTime > 5000) {
            lastTapTime = now;
            tapCount = 0;
        } else {
            tapCount++;
            if (tapCount >= 15) {
                showDialog(activity);
                // The triggering tap becomes the new window start, so 15 more quick taps call
                // showDialog again, which does nothing while the dialog is still showing.
                lastTapTime = System.currentTimeMillis();
                tapCount = 0;
            }
        }
    }

    private void showDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Builds a dialog only when none is showing, so triggers don't stack dialogs. Each build
        // inflates a fresh layout and rebinds every view field to it.
        if (dialog == null || !dialog.isShowing()) {
            View dialogView = activity.getLayoutInflater().inflate(AppResources.Layout2.dialog_product_search, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            bindViews(activity, dialogView);
            builder.setView(dialogView);
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
        }
    }

    private void bindViews(FragmentActivity activity, View dialogView) {
        titleView = dialogView.findViewById(AppResources.Id.category_option);
        subtitleView = dialogView.findViewById(AppResources.Id.product_option);
        searchButton = dialogView.findViewById(AppResources.Id.search_button);
        cancelButton = dialogView.findViewById(AppResources.Id.cancel_button);
        inputField = dialogView.findViewById(AppResources.Id.search_input);
        resultList = dialogView.findViewById(AppResources.Id.result_list);
        progressBar = dialogView.findViewById(AppResources.Id.progress_bar);

        // Each option hides both options, shows the input and stores itself as inputField's tag,
        // which onSearchClick reads to pick the mode.
        titleView.setOnClickListener(view -> showCategoryMode(view));
        subtitleView.setOnClickListener(view -> showProductMode(view));
        searchButton.setOnClickListener(view -> onSearchClick(activity, view));
        cancelButton.setOnClickListener(view -> onCancelClick(view));
    }

    private void showCategoryMode(View view) {
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        inputField.setVisibility(View.VISIBLE);
        inputField.setHint("Category ID");
        // The tag is titleView itself, and onSearchClick compares it by reference.
        inputField.setTag(titleView);
    }

    private void showProductMode(View view) {
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        inputField.setHint("Product ID");
        inputField.setVisibility(View.VISIBLE);
        inputField.setTag(subtitleView);
    }

    /**
     * If neither option was tapped, the tag is null and the text takes the product path.
     */
    private void onSearchClick(FragmentActivity activity, View view) {
        // Progress shows before any checks. On the single-match path it stays visible during the
        // load, and loadProduct's callbacks dismiss the dialog.
        progressBar.setVisibility(View.VISIBLE);
        inputField.setVisibility(View.GONE);
        Editable text = inputField.getText();
        DeviceUtils.hideKeyboardAndClearFocus(activity, inputField);
        // Empty input dismisses the dialog and shows the search error.
        if (TextUtils.isEmpty(text)) {
            dialog.dismiss();
            showError(activity);
            return;
        }
        if (inputField.getTag() == titleView) {
            progressBar.setVisibility(View.GONE);
            dialog.dismiss();
            selectCategory(activity, text.toString());
        } else {
            // A single match loads at once with that match's category. Several matches switch the
            // dialog to the result list, so the user picks the category.
            List<ProductMatch> results = searchProducts(text.toString());
            if (CollectionUtils.isEmpty(results)) {
                dialog.dismiss();
                showError(activity);
            } else if (results.size() == 1) {
                loadProduct(activity, results.get(0).categoryId, text.toString());
            } else {
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                inputField.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                showResults(activity, results);
            }
        }
    }

    private void onCancelClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Installs a fresh adapter over the matches. The first LinearLayoutManager only supplies the
     * divider orientation, and a second one is set on the list.
     */
    private void showResults(FragmentActivity activity, List<ProductMatch> results) {
        ProductMatchAdapter adapter = new ProductMatchAdapter(results);
        resultList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        DividerItemDecoration decoration = new DividerItemDecoration(resultList.getContext(), layoutManager.getOrientation());
        resultList.addItemDecoration(decoration);
        resultList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Scans categories in order and records a category at most once, at its first product ID
     * exactly equal to searchText. For example, product "P1" found in categories A and C gives two
     * matches, A then C. An empty or null categories list gives an empty result.
     */
    private List<ProductMatch> searchProducts(String searchText) {
        List<ProductMatch> results = new ArrayList<>();
        if (CollectionUtils.isEmpty(categories)) {
            return results;
        }
        int categoryCount = categories.size();
        for (int i = 0; i < categoryCount; i++) {
            Category category = categories.get(i);
            List<String> productIds = category.getProducts();
            int productCount = productIds.size();
            for (int j = 0; j < productCount; j++) {
                if (TextUtils.equals(searchText, productIds.get(j))) {
                    ProductMatch match = new ProductMatch();
                    match.title = category.getTitle();
                    match.categoryId = category.getId();
                    results.add(match);
                    break;
                }
            }
        }

        return results;
    }

    /**
     * Posts CategorySelected for the first category whose ID equals categoryId and does nothing
     * more on success. With no match, it shows the error, since onSearchClick has already
     * dismissed the dialog.
     */
    private void selectCategory(Activity activity, String categoryId) {
        if (CollectionUtils2.isEmpty(categories) || TextUtils.isEmpty(categoryId)) {
            showError(activity);
            dialog.dismiss();
            return;
        }
        int categoryCount = categories.size();
        for (int i = 0; i < categoryCount; i++) {
            Category category = categories.get(i);
            if (TextUtils.equals(categoryId, category.getId())) {
                bus.post(new Events.CategorySelected(category));
                return;
            }
        }
        showError(activity);
    }

    /**
     * Requests details for productId in categoryId with "" as the third argument, and both
     * outcomes dismiss the dialog. On success the sub-product category ID is cleared before the
     * product opens in UkCardCustomizeFragment, replacing the current fragment; a null product
     * shows the search error.
     */
    private void loadProduct(FragmentActivity activity, String categoryId, String productId) {
        api.loadSearchedProductDetail(productId, categoryId, "").subscribe(new ErrorIgnoringSubscriber<ProductDetailResponse>() {
            @Override
            public void onFailure(Throwable e) {
                dialog.dismiss();
                Dialogs.showErrorMessage(activity, e.getMessage());
            }

            @Override
            public void onSuccess(ProductDetailResponse productDetailResponse) {
                dialog.dismiss();
                InkProduct product = productDetailResponse.getProductDetail();
                if (product != null) {
                    product.setSubProductCategoryId(null);
                    FragmentNavigation.replaceFragment(activity.getSupportFragmentManager(), UkCardCustomizeFragment.newInstanceForProduct(product));
                } else {
                    showError(activity);
                }

            }
        });
    }

    private void showError(Activity activity) {
        Dialogs.showErrorMessage(activity, ResourceHelper.getString(AppResources.Strings.search_error));
    }

    /**
     * categoryId is shown in each row and passed back to loadProduct when that row is tapped.
     */
    class ProductMatch {
        String title;
        String categoryId;
    }

    /**
     * The casts in onBindViewHolder rely on inflateHolder creating every holder as a
     * ProductMatchHolder.
     */
    private class ProductMatchAdapter extends RecyclerView.Adapter {
        List<ProductMatch> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ProductMatchHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public ProductMatchAdapter(List<ProductMatch> items) {
            this.items = items;
        }

        private class ProductMatchHolder extends RecyclerView.ViewHolder {

            TextView titleView;

            public ProductMatchHolder(View itemView) {
                super(itemView);
                // This titleView is the row's category ID text, not the dialog's titleView;
                // onItemClick reads it back as the category to load.
                this.titleView = itemView.findViewById(AppResources.Id.item_category_id);
                itemView.setOnClickListener(view -> onItemClick(view));
            }

            /**
             * Swaps the list for the progress bar, then loads using the row's shown category ID
             * and the product ID still in inputField.
             */
            private void onItemClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                loadProduct((FragmentActivity) view.getContext(), titleView.getText().toString(), inputField.getText().toString());
            }
        }

        public ProductMatchHolder inflateHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.item_product_match, parent, false);
            return new ProductMatchHolder(view);
        }

        public void bindHolder(ProductMatchHolder holder, int position) {
            // Finds item_category_id again instead of using holder.titleView; both lookups search
            // the same row view.
            TextView categoryView = holder.itemView.findViewById(AppResources.Id.item_category_id);
            TextView titleView = holder.itemView.findViewById(AppResources.Id.item_title);
            categoryView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            categoryView.setText(items.get(position).categoryId);
            titleView.setText(items.get(position).title);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
