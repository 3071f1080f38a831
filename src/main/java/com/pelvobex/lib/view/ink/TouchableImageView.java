package com.pelvobex.lib.view.ink;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Image view of a card's photo slot; gets its image loader and event bus from the library's
 * injector.
 */
public class TouchableImageView extends ImageView {

    @Inject
    Glider mGlider;

    @Inject
    Bus mBus;

    public TouchableImageView(Context context) {
        super(context);
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    public TouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SincerelyLib.getSincerelyComponent().inject(this);
    }
}
