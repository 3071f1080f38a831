/*
 * Plain View base that, in each of its three constructors, has the ComponentHolder component
 * inject component and bus after the superclass constructor returns. It does not register with the
 * bus itself, so any subscription is left to subclasses.
 */
package com.pelvobex.cardslib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.dagger.ImageLoader;

public class InjectedView extends View {
    @Inject protected ImageLoader component;
    @Inject protected Bus bus;

    public InjectedView(Context context) {
        super(context);
        injectDependencies();
    }

    public InjectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public InjectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    private void injectDependencies() {
        ComponentHolder.getComponent().inject(this);
    }
}
