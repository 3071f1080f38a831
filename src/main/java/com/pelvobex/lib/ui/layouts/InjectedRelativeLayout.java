/*
 * Gives RelativeLayout subclasses injected Glider, Bus, ApiClient, Session and MarketingHandler
 * fields: each of the three constructors calls its RelativeLayout counterpart and then fills all
 * five from the shared SincerelyLib component, so subclasses can use them once construction
 * finishes.
 */
package com.pelvobex.lib.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class InjectedRelativeLayout extends RelativeLayout {

    @Inject
    protected Glider mGlider;

    @Inject
    protected Bus mBus;

    @Inject
    protected ApiClient mApiClient;

    @Inject
    protected Session mSession;

    @Inject
    protected MarketingHandler mMarketingHandler;

    public InjectedRelativeLayout (Context context) {
        super(context);
        inject();
    }

    public InjectedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    public InjectedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inject();
    }

    /**
     * Called last in every constructor; until it returns, which includes the whole RelativeLayout
     * constructor, all five fields are null.
     */
    private void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }
}
