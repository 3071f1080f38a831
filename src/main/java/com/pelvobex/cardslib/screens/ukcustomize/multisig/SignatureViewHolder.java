/*
 * One row of the signature list: an image that chooses the signature and a delete icon. Both click
 * handlers read signaturePath when the click happens, not when the holder is built. A reused
 * holder therefore reports whichever path bindSignature last set.
 */
package com.pelvobex.cardslib.screens.ukcustomize.multisig;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.cardslib.AppResources;

public class SignatureViewHolder extends RecyclerView.ViewHolder
{

    private ImageView selectView;
    private ImageView deleteView;

    /**
     * Replaced on every bind and null until the first one.
     */
    private String signaturePath;

    public SignatureViewHolder(ViewGroup parent, SignatureListener listener)
    {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.item_signature, parent, false));

        selectView = itemView.findViewById(AppResources.Id.signature_image);
        deleteView = itemView.findViewById(AppResources.Id.delete_signature);

        selectView.setOnClickListener(view -> onSelectClicked(listener, view));
        deleteView.setOnClickListener(view -> onDeleteClicked(listener, view));
    }


    private void onSelectClicked(SignatureListener listener, View view)
    {
        listener.onSignatureChosen(signaturePath);
    }


    private void onDeleteClicked(SignatureListener listener, View view)
    {
        listener.onSignatureDeleted(signaturePath);
    }

    public void bindSignature(String path)
    {
        signaturePath = path;

        // Both caches are skipped, so each bind reads the file at the path again and a file
        // rewritten under the same name is not shown stale.
        Glide.with(itemView.getContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(selectView);
    }
}
