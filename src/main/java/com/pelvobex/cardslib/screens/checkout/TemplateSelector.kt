/*
 * Companion functions that set InkCardModel.selectedTemplate and templateTypeName together from
 * one of the model's productDetail templates: premium folded, premium, classic or premium flat. A
 * static folded flag with its own setter and getter sits alongside, and none of the apply
 * functions here read it.
 */
package com.pelvobex.cardslib.screens.checkout

import com.pelvobex.cardslib.model.InkCardModel
import com.pelvobex.cardslib.model.Template

class TemplateSelector {

    companion object TemplateApplier {
        private var folded: Boolean = false

        @JvmStatic
        fun applyPremium(inkCardModel: InkCardModel) {
            // Same as applyTemplate with useFolded false, so the result is premiumTemplate.
            applyTemplate(inkCardModel, false)
        }

        fun applyTemplate(inkCardModel: InkCardModel, useFolded: Boolean) {
            val template: Template = if (useFolded) {
                inkCardModel.productDetail.premiumFoldedTemplate
            } else {
                inkCardModel.productDetail.premiumTemplate
            }

            // Both fields are written together in each apply function so that templateTypeName
            // always matches the template's name.
            inkCardModel.selectedTemplate = template
            inkCardModel.templateTypeName = template.name
        }

        @JvmStatic
        fun setFoldedFlag(folded: Boolean) {
            TemplateApplier.folded = folded
        }

        @JvmStatic
        fun isFolded(): Boolean {
            return folded
        }

        fun applyClassic(inkCardModel: InkCardModel) {
            val template: Template = inkCardModel.productDetail.classicTemplate

            inkCardModel.selectedTemplate = template
            inkCardModel.templateTypeName = template.name
        }

        fun applyPremiumFlat(inkCardModel: InkCardModel) {
            val template: Template = inkCardModel.productDetail.premiumFlatTemplate

            inkCardModel.selectedTemplate = template
            inkCardModel.templateTypeName = template.name
        }
    }
}
