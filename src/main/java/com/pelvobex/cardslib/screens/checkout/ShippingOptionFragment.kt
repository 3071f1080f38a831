/*
 * Lists shipping options built from the delivery dates passed to newInstance, shown in a
 * ShippingOptionController adapter together with the previously selected shipping id. When an Otto
 * OptionHolder event arrives, the chosen Option is mapped back to its DeliveryDate through a
 * bimap. That date goes to the target fragment's onActivityResult, and the fragment pops itself
 * off the back stack. Use newInstance to create it, because that is where the arguments and the
 * target fragment and request code are set.
 */
package com.pelvobex.cardslib.screens.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.pelvobex.cardslib.AppResources
import com.pelvobex.cardslib.screens.BaseFragment
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate
import com.pelvobex.giftslib.order.shipping.ShippingOptionController
import com.pelvobex.lib.misc.holder.EventWrappers
import com.pelvobex.lib.model.cart.Option
import com.squareup.otto.Subscribe
import org.parceler.Parcels

class ShippingOptionFragment : BaseFragment() {

  private var selectedShippingId: String? = null
  private var deliveryDates: List<DeliveryDate>? = null
  private lateinit var recyclerView: RecyclerView
  private lateinit var layoutManager: LinearLayoutManager
  private var selectedDate: DeliveryDate? = null

  private var adapter = ShippingOptionController()
  /**
   * Guava's HashBiMap rejects a put whose value is already bound to a different key with
   * IllegalArgumentException, so each date must produce a distinct Option.
   */
  private val optionByDate: BiMap<DeliveryDate, Option> = HashBiMap.create()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    selectedShippingId = arguments?.getString("selected_shipping_id")
    deliveryDates = Parcels.unwrap(arguments?.getParcelable("shipping_method"))
  }

  override fun getFragmentContentView(inflater: LayoutInflater, container: ViewGroup): View {

    val view = inflater.inflate(AppResources.Layouts.fragment_shipping_option, container, false)

    recyclerView = view.findViewById(AppResources.Ids.rv)
    recyclerView.adapter = adapter

    layoutManager = LinearLayoutManager(context)
    recyclerView.layoutManager = layoutManager

    // This runs on every view creation, and each run puts the same date and option pairs into the
    // map again.
    populateAdapter()

    return view
  }

  private fun populateAdapter() {
    // Each option is remembered against its delivery date so a selected option can be mapped back.
    adapter.showOptions(selectedShippingId, deliveryDates?.map { DeliveryDate.transform(it).apply { optionByDate[it] = this } })
  }

  @Subscribe
  fun onAddAddShippingMethodEvent(e: EventWrappers.OptionHolder) {
    // The inverse lookup gives null for an option that populateAdapter did not produce; then
    // nothing is sent and the screen stays open.
    selectedDate = optionByDate.inverse()[e.option]

    selectedDate?.let {
      // Without a target fragment no result is delivered, but the back stack is still popped.
      targetFragment?.let {
        Intent().apply {
          putExtra("DELIVERY_DATE_EXTRA", Parcels.wrap(selectedDate))
          // The result uses the requestCode passed to newInstance.
          it.onActivityResult(this@ShippingOptionFragment.targetRequestCode, Activity.RESULT_OK, this)
        }
      }
      parentFragmentManager.popBackStack()
    }
  }

  override fun onDestroy() {
    // The map is emptied when the fragment is destroyed, after which incoming events find no date.
    optionByDate.clear()
    super.onDestroy()
  }

  override fun getScreenTrackingTag() = ""

  override fun getViewTrackingTag() = ""

  override fun getToolbarTitle() = "Shipping Method"

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {

    @JvmStatic
    fun newInstance(selectedShippingId: String?,
                    shippingDeliverDates: List<DeliveryDate>,
                    targetFragment: Fragment, requestCode : Int): ShippingOptionFragment {
      val fragment = ShippingOptionFragment()

      val args = Bundle().apply {
        putString("selected_shipping_id", selectedShippingId)
        putParcelable("shipping_method", Parcels.wrap(shippingDeliverDates))
      }

      fragment.arguments = args
      fragment.setTargetFragment(targetFragment, requestCode)
      return fragment
    }
  }
}
