package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Base for the self-ink stamp fragments: the root view a subclass inflates, the stamp template key
 * it works on, and the display metrics read once in onCreate.
 */
public class MDSelfInkBaseFragment extends Fragment {

    protected View rootView;
    protected String internalKey;
    protected DisplayMetrics displayMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }
}
