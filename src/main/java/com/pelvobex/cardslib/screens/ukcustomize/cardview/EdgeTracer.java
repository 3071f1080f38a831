/*
 * Traces the outline of the opaque area in a bitmap's alpha channel and returns it as a chain of
 * neighboring edge points. An edge point is a pixel that is not fully opaque and has both a fully
 * opaque and a not fully opaque neighbor. traceOutline keeps stepping through findNextEdgePoint to
 * the first unvisited edge point near the last one, calling itself recursively, and adds each
 * point to the instance list. An empty list means the trace failed. points, lastPoint and
 * stuckCount carry over between calls, so each trace needs a new instance from create().
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class EdgeTracer {
  public static EdgeTracer create() { return new EdgeTracer(); }

  List<Point> points = new ArrayList<Point>();

  private Point lastPoint = new Point();

  private int stuckCount = 0;

  public static boolean isEdgePixel(Bitmap bitmap, Point aPixel) {
    return hasTransparentNeighbor(bitmap, aPixel) && hasOpaqueNeighbor(bitmap, aPixel);
  }

  private static boolean hasTransparentNeighbor(Bitmap bitmap, Point aPixel) {
    int startX = aPixel.x - 1;
    int endX = aPixel.x + 1;
    int startY = aPixel.y - 1;
    int endY = aPixel.y + 1;

    for (int aX = startX; aX <= endX; aX++) {
      for (int aY = startY; aY <= endY; aY++) {
        // Only cells inside the bitmap are read, and the last column and row are left out of this
        // check.
        if (aX >= 0 && aX < bitmap.getWidth() - 1 && aY >= 0 && aY < bitmap.getHeight() - 1) {
          int neighbor = bitmap.getPixel(aX, aY);

          int alpha = Color.alpha(neighbor);

          if (aPixel.x != aX || aPixel.y != aY) { if (alpha < 255) { return true; } }
        }
      }
    }

    return false;
  }

  private static boolean hasOpaqueNeighbor(Bitmap aBitmap, Point aPixel) {
    final int neighborhood = 1;

    int startX = aPixel.x - neighborhood;
    int endX = aPixel.x + neighborhood;
    int startY = aPixel.y - neighborhood;
    int endY = aPixel.y + neighborhood;

    for (int aX = startX; aX <= endX; aX++) {
      for (int aY = startY; aY <= endY; aY++) {
        if (aX >= 0 && aX < aBitmap.getWidth() && aY >= 0 && aY < aBitmap.getHeight()) {
          int neighbor = aBitmap.getPixel(aX, aY);
          int alpha = Color.alpha(neighbor);

          if (aPixel.x != aX || aPixel.y != aY) { if (alpha >= 255) { return true; } }
        }
      }
    }

    return false;
  }

  /**
   * Recursively follows the contour from an initial point.
   *
   * @param bitmap       The image to trace
   * @param currentPoint Point to continue tracing from
   * @param isoValue     Search radius around the current point
   * @return List of Points, empty if tracing failed
   */
  public List<Point> traceOutline(Bitmap bitmap, Point currentPoint, int isoValue) {

    int startX, endX, startY, endY;
    Point nextPoint;
    // Seeds the list with the start point on the outermost call only; recursive calls find it
    // already filled.
    if (points.isEmpty()) points.add(currentPoint);

    // isoValue is a radius, so the search square has side 2r + 1: 3x3 for radius 1 and 17x17 for
    // radius 8.
    startX = currentPoint.x - isoValue;
    endX = currentPoint.x + isoValue;
    startY = currentPoint.y - isoValue;
    endY = currentPoint.y + isoValue;

    nextPoint = findNextEdgePoint(bitmap, currentPoint, startX, endX, startY, endY);

    Point firstPoint = points.get(0);
    Point aCurrentPoint = points.get(points.size() - 1);



    if (nextPoint == null) {

      // More than 20 dead ends at the same last point are treated as a loop, and the trace fails
      // with an empty list.
      if (stuckCount > 20) {

        points.clear();
        //The tracer is stuck in a loop

        return points;
      }

      // lastPoint is each point added most recently, so this counts repeated dead ends at the
      // current end of the chain.
      if (aCurrentPoint.equals(lastPoint)) { stuckCount++; }

      // If the chain ends more than 30 px from its start, the outline is not yet closed, and the
      // search resumes from the end with radius 8; e.g. start (10,10) and end (50,10) are 40 px
      // apart. Within 30 px the outline counts as closed.
      if (distance(firstPoint, aCurrentPoint) > 30) {

        // The result is not read, because the recursion adds to or clears the same list that is
        // returned below.
        traceOutline(bitmap, aCurrentPoint, 8);

      }

      return points;

    } else {

      // A point on or outside the bitmap border, including the (0,0) marker from
      // findNextEdgePoint, fails the whole trace.
      if (nextPoint.x <= 0 || nextPoint.x >= bitmap.getWidth() - 1 || nextPoint.y <= 0 || nextPoint.y >= bitmap.getHeight() - 1) {
        points.clear();
        return points;

      } else {
        lastPoint = nextPoint;
        points.add(nextPoint);
        // Each added point adds one recursion level, so stack depth grows with the length of the
        // outline.
        traceOutline(bitmap, nextPoint, 1);


      }

    }

    return points;
  }

  private double distance(Point start, Point end) {
    return Math.sqrt(Math.pow((end.x - start.x), 2) + Math.pow((end.y - start.y), 2));
  }

  /**
   * Scans the square column by column, top to bottom within each column, and returns the first
   * in-bounds, not fully opaque edge pixel that is neither the current point nor already traced.
   * This scan order decides which way the trace turns when several candidates exist.
   */
  private Point findNextEdgePoint(Bitmap aBitmap, Point aCurrentPoint, int startX, int endX, int startY, int endY) {
    Point nextPoint;


    int aX, aY;

    for (aX = startX; aX <= endX; aX++) {
      for (aY = startY; aY <= endY; aY++) {
        nextPoint = new Point();
        nextPoint.x = aX;
        nextPoint.y = aY;
        if (aX >= 0 && aX < aBitmap.getWidth() - 1 && aY >= 0 && aY < aBitmap.getHeight() - 1) {
          // points.contains is a linear search, so each step costs time in proportion to the
          // points traced so far.
          if (!aCurrentPoint.equals(nextPoint) && Color.alpha(aBitmap.getPixel(aX, aY)) < 255) {
            if (isEdgePixel(aBitmap, nextPoint) && !points.contains(nextPoint)) { return nextPoint; }
          }
        } else {
          Point zePoint = new Point();
          zePoint.x = 0;
          zePoint.y = 0;
          return zePoint;
        }
      }
    }
    return null;
  }

}
