/*
 * Content view for the signature picker: it inflates a layout with a list, an add button and a
 * cancel button, and shows signature paths in a vertical list through SignatureAdapter. Item
 * clicks go from the view holders straight to the listener. The add button reports through the
 * same onSignatureChosen with an empty path, and cancel calls the cancel callback. setData and
 * removeSignature just pass through to the adapter.
 */
package com.pelvobex.cardslib.screens.ukcustomize.multisig;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.AppResources;

import java.util.List;

public class MultiSignatureView extends LinearLayoutCompat
{

    private SignatureListener listener;
    private CancelCallback cancelCallback;

    private LinearLayoutManager layoutManager;
    private SignatureAdapter adapter;
    private RecyclerView recyclerView;

    private TextView addButton;
    private TextView cancelButton;

    public MultiSignatureView(Context context, SignatureListener listener, CancelCallback cancelCallback)
    {
        super(context);
        this.listener = listener;
        this.cancelCallback = cancelCallback;
        // Runs after both fields are set because the adapter captures listener when it is built;
        // calling initViews before the assignments would hand it null.
        initViews();
    }


    private void initViews()
    {
        // Inflates attached to this view, so the returned root is this layout itself and the
        // lookups below search its children.
        View rootView = inflate(getContext(), AppResources.Layout2.view_multi_signature, this);

        recyclerView = rootView.findViewById(AppResources.Id.signature_list);

        addButton = rootView.findViewById(AppResources.Id.add_signature);
        cancelButton = rootView.findViewById(AppResources.Id.cancel);

        // The same listener goes to the adapter and to the add button, so list picks and the add
        // action arrive through one callback.
        adapter = new SignatureAdapter(listener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        addButton.setOnClickListener(this::onAddClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }


    private void onAddClicked(View v)
    {
        if (listener != null)
        {
            listener.onSignatureChosen("");
        }
    }


    private void onCancelClicked(View view)
    {
        if (cancelCallback != null)
            cancelCallback.onCancel();
    }


    public void setData(List<String> items)
    {
        adapter.setItems(items);
    }


    public void removeSignature(String signaturePath)
    {
        // Does nothing when the path is not in the list.
        adapter.removeItem(signaturePath);
    }
}
