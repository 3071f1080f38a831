/*
 * Shows a full-screen gifting offer after an order and lets the user add a gift or skip. onCreate
 * records the activity's system UI flags and fits-system-windows setting, onResume and any touch
 * switch the window to immersive fullscreen, and the add, skip and back paths put the recorded
 * values back. The view is built with both buttons disabled while GiftDataRepository loads the
 * offer. Success enables them, applies the button text and loads a background scaled to screen
 * width, while failure skips gifting automatically. Skipping pops this fragment, posts the contact
 * picker payload and marks the order complete in OrderCompletionTracker.
 */
package com.pelvobex.cardslib.screens.gifts

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.alnoro.wrenda.commonlibrary.tools.Logger
import com.zalrolix.image.loader.FailReason
import com.zalrolix.image.loader.ImageLoader
import com.zalrolix.image.loader.ImageLoadingListener
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.activities.BaseDrawerActivity
import com.pelvobex.cardslib.misc.payload.Events
import com.pelvobex.cardslib.misc.payload.Payloads
import com.pelvobex.cardslib.network.ResponseSubscriber
import com.pelvobex.cardslib.screens.BaseFragment
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactsViewModel
import com.pelvobex.cardslib.util.android.ResourceHelper
import com.pelvobex.cardslib.util.display.DeviceUtils
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView
import com.pelvobex.giftslib.api.model.GiftDataResponse
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse

class GiftPCUFragment : BaseFragment() {

    /**
     * Holds the activity's isFitsSystemWindows value read in onCreate, not a fullscreen state, and
     * restoreSystemUi writes it back.
     */
    private var fullscreenBefore = false
    private var savedSystemUiVisibility = 0

    /**
     * Scoped to the activity, so the contacts read when skipping come from the instance that other
     * screens of that activity share.
     */
    private val contactsViewModel: ContactsViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ContactsViewModel::class.java)
    }

    companion object FragmentFactory {
        @JvmStatic
        fun newInstance() = GiftPCUFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getFragmentContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_gift_pcu, container, false)
        // A touch down anywhere on the root view re-applies immersive fullscreen in case the bars
        // came back; returning false leaves the touch unconsumed.
        view.setOnTouchListener { _, event ->
            val action = event.action
            if ((action and 0x000000ff) == MotionEvent.ACTION_DOWN) {
                enterFullscreen(activity as Context)
            }
            false
        }

        val addGiftView = view.findViewById<RoundedSideTextView>(R.id.fragment_gift_pcu_tv_gift_right_btn)
        val noThanksView = view.findViewById<RoundedSideTextView>(R.id.fragment_gift_pcu_tv_gift_left_btn)
        // Assigned before the gift request starts, so the image callback can use it.
        imageBackground = view.findViewById<ImageView>(R.id.ivGift)

        mToolbar.visibility = View.GONE
        mToolbar.navigationIcon = null
        mTextViewToolbarTitle.typeface = Typeface.DEFAULT_BOLD
        mTextViewToolbarTitle.setTextColor(ResourceHelper.getColor(R.color.White))
        mToolbar.setBackgroundColor(ResourceHelper.getColor(R.color.Black))

        // Adding a gift posts ShowWelcome and restores the system UI, but it neither pops this
        // fragment nor marks the order complete.
        addGiftView.setOnClickListener {
            mMarketingHandler.trackAmplitudeEvent("Action: Add a Gift")
            mBus.post(Events.ShowWelcome())
            restoreSystemUi(activity as Context)
        }

        noThanksView.setOnClickListener { skipGifting() }
        noThanksView.setStrokeEnabled(true)

        // Both buttons stay disabled until the request answers, so neither action runs before the
        // offer data is known.
        noThanksView.isEnabled = false
        addGiftView.isEnabled = false
        showProgressDialog()
        GiftDataRepository.loadGifts(false, object : GiftDataCallback {
            override fun onSuccess(data: GiftDataResponse) {
                noThanksView.setEnabled(true)
                addGiftView.setEnabled(true)
                val inkGiftsResponse = data.getInkgifts()
                val ctaButtonName = inkGiftsResponse.getCtaButtonName()
                // An empty or missing CTA name keeps the layout's default button text.
                if (!TextUtils.isEmpty(ctaButtonName)) {
                    addGiftView.text = ctaButtonName
                }
                hideProgressDialog()
                val welcomeBackgroundUrls = inkGiftsResponse.getWelcomeBackgroundUrls()

                val targetBackgroundUrl = welcomeBackgroundUrls.targetBackgroundUrl
                loadBackgroundImage(
                    targetBackgroundUrl
                )
            }

            // On failure only the skip button is re-enabled, and skipGifting then leaves the
            // screen anyway.
            override fun onError(throwable: Throwable) {
                noThanksView.setEnabled(true)
                hideProgressDialog()
                skipGifting()
            }
        })
        return view
    }

    /**
     * System UI is restored before the base class handles the back press.
     */
    override fun onBackPressed(): Boolean {
        restoreSystemUi(activity as Context)
        return super.onBackPressed()
    }

    lateinit var imageBackground: ImageView

    private fun loadBackgroundImage(url: String)
    {
        ImageLoader.getInstance().loadImage(
            url, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                override fun onLoadingComplete(
                    imageUri: String?,
                    view: View?,
                    loadedImage: Bitmap
                ) {
                    val width = loadedImage.width
                    val height = loadedImage.height
                    // Zero-sized bitmaps are skipped, which also keeps the width division from
                    // producing an infinite ratio; a failed load leaves the view unchanged.
                    if (width > 0 && height > 0) {
                        //resize bitmap based on the screen resolution
                        val ratioWith: Float = DeviceUtils.getAppScreenWidth() / width.toFloat()

                        //create a matrix using the scale ratio
                        val matrix = Matrix()
                        // Using the same ratio on both axes keeps the aspect ratio and fits the
                        // width: a 540x900 bitmap on a 1080-pixel-wide screen gets ratio 2 and is
                        // drawn 1080x1800 from the top-left corner, with anything past the view's
                        // bounds cut off.
                        matrix.postScale(
                            ratioWith,
                            ratioWith
                        )
                        imageBackground.setImageBitmap(loadedImage)
                        imageBackground.scaleType = ImageView.ScaleType.MATRIX
                        imageBackground.imageMatrix = matrix
                    }
                }
            })
    }

    private fun skipGifting() {
        // Runs through postOnResumed. Marking the order complete only sets a pending flag, and the
        // time is stored when OrderCompletionTracker.saveOrderCompletion(false) is called later.
        postOnResumed {
            parentFragmentManager.popBackStack()
            mBus.post(Payloads.ContactPicker(contactsViewModel.contacts, null))
            OrderCompletionTracker.markOrderComplete()
            restoreSystemUi(activity as Context)
        }
    }

    override fun getToolbarTitle(): String {
        return ResourceHelper.getString(R.string.add_gift)
    }

    /**
     * Casts to Activity, so it needs the fragment attached; a BaseDrawerActivity also gets
     * fitsSystemWindows turned off so content lays out under the hidden bars.
     */
    private fun enterFullscreen(context: Context?) {
        (context as Activity).window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (context is BaseDrawerActivity) {
            context.setFitsSystemWindows(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values are captured here, before onResume first calls enterFullscreen, so
        // restoreSystemUi can return the window to its state from before this screen.
        val activity = activity
        if (activity is BaseDrawerActivity) {
            fullscreenBefore = activity.isFitsSystemWindows()
        }
        getActivity()?.let {
            savedSystemUiVisibility = it.window.decorView.systemUiVisibility
        }

        // A view-tracking call whose result TrackViewCallback only logs.
        mApiClient.trackAction("ACTION_VIEW", "inkgifts_overlay").subscribe(TrackViewCallback())
        mMarketingHandler.trackEventWithProperties("Viewed: Gifting Overlay","Viewed_Gifting_Overlay",null,null)
    }

    private fun restoreSystemUi(context: Context?) {
        (context as Activity).window.decorView.systemUiVisibility = savedSystemUiVisibility
        if (context is BaseDrawerActivity) {
            context.setFitsSystemWindows(fullscreenBefore)
        }
    }

    override fun onResume() {
        super.onResume()
        enterFullscreen(activity as Context)
    }

    override fun getScreenTrackingTag(): String {
        return "Viewed_Gift_Overlay"
    }

    override fun getViewTrackingTag(): String {
        return "Viewed: Gift Overlay"
    }

    private class TrackViewCallback : ResponseSubscriber<DefaultResponse>() {
        override fun onSuccess(t: DefaultResponse) {
            Logger.i("GiftPCUFragment", "trackGiftPCUView--->OK")
        }

        override fun onFailure(e: Throwable) {
            Logger.e("GiftPCUFragment", "trackGiftPCUView--->Fail")
        }
    }

    override fun shouldShowToolbar(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
