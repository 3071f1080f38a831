/*
 * Dialog fragment that shows one NumberPicker wheel, either for a count or for a size depending on
 * the "type" argument, and passes the choice to ResultListener when OK is pressed. The arguments
 * Bundle holds all of its state. "type", "size_list" and "info_btn" are read from it, and "count"
 * and "size" are both read and written by the picker listeners. The OK handler therefore reads its
 * result from the Bundle, and arguments must be set before the dialog is created. setMaxCount and
 * setTitle take effect only when called before onCreateDialog, whereas the result listener is read
 * at click time.
 */
package com.zalrolix.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.mydeaslib.MyDealsResources;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SizeAndCountPickerDialog extends DialogFragment {
    /**
     * This is the upper bound of the count wheel; the lower bound is 1.
     */
    private int maxCount = 100;
    protected ResultListener resultListener = null;

    public void setMaxCount(int max)
    {
        maxCount = max;
    }

    public void setResultListener(ResultListener listener)
    {
        resultListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        final AlertDialog dialog= new AlertDialog.Builder(activity).create();
        View contentView = activity.getLayoutInflater().inflate(MyDealsResources.LayoutIds.size_count_picker, null);

        // Both pickers are set up, and the one that does not match "type" hides itself.
        setupCountPicker(contentView);
        setupSizePicker(contentView);

        dialog.setButton(Dialog.BUTTON_POSITIVE, getString(MyDealsResources.MyDealsStrings.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values come from the bundle that onValueChange updates. If the wheel never
                // moves, the initial bundle values are returned, with a count of 0 when none was
                // set and the count picker is hidden.
                int count = getCount();
                String size = getSize();
                if(resultListener!=null) resultListener.onResult(count, size);
                dialog.dismiss();
            }
        });

        dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(MyDealsResources.MyDealsStrings.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Button colours are set on show, because the AlertDialog's buttons are not available
        // before then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(Dialog.BUTTON_POSITIVE);
                if (b != null)
                    b.setTextColor(ContextCompat.getColor(activity, MyDealsResources.ColorIds.dialog_button_text));
                Button b1 = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                if (b1 != null)
                    b1.setTextColor(ContextCompat.getColor(activity, MyDealsResources.ColorIds.dialog_button_text));
            }
        });

        View infoView = activity.getLayoutInflater().inflate(MyDealsResources.LayoutIds.picker_dialog_title,null);
        TextView titleView = (TextView) infoView.findViewById(MyDealsResources.ViewIds.dialog_title);
        if(titleView != null)
        {
            titleView.setText(title);
        }
        ImageButton infoButton = (ImageButton) infoView.findViewById(MyDealsResources.ViewIds.info_button);
        infoButton.setImageResource(MyDealsResources.DrawableIds.ic_info);
        if(infoButton!=null)
        {
            // The info button is hidden unless "info_btn" has text. When shown, tapping it opens a
            // WebPromoDialog that loads that string as its URL.
            infoButton.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(getInfoText())) {
                infoButton.setVisibility(View.VISIBLE);
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebPromoDialog promoDialog = new WebPromoDialog(getActivity(), false){
                            @Override
                            protected String getUrl() {
                                return getInfoText();
                            }
                        };
                        promoDialog.setCancelable(true);
                        promoDialog.show();
                    }
                });
            }
        }
        dialog.setCustomTitle(infoView);

        dialog.setView(contentView);
        return dialog;
    }

    private void setupSizePicker(View contentView)
    {
        NumberPicker size_picker = (NumberPicker) contentView.findViewById(MyDealsResources.ViewIds.size_picker);
        // Blocking descendant focus stops the wheel's inner text field from taking focus, so
        // values can be chosen only by scrolling.
        size_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LegacyUtils.styleNumberPicker(size_picker, getActivity());
        String type = getArguments().getString("type");
        if("size".equals(type) == false)
        {
            size_picker.setVisibility(View.GONE);
        }
        else
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) size_picker.getLayoutParams();
            layoutParams.width = LegacyUtils.dpToPixels(getContext(), 150.0F);
            size_picker.setLayoutParams(layoutParams);
            // Wheel values run from 1 to n and map to list index value-1, with setDisplayedValues
            // showing the strings. Example: ["S","M","L"] with M selected gives value 2, and
            // setSize(2) stores list[1].
            size_picker.setMinValue(1);
            size_picker.setMaxValue(getSizeList().length);
            size_picker.setDisplayedValues(getSizeList());
            size_picker.setLongClickable(false);
            size_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    picker.requestFocus();
                    setSize(newVal);
                }
            });
            // Preselects the stored size. If no entry matches, the wheel stays at its initial
            // value while the Bundle keeps the old size, and OK returns that size unless the wheel
            // is moved.
            for(int loop=0;loop<getSizeList().length;loop++)
            {
                if(getSizeList()[loop].equals(getSize()))
                {
                    size_picker.setValue(loop+1);
                    break;
                }
            }
            tintSelectionDivider(size_picker);
        }
    }

    private void setupCountPicker(View contentView)
    {
        NumberPicker count_picker = (NumberPicker) contentView.findViewById(MyDealsResources.ViewIds.count_picker);
        count_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LegacyUtils.styleNumberPicker(count_picker, getActivity());
        String type = getArguments().getString("type");
        if("count".equals(type) == false)
        {
            count_picker.setVisibility(View.GONE);
        }
        else
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) count_picker.getLayoutParams();
            layoutParams.leftMargin = 0;
            count_picker.setMinValue(1);
            count_picker.setMaxValue(maxCount);
            count_picker.setLongClickable(false);
            count_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    picker.requestFocus();
                    setCount(newVal);
                }
            });
            // Writing the picker's value back makes the stored count match what the wheel shows,
            // even when the stored count was 0 or outside 1..maxCount and the picker adjusted it.
            count_picker.setValue(getCount());
            setCount(count_picker.getValue());
            tintSelectionDivider(count_picker);
        }
    }

    /**
     * Replaces NumberPicker's private divider drawable through reflection. If no field named
     * "mSelectionDivider" exists, the picker is left unchanged, and an exception while setting it
     * is printed and ignored.
     */
    private void tintSelectionDivider(NumberPicker picker)
    {
        for (Field pf : NumberPicker.class.getDeclaredFields())
        {
            if (pf.getName().equals("mSelectionDivider"))
            {
                pf.setAccessible(true);
                try
                {
                    Drawable colorDrawable = new ColorDrawable(getResources().getColor(MyDealsResources.ColorIds.bg_gray_3));
                    pf.set(picker, colorDrawable);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void setCount(int count)
    {
        getArguments().putInt("count", count);
    }

    private int getCount()
    {
        return getArguments().getInt("count");
    }

    private void setSize(int index)
    {
        // index is the 1-based wheel value, so 1 stores the first entry.
        getArguments().putString("size", getSizeList()[index - 1]);
    }

    private String getSize()
    {
        return getArguments().getString("size");
    }

    private String[] getSizeList()
    {
        // When "size_list" is missing, a single empty entry is used so the wheel still has one
        // value. A new array is built on every call.
        ArrayList<String> list = (ArrayList<String>) getArguments().get("size_list");
        if(list == null)
        {
            list = new ArrayList<>();
            list.add("");
        }
        return list.toArray(new String[0]);
    }

    public void setTitle(String in_title)
    {
        title = in_title;
    }

    private String title;

    private String getInfoText()
    {
        return getArguments().getString("info_btn");
    }


    public interface ResultListener
    {
        void onResult(int count, String size);
    }

}
