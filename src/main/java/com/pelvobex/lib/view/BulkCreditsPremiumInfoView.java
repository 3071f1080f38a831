/*
 * Inflates a fixed premium info panel and hides it at alpha 0. After layout, its container is
 * shifted down by a quarter of the spare height, the same placement BulkCreditsInfoView uses.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ViewUtil;

public class BulkCreditsPremiumInfoView extends RelativeLayout {

    private RelativeLayout mRelativeLayoutContainer;

    public BulkCreditsPremiumInfoView(Context context,
                                      AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BulkCreditsPremiumInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public BulkCreditsPremiumInfoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Transparency is set before inflation, so the panel draws nothing until its alpha is
        // raised.
        setAlpha(0);
        inflate(getContext(), R.layout.layout_bulk_premium_info, this);
        mRelativeLayoutContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_bulk_premium_info_container);

        ViewUtil.setUpGlobalLayoutListener(mRelativeLayoutContainer, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int heightOfTop = getHeight();
                int heightOfContent = mRelativeLayoutContainer.getHeight();
                // Negative when the content is taller than the panel; integer division then rounds
                // toward zero, so -6 becomes -3 and then -1.
                int spaceOnSides = heightOfTop - heightOfContent;
                spaceOnSides = spaceOnSides / 2;

                spaceOnSides = spaceOnSides / 2;

                mRelativeLayoutContainer.setY(spaceOnSides);
            }
        });
    }
}
