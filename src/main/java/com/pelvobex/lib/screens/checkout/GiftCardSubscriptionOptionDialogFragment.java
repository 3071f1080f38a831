/*
 * Builds a bottom sheet with one row per entry of durations, each showing the duration and the
 * matching details text, and a check mark on the row at selectedIndex. The lists and the index
 * travel in the arguments bundle, are read back in onCreate and are used in setupDialog. Tapping a
 * row sends request code 771 and result 377 to the target fragment, with the row's position in the
 * extra "extra_selected_index", then closes the sheet.
 */
package com.pelvobex.lib.screens.checkout;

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
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;

public class GiftCardSubscriptionOptionDialogFragment extends BottomSheetDialogFragment {

    private ArrayList<CharSequence> durations;
    private ArrayList<CharSequence> details;
    private int selectedIndex;


    /**
     * details must hold at least as many entries as durations, because each row reads details at
     * the same index.
     */
    public static GiftCardSubscriptionOptionDialogFragment newInstance(Fragment targetFragment, ArrayList<CharSequence> durations, ArrayList<CharSequence> details, int selectedIndex) {
        GiftCardSubscriptionOptionDialogFragment fragment = new GiftCardSubscriptionOptionDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequenceArrayList("gift_card_subscriptions_durations", durations);
        args.putCharSequenceArrayList("gift_card_subscriptions_details", details);
        args.putInt("gift_card_subscriptions_selected_index", selectedIndex);
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, 771);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments(){
        Bundle args = getArguments();
        // Reading the arguments in onCreate puts the lists in place before setupDialog builds rows
        // from them. The fragment's arguments bundle is kept when the fragment is recreated, so
        // the lists survive that too.
        durations = args.getCharSequenceArrayList("gift_card_subscriptions_durations");
        details = args.getCharSequenceArrayList("gift_card_subscriptions_details");
        selectedIndex = args.getInt("gift_card_subscriptions_selected_index");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        LinearLayout rowContainer = (LinearLayout)View.inflate(getContext(), AppResources.LayoutIds.dialog_gift_card_subscription_option, null);
        for(int index = 0; index < durations.size(); index++){
            final CharSequence currentDuration = durations.get(index);
            CharSequence deliveryDate = details.get(index);
            // Copied to a final local so that each click listener captures its own row's index.
            final int position = index;
            RelativeLayout row = (RelativeLayout)View.inflate(getContext(), AppResources.LayoutIds.item_gift_card_subscription_option, null);
            // Each row gets full width and a fixed height from the dimension resource; it is sized
            // here because it was inflated without a parent.
            row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionOffset(AppResources.DimenRes.subscription_option_row_height)));
            TextView rowText = (TextView) row.findViewById(AppResources.ViewIds.subscription_option_text);
            // The two texts are joined with a single space, so a duration "A" with details "B"
            // reads "A B".
            rowText.setText(currentDuration + " " + deliveryDate);
            // A selectedIndex outside 0 to size - 1 checks no row.
            if(index == selectedIndex){
                ImageView rowCheck = (ImageView) row.findViewById(AppResources.ViewIds.subscription_option_check);
                rowCheck.setVisibility(View.VISIBLE);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extra_selected_index", position);
                    getTargetFragment().onActivityResult(771, 377, resultIntent);
                    dismiss();
                }
            });
            rowContainer.addView(row);
        }
        dialog.setContentView(rowContainer);
    }

}
