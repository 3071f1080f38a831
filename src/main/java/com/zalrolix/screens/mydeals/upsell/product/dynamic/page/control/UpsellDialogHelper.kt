/*
 * Decides what follows once an item is selected on the dynamic page. handleSelection opens the
 * size page when the selected offer has several SKUs. With a single SKU it shows a confirm dialog
 * if another one may be added, and otherwise it submits. The dialog listener tracks the user's
 * choice. On yes it clears the cart, marks items persistent and restarts MDUpsellTemplateActivity;
 * on no it submits. The dialog and the exit path act only when the fragment uses the mask layout.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.content.Intent
import com.zalrolix.DealsFacade
import com.zalrolix.screens.mydeals.upsell.UpsellManager
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig
import com.zalrolix.views.PromoImageDialog

object UpsellDialogHelper {
    //upsell dialog code
    class UpsellDialogListener(private val fragment: DynamicFragment, private val dialog: PromoImageDialog) : PromoImageDialog.OnChoiceListener {
        override fun onChoice(choice: Boolean) {
            if (choice) {
                // This guard covers only the yes choice, and returning here skips the dismiss
                // below.
                if (fragment.activity == null)
                    return

                UpsellTracker.trackBuyMorePoAddAnother("")
                UpsellManager.getInstance().clearCart()
                val dynamicItemManager = DynamicItemManager.getInstance()
                dynamicItemManager.setPersistent(true)
                val intent = Intent(fragment.activity, MDUpsellTemplateActivity::class.java).apply {
                    putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    putExtra("INTENT_PARAM_PRODUCT", DealsFacade.getInstance().upsellState)
                    addCategory(Intent.CATEGORY_DEFAULT)
                    // With CLEAR_TOP, an existing instance of the activity in the task is brought
                    // forward and the activities above it are closed.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }

                fragment.activity.startActivity(intent)
                fragment.activity.finish()

                // Runs after the new activity has been started and the current one finished,
                // reloading items for the selected product.
                DynamicItemManager.getInstance().loadItems(DynamicProductManager.getInstance().selectedProductId)
            } else {
                UpsellTracker.trackBuyMorePoNoThanks("")
                fragment.activity.submit()
            }

            // Reached for both choices, so the dialog closes after acting.
            dialog.dismiss()
        }
    }

    fun handleSelection(fragment: DynamicFragment) {
        // An empty or null item key means nothing is selected, so nothing happens.
        if (fragment.getItemKey().isNullOrEmpty()) {
            return
        }

        val pageSettings = fragment.upsellConfig

        if (pageSettings != null) {
            val product = UpsellManager.getInstance().selectedOffer
            // For example, an offer with 3 SKUs opens the size page, while one with a single SKU
            // goes to the dialog or to the exit.
            if (product.skus.size > 1) {
                openPage(fragment)
            } else {
                // only 1 available sku
                if (canAddAnotherPo(pageSettings)) {
                    showConfirmDialog(fragment)
                } else {
                    exitUpsell(fragment)
                }
            }
        }
    }

    private fun canAddAnotherPo(pageSettings: ScreenConfig): Boolean {
        val product = UpsellManager.getInstance().selectedOffer
        val addAnotherPo = product.skus[0].addAnotherPo
        // Both are needed: the global add-another flag, and a non-empty addAnotherPo on the first
        // SKU.
        return DealsFacade.getInstance().hasAddAnotherPo() && !addAnotherPo.isNullOrEmpty()
    }

    private fun exitUpsell(fragment: DynamicFragment) {
        // Without the mask layout, exiting does nothing.
        if (fragment.usesMaskLayout()) {
            fragment.activity.submit()
        }
    }

    private fun openPage(fragment: DynamicFragment) {
        fragment.activity.showSizePage(fragment.getItemKey())
    }

    private fun showConfirmDialog(fragment: DynamicFragment) {
        if (fragment.usesMaskLayout()) {
            val dialog = PromoImageDialog(fragment.activity, null)
            dialog.setListener(UpsellDialogListener(fragment, dialog))
            // Not cancelable, so the dialog closes only through a choice, which always reaches the
            // listener.
            dialog.setCancelable(false)
            dialog.show()
        }
    }
}
