/*
 * Test screen built on the half-screen photo picker activity. It sets a test title, installs
 * TestPreviewFragment as the preview, and forwards camera photos to that fragment.
 */
package com.pelvobex.lib.activities;

import android.os.Bundle;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * Test class for Select photos.
 */
public class TestPersonalizeCardActivity extends SelectPhotoHalfScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(" PhotoPickerV2 Test");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initPreviewFragment() {
        // The base activity calls this to create its preview. TestPreviewFragment casts its host
        // back to this class, so the two must be used together.
        mPreviewFragment = new TestPreviewFragment();
    }

    @Override
    public void onPickerOpened() {

    }

    @Override
    public void onPickerClosed() {

    }

    @Override
    public void onDone() {
        if(mPreviewFragment == null) {
            return;
        }
    }

    @Override
    public void onCameraPhoto(Photo photo) {
        if(mPreviewFragment == null) {
            return;
        }

        // The preview runs face detection and loads the image before anything is shown.
        mPreviewFragment.cameraPhoto(photo);
    }
}
