/*
 * A bottom sheet listing gift card subscription choices, one row for each entry in the parallel
 * duration and detail lists, with a check mark on the preselected row. newInstance packs the lists
 * and the index into the fragment arguments and sets the target with request code 771. onCreate
 * unpacks them before setupDialog builds the rows. Tapping a row sends its index back to the
 * target through onActivityResult(771, 377, data) under the extra extra_selected_index, then
 * dismisses the sheet.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.ArrayList;

public class GiftCardSubscriptionOptionDialogFragment extends BottomSheetDialogFragment {

    private ArrayList<CharSequence> durations;
    private ArrayList<CharSequence> details;

    private int selectedIndex;

    /**
     * details is read by the same index as durations, so it needs at least as many entries; a
     * selectedIndex outside the list shows no check mark.
     */
    public static GiftCardSubscriptionOptionDialogFragment newInstance(Fragment target, ArrayList<CharSequence> durations, ArrayList<CharSequence> details, int selectedIndex) {
        GiftCardSubscriptionOptionDialogFragment result = new GiftCardSubscriptionOptionDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequenceArrayList("gift_card_subscriptions_durations", durations);
        args.putCharSequenceArrayList("gift_card_subscriptions_details", details);
        args.putInt("gift_card_subscriptions_selected_index", selectedIndex);
        result.setArguments(args);
        // 771 is the request code that the row click passes back to the target.
        result.setTargetFragment(target, 771);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before setupDialog, so the lists are loaded before any rows are built.
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        durations = args.getCharSequenceArrayList("gift_card_subscriptions_durations");
        details = args.getCharSequenceArrayList("gift_card_subscriptions_details");
        // If the index key is missing, getInt returns 0, which selects the first row.
        selectedIndex = args.getInt("gift_card_subscriptions_selected_index");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        LinearLayout subscriptionContainer = (LinearLayout) View.inflate(getContext(), AppResources.Layout2.gift_card_subscription_option_dialog, null);

        // The row count comes from durations alone.
        for(int i = 0; i < durations.size(); i++) {
            final CharSequence subDuration = durations.get(i);
            CharSequence subDetail = details.get(i);
            // A final copy, so each click listener captures its own row's index rather than the
            // loop variable.
            final int index = i;

            RelativeLayout subscriptionView = (RelativeLayout) View.inflate(getContext(), AppResources.Layout2.gift_card_subscription_option_row, null);
            subscriptionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.gift_card_subscription_option_height)));

            TextView durationText = subscriptionView.findViewById(AppResources.Id.gift_card_subscription_option_text);
            // Duration and detail are joined with one space; for example, "3 months" and "billed
            // monthly" give "3 months billed monthly".
            durationText.setText(subDuration + " " + subDetail);

            if(i == selectedIndex) {
                // Only the selected row's check is made visible; other rows keep the visibility
                // set in the row layout.
                ImageView selectedItem = subscriptionView.findViewById(AppResources.Id.gift_card_subscription_option_check);
                selectedItem.setVisibility(View.VISIBLE);
            }

            subscriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    // The result carries only the tapped row's position in the lists, not its
                    // text.
                    data.putExtra("extra_selected_index", index);

                    getTargetFragment().onActivityResult(771, 377, data);
                    dismiss();
                }
            });

            subscriptionContainer.addView(subscriptionView);
        }

        dialog.setContentView(subscriptionContainer);
    }
}
