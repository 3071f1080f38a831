/*
 * Abstract FrameLayout base that injects its five @Inject fields from the ComponentHolder
 * component at the end of every constructor and keeps itself registered on the injected Otto bus
 * only while the view is attached to a window.
 */
package com.pelvobex.cardslib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public abstract class InjectedFrameLayout extends FrameLayout {
    @Inject protected ImageLoader component;
    @Inject protected Bus bus;
    @Inject protected AppPreferences application;
    @Inject protected SincerelyApiClient networkService;
    @Inject protected AnalyticsTracker dispatcher;

    public InjectedFrameLayout(Context context) {
        super(context);
        injectDependencies();
    }

    public InjectedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public InjectedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    private void injectDependencies() {
        ComponentHolder.getComponent().inject(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here mirrors the register call in onAttachedToWindow, so each attach is
        // paired with one detach and a view that has left the window gets no more bus events
        // through this registration.
        bus.unregister(this);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bus.register(this);
    }
}
