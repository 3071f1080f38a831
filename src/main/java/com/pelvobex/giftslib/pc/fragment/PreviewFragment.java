/*
 * Shows a product's photos full screen in a ViewPager2, with a horizontal strip of thumbnails kept
 * in step with it, whether the user swipes the pager, flings the strip or taps a thumbnail. Every
 * value comes from the Bundle built in newInstance. onCreate injects api and imageLoader and reads
 * those arguments, so it must run before createContentView, which builds the pager, thumbnails,
 * toolbar and gesture handling. The toolbar's favorite button toggles the favorite field. When
 * logged in it goes through api; otherwise it uses FavoritesManager, which needs the product that
 * initViews loads.
 */
package com.pelvobex.giftslib.pc.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.giftslib.helper.FavoritesManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem;
import com.pelvobex.lib.model.home.ProductDetailed;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.network.responses.products.ProductsResponse;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewFragment extends BaseFragment {

    private static final String EXTRA_THUMBNAILS = "extra_thumbnails";
    private static final String EXTRA_PRODUCT_ID = "extra_productId";
    private static final String EXTRA_ITEM_NAME = "extra_product_item_name";
    private static final String EXTRA_FAVORITE = "extra_favorite";
    private static final String EXTRA_INDEX = "extra_index";
    private View rootView;
    private int index;
    private HorizontalScrollView thumbnailScroll;
    private ViewGroup thumbnailContainer;
    private List<String> thumbnails;
    /**
     * Holds one view per URL, in the same order as thumbnailContainer's children, so a pager
     * position indexes both.
     */
    private List<ImageView> thumbnailViews = new ArrayList<>();
    /**
     * Position shared by the pager callback, the fling handler and the tap handler.
     */
    private int currentIndex = 0;
    private ViewPager2 viewPager;
    GiftsRepository api;
    private PhotoPagerAdapter adapter;
    private String productId;
    private GestureDetectorCompat gestureDetector;
    ImageLoader imageLoader;
    private int thumbnailSize;
    /**
     * Current favorite state shown by the toolbar icon; onResponse flips it and
     * saveFavoriteLocally sets it.
     */
    private boolean favorite;
    /**
     * Stays null until the shop product response arrives; only the logged-out path requests it.
     */
    private ProductDetailed product;
    private String productItemName;
    private Disposable productDisposable;

    /**
     * index is the page opened first and must be a valid position in thumbnails, because
     * buildThumbnails centers thumbnailContainer.getChildAt(index).
     */
    public static PreviewFragment newInstance(String productId, String productName, boolean favorite, int index, ArrayList<String> thumbnails){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_THUMBNAILS, thumbnails);
        bundle.putString(EXTRA_PRODUCT_ID, productId);
        bundle.putString(EXTRA_ITEM_NAME, productName);
        bundle.putBoolean(EXTRA_FAVORITE, favorite);
        bundle.putInt(EXTRA_INDEX, index);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so api and imageLoader are set before any view code uses them.
        GiftsManager.getInstance().getComponent().inject(this);
        Bundle arguments = getArguments();
        if(arguments==null){
            // Without arguments every field keeps its default.
            return;
        }
        thumbnails = arguments.getStringArrayList(EXTRA_THUMBNAILS);
        productId = arguments.getString(EXTRA_PRODUCT_ID, "");
        productItemName = arguments.getString(EXTRA_ITEM_NAME, "");
        favorite = arguments.getBoolean(EXTRA_FAVORITE, false);
        index = arguments.getInt(EXTRA_INDEX, 0);
        // The same 80dp that scrollToThumbnail uses to find a thumbnail's center.
        thumbnailSize = (int) UiUtils.dpToPx(getContext(), 80);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        if(rootView!=null){
            // Reusing the cached view keeps the thumbnails from being added a second time and the
            // page callback from being registered again.
            return rootView;
        }

        rootView = inflater.inflate(AppResources.LayoutIds.fragmentPreview, null);
        viewPager = rootView.findViewById(AppResources.ViewIds.previewPager);
        thumbnailScroll = rootView.findViewById(AppResources.ViewIds.thumbnailScroll);
        thumbnailContainer = rootView.findViewById(AppResources.ViewIds.thumbnailContainer);

        // Left padding is half the screen minus half a thumbnail and right padding is half the
        // screen, so the first and last thumbnails can reach the center; e.g. screen 1080,
        // thumbnail 240 gives 420 left and 540 right.
        thumbnailContainer.setPadding((int)(UiUtils.getAppScreenWidth()/2.0f) - thumbnailSize/2, 0,
                (int)(UiUtils.getAppScreenWidth()/2.0f), 0 );

        // Sets up the pager adapter and its page callback.
        updateMenuIcon();
        buildThumbnails();
        setupPreviewToolbar();
        setupGestures();

        initViews();

        return rootView;
    }

    private void initViews(){
        // Loading runs only when isLoggedIn() returns false. product is set only by the response
        // below, and the offline favorite path reads it.
        if(appPrefs.isLoggedIn()){
            return;
        }

        // The empty screen stays up until the response or the error posts the plain event.
        postEmptyScreenEvent();

        // On an error product stays null; the plain event ends the empty screen and the error shows.
        api.getShopProduct(productId).subscribe(new Observer<ProductsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose the request.
                productDisposable = d;
            }

            @Override
            public void onNext(ProductsResponse productsResponse) {
                handleProducts(productsResponse);
            }

            @Override
            public void onError(Throwable e) {
                postPlainEvent();
                DialogUtils.showDefaultError(getActivity());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        if(productDisposable!=null){
            productDisposable.dispose();
        }
        super.onDestroy();
    }

    private void handleProducts(ProductsResponse productsResponse) {
        postPlainEvent();
        // Only the first product in the response is used, and it is cast to ProductDetailed.
        product = (ProductDetailed) productsResponse.getProducts().get(0);
    }

    private void updateMenuIcon() {
        adapter = new PhotoPagerAdapter(thumbnails);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageScrollStateChanged(int state) {
                // Syncs only once a swipe settles; e.g. after landing on page 2, currentIndex
                // becomes 2 and the strip centers and enlarges child 2.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    currentIndex = viewPager.getCurrentItem();
                    scrollToThumbnail(thumbnailContainer.getChildAt(currentIndex));
                }
            }
        });
    }

    private void setupGestures() {
        gestureDetector = new GestureDetectorCompat(thumbnailScroll.getContext(), new ThumbnailGestureListener());
        // Every touch on the strip goes through the gesture detector first.
        thumbnailScroll.setOnTouchListener( (v, event) -> handleTouch(v, event));
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // When onFling returns true the event is consumed, so the scroll view's own fling does not
        // also run; other events fall through to normal scrolling.
        if(gestureDetector.onTouchEvent(event)){
            return true;
        }
        return false;
    }

    @Override
    protected void setupCartMenu() {
        // Shows the preview menu instead of the cart menu: the cart item is hidden and favorite is
        // shown only when AppConfig.isGifts() is true.
        toolbar.inflateMenu(AppResources.MenuIds.previewMenu);
        MenuItem item = toolbar.getMenu().findItem(AppResources.ViewIds.actionCart);
        final MenuItem favoriteItem = toolbar.getMenu().findItem(AppResources.ViewIds.actionFavorite);
        favoriteItem.setVisible(AppConfig.isGifts());
        favoriteItem.setOnMenuItemClickListener(menuItem -> onFavoriteMenuClick(menuItem));
        updateFavoriteIcon(favorite);
        if(!favorite){
            Drawable icon = favoriteItem.getIcon();
            if(icon!=null){
                // mutate gives this icon its own state, so the tint does not reach other drawables
                // that share it.
                icon.mutate();
                icon.setColorFilter(ResourceUtils.getColor(AppResources.Color2.favoriteTint), PorterDuff.Mode.SRC_ATOP);
            }
        }
        item.setVisible(false);
    }

    private boolean onFavoriteMenuClick(MenuItem menuItem) {
        // Passes the current state; toggleFavorite works out whether to add or remove from it.
        toggleFavorite(favorite);
        // Returning false leaves the click unconsumed for the menu's other handling.
        return false;
    }

    /**
     * The parameter shadows the field. The filled icon is left as is, and only the outline icon
     * gets the favoriteTint filter.
     */
    private void updateFavoriteIcon(boolean favorite) {
        final MenuItem favoriteItem = toolbar.getMenu().findItem(AppResources.ViewIds.actionFavorite);
        favoriteItem.setVisible(AppConfig.isGifts());
        if (favorite) {
            favoriteItem.setIcon(ResourceUtils.getResources().getDrawable(AppResources.DrawableRes.favoriteFilled, null));
        } else {
            favoriteItem.setIcon(ResourceUtils.getResources().getDrawable(AppResources.DrawableRes.favoriteOutline, null));
            Drawable icon = favoriteItem.getIcon();
            if (icon != null) {
                icon.mutate();
                icon.setColorFilter(ResourceUtils.getColor(AppResources.Color2.favoriteTint), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }


    private void buildThumbnails() {
        // A 10dp margin on every side of each thumbnail.
        int margin = (int) UiUtils.dpToPx(getContext(), 10);
        for(int i=0;i<thumbnails.size();i++){
            ImageView thumbnail = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
            params.setMargins(margin,margin,margin,margin);
            thumbnail.setLayoutParams(params);
            loadThumbnail(thumbnails.get(i), thumbnail);
            thumbnailContainer.addView(thumbnail);
            // Tag 1.0f marks a thumbnail as not enlarged; highlightThumbnail looks for 1.3f.
            thumbnail.setTag(1.0f);
            thumbnailViews.add(thumbnail);
        }

        // Posted so layout has finished before scrollToThumbnail reads the child's screen
        // position.
        thumbnailContainer.post(() -> scrollToThumbnail(thumbnailContainer.getChildAt(index)));
    }

    /**
     * Sends the event only when isAdd is false. toggleFavorite passes the current state, so the
     * event fires when a non-favorite is tapped. Both maps carry the same values under differently
     * spelled keys.
     */
    private void trackFavoriteAction(String productId,  String productItemName, boolean isAdd) {
        if(!isAdd){
            Map<String, Object>  eventOptions = new HashMap<>();
            Map<String, Object>  legacyOptions = new HashMap<>();
            if(productId!=null){
                eventOptions.put("Product", productId);
                legacyOptions.put("Product", productId);
                eventOptions.put("Item Name", productItemName);
                legacyOptions.put("Item_Name", productItemName);
            }
            marketingHandler.trackEvent("Action: Favorited", "Action_Favorited", eventOptions, legacyOptions);
        }
    }


    private void toggleFavorite(boolean isFavorite) {
        //event tracking:

        trackFavoriteAction( (productId!=null ? productId : ""), (productItemName!=null ? productItemName : ""), isFavorite);

        if(!appPrefs.isLoggedIn()){
            if(product==null){
                // The tap does nothing until the product has loaded, and nothing at all if loading
                // failed.
                return;
            }
            // toFavoriteItem stores the target state, which decides between add and remove.
            saveFavoriteLocally(toFavoriteItem(product));
            return;
        }

        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.setProductId(productId);
        // Carries the current state, not the target one.
        favoriteItem.setFavorite(isFavorite);

        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                onResponse(defaultResponse);
            }

            @Override
            public void onError(Throwable throwable) {
                final WeakReference<Activity> activityWeakReference = new WeakReference<>(getActivity());
                // Shows nothing when the fragment has no activity.
                Activity activity =  activityWeakReference.get();
                if(activity!=null) {
                    try {
                        if (!activity.isFinishing()) {
                            DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            };

                            DialogUtils.showDialog(activity,
                                    ResourceUtils.getString(AppResources.StringIds.errorTitle),
                                    (ResourceUtils.getString(AppResources.StringIds.errorMessage)),
                                    ResourceUtils.getString(AppResources.StringIds.errorButton),
                                    dialogInterface);
                        }
                    }catch (Exception e){
                        // If showing the dialog throws, the error is logged and its three strings
                        // are joined into a toast on the application context.
                        FirebaseCrashlytics.getInstance().log("PreviewFragment "+e.toString());

                        ToastUtils.show(GiftsManager.getInstance().getApplication(), ResourceUtils.getString(AppResources.StringIds.errorTitle)+" "+ (ResourceUtils.getString(AppResources.StringIds.errorMessage))+" "+ResourceUtils.getString(AppResources.StringIds.errorButton));
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // Example: favorite false leads to addFavorite, and on success onResponse flips favorite
        // to true.
        if(!favoriteItem.isFavorite()) {
            api.addFavorite(favoriteItem).subscribe(observer);
        }else{
            api.removeFavorite(favoriteItem).subscribe(observer);
        }
    }



    /**
     * Flips favorite without reading the response, redraws the icon and posts the new state as a
     * VisibilityState event.
     */
    public void onResponse(DefaultResponse response){
        if(favorite) {
            favorite = false;
        }else{
            favorite = true;
        }
        updateFavoriteIcon(favorite);
        eventBus.post(new EventWrappers.VisibilityState(favorite));
    }


    /**
     * The parameter shadows the field, so the field is set through this.favorite.
     */
    private void saveFavoriteLocally(FavoriteItem favorite) {
        if (favorite.isFavorite()) {
            FavoritesManager.getInstance().add(favorite);
            updateFavoriteIcon(true);
            this.favorite = true;
        } else {
            FavoritesManager.getInstance().remove(favorite);
            updateFavoriteIcon(false);
            this.favorite = false;
        }
    }

    private FavoriteItem toFavoriteItem(ProductDetailed productDetailed) {
        FavoriteItem fi = new FavoriteItem();
        fi.setProductName(productDetailed.getTitle());
        fi.setMsrp(productDetailed.getMsrp());
        fi.setPrice(productDetailed.getPrice());
        fi.setOptionsText(productDetailed.getOptionsText());
        // Stores the inverse of the current state: favorite false gives true, and
        // saveFavoriteLocally then adds it.
        fi.setFavorite(!favorite);
        fi.setProductId(productDetailed.getId());
        fi.setThumbnailUrl(productDetailed.getThumbnailUrl());
        fi.setAddAndUp(productDetailed.addAndUpToPrice());
        return fi;
    }

    private void setupPreviewToolbar() {
        toolbar.setBackgroundResource(AppResources.Color2.toolbarBackground);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    private void onNavigationClick(View v) {
        // Back navigation pops this fragment off the parent's back stack.
        getParentFragmentManager().popBackStack();
    }

    /**
     * One full-size zoomable PhotoView per URL, using the same list as the thumbnail strip.
     */
    private class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoPagerAdapter.PhotoViewHolder> {

        private List<String> thumbnails;

        public PhotoPagerAdapter(List<String> thumbnails) {
            this.thumbnails = thumbnails;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PhotoView photoView = new PhotoView(parent.getContext());
            // ViewPager2 requires its pages to match the parent in both dimensions.
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new PhotoViewHolder(photoView);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            String thumbnail = thumbnails.get(position);
            ImageView view = (ImageView) holder.itemView;
            // The listener is rebound on every bind with that page's position.
            view.setOnClickListener( v -> onPhotoClick(position, v));

            loadThumbnail(thumbnail, view);
        }

        private void onPhotoClick(int position, View v) {
            viewPager.setCurrentItem(position);
        }


        @Override
        public int getItemCount() {
            return thumbnails.size();
        }

        private class PhotoViewHolder extends RecyclerView.ViewHolder {
            public PhotoViewHolder(View itemView) {
                super(itemView);
            }
        }


    }

    private void scrollToThumbnail(View v) {

        // The 80dp thumbnail size, halved to find the center.
        int s = (int) UiUtils.dpToPx(getContext(), 80);
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        // Screen x of the thumbnail's center.
        int rightVolume = pos[0] + s/2;
        // distance between the screen center and the thumbnail center
        int scroll_amt = (int)(UiUtils.getAppScreenWidth()/2.0f - rightVolume);

        // Negated so the content moves toward the center; e.g. a center at 920 on a 1080 screen
        // gives scroll_amt -380, which scrolls right by 380 and puts the thumbnail at 540.
        thumbnailScroll.smoothScrollBy(-scroll_amt, 0);


        highlightThumbnail(v);




    }

    private void highlightThumbnail(View v) {
        // Finds the thumbnail currently tagged 1.3f.
        for(int i=0;i<thumbnailContainer.getChildCount();i++){
            View child = thumbnailContainer.getChildAt(i);
            Float scale = (Float) child.getTag();
            if(scale!=1.3f){
                continue;
            }
            if(child == v){
                // The target is already enlarged, so nothing is re-animated.
                return;
            }

            child.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setStartDelay(100).start();

            child.setTag(1.0f);

            // Stops after one, because this method shrinks the old thumbnail before enlarging a
            // new one, so only one is ever enlarged.
            break;
        }

        // The tag changes at once, while the animation runs for 300ms after a 100ms delay.
        v.animate().scaleX(1.3f).scaleY(1.3f).setDuration(300).setStartDelay(100).start();
        v.setTag(1.3f);

    }


    private void loadThumbnail(String thumbnail, ImageView view) {
        // Serves both pager pages and thumbnails from the upscaled URL, with memory caching on and
        // every disk cache form kept.
        imageLoader.load((Object) ImageUtils.upscaleImageUrl(thumbnail))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(view);

    }

    /**
     * Drives the pager from gestures on the strip.
     */
    class ThumbnailGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A finger moving right steps back one page; any other fling steps forward.
            if(e1.getX()<e2.getX()){
                currentIndex--;
            } else {
                currentIndex++;
            }

            // Clamps to the list; e.g. a right fling at 0 gives -1, which is reset to 0.
            if(currentIndex<=0){
                currentIndex = 0;
            } else if(currentIndex >= thumbnailViews.size()){
                currentIndex = thumbnailViews.size()-1;
            }

            View child = thumbnailViews.get(currentIndex);
            scrollToThumbnail(child);
            viewPager.setCurrentItem(currentIndex);


            return true;

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The labeled break leaves the loop at the first thumbnail hit.
            breakpoint:
            for(int i=0;i<thumbnailViews.size();i++){
                View child = thumbnailViews.get(i);
                RectF childBounds = getViewBounds(child);
                // Raw coordinates and getLocationOnScreen are both screen coordinates, so they can
                // be compared directly.
                if(childBounds.contains(e.getRawX(), e.getRawY())){
                    currentIndex = i;
                    highlightThumbnail(child);
                    viewPager.setCurrentItem(i);
                    break breakpoint;
                }

            }

            // Returns the superclass result after selecting.
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Builds the bounds from the screen position plus the view's unscaled width and height.
         */
        public RectF getViewBounds(View v){
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            return new RectF(pos[0], pos[1], pos[0]+v.getWidth(), pos[1]+v.getHeight());
        }
    }
}
