/*
 * Adds nothing to AppCompatAutoCompleteTextView: both constructors pass the context, and the XML
 * attributes where given, straight to the superclass, so it behaves exactly like its parent.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The search field of the toolbar's search bar.
 */
public class SearchAppCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public SearchAppCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public SearchAppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
