/*
 * Backs the signature list: it keeps its own copy of the path list, creates a SignatureViewHolder
 * per row with the shared listener, and binds each path by position. selectedStore is injected
 * from the app component in the constructor and is used only in removeItem. That method clears the
 * remembered last signature when that very path is removed.
 */
package com.pelvobex.cardslib.screens.ukcustomize.multisig;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class SignatureAdapter extends RecyclerView.Adapter<SignatureViewHolder>
{

    /**
     * Owned list; setItems copies into it, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<String> items = new ArrayList<>();

    private SignatureListener listener;

    @Inject
    AppPreferences selectedStore;


    public SignatureAdapter(SignatureListener listener)
    {
        SincerelyApp.getInstance().getComponent().inject(this);

        this.listener = listener;
    }


    public void setItems(List<String> signatures)
    {
        items.clear();
        items.addAll(signatures);

        // Full refresh, since the whole content is replaced.
        notifyDataSetChanged();
    }


    @Override
    public SignatureViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        return new SignatureViewHolder(parent, listener);
    }


    @Override
    public void onBindViewHolder(SignatureViewHolder holder, int position)
    {
        holder.bindSignature(items.get(position));
    }


    @Override
    public int getItemCount()

    {
        return items.size();
    }


    public void removeItem(String signaturePath)
    {
        // indexOf matches by equals and finds only the first equal path; an absent path returns
        // without touching the list or the preferences.
        int index = items.indexOf(signaturePath);
        if (index == -1)
        {
            return;
        }

        String selectedSignature = items.get(index);
        // Objects.equals also copes with a null stored location.
        if (Objects.equals(selectedSignature, selectedStore.getLastSignatureLocation()))
        {
            selectedStore.setLastSignatureLocation(null);
        }

        items.remove(index);
        // Reports just this removal, so the list can animate it instead of redrawing every row.
        notifyItemRemoved(index);
    }
}
