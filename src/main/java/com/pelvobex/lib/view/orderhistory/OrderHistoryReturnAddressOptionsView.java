/*
 * Shows an overlay asking whether an updated return address should also apply to future and unsent
 * orders, built from an UpdateOrderReturnAddressResponse. init inflates the layout, sets the
 * title, wires the continue button and adds a switch row for each recognised option. The view
 * starts hidden. show fades it in; hide fades it out, sets it GONE and then calls
 * onAnimateOutComplete. Continue reports the response's address id and both switch states through
 * the callback but does not hide the view itself.
 */
package com.pelvobex.lib.view.orderhistory;

import android.content.Context;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.orderhistory.OrderReturnAddressOption;
import com.pelvobex.lib.network.model.response.UpdateOrderReturnAddressResponse;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

public class OrderHistoryReturnAddressOptionsView extends InjectedRelativeLayout {

  /**
   * Option ids are compared with these case-insensitively, and an option with any other id gets no
   * row.
   */
  private static final String OPTION_ROW_ID_FUTURE_ORDERS = "future_orders";
  private static final String OPTION_ROW_ID_UNSENT_ORDERS = "unsent_orders";

  /**
   * Each of these stays null when the response has no matching option.
   */
  private UpdateOthersOptionRow mOptionsRowFutureOrders;
  private UpdateOthersOptionRow mOptionsRowUnsentOrders;

  private LinearLayout mLinearLayoutOptions;
  private TextView mTextViewTitle, mTextViewContinue;

  private UpdateOrderReturnAddressResponse mReturnAddressResponse;
  private OrderHistoryReturnAddressOptionsViewCallback mCallback;

  public OrderHistoryReturnAddressOptionsView(Context context, UpdateOrderReturnAddressResponse updateOrderReturnAddressResponse, OrderHistoryReturnAddressOptionsViewCallback callback) {
    super(context);
    this.mReturnAddressResponse = updateOrderReturnAddressResponse;
    this.mCallback = callback;
    init();
  }

  public void show() {
    this.setVisibility(View.VISIBLE);
    AnimationUtils2.fadeIn(this, 200, 0, null);
  }

  public void hide() {
    // The callback fires only after the 400 ms fade has ended and the view has been set to GONE.
    AnimationUtils2.fadeOut(this, 400, 0, new AnimationUtils2.AnimationEndListener() {
      @Override public void onAnimationEnd() {
        OrderHistoryReturnAddressOptionsView.this.setVisibility(View.GONE);
        mCallback.onAnimateOutComplete();
      }
    });
  }

  private void init() {
    this.setVisibility(View.GONE);
    // A clickable overlay consumes taps, so they do not reach the views beneath it while it is
    // shown.
    this.setClickable(true);

    inflate(getContext(), R.layout.layout_order_history_return_address_options, this);

    mLinearLayoutOptions = (LinearLayout) findViewById(R.id.LinearLayout_order_history_return_address_options_list);
    mTextViewTitle = (TextView) findViewById(R.id.TextView_order_history_return_address_options_title);
    mTextViewContinue = (TextView) findViewById(R.id.TextView_order_history_return_address_options_continue);

    mTextViewTitle.setText(mReturnAddressResponse.getUpdateOthers().getTitle());
    mTextViewContinue.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // A missing row counts as unchecked. For example, a response with only a future_orders
        // option yields (addressId, that switch's state, false).
        boolean applyFutureOrders = false;
        if (mOptionsRowFutureOrders != null) {
          applyFutureOrders = mOptionsRowFutureOrders.isChecked();
        }

        boolean applyUnsentOrders = false;
        if (mOptionsRowUnsentOrders != null) {
          applyUnsentOrders = mOptionsRowUnsentOrders.isChecked();
        }
        mCallback.onContinueClicked(mReturnAddressResponse.getAddressId(), applyFutureOrders, applyUnsentOrders);
      }
    });
    initOptionsList();
  }

  private void initOptionsList() {
    List<OrderReturnAddressOption> returnAddressOptions = mReturnAddressResponse.getUpdateOthers().getOptions();

    for (int i = 0; i < returnAddressOptions.size(); i++) {
      OrderReturnAddressOption option = returnAddressOptions.get(i);

      // If the same id appears twice, both rows are added to the list but the field keeps only the
      // later row, so only its switch is read on continue.
      if (option.getId().equalsIgnoreCase(OPTION_ROW_ID_FUTURE_ORDERS)) {
        mOptionsRowFutureOrders = new UpdateOthersOptionRow(getContext(), option);
        mLinearLayoutOptions.addView(mOptionsRowFutureOrders);
      } else if (option.getId().equalsIgnoreCase(OPTION_ROW_ID_UNSENT_ORDERS)) {
        mOptionsRowUnsentOrders = new UpdateOthersOptionRow(getContext(), option);
        mLinearLayoutOptions.addView(mOptionsRowUnsentOrders);
      }
    }
  }

  private class UpdateOthersOptionRow extends FrameLayout {

    private OrderReturnAddressOption mReturnAddressOption;
    private TextView mTextViewTitle;
    private SwitchCompat mSwitch;

    public UpdateOthersOptionRow(Context context, OrderReturnAddressOption orderReturnAddressOption) {
      super(context);
      this.mReturnAddressOption = orderReturnAddressOption;
      init();
    }

    private void init() {
      inflate(getContext(), R.layout.layout_update_others_row, this);

      mTextViewTitle = (TextView) findViewById(R.id.TextView_update_others_title);
      mSwitch = (SwitchCompat) findViewById(R.id.SwitchCompat_update_others);

      mTextViewTitle.setText(mReturnAddressOption.getTitle());
    }

    /**
     * This reads the switch at call time, so it reflects the user's latest toggle.
     */
    public boolean isChecked() {
      return mSwitch.isChecked();
    }
  }

  public interface OrderHistoryReturnAddressOptionsViewCallback {

    void onContinueClicked(String addressId, boolean applyFutureOrders, boolean applyUnsentOrders);

    void onAnimateOutComplete();
  }
}
