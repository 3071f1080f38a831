/*
 * A full-width ConstraintLayout row that inflates its layout into itself when constructed, then
 * shows one CartRow's thumbnail, title, formatted price and quantity each time bind is called.
 * Taps on the change label reach onCheckoutItemListener only after bind has stored a row and a
 * listener has been set; otherwise the tap does nothing.
 */
package com.pelvobex.cardslib.screens.checkout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.pelvobex.cardslib.AppResources
import com.pelvobex.cardslib.screens.gifts.cart.CartRow
import com.pelvobex.cardslib.util.eliminateWhitespace
import com.pelvobex.cardslib.util.android.ResourceHelper
import com.pelvobex.cardslib.util.display.DeviceUtils
import com.pelvobex.cardslib.util.text.PriceFormatter

class CheckoutItemView : ConstraintLayout {

	/**
	 * Row from the latest bind call; it stays null until bind runs, so taps on the change label
	 * before then are ignored.
	 */
	private var boundItem: CartRow? = null

	var onCheckoutItemListener: OnChangeListener? = null
		set(onCheckoutItemListener) {
			field = onCheckoutItemListener
		}

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		setupViews()
	}

	private fun setupViews() {

		// Passing this as the root attaches the inflated children to this view, which is why bind
		// and the setters can find them later with findViewById.
		val view = LayoutInflater.from(context).inflate(AppResources.Layouts.view_checkout_item, this)

		layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		val padding = DeviceUtils.dipToPx(12).toInt()
		setPadding(padding, padding, padding, padding)
		setBackgroundColor(Color.WHITE)

		val changeButton = view.findViewById<TextView>(AppResources.Ids.tvChange)

		changeButton.setOnClickListener({
			// The listener and row are copied into locals once, so the two values checked for null
			// are the same ones passed to onChange.
			val listener = onCheckoutItemListener

			val row = boundItem

			if (listener != null && row != null) {
				Pair(listener, row)
			} else {
				null
			}?.let {
				it.first.onChange(it.second)

			}

		})
	}

	fun bind(item: CartRow) {
		boundItem = item

		setPreviewUrl(item.thumbnailUrl)
		setTitle(item.title)

		val tvPrice = findViewById<TextView>(AppResources.Ids.tvPrice)
		// The price goes through formatMoney, then all whitespace is removed from the result.
		tvPrice.text = item.priceText.let {
			PriceFormatter.formatter.formatMoney(it)
		}.eliminateWhitespace()


		val tvQuantity = findViewById<TextView>(AppResources.Ids.tvQuantity)
		// The quantity is passed as the format argument of the checkout_item_quantity string.
		tvQuantity.text = ResourceHelper.getString(AppResources.Strings.checkout_item_quantity, item.quantity)
	}

	private fun setPreviewUrl(previewUrl: String?) {
		// A null URL skips the load, so the preview keeps whatever image it already shows, for
		// example one from an earlier bind.
		previewUrl?.let {
			val ivPreview = findViewById<ImageView>(AppResources.Ids.ivPreview)
			Glide.with(context).load(it).into(ivPreview)
		}
	}

	private fun setTitle(title: String?) {
		val tvItemName = findViewById<TextView>(AppResources.Ids.tvItemName)
		tvItemName.text = title
	}

}
