/*
 * Shows a scrolling list with one featured banner at the top and, below it, one row per category.
 * Each category row shows a title, a subtitle and the category's first three products as a fanned
 * stack of card images. Position 0 is always the banner, and position n is mCategories[n-1]. A row
 * is collapsed to zero height when its category is null or any of its products is null. Images
 * load through the inherited mGlider, and taps go to the CardCategoryAdapterCallback given to the
 * constructor.
 */
package com.pelvobex.android.ink.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvobex.android.ink.InkApp;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.FeaturedBanner;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class InkCardCategoriesAdapter extends AbsRecyclerViewBaseAdapter<Category> {
    private List<Category> mCategories;
    /**
     * Maps category id to that category's products; the card stack reads indexes 0 to 2 of each
     * array.
     */
    private HashMap<String, Product[]> mProductMap;
    private LayoutInflater mLayoutInflater;
    private FeaturedBanner mFeaturedBanner;
    /**
     * Left edge of the first bottom card measured after layout, shared by every row's holder; 0
     * means it has not been recorded yet.
     */
    private float mOriginalX;
    private final int mScreenWidth;
    private final int mRowViewHeight;
    private Context mContext;
    private CardCategoryAdapterCallback mListener;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public InkCardCategoriesAdapter(Context context,
                                    List<Category> categories,
                                    HashMap<String, Product[]> productUrlMap,
                                    FeaturedBanner featuredBanner,
                                    CardCategoryAdapterCallback listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        mCategories = categories;
        mProductMap = productUrlMap;
        mFeaturedBanner = featuredBanner;
        mScreenWidth = Math.round(DeviceUtil.getScreenWidth(mContext));
        // Row height is just over half the screen width, using integer division; for a 1080 px
        // screen, 1080/16 = 67, so (1080 + 67) / 2 = 573 px.
        mRowViewHeight = (mScreenWidth + mScreenWidth / 16) / 2;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Any view type other than TYPE_ITEM gets a header holder, which matches the two values
        // getItemViewType returns.
        return (viewType == TYPE_ITEM) ? generateCategoryViewHolder() : generateHeaderViewHolder();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on getItemViewType, so the header binds
        // from mFeaturedBanner and ignores position.
        if (holder instanceof InkCategoriesViewHolder){
            InkCategoriesViewHolder categoryViewHolder = (InkCategoriesViewHolder) holder;
            populateCategoryRowView(categoryViewHolder, position);
        } else if (holder instanceof InkHeaderViewHolder){
            InkHeaderViewHolder headerViewHolder = (InkHeaderViewHolder) holder;
            populateHeaderRowView(headerViewHolder);
        }
    }

    @Override
    protected void inject() {
        // Asks the app component to fill the inherited fields this class uses, such as mGlider and
        // mMarketingHandler.
        InkApp.getInkComponent().inject(this);
    }

    @Override
    public int getItemCount() {
        // The extra item is the banner header at position 0.
        return mCategories.size() + 1;
    }

    @Override
    public int getItemViewType(int position){
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    private InkCategoriesViewHolder generateCategoryViewHolder(){
        View categoryRowView = mLayoutInflater.inflate(R.layout.item_ink_category, null);
        // Each category row is sized up front to the full screen width by mRowViewHeight;
        // showViewHolder later restores this height after a collapse.
        categoryRowView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth, mRowViewHeight));
        return new InkCategoriesViewHolder(categoryRowView);
    }

    private InkHeaderViewHolder generateHeaderViewHolder(){
        View headerRowView = mInflater.inflate(R.layout.item_ink_category_header, null);
        return new InkHeaderViewHolder(headerRowView);
    }

    private void populateCategoryRowView(InkCategoriesViewHolder viewHolder, int position){
        // Shifts by one because position 0 is the header; for example, position 3 binds
        // mCategories.get(2).
        if (position - 1 < mCategories.size()){
            Category category = mCategories.get(position - 1);
            String categoryId = (category != null) ? category.getId() : null;
            // A row is shown only when the category exists and every entry in its product array is
            // non-null; otherwise the slot stays in the adapter but takes no space.
            if (category != null && areProductsValid(categoryId)) {
                showViewHolder(viewHolder);
                viewHolder.setCategory(category);
                viewHolder.loadCardImages(position);
                viewHolder.mTextViewTitle.setText(category.getTitle());
                viewHolder.mTextViewSubtitle.setText(category.getSubtitle());
            } else {
                hideViewHolder(viewHolder);
            }
        }
    }

    /**
     * Setting both height 0 and GONE collapses the slot. Because holders are recycled,
     * showViewHolder must undo both for a valid category, or a reused row would stay invisible.
     */
    private void hideViewHolder(InkCategoriesViewHolder viewHolder){
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        params.height = 0;
        viewHolder.itemView.setLayoutParams(params);
        viewHolder.itemView.setVisibility(View.GONE);
    }

    private void showViewHolder(InkCategoriesViewHolder viewHolder){
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        params.height = mRowViewHeight;
        viewHolder.itemView.setLayoutParams(params);
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the products by category id and returns false as soon as one entry is null; an
     * empty array counts as valid.
     */
    private boolean areProductsValid(String categoryId){
        Product[] products = mProductMap.get(categoryId);
        for (int i = 0; i < products.length; i++){
            if (products[i] == null){
                return false;
            }
        }

        return true;
    }

    private void populateHeaderRowView(InkHeaderViewHolder viewHolder){
        mGlider.load(mFeaturedBanner.getBackgroundUrl()).into(viewHolder.mImageViewBackground);
        mGlider.load(mFeaturedBanner.getForegroundUrl()).into(viewHolder.mImageViewForeground);
    }

    class InkHeaderViewHolder extends BaseViewHolder{
        private static final float HEIGHT_COEFFICIENT = 0.3333f;
        ImageView mImageViewBackground;
        ImageView mImageViewForeground;

        public InkHeaderViewHolder(View itemView) {
            super(itemView);
            mImageViewBackground = (ImageView) itemView.findViewById(R.id.ImageView_ink_category_header_background);
            mImageViewForeground = (ImageView) itemView.findViewById(R.id.ImageView_ink_category_header_foreground);
            initDimensions();
            initDeepLinkClickListener();
        }

        private void initDimensions(){
            // The banner is a third of the screen width tall; on a 1080 px screen, 1080 × 0.3333 =
            // 359.96, which rounds to 360 px.
            int height = Math.round(DeviceUtil.getScreenWidth(mContext)
                    * HEIGHT_COEFFICIENT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            // Both images get the same params object, so the foreground sits exactly over the
            // background.
            mImageViewBackground.setLayoutParams(layoutParams);
            mImageViewForeground.setLayoutParams(layoutParams);
        }

        private void initDeepLinkClickListener(){
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the banner tap with both image URLs and the deep-link key before
                    // passing the key to the listener.
                    mMarketingHandler.trackCategoryBannerType(mFeaturedBanner.getBackgroundUrl(),
                            mFeaturedBanner.getForegroundUrl(), mFeaturedBanner.getDeepLinkKey());
                    mListener.onBannerClicked(mFeaturedBanner.getDeepLinkKey());
                }
            };

            mImageViewBackground.setOnClickListener(onClickListener);
            mImageViewForeground.setOnClickListener(onClickListener);
        }
    }

    class InkCategoriesViewHolder extends BaseViewHolder {
        TextView mTextViewTitle;
        TextView mTextViewSubtitle;
        CardView mCardViewBackground;
        ImageView mImageViewBottomImage;
        ImageView mImageViewMiddleImage;
        ImageView mImageViewTopImage;
        Category mCategory;

        public InkCategoriesViewHolder(View itemView) {
            super(itemView);
            initViews();
            // Only the bottom card is observed; its measured left edge anchors both mOriginalX and
            // the title width.
            initGlobalLayoutListener(mImageViewBottomImage);
            initImageViewLayoutParams();
            initOnClickListener();
        }

        public void setCategory(Category category){
            mCategory = category;
        }

        public void initGlobalLayoutListener(final View view){
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first pass, so this runs once per holder. mOriginalX
                    // is written only while it is still 0, so the first holder to lay out sets it
                    // for all rows.
                    ViewUtil.removeGlobalLayoutListener(view, this);
                    if (mOriginalX == 0) {
                        mOriginalX = view.getLeft();
                    }

                    layoutCategoryTitle();
                }
            });
        }

        private void layoutCategoryTitle(){
            // The title's width is set to the bottom card's left edge, so the text fills the space
            // to the left of the card stack.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageViewBottomImage.getLeft(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mTextViewTitle.setLayoutParams(layoutParams);
        }

        private void initOnClickListener(){
            mCardViewBackground.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    // Reports whichever category was last bound with setCategory, so a recycled
                    // row reports its current category.
                    mListener.onCategoryClicked(mCategory);
                }
            });
        }

        private void initImageViewLayoutParams(){
            // All three cards share one square params object whose side is the row height, pinned
            // to the parent's right edge, so they stack on the same spot.
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(mRowViewHeight, mRowViewHeight);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            mImageViewBottomImage.setLayoutParams(imageLayoutParams);
            mImageViewMiddleImage.setLayoutParams(imageLayoutParams);
            mImageViewTopImage.setLayoutParams(imageLayoutParams);
        }

        public void loadCardImages(final int listPosition){
            String categoryId = mCategory.getId();
            // The first product's orientation is the reference; loadImage rotates any card whose
            // orientation differs from it.
            boolean isPortrait = (mProductMap.get(categoryId)[0].getPortrait() == 1) ? true : false;

            // On a 3× density screen, xBaseOffset is 108 px and yBaseOffset is 9 px.
            int xBaseOffset = Math.round(DeviceUtil.dpToPixels(mContext, 36));
            int yBaseOffset = Math.round(DeviceUtil.dpToPixels(mContext, 3));
            // Products are drawn in reverse order: [2] at the bottom is unrotated with the full x
            // offset; [1] in the middle is at −3° with 2/3 of the x offset (72 px) and half the y
            // offset (4.5 px); [0] on top is at −7° with 1/3 of the x offset (36 px) and the full
            // y offset (9 px).
            initializeImage(mImageViewBottomImage, mProductMap.get(categoryId)[2], isPortrait, 0, xBaseOffset, 0);
            initializeImage(mImageViewMiddleImage, mProductMap.get(categoryId)[1], isPortrait, -3, xBaseOffset * 0.666666f, yBaseOffset * 0.5f);
            initializeImage(mImageViewTopImage, mProductMap.get(categoryId)[0], isPortrait, -7, xBaseOffset * 0.33333f, yBaseOffset * 1f);
        }

        private boolean shouldRotate(boolean isThisCardPortrait, boolean isFirstCardPortrait){
            return isThisCardPortrait != isFirstCardPortrait;
        }

        /**
         * Keeps the aspect ratio while scaling the longer side by amount; a 400×600 bitmap with
         * amount 0.5 gets ratio 0.667, height 300 and width 200.
         */
        private Bitmap scaleDownBitmap(Bitmap bitmap, float amount){
            int newWidth, newHeight;
            float ratio;

            if (bitmap.getHeight() >= bitmap.getWidth()) {
                ratio = (float) bitmap.getWidth() / bitmap.getHeight();

                newHeight = Math.round(bitmap.getHeight() * amount);
                newWidth = Math.round(newHeight * ratio);
            } else {
                ratio = (float) bitmap.getHeight() / bitmap.getWidth();

                newWidth = Math.round(bitmap.getWidth() * amount);
                newHeight = Math.round(newWidth * ratio);
            }

            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        private void loadImage(ImageView cardImageView, Product product, boolean isFirstCardPortrait){
            final boolean shouldRotate = shouldRotate(product.getPortrait() == 1, isFirstCardPortrait);
            // Clears the previous bitmap so a recycled view does not show another product's card
            // while the new one loads.
            cardImageView.setImageBitmap(null);
            String imageUrl = product.getPreviewUrl();

            BitmapTransformation bitmapTransformation = new BitmapTransformation(mContext) {
                @Override
                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                    if (shouldRotate) {
                        Matrix matrix = new Matrix();
                        // A −90° turn makes a card of the other orientation match the first card's
                        // orientation.
                        matrix.postRotate(-90f);

                        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
                    } else {
                        return toTransform;
                    }
                }

                @Override
                public String getId() {
                    // Each transformation gets a new random id, so Glide treats every rotated
                    // result as a distinct cache entry.
                    return "RotateTransformation: " + UUID.randomUUID().toString();
                }
            };

            // Zeroes the view's bounds. transformImageView runs right after this, so its getLeft()
            // check sees 0 until the next layout pass.
            cardImageView.layout(0, 0, 0, 0);

            if (shouldRotate) {
                // Rotated cards cache the transformed result on disk and skip the memory cache;
                // unrotated cards cache the downloaded source.
                mGlider.load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(true)
                        .transform(bitmapTransformation)
                        .into(cardImageView);
            } else {
                mGlider.load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(cardImageView);
            }
        }

        private void initializeImage(ImageView cardImageView, Product product, boolean isFirstCardPortrait, float rotation, float xOffset, float yOffset){
            // Loading comes before positioning; the pair is applied to each of the three cards in
            // turn.
            loadImage(cardImageView, product, isFirstCardPortrait);
            transformImageView(cardImageView, rotation, xOffset, yOffset);
        }

        private void transformImageView(ImageView imageView, float rotation, float xOffset, float yIndividualOffset){
            // A fixed 4 dp top margin is added to each card's own y offset.
            float yBaseOffset = DeviceUtil.dpToPixels(mContext, 4);

            float initialXOffset = mOriginalX;

            Matrix matrix = new Matrix();
            float scale = 0.48f;
            // The image matrix shrinks the drawable content to 48 % of its size.
            matrix.preScale(scale, scale);
            imageView.setImageMatrix(matrix);

            // The shared mOriginalX is added only when the view already has a nonzero left edge;
            // otherwise the card is placed at its offset alone.
            imageView.setX(((imageView.getLeft() != 0) ? initialXOffset : 0) + xOffset);
            imageView.setY(yBaseOffset + yIndividualOffset);
            // The pivot is the view's right edge (its width equals mRowViewHeight), so a negative
            // rotation fans the card out from that edge.
            imageView.setPivotX(mRowViewHeight);
            imageView.setRotation(rotation);
        }

        private void initViews(){
            mCardViewBackground = (CardView) itemView.findViewById(R.id.CardView_ink_category_cell);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.TextView_ink_category_title);
            mTextViewSubtitle = (TextView) itemView.findViewById(R.id.TextView_ink_category_subtitle);
            mImageViewBottomImage = (ImageView) itemView.findViewById(R.id.ImageView_bottom_ink_card);
            mImageViewMiddleImage = (ImageView) itemView.findViewById(R.id.ImageView_middle_ink_card);
            mImageViewTopImage = (ImageView) itemView.findViewById(R.id.ImageView_top_ink_card);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives category taps and banner deep-link
     * keys.
     */
    public interface CardCategoryAdapterCallback{
        void onCategoryClicked(Category category);
        void onBannerClicked(String deepLinkKey);
    }
}
