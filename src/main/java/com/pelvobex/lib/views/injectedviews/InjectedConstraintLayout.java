/*
 * Extends ConstraintLayout and fills the protected service fields through the app injector from
 * every constructor, so subclasses can use them once super() returns. Unlike the other injected
 * bases in this package, it also subscribes itself to the event bus while attached to a window and
 * unsubscribes when detached.
 */
package com.pelvobex.lib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.otto.Bus;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;

/**
 * This is what views should extend vs. View to get injection.
 */
public class InjectedConstraintLayout extends ConstraintLayout {

    protected ImageLoader component;
    protected Bus eventBus;
    protected ApiClient network;
    protected AppPrefs appComponent;
    protected MarketingHandler utils;

    public InjectedConstraintLayout(Context context) {
        super(context);
        injectMembers();
    }

    public InjectedConstraintLayout(Context context, AttributeSet attr) {
        super(context, attr);
        injectMembers();
    }

    public InjectedConstraintLayout(Context context, AttributeSet attr, int styleId) {
        super(context, attr, styleId);
        injectMembers();
    }

    /**
     * Called after super() in each constructor, so the fields are set before any subclass
     * constructor body runs.
     */
    private void injectMembers() {
        AppBootstrap.getInjector().inject(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters what onAttachedToWindow registered, keeping the subscription tied to the
        // attached period.
        eventBus.unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // eventBus must already be injected, which the constructors ensure before the view can be
        // attached.
        eventBus.register(this);
    }
}
