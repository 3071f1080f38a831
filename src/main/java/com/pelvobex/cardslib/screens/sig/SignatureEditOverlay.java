/*
 * Draws a dimmed area around a crop rectangle over an image and lets touch drag either the whole
 * rectangle or one of its four corners. setBounds gives the image area and setCorners the starting
 * rectangle. clamp only acts once bounds are set, so setBounds must come before setCorners for the
 * first rectangle to be kept inside the image.
 */
package com.pelvobex.cardslib.screens.sig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over the signature photo. The frame stays inside the image bounds; a touch
 * near a corner moves that corner, a touch inside the frame moves the whole frame.
 */
public class SignatureEditOverlay extends View {

    /**
     * Smallest width and height, in pixels, that a corner drag can leave.
     */
    private static final int MIN_SIZE = 48;

    private final Rect bounds = new Rect();
    private final RectF crop = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the side of the square around each corner that counts as a hit; 24 dp, so 48 px at
     * density 2.
     */
    private float touchSlop;
    /**
     * -1 means a drag moves the whole frame (or no drag is in progress); otherwise it holds a
     * cornerAt index.
     */
    private int dragCorner = -1;
    /**
     * Position of the previous event, so each move applies only the change since then.
     */
    private float lastX;
    private float lastY;

    public SignatureEditOverlay(Context context) {
        this(context, null);
    }

    public SignatureEditOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        touchSlop = 24 * getResources().getDisplayMetrics().density;
    }

    /**
     * The area of the image, in this view's coordinates.
     */
    public void setBounds(int x, int y, int width, int height) {
        bounds.set(x, y, x + width, y + height);
    }

    /**
     * The crop frame, in this view's coordinates.
     */
    public void setCorners(int x, int y, int width, int height) {
        crop.set(x, y, x + width, y + height);
        clamp();
    }

    /**
     * The crop frame relative to the image's top left corner.
     */
    public RectF getCroppedRect() {
        RectF rect = new RectF(crop);
        rect.offset(-bounds.left, -bounds.top);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The four shade rectangles cover everything outside crop without overlapping: full-width
        // bands above and below, and side pieces between its top and bottom.
        canvas.drawRect(0, 0, getWidth(), crop.top, shadePaint);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, shadePaint);
        canvas.drawRect(crop, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(x, y);
                // Corners are tested first, so a touch near a corner resizes even when it is also
                // inside the frame. Returning false on a down elsewhere means the view gets no
                // more events from that gesture.
                if (dragCorner < 0 && !crop.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (dragCorner < 0) {
                    // The shift is limited so the frame stops at the image edges; for example,
                    // with left 10 px from bounds.left, a dx of -25 becomes -10.
                    dx = Math.max(bounds.left - crop.left, Math.min(bounds.right - crop.right, dx));
                    dy = Math.max(bounds.top - crop.top, Math.min(bounds.bottom - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else {
                    // Each corner moves its two edges, and the min/max keeps the MIN_SIZE gap; for
                    // example, with right at 300, left cannot pass 252. clamp then pulls any edge
                    // back inside the bounds.
                    if (dragCorner == 0 || dragCorner == 2) crop.left = Math.min(crop.left + dx, crop.right - MIN_SIZE);
                    if (dragCorner == 1 || dragCorner == 3) crop.right = Math.max(crop.right + dx, crop.left + MIN_SIZE);
                    if (dragCorner == 0 || dragCorner == 1) crop.top = Math.min(crop.top + dy, crop.bottom - MIN_SIZE);
                    if (dragCorner == 2 || dragCorner == 3) crop.bottom = Math.max(crop.bottom + dy, crop.top + MIN_SIZE);
                    clamp();
                }
                invalidate();
                break;
            default:
                // Any other action, such as up or cancel, ends the corner drag.
                dragCorner = -1;
                break;
        }
        // This is updated on every event, including down, so the first move's delta is measured
        // from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * 0 top left, 1 top right, 2 bottom left, 3 bottom right, -1 none.
     */
    private int cornerAt(float x, float y) {
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // The first corner within the slop on both axes wins, so on a small frame whose hit
            // areas overlap, the lower index is chosen.
            if (Math.abs(corners[i][0] - x) < touchSlop && Math.abs(corners[i][1] - y) < touchSlop) {
                return i;
            }
        }
        return -1;
    }

    private void clamp() {
        // With no bounds set, the rectangle is left as given.
        if (bounds.isEmpty()) {
            return;
        }
        crop.left = Math.max(crop.left, bounds.left);
        crop.top = Math.max(crop.top, bounds.top);
        crop.right = Math.min(crop.right, bounds.right);
        crop.bottom = Math.min(crop.bottom, bounds.bottom);
    }
}
