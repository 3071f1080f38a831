/*
 * Shows at most one live banner row in a RecyclerView binder: setBannerData stores a Free object,
 * sets the row count to one or zero and asks for a full refresh, and each bound holder then turns
 * that object into JSON for a LiveBannerView. The injected Gson is shared by every holder and must
 * be set by the constructor's injection before any row is bound.
 */
package com.pelvobex.cardslib.screens.gifts.adatpers

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zalrolix.fplib.view.LiveBannerView
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.application.SincerelyApp
import com.pelvobex.lib.adapter.BinderAdapter
import com.pelvobex.lib.adapter.ItemBinder
import com.pelvobex.lib.model.livebanner.Free
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

class LiveBannerAdapter(dataBinder: BinderAdapter) : ItemBinder<RecyclerView.ViewHolder>(dataBinder) {

    @Inject
    lateinit var gson: Gson

    private var itemCount: Int = 0
    private var bannerData: Free? = null

    init {
        // Injection runs in the constructor so gson is ready before bind serializes with it.
        SincerelyApp.getInstance().component.inject(this)
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createBannerHolder(parent)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast relies on createViewHolder only ever returning a BannerViewHolder.
        bindBannerHolder(holder as BannerViewHolder?, position)
    }

    /**
     * Sets the banner to show; no row is shown while it is null
     * @param bannerData the banner to show
     */
    fun setBannerData(bannerData: Free?) {
        this.bannerData = bannerData
        // The count decides the row: a null banner gives zero rows, and any other banner gives
        // exactly one.
        this.itemCount = (if (bannerData == null) 0 else 1)
        notifyAllChanged()
    }

    fun createBannerHolder(parent: ViewGroup?) : BannerViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(com.pelvobex.cardslib.R.layout.gift_banner_row, parent, false)
        return BannerViewHolder(itemView)
    }

    fun bindBannerHolder(holder: BannerViewHolder?, position: Int) {
        holder?.bind(bannerData)
    }

    /**
     * ViewHolder for our banner cards
     */
    inner class BannerViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, so a layout without banner_view leaves bind with nothing to update.
         */
        private val banner: LiveBannerView? = itemView.findViewById(R.id.banner_view)

        /**
         * Called to update the LiveBannerView object contained by this object
         */
        fun bind(data: Free?) {
            banner?.visibility = if (data == null) View.GONE else View.VISIBLE
            if (banner?.visibility == View.VISIBLE) {
                var jsonObject: JSONObject? = null
                // Free goes through Gson to a string and then into a JSONObject because
                // LiveBannerView takes JSON rather than the model object.
                val gsonString: String = gson.toJson(data, Free::class.java)
                if (!TextUtils.isEmpty(gsonString)) {
                    try {
                        jsonObject = JSONObject(gsonString)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    if (jsonObject != null) {
                        banner?.setBannerData(jsonObject)
                    }
                }
            }
        }
    }
}
