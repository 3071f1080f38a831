/*
 * A CoordinatorLayout behavior that slides a BottomNavigationView below its laid-out position when
 * a nested scroll reports positive dy, and slides it back on negative dy. onStartNestedScroll
 * accepts only vertical scrolls, so only those reach onNestedPreScroll. layoutDependsOn treats any
 * FrameLayout sibling as a dependency. Each override forwards its arguments unchanged to a public
 * method of the same shape.
 */
package com.pelvobex.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
  public BottomNavigationBehavior() {}

  public BottomNavigationBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
    return dependsOnFrameLayout(parent, child, dependency);
  }

  public boolean dependsOnFrameLayout(
      CoordinatorLayout parent,
      BottomNavigationView child,
      View dependency) {
    return dependency instanceof FrameLayout;
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target,
      int dx, int dy, int[] consumed, int type) {
    handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
  }

  public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target,
      int dx, int dy, int[] consumed, int type) {
    // consumed is left untouched, so the scrolling view still receives the whole scroll distance;
    // dy of zero changes nothing.
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    if (dy > 0) { // Up
      hide(child);
    } else if (dy < 0) { // Down
      show(child);
    }
  }

  private void hide(BottomNavigationView view) {
    // A translation equal to the current height moves the bar fully out of its slot. Repeated
    // calls just restart the animation toward the same target.
    view.animate().translationY(view.getHeight());
  }

  private void show(BottomNavigationView view) {
    view.animate().translationY(0);
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int nestedScrollAxes, int type) {
    return acceptNestedScroll(
            coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
  }

  public boolean acceptNestedScroll(
          CoordinatorLayout coordinatorLayout,
          BottomNavigationView child,
          View directTargetChild,
          View target,
          int nestedScrollAxes,
          int type) {
    // nestedScrollAxes is a bit mask, and equality accepts only the vertical flag alone; a mask
    // with both axes set is refused.
    return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }
}
