/*
 * Base adapter for order rows: newView inflates the shared row layout and stores a holder from the
 * subclass in the row's tag, then bindView reads that holder back and passes it the item at the
 * position. Subclasses supply the holder and decide how an item fills the title and subtitle.
 * bindView relies on the tag set in newView, so a row view must come from newView first.
 */
package com.pelvobex.lib.widget;

import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;

public abstract class AbsOrderHistoryAdapter<T> extends AbsBaseAdapter<T> {

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_order_prints, parent, false);
        // Keeping the holder in the tag lets bindView reuse the found text views instead of
        // searching the view tree on every bind.
        view.setTag(getViewHolder(view));
        return view;
    }

    protected abstract AbsOrderViewHolder<T> getViewHolder(View view);

    @Override
    protected void bindView(View view, int position) {
        AbsOrderViewHolder vh = (AbsOrderViewHolder) view.getTag();
        T selectedItem = getItem(position);
        vh.setOrderTrackingItem(selectedItem);
    }

    public abstract class AbsOrderViewHolder<T> {

        /**
         * A titleSize equal to this value makes initText leave the title at the layout's text
         * size.
         */
        protected static final int SKIP_TEXT_SIZE_VALUE = -1;
        protected TextView mTxtTitle;
        protected TextView mTxtSubtitle;

        protected AbsOrderViewHolder(View view) {

            mTxtTitle = (TextView) view.findViewById(R.id.textview_order_title);
            mTxtSubtitle = (TextView) view.findViewById(R.id.textview_order_subtitle);
        }

        public abstract void setOrderTrackingItem(T selectedItem);

        protected void initText(String topText,
                                String bottomText, int titleSize) {

            if (titleSize != SKIP_TEXT_SIZE_VALUE) {
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }

            mTxtTitle.setText(topText);
            // The subtitle is parsed as HTML so markup in bottomText renders as styling, while the
            // title is set as plain text.
            mTxtSubtitle.setText(Html.fromHtml(bottomText));
        }

    }
}
