/*
 * Shows a browsable list of gift sections for a card, and hands the chosen gift back through the
 * back stack or an event bus. onCreate decides deliverToMe from the arguments and the shared
 * recipients, and loadGifts uses it to fetch gift data. bindGifts rewrites gift card sections to
 * end with a "view all" tile before the adapter gets them. Selections open either the gift card
 * details screen, whose result returns through onActivityResult with request code 1777, or the
 * customize flow, which calls back into handleDialogResult or onCleared. Both result paths go
 * through withDieCutOption before the back stack is popped, and they need cardViewModel.card to be
 * set.
 */
package com.pelvobex.cardslib.screens.gifts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fplib.tools.DeviceUtils
import com.pelvobex.cardslib.AppResources
import com.pelvobex.cardslib.experiments.ExperimentStore
import com.pelvobex.cardslib.activities.viewmodel.InkCardViewModel
import com.pelvobex.cardslib.misc.payload.Payloads
import com.pelvobex.cardslib.model.giftcard.GiftCard
import com.pelvobex.cardslib.network.ResponseSubscriber
import com.pelvobex.cardslib.screens.BaseFragment
import com.pelvobex.cardslib.screens.checkout.CardCheckoutFragment
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactsViewModel
import com.pelvobex.cardslib.screens.giftcard.GiftCardDetailsFragment
import com.pelvobex.cardslib.screens.giftcard.GiftCardMerchantSelectionFragment
import com.pelvobex.cardslib.screens.gifts.adatpers.GiftActionListener
import com.pelvobex.cardslib.screens.gifts.adatpers.SectionAdapter
import com.pelvobex.cardslib.screens.gifts.adatpers.model.GiftType
import com.pelvobex.cardslib.util.GiftCardCache
import com.pelvobex.cardslib.util.android.FragmentNavigation
import com.pelvobex.cardslib.util.android.ResourceHelper
import com.pelvobex.cardslib.util.analytics.CardCustomizeAnalytics
import com.pelvobex.cardslib.util.gc.GiftCardInfo
import com.pelvobex.giftslib.GiftsManager
import com.pelvobex.giftslib.GiftsManager.ProductMode
import com.pelvobex.giftslib.api.model.GiftDataResponse
import com.pelvobex.giftslib.api.model.GiftsItem
import com.pelvobex.giftslib.callback.ActionCallback
import com.pelvobex.giftslib.core.CartDialogArgs
import com.pelvobex.giftslib.core.SafeString
import com.pelvobex.lib.model.home.ProductDetailed
import com.pelvobex.libcommons.util.collection.CollectionUtils2

class GiftBrowseFragment : BaseFragment(), GiftActionListener, ActionCallback {
    /**
     * Set in onCreate, before the view and loadGifts exist, so the fetch always sees its final
     * value.
     */
    private var deliverToMe = false
    private lateinit var giftRecyclerView: RecyclerView

    /**
     * Activity-scoped, so the recipients are the same list other screens in this activity read and
     * write. Being lazy, requireActivity is only called on first use.
     */
    private val contactsViewModel: ContactsViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ContactsViewModel::class.java)
    }

    private val cardViewModel: InkCardViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(InkCardViewModel::class.java)
    }

    override fun getToolbarTitle(): String {
        return ResourceHelper.getString(AppResources.Strings.add_gift)
    }

    override fun getFragmentContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(AppResources.Layout.fragment_gift_browse, container, false)
        setupViews(view)
        return view
    }

    /**
     * The adapter must be set before loadGifts, because bindGifts casts giftRecyclerView.adapter
     * to SectionAdapter. The right toolbar title acts as a skip button that leaves without a gift.
     */
    fun setupViews(view: View) {
        giftRecyclerView = view.findViewById(AppResources.Id.rvGift)
        mToolbar.findViewById<View>(AppResources.Id.tvRightTitle).visibility = View.VISIBLE
        mTextViewToolbarTitle.setTextColor(ResourceHelper.getColor(AppResources.Colors.toolbar_foreground))

        giftRecyclerView.adapter = SectionAdapter(this)

        mToolbar.findViewById<TextView>(AppResources.Id.tvRightTitle).setOnClickListener {
            finishWithGift()
        }
        loadGifts()
    }

    /**
     * A failed load leaves the screen through finishWithGift, just as skipping would.
     */
    private fun loadGifts() {
        showProgressDialog()

        GiftDataRepository.loadGifts(deliverToMe, object : GiftDataCallback {
            override fun onSuccess(data: GiftDataResponse) {
                hideProgressDialog()

                bindGifts(data)
            }

            override fun onError(throwable: Throwable) {
                hideProgressDialog()
                finishWithGift()
            }
        })
    }

    /**
     * A missing gift block or a null gifts list exits the screen. Otherwise the response items are
     * changed in place before they reach the adapter.
     */
    private fun bindGifts(response: GiftDataResponse) {
        if (response.getInkgifts() == null || response.getInkgifts().getGifts() == null) {
            finishWithGift()
            return
        }

        for (item in response.getInkgifts().getGifts()) {
            // Only non-null items of type "giftcard" with at least one product are rewritten.
            // Every other section reaches the adapter unchanged.
            if (item == null || item.getType() != "giftcard" || CollectionUtils2.isEmpty(item.getProducts())) {
                continue
            }

            item.setShowViewAll(true)
            item.setGiftCard(true)
            // For example, a gift card section with 3 products ends up with 4 entries, the last
            // being the view-all tile.
            item.setProducts(buildGiftCardProducts(item))
        }

        (giftRecyclerView.adapter as SectionAdapter).addSections(response.getInkgifts().getBanner(), response.getInkgifts().getGifts())

        (giftRecyclerView.adapter as SectionAdapter).bindSections(response.getInkgifts().getBanner(), response.getInkgifts().getGifts())
    }

    // Gift card products get a trailing "view all" entry.
    private fun buildGiftCardProducts(item: GiftsItem): List<ProductDetailed?>? {
        item.setShowViewAll(true)

        val products: MutableList<ProductDetailed?> = ArrayList<ProductDetailed?>()

        val viewAll = ProductDetailed()
        viewAll.setShowViewAll(true)
        viewAll.setBrandName(ResourceHelper.getString(AppResources.Strings.view_all))

        // Copies into a new list, so the original products keep their order and the view-all entry
        // always comes last.
        products.addAll(item.getProducts())
        products.add(viewAll)

        return products
    }

    override fun shouldShowToolbar(): Boolean {
        return true
    }

    override fun getNavigationIconColor(): Int {
        return ResourceHelper.getColor(AppResources.Colors.toolbar_foreground)
    }

    /**
     * Does nothing when DeviceUtils.isFeatureEnabled() is true or no product was given.
     */
    public override fun onProductSelected(giftType: GiftType, productDetailed: ProductDetailed?) {
        if (DeviceUtils.isFeatureEnabled() || productDetailed == null) {
            return
        }

        var productCategory: ProductMode? = null
        var category: String? = null

        when (giftType) {
            GiftType.GIFT_CARDS -> {
                category = "Gift Card"
                // The gift card path never sets productCategory, so only the details screen opens
                // and the customize flow below is skipped.
                val giftCardDataModel = GiftCard.convertToGiftCardDataModel(productDetailed)
                val fragment = GiftCardDetailsFragment.newInstance(
                    giftCardDataModel,
                    cardViewModel.card!!.dieCutEnabled()
                )
                fragment.setTargetFragment(this, 1777)
                FragmentNavigation.replaceFragment(parentFragmentManager, fragment)
                mMarketingHandler.trackEvent(
                    TextUtils.concat(
                        "Action: Select",
                        giftCardDataModel.brandName
                    ).toString()
                )
            }
            GiftType.GIFT_PC -> {
                category = "Personalized"
                productCategory = ProductMode.PC_NORMAL
                mMarketingHandler.trackEvent(
                    TextUtils.concat(
                        "Action: Select",
                        productDetailed.getTitle()
                    ).toString()
                )
            }
            GiftType.CHOCOLATE -> {
                category = "Chocolates"
                productCategory = ProductMode.PC_NORMAL
                mMarketingHandler.trackEvent(
                    TextUtils.concat(
                        "Action: Select",
                        productDetailed.getTitle()
                    ).toString()
                )
            }
            else -> {
            }
        }

        val gaCategory = SafeString().apply {
            setText(category)
        }

        // Passing this as the callback routes handleDialogResult and onCleared back to this
        // fragment.
        productCategory?.let {
            GiftsManager.getInstance().openCustomizeFlow(
                it,
                parentFragmentManager,
                productDetailed.getId(),
                cardViewModel.card!!.dieCutEnabled(),
                gaCategory,
                this
            )
        }
    }

    /**
     * Only silent options are handled, and null or non-silent options are ignored. The store id is
     * saved and the gift card cache cleared before the die cut step runs.
     */
    override fun handleDialogResult(options: CartDialogArgs.Options?, storeId: String) {
        if (options == null || !options.isSilent()) {
            return
        }

        GiftCartManager.getInstance().setItemId(storeId)
        GiftCardCache.clear()

        // The same flag drives the cart update and is also passed back in the result extra.
        val dropDieCutOption = cardViewModel.card!!.dieCutEnabled()
        withDieCutOption(dropDieCutOption) {
            if (isLaunchedForResult()) {
                val result = Intent().apply {
                    putExtra("ADD_GIFT_RESULT", true)
                    putExtra(
                        "activity_result_gift_card_drop_diecuts",
                        dropDieCutOption
                    )
                }
                // Request code 255 is the one finishWithGift checks when its target is a
                // CardCheckoutFragment.
                targetFragment?.onActivityResult(255, Activity.RESULT_OK, result)
                postOnResumed {
                    parentFragmentManager.popBackStack()
                }
            } else {
                popFragmentsAfterResume {
                    mBus.post(Payloads.ContactPicker(contactsViewModel.contacts, null, true))
                }
            }
        }
    }

    // With the perfect gift experiment on, one more back stack entry is popped. The recipients are
    // handed on only after the pops, so that the checkout they lead to is not the entry popped.
    private fun popFragmentsAfterResume(then: () -> Unit) {
        postOnResumed {
            // The experiment is read when the pop runs, not when the screen opened.
            if (ExperimentStore.getInstance().isExperimentEnabled("ink_gifts_perfect_gift_experiment")) {
                parentFragmentManager.popBackStack()
                parentFragmentManager.popBackStack()
            } else {
                parentFragmentManager.popBackStack()
            }
            then()
        }
    }

    /**
     * Results are handled only for request code 1777 with non-null data.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1777 is the request code of the gift card screens started from here.
        if (requestCode != 1777 || data == null) {
            return
        }

        // The extra is required, because a missing value makes this cast to a non-null type throw.
        val giftCardInfo = data.getParcelableExtra<Parcelable>("ACTIVITY_RESULT_GIFT_CARD_CHECKOUT_ITEM") as GiftCardInfo
        val dieCutEnabled = data.getBooleanExtra("activity_result_gift_card_drop_diecuts", false)

        CardCustomizeAnalytics.trackGiftToCart(giftCardInfo)

        // The gift card is cached only under the first recipient's id. A null or empty list, or a
        // null id, skips caching.
        val contacts = contactsViewModel.contacts
        contacts?.firstOrNull()?.id?.let {
            GiftCardCache.putGiftCard(it, giftCardInfo)
        }

        withDieCutOption(dieCutEnabled) {
            if (isLaunchedForResult()) {
                // The incoming intent is forwarded unchanged, so the target gets the same gift
                // card extras.
                targetFragment?.onActivityResult(255, Activity.RESULT_OK, data)
                postOnResumed {
                    parentFragmentManager.popBackStack()
                }
            } else {
                popFragmentsAfterResume {
                    mBus.post(
                        Payloads.ContactPicker(
                            contactsViewModel.contacts,
                            null,
                            giftCardInfo,
                            true
                        )
                    )
                }
            }
        }
    }

    /**
     * Called back by the customize flow. Merchant selection is started with request code 1777, so
     * its result also lands in onActivityResult.
     */
    override fun onCleared() {
        val fragment = GiftCardMerchantSelectionFragment.newInstance(cardViewModel.card!!.dieCutEnabled())
        fragment.setTargetFragment(this, 1777)
        FragmentNavigation.replaceFragment(parentFragmentManager, fragment)
    }

    /**
     * onDone runs on success and on failure alike, so the progress dialog always closes and the
     * flow continues even if the cart update fails.
     */
    private class AddCartCallback(private val onDone: () -> Unit) :
        ResponseSubscriber<AddCartResponse>() {
        override fun onSuccess(response: AddCartResponse) {
            onDone()
        }

        override fun onFailure(e: Throwable) {
            onDone()
        }
    }

    // When requested, updates the card's die cut and adds it to the cart before continuing.
    private fun withDieCutOption(dropDieCutOption: Boolean, onComplete: () -> Unit) {
        if (dropDieCutOption) {
            showProgressDialog()

            // The die cut id is set on the card before mapping, so the mapped cart item carries
            // it.
            cardViewModel.card!!.setDieCutId("1")

            val customizeItem = GiftModelMapper.toGiftModel(cardViewModel.card!!).apply {
                // The item id comes from GiftCartManager's store id.
                setItemId(GiftCartManager.getInstance().getStoreId())
            }

            mApiClient.updateCartItem(customizeItem).subscribe(AddCartCallback {
                hideProgressDialog()
                onComplete()
            })
        } else {
            onComplete()
        }
    }

    /**
     * Any target fragment counts, whatever its request code.
     */
    private fun isLaunchedForResult(): Boolean {
        return targetFragment != null
    }

    /**
     * A CardCheckoutFragment target with request code 255 just gets one pop. Every other case pops
     * through popFragmentsAfterResume and posts the recipients with no gift.
     */
    private fun finishWithGift() {
        if (targetFragment is CardCheckoutFragment && targetRequestCode == 255) {
            postOnResumed {
                parentFragmentManager.popBackStack()
            }
        } else {
            popFragmentsAfterResume {
                mBus.post(Payloads.ContactPicker(contactsViewModel.contacts, null))
            }

            // Runs right away, before the deferred pops and the bus post.
            OrderCompletionTracker.instance.markOrderComplete()
        }
    }

    override fun getViewTrackingTag(): String? {
        return "Viewed: Add a Gift"
    }

    override fun getScreenTrackingTag(): String {
        // An empty tag is returned for screen tracking.
        return ""
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tracked on every creation, including re-creation after a configuration change.
        mMarketingHandler.trackEventWithProperties("Viewed: Add a Gift", "Viewed_Add_a_Gift", null, null)

        // A missing argument or a missing arguments bundle both default to false.
        deliverToMe = arguments?.getBoolean("DELIVER_TO_ME", false) ?: false

        // A single recipient that is the user also counts as delivering to me.
        if (!deliverToMe) {
            // For example, one recipient flagged isMe gives true, while two recipients, or none,
            // give false.
            deliverToMe = contactsViewModel.contacts != null &&
                    contactsViewModel.contacts!!.size == 1 &&
                    (contactsViewModel.contacts!![0].isYou || contactsViewModel.contacts!![0].isMe)
        }
    }

    companion object {
        private const val TAG = "GiftBrowseFragment"

        @JvmStatic
        fun newInstance(deliverToMe: Boolean): GiftBrowseFragment {
            val fragment = GiftBrowseFragment()

            val bundle = Bundle()
            // Stored under the key onCreate reads back.
            bundle.putBoolean("DELIVER_TO_ME", deliverToMe)
            fragment.arguments = bundle

            return fragment
        }
    }
}
