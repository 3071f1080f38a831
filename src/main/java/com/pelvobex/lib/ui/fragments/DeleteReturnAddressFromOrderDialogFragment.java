package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelvobex.lib.R;

/**
 * Confirmation dialog for removing an order's return address: the contact delete dialog under its
 * own title.
 */
public class DeleteReturnAddressFromOrderDialogFragment extends DeleteContactDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTextViewTitle.setText(R.string.edit_return_address_fragment_delete_return_address);
        return view;
    }
}
