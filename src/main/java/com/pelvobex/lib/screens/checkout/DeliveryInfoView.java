/*
 * Shows a clickable, translucent white overlay built from an inflated layout that holds an icon, a
 * content column and a rounded side label tinted with the checkout accent. After the first layout
 * pass, the content column's width is fixed at its measured size and a 200 ms layout transition is
 * installed. Later changes to its children therefore animate without the column resizing. The
 * nested image view paints a diagonal grey-blue gradient behind whatever image it holds.
 */
package com.pelvobex.lib.screens.checkout;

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

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.views.customviews.RoundedSideTextView;

public class DeliveryInfoView extends RelativeLayout{

    private ImageView iconView;
    private LinearLayout contentLayout;
    private RoundedSideTextView sideTextView;

    public DeliveryInfoView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        // Being clickable lets this full-size overlay consume taps, so they do not reach views
        // beneath it.
        setClickable(true);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with this view as parent makes the layout's children children of this
        // RelativeLayout, so the findViewById calls below find them.
        inflate(getContext(), AppResources.LayoutIds.view_delivery_info, this);
        contentLayout = (LinearLayout)findViewById(AppResources.ViewIds.delivery_info_content);
        iconView = (ImageView)findViewById(AppResources.ViewIds.delivery_info_image);
        sideTextView = (RoundedSideTextView)findViewById(AppResources.ViewIds.delivery_info_label);

        // The leading 88 is the alpha byte, about 53 % opacity, so content behind the overlay
        // shows through.
        setBackgroundColor(Color.parseColor("#88FFFFFF"));
        sideTextView.setColor(ResourceUtils.getColor(AppResources.Color2.checkout_accent));

        ViewUtils.addOneShotLayoutListener(this, new ViewUtils.LayoutCallback() {
            @Override
            public void onReady() {
                // Writing the measured width into the existing params replaces wrap or match
                // sizing with a fixed pixel width. The transition is set only after this, so the
                // first layout is not animated.
                contentLayout.getLayoutParams().width = contentLayout.getWidth();
                LayoutTransition transition = new LayoutTransition();
                transition.setDuration(200);
                contentLayout.setLayoutTransition(transition);
            }
        });
    }


    public static class MailManBackgroundImageView extends AppCompatImageView {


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
            // The gradient runs from the top-left corner to the bottom-right. It is painted before
            // super.onDraw, so the image is drawn on top of it.
            Paint gradientPaint = new Paint();
            Shader gradientShader = new LinearGradient(0, 0, getWidth(), getHeight(), Color.parseColor("#A4B8C3"), Color.parseColor("#C2CFD6"), Shader.TileMode.MIRROR);
            gradientPaint.setShader(gradientShader);
            canvas.drawPaint(gradientPaint);
            super.onDraw(canvas);
        }
    }
}
