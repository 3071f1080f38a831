/*
 * An abstract FrameLayout base whose three constructors each have the app injector fill five
 * protected fields (image loader, event bus, preferences, API client and marketing handler), so
 * subclasses can use them once super() returns. It does not register with the bus itself.
 */
package com.pelvobex.lib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.squareup.otto.Bus;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public abstract class InjectedFrameLayout extends FrameLayout {

    protected ImageLoader component;
    protected Bus eventBus;
    protected AppPrefs appComponent;
    protected ApiClient network;
    protected MarketingHandler utils;

    public InjectedFrameLayout(Context context) {

        super(context);
        injectMembers();

    }

    public InjectedFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
        injectMembers();
    }

    public InjectedFrameLayout(Context context, AttributeSet attr, int styleId) {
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
