/*
 * A frame layout that shows the user's favorite products in a two-column grid, with a count label,
 * an empty state and a back action. The constructor binds the views, sets up the grid and starts
 * the first load, so the listener and mode must be supplied before any of that runs. getFavorites
 * requests the favorites; on success it replaces the adapter's contents and switches between the
 * empty layout and the list. When the list is scrolled to the bottom, another load starts while
 * the adapter holds fewer items than productCount. The adapter reports count changes back through
 * onCountChanged, which rewrites the label.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.product.ProductListResponse;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesOrdersView extends InjectedFrameLayout implements ProductAdapter.CountListener {

    public interface Listener{
        void onLoadStarted();
        void onLoadFinished();
        void onBackClicked();
    }

    private RelativeLayout filterLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private FrameLayout actionFrame;

    private RelativeLayout footerLayout;
    private TextView hintText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView countText;

    private ProductAdapter adapter;
    private int productCount;
    private int page = 1;
    private boolean loading;

    private Listener listener;
    private int adapterMode;

    /**
     * Called by the ProductAdapter, which holds this view as its CountListener. The new count also
     * drives the load-more check in the scroll listener. Every count except 1 uses the plural
     * string, so both 0 and 2 read as plural.
     */
    @Override
    public void onCountChanged(int count) {
        productCount = count;
        // The brand check picks the branded string set; both sets are format strings that take the
        // count as their single integer argument.
        if ((AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK)) {
            countText.setText(String.format(ResourceHelper.getString(productCount != 1 ? AppResources.string.favorites_count_plural_branded : AppResources.string.favorites_count_single_branded),productCount));
        }
        else{
            countText.setText(String.format(ResourceHelper.getString(productCount != 1 ? AppResources.string.favorites_count_plural : AppResources.string.favorites_count_single),productCount));
        }
    }

    public FavoritesOrdersView(Context context, Listener listener, int mode){
        super(context);
        // The listener and mode are stored before injectDependencies runs, because bindViews
        // builds the adapter with adapterMode and getFavorites calls the listener at once without
        // a null check, so the listener must not be null.
        this.listener = listener;
        this.adapterMode = mode;
        injectDependencies();
    }

    private void injectDependencies(){
        // Order matters: the views must be bound before configureList attaches to recyclerView and
        // before the load callbacks change the layouts.
        bindViews();
        configureList();
        getFavorites();
    }

    /**
     * Resets page to 1 and loads again. Because the success path clears the adapter before adding
     * products, a reload replaces the list instead of appending to it.
     */
    public void reload(){
        page = 1;
        getFavorites();
    }

    private void bindViews(){
        inflate(getContext(), AppResources.layout.view_favorites_orders, this);
        countText = (TextView)findViewById(AppResources.id.favorites_count_text);
        filterLayout = (RelativeLayout) findViewById(AppResources.id.filter_layout);

        if((AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK)) {
            // Only the branded variant fills the label with a count of 0 before data arrives;
            // otherwise the layout's own text shows until the first load.
            countText.setText(String.format(ResourceHelper.getString(AppResources.string.favorites_count_plural_branded),0));
        }
        recyclerView = (RecyclerView) findViewById(AppResources.id.favorites_list);
        emptyLayout = (RelativeLayout) findViewById(AppResources.id.empty_layout);
        footerLayout = (RelativeLayout) findViewById(AppResources.id.footer_layout);
        actionFrame = (FrameLayout)findViewById(AppResources.id.action_frame);
        hintText = (TextView) findViewById(AppResources.id.hint_text);
        titleText = (TextView) findViewById(AppResources.id.title_text);
        subtitleText = (TextView) findViewById(AppResources.id.subtitle_text);

        if((AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK)) {
            titleText.setText(ResourceHelper.getString(AppResources.string.favorites_title_branded));
            subtitleText.setText(ResourceHelper.getString(AppResources.string.favorites_subtitle_branded));
        }

        actionFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onBackClicked();
            }
        });
        // The adapter starts with an empty list and receives this view as its CountListener.
        adapter = new ProductAdapter(getContext(),new ArrayList<Product>(),adapterMode,this);
        recyclerView.setAdapter(adapter);
    }

    private void configureList(){
        // Two columns, with ItemSpacingDecoration adding the gaps between cells.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load more once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1)) {
                    // The loading flag blocks a second request while one is in flight, and once
                    // the adapter holds productCount items no further load starts.
                    if (!loading && adapter.getItemCount() < productCount){
                        ToastUtils.show(getContext(),ResourceHelper.getString(AppResources.string.loading_results));
                        getFavorites();
                    }
                }
            }
        });
    }

    private void getFavorites(){
        application.prepareForRequest();
        // The host (InkFavoritesViewPager) shows its progress on onLoadFinished and hides it on
        // onLoadStarted.
        listener.onLoadFinished();
        // Set before subscribing and cleared in both callbacks, so the scroll listener cannot
        // start overlapping loads.
        loading = true;
        networkService.loadFavorites().subscribe(new ErrorIgnoringSubscriber<ProductListResponse>() {

            @Override
            public void onFailure(Throwable throwable) {
                listener.onLoadStarted();
                loading = false;
                ToastUtils.showLongToast(getContext(),ResourceHelper.getString(AppResources.string.unable_to_load_results));
            }

            @Override
            public void onSuccess(final ProductListResponse response) {
                listener.onLoadStarted();
                loading = false;
                // A null response or a null product list counts as zero products and leads to the
                // empty state.
                List<Product> products = response != null ? response.getProducts() : null;
                if(products != null) {
                    productCount = products.size();
                }
                else {
                    productCount = 0;
                }
                // The empty state hides the grid and the filter and shows the empty layout with
                // the back action; the footer is visible in both branches.
                if(productCount <= 0){
                    emptyLayout.setVisibility(VISIBLE);
                    recyclerView.setVisibility(GONE);
                    actionFrame.setVisibility(VISIBLE);
                    footerLayout.setVisibility(VISIBLE);
                    filterLayout.setVisibility(GONE);
                }else{
                    emptyLayout.setVisibility(GONE);
                    footerLayout.setVisibility(VISIBLE);
                    filterLayout.setVisibility(VISIBLE);
                    recyclerView.setVisibility(VISIBLE);
                    actionFrame.setVisibility(GONE);

                    if((AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK)) {
                        countText.setText(String.format(ResourceHelper.getString(productCount != 1 ? AppResources.string.favorites_count_plural_branded : AppResources.string.favorites_count_single_branded), productCount));
                    }
                    else {
                        countText.setText(String.format(ResourceHelper.getString(productCount != 1 ? AppResources.string.favorites_count_plural : AppResources.string.favorites_count_single), productCount));
                    }
                    // The adapter's contents are replaced by this response's list. For example, a
                    // response of 5 products leaves exactly 5 items, and the label shows 5 using
                    // the plural string.
                    adapter.clearProducts();
                    adapter.addProducts(products);
                    adapter.notifyDataSetChanged();
                    AnimationUtils2.animateIn(recyclerView,200,0,null);
                }
                // page grows after every successful load, including empty ones, and reload sets it
                // back to 1.
                page++;
            }
        });
    }
}
