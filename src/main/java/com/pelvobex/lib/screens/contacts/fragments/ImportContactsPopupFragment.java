/*
 * Shows a bottom sheet with two import choices and a cancel row. It reports the choice to its
 * target fragment through onActivityResult with request code 100 and result code 200 or 300, with
 * no data. The content view is inflated and bound in setupDialog, while onCreateDialog and
 * onCreateView only pass through to the superclass. Cancelling only dismisses the sheet without
 * telling the target. The caller must set a target fragment before showing it, since both choices
 * call getTargetFragment directly.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.pelvobex.lib.AppResources;

public class ImportContactsPopupFragment extends BottomSheetDialogFragment {

    private RelativeLayout firstOption;
    private RelativeLayout secondOption;
    private RelativeLayout cancelOption;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The sheet's content is set here on the dialog itself, not returned from onCreateView,
        // which only defers to the superclass.
        final View contentView = View.inflate(getContext(), AppResources.LayoutIds.importContactsPopup, null);
        dialog.setContentView(contentView);

        bindViews(contentView);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void bindViews(View view) {
        firstOption = view.findViewById(AppResources.ViewIds.firstOption);
        secondOption = view.findViewById(AppResources.ViewIds.secondOption);
        cancelOption = view.findViewById(AppResources.ViewIds.cancelOption);

        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is told first and the sheet is dismissed after. The two options
                // differ only in the result code, 200 here and 300 below.
                getTargetFragment().onActivityResult(100, 200, null);
                dismiss();
            }
        });

        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(100, 300, null);
                dismiss();
            }
        });

        cancelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
