/*
 * Shows past orders as square cells half the screen wide, each with a thumbnail loaded through
 * mGlider. Once a thumbnail loads it gets a faint frame background and fades in. Tapping a
 * thumbnail posts PastOrderClickedEvent on mBus. A custom item animator schedules a full rebind
 * after each move animation, and mBinding stops that from happening while a row is being bound.
 */
package com.pelvobex.lib.adapter;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.GlideException;
import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.transformations.ScaleToSquareBoundsTransformation;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.List;

public class CardOrderHistoryAdapter extends AbsRecyclerViewBaseAdapter<PastOrder> {
    /**
     * Cell side in pixels, used for both width and height.
     */
    private int mCellWidth;
    private LayoutInflater mLayoutInflater;
    /**
     * True only while onBindViewHolder runs; the item animator reads it.
     */
    private boolean mBinding = false;
    private RecyclerView mRecyclerView;
    private Context mContext;

    /**
     * Both constants come from the same dimension and are resolved once, when the class is
     * initialised.
     */
    private final static int SAVED_CARD_DATE_BOTTOM_MARGIN =
            ResHelper.getDimenPixelSize(R.dimen.content_padding_1_5);
    private final static int SAVED_CARD_DATE_PRE_MEASURE_HEIGHT =
            ResHelper.getDimenPixelSize(R.dimen.content_padding_1_5);

    /**
     * PastOrderViewHolder - view holder class to hold views for each item in recyclerView
     */
    class PastOrderViewHolder extends BaseViewHolder {

        ImageView mImageViewPastOrder;

        RelativeLayout mRelativeLayoutItemWrapper;

        TextView mTextViewDate;

        public PastOrderViewHolder(View itemView) {
            super(itemView);

            mImageViewPastOrder = (ImageView) itemView.findViewById(R.id.ImageView_past_order_image);
            mRelativeLayoutItemWrapper = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_past_order_container);
            mTextViewDate = (TextView) itemView.findViewById(R.id.TextView_past_order_date);
        }
    } // end class PastOrderViewHolder

    public CardOrderHistoryAdapter(Context context) {
        super(context);
        // Both constructors finish with init, so the inflater, cell width and context are ready
        // before any holder is created.
        init(context);
    }

    public CardOrderHistoryAdapter(Context context, List<PastOrder> pastLines) {
        super(context, pastLines);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // The cast applies to the screen width before the integer division, so a width of 1081
        // gives 540.
        mCellWidth = (int) DeviceUtil.getScreenWidth(context) / 2;
        mContext = context;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView's item animator is replaced here, so the adapter must be attached to a
        // RecyclerView for the rebind-after-move behaviour to exist.
        mRecyclerView = recyclerView;

        // Override the animate default function so we can call notifyDataSetChanged in the
        // next frame after the animation is finished.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public void onMoveFinished(RecyclerView.ViewHolder item) {
                super.onMoveFinished(item);
                if (!mBinding) {
                    // call from inside a message prevent possible
                    //   "Cannot call this method while RecyclerView is computing a layout or scrolling" error
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A full rebind after a move refreshes the position that each click
                            // listener captured at bind time.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * called from RecyclerView.onCreateViewHolder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Generate the PastOrderViewHolder for the given viewType
        View pastOrderView = mLayoutInflater.inflate(R.layout.item_past_order, null);
        // The view was inflated with no parent, so the root's XML layout params are not applied;
        // the wrapper's size comes from the params set next.
        PastOrderViewHolder itemHolder = new PastOrderViewHolder(pastOrderView);

        // Square cell: with a 1080 px wide screen the wrapper is 540 by 540. These are FrameLayout
        // params, so they fit a wrapper whose parent is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mCellWidth, mCellWidth);
        itemHolder.mRelativeLayoutItemWrapper.setLayoutParams(params);

        return itemHolder;
    } // end onCreateViewHolder



    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        final PastOrderViewHolder pastOrderViewHolder = (PastOrderViewHolder) holder;
        final PastOrder pastOrder = getItem(position);
        // prevent call notifyDataSetChanged while binding already happening.
        mBinding = true;

        // remove the shared background from the previous line
        pastOrderViewHolder.mImageViewPastOrder.setBackground(null);

        // display recipient name if only 1 recipient exist
        if (pastOrder.getPrintCount() == 1) {
            // A one-print order shows its only recipient's name. Other counts use a format string
            // filled with the count, for example 3.
            pastOrderViewHolder.mTextViewDate.setText(pastOrder.getPrints().get(0).getAddress().getName());
        } else {
            pastOrderViewHolder.mTextViewDate.setText(String.format(ResHelper.getStringByResId(
                    R.string.order_history_multiple_recipient_title), pastOrder.getPrintCount()));
        }


        // reset pastOrderViewHolder views
        resetViewHolder(pastOrderViewHolder);

        // If the URL is empty, no load starts and the image stays INVISIBLE from the reset.
        String imageFilePath = pastOrder.getThumbUrl();

        if (!TextUtils.isEmpty(imageFilePath)) {
            mGlider.load(imageFilePath)
                    .transform(new BitmapTransformation[]{new ScaleToSquareBoundsTransformation(mContext, mCellWidth, SAVED_CARD_DATE_PRE_MEASURE_HEIGHT + pastOrderViewHolder.mImageViewPastOrder.getPaddingBottom() + SAVED_CARD_DATE_BOTTOM_MARGIN)})
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves Glide's own failure handling in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // show a framed background once the image is loaded
                            pastOrderViewHolder.mImageViewPastOrder.setBackgroundResource(
                                    android.R.drawable.dialog_holo_light_frame);
                            // An alpha of 50 out of 255 makes the frame about 20 percent opaque.
                            pastOrderViewHolder.mImageViewPastOrder.getBackground().setAlpha(50);

                            AnimationUtils2.fadeIn(pastOrderViewHolder.mImageViewPastOrder, 200, 0, null);

                            // Returning false lets Glide still put the image into the target with
                            // the fade transition.
                            return false;
                        }
                    })
                    .placeholder(R.drawable.order_history_placeholder)
                    .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                    .into(pastOrderViewHolder.mImageViewPastOrder);
            // The image is shown as soon as the load starts, so the placeholder is visible while
            // it loads.
            pastOrderViewHolder.mImageViewPastOrder.setVisibility(View.VISIBLE);
        }

        pastOrderViewHolder.mImageViewPastOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the order id and the position captured at bind time.
                mBus.post(new SynergyBusClasses.PastOrderClickedEvent(pastOrder.getOrderId(), position));
            }
        });

        // Cleared at the end of the bind so a later move animation can schedule its rebind again.
        mBinding = false;
    } // end onBindViewHolder

    // method resets/removes data in pastOrderViewHolder
    private void resetViewHolder(PastOrderViewHolder viewHolder) {
        // Clearing the drawable and the Glide request for this view stops a late result from a
        // previous order from landing in a recycled holder.
        viewHolder.mImageViewPastOrder.setImageDrawable(null);
        Glide.with(mContext).clear(viewHolder.mImageViewPastOrder);
        viewHolder.mImageViewPastOrder.setVisibility(View.INVISIBLE); // using INVISIBLE so that the space remains

    }



    @Override
    protected void inject() {
        // Fills the injected base-adapter fields, including mGlider and mBus, through the
        // application's component.
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);

     }
}
