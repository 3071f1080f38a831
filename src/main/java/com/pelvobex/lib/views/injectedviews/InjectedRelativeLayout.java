/*
 * An abstract RelativeLayout base whose three constructors each have the app injector fill the
 * same five protected service fields as InjectedFrameLayout, so subclasses can use them once
 * super() returns. It has no attach or detach handling, so it never subscribes to the event bus
 * itself.
 */
package com.pelvobex.lib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.squareup.otto.Bus;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public abstract class InjectedRelativeLayout extends RelativeLayout {

    protected ImageLoader component;
    protected Bus eventBus;
    protected ApiClient network;
    protected AppPrefs appComponent;
    protected MarketingHandler utils;

    public InjectedRelativeLayout(Context context) {
        super(context);
        injectMembers();
    }

    public InjectedRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
        injectMembers();
    }

    public InjectedRelativeLayout(Context context, AttributeSet attr, int styleId) {
        super(context, attr, styleId);
        injectMembers();
    }

    /**
     * Runs after super() in every constructor, so fields are ready before subclass code runs.
     */
    private void injectMembers() {
        AppBootstrap.getInjector().inject(this);
    }

}
