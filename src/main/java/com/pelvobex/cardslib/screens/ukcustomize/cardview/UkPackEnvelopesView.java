/*
 * Provides a FrameLayout for showing pack envelopes, with the three standard view constructors.
 * The padding is computed once from 15 dp when the class loads, and the envelope image list starts
 * empty.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvobex.cardslib.util.display.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class UkPackEnvelopesView extends FrameLayout {
    private static final int envelopePadding = (int) DeviceUtils.dipToPx(15);
    private List<ImageView> envelopeViews = new ArrayList<>();

    public UkPackEnvelopesView(Context context) {
        super(context);
    }

    public UkPackEnvelopesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UkPackEnvelopesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
