/*
 * Bottom-sheet dialog that offers payment options and reports the chosen one back to the fragment
 * that opened it. newInstance stores the Google Pay flag in the arguments and sets the target with
 * request code 100. onCreate reads the flag back, then setupDialog inflates the layout and binds
 * views and click handlers. Each click calls the target's onActivityResult with request code 100
 * and a distinct result code, then dismisses the sheet.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;

public class PaymentOptionDialogFragment extends BottomSheetDialogFragment {

    /**
     * This is filled in onCreate, which runs before setupDialog, so bindViews sees the right value
     * when deciding whether to hide the Google Pay row.
     */
    private boolean googlePayEnabled;

    private RelativeLayout googlePayLayout;
    private RelativeLayout secondOptionLayout;
    private RelativeLayout thirdOptionLayout;
    private ImageView fourthOptionImage;

    public static PaymentOptionDialogFragment newInstance(Fragment target, boolean googlePayEnabled) {
        PaymentOptionDialogFragment fragment = new PaymentOptionDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("google_pay_enabled", googlePayEnabled);
        fragment.setArguments(args);
        // Request code 100 ties results to this dialog, and every click handler reports under the
        // same code.
        fragment.setTargetFragment(target, 100);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    private void readArguments() {
        // This assumes the fragment was built through newInstance, which sets the arguments; an
        // absent key yields false and hides Google Pay.
        googlePayEnabled = getArguments().getBoolean("google_pay_enabled");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), AppResources.Layout2.paymentOptionDialog, null);
        dialog.setContentView(contentView);

        bindViews(contentView);
    }

    private void bindViews(View view) {
        googlePayLayout = view.findViewById(AppResources.Id.googlePayLayout);
        secondOptionLayout = view.findViewById(AppResources.Id.secondOptionLayout);
        thirdOptionLayout = view.findViewById(AppResources.Id.thirdOptionLayout);
        fourthOptionImage = view.findViewById(AppResources.Id.fourthOptionImage);

        // The row is only hidden, so its click listener is still set but cannot be reached while
        // it is gone.
        if(!googlePayEnabled) {
            googlePayLayout.setVisibility(View.GONE);
        }

        // Each option reports its choice to the target fragment as result code 100..103
        googlePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getTargetFragment is not null-checked here, so the target must still be attached
                // when the user taps.
                getTargetFragment().onActivityResult(100, 100, null);
                dismiss();
            }
        });

        secondOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTargetFragment().onActivityResult(100, 101, null);
                dismiss();
            }
        });

        thirdOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTargetFragment().onActivityResult(100, 102, null);
                dismiss();
            }
        });

        fourthOptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fourth choice is an image rather than a layout row, yet it reports the same
                // way with result code 103.
                getTargetFragment().onActivityResult(100, 103, null);
                dismiss();
            }
        });
    }
}
