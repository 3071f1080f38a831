/*
 * Renders one titled, horizontally scrolling row of gift products as a single item in a
 * binder-based adapter. The owning adapter calls bindGiftsItem, which stores the products, title,
 * view-all flag and gift-card flag and then asks for a refresh. createViewHolder sizes the tiles
 * from the gift-card flag, and bindViewHolder passes the stored state to the holder. The holder
 * wires a horizontal list to its own ProductListAdapter and shows or hides the view-all link.
 */
package com.pelvobex.cardslib.screens.gifts.adatpers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvobex.cardslib.AppResources
import com.pelvobex.cardslib.application.SincerelyApp
import com.pelvobex.cardslib.util.android.ResourceHelper
import com.pelvobex.cardslib.util.display.DeviceUtils
import com.pelvobex.giftslib.api.model.GiftsItem
import com.pelvobex.lib.adapter.BinderAdapter
import com.pelvobex.lib.adapter.ItemBinder
import com.pelvobex.lib.model.home.ProductDetailed
import com.squareup.otto.Bus
import javax.inject.Inject

class GiftSection(
    dataBinder: BinderAdapter,
    private val typeName: String,
    private val listener: GiftActionListener?,
) : ItemBinder<GiftSection.GiftSectionViewHolder>(dataBinder) {

    @Inject
    lateinit var imageLoader: Bus

    // 1 when the section has products to show, 0 otherwise.
    private var hasProducts = 0
    private var products: List<ProductDetailed>? = null
    private var showViewAll: Boolean = false
    private var isGiftCard: Boolean = false
    private var title: String = "Gifts"

    companion object {
        private val VIEW_ALL_LABEL: String = ResourceHelper.getString(AppResources.Strings.view_all)
    }

    /**
     * Injection runs at construction, so the lateinit members are set before any other method can
     * use them.
     */
    init {
        SincerelyApp.getInstance().component.inject(this)
    }

    /**
     * The products are stored before notifyAllChanged so that the refresh sees the new item count.
     */
    fun bindGiftsItem(giftsItem: GiftsItem, showViewAll: Boolean, title: String) {
        setProducts(giftsItem.products)
        this.title = title
        this.showViewAll = showViewAll
        this.isGiftCard = giftsItem.isGiftCard
        notifyAllChanged()
    }

    fun setProducts(products: List<ProductDetailed>?) {
        // Null and empty lists are treated alike.
        hasProducts = if (products != null && products.isNotEmpty()) 1 else 0
        this.products = products
    }

    override fun createViewHolder(parent: ViewGroup?): GiftSectionViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        // Tile width is fixed when the holder is created, so isGiftCard must already be set by
        // bindGiftsItem. Example: a 1080 px screen with the 32 dp margin at 96 px leaves 984 px.
        // Gift cards then get 984 / 2.6 = 378 px, and other products get 984 / 2.5 = 393 px after
        // toInt truncation.
        val margin = DeviceUtils.dipToPx(32)

        val view = inflater.inflate(AppResources.Layout.item_gift_section, parent, false)
        // Gift cards fit 2.6 items per screen width, other products 2.5.
        val itemWidth = if (isGiftCard) {
            val masterWidth: Float = (DeviceUtils.getAppScreenWidth() - margin)
            val itemWidth: Float = (masterWidth / (2.6).toFloat())
            itemWidth
        } else {
            val masterWidth: Float = (DeviceUtils.getAppScreenWidth() - margin)
            val itemWidth: Float = (masterWidth / (2.5).toFloat())
            itemWidth
        }
        return GiftSectionViewHolder(view, typeName.toString(), itemWidth.toInt())
    }

    override fun bindViewHolder(holder: GiftSectionViewHolder?, position: Int) {
        holder?.bind(showViewAll, title, products, listener)
    }

    /**
     * The section is at most one row, and that row holds the whole product list.
     */
    override fun getItemCount(): Int {
        return hasProducts
    }

    /**
     * Inner, so that the default innerAdapter can use the section's listener; each holder owns one
     * ProductListAdapter whose type and tile width are fixed when the holder is created.
     */
    inner class GiftSectionViewHolder(
        itemView: View,
        type: String,
        itemWidth: Int,
        private val innerAdapter: ProductListAdapter = ProductListAdapter(type, itemWidth, listener),
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(AppResources.Id.tvCategory)
        private val recyclerView: RecyclerView = itemView.findViewById(AppResources.Id.rvProducts)
        private val viewAllView: TextView = itemView.findViewById(AppResources.Id.tvViewAll)

        /**
         * Rewrites each child's layout params as they are checked, so every tile gets itemWidth
         * with an 8 dp start margin and a 12 dp end margin; returning true keeps those params
         * instead of generating new ones.
         */
        private val layoutManager = object : LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.apply {
                    width = itemWidth
                    marginEnd = DeviceUtils.dipToPx(12).toInt()
                    marginStart = DeviceUtils.dipToPx(8).toInt()
                }
                return true
            }
        }


        fun bind(showViewAll: Boolean, title: String, products: List<ProductDetailed>?, listener: GiftActionListener?) {
            recyclerView.layoutManager = layoutManager

            val context = itemView.context
            val decoration = DividerItemDecoration(
                context,
                DividerItemDecoration.HORIZONTAL
            )
            decoration.setDrawable(ColorDrawable(Color.TRANSPARENT))
            // Adding the decoration only when none exists stops rebinding from stacking another
            // transparent divider each time.
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(decoration)

            recyclerView.adapter = innerAdapter
            // A null list becomes empty, and the setter on innerAdapter redraws the whole inner
            // list.
            innerAdapter.products = products ?: listOf()

            titleView.text = title

            viewAllView.text = VIEW_ALL_LABEL
            if (showViewAll) {
                viewAllView.visibility = View.VISIBLE
            } else {
                viewAllView.visibility = View.GONE
            }
            // Each bind replaces the previous click handler with one that uses the listener passed
            // in.
            viewAllView.setOnClickListener { listener?.onCleared() }
        }
    }
}
