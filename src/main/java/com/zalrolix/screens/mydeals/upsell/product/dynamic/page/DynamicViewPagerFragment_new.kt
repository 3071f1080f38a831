/*
 * Shows the upsell product templates as a horizontal, snapping carousel of non-interactive
 * previews and passes the chosen template id to the hosting MDUpsellTemplateActivity.
 * onActivityCreated loads and sorts the template ids and sets up the CTA and decline views from
 * the "select_template" ScreenConfig. It then either loads a banner first or goes straight to
 * setupPager, and every banner path ends in setupPager. With two or more templates the adapter
 * reports Integer.MAX_VALUE items and maps each position back onto templateKeys by modulo, so the
 * carousel wraps both ways. CenterSnapHelper steps one page per fling from currentPage, which the
 * scroll listener updates whenever scrolling settles; the purchase button and item taps both turn
 * the settled or tapped page back into a template id.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.app.ProgressDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils
import com.zalrolix.common.BannerImageLoader
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.MDBaseTemplateFragment
import com.zalrolix.screens.mydeals.upsell.UpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig
import com.zalrolix.views.LiveBannerView
import com.zalrolix.views.RecyclerItemClickHelper
import com.zalrolix.views.pcuview.PCUView

import kotlinx.android.synthetic.main.fragment_dynamic_viewpager.*

import org.json.JSONObject

/**
 * Must be attached to an MDUpsellTemplateActivity: onAttach casts the host to it, and the click
 * handlers and size helpers call into it.
 */
class DynamicViewPagerFragment_new : MDBaseTemplateFragment() {

    companion object {
        private val TAG = DynamicViewPagerFragment_new::class.java.simpleName
    }

    lateinit var rootView: View
    lateinit var pagerAdapter: PagerAdapter
    lateinit var snapHelper: PagerSnapHelper
    private var progressDialog: ProgressDialog? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Adapter position, not a template index, of the page the pager last settled on.
     * CenterSnapHelper computes every fling target as one step from it. It starts at 0, and the
     * scroll listener in setupPager rewrites it each time the scroll state returns to idle.
     */
    private var currentPage: Int = 0
    var upsellActivity: MDUpsellTemplateActivity? = null
        private set
    /**
     * Runs the delayed snap attachment and reveal in setupPager. releaseResources sets it to null
     * so the reveal step is skipped, and setupPager recreates it when it is null.
     */
    var handler: Handler? = Handler()
        private set
    /**
     * Template ids sorted by sortOrder. The same list instance is passed to PagerAdapter as its
     * data, so the adapter always reads the current contents.
     */
    protected val templateKeys: ArrayList<String> = ArrayList()
    private val selectTemplateConfig: ScreenConfig?

    init {
        // Read once when the fragment is constructed. When it is null, onActivityCreated
        // configures none of the views and the pager is never set up.
        selectTemplateConfig = DynamicProductManager.getInstance().getTemplateOption("select_template")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            try {
                // snapHelper and layoutManager are lateinit and set only in setupPager. If the
                // fragment is shown again before then, the access throws and the catch below
                // swallows it, as it also does for a null snap view.
                val centerView = snapHelper.findSnapView(layoutManager)
                val pageHolder = pager.findContainingViewHolder(centerView!!) as PageViewHolder? ?: return
                // Rebinding the settled page makes onBindViewHolder rebuild its preview from the
                // stored item data.
                pagerAdapter.notifyItemChanged(pageHolder.layoutPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class SpaceItemDecoration(space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Computed once from upsellActivity, which is set in onAttach, so instances must be
         * created after attachment; setupPager creates the only one here.
         */
        private val spacing: Int = LegacyUtils.dpToPixels(upsellActivity, space.toFloat())

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // setupPager passes -10, which gives a negative inset on both sides of each page, so
            // adjacent pages are drawn 20 dp closer together and overlap.
            outRect.right = spacing
            outRect.left = spacing
        }
    }

    /**
     * Sizes a new page from the pager it is created in. count is the number of templates, not the
     * adapter's item count.
     */
    private class PageViewHolder(itemView: View, parent: ViewGroup, count: Int) : RecyclerView.ViewHolder(itemView) {
        lateinit var pcuView: PCUView
        val container: FrameLayout
        private val progressBar: ProgressBar
        private val overlayImage: ImageView
        private val photoViewLayout: RelativeLayout
        var width: Int = 0
        var height: Int = 0

        init {
            this.container = itemView.findViewById(R.id.template_container)
            this.progressBar = itemView.findViewById(R.id.loading)
            this.overlayImage = itemView.findViewById(R.id.photo_overlay)
            this.photoViewLayout = itemView.findViewById(R.id.photo_view_layout)
            this.width = parent.width
            this.height = parent.height
            if (count > 1) {
                // With several templates a page is capped at four fifths of the screen width,
                // leaving room on the sides for neighbouring pages. For example, a 1080 px screen
                // gives an 864 px cap.
                val maxWidth = (LegacyUtils.getScreenWidth(parent.context as FragmentActivity) / 5.0f * 4).toInt()
                if (this.width > maxWidth) {
                    this.width = maxWidth
                }
            }
            itemView.layoutParams.width = this.width
            val containerParam = this.container.layoutParams
            containerParam.width = this.width
            progressBar.visibility = View.GONE
            overlayImage.visibility = View.GONE
            photoViewLayout.visibility = View.GONE
        }
    }

    /**
     * Snap helper that moves exactly one page per fling from currentPage and uses distanceToCenter
     * to centre the chosen page.
     */
    inner class CenterSnapHelper() : PagerSnapHelper() {
        private var verticalHelper: OrientationHelper? = null
        private var horizontalHelper: OrientationHelper? = null

        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
            var forwardDirection: Boolean
            // -1 is RecyclerView.NO_POSITION, which tells the snap helper there is no fling
            // target.
            if (layoutManager.itemCount == 0) {
                return -1
            }

            var centerView: View? = null
            if (layoutManager.canScrollVertically()) {
                centerView = findCenterView(layoutManager, getVerticalHelper(layoutManager))
            } else if (layoutManager.canScrollHorizontally()) {
                centerView = findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            }

            if (centerView == null) {
                return -1
            } else {
                val itemViewPos = layoutManager.getPosition(centerView)
                if (itemViewPos == -1) {
                    return -1
                } else {
                    if (layoutManager.canScrollHorizontally()) {
                        // A velocity of zero or less along the scroll axis counts as backward.
                        forwardDirection = velocityX > 0
                    } else {
                        forwardDirection = velocityY > 0
                    }

                    var targetPos = itemViewPos
                    if (forwardDirection) {
                        // itemViewPos belongs to the child with the smallest decorated start.
                        // Going forward adds the attached child count minus one to it.
                        targetPos += layoutManager.childCount - 1
                    }

                    // Whatever view was found, the corrections below turn the result into
                    // currentPage + 1 going forward or currentPage - 1 going backward. For
                    // example, with currentPage 15002 and five children starting at 15000, a
                    // forward fling first gives 15004, which is then replaced by 15003.
                    if (forwardDirection) {
                        if (currentPage - targetPos != -1) {
                            targetPos = currentPage + 1
                        }
                    } else {
                        if (currentPage - targetPos != 1) {
                            targetPos = currentPage - 1
                        }
                    }
                    return targetPos
                }
            }
        }

        /**
         * Returns the attached child with the smallest decorated start along the axis, with the
         * first one found winning ties, or null when no children are attached.
         */
        private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
            val childCount = layoutManager.childCount
            if (childCount == 0) {
                return null
            } else {
                var closestChild: View? = null
                var absClosest = Integer.MAX_VALUE

                for (i in 0 until childCount) {
                    val child = layoutManager.getChildAt(i)
                    val childCenter = helper.getDecoratedStart(child)
                    val absDistance = childCenter
                    if (absDistance < absClosest) {
                        absClosest = absDistance
                        closestChild = child
                    }
                }

                return closestChild
            }
        }

        /**
         * Returns [dx, dy], the scroll that brings targetView's centre to the container's centre,
         * and 0 on an axis that cannot scroll. The item click handler also calls it to test
         * whether a tapped page is already centred.
         */
        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
            val out = IntArray(2)
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager))
            } else {
                out[0] = 0
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager))
            } else {
                out[1] = 0
            }

            return out
        }

        private fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
            // Example: a child starting at 100 px and 600 px wide has its centre at 400. In a 1080
            // px container without padding the centre is 540, so the result is -140 and the
            // content scrolls toward the start.
            val childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
            val containerCenter: Int
            if (layoutManager.clipToPadding) {
                containerCenter = helper.startAfterPadding + helper.totalSpace / 2
            } else {
                // Without clipping to padding, the container centre is half of the full end edge,
                // padding included.
                containerCenter = helper.end / 2
            }

            return childCenter - containerCenter
        }

        private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
            // Created lazily and then kept, so the helper stays bound to the first layout manager
            // it was given.
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }

            return verticalHelper!!
        }

        private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }

            return horizontalHelper!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is of another type.
        upsellActivity = activity as MDUpsellTemplateActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dynamic_viewpager, container, false)
        rootView.setBackgroundColor(Color.WHITE)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.progressDialog = ProgressDialog(upsellActivity)
        // The keys must be loaded before setupPager runs, because the adapter's data, its item
        // count and the initial scroll position all read templateKeys.
        loadTemplateKeys()
        val selectTemplateOption = selectTemplateConfig
        if (selectTemplateOption != null) {
            // Both branches end in setupPager. loadBanner calls it only once its image or JSON
            // request completes, so with a banner the pager appears only after that.
            if (selectTemplateOption.banner.show) {
                loadBanner()
            } else {
                image_banner.visibility = View.GONE
                setupPager()
            }
            if (selectTemplateOption.ctaButton.show) {
                button_purchase.visibility = View.VISIBLE
                button_purchase.text = selectTemplateOption.ctaButton.text
                // The label, and the tint parsed from the config's color string, both come from
                // the ctaButton option.
                ViewCompat.setBackgroundTintList(button_purchase, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(selectTemplateOption.ctaButton.color)))
                button_purchase.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var selectedPosition = 0
                        // With one template the only index is 0. With more, the settled page's
                        // adapter position is mapped back to a template index, and a tap made
                        // before setupPager has created the snap helper is ignored.
                        if (templateKeys.size > 1) {
                            if (!this@DynamicViewPagerFragment_new::snapHelper.isInitialized) {
                                return
                            }
                            val centerView = snapHelper.findSnapView(layoutManager)
                            selectedPosition = pagerAdapter.getRawPosition(pager.findContainingViewHolder(centerView!!))
                        }

                        // The selection is stored before the design page is shown for the same id.
                        upsellActivity!!.setSelectedTemplateId(templateKeys[selectedPosition])
                        upsellActivity!!.showDesignPage(templateKeys[selectedPosition])

                    }
                })
            } else {
                button_purchase.visibility = View.GONE
            }
            if (selectTemplateOption.noThanks.show) {
                txt_nothanks.visibility = View.VISIBLE
                txt_nothanks.setTextColor(LegacyUtils.getIntegerFromString(selectTemplateOption.noThanks.color))
                txt_nothanks.text = selectTemplateOption.noThanks.text
                txt_nothanks.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                txt_nothanks.paint.isAntiAlias = true
                txt_nothanks.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val upsellManager = UpsellManager.getInstance()
                        // A selected cart item leads to the exit dialog; without one, the upsell
                        // is skipped directly.
                        if (upsellManager.selectedCartItem != null) {
                            upsellActivity!!.showExitDialog()
                        } else {
                            upsellActivity!!.skipUpsell()
                        }
                    }
                })
            } else {
                // INVISIBLE rather than GONE keeps the link's space in the layout.
                txt_nothanks.visibility = View.INVISIBLE
            }
        }
    }

    private fun loadTemplateKeys() {
        // Cleared first so a repeated call does not add the ids twice.
        templateKeys.clear()
        val productManager = DynamicProductManager.getInstance()
        val productTemplates = productManager.productGroups
        if (productTemplates != null && !productTemplates.isEmpty()) {
            // sortedBy is stable, so entries with equal sortOrder keep the map's iteration order.
            for (entry in productTemplates.entries.sortedBy { it.value.sortOrder }) {
                templateKeys.add(entry.key)
            }
        }
    }

    private fun loadBanner() {

        val upsellManager = UpsellManager.getInstance()
        MDBaseUpsellFragment.applySmartTopMargin(upsellManager.selectedOffer, image_banner)
        val product = upsellManager.selectedOffer
        val bannerUrl = product.bannerUrl
        if (!TextUtils.isEmpty(bannerUrl)) {
            // Only URLs ending in jpg, jpeg or png are loaded as an image. The check is
            // case-sensitive, and any other URL is fetched as JSON that may describe a live
            // banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, image_banner, object : BannerImageLoader.ImageLoadCallback {
                    override fun onLoadingCompleted(loadedImageUrl: String?, view: View, loadedImage: Bitmap?) {
                        val lp = view.getLayoutParams() as RelativeLayout.LayoutParams
                        if (loadedImage != null) {
                            lp.width = LegacyUtils.getScreenWidth(activity)
                            // The banner is stretched to the screen width and keeps the bitmap's
                            // aspect ratio: a 750 x 300 bitmap on a 1080 px screen becomes 1080 x
                            // 432. The multiplication happens before the integer division.
                            lp.height = LegacyUtils.getScreenWidth(activity) * loadedImage.getHeight() / loadedImage.getWidth()
                        }

                        view.setLayoutParams(lp)
                        (view as ImageView).setScaleType(ImageView.ScaleType.FIT_XY)
                        // On the image path, the pager is set up only from this callback.
                        setupPager()
                    }
                })
            } else {
                val apiStores = RetrofitClient.createService(ApiStores::class.java)
                RetrofitClient.subscribeRequest(apiStores.getJSONFromUrl(bannerUrl), object : ApiCallback<JSONObject>() {

                    override fun onSuccess(o: JSONObject?) {
                        // When the fragment's view is destroyed during the request, the callback
                        // returns, so neither the banner nor the pager is created.
                        if (this@DynamicViewPagerFragment_new.view == null) {
                            return
                        }
                        showBanner(o)
                    }

                    override fun onFailure(msg: String) {
                        if (this@DynamicViewPagerFragment_new.view == null) {
                            return
                        }
                        setupPager()
                    }

                    override fun onFinish() {}
                    fun showBanner(bannerJson: JSONObject?) {
                        if (context != null) {
                            val containerParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            val banner = LiveBannerView(context)
                            if (bannerJson != null) {
                                // Only a JSON object under "value" replaces the image banner with
                                // a LiveBannerView; otherwise the image banner is left as it is.
                                val valueJson = bannerJson.optJSONObject("value")
                                if (valueJson != null) {
                                    image_banner.visibility = View.GONE
                                    banner.bindLayout(valueJson)
                                    banner.layoutParams = containerParams
                                    banner_container.addView(banner)
                                }
                            }
                        }

                        // Runs whether or not a banner was added, and also when context is null.
                        setupPager()
                    }
                })
            }
        } else {
            setupPager()
        }

    }

    private fun setupPager() {
        // The adapter receives templateKeys itself, not a copy.
        pagerAdapter = PagerAdapter(this, this.templateKeys)
        pager.setAdapter(pagerAdapter)
        layoutManager = object : LinearLayoutManager(upsellActivity) {
            // A single template cannot be scrolled, and in that case the adapter also reports its
            // plain item count.
            override fun canScrollHorizontally(): Boolean {
                return templateKeys.size > 1
            }
        }

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        pager.setLayoutManager(layoutManager)

        val templateCache = TemplateCache.getInstance()
        val lastEditedTemplateId = templateCache.lastEditTemplateId
        // Starting at size * 5000 places the pager far from position 0, so it can scroll in both
        // directions. Because that start is a multiple of size, the template index equals the
        // offset added: with 3 templates and the last edited one at index 2, position 15002 maps
        // to 15002 % 3 = 2.
        if (templateKeys.size > 1) {
            if (templateKeys.contains(lastEditedTemplateId)) {
                pager.scrollToPosition(templateKeys.size * 5000 + templateKeys.indexOf(lastEditedTemplateId))
            } else {
                pager.scrollToPosition(templateKeys.size * 5000)
            }
        }

        // The pager stays hidden until the delayed steps below attach the snap helper after 100 ms
        // and reveal the pager 200 ms later.
        pager.visibility = View.INVISIBLE

        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is RecyclerView.SCROLL_STATE_IDLE. Each time scrolling settles, the snapped
                // page's adapter position becomes currentPage for the next fling.
                if (newState == 0) {
                    val centerView = snapHelper.findSnapView(layoutManager)
                    currentPage = pager.getChildAdapterPosition(centerView!!)
                }
            }
        })

        snapHelper = CenterSnapHelper()
        // releaseResources may have set it to null.
        if (handler == null) {
            handler = Handler()
        }

        handler!!.postDelayed(object : Runnable {
            override fun run() {
                snapHelper.attachToRecyclerView(pager)
                // If releaseResources ran in between, the reveal is not posted and the pager stays
                // invisible.
                if (handler != null) {
                    handler!!.postDelayed(object : Runnable {
                        override fun run() {
                            pager!!.visibility = View.VISIBLE
                        }
                    }, 200)
                }

            }
        }, 100)

        val itemDecoration = SpaceItemDecoration(-10)
        pager!!.addItemDecoration(itemDecoration)
        RecyclerItemClickHelper.attachTo(pager).setOnItemClickListener(object : RecyclerItemClickHelper.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {

                // Turns the adapter position into a template index; the result is -1 only when
                // there are no templates.
                val wrappedPosition = wrapPosition(position)
                if (wrappedPosition < 0) {
                    return
                }

                // Zero in both components means the tapped page is already centred. The tapped
                // view is attached, so findViewByPosition finds it.
                val destination = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position)!!)!!
                if (destination[0] != 0 || destination[1] != 0) {
                    pager!!.smoothScrollBy(destination[0], destination[1])

                    // wait animation finished
                    v.postDelayed(object : Runnable {
                        override fun run() {
                            if (upsellActivity != null) {

                                upsellActivity!!.setSelectedTemplateId(templateKeys[wrappedPosition])
                                upsellActivity!!.showDesignPage(templateKeys[wrappedPosition])
                            }
                        }
                    }, 200)
                    // Returning here stops the design page from also opening immediately below.
                    return

                }
                // A page that is already centred opens at once.
                if (upsellActivity != null) {

                    upsellActivity!!.setSelectedTemplateId(templateKeys[wrappedPosition])
                    upsellActivity!!.showDesignPage(templateKeys[wrappedPosition])
                }
            }
        })
    }


    private fun wrapPosition(position: Int): Int {
        // Example: with 3 templates, position 15004 gives index 1.
        return if (templateKeys.size != 0) position % templateKeys.size else -1
    }

    override fun onResume() {
        super.onResume()
    }

    override fun releaseResources() {
        // Dropping the handler stops setupPager's second delayed step, but a step already queued
        // still runs. System.gc only requests a collection.
        handler = null

        System.gc()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        // Rebinds every attached page, which rebuilds each preview.
        pagerAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Adapter positions are virtual. getRawPosition maps them back to an index in data.
     */
    inner class PagerAdapter(private val fragment: Fragment, private val data: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * data.size tells the holder whether to cap its width.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val rowView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_dynamic_template, parent, false)
            return PageViewHolder(rowView, parent, data.size)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // An empty list makes getRawPosition return -1, and the bind is skipped.
            if (getRawPosition(holder) < 0) {
                return
            }

            val pageHolder = holder as PageViewHolder
            val templateId = data[getRawPosition(pageHolder)]
            DynamicItemManager.getInstance().loadItemFromFile(templateId)
            // Both calls use this page's template id. The item's template and layoutId then select
            // the product group and the layout below, and either lookup must succeed or a later !!
            // throws.
            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)


            val productManager = DynamicProductManager.getInstance()
            val template = productManager.getProductGroup(dynamicItem.template)
            val layout = productManager.findProductTemplate(dynamicItem.template, dynamicItem.layoutId)

            // Width and height start again from the pager's current size on every bind, not from
            // the values set when the holder was created.
            pageHolder.width = pager!!.width
            pageHolder.height = pager!!.height

            var maxWidth = pageHolder.width
            // itemCount is Integer.MAX_VALUE with two or more templates, so this applies the same
            // four-fifths cap as PageViewHolder.
            if (itemCount > 1) {
                maxWidth = (LegacyUtils.getScreenWidth(upsellActivity!!) / 5.0f * 4).toInt()
                if (pageHolder.width > maxWidth) {
                    pageHolder.width = maxWidth
                }
            }

            val width = template!!.width
            val height = template.height
            // Templates wider than tall lose 24 dp of width and get 12 dp margins on each side.
            // Others take the pager width again, capped, minus 8 dp, with 4 dp margins. For
            // example, with an 864 px cap and 3 px per dp, a landscape page gets 792 px and a
            // portrait one 840 px.
            if (width > height) {
                pageHolder.width = pageHolder.width - LegacyUtils.dpToPixels(upsellActivity, 24f)
                val layoutParams = pageHolder.container.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = pageHolder.width
                layoutParams.leftMargin = LegacyUtils.dpToPixels(upsellActivity, 12f)
                layoutParams.rightMargin = LegacyUtils.dpToPixels(upsellActivity, 12f)
            } else {
                pageHolder.width = pager!!.width
                if (pageHolder.width > maxWidth) {
                    pageHolder.width = maxWidth
                }
                pageHolder.width = pageHolder.width - LegacyUtils.dpToPixels(upsellActivity, 8f)
                val containerParam = pageHolder.container.layoutParams as ViewGroup.MarginLayoutParams
                containerParam.width = pageHolder.width
                containerParam.leftMargin = LegacyUtils.dpToPixels(upsellActivity, 4f)
                containerParam.rightMargin = LegacyUtils.dpToPixels(upsellActivity, 4f)
            }

            pageHolder.container.tag = data[getRawPosition(pageHolder)]
            // Cleared because a recycled holder still holds the preview of its previous page.
            pageHolder.container.removeAllViews()
            val imageRegion: ImageRegion
            // A named overlay selects its image region directly; otherwise the region is chosen by
            // the template's width and height.
            if (!TextUtils.isEmpty(layout!!.overlay)) {
                imageRegion = productManager.getLayout(layout.overlay)
            } else {
                imageRegion = productManager.getLayoutForSize(width, height)
            }

            val layoutPath = imageRegion.url
            val photoLayout = PhotoLayout2()
            photoLayout.width = imageRegion.width.toInt()
            photoLayout.height = imageRegion.height.toInt()
            photoLayout.bounds = RectF(imageRegion.left.toFloat(), imageRegion.top.toFloat(), imageRegion.right.toFloat(), imageRegion.bottom.toFloat())
            photoLayout.margins = imageRegion.margins
            // The preview is built at the holder's computed size from the image region and the
            // slot names of the item's layout. It is then made non-editable, disabled and
            // touch-disabled.
            val layers = DynamicViewFactory.getInstance().buildViewParams(dynamicItem.template, layoutPath, pageHolder.width, pageHolder.height, photoLayout)
            val photoIds = DynamicViewFactory.getInstance().getSlotNames(dynamicItem.template, dynamicItem.layoutId)
            val extraIds = DynamicViewFactory.getInstance().getExtraSlotNames(dynamicItem.template, dynamicItem.layoutId)
            val viewFlags = PCUView.ViewFlags(false, false, false, false)
            pageHolder.pcuView = DynamicViewFactory.getInstance().createView(fragment.activity, data[getRawPosition(pageHolder)], layers, photoIds, extraIds, viewFlags, null)
            pageHolder.pcuView.setEditable(false)
            pageHolder.pcuView.isEnabled = false
            pageHolder.pcuView.setTouchEnabled(false)
            pageHolder.container.addView(pageHolder.pcuView)
        }

        override fun getItemCount(): Int {
            // Zero or one template gives the real count and no wrapping. Two or more templates
            // report Integer.MAX_VALUE virtual positions.
            return if (data.size < 2) {
                data.size
            } else {
                Integer.MAX_VALUE
            }
        }

        fun getRawPosition(holder: RecyclerView.ViewHolder?): Int {
            return if (!data.isEmpty()) {
                // Uses the holder's layout position, and the holder must not be null or the !!
                // throws. Example: layout position 15005 with 3 ids maps to index 2.
                holder!!.layoutPosition % data.size
            } else -1
        }
    }

}
