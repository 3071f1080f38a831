package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrolix.mydeaslib.R;

/**
 * View binding of layout holiday_card_cart, written by hand in the form the Android build's view
 * binding generates: the inflated root and the views the cart page reaches through the binding.
 */
public final class HolidayCardCartBinding {
    private final LinearLayout rootView;
    public final ImageView decorationView;

    private HolidayCardCartBinding(LinearLayout rootView, ImageView decorationView) {
        this.rootView = rootView;
        this.decorationView = decorationView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HolidayCardCartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.holiday_card_cart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HolidayCardCartBinding bind(View rootView) {
        return new HolidayCardCartBinding((LinearLayout) rootView, (ImageView) rootView.findViewById(R.id.DECORATION_IMAGE));
    }
}
