/*
 * Shows purchasable bulk credit options in a single-select list, one row per BulkOption. Each row
 * shows the credit count, the package text, an optional discount label and a price button. newView
 * inflates a row and caches its child views in a CreditViewHolder stored as the row's tag.
 * bindView reuses that holder to fill the row for the current position. Tapping the row or its
 * button selects that position in the base adapter and then notifies the optional
 * CreditsAdapterCallback with the same position.
 */
package com.pelvobex.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.bulkcredits.BulkOption;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.SingleSelectAdapter;

import java.util.List;

public class CreditsAdapter extends SingleSelectAdapter<BulkOption> {
    /**
     * Optional. Only the callback constructor sets it, so adapters built with the other
     * constructors change selection without notifying anyone.
     */
    private CreditsAdapterCallback mCallback;

    public CreditsAdapter() {
        super();
    }

    public CreditsAdapter(List<BulkOption> data) {
        super(data);
    }

    /**
     * Takes no data, and the base no-argument constructor runs implicitly.
     */
    public CreditsAdapter(CreditsAdapterCallback callback) {
        mCallback = callback;
    }

    public void setSelectedOption(int position) {
        setSelectedPosition(position);
    }

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
        View rowView = inflater.inflate(R.layout.item_buy_credit, parent, false);
        CreditViewHolder viewHolder = new CreditViewHolder(rowView);
        // Stored as the tag so bindView can fetch the holder from a recycled row instead of
        // repeating findViewById.
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    protected void bindView(View view, int position) {
        CreditViewHolder vh = (CreditViewHolder) view.getTag();
        BulkOption bulkOption = getItem(position);
        setBulkOptionForEachView(bulkOption, vh, position);
    }

    @Override
    protected void inject() {
        // Fills the fields the base adapter declares for injection, its Glider and Bus, through
        // the library's component.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    private void setBulkOptionForEachView(BulkOption bulkoption, CreditViewHolder viewHolder, int position) {
        // Kept on the holder so getBulkOption reports the option now shown, since a recycled row
        // is rebound to different options.
        viewHolder.mOption = bulkoption;
        viewHolder.mTxtCreditsCount.setText(String.valueOf(bulkoption.getCreditCount()));
        viewHolder.mTxtPackage.setText(bulkoption.getDiscountText());

        // Exact comparison with zero. A 0.0 discount hides the label with GONE so it takes no
        // space, while a value such as 15.0 shows it, formatted through the save_x string with
        // that value.
        if (bulkoption.getDiscountPercentage() == 0d) {
            viewHolder.mTxtDiscount.setVisibility(View.GONE);
        } else {
            viewHolder.mTxtDiscount.setVisibility(View.VISIBLE);
            viewHolder.mTxtDiscount.setText(ResHelper.getStringByResId(R.string.save_x, bulkoption.getDiscountPercentage()));
        }
        // Resets the button's selected state on every bind, because a recycled row may still carry
        // the state of another position.
        initSelection(position, viewHolder);
        viewHolder.mBtnPurchase.setText(ResHelper.getStringByResId(R.string.dollar_x, bulkoption.getTotal()));
        // Rebuilt on every bind so the captured position is the row's current one. Selection is
        // updated before the callback runs, so the callback already sees the new selection.
        View.OnClickListener selectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedPosition(position);
                if (mCallback != null) {
                    mCallback.onItemClicked(position);
                }
            }
        };
        viewHolder.mBtnPurchase.setOnClickListener(selectionListener);
        viewHolder.mRelativeLayoutRow.setOnClickListener(selectionListener);
    }

    private void initSelection(int position, CreditViewHolder vh) {
        if (isSelected(position)) {
            vh.mBtnPurchase.setSelected(true);
        } else {
            vh.mBtnPurchase.setSelected(false);
        }
    }

    /**
     * Caches a row's child views, looked up once per inflated row.
     */
    static final class CreditViewHolder {
        private RelativeLayout mRelativeLayoutRow;
        private TextView mTxtCreditsCount, mTxtDiscount, mTxtPackage;
        private Button mBtnPurchase;

        private BulkOption mOption;

        public CreditViewHolder(View view) {
            mRelativeLayoutRow = (RelativeLayout) view.findViewById(R.id.RelativeLayout_bulk_credits_option);
            mTxtCreditsCount = (TextView) view.findViewById(R.id.TextView_credits_count);
            mTxtPackage = (TextView) view.findViewById(R.id.TextView_credit_package);
            mTxtDiscount = (TextView) view.findViewById(R.id.TextView_discount);
            mBtnPurchase = (Button) view.findViewById(R.id.Button_purchase);
        }

        public BulkOption getBulkOption() {
            return mOption;
        }
    }

    /**
     * Immutable carrier of one BulkOption, exposed through getOption.
     */
    public static final class OnBulkOptionClicked
    {
        private final BulkOption mOption;

        public OnBulkOptionClicked(final BulkOption option)
        {
            mOption = option;
        }

        public BulkOption getOption()
        {
            return mOption;
        }

    }

    /**
     * Receives the position of the tapped row after it has become the selected one.
     */
    public interface CreditsAdapterCallback{
        void onItemClicked(int position);
    }
}
