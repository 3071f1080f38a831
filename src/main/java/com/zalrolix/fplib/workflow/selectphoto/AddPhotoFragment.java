/*
 * Abstract fragment for the select-photo flow whose subclasses take a Photo from the camera and
 * save an edited image's metadata.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public abstract class AddPhotoFragment extends FBYBaseFragment implements SelectPhotoMainFragment.InternalSelectPhotoUpdater {
    public abstract void cameraPhoto(Photo photo);

    public abstract void savePhoto(PhotoEditHelperBase.ImageMeta meta);
}
