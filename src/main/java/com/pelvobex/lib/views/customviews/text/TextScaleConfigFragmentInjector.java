/*
 * Assigns a TextScaleConfigFragment's appComponent from outside the class, through the field's
 * package access.
 */
package com.pelvobex.lib.views.customviews.text;

import com.pelvobex.lib.application.AppPrefs;

public final class TextScaleConfigFragmentInjector {

    public static void injectAppComponent(TextScaleConfigFragment targetFragment, AppPrefs component) {
        targetFragment.appComponent = component;
    }
}
