/*
 * Adds item click handling to a RecyclerView by setting a listener on each child view as it is
 * attached to the window. attachTo stores one helper in the RecyclerView's tag, so repeated calls
 * for the same view return the same instance. Taps are forwarded with the view's adapter position.
 * Because listeners are set only at attach time, children already attached before
 * setOnItemClickListener get no click listener until they are attached again.
 */
package com.zalrolix.views;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.MyDealsResources;

/**
 * Simple Item Click Helper for RecyclerView
 */
public class RecyclerItemClickHelper {
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private Activity activity;
    /**
     * -1 means no click or long click has been recorded yet. The value is shared by the click and
     * long-click paths.
     */
    private long lastClickTime = -1;
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }
    private RecyclerItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing the helper under this tag is what lets attachTo find and reuse it.
        this.recyclerView.setTag(MyDealsResources.IdIds.itemClickHelper, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter
                // has pending changes, and that value is passed on unchanged.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                itemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), view);
                // The time is recorded after the callback, and the long-click path reads it.
                lastClickTime = System.currentTimeMillis();
            }
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                if (holder != null) {

                    // The first long click only records the time and returns false, so the
                    // listener is not called and the view treats the long press as not handled.
                    if (lastClickTime == -1){
                        lastClickTime = System.currentTimeMillis();
                        return false;
                    }else{
                        // Within 1000 ms of the last recorded click or long click, the long press
                        // is ignored and the time is not refreshed.
                        if (System.currentTimeMillis() - lastClickTime < 1000) {
                            System.currentTimeMillis();
                            long deltaTime = lastClickTime;
                            return false;
                        }
                        lastClickTime = System.currentTimeMillis();
                        return  itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
                    }
                }
            }
            return false;
        }
    };

    Handler handler = new Handler();

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The listener fields are checked at attach time, so changing them later does not
            // affect children that are already attached.
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            // Long-click wiring needs both a long-click listener and an activity, and the listener
            // is set through runOnUiThread.
            if (itemLongClickListener != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setOnLongClickListener(longClickListener);
                    }
                });

            }
        }
        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(null);
            }
        }
    };
    public static RecyclerItemClickHelper attachTo(RecyclerView view)
    {
        // Reuses the helper stored in the tag if there is one; otherwise the constructor creates
        // one, tags the view and registers the attach listener.
        RecyclerItemClickHelper layoutHasher = (RecyclerItemClickHelper) view.getTag(MyDealsResources.IdIds.itemClickHelper);
        return (layoutHasher == null) ?
                new RecyclerItemClickHelper(view) :
                layoutHasher;
    }
    /**
     * Returns this so the call can be chained after attachTo.
     */
    public RecyclerItemClickHelper setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        return this;
    }
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
    }
}
