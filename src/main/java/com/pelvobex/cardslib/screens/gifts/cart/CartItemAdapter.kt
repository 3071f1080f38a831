/*
 * Shows cart rows in a RecyclerView, each bound by a CartItemViewHolder that forwards changes to
 * the given listener.
 */
package com.pelvobex.cardslib.screens.gifts.cart

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvobex.cardslib.screens.checkout.OnChangeListener

class CartItemAdapter(
    private val itemListener: OnChangeListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<CartRow>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        // Every holder shares the same change listener.
        return CartItemViewHolder(parent, itemListener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(viewHolder as CartItemViewHolder, position)
    }

    open fun bindItemViewHolder(viewHolder: CartItemViewHolder, position: Int) {
        viewHolder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the rows into the adapter's own list, so later changes to the caller's list stay
     * hidden until setItems runs again; then redraws all rows.
     */
    fun setItems(newItems: List<CartRow>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

}
