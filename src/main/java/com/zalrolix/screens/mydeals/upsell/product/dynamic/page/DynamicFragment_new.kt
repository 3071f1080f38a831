/*
 * Shows an editable product preview for an upsell offer, with a quantity selector, a
 * layout-rotation toggle and a purchase button. The item being designed is read from
 * DynamicItemManager by templateId on every access, and the mask layer, layout template and render
 * region come from DynamicPCUManager, so each read reflects the item's current layoutId. Building
 * the preview is deferred with post until layout_content has a nonzero size; buildPcuView then
 * replaces the container's children with a new PCUView from DynamicViewFactory. refreshControls
 * enables or dims the controls depending on whether the item has photos. The purchase click goes
 * through usesMaskLayout, which writes SKU, template and quantity into the item and sets
 * needsRefresh, so the next resume or unhide calls finishUpsell.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager as DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control.DynamicControlManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.PCUSelectQuantityView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.pcuview.PCUPhotoView
import com.zalrolix.views.pcuview.PCUView

/**
 * Acts as the upsell listener: onDismissed only raises needsRefresh, which is handled the next
 * time the fragment resumes or becomes visible.
 */
class DynamicFragment_new : MDBaseDesignFragment(), MDUpsellManager.UpsellListener {
    companion object {
        private val TAG = DynamicFragment_new::class.java.simpleName
    }

    /**
     * Created on the first setupQuantitySelector call and reused after that; refreshControls and
     * usesMaskLayout read it, so they must not run before onActivityCreated has called
     * setupQuantitySelector.
     */
    lateinit var selectQuantityView: PCUSelectQuantityView
    private var pcuView: PCUView? = null
    /**
     * Set by usesMaskLayout and onDismissed; onResume and onHiddenChanged call finishUpsell once
     * when it is set, then clear it.
     */
    private var needsRefresh = false
    private var templateId: String? = null
    private var upsellActivity: MDUpsellTemplateActivity? = null
    /**
     * Created lazily by findCachedView; maps a view id to the view found in the current hierarchy.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Read once when the fragment is constructed; when it is null, bindScreenConfig does nothing
     * and refreshControls leaves the purchase button tint unchanged.
     */
    private var designerState: ScreenConfig? = DynamicPCUManager.getInstance()
            .getTemplateOption("designer")

    fun getTemplateId() = templateId

    fun getUpsellActivity() = upsellActivity

    /**
     * Looked up again on every read rather than stored, so a layoutId written through one read is
     * seen by pcuLayout on the next read.
     */
    private val dynamicItem: DynamicItem
        get() = DynamicItemManager.getInstance().getOrCreateItem(templateId)

    private val pcuTemplate: MaskLayer
        get() = DynamicPCUManager.getInstance().getProductGroup(templateId)

    /**
     * Resolved from the item's template and layoutId, so after the rotate click changes layoutId
     * this returns the other layout.
     */
    private val pcuLayout: LayoutTemplate
        get() = DynamicPCUManager.getInstance()
                .findProductTemplate(dynamicItem.template, dynamicItem.layoutId)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is any other activity type;
        // upsellActivity is later dereferenced with !! for the quantity view and for submit.
        upsellActivity = activity as MDUpsellTemplateActivity
    }

    override fun onPause() {
        super.onPause()
        DynamicItemManager.getInstance().saveItem(templateId)
    }

    override fun releaseResources() {
        super.releaseResources()
        pagerAdapter = null
        System.gc()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the preview and refreshes the controls first; the flag check after that handles
        // a completed or dismissed upsell.
        scheduleRelayout()
        refreshControls(pcuView)

        if (needsRefresh) {
            finishUpsell()
            needsRefresh = false
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Any exception on this path is printed and swallowed, for example an
        // IndexOutOfBoundsException from skus[0] when the selected offer has no SKUs.
        try {
            if (!hidden) {
                refreshControls(pcuView)

                if (needsRefresh) {
                    finishUpsell()
                    needsRefresh = false
                }

                val item = dynamicItem
                // Always takes the first SKU of the offer. The labels written below are read back
                // by usesMaskLayout: primary as the template, secondary as the SKU key.
                selectedSku = MDUpsellManager.getInstance().selectedOffer.skus[0]
                DynamicPCUManager.getInstance().setPrimaryLabel(templateId)
                DynamicPCUManager.getInstance().setTertiaryLabel(item.uid)
                DynamicPCUManager.getInstance().setSecondaryLabel(selectedSku.key)

                (findCachedView(R.id.rotate_layout) as LinearLayout).visibility = if (pcuTemplate.layouts.size <= 1) View.GONE else View.VISIBLE
                (findCachedView(R.id.ll_pick_update) as LinearLayout).removeAllViews()
                // Rebuilds the preview after the pick-update row is emptied and the rotate toggle
                // visibility is reset for the current mask layer.
                scheduleRelayout()

            } else {
                // Saves the item whenever the fragment is hidden, matching what onPause does.
                DynamicItemManager.getInstance().saveItem(templateId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored in the inherited rootView; findCachedView later searches the fragment's view,
        // which is this root.
        rootView = inflater.inflate(R.layout.mydeals_fragment_dynamic_new, container, false)
        rootView.setBackgroundColor(Color.WHITE)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        selectedSku = MDUpsellManager.getInstance().selectedOffer.skus[0]
        DynamicPCUManager.getInstance().setPrimaryLabel(templateId)
        DynamicPCUManager.getInstance().setTertiaryLabel(dynamicItem.uid)
        DynamicPCUManager.getInstance().setSecondaryLabel(selectedSku.key)

        (findCachedView(R.id.layout_content) as RelativeLayout).post { buildPcuView((findCachedView(R.id.layout_content) as RelativeLayout).getWidth(), (findCachedView(R.id.layout_content) as RelativeLayout).getHeight()) }
        // Binds the button, bottom text and banner from the designer configuration; the button is
        // left disabled here until refreshControls enables it.
        bindScreenConfig(designerState)

        setupQuantitySelector()

        (findCachedView(R.id.rotate_layout) as LinearLayout).setOnClickListener {
            // Picks the first layout whose id differs from the current one. With layouts A and B
            // this toggles A to B to A; with A, B and C and current B it picks A, and from A it
            // picks B, so C is never reached.
            for (tempLayout in pcuTemplate.layouts) {
                if (!TextUtils.equals(tempLayout.layoutId, dynamicItem.layoutId)) {
                    dynamicItem.layoutId = tempLayout.layoutId
                    break
                }
            }
            // Resets the background to the new layout's default; if no background is marked
            // default, the previous backgroundId stays.
            for (bg in pcuLayout.backgrounds) {
                if (bg.isDefault) {
                    dynamicItem.backgroundId = bg.backgroundId
                    break
                }
            }
            scheduleRelayout()
        }


        // The rotate toggle is shown only when the mask layer has more than one layout.
        if (pcuTemplate.layouts.size > 1) {
            (findCachedView(R.id.rotate_layout) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.rotate_layout) as LinearLayout).visibility = View.GONE
        }
    }

    fun scheduleRelayout() {
        // Returns early when the fragment has no view yet. Posting waits for a layout pass so the
        // measured size is known; a zero size is still rejected by buildPcuView.
        val content = findCachedView(R.id.layout_content) as RelativeLayout? ?: return
        content.post { buildPcuView(content.getWidth(), content.getHeight()) }
    }

    fun bindScreenConfig(config: ScreenConfig?) {
        if (config == null) {
            return
        }
        if (config.ctaButton.show) {
            (findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton).visibility = View.VISIBLE
            (findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton).text = config.ctaButton.text
            ViewCompat.setBackgroundTintList(findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton,
                    ColorStateList.valueOf(LegacyUtils.getIntegerFromString(config.ctaButton.color)))
            (findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton).isEnabled = false
            (findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton).setOnClickListener {
                // Submits only when usesMaskLayout returns true, which happens only when the item
                // has at least one photo.
                if (usesMaskLayout()) {
                    upsellActivity!!.submit()
                }
            }
        } else {
            (findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton).setVisibility(View.GONE)
        }

        // Bottom text and banner binding are delegated to DynamicControlManager, together with
        // this fragment and the selected offer.
        DynamicControlManager.bindBottomText(this, config, findCachedView(R.id.txt_nothanks) as TextView)
        DynamicControlManager.bindBanner(this, config, MDUpsellManager.getInstance().selectedOffer, findCachedView(R.id.banner_layout) as LinearLayout)
    }

    override fun layoutSizeItem(body: ViewGroup, template: PhotoLayout2, CTextured: Int, photoSort: Int, photoLayoutIndex: Int) {}

    override fun bindProductImage(skuInfo: ProductSku, bm: Bitmap, body: ViewGroup, params: ViewGroup.LayoutParams, imageView: ImageTouchView, layoutIndex: Boolean) {}

    fun setupQuantitySelector() {
        // Keeps one instance across view recreation; the lines below detach it from any old parent
        // before adding it to the new bag row.
        if (!::selectQuantityView.isInitialized) {
            // Create a new one.
            selectQuantityView = PCUSelectQuantityView(upsellActivity!!)
        }
        selectQuantityView.lifecycleOwner = this
        // Each selection rewrites the quantity text using the currently selected product info.
        selectQuantityView.selectCallback = { integer, _ ->
            selectQuantityView.setQuantityText(integer, DynamicPCUManager.getInstance().selectedProductInfo)
        }

        (selectQuantityView.parent as? ViewGroup)?.removeView(selectQuantityView)
        (findCachedView(R.id.ll_addtobag) as LinearLayout).addView(selectQuantityView, PCUSelectQuantityView.defaultLayoutParams)
        // Defaults to 1, then takes the quantity the item has stored for the selected SKU key.
        var quantity = 1
        val dynamicPCU = DynamicPCUManager.getInstance().selectedProductInfo
        if (dynamicItem != null) {
            quantity = dynamicItem.getQuantity(selectedSku.key)
        }
        selectQuantityView.setQuantityText(quantity, dynamicPCU)
    }

    /**
     * 创建PcuView
     */
    private fun buildPcuView(w: Int, h: Int) {
        // Size is 0 before the first layout pass; building then would give a view with no area.
        if (w <= 0 || h <= 0) {
            // Not ready to lay out the content.
            return
        }
        (findCachedView(R.id.layout_content) as RelativeLayout).removeAllViews()

        val sizeW = pcuTemplate.width
        val sizeH = pcuTemplate.height

        val renderer: ImageRegion
        // A layout with an overlay uses that named region; otherwise the region is chosen by the
        // mask layer's width and height.
        if (!TextUtils.isEmpty(pcuLayout.overlay)) {
            renderer = DynamicPCUManager.getInstance().getLayout(pcuLayout.overlay)
        } else {
            renderer = DynamicPCUManager.getInstance().getLayoutForSize(sizeW, sizeH)
        }

        val photoLayout = PhotoLayout2()

        // Copies the region's geometry into PhotoLayout2; the float sizes are truncated, so a
        // width of 412.7 becomes 412.
        photoLayout.width = renderer.width.toInt()
        photoLayout.height = renderer.height.toInt()
        photoLayout.bounds = RectF(renderer.left, renderer.top, renderer.right, renderer.bottom)
        photoLayout.margins = renderer.margins

        // Now we can create a view.
        val layoutUrl = renderer.url
        // Slot parameters are computed from the region's url and the container's measured size, so
        // each rebuild at a new size gives new parameters.
        val slots = DynamicViewFactory.getInstance().buildViewParams(templateId, layoutUrl, w, h, photoLayout)
        val slotNames = DynamicViewFactory.getInstance().getSlotNames(dynamicItem.template, dynamicItem.layoutId)
        val extraSlotNames = DynamicViewFactory.getInstance().getExtraSlotNames(dynamicItem.template, dynamicItem.layoutId)
        val flags: PCUView.ViewFlags?
        flags = PCUView.ViewFlags(true, true, true, false)
        // Replaces pcuView on every rebuild; the previous view was removed from the container just
        // above.
        pcuView = DynamicViewFactory.getInstance().createView(activity, templateId,
                slots, slotNames, extraSlotNames, flags, object : PCUView.PCUViewListener {
            override fun onViewReady(view: PCUView) {
                view.setEditable(true)
                view.setEnabled(true)
                view.setTouchEnabled(true)
            }

            override fun onPhotosLoaded(view: PCUView) {
                refreshControls(view)
            }

            override fun onPhotoClicked(view: PCUView, slotName: String) {
                var picName: String? = slotName
                // A clicked slot that declares a mirror_name sends the picker to the mirror slot
                // instead; for example, clicking slot A whose mirror_name is B opens the picker
                // for B. An unmatched slot keeps its own name.
                for (slot in pcuLayout.photoSlots) {
                    if (TextUtils.equals(picName, slot.pslotName)) {
                        if (!TextUtils.isEmpty(slot.mirror_name)) {
                            picName = slot.mirror_name
                        }
                        break
                    }
                }

                // Single-choice mode with no duplicates; the load callbacks are intentionally
                // empty.
                showPhotoPickerForProduct(activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, findCachedView(R.id.layout_content) as RelativeLayout?, pcuView, templateId, picName, object : PCUPhotoView.OnPhotoLoadListener {
                    override fun onLoadComplete(view: PCUPhotoView) {}
                    override fun onLoadFailed(view: PCUPhotoView) {}
                    override fun onLoadStarted(view: PCUPhotoView) {}
                })
            }

            override fun onCaptionClicked(view: PCUView, slotName: String) {}
            override fun onPhotoEdited(view: PCUView, slotName: String, photoEditHelper: MDPhotoEditHelper) {
                // Stores the edit relative to the photo for that slot; a slot with no matching
                // photo is ignored.
                val photo: DynamicPhoto? = dynamicItem.findPhotoById(slotName)
                photo?.setImageMeta(photoEditHelper.computeRelativeMeta())
            }

            override fun onViewCleared(view: PCUView) {}

        })
        (findCachedView(R.id.layout_content) as RelativeLayout).addView(pcuView)
    }

    private fun refreshControls(view: View?) {
        // Every control state below depends only on whether the item holds at least one photo.
        val hasContent = dynamicItem.photos != null && !dynamicItem.photos.isEmpty()

        val scrollBarLayout = findCachedView(R.id.rotate_layout) as LinearLayout?
        if (scrollBarLayout != null) {
            // Alpha 0.5 dims the rotate toggle while it is disabled for lack of photos.
            scrollBarLayout.alpha = if (hasContent) 1.0f else 0.5f
        }
        scrollBarLayout?.isEnabled = hasContent

        selectQuantityView.setEnable(hasContent)

        (findCachedView(R.id.ll_addtobag) as LinearLayout).isEnabled = hasContent
        (findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton).isEnabled = hasContent
        // With photos the configured CTA color is used; without photos a fixed color string is
        // used, and it is parsed with the same helper.
        if (designerState != null) {
            ViewCompat.setBackgroundTintList(findCachedView(R.id.button_purchase) as com.pelvobex.lib.views.overrideviews.TextCapWordsButton,
                    ColorStateList.valueOf(LegacyUtils.getIntegerFromString(if (hasContent) designerState!!.ctaButton.color else "#FFECECEC")))
        }
    }

    override fun usesMaskLayout(): Boolean {
        // The quantity view's tag must hold an integer string; otherwise toInt throws
        // NumberFormatException.
        val quantity = selectQuantityView.getTag().toString().toInt()
        // Without photos nothing is written and false is returned, so the purchase click does not
        // submit.
        if (dynamicItem.getPhotos() != null && !dynamicItem.getPhotos().isEmpty()) {
            dynamicItem.setSkuKey(DynamicPCUManager.getInstance().secondaryLabel)
            dynamicItem.changeTemplate(DynamicPCUManager.getInstance().primaryLabel, dynamicItem.layoutId)
            dynamicItem.setSkuQuantity(quantity)

            // Each photo that is also in the cart gets an upsell count of 1 under the item's SKU
            // key; photos not found in the cart are skipped.
            for (photo in dynamicItem.getPhotos()) {
                val inner = MDCart.getInstance().findItemById(photo.getPhotoId())
                if (inner != null) {
                    inner.putUpsellCount(dynamicItem.getSkuKey(), 1)
                }
            }
            // Signals onResume or onHiddenChanged to call finishUpsell once.
            needsRefresh = true
            return true
        }
        return false
    }

    fun finishUpsell() {
        onSetupUpsell()
        onPrepareUpsell()

        // After this call, dismissals no longer reach onDismissed on this fragment.
        MDUpsellManager.getInstance().setListener(null)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped and looked up again
        // in the next view.
        clearViewCache()
    }

    fun onSetupUpsell() {

    }

    fun onPrepareUpsell() {
    }

    override fun onDismissed() {
        // The same flag that usesMaskLayout sets, so a dismissal is also finished on the next
        // resume or unhide.
        needsRefresh = true
    }

    override fun onVisibilityChanged2(visible: Boolean) {}
    /**
     * Returns null when the fragment has no view. Only views that are found are cached, so a
     * missing id is searched again on every call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![resId]
        if (v == null) {
            val view = view
            if (view == null) {
                return null
            }
            v = view.findViewById(resId)
            if (v != null) {
                viewCache!![resId] = v
            }
        }
        return v
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}
