/*
 * Shows one recipient's print from a past order: its preview image, the order number and a list of
 * shipment events under a status header. The arguments carry the print, the order id and the
 * print's position within the order, and onCreate unpacks them. getFragmentContentView binds the
 * views, builds the Rx callbacks and then requests the order from the API. When the response
 * arrives, the print at the stored position replaces the one passed in, a header describing its
 * status is added, and its shipment events fill the list. A floating action menu with a dimming
 * cover offers an email-to-support action keyed by the order id.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.OrderHistoryShipmentAdapter;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.screens.orderhistory.models.Print;
import com.pelvobex.lib.screens.orderhistory.models.ShipmentEvent;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.pelvobex.lib.transformations.ShadowTransformation;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ColorUtil;
import com.pelvobex.lib.view.floatingactionbutton.FloatingActionButton;
import com.pelvobex.lib.view.floatingactionbutton.FloatingActionsMenu;

import java.util.List;

import org.parceler.Parcels;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Displays order details for a a single order
 *
 */
public class GiftOrderHistoryDetailFragment extends BaseFragment {
    private static final String TAG = GiftOrderHistoryDetailFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side without the other leaves
     * onCreate reading defaults or null.
     */
    private static final String PRINT = "print";
    private static final String ORDER_ID = "order_id";
    private static final String PRINT_POSITION = "print_position";

    private View mFadeCover;
    private View mActionFadeCover;
    /**
     * Index of this print inside the order's print list, used to pick the same print out of the
     * fresh order returned by the API.
     */
    private int mPrintPosition;
    private RelativeLayout mLayoutRoot;
    private FloatingActionsMenu mFAMenu;
    private FloatingActionButton mFABHelp;
    private RelativeLayout mRlActionButtonContainer;

    private ImageView mViewProductPreview;
    /**
     * Created with the fragment but filled only after the shipment request succeeds, so the list
     * shows nothing until then.
     */
    private OrderHistoryShipmentAdapter mAdapter = new OrderHistoryShipmentAdapter();
    private ListView mListView;

    private TextView mTvOrderId;
    /**
     * Starts as the print from the arguments, which initViews and getToolbarTitle read, and is
     * replaced by the copy from the API response before the list header is built.
     */
    private Print mPrint;
    private int mOrderId;

    /**
     * Assigned by initActions, which getFragmentContentView calls before getShipmentInfo
     * subscribes with them.
     */
    private Action1 mGetShipmentInfo;
    private Action1<Throwable> mOnError;
    private Action0 mOnComplete;

    /**
     * Returns an instance of this fragment.
     */
    public static GiftOrderHistoryDetailFragment newInstance(int printPos, int orderId, Print print) {
        GiftOrderHistoryDetailFragment fragment = new GiftOrderHistoryDetailFragment();
        Bundle args = new Bundle();
        // Wrapped with Parceler so the model can be stored as a Parcelable; onCreate unwraps it
        // under the same key.
        args.putParcelable(PRINT, Parcels.wrap(print));
        args.putInt(ORDER_ID, orderId);
        args.putInt(PRINT_POSITION, printPos);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments exist only when the fragment was built through newInstance.
        Bundle bundle = getArguments();
        mPrint = Parcels.unwrap(bundle.getParcelable(PRINT));
        mOrderId = bundle.getInt(ORDER_ID);
        mPrintPosition = bundle.getInt(PRINT_POSITION);
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // Order matters: initViews reads mOrderId and mPrint set in onCreate, and initActions must
        // build the callbacks before getShipmentInfo passes them to subscribe.
        View view = inflater.inflate(R.layout.fragment_order_history_details, container, false);
        initViews(view);
        initActions(mPrintPosition);
        getShipmentInfo(mOrderId);

        return view;
    }

    @Override
    protected String getToolbarTitle() {
        // The title is the recipient's contact name; null is returned when the print, its contact
        // or the name is missing, or the name is empty.
        if(mPrint != null && mPrint.getContact() != null && !TextUtils.isEmpty(mPrint.getContact().getName())) {
            return mPrint.getContact().getName();
        }

        return null;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Order History Detail Fragments";
    }

    /**********************************************************************************************/
    /** Setup UI Elements, Subscribers, etc...                                                    */
    /**********************************************************************************************/

    /**
     * Defines the callbacks for the shipment info request.
     */
    private void initActions(int printPosition) {
        // Hides the progress dialog opened by getShipmentInfo before showing the error dialog for
        // the failure.
        mOnError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(GiftOrderHistoryFragment.class, "Failed getting OrderHistory", throwable);
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }
        };

        // Completion only closes the progress dialog; the list is filled in the onNext callback.
        mOnComplete = new Action0() {
            @Override
            public void call() {
                hideProgressDialog();
            }
        };

        // An empty order list, a null order or an order without prints returns early, leaving the
        // list without header or rows.
        mGetShipmentInfo = new Action1<OrderListResponse>() {
            @Override
            public void call(OrderListResponse rawJsonOrderListReponse) {
                List<PastOrder> cardOrders = rawJsonOrderListReponse.getOrders();
                if (cardOrders == null || cardOrders.size() == 0) {
                    return;
                }

                // matching entity is always going to be index [0], since one order is requested
                PastOrder order = cardOrders.get(0);

                if (order != null) {
                    List<Print> prints = order.getPrints();
                    if (prints == null || prints.size() == 0) {
                        return;
                    }

                    // printPosition indexes into the freshly loaded prints, e.g. position 1 picks
                    // the second recipient's print of that order.
                    mPrint = prints.get(printPosition);
                    List<ShipmentEvent> shipmentEvents = mPrint.getShipmentEvents();

                    // The header is added before setAdapter so the ListView wraps the adapter with
                    // the header already in place.
                    initListViewHeader();

                    mAdapter.setList(shipmentEvents);
                    mListView.setAdapter(mAdapter);
                }
            }
        };
    }

    private void getShipmentInfo(int orderId) {
        // Opens a progress dialog, then requests the single order by id; the subscription goes to
        // addSubscription in the base fragment.
        showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_loading_shipment_info));
        Subscription subscription = mApiClient.getOrder(orderId)
                .subscribe(mGetShipmentInfo, mOnError, mOnComplete);
        addSubscription(subscription);
    }


    private void initViews(View v) {
        mViewProductPreview = (ImageView) v.findViewById(R.id.ImageView_order_history_detail_card);

        mListView = (ListView) v.findViewById(R.id.listview_order_status);
        // A transparent selector keeps tapped rows from showing a highlight.
        mListView.setSelector(android.R.color.transparent);

        // *************************************************************************************
        // * WARNING!!! Will break if image isn't impeded directly into the root relativelayout*
        // *************************************************************************************
        mLayoutRoot = (RelativeLayout) mViewProductPreview.getParent();

        mFadeCover = v.findViewById(R.id.order_history_fade_cover);
        mActionFadeCover = v.findViewById(R.id.v_action_button_fade_cover);

        mTvOrderId = (TextView) v.findViewById(R.id.textview_order_history_id);

        mFAMenu = (FloatingActionsMenu) v.findViewById(R.id.fam_order_history);
        mFABHelp = (FloatingActionButton) v.findViewById(R.id.fab_ask_for_help);
        mRlActionButtonContainer = (RelativeLayout) v.findViewById(R.id.rl_order_history_action_button_container);

        // Ensure the container action button stays on top
        mRlActionButtonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the stacking check runs
                // once.
                ViewUtil.removeGlobalLayoutListener(mRlActionButtonContainer, this);

                ViewGroup parent = (ViewGroup) mRlActionButtonContainer.getParent();

                // The last child of a ViewGroup is drawn on top; bringToFront moves the container
                // there only when some other child holds that spot.
                if(!parent.getChildAt(parent.getChildCount() - 1).equals(mRlActionButtonContainer)) {
                    mRlActionButtonContainer.bringToFront();
                }
            }
        });

        mFAMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // The cover is made visible first so the fade from 0 to 0.75 alpha over 225 ms is
                // seen and the cover catches taps while the menu is open.
                mActionFadeCover.setVisibility(View.VISIBLE);

                ObjectAnimator.ofFloat(mActionFadeCover, "alpha", 0, 0.75f)
                        .setDuration(225)
                        .start();

                // Posts a BackPressOverrideEvent with the value 2 on the shared bus each time the
                // menu expands.
                mBus.post(new DeviceUtil.BackPressOverrideEvent(2));

                mFAMenu.toggleIcon();
            }

            @Override
            public void onMenuCollapsed() {
                // Mirrors the expand fade, 0.75 back to 0 over 225 ms; the cover becomes INVISIBLE
                // only in onAnimationEnd so it stays on screen while fading.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mActionFadeCover, "alpha", 0.75f, 0f).setDuration(
                        225);

                mFAMenu.toggleIcon();

                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) { }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mActionFadeCover.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                });
                objectAnimator.start();
            }
        });

        mFABHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Starts a support email through the session with the order id as a string and null as
            // the third argument.
            mSession.emailSupport(getActivity(), String.valueOf(mOrderId), null);
            }
        });

        // Tapping the dimmed cover collapses the menu, which runs onMenuCollapsed and fades the
        // cover out.
        mActionFadeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFAMenu.collapse();
            }
        });

        // For order id 1234 this shows "Order: 1234".
        mTvOrderId.setText(String.format("Order: %d", mOrderId));

        int shadowSize = ResHelper.getDimenPixelSize(R.dimen.lib_card_shadow_size);

        // Uses the print from the arguments; with a null or empty URL nothing is loaded and the
        // image view keeps its layout content.
        String imageUrl = mPrint.getPreviewUrl();
        if(!TextUtils.isEmpty(imageUrl)) {
            mGlider.load((imageUrl))
                    .placeholder(R.drawable.order_history_placeholder)
                    .transform(new ShadowTransformation(shadowSize))
                    .into(mViewProductPreview);
        }
    }

    private void initListViewHeader() {
        // Inflated with a null parent because the ListView attaches it as a header itself.
        View v = getActivity().getLayoutInflater().inflate(R.layout.item_order_prints, null);
        TextView tvName = (TextView) v.findViewById(R.id.textview_order_title);
        TextView tvStatus = (TextView) v.findViewById(R.id.textview_order_subtitle);

        tvName.setText(mPrint.getContact() != null ? mPrint.getContact().getName() : null);

        // Status decides the subtitle, ignoring case: "error" gives the status text in red
        // followed by " - Contact Support", "inprogress" gives the name of the last shipment event
        // or stays empty when there are none, "delivered" gives the status text in green, and any
        // other status leaves it empty.
        String statusDate = "";
        if (mPrint.getStatus().equalsIgnoreCase("error")) {
            statusDate = ColorUtil.htmlColorizeString(mPrint.getStatusText(),
                    ColorUtil.HexColorString.RED) + " - Contact Support";
        }

        if (mPrint.getStatus().equalsIgnoreCase("inprogress")) {
            List<ShipmentEvent> shipmentEvents = mPrint.getShipmentEvents();
            if (shipmentEvents != null && !shipmentEvents.isEmpty()) {
                statusDate = shipmentEvents.get(shipmentEvents.size() - 1).getName();
            }
        }

        if (mPrint.getStatus().equalsIgnoreCase("delivered")) {
            statusDate = ColorUtil.htmlColorizeString(mPrint.getStatusText(),
                    ColorUtil.HexColorString.GREEN);
        }

        // Parsed as HTML so the color markup produced by htmlColorizeString renders as colored
        // text.
        tvStatus.setText(Html.fromHtml(statusDate));

        // Every successful response handled by mGetShipmentInfo adds another header view to the
        // list.
        mListView.addHeaderView(v);
    }
}
