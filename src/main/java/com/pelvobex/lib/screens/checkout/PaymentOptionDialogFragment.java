/*
 * Shows a bottom sheet of payment choices and reports the tapped one by calling the target
 * fragment's onActivityResult with request code 100. The results are 100 for Google Pay, 101 for
 * the saved card row, 102 for the new card row and 103 for the help icon, and each is followed by
 * dismiss. The Google Pay flag travels in the arguments bundle, is read in onCreate and hides that
 * row when false.
 */
package com.pelvobex.lib.screens.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.lib.AppResources;

public class PaymentOptionDialogFragment extends BottomSheetDialogFragment {

    private RelativeLayout googlePayOption;
    private RelativeLayout savedCardOption;
    private RelativeLayout newCardOption;
    private ImageView helpIcon;
    private boolean googlePayEnabled;


    /**
     * Request code 100 is set here and repeated in every result call below, so the target fragment
     * can match results to this dialog.
     */
    public static PaymentOptionDialogFragment newInstance(Fragment targetFragment, boolean googlePayEnabled) {
        PaymentOptionDialogFragment fragment = new PaymentOptionDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("google_pay_enabled", googlePayEnabled);
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, 100);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments(){
        Bundle args = getArguments();
        googlePayEnabled = args.getBoolean("google_pay_enabled");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other sheets, this one builds its content in onCreateView. Inflating with no
        // parent drops the root's layout parameters from the XML.
        View contentView = View.inflate(getContext(), AppResources.LayoutIds.dialog_payment_option, null);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View view) {
        googlePayOption = (RelativeLayout) view.findViewById(AppResources.ViewIds.payment_option_google_pay);
        savedCardOption = (RelativeLayout)view.findViewById(AppResources.ViewIds.payment_option_second);
        newCardOption = (RelativeLayout)view.findViewById(AppResources.ViewIds.payment_option_third);
        helpIcon = (ImageView) view.findViewById(AppResources.ViewIds.payment_option_icon);

        // A GONE row is removed from layout and receives no taps, so its listener below fires only
        // when the flag is true.
        if(!googlePayEnabled){
            googlePayOption.setVisibility(View.GONE);
        }

        googlePayOption.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(100, 100, null);
                dismiss();
            }
        });

        savedCardOption.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(100, 101, null);
                dismiss();
            }
        });

        newCardOption.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(100, 102, null);
                dismiss();
            }
        });

        newCardOption.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(100, 102, null);
                dismiss();
            }
        });

        // The help icon also closes the sheet after reporting result 103.
        helpIcon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(100, 103, null);
                dismiss();
            }
        });

    }

}
