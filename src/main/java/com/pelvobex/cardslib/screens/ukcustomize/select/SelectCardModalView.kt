package com.pelvobex.cardslib.screens.ukcustomize.select

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.activities.BaseDrawerActivity
import com.pelvobex.cardslib.application.AppInfo
import com.pelvobex.cardslib.application.AppInfoHolder
import com.pelvobex.cardslib.model.InkProduct
import com.pelvobex.cardslib.model.Template
import com.pelvobex.cardslib.screens.cardcustomize.CardPackIndicator
import com.pelvobex.cardslib.screens.checkout.TemplateSelector
import com.pelvobex.cardslib.screens.gifts.GiftCartManager
import com.pelvobex.cardslib.util.GiftCardCache
import com.pelvobex.cardslib.util.analytics.CardCustomizeAnalytics
import com.pelvobex.cardslib.util.android.Dialogs
import com.pelvobex.cardslib.util.android.ResourceHelper
import com.pelvobex.cardslib.util.display.DeviceUtils
import com.pelvobex.cardslib.util.text.PriceFormatter
import com.pelvobex.cardslib.views.PremiumUpgradeDialog
import com.pelvobex.cardslib.views.injectedviews.InjectedLinearLayout
import com.pelvobex.libcommons.ui.animation.AnimationUtils2.AnimationEndListener

/**
 * Bottom-sheet modal that lets the user pick their card type — classic, premium, or pack.
 *
 * [bindProduct] builds one row per non-folded template of an [InkProduct]; the folded premium
 * card has no row and is offered through [PremiumUpgradeDialog]. The chosen card is reported
 * to [onTemplateSelectListener].
 */
class SelectCardModalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InjectedLinearLayout(context, attrs, defStyleAttr) {

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    /** Index of the currently selected card (the template's position in the product). */
    private var selectedIndex = -1

    /** Card wrappers that have a row, keyed by their template's position in the product. */
    private val realModelMap = HashMap<Int, SelectCardWrapper>()

    /** All card options available for the current brand. Set during [loadModelList]. */
    private lateinit var modelList: List<SelectCardWrapper>

    /** Config of the folded premium card, which has no row of its own. */
    private var foldedItem: SelectCardModel? = null

    /** Extra cost of a folded premium card vs a flat premium — used in the upgrade dialog. */
    private var surchargeDelta = 0

    /** Y position of the modal while it is shown. */
    private val topOffset = DeviceUtils.getActionBarHeight(context)

    /** The pack quantity indicator on the pack card. */
    private var quantityIndicator: CardPackIndicator? = null

    /** Set when the session has no selected card type yet. */
    private var autoSelectPending = false

    /** Whether the view currently accepts scroll/touch events from its children. */
    var canSelect = true

    var onTemplateSelectListener: SelectCardCallback? = null
    var onCardQuantityVisibilityChangedListener: OnFoldChangeListener? = null

    // -------------------------------------------------------------------------
    // Init
    // -------------------------------------------------------------------------

    init {
        initLayout()
        loadModelList()
    }

    /**
     * Once attached, keeps, clears or re-applies the restored selection depending on the
     * session state, then resets the deep-link flag.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is posted so it runs after the current message, once the attach pass and any
        // selection made during it are done. Only a selected index that has a row is acted on.
        post {
            if (selectedIndex != -1 && realModelMap[selectedIndex] != null) {
                // This holds when the type isn't confirmed but a previous one exists, or when a
                // previous type is known and no auto-select is pending.
                if (!application.isUserSelectedCardType && application.selectedCardType != -1
                    || application.selectedCardType != -1 && !autoSelectPending
                ) {
                    // A pending auto-select is dropped along with the session's pending type, and
                    // all rows are unchecked.
                    if (autoSelectPending) {
                        application.selectedCardTypeNone = -1
                        autoSelectPending = false
                        setSelectedIndex(-1)
                    } else if (application.user?.lastPurchaseType == SelectCardTypes.premiumFoldedType
                        && !application.isDeeplinkSelectedCardType
                    ) {
                        setSelectedIndex(-1)
                    } else if (application.user?.lastPurchaseType == SelectCardTypes.premiumFlatType) {
                        selectItem(selectedIndex, realModelMap[selectedIndex]!!.config, false, false)
                    } else {
                        selectItem(selectedIndex, realModelMap[selectedIndex]!!.config, false, false)
                    }
                } else {
                    val brand = AppInfoHolder.getInstance().appInfo.brand
                    if (brand != AppInfo.Brand.FCUK || BaseDrawerActivity.activeInstance != null) {
                        // This is reached only when the brand isn't FCUK or a drawer activity is
                        // active. It returns early unless an auto-select is pending and the brand
                        // is INK or FCUK. FCUK with no active drawer activity always falls through
                        // and re-applies the selection.
                        if ((brand != AppInfo.Brand.INK || !autoSelectPending)
                            && (brand != AppInfo.Brand.FCUK || !autoSelectPending)
                        ) {
                            application.isDeeplinkSelectedCardType = false
                            return@post
                        }
                    }
                    if (autoSelectPending) {
                        application.selectedCardTypeNone = -1
                        autoSelectPending = false
                    }
                    selectItem(selectedIndex, realModelMap[selectedIndex]!!.config, false, false)
                    onTemplateSelectListener?.onFoldChanged(true)
                }
            }
            // This is cleared on every path, so the deep-link preference counts for one attach
            // only. The early return above clears it itself.
            application.isDeeplinkSelectedCardType = false
        }
    }

    // -------------------------------------------------------------------------
    // Layout / measurement
    // -------------------------------------------------------------------------

    private fun initLayout() {
        orientation = VERTICAL
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Start off-screen below; [showView] animates it up.
        y = DeviceUtils.getAppScreenHeight().toFloat()
        // Trim the top so the modal fits below its shown position.
        val visibleHeight = DeviceUtils.getVisibleScreenHeight() - topOffset
        // The height is the visible screen minus topOffset, so when shown at y = topOffset the
        // modal ends at the bottom edge.
        lp.height = visibleHeight.toFloat().toInt()
        layoutParams = lp
        setBackgroundColor(Color.WHITE)
        // Returns true only when it re-enables selection, which consumes that touch.
        setOnTouchListener { _, _ ->
            if (!canSelect) {
                // A touch while selection is blocked re-enables it and notifies the listener.
                canSelect = true
                onCardQuantityVisibilityChangedListener?.onFoldChanged(false)
                true
            } else {
                false
            }
        }
    }

    // -------------------------------------------------------------------------
    // Card model loading
    // -------------------------------------------------------------------------

    private fun loadModelList() {
        modelList = if (AppInfoHolder.getInstance().appInfo.brand == AppInfo.Brand.FCUK) {
            buildGlossyCards()
        } else {
            buildDefaultCards()
        }
    }

    // -------------------------------------------------------------------------
    // Product binding
    // -------------------------------------------------------------------------

    /**
     * Populates the view from an [InkProduct].
     *
     * Iterates over the product's templates, finds the matching [SelectCardWrapper],
     * computes pricing, binds it to a card row, and appends the row to this layout.
     *
     * @param inkProduct the product config
     * @param lastCardType tier code of the card type to preselect
     * @param firstRender when true, no card is preselected
     */
    fun bindProduct(inkProduct: InkProduct, lastCardType: Int, firstRender: Boolean) {
        // A session with no selected card type marks the coming selection as auto-selected, to be
        // dropped or applied in onAttachedToWindow.
        if (application.selectedCardTypeNone == 0) {
            autoSelectPending = true
        }

        val templates = inkProduct.templates
        val packList = inkProduct.packs
        // Falls back to 10 when defaultPackIndex is outside the pack list.
        val defaultQuantity = packList.getOrNull(inkProduct.defaultPackIndex)?.quantity ?: 10

        val user = application.user
        val orderTemplate = user?.lastPurchaseType
        val selectedTypeFromTier = tierNameFor(lastCardType)

        templates.forEachIndexed { index, template ->
            val b = findModelFor(template) ?: return@forEachIndexed
            // The price is set before the row is bound, since bindCardView copies config.price
            // into the row.
            bindPriceText(b, inkProduct)

            if (template.isFolded) {
                // The folded card gets no row of its own; it is kept for the upgrade dialog.
                foldedItem = b.config
            } else {
                // Keyed by template index, not child index.
                realModelMap.put(index, b)
                // Inflating against this parent without attaching gives LinearLayout.LayoutParams,
                // which setFullWeightLayout casts.
                val child = LayoutInflater.from(context).inflate(R.layout.item_select_card_type, this, false)
                setFullWeightLayout(child)
                addView(child)
                // This may already select the row if it matches the last purchase, before the
                // preselection below.
                bindCardView(child, b, index, defaultQuantity, orderTemplate, template.badge)
            }
        }

        // Preselect a card unless the caller asked to skip it.
        if (!firstRender) {
            // Order matters: the deep-link type is tried first, and selectDefault acts only if
            // nothing is selected by then.
            selectByPurchaseType(selectedTypeFromTier)
            selectDefault()
        }

        // For example, a folded surcharge of 5 and a flat one of 3 give 2, shown in the upgrade
        // dialog.
        surchargeDelta = inkProduct.pricePremiumFoldedSurcharge - inkProduct.pricePremiumSurcharge
    }

    // -------------------------------------------------------------------------
    // Preference handling
    // -------------------------------------------------------------------------

    /**
     * Selects the card whose [SelectCardWrapper.type] matches the preferred type.
     *
     * Only runs while the session's card type comes from a deep link.
     */
    private fun selectByPurchaseType(preferredType: String?) {
        if (preferredType != null && application.isDeeplinkSelectedCardType) {
            realModelMap.entries.forEach { (key, value) ->
                if (preferredType == value.type) {
                    selectItem(key, value.config, false, false)
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Price formatting
    // -------------------------------------------------------------------------

    /**
     * Formats the card price string.
     *
     * Without a discount the plain price is shown ("Only $X" for classic cards).
     * With a discount the full price is followed by the discounted one in a highlight colour.
     */
    private fun bindPriceText(b: SelectCardWrapper, inkProduct: InkProduct) {
        if (b.config.isPack) {
            // Packs show the lowest per-unit pack price and skip the discount logic.
            val lowest = inkProduct.pricePacksPerUnitLowest
            b.config.price = ResourceHelper.getString(
                R.string.pack_price_per_card,
                PriceFormatter.formatDollars(lowest).removeTrailingZeroIfIsInk()
            )
            return
        }

        var surcharge = 0
        when (b.type) {
            "premium" -> surcharge = if (b.isFolded) {
                inkProduct.pricePremiumFoldedSurcharge
            } else {
                inkProduct.pricePremiumSurcharge
            }
        }

        // Only premium adds a surcharge, folded or flat. For example, a price of 10 with a flat
        // premium surcharge of 3 gives 13.
        val fullPrice = inkProduct.price + surcharge
        val brand = AppInfoHolder.getInstance().appInfo.brand
        // FCUK takes the discount from the session for every card. Other brands use the template's
        // estimate, or 0 when there is no template.
        val discount = if (brand == AppInfo.Brand.FCUK) {
            application.monthlyCardValue
        } else {
            b.config.template?.estimateDiscount ?: 0
        }

        if (discount <= 0) {
            // No discount — show just the price.
            val fullPriceFmt = PriceFormatter.formatDollars(fullPrice).removeTrailingZeroIfIsInk()
            b.config.price = if (b.type == "classic") "Only $fullPriceFmt" else fullPriceFmt
        } else {
            // Show the full price followed by the discounted price.
            val discountedPrice = fullPrice - discount
            val discountedFmt = if (discountedPrice <= 0) {
                ResourceHelper.getString(R.string.free)
            } else {
                PriceFormatter.formatDollars(discountedPrice).removeTrailingZeroIfIsInk()
            }
            val fullPriceFmt = PriceFormatter.formatDollars(fullPrice).removeTrailingZeroIfIsInk()
            // The full price comes first, then the discounted one after two spaces; formatPrice
            // relies on that separator width.
            b.config.price = formatPrice(fullPriceFmt + "  " + discountedFmt, fullPriceFmt)
        }
    }

    /**
     * Removes a trailing ".00" from a price string; FCUK prices are returned unchanged.
     */
    fun String.removeTrailingZeroIfIsInk(): String {
        val brand = AppInfoHolder.getInstance().appInfo.brand
        if (brand == AppInfo.Brand.FCUK) return this
        // "12.00" becomes "12", while "12.50" is kept. This applies to every brand except FCUK.
        if (!endsWith(".00")) return this
        // Strip the 3-char ".00" suffix.
        return substring(0, length - 3)
    }

    /**
     * Makes a row share the modal's height equally with the other rows.
     */
    private fun setFullWeightLayout(layout: View) {
        val lp = layout.layoutParams as LinearLayout.LayoutParams
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT
        lp.height = 0 // height determined by weight
        lp.weight = 1f
        layout.layoutParams = lp
    }

    // -------------------------------------------------------------------------
    // Card model lookup
    // -------------------------------------------------------------------------

    /**
     * Finds the [SelectCardWrapper] that matches a given [Template] by type + folded flag.
     */
    private fun findModelFor(template: Template): SelectCardWrapper? {
        return modelList.firstOrNull {
            it.type == template.type && it.isFolded == template.isFolded
        }?.also {
            // The shared wrapper from modelList is given this template. If two templates match the
            // same wrapper, the later one wins.
            it.config.template = template
        }
    }

    // -------------------------------------------------------------------------
    // Card view binding
    // -------------------------------------------------------------------------

    /**
     * Binds textual content and thumbnail image to a single card row.
     *
     * @param cardView the inflated row view
     * @param b the wrapper holding price/name/type for this card
     * @param position the template's position in the product
     * @param quantity pack quantity (only used for pack cards)
     * @param orderTemplate the user's last purchase type (if any)
     * @param badge the template's badge text, used when there is no last purchase
     */
    private fun bindCardView(
        cardView: View,
        b: SelectCardWrapper,
        position: Int,
        quantity: Int,
        orderTemplate: String?,
        badge: String?
    ) {
        val imgThumbnail = cardView.findViewById<ImageView>(R.id.thumbnail)
        val imgMostPopular = cardView.findViewById<ImageView>(R.id.imgMostPopular)
        val imgMyLastOrder = cardView.findViewById<ImageView>(R.id.imgLastPurchase)
        val imgBestValue = cardView.findViewById<ImageView>(R.id.imgBestValue)
        val radio = cardView.findViewById<RadioButton>(R.id.cardTypeCheckMark)
        val name = cardView.findViewById<TextView>(R.id.cartTypeName)
        val material = cardView.findViewById<TextView>(R.id.cartTypeSizeDetail)
        val price = cardView.findViewById<TextView>(R.id.cardTypePrice)
        val deliver = cardView.findViewById<TextView>(R.id.cartTypeDeliveryDetail)
        val quant = cardView.findViewById<CardPackIndicator>(R.id.imgQuantity)

        // Both the whole card and the radio button trigger selection.
        cardView.setOnClickListener { selectItem(position, b.config, true, true) }
        radio.setOnClickListener { selectItem(position, b.config, true, true) }

        imgThumbnail.setImageResource(b.config.thumbnailId)

        // If the user has a last purchase, mark the matching card as "last purchased".
        if (orderTemplate != null) {
            // Each purchase type constant maps onto a type plus folded flag. A match is
            // preselected silently, without callbacks.
            val isMatch = (orderTemplate == SelectCardTypes.classicType && "classic" == b.type)
                || (orderTemplate == SelectCardTypes.premiumFlatType
                && "premium" == b.type && !b.isFolded)
                || (orderTemplate == SelectCardTypes.premiumFoldedType
                && "premium" == b.type && b.isFolded)
                || (orderTemplate == SelectCardTypes.packType && "pack" == b.type)

            if (isMatch) {
                imgMyLastOrder.visibility = VISIBLE
                selectItem(position, b.config, false, false)
            }
        } else if (badge != null) {
            // Show the "most popular" or "best value" image named by the badge.
            val badgeLower = badge.lowercase()
            val mostPopular = ResourceHelper.getString(R.string.ink_most_popular).lowercase()
            val bestValue = ResourceHelper.getString(R.string.best_value).lowercase()

            if (badgeLower.contains(mostPopular)) {
                if ("premium" == b.type && !b.isFolded) {
                    // Only show "most popular" for first-time users.
                    if (application.hasNoOrders()) {
                        imgMostPopular.visibility = VISIBLE
                    }
                }
            } else if (badgeLower.contains(bestValue)) {
                imgBestValue.visibility = VISIBLE
            }
        }

        name.text = b.config.name
        material.text = b.config.material
        price.text = b.config.price
        deliver.text = b.config.deliver

        if (b.config.isPack) {
            this.quantityIndicator = quant
            quant.visibility = VISIBLE
            quant.setQuantity(quantity)
        }
    }

    // -------------------------------------------------------------------------
    // Default selection
    // -------------------------------------------------------------------------

    /**
     * Selects a fallback card when nothing is selected yet.
     *
     * FCUK defaults to the classic card; INK defaults to premium.
     */
    private fun selectDefault() {
        // Each matching row is selected in turn, so with several matches the last one visited
        // stays selected. Brands other than FCUK and INK get no default.
        if (selectedIndex != -1) return
        realModelMap.forEach { (key, value) ->
            val match = when (AppInfoHolder.getInstance().appInfo.brand) {
                AppInfo.Brand.FCUK -> value.type == "classic"
                AppInfo.Brand.INK -> value.type == "premium"
                else -> false
            }
            if (match) {
                selectItem(key, value.config, false, false)
            }
        }
    }

    // -------------------------------------------------------------------------
    // Selection logic
    // -------------------------------------------------------------------------

    /**
     * Selects the card whose type + folded matches [orderTemplate], without callbacks.
     */
    fun selectOrderTemplate(orderTemplate: Template) {
        realModelMap.forEach { (key, value) ->
            if (value.type == orderTemplate.type && value.isFolded == orderTemplate.isFolded) {
                selectItem(key, value.config, false, false)
            }
        }
    }

    /**
     * The single source of truth for card selection.
     *
     * @param position the template's position in the product, or -1 for the folded card
     * @param config the card model config to select
     * @param applyChanges true to commit the selection and fire the callback
     * @param isManualSelection true if this was a user tap (may show the upgrade dialog)
     */
    private fun selectItem(
        position: Int,
        config: SelectCardModel,
        applyChanges: Boolean,
        isManualSelection: Boolean
    ) {
        // --- Upgrade gate: only for user-initiated non-folded selection ---
        if (isManualSelection && !config.template!!.isFolded) {
            // A true result means the dialog has taken over, and the selection is finished from
            // its button handler. Every row config has its template set by findModelFor.
            if (maybeShowUpgradeDialog(position, config, applyChanges)) {
                return // Dialog shown — wait for user decision.
            }
        }

        // --- Visual radio-button update ---
        selectedIndex = position

        // Child index i counts only inflated rows, while position counts every template, folded
        // ones included. When one folded template comes earlier, a pack at position 3 is the row
        // at child 2. Position -1 (the folded card) leaves every radio unchecked.
        val rowIndex = if (realModelMap.containsKey(position)) realModelMap.keys.count { it < position } else -1
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val radio = child.findViewById<RadioButton>(R.id.cardTypeCheckMark)
            radio.isChecked = (rowIndex == i)
        }

        // --- Callback / navigation ---
        if (applyChanges) {
            confirmSelection(config)
        }
    }

    /**
     * Shows [PremiumUpgradeDialog] when a non-pack, non-classic card is picked and a folded
     * card is available.
     *
     * @return `true` if the dialog was presented; `false` if it was skipped and selection
     *   should proceed directly.
     */
    private fun maybeShowUpgradeDialog(
        position: Int,
        config: SelectCardModel,
        applyChanges: Boolean
    ): Boolean {
        // Pack options never trigger the upgrade flow.
        if (config.isPack) return false

        val template = config.template

        // No dialog is shown for classic cards, when the template is missing, or when no folded
        // card was bound.
        if (template == null || template.isClassic || this.foldedItem == null) return false

        val dialog = PremiumUpgradeDialog(context)
        dialog.setUpgradeDiffText(foldedItem!!.price ?: "", surchargeDelta)
        dialog.updateBadges(application.user?.lastPurchaseType, foldedItem)

        // The negative branch re-selects with isManualSelection false, so the dialog isn't shown
        // again. The positive branch always commits the folded card at -1. Analytics is recorded
        // for any button, as positive or not.
        dialog.clickListener = DialogInterface.OnClickListener { dialogInterface, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    // User chose to stay with the picked card.
                    selectItem(position, config, applyChanges, false)
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    // User chose to upgrade to premium folded.
                    selectItem(-1, foldedItem!!, true, false)
                }
            }
            // Record for upsell analytics.
            CardCustomizeAnalytics.trackPremiumFolded(which == DialogInterface.BUTTON_POSITIVE)
        }

        dialog.show()
        return true
    }

    // -------------------------------------------------------------------------
    // Selection confirmation & gift-card guard
    // -------------------------------------------------------------------------

    /**
     * Applies the selection immediately unless a pack or classic card is picked while
     * gift items are in the cart.
     *
     * In that case a warning dialog is shown; any button on it calls [applySelection].
     */
    private fun confirmSelection(config: SelectCardModel) {
        val packName: String
        val isClassic = config.template?.isClassic == true
        val isPack = config.isPack

        if (isPack || isClassic) {
            val hasPendingGifts = GiftCartManager.getInstance().hasPendingItem()
            if (!hasPendingGifts) {
                applySelection(config)
            } else {
                packName = if (isPack) {
                    ResourceHelper.getString(R.string.gift_items_removed_pack)
                } else {
                    ResourceHelper.getString(R.string.gift_items_removed_classic)
                }
                // Clear gift state before showing the warning.
                GiftCardCache.clear()
                GiftCartManager.getInstance().clearItemId()
                // Gift items are already cleared, so every button leads to applySelection and the
                // warning only informs.
                Dialogs.showAlertWithListener(
                    context, "", packName,
                    DialogInterface.OnClickListener { _, _ -> applySelection(config) },
                    false
                )
            }
        } else {
            applySelection(config)
        }
    }

    /**
     * Commits the selection: saves it to the session, notifies the listener, and blocks
     * row selection if a pack was selected.
     */
    private fun applySelection(config: SelectCardModel) {
        application.isUserSelectedCardType = true
        application.isDeeplinkSelectedCardType = false
        // Unknown type names are stored as -1; tierNameFor maps the known codes back.
        application.selectedCardType = tierCodeFor(config.template?.type)

        // Picking classic resets the folded choice in TemplateSelector.
        if (config.template?.type == "classic") {
            TemplateSelector.setFoldedFlag(false)
        }

        onTemplateSelectListener?.onTemplateChanged(config.template)

        // With canSelect false, onInterceptTouchEvent takes every touch from the rows. The touch
        // listener from initLayout re-enables selection on the first such touch.
        if (config.isPack) {
            // Rows stay blocked until the next touch re-enables them.
            canSelect = false
        }
    }

    // -------------------------------------------------------------------------
    // Re-applying the selection
    // -------------------------------------------------------------------------

    /**
     * Re-applies the current selection with the same checks and callbacks as a tap.
     *
     * With no row selected, the folded card (if any) is applied instead.
     */
    fun injectDependencies() {
        // With no row selected, the folded card is committed if one was bound; otherwise nothing
        // happens.
        if (selectedIndex == -1) {
            if (foldedItem != null) {
                selectItem(-1, foldedItem!!, true, false)
            }
        } else {
            // Re-apply the selection at [selectedIndex].
            realModelMap.forEach { (key, value) ->
                if (key == selectedIndex) {
                    // This is passed as a manual selection, so the upgrade dialog can appear
                    // again.
                    selectItem(key, value.config, true, true)
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // External control
    // -------------------------------------------------------------------------

    /**
     * Sets the selected index and unchecks every row's radio button.
     */
    private fun setSelectedIndex(index: Int) {
        // Called with -1 to clear the selection. A non -1 index stays recorded while every radio
        // is unchecked.
        selectedIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).findViewById<RadioButton>(R.id.cardTypeCheckMark).isChecked = false
        }
    }

    /** Updates the quantity badge on the pack card. */
    fun setQuantity(quantity: Int) {
        quantityIndicator?.setQuantity(quantity)
    }

    /**
     * Returns the currently selected [Template], or `null` if nothing is selected.
     */
    val selectedTemplate: Template?
        get() {
            // Index -1 means the folded card when one was bound. Otherwise no row has key -1, and
            // null is returned.
            if (selectedIndex == -1) {
                val folded = foldedItem
                if (folded != null) return folded.template
            }
            return realModelMap[selectedIndex]?.config?.template
        }

    /**
     * Uppercases [text] and colours the part after [price] and its two-space separator.
     */
    private fun formatPrice(text: String, price: String): SpannableString {
        // %S uppercases the whole string, the free label included.
        val upper = String.format("%S", text)
        val spannable = SpannableString(upper)
        try {
            // The span runs from just past the price and its two-space separator to the end. For
            // example, a 3-char price gives the colour on indices 5 up to the text's length. The
            // offsets come from the text before uppercasing. An out-of-range span throws and is
            // only logged, so the string is returned uncoloured.
            spannable.setSpan(
                ForegroundColorSpan(ResourceHelper.getColor(R.color.price_highlight)),
                price.length + 2,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return spannable
    }

    // -------------------------------------------------------------------------
    // Visibility control
    // -------------------------------------------------------------------------

    /** Animates the modal up from the bottom of the screen. */
    fun showView() {
        // Made visible before animating so the slide is seen; hideView sets GONE only after its
        // slide ends.
        visibility = VISIBLE
        val animator = animate()
        animator.duration = 200L
        animator.y(topOffset.toFloat())
        animator.interpolator = AccelerateInterpolator()
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Redraw the quantity indicator once the modal is in place.
                if (quantityIndicator != null) {
                    quantityIndicator!!.invalidate()
                }
            }
        })
    }

    /** Animates the modal down off-screen, then sets [View.GONE]. */
    fun hideView() {
        val animator = animate()
        animator.duration = 200L
        animator.y(DeviceUtils.getAppScreenHeight().toFloat())
        animator.interpolator = AccelerateInterpolator()
        animator.setListener(object : AnimationEndListener() {
            override fun onAnimationEnd() {
                visibility = GONE
            }
        })
    }

    // -------------------------------------------------------------------------
    // Touch interception
    // -------------------------------------------------------------------------

    /**
     * Keeps touches from reaching the rows while selection is blocked.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Intercepting routes the touch to this view's own listener, which re-enables selection.
        return if (!canSelect) {
            true // consume and stop propagation
        } else {
            super.onInterceptTouchEvent(event)
        }
    }

    // -------------------------------------------------------------------------
    // Card-by-type helpers
    // -------------------------------------------------------------------------

    /**
     * Programmatically selects the card matching the tier code [tierCard].
     */
    fun setTierCard(tierCard: Int) {
        val type = when (tierCard) {
            // These are the same codes as tierCodeFor. Code 0 ("none") has no row, so nothing is
            // selected for it.
            174 -> "premium"
            636 -> "pack"
            503 -> "classic"
            else -> null
        }

        if (type != null) {
            realModelMap.entries.forEach { (key, value) ->
                if (value.type == type) {
                    // Commits with callbacks but skips the upgrade dialog.
                    selectItem(key, value.config, true, false)
                }
            }
        }
    }

    /**
     * Programmatically selects the card matching [template] by type and folded flag.
     */
    fun selectTemplate(template: Template) {
        realModelMap.entries.forEach { (key, value) ->
            if (value.type == template.type && value.isFolded == template.isFolded) {
                // Commits with callbacks but skips the upgrade dialog.
                selectItem(key, value.config, true, false)
            }
        }
    }

    /** Maps a card type name to its tier code, or -1 if unknown. */
    private fun tierCodeFor(type: String?): Int {
        return when (type) {
            "premium" -> 174
            "none" -> 0
            "pack" -> 636
            "classic" -> 503
            else -> -1
        }
    }

    /** Maps a tier code to its card type name, or `null` if unknown. */
    private fun tierNameFor(tierCard: Int): String? {
        return when (tierCard) {
            // "none" matches no row type, so selectByPurchaseType selects nothing for it.
            0 -> "none"
            174 -> "premium"
            503 -> "classic"
            636 -> "pack"
            else -> null
        }
    }
}
