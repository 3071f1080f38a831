package com.pelvobex.lib.widget;

import java.util.List;

/**
 * Adapter implementation of {@link AbsBaseAdapter} geared towards single selection
 * data lists.
 */
public abstract class SingleSelectAdapter<T> extends AbsBaseAdapter<T> {

    /**
     * -1 means nothing is selected, so isSelected is false for every valid position.
     */
    private int mSelectedPosition = -1;

    public SingleSelectAdapter() {
        super();
    }

    public SingleSelectAdapter(List<T> backingList) {
        super(backingList);
    }

    /**
     * Method sets the positional value and forces a notify on data change
     *
     * @param position position in the {@link android.widget.ListView}
     */
    public void setSelectedPosition(int position) {
        // Any int is stored without a bounds check. The list is notified even when the value is
        // unchanged, so every call triggers a redraw.
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Getter for the selected position
     *
     * @return int
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Get the selection status for the provided index of the {@link android.widget.ListView}
     *
     * @param position position in the {@link android.widget.ListView}
     * @return boolean
     */
    public boolean isSelected(int position) {
        return mSelectedPosition == position;
    }

    /**
     * Method used to reset selection back to default (-1)
     */
    public void clearSelection() {
        setSelectedPosition(-1);
    }
}
