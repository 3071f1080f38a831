/*
 * Shows a bottom sheet with two option rows and a cancel row. A choice is reported by calling the
 * target fragment's onActivityResult directly with request code 177, result 178 for the first row
 * and 179 for the second, and the sheet then closes. The cancel row only closes the sheet and
 * sends nothing.
 */
package com.pelvobex.lib.screens.checkout;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.lib.AppResources;

public class GiftCardOptionDialogFragment extends BottomSheetDialogFragment {

    private RelativeLayout firstOptionRow;
    private RelativeLayout secondOptionRow;
    private RelativeLayout cancelRow;

    public static GiftCardOptionDialogFragment newInstance(Fragment targetFragment) {
        GiftCardOptionDialogFragment fragment = new GiftCardOptionDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // The target fragment is the only way a result leaves this dialog, so it must still be set
        // when a row is tapped; otherwise getTargetFragment returns null and the call fails.
        fragment.setTargetFragment(targetFragment, 177);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent and set as the dialog content, after super.setupDialog has
        // prepared the dialog.
        View contentView = View.inflate(getContext(), AppResources.LayoutIds.dialog_gift_card_option, null);
        dialog.setContentView(contentView);
        bindViews(contentView);
    }

    private void bindViews(View view) {
        firstOptionRow = (RelativeLayout) view.findViewById(AppResources.ViewIds.gift_card_option_first);
        secondOptionRow = (RelativeLayout)view.findViewById(AppResources.ViewIds.gift_card_option_second);
        cancelRow = (RelativeLayout)view.findViewById(AppResources.ViewIds.gift_card_option_cancel);

        firstOptionRow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(177, 178, null);
                dismiss();
            }
        });

        secondOptionRow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(177, 179, null);
                dismiss();
            }
        });

        cancelRow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
