/*
 * Bottom-sheet dialog offering two billing options, each returned to the target fragment as an
 * activity result. setupDialog inflates the layout and binds the options container. Two rows, each
 * with text, an icon and a click handler, are then appended in order. Choosing a row dismisses the
 * sheet and calls the target fragment's onActivityResult with request code 27 and a result code
 * specific to that option.
 */
package com.pelvobex.cardslib.screens.usersettings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.BottomSheetDialogRowView;

public class UserSettingsBillingDialogFragment extends BottomSheetDialogFragment {

    private LinearLayout optionsContainer;
    private BottomSheetDialogRowView firstOptionRow;
    private BottomSheetDialogRowView secondOptionRow;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), AppResources.Layouts.dialog_user_settings_billing, null);
        dialog.setContentView(contentView);
        bindViews(contentView);
    }

    private void bindViews(View view) {
        optionsContainer = (LinearLayout) view.findViewById(AppResources.Id.billing_options_container);
        addOptionRows();
    }

    private void addOptionRows() {
        firstOptionRow = new BottomSheetDialogRowView(getContext(),
                ResourceHelper.getString(AppResources.Strings.billing_first_option),
                AppResources.Drawables.ic_billing_first_option,
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFirstOptionSelected();
            }
        });
        secondOptionRow = new BottomSheetDialogRowView(getContext(),
                ResourceHelper.getString(AppResources.Strings.billing_second_option),
                AppResources.Drawables.ic_billing_second_option,
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSecondOptionSelected();
            }
        });

        // The order of addView sets the order in the container: the first option comes before the
        // second.
        optionsContainer.addView(firstOptionRow);
        optionsContainer.addView(secondOptionRow);
    }

    private void onFirstOptionSelected() {
        dismiss();
        Intent result = new Intent();
        // Requires the caller to have set a target fragment. Result code 534 tells it that the
        // first option was chosen; the Intent carries no extras.
        getTargetFragment().onActivityResult(27, 534, result);
    }

    private void onSecondOptionSelected() {
        dismiss();
        Intent result = new Intent();
        // Uses the same request code 27 as the first option; only the result code 574 differs.
        getTargetFragment().onActivityResult(27, 574, result);
    }
}
