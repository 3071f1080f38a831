/*
 * Shows a bottom sheet menu for one notification page with two rows, an action row and a cancel
 * row. newInstance stores the page position in the fragment arguments, and onCreateDialog injects
 * dependencies and reads the position back. setupDialog then inflates the sheet and adds the rows
 * to its container. The action row dismisses the sheet and passes the position to the target
 * fragment's onActivityResult with request code 150 and result code 878; the cancel row only
 * dismisses. A target fragment must be set before the action row is tapped.
 */
package com.pelvobex.cardslib.screens.categories.notificationcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.BottomSheetDialogRowView;

public class InkNotificationViewInfoMenuDialogFragment extends BottomSheetDialogFragment {

    private BottomSheetDialogRowView firstRow, cancelRow;
    private LinearLayout rowContainer;
    private int viewPosition;

    public static InkNotificationViewInfoMenuDialogFragment newInstance(int viewPosition) {
        InkNotificationViewInfoMenuDialogFragment dialog = new InkNotificationViewInfoMenuDialogFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreateDialog. Keeping the position in the
        // arguments lets it survive the fragment being recreated by the system.
        args.putInt("view_position", viewPosition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SincerelyApp.getInstance().getComponent().inject(this);
        viewPosition = getArguments().getInt("view_position");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), AppResources.layout.dialog_bottom_sheet_menu, null);
        dialog.setContentView(contentView);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        rowContainer = (LinearLayout) contentView.findViewById(AppResources.id.bottom_sheet_row_container);
        createRows();
    }

    private void createRows() {
        String firstRowText = ResourceHelper.getString(AppResources.string.notification_info_menu_action);
        firstRow = new BottomSheetDialogRowView(getContext(), firstRowText, AppResources.drawable.ic_notification_info_menu_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        String lastRowText = ResourceHelper.getString(AppResources.string.notification_info_menu_cancel);
        cancelRow = new BottomSheetDialogRowView(getContext(), lastRowText, AppResources.drawable.ic_notification_info_menu_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMenu();
            }
        });
        // Rows appear in the order they are added: the action row first, then cancel.
        rowContainer.addView(firstRow);
        rowContainer.addView(cancelRow);
    }

    private void returnResult() {
        dismiss();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("activity_result_position", viewPosition);
        // The target fragment tells this result apart by the request and result codes, and reads
        // the position from the extra "activity_result_position".
        getTargetFragment().onActivityResult(150, 878, resultIntent);
    }

    private void dismissMenu() {
        dismiss();
    }

}
