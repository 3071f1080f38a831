package com.pelvobex.giftslib.pc.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tools.TaskExecutor;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.edit.PhotoFaceEditHelper;
import com.zalrolix.fplib.workflow.edit.gesture.ImageLoadTask;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.giftslib.core.CartDialogArgs;
import com.pelvobex.giftslib.helper.FavoritesManager;
import com.pelvobex.giftslib.helper.PhotoStorage;
import com.pelvobex.giftslib.view.KeyboardEditText;
import com.pelvobex.lib.R;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.HolderContainer;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.model.cart.CartResponse;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.Personalization;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem;
import com.pelvobex.lib.model.giftsmodel.GiftsModel;
import com.pelvobex.lib.model.giftsmodel.GiftsModelViewModel;
import com.pelvobex.lib.model.giftsmodel.PersonalizationCall;
import com.pelvobex.lib.model.giftsmodel.PersonalizationItem;
import com.pelvobex.lib.model.giftsmodel.PersonalizationValueTypeItem;
import com.pelvobex.lib.model.home.PersonalizedOption;
import com.pelvobex.lib.model.home.ProductDetailed;
import com.pelvobex.lib.model.product.ImageAppearance;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.network.responses.misc.UserProfileResponse;
import com.pelvobex.lib.network.responses.products.PersonalizeProductResponse;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.TintUtils;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.lib.views.customviews.LoadingView;
import com.pelvobex.lib.views.customviews.RoundedSideTextView;
import com.pelvobex.libcommons.model.PhotoRecord;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Subscriber;

/**
 * Implements SelectPhotoHalfScreenInterface so the half-screen photo picker can report selections,
 * camera shots and saved edits back here; several of the interface's lifecycle hooks are left
 * empty because this screen only needs the photo callbacks.
 */
public class PersonalizeProductFragment extends BaseFragment implements SelectPhotoHalfScreenInterface{

    private static final String TAG = "PersonalizeProductFragment";
    /**
     * Request code for PhotoEditActivity. onActivityResult handles only this code itself and
     * forwards every other OK result to the photo picker.
     */
    private static final int REQUEST_EDIT_PHOTO = 1001;

    private View rootView;
    private ImageView productImage;
    private LoadingView loadingView;
    private TextView titleView;
    private ImageView infoButton;
    private ViewGroup optionContainer;
    private Group promptGroup;
    private TextView promptView;
    private ScrollView scrollView;
    private ViewGroup bottomBar;
    private LinearLayoutCompat fixedContainer;
    private LinearLayoutCompat scrollContainer;
    private Button addToCartButton;
    private SelectPhotoBottomView photoPicker;

    /**
     * Wrappers of all text fields currently on screen, in the order they were added. The last one
     * gets the Done IME action, and removal by group tag keeps this list in step with the rows
     * taken off the screen.
     */
    private List<PersonalizeInput> textInputs = new ArrayList<>();
    /**
     * Photo rows currently on screen; a row counts as filled only once its R.id.url tag holds an
     * uploaded photo id.
     */
    private List<LinearLayoutCompat> photoRows = new ArrayList<>();
    /**
     * Spinners for text options with fixed values. Each spinner stores its chosen option value in
     * the R.id.id_spinner_value tag, where "Select" means nothing chosen.
     */
    private List<Spinner> spinners = new ArrayList<>();
    /**
     * Icon pickers; their selection is read back through each recycler's
     * ValueAdapter.getSelectedItem.
     */
    private List<RecyclerView> valueRecyclers = new ArrayList<>();

    /**
     * Required flag per text field. The checks unbox this Boolean directly, so every field in
     * textInputs needs an entry here.
     */
    private ArrayMap<EditText, Boolean> requiredByEditText = new ArrayMap<>();
    /**
     * Photo rows by generated view id; after an upload the returned id is written to the row found
     * here.
     */
    private HashMap<Integer, LinearLayoutCompat> rowsById = new HashMap<>();
    /**
     * Photo row per option id, used to map a row back to its option for the low-resolution check.
     */
    private HashMap<String, View> viewsByOptionId = new HashMap<>();

    /**
     * Request body for the preview endpoint, created in onCreate for this product and
     * configuration and refilled from scratch on every submit.
     */
    private PersonalizationCall personalizationCall;
    /**
     * Handle of the delayed restore submit started by addOptionViews, disposed in onDestroyView if
     * still running.
     */
    private Disposable subscription;

    private String configOptionId;

    private PopupWindow photoPopup;
    private View popupView;
    private View nextButton;
    private View prevButton;
    private RoundedSideTextView doneButton;

    private View.OnClickListener clickListener;
    private DisplayMetrics displayMetrics;

    /**
     * Cart item passed in when the screen edits an existing cart line; null when a new item is
     * being personalized.
     */
    private Item editingItem;

    /**
     * Empty for a new item. Otherwise the cart item id, which relabels the button as Save and
     * makes addOrUpdateCart send an update instead of an add.
     */
    private String cartItemId = "";
    private String thumbnailUrl = "";
    /**
     * Number of option groups shown at first, read from the options by collectVisibleOptions; 0
     * means the options are not grouped and all of them are shown at once.
     */
    private int minGroup = 0;
    /**
     * Concatenated photo ids of the previous submit, used to show the loading state only when the
     * set of photos changed.
     */
    private String lastSubmittedKey = "";
    private boolean favorite = false;
    private View spacerView;
    /**
     * Same listener instance is added in onCreate and removed in onDestroy, so it must not be
     * replaced in between.
     */
    private KeyboardLayoutListener layoutListener;
    /**
     * Mirrors onHiddenChanged; while true the keyboard listener ignores layout changes.
     */
    private boolean hidden;
    /**
     * Tracks the last detected keyboard state so each open or close transition is handled once.
     */
    private boolean keyboardShown = false;
    private List<Personalization> personalizations;
    private Personalization currentPersonalization;
    private List<PersonalizedOption> personalizedOptions;
    /**
     * Options shown when the screen was first built. findOptionById and the low-resolution checks
     * search only this list; options added later by advanceToNextGroup are not appended to it.
     */
    private List<PersonalizedOption> visibleOptions = new ArrayList<>();
    private ProductDetailed product;
    private String giftProductId;

    /**
     * Both are created in addOptionViews once text inputs exist; scheduleDelayedUpdate uses them
     * to debounce typing into one submit two seconds after the last change.
     */
    private Handler handler;
    private Runnable updateRunnable;

    /**
     * Shown as toasts: the first when an add request returns a failed response, the second after
     * the error body of a failed update.
     */
    private static final String RESPONSE_ERROR_FORMAT = "Product is not added to Cart. Try again.";
    private static final String RESPONSE_UPDATE_ERROR_FORMAT = "Product was not saved. Try again.";
    GiftsRepository apiService;
    com.pelvobex.lib.di.ImageLoader imageLoader;

    /**
     * Options for decoding picked photos: kept in memory only, sampled with the EXACTLY_STRETCHED
     * mode to the requested size and decoded as ARGB_8888.
     */
    protected final ImageOptions displayOptions = new ImageOptions.Builder()
            .setCacheOnDisk(false)
            .setCacheInMemory(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Photo per row id; storePhoto creates or reuses it, and the editor, crop and upload steps
     * read it back.
     */
    private HashMap<Integer, WDPhoto> photosById = new HashMap<>();
    /**
     * Decoded bitmap per row id, the source that initEditor renders and uploads.
     */
    private HashMap<Integer, Bitmap> bitmapsById = new HashMap<>();
    /**
     * Original pixel size per row id, used by findPhotoRowNeedingPhoto for the resolution check.
     */
    private HashMap<Integer, PhotoSize> sizesById = new HashMap<>();
    /**
     * Edit helper per row id, updated with new meta when PhotoEditActivity returns.
     */
    private HashMap<Integer, PhotoFaceEditHelper> editHelpersById = new HashMap<>();
    /**
     * Same 2048-pixel bound that getTargetSize and getTargetImageSize spell out as literals.
     */
    private final int maxDimension = 2048;
    /**
     * Fractional rectangle that scaleRect multiplies by a width and height to produce the crop and
     * bleed rectangle for the edit helper and the editor.
     */
    private final RectF normalizedRect = new RectF(0, 0, 0, 0);
    /**
     * Concatenated text of all text fields at the last successful preview; compared with
     * buildTextSnapshot to skip submits when nothing was typed.
     */
    private String lastSavedText = "";
    /**
     * Group id of the last option already shown, maintained by advanceToNextGroup and reset to
     * empty on every removal.
     */
    private String currentGroupId = "";
    /**
     * Group counter: every view built for an option is tagged with its current value as a string,
     * and advanceToNextGroup raises it before adding views, so all rows added in one step share
     * one tag and can be removed together.
     */
    private int optionCounter = 0;
    /**
     * Index into personalizedOptions of the last option on screen. advanceToNextGroup continues
     * after it, and removeOptionViews resets it from the R.id.id_option_index tag of the last
     * remaining view.
     */
    private int currentOptionIndex = 0;

    /**
     * Original width and height of a picked photo, stored per row so the resolution check can run
     * without the bitmap.
     */
    public static class PhotoSize {
        private int width;
        private int height;

        public PhotoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Listens for layout changes to detect the soft keyboard being opened and closed.
     * */
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Estimates the keyboard height twice and keeps the larger value; once it exceeds a fifth
         * of the screen the keyboard counts as open, which hides the toolbar, shows the spacer and
         * the navigation popup, and closing reverses this.
         */
        @Override
        public void onGlobalLayout() {
            if (hidden) {
                return;
            }
            if(getActivity() == null){
                return;
            }

            // First estimate: screen height minus the bottom edge of the window's visible frame.
            Rect r = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = (int) UiUtils.getScreenHeight(getContext());
            int keypadHeight = screenHeight - r.bottom;

            Rect r2 = new Rect();
            rootView.getWindowVisibleDisplayFrame(r2);
            // r2.bottom is the position above soft keypad or device button.
            int keypadHeight2 = rootView.getRootView().getHeight() - (r2.bottom - r2.top) - r2.top;

            // The second estimate reduces to root view height minus the visible bottom, the same
            // measure against the root view instead of the screen height; the larger one wins.
            if (keypadHeight2 > keypadHeight) {
                keypadHeight = keypadHeight2;
            }
            // Snapshot taken before the flag changes; in the closing branch it is always true,
            // because the early return there leaves only the case where the keyboard was open.
            boolean isShown = keyboardShown;

            // Example: on a 2000-pixel screen the threshold is 400, so a 700-pixel keyboard counts
            // as open; the early returns make each transition run only once.
            if (Math.abs(keypadHeight) > screenHeight / 5) {
                if (keyboardShown) {
                    return;
                }
                keyboardShown = true;
                // keypad is opened
                spacerView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                // The popup sits at half the screen width horizontally and is offset by the
                // keyboard height from the bottom, which places it just above the keyboard.
                showPopup((int) (UiUtils.getScreenWidth(getContext()) / 2f), keypadHeight);
            } else {
                if (!keyboardShown) {
                    return;
                }
                // keypad is closed
                toolbar.setVisibility(View.VISIBLE);
                spacerView.setVisibility(View.GONE);
                if (isShown) {
                    dismissPopup();
                }
                keyboardShown = false;
            }
        }
    }

    public PersonalizeProductFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     * @param configId the configuration option id.
     * @param personalizedOptions the personalization options of the product.
     * @param product the product.
     * @param giftProductId the gift product identifier.
     * @param existingItemInfo the cart item being edited, or null.
     * @param thumbUrl the thumb url for the picture preview.
     * */
    public static PersonalizeProductFragment newInstance(final String configId, final List<PersonalizedOption> personalizedOptions, ProductDetailed product, final String giftProductId, Item existingItemInfo, String thumbUrl) {
        // Arguments are wrapped with Parceler; the cart item id is also stored on its own as an
        // empty string when there is no cart item, which onCreate reads into cartItemId.
        PersonalizeProductFragment fragment = new PersonalizeProductFragment();
        Bundle args = new Bundle();
        args.putString("extra_config_option_id", configId);
        args.putParcelable("extra_product", Parcels.wrap(product));
        args.putParcelable("extra_config_pers_option", Parcels.wrap(personalizedOptions));
        args.putString("extra_gift_product_id", giftProductId);
        args.putString("extra_gift_product_from_cart", existingItemInfo != null ? existingItemInfo.getItemId() : "");
        args.putParcelable("extra_gift_product_from_cart_item", Parcels.wrap(existingItemInfo));
        args.putString("extra_gift_product_thumb", thumbUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependency injection fills the injected fields such as apiService and imageLoader; it
        // must run before anything below uses them.
        GiftsManager.getInstance().getComponent().inject(this);

        // Display metrics are read once here; icon rows use the width to fit three items per
        // screen.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initClickListeners();
        layoutListener = new KeyboardLayoutListener();
        // Keyboard detection listens on the activity's decor view, not on this fragment's view, so
        // it must be removed explicitly in onDestroy.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The ViewModel is scoped to the activity, so the gifts model and its saved
        // personalizations are shared with the other screens of that activity.
        giftsViewModel = ViewModelProviders.of(getActivity()).get(GiftsModelViewModel.class);

        // This fragment is the lifecycle owner, so the observer is removed when the fragment is
        // destroyed. It delivers only from onStart, and the options built with the view read the
        // model before that, so the current one is taken now.
        giftsData = giftsViewModel.getGiftsModel().getValue();
        giftsViewModel.getGiftsModel().observe(this, new androidx.lifecycle.Observer<GiftsModel>() {
            @Override
            public void onChanged(final GiftsModel model) {
                applyGiftsModel(model);
            }

            /**
             * Keeps the latest gifts model delivered by the LiveData object.
             */
            public void applyGiftsModel(final GiftsModel model) {
                giftsData = model;
            }
        });

        if(getActivity() != null){
            // Resizing the window for the keyboard makes the visible frame shrink when it opens,
            // which is what both layout listeners measure.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        personalizedOptions = Parcels.unwrap(getArguments().getParcelable("extra_config_pers_option"));
        configOptionId = getArguments().getString("extra_config_option_id");
        // sourceProduct and the product field refer to the same unwrapped object.
        ProductDetailed sourceProduct = product = Parcels.unwrap(getArguments().getParcelable("extra_product"));
        // The call is built for this product and configuration and later filled with one item per
        // input.
        personalizationCall = new PersonalizationCall(sourceProduct.getId(), configOptionId);
        giftProductId = getArguments().getString("extra_gift_product_id");
        cartItemId = getArguments().getString("extra_gift_product_from_cart");
        editingItem = Parcels.unwrap(getArguments().getParcelable("extra_gift_product_from_cart_item"));
        thumbnailUrl = getArguments().getString("extra_gift_product_thumb");

        // The favorite state starts from the product; toggles later flip this field.
        favorite = product.isFavorite();
        personalizations = new ArrayList<>();

        // Analytics payload: the product id goes into both properties and traits when it is
        // present.
        Map<String, Object> properties = new HashMap<>();
        Map<String, Object> traits = new HashMap<>();

        if (product != null && product.getId() != null && !product.getId().isEmpty()) {
            properties.put("Product", product.getId());
            traits.put("Product", product.getId());
        }
        marketingHandler.trackEvent("Viewed: Product - Personalize", "Viewed_Product_Personalize", properties, traits);
        // InkCards sends an extra view event besides the shared one.
        if(AppConfig.getProductType() == AppConfig.ProductType.InkCards){
            marketingHandler.trackEvent("Viewed: Gifts Personalization", "Viewed_Gifts_Personalization", null, null);
        }
    }

    /**
     * Checks whether the gifts model holds personalizations for this product and configuration.
     */
    private boolean updateMenuIcon() {
        // Rereads both ids from the arguments, then returns true only when the gifts model has a
        // personalization list for the product and either some entry has no configuration id or
        // matches this one, or the current call is still empty. Example: two entries for another
        // configuration and an empty call still return true.
        giftProductId = getArguments().getString("extra_gift_product_id");
        configOptionId = getArguments().getString("extra_config_option_id");
        boolean containsPersonalizations = false;
        boolean containsOptions = false;

        if (giftsData != null && giftsData.getGiftsProductById(giftProductId) != null && giftsData.getGiftsProductById(giftProductId).getPersonalizations() != null) {
            containsPersonalizations = true;
        }
        if (containsPersonalizations) {
            for (Personalization personalization : giftsData.getGiftsProductById(giftProductId).getPersonalizations()) {
                if(personalization.getConfigOptionId() == null || personalization.getConfigOptionId().equalsIgnoreCase(configOptionId)){
                    containsOptions = true;
                }
            }
        }
        // An empty call counts as a match, so the first build of the screen restores the saved
        // values even when none of them names this configuration.
        if(!containsOptions && personalizationCall.getPersonalizations().isEmpty()){
            containsOptions = true;
        }

        return containsPersonalizations && containsOptions;
    }

    /**
     * One shared listener opens the low-resolution photo dialog; it is attached to the back view
     * and to each photo row's add button.
     */
    private void initClickListeners() {
        clickListener = (v) -> showExitDialog(v);
    }

    /**
     * Shows the dialog offering to replace a photo whose resolution is too low.
     * @param view the clicked view.
     */
    private void showExitDialog(View view) {
        // Cancel only dismisses; the replace button reopens the picker on the first row whose
        // photo is too small.
        DialogUtils.showDialog(getActivity(),
                ResourceUtils.getString(R.string.photo_warning_title),
                ResourceUtils.getString(R.string.photo_warning_message),
                ResourceUtils.getString(R.string.photo_warning_cancel),
                ResourceUtils.getString(R.string.photo_warning_replace),
                (dialog, which) -> dismissDialog(dialog, which),
                (dialog, which) -> showPhotoPicker(dialog, which));
    }

    /**
     * Dismiss the dialog
     */
    private static void dismissDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }

    /**
     * Shows the photo picker for the row whose photo resolution is too low.
     */
    private void showPhotoPicker(DialogInterface dialog, int which) {
        // The picker is created lazily; the anchor row passed to it is null when no row has a
        // too-small photo.
        if (photoPicker == null) {
            createPhotoPicker();
        }
        photoPicker.showSelectPhoto(getRootLayout(), findPhotoRowNeedingPhoto());
        dialog.dismiss();
    }

    /**
     * Returns the first photo row whose photo is too small for its option.
     */
    private View findPhotoRowNeedingPhoto() {
        // Walks visibleOptions in order and returns the first photo row whose stored original size
        // is too small for its option; rows with no stored photo size are skipped.
        if (visibleOptions == null) {
            return null;
        }
        for (PersonalizedOption option : visibleOptions) {
            View view = viewsByOptionId.get(option.getId());
            if (view == null) {
                continue;
            }
            // Sizes are keyed by the row's generated view id, the same key storePhoto used.
            PhotoSize size = sizesById.get(view.getId());
            if (size == null || !isAspectRatioTooSmall(option, size.getWidth(), size.getHeight())) {
                continue;
            }
            return view;
        }
        return null;
    }

    /**
     * Checks if the photo is too small for the option of the row.
     * @param rowId The row id.
     * @param photo The photo.
     */
    private boolean isPhotoValidForRow(int rowId, Photo photo) {
        // Returns true when the photo is too small for the option behind the row; false for a null
        // photo, for a row that maps to no option, or for an option outside visibleOptions.
        if (photo == null) {
            return false;
        }
        for(Map.Entry<String, View> rowOption : viewsByOptionId.entrySet()) {
            if(rowOption.getValue().getId() == rowId) {
                return isAspectRatioTooSmall(findOptionById(rowOption.getKey()), photo.getWidth(), photo.getHeight());
            }
        }
        return false;
    }

    /** Finds the personalization option by identifier.
     *
     * @param id the option id.
     * @return the option, or null.
     */
    private PersonalizedOption findOptionById(String id) {
        // Searches only the initially visible options, so an option added by advanceToNextGroup
        // yields null here.
        for (PersonalizedOption option : visibleOptions) {
            if (option.getId().equals(id)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Check if the photo is smaller than the option requires.
     */
    private boolean isAspectRatioTooSmall(PersonalizedOption option, int photoWidth, int photoHeight) {
        if (option == null) {
            return false;
        }
        // Height must reach 60% of the option's aspect height and width the full aspect width.
        // With a required 1000x800, a 1200x500 photo passes (500 ≥ 480), a 900x600 photo fails on
        // width, and a 1200x450 photo fails on height.
        return photoHeight < option.getAspectRatioHeight() * 0.6f || photoWidth < option.getAspectRatioWidth();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateFavoriteIcon(favorite);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Face detection results are kept by a singleton manager, so they are cleared when this
        // fragment leaves its activity.
        FaceDetectionManager.getInstance().clearAll();
    }

    /**
     * Saves personalization call object in person list object
     */
    private void commitPersonalizations() {
        // Replaces the list with one Personalization per item of the current call, each typed
        // "text" whatever kind of option produced it, then stores the list and the favorite flag
        // in the gifts model and republishes it. The model must already hold an entry for
        // giftProductId.
        personalizations.clear();
        for (PersonalizationItem item: personalizationCall.getPersonalizations()) {
            currentPersonalization = new Personalization();
            currentPersonalization.setPersonalizationId(item.getPersonalizationId());
            currentPersonalization.setType("text");
            currentPersonalization.setValue(item.getValue());
            currentPersonalization.setConfigOptionId(configOptionId);
            personalizations.add(currentPersonalization);
        }
        giftsData.getGiftsProductById(giftProductId).setPersonalizations(personalizations);
        giftsData.getGiftsProductById(giftProductId).setFavorite(favorite);
        // Republishing notifies every observer of the shared model, including this fragment's own
        // observer, which just keeps the reference.
        giftsViewModel.setGiftsModel(giftsData);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container) {

        // Builds the view only on the first call; later calls return the cached root so the option
        // views, their values and listeners survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_personalize, null);

            // The back view shares the low-resolution dialog listener; onPhotoReady shows or hides
            // it depending on whether some row's photo is too small.
            rootView.findViewById(R.id.gift_back).setOnClickListener(clickListener);
            scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
            productImage = (ImageView) rootView.findViewById(R.id.product_image);
            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the preview posts it on the bus without animation.
                    updatePreviewFromClick(false);
                }
            });
            loadingView = (LoadingView) rootView.findViewById(R.id.loading);
            titleView = (TextView) rootView.findViewById(R.id.title);
            infoButton = (ImageView) rootView.findViewById(R.id.small_info);
            optionContainer = (ViewGroup) rootView.findViewById(R.id.container);
            promptGroup = (Group) rootView.findViewById(R.id.prompt_group);
            fixedContainer = (LinearLayoutCompat) rootView.findViewById(R.id.container_fixed);
            bottomBar = (ViewGroup) rootView.findViewById(R.id.bottom_bar);
            scrollContainer = (LinearLayoutCompat) rootView.findViewById(R.id.container_scroll);
            promptView = (TextView) rootView.findViewById(R.id.prompt);

            // Spacer one screen tall appended to the scroll content; the keyboard listener shows
            // it while the keyboard is open and hides it again afterwards.
            spacerView = new View(getContext());
            spacerView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiUtils.getScreenHeight(getContext()));
            scrollContainer.addView(spacerView, params);

            loadingView.setBackgroundColor(ResourceUtils.getColor(android.R.color.transparent));
            loadingView.setLoadingSpinnerDrawable(GiftsManager.getInstance().getTimeout());

            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackgroundResource(R.color.toolbar_background);
            // Back saves the entered values into the gifts model and closes the navigation popup
            // before popping; when nested inside another fragment it pops the parent's manager.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitPersonalizations();
                    dismissPopup();
                    if (getParentFragment() != null) {
                        getParentFragment().getParentFragmentManager().popBackStack();
                    } else {
                        getParentFragmentManager().popBackStack();
                    }
                }
            });

            tintToolbarMenu(R.color.accent);

            addToCartButton = (Button) rootView.findViewById(R.id.add);
            // The button starts styled and later set as disabled; setAddButtonEnabled and submits
            // re-evaluate it from the inputs.
            styleAddButton(false);
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(DeviceUtils.isFeatureEnabled()){
                        return;
                    }
                    // For printable configurations GiftsManager may show a confirmation dialog;
                    // when showDialog returns false the cart call runs at once, otherwise it runs
                    // only from the dialog's callback.
                    if (AppConfig.isPrintable()) {
                        if (!GiftsManager.getInstance().showDialog(getActivity(), (dialog, which) -> onConfirmed(dialog, which))){
                            addOrUpdateCart();
                        }
                    } else {
                        addOrUpdateCart();
                    }
                }

                /**
                 * Adds or updates the cart once the dialog is confirmed.
                 */
                private void onConfirmed(DialogInterface dialog, int which) {
                    addOrUpdateCart();
                }
            });

            // Enlarges the small info icon's touch area by 15 on every side.
            ViewUtils.expandTouchArea(infoButton, 15, 15, 15, 15);
            infoButton.setOnClickListener(v -> onInfoClicked(v));

            // Checks the bottom bar on every layout pass of the root view.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateBottomBarVisibility());

            //Checks if the app is Inkcards app or Gifts app
            if(AppConfig.getProductType() == AppConfig.ProductType.InkCards){
                //Set Toolbar background color to primaryDark Color
                toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.primary_dark));
            }
            // Starts disabled; addOptionViews enables it when the screen has no inputs at all, and
            // every submit re-evaluates it.
            setAddButtonEnabled(false);

            // Creates the option rows; needs every view found above, since the builders write into
            // these containers.
            rebuildOptions();
        }

        return rootView;
    }

    /**
     * Called when the info button is clicked; shows the next group of options.
     * @param view the clicked view.
     */
    private void onInfoClicked(View view) {
        advanceToNextGroup();
    }

    /**
     * Hides the bottom bar when the part of the root view outside the visible frame reaches a
     * quarter of its height. Example: root 2000 and a visible frame 1200 tall leave 800, which is
     * not below 500, so the bar hides.
     */
    private void updateBottomBarVisibility(){
        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        if(screenHeight - (r.bottom - r.top) < screenHeight / 4){
            // keypad is hidden
            bottomBar.setVisibility(View.VISIBLE);
        }else{
            // keypad is shown
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the Add button as per the product type(Gifts/InkCards/Greeting Cards)
     * @param enable whether the button is enabled.
     */
    private void styleAddButton(boolean enable) {
        //Style add button only for other than gifts app.
        if(AppConfig.getProductType() != AppConfig.ProductType.Gifts) {
            // Outside Gifts this overrides the background drawable that setAddButtonEnabled just
            // set with a plain color, and fixes the button at 56dp height with no margins when it
            // sits in a LinearLayout.
            final ViewGroup.LayoutParams params = addToCartButton.getLayoutParams();

            addToCartButton.setBackgroundResource(enable ? R.color.accent : R.color.disabled);
            addToCartButton.setTypeface(Typeface.DEFAULT);
            addToCartButton.setTextSize(20);

            if (params != null && params instanceof LinearLayout.LayoutParams) {
                params.height = (int) UiUtils.dpToPx(getContext(), 56);
                ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
            }
        }
    }

    private void addOrUpdateCart(){
        // A disabled button means the request is running or inputs are missing; in that case the
        // validation dialog shows instead of a server call.
        if (addToCartButton.isEnabled()) {
            // Disabled for the duration of the request; failing responses, errors and the
            // logged-out branches enable it again.
            setAddButtonEnabled(false);
            // Commit first, because the Item below is built from the personalizations stored in
            // the gifts model.
            commitPersonalizations();
            Item item = new Item(giftsData.getGiftsProductById(giftProductId).getPersonalizations(),
                    giftsData.getGiftsProductById(giftProductId).getSelectedConfigurations(), giftsData.getGiftsProductById(giftProductId));
            item.setItemType(GiftsManager.getInstance().getPcGiftsTypeName());
            if (editingItem != null) {
                item.setSavedForLaterItem(editingItem.isSavedForLaterItem());
            }
            // Logged-out users get a bus event instead of a request: PlainEvent for a new item,
            // PlainMarker for an existing cart line.
            boolean loggedIn = appPrefs.isLoggedIn();
            if (TextUtils.isEmpty(cartItemId)) {
                if (loggedIn) {
                    addItemToCart(item);
                } else {
                    postBusEvent(new HolderContainer.PlainEvent());
                    setAddButtonEnabled(true);
                }
            } else {
                item.setItemId(cartItemId);
                if (loggedIn) {
                    updateCartItem(item);
                } else {
                    postBusEvent(new HolderContainer.PlainMarker());
                    setAddButtonEnabled(true);
                }
            }
        } else {
            showValidationError();
        }

        // In InkCards this event is tracked on every tap, including taps that only show the
        // validation dialog.
        if(AppConfig.getProductType() == AppConfig.ProductType.InkCards){
            marketingHandler.trackEvent("Action: Add to Cart", "Action_Add_to_Cart", null, null);
        }
    }

    /**
     * Posts {@code event} on the event bus, if there is one.
     * @param event the event to post.
     */
    private void postBusEvent(Object event) {
        if (eventBus == null) {
            return;
        }
        eventBus.post(event);
    }

    @Override
    protected String getScreenTitle() {
        return "";
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void tintToolbarMenu(int tintColor) {
        // Menu tinting applies only in the Gifts product; other products keep the toolbar icons
        // untinted.
        if(AppConfig.isGifts()) {
            super.tintToolbarMenu(tintColor);
        }
    }

    /**
     * Sets up the Cart menu for this toolbar.
     */
    @Override
    protected void setupCartMenu() {
        // The cart menu item stays hidden and the favorite item shows only in Gifts. Tapping
        // favorite posts a FavoriteEntry carrying the current product and favorite state.
        toolbar.inflateMenu(R.menu.menu_cart);

        toolbar.getMenu().findItem(R.id.action_cart).setVisible(false);

        final MenuItem favItem = toolbar.getMenu().findItem(R.id.action_favorite);
        favItem.setVisible(AppConfig.isGifts());
        favItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (product != null) {
                    // The @Subscribe method onAddToFavoritesToolbarIconClickedEvent in this class
                    // takes this event type.
                    eventBus.post(new EventWrappers.FavoriteEntry(toFavoriteItem(product)));
                }
                return false;
            }
        });

        updateFavoriteIcon(favorite);

        // mutate gives the drawable its own state, so the gray filter does not tint other uses of
        // the same icon resource.
        if (!favorite){
            Drawable favDrawable = favItem.getIcon();
            if( favDrawable != null ) {
                favDrawable.mutate();
                favDrawable.setColorFilter(ResourceUtils.getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // The cart action view is wired even though its item is hidden; a click posts the "cart"
        // key on the bus.
        cartContainer = (FrameLayout) toolbar.getMenu().findItem(R.id.action_cart).getActionView();
        cartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new EventWrappers.KeyValuePair("cart"));
            }
        });
        cartBadgeContainer = (FrameLayout) cartContainer.findViewById(R.id.cart_badge_container);
        cartCountView = (TextView) cartContainer.findViewById(R.id.cart_count);
        Drawable cartDrawable = ((ImageView) cartContainer.findViewById(R.id.cart_icon)).getDrawable();
        if( cartDrawable != null ) {
            cartDrawable.mutate();
            cartDrawable.setColorFilter(ResourceUtils.getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
        }
        updateCartBadge(cartCount);
    }

    /**
     * Converts product to a favorite item.
     * @param product the current customized product.
     * */
    private FavoriteItem toFavoriteItem(ProductDetailed product) {
        // Copies the display fields of the product and the current favorite flag; the subscriber
        // reads that flag as the state before the toggle.
        FavoriteItem item = new FavoriteItem();
        item.setProductName(product.getTitle());
        item.setMsrp(product.getMsrp());
        item.setPrice(product.getPrice());
        item.setOptionsText(product.getOptionsText());
        item.setFavorite(favorite);
        item.setProductId(product.getId());
        item.setThumbnailUrl(product.getThumbnailUrl());
        item.setAddAndUp(product.addAndUpToPrice());
        return item;
    }

    /**
     * Updates favorite icon.
     * @param isFavorite true for favorite and false otherwise.
     */
    private void updateFavoriteIcon(boolean isFavorite) {
        // Also writes the flag into the product object; the filled icon keeps its own colors, the
        // outline icon is tinted gray.
        final MenuItem favItem = toolbar.getMenu().findItem(R.id.action_favorite);
        favItem.setVisible(AppConfig.isGifts());
        if (product != null) {
            product.setFavorite(isFavorite);
        }
        if (isFavorite) {
            favItem.setIcon(ResourceUtils.getDrawable(R.drawable.ic_favorite_filled));
        }else{
            favItem.setIcon(ResourceUtils.getDrawable(R.drawable.ic_favorite_outline));
            Drawable favDrawable = favItem.getIcon();
            if( favDrawable != null ) {
                favDrawable.mutate();
                favDrawable.setColorFilter(ResourceUtils.getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Tracks only when the product becomes a favorite; callers pass the negated current state as
     * isFavorite.
     */
    private void trackFavorited(String addProductId, String itemName, boolean isFavorite){
        if(isFavorite) {
            Map<String, Object> properties = new HashMap<>();
            Map<String, Object> traits = new HashMap<>();
            if (addProductId != null) {
                properties.put("Product", addProductId);
                traits.put("Product", addProductId);
                properties.put("Item Name", itemName);
                traits.put("Item_Name", itemName);
            }
            marketingHandler.trackEvent("Action: Favorited", "Action_Favorited", properties, traits);
        }
    }

    /**
     * Toggles the favorite state of the product.
     * @param favoriteEntry the clicked favorite entry.
     */
    @Subscribe
    public void onAddToFavoritesToolbarIconClickedEvent(EventWrappers.FavoriteEntry favoriteEntry) {
        // The tracked state is the inverse of the item's flag, which is the state after toggling;
        // a null item tracks empty ids and no favorite.
        trackFavorited(favoriteEntry.getItem() != null ? favoriteEntry.getItem().getProductId() : "",
                favoriteEntry.getItem() != null ? favoriteEntry.getItem().getProductName() : "",
                favoriteEntry.getItem() != null && !favoriteEntry.getItem().isFavorite());

        // Logged-out users toggle locally through FavoritesManager with no server call.
        if(!appPrefs.isLoggedIn()) {
            toggleFavorite(favoriteEntry.getItem());
            return;
        }

        // The request carries the item's state before the toggle: not yet favorite calls
        // addFavorite, already favorite calls removeFavorite.
        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.setProductId(favoriteEntry.getItem().getProductId());
        favoriteItem.setFavorite(favoriteEntry.getItem().isFavorite());
        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {

            @Override
            public void onSubscribe(final Disposable d) {
            }

            @Override
            public void onNext(final DefaultResponse defaultResponse) {
                // Any successful response flips the field, whichever call was made, then refreshes
                // the icon and posts the new SelectionState.
                if (favorite) {
                    favorite = false;
                } else {
                    favorite = true;
                }
                updateFavoriteIcon(favorite);

                eventBus.post(new EventWrappers.SelectionState(favorite));
            }

            @Override
            public void onError(final Throwable e) {
                final Activity activity = new WeakReference<>(getActivity()).get();
                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            DialogUtils.showDialog(activity, ResourceUtils.getString(R.string.error_title), ResourceUtils.getString(R.string.error_message),
                                    ResourceUtils.getString(R.string.error_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().log("PersonalizeProductFragment " + exception.toString());
                        ToastUtils.show(GiftsManager.getInstance().getApplication(), ResourceUtils.getString(R.string.error_title) + " " + ResourceUtils.getString(R.string.error_message) +
                                " " + ResourceUtils.getString(R.string.error_ok));
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        };
        if (!favoriteItem.isFavorite()) {
            apiService.addFavorite(favoriteItem).subscribe(observer);
        } else {
            apiService.removeFavorite(favoriteItem).subscribe(observer);
        }
    }

    /**
     * Provided the current {@link FavoriteItem} will mark it as a favorite. If it favorite already,
     * it will be marked as NOT favorite.
     * @param item the product as a targeting model.
     * */
    private void toggleFavorite(FavoriteItem item) {
        // The new state is the inverse of the item's flag rather than of this fragment's field.
        favorite = !item.isFavorite();
        if (favorite) {
            FavoritesManager.getInstance().add(item);
            updateFavoriteIcon(true);
        } else {
            FavoritesManager.getInstance().remove(item);
            updateFavoriteIcon(false);
        }
    }

    /**
     * Sets activated and enabled together and swaps the background drawable; styleAddButton may
     * then replace that background with a plain color.
     */
    private void setAddButtonEnabled(boolean enabled) {
        addToCartButton.setActivated(enabled);
        addToCartButton.setEnabled(enabled);
        if (enabled) {
            addToCartButton.setBackgroundResource(R.drawable.button_enabled);
        } else {
            addToCartButton.setBackgroundResource(R.drawable.button_disabled);
        }
        styleAddButton(enabled);
    }

    /**
     * Adds an item to cart.
     * @param item the item to add.
     * */
    private void addItemToCart(final Item item) {
        apiService.addItemToCart(item).subscribe(new Observer<Response<CartResponse>>() {
            @Override
            public void onSubscribe(final Disposable d) {
            }

            @Override
            public void onNext(final Response<CartResponse> response) {
                // Success requires a successful HTTP status, a body and the body's own success
                // flag.
                final boolean success = response.isSuccessful() && response.body() != null && response.body().isSuccess();

                if (success) {
                    // A detached fragment stops here, before any back stack call; the cart and
                    // options events below are skipped too.
                    if (!isAdded()) {
                        return;
                    }

                    int fragmentsInStack = getParentFragmentManager().getBackStackEntryCount();
                    // Gifts pops every entry above the home entry; other products pop exactly two
                    // entries.
                    if(AppConfig.ProductType.Gifts == AppConfig.getProductType()) {
                        popFragmentsBelow(fragmentsInStack);
                    }else{
                        getParentFragmentManager().popBackStack();
                        getParentFragmentManager().popBackStack();
                    }
                    marketingHandler.trackGiftAddedToCart(item);
                    eventBus.post(new EventWrappers.KeyValuePair("cart"));
                } else {
                    setAddButtonEnabled(true);
                    ToastUtils.show(GiftsManager.getInstance().getApplication(), RESPONSE_ERROR_FORMAT);
                }
                // Posted for every response: silent on success, carrying the store id and item id
                // from the body, or empty strings when there is no body.
                CartDialogArgs.Options options = new CartDialogArgs.Options.Builder()
                        .setAction(CartDialogArgs.Options.Action2.TYPE_ADD)
                        .setSilent(success)
                        .setProductId(getStoreIdFromResponse(response))
                        .build();
                postBusEvent(new HolderContainer.TextWithOption(options, getItemIdFromResponse(response)));
            }

            @Override
            public void onError(final Throwable e) {
                // Re-enables the button, then shows the server's message from the error text,
                // falling back to a generic dialog or a toast.
                setAddButtonEnabled(true);
                final Activity activity = new WeakReference<>(getActivity()).get();
                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            showServerError(activity, e.getMessage());
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().log("PersonalizeProductFragment " + exception.toString());
                        ToastUtils.show(GiftsManager.getInstance().getApplication(), ResourceUtils.getString(R.string.error_title) + " " + ResourceUtils.getString(R.string.error_message) +
                                " " + ResourceUtils.getString(R.string.error_ok));
                    }
                }

                CartDialogArgs.Options options = new CartDialogArgs.Options.Builder()
                        .setAction(CartDialogArgs.Options.Action2.TYPE_ADD)
                        .setSilent(false)
                        .build();
                postBusEvent(new HolderContainer.TextWithOption(options, ""));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private String getStoreIdFromResponse(Response<CartResponse> response) {
        // A failed HTTP status often has no body, so both getters return an empty string in that
        // case.
        if (response != null && response.body() != null) {
            return response.body().getStoreId();
        }
        return "";
    }

    private String getItemIdFromResponse(Response<CartResponse> response) {
        if (response != null && response.body() != null) {
            return response.body().getItemId();
        }
        return "";
    }

    /**
     * Pops the fragments above this one, keeping the home fragment.
     * @param fragmentsInStack the number of entries in the back stack.
     */
    private void popFragmentsBelow(int fragmentsInStack) {
        // Go backwards so you don't pop a child then a parent
        for (int level = fragmentsInStack - 1; level > 0; level--) {
            // Walks entries from the top down to index 1 and pops once for each whose name is not
            // HomeFragment; entry 0 is never checked. With A, HomeFragment, B, C it pops twice,
            // for C and B.
            if (!"HomeFragment".equalsIgnoreCase(getParentFragmentManager().getBackStackEntryAt(level).getName())) {
                getParentFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Updates a cart item with item.
     * @param item the item to update.
     * */
    private void updateCartItem(final Item item) {
        apiService.updateCartItem(item).subscribe(new Observer<Response<CartResponse>>() {
            @Override
            public void onSubscribe(final Disposable d) {
            }

            @Override
            public void onNext(final Response<CartResponse> response) {
                // Same success test as the add path; on success it always pops down to home and
                // posts "saved" for a saved-for-later item or "cart" otherwise.
                final boolean success = response.isSuccessful() && response.body() != null && response.body().isSuccess();
                if (success) {
                    if (!isAdded()) {
                        return;
                    }
                    int fragmentsInStack = getParentFragmentManager().getBackStackEntryCount();
                    popFragmentsBelow(fragmentsInStack);
                    if (item != null && item.isSavedForLaterItem()) {
                        eventBus.post(new EventWrappers.KeyValuePair("saved"));
                    } else {
                        eventBus.post(new EventWrappers.KeyValuePair("cart"));
                    }
                } else {
                    setAddButtonEnabled(true);
                    ToastUtils.show(GiftsManager.getInstance().getApplication(), String.valueOf(response.errorBody()) + " " + RESPONSE_UPDATE_ERROR_FORMAT);
                }
                CartDialogArgs.Options options = new CartDialogArgs.Options.Builder()
                        .setAction(CartDialogArgs.Options.Action2.TYPE_UPDATE)
                        .setSilent(success)
                        .setProductId(getStoreIdFromResponse(response))
                        .build();
                postBusEvent(new HolderContainer.TextWithOption(options, getItemIdFromResponse(response)));
            }

            @Override
            public void onError(final Throwable e) {
                setAddButtonEnabled(true);
                final Activity activity = new WeakReference<>(getActivity()).get();
                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            showServerError(activity, e.getMessage());
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().log("PersonalizeProductFragment " + exception.toString());
                        ToastUtils.show(GiftsManager.getInstance().getApplication(), ResourceUtils.getString(R.string.error_title) + " " + ResourceUtils.getString(R.string.error_message) +
                                " " + ResourceUtils.getString(R.string.error_ok));
                    }
                }

                // The error options carry the local cart item id because there is no response body
                // to read.
                CartDialogArgs.Options options = new CartDialogArgs.Options.Builder()
                        .setAction(CartDialogArgs.Options.Action2.TYPE_UPDATE)
                        .setSilent(false)
                        .setProductId(item.getItemId())
                        .build();
                postBusEvent(new HolderContainer.TextWithOption(options, ""));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void rebuildOptions() {
        // Order matters: the maps are cleared before collectVisibleOptions fills visibleOptions,
        // the prompt needs its index, the views need the list, and restoring may add further
        // groups after the first ones exist.
        if (rootView != null && product != null) {
            loadPreviewImage(thumbnailUrl);
            updateTitle();
            // A non-empty cart item id means an existing cart line is edited, so the button reads
            // Save.
            if (!TextUtils.isEmpty(cartItemId)) {
                addToCartButton.setText("Save");
            }
            if (personalizedOptions != null) {
                rowsById.clear();
                photosById.clear();
                bitmapsById.clear();
                editHelpersById.clear();

                collectVisibleOptions();
                updateGroupPrompt();
                addOptionViews(visibleOptions, false);
                restorePreviousValues();
            }
        }
    }

    private void updateTitle() {
        // Splits the title before the first "+": "Mug + Box" becomes "Mug " and "+ Box" on two
        // lines.
        String t = product.getTitle();
        if (t != null && t.contains("+")) {
            int index = t.indexOf("+");
            titleView.setText(TextUtils.concat(t.substring(0, index), "\n", t.substring(index)));
        } else {
            titleView.setText(t);
        }
    }

    private void updateGroupPrompt() {
        // The prompt shows only for grouped options, with the group prompt of the option at
        // currentOptionIndex, which collectVisibleOptions leaves at the last grouped option it
        // took.
        promptGroup.setVisibility(minGroup > 0 ? View.VISIBLE : View.GONE);
        if (CollectionUtils2.isEmpty(personalizedOptions)) {
            return;
        }
        PersonalizedOption current = personalizedOptions.get(currentOptionIndex);
        if (current == null) {
            return;
        }
        setGroupPrompt(current.getGroupPrompt());
    }

    /**
     * Collects the options shown initially: all options without groups, or the first
     * {@code minGroupToDisplay} groups.
     */
    private void collectVisibleOptions() {
        if (CollectionUtils2.isEmpty(personalizedOptions)) {
            return;
        }
        String lastGroupId = "";
        int groupCount = 0;
        final int len = personalizedOptions.size();
        for (int i = 0; i < len; i++) {
            PersonalizedOption option = personalizedOptions.get(i);
            if (option == null) {
                continue;
            }
            String groupId = option.getGroupId();
            if (!isOptionInCurrentConfig(option)) {
                continue;
            }
            // Each in-config option overwrites minGroup, so the value of the last option scanned
            // before the loop stops is the one kept.
            minGroup = option.getMinGroupToDisplay();
            if (minGroup == 0) {
                if (isOptionInCurrentConfig(option)) {
                    visibleOptions.add(option);
                }
                continue;
            }
            // Stops at the first option of group minGroup + 1. With minGroup 2 and groups A, A, B,
            // C it keeps A, A, B, returns at C and leaves currentOptionIndex at 2.
            if (groupCount == minGroup && !TextUtils.equals(lastGroupId, groupId)) {
                return;
            }

            if (!TextUtils.equals(lastGroupId, groupId)) {
                groupCount++;
                lastGroupId = groupId;
            }
            visibleOptions.add(option);
            currentOptionIndex = i;
        }
    }

    private boolean isEditingCartItem() {
        // True when there is a cart item and it either has no configuration id or has this
        // screen's configuration id.
        return editingItem != null && (TextUtils.isEmpty(editingItem.getConfigurationId()) ||
                (!TextUtils.isEmpty(configOptionId) && configOptionId.equals(editingItem.getConfigurationId())));
    }

    /**
     * Shows the further option groups that already have saved values.
     */
    private void restorePreviousValues() {
        // Opens further option groups for options that already have saved values, reading the cart
        // item when editing and the gifts model otherwise, then submits once if anything is
        // filled.
        boolean editingMode = isEditingCartItem();
        boolean containsPersonalizations = updateMenuIcon();
        if (editingItem == null) {
            if (!containsPersonalizations) {
                return;
            }
            // Without a cart item, values saved in the gifts model switch on restore mode.
            editingMode = true;
        }
        // Ungrouped screens already show every option.
        if (minGroup == 0) {
            return;
        }
        List<Personalization> personalizations;
        if (editingItem == null) {
            if (!containsPersonalizations) {
                return;
            }
            personalizations = giftsData.getGiftsProductById(giftProductId).getPersonalizations();
        } else {
            personalizations = editingItem.getPersonalizations();
        }
        if (!editingMode) {
            return;
        }
        if (CollectionUtils2.isEmpty(personalizations)) {
            return;
        }
        // When fewer saved values exist than options already on screen, no further groups are
        // opened.
        if (visibleOptions.size() > personalizations.size()) {
            return;
        }
        String lastGroupId = "";
        // Starts at 1 for the groups already shown. Each later in-config option with a non-empty
        // saved value raises it on a new group and, once it reaches minGroup, calls
        // advanceToNextGroup, which adds the next group after currentOptionIndex.
        int groupCount = 1;
        final int len = personalizedOptions.size();
        for (int i = 0; i < len; i++) {
            PersonalizedOption option = personalizedOptions.get(i);
            if (i > currentOptionIndex && isOptionInCurrentConfig(option)) {
                Personalization personalization = null;
                for (int j = 0; j < personalizations.size(); j++) {
                    Personalization item = personalizations.get(j);
                    if (!TextUtils.isEmpty(item.getValue())
                            && TextUtils.equals(item.getPersonalizationId(), option.getId())) {
                        personalization = item;
                        break;
                    }
                }
                if (personalization != null) {
                    boolean sameGroup = TextUtils.equals(option.getGroupId(), lastGroupId);
                    lastGroupId = option.getGroupId();
                    if (!sameGroup) {
                        groupCount++;
                    }
                    if (groupCount >= minGroup) {
                        advanceToNextGroup();
                    }
                }
            }
        }

        if (!isPersonalizationEmpty()) {
            // Posted to the view's message queue, so the submit runs after this build has
            // finished.
            rootView.post(() -> submitPersonalization());
        }
    }

    private void updatePreviewFromClick(boolean animate){
        // Sends the preview view, its current URL tag and the favorite state on the bus; animate
        // is true only right after a new preview bitmap arrives.
        eventBus.post(new ScreenModels.SubtitledView(null, (String) productImage.getTag(), productImage, favorite, animate));
    }

    private void loadPreviewImage(String url) {
        // The tag is set before loading so a tap always sends the newest URL. On failure a plain
        // download retries; every outcome ends the loading state.
        productImage.setTag(url);
        imageLoader.loadBitmap(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                postPlainEvent();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                ImageUtils.downloadBitmap(url).subscribe(new rx.Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(TAG, e.getMessage());
                        postPlainEvent();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        productImage.setImageBitmap(bitmap);
                        postPlainEvent();
                    }
                });
            }

            @Override
            public void onResourceReady(final Bitmap bitmap, final Transition<? super Bitmap> transition) {
                productImage.setImageBitmap(bitmap);
                postPlainEvent();
                updatePreviewFromClick(true);
            }
        });
    }

    private boolean isOptionInCurrentConfig(PersonalizedOption option) {
        if (option == null) {
            return false;
        }
        // A null configuration id accepts every option; otherwise the option's configuration id
        // must equal it.
        return configOptionId == null || option.getConfigurationId().equals(configOptionId);
    }

    /**
     * Adds the views of the next option group.
     */
    private void advanceToNextGroup() {
        // Skips options up to currentOptionIndex while remembering their group, then collects
        // following in-config options until the group changes a second time. With groups A, A, B,
        // B, C and index 1 it collects both B options and leaves the index at 3.
        List<PersonalizedOption> options = new ArrayList<>();
        int groupCount = 1;
        for (int i = 0; i < personalizedOptions.size(); i++) {
            PersonalizedOption option = personalizedOptions.get(i);
            String groupId = option.getGroupId();
            if (isOptionInCurrentConfig(option)) {
                if (i <= currentOptionIndex) {
                    currentGroupId = groupId;
                    continue;
                }
                if (groupCount > 1 && !TextUtils.equals(groupId, currentGroupId)) {
                    break;
                }

                if (!TextUtils.equals(groupId, currentGroupId)) {
                    groupCount++;
                    currentGroupId = groupId;
                }
                currentOptionIndex = i;
                options.add(option);
            }
        }

        int len = personalizedOptions.size();
        boolean done = false;
        // Looks for any in-config option after the new index; when none remains, the prompt is
        // hidden because there is no further group to add.
        int i = currentOptionIndex + 1;
        while (true) {
            if (i >= len) {
                done = true;
                break;
            }
            if (currentOptionIndex < len && isOptionInCurrentConfig(personalizedOptions.get(i))) {
                break;
            }
            i++;
        }
        if (done) {
            setGroupPrompt("");
        } else {
            setGroupPrompt(personalizedOptions.get(currentOptionIndex).getGroupPrompt());
        }
        // Raised before the views are built, so the new rows get a group tag of their own.
        optionCounter++;
        addOptionViews(options, true);
        updateOptionTitleVisibility();
        // Submits right away so the preview and the button reflect the added group.
        submitPersonalization();
        setAddButtonEnabled(allOptionsFilled());
    }

    private void setGroupPrompt(String prompt) {
        // An empty prompt hides the whole prompt group instead of showing blank text.
        if (TextUtils.isEmpty(prompt)) {
            promptGroup.setVisibility(View.GONE);
            return;
        }

        promptGroup.setVisibility(View.VISIBLE);
        promptView.setText(prompt);
    }

    /**
     * Shows the remove button only on the last added option group.
     */
    private void updateOptionTitleVisibility() {
        // Only the last child of the added-options container keeps its remove link, so added rows
        // are removed from the bottom up.
        int len = optionContainer.getChildCount();
        for (int i = 0; i < len; i++) {
            View title = optionContainer.getChildAt(i).findViewById(R.id.remove);
            if (title != null) {
                title.setVisibility(i == len - 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void createPhotoPicker() {
        // The picker lives in this fragment's child manager, slides the scroll content over 200 ms
        // when it opens and closes, and reports its selections to this fragment.
        photoPicker = new SelectPhotoBottomView(getContext(), getChildFragmentManager(), true, true, true,
                new SelectPhotoBottomView.ISelectPhotoBottomViewBehavior() {
                    @Override
                    public void onPickerOpened() {
                        AnimationUtils2.slideUp(scrollContainer, 200, 0, null);
                    }

                    @Override
                    public void onPickerClosed() {
                        AnimationUtils2.slideDown(scrollContainer, 200, 0, null);
                    }
                });
        photoPicker.setSelectPhotoUpdateCallback(this);
    }

    private void addPhotoOption(PersonalizedOption option, boolean animate) {
        // The group tag is optionCounter at creation time, shared by every row added in the same
        // advance.
        final String groupId = String.valueOf(optionCounter);
        LinearLayoutCompat row = (LinearLayoutCompat) getLayoutInflater().inflate(R.layout.photo_row, null);
        row.findViewById(R.id.add_button).setOnClickListener(clickListener);
        TintUtils.setTint((TextView) row.findViewById(R.id.prompt_2), ResourceUtils.getColor(R.color.dark_gray));
        // This generated id becomes the row's view id and the key of every per-photo map; picker
        // callbacks read the row id back from the view they are given.
        final int rowId = View.generateViewId();

        // With a saved cart value, a photo stored locally under it is restored together with its
        // edit meta, uploaded id tag and thumbnail, without uploading again.
        if (!TextUtils.isEmpty(option.getCartValue())) {
            String cartValue = option.getCartValue();
            PhotoStorage.SavedPhoto savedPhoto = PhotoStorage.getInstance().loadPhoto(cartValue);
            if (savedPhoto != null) {
                WDPhoto wdPhoto = savedPhoto.getPhoto();
                photosById.put(rowId, savedPhoto.getPhoto());
                onPhotoReady(rowId, wdPhoto.getPhoto(), null, wdPhoto.getEditMeta(), false);
                row.setTag(R.id.url, savedPhoto.getPhotoId());
                updatePhotoRowState(row);
                loadRowImage(row, savedPhoto.getPhotoUrl());
            }
        }

        TextView title = (TextView) row.findViewById(R.id.remove);
        title.setVisibility(animate ? View.VISIBLE : View.GONE);
        row.setTag(R.id.id_option_index, currentOptionIndex);
        row.setTag(R.id.id_group, groupId);
        viewsByOptionId.put(option.getId(), row);
        // Rows added by advancing go into the removable container with a remove link; rows of the
        // first build go into the fixed container.
        if (animate) {
            ViewUtils.expandTouchArea(title, 0, 8, 0, 0);
            optionContainer.addView(row);
            title.setOnClickListener(v -> removePhotoOption(option, groupId, row, v));
        } else {
            fixedContainer.addView(row);
        }
        row.setTag(R.id.id_option_id, option.getId());
        row.setTag(R.id.aspect_ratio_w, option.getAspectRatioWidth());
        row.setTag(R.id.aspect_ratio_h, option.getAspectRatioHeight());
        row.setId(rowId);
        rowsById.put(row.getId(), row);
        updatePhotoRowState(row);

        // Hides the keyboard, then opens the editor when the row already has an uploaded photo id,
        // otherwise opens the picker anchored to this row.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide keyboard
                if(getActivity() != null && getActivity().getCurrentFocus() != null) {
                    UiUtils.hideSoftInput(getContext(), getActivity().getCurrentFocus());
                }
                LinearLayoutCompat layout = (LinearLayoutCompat) v;
                int id = layout.getId();
                if (!TextUtils.isEmpty((String) layout.getTag(R.id.url))) {
                    openPhotoEditor(id);
                } else {
                    if (photoPicker == null) {
                        createPhotoPicker();
                    }
                    photoPicker.showSelectPhoto(getRootLayout(), v);
                }
            }
        });
        TextView photoLink = (TextView) row.findViewById(R.id.photo_actions);
        // The actions text carries clickable edit and replace spans, which need LinkMovementMethod
        // to receive taps.
        photoLink.setText(buildPhotoLinkText(row));
        photoLink.setMovementMethod(LinkMovementMethod.getInstance());

        photoRows.add(row);
    }

    /**
     * Removal steps shared by every option kind: decrement the counter, forget the current group,
     * drop the group's views and list entries, then refresh remove links, preview and button; a
     * required option also submits once more.
     */
    private void removePhotoOption(final PersonalizedOption option, final String groupId, final LinearLayoutCompat row, View v) {
        optionCounter--;
        currentGroupId = "";
        removeOptionViews(option, groupId);
        removeOptionsByGroup(groupId);
        // Only photo rows are also removed from the id map.
        rowsById.remove(row.getId());
        updateOptionTitleVisibility();
        updatePreview();
        setAddButtonEnabled(isPersonalizationComplete());
        if(option.isRequired()) {
            submitPersonalization();
        }
    }

    private void addIconOption(PersonalizedOption option, boolean animate) {
        final String groupId = String.valueOf(optionCounter);
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.icon_row, null);

        RecyclerView selection = (RecyclerView) layout.findViewById(R.id.selection);
        selection.setTag(R.id.id_icon_option_id, option.getId());
        // Every item gets (screen width − 40dp) / 3; on a 1080-pixel screen at density 2.625, 40dp
        // is 105 pixels, so each item is 325 pixels wide.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                // three items per screen width
                lp.width = (int) ((displayMetrics.widthPixels - (int) UiUtils.dpToPx(getContext(), 40)) / 3f);
                return true;
            }
        };

        selection.setPadding(0, 0, 0, ResourceUtils.getDimensionOffset(R.dimen.value_list_padding));
        // The adapter receives the saved cart value, which counts as the selection until the user
        // taps a value.
        ValueAdapter adapter = new ValueAdapter(option.getValues(), option.getCartValue());
        selection.setLayoutManager(manager);
        selection.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(selection.getContext(), manager.getOrientation());
        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.value_divider));
        selection.addItemDecoration(decoration);
        valueRecyclers.add(selection);

        // Icon and spinner titles always get the required asterisk.
        if (!TextUtils.isEmpty(option.getTitle())) {
            ((TextView) layout.findViewById(R.id.option_title)).setText(option.getTitle() + " *");
        }
        TextView title = (TextView) layout.findViewById(R.id.remove);

        title.setVisibility(animate ? View.VISIBLE : View.GONE);

        layout.setTag(R.id.id_option_index, currentOptionIndex);
        layout.setTag(R.id.id_group, groupId);
        // The group tag is also set on the recycler itself, because removeViewsByGroup checks the
        // list elements directly.
        selection.setTag(R.id.id_group, groupId);

        if (animate) {
            ViewUtils.expandTouchArea(title, 0, 6, 0, 0);
            optionContainer.addView(layout);
            title.setOnClickListener(v -> removeIconOption(option, groupId, v));
        } else {
            fixedContainer.addView(layout);
        }
    }

    private void removeIconOption(final PersonalizedOption option, final String groupId, View v) {
        optionCounter--;
        currentGroupId = "";
        removeOptionViews(option, groupId);
        removeOptionsByGroup(groupId);
        updateOptionTitleVisibility();
        updatePreview();
        setAddButtonEnabled(isPersonalizationComplete());
        if(option.isRequired()) {
            submitPersonalization();
        }
    }

    private void addTextOption(PersonalizedOption option, boolean animate) {
        final String groupId = String.valueOf(optionCounter);
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.text_row, null);
        TextView counter = (TextView) layout.findViewById(R.id.char_count);
        // Starts at the full limit, which prints "<limit> characters max".
        updateCharCount(counter, option.getCharacterLimit(), option.getCharacterLimit());
        TextInputLayout inputLayout = (TextInputLayout) layout.findViewById(R.id.edit_layout);
        KeyboardEditText editText = (KeyboardEditText) layout.findViewById(R.id.edit);
        String caseSensitivity = option.getCaseSensitivity();
        // The length filter allows one character beyond the limit; afterTextChanged then trims it
        // back and colors the field and counter as an error. The second filter cleans and recases
        // inserted text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(option.getCharacterLimit() + 1),
                (source, start, end, dest, dstart, dend) -> filterText(caseSensitivity, source, start, end, dest, dstart, dend)});
        if (!TextUtils.isEmpty(option.getTitle())) {
            if (option.isRequired()) {
                editText.setHint(option.getTitle() + " *");
            } else {
                editText.setHint(option.getTitle());
            }
        } else {
            editText.setHint("");
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setInputType(639120);
        // The plain tag holds the option id, which submitPersonalization and showErrors read back;
        // the group id lives under its own key.
        editText.setTag(option.getId());
        editText.setTag(R.id.id_group, groupId);
        if (!TextUtils.isEmpty(option.getCartValue())) {
            editText.setText(option.getCartValue());
        }
        // When the keyboard closes with the back key, colors are reset, and then either the
        // validation dialog shows for empty required fields or a submit runs if the text changed
        // since the last preview.
        editText.setOnKeyboardListener(new KeyboardEditText.OnKeyboardListener() {
            @Override
            public void onBackKeyPressed(KeyboardEditText text, boolean shown) {
                if (!shown) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.edit_text_tint)));
                    counter.setTextColor(ColorStateList.valueOf(ResourceUtils.getColor(R.color.counter_text)));
                    if (!areRequiredFieldsFilled()) {
                        showValidationError();
                        return;
                    }
                    if (!TextUtils.equals(lastSavedText, buildTextSnapshot())) {
                        submitPersonalization();
                    }
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus cancels the pending debounce. Gaining focus submits when the text
                // changed and not every text input shows an error, then scrolls to this field's
                // counter.
                boolean unchanged = TextUtils.equals(lastSavedText, buildTextSnapshot());
                if (!hasFocus) {
                    cancelDelayedUpdate();
                } else {
                    if (!unchanged && countFilledTextInputs() != textInputs.size()) {
                        submitPersonalization();
                    }
                    ViewUtils.scrollToView(scrollView, counter);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Cuts the extra character the length filter let through and marks field and
                // counter as an error until the next edit within the limit.
                if (editable.length() > option.getCharacterLimit()) {
                    editable.delete(option.getCharacterLimit(), editable.length());
                    counter.setTextColor(ResourceUtils.getColor(R.color.error));
                    editText.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.error)));
                } else {
                    editText.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.edit_text_tint)));
                    counter.setTextColor(ColorStateList.valueOf(ResourceUtils.getColor(R.color.counter_text)));
                }
                // Remaining is counted on trimmed text: limit 10 with "ab  " gives 8.
                updateCharCount(counter, option.getCharacterLimit() - editable.toString().trim().length(),
                        option.getCharacterLimit());
                // Each keystroke restarts the two-second debounce.
                scheduleDelayedUpdate();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Done and Next both reset the colors; only Done blocks with the validation dialog
                // when required fields are empty, and returning true keeps the keyboard action
                // from proceeding.
                boolean done = actionId == EditorInfo.IME_ACTION_DONE;
                if (done || actionId == EditorInfo.IME_ACTION_NEXT) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.edit_text_tint)));
                    counter.setTextColor(ColorStateList.valueOf(ResourceUtils.getColor(R.color.counter_text)));
                    if (done && !areRequiredFieldsFilled()) {
                        showValidationError();
                        return true;
                    }
                }
                return false;
            }
        });
        // Registers the required flag before the wrapper, so every listed field has an entry for
        // the checks.
        requiredByEditText.put(editText, option.isRequired());
        textInputs.add(new PersonalizeInput(editText, inputLayout, counter));
        TextView title = (TextView) layout.findViewById(R.id.remove);
        title.setVisibility(animate ? View.VISIBLE : View.GONE);
        layout.setTag(R.id.id_option_index, currentOptionIndex);
        layout.setTag(R.id.id_group, groupId);
        if (animate) {
            ViewUtils.expandTouchArea(title, 0, 8, 0, 0);
            optionContainer.addView(layout);
            title.setOnClickListener(v -> removeTextOption(option, groupId, editText, v));
        } else {
            fixedContainer.addView(layout);
        }
    }

    /**
     * Rejects unsupported input and applies the option's letter case.
     */
    private static CharSequence filterText(String caseSensitivity, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole inserted chunk is dropped when it is only emoji, or when stripping emoji and
        // non-Latin characters changes it; otherwise it is returned, lowercased for "lower" or
        // uppercased for "upper". Example: "abc" with "upper" becomes "ABC".
        String input = source.subSequence(start, end).toString();
        String filtered = DeviceUtils.removeEmoji(input);
        if (TextUtils.isEmpty(filtered)) {
            return "";
        }
        String normalized = DeviceUtils.removeNonLatin(filtered);
        if (!input.equals(normalized)) {
            return "";
        }
        if (!TextUtils.isEmpty(caseSensitivity)) {
            if (caseSensitivity.equals("lower")) {
                return normalized.toLowerCase();
            }
            if (caseSensitivity.equals("upper")) {
                return normalized.toUpperCase();
            }
        }
        return normalized;
    }

    private void removeTextOption(PersonalizedOption option, String groupId, KeyboardEditText editText, View v) {
        optionCounter--;
        currentGroupId = "";
        removeOptionViews(option, groupId);
        removeOptionsByGroup(groupId);
        requiredByEditText.remove(editText);

        updateOptionTitleVisibility();
        // When no required field, spinner, photo or icon is filled any more, the plain product
        // thumbnail comes back instead of a new preview.
        if (isPersonalizationEmpty()) {
            loadPreviewImage(thumbnailUrl);
        } else if (!TextUtils.equals(lastSavedText, buildTextSnapshot())) {
            submitPersonalization();
        }

        setAddButtonEnabled(isPersonalizationComplete());
        if(option.isRequired()) {
            submitPersonalization();
        }
    }

    private void updatePreview() {
        // Empty inputs restore the product thumbnail; anything filled renders a new preview.
        if (isPersonalizationEmpty()) {
            loadPreviewImage(thumbnailUrl);
        } else {
            submitPersonalization();
        }
    }

    /**
     * Removes views from the layout containing options that were added.
     * @param option the option to use.
     * @param groupId the group id to use.
     */
    private void removeOptionViews(PersonalizedOption option, String groupId) {
        // Views of the group are collected first and removed afterwards, because removing inside
        // the index loop would shift the children and skip some.
        List<View> views = new ArrayList<>();
        int len = optionContainer.getChildCount();
        for (int i = 0; i < len; i++) {
            View layout = optionContainer.getChildAt(i);
            if (TextUtils.equals(groupId, (String) layout.getTag(R.id.id_group))) {
                views.add(layout);
            }
        }
        int len2 = views.size();
        for (int i = 0; i < len2; i++) {
            optionContainer.removeView(views.get(i));
        }
        // currentOptionIndex comes from the last remaining added view, or from the last fixed view
        // when no added view is left; the fixed container needs at least one child at that point.
        int count = optionContainer.getChildCount();
        if (count > 0) {
            currentOptionIndex = (Integer) optionContainer.getChildAt(count - 1).getTag(R.id.id_option_index);
        } else {
            count = fixedContainer.getChildCount();
            currentOptionIndex = (Integer) fixedContainer.getChildAt(count - 1).getTag(R.id.id_option_index);
        }
        // Shows the removed group's prompt again, since that group is the one the next advance
        // adds.
        setGroupPrompt(option.getGroupPrompt());
    }

    private void removeOptionsByGroup(String groupId) {
        // Iterators let entries be removed while walking; text inputs are matched through their
        // edit text's group tag.
        ListIterator<PersonalizeInput> textIterator = textInputs.listIterator();
        while (textIterator.hasNext()) {
            if (TextUtils.equals(groupId, (String) textIterator.next().getEditText().getTag(R.id.id_group))) {
                textIterator.remove();
            }
        }
        removeViewsByGroup(photoRows, groupId);
        removeViewsByGroup(spinners, groupId);
        removeViewsByGroup(valueRecyclers, groupId);
    }

    private <T extends View> void removeViewsByGroup(List<T> views, String groupId) {
        // Photo rows, spinners and icon recyclers carry the group tag on the list element itself.
        ListIterator<T> iterator = views.listIterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(groupId, (String) iterator.next().getTag(R.id.id_group))) {
                iterator.remove();
            }
        }
    }

    private void showValidationError(){
        // One dialog for every missing required value; its last argument is passed as true.
        DialogUtils.showMessage(getContext(),
                ResourceUtils.getString(R.string.personalization_required_title),
                ResourceUtils.getString(R.string.personalization_required_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
    }

    private void addSpinnerOption(final PersonalizedOption option, boolean animate) {
        String groupId = String.valueOf(optionCounter);
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.spinner_item, null);
        final Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);

        // Inserts the "Select" placeholder into the list returned by the option, so position 0
        // means nothing chosen and position n shows the title at index n − 1.
        final ArrayList<String> values = option.getTextTitleValues();
        values.add(0, "Select");

        spinner.setTag(R.id.id_spinner_value, "Select");
        spinner.setTag(R.id.id_spinner_option_id, option.getId());
        spinner.setTag(R.id.id_group, groupId);
        spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setMinimumWidth((int) UiUtils.dpToPx(getContext(), 100));
                return view;
            }
        });
        // foundItem counts up to and including the match, so it is the 1-based value index, which
        // equals the spinner position after the placeholder: a match on the second value selects
        // position 2.
        boolean found = false;
        int foundItem = 0;
        if (!TextUtils.isEmpty(option.getCartValue())) {
            final String cartValue = option.getCartValue();
            spinner.setTag(R.id.id_spinner_value, cartValue);
            for (final PersonalizationValueTypeItem value : option.getValues()) {
                foundItem++;
                if (value.getValue().equals(cartValue)) {
                    found = true;
                    break;
                }
            }
        }
        // Marks the selection set just below as the restore, so its callback does not submit.
        spinner.setTag(R.id.id_edit_init, found);
        spinner.setSelection(found ? foundItem : 0);
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //hide keyboard, if opened
                if(getActivity() != null && getActivity().getCurrentFocus() != null) {
                    UiUtils.hideSoftInput(getContext(), getActivity().getCurrentFocus());
                }
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The tag stores the option value behind the chosen title, not the title; position
                // 0 keeps "Select".
                String newValue;
                if(position == 0){
                    newValue = "Select";
                }else {
                    newValue = option.getValueForTextTitle(values.get(position));
                }
                String oldValue = (String) spinner.getTag(R.id.id_spinner_value);
                spinner.setTag(R.id.id_spinner_value, newValue);
                // the first selection restores the saved value and must not trigger an update
                if (!(Boolean) spinner.getTag(R.id.id_edit_init) && !oldValue.equals(newValue)) {
                    submitPersonalization();
                }
                // Every later selection is a user change and may submit.
                spinner.setTag(R.id.id_edit_init, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinners.add(spinner);

        if (!TextUtils.isEmpty(option.getTitle())) {
            ((TextView) layout.findViewById(R.id.option_title)).setText(option.getTitle() + " *");
        }
        TextView title = (TextView) layout.findViewById(R.id.remove);
        title.setVisibility(animate ? View.VISIBLE : View.GONE);
        layout.setTag(R.id.id_option_index, currentOptionIndex);
        layout.setTag(R.id.id_group, groupId);

        if (animate) {
            ViewUtils.expandTouchArea(title, 0, 8, 0, 0);
            optionContainer.addView(layout);
            title.setOnClickListener(v -> removeSpinnerOption(option, groupId, v));
        } else {
            fixedContainer.addView(layout);
        }
    }

    private void removeSpinnerOption(PersonalizedOption option, String groupId, View v) {
        optionCounter--;
        currentGroupId = "";
        removeOptionViews(option, groupId);
        removeOptionsByGroup(groupId);
        updateOptionTitleVisibility();
        updatePreview();
        setAddButtonEnabled(isPersonalizationComplete());
        if(option.isRequired()) {
            submitPersonalization();
        }
    }

    /**
     * Checks if the {@code option}'s value generic types contain multiple {@link PersonalizationValueTypeItem}
     * @param option the option to check
     * @return true if it contains values, otherwise false.
     */
    private boolean hasSelectableValues(PersonalizedOption option) {
        // Values must be flagged present and the list non-empty; otherwise text options get a free
        // text field.
        return option.hasValues() && option.getValues() != null && !option.getValues().isEmpty();
    }

    /**
     * Adds option views to the screen
     * @param options the options to show.
     * @param animate true to animate, otherwise false.
     */
    private void addOptionViews(List<PersonalizedOption> options, boolean animate) {
        // Builds one row per in-config option: without values, text gives a text field and image a
        // photo row; with values, icon gives an icon picker and text a spinner. Other types add
        // nothing.
        boolean editingMode = isEditingCartItem();
        boolean containsPersonalizations = updateMenuIcon();
        for (PersonalizedOption option : options) {
            if (!isOptionInCurrentConfig(option)) {
                continue;
            }
            // Cart item values are applied first, then overwritten by gifts model values for the
            // same option when the model has any.
            if (editingMode) {
                for (Personalization personalization : editingItem.getPersonalizations()) {
                    if (option.getId().equals(personalization.getPersonalizationId())) {
                        option.setCartValue(personalization.getValue());
                        break;
                    }
                }
            }

            if(containsPersonalizations) {
                for (Personalization personalization : giftsData.getGiftsProductById(giftProductId).getPersonalizations()) {
                    if (option.getId().equals(personalization.getPersonalizationId())) {
                        option.setCartValue(personalization.getValue());
                        break;
                    }
                }
            }

            if (!hasSelectableValues(option)) {
                switch (option.getType()) {
                    case "text":
                        addTextOption(option, animate);
                        break;
                    case "image":
                        addPhotoOption(option, animate);
                        break;
                }
            } else {
                switch (option.getType()) {
                    case "icon":
                        addIconOption(option, animate);
                        break;
                    case "text":
                        addSpinnerOption(option, animate);
                        break;
                }
            }
        }

        // A screen with no inputs at all can be added to the cart right away.
        if (photoRows.isEmpty() && textInputs.isEmpty() && spinners.isEmpty() && valueRecyclers.isEmpty()) {
            setAddButtonEnabled(true);
        }
        // The debounce handler is created once text inputs exist, and only the last field gets
        // Done instead of Next.
        if (!textInputs.isEmpty()) {
            handler = new Handler();
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    submitPersonalization();
                }
            };
            textInputs.get(textInputs.size() - 1).getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // The restore submit runs only on the first build (animate false), when something is
        // filled and saved values were applied.
        boolean restoringValues = (editingItem == null && containsPersonalizations) || editingMode;
        if (!isPersonalizationEmpty() && restoringValues && !animate) {
            int count = 0;
            for (PersonalizedOption option : options) {
                if (!TextUtils.isEmpty(option.getCartValue())) {
                    count++;
                }
            }

            // The delay grows with the restored values: three saved values wait 300 ms.
            if (count > 0) {
                // give the restored views time to settle before submitting
                Observable.timer(count * 100, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>(){
                            @Override
                            public void onSubscribe(Disposable d) {
                                subscription = d;
                            }

                            @Override
                            public void onNext(Long aLong) {
                                // The timer fires after the screen may have gone, so it submits
                                // only while the activity is alive and the fragment attached.
                                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && getContext() != null && isAdded()) {
                                    submitPersonalization();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscription.dispose();
                            }

                            @Override
                            public void onComplete() {
                                subscription.dispose();
                            }
                        });
            } else {
                submitPersonalization();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending restore submit from running after the view is gone.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void scheduleDelayedUpdate() {
        cancelDelayedUpdate();
        // Posts the submit two seconds after the last keystroke; any earlier pending one is
        // removed first.
        handler.postDelayed(updateRunnable, TimeUnit.SECONDS.toMillis(2));
    }

    private void cancelDelayedUpdate() {
        if (handler != null && updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    private void updateCharCount(TextView view, int remaining, int limit) {
        // Negative remainders print as 0, and "max" appears only when remaining equals the limit:
        // (10, 10) gives "10 characters max", (3, 10) "3 characters remaining".
        view.setText((remaining < 0 ? 0 : remaining) + (remaining == limit ? " characters max" : " characters remaining"));
    }

    /**
     * Filled means required text fields have text, every spinner has a choice, every photo row has
     * an uploaded id and every icon picker has a selection or a saved value.
     */
    private boolean allOptionsFilled() {
        if (!areRequiredFieldsFilled()) {
            return false;
        }
        for (LinearLayoutCompat row : photoRows) {
            if (row.getTag(R.id.url) == null) {
                return false;
            }
        }
        for (RecyclerView recycler : valueRecyclers) {
            if (((ValueAdapter) recycler.getAdapter()).getSelectedItem() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the text inputs that currently show an error.
     */
    private int countFilledTextInputs() {
        // Counts inputs whose layout currently shows an error message.
        int count = 0;
        for (PersonalizeInput input : textInputs) {
            if (input.hasError()) {
                count++;
            }
        }
        return count;
    }

    private boolean areRequiredFieldsFilled() {
        // Optional text fields may stay empty, but every spinner must have a choice.
        for (PersonalizeInput input : textInputs) {
            KeyboardEditText field = input.getEditText();
            if (TextUtils.isEmpty(field.getEditableText().toString()) && requiredByEditText.get(field)) {
                return false;
            }
        }
        for (Spinner spinner : spinners) {
            if (((String) spinner.getTag(R.id.id_spinner_value)).equals("Select")) {
                return false;
            }
        }
        return true;
    }

    private boolean isPersonalizationEmpty() {
        // Empty means no required text field has text, no spinner has a choice, no photo is
        // uploaded and no icon picker reports a selection; text in optional fields is ignored.
        for (PersonalizeInput input : textInputs) {
            KeyboardEditText field = input.getEditText();
            if (!TextUtils.isEmpty(field.getEditableText().toString()) && requiredByEditText.get(field)) {
                return false;
            }
        }
        for (Spinner spinner : spinners) {
            if (!((String) spinner.getTag(R.id.id_spinner_value)).equals("Select")) {
                return false;
            }
        }
        for (LinearLayoutCompat row : photoRows) {
            if (row.getTag(R.id.url) != null) {
                return false;
            }
        }
        for (RecyclerView recycler : valueRecyclers) {
            if (((ValueAdapter) recycler.getAdapter()).getSelectedItem() != null) {
                return false;
            }
        }
        return true;
    }

    private boolean isPersonalizationComplete() {
        // Same checks as allOptionsFilled, written out inline.
        for (PersonalizeInput input : textInputs) {
            KeyboardEditText field = input.getEditText();
            if (TextUtils.isEmpty(field.getEditableText().toString()) && requiredByEditText.get(field)) {
                return false;
            }
        }
        for (Spinner spinner : spinners) {
            if (((String) spinner.getTag(R.id.id_spinner_value)).equals("Select")) {
                return false;
            }
        }
        for (LinearLayoutCompat row : photoRows) {
            if (row.getTag(R.id.url) == null) {
                return false;
            }
        }
        for (RecyclerView recycler : valueRecyclers) {
            if (((ValueAdapter) recycler.getAdapter()).getSelectedItem() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the current personalization values to the server to render a new preview.
     */
    private void submitPersonalization() {
        // Cancels the debounce first, so this submit replaces a pending one.
        cancelDelayedUpdate();
        // The button reflects the inputs at send time, before the server answers.
        setAddButtonEnabled(allOptionsFilled());

        // The call is rebuilt from scratch in a fixed order: photos, text fields, spinners, icon
        // pickers.
        personalizationCall.clearPersonalizationItems();
        StringBuilder photoIds = new StringBuilder();
        // Every photo row adds an item, with an empty value when nothing is uploaded yet.
        for (LinearLayoutCompat row : photoRows) {
            Object tag = row.getTag(R.id.url);
            String photoId = "";
            if (tag != null) {
                photoId = (String) tag;
            }
            photoIds.append(photoId);
            personalizationCall.addPersonalizationItem(new PersonalizationItem((String) row.getTag(R.id.id_option_id), photoId));
        }
        // && binds before ||: the loading state shows when the joined photo ids are non-empty and
        // differ from the last submit, or when every input is filled. Ids "a1" after "" show it;
        // "a1" again with missing inputs does not.
        if (!TextUtils.isEmpty(photoIds.toString()) && !lastSubmittedKey.equals(photoIds.toString()) || isPersonalizationComplete()) {
            postEmptyScreenEvent();
        }
        lastSubmittedKey = photoIds.toString();

        // Old server errors are cleared before the values are sent.
        for (PersonalizeInput input : textInputs) {
            input.clearError();
            KeyboardEditText field = input.getEditText();
            personalizationCall.addPersonalizationItem(new PersonalizationItem((String) field.getTag(), field.getEditableText().toString()));
        }
        for (Spinner spinner : spinners) {
            String fieldValue = (String) spinner.getTag(R.id.id_spinner_value);
            // The placeholder is sent as an empty value.
            if (fieldValue.equals("Select")) {
                fieldValue = "";
            }
            personalizationCall.addPersonalizationItem(new PersonalizationItem((String) spinner.getTag(R.id.id_spinner_option_id), fieldValue));
        }
        // Icon pickers without a selection are left out of the call entirely.
        for (RecyclerView recycler : valueRecyclers) {
            PersonalizationValueTypeItem item = ((ValueAdapter) recycler.getAdapter()).getSelectedItem();
            if (item != null) {
                personalizationCall.addPersonalizationItem(new PersonalizationItem((String) recycler.getTag(R.id.id_icon_option_id), item.getValue()));
            }
        }

        apiService.personalizeProduct(personalizationCall).subscribe(new Observer<PersonalizeProductResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PersonalizeProductResponse response) {
                // A successful response loads the rendered thumbnail and records the text it was
                // made from; a failed one ends loading and marks the fields named in the errors.
                if (response.isSuccess()) {
                    loadPreviewImage(response.getThumbnailUrl());
                    lastSavedText = buildTextSnapshot();
                } else {
                    postPlainEvent();
                    showErrors(response.getErrors());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A non-HTTP error makes the cast below throw, which the catch turns into a log
                // entry and a toast.
                postPlainEvent();
                Log.e("Memory personalize", " " + e.toString());
                final Activity activity = new WeakReference<>(getActivity()).get();
                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            ByteString errorBody = ByteString.of(((HttpException) e).response().errorBody().bytes());
                            showServerError(activity, errorBody.utf8());
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().log("PersonalizeProductFragment " + exception.toString());
                        ToastUtils.show(GiftsManager.getInstance().getApplication(), ResourceUtils.getString(R.string.error_title) + " " + ResourceUtils.getString(R.string.error_message) +
                                " " + ResourceUtils.getString(R.string.error_ok));
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showServerError(Activity activity, String errorMessage){
        try{
            // Expects a JSON object with a "message" field; any parse failure, including a null
            // text, falls back to the generic dialog.
            String message = new JSONObject(errorMessage).getString("message");
            DialogUtils.showDialog(activity,
                    ResourceUtils.getString(R.string.server_error_title),
                    message,
                    ResourceUtils.getString(R.string.server_error_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }catch (Exception exception){
            showGenericError(activity);
        }
    }

    private void showGenericError(Activity activity){
        DialogUtils.showDialog(activity,
                ResourceUtils.getString(R.string.error_title),
                ResourceUtils.getString(R.string.error_message),
                ResourceUtils.getString(R.string.error_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private String buildTextSnapshot() {
        // Joins all text fields without separators, so "ab" plus "c" and "a" plus "bc" give the
        // same snapshot.
        int len = textInputs.size();
        String text = "";
        for (int i = 0; i < len; i++) {
            text = TextUtils.concat(text, textInputs.get(i).getEditText().getText()).toString();
        }
        return text;
    }

    private void showErrors(List<PersonalizationItem> errors) {
        // Enables the button only when no errors were returned. Each error is shown on the text
        // field whose option id matches, the first one is scrolled to, and the walk stops once as
        // many fields as errors have been marked; errors for other option kinds are not shown.
        boolean first = true;
        boolean hasErrors = errors != null && !errors.isEmpty();
        setAddButtonEnabled(!hasErrors);
        if (hasErrors) {
            int len = errors.size();
            int current = 0;
            for (PersonalizeInput input : textInputs) {
                String tag = (String) input.getEditText().getTag();
                for (PersonalizationItem item : errors) {
                    if (item.getPersonalizationId().equals(tag)) {
                        current++;
                        input.showError(item.getErrorMessage(), first);
                        first = false;
                        break;
                    }
                }
                if (current == len) {
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toolbar may still be hidden by the keyboard listener, so it is made visible again
        // before the listener is removed.
        toolbar.setVisibility(View.VISIBLE);
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers this fragment as the picker's callback after resuming.
        if (photoPicker != null) {
            photoPicker.setSelectPhotoUpdateCallback(this);
        }
    }

    @Override
    public boolean isAnimating() {
        // Back handling: values are committed first, then an open picker may consume the back
        // press; otherwise false.
        commitPersonalizations();
        if (photoPicker != null && initViews()) {
            return photoPicker.onBackPressed();
        }
        return false;
    }

    /**
     * @return true if the photo picker is shown.
     */
    public boolean initViews(){
        if(photoPicker != null){
            return photoPicker.isPhotoPickerShown();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored for both the editor and the picker.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EDIT_PHOTO) {
            if(intent != null){
                Bundle extras = intent.getExtras();
                if(extras != null){
                    // The editor returns the edit meta and the id of the row it was opened for.
                    PhotoEditHelperBase.ImageMeta meta = (PhotoEditHelperBase.ImageMeta) extras.getParcelable("photoeditinfo");
                    int rowId = extras.getInt("hostview_id", -1);
                    // A replaced photo goes through the full load path with the new photo and the
                    // returned meta and is uploaded again.
                    if(extras.getBoolean("has_replacephoto")){
                        onPhotoReady(rowId, (Photo) extras.getSerializable("new_photo"), null, meta, true);
                        return;
                    }

                    // Otherwise the edit is recorded on the row's photo and helper, then the photo
                    // is rendered and uploaded with the new meta.
                    WDPhoto photo = photosById.get(rowId);
                    if (photo != null) {
                        photo.setImageEdited(true);
                        photo.setEditMeta(meta);
                    }

                    PhotoFaceEditHelper helper = editHelpersById.get(rowId);
                    helper.setImageMeta(meta);
                    helper.onEditChanged();

                    savePhoto(rowId, meta);
                }
            }
        } else if (photoPicker != null) {
            // Every other request code belongs to the picker, for example its camera or gallery
            // activities.
            photoPicker.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCameraPhoto(int rowId, Photo photo) {
        cameraPhoto(rowId, photo);
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String path, Photo photo) {
        // photos above 10 MB are rejected
        if(!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 10485760L) {
            SelectPhotoPicker.PhotoWillSelectReturnType returnValue = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            String message = LocaleUtils.getStringResource(com.zalrolix.fplib.R.string.photo_max_size_error_msg);
            returnValue.setDialog(LocaleUtils.getStringResource(com.zalrolix.fplib.R.string.photo_max_size_error_msg2), message);
            return returnValue;
        }
        // Photos with an empty size string, or a size up to the limit, are accepted.
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void internalPhotoSelected(View view, String path, Photo photo, Album album, WDFaceResult result) {
        // The view's id is taken as the row id for every per-photo map; a null view is ignored.
        if (view == null) {
            return;
        }
        final int rowId = view.getId();
        postEmptyScreenEvent();
        // Face detection runs before loading, and its result centers the edit when there is a
        // face; detection failure only ends loading.
        FaceDetectionManager.getInstance().loadFaces(photo, new FaceDetectionManager.FaceCallback() {
            @Override
            public void onSuccess(WDFaceResult faceResult) {
                onPhotoReady(rowId, photo, faceResult, null, true);
            }

            @Override
            public void onFailed() {
                postPlainEvent();
            }
        });
    }

    @Override
    public void internalPhotoUnselected(View view, String path, Photo photo) {
        // Cancels face detection still running for a deselected photo.
        FaceDetectionManager.getInstance().cancel(photo);
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void savePhoto(PhotoEditHelperBase.ImageMeta imageMeta) {
        // Without a row id the photo is rendered for key −1, and uploadPhoto then tags no row.
        savePhoto(-1, imageMeta);
    }

    @Override
    public void savePhoto(int rowId, PhotoEditHelperBase.ImageMeta imageMeta) {
        // A null meta makes initEditor return without rendering.
        initEditor(rowId, imageMeta, null);
    }

    /**
     * Renders the edited photo of the row and uploads the result.
     */
    private void initEditor(int rowId, PhotoEditHelperBase.ImageMeta imageMeta, WDFaceResult result) {
        // Renders the row's bitmap cropped to the option's aspect ratio with the edit matrix and
        // filter, and uploads the written file. storePhoto must already have stored the bitmap and
        // photo for the row.
        if(imageMeta == null) {
            return;
        }
        float defaultZoom = 1.0f;
        Bitmap bitmap = bitmapsById.get(rowId);
        List<Bitmap> source = new ArrayList<>();
        List<float[]> matrices = new ArrayList<>();
        List<ImageAppearance> appearances = new ArrayList<>();
        List<Integer> filters = new ArrayList<>();
        // The crop is the largest part of the original photo that has the row's aspect ratio.
        SizeF bounds = computeCropSize(rowId, bitmapsById.get(rowId));
        ImageAppearance appearance = new ImageAppearance(0, 0, (int) bounds.getWidth(), (int) bounds.getHeight());
        PhotoFaceEditHelper helper = new PhotoFaceEditHelper();

        helper.setFrameSize(bounds);
        // The crop rectangle is normalizedRect scaled to the crop size.
        helper.setCropRect(scaleRect((int) bounds.getWidth(), (int) bounds.getHeight()));
        helper.setPageSize(bounds);
        helper.setLayerInfo(new PhotoEditHelperBase.LayerInfo(null, bitmap.getWidth(), bitmap.getHeight()));
        helper.onFrameSizeChanged(new SizeF(bitmap.getWidth(), bitmap.getHeight()));
        if (imageMeta != null) {
            helper.setImageMeta(imageMeta);
        } else {
            helper.reloadMeta();
            if (result != null && result.getFace() != null) {
                helper.setFace(result.getFace());
                helper.setCenter(result.getCenterPoint());
                helper.setFaces(result.getFaces());
            } else {
                Log.e("face_detect", "initEditInfo--->no face data!");
            }
            helper.initFaceMeta();
        }
        helper.onEditChanged();

        SizeF bitmapSize = new SizeF(bitmap.getWidth(), bitmap.getHeight());
        Photo photo = photosById.get(rowId).getPhoto();
        // The matrix is built against the photo's original size when it is known, else against the
        // bitmap size.
        SizeF containingSize = photo.width > 0 && photo.height > 0 ? getPhotoSize(rowId, bitmap) : bitmapSize;
        Matrix matrix = helper.buildMatrix(helper.getRelativeMeta(), containingSize);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // A zoom of 0 or less from the helper falls back to 1.
        float zoom = helper.getCenteredMeta().zoom > 0 ? helper.getCenteredMeta().zoom : defaultZoom;
        source.add(bitmap);
        matrices.add(matrixValues);
        appearances.add(appearance);
        filters.add(helper.getFilterEffect());
        // Single-slot arrays hold the callback results for the one source bitmap, index 0.
        final String[] results = new String[1];
        final Bitmap[] bitmaps = new Bitmap[1];
        ImageUtils.applyFilters(AppManager.getInstance().getContext(), source, matrices,
                appearances, filters, zoom, new ImageUtils.ImageCallback() {
                    @Override
                    public void onPath(int index, String path) {
                        results[index] = path;
                        // Each rendered file path is uploaded for this row.
                        uploadPhoto(rowId, path);
                    }

                    @Override
                    public void onBitmap(int index, Bitmap filtered) {
                        bitmaps[index] = filtered;
                    }
                });
    }

    @Override
    public void cameraPhoto(Photo photo) {
        cameraPhoto(-1, photo);
    }

    @Override
    public void cameraPhoto(int rowId, Photo photo) {
        // Camera photos without a path are ignored; others go through the same face detection and
        // load path as picked photos.
        if(photo != null && !TextUtils.isEmpty(photo.path)) {
            postEmptyScreenEvent();
            FaceDetectionManager.getInstance().loadFaces(photo, new FaceDetectionManager.FaceCallback() {
                @Override
                public void onSuccess(WDFaceResult result) {
                    onPhotoReady(rowId, photo, result, null, true);
                }

                @Override
                public void onFailed() {
                    postPlainEvent();
                }
            });
        }
    }

    private RectF scaleRect(int width, int height) {
        // Multiplies each side of normalizedRect by the size: sides 0.1, 0.1, 0.9, 0.9 on
        // 2048x1024 give 204.8, 102.4, 1843.2, 921.6.
        float w = width;
        float h = height;
        return new RectF(normalizedRect.left * w, normalizedRect.top * h, normalizedRect.right * w, normalizedRect.bottom * h);
    }

    /**
     * Stores the photo presented by {@code rowId} together with its edit helper and bitmap.
     * @param rowId the widget id for the image picked.
     * @param rec the photo record pointed to by rowId.
     * @param savedPath the path of the loaded image.
     * @param loadedView the view the image was loaded for.
     * @param bitmap the loaded bitmap.
     * @param result the face detection result.
     * @param meta the edit information, or null.
     * @param syncPhoto true to render and upload the photo, otherwise false.
     * */
    private void storePhoto(int rowId, Photo rec, String savedPath, View loadedView, Bitmap bitmap, WDFaceResult result, PhotoEditHelperBase.ImageMeta meta, boolean syncPhoto) {
        // Reuses the row's WDPhoto when present, so photo and edit meta stay with the same row
        // across replacements.
        WDPhoto photo = photosById.get(rowId);
        if (photo == null) {
            photo = new WDPhoto();
            photosById.put(rowId, photo);
        }
        // The photo id is the MD5 hex of the file path.
        photo.setPhotoId(Md5Utils.md5Hex(rec.path));
        photo.setPhoto(rec);
        PhotoFaceEditHelper helper = new PhotoFaceEditHelper();
        // The helper's frame and page have the option's target size, at most 2048 pixels on the
        // long side.
        helper.setFrameSize(getTargetSize(rowId));
        helper.setCropRect(scaleRect((int) getTargetSize(rowId).getWidth(), (int) getTargetSize(rowId).getHeight()));
        helper.setPageSize(getTargetSize(rowId));
        helper.setLayerInfo(new PhotoEditHelperBase.LayerInfo(null, bitmap.getWidth(), bitmap.getHeight()));
        helper.setLabel(savedPath);
        helper.onFrameSizeChanged(new SizeF(bitmap.getWidth(), bitmap.getHeight()));

        // Given meta wins; without it the meta is rebuilt and centered on the detected face when
        // there is one.
        if (meta != null) {
            helper.setImageMeta(meta);
        } else {
            helper.reloadMeta();
            if (result != null && result.getFace() != null) {
                helper.setFace(result.getFace());
                helper.setCenter(result.getCenterPoint());
                helper.setFaces(result.getFaces());
            } else {
                //no face
                Log.e("face_detect", "initEditInfo--->no face data!");
            }
            helper.initFaceMeta();
        }
        helper.onEditChanged();
        // The photo keeps the helper's meta, which openPhotoEditor passes to the editor later.
        photo.setEditMeta(helper.loadSavedMeta());
        bitmapsById.put(rowId, bitmap);
        // The original size is kept for the low-resolution check.
        sizesById.put(rowId, new PhotoSize(rec.getWidth(), rec.getHeight()));
        editHelpersById.put(rowId, helper);
        // Sync renders and uploads with the helper's meta; otherwise loading just ends, as for a
        // photo restored from the cart.
        if (syncPhoto) {
            savePhoto(rowId, helper.loadSavedMeta());
        } else {
            postPlainEvent();
        }
    }

    private void uploadPhoto(final int rowId, String filePath) {
        // Loading shows until the upload answers.
        postEmptyScreenEvent();
        final PhotoRecord photoRecord = new PhotoRecord();
        photoRecord.setPhoto(filePath);
        // Uploads the rendered file for the gift product; failure only ends loading.
        super.apiService.uploadPhoto(giftProductId, filePath).subscribe(new Subscriber<UserProfileResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                postPlainEvent();
            }

            @Override
            public void onNext(UserProfileResponse response) {
                // Stores the row's photo locally under the returned id, which addPhotoOption later
                // finds again through the option's cart value.
                PhotoStorage.getInstance().savePhoto(rowId, photosById, response.getId(), response.getUrl());
                photoRecord.setSnapiId(response.getId());
                photoRecord.setPhotoUrl(response.getUrl());
                // −1 means no row, so only the preview is refreshed.
                if (rowId != -1) {
                    LinearLayoutCompat layout = rowsById.get(rowId);
                    if (layout != null) {
                        layout.setTag(R.id.url, photoRecord.getSnapiId());
                        updatePhotoRowState(layout);
                        // The returned profile URL is preferred for the row thumbnail, with the
                        // plain photo URL as fallback.
                        loadRowImage(layout, !TextUtils.isEmpty(response.getProfileUrl())
                                ? response.getProfileUrl() : photoRecord.getPhotoUrl());
                    }
                }
                submitPersonalization();
            }
        });
    }

    private void updatePhotoRowState(LinearLayoutCompat row) {
        if (row == null) {
            return;
        }
        // The row shows its add state until it has an uploaded id, then its edit state.
        String photoId = (String) row.getTag(R.id.url);
        View add = row.findViewById(R.id.photo_add);
        View edit = row.findViewById(R.id.photo_edit);
        if (TextUtils.isEmpty(photoId)) {
            add.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
        } else {
            add.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        }
    }

    private void openPhotoEditor(int rowId) {
        // Only rows with a stored photo can be edited; the result comes back to onActivityResult
        // with hostview_id.
        WDPhoto wdPhoto = photosById.get(rowId);
        if (wdPhoto == null) {
            return;
        }

        final Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
        // The editor gets the row's target size, the photo with its meta and the scaled bleed
        // rectangle.
        intent.putExtra("hostview_id", rowId);
        intent.putExtra("imageview_width", (int) getTargetSize(rowId).getWidth());
        intent.putExtra("imageview_height", (int) getTargetSize(rowId).getHeight());
        intent.putExtra("photo", wdPhoto);
        intent.putExtra("bleeding", scaleRect((int) getTargetSize(rowId).getWidth(), (int) getTargetSize(rowId).getHeight()));
        startActivityForResult(intent, REQUEST_EDIT_PHOTO);
    }

    private SpannableString buildPhotoLinkText(final View row) {
        // The edit span covers the start of the text for the length of the edit string; the
        // replace span starts where the replace string is found. If that string is absent, indexOf
        // returns −1, the next setSpan throws and the catch returns the text with only the edit
        // span.
        String content = ResourceUtils.getString(R.string.photo_row_actions);
        SpannableString spannableString = new SpannableString(content);
        try {
            int replace = content.indexOf(ResourceUtils.getString(R.string.photo_row_replace));

            // Edit photo
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    openPhotoEditor(row.getId());
                }
            }, 0, ResourceUtils.getString(R.string.photo_row_edit).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.dark_gray)),
                    0, replace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // End of the replace span: its start plus the replace string's length.
            int end = ResourceUtils.getString(R.string.photo_row_replace).length() + replace;

            // Replace photo
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    if (photoPicker == null) {
                        createPhotoPicker();
                    }
                    photoPicker.showSelectPhoto(getRootLayout(), row);
                }
            }, replace, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.dark_gray)),
                    replace, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    private LinearLayoutCompat findPhotoRowById(int rowId) {
        // Searches the live photo rows by view id; removed rows are no longer found.
        for (LinearLayoutCompat row : photoRows) {
            if (row.getId() == rowId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the original size of the row's photo, falling back to the bitmap size.
     */
    protected SizeF getPhotoSize(int rowId, Bitmap bitmap) {
        // Uses the photo's recorded size where positive and falls back to the bitmap side by side;
        // null without a bitmap.
        if (bitmap == null) {
            return null;
        }
        Photo photo = photosById.get(rowId).getPhoto();
        float width = photo != null && photo.width > 0 ? photo.width : bitmap.getWidth();
        int height = photo != null && photo.height > 0 ? photo.height : bitmap.getHeight();
        return new SizeF(width, height);
    }

    /**
     * Gets the aspect ratio of the photo row.
     * @return the aspect ratio.
     * */
    private float getAspectRatio(int rowId) {
        // Width over height from the row's option tags, so 4 and 3 give 1.333; a row that is not
        // found or a side of 0 or less gives 1.
        LinearLayoutCompat layout = findPhotoRowById(rowId);
        if(layout != null) {
            int width = (Integer) layout.getTag(R.id.aspect_ratio_w);
            int height = (Integer) layout.getTag(R.id.aspect_ratio_h);
            if(width > 0 && height > 0) {
                return (float) width / height;
            }
        }
        return 1.0f;
    }

    /**
     * Returns the target size the image will be resized to.
     * @return the target photo size.
     **/
    private SizeF getTargetSize(int rowId) {
        // The long side is fixed at 2048: ratio 1.5 gives 2048 x 1365.33, ratio 0.75 gives 1536 x
        // 2048, ratio 1 gives 2048 x 2048.
        float aspectRatio = getAspectRatio(rowId);
        float width = 2048.0f;
        float height;
        if (aspectRatio > 1.0f) {
            height = 2048.0f / aspectRatio;
        } else {
            if (aspectRatio < 1.0f) {
                width = aspectRatio * 2048.0f;
            }
            height = 2048.0f;
        }
        return new SizeF(width, height);
    }

    private ImageSize getTargetImageSize(int rowId) {
        // A 2048 square bound for decoding, whatever the row.
        int size = (int) 2048.0f;
        return new ImageSize(size, size);
    }

    private SizeF computeCropSize(int rowId, Bitmap bitmap) {
        // Needs the row's stored photo; returns null without a bitmap.
        if (bitmap == null) {
            return null;
        }
        float aspectRatio = getAspectRatio(rowId);
        Photo original = photosById.get(rowId).getPhoto();
        float originalWidth = original != null && original.width > 0 ? original.width : bitmap.getWidth();
        float originalHeight = original != null && original.height > 0 ? original.height : bitmap.getHeight();
        float cropWidth;
        float cropHeight;
        // A photo wider than the ratio is cropped in width, otherwise in height. A 4000x3000 photo
        // (1.333) with ratio 1 gives 3000x3000; with ratio 2 it gives 4000x2000.
        if(originalWidth / originalHeight > aspectRatio){
            cropWidth = aspectRatio * originalHeight;
            cropHeight = originalHeight;
        }else {
            cropHeight = originalWidth / aspectRatio;
            cropWidth = originalWidth;
        }
        // Sides within one pixel of the original snap back to it, which keeps float rounding from
        // cropping a sliver.
        if(Math.abs(cropWidth - originalWidth) < 1){
            cropWidth = originalWidth;
        }
        if(Math.abs(cropHeight - originalHeight) < 1){
            cropHeight = originalHeight;
        }
        return new SizeF(cropWidth, cropHeight);
    }

    /**
     * Enables the previous and next buttons depending on the position of the focused field.
     */
    private void updateNavButtons(){
        // Finds the focused field's row three parents up and its index across the fixed rows
        // followed by the added rows; Prev is off on the first row and Next on the last.
        if(getActivity() != null) {
            View currentFocus = getActivity().getCurrentFocus();
            if(currentFocus != null) {
                int len = fixedContainer.getChildCount() + optionContainer.getChildCount();
                // Assumes the focused view sits three levels inside a RelativeLayout row, as in
                // the text row layout.
                RelativeLayout layout = (RelativeLayout) currentFocus.getParent().getParent().getParent();
                int index = fixedContainer.indexOfChild(layout);
                int optionIndex = optionContainer.indexOfChild(layout);
                if(optionIndex >= 0){
                    index = fixedContainer.getChildCount() + optionIndex;
                }
                setPrevEnabled(index != 0);
                setNextEnabled(index != len - 1);
            }
        }
    }

    /**
     * Moves the focus from the focused text field to the next or previous option.
     * @param forward true to move to the next option, false for the previous one.
     * */
    private void moveFocus(boolean forward) {
        // Acts only when one of the text fields has focus, and moves to the neighbouring row
        // across both containers.
        for (int i = 0; i < textInputs.size(); i++) {
            KeyboardEditText currentField = textInputs.get(i).getEditText();
            if(getActivity() != null && getActivity().getCurrentFocus() != null
                    && currentField == getActivity().getCurrentFocus()) {
                RelativeLayout layout = (RelativeLayout) currentField.getParent().getParent().getParent();
                int index = fixedContainer.indexOfChild(layout);
                // Rows of the added container are numbered after all fixed rows.
                if (index < 0) {
                    index = fixedContainer.getChildCount() + optionContainer.indexOfChild(layout);
                }
                int newIndex;
                if (forward) {
                    newIndex = index + 1;
                } else {
                    newIndex = index - 1;
                }
                View childView;
                if(newIndex < fixedContainer.getChildCount()) {
                    childView = fixedContainer.getChildAt(newIndex);
                }else {
                    childView = optionContainer.getChildAt(newIndex - fixedContainer.getChildCount());
                }
                // getChildAt returns null past either end, so moving off the first or last row
                // just hides the keyboard.
                if (childView == null) {
                    UiUtils.hideSoftInput(getContext(), currentField);
                } else {
                    // The row kind comes from the row's tag string: a spinner opens, a text field
                    // takes focus, an icon picker is focused, and a photo row is clicked to open
                    // the picker.
                    switch ((String) childView.getTag()) {
                        case "PERSONALIZE_SPINNER_TAG":
                            UiUtils.hideSoftInput(getContext(), currentField);
                            ViewUtils.scrollToView(scrollView, childView);
                            childView.requestFocusFromTouch();
                            childView.findViewById(R.id.spinner).performClick();
                            break;
                        case "PERSONALIZE_EDITTEXT_TAG":
                            ((KeyboardEditText) childView.findViewById(R.id.edit)).requestFocusFromTouch();
                            updateNavButtons();
                            break;
                        case "PERSONALIZE_IMAGE_SELECTION_TAG":
                            // icon recycler view
                            UiUtils.hideSoftInput(getContext(), currentField);
                            ViewUtils.scrollToView(scrollView, childView);
                            childView.requestFocus();
                            break;
                        case "PERSONALIZE_PHOTO_TAG":
                            // photo. clicking to open picker
                            UiUtils.hideSoftInput(getContext(), currentField);
                            ViewUtils.scrollToView(scrollView, childView);
                            childView.performClick();
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Sets the previous edit text button enabled or not.
     * @param enabled true if enabled, otherwise false.
     * */
    private void setPrevEnabled(boolean enabled) {
        // Disabled buttons are dimmed to 30% and stop taking clicks, while staying visible.
        prevButton.setClickable(enabled);
        if (enabled) {
            prevButton.setAlpha(1.0f);
        } else {
            prevButton.setAlpha(0.3f);
        }
    }

    /**
     * Sets the next edit text button enabled or not.
     * @param enabled true if enabled, otherwise false.
     * */
    private void setNextEnabled(boolean enabled) {
        nextButton.setClickable(enabled);
        if (enabled) {
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setAlpha(0.3f);
        }
    }

    /**
     * Shows the pop up window for forward and backward navigation of edit text editors at the bottom
     * of the screen above the keyboard.
     *
     * @param x the x position
     * @param y the y position
     * */
    private void showPopup(int x, int y) {
        // When the popup is already showing, only its position and the button states are
        // refreshed.
        if (photoPopup != null && photoPopup.isShowing()) {
            updatePopupPosition(x, y);
            updateNavButtons();
            return;
        }

        // The bar view and its listeners are created once and reused.
        if (popupView == null) {
            popupView = getLayoutInflater().inflate(R.layout.bar_navigation, null);
            prevButton = popupView.findViewById(R.id.prev);
            prevButton.setOnClickListener(v -> onPrevClicked(v));

            nextButton = popupView.findViewById(R.id.next);
            nextButton.setOnClickListener(v -> onNextClicked(v));

            doneButton = (RoundedSideTextView) popupView.findViewById(R.id.done);
            doneButton.setColor(ResourceUtils.getColor(R.color.accent));
            doneButton.setOnClickListener(v -> onDoneClicked(v));
        }

        if (photoPopup == null) {
            // The popup stays non-focusable, overriding the constructor's true, so the focused
            // text field keeps the keyboard while the bar is shown.
            photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            photoPopup.setTouchable(true);
            photoPopup.setOutsideTouchable(false);
            photoPopup.setFocusable(false);
            photoPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        // Shown at the bottom of the window with the given offsets.
        photoPopup.showAtLocation(rootView, Gravity.BOTTOM, x, y);

        updateNavButtons();
    }

    private void onPrevClicked(View v) {
        moveFocus(false);
    }

    private void onNextClicked(View v) {
        moveFocus(true);
    }

    private void onDoneClicked(View v) {
        // Hides the keyboard and submits when the text changed since the last preview.
        if(getActivity() != null){
            UiUtils.hideSoftInput(getContext(), getActivity().getCurrentFocus());
            if (!TextUtils.equals(lastSavedText, buildTextSnapshot())) {
                submitPersonalization();
            }
        }
    }

    /**
     * Update pop up window position.
     * @param x the x position
     * @param y the y position
     * */
    private void updatePopupPosition(int x, int y) {
        if (photoPopup != null && photoPopup.isShowing()) {
            // Moves the popup while keeping its size.
            photoPopup.update(x, y, photoPopup.getWidth(), photoPopup.getHeight());
        }
    }

    /**
     * Dismisses the pop up window for forward and backward navigation of edit text
     * editors.
     * */
    private void dismissPopup() {
        // Safe to call when the popup was never created or is hidden.
        if (photoPopup != null && photoPopup.isShowing()) {
            photoPopup.dismiss();
        }
    }

    @Override
    protected void postEmptyScreenEvent() {
        // Loading state: dims the preview and shows the spinner. Calls are not counted, so one
        // postPlainEvent ends any number of earlier postEmptyScreenEvent calls.
        productImage.setAlpha(0.3f);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.onTap();
    }

    @Override
    protected void postPlainEvent() {
        // Ends the loading state and restores the preview's full opacity.
        productImage.setAlpha(1.0f);
        loadingView.setVisibility(View.GONE);
        loadingView.hide();
    }

    private void loadRowImage(final LinearLayoutCompat layoutCompat, final String imageUrl) {
        // Empty URLs and missing rows are skipped.
        if (!TextUtils.isEmpty(imageUrl) && layoutCompat != null) {
            final ImageView imageView = (ImageView) layoutCompat.findViewById(R.id.thumb_image);

            // On failure a plain download retries into the same view.
            imageLoader.load((Object) imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if(e != null) {
                        e.logRootCauses(TAG);
                    }
                    ImageUtils.downloadBitmap(imageUrl).subscribe(new rx.Observer<Bitmap>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable error) {
                            Logger.logError(TAG, error.getMessage());
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    // Returning true marks the failure as handled, so the loader's target does not
                    // apply its own failure result.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        }
    }

    private void onPhotoReady(final int rowId, Photo rec, WDFaceResult result, PhotoEditHelperBase.ImageMeta meta, boolean syncPhoto) {
        // Checks resolution, updates the warning views, then decodes the bitmap and hands it to
        // storePhoto.
        if (rec == null) {
            return;
        }
        // Check for too low resolution.
        boolean tooSmall = isPhotoValidForRow(rowId, rec);
        // Another row may still be too small even when this photo is fine.
        View missingRow = findPhotoRowNeedingPhoto();
        LinearLayoutCompat rowView = rowsById.get(rowId);
        // The warning back view hides only when this photo is large enough and no other row is too
        // small; this row's add button shows only when this photo itself is too small.
        if (!tooSmall && (missingRow == null || missingRow.getId() == rowId)) {
            rootView.findViewById(R.id.gift_back).setVisibility(View.GONE);
            if (rowView != null) {
                rowView.findViewById(R.id.add_button).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.gift_back).setVisibility(View.VISIBLE);
            if (rowView != null) {
                if (tooSmall) {
                    rowView.findViewById(R.id.add_button).setVisibility(View.VISIBLE);
                } else {
                    rowView.findViewById(R.id.add_button).setVisibility(View.GONE);
                }
            }
        }

        // One source value loads through ImageLoadTask on the task executor; every other source
        // goes through the image loader with the 2048-pixel square bound.
        if (rec != null && rec.from == Source.GoogleDrive) {
            postEmptyScreenEvent();
            ImageLoadTask task = new ImageLoadTask(rec);
            task.setListener((path, bitmap, success) -> onPhotoEdited(rowId, rec, meta, syncPhoto, path, bitmap, success));
            TaskExecutor.executeTask(task, new String[]{rec.path});
        } else {
            ImageLoader.getInstance().loadAndNotify(rec.path, getTargetImageSize(rowId), displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, final View view) {
                    postEmptyScreenEvent();
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, FailReason failReason) {
                    postPlainEvent();
                }

                @Override
                public void onLoadingComplete(String imageUri, final View loadedView, Bitmap loadedImage) {
                    // A non-local photo whose recorded size is smaller than the decoded bitmap
                    // takes the bitmap size, so the resolution and crop math use the real pixels.
                    if (rec.from != Source.Local &&
                            (rec.width < loadedImage.getWidth() || rec.height < loadedImage.getHeight())) {
                        rec.width = loadedImage.getWidth();
                        rec.height = loadedImage.getHeight();
                    }
                    storePhoto(rowId, rec, imageUri, loadedView, loadedImage, result, meta, syncPhoto);
                }
            });
        }
    }

    /**
     * Stores the photo presented by {@code rowId} once its bitmap has been loaded.
     * @param rowId the widget Id.
     * @param rec the photo associated with the widget Id.
     * @param meta the meta data information associated with the photo.
     * @param syncPhoto true to sync the photo, otherwise false.
     * @param savedPath the saved path.
     * @param bitmap the bitmap.
     * @param success whether loading was successful or not.
     * */
    private void onPhotoEdited(final int rowId, Photo rec, PhotoEditHelperBase.ImageMeta meta, boolean syncPhoto, String savedPath, Bitmap bitmap, boolean success) {
        // A failed load only ends the loading state; a successful one is stored without face data.
        if (!success) {
            postPlainEvent();
        } else {
            storePhoto(rowId, rec, savedPath, null, bitmap, null, meta, syncPhoto);
        }
    }

    /**
     * The picker hooks from here to the end of the interface need no action on this screen.
     */
    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
    }

    @Override
    public void ProcessingNextOperation(SelectPhotoMainFragment fragment) {
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void dismissed(Activity activity) {
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    /**
     * Each photo row takes a single photo.
     */
    @Override
    public int getMaxPhotoCount() {
        return 1;
    }

    @Override
    public ArrayList<String> getPreviewList() {
        return null;
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
        return null;
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void showSaveOrderDialog(SelectPhotoActivity selectPhotoActivity) {
    }

    /**
     * Bundles a text field with its layout and counter label so errors can be shown and cleared
     * together; two wrappers are equal when they wrap the same edit text.
     */
    class PersonalizeInput {
        KeyboardEditText editText;
        TextInputLayout inputLayout;
        TextView label;

        PersonalizeInput(KeyboardEditText editText, TextInputLayout inputLayout, TextView label) {
            this.editText = editText;
            this.inputLayout = inputLayout;
            this.label = label;
        }

        /**
         * Empty messages are ignored; scroll brings the counter label into view for the first
         * error only.
         */
        public void showError(String error, boolean scroll) {
            if (!TextUtils.isEmpty(error)) {
                inputLayout.setError(error);
                label.setTextColor(ResourceUtils.getColor(R.color.error));
                editText.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.error)));
                if (scroll) {
                    ViewUtils.scrollToView(scrollView, label);
                }
            }
        }

        /**
         * A wrapper without a layout never counts as showing an error.
         */
        public boolean hasError() {
            return inputLayout != null && !TextUtils.isEmpty(inputLayout.getError());
        }

        /**
         * Resets the colors that showError and the overflow check set.
         */
        public void clearError() {
            inputLayout.setError(null);
            editText.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.edit_text_tint)));
            label.setTextColor(ColorStateList.valueOf(ResourceUtils.getColor(R.color.counter_text)));
        }

        public KeyboardEditText getEditText() {
            return editText;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj != null && getClass() == obj.getClass()) {
                PersonalizeInput that = (PersonalizeInput) obj;
                return editText.equals(that.editText);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(editText);
        }
    }

    /**
     * Single-choice adapter for icon values. selectedPosition is −1 until a value is chosen,
     * pendingValue selects the matching row once when it is first bound, and initialValue keeps
     * reporting the saved cart value while nothing is selected.
     */
    class ValueAdapter extends RecyclerView.Adapter<ValueAdapter.ValueHolder> {
        int selectedPosition = -1;
        List<PersonalizationValueTypeItem> values;
        String pendingValue;
        String initialValue;

        @Override
        public void onBindViewHolder(ValueHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public ValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        ValueAdapter(List<PersonalizationValueTypeItem> values, String cartValue) {
            this.values = values;
            pendingValue = cartValue;
            initialValue = cartValue;
        }

        /**
         * Without a selected position, a non-empty saved value is wrapped in a new item holding
         * only that value, so submits still send it.
         */
        public PersonalizationValueTypeItem getSelectedItem() {
            int selected = selectedPosition;
            if (selected != -1) {
                return values.get(selected);
            }
            if (!TextUtils.isEmpty(initialValue)) {
                PersonalizationValueTypeItem item = new PersonalizationValueTypeItem();
                item.setValue(initialValue);
                return item;
            }
            return null;
        }

        public ValueHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.value_item, null);
            return new ValueHolder(view);
        }

        /**
         * Thumbnails load through Glide; the value text stays hidden and the title shows only when
         * present.
         */
        public void bindHolder(ValueHolder holder, int position) {
            PersonalizationValueTypeItem item = values.get(position);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(item.getThumbnailUrl()).into(holder.image);
            holder.valueText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(item.getTitle());
            }
            // select the value restored from the cart once
            if (!TextUtils.isEmpty(pendingValue) && !TextUtils.isEmpty(item.getValue()) && pendingValue.equals(item.getValue())) {
                holder.select(position, false);
                // Cleared after the first match so later binds follow selectedPosition.
                pendingValue = null;
            } else {
                // With no selection every row shows unselected; otherwise only the selected
                // position is highlighted.
                int selected = selectedPosition;
                if (selected == -1) {
                    holder.showUnselected();
                } else if (selected == position) {
                    holder.showSelected();
                } else {
                    holder.showUnselected();
                }
            }
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        /**
         * The whole item view is the click target and its ConstraintLayout is the tinted
         * background.
         */
        public class ValueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ConstraintLayout container;
            TextView valueText;
            TextView title;
            ImageView image;

            ValueHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                container = (ConstraintLayout) view;
                valueText = (TextView) view.findViewById(R.id.value_text);
                title = (TextView) view.findViewById(R.id.value_title);
                image = (ImageView) view.findViewById(R.id.value_image);
            }

            @Override
            public void onClick(View view) {
                select(getAdapterPosition(), true);
            }

            /**
             * Highlights this row. When the position changes, a user tap refreshes the previously
             * selected row to clear its highlight and submits; a restored selection only records
             * the position.
             */
            void select(int position, boolean fromUser) {
                showSelected();
                if (position != selectedPosition) {
                    if (fromUser) {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    if (fromUser) {
                        submitPersonalization();
                    }
                }
            }

            /**
             * Selected and unselected differ only in the background tint color.
             */
            void showSelected() {
                setTint(R.color.dark_gray);
            }

            void showUnselected() {
                setTint(R.color.unselected);
            }

            void setTint(int colorRes) {
                container.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(colorRes)));
            }
        }
    }
}
