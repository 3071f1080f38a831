/*
 * A vertical LinearLayout that inflates a layout containing a header and then holds a changeable
 * list of option rows above that layout's last child. setOptionList removes the old rows and
 * inflates one item row per Option. Each row reports its list index to onOptionClickListener, and
 * a header click calls onHeaderClick. findCachedView stores view lookups by id so repeated finds
 * skip findViewById.
 */
package com.pelvobex.cardslib.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.pelvobex.cardslib.R

class OptionBottomView : LinearLayout {

    var onOptionClickListener: OptionSelectionListener? = null

    /**
     * Created on first use by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Position is the row's index in the list last passed to setOptionList.
     */
    private class OptionItemClickListener(private val position: Int, private val owner: OptionBottomView) : OnClickListener {
        override fun onClick(v: View?) {
            owner.onOptionClickListener?.onOptionSelected(position)
        }

    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): super(context, attrs, defStyle) {
        inflate(context, R.layout.view_option_bottom, this)
        orientation = VERTICAL

        // The listener is read at click time, so it can be set or replaced after construction.
        findCachedView<TextView>(R.id.tvOptionHeader).setOnClickListener { onOptionClickListener?.onHeaderClick() }
    }

    fun setOptionList(optionList: List<Option>) {
        clearOptions()
        addOptionViews(buildOptionViews(optionList))
    }

    // Removes every option row, keeping the last child from the inflated layout
    private fun clearOptions() {
        if (childCount <= 1) return
        // The bound is computed once, so with 4 children index 0 is removed 3 times and only the
        // last child remains.
        for (i in 0 until childCount - 1)
            removeViewAt(0)
    }

    private fun buildOptionViews(optionList: List<Option>): List<View> {
        val optionViews = ArrayList<View>(optionList.size)
        optionList.forEachIndexed { index, optionItem ->
            val optionView = LayoutInflater.from(context).inflate(R.layout.item_option, this, false)
            optionView.setOnClickListener(OptionItemClickListener(index, this))
            optionView.findViewById<TextView>(R.id.tvOptionTitle).apply {
                text = optionItem.optionText
                setTextColor(optionItem.optionColor)
            }
            optionViews.add(optionView)
        }
        return optionViews
    }

    private fun addOptionViews(optionViews: List<View>) {
        // Inserting at each index places the rows in list order ahead of the kept last child.
        optionViews.forEachIndexed { index, optionView -> addView(optionView, index) }
    }

    /**
     * The cast is unchecked, so a wrong type argument fails where the result is used. A null
     * lookup is also stored, but since a stored null reads back as null, later calls search again.
     */
    fun <T: View?> findCachedView(@IdRes id: Int):T {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
