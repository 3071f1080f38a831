/*
 * Shows saved cards as a grid of square cells, each half the screen width, holding a snapshot
 * image, the saved date and a delete check box. A two-state click mode decides what a tap on the
 * image does: post a selection event on the bus, or toggle the card in and out of a pending-delete
 * set. onBindViewHolder loads each snapshot through mGlider, and the first loaded card of each
 * orientation measures where the check box should sit after layout. Those coordinates are shared
 * by every later holder through positionDeleteBox. setClickMode clears all selections, and
 * confirmDeleteButtonPressed removes the chosen cards from the list and then from the cache.
 */
package com.pelvobex.android.ink.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.android.ink.InkApp;
import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.transformations.ScaleToSquareBoundsTransformation;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class InkSavedCardsAdapter extends AbsRecyclerViewBaseAdapter<InkCard> {
    /**
     * Summed with the pre-measure height and the image's bottom padding into the height argument
     * of ScaleToSquareBoundsTransformation in onBindViewHolder.
     */
    private static final int SAVED_CARD_DATE_BOTTOM_MARGIN = ResHelper.getDimenPixelSize(R.dimen.content_padding_half);
    //1.5 times
    private static final int SAVED_CARD_DATE_PRE_MEASURE_HEIGHT = ResHelper.getDimenPixelSize(R.dimen.content_padding_1_5);

    private LayoutInflater mLayoutInflater;
    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Cards chosen in DELETE mode; being a set, a card is held at most once. It is emptied on
     * entering DELETE and after confirmDeleteButtonPressed.
     */
    private HashSet<InkCard> mItemsToDelete = new HashSet<>();

    /**
     * Read both at bind time and at tap time, so a holder bound earlier acts on whatever mode is
     * current when it is tapped.
     */
    private SavedCardClickState mClickMode = SavedCardClickState.NORMAL;
    /**
     * Used as both width and height of every cell, which keeps the cells square.
     */
    private int mCellWidth;
    /**
     * Check box coordinates shared by all holders of one orientation. An X of 0 means not yet
     * measured, and only the X field is tested for that.
     */
    private int mLandscapeCheckXPos = 0;
    private int mLandscapeCheckYPos = 0;
    private int mPortraitCheckXPos = 0;
    private int mPortraitCheckYPos = 0;
    /**
     * True while a card with a product detail is being bound, so the item animator does not post a
     * refresh in the middle of a bind.
     */
    private boolean mBinding = false;

    public InkSavedCardsAdapter(Context context) {
        super(context);
        init(context);
    }

    public InkSavedCardsAdapter(Context context, List<InkCard> backingList) {
        super(context, backingList);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // The cast applies before the division, so integer division rounds down: a 1081 px screen
        // gives 540 px cells.
        mCellWidth = (int) DeviceUtil.getScreenWidth(context) / 2;
        mContext = context;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

        mRecyclerView.setItemAnimator(new DefaultItemAnimator() {
            //refreshes the whole list after an item move animation finishes
            @Override
            public void onMoveFinished(RecyclerView.ViewHolder item) {
                super.onMoveFinished(item);

                //skipped while a bind is in progress
                if (!mBinding) {
                    // Posting defers notifyDataSetChanged to a later message on this thread's
                    // looper, so it runs after the animator callback has returned rather than
                    // inside it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's XML layout params are dropped, so the cell size is set
        // explicitly below.
        View savedCardView = mLayoutInflater.inflate(R.layout.item_saved_card, null);
        InkSavedCardViewHolder savedCardViewHolder = new InkSavedCardViewHolder(savedCardView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mCellWidth, mCellWidth);
        // FrameLayout params make the wrapper a square of mCellWidth on each side.
        savedCardViewHolder.mRelativeLayoutItemWrapper.setLayoutParams(layoutParams);
        // Drawable alpha runs from 0 to 255, so this strongly dims the image's background.
        savedCardViewHolder.mImageViewSavedCard.getBackground().setAlpha(50);

        return savedCardViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final InkSavedCardViewHolder savedCardViewHolder = (InkSavedCardViewHolder) holder;
        final InkCard inkCard = getItem(position);
        ProductDetail productDetail = inkCard.getProductDetail();

        // Cards without a product detail only have the recycled holder cleared.
        if (productDetail != null) {
            mBinding = true;
            final ProductOrientation orientation = productDetail.getOrientation();
            // Holders are recycled, so the previous Glide request and image are cleared before
            // this card's content is set.
            resetViewHolder(savedCardViewHolder);
            savedCardViewHolder.mTextViewDate.setText(DateUtil.formatShortMonthAndDate(inkCard.getDateSaved()));
            // Before the first measurement of this orientation, the box is left where it is.
            positionDeleteBox(savedCardViewHolder, orientation);

            String path = inkCard.getCardFrontSnapshotPath();

            if (!TextUtils.isEmpty(path)) {
                mGlider.load(path).transform(new
                        ScaleToSquareBoundsTransformation(mContext, mCellWidth,
                        SAVED_CARD_DATE_PRE_MEASURE_HEIGHT + savedCardViewHolder.mImageViewSavedCard.getPaddingBottom()
                                + SAVED_CARD_DATE_BOTTOM_MARGIN)).
                        listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide; the image view
                                // stays invisible from resetViewHolder.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                //save the locations of where the delete checks should be drawn
                                if (orientation == ProductOrientation.LANDSCAPE && mLandscapeCheckXPos == 0) {
                                    initLandscapeCheckCoords(savedCardViewHolder);
                                }
                                if (orientation == ProductOrientation.PORTRAIT && mPortraitCheckXPos == 0) {
                                    initPortraitCheckCoords(savedCardViewHolder);
                                }
                                // The image appears only after a successful load, so an empty path
                                // or a failed load leaves the cell blank.
                                savedCardViewHolder.mImageViewSavedCard.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(savedCardViewHolder.mImageViewSavedCard);

            }

            if (mClickMode == SavedCardClickState.NORMAL) {
                savedCardViewHolder.mFrameLayoutCheckBox.setVisibility(View.INVISIBLE);
            } else if (mClickMode == SavedCardClickState.DELETE) {
                savedCardViewHolder.mFrameLayoutCheckBox.setVisibility(View.VISIBLE);
            }

            // There is no else branch because resetViewHolder has already hidden the check.
            if (inkCard.isSelected()) {
                savedCardViewHolder.mImageViewCheck.setVisibility(View.VISIBLE);
            }

            // The listener captures this card and holder; a later bind replaces it.
            savedCardViewHolder.mImageViewSavedCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickMode == SavedCardClickState.NORMAL) {
                        mBus.post(new InkBusClasses.OnSavedCardSelectedEvent(inkCard));
                    } else if (mClickMode == SavedCardClickState.DELETE) {
                        // The card's flag and set membership are flipped together so they stay in
                        // step. The check is updated directly, so no rebind is needed.
                        if (!inkCard.isSelected()) {
                            savedCardViewHolder.mImageViewCheck.setVisibility(View.VISIBLE);
                            inkCard.setIsSelected(true);
                            mItemsToDelete.add(inkCard);
                        } else {
                            savedCardViewHolder.mImageViewCheck.setVisibility(View.INVISIBLE);
                            inkCard.setIsSelected(false);
                            mItemsToDelete.remove(inkCard);
                        }
                    }
                }
            });
            mBinding = false;
        } else {
            // A card without a product detail gets no image, date, check box or click listener, so
            // tapping it does nothing.
            resetViewHolder(savedCardViewHolder);
            savedCardViewHolder.mTextViewDate.setText(null);
            savedCardViewHolder.mFrameLayoutCheckBox.setVisibility(View.INVISIBLE);
            savedCardViewHolder.mImageViewSavedCard.setOnClickListener(null);
        }
    }

    private void resetViewHolder(InkSavedCardViewHolder viewHolder) {
        viewHolder.mImageViewSavedCard.setImageDrawable(null);
        // Cancels any pending load for this view, so an earlier card's image cannot arrive after
        // the rebind.
        Glide.clear(viewHolder.mImageViewSavedCard);
        viewHolder.mImageViewSavedCard.setVisibility(View.INVISIBLE);
        viewHolder.mImageViewCheck.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies the cached coordinates for the orientation; with no measurement yet the box keeps
     * its current position.
     */
    private void positionDeleteBox(InkSavedCardViewHolder cardViewHolder, ProductOrientation orientation) {
        if (orientation == ProductOrientation.LANDSCAPE && mLandscapeCheckXPos != 0) {
            cardViewHolder.mFrameLayoutCheckBox.setY(mLandscapeCheckYPos);
            cardViewHolder.mFrameLayoutCheckBox.setX(mLandscapeCheckXPos);
        } else if (orientation == ProductOrientation.PORTRAIT && mPortraitCheckXPos != 0) {
            cardViewHolder.mFrameLayoutCheckBox.setY(mPortraitCheckYPos);
            cardViewHolder.mFrameLayoutCheckBox.setX(mPortraitCheckXPos);
        }
    }

    /**
     * Clears every card's selection. Entering DELETE also empties mItemsToDelete, so cards chosen
     * in an earlier DELETE mode that was left without confirming are not deleted; returning to
     * NORMAL keeps it for confirmDeleteButtonPressed.
     */
    public void setClickMode(SavedCardClickState clickMode) {
        this.mClickMode = clickMode;

        // Walks the whole backing list, including cards not on screen, so rebinding shows no stale
        // checks.
        for (int i = 0; i < getItemCount(); i++) {
            InkCard inkCard = getItem(i);
            inkCard.setIsSelected(false);
        }

        if (clickMode == SavedCardClickState.DELETE) {
            mItemsToDelete.clear();
        }
        // Every mode change refreshes the list, so the check boxes follow the mode.
        notifyDataSetChanged();
    }

    public SavedCardClickState getClickMode() {
        return mClickMode;
    }

    public void confirmDeleteButtonPressed() {
        Iterator<InkCard> i = mItemsToDelete.iterator();
        List<InkCard> cardsToDeleteFromCache = new ArrayList<>();

        while (i.hasNext()) {
            InkCard inkCard = i.next();
            // Each index is looked up just before its removal, so it reflects earlier removals in
            // this loop and matches what notifyItemRemoved expects.
            int position = getList().indexOf(inkCard);
            delete(inkCard, false);
            notifyItemRemoved(position);
            cardsToDeleteFromCache.add(inkCard);
        }
        // Cache deletion runs once for the whole batch, after the list has been updated; its
        // result is not observed.
        CacheUtil.deleteSavedCards(cardsToDeleteFromCache).subscribe();
        mItemsToDelete.clear();
    }

    /**
     * After layout, places the box's top-left so a square box is centred on the image's top-right
     * corner, pulled inward by the right padding. Example: top 0, right 540, a 40 px box and 10 px
     * padding give Y = 0 - 20 + 10 = -10 and X = 540 - 30 = 510, which centres the box at (530,
     * 10).
     */
    private void initLandscapeCheckCoords(final InkSavedCardViewHolder viewHolder) {
        ViewUtil.setUpGlobalLayoutListener(viewHolder.mImageViewSavedCard, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int checkboxHalfLength = viewHolder.mFrameLayoutCheckBox.getHeight() / 2;
                int imageViewPadding = viewHolder.mImageViewSavedCard.getPaddingRight();
                mLandscapeCheckYPos = viewHolder.mImageViewSavedCard.getTop() - checkboxHalfLength + imageViewPadding;
                mLandscapeCheckXPos = viewHolder.mImageViewSavedCard.getRight() - (checkboxHalfLength + imageViewPadding);
                viewHolder.mFrameLayoutCheckBox.setY(mLandscapeCheckYPos);
                viewHolder.mFrameLayoutCheckBox.setX(mLandscapeCheckXPos);
            }
        });
    }

    /**
     * Uses the same formula as the landscape case but its own fields, because the image bounds
     * differ between orientations.
     */
    private void initPortraitCheckCoords(final InkSavedCardViewHolder viewHolder) {
        ViewUtil.setUpGlobalLayoutListener(viewHolder.mImageViewSavedCard, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int checkboxHalfLength = viewHolder.mFrameLayoutCheckBox.getHeight() / 2;
                int imageViewPadding = viewHolder.mImageViewSavedCard.getPaddingRight();

                mPortraitCheckYPos = viewHolder.mImageViewSavedCard.getTop() - checkboxHalfLength + imageViewPadding;
                mPortraitCheckXPos = viewHolder.mImageViewSavedCard.getRight() - (checkboxHalfLength + imageViewPadding);
                viewHolder.mFrameLayoutCheckBox.setY(mPortraitCheckYPos);
                viewHolder.mFrameLayoutCheckBox.setX(mPortraitCheckXPos);
            }
        });
    }

    /**
     * NORMAL taps post OnSavedCardSelectedEvent; DELETE taps toggle the card's selection.
     */
    public enum SavedCardClickState {
        NORMAL,
        DELETE
    }

    class InkSavedCardViewHolder extends BaseViewHolder {
        ImageView mImageViewSavedCard;
        RelativeLayout mRelativeLayoutItemWrapper;
        TextView mTextViewDate;
        FrameLayout mFrameLayoutCheckBox;
        ImageView mImageViewCheck;

        /**
         * Looks the child views up once per holder, so binding does not repeat findViewById.
         */
        public InkSavedCardViewHolder(View itemView) {
            super(itemView);
            mImageViewSavedCard = (ImageView) itemView.findViewById(R.id.ImageView_ink_saved_card_image);
            mRelativeLayoutItemWrapper = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_ink_saved_card_item_wrapper);
            mTextViewDate = (TextView) itemView.findViewById(R.id.TextView_ink_saved_card_date);
            mFrameLayoutCheckBox = (FrameLayout) itemView.findViewById(R.id.FrameLayout_saved_card_delete_box);
            mImageViewCheck = (ImageView) itemView.findViewById(R.id.ImageView_ink_saved_card_check);
        }
    }

    @Override
    protected void inject() {
        // Fills the mGlider and mBus fields used in onBindViewHolder from the app's component.
        InkApp.getInkComponent().inject(this);
    }
}
