/*
 * A full-size, clickable overlay with a translucent white background that inflates a delivery info
 * layout containing an icon and a rounded-side label tinted in the checkout accent color. After
 * the first global layout it fixes the container at its measured width and gives it a 200 ms
 * LayoutTransition, so later changes to its children animate while the container keeps its width.
 * MailManBackgroundImageView is an image view that paints a diagonal two-color gradient behind its
 * image.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;

public class DeliveryInfoView extends RelativeLayout {

    private RoundedSideTextView label;
    private ImageView icon;

    private LinearLayout container;

    public DeliveryInfoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // A clickable view consumes the touches it receives, so taps on the overlay do not reach
        // views underneath it.
        setClickable(true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(getContext(), AppResources.Layout2.delivery_info_view, this);

        container = findViewById(AppResources.Id.delivery_info_container);
        icon = findViewById(AppResources.Id.delivery_info_icon);
        label = findViewById(AppResources.Id.delivery_info_label);

        // The leading 88 is the alpha byte, so the white is about half transparent.
        setBackgroundColor(Color.parseColor("#88FFFFFF"));
        label.setColor(ResourceHelper.getColor(AppResources.Colors.checkout_accent));

        ViewHelper.addGlobalLayoutListener(this, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // Replaces the container's width parameter with its measured width, so later child
                // changes animate within a fixed width instead of resizing it.
                container.getLayoutParams().width = container.getWidth();

                LayoutTransition transition = new LayoutTransition();
                transition.setDuration(200);
                container.setLayoutTransition(transition);
            }
        });
    }

    public static class MailManBackgroundImageView extends AppCompatImageView{
        public MailManBackgroundImageView(Context context) {
            super(context);
        }

        public MailManBackgroundImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MailManBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // A new Paint and shader are built on every draw.
            Paint paint = new Paint();

            int mAccentColor = Color.parseColor("#A4B8C3");
            int mAccentColorLighter = Color.parseColor("#C2CFD6");

            // The gradient runs from the top-left corner to the bottom-right with MIRROR tiling;
            // drawPaint fills the whole canvas, and it is drawn before super.onDraw so the image
            // sits on top.
            Shader mVerticalShader = new LinearGradient(0, 0, getWidth(), getHeight(), mAccentColor, mAccentColorLighter, Shader.TileMode.MIRROR);
            paint.setShader(mVerticalShader);
            canvas.drawPaint(paint);

            super.onDraw(canvas);
        }
    }


}
