/*
 * Builds the banner for an upsell product inside the fragment's banner_layout container.
 * createView reads the product's bannerUrl. An empty URL yields a bare placeholder View. A jpg,
 * jpeg or png URL is loaded as a bitmap into an ImageView. Any other URL is fetched as JSON
 * through Retrofit and bound into a LiveBannerView. In the loading paths the view is attached to
 * banner_layout only inside the async callbacks, not by the caller. Each shown outcome (empty URL,
 * loaded image, JSON success or failure) ends with fragment.scheduleRelayout.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils
import com.zalrolix.common.BannerImageLoader
import com.zalrolix.mydeaslib.MyDealsResources
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.UpsellProduct
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment_new
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig
import com.zalrolix.views.LiveBannerView
import org.json.JSONObject

class BannerControl : CellViewFactory {
    private class BannerImageLoadListener(private val fragment: DynamicFragment_new, private val bannerView: View) : BannerImageLoader.ImageLoadCallback {

        /**
         * Scales the banner to screen width while keeping the aspect ratio. A 600x300 bitmap on a
         * 1080-wide screen gives 1080*300/600 = 540 high. Multiplying before dividing keeps the
         * integer result exact. A null bitmap keeps MATCH_PARENT by WRAP_CONTENT.
         */
        override fun onLoadingCompleted(imageUri: String?, view: View, bitmap: Bitmap?) {
            val params = LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            if (bitmap != null) {
                params.width = LegacyUtils.getScreenWidth(fragment.getUpsellActivity()!!)
                params.height = LegacyUtils.getScreenWidth(fragment.getUpsellActivity()!!) * bitmap.height / bitmap.width
            }

            view.layoutParams = params
            (view as ImageView).scaleType = ImageView.ScaleType.FIT_XY
            // requireView throws IllegalStateException if the fragment has no view, unlike the
            // null-safe lookup in BannerJsonCallback.
            val layout = fragment.requireView().findViewById<RelativeLayout>(MyDealsResources.ViewIds.banner_layout)

            // bannerView is the same ImageView that createView passed in as the load target.
            layout.addView(bannerView)
            fragment.scheduleRelayout()
        }
    }

    class BannerJsonCallback(private val fragment: DynamicFragment_new, private val view: View) : ApiCallback<Any>() {
        override fun onSuccess(o: Any?) {
            // The response is cast to JSONObject, so a body of another type throws
            // ClassCastException here.
            handleBannerJson(o as JSONObject?)
        }

        override fun onFailure(msg: String) {
            fragment.scheduleRelayout()
        }

        fun handleBannerJson(json: JSONObject?) {
            if (fragment != null && json != null) {
                // Only the "value" object is rendered. Without it nothing is added, but the
                // relayout below still runs.
                val r = json.optJSONObject("value")
                if (r != null) {
                    (view as LiveBannerView).bindLayout(r)

                    val layout = fragment.view?.findViewById<RelativeLayout>(MyDealsResources.ViewIds.banner_layout)
                    layout?.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }

            }

            // Runs whether or not a banner was added, so the page layout always settles after the
            // request.
            fragment.scheduleRelayout()
        }

        override fun onFinish() {
        }
    }

    override fun createView(fragment: DynamicFragment_new, uiCell: ScreenConfig, productInfo: Any?): View {
        // productInfo must be a non-null UpsellProduct, or this line throws.
        val p = productInfo!! as UpsellProduct
        val bannerHost = fragment.requireView().findViewById<RelativeLayout>(MyDealsResources.ViewIds.banner_layout)

        // The top margin is set on the host container before any content arrives.
        applyTopMargin(p, bannerHost)

        val url = p.bannerUrl
        if (TextUtils.isEmpty(url)) {
            fragment.scheduleRelayout()
            return View(fragment.getUpsellActivity())
        } else {
            val view: View
            // The suffix check is case-sensitive and covers the whole URL. For example, "a.PNG" or
            // "a.png?v=2" goes down the JSON path.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                view = ImageView(fragment.getUpsellActivity()!!)
                BannerImageLoader.getInstance().displayLargeImage(url, view as ImageView, BannerImageLoadListener(fragment, view))
            } else {
                //treat it as json
                view = LiveBannerView(fragment.getUpsellActivity()!!)
                val apiStores = RetrofitClient.createService(ApiStores::class.java)
                val call = apiStores.getJSONFromUrl(url!!)

                // The response or the error is handled by BannerJsonCallback on completion.
                RetrofitClient.subscribeRequest(call, BannerJsonCallback(fragment, view))
            }

            return view
        }
    }

    /**
     * Changes only the top margin, and only when the host's params support margins; the other
     * three margins are kept.
     */
    private fun applyTopMargin(product: UpsellProduct, view: View) {
        if (product.useSmartTopmargin()) {
            val layoutParams = view.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val mlp = layoutParams
                mlp.setMargins(mlp.leftMargin, product.bannerTopMargin, mlp.rightMargin, mlp.bottomMargin)
                view.layoutParams = mlp
            }
        }
    }
}
