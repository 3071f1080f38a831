/*
 * Full-screen order search: submitting a query from the keyboard starts an OrderSearchPresenter
 * search. The presenter calls back through OrderListView to fill or extend a two-column grid and
 * to show or hide a progress dialog. When the grid settles at its bottom, the current item count
 * is handed to the presenter so it can fetch the next page. Tapping a result posts a NamedCount
 * event on the bus, and the back button pops the fragment back stack.
 */
package com.pelvobex.cardslib.screens.mycards.search;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.mycards.ItemSpacingDecoration;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.KeyboardUtils;

import java.util.List;

public class OrderSearchFragment extends BaseFragment
        implements OrderListView<PastOrder>, OrderClickListener {
    private TextView backButton;
    private EditText searchField;
    private LinearLayout resultsLayout;
    private TextView resultCountText;
    private View emptyView;
    private RecyclerView resultsRecycler;
    private GridLayoutManager layoutManager;
    private OrderSearchAdapter adapter;
    private OrderSearchPresenter searchPresenter;

    public static OrderSearchFragment newInstance() {
        return new OrderSearchFragment();
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // Created first because setupListeners registers this fragment as its listener; each new
        // content view gets a fresh presenter with no query or paging state.
        searchPresenter = new OrderSearchPresenter(mApiClient);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_order_search, container, false);
        // bindViews must run before setupListeners, which uses the views and the adapter that
        // bindViews creates.
        bindViews(rootView);
        setupListeners();
        setupEmptyState();

        // The keyboard opens with the screen so typing can start at once; onStop closes it again.
        KeyboardUtils.showKeyboard(searchField);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.hideViewKeyboard(searchField);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    private void bindViews(View rootView) {
        searchField = (EditText) rootView.findViewById(R.id.editTextSearchOrders);
        backButton = (TextView) rootView.findViewById(R.id.textBack);
        resultsLayout = (LinearLayout) rootView.findViewById(R.id.searchResultsLayout);
        resultCountText = (TextView) rootView.findViewById(R.id.textResultCount);
        emptyView = rootView.findViewById(R.id.textEmpty);
        resultsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerResults);

        adapter = new OrderSearchAdapter(this);
        resultsRecycler.setAdapter(adapter);
        // Two columns, matching the half-screen card width that OrderSearchAdapter computes.
        layoutManager = new GridLayoutManager(getContext(), 2);
        resultsRecycler.setLayoutManager(layoutManager);
        resultsRecycler.addItemDecoration(new ItemSpacingDecoration());
    }

    private void setupListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        searchField.setOnEditorActionListener(this::onSearchAction);
        searchPresenter.setListener(this);
        resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Being idle and unable to scroll further down means the end of the grid was
                // reached; the presenter decides whether more pages exist.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !resultsRecycler.canScrollVertically(1)) {
                    // The item count serves as the number of results loaded so far.
                    searchPresenter.loadMoreIfNeeded(adapter.getItemCount());
                }
            }
        });
    }

    private void setupEmptyState() {
    }

    private void onBackClicked(View backView) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private boolean onSearchAction(TextView textView, int actionId, KeyEvent event) {
        CharSequence searchQuery = textView.getText();
        // An empty query returns false, so the action is not consumed and no search starts.
        if (searchQuery == null || searchQuery.length() == 0) {
            return false;
        }

        // Any editor action with text triggers the search, not only the search key.
        searchPresenter.search(searchQuery.toString());
        KeyboardUtils.hideViewKeyboard(textView);
        return true;
    }

    @Override
    public void showOrders(List<PastOrder> orders) {
        adapter.replaceOrders(orders);
        // Totals above one use the plural string, while 1 and 0 use the singular one, e.g. 5 gives
        // the plural text with 5; a total of 0 then hides the results block and shows the empty
        // view.
        if (searchPresenter.getTotalCount() > 1) {
            resultCountText.setText(String.format(ResourceHelper.getString(R.string.multiple_orders_were_found), searchPresenter.getTotalCount()));
        } else {
            resultCountText.setText(String.format(ResourceHelper.getString(R.string.one_order_was_found), searchPresenter.getTotalCount()));
        }

        if (searchPresenter.getTotalCount() == 0) {
            resultsLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            resultsLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendOrders(List<PastOrder> orders) {
        adapter.appendOrders(orders);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void onOrderClicked(PastOrder pastOrder, int position) {
        // Same NamedCount event as MyCardsAdapter's default click, carrying the order id and the
        // grid position.
        mBus.post(new Payloads.NamedCount(pastOrder.getOrderId(), position));
    }
}
