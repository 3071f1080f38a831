/*
 * Shows a list of gift card merchants fetched from the API and hands the chosen merchant to a
 * details screen. Tapping a row logs an analytics event, then replaces this fragment with
 * GiftCardDetailsFragment, whose target is this fragment. A RESULT_OK coming back from that screen
 * with the matching request code is passed to this fragment's own target before it pops itself.
 * Back and home send the same call with null data. The merchants list is shared by the fragment
 * and its inner adapter, which reads rows from it by position.
 */
package com.pelvobex.cardslib.screens.giftcard;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.giftcard.GiftCard;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class GiftCardMerchantSelectionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GiftCardMerchantAdapter adapter;

    /**
     * Backing list that the adapter reads by position; it is cleared in onViewCreated and appended
     * on the main thread, each time followed by notifyDataSetChanged so the adapter's count
     * matches the list.
     */
    private List<GiftCard.GiftCardData> merchants = new ArrayList<>();
    /**
     * Stays false unless arguments carry the flag; it is passed unchanged to every details
     * fragment opened from here.
     */
    private boolean diecut;

    /**
     * Stores the flag under the same key that onCreate reads back; a different key would leave
     * diecut false.
     */
    public static GiftCardMerchantSelectionFragment newInstance(boolean diecut) {
        GiftCardMerchantSelectionFragment fragment = new GiftCardMerchantSelectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("args_diecut", diecut);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(AppResources.Layout2.fragment_gift_card_merchant_selection, container, false);
        // Binding right after inflation creates the adapter before onViewCreated calls
        // notifyDataSetChanged on it.
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            diecut = getArguments().getBoolean("args_diecut");
        }
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.gift_card_merchant_selection_title);
    }

    private void bindViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(AppResources.Id.gift_card_merchant_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Row taps go to onMerchantClicked with the GiftCardData at the tapped position.
        adapter = new GiftCardMerchantAdapter((giftCard) -> onMerchantClicked(giftCard));
        recyclerView.setAdapter(adapter);

        // The divider uses the layout manager's orientation, which is vertical by default, so a
        // line is drawn between rows.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void onMerchantClicked(GiftCard.GiftCardData merchant) {
        openMerchantDetails(merchant);
    }

    private void openMerchantDetails(GiftCard.GiftCardData merchant) {
        JSONObject data = new JSONObject();
        try {
            data.put("Merchant", merchant.brandName);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Merchant"));
            data = null;
        }
        mMarketingHandler.trackAmplitudeEventWithProperties("Viewed: Gift Card Merchant", data);
        final GiftCardDetailsFragment giftCardDetailsFragment = GiftCardDetailsFragment.newInstance(merchant, diecut);
        // The same request code is checked in onActivityResult and sent again by finishWithResult,
        // so the three values must stay equal.
        giftCardDetailsFragment.setTargetFragment(this, 1777);
        FragmentNavigation.replaceFragment(getFragmentManager(), giftCardDetailsFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a success from the details screen is forwarded; any other result leaves this list
        // on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1777) {
            finishWithResult(data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving by back also sends RESULT_OK, but with null data, so the caller tells leaving
        // apart from a choice only by the null Intent.
        finishWithResult(null);
        return true;
    }

    @Override
    protected void onHomeButtonPressed() {
        finishWithResult(null);
    }

    /**
     * Calls the target's onActivityResult directly with RESULT_OK and whatever data it gets, then
     * pops this fragment; with no target set only the pop happens.
     */
    protected void finishWithResult(Intent data) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(1777,
                    Activity.RESULT_OK, data);
        }
        getFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog stays up until onNext or onError hides it.
        showProgressDialog();

        // Clearing first means that recreating the view, for example after returning from the back
        // stack, reloads the list instead of appending duplicate rows.
        merchants.clear();
        adapter.notifyDataSetChanged();

        mApiClient.getGiftCardMerchants()
                .subscribe(new Subscriber<GiftCard>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the dialog is hidden, so the list stays empty.
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(GiftCard giftCard) {
                        // Each emission is appended to what earlier emissions added, so several
                        // emissions build up one list.
                        onResponse(giftCard);
                    }

                    public void onResponse(GiftCard giftCard) {
                        // Appended on the main thread, and the adapter is notified right after.
                        AppExecutors.runOnMainThread(() -> {
                            merchants.addAll(giftCard.data);
                            updateUi();
                        });
                    }

                    private void updateUi() {
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Gift card Select Merchant";
    }

    @Override
    protected String getViewTrackingTag() {
        return "Viewed: Gift Card Merchant List";
    }

    interface OnGiftCardClickListener {
        void onGiftCardClicked(GiftCard.GiftCardData data);
    }

    /**
     * Reads the outer merchants list directly instead of holding its own copy, so every change to
     * that list needs a notify call.
     */
    class GiftCardMerchantAdapter extends RecyclerView.Adapter {
        OnGiftCardClickListener listener;

        GiftCardMerchantAdapter(OnGiftCardClickListener listener) {
            this.listener = listener;
        }

        public class GiftCardMerchantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText;
            ImageView logoImage;

            GiftCardMerchantViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);

                nameText = (TextView) v.findViewById(AppResources.Id.list_item_title);
                logoImage = (ImageView) v.findViewById(AppResources.Id.list_item_image);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition maps the tapped row to its merchants entry, which is
                    // passed to the listener.
                    listener.onGiftCardClicked(merchants.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public GiftCardMerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public GiftCardMerchantViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.Layout2.item_gift_card_merchant, null);
            return new GiftCardMerchantViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMerchant((GiftCardMerchantViewHolder) holder, position);
        }

        public void bindMerchant(GiftCardMerchantViewHolder holder, int position) {
            // The name and the Glide-loaded logo both come from the same merchants entry at this
            // position.
            holder.nameText.setText(merchants.get(position).brandName);
            Glide.with(getContext())
                    .load(merchants.get(position).brandImage)
                    .into(holder.logoImage);
        }

        @Override
        public int getItemCount() {
            return merchants.size();
        }
    }
}
