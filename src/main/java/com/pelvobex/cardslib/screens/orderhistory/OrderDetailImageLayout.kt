/*
 * Shows a past order's card and gift thumbnails with their status text. bind must run first: it
 * makes the layout visible and puts the placeholder in both images. After that, setPreviewBitmap
 * or loadPreview may replace the card image with a real preview.
 */
package com.pelvobex.cardslib.screens.orderhistory

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder

class OrderDetailImageLayout @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(com.pelvobex.cardslib.R.layout.order_detail_image_layout, this)
    }

    fun bind(order: PastOrder, placeHolderDrawable: Drawable) {
        visibility = View.VISIBLE
        bindCardPreview(order, placeHolderDrawable)
        bindGiftPreview(order, placeHolderDrawable)
    }

    /**
     * A null bitmap is ignored, so the placeholder or an earlier preview stays.
     */
    fun setPreviewBitmap(bitmap: Bitmap?) {
        bitmap?.also {
            findViewById<ImageView>(R.id.card_preview_image)?.setImageBitmap(it)
        }
    }

    fun loadPreview(order: PastOrder) {
        // An empty or null previewUrl skips loading and leaves the current image in place.
        if (!TextUtils.isEmpty(order.previewUrl)) {
            Glide.with(context)
                    .load(order.previewUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(findViewById<ImageView>(R.id.card_preview_image))
        }
    }

    private fun bindCardPreview(pastOrder: PastOrder, drawable: Drawable) {
        findViewById<ImageView>(R.id.card_preview_image).setImageDrawable(drawable)
        // The also block runs for a null status too, so the label is then cleared.
        pastOrder.giftDetail?.order?.statusDisplay.also {
            val cardStatus = findViewById<TextView>(R.id.cardPreviewTextView)
            cardStatus.text = it
        }
    }

    private fun bindGiftPreview(pastOrder: PastOrder, drawable: Drawable) {
        findViewById<ImageView>(R.id.gift_preview_image).setImageDrawable(drawable)
        // Without a gift, the gift image keeps the placeholder and the gift label is left as it
        // was.
        if (pastOrder.hasGift()) {
            // The second item is shown when there are two or more, otherwise the first: three
            // items give index 1, and one item gives index 0.
            val index = if ((pastOrder.giftDetail?.itemList?.size ?: 0) > 1) 1 else 0
            val url = pastOrder.giftDetail?.itemList?.get(index)?.thumbnail_url
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(findViewById<ImageView>(R.id.gift_preview_image))

            // The gift label shows the same order status as the card label.
            pastOrder.giftDetail?.order?.statusDisplay.also {
                val giftStatus = findViewById<TextView>(R.id.giftPreviewTextView)
                giftStatus.text = it
            }
        }
    }
}
