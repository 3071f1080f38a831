/*
 * A full-size overlay that inflates the delivery info dialog layout into itself, over a
 * see-through white background with a tinted button. After a global layout it fixes the content
 * panel's width at its measured value and gives the panel a 200 ms layout transition, so later
 * changes to its children animate. MailManBackgroundImageView paints a diagonal gradient behind
 * its image.
 */
package com.pelvobex.lib.view.ordersummary;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.view.RoundedSideTextView;

public class DeliveryInfoView extends RelativeLayout {

    private LinearLayout mLinearLayoutContent;
    private ImageView mImageViewMailman;
    private RoundedSideTextView mRoundedSideTextViewButton;

    public DeliveryInfoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Being clickable, the overlay consumes taps instead of letting them reach the views
        // underneath.
        setClickable(true);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(getContext(), R.layout.layout_delivery_info_dialog, this);

        mLinearLayoutContent = (LinearLayout)findViewById(R.id.LinearLayout_delivery_date_info_dialog);
        mImageViewMailman = (ImageView)findViewById(R.id.ImageView_delivery_date_info_mailman);
        mRoundedSideTextViewButton = (RoundedSideTextView)findViewById(R.id.RoundedSideTextView_delivery_date_dialog_button);

        // In this ARGB form the leading 88 is the alpha byte, which makes the white partly
        // see-through.
        setBackgroundColor(Color.parseColor("#88FFFFFF"));
        mRoundedSideTextViewButton.setColor(ResHelper.getColor(R.color.primaryTintColor));

        ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                // Copies the measured width into the layout params, so the panel keeps that width
                // in later layout passes instead of re-wrapping its content.
                mLinearLayoutContent.getLayoutParams().width = mLinearLayoutContent.getWidth();

                // The transition is attached only after layout, so only changes made after this
                // point animate.
                final LayoutTransition layoutTransition = new LayoutTransition();
                layoutTransition.setDuration(200);
                mLinearLayoutContent.setLayoutTransition(layoutTransition);
            }
        });
    }

    public static class MailManBackgroundImageView extends ImageView {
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
        protected void onDraw(final Canvas canvas) {
            Paint p = new Paint();
            // The gradient runs from the top-left to the bottom-right corner. drawPaint fills the
            // whole canvas with it, then super.onDraw draws the image on top.
            p.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), Color.parseColor("#A4B8C3"), Color.parseColor("#C2CFD6"), Shader.TileMode.MIRROR));
            canvas.drawPaint(p);
            super.onDraw(canvas);
        }
    }
}
