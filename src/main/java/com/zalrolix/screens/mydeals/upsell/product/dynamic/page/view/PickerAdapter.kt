/*
 * RecyclerView adapter for PageOption rows that tracks selection through each item's selected flag
 * and tints selected rows. A tap on an unselected row moves the flag to it, redraws the whole
 * list, then notifies the listener; a tap on the already selected row does nothing.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.R

class PickerAdapter(private val context: Context, var items: List<PageOption>?): RecyclerView.Adapter<PickerAdapter.ItemViewHolder>() {
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_text_picker, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list shows as empty.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindItem(items!![position])

        holder.itemView.setOnClickListener {
            // position is the one captured when this row was bound, and items must be non-null at
            // this point.
            val clicked = items!![position]
            if (clicked.selected) {
                return@setOnClickListener
            }
            // Only the first selected item is cleared before the clicked one is marked.
            items!!.firstOrNull { it.selected }?.selected = false
            clicked.selected = true
            notifyDataSetChanged()
            listener?.onItemClick(position, clicked)
        }
    }
    class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindItem(data: PageOption) {
            itemView.findViewById<TextView>(R.id.tv).apply {
                text = data.text
                if (data.selected) {
                    setBackgroundColor(Color.parseColor("#d0f6f5"))
                } else {
                    setBackgroundColor(Color.WHITE)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: PageOption)
    }
}
