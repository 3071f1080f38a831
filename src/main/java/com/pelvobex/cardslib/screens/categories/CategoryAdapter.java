/*
 * Shows a vertical list whose first row is a notification center view and whose other rows are
 * category cards, each showing the category title and subtitle over three overlapping product
 * images. Each card's height comes from the screen width and the app brand, and the card is
 * collapsed when its category is null or not all of its products are loaded. Binding a card stores
 * its category in the holder, then loads and places the three images from the product array stored
 * under the category id. The holders share the adapter's initialLeft, which is the left offset of
 * the first laid-out back image, and the click listener, which receives the bound category.
 */
package com.pelvobex.cardslib.screens.categories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.adapter.BaseRecyclerAdapter;
import com.pelvobex.cardslib.model.notificationcenter.Notification;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.screens.categories.notificationcenter.InkNotificationCenterView;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

/**
 * Takes position-indexed data from the caller and never changes it; a caller with new data builds
 * a new adapter.
 */
public class CategoryAdapter extends BaseRecyclerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private OnCategoryClickListener listener;

    /**
     * Card height derived from the screen width; for example, a width of 1080 gives (1080 + 67) /
     * 2 = 573 for one brand value and (1080 + 67) / 3 = 382 otherwise, using integer division.
     */
    private final int cardHeight;
    private final int cardWidth;

    private HashMap<String, Product[]> productMap;
    private List<Category> categories;
    private List<Notification> notifications;

    /**
     * Shared by every category holder: set once from the first measured back image and then reused
     * as the x base when placing images on every card.
     */
    private float initialLeft;

    public CategoryAdapter(Context context,
                           List<Category> categories,
                           HashMap<String, Product[]> products,
                           List<Notification> notifications,
                           OnCategoryClickListener listener) {
        super(context);
        
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        this.categories = categories;
        this.productMap = products;
        this.notifications = notifications;
        
        cardWidth = Math.round(DeviceUtils.getScreenWidth(context));
        
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
            cardHeight = (cardWidth + (cardWidth / 16)) / 2;
        } else {
            cardHeight = (cardWidth + (cardWidth / 16)) / 3;
        }
    }

    @Override protected void inject() {
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    /**
     * Type 0 is the notification row at position 0 and type 1 is every category row;
     * createHolderForType relies on these two values.
     */
    @Override public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    // Position 0 holds the notification center view.
    @Override public int getItemCount() {
        return categories.size() + 1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
        return createHolderForType(p, viewType);
    }

    public ViewHolder createHolderForType(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return createCategoryViewHolder();
        } else {
            return createNotificationViewHolder();
        }
    }

    private CategoryViewHolder createCategoryViewHolder() {
        // Inflating with no parent leaves the view without layout params, so the fixed card size
        // is set explicitly below.
        View v = inflater.inflate(AppResources.Layout2.item_category, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
        v.setLayoutParams(params);

        return new CategoryViewHolder(v);
    }

    private NotificationViewHolder createNotificationViewHolder() {
        // The notification list is handed over when the holder is made, so new notifications only
        // show after a new adapter is built.
        final InkNotificationCenterView inkNotificationCenterView = new InkNotificationCenterView(context, notifications);
        return new NotificationViewHolder(inkNotificationCenterView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    /**
     * Notification holders need no binding because their view was built from the notification list
     * when it was created.
     */
    public void bindHolder(ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CategoryViewHolder) {
            bindCategory((CategoryViewHolder) viewHolder, position);
        }
    }

    private void bindCategory(CategoryViewHolder holder, int position) {
        // Shift by one because position 0 is the notification center view.
        int modPosition = position - 1;
        // Guards the category index; position 0 never reaches this method because it gets a
        // notification holder.
        if (modPosition < categories.size()) {
            Category category = categories.get(modPosition);
            String categoryId = category == null ? null : category.getId();

            // A category is shown only when each slot in its product array is non-null, because
            // bindProducts reads slots 0 to 2 directly.
            if (category == null || !hasAllProducts(categoryId)) {
                hideCard(holder);
            } else {
                showCard(holder);
                holder.setCategory(category);
                holder.bindProducts();
                holder.titleView.setText(category.getTitle());
                holder.subtitleView.setText(category.getSubtitle());
            }
        }
    }

    /**
     * Sets the height to zero as well as GONE, so the hidden row takes no space but still keeps
     * its adapter position lined up with the category list.
     */
    private void hideCard(CategoryViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = 0;
        holder.itemView.setLayoutParams(params);
        holder.itemView.setVisibility(View.GONE);
    }

    /**
     * Restores both the height and the visibility, because a recycled holder may have been hidden
     * for an earlier category.
     */
    private void showCard(CategoryViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = cardHeight;
        holder.itemView.setLayoutParams(params);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Scans the product array stored under this id and returns false at the first null slot; an
     * empty array counts as complete.
     */
    private boolean hasAllProducts(String category) {
        Product[] products = productMap.get(category);
        for (int p = 0; p < products.length; p++) {
            if (products[p] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the views of one card; the image views are sized and the click is wired once in the
     * constructor, while the category and images change on each bind.
     */
    class CategoryViewHolder extends BaseRecyclerAdapter.ViewHolder {
        TextView titleView, subtitleView;
        ImageView backImageView, middleImageView, frontImageView;
        CardView cardView;

        Category category;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            bindViews();

            trackLeftOffset(backImageView);
            sizeImages();
            setupClick();
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        /**
         * Registers a one-shot layout listener: it removes itself on the first layout pass,
         * records the adapter-wide initialLeft only if no holder has set it yet, and then fits the
         * title.
         */
        public void trackLeftOffset(final View v) {
            v.getViewTreeObserver()
             .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                 @Override public void onGlobalLayout() {
                     ViewHelper.removeGlobalLayoutListener(v, this);

                     // Keep only the first measured left offset.
                     if (initialLeft == 0) {
                         initialLeft = v.getLeft();
                     }

                     layoutTitle();
                 }
             });
        }

        /**
         * The title width is the back image's left coordinate; for example, a back image starting
         * at 600 px limits the title to 600 px, so the text does not run under the images.
         */
        private void layoutTitle() {
            // Limit the title width to the space left of the images.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(backImageView.getLeft(),
                                                                                       ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleView.setLayoutParams(params);
        }

        /**
         * Reads the category field at click time, so the listener gets whatever category was bound
         * last.
         */
        private void setupClick() {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onCategoryClick(category);
                }
            });
        }

        /**
         * All three images share the same square params with the side equal to the card height,
         * right-aligned, so they sit on top of each other before positionImage shifts and rotates
         * them.
         */
        private void sizeImages() {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardHeight,
                                                                                       cardHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            backImageView.setLayoutParams(params);
            middleImageView.setLayoutParams(params);
            frontImageView.setLayoutParams(params);
        }

        /**
         * Slot 0 decides the card orientation and fills the front image, slot 1 the middle and
         * slot 2 the back. The x offsets step down from 36 dp (back) to 24 dp (middle) and 12 dp
         * (front), the y offsets step up from 0 to 1.5 dp and 3 dp, and the rotation goes 0, -3
         * and -7 degrees.
         */
        public void bindProducts() {
            String categoryId = category.getId();
            boolean categoryPortrait = productMap.get(categoryId)[0].getPortrait() == 1;

            int backOffset = Math.round(DeviceUtils.dipToPx(context, 36));
            int middleOffset = Math.round(DeviceUtils.dipToPx(context, 3));

            placeImage(backImageView,
                       productMap.get(categoryId)[2],
                       categoryPortrait,
                       0,
                       backOffset,
                       0);
            placeImage(middleImageView,
                       productMap.get(categoryId)[1],
                       categoryPortrait,
                       -3,
                       backOffset * 0.666666f,
                       middleOffset * 1 / 2f);

            placeImage(frontImageView,
                       productMap.get(categoryId)[0],
                       categoryPortrait,
                       -7,
                       backOffset * 0.33333f,
                       middleOffset * 2 / 2f);
        }

        /**
         * An image is rotated when the product's portrait flag differs from the card's, so all
         * three images share one orientation.
         */
        private void loadImage(final ImageView v, Product p, boolean categoryPortrait) {
            final boolean rotate = isMismatch(p.getPortrait() == 1, categoryPortrait);
            // Clears the bitmap from a recycled view so the previous category's image does not
            // show while the new one loads.
            v.setImageBitmap(null);
            String previewUrl = p.getPreviewUrl();

            BitmapTransformation transformation = new BitmapTransformation() {
                @Override
                protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
                    // Turns the decoded bitmap 90 degrees counter-clockwise into a new bitmap,
                    // with filtering enabled.
                    if (rotate) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(-90);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    return bitmap;
                }

                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {

                }
            };

            v.layout(0, 0, 0, 0);
            // Rotated loads cache the transformed resource on disk, while unrotated loads cache
            // the source data.
            if (rotate) {
                mGlider.loadDrawable(previewUrl)
                       .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                       .transform(transformation)
                       .into(v);
            } else {
                mGlider.loadDrawable(previewUrl)
                       .diskCacheStrategy(DiskCacheStrategy.DATA)
                       .into(v);
            }
        }

        private void placeImage(ImageView v,
                                Product p,
                                boolean categoryPortrait,
                                float angle,
                                float xOffset,
                                float yOffset) {
            loadImage(v, p, categoryPortrait);
            positionImage(v, angle, xOffset, yOffset);
        }

        /**
         * Scales the drawn image to 48% through the image matrix, then moves the view. It only
         * adds initialLeft once the view has a non-zero left, and rotates around an x pivot equal
         * to the card height, which is the view's right edge given the size set in sizeImages.
         */
        private void positionImage(ImageView v, float angle, float xOffset, float yOffset) {
            final float offsetTop = DeviceUtils.dipToPx(context, 4);
            final float scale = 0.48f;

            Matrix matrix = new Matrix();
            matrix.preScale(scale, scale);
            v.setImageMatrix(matrix);

            float leftFactor = v.getLeft() != 0 ? initialLeft : 0;
            v.setX(leftFactor + xOffset);
            v.setY(offsetTop + yOffset);
            v.setPivotX(cardHeight);
            v.setRotation(angle);
        }

        private void bindViews() {
            cardView = itemView.findViewById(AppResources.Id.category_card);
            titleView = itemView.findViewById(AppResources.Id.category_title);
            subtitleView = itemView.findViewById(AppResources.Id.category_subtitle);
            backImageView = itemView.findViewById(AppResources.Id.category_back_image);
            middleImageView = itemView.findViewById(AppResources.Id.category_middle_image);
            frontImageView = itemView.findViewById(AppResources.Id.category_front_image);
        }

        /**
         * True when the product orientation and the card orientation differ.
         */
        private boolean isMismatch(boolean p, boolean c) {
            return p != c;
        }

    }

    class NotificationViewHolder extends ViewHolder {

        InkNotificationCenterView notificationView;

        public NotificationViewHolder(InkNotificationCenterView notificationView) {
            super(notificationView);
            this.notificationView = notificationView;
        }

    }

    /**
     * Implemented by the owner to react to a tapped card; it receives the holder's bound category.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(Category category);
    }

}
