/*
 * An abstract EditText base whose three constructors each have the app injector fill its image
 * loader and event bus fields, so subclass code can use them once super() returns. Unlike
 * InjectedConstraintLayout, it does not register itself with the bus.
 */
package com.pelvobex.lib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.squareup.otto.Bus;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;

public abstract class InjectedEditText extends EditText {

    protected ImageLoader component;
    protected Bus eventBus;

    public InjectedEditText(Context context) {
        super(context);
        injectMembers();
    }

    public InjectedEditText(Context context, AttributeSet attr) {
        super(context, attr);
        injectMembers();
    }

    public InjectedEditText(Context context, AttributeSet attr, int styleId) {
        super(context, attr, styleId);
        injectMembers();
    }

    private void injectMembers() {
        AppBootstrap.getInjector().inject(this);
    }

}
