/*
 * Adapts a list of gift products to tiles in a horizontal row, with a gift-card variant and a
 * view-all tile. Replacing products refreshes every row. For each holder, bind reads the item at
 * its position, picks the image and scaling from the gift type, loads the image through the
 * injected loader, fills in the name and price, and records the product for click handling. A tile
 * click reports the gift type and product, or calls onCleared for the view-all tile.
 */
package com.pelvobex.cardslib.screens.gifts.adatpers

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelvobex.cardslib.AppResources
import com.pelvobex.cardslib.application.SincerelyApp
import com.pelvobex.cardslib.dagger.ImageLoader
import com.pelvobex.cardslib.screens.gifts.adatpers.model.GiftType
import com.pelvobex.lib.model.home.ProductDetailed
import com.pelvobex.lib.util.format.TextUtil
import com.squareup.otto.Bus
import javax.inject.Inject

class ProductListAdapter(val typeName: String, val itemWidth: Int, private val listener: GiftActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Inject
    lateinit var glider: ImageLoader

    @Inject
    lateinit var bus: Bus

    init {
        SincerelyApp.getInstance().component.inject(this)
    }

    /**
     * Each assignment replaces the list and redraws all rows, with no per-item change tracking.
     */
    var products: List<ProductDetailed> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createProductViewHolder(parent, viewType)
    }

    open fun createProductViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val v = LayoutInflater.from(parent.context) .inflate(AppResources.Layout.item_gift_product, parent, false)
        return ProductViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindProductViewHolder(holder as ProductViewHolder, position)
    }

    open fun bindProductViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int {
        return products.size
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set at the end of bind and read by the click handler installed in init.
         */
        var product: ProductDetailed? = null
            private set

        private val thumbnail: AppCompatImageView =
            itemView.findViewById(AppResources.Id.ivGiftThumbnail)

        private val nameView: AppCompatTextView = itemView.findViewById(AppResources.Id.tvGiftProductName)

        private val priceView: AppCompatTextView = itemView.findViewById(AppResources.Id.tvGiftProductPrice)

        private val viewAllView: AppCompatTextView = itemView.findViewById(
            AppResources.Id.tvViewAll)

        /**
         * Default click handler; bind installs its own handler for each product it shows.
         */
        init {
            itemView.setOnClickListener {
                listener?.onProductSelected(GiftType.fromTypeName(typeName), product!!)
            }
        }

        fun bind() {
            // The position indexes the current products list, so it must lie in 0 until
            // products.size when bind runs.
            val pos = getPosition()
            val product = products[pos]
            // Gift cards get a square thumbnail, itemWidth on each side, that fits the brand image
            // inside it; other products keep the view's own size and centre the image from the
            // thumbnail URL.
            val url: String?
            if (GiftType.fromTypeName(typeName) == GiftType.GIFT_CARDS) {
                thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                val lp = thumbnail.layoutParams
                lp.width = itemWidth
                lp.height = itemWidth
                thumbnail.layoutParams = lp
                url = product.brandImage
            } else {
                thumbnail.scaleType = ImageView.ScaleType.CENTER
                url = product.thumbnailUrl
            }
            if (product.isShowViewAll) {
                // The "view all" tile shows a fixed image and opens the full list.
                viewAllView.visibility = View.VISIBLE
                glider.loadDrawable(AppResources.Drawable.ic_view_all)
                    .into(thumbnail)
                // The click handler is reset on every bind because holders are reused for
                // different products.
                itemView.setOnClickListener { listener?.onCleared() }
            } else {
                viewAllView.visibility = View.GONE
                itemView.setOnClickListener {
                    listener?.onProductSelected(GiftType.fromTypeName(typeName), product)
                }
                thumbnail.visibility = View.VISIBLE
                // The image skips the memory cache, keeps every disk-cached form, and appears
                // without animation.
                glider.loadDrawable(url)
                    .placeholder(AppResources.Drawable.placeholder_gift_product)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(thumbnail)
            }

            // Gift cards show only the brand name; other products show their title and a dollar
            // price formatted by TextUtil.
            if (GiftType.fromTypeName(typeName) == GiftType.GIFT_CARDS) {
                priceView.visibility = View.GONE
                nameView.text = product.brandName
            } else {
                nameView.text = product.title
                priceView.text =
                    TextUtils.concat(TextUtil.formatDollarsOptionalCents(product.price, false))
            }
            // Stored last, so that the click handler set in init sees the product that was just
            // bound.
            this.product = product
        }
    }
}
