/*
 * A plain View base whose three constructors each have the app injector fill its image loader and
 * event bus fields, so subclasses can use them as soon as super() returns. It never registers
 * itself with the event bus.
 */
package com.pelvobex.lib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.otto.Bus;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;

/**
 * This is what views should extend vs. View to get injection.
 */
public class InjectedView extends View {

    protected ImageLoader component;
    protected Bus eventBus;

    public InjectedView(Context context) {
        super(context);
        injectMembers();
    }

    public InjectedView(Context context, AttributeSet attr) {
        super(context, attr);
        injectMembers();
    }

    public InjectedView(Context context, AttributeSet attr, int styleId) {
        super(context, attr, styleId);
        injectMembers();
    }

    /**
     * Runs after super() in every constructor, before any subclass constructor body.
     */
    private void injectMembers() {
        AppBootstrap.getInjector().inject(this);
    }
}
