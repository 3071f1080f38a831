/*
 * Shows a list of gift card merchants loaded through GiftCardApi and opens a details screen for
 * the tapped one. The result is handed back to whichever fragment targeted this one. onCreate
 * reads the flag from the arguments, and createContentView builds the RecyclerView and adapter.
 * onViewCreated then clears the shared cards list and subscribes to the load, appending results on
 * the main thread. Tapping a row shows GiftCardDetailsFragment with this fragment as target and
 * request code 1777. An OK result from it, or home navigation, calls the target's onActivityResult
 * and pops this screen.
 */
package com.pelvobex.lib.screens.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvobex.lib.R;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class GiftCardMerchantSelectionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GiftCardAdapter adapter;
    /**
     * Shared state: the fragment fills this list and the adapter reads it by position. Every
     * change here happens on the main thread and is followed by notifyDataSetChanged, so the item
     * count and the list stay in step.
     */
    private List<GiftCard.GiftCardData> cards = new ArrayList<>();
    /**
     * Read from the arguments in onCreate and passed unchanged to each details fragment opened
     * from this screen.
     */
    private boolean diecut;
    /**
     * Kept so onDestroyView can cancel a load that is still running when the view goes away.
     */
    private Subscription subscription;
    /**
     * Bound to the main looper, so posted list updates run on the UI thread whatever thread the
     * subscriber is called on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The flag is stored in the arguments under "args_diecut", so it survives re-creation of the
     * fragment and is read back in onCreate.
     */
    public static GiftCardMerchantSelectionFragment newInstance(boolean diecut) {
        GiftCardMerchantSelectionFragment fragment = new GiftCardMerchantSelectionFragment();
        Bundle args = new Bundle();
        args.putBoolean("args_diecut", diecut);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_gift_card_merchant_selection, container, false);
        // initViews creates the adapter that onViewCreated later clears and refreshes, so it has
        // to run here, before the load starts.
        initViews(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag keeps its default value of false.
        if (getArguments() != null) {
            diecut = getArguments().getBoolean("args_diecut");
        }
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.merchant_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GiftCardAdapter(new OnCardSelectedListener() {
            @Override
            public void onCardSelected(GiftCard.GiftCardData data) {
                openDetails(data);
            }
        });
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void openDetails(GiftCard.GiftCardData data) {
        GiftCardDetailsFragment fragment = GiftCardDetailsFragment.newInstance(data, diecut);
        // The target and request code let the details fragment route its result back into
        // onActivityResult below.
        fragment.setTargetFragment(this, 1777);
        FragmentUtils.showFragment(getParentFragmentManager(), fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass; a cancelled or other non-OK result leaves this screen open on the
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1777) {
            finishWithResult(data);
        }
    }

    @Override
    public boolean isAnimating() {
        finishWithResult(null);
        return true;
    }

    @Override
    protected void handleHomeNavigation() {
        finishWithResult(null);
    }

    // Hands the result to the target fragment, then leaves this screen
    protected void finishWithResult(Intent resultData) {
        // Reports to the caller using 1777 as both the request and the result code, then pops this
        // fragment off the parent's back stack.
        getTargetFragment().onActivityResult(1777, 1777, resultData);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is cleared on every new view, so cards from an earlier view are not added a
        // second time when the view is recreated.
        postEmptyScreenEvent();
        cards.clear();
        adapter.notifyDataSetChanged();


        subscription = GiftCardApi.getGiftCards()
                .subscribe(new Subscriber<GiftCard>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list stays empty, but the plain event still replaces the
                        // empty-screen state posted before the load.
                        postPlainEvent();
                    }

                    @Override
                    public void onNext(GiftCard giftCards) {
                        onGiftCardsLoaded(giftCards);
                    }

                    public void onGiftCardsLoaded(final GiftCard giftCard) {
                        // The list is refreshed on the main thread
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Appends rather than replaces, so several onNext emissions add up
                                // to one combined list.
                                cards.addAll(giftCard.data);
                                adapter.notifyDataSetChanged();
                                postPlainEvent();
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // A load still running would have cleared the loading state posted before it.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            postPlainEvent();
        }
        // Drops any list update still queued on the handler, so none runs after the view is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected String getTitle2() {
        return ResourceUtils.getString(R.string.gift_card_merchants_title);
    }

    class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.GiftCardViewHolder> {

        OnCardSelectedListener listener;

        GiftCardAdapter(OnCardSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public GiftCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gift_card_merchant, null);

            return new GiftCardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GiftCardViewHolder holder, int position) {
            // Text and image both come from the card at this position; Glide loads the image
            // asynchronously into this holder's ImageView.
            holder.titleView.setText(cards.get(position).brandName);
            Glide.with(getContext())
                    .load(cards.get(position).brandImage)
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        public class GiftCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleView;
            ImageView imageView;

            GiftCardViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                titleView = itemView.findViewById(R.id.merchant_name);
                imageView = itemView.findViewById(R.id.merchant_image);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition gives the row's position as currently laid out, so the
                    // card passed on matches the row the user tapped.
                    listener.onCardSelected(cards.get(getLayoutPosition()));
                }
            }
        }
    }

    /**
     * Lets the adapter report taps without referring to the fragment; here each tap is routed to
     * openDetails.
     */
    interface OnCardSelectedListener {
        void onCardSelected(GiftCard.GiftCardData data);
    }
}
