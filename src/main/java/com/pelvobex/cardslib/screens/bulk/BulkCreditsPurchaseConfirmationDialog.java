/*
 * A confirmation panel, inflated from a layout, whose cancel and confirm buttons forward to a
 * ConfirmationListener, plus a price label that setPrice fills in. The listener is fixed at
 * construction and is called on each button click.
 */
package com.pelvobex.cardslib.screens.bulk;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.text.DecimalFormat;

public class BulkCreditsPurchaseConfirmationDialog extends RelativeLayout {

	private ConfirmationListener listener;
	private TextView priceView;
	private TextView cancelButton;
	private TextView confirmButton;

	public BulkCreditsPurchaseConfirmationDialog(Context context,
	    ConfirmationListener listener) {
		super(context);
		this.listener = listener;
		initViews();
	}

	private void initViews() {
		// Being clickable, the panel consumes touches so they don't fall through to views behind
		// it.
		setClickable(true);
		inflate(getContext(), R.layout.view_bulk_credits_purchase_confirmation,
		    this);
		priceView = (TextView) findViewById(R.id.bulk_credits_purchase_confirm_text);
		cancelButton = (TextView) findViewById(R.id.bulk_credits_purchase_confirm_cancel_btn);
		confirmButton = (TextView) findViewById(R.id.bulk_credits_purchase_confirm_btn);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCancel();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onConfirm();
			}
		});
	}

	public void setPrice(double value) {
		// Gives exactly two decimals and at least one integer digit, e.g. 12.5 becomes 12.50 and
		// 0.456 becomes 0.46; the separators follow the default locale.
		String pattern = "0.00";
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		String priceStr = decimalFormat.format(value);
		// The formatted price is the single format argument for the string resource.
		priceView.setText(String.format(
		    ResourceHelper.getString(R.string.bulk_credits_purchase_confirm_text),
		    priceStr));
	}

	public interface ConfirmationListener {
		public void onConfirm();

		public void onCancel();
	}
}
