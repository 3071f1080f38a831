/*
 * An abstract EditText base that injects a Bus and a Glider from the SincerelyLib component in
 * every constructor, so subclasses can use mBus and mGlider once super() returns.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class InjectedEditText extends EditText {

    @Inject protected Bus   mBus;
    @Inject protected Glider mGlider;

    public InjectedEditText(Context context) {
        super(context);
        inject();
    }

    public InjectedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    public InjectedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inject();
    }

    /**
     * This runs after the EditText constructor has finished, so both fields are still null during
     * any overridden method that the superclass constructor calls.
     */
    private void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

}
