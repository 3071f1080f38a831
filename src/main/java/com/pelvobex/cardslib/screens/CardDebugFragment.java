/*
 * Abstract fragment that adds nothing to BaseFragment; onCreate only calls through.
 */
package com.pelvobex.cardslib.screens;

import android.os.Bundle;

public abstract class CardDebugFragment extends BaseFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
