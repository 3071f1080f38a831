/*
 * Binds a date-section header in the photo grid: it shows the section's label and, in multi-select
 * mode, an icon telling whether every photo of that date is selected. The fragment passed in is
 * asked on every bind for the select mode and the per-date selection state, so the icon shows that
 * state as of the last bind.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;

/**
 * 照片网格页每个部分的标题
 */
public class DateTitleViewHolder extends RecyclerView.ViewHolder implements IBinderCustomViewHolder {
    private static final String TAG = "DateTitleViewHolder";

    SelectPhotoMainFragment parentActivity;

    int width;
    int height;


    public DateTitleViewHolder(View itemView, boolean isGridLayout, SelectPhotoMainFragment parentActivity) {
        super(itemView);
        this.parentActivity = parentActivity;
    }

    public void setupImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void BinderCustomViewHolder(Object obj) {
        try {
            Photo photo = (Photo) obj;
            final TextView dateTitle = (TextView) itemView.findViewById(ResourceIds.ViewIds.dateTitle);
            if (photo != null && !TextUtils.isEmpty(photo.id)) {
                dateTitle.setText(photo.id);
            }

            final ImageView ivSelectDate = (ImageView) itemView.findViewById(ResourceIds.ViewIds.selectDateIcon);
            if (parentActivity.isSingleSelectMode() || parentActivity.isRecentMode()) {
                ivSelectDate.setVisibility(View.GONE);
                // With the icon gone, the left padding becomes 4 pixels, since setPadding takes
                // pixels; the other sides keep their values.
                dateTitle.setPadding(4, dateTitle.getPaddingTop(), dateTitle.getPaddingRight(), dateTitle.getPaddingBottom());
            } else {
                if (!TextUtils.isEmpty(photo.dateTitle)) {
                    //判断同一日期的照片是否已全部选中
                    if (!parentActivity.isAllSameDateTileSelected(photo.dateTitle)) {
                        // The background is cleared and the unselected icon is tinted with a
                        // colour state list, so its colour follows the view's state; the selected
                        // icon is set without a tint.
                        ivSelectDate.setBackgroundResource(0);
                        ivSelectDate.setImageResource(ResourceIds.DrawableIds.dateUnselectedIcon);
                        Drawable drawable = tintDrawable(ivSelectDate.getDrawable(),
                                AppManager.getInstance().getContext().getResources().getColorStateList(ResourceIds.BackgroundIds.selectDateTint));
                        ivSelectDate.setImageDrawable(drawable);
                    } else {
                        ivSelectDate.setImageResource(ResourceIds.DrawableIds.dateSelectedIcon);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Returns the wrapped drawable, which is the one carrying the tint, so callers must set it
     * back on the view as the bind does with setImageDrawable.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);

        return wrappedDrawable;
    }

}
