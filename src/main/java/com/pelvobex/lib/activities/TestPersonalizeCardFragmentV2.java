/*
 * Half-screen photo picker fragment set up for testing. It shows a fixed title in the inherited
 * layout and installs TestPreviewFragmentV2 as the preview. All picker callbacks are left empty.
 */
package com.pelvobex.lib.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public class TestPersonalizeCardFragmentV2 extends SelectPhotoHalfScreenFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title view is looked up in the layout returned by super, so that layout must contain
        // the titleText id or the setVisibility call fails.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // set title text
        TextView title = (TextView) root.findViewById(ResourceIds.ViewIds.titleText);
        title.setVisibility(View.VISIBLE);
        title.setText(" PhotoPickerV2 Test");

        return root;
    }

    @Override
    public void initPreviewFragment() {
        // The base fragment calls this to obtain its preview fragment.
        mPreviewFragment = new TestPreviewFragmentV2();
    }

    @Override
    public void onPickerOpened() {

    }

    @Override
    public void onPickerClosed() {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onCameraPhoto(Photo photo) {

    }
}
