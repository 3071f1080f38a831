/*
 * Shows a camera preview, captures a picture on the shutter tap, saves it as a PNG in the cache
 * directory and returns that file's path to the launching fragment. The camera permission is
 * checked in onCreate, and the preview is enabled there or after the permission is granted. A
 * gravity-sensor listener is registered in onResume and removed in onPause. It turns the close
 * label between 0 and -90 degrees, using the rotated and animating fields it shares with the
 * animator callbacks.
 */
package com.pelvobex.cardslib.screens.sig

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelvobex.cardslib.AppResources
import com.pelvobex.cardslib.activities.BaseActivity
import com.pelvobex.cardslib.util.AppExecutors
import com.pelvobex.cardslib.util.permission.PermissionManager
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class SignatureCameraActivity : BaseActivity() {

    private var rotated: Boolean = false
    private var previewView: PreviewView? = null
    private var shutterView: ShutterView? = null

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Rotates the close label to follow the device orientation
            val accX = event.values[0]
            val accY = event.values[1]
            // Readings that arrive while a turn is running are dropped, so two animators never
            // drive the label's rotation at once. The flag is raised in onAnimationStart and
            // cleared in onAnimationEnd.
            if (animating) {
                return

            }
            // For example, x=2, y=9 with rotated false turns the label from 0 to -90. A later x=9,
            // y=2 with rotated true turns it back. When x equals y, nothing changes.
            if ((accX < accY && !rotated) || (accX > accY && rotated)) {
                val animator = ObjectAnimator.ofFloat(
                    findViewById<TextView>(AppResources.Id.close_label),
                    "rotation",
                    if (rotated) -90f else 0f,
                    if (rotated) 0f else -90f
                )
                animator.duration = 300L
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        animating = true
                    }

                    override fun onAnimationEnd(
                        animation: Animator,
                        isReverse: Boolean,
                    ) {
                        animating = false
                    }
                })
                animator.start()
                // The flag flips as soon as the animation starts, so it holds the target angle and
                // the next reading is compared against where the label is heading.
                rotated = !rotated
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }
    /**
     * Read by the sensor listener and written only by the animator callbacks.
     */
    private var animating = false

    fun getPreviewView(): PreviewView? {
        return previewView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.Layout2.activity_signature_camera)
        previewView = findViewById(AppResources.Id.preview_view)
        shutterView = findViewById(AppResources.Id.shutter_view)
        shutterView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getPreviewView()?.takePicture(object : PreviewView.CaptureCallback {
                    override fun onCaptured(bitmap: Bitmap) {
                        // Compressing and writing the file happen off the main thread. Setting the
                        // result and finishing are posted back to the main thread afterwards. The
                        // random UUID name keeps repeated captures from overwriting each other in
                        // the cache directory.
                        AppExecutors.runInBackground(Runnable {
                            val file = File(cacheDir, UUID.randomUUID().toString() + ".png")
                            val fos = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                            fos.close()
                            AppExecutors.runOnMainThread(Runnable {
                                val result = Intent()
                                // The caller reads the absolute path of the saved PNG from the
                                // result intent under this key.
                                result.putExtra(extraKey, file.absolutePath)
                                setResult(RESULT_OK, result)
                                finish()
                            })
                        })
                    }
                })
            }
        })
        findViewById<TextView>(AppResources.Id.close_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // Without the permission the preview stays off until onRequestPermissionsResult reports a
        // grant.
        if (PermissionManager.getInstance().isGranted(this, Manifest.permission.CAMERA)) {
            previewView?.enablePreview()
        } else {
            PermissionManager.getInstance()
                .requestPermissions(this, arrayOf(Manifest.permission.CAMERA), permissionRequestCode, true)
        }
    }

    override fun isPortraitOnly(): Boolean {
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked because only CAMERA was requested. On denial the
            // preview is never enabled, but the close label still finishes the activity.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                previewView?.enablePreview()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Registration here is matched by unregistering in onPause, so the listener only receives
        // readings while the activity is in the foreground.
        val sensorService = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorService.getDefaultSensor(Sensor.TYPE_GRAVITY)
        sensorService.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)

    }

    override fun onPause() {
        val sensorService = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorService.unregisterListener(sensorListener)
        super.onPause()
    }

    companion object {

        /**
         * Kept distinct from requestCode so permission results are not confused with the activity
         * result sent to the fragment.
         */
        private var permissionRequestCode = 1

        @JvmStatic
        val requestCode: Int = 0

        @JvmStatic
        var extraKey: String = "RAW_PHOTO"
            /**
             * Callers can read the key but only this class can change it.
             */
            private set

        @JvmStatic
        fun launch(fragment: Fragment) {
            // The fragment's onActivityResult receives requestCode 0 along with RESULT_OK and the
            // path extra when a capture finishes.
            fragment.startActivityForResult(Intent(fragment.context, SignatureCameraActivity::class.java), requestCode)
        }

    }
}
