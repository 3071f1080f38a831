/*
 * A vertical LinearLayout whose last child, wired after inflation, toggles the visibility of all
 * the other children. mExpanded records the state; expand and collapse act only when it differs,
 * then show or hide the other children and tell the optional listener, so repeated calls fire no
 * duplicate callbacks. The children start hidden.
 */
package com.pelvobex.lib.view.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of floating action buttons: the last child is the main button and toggles the others
 * shown (expanded) or hidden (collapsed).
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private boolean mExpanded;
    private OnFloatingActionsMenuUpdateListener mListener;

    public FloatingActionsMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the last child present at inflation gets the toggle; with no children nothing is
        // wired, and children added later are not.
        if (getChildCount() > 0) {
            getChildAt(getChildCount() - 1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleIcon();
                }
            });
        }
        // Starts hidden to match mExpanded's default of false.
        showActions(false);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mListener = listener;
    }

    public void toggleIcon() {
        if (mExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (!mExpanded) {
            mExpanded = true;
            showActions(true);
            if (mListener != null) {
                mListener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (mExpanded) {
            mExpanded = false;
            showActions(false);
            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    private void showActions(boolean show) {
        // Stops before the last index so the main button stays visible; with one child or none the
        // loop does not run.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
