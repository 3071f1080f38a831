/*
 * Bottom sheet offering to update or remove the saved card. setupDialog inflates the layout,
 * installs it as the dialog content and appends two option rows; choosing one dismisses the sheet
 * and reports the choice straight to the target fragment through onActivityResult, with request
 * code 27 and result 534 for update or 574 for remove.
 */
package com.pelvobex.lib.screens.usersettings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.views.customviews.BottomSheetDialogRowView;

public class UserSettingsBillingDialogFragment extends BottomSheetDialogFragment {
    private LinearLayout optionsContainer;

    private BottomSheetDialogRowView cardEntryOption;
    private BottomSheetDialogRowView removeCardOption;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.dialog_billing_options, null);
        dialog.setContentView(contentView);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        optionsContainer = (LinearLayout) contentView.findViewById(R.id.billing_options_container);
        addOptions();
    }

    private void addOptions() {
        cardEntryOption = new BottomSheetDialogRowView(getContext(),
                ResourceUtils.getString(R.string.update_payment), R.drawable.ic_update_card,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardEntrySelected();
                    }
                });

        removeCardOption = new BottomSheetDialogRowView(getContext(),
                ResourceUtils.getString(R.string.remove_payment), R.drawable.ic_remove_card,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRemoveCardSelected();
                    }
                });

        optionsContainer.addView(cardEntryOption);
        optionsContainer.addView(removeCardOption);
    }

    /**
     * The target fragment must be set before the sheet is shown, as CardUserSettingsFragment does;
     * the Intent stays empty, so the result code alone identifies the choice.
     */
    private void onCardEntrySelected() {
        dismiss();

        Intent intent = new Intent();
        getTargetFragment().onActivityResult(27, 534, intent);
    }

    private void onRemoveCardSelected() {
        dismiss();

        Intent intent = new Intent();
        getTargetFragment().onActivityResult(27, 574, intent);
    }
}
