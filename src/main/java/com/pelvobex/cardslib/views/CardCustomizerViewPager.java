package com.pelvobex.cardslib.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the card customizer's tabs (fonts, colours).
 */
public class CardCustomizerViewPager extends ViewPager {

    public CardCustomizerViewPager(Context context) {
        super(context);
    }

    public CardCustomizerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
