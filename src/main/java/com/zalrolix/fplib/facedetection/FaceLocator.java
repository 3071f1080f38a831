package com.zalrolix.fplib.facedetection;

import android.graphics.Bitmap;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * 提供人脸检测功能
 */

public interface FaceLocator {

    /**
     * 人脸检测
     *
     * @param bitmap 图源
     * @return {@link WDFaceResult} 包含人脸主要位置和所有人脸的位置
     */
    WDFaceResult detectFace(Bitmap bitmap, Photo photo);
}
