/*
 * Bottom-sheet content that shows PageOption rows in a vertical RecyclerView with cancel and
 * confirm buttons, and reports choices through an optional SelectListener. The adapter's click
 * callback records the tapped position, which the confirm button later reads. setData clears that
 * position and reloads the adapter.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.R

class BottomSheetTextPickerContent: ConstraintLayout {
    /**
     * Stays null until a row is tapped; setData resets it to null.
     */
    var selectPosition: Int? = null
    lateinit var adapter: PickerAdapter
    var selectListener: SelectListener? = null

    constructor(context: Context): this(context, null)
    /**
     * Inflation must come first so findViewById can find the list and the buttons, and
     * setupRecyclerView must run before bindListeners because that is where the lateinit adapter
     * is assigned.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(context, R.layout.view_bottom_sheet_text_picker, this)
        setupRecyclerView()
        bindListeners()
    }

    fun setData(datas: List<PageOption>) {
        selectPosition = null
        adapter.items = datas
        adapter.notifyDataSetChanged()
    }

    private fun setupRecyclerView() {
        adapter = PickerAdapter(context, null)
        val layoutManager = LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.rv).apply {
            this.adapter = this@BottomSheetTextPickerContent.adapter
            this.layoutManager = layoutManager
        }
    }

    private fun bindListeners() {
        adapter.listener = object: PickerAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, item: PageOption) {
                selectPosition = position
                // The position comes straight from the adapter's click, so indexing the adapter's
                // items here gives the tapped row.
                selectListener?.itemSelected?.invoke(selectPosition!!, adapter.items!![selectPosition!!])
            }
        }

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            selectListener?.cancel?.invoke()
        }

        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // Confirming with nothing tapped since the last setData reports a cancel rather than a
            // confirm.
            if (selectPosition == null) {
                selectListener?.cancel?.invoke()
            } else {
                selectListener?.confirm?.invoke(selectPosition!!, adapter.items!![selectPosition!!])
            }
        }
    }

    /**
     * Each callback is optional, and a null one is simply skipped.
     */
    class SelectListener(val itemSelected: ((Int, PageOption) -> Unit)? = null,
                         val confirm: ((Int, PageOption) -> Unit)? = null,
                         val cancel: (() -> Unit)? = null)
}
