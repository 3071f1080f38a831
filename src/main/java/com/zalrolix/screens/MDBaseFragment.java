/*
 * Base fragment that calls the subclass's refreshData when its view is created and each time it
 * becomes visible after being hidden. It calls releaseResources when detached. Subclasses supply
 * both hooks.
 */
package com.zalrolix.screens;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppState;

public abstract class MDBaseFragment extends Fragment {
    @Override
    public void onDetach() {
        super.onDetach();
        releaseResources();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // Errors thrown while refreshing on unhide are printed. The first refresh in
                // onViewCreated has no such guard.
                refreshData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppState.getSdkConfig() != null) {
            AppState.getSdkConfig().attachActivity(getActivity());
        }

        // do first update
        refreshData();
    }

    protected abstract void releaseResources();

    protected abstract void refreshData();

    public void onVisibilityChanged(boolean visible) {

    }
}
