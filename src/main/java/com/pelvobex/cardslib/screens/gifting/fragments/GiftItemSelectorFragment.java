/*
 * Lists gift items fetched from the API and passes the user's choice back to the fragment that
 * opened this screen. Tapping a row opens GiftItemDetailsFragment with this fragment as its
 * target. When that screen reports RESULT_OK with code 1778, the data is passed on to this
 * fragment's own target and the fragment pops itself. Back and home do the same with null data.
 * The items list is shared with the inner adapter, which binds rows and handles taps by position.
 */
package com.pelvobex.cardslib.screens.gifting.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.giftitem.GiftItem;
import com.pelvobex.cardslib.network.ResponseSubscriber;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftItemSelectorFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GiftItemAdapter adapter;

    /**
     * Backing list that the adapter reads by position; every change is followed by
     * notifyDataSetChanged.
     */
    private List<GiftItem.GiftItemData> items = new ArrayList<>();

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(AppResources.Layout2.fragment_gift_item_selector, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.gift_item_selector_title);
    }

    private void bindViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(AppResources.Id.gift_item_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Forwards a tapped row's GiftItemData to openItemDetails.
        adapter = new GiftItemAdapter(new OnGiftItemClickListener() {
            @Override
            public void onItemClicked(GiftItem.GiftItemData item) {
                openItemDetails(item);
            }
        });
        recyclerView.setAdapter(adapter);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void openItemDetails(GiftItem.GiftItemData giftItem) {
        final GiftItemDetailsFragment itemDetailsFragment = GiftItemDetailsFragment.newInstance(giftItem);
        // The code set here is the one the details screen sends back from returnResult and the one
        // onActivityResult checks.
        itemDetailsFragment.setTargetFragment(this, 1778);
        FragmentNavigation.replaceFragment(getFragmentManager(), itemDetailsFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a success with the matching code is passed on; anything else leaves the list
        // showing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1778) {
            finishWithResult(data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving by back passes null data upward, so the caller sees no selection.
        finishWithResult(null);
        return true;
    }

    @Override
    protected void onHomeButtonPressed() {
        finishWithResult(null);
    }

    protected void finishWithResult(Intent data) {
        // Uses the target without a null check, so whoever opens this screen must set one. The
        // fragment is popped after the call.
        getTargetFragment().onActivityResult(1778,
                1778, data);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showProgressDialog();

        // Clearing before the request keeps a recreated view from showing the same items twice.
        items.clear();
        adapter.notifyDataSetChanged();

        mApiClient.getGiftItems()
                .subscribe(new ResponseSubscriber<GiftItem>() {
                    @Override
                    public void onSuccess(GiftItem result) {
                        // Appended on the main thread, and the adapter is notified right after.
                        AppExecutors.runOnMainThread(() -> {
                            // Runs on the main thread, so the list and the adapter notification
                            // change together.
                            items.addAll(result.data);
                            updateUi();
                        });
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the dialog is hidden and the list stays empty.
                        hideProgressDialog();
                    }

                    private void updateUi() {
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Viewed Gifting Selector";
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    interface OnGiftItemClickListener {
        void onItemClicked(GiftItem.GiftItemData giftItem);
    }

    /**
     * Holds no data of its own; it reads the outer items list for the count, binding and clicks.
     */
    class GiftItemAdapter extends RecyclerView.Adapter {
        OnGiftItemClickListener listener;

        GiftItemAdapter(OnGiftItemClickListener listener) {
            this.listener = listener;
        }

        public class GiftItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleText;
            ImageView photoView;

            GiftItemViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);

                titleText = (TextView) v.findViewById(AppResources.Id.list_item_title);
                photoView = (ImageView) v.findViewById(AppResources.Id.list_item_image);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition maps the tapped row to the matching entry in items.
                    listener.onItemClicked(items.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public GiftItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public GiftItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.Layout2.item_gift_item, null);
            return new GiftItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GiftItemViewHolder) holder, position);
        }

        public void bindItem(GiftItemViewHolder holder, int position) {
            // Shows the item's group title and loads its photo URL with Glide.
            holder.titleText.setText(items.get(position).getGroupTitle());
            Glide.with(getContext())
                    .load(items.get(position).getPhotoUrl()).into(holder.photoView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
