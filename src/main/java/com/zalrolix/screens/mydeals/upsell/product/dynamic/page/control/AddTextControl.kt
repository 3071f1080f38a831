/*
 * A page cell that shows one bold, centred TextView for opening the text editor on the fragment's
 * current item. createView builds the view and binds it straight away. bind looks up the item by
 * the fragment's itemKey and uses it three ways: item completeness sets the colour and
 * clickability, caption presence picks the label, and the template's text slots decide visibility.
 * A click casts the host activity and asks it to edit caption index 0 for that key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrolix.mydeaslib.MyDealsResources
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig

class AddTextControl : PageCell {
    /**
     * Assigned only in createView, so bind must not run before createView or the lateinit access
     * throws.
     */
    lateinit var addText: TextView

    /**
     * Reads fragment.itemKey when the click happens, so a rebind to another item needs no new
     * listener.
     */
    private class AddTextClickListener(private val fragment: DynamicFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            (fragment.activity as MDUpsellTemplateActivity).showTextEdit(fragment.itemKey, 0)
        }
    }

    override fun recycle() {
        super.recycle()
    }

    override fun bind(context: DynamicFragment) {
        super.bind(context)

        // getOrCreateItem means a key with no stored item still binds, against a newly created
        // item.
        val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(context.itemKey)

        // createView attaches the listener before calling bind, and setOnClickListener makes a
        // view clickable. The isClickable value set here therefore overrides it and disables taps
        // on incomplete items.
        if (dynamicItem.isComplete) {
            addText.setTextColor(context.activity!!.resources.getColor(MyDealsResources.ColorIds.textEnabled))
            addText.isClickable = true
        } else {
            addText.setTextColor(context.activity!!.resources.getColor(MyDealsResources.ColorIds.textDisabled))
            addText.isClickable = false
        }

        if (hasCaptionText(dynamicItem)) {
            addText.text = addText.context.getString(MyDealsResources.MyDealsStrings.captionPresentLabel)
        } else {
            addText.text = addText.context.getString(MyDealsResources.MyDealsStrings.captionMissingLabel)
        }

        // With no text slots the view is GONE, so it takes no space in the control layout.
        if (hasCaptionSlots(dynamicItem)) {
            addText.visibility = View.VISIBLE
        } else {
            addText.visibility = View.GONE
        }
    }

    private fun hasCaptionSlots(dynamicItem: DynamicItem): Boolean {
        val productTemplate = DynamicProductManager.getInstance().findProductTemplate(dynamicItem.template, dynamicItem.layoutId)

        return !productTemplate.textSlots.isNullOrEmpty()
    }

    /**
     * True when the first caption has non-empty text; otherwise it falls back to the template's
     * first slot default_caption. For example, no captions and a default of "Hi" gives true, while
     * both empty gives false.
     */
    fun hasCaptionText(dynamicItem: DynamicItem): Boolean {
        val productTemplate = DynamicProductManager.getInstance().findProductTemplate(dynamicItem.template, dynamicItem.layoutId)
        val caption = dynamicItem.captionsList.firstOrNull()?.text
        if (caption.isNullOrEmpty()) {
            //use default caption
            val defaultCaption = productTemplate.textSlots.firstOrNull()?.default_caption
            if (defaultCaption.isNullOrEmpty()) {
                return false
            }
        }

        return true
    }


    override fun createLayoutParams(context: DynamicFragment): LinearLayout.LayoutParams {
        return super.createLayoutParams(context)
    }

    override fun createView(context: DynamicFragment, uiCell: ScreenConfig, productInfo: Any?): View {
        addText = TextView(context.activity!!).apply {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER
            textSize = 18.0f
            setOnClickListener(AddTextClickListener(context))
        }

        // Binding here gives the new view its colour, label and visibility before it is added.
        bind(context)

        return addText
    }
}
