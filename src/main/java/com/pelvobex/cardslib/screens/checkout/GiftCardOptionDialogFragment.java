/*
 * A bottom sheet with two gift card options and a cancel button. Choosing an option calls the
 * target fragment's onActivityResult with request code 177 and result code 178 or 179 and no data,
 * then dismisses the sheet; cancel only dismisses. The caller must set a target fragment before
 * any option is tapped.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;

public class GiftCardOptionDialogFragment extends BottomSheetDialogFragment {

    private RelativeLayout optionOne;
    private RelativeLayout optionTwo;
    private RelativeLayout cancelButton;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The content view is built here in setupDialog, not in onCreateView, and bound straight
        // after it is set.
        super.setupDialog(dialog, style);

        View containerView = View.inflate(getContext(), AppResources.Layout2.gift_card_option_dialog, null);
        dialog.setContentView(containerView);

        bindViews(containerView);
    }

    private void bindViews(View view) {
        optionOne = view.findViewById(AppResources.Id.gift_card_option_one);
        optionTwo = view.findViewById(AppResources.Id.gift_card_option_two);
        cancelButton = view.findViewById(AppResources.Id.gift_card_option_cancel);

        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option one reports result code 178; option two reports 179.
                getTargetFragment().onActivityResult(177, 178, null);
                dismiss();
            }
        });

        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTargetFragment().onActivityResult(177, 179, null);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is sent on cancel, so the target sees nothing.
                dismiss();
            }
        });
    }
}
