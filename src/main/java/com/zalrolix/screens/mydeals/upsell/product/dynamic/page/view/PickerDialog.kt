/*
 * A bottom-anchored dialog that hosts BottomSheetTextPickerContent at full screen width and about
 * a third of the screen height. setData passes the options on to the content, and
 * setSelectListener wraps the caller's callbacks so that confirm and cancel close the dialog
 * before forwarding.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils
import com.zalrolix.fplib.tools.DeviceUtils

class PickerDialog(private val activity: Activity): Dialog(activity) {
    private var content = BottomSheetTextPickerContent(activity)
    /**
     * Screen height divided by 3.2 and truncated, so a 1920 px screen gives a 600 px sheet.
     */
    private var sheetHeight = (DeviceUtils.getScreenHeight(activity) / 3.2F).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setGravity(Gravity.BOTTOM)
        }
        setContentView(content)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // The activity must be a FragmentActivity, or this cast throws when the dialog is created.
        window?.setLayout(
            LegacyUtils.getScreenWidth(activity as FragmentActivity),
            sheetHeight
        )
    }

    override fun show() {
        super.show()
        // The background behind the sheet is not dimmed, and touches outside the sheet do not
        // cancel it.
        window?.setDimAmount(0F)
        setCanceledOnTouchOutside(false)
    }


    fun setData(datas: List<PageOption>) {
        content.setData(datas)
    }

    fun setSelectListener(selectListener: BottomSheetTextPickerContent.SelectListener?) {
        content.selectListener = BottomSheetTextPickerContent.SelectListener(
            itemSelected = { position, item ->
                selectListener?.apply {
                    itemSelected?.invoke(position, item)
                }
            },
            confirm = {position, item ->
                this@PickerDialog.dismiss()
                selectListener?.apply {
                    confirm?.invoke(position, item)
                }
            },
            cancel = {
                this@PickerDialog.dismiss()
                selectListener?.cancel?.invoke()
            }
        )
    }
}
