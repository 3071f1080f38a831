/*
 * Abstract single-fragment activity whose main fragment comes from the subclass's launchFragment.
 * The static launch method has an empty body.
 */
package com.pelvobex.lib.ui.activities;

import android.app.Activity;
import androidx.fragment.app.Fragment;

public abstract class NUXActivity extends SingleSupportFragmentNoActionbarActivity {

    @Override
    protected Fragment createMainFragment() {
        return launchFragment();
    }

    protected static void launch(final Activity activity) {
    }

    protected abstract Fragment launchFragment();

}
