package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * A screen that shows the picker in its lower half and the picked photos above it. The photo
 * taken with the camera and the edited photo come back to it, by slot for hosts with several.
 */
public interface SelectPhotoHalfScreenInterface extends SelectPhotoMainFragment.ISelectPhotoListenerV2 {

    void cameraPhoto(Photo photo);

    void cameraPhoto(int viewId, Photo photo);

    void savePhoto(PhotoEditHelperBase.ImageMeta meta);

    void savePhoto(int viewId, PhotoEditHelperBase.ImageMeta meta);
}
