/*
 * A bottom sheet dialog whose content is an OptionBottomView. The listener given to it is wrapped
 * so that choosing an option forwards the index and then dismisses the sheet, while a header click
 * is forwarded and leaves the sheet open.
 */
package com.pelvobex.cardslib.views

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

class OptionSheetDialog(context: Context) : BottomSheetDialog(context) {
    private val optionView = OptionBottomView(context)

    init {
        setContentView(optionView)
    }

    fun setOptionListener(listener: OptionSelectionListener?) {
        // The wrapper is installed even for a null listener, so a selection still dismisses the
        // sheet.
        optionView.onOptionClickListener = object : OptionSelectionListener {
            override fun onOptionSelected(position: Int) {
                listener?.onOptionSelected(position)
                dismiss()
            }
            override fun onHeaderClick() {
                listener?.onHeaderClick()
            }
        }
    }

    fun setOptionList(optionList: List<Option>) {
        optionView.setOptionList(optionList)
    }
}
