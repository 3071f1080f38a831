/*
 * Shows one address row with a title, a multi-line address and a check icon, inflated into this
 * RelativeLayout itself. Every constructor runs initViews, which inflates the layout and caches
 * the three child views. setCellMode then restyles those views for a display mode, and setChecked
 * swaps the check icon image. Both methods use the cached views, so they rely on initViews having
 * found them.
 */
package com.alnoro.wrenda.commonlibrary.view.address;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.AppResources;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.FontCache;

public class AddressCellView extends RelativeLayout {
    protected TextView titleView;
    protected TextView addressView;
    protected ImageView checkIcon;

    public AddressActionListener addressActionListener;

    private CellMode cellMode;

    public AddressCellView(Context context) {
        super(context);
        initViews(context);
    }

    public AddressCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AddressCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Protected so a subclass can change setup. The lookups below need the inflated layout to
     * contain the title, detail and check icon ids.
     */
    protected void initViews(Context context) {
        try {
            inflateLayout(context);
            titleView = this.findViewById(AppResources.ViewIds.addressTitle);
            addressView = this.findViewById(AppResources.ViewIds.addressDetail);
            // UK addresses get up to 4 lines and others get 3; CELL_REPRINT later lifts this
            // limit.
            if (CountryLocale.isUK()) {
                addressView.setMaxLines(4);
            } else {
                addressView.setMaxLines(3);
            }
            checkIcon = (ImageView) this.findViewById(AppResources.ViewIds.checkIcon);
            // Not focusable, so the icon does not take focus away from the row.
            checkIcon.setFocusable(false);
            // Every row starts unchecked until setChecked(true) is called.
            checkIcon.setImageResource(AppResources.DrawableIds.checkOff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates with this view as parent, so the layout's content is attached directly under this
     * RelativeLayout.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(AppResources.LayoutIds.addressCell, this);
    }


    public CellMode getCellMode() {
        return cellMode;
    }

    /**
     * Each branch sets only the properties it names, so styling applied by an earlier call with
     * another mode is kept. CELL_NORMAL and null fall through to the last branch, which shows the
     * icon; every other mode hides it.
     */
    public void setCellMode(CellMode cellMode) {
        this.cellMode = cellMode;

        if (cellMode == CellMode.CELL_NOTOUCH) {
            checkIcon.setVisibility(GONE);
        } else if (this.cellMode == CellMode.CELL_SELFSERVICE) {
            checkIcon.setVisibility(View.GONE);
            titleView.setTypeface(null, Typeface.NORMAL);
            // setTextAppearance(int) exists only from API 23, so older devices need the overload
            // that takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleView.setTextAppearance(android.R.style.TextAppearance_Holo_Small);
            } else {
                titleView.setTextAppearance(AppState.getApplication().getApplicationContext(), android.R.style.TextAppearance_Holo_Small);
            }
            titleView.setTextColor(AppState.getApplication().getResources().getColor(AppResources.ColorIds.secondaryText));

            addressView.setTypeface(null, Typeface.NORMAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                addressView.setTextAppearance(android.R.style.TextAppearance_Holo_Small);
            } else {
                addressView.setTextAppearance(AppState.getApplication().getApplicationContext(), android.R.style.TextAppearance_Holo_Small);
            }
            addressView.setTextColor(AppState.getApplication().getResources().getColor(AppResources.ColorIds.secondaryText));
        } else if (this.cellMode == CellMode.CELL_REPRINT_ORDER_CONFIRM) {
            setBackgroundColor(AppState.getApplication().getResources().getColor(AppResources.ColorIds.reprintBackground));
            checkIcon.setVisibility(View.GONE);
            addressView.setTextColor(getResources().getColor(AppResources.ColorIds.reprintText));
            addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTextColor(getResources().getColor(AppResources.ColorIds.reprintText));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            Typeface typeface = FontCache.getInstance().getTypeface(AppResources.FontIds.orderConfirmFont, true);
            addressView.setTypeface(typeface);
            titleView.setTypeface(typeface);
            // Zeroes the content view's top padding and keeps its other sides; this is skipped
            // when the layout has no such view.
            View divider = findViewById(AppResources.ViewIds.addressContent);
            if (divider != null)
                divider.setPadding(divider.getPaddingLeft(), 0, divider.getPaddingRight(), divider.getPaddingBottom());

        }  else if (this.cellMode == CellMode.CELL_REPRINT) {
            setBackgroundColor(AppState.getApplication().getResources().getColor(AppResources.ColorIds.reprintBackground));
            checkIcon.setVisibility(View.GONE);
            addressView.setTextColor(getResources().getColor(AppResources.ColorIds.reprintText));
            addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            titleView.setTextColor(getResources().getColor(AppResources.ColorIds.reprintText));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            Typeface typeface = FontCache.getInstance().getTypeface(AppResources.FontIds.reprintFont, true);
            addressView.setTypeface(typeface, Typeface.BOLD);
            // Removes the 3 or 4 line limit set in initViews so the whole address is shown.
            addressView.setMaxLines(Integer.MAX_VALUE);
            titleView.setTypeface(typeface, Typeface.BOLD);
            View divider = findViewById(AppResources.ViewIds.addressContent);
            if (divider != null)
                divider.setPadding(divider.getPaddingLeft(), 0, divider.getPaddingRight(), divider.getPaddingBottom());
        } else {
            checkIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setAddressActionListener(AddressActionListener addressActionListener) {
        this.addressActionListener = addressActionListener;
    }

    /**
     * Only swaps the image and does not change cellMode, so a hidden icon stays hidden.
     */
    public void setChecked(boolean isChecked) {
        try {
            if (isChecked) {
                checkIcon.setImageResource(AppResources.DrawableIds.checkOn);
            } else {
                checkIcon.setImageResource(AppResources.DrawableIds.checkOff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AddressActionListener {
    }

    public enum CellMode {
        CELL_NOTOUCH,
        CELL_NORMAL,
        CELL_SELFSERVICE,
        CELL_REPRINT,
        CELL_REPRINT_ORDER_CONFIRM
    }
}
