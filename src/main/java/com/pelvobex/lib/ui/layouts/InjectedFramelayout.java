/*
 * Gives FrameLayout subclasses injected Glider, Bus and Session fields: each constructor calls its
 * FrameLayout counterpart, then fills them from the shared SincerelyLib component.
 */
package com.pelvobex.lib.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class InjectedFramelayout extends FrameLayout {

    @Inject
    protected Glider mGlider;

    @Inject
    protected Bus mBus;

    @Inject
    protected Session mSession;

    public InjectedFramelayout(Context context) {
        super(context);
        inject();
    }

    public InjectedFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    public InjectedFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inject();
    }

    /**
     * Runs only after super(...) returns, so any overridden method that the parent constructor
     * calls still sees these fields as null.
     */
    private void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }
}
