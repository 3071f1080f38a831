/*
 * Shows the prints of a single past order, one per recipient, reusing the order detail layout with
 * the action menu hidden. The order arrives as a Parceler-wrapped argument and is unwrapped each
 * time the view is built. The first print's preview fills the top image and all prints fill the
 * list. Tapping a row posts OnOrderHistoryPrintSelected with the row position, the numeric order
 * id and the print, the same three values the detail fragment's newInstance takes.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.OrderHistoryPrintsAdapter;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.screens.orderhistory.models.Print;
import com.pelvobex.lib.transformations.ShadowTransformation;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.floatingactionbutton.FloatingActionsMenu;

import java.util.List;

import org.parceler.Parcels;

/**
 * Displays the prints of a single order
 *
 */
public class GiftOrderHistoryPrintsFragment extends BaseFragment {
    private static final String TAG = GiftOrderHistoryPrintsFragment.class.getSimpleName();

    private static final String ORDER = "order";

    private View mFadeCover;
    protected RelativeLayout mLayoutRoot;

    private ImageView mViewProductPreview;
    private OrderHistoryPrintsAdapter mAdapter = new OrderHistoryPrintsAdapter();
    private ListView mListView;

    private TextView mTxtOrderId;
    private FloatingActionsMenu mFAMenu;

    private PastOrder mOrder;
    private List<Print> mPrints;
    /**
     * Read from a dimension resource when the fragment object is constructed, not when its view is
     * built.
     */
    private int mShadowSize = ResHelper.getDimenPixelSize(R.dimen.lib_card_shadow_size);

    /**
     * Returns an instance of this fragment.
     */
    public static GiftOrderHistoryPrintsFragment newInstance(PastOrder order) {
        GiftOrderHistoryPrintsFragment fragment = new GiftOrderHistoryPrintsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ORDER, Parcels.wrap(order));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_order_history_details, container, false);

        // Unwrapped here rather than in onCreate, so every view creation reads the arguments
        // afresh.
        mOrder = Parcels.unwrap(getArguments().getParcelable(ORDER));
        mPrints = mOrder.getPrints();

        initViews(view);

        return view;
    }

    @Override
    protected String getToolbarTitle() {
        if(mOrder != null && !TextUtils.isEmpty(mOrder.getName())) {
            // With more than one print the title counts recipients, e.g. 3 prints gives "3
            // recipients"; with one print or none it is the order name; null when the order has no
            // name.
            return (mPrints != null && mPrints.size() > 1) ? String.format("%d recipients",  mPrints.size()) : mOrder.getName();
        }

        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        hideProgressDialog();
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Order History Prints Fragments";
    }

    /**********************************************************************************************/
    /** Setup UI Elements, Subscribers, etc...                                                    */
    /**********************************************************************************************/

    private void initViews(View v) {
        mViewProductPreview = (ImageView) v.findViewById(R.id.ImageView_order_history_detail_card);

        mListView = (ListView) v.findViewById(R.id.listview_order_status);

        mFadeCover = v.findViewById(R.id.order_history_fade_cover);

        mFAMenu = (FloatingActionsMenu) v.findViewById(R.id.fam_order_history);

        mTxtOrderId = (TextView) v.findViewById(R.id.textview_order_history_id);
        // The order id is held as a string here, so it is formatted with %s.
        mTxtOrderId.setText(String.format("Order: %s", mOrder.getOrderId()));
        // The help menu from the shared layout is hidden on this screen.
        mFAMenu.setVisibility(View.GONE);

        // The top image always shows the first print's preview, so this expects the order to have
        // at least one print.
        mGlider.load(mPrints.get(0).getPreviewUrl())
                .placeholder(ResHelper.getDrawable(R.drawable.order_history_placeholder))
                .transform(new ShadowTransformation(mShadowSize)).into(mViewProductPreview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter directly; no header views are added to this
                // list.
                Print print = mAdapter.getItem(position);
                // The string order id is parsed for the event; a non-numeric id throws
                // NumberFormatException.
                int orderId = Integer.parseInt(mOrder.getOrderId());
                mBus.post(new OnOrderHistoryPrintSelected(position, orderId, print));
            }
        });

        mAdapter.setList(mPrints);
        mListView.setAdapter(mAdapter);
    }

    /**********************************************************************************************/
    /** Helper Classes (Events)                                                                   */
    /**********************************************************************************************/

    public static final class OnOrderHistoryPrintSelected {
        /**
         * Position, order id and print of the tapped row, read back through the getters below.
         */
        private int mPosition;
        private int mOrderId;
        private Print mPrint;

        public OnOrderHistoryPrintSelected(int pos, int orderId, Print print) {
            this.mPosition = pos;
            this.mOrderId = orderId;
            this.mPrint = print;
        }

        public int getPosition() {
            return mPosition;
        }

        public int getOrderId() {
            return mOrderId;
        }

        public Print getPrint() {
            return mPrint;
        }
    }
}
