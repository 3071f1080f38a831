/*
 * Abstract BaseFragment subtype whose onCreate only passes through to BaseFragment's setup.
 */
package com.pelvobex.lib.screens;

import android.os.Bundle;

public abstract class CardDebugFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
