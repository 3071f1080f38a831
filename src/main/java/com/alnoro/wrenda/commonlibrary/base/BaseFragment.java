/*
 * Base for fragments. Once the view exists, AppState's SDK config acts on the fragment's context
 * before the superclass hook runs. After the fragment detaches, the subclass's release() cleanup
 * is called.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppState;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (AppState.getSdkConfig() != null){
            AppState.getSdkConfig().configure(getContext());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        release();
    }

    protected abstract void release();
}
