/*
 * Abstract AppCompatEditText base whose three constructors each ask the ComponentHolder component
 * to inject component, bus and application once the superclass constructor has returned, so those
 * fields are null until then. It does not register with the bus on attach as the layout bases here
 * do; subclasses supply onReady.
 */
package com.pelvobex.cardslib.views.injectedviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import javax.inject.Inject;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.dagger.ImageLoader;

public abstract class InjectedEditText extends AppCompatEditText {
    @Inject protected ImageLoader component;
    @Inject protected Bus bus;
    @Inject protected AppPreferences application;

    public InjectedEditText(Context context) {
        super(context);
        injectDependencies();
    }

    public InjectedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public InjectedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    private void injectDependencies() {
        ComponentHolder.getComponent().inject(this);
    }

    public abstract void onReady();
}
