/*
 * A plain View whose Glider and Bus fields are filled in by the SincerelyLib component while it is
 * being constructed, so they are ready before any constructor returns.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * A View with dependency injected fields (Glider & Bus)
 */
public class InjectedView extends View {
    @Inject
    protected Glider mGlider;
    @Inject
    protected Bus mBus;

    /**
     * Every constructor calls inject() right after super(), so the fields are set whichever
     * constructor the framework uses.
     */
    public InjectedView(Context context) {
        super(context);

        inject();
    }

    public InjectedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inject();
    }

    public InjectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inject();
    }

    /**
     * This needs SincerelyLib's component to be set up before any InjectedView is created.
     */
    private void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }
}
