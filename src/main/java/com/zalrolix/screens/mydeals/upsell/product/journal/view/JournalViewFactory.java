/*
 * Builds JournalView instances from layout template pieces, sharing one factory through
 * getInstance. Each view is bound to the JournalItem that JournalStore returns for the template's
 * label. When the store returns null, a new item is created and stored under that label.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;

public class JournalViewFactory {
    private static final String TAG = "a";
    private static JournalViewFactory instance;


    protected JournalViewFactory() {

    }

    /**
     * Creates the factory on the first call and returns that same instance on every later call.
     */
    public static JournalViewFactory getInstance() {
        if (instance == null) {
            instance = new JournalViewFactory();
        }

        return instance;
    }

    /**
     * Logs and returns null when the template is null or its label is empty. Otherwise tag, index,
     * viewState and the callback go unchanged to JournalView.bind, together with the item found
     * for the label.
     */
    public JournalView createView(Context context, LayoutTemplate templatePiece, int tag, int index,JournalView.ViewState viewState, JournalView.ItemLoadCallback itemLoadCallback) {
        JournalView journalView = null;

        if (templatePiece == null || TextUtils.isEmpty(templatePiece.getLabel())) {
            Logger.d(TAG,"template==null!");
            return null;
        } else {
            journalView = new JournalView(context);
        }

        JournalItem journalItem = JournalStore.getInstance().getOrCreateItem(templatePiece.getLabel());
        // When the store yields no item, a new one keyed by the label is put back, so later
        // lookups by that label find it.
        if (journalItem == null) {
            journalItem = new JournalItem(templatePiece.getLabel());
            JournalStore.getInstance().putItem(templatePiece.getLabel(), journalItem);
        }
        journalView.bind(context, journalItem, templatePiece, tag, index,viewState,itemLoadCallback);

        return journalView;
    }
}
