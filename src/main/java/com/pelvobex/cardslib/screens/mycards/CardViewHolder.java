/*
 * Holds one card item's views, found by id once per holder, and fades its check box in or out;
 * adapters read and write these public fields directly when binding.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.R;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class CardViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;

    public ImageView image;
    public TextView labelText;
    public AppCompatCheckBox checkBox;

    public TextView infoText;
    public TextView dateText;

    public FrameLayout overlay;
    public ImageButton deleteButton;

    public CardViewHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.card_container);

        image = itemView.findViewById(R.id.card_image);
        dateText = itemView.findViewById(R.id.card_date_text);
        infoText = itemView.findViewById(R.id.card_info_text);
        deleteButton = itemView.findViewById(R.id.card_delete_button);
        checkBox = itemView.findViewById(R.id.card_check_box);

        overlay = itemView.findViewById(R.id.card_overlay);
        labelText = itemView.findViewById(R.id.card_label_text);

        // The layout may give the image no background; when it has one, its alpha is cut to 50 of
        // 255 so it shows only faintly behind the picture.
        if(image.getBackground() != null) {
            image.getBackground().setAlpha(50);
        }
    }

    public void setCheckVisible(boolean visible) {
        if (visible) {
            checkBox.setVisibility(View.VISIBLE);
            AnimationUtils2.fadeIn(checkBox, 200, 0, 0.0f, null);
        } else {
            // Made visible first so the fade-out starts from full opacity; GONE is set only in the
            // end listener, so the box keeps its space until the 200 ms fade finishes.
            checkBox.setVisibility(View.VISIBLE);
            AnimationUtils2.AnimationEndListener endListener2 = new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    checkBox.setVisibility(View.GONE);
                }
            };
            AnimationUtils2.fadeOut(checkBox, 200, 0, 1.0f, endListener2);
        }
    }

    /**
     * Only clears the checked state; visibility is left to setCheckVisible.
     */
    public void uncheck() {
        checkBox.setChecked(false);
    }
}
