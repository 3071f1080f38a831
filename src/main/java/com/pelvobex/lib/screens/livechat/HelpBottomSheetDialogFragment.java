/*
 * Shows a help bottom sheet with live chat, FAQ and cancel options, turning the first two into
 * "feedback" and "faq" events on an Otto bus. The bus is injected by the GiftsManager component in
 * onCreate or set by HelpSheetBusInjector. It is registered in onStart and unregistered in onStop,
 * so the sheet is on the bus only while started. onStart also makes the sheet wrap its content
 * and, after layout, sets the peek height to the content's measured height so the whole sheet
 * shows at once.
 */
package com.pelvobex.lib.screens.livechat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.squareup.otto.Bus;

public class HelpBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Protected so that HelpSheetBusInjector in this package can set it; it must be non-null by
     * onStart, which registers on it.
     */
    protected Bus bus;

    /**
     * Read from the "screen_name" argument in onCreateView; it stays null when there are no
     * arguments or the key is missing.
     */
    private String screenName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GiftsManager.getInstance().getComponent().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        bus.register(this);

        try {
            Dialog d = getDialog();
            if ( d != null ) {
                // The dialog's sheet view is switched to WRAP_CONTENT so its height follows the
                // inflated layout.
                View bottomSheet = d.findViewById(AppResources.ViewIds.design_bottom_sheet);
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Show the whole sheet once it has been measured
            final View v = getView();
            // Posting defers the call until after layout, when getMeasuredHeight returns the
            // laid-out height rather than 0. Any exception in this block, such as a missing view,
            // is only printed.
            v.post(() -> applyPeekHeight(v));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the BottomSheetBehavior from the parent's CoordinatorLayout params. The casts throw if
     * the parent's params are not CoordinatorLayout params or the behavior is not a
     * BottomSheetBehavior.
     */
    private static void applyPeekHeight( View view ) {
        final CoordinatorLayout.LayoutParams lp;
        {
            ViewParent parent = view.getParent();
            lp = (CoordinatorLayout.LayoutParams) ((View)parent).getLayoutParams();
        }

        final BottomSheetBehavior behavior;
        {
            CoordinatorLayout.Behavior layoutBehavior = lp.getBehavior();
            behavior = (BottomSheetBehavior) layoutBehavior;
        }

        behavior.setPeekHeight(view.getMeasuredHeight());
    }

    @Override
    public void onStop() {
        super.onStop();

        bus.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root  = inflater.inflate(AppResources.LayoutIds.bottom_sheet_help, container, false);

        TextView liveChatOption = root.findViewById(AppResources.ViewIds.help_live_chat);

        Bundle args = getArguments();
        if ( args != null ){
            screenName = args.getString("screen_name", null);
        }

        liveChatOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("HelpBottomSheetDialogFr", "onClick: live chat");
                Activity activity = getActivity();
                // The event is posted only while the sheet is attached to an activity, but the
                // sheet is dismissed either way.
                if ( activity != null ) {
                    bus.post(new EventWrappers.KeyValuePair("feedback"));
                }

                dismiss();
            }
        });

        TextView faqOption = root.findViewById(AppResources.ViewIds.help_faq);

        faqOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("HelpBottomSheetDialogFr", "onClick: faqs");
                Activity activity = getActivity();
                if ( activity != null ) {
                    bus.post(new EventWrappers.KeyValuePair("faq"));
                }

                dismiss();
            }
        });

        TextView cancelButton = root.findViewById(AppResources.ViewIds.help_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }
}
