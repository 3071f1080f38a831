/*
 * Shows a spannable info text in an inflated layout and, once laid out, moves its inner container
 * down by a quarter of the free vertical space. The view starts fully transparent, and nothing
 * here raises its alpha.
 */
package com.pelvobex.cardslib.screens.bulk;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.android.ViewHelper;

public class BulkCreditsInfoView extends RelativeLayout {
	private Spannable infoText;
	private TextView infoTextView;
	private RelativeLayout container;

	public BulkCreditsInfoView(Context context, Spannable spanInfoText) {
		super(context);
		// Must be assigned before initViews, which hands it straight to the text view; the
		// attribute constructors leave it null.
		infoText = spanInfoText;
		initViews();
	}

	public BulkCreditsInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BulkCreditsInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_bulk_credits_info, this);
		setAlpha(0);
		container = (RelativeLayout) findViewById(R.id.bulk_credits_info_container);
		infoTextView = (TextView) findViewById(R.id.bulk_credits_info_text);
		infoTextView.setText(infoText);

		ViewHelper.addGlobalLayoutListener(container, new ViewHelper.LayoutCallback() {

			@Override
			public void onGlobalLayout() {
				// Free space is halved twice with integer division, e.g. a view of 800 px and a
				// container of 400 px give (400 / 2) / 2 = 100 px from the top.
				int marginTop = ((getHeight() - container.getHeight()) / 2) / 2;
				container.setY(marginTop);
			}
		});
	}

}
