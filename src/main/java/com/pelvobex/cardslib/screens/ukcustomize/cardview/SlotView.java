/*
 * Draws a highlight around a photo slot, shaped to the outline found in the photo. An ImageInfo
 * event from the bus starts the work: its bitmap is stretched to the parent's size, an edge point
 * is searched leftward from the center of the event's bounds, and the traced outline becomes the
 * path, with the bounds rectangle as fallback. slotState picks how onDraw paints that path, and a
 * QuantityHolder event can also set it directly. Events arrive only while the view is attached,
 * because registration on the bus follows attach and detach.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.collection.CollectionUtils;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedView;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SlotView extends InjectedView {

    /**
     * Reused outline, reset and rebuilt on each ImageInfo event and read only by onDraw.
     */
    private Path path = new Path();
    /**
     * Shared by both passes of onDraw, and each branch sets its own style and color, so the
     * constructor settings matter only until the first draw.
     */
    private Paint paint = new Paint();
    // 16: nothing is drawn, 17: outline only, 18: filled outline
    int slotState = 16;

    /**
     * All three constructors set up the same blue, anti-aliased, round-joined stroke 4 dp wide.
     */
    public SlotView(Context context) {
        super(context);

        paint.setColor(ResourceHelper.getColor(AppResources.Color.UK_BLUE));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(DeviceUtils.dipToPx(4));
    }

    public SlotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(ResourceHelper.getColor(AppResources.Color.UK_BLUE));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(DeviceUtils.dipToPx(4));
    }

    public SlotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setColor(ResourceHelper.getColor(AppResources.Color.UK_BLUE));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(DeviceUtils.dipToPx(4));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Subscribe
    public void onShowPhotoSlot(UkEvents.ImageInfo imageInfo){

        // A null bitmap leaves the previous path and state untouched.
        if (imageInfo.getBitmap() == null){
            return;
        }

        // No source path gives the filled look (18), and a non-empty source path gives outline
        // only (17).
        if (TextUtils.isEmpty(imageInfo.getPath())){
            slotState = 18;
        } else {
            slotState = 17;
        }

        setVisibility(View.VISIBLE);
        path.reset();

        ViewGroup parent = (ViewGroup) getParent();
        // The event's bitmap is stretched to the parent's full size, so the bounds and the traced
        // points are measured against a bitmap as large as the parent.
        Bitmap a = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), imageInfo.getBitmap().getConfig());
        Canvas c = new Canvas(a);
        c.drawBitmap(imageInfo.getBitmap(), null, new Rect(0,0, a.getWidth(), a.getHeight()), null);
        path.addPath(buildPath(a, imageInfo.getBounds()));
        path.close();

        invalidate();
    }

    private Path buildPath(Bitmap bitmap, RectF bounds){

        Path path = new Path();
        // The cast applies to the sum before the integer division, e.g. left 10.5 and right 20
        // give (int)30.5 = 30, then 30 / 2 = 15.
        int centerX = (int)(bounds.left + bounds.right)/2;
        int centerY = (int)(bounds.top + bounds.bottom)/2;
        Point startEdgePoint = new Point();

        // walk left from the center until an edge pixel is found
        while(centerX >= bounds.left){
            EdgeTracer.create();
            if(EdgeTracer.isEdgePixel(bitmap, new Point(centerX, centerY))){
                startEdgePoint.set(centerX, centerY);
                break;
            }
            centerX--;
        }

        // A start point on the bitmap's outer border gives the plain bounds rectangle instead of a
        // traced outline.
        if (startEdgePoint.x == 0 || startEdgePoint.y == 0 ||
                startEdgePoint.x == (bitmap.getWidth()-1) ||
                startEdgePoint.y == bitmap.getHeight()-1){
            path.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
        } else {
            // The traced points are joined by straight lines in the order the tracer returns them,
            // starting from the edge point.
            path.moveTo(startEdgePoint.x, startEdgePoint.y);
            List<Point> points =  EdgeTracer.create().traceOutline(bitmap, startEdgePoint, 1);
            if(hasEnoughPoints(points, bounds)) {
                for (int i = 0; i < points.size(); i++) {
                    Point point = points.get(i);
                    path.lineTo(point.x, point.y);
                }
            } else {
                path.addRect(bounds, Path.Direction.CW);
            }
        }

        return path;
    }

    private boolean hasEnoughPoints(List<Point> p, RectF bounds){

        // Only the count matters and bounds is not read, e.g. 199 points give false and the
        // rectangle is used.
        return !CollectionUtils.isEmpty(p) && p.size() >= 200;
    }

    @Subscribe
    public void clear(Payloads.QuantityHolder quantityHolder){

        // The quantity becomes the draw state as is: 17 and 18 draw, while 16 or any other value
        // draws nothing.
        slotState = quantityHolder.getQuantity();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means both @Subscribe handlers run only
        // while the view is in a window.
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        bus.unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The filled state paints twice, fill first and then the blue stroke on top so the edge
        // stays visible, and it leaves the paint as a blue stroke.
        if (slotState == 18){
            paint.setColor(ResourceHelper.getColor(AppResources.Color.UK_WATER_BLUE));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ResourceHelper.getColor(AppResources.Color.UK_BLUE));
            canvas.drawPath(path, paint);

        } else if (slotState == 17){
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ResourceHelper.getColor(AppResources.Color.UK_BLUE));
            canvas.drawPath(path, paint);
        }

    }

}
