/*
 * Info panel that starts fully transparent, inflates its layout into itself, and places its inner
 * container once layout has happened. All three constructors call setup, so every creation path
 * gets the same hidden state and positioning.
 */
package com.pelvobex.android.ink.screens.bulk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ViewHelper;

public class BulkCreditsPremiumInfoView extends RelativeLayout {
        private RelativeLayout container;

        public BulkCreditsPremiumInfoView(Context context) {
                super(context);
                setup();
        }

        public BulkCreditsPremiumInfoView(Context context, AttributeSet attrs) {
                super(context, attrs);
                setup();
        }

        public BulkCreditsPremiumInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                setup();
        }

        private void setup() {
                setAlpha(0f);
                inflate(getContext(), R.layout.layout_bulk_premium_info, this);
                container = (RelativeLayout)findViewById(R.id.RelativeLayout_bulk_premium_info_container);
                ViewHelper.addGlobalLayoutListener(container, new ViewHelper.LayoutCallback() {
                        @Override public void onGlobalLayout() {
                                // Half the free vertical space, halved again, puts the container a
                                // quarter of the free space from the top. For example, heights
                                // 1000 and 600 give 200, then 100. Integer division drops
                                // remainders.
                                int topMargin = (getHeight() - container.getHeight()) / 2;
                                topMargin = topMargin / 2;
                                container.setY(topMargin);
                        }
                });
        }
}
