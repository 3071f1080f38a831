/*
 * Runs the half-screen photo picker with a PhotoEditFragment as its preview, forwarding back
 * presses, options-menu events and picker open and close notices to that fragment. It also listens
 * on the DataHolder event bus for SourceRequest events, from registration in onCreate until
 * unregistration in onDestroy, and may start a login screen in response.
 */
package com.zalrolix.fplib.workflow.edit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrolix.fplib.AppFlags;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.model.SourceRequest;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.squareup.otto.Subscribe;

public class PhotoEditActivity extends SelectPhotoHalfScreenActivity {

  /** EVENT HANDLER * */
  private final Object        eventSubscriber = new Object() {
  // On a SourceRequest, asks the picker delegate to launch login for this activity, but only when
  // AppFlags reports disabled and a delegate is set.
  @Subscribe
    public void onLaunchLoginViewWithinFlowEvent(SourceRequest event) {
      if (!AppFlags.getEnabled()) {
        if (AppManager.getInstance().getPickerDelegate() != null) {
          AppManager.getInstance().getPickerDelegate().launchLogin(PhotoEditActivity.this);
        }
      }
    }
  };

  /** OVERRIDE * */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DataHolder.getInstance().register(eventSubscriber);

    if (AppManager.getInstance().getSettings().isRadioModeEnabled()) {
      setSelectPhotoRadioMode(true);
    }
  }


  @Override
  protected void release() {}

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DataHolder.getInstance().unregister(eventSubscriber);
  }

  @Override
  public void onBackPressed() {
    // While the picker is collapsed, back goes to the fragment's requestExit rather than closing
    // the activity; otherwise the parent handles it.
    if (getSelectPhotoStatus() == SELECTPHOTO_STATUS.COLLAPSE) {
      if (mPreviewFragment == null)
        return;
      ((PhotoEditFragment) mPreviewFragment).requestExit();
    }
    else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (mPreviewFragment != null) {
      ((PhotoEditFragment) mPreviewFragment).addMenuItems(menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (mPreviewFragment != null) {
      ((PhotoEditFragment) mPreviewFragment).onOptionsItemSelected(item);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void initPreviewFragment() {
    // Every cast to PhotoEditFragment in this class relies on the preview fragment being the one
    // created here.
    mPreviewFragment = new PhotoEditFragment();
  }

  @Override
  public void onDone() {
    if (mPreviewFragment == null)
      return;
  }

  @Override
  public void onCameraPhoto(Photo photo) {
    if (mPreviewFragment == null)
      return;

    mPreviewFragment.cameraPhoto(photo);
  }

  @Override
  public void onPickerOpened() {
    ((PhotoEditFragment) mPreviewFragment).hideMenu();
  }

  @Override
  public void onPickerClosed() {
    ((PhotoEditFragment) mPreviewFragment).showMenu();
  }

}
