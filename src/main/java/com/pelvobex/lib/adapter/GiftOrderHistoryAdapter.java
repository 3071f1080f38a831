/*
 * Shows a header row followed by one row per past gift order in a RecyclerView. Position 0 is
 * always the header, and every later position p binds the order at list index p - 1, which is why
 * the item count is the base count plus one. Each order row loads its thumbnail with a shadow
 * through the inherited image loader and shows either the order name or a recipient count. It also
 * renders an HTML-coloured status summary built from the per-print statuses. Tapping the preview
 * posts a detail event for that order on the inherited bus.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.screens.orderhistory.models.Print;
import com.pelvobex.lib.transformations.ShadowTransformation;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryFragment;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.graphics.ColorUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftOrderHistoryAdapter extends AbsRecyclerViewBaseAdapter<PastOrder> {


    /**
     * View type for position 0; every other position is TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private static final String ORDER_STATUS_DELIVERED = "Delivered";

    /**
     * Orders bound to item rows; only the three-argument constructor replaces this empty list,
     * assigning the caller's list here and also passing it to the base class.
     */
    private List<PastOrder> mOrdersList = new ArrayList<>();
    private boolean mShouldShowDescription = true; //set to true by default
    private LayoutInflater mInflater;
    private String mHeaderText = "";

    /***************
     * CONSTRUCTOR
     **************************/
    public GiftOrderHistoryAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public GiftOrderHistoryAdapter(Context context, LayoutInflater inflater) {
        super(context);

        mInflater = inflater;
    }

    public GiftOrderHistoryAdapter(Context context, List<PastOrder> backingList, LayoutInflater inflater) {
        super(context, backingList);
        mOrdersList = backingList;
        mInflater = inflater;
    }

    /*********************
     * OVERRIDDEN METHODS
     ************************/
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder;

        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_order_history, parent, false);
            viewHolder = new OrderViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.header_order_history, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        OrderViewHolder orderViewHolder;
        HeaderViewHolder headerViewHolder;

        if (holder instanceof OrderViewHolder) {
            orderViewHolder = (OrderViewHolder) holder;
            // Offset by one because row 0 is the header: position 3 shows the order at index 2.
            setCardOrderForEachView(mOrdersList.get(position - 1), orderViewHolder);
            orderViewHolder.mImgCardPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at tap time, using the position captured during this
                    // bind.
                    mBus.post(new GiftOrderHistoryFragment.OnOrderHistoryDetailClicked(mOrdersList.get(position - 1)));
                }
            });
        } else {
            headerViewHolder = (HeaderViewHolder) holder;
            // Shows whatever setHeaderText stored when this header was last bound; changing the
            // text later only appears after the header is bound again.
            headerViewHolder.getHeaderTextView().setText(mHeaderText);
        }
    }

    /******************
     * PUBLIC METHODS
     ********************/
    public void setHeaderText(String text) {
        mHeaderText = text;
    }

    public void setShouldShowDescription(boolean showDescription) {
        mShouldShowDescription = showDescription;
    }

    private void setCardOrderForEachView(PastOrder order, OrderViewHolder viewHolder) {

        // Shadow size in pixels, passed to the transformation so the thumbnail is drawn with a
        // card shadow.
        int shadowSize = ResHelper.getDimenPixelSize(R.dimen.lib_card_shadow_size);

        //set component values based on order
        List<Print> prints = order.getPrints();
        String thumbUrl = order.getThumbUrl();
        String name = order.getName();

        // An empty thumbnail URL skips the load and leaves the image view as it was.
        if (!TextUtils.isEmpty(thumbUrl)) {
            mGlider.load(thumbUrl)
                    .transform(new ShadowTransformation(shadowSize))
                    .into(viewHolder.mImgCardPreview);
        }

        if (!TextUtils.isEmpty(name)) {
            viewHolder.mTxtName.setText(name);

            // More than one print overrides the name, so three prints show "3 recipients"; the
            // count only replaces a non-empty name.
            if (prints.size() > 1) {
                viewHolder.mTxtName.setText(String.format("%d recipients", prints.size()));
            }
        }

        // The status builder returns HTML with colour markup, so it is parsed into styled text
        // before display.
        viewHolder.mTxtArrivalDate.setText(Html.fromHtml(viewHolder.getOrderStatusText(prints, order)));
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    public int getItemCount() {
        // One extra row for the header at position 0.
        return super.getItemCount()+1;
    }

    /****************
     * VIEW HOLDERS
     ********************/

    final class HeaderViewHolder extends BaseViewHolder {

        private TextView mTextViewHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTextViewHeader = (TextView) itemView.findViewById(R.id.TextView_header_order_history);
        }

        public TextView getHeaderTextView() {
            return mTextViewHeader;
        }
    }

    static final class OrderViewHolder extends BaseViewHolder {

        ImageView mImgCardPreview;
        TextView mTxtName;
        TextView mTxtArrivalDate;

        private OrderViewHolder(View view) {
            super(view);

            mImgCardPreview = (ImageView) view.findViewById(R.id.ImageView_card_preview);
            mTxtName = (TextView) view.findViewById(R.id.TextView_name);
            mTxtArrivalDate = (TextView) view.findViewById(R.id.TextView_arrival_date);
        }

        /**
         * Counts prints whose status equals "delivered" or "error", ignoring case; any other
         * status counts only toward the total. When neither appears, the order's own status text
         * is returned unchanged.
         */
        private String getOrderStatusText(List<Print> prints, PastOrder order) {

            //Logic for determining order status
            int totalCount = prints.size();
            int sentCount = 0;
            int errorCount = 0;
            StringBuilder stringBuilder = new StringBuilder();
            String errorString = "";
            String sentString = "";

            //count sentCount and errorCount
            for (Print print : prints) {
                if (print.getStatus().equalsIgnoreCase("delivered")) {
                    sentCount++;
                }
                if (print.getStatus().equalsIgnoreCase("error")) {
                    errorCount++;
                }
            }

            //build status string
            if (sentCount == 0 && errorCount == 0) {
                return order.getStatusText();
            } else {
                //if the single print is delivered, display the delivered text
                if (sentCount == totalCount && totalCount == 1) {
                    stringBuilder.append(ColorUtil.htmlColorizeString(ResHelper.getStringByResId(R.string.order_history_amount_delivered), ColorUtil.HexColorString.GREEN));
                }
                //otherwise display issue count and delivered count
                else {

                    //display error first
                    if (errorCount == 1) {
                        errorString = ColorUtil.htmlColorizeString(String.format("%d %s", errorCount, ResHelper.getStringByResId(R.string.order_history_amount_issue)), ColorUtil.HexColorString.RED);
                    } else if (errorCount > 1) {
                        errorString = ColorUtil.htmlColorizeString(String.format("%d %s", errorCount, ResHelper.getStringByResId(R.string.order_history_amount_issues)), ColorUtil.HexColorString.RED);
                    }

                    //display delivered second
                    if (sentCount > 0 && (errorCount > 0 || sentCount < totalCount)) {
                        sentString = ColorUtil.htmlColorizeString(String.format("%d %s", sentCount, ResHelper.getStringByResId(R.string.order_history_amount_delivered)), ColorUtil.HexColorString.GREEN);
                    } else if (sentCount > 1) {
                        sentString = ColorUtil.htmlColorizeString(ResHelper.getStringByResId(R.string.order_history_all_delivered), ColorUtil.HexColorString.GREEN);
                    }

                    stringBuilder.append(errorString);
                    //insert delimiter
                    if (!errorString.equalsIgnoreCase("") && !sentString.equalsIgnoreCase("")) {
                        stringBuilder.append(" / ");
                    }
                    stringBuilder.append(sentString);
                }

                return stringBuilder.toString();
            }
        }

    }
}
