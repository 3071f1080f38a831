/*
 * Shows a camera preview on a TextureView and takes still pictures through the legacy Camera API.
 * The camera opens only after enablePreview has been called and the surface has become available,
 * in either order. It is stopped and released when the surface is destroyed. takePicture passes
 * the captured JPEG to a callback that shrinks it on a background thread and delivers the bitmap
 * on the main thread.
 */
package com.pelvobex.cardslib.screens.sig

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.AttributeSet
import android.view.TextureView
import com.zalrolix.fplib.tools.ToastUtils
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.util.AppExecutors
import com.pelvobex.cardslib.util.android.ResourceHelper

class PreviewView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0) : TextureView(context, attrs, defStyle) {

    private var camera: Camera? = null

    /**
     * Both flags must be true for openCamera to proceed; each entry point sets its own flag and
     * then tries to open, so whichever comes second does the work.
     */
    private var surfaceReady = false
    private var previewRequested = false

    init {
        surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                camera?.stopPreview()
                camera?.release()
                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                surfaceReady = true
                openCamera()
            }
        }
    }

    fun takePicture(captureCallback: CaptureCallback) {
        try {
            // Does nothing when no camera is open; a runtime failure from the camera shows a toast
            // instead of propagating.
            camera?.takePicture(null, null, ScaledPictureCallback(captureCallback))
        } catch (e: RuntimeException) {
            ToastUtils.show(context, ResourceHelper.getString(R.string.camera_failed))
        }
    }

    fun enablePreview() {
        previewRequested = true
        openCamera()
    }

    fun openCamera() {
        if (previewRequested && surfaceReady) {
            var opened: Camera? = null
            try {
                val camera = Camera.open()
                opened = camera

                var parameters = camera.parameters
                for (size in parameters.supportedPreviewSizes) {
                    // Picks the first supported size with a 4:3 ratio, for example 640x480, which
                    // gives 1920 == 1920, and uses it for both preview and picture. If no size
                    // matches, the defaults stay.
                    if (size.width * 3 == size.height * 4) {
                        parameters.setPreviewSize(size.width, size.height)
                        parameters.setPictureSize(size.width, size.height)
                        break
                    }
                }
                camera.parameters = parameters

                // Parameters are read again so the size change is already applied when the focus
                // mode is set.
                try {
                    // Continuous focus is optional; failures are ignored
                    parameters = camera.parameters
                    parameters.focusMode = "continuous-video"
                    camera.parameters = parameters
                } catch (e: Exception) {
                }

                this.camera = camera
                camera.setPreviewTexture(surfaceTexture)
                camera.startPreview()
            } catch (e: Exception) {
                // If opening failed before the camera was stored, the newly opened one is released
                // here; once it is stored, surface destruction releases it.
                if (this.camera !== opened) {
                    opened?.release()
                }
            }
        }
    }

    private class ScaledPictureCallback(val captureCallback: CaptureCallback) : Camera.PictureCallback {

        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            AppExecutors.runInBackground(Runnable {
                val bitmap: Bitmap
                var scaled: Bitmap
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                var width = bitmap.getWidth()
                var height = bitmap.getHeight()
                // Halves both sides until the width is at most 1920, which keeps the ratio:
                // 4032x3024 becomes 2016x1512 and then 1008x756.
                while (width > 1920) {
                    width /= 2
                    height /= 2
                }
                scaled = Bitmap.createScaledBitmap(bitmap, width, height, false)

                // createScaledBitmap can return the source itself, so the source is recycled only
                // when a separate copy was made.
                if (bitmap !== scaled) {
                    bitmap.recycle()
                }
                AppExecutors.runOnMainThread(Runnable {
                    captureCallback.onCaptured(scaled)
                })
            })
        }
    }

    interface CaptureCallback {
        fun onCaptured(bitmap: Bitmap)
    }
}
