/*
 * Shows one shop product so the user can pick options and add it to the cart or update a cart
 * item. onCreate reads the arguments, observes the shared GiftsModel and starts loadProduct.
 * createContentView inflates and wires the views once, and bindProduct fills them; bindProduct
 * returns early until both the view and the product exist, so whichever finishes last does the
 * binding. Products with a free product id hand their option screens to a FreeGiftOptionsHelper
 * through the configCallbacks host. Other products build chained option rows with
 * ConfigOptionsAdapter, whose choices fill selectedConfigurations and decide what the add button
 * does.
 */
package com.pelvobex.giftslib.pc.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.view.LiveBannerView;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.giftslib.core.CartDialogArgs;
import com.pelvobex.giftslib.helper.FavoritesManager;
import com.pelvobex.giftslib.helper.TabVisibility;
import com.pelvobex.giftslib.helper.config_parsing.ConfigStore;
import com.pelvobex.giftslib.helper.config_parsing.FreeGiftOptionsHelper;
import com.pelvobex.giftslib.helper.config_parsing.OptionsHelperFactory;
import com.pelvobex.giftslib.htmlimage.HtmlImageGetter;
import com.pelvobex.giftslib.pager.GiftPagerAdapter;
import com.pelvobex.giftslib.pc.adapter.ExpandableInfoAdapter;
import com.pelvobex.giftslib.product.common.ProductBase;
import com.pelvobex.giftslib.product.common.ProductFactory;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.HolderContainer;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.model.cart.CartResponse;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.Personalization;
import com.pelvobex.lib.model.cart.SelectedConfiguration;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem;
import com.pelvobex.lib.model.giftsmodel.GiftsModel;
import com.pelvobex.lib.model.giftsmodel.GiftsModelViewModel;
import com.pelvobex.lib.model.giftsmodel.GiftsProduct;
import com.pelvobex.lib.model.home.ConfigurationOptions;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Option;
import com.pelvobex.lib.model.home.ProductDetailed;
import com.pelvobex.lib.model.home.Rating;
import com.pelvobex.lib.model.home.RatingCounts;
import com.pelvobex.lib.model.home.ReviewsData;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.network.responses.products.ProductsResponse;
import com.pelvobex.lib.network.responses.products.ReviewsDataResponse;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.ProductHelper;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.libcommons.config.RemoteConfig;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.parceler.Parcels;
import retrofit2.Response;

/**
 * The fields toolbar, eventBus, appPrefs, marketingHandler, giftsViewModel, giftsData, cartCount
 * and the cart badge views are not declared here; they are inherited, and the methods below rely
 * on them being set up by the superclass.
 */
public class CustomizeProductFragment extends BaseFragment {

    /**
     * Serves the product search, the reviews request, the favorite add and remove calls, and both
     * cart calls. It is injected in onCreate before loadProduct first uses it.
     */
    @Inject
    GiftsRepository cartApi;

    @Inject
    ImageLoader imageLoader;
    /**
     * Used only by convertToGiftProduct to copy a ProductDetailed into a FreeGiftProduct through
     * JSON.
     */
    @Inject
    Gson gson;
    private String productId;
    private String searchTerm;
    private boolean favorite = false;
    /**
     * An empty string, not null, means this screen creates a new cart entry. The add button and
     * loadProduct test it with isEmpty, so it must never be set to null.
     */
    private String cartItemId = "";
    private Disposable fetchDisposable;
    private Disposable reviewsDisposable;
    /**
     * Maps each option row to the TextView that shows its title. buildOptionRecycler adds an entry
     * only when the option set has a title, so lookups for other rows return null and the title
     * helpers skip them.
     */
    private ArrayMap<RecyclerView, TextView> optionTitleViews = new ArrayMap<>();
    /**
     * Holds the option rows in display order. A row's index here matches its configIndex and its
     * child index in optionsContainer, and removeOptionsFrom depends on that match. The list is
     * created in createContentView, so it is null before the view exists.
     */
    private List<RecyclerView> optionRecyclers;
    /**
     * Holds one selection per option row, keyed by that row's index. Keys stay contiguous from 0
     * because entries are only trimmed from the highest key down, and both the InkCards analytics
     * loop and the trimming in selectOption read keys 0 to size minus 1.
     */
    private ConcurrentHashMap<Integer, SelectedConfiguration> selectedConfigurations;
    /**
     * Holds the id of the most recently chosen option in any row, and stays null until the first
     * choice. When it is set it also prefixes the personalization keys in applyGifts.
     */
    private String configurationId = null;
    /**
     * Recomputed after every new selection; it is true only when each row in optionsContainer has
     * an entry in selectedConfigurations.
     */
    private boolean allOptionsSelected = false;
    private Option selectedOption;

    private FreeGiftProduct product;
    private Item cartItem;

    private TextView titleText;
    private TextView priceText;
    private TextView priceNote;
    private ImageView infoIcon;
    private TextView msrpText;
    private TextView quantityText;
    private Button addToCartButton;
    private Button decrementButton;
    private Button incrementButton;
    /**
     * Start of the tap window used by the price tap listener; the value 0 makes the first tap
     * always open a new window.
     */
    private long lastTapTime = 0L;
    private long tapCount = 0L;

    private View infoDivider;
    private ScrollView scrollView;
    private View optionsHeader;
    private ExpandableListView optionsList;
    private ExpandableInfoAdapter optionsAdapter;
    private LinearLayoutCompat optionsContainer;
    private View rootView;
    private LinearLayoutCompat productInfoContainer;

    private LinearLayoutCompat reviewSummaryLayout;
    private AppCompatRatingBar ratingBar;
    private TextView reviewCountText;
    private LinearLayoutCompat reviewsLayout;
    /**
     * Tracks whether productInfoContainer is shown; onReviewsToggleClick flips it after starting
     * the fade.
     */
    private boolean reviewsExpanded = true;
    private ViewGroup imageContainer;
    private CirclePageIndicator pageIndicator;
    private ViewPager imagePager;
    private GiftPagerAdapter imagePagerAdapter;
    private DisplayMetrics displayMetrics;
    /**
     * Keys are the personalization id alone, or configurationId followed by that id when an option
     * has been chosen (for example "c1" and "p2" give "c1p2").
     */
    private ConcurrentHashMap<String, Personalization> personalizations = new ConcurrentHashMap<>();
    private FreeGiftOptionsHelper configHelper;
    private FreeGiftOptionsHelper.OptionsHelperHost configCallbacks;
    /**
     * Holds the id of this product's entry in the GiftsModel. onCreate sets it to empty, and the
     * first add click fills it when it creates a GiftsProduct.
     */
    private String giftsProductId;
    /**
     * Holds the last selection built in selectOption. The runnable posted there reads this field
     * when it runs, not when it is posted.
     */
    private SelectedConfiguration pendingConfiguration;

    /**
     * Set when a favorite toggle starts and cleared when it ends. While it is set, further taps on
     * the favorite menu item are ignored.
     */
    private boolean favoriteInFlight = false;

    /**
     * Delegates with a null search term.
     */
    public static CustomizeProductFragment newInstance(String productId, boolean favorite, Item cartItem) {
        return newInstance(productId, favorite, null, cartItem);
    }

    /**
     * Puts everything into the arguments Bundle so the values survive recreation. The cart item is
     * wrapped with Parcels, and onCreate unwraps it again.
     */
    public static CustomizeProductFragment newInstance(final String productId, boolean favorite, final String searchTerm, Item cartItem) {
        CustomizeProductFragment fragment = new CustomizeProductFragment();
        Bundle args = new Bundle();
        args.putString("extra_product_id", productId);
        args.putString("extra_product_search_term", searchTerm);
        args.putBoolean("extra_product_is_favorites", favorite);
        args.putParcelable("extra_product_cart_item", Parcels.wrap(cartItem));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * While logged out, favorites live only in FavoritesManager, so each show or hide re-reads
     * whether this product is favorited and refreshes the icon.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!appPrefs.isLoggedIn() && product != null) {
            updateFavoriteIcon(FavoritesManager.getInstance().containsProductId(product.getId()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first because loadProduct, called further down, uses cartApi and
        // gson.
        GiftsManager.getInstance().getComponent().inject(this);
        initConfigCallbacks();

        // get display metrics
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
            .getDefaultDisplay().getMetrics(displayMetrics);

        // The ViewModel is scoped to the activity, so other fragments of the same activity share
        // the same GiftsModel.
        giftsViewModel
            = ViewModelProviders.of(getActivity())
            .get(GiftsModelViewModel.class);

        // LiveData delivers values only while this lifecycle is at least started, so by the first
        // callback giftsProductId and the argument fields below have already been set.
        giftsViewModel.getGiftsModel().observe(this,
            new androidx.lifecycle.Observer<GiftsModel>() {
                @Override
                public void onChanged(final GiftsModel model) {
                    applyGifts(model);
                }

                // Stores the model, passes it to the options helper and copies this product's
                // personalizations into the personalizations map. Only the key format differs
                // between the two branches.
                public void applyGifts(GiftsModel model) {
                    giftsData = model;
                    if (configHelper != null) {
                        configHelper.setOrderDetails(model);
                    }

                    // This branch runs when an option has been chosen, so keys are configurationId
                    // followed by the personalization id. The branch below handles the case with
                    // no chosen option.
                    if (giftsData != null && !TextUtils.isEmpty(giftsProductId) && !TextUtils.isEmpty(configurationId)
                        && giftsData.getGiftsProductById(giftsProductId) != null && giftsData
                        .getGiftsProductById(giftsProductId)
                        .getPersonalizations() != null) {
                        for (Personalization p : giftsData.getGiftsProductById(giftsProductId).getPersonalizations()) {
                            personalizations.put(configurationId + p.getPersonalizationId(), p);
                        }
                    } else if (giftsData != null && !TextUtils.isEmpty(giftsProductId) && TextUtils.isEmpty(configurationId)
                        && giftsData.getGiftsProductById(giftsProductId) != null && giftsData
                        .getGiftsProductById(giftsProductId)
                        .getPersonalizations() != null) {
                        for (Personalization p : giftsData.getGiftsProductById(giftsProductId).getPersonalizations()) {
                            personalizations.put(p.getPersonalizationId(), p);
                        }
                    }
                }
            }
        );
        // Starts empty so the isEmpty checks in the add click can tell that no GiftsProduct has
        // been created yet.
        giftsProductId = "";

        selectedConfigurations = new ConcurrentHashMap<>();
        productId = getArguments().getString("extra_product_id");
        searchTerm = getArguments().getString("extra_product_search_term");
        favorite = getArguments().getBoolean("extra_product_is_favorites");
        // Unwraps to null when the screen was opened without a cart item. A non-null item means
        // the screen edits that item: hasCartItem becomes true, and the quantity and option
        // selections are restored from it.
        cartItem = Parcels.unwrap(getArguments().getParcelable("extra_product_cart_item"));

        if (cartItem != null) {
            cartItemId = cartItem.getItemId();
        }

        // The request starts before any view exists. bindProduct returns early until rootView is
        // set, and createContentView calls it again.
        loadProduct();

        // Analytics events are sent only for the InkCards product type.
        if (AppConfig.getProductType() == AppConfig.ProductType.InkCards) {
            marketingHandler.trackEvent("Viewed: Gifts Option", "Viewed_Gifts_Option", null, null);
            Map<String, Object> map = new HashMap<>();
            map.put("Product", productId);
            marketingHandler.trackEvent("Viewed: Product", "Viewed_Product", map, map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the helper from this fragment, because the host's getContainer hands out
        // optionsContainer from this fragment's views.
        if (getConfigHelper() != null) {
            getConfigHelper().clearHost();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the product and reviews requests if they are still running, so their callbacks
        // do not touch a destroyed fragment.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
        if (reviewsDisposable != null && !reviewsDisposable.isDisposed()) {
            reviewsDisposable.dispose();
        }
    }

    /**
     * Creates the helper lazily from the product's free product id. It returns null until a
     * product is loaded, and callers that may run earlier check for that.
     */
    private FreeGiftOptionsHelper getConfigHelper() {
        if (configHelper == null && product != null) {
            configHelper = OptionsHelperFactory.createForProduct(product.getFreeProductId());
        }

        return configHelper;
    }

    /**
     * Clears any earlier choices in the helper and hands it the current GiftsModel; loadProduct
     * calls it only for free products.
     */
    private void updateMenuIcon() {
        getConfigHelper().resetSelections();
        if (getConfigHelper() != null) {
            getConfigHelper().setOrderDetails(giftsData);
        }
    }

    /**
     * Builds the host object through which FreeGiftOptionsHelper reads the product, quantity, cart
     * item and options container, asks for new option rows and dialogs, and writes back a changed
     * GiftsModel.
     */
    private void initConfigCallbacks() {
        configCallbacks = new FreeGiftOptionsHelper.OptionsHelperHost() {
            @Override
            public boolean isEnabled() {
                // Reports true only when a cart item is being edited.
                return hasCartItem();
            }

            @Override
            public RecyclerView getRecyclerView() {
                return createOptionRecyclerView();
            }

            @Override
            public void onSectionReady(String title, LinearLayoutCompat sectionLayout,
                RecyclerView recyclerView) {
                // collect the options section so that we can remove them later if the user changes their mind
                optionRecyclers.add(recyclerView);
            }

            @Override
            public void showDialog(String title, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
                showAlertDialog(title, message, buttonText, onClickListener);
            }

            @Override
            public FreeGiftProduct getProduct() {
                return product;
            }

            @Override
            public ViewGroup getContainer() {
                return optionsContainer;
            }

            @Override
            public int getQuantity() {
                // Falls back to a quantity of 1 when the text is not a number.
                try {
                    return Integer.parseInt(quantityText.getText().toString());
                } catch (NumberFormatException ignore) {}

                return 1;
            }

            @Override
            public void onOrderDetailsChanged(GiftsModel giftsModel) {
                // Publishing the model makes the observer from onCreate run applyGifts again,
                // which refreshes giftsData and the personalizations.
                giftsViewModel.setGiftsModel(giftsModel);
            }

            @Override
            public Item getItem() {
                return cartItem;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
        Bundle savedInstanceState) {
        return super.onCreateView(inflater, viewGroup, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The root view is inflated and wired only once. Later calls return the cached view, so
        // listeners are not attached twice and the fields found here stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.customizeProduct, null);
            final LiveBannerView banner = rootView.findViewById(AppResources.ViewIds.liveBanner);
            // The banner and its section are shown only when the shop tab is enabled; otherwise
            // the banner's parent is hidden.
            if (TabVisibility.getInstance().isEnabled(TabVisibility.Tab.shop)) {
                addToRoot(banner);
                rootView.findViewById(AppResources.ViewIds.liveBannerSection).setVisibility(View.VISIBLE);
            } else if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).setVisibility(View.GONE);
            }

            titleText = rootView.findViewById(AppResources.ViewIds.productTitle);
            priceText = rootView.findViewById(AppResources.ViewIds.productPrice);
            priceNote = rootView.findViewById(AppResources.ViewIds.priceNote);
            infoIcon = rootView.findViewById(AppResources.ViewIds.priceInfoIcon);
            scrollView = rootView.findViewById(AppResources.ViewIds.productScrollView);
            productInfoContainer = rootView.findViewById(AppResources.ViewIds.productInfoContainer);
            imageContainer = rootView.findViewById(AppResources.ViewIds.productImageContainer);

            msrpText = rootView.findViewById(AppResources.ViewIds.productMsrp);
            // fifteen taps on the prices within five seconds show the product id
            View.OnClickListener productIdTapListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastTapTime > 5000) {
                        lastTapTime = System.currentTimeMillis();
                        tapCount = 0;
                    } else {
                        tapCount ++;
                        if (tapCount >= 15) {
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                // Shows the product id in a dialog that cannot be cancelled; its
                                // callback does nothing.
                                DialogUtils.showCallbackDialog(
                                    activity,
                                    product.getId(),
                                    "",
                                    "Product ID",
                                    "OK",
                                    "",
                                    new DialogUtils.StringCallback() {
                                        @Override
                                        public void onResult(String text) {
                                        }
                                    }
                                ).setCancelable(false);
                            }

                            lastTapTime = System.currentTimeMillis();
                            tapCount = 0;
                        }
                    }
                }
            };
            // Both price views share one listener, so taps on either count toward the same total.
            msrpText.setOnClickListener(productIdTapListener);
            priceText.setOnClickListener(productIdTapListener);
            optionsContainer
                = rootView.findViewById(AppResources.ViewIds.optionsContainer);
            quantityText = rootView.findViewById(AppResources.ViewIds.quantityText);
            infoDivider = rootView.findViewById(AppResources.ViewIds.infoDivider);

            // The divider is hidden for the InkCards product type.
            if (infoDivider != null && AppConfig.getProductType() == AppConfig.ProductType.InkCards) {
                infoDivider.setVisibility(View.GONE);
            }

            reviewSummaryLayout = rootView.findViewById(AppResources.ViewIds.reviewSummary);
            reviewsLayout = rootView.findViewById(AppResources.ViewIds.reviewsList);
            ratingBar = rootView.findViewById(AppResources.ViewIds.averageRating);
            reviewCountText = rootView.findViewById(AppResources.ViewIds.reviewCount);
            // Tapping the review count scrolls to the top of the review list.
            reviewCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.smoothScrollTo(0, reviewsLayout.getTop());
                }
            });

            optionsList = rootView.findViewById(AppResources.ViewIds.infoList);
            optionsAdapter = new ExpandableInfoAdapter(getContext());
            optionsList.setAdapter(optionsAdapter);
            // Passing null removes the default group indicator, so the custom expandArrow in each
            // group view is the only arrow shown.
            optionsList.setGroupIndicator(null); // remove default arrows
            optionsHeader = rootView.findViewById(AppResources.ViewIds.infoHeader);
            optionRecyclers = new ArrayList<>();
            toolbar.setBackgroundResource(AppResources.Color2.toolbarBackground);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });
            tintToolbarMenu(AppResources.Color2.accent);
            // Runs before the list expands or collapses the group, so the arrow is set to the
            // state after the click and resizeOptionsList measures that coming state. Returning
            // false lets the list perform the toggle itself.
            optionsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    ImageView arrow = v.findViewById(AppResources.ViewIds.expandArrow);
                    if (parent.isGroupExpanded(groupPosition)) {
                        arrow.setImageDrawable(ResourceUtils.getDrawable(AppResources.DrawableRes.arrowCollapsed));
                    } else {
                        arrow.setImageDrawable(ResourceUtils.getDrawable(AppResources.DrawableRes.arrowExpanded));
                    }
                    tintImage(arrow);
                    resizeOptionsList(parent, groupPosition);
                    return false;
                }
            });
            // Sizes the list and then hides the whole options header.
            collapseOptions(optionsHeader);
            addToCartButton = rootView.findViewById(AppResources.ViewIds.addToCartButton);
            styleAddButton();
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Free products skip all the local logic below; the options helper handles the
                    // selection.
                    if (hasFreeProductId(product)) {
                        getConfigHelper().onProductSelected(product);

                    } else if (configurationId != null && allOptionsSelected
                        || optionRecyclers == null || optionRecyclers.size() == 0) {

                        // Creates an empty model when none has arrived from the ViewModel, so the
                        // product can still be added.
                        if (giftsData == null) {
                            giftsData = new GiftsModel();
                        }

                        // Picks the GiftsProduct in one of three ways. With no earlier entry and
                        // no cart item, it creates a new one. When editing a cart item, it creates
                        // one tied to that item's id. On later taps for a new item, it looks up
                        // the entry created on the first tap.
                        GiftsProduct giftsProduct;
                        if (giftsProductId.isEmpty() && cartItemId.isEmpty() && product != null) {
                            giftsProduct = new GiftsProduct(product, true);
                            giftsProductId = giftsProduct.getGiftsProductId();
                        } else if (!cartItemId.isEmpty() && product != null) {
                            giftsProduct = new GiftsProduct(product, cartItemId);
                            giftsProductId = giftsProduct.getGiftsProductId();
                        } else {
                            giftsProduct = giftsData.getGiftsProductById(giftsProductId);
                        }

                        if (giftsProduct != null) {

                            // Copies the current selections, quantity, chosen option, favorite
                            // flag and personalizations into the entry before it is stored.
                            giftsProduct.setSelectedConfigurations(new ArrayList<>(selectedConfigurations.values()));
                            // The quantity text is always written by setQuantity, so it holds a
                            // number from 1 to 99.
                            giftsProduct.setQuantity(Integer.parseInt(quantityText.getText().toString()));
                            giftsProduct.setConfigurationId(configurationId);
                            giftsProduct.setFavorite(favorite);
                            giftsProduct.setPersonalizations(new ArrayList<>(personalizations.values()));
                            // Stores the entry and publishes the model. The observer in onCreate
                            // then runs applyGifts with the new data.
                            giftsData.addProductDetail(giftsProduct);
                            giftsViewModel.setGiftsModel(giftsData);

                            // A product with no personalized options is added to the cart at once
                            // when it is new.
                            if (hasNoPersonalizations() && cartItemId.isEmpty()) {
                                Item item = new Item(null,
                                    giftsData.getGiftsProductById(giftsProduct.getGiftsProductId()).getSelectedConfigurations(),
                                    giftsData.getGiftsProductById(giftsProduct.getGiftsProductId()));

                                if (AppConfig.getProductType() == AppConfig.ProductType.InkCards) {
                                    marketingHandler.trackEvent("Action: Add to Cart", "Action_Add_to_Cart", null, null);
                                }

                                item.setItemType(GiftsManager.getInstance().getPcGiftsTypeName());

                                // When printable, addToCart runs right away if showDialog returns
                                // false; otherwise it runs from the dialog's click listener. In
                                // all other cases it runs right away.
                                if (AppConfig.isPrintable()) {
                                    if (!GiftsManager.getInstance().showDialog(
                                        getActivity(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                addToCart(item);
                                            }
                                        }
                                    )) {
                                        addToCart(item);
                                    }
                                } else {
                                    addToCart(item);
                                }
                            } else if (hasNoPersonalizations() && !cartItemId.isEmpty()) {
                                // A product with no personalized options that is being edited
                                // updates the existing cart item instead of adding a new one.
                                Item item = new Item(null,
                                    giftsData.getGiftsProductById(giftsProduct.getGiftsProductId()).getSelectedConfigurations(),
                                    giftsData.getGiftsProductById(giftsProduct.getGiftsProductId()));

                                // Keeps the saved-for-later flag, so saveItemForLater posts
                                // "saved" rather than "cart" for such items.
                                if (cartItem != null) {
                                    item.setSavedForLaterItem(cartItem.isSavedForLaterItem());
                                }
                                saveItemForLater(item);
                            } else {
                                // Products with personalized options are not added here. A
                                // ProductDetails event is posted for a subscriber to handle,
                                // carrying the selected option's thumbnail or, with no option
                                // chosen, the product's thumbnail.
                                ScreenModels.ProductDetails productDetails = new ScreenModels.ProductDetails(
                                    product.getPersonalizedOptions(),
                                    configurationId,
                                    product,
                                    giftsProduct.getGiftsProductId(),
                                    cartItem,
                                    selectedOption == null ? product.getThumbnailUrl() : selectedOption.getThumbnailUrl(),
                                    "type_pc_product");

                                eventBus.post(productDetails);

                                // Builds "Action: Selected" followed by the delimiter and each
                                // row's selection title, in row order. The get(i) calls work
                                // because the keys run contiguously from 0.
                                if (AppConfig.getProductType() == AppConfig.ProductType.InkCards && selectedConfigurations.size() != 0) {
                                    String delimiter = ResourceUtils.getString(AppResources.StringIds.selectedDelimiter);
                                    StringBuilder stringBuffer = new StringBuilder();
                                    stringBuffer.append("Action: Selected");

                                    for (int i  = 0, len = selectedConfigurations.size(); i < len; i++) {
                                        stringBuffer.append(delimiter).append(selectedConfigurations.get(i).getTitle());
                                    }

                                    marketingHandler.logAmplitudeEvent(stringBuffer.toString());
                                }
                            }
                        }
                    } else {
                        // Reached when rows exist but not all of them have a selection. The last
                        // row's title turns to the error color and a dialog asks the user to pick
                        // an option.
                        highlightOptionTitle(optionRecyclers.get(optionRecyclers.size() - 1));
                        showAlertDialog(
                            ResourceUtils.getString(AppResources.StringIds.selectOptionTitle),
                            ResourceUtils.getString(AppResources.StringIds.selectOptionMessage),
                            ResourceUtils.getString(AppResources.StringIds.okButton),
                            null
                        );
                    }
                }
            });
            // Both buttons read the current number and let setQuantity clamp the new value into 1
            // to 99.
            rootView.findViewById(AppResources.ViewIds.quantityMinus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = Integer.parseInt(quantityText.getText().toString());
                    setQuantity(quantityText, quantity - 1);
                }
            });

            rootView.findViewById(AppResources.ViewIds.quantityPlus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = Integer.parseInt(quantityText.getText().toString());
                    setQuantity(quantityText, quantity + 1);
                }
            });

            // These fields must be set before the setQuantity call below, which enables and
            // disables both buttons.
            decrementButton = rootView.findViewById(AppResources.ViewIds.quantityMinus);
            incrementButton = rootView.findViewById(AppResources.ViewIds.quantityPlus);
            // Starts at the cart item's quantity when editing and at 1 otherwise.
            setQuantity(quantityText, hasCartItem() ? cartItem.getQuantity() : 1);

            if (AppConfig.getProductType() == AppConfig.ProductType.InkCards) {
                toolbar.setBackgroundColor(ResourceUtils.getColor(AppResources.Color2.inkCardsToolbar));
            }
            // The pager and its adapter must exist before bindProduct, because showImages writes
            // to them.
            setupImagePager();
            bindProduct();
        }

        return rootView;
    }

    /**
     * getParentFragmentManager throws IllegalStateException when the fragment is not attached to a
     * manager; that case is ignored.
     */
    private void navigateBack() {
        try {
            getParentFragmentManager().popBackStack();
        } catch (IllegalStateException ignored) {}
    }

    /**
     * Shows nothing when there is no activity or it is finishing.
     */
    private void showAlertDialog(
        String title,
        String message,
        String buttonText,
        DialogInterface.OnClickListener onClickListener
    ) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogUtils.showDialog(
                activity,
                title,
                message,
                buttonText,
                onClickListener
            );
        }
    }

    private boolean hasCartItem() {
        return cartItem != null;
    }

    /**
     * Tints the header arrow, sizes the info list as if group 0 were toggled, and then hides the
     * header.
     */
    private void collapseOptions(View optionsHeader) {
        ImageView arrow = optionsHeader.findViewById(AppResources.ViewIds.expandArrow);
        tintImage(arrow);
        resizeOptionsList(optionsList, 0);
        optionsHeader.setVisibility(View.GONE);
    }

    /**
     * Clamps the amount to 1 through 99 and enables the buttons to match. For example, 0 shows 1
     * with minus disabled, 120 shows 99 with plus disabled, and 50 shows 50 with both enabled. An
     * amount of exactly 1 or 99 goes to an edge branch.
     */
    private void setQuantity(TextView quantity, int amount) {
        if (amount  > 1 && amount < 99) {
            decrementButton.setEnabled(true);
            incrementButton.setEnabled(true);
            quantity.setText(String.valueOf(amount));
        } else if (amount <= 1) {
            incrementButton.setEnabled(true);
            decrementButton.setEnabled(false);
            quantity.setText(String.valueOf(1));
        } else if (amount >= 99) {
            decrementButton.setEnabled(true);
            incrementButton.setEnabled(false);
            quantity.setText(String.valueOf(99));
        }
    }

    /**
     * The toolbar menu is tinted only when the app is the gifts app.
     */
    @Override
    protected void tintToolbarMenu(int color) {
        if (AppConfig.isGifts()) {
            super.tintToolbarMenu(color);
        }
    }

    /**
     * Inflates the product menu. The cart item is hidden, but its action view is still wired
     * below. The favorite item is visible only when the app is the gifts app.
     */
    @Override
    protected void setupCartMenu() {
        toolbar.inflateMenu(AppResources.MenuIds.productMenu);
        MenuItem itemCart = toolbar.getMenu().findItem(AppResources.ViewIds.menuCart);
        toolbar.getMenu().findItem(AppResources.ViewIds.menuCart).setVisible(false);
        MenuItem itemFavorite = toolbar.getMenu().findItem(AppResources.ViewIds.menuFavorite);
        itemFavorite.setVisible(AppConfig.isGifts());

        itemFavorite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Posts a FavoriteHolder event only when a product is loaded and no toggle is in
                // flight, so repeated taps cannot start parallel requests.
                if (product != null) {
                    if (!favoriteInFlight) {
                        favoriteInFlight = true;
                        CustomizeProductFragment.this.eventBus.post(new EventWrappers.FavoriteHolder(toFavoriteItem(product)));
                    }
                }

                // Returning false lets the menu's normal click handling continue.
                return false;
            }
        });

        updateFavoriteIcon(favorite);

        // The outline icon is tinted with the theme color; mutate gives this drawable its own
        // state, so the tint does not spread to other users of the same resource.
        if (!favorite) {
            Drawable favoriteIcon = itemFavorite.getIcon();
            if (favoriteIcon != null) {
                favoriteIcon.mutate();
                favoriteIcon.setColorFilter(
                    ResourceUtils.getColor(AppResources.Color2.theme), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Tapping the cart action view posts a "cart" key on the event bus.
        cartContainer = (FrameLayout) itemCart.getActionView();
        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new EventWrappers.KeyValuePair("cart"));
            }
        });
        cartBadgeContainer = cartContainer.findViewById(AppResources.ViewIds.cartBadgeContainer);
        cartCountView = cartContainer.findViewById(AppResources.ViewIds.cartBadgeCount);

        ImageView cartIcon = cartContainer.findViewById(AppResources.ViewIds.cartIcon);
        Drawable cartDrawable = cartIcon.getDrawable();
        if (cartDrawable != null) {
            cartDrawable.mutate();
            cartDrawable.setColorFilter(
                ResourceUtils.getColor(AppResources.Color2.theme), PorterDuff.Mode.SRC_ATOP);
        }

        // Shows the current cart count on the badge.
        updateCartBadge(cartCount);
    }

    /**
     * The FavoriteItem's favorite flag holds the current state before the toggle. The
     * FavoriteHolder handler treats false as a request to add and true as a request to remove.
     */
    private FavoriteItem toFavoriteItem(ProductDetailed product) {
        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.setProductName(product.getTitle());
        favoriteItem.setMsrp(product.getMsrp());
        favoriteItem.setPrice(product.getPrice());
        favoriteItem.setOptionsText(product.getOptionsText());
        favoriteItem.setFavorite(favorite);
        favoriteItem.setProductId(product.getId());
        favoriteItem.setThumbnailUrl(product.getThumbnailUrl());
        favoriteItem.setAddAndUp(product.addAndUpToPrice());

        return favoriteItem;
    }

    @Override
    public boolean isAnimating() {
        return super.isAnimating();
    }

    /**
     * Sets the product's flag, turns pager tracking on or off with the favorite state, and swaps
     * the filled or outline icon.
     */
    private void updateFavoriteIcon(boolean favorite) {
        MenuItem itemFavorite = toolbar.getMenu().findItem(AppResources.ViewIds.menuFavorite);
        itemFavorite.setVisible(AppConfig.isGifts());

        if (product != null) {
            product.setFavorite(favorite);
        }

        // Pager tracking is turned on only while the product is a favorite.
        if (imagePagerAdapter != null) {
            imagePagerAdapter.setTrackingEnabled(favorite);
        }

        if (favorite) {
            itemFavorite.setIcon(
                ResourceUtils.getResources().getDrawable(AppResources.DrawableRes.favoriteFilled,
                    null));
        } else {
            // The outline icon is re-tinted each time it is set, because setIcon installs a fresh
            // drawable.
            itemFavorite.setIcon(ResourceUtils.getResources().getDrawable(AppResources.DrawableRes.favoriteOutline, null));
            Drawable favoriteIcon = itemFavorite.getIcon();
            if (favoriteIcon != null) {
                favoriteIcon.mutate();
                favoriteIcon.setColorFilter(
                    ResourceUtils.getColor(AppResources.Color2.theme), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Subscribe
    public void onUpdateFavoritesStateEvent(EventWrappers.SelectionState event) {
        // Updates only the icon; the favorite field is left unchanged.
        updateFavoriteIcon(event.getSelected());
    }

    private void trackFavorited(String productId, String productName, boolean isFavorite) {
        if (isFavorite) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> ckmMap = new HashMap<>();
            if (productId != null) {
                map.put("Product", productId);
                ckmMap.put("Product", productId);

                map.put("Item Name", productName);
                ckmMap.put("Item_Name", productName);
            }

            marketingHandler.trackEvent("Action: Favorited", "Action_Favorited", map, ckmMap);
        }
    }

    @Subscribe
    public void onAddToFavoritesToolbarIconClickedEvent(EventWrappers.FavoriteHolder favoriteHolder) {
        // Tracking fires only when the item is not yet a favorite, that is when it is being
        // favorited. A null item sends empty strings and false.
        trackFavorited(
            favoriteHolder.getItem() != null ? favoriteHolder.getItem().getProductId() : "",
            favoriteHolder.getItem() != null ? favoriteHolder.getItem().getProductName() : "",
            favoriteHolder.getItem() != null && !favoriteHolder.getItem().isFavorite()
        );

        // When logged out, the toggle is handled locally through FavoritesManager and no request
        // is sent.
        if (!appPrefs.isLoggedIn()) {
            toggleFavorite(favoriteHolder.getItem());
            return;
        }

        // Only the product id and the current flag are sent to the server.
        final FavoriteItem item = new FavoriteItem();
        item.setProductId(favoriteHolder.getItem().getProductId());
        item.setFavorite(favoriteHolder.getItem().isFavorite());

        Observer<DefaultResponse> observer
            = new Observer<DefaultResponse>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(DefaultResponse response) {
                handleFavoriteResponse(response);
            }

            // Flips the favorite field once the server answers, whatever the response holds, and
            // redraws the icon.
            public void handleFavoriteResponse(DefaultResponse response) {
                if (favorite) {
                    favorite = false;
                } else {
                    favorite = true;
                }

                updateFavoriteIcon(favorite);
            }

            @Override
            public void onError(Throwable e) {
                // Clears the in-flight flag so the user can try again, then shows an error dialog.
                // If showing the dialog throws, the error is logged to Crashlytics and a toast is
                // shown instead.
                favoriteInFlight = false;

                WeakReference<Activity> activityWeakReference
                    = new WeakReference<>(getActivity());

                Activity activity = activityWeakReference.get();

                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            DialogUtils.showDialog(
                                activity,
                                ResourceUtils.getString(AppResources.StringIds.errorTitle),
                                ResourceUtils.getString(AppResources.StringIds.errorMessage),
                                ResourceUtils.getString(AppResources.StringIds.errorButton),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                            );
                        }
                    } catch (Exception ignore) {
                        FirebaseCrashlytics.getInstance().log("CustomizeProductFragment " + ignore.toString());

                        ToastUtils.show(
                            GiftsManager.getInstance().getApplication(),
                            ResourceUtils.getString(AppResources.StringIds.errorTitle) + " " + ResourceUtils.getString(AppResources.StringIds.errorMessage)
                            + " " + ResourceUtils.getString(AppResources.StringIds.errorButton)
                        );
                    }
                }
            }

            @Override
            public void onComplete() {
                // A successful request clears the in-flight flag here, after onNext has already
                // flipped the state.
                favoriteInFlight = false;
            }
        };

        // A current flag of false means add; true means remove.
        if (!item.isFavorite()) {
            cartApi.addFavorite(item)
                .subscribe(observer);
        } else {
            cartApi.removeFavorite(item)
                .subscribe(observer);
        }
    }

    /**
     * Inverts the item's flag, stores the result in the local favorites, updates the icon and
     * clears the in-flight flag.
     */
    private void toggleFavorite(FavoriteItem item) {
        favorite = !item.isFavorite();

        if (favorite) {
            FavoritesManager.getInstance().add(item);
            updateFavoriteIcon(true);
        } else {
            FavoritesManager.getInstance().remove(item);
            updateFavoriteIcon(false);
        }

        favoriteInFlight = false;
    }

    @Subscribe
    public void updateFavoriteStatus(EventWrappers.VisibilityState event) {
        updateFavoriteIcon(event.getVisible());
    }

    /**
     * Sets the list's height to the total height of its rows, because a list inside a scroll view
     * would otherwise not show them all. Each group header is measured at the list's width and
     * added. Child rows are added only for the groups that will be expanded after the click.
     */
    private void resizeOptionsList(ExpandableListView list, int groupPosition) {
        ExpandableInfoAdapter listAdapter = (ExpandableInfoAdapter) list.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY);

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, list);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupItem.getMeasuredHeight();

            // A group counts as expanded if it is open and is not the clicked group, or if it is
            // closed and is the clicked group. For example, clicking a collapsed group 1 counts
            // its children even though the list has not expanded it yet.
            if ((list.isGroupExpanded(i) && i != groupPosition)
                || (!list.isGroupExpanded(i) && i == groupPosition)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, list);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }

                // Adds the divider gaps between that group's children, for example 2 px times (3
                // minus 1) for three children.
                totalHeight += list.getDividerHeight() * (listAdapter.getChildrenCount(i) - 1);
            }
        }

        // Adds the gaps between group headers. Example: two 60 px groups, and group 1 being opened
        // with three 40 px children, divider 2: 120 plus 120 plus 4 gives 244, and this line makes
        // it 246.
        int height = totalHeight + (list.getDividerHeight() * (listAdapter.getGroupCount() - 1));

        ViewGroup.LayoutParams params = list.getLayoutParams();
        int divides = list.getDividerHeight() * (listAdapter.getGroupCount() - 1);
        // Adds the same group gaps once more, so the example above ends at 248.
        height += divides;
        // Results under 10 px, such as a list with no groups, which gives a negative sum, fall
        // back to 200 px.
        params.height = height < 10 ? 200 : height;

        list.setLayoutParams(params);
        list.requestLayout();
    }

    /**
     * Links the page indicator to the image pager and tints it for non-Gifts product types.
     */
    private void setupImagePager() {
        pageIndicator = rootView.findViewById(AppResources.ViewIds.pageIndicator);
        imagePager = rootView.findViewById(AppResources.ViewIds.imagePager);
        imagePagerAdapter = new GiftPagerAdapter(getContext());
        imagePager.setAdapter(imagePagerAdapter);
        pageIndicator.setViewPager(imagePager);
        tintPageIndicator();
    }

    /**
     * Builds an empty horizontal row for one option set. It returns null when there is no context
     * or the activity is finishing, so every caller must check the result.
     */
    private RecyclerView createOptionRecyclerView() {
        if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
            RecyclerView optionsRow = new RecyclerView(GiftsManager.getInstance().getApplication());

            optionsRow.setPadding(0, ResourceUtils.getResources().getDimensionPixelSize(AppResources.DimenRes.optionsTopPadding), 0, 0);
            // Side padding for the row: 8 dp on each side. At a density of 2.625 that is 21 px
            // times 2, or 42 px.
            int padding = (int) UiUtils.dpToPx(getContext(), 8) * 2;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                // Forces every child to the same size on each layout-params check; returning true
                // accepts the changed params. On a 1080 px screen with 42 px padding, the width is
                // (1080 − 42) / 3 = 346 px and the height is 346 / 1.2 = 288 px.
                @Override
                public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                    // fit three options across the screen
                    lp.width = (int) (UiUtils.getAppScreenWidth() - padding) / 3;
                    lp.height = (int) (((float) lp.width / 1.2f));
                    return true;
                }
            };

            optionsRow.setLayoutManager(layoutManager);
            // The divider between options uses the custom optionDivider drawable.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(optionsRow.getContext(),
                layoutManager.getOrientation());

            dividerItemDecoration.setDrawable(ResourceUtils.getDrawable(AppResources.DrawableRes.optionDivider));
            optionsRow.addItemDecoration(dividerItemDecoration);

            return optionsRow;
        }

        return null;
    }

    // builds the row for one set of configuration options; the title view is taken from sectionLayout
    private RecyclerView buildOptionRecycler(
        ConfigurationOptions optionSet,
        LinearLayoutCompat sectionLayout,
        boolean restoreSelection
    ) {

        // Creates the row, sets its title and registers it in optionTitleViews, then attaches a
        // ConfigOptionsAdapter. When no row can be created, it returns null with nothing set up.
        RecyclerView optionsRow = createOptionRecyclerView();
        if (optionsRow != null) {
            String title = optionSet.getTitle();
            String selectOption = ResourceUtils.getString(AppResources.StringIds.selectSuffix);
            if (!TextUtils.isEmpty(title)) {
                TextView textView = sectionLayout.findViewById(AppResources.ViewIds.optionsTitle);
                // Appends the select suffix and a space unless the title already ends with the
                // suffix. For example, "Color" becomes "Color" followed by the suffix and " ".
                if  (!title.endsWith(selectOption)) {
                    title = TextUtils.concat(title, selectOption, " ").toString();
                }

                textView.setText(title);
                textView.setTextColor(ResourceUtils.getColor(AppResources.Color2.optionTitleText));

                // The decorated title is kept in the tag, so updateOptionTitle can rebuild "title,
                // separator, choice" on every selection.
                textView.setTag(title);
                optionTitleViews.put(optionsRow, textView);
            }
            // The row's configIndex is the current size of optionRecyclers, which is the index the
            // row gets once addOptionsSection appends it.
            optionsRow.setAdapter(new ConfigOptionsAdapter(optionSet, optionRecyclers.size(), restoreSelection));
        }

        return optionsRow;
    }

    private void loadProduct() {
        // Searches by product id and search term. Only the first product returned is used.
        cartApi.searchShopProducts(productId, searchTerm).subscribe(new Observer<ProductsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel the request.
                fetchDisposable = d;
            }

            @Override
            public void onNext(ProductsResponse productsResponse) {
                bindLoadedProducts(productsResponse);
            }

            public void bindLoadedProducts(ProductsResponse productsResponse) {
                // An empty result leaves the screen unbound; product stays null, and so does the
                // options helper.
                if (productsResponse.getProducts().isEmpty()) {
                    return;
                }
                // Converts the product to FreeGiftProduct so that both the free and the regular
                // paths can use the same field.
                product = convertToGiftProduct(productsResponse.getProducts().get(0));

                // For free products the helper is prepared in order: the config is stored when
                // needed, selections are reset, the host is attached, the product is handed to its
                // ProductBase, and the helper's views are attached.
                if (product != null && hasFreeProductId(product)) {
                    if (ProductHelper.ProductType.isCommonMonthlyGift(product.getFreeProductId())) {
                        ConfigStore.getInstance().setConfig(product.getConfig());
                    }

                    updateMenuIcon();

                    if (getConfigHelper() != null) {
                        getConfigHelper().setHost(configCallbacks);
                    }

                    ProductBase productBase = ProductFactory.forProductId(product.getFreeProductId());
                    if (productBase != null) {
                        productBase.setProduct(product);
                    }
                    refreshConfigHelper();
                }

                // When logged in, the favorite state comes from the server's product; when logged
                // out, it comes from the local favorites.
                if (product != null) {
                    if (appPrefs.isLoggedIn()) {
                        favorite = product.isFavorite();
                    } else {
                        favorite = FavoritesManager.getInstance().containsProductId(productId);
                    }
                }

                // Free products get the free gift label. Products with no personalizations get
                // "Add to Cart" or "Update Cart". Personalized products keep the label from the
                // layout.
                if (hasFreeProductId(product)) {
                    addToCartButton.setText(AppResources.StringIds.freeGiftAction);
                } else if (hasNoPersonalizations()) {
                    if (cartItemId.isEmpty()) {
                        addToCartButton.setText("Add to Cart");
                    } else {
                        addToCartButton.setText("Update Cart");
                    }
                }

                // This call returns early if the view has not been created yet; createContentView
                // binds later in that case.
                bindProduct();
            }

            @Override
            public void onError(Throwable e) {
                // The same error handling as the favorite request: a dialog, or a Crashlytics log
                // and a toast if the dialog throws.
                WeakReference<Activity> activityWeakReference
                    = new WeakReference<>(getActivity());

                Activity activity = activityWeakReference.get();

                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            DialogUtils.showDialog(
                                activity,
                                ResourceUtils.getString(AppResources.StringIds.errorTitle),
                                ResourceUtils.getString(AppResources.StringIds.errorMessage),
                                ResourceUtils.getString(AppResources.StringIds.errorButton),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                            );
                        }
                    } catch (Exception ignore) {
                        FirebaseCrashlytics.getInstance().log("CustomizeProductFragment " + ignore.toString());

                        ToastUtils.show(
                            GiftsManager.getInstance().getApplication(),
                            ResourceUtils.getString(AppResources.StringIds.errorTitle) + " " + ResourceUtils.getString(AppResources.StringIds.errorMessage)
                            + " " + ResourceUtils.getString(AppResources.StringIds.errorButton)
                        );
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * Copies the fields through a JSON round trip. Fields with the same JSON names are carried
     * over, and FreeGiftProduct fields absent from the source stay at their defaults. A null input
     * returns null.
     */
    private FreeGiftProduct convertToGiftProduct(ProductDetailed productDetailed) {
        if (productDetailed != null) {
            String json = gson.toJson(productDetailed);
            return gson.fromJson(json, FreeGiftProduct.class);
        }

        return null;
    }

    private boolean hasFreeProductId(ProductDetailed productDetailed) {
        return productDetailed != null && productDetailed.getFreeProductId() != null;
    }

    /**
     * Reads this.product without a null check, so it may only be called once a product is loaded.
     */
    private boolean hasNoPersonalizations() {
        return this.product.getPersonalizedOptions() == null || this.product.getPersonalizedOptions().isEmpty();
    }

    /**
     * Shows the given URLs as pages and the product's additional images as alternates.
     */
    private void showImages(List<String> imageUrls) {
        updateImageGallery(imageUrls, (ArrayList) product.getAdditionalImages());
    }

    private void updateImageGallery(List<String> imageUrls, List<String> alternateUrls) {
        // Builds new lists before handing them to the adapter, so the adapter never holds the
        // caller's lists.
        ArrayList<String> imageList = new ArrayList<>(imageUrls);
        ArrayList<String> alternateList = new ArrayList<>(alternateUrls);
        imagePagerAdapter.setImageUrls(imageList);
        imagePagerAdapter.setAlternateUrls(alternateList, true);
        imagePagerAdapter.setTrackingCategory(product.getId());
        imagePagerAdapter.setTrackingAction(product.getTitle());
        imagePagerAdapter.setTrackingEnabled(favorite);
        imagePagerAdapter.notifyDataSetChanged();
        // Keeps every page but the current one alive off screen. The indicator is shown only when
        // there is more than one image.
        imagePager.setOffscreenPageLimit(imageList.size() - 1);
        pageIndicator.setVisibility(imageList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * Fades the view to the given alpha over 300 ms and sets its visibility when the fade ends, so
     * a view fading out stays laid out until it is fully transparent. The arrow rotates at the
     * same time.
     */
    private void animateReviewsToggle(
        final LinearLayoutCompat reviews, ImageView arrow, int alpha, final int visibility, int rotation) {

        reviews.animate().alpha(alpha).setDuration(300).setListener(
            new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    reviews.setVisibility(visibility);
                }
            }
        ).start();
        arrow.animate().rotation(rotation).setDuration(300).start();
    }

    private void bindProduct() {
        // Returns until the view, the product and an attached activity all exist. Both
        // createContentView and the product response call this method, so the later of the two
        // completes the binding.
        if (rootView == null || product == null || !isAdded() || getActivity() == null) {
            return;
        }

        // Clears earlier product info so that binding again does not duplicate it.
        productInfoContainer.removeAllViews();

        if (product.getProductInfo() != null) {

            LayoutInflater inflater = LayoutInflater.from(productInfoContainer.getContext());
            View productInfo = inflater.inflate(AppResources.LayoutIds.productInfoItem, null);
            TextView bulletList = productInfo.findViewById(AppResources.ViewIds.productInfoText);

            // Parses the HTML so that list items are separated by single line breaks; images are
            // loaded into the TextView by HtmlImageGetter.
            Spanned htmlText = HtmlCompat.fromHtml(
                product.getProductInfo(),
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM,
                new HtmlImageGetter(bulletList),
                null);

            bulletList.setText(htmlText, TextView.BufferType.SPANNABLE);
            // The cast holds because the text was set with BufferType.SPANNABLE.
            Spannable result = (Spannable) bulletList.getText();

            // The bullet starts at the first line break, so the first line stays without a bullet.
            // For example, for "Details\nSoft\nWarm" it starts at index 7. Without a line break it
            // covers the whole text.
            int firstBullet = 0;
            if (result != null && result.toString() != null) {
                String bullets = result.toString();
                if (bullets.contains("\n") && bullets.indexOf("\n") < bullets.length()) {
                    firstBullet = bullets.indexOf("\n");
                }
            }

            // One bullet span with an 8 dp gap is applied from firstBullet to the end of the text.
            result.setSpan(
                new BulletSpan((int) UiUtils.dpToPx(bulletList.getContext(),8)), firstBullet, result.length(), 
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            productInfoContainer.addView(productInfo);

            // The arrow lives in the container's parent, not inside productInfoContainer.
            final ImageView arrow = ((View) productInfoContainer.getParent()).findViewById(AppResources.ViewIds.expandArrow);
            arrow.setOnClickListener(v -> onReviewsToggleClick(arrow, v));
            tintImage(arrow);
        }
        showImages(product.getAdditionalImages());

        titleText.setText(product.getTitle());

        // The strikethrough MSRP is shown only when it differs from the price, and never for
        // InkCards.
        if (AppConfig.getProductType() == AppConfig.ProductType.InkCards) {
            msrpText.setVisibility(View.GONE);
        } else if (product.getMsrp() != product.getPrice()) {
            msrpText.setVisibility(View.VISIBLE);
            msrpText.setText(TextUtil.formatDollarsOptionalCents(product.getMsrp(), false));
            msrpText.setPaintFlags(msrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            msrpText.setVisibility(View.GONE);
        }

        // Formats the price and adds the "and up" styling when the product's addAndUpToPrice is
        // true.
        Spanned priceSpan = TextUtil.buildStyledText(
            TextUtil.formatDollarsOptionalCents(product.getPrice(), false), false, "and up", product.addAndUpToPrice(), product.addAndUpToPrice());

        // The price note and info icon appear only for new items and only when the user qualifies
        // for free shipping at the current cart count.
        if (!hasCartItem() && appPrefs != null && appPrefs.isEligibleForFreeShipping(cartCount)) {
            // A resource id of -1 from remote config means no note, which leaves it empty.
            String priceNoteText = RemoteConfig.getInstance().getPriceNoteResId() != -1
                ? ResourceUtils.getString(RemoteConfig.getInstance().getPriceNoteResId())
                : "";

            // The price gets a leading space in this layout and the note sits beside it.
            // adjustPriceLayout then moves the note if the row is too wide.
            priceText.setText(TextUtils.concat(" ", priceSpan));
            priceNote.setText(priceNoteText);
            adjustPriceLayout();
            infoIcon.setVisibility(View.VISIBLE);
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUtils.showDialog(
                            getActivity(),
                            ResourceUtils.getString(AppResources.StringIds.priceNoteTitle),
                            ResourceUtils.getString(AppResources.StringIds.priceNoteMessage),
                            ResourceUtils.getString(AppResources.StringIds.okButton),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            }
                        );
                    }
                }
            });
        } else {
            priceText.setText(priceSpan);
            infoIcon.setVisibility(View.GONE);
        }

        updateFavoriteIcon(favorite);

        bindReviews();

        // Free products let the helper redraw its sections. Other products get one options section
        // when they have options, and the container is hidden otherwise.
        if (hasFreeProductId(product)) {
            getConfigHelper().refreshViews(true, true);

        } else {

            ConfigurationOptions optionSet
                = product != null && product.getConfigOptions() != null
                ? product.getConfigOptions() : null;

            List<Option> options = optionSet != null ? optionSet.getOptions() : null;
            if (options != null && !options.isEmpty()) {
                addOptionsSection(product.getConfigOptions(), true);
            } else {
                optionsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores rapid repeat taps. Otherwise it fades productInfoContainer out to hidden with the
     * arrow turned 180 degrees, or fades it back in with the arrow at 0, and then flips the flag.
     */
    private void onReviewsToggleClick(ImageView arrow, View v) {
        if (DeviceUtils.isFastClick()) {
            return;
        }
        animateReviewsToggle(productInfoContainer, arrow, reviewsExpanded ? 0 : 1, reviewsExpanded ? View.GONE : View.VISIBLE, reviewsExpanded ? 180 : 0);
        reviewsExpanded = !reviewsExpanded;
        tintImage((ImageView) v);
    }

    /**
     * Measures the three price views at their natural width using a 0 measure spec, which is
     * UNSPECIFIED. Example at density 3: the limit is 1080 − 108 = 972 px, and widths of 300, 400
     * and 320 plus a 45 px offset make 1065. That is too wide, so the note moves below the MSRP,
     * aligned to its left edge.
     */
    private void adjustPriceLayout() {

        priceText.measure(0, 0);
        priceNote.measure(0, 0);
        msrpText.measure(0, 0);

        float offset = UiUtils.dpToPx(getContext(), 15);
        int totalWidth = (int) (msrpText.getMeasuredWidth() + priceText.getMeasuredWidth() + priceNote.getMeasuredWidth() + offset);
        int maxWidth = (int) (UiUtils.getAppScreenWidth() - UiUtils.dpToPx(getContext(), 18) * 2);
        if (totalWidth > maxWidth) {
            ConstraintLayout upper = rootView.findViewById(AppResources.ViewIds.priceLayout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(upper);
            constraintSet.connect(AppResources.ViewIds.priceNote, ConstraintSet.LEFT, AppResources.ViewIds.productMsrp, ConstraintSet.LEFT);
            constraintSet.connect(AppResources.ViewIds.priceNote, ConstraintSet.TOP, AppResources.ViewIds.productMsrp, ConstraintSet.BOTTOM);
            constraintSet.applyTo(upper);
        }
    }

    /**
     * Shows the summary and per-star rows only when there is at least one review and an average
     * rating; otherwise both layouts are hidden. The individual reviews are then fetched
     * separately.
     */
    private void bindReviews() {
        if (product != null) {
            ReviewsData reviewsData = product.getReviewsData();

            if (reviewsData != null && reviewsData.getTotalReviews() > 0 && !TextUtils.isEmpty(reviewsData.getAverageRating())) {
                int reviewCount = reviewsData.getTotalReviews();

                reviewSummaryLayout.setVisibility(View.VISIBLE);
                ratingBar.setRating(Float.parseFloat(reviewsData.getAverageRating()));
                reviewCountText.setText(String.format("(%d)", reviewCount));

                RatingCounts ratingCounts = reviewsData.getRatingsCounts();

                if (ratingCounts != null) {
                    reviewsLayout.setVisibility(View.VISIBLE);

                    // rating rows ordered 5,4,3,2,1
                    for (int numStars = 5, count; numStars > 0; numStars--) {
                        // One row is inflated per star level, from 5 down to 1, each showing the
                        // count for that level.
                        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(AppResources.LayoutIds.ratingCountRow, null);
                        TextView star = view.findViewById(AppResources.ViewIds.starLabel);
                        star.setText(String.valueOf(numStars));

                        TextView percentText = view.findViewById(AppResources.ViewIds.starCount);
                        switch (numStars) {
                            case 5:
                                count = ratingCounts.getRating5();
                                break;
                            case 4:
                                count = ratingCounts.getRating4();
                                break;
                            case 3:
                                count = ratingCounts.getRating3();
                                break;
                            case 2:
                                count = ratingCounts.getRating2();
                                break;
                            case 1:
                                count = ratingCounts.getRating1();
                                break;
                            default:
                                count = 0;
                                break;
                        }

                        percentText.setText(String.valueOf(count));

                        ProgressBar progress = view.findViewById(AppResources.ViewIds.starProgress);
                        // Integer percentage of all reviews. A nonzero count that rounds to 0 is
                        // raised to 1 so its bar still shows, for example 3 of 400 gives 0 and
                        // becomes 1.
                        int progressPercentage = count * 100 / reviewCount;
                        if (progressPercentage == 0 && count > 0) {
                            progressPercentage = 1;
                        }
                        progress.setProgress(progressPercentage);

                        reviewsLayout.addView(view);
                    }

                    // Individual reviews are requested only when per-star counts exist. Request
                    // errors are ignored, so only the summary stays on screen.
                    cartApi.getProductReviews(product.getId()).subscribe(new Observer<Response<ReviewsDataResponse>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            reviewsDisposable = d;
                        }

                        @Override
                        public void onNext(Response<ReviewsDataResponse> response) {
                            handleReviews(response);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {}

                        public void handleReviews(Response<ReviewsDataResponse> response) {
                            // The response may arrive after the fragment has been detached; in
                            // that case nothing is added.
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }

                            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                                ReviewsData reviewsData = response.body().getReviewsData();
                                if (reviewsData != null && getActivity() != null && !getActivity().isFinishing()) {
                                    final ArrayList<Rating> reviews = reviewsData.getReviews();

                                    if (reviews == null) return;

                                    // Adds reviews in order. After the sixth, if more remain, it
                                    // adds a "more" row and stops. For example, with 10 reviews,
                                    // indexes 0 to 5 are shown, followed by the more row.
                                    for (int i = 0, len = reviews.size(); i < len; i++) {
                                        addReviewView(reviews.get(i));
                                        if (i + 1 == 6 && len > i + 1) {
                                            final RelativeLayout moreReviews = (RelativeLayout)
                                                getLayoutInflater().inflate(AppResources.LayoutIds.moreReviewsRow, null);
                                            TextView moreLink = moreReviews.findViewById(AppResources.ViewIds.moreReviews);
                                            moreLink.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Removes the more row, then adds reviews 6 onward
                                                    // in a posted runnable, which runs on a later pass
                                                    // of the UI loop.
                                                    reviewsLayout.removeView(moreReviews);

                                                    reviewsLayout.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            for (int j = 6, innerLen = reviews.size(); j < innerLen; j++) {
                                                                addReviewView(reviews.get(j));
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            reviewsLayout.addView(moreReviews);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    reviewsLayout.setVisibility(View.GONE);
                }

            } else {
                reviewSummaryLayout.setVisibility(View.GONE);
                reviewsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one review and hides the author, headline or body when they are empty. The body is
     * cut to six lines with a view-more link.
     */
    private void addReviewView(Rating item) {
        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(AppResources.LayoutIds.reviewItem, null);
        TextView author = view.findViewById(AppResources.ViewIds.reviewAuthor);
        String authorName = item.getAuthor();

        if (!TextUtils.isEmpty(authorName)) {
            author.setText(authorName);
        } else {
            author.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(AppResources.ViewIds.reviewSubmitted)).setText(item.getSubmittedText());

        ((AppCompatRatingBar) view.findViewById(AppResources.ViewIds.reviewRating)).setRating(item.getRating());

        TextView headline = view.findViewById(AppResources.ViewIds.reviewTitle);
        String headlineText = item.getTitle();
        if (!TextUtils.isEmpty(headlineText)) {
            headline.setText(headlineText);
        } else {
            headline.setVisibility(View.GONE);
        }

        final TextView details = view.findViewById(AppResources.ViewIds.reviewContent);
        String detailsText = item.getContent();
        if (!TextUtils.isEmpty(detailsText)) {
            details.setText(detailsText);
            setTruncatedText(details, 6, ResourceUtils.getString(AppResources.StringIds.viewMore), true);
        } else {
            details.setVisibility(View.GONE);
        }

        TextView reviewedYes = view.findViewById(AppResources.ViewIds.reviewRecommended);
        TextView reviewedNo = view.findViewById(AppResources.ViewIds.reviewNotRecommended);

        // A value of 0 shows "not recommended", 1 shows "recommended", and any other value hides
        // both.
        switch (item.getRecommended()) {
            case 0:  reviewedYes.setVisibility(View.GONE);
                     reviewedNo.setVisibility(View.VISIBLE);
                     break;
            case 1:  reviewedYes.setVisibility(View.VISIBLE);
                     reviewedNo.setVisibility(View.GONE);
                     break;
            default: reviewedYes.setVisibility(View.GONE);
                     reviewedNo.setVisibility(View.GONE);
                     break;
        }

        reviewsLayout.addView(view);
    }

    /**
     * Waits for the next layout pass, since line counts are known only then, and cuts the text to
     * maxLines with a clickable label. A maxLines of -1 instead shows the full text followed by
     * the label.
     */
    private void setTruncatedText(final TextView target, final int maxLines, final String linkLabel,
        final boolean viewMore) {

        // The first call saves the full text in the tag. Later calls keep it, so the text can be
        // expanded and cut again repeatedly.
        if (target.getTag() == null) {
            target.setTag(target.getText());
        }
        final ViewTreeObserver.OnGlobalLayoutListener observer = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes the listener first so the setText calls below do not run it again.
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (maxLines > 0 && target.getLineCount() > maxLines) {

                    // Cuts at the end of line maxLines, then backs off by 1.5 times the label
                    // length to make room. For example, with the end at 300 and a 9-character
                    // label, the cut is at 300 − 9 − 4 = 287, followed by a space and the label.
                    int pos = target.getLayout().getLineEnd(maxLines - 1);
                    CharSequence cs2 = target.getText().subSequence(0, pos - linkLabel.length() - (linkLabel.length() / 2)) + " " + linkLabel;
                    target.setText(cs2);
                    target.setMovementMethod(LinkMovementMethod.getInstance());

                    // The text is passed through Html.fromHtml before the clickable span is added
                    // to the label.
                    target.setText(
                        buildTruncatedSpan(Html.fromHtml(target.getText().toString()),
                            target, maxLines, linkLabel, viewMore),
                        TextView.BufferType.SPANNABLE);

                } else if (maxLines == -1) {

                    // Takes the whole laid-out text and appends the label, which here collapses
                    // the text again.
                    int len = target.getLayout().getLineEnd(target.getLayout().getLineCount() - 1);
                    CharSequence cs2 = target.getText().subSequence(0, len) + " " + linkLabel;
                    target.setText(cs2);
                    target.setMovementMethod(LinkMovementMethod.getInstance());

                    target.setText(
                        buildTruncatedSpan(Html.fromHtml(target.getText().toString()),
                            target, len, linkLabel, viewMore),
                        TextView.BufferType.SPANNABLE);
                }
            }
        };

        target.getViewTreeObserver().addOnGlobalLayoutListener(observer);
    }

    /**
     * Makes the first occurrence of the label clickable. A tap restores the full text from the tag
     * and calls setTruncatedText again: after view-more it expands with a view-less label, and
     * after view-less it cuts back to six lines. The maxLines argument is not read here.
     */
    private SpannableStringBuilder buildTruncatedSpan(
        Spanned sourceSpanned, final TextView target, final int maxLines, final String linkLabel,
        final boolean viewMore) {

        String completeText = sourceSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceSpanned);

        if (completeText.contains(linkLabel)) {
            ssb.setSpan(
                new NoUnderlineSpan() {

                    @Override
                    public void onClick(View tv) {

                        if (viewMore) {
                            target.setLayoutParams(target.getLayoutParams());
                            target.setText(target.getTag().toString(), TextView.BufferType.SPANNABLE);
                            target.invalidate();
                            setTruncatedText(target, -1, ResourceUtils.getString(AppResources.StringIds.viewLess), false);

                        } else {
                            target.setLayoutParams(target.getLayoutParams());
                            target.setText(target.getTag().toString(), TextView.BufferType.SPANNABLE);
                            target.invalidate();
                            setTruncatedText(target, 6, ResourceUtils.getString(AppResources.StringIds.viewMore), true);
                        }
                    }
                },
                completeText.indexOf(linkLabel),
                completeText.indexOf(linkLabel) + linkLabel.length(),
                0);
        }

        return ssb;
    }

    /**
     * Attaches the helper's views only while an activity is present and not finishing.
     */
    private void refreshConfigHelper() {
        if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
            getConfigHelper().attachViews();
        }
    }

    /**
     * Inflates a section, puts a new option row in it, and appends the row to optionRecyclers and
     * the section to optionsContainer in the same order, so their indexes stay aligned.
     */
    private void addOptionsSection(ConfigurationOptions configOptions, boolean restoreSelectedState) {

        if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
            LinearLayoutCompat optionLayout = (LinearLayoutCompat)
                getLayoutInflater().inflate(AppResources.LayoutIds.optionsSection, null);

            // Restores a selection only when asked to and the cart item has saved selections.
            boolean isEdit = restoreSelectedState && cartItem != null
                && cartItem.getSelectedConfigurations() != null && !cartItem.getSelectedConfigurations().isEmpty();

            RecyclerView optionRow = buildOptionRecycler(configOptions, optionLayout, isEdit);
            optionLayout.addView(optionRow);

            optionRecyclers.add(optionRow);
            optionsContainer.addView(optionLayout);
        }
    }

    /**
     * Shows the loader, posts the item and hides the loader on every outcome.
     */
    private void addToCart(final Item item) {

        refreshLoading();
        cartApi.addItemToCart(item).subscribe(new Observer<Response<CartResponse>>() {
            @Override
            public void onError(Throwable e) {
                hideLoading();

                WeakReference<Activity> activityWeakReference
                    = new WeakReference<>(getActivity());

                Activity activity = activityWeakReference.get();

                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            DialogUtils.showDialog(
                                activity,
                                ResourceUtils.getString(AppResources.StringIds.errorTitle),
                                ResourceUtils.getString(AppResources.StringIds.errorMessage),
                                ResourceUtils.getString(AppResources.StringIds.errorButton),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                            );
                        }
                    } catch (Exception ignore) {
                        FirebaseCrashlytics.getInstance().log("CustomizeProductFragment " + ignore.toString());

                        ToastUtils.show(
                            GiftsManager.getInstance().getApplication(),
                            ResourceUtils.getString(AppResources.StringIds.errorTitle) + " " + ResourceUtils.getString(AppResources.StringIds.errorMessage)
                            + " " + ResourceUtils.getString(AppResources.StringIds.errorButton)
                        );
                    }
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(Response<CartResponse> response) {
                handleCartResponse(response);
            }

            public void handleCartResponse(Response<CartResponse> response) {
                // Counts as success only for an HTTP success with a body whose own success flag is
                // set.
                boolean success = response.isSuccessful()
                    && response.body() != null && response.body().isSuccess();

                hideLoading();

                if (success) {
                    marketingHandler.trackGiftAddedToCart(item);
                    eventBus.post(new EventWrappers.KeyValuePair("cart"));

                    // InkCards closes this screen after a successful add.
                    if (AppConfig.getProductType() == AppConfig.ProductType.InkCards) {
                        navigateBack();
                    }

                    // setSilent receives success, which is always true in this branch. The store
                    // id and item id come from the response, or are empty when there is no body.
                    CartDialogArgs.Options options = new CartDialogArgs.Options.Builder()
                        .setAction(CartDialogArgs.Options.Action2.TYPE_ADD)
                        .setSilent(success)
                        .setProductId(extractStoreId(response))
                        .build();

                    eventBus.post(new HolderContainer.TextWithOption(options, extractItemId(response)));
                } else {
                    // On failure a toast shows the error body's text, or nothing, followed by a
                    // fixed message.
                    ToastUtils.show(
                        GiftsManager.getInstance().getApplication(),
                        (response.errorBody() != null ? response.errorBody().toString() : "")
                        + " Product is not added to Cart. Try again."
                    );
                }
            }
        });
    }

    /**
     * Returns an empty string when there is no response or body.
     */
    private String extractStoreId(Response<CartResponse> response) {
        String storeId = "";

        if (response != null && response.body() != null) {
            storeId = response.body().getStoreId();
        }

        return storeId;
    }

    private String extractItemId(Response<CartResponse> response) {
        String itemId = "";

        if (response != null && response.body() != null) {
            itemId = response.body().getItemId();
        }

        return itemId;
    }

    /**
     * Sends the edited item with updateCartItem. On success it posts "saved" for saved-for-later
     * items and "cart" otherwise.
     */
    private void saveItemForLater(final Item item) {
        refreshLoading();

        cartApi.updateCartItem(item).subscribe(new Observer<Response<CartResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(Response<CartResponse> response) {
                handleSaveResponse(response);
            }

            public void handleSaveResponse(Response<CartResponse> response) {
                boolean success = response.isSuccessful()
                    && response.body() != null && response.body().isSuccess();

                hideLoading();

                if (success) {
                    if (item != null && item.isSavedForLaterItem()) {
                        eventBus.post(new EventWrappers.KeyValuePair("saved"));
                    } else {
                        eventBus.post(new EventWrappers.KeyValuePair("cart"));
                    }
                } else {
                    ToastUtils.show(
                        GiftsManager.getInstance().getApplication(),
                        (response.errorBody() != null ? response.errorBody().toString() : "")
                        + " Product was not saved. Try again."
                    );
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();

                WeakReference<Activity> activityWeakReference
                    = new WeakReference<>(getActivity());

                Activity activity = activityWeakReference.get();

                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            DialogUtils.showDialog(
                                activity,
                                ResourceUtils.getString(AppResources.StringIds.errorTitle),
                                ResourceUtils.getString(AppResources.StringIds.errorMessage),
                                ResourceUtils.getString(AppResources.StringIds.errorButton),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                            );
                        }
                    } catch (Exception ignore) {
                        FirebaseCrashlytics.getInstance().log("CustomizeProductFragment " + ignore.toString());

                        ToastUtils.show(
                            GiftsManager.getInstance().getApplication(),
                            ResourceUtils.getString(AppResources.StringIds.errorTitle) + " " + ResourceUtils.getString(AppResources.StringIds.errorMessage)
                            + " " + ResourceUtils.getString(AppResources.StringIds.errorButton)
                        );
                    }
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Rebuilds the title from the tag as title, separator and choice, coloring the title part and
     * the choice differently. Nothing changes for rows with no registered title.
     */
    private void updateOptionTitle(RecyclerView recycler, SelectedConfiguration config) {
        TextView titleText = optionTitleViews.get(recycler);

        if (recycler != null && titleText != null && config != null) {
            String title = titleText.getTag().toString();
            titleText.setText(
                buildColoredText(
                    TextUtils.concat(title, ResourceUtils.getString(AppResources.StringIds.optionSeparator), config.getTitle()).toString(),
                    title.length()
                )
            );
        }
    }

    /**
     * Turns the row's title to the error color; rows with no title are skipped.
     */
    private void highlightOptionTitle(RecyclerView recyclerView) {
        TextView titleTextView = optionTitleViews.get(recyclerView);

        if (recyclerView != null && titleTextView != null) {
            titleTextView.setTextColor(ResourceUtils.getColor(AppResources.Color2.optionTitleError));
        }
    }

    /**
     * Characters before length get the primary text color and the rest get the theme color. For
     * example, with the title "Color", a separator, and "Red", the first 5 characters use the
     * primary color.
     */
    private SpannableStringBuilder buildColoredText(String title, int length) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(title);
        spanBuilder.setSpan(
            new ForegroundColorSpan(ResourceUtils.getColor(AppResources.Color2.theme)),
            length, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(
            new ForegroundColorSpan(ResourceUtils.getColor(AppResources.Color2.textPrimary)),
            0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanBuilder;
    }

    /**
     * Removes every row after startingPosition from both the container and the list. For example,
     * with 4 rows and a start of 1, it removes two views starting at index 2, then pops the list
     * down to size 2.
     */
    private void removeOptionsFrom(int startingPosition) {
        if (optionRecyclers.size() > startingPosition) {
            int next = startingPosition + 1;
            optionsContainer.removeViews(next, optionRecyclers.size() - startingPosition -  1);
            while (next != optionRecyclers.size()) {
                optionRecyclers.remove(optionRecyclers.size() - 1);
            }
        }
    }

    /**
     * Applies only to product types other than Gifts: accent background, default typeface, 20 sp
     * text, and 56 dp height with no margins when the params are LinearLayout params.
     */
    private void styleAddButton() {
        if (AppConfig.getProductType() != AppConfig.ProductType.Gifts) {
            ViewGroup.LayoutParams params = addToCartButton.getLayoutParams();
            addToCartButton.setBackgroundResource(AppResources.Color2.accent);
            addToCartButton.setTypeface(Typeface.DEFAULT);
            addToCartButton.setTextSize(20.0f);

            if (params != null && params instanceof LinearLayout.LayoutParams) {
                params.height = (int) UiUtils.dpToPx(getContext(), 56);
                ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Tints with the theme color only for product types other than Gifts.
     */
    private void tintImage(ImageView image) {
        if (image != null && AppConfig.getProductType() != AppConfig.ProductType.Gifts) {
            final int theme = AppResources.Color2.theme;

            image.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
            image.setImageTintList(ColorStateList.valueOf(ResourceUtils.getColor(theme)));
        }
    }

    private void tintPageIndicator() {
        if (pageIndicator != null && AppConfig.getProductType() != AppConfig.ProductType.Gifts) {
            pageIndicator.setFillColor(ResourceUtils.getColor(AppResources.Color2.theme));
        }
    }

    /**
     * True only when the option has children and a non-empty list of child options.
     */
    private boolean hasSubOptions(Option option) {
        return option != null
            && option.isHasChildren()
            && option.getConfigurationOptions() != null
            && option.getConfigurationOptions().getOptions() != null
            && !option.getConfigurationOptions().getOptions().isEmpty();
    }

    @Override
    protected String getScreenTitle() {
        return "";
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isRootScreen() {
        return false;
    }

    /**
     * Adapter for one row of options. Its choices write into the fragment's shared selection
     * state, and a choice with child options appends the next row.
     */
    class ConfigOptionsAdapter extends RecyclerView.Adapter<ConfigOptionsAdapter.OptionViewHolder> {

        /**
         * Marks that there is no selection.
         */
        final int emptyIndex = -1;
        ConfigurationOptions options;
        List<Option> optionList;
        final int configIndex;
        int selectedPosition = -1;
        /**
         * One-time index to restore from the cart item. onBindViewHolder applies it once and then
         * resets it.
         */
        int initialSelection;

        ConfigOptionsAdapter(ConfigurationOptions options, int configIndex, boolean restoreSelection) {
            this.options = options;
            optionList = options.getOptions();
            this.configIndex = configIndex;
            initialSelection = -1;


            // Finds the first option whose id matches any saved configuration id in the cart item,
            // and stops at the first match.
            if (restoreSelection) {

                int index = 0;
                for (Option option : optionList) {
                    String optionId = option.getId();

                    for (SelectedConfiguration selected : cartItem.getSelectedConfigurations()) {
                        if (!TextUtils.isEmpty(selected.getConfigurationId()) && selected.getConfigurationId().equals(optionId)) {
                            initialSelection = index;
                            break;
                        }
                    }

                    if (initialSelection != emptyIndex) {
                        break;
                    }

                    ++index;
                }
            }
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.optionItem, null);

            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {

            Option o = optionList.get(position);

            // "select" options show their title only and "image" options show their image only.
            // Other types change neither view.
            if (o.getType().equalsIgnoreCase("select")) {
                holder.titleText.setText(o.getTitle());
                holder.thumbnail.setVisibility(View.GONE);

            } else if (o.getType().equalsIgnoreCase("image")) {

                holder.titleText.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.VISIBLE);
                imageLoader
                    .load((Object) optionList.get(position).getDisplayImageUrl())
                    .into(holder.thumbnail);
            }

            int price = o.getPrice();
            boolean isAddAndUp = o.isPriceAndUp();

            // The price is shown only when it is positive, with "and up" styling when the option
            // is flagged for it.
            if (price > 0) {
                if (isAddAndUp) {

                    Spanned priceSpan = TextUtil.buildStyledText(
                        TextUtil.formatDollarsOptionalCents(
                            o.getPrice(), false),
                            false,
                            "and up",
                            isAddAndUp,
                            isAddAndUp);

                    holder.priceText.setText(priceSpan);
                } else {
                    holder.priceText.setText(TextUtil.formatDollarsOptionalCents(price, false));
                }
                holder.priceText.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setVisibility(View.GONE);
            }

            // A restored selection is applied without animation the first time its position is
            // bound; later binds draw the highlight from selectedPosition.
            if (initialSelection != emptyIndex && initialSelection == position) {
                holder.selectOption(initialSelection, false);
                initialSelection = emptyIndex;

            } else if (selectedPosition == emptyIndex) {
                holder.markUnselected();
            } else if (selectedPosition == position) {
                holder.markSelected();
            } else {
                holder.markUnselected();
            }
        }

        @Override
        public int getItemCount() {
            return optionList.size();
        }

        /**
         * Each item both shows an option and handles the tap that selects it.
         */
        public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleText;
            TextView priceText;
            ImageView thumbnail;
            View itemRoot;

            OptionViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                this.itemRoot = itemView;
                titleText = itemView.findViewById(AppResources.ViewIds.optionTitle);
                priceText = itemView.findViewById(AppResources.ViewIds.optionPrice);
                thumbnail = itemView.findViewById(AppResources.ViewIds.optionImage);
            }

            @Override
            public void onClick(View v) {
                // A tap selects the item at its current adapter position, with animation.
                selectOption(getAdapterPosition(), true);
            }

            /**
             * Records the choice, updates the title and images, and rebuilds the rows below this
             * one. Tapping the already-selected option only re-highlights it.
             */
            void selectOption(int position, boolean animate) {

                markSelected();

                if (position != selectedPosition) {
                    // clear the selection from the previous selected item
                    if (animate) {
                        // Redraws the old item so it is shown unselected; restoring during bind
                        // skips this step.
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    // These fields are shared by all rows and are read by the add button.
                    selectedOption = optionList.get(position);
                    configurationId = selectedOption.getId();

                    pendingConfiguration = new SelectedConfiguration();
                    pendingConfiguration.setConfigurationId(selectedOption.getId());
                    pendingConfiguration.setTitle(selectedOption.getTitle());
                    // The value is the title of the option set, and the title is the chosen
                    // option's title.
                    pendingConfiguration.setValue(options.getTitle());

                    // Posted because during a restore the item may not be attached to its row yet,
                    // so getParent would not return the row.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateOptionTitle((RecyclerView) itemView.getParent(), pendingConfiguration);
                        }
                    });

                    // Replaces the entry for this row.
                    selectedConfigurations.remove(configIndex);
                    selectedConfigurations.put(configIndex, pendingConfiguration);

                    boolean isRemovedFollowingOptions = false;
                    // Choosing in any row but the last removes all later rows, since they belonged
                    // to the earlier choice.
                    if (optionRecyclers.size() > 1 && configIndex < optionRecyclers.size() - 1) {
                        removeOptionsFrom(configIndex);
                        isRemovedFollowingOptions = true;
                    }

                    ArrayList<String> thumbnails = new ArrayList<>();

                    thumbnails.add(selectedOption.getThumbnailUrl());

                    // add the next group of options
                    boolean hasSubOptions = false;
                    // When the choice has child options, the next row is added. When restoring
                    // (animate false), that row restores its own saved selection in turn.
                    if (hasSubOptions(selectedOption)) {
                        List<Option> subOptions = selectedOption.getConfigurationOptions().getOptions();

                        // build a list of alternate images to show
                        ArrayList<String> images = new ArrayList<>(subOptions.size());
                        for (Option option : subOptions) {
                            images.add(option.getThumbnailUrl());
                            thumbnails.add(option.getThumbnailUrl());
                        }

                        // show the child options as the next section
                        addOptionsSection(selectedOption.getConfigurationOptions(), !animate);

                        // show the child images and scroll the new section into view
                        if (animate) {
                            // Shows the child option images, then scrolls so the new row comes
                            // into view.
                            showImages(images);
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView parent = (RecyclerView) itemView.getParent();
                                    scrollView.scrollTo(0, parent.getTop()
                                        + (int) ((LinearLayout) addToCartButton.getParent()).getHeight()
                                        + ((optionRecyclers.size() - 2) * parent.getHeight()));
                                }
                            });
                        }
                        hasSubOptions = true;
                    } else {
                        // A choice with no child options shows only its own thumbnail.
                        ArrayList<String> image = new ArrayList<>(1);
                        image.add(selectedOption.getThumbnailUrl());
                        showImages(image);
                    }

                    // The chosen option's thumbnail, followed by any child thumbnails, becomes the
                    // pager's alternate images.
                    imagePagerAdapter.setAlternateUrls(thumbnails, true);

                    int configCount = optionsContainer.getChildCount();

                    if (!selectedConfigurations.isEmpty()) {
                        // Drops selections for rows that no longer exist by removing the highest
                        // key until the count fits. For example, 3 selections and 2 rows removes
                        // key 2.
                        while (selectedConfigurations.size() > configCount) {
                            selectedConfigurations.remove(selectedConfigurations.size() - 1);
                        }
                    }

                    // Just after adding a child row, that row has no selection yet, so the flag is
                    // false. Otherwise the flag is true only when each row has a selection.
                    if (hasSubOptions && isRemovedFollowingOptions) {
                        allOptionsSelected = false;
                    } else {
                        allOptionsSelected = !selectedConfigurations.isEmpty() && selectedConfigurations.size() == configCount;
                    }
                }
            }

            void markSelected() {
                setHighlightColor(AppResources.Color2.theme);
            }

            void markUnselected() {
                setHighlightColor(AppResources.Color2.optionUnselected);
            }

            /**
             * The highlight is drawn as a background tint on the item's root view.
             */
            void setHighlightColor(int color) {
                itemRoot.setBackgroundTintList(
                    ColorStateList.valueOf(ResourceUtils.getColor(color))
                );
            }
        }
    }

    /**
     * Draws link-colored text with no underline. Its click does nothing unless a subclass
     * overrides it, as buildTruncatedSpan does.
     */
    static class NoUnderlineSpan extends ClickableSpan {

        @Override
        public void onClick(View tv) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ResourceUtils.getColor(AppResources.Color2.link));
        }
    }
}
