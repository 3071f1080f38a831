/*
 * A tappable row that shows a quantity with the product's singular or plural name; tapping it
 * opens a SizeAndCountPickerDialog seeded with the current quantity. setQuantityText writes the
 * label and keeps the raw quantity in the view's tag, which the click handler reads back as the
 * dialog's starting count. Results from the dialog go to selectCallback, and lifecycleOwner
 * decides which fragment manager shows the dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.alnoro.wrenda.commonlibrary.data.AppState
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager
import com.zalrolix.views.SizeAndCountPickerDialog

class PCUSelectQuantityView(context: Context) : LinearLayout(context) {
    private val quantityDialog = SizeAndCountPickerDialog()
    var selectCallback: ((Int, String) -> Unit)? = null
    /**
     * Must be set before the row is tapped, because reading it uninitialized throws; the dialog is
     * shown only when it is a Fragment or an AppCompatActivity.
     */
    lateinit var lifecycleOwner: LifecycleOwner
    init {
        inflate(context, R.layout.view_pcu_select_quantity, this)
        init()
    }

    private fun init() {
        setupClickListener()
    }

    /**
     * Enables or disables the row and both of its text views together so they stay in step.
     */
    fun setEnable(enable: Boolean) {
        findViewById<LinearLayout>(R.id.choose_quantity_layout).apply {
            isEnabled = enable
        }

        findViewById<TextView>(R.id.choose_quantity_text).apply {
            isEnabled = enable
        }

        findViewById<TextView>(R.id.choose_quantity).apply {
            isEnabled = enable
        }
    }

    private fun setupClickListener() {
        findViewById<LinearLayout>(R.id.choose_quantity_layout).apply {
            setOnClickListener {
                // The result listener is set again on every tap, replacing any earlier one on the
                // same dialog instance.
                quantityDialog.setResultListener(object: SizeAndCountPickerDialog.ResultListener {
                    override fun onResult(count: Int, text: String) {
                        selectCallback?.invoke(count, text)
                    }
                })
                quantityDialog.arguments = Bundle().apply {
                    // The view's tag holds the quantity last set in setQuantityText
                    val count = this@PCUSelectQuantityView.tag?.toString()?.toInt()?.takeIf { it != 0 } ?: 1
                    // A null or 0 tag starts the dialog at 1, matching the number shown.
                    putInt("count", count)
                    putString("type", "count")
                }
                quantityDialog.setTitle(AppState.getApplication().getString(R.string.select_quantity))
                when (lifecycleOwner) {
                    is Fragment -> quantityDialog.show(
                        (lifecycleOwner as Fragment).fragmentManager!!,
                        "SizeAndCountPickerDialog"
                    )
                    is AppCompatActivity -> quantityDialog.show(
                        (lifecycleOwner as AppCompatActivity).supportFragmentManager!!,
                        "SizeAndCountPickerDialog"
                    )
                    else -> return@setOnClickListener
                }
            }
        }
    }

    fun setQuantityText(quantity: Int?, pcu: DynamicProductManager.ProductInfo) {
        // Null or 0 displays as 1, and the plural name is used only above 1, so 3 gives "3 " plus
        // productNamePlural while 1 uses productNameSingular.
        val text = if (quantity == null || quantity == 0) {
            1
        } else {
            quantity
        }.let { num ->
            "$num ${if (num > 1) pcu.productNamePlural else pcu.productNameSingular}"
        }
        findViewById<TextView>(R.id.choose_quantity).apply {
            this.text = text
        }
        // The tag keeps the raw value, including null or 0, not the displayed 1.
        tag = quantity
    }

    companion object {
        /**
         * Full width and content height; one instance is shared by every caller.
         */
        val defaultLayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
