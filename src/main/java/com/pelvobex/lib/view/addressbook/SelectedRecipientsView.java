/*
 * Shows the list of selected recipients with its empty state and two text actions, add-reminder
 * and add-to-group. A click on either action posts a marker event on the inherited mBus. The
 * overridden init runs from the superclass constructor and replaces the parent's inflation
 * entirely. It therefore assigns the parent's list, empty text and animator fields from this
 * view's own layout, then sets the default empty message.
 */
package com.pelvobex.lib.view.addressbook;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class SelectedRecipientsView extends RecyclerViewWithEmptyState {

    public SelectedRecipientsView(Context context) {
        super(context);
    }

    public SelectedRecipientsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedRecipientsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are assigned during the superclass constructor through init, and they have no
     * initializers, so those values are not overwritten afterwards.
     */
    private TextView mTxtAddReminder;
    private TextView mTextAddToGroup;

    /**
     * The parent layout is never inflated here, so this layout must contain the same list,
     * empty-text and animator ids.
     */
    @Override
    protected void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.layout_selected_recipients_view, this, true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView_recycler_view_with_emtpy_state);
        mTxtAddReminder = (TextView) view.findViewById(R.id.TextView_selected_recipients_view_add_reminder);
        mTextAddToGroup = (TextView) view.findViewById(R.id.TextView_selected_recipients_view_add_to_group);
        mTxtEmpty = (TextView) view.findViewById(R.id.TextView_recycler_view_with_empty_state);
        mViewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator_recycler_view_with_empty_state);

        mTxtAddReminder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click posts a new empty instance, so subscribers react to the event type
                // alone.
                mBus.post(new OnAddReminderClick());
            }
        });

        mTextAddToGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new OnAddToGroupClick());
            }
        });

        setEmptyText(ResHelper.getStringByResId(R.string.no_selected_recipients));
    }

    /**
     * Marker events with no fields; receivers tell them apart only by class.
     */
    public static final class OnAddReminderClick {};
    public static final class OnAddToGroupClick {};
}
