/*
 * Shows an untitled confirmation dialog, styled with a fixed theme, that has OK and Cancel text
 * buttons. A tap on OK is handed to the callback stored by setListener, and a tap on Cancel only
 * dismisses the dialog. setListener has to be called before the user can tap OK, because the click
 * handler calls the callback directly.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.interfaces.SingleActionCallback;

public class DeleteContactDialogFragment extends DialogFragment {

    protected TextView mTextViewTitle;

    private SingleActionCallback mCallback;
    private TextView mTxtOk;
    private TextView mTxtCancel;

    public void setListener(SingleActionCallback singleActionCallback) {
        mCallback = singleActionCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title window feature must be requested before any content is attached to the
        // dialog's window, so it is done first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.SincerelyTheme);
        // A cloned inflater that wraps the activity in the theme styles the inflated views with
        // that theme, whatever the hosting activity's own theme is.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_fragment_delete_contact,
                null);

        mTxtOk = (TextView) view.findViewById(R.id.TextView_delete_contact_dialog_ok);
        mTxtCancel = (TextView) view.findViewById(R.id.TextView_delete_contact_dialog_cancel);
        // The title view sits in a protected field, so subclasses and code in the same package can
        // set its text.
        mTextViewTitle = (TextView) view.findViewById(R.id.TextView_group_dialog_event_title);
        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not dismiss the dialog itself; closing it is left to whatever the
                // callback does.
                mCallback.onAction();
            }
        });

        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return view;
    }
}
