/*
 * Text-editing fragments reload nothing when created or shown again.
 */
package com.zalrolix.screens;

public abstract class MDBaseEditTextFragment extends MDBaseFragment {
    @Override
    protected void refreshData() {

    }
}
