/*
 * Builds one clickable row in code, with a tinted icon on the left and a 16sp label to its right,
 * both vertically centred; the row is sized as a full-width child of a LinearLayout.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class BottomSheetDialogRowView extends RelativeLayout {

    private ImageView iconView;
    private String label;
    /**
     * Read once per instance from a dimension resource and used for both the icon's width and its
     * height.
     */
    private final int iconSize = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.rowIconSize);
    private Drawable icon;
    private TextView labelView;

    public BottomSheetDialogRowView(Context context, String label, int iconResId,
                                    OnClickListener onClickListener) {
        super(context);
        setOnClickListener(onClickListener);
        this.label = label;
        // The drawable is resolved before init runs, because createIcon puts it into the image
        // view.
        this.icon = ResourceHelper.getDrawable(iconResId);
        init();
    }

    private void init() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        int pad = ResourceHelper.computeStandardSpacing();
        // The same standard spacing is applied on all four sides, and the icon's right margin is
        // twice that value.
        setPadding(pad, pad, pad, pad);

        // The icon must be created before the label, because the label's RIGHT_OF rule reads
        // iconView's id and iconView would otherwise still be null.
        iconView = createIcon();
        addView(iconView);

        labelView = createLabel();
        addView(labelView);
    }

    private TextView createLabel() {
        TextView labelView = new TextView(getContext());
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        labelLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        labelView.setLayoutParams(labelLayoutParams);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelView.setText(label);
        return labelView;
    }

    private ImageView createIcon() {
        ImageView iconView = new ImageView(getContext());
        LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        iconLayoutParams.rightMargin = ResourceHelper.computeStandardSpacing() * 2;
        iconView.setLayoutParams(iconLayoutParams);
        // The fixed id lets the label's RIGHT_OF rule refer to this view.
        iconView.setId(AppResources.Id.rowIcon);
        iconView.setColorFilter(ResourceHelper.getColor(AppResources.Colors.iconTint));
        iconView.setImageDrawable(icon);
        return iconView;
    }
}
