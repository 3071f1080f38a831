/*
 * Lets the user crop and rotate a signature image, then hands the result back to the fragment that
 * opened the screen. start passes in a file path; onCreate reads it, and loadSignatureImage
 * decodes it and runs SignatureProcess.processImage on a background executor before showing the
 * output and placing the SignatureEditOverlay crop box once layout is done. The rotate button
 * turns the bitmap by 90 degrees, alternating direction, and maps the crop box into the turned
 * image. The confirm button scales the box into bitmap pixels, writes that region as a PNG and
 * returns the file's path. A gravity sensor, registered only between onResume and onPause, tilts
 * the rotate button.
 */
package com.pelvobex.cardslib.screens.sig

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.activities.BaseActivity
import com.pelvobex.cardslib.application.AppInfo
import com.pelvobex.cardslib.application.AppInfoHolder
import com.pelvobex.cardslib.util.AppExecutors
import com.pelvobex.cardslib.views.customviews.LoadingView
import com.pelvobex.opencv_partial.SignatureProcess
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class SignatureEditActivity : BaseActivity() {

    companion object {
        @JvmStatic
        val requestCode: Int get() = 1
        @JvmStatic
        val resultCode: Int get() = 2
        val imageExtraKey: String get() = "image"
        @JvmStatic
        val binarizedExtraKey: String get() = "binarized_image"

        @JvmStatic
        fun start(fragment: Fragment, imagePath: String) {
            val context = fragment.context
            val starter = Intent(context, SignatureEditActivity::class.java)
                .putExtra(imageExtraKey, imagePath)
            fragment.startActivityForResult(starter, requestCode)
        }
    }

    /**
     * Holds the processed image shown in jb; assigned on a background thread in loadSignatureImage
     * and replaced on the main thread after each rotation.
     */
    private lateinit var bitmap: Bitmap
    /**
     * True while the current bitmap is turned 90 degrees from the processed one, so rotate taps
     * alternate between +90 and -90 and never build up past a quarter turn.
     */
    private var rotated = false
    /**
     * True while the rotate button is drawn at -90 degrees.
     */
    private var tilted = false
    /**
     * Set by the animator's start and end callbacks so that sensor events are ignored while the
     * button is still turning.
     */
    private var animating = false

    // turns the rotate button to follow the device orientation
    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent) {
            val x = sensorEvent.values[0]
            val y = sensorEvent.values[1]
            if (animating) return

            // Gravity x below y tilts the button to -90 and x above y tilts it back; the tilted
            // flag keeps each direction from firing twice in a row.
            if (x < y && !tilted || x > y && tilted) {
                val tiltAnimation = ObjectAnimator
                    .ofFloat(findViewById<ImageView>(R.id.jh),"rotation",
                        if (!tilted) 0f else -90f, if (!tilted) -90f else 0f)
                    .apply {
                        duration = 300
                        interpolator = AccelerateDecelerateInterpolator()
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                animating = true
                            }

                            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                                animating = false
                            }
                        })
                    }
                tiltAnimation.start()
                // Flipped as soon as the animation starts, not at its end, so the next check
                // already compares against the target state.
                tilted = !tilted
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, i: Int) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.j)
        when (AppInfoHolder.getInstance().appInfo.brand) {
            AppInfo.Brand.FCUK -> findViewById<LoadingView>(R.id.jw).setLoadingSpinnerDrawable(R.drawable.E)
            else -> findViewById<LoadingView>(R.id.jw).setLoadingSpinnerDrawable(R.drawable.ax)
        }

        // The path is required; if the extra is missing the !! throws and the screen never opens.
        val imagePath = intent.getStringExtra(imageExtraKey)!!

        loadSignatureImage(imagePath)

        // Finishes without calling setResult, so the caller receives the default canceled result.
        findViewById<TextView>(R.id.hD).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.hZ).setOnClickListener {
            // create copy of bitmap (fit to original size)
            val cropMapping = findViewById<SignatureEditOverlay>(R.id.ku).getCroppedRect()

            val screenToCardMat = Matrix()
            // Converts overlay coordinates in view pixels into bitmap pixels. Example: a
            // 2000-px-wide bitmap in a 1000-px-wide view gives scale 2, so a box
            // (100,50)-(400,250) becomes (200,100)-(800,500) and the output is 600x400.
            val scale = bitmap.width / findViewById<ImageView>(R.id.jb).getWidth().toFloat()
            screenToCardMat.setScale(scale, scale)
            screenToCardMat.mapRect(cropMapping)

            AppExecutors.runCached(Runnable {
                val result = Bitmap.createBitmap(
                    cropMapping.width().toInt(),
                    cropMapping.height().toInt(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)
                // Shifting the canvas by the box's top-left corner means drawing the whole bitmap
                // at the origin leaves only the boxed region inside the output bitmap.
                canvas.translate(-cropMapping.left, -cropMapping.top)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                // A random UUID name stops one save from overwriting another file in the cache
                // directory.
                val file = File(cacheDir, UUID.randomUUID().toString()+".png")
                val outputStream = FileOutputStream(file)
                result.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.close()
                // setResult and finish run back on the main thread after the PNG has been written
                // and closed.
                AppExecutors.runOnMainThread(Runnable {
                    val data = Intent()
                        .putExtra(binarizedExtraKey, file.absolutePath)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                })
            })
        }

        findViewById<ImageView>(R.id.jh).setOnClickListener {
            findViewById<LoadingView>(R.id.jw).onTap()

            val cropMapping = findViewById<SignatureEditOverlay>(R.id.ku).getCroppedRect()

            val screenToCardMat = Matrix()
            val scale = bitmap.width / findViewById<ImageView>(R.id.jb).getWidth().toFloat()
            screenToCardMat.setScale(scale, scale)
            // preRotate applies the 90-degree turn before the scale, matching the direction the
            // bitmap itself is about to be turned.
            screenToCardMat.preRotate(if (!rotated) 90f else -90f)
            screenToCardMat.mapRect(cropMapping)

            AppExecutors.runCached(Runnable {
                val matrix = Matrix()
                matrix.setRotate(if (!rotated) 90f else -90f)

                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.width, bitmap.height, matrix, true)

                // The swap happens on the main thread: the old bitmap is recycled, the field is
                // replaced, and the flag is flipped, which decides the translate below.
                AppExecutors.runOnMainThread(Runnable {
                    bitmap.recycle()
                    bitmap = rotatedBitmap
                    rotated = !rotated

                    val matrix = Matrix()
                    // Scale is the view height divided by the new bitmap height, bringing bitmap
                    // pixels back to view pixels.
                    val scale = findViewById<ImageView>(R.id.jb).getHeight().toFloat() / bitmap.height
                    matrix.postScale(scale, scale)

                    // Rotating about the origin leaves the box at negative coordinates; shifting
                    // by the new width (after +90) or the new height (after -90) moves it back
                    // inside the turned image. Example: a point (x,y) turned +90 lands at (-y,x),
                    // and adding the width gives (width-y,x).
                    if (rotated) {
                        matrix.preTranslate(bitmap.width.toFloat(), 0f)
                    }
                    else {
                        matrix.preTranslate(0f, bitmap.height.toFloat())
                    }

                    matrix.mapRect(cropMapping)

                    findViewById<ImageView>(R.id.jb).setImageBitmap(rotatedBitmap)

                    findViewById<LoadingView>(R.id.jw).hideLoading()

                    // Posting waits until the view has laid out the new image, so its position and
                    // size are current before the overlay uses them.
                    findViewById<ImageView>(R.id.jb).post {
                        val imageView = findViewById<ImageView>(R.id.jb)
                        findViewById<SignatureEditOverlay>(R.id.ku)
                            .setBounds(imageView.getX().toInt(),
                                imageView.getY().toInt(), imageView.getWidth(), imageView.getHeight())

                        findViewById<SignatureEditOverlay>(R.id.ku)
                            .setCorners(cropMapping.left.toInt() + imageView.getX().toInt(),
                                cropMapping.top.toInt() + imageView.getY().toInt(),
                                cropMapping.width().toInt(),
                                cropMapping.height().toInt())

                        findViewById<SignatureEditOverlay>(R.id.ku).invalidate()
                    }
                })
            })
        }

        findViewById<TextView>(R.id.lv).setOnClickListener {
            // Sends result code 2 instead of RESULT_OK, so the caller can tell this button apart
            // from a confirmed crop or a cancel.
            setResult(resultCode)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val tiltSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
        // Registered in onResume and removed in onPause, so tilt updates arrive only while the
        // screen is in the foreground.
        sensorManager.registerListener(sensorListener, tiltSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onPause() {
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(sensorListener)
        super.onPause()
    }

    private fun loadSignatureImage(path: String) {
        findViewById<LoadingView>(R.id.jw).onTap()

        AppExecutors.runCached(Runnable {
            val imageBitmap = BitmapFactory.decodeFile(path)
            bitmap = SignatureProcess.processImage(imageBitmap,
                null, false)
            // The decoded source is recycled once processImage has returned, and only the
            // processed bitmap is kept.
            imageBitmap.recycle()

            AppExecutors.runOnMainThread(Runnable {
                findViewById<ImageView>(R.id.jb).setImageBitmap(bitmap)

                findViewById<LoadingView>(R.id.jw).hideLoading()

                findViewById<ImageView>(R.id.jb).post {
                    val imageView = findViewById<ImageView>(R.id.jb)
                    findViewById<SignatureEditOverlay>(R.id.ku)
                        .setBounds(imageView.getX().toInt(), imageView.getY().toInt(), imageView.getWidth(), imageView.getHeight())

                    // initial crop area: half the image size, centered
                    val cropWidth = imageView.getWidth()/2
                    // Example: an 800x600 view at (0,100) gives a 400x300 box starting at
                    // (200,250), centered on the image.
                    val cropHeight = imageView.getHeight()/2
                    findViewById<SignatureEditOverlay>(R.id.ku)
                        .setCorners(imageView.getX().toInt() + cropWidth/2,
                            imageView.getY().toInt() + cropHeight/2, cropWidth, cropHeight)
                    findViewById<SignatureEditOverlay>(R.id.ku).invalidate()
                }
            })
        })
    }

    override fun isPortraitOnly(): Boolean {
        return false
    }
}
