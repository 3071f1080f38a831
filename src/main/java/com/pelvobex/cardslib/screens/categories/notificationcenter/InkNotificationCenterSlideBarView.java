/*
 * Draws a filled bar one page wide in the theme color and slides it sideways to mark the selected
 * page. Its width is the screen width divided by the page count, and translationX holds its
 * current left edge. slideToPage works out the distance from that edge to the target page's left
 * edge and starts a 200 ms eased animation, which moves translationX frame by frame and redraws.
 */
package com.pelvobex.cardslib.screens.categories.notificationcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class InkNotificationCenterSlideBarView extends View {

    private Paint paint;
    private int translationX;
    public static final int barHeight = ResourceHelper.getDimensionPixelOffset(AppResources.dimen.notification_slide_bar_height);
    private int targetOffset;
    /**
     * Field initializers run after super(context) returns, so getContext() is already set here and
     * screenWidth is ready when the constructor divides it.
     */
    private int screenWidth = (int) DeviceUtils.getScreenWidth(getContext());
    private int itemWidth;

    public InkNotificationCenterSlideBarView(Context context, int numPages) {
        super(context);
        // A page count of 0 is treated as 1 to avoid division by zero; for example, a 1080 px
        // screen with 4 pages gives 270 px per page.
        this.itemWidth = screenWidth / (numPages == 0 ? 1 : numPages);
        initPaint();
    }

    public void slideToPage(int page) {
        // The distance is relative to where the bar is now. With 270 px pages and the bar at page
        // 1 (translationX 270), sliding to page 3 gives 810 - 270 = 540.
        targetOffset = (page * itemWidth) - translationX;
        startAnimation(new SlideAnimation());
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceHelper.getThemeColor(getContext()));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle spans one item width from the current offset and runs from the top of the
        // view down to barHeight.
        RectF rect = new RectF(translationX + 0, 0, translationX + itemWidth, barHeight);
        canvas.drawRect(rect, paint);
    }

    // Moves the bar from its offset at start by targetOffset.
    private class SlideAnimation extends Animation {

        private int startOffset;

        public SlideAnimation() {
            this.startOffset = translationX;
            setDuration(200);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // startOffset is fixed when the animation is built, so each frame is measured from the
            // same origin. In the example above, frame time 0.5 gives 270 + 270 = 540.
            translationX = startOffset + (int)(interpolatedTime * targetOffset);
            invalidate();
        }
    }
}
