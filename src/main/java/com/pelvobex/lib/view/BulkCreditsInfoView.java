/*
 * Inflates an info panel, sets its description from a Spannable and starts it fully transparent.
 * After layout, it moves its container down by a quarter of the height the panel leaves spare.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ViewUtil;

public class BulkCreditsInfoView extends RelativeLayout {

    private RelativeLayout mRelativeLayoutContainer;
    private TextView mTextviewDescription;
    private Spannable mSpannableInfo;

    /**
     * The Spannable is stored before init, since init hands it to the description text view.
     */
    public BulkCreditsInfoView(Context context, Spannable spannableInfo) {
        super(context);
        mSpannableInfo = spannableInfo;
        init();
    }

    /**
     * These constructors reach init with no Spannable stored, so the description is given null.
     */
    public BulkCreditsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BulkCreditsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_bulk_credits_info, this);
        // Alpha 0 keeps the panel invisible until something raises it.
        setAlpha(0);

        mRelativeLayoutContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_bulk_credits_info_container);
        mTextviewDescription = (TextView) findViewById(R.id.TextView_bulk_info_description);

        mTextviewDescription.setText(mSpannableInfo);

        ViewUtil.setUpGlobalLayoutListener(mRelativeLayoutContainer, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int heightOfTop = getHeight();
                int heightOfContent = mRelativeLayoutContainer.getHeight();
                // For example, a 1000-pixel view holding 600 pixels of content leaves 400, which
                // halves twice to 100 as the container's Y.
                int spaceOnSides = heightOfTop - heightOfContent;
                spaceOnSides = spaceOnSides/2;

                spaceOnSides=spaceOnSides/2;

                mRelativeLayoutContainer.setY(spaceOnSides);
            }
        });
    }
}
