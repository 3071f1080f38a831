/*
 * Wraps a RecyclerView and an empty-state TextView inside a ViewAnimator, so callers can switch
 * between the list and a message. Every constructor calls init, which inflates the layout into
 * this view and sets the three protected fields that all other methods dereference. Subclasses may
 * override init to inflate a different layout, but they must still fill those fields. setEmpty
 * picks the animator child by enum ordinal, and touching the list hides the soft keyboard.
 */
package com.pelvobex.lib.view.addressbook;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvobex.lib.R;
import com.pelvobex.lib.ui.layouts.InjectedFramelayout;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.widget.MultiSelectRecyclerViewAdapter;

public class RecyclerViewWithEmptyState extends InjectedFramelayout {

    /**
     * The ordinals serve as ViewAnimator child indices, NOTEMPTY as 0 and EMPTY as 1, so
     * reordering the constants changes which child each state shows.
     */
    private enum ViewState {
        NOTEMPTY, EMPTY
    }

    protected RecyclerView mRecyclerView;
    protected TextView mTxtEmpty;
    protected ViewAnimator mViewAnimator;

    public Object getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public RecyclerViewWithEmptyState(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewWithEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewWithEmptyState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializers. Because the
     * inflate call attaches the layout to this view, the returned view is this container and the
     * lookups search its new children.
     */
    protected void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.layout_recycler_view_with_empty_state, this, true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView_recycler_view_with_emtpy_state);
        mTxtEmpty = (TextView) view.findViewById(R.id.TextView_recycler_view_with_empty_state);
        mViewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator_recycler_view_with_empty_state);

        // Returning false leaves the touch unconsumed, so the list still scrolls and handles
        // clicks after the keyboard is hidden.
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtil.hideVirtualKeyboard(context, mRecyclerView);
                return false;
            }
        });
    }

    /**
     * The drawable goes in the top slot, above the text, and passing 0 clears it.
     */
    public void setEmtpyIcon(final int emptyIconID) {
        mTxtEmpty.setCompoundDrawablesWithIntrinsicBounds(0, emptyIconID, 0, 0);
    }

    public void setEmpty(boolean isEmtpy) {
        if (isEmtpy) {
            mViewAnimator.setDisplayedChild(ViewState.EMPTY.ordinal());
        } else {
            mViewAnimator.setDisplayedChild(ViewState.NOTEMPTY.ordinal());
        }
    }

    public void setLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(final MultiSelectRecyclerViewAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Overrides the container's own observer, so any listener a caller adds is attached to the
     * inner RecyclerView instead.
     */
    public ViewTreeObserver getViewTreeObserver() {
        return mRecyclerView.getViewTreeObserver();
    }

    public void setEmptyText(final String text) {
        mTxtEmpty.setText(text);
    }
}
