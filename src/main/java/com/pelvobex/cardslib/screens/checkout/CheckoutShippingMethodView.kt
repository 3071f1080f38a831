/*
 * A compound view that inflates the shipping method layout into itself, sets its background colour
 * and shows the title of the DeliveryDate passed to setSelectedShippingMethod.
 */
package com.pelvobex.cardslib.screens.checkout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelvobex.cardslib.AppResources
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate
import com.pelvobex.cardslib.util.android.ResourceHelper

class CheckoutShippingMethodView : ConstraintLayout {

	/**
	 * Assigned in initViews during construction, so setSelectedShippingMethod can use it on any
	 * constructed instance.
	 */
	private lateinit var shippingMethodText: TextView

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initViews()
	}

	private fun initViews() {
		LayoutInflater.from(context).inflate(AppResources.Layouts.view_checkout_shipping_method, this, true)
		// The text view that shows the method title is found under the TextView_add_more_address
		// id.
		shippingMethodText = findViewById(AppResources.Ids.TextView_add_more_address)
		setBackgroundColor(ResourceHelper.getColor(AppResources.Colors.shipping_method_background))
	}

	fun setSelectedShippingMethod(deliveryDate: DeliveryDate) {
		shippingMethodText.text = deliveryDate.title
	}

}
