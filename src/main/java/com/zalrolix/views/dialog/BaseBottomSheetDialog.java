/*
 * Provides a bottom sheet frame that subclasses fill in. onCreateView inflates a shared layout and
 * binds the title, close, confirm and footer views. It then asks the subclass for a content view
 * and puts it in the content container. Close dismisses the sheet, but confirm only calls
 * onConfirm, so each subclass decides whether and when to dismiss.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.mydeaslib.MyDealsResources;

public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    protected abstract String getTitle();
    protected abstract View createContentView();
    protected abstract void onConfirm();

    private ImageView closeButton;
    private ImageView confirmButton;
    private TextView titleView;
    private TextView footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(MyDealsResources.LayoutIds.dialog_base_bottom_sheet, container, false);
        // Binding runs before createContentView so that subclasses may call setFooterVisibility
        // from inside it; in the reverse order footerView would still be null.
        bindViews(view);
        ViewGroup contentContainer = view.findViewById(MyDealsResources.ViewIds.content_container);
        View contentView = createContentView();
        // A subclass returns null when it cannot build content, and the container is then left
        // empty.
        if (contentView != null) {
            contentContainer.addView(contentView);
        }
        return view;
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(MyDealsResources.ViewIds.iv_close);
        confirmButton = view.findViewById(MyDealsResources.ViewIds.iv_confirm);
        titleView = view.findViewById(MyDealsResources.ViewIds.tv_title);
        footerView = view.findViewById(MyDealsResources.ViewIds.tv_footer);
        closeButton.setOnClickListener((v) -> onCloseClicked(v));
        confirmButton.setOnClickListener((v) -> onConfirmClicked(v));
        titleView.setText(getTitle());
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        onConfirm();
    }

    /**
     * This works only once onCreateView has bound the views, because footerView is null before
     * that. It takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }
    
}
