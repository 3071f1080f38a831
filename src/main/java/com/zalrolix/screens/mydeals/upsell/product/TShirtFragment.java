/*
 * Drives the T-shirt upsell screen: the user picks a shirt colour with radio buttons, a size and a
 * count through picker dialogs, and places a cart photo inside the shirt's frame image shown in a
 * view pager, then the choice is written onto the current cart item. onCreateView reads the SKUs,
 * colour map and sizes from the UpsellManager's selected offer, chooses a starting SKU, loads the
 * banner and then calls onContentLoaded to fill the pager. Checking a colour sets currentSku and
 * re-runs layoutSizeItem through updatePreview, which loads and caches that colour's frame bitmap.
 * The add button writes the upsell and locks the controls through controlsLocked; revertSelection
 * removes it and unlocks them, and a dismissal reported by UpsellManager becomes a revert at the
 * next onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;
import com.zalrolix.views.WebPromoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Registered as the UpsellManager listener only between a successful add (usesMaskLayout) and a
 * revert or destroy, so onDismissed is only delivered while an upsell from this screen is active.
 */
public class TShirtFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {

    private static final String TAG = TShirtFragment.class.getSimpleName();

    /**
     * Fields
     */
    private RadioGroup radioGroup;
    /**
     * Indexed by the colour index parsed from each skuMap key, not by iteration order, so slots
     * can stay null; every loop over this array checks for null.
     */
    private RadioButton[] radioButtons;
    private TextView sizeText;
    private TextView countText;
    private TextView actionLabel;
    private TextView infoText;
    private Button addButton;
    /**
     * Every SKU of the offer; each button name has the form "colour|size", and that string is
     * matched against the on-screen colour and size to find the SKU to add or remove.
     */
    private List<MyDealsProductFactory.ProductSku> skus;
    /**
     * Keys have the form "colourName++index" and each value lists that colour's SKUs; only the
     * first SKU of each list is used as the radio button tag.
     */
    private HashMap<String, ArrayList<MyDealsProductFactory.ProductSku>> skuMap;
    /**
     * Size labels offered by the size picker dialog and matched against the size half of a SKU
     * button name.
     */
    private ArrayList<String> sizes;
    /**
     * Only the starting choice: it decides which radio button is checked first and which size is
     * shown; later changes go into currentSku and the size text instead.
     */
    private MyDealsProductFactory.ProductSku selectedSku;
    /**
     * True while an upsell from this screen is in the cart; setControlsEnabled disables every
     * input while it is set, and refreshEnabledState leaves the controls alone.
     */
    private boolean controlsLocked = false;
    /**
     * Set by onDismissed and consumed in onResume, so the revert runs once, with the fragment
     * resumed.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the registration made in usesMaskLayout so the manager no longer calls back into a
        // destroyed fragment.
        UpsellManager.getInstance().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enable/disable controls as appropriate
        refreshEnabledState();
        // Enabled state is refreshed first, then a dismissal recorded while paused is undone with
        // a full revert.
        if (pendingRefresh) {
            revertSelection();
            pendingRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_tshirt, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        // Set the navigation bar
        ((BaseScreenActivity) getActivity()).setTitle(MyDealsResources.ViewIds.title_bar, MyDealsResources.MyDealsStrings.tshirt_title);
        //Return if the product is not allowed.
        if (!isProductAllowed()) {
            // Returning early leaves the SKU fields, radio buttons and picker views unset;
            // refreshEnabledState checks countText for null because onResume can still run after
            // this path.
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }
        // Skus, the colour map and sizes all come from the same selected offer, so they describe
        // one product and must be read before any control is built.
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        skuMap = UpsellManager.getInstance().getSelectedOffer().getSkuMapForTShirt();
        sizes = UpsellManager.getInstance().getSelectedOffer().getSizeForTShirt();
        this.bannerImage = (ImageView) rootView.findViewById(MyDealsResources.ViewIds.banner_image);

        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), this.bannerImage);

        this.radioGroup = (RadioGroup) rootView.findViewById(MyDealsResources.ViewIds.color_group);
        this.viewPager = (ViewPager) rootView.findViewById(MyDealsResources.ViewIds.view_pager);
        this.sizeText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.size_text);
        this.countText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.count_text);
        this.actionLabel = (TextView) rootView.findViewById(MyDealsResources.ViewIds.action_label);
        this.infoText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.info_text);
        this.addButton = (Button) rootView.findViewById(MyDealsResources.ViewIds.add_button);

        // One radio button per shirt colour
        this.radioButtons = new RadioButton[skuMap.size()];
        // The tracking code is the default key to preselect; it is replaced below when the screen
        // opens from My Deals with a T-shirt already in the cart.
        String selectedKey = UpsellManager.getInstance().getTrackingCode();
        boolean keepCartChoice = false;
        // When an earlier T-shirt item exists, its first upsell key and count become the selection
        // and keepCartChoice stops a default SKU from overriding it.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT) != null && MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT).size() > 0) {
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);
            selectedKey = currentItem.getUpsellSizesOfType(UpsellProductType.TSHIRT).get(0);
            keepCartChoice = true;
            countText.setText("" + currentItem.getUpsellCount(selectedKey));
        }
        // Exact key match: the first SKU whose key equals selectedKey wins.
        for (MyDealsProductFactory.ProductSku s : skus) {
            if (selectedKey.equals(s.getKey())) {
                this.selectedSku = s;
                break;
            }
        }
        // Falls back to the first SKU, so the offer must carry at least one.
        if (this.selectedSku == null) {
            this.selectedSku = skus.get(0);
        }

        // This loop runs after the key match above, so a SKU flagged as default replaces
        // whatever the tracking code chose, but not what the cart item chose. Moving it earlier
        // would let the key match win instead.
        for (MyDealsProductFactory.ProductSku s : skus) {
            if (!keepCartChoice && s.isDefault()) {
                this.selectedSku = s;
                break;
            }
        }

        //Update the BannerImage.
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        // Three banner paths, each ending in onContentLoaded: an image URL (jpg, jpeg or png
        // ending) is drawn directly, any other URL is fetched as JSON for a live banner, and an
        // empty URL fills the pager at once.
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (((bannerUrl.endsWith("jpg")) || (bannerUrl.endsWith("jpeg")) || (bannerUrl.endsWith("png")))) {
                BannerImageLoader.getInstance().displayLargeImage(UpsellManager.getInstance().getSelectedOffer().getBannerUrl(), bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            layoutParams.width = LegacyUtils.getScreenWidth(getActivity());
                            // Keeps the image's aspect ratio at full screen width; for a 1200x400
                            // image on a 1080-pixel screen the height is 400 * 1080 / 1200 = 360.
                            // Multiplying before dividing keeps the integer result exact for that
                            // case.
                            layoutParams.height = loadedImage.getHeight() * LegacyUtils.getScreenWidth(getActivity()) / loadedImage.getWidth();
                        }
                        // Applied even when no bitmap arrived, in which case the params keep the
                        // layout's own size.
                        view.setLayoutParams(layoutParams);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        onContentLoaded();
                    }
                }
                );
            } else {
                ApiStores apiStores = RetrofitClient.createService(ApiStores.class);
                // Non-image URLs are treated as a JSON endpoint; both success and failure still
                // lead to onContentLoaded, so the pager is filled either way.
                RetrofitClient.subscribeRequest(apiStores.getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        showBanner((JSONObject) data);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        onContentLoaded();
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void showBanner(JSONObject objectData) {
                        // The response can arrive after the fragment has been detached; the banner
                        // is then skipped but the pager is still populated.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams liveBannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = new LiveBannerView(getContext());

                            if (objectData != null) {
                                // Only a response carrying a "value" object replaces the static
                                // banner image; otherwise the image stays visible.
                                JSONObject json = objectData.optJSONObject("value");
                                if (objectData != null && json != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    liveBannerView.bindLayout(json);
                                    liveBannerView.setLayoutParams(liveBannerLayoutParams);
                                    ((RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.banner_container)).addView(liveBannerView);
                                }
                            }
                        }
                        onContentLoaded();
                    }
                });
            }
        } else {
            onContentLoaded();
        }

        //Deal with >2 shirt colours
        int[] radioButtonResIds = new int[]{MyDealsResources.ViewIds.color_button_1, MyDealsResources.ViewIds.color_button_2, MyDealsResources.ViewIds.color_button_3};
        // Only three colour buttons exist, so colour indexes must lie in 0..2; the third button is
        // hidden when the offer has two colours or fewer.
        if (radioButtons.length <= 2) {
            rootView.findViewById(MyDealsResources.ViewIds.color_button_3).setVisibility(View.GONE);
        }
        // HashMap iteration order is unspecified, so a key with index "-1" gets whatever position
        // the iteration reaches.
        Iterator<String> skuKeyIterator = skuMap.keySet().iterator();
        for (int i = 0; i < radioButtons.length; i++) {
            String skuKey = skuKeyIterator.next().toString();
            // StringTokenizer treats each '+' as a separate delimiter and skips empty tokens:
            // "Blue++2" gives "Blue" and "2", "White++-1" gives "White" and "-1". A key must
            // contain both parts, since a missing second token throws from nextToken.
            StringTokenizer tokenizer = new StringTokenizer(skuKey, "++");
            String colorName = tokenizer.nextToken();
            String colorIndex = tokenizer.nextToken();
            int index = i;
            // An index of "-1" means no fixed slot, so the loop position i is used; "Blue++2" puts
            // Blue on the third button.
            if (colorIndex != null && !colorIndex.equals("-1")) {
                index = Integer.parseInt(colorIndex);
            }
            final RadioButton rb = (RadioButton) rootView.findViewById(radioButtonResIds[index]);
            try {
                if (i <= radioButtons.length) {
                    radioButtons[index] = rb;
                    // Only one SKU per colour is attached; the size-specific SKU is resolved later
                    // by button name.
                    radioButtons[index].setTag(skuMap.get(skuKey).get(0));//For TShirts: only need 1 of each
                    radioButtons[index].setText(colorName);
                    // Checking a colour switches currentSku to that colour's SKU and redraws the
                    // preview so its frame image is loaded.
                    radioButtons[index].setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                currentSku = (MyDealsProductFactory.ProductSku) compoundButton.getTag();
                                updatePreview(true);
                            }
                        }
                    });

                } else {
                    rb.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rb.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE, so a single-colour shirt keeps the row's space in the
        // layout.
        if (skuMap.size() == 1) {
            this.radioGroup.setVisibility(View.INVISIBLE);
        }

        //Update size picker.
        rootView.findViewById(MyDealsResources.ViewIds.size_picker_container).setVisibility(View.VISIBLE);
        // The size half of the button name is found by splitting on an escaped pipe, so "Black|M"
        // yields "M". A name without a pipe throws, which is caught, and the size text keeps its
        // layout default.
        for (String size : sizes) {
            try {
                if (selectedSku.getButtonName().split("\\|")[1].equals(size)) {
                    sizeText.setText(size);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Assign event listener to infoText, sizePicker, countPicker, actionLabel and addButton
        infoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        infoText.getPaint().setAntiAlias(true);
        // Underlined text that opens a web dialog with T-shirt information.
        infoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View after) {
                //Pop the T-shirt info dialog.
                WebPromoDialog webPromoDialog = new WebPromoDialog(getActivity(), false) {
                    @Override
                    protected String getUrl() {
                        getString(MyDealsResources.MyDealsStrings.tshirt_info);
                        return getString(MyDealsResources.MyDealsStrings.tshirt_info);
                    }
                };
                webPromoDialog.setCancelable(true);
                webPromoDialog.show();
            }
        });
        // The chosen size only changes the text; the matching SKU is looked up from colour and
        // size when the item is added.
        sizeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View after) {

                //Pop Size Picker Dialog
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {

                    @Override
                    public void onResult(int which, String name) {
                        // Only the size name is kept; the index is not used.
                        sizeText.setText(name);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("size_list", sizes);
                bundle.putString("size", sizeText.getText().toString());
                bundle.putString("type", "size");
                bundle.putString("info_btn", getString(MyDealsResources.MyDealsStrings.tshirt_info));
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setTitle(getString(MyDealsResources.MyDealsStrings.select_size_title));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View after) {

                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {

                    @Override
                    public void onResult(int which, String name) {
                        // The count is taken from the index, so countText always holds a plain
                        // integer, as the parsing when the picker reopens and when the item is
                        // added requires.
                        countText.setText(which + "");
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("size_list", sizes);
                // Integer.parseInt throws if the count text is not numeric, so its initial layout
                // value must be an integer.
                bundle.putInt("count", Integer.parseInt(countText.getText().toString()));
                bundle.putString("type", "count");
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setTitle(getString(MyDealsResources.MyDealsStrings.select_count_title));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        actionLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionLabel.getPaint().setAntiAlias(true);
        actionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label's text is its mode: updateActionLabel sets it to the done string when
                // nothing is in the cart for these SKUs, and any other text means revert.
                if (getString(MyDealsResources.MyDealsStrings.done).equals(actionLabel.getText().toString())) {
                    // Done
                    if (currentItem != null) {
                        // Done with a cart item finishes through onDone; without one the host is
                        // told the flow was cancelled.
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onDone();
                        }
                    } else {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onCancel();
                        }
                    }
                } else {
                    // Revert
                    revertSelection();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called for its effect: it writes the upsell onto the cart item and locks the
                // controls before the host is told to continue.
                usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) getActivity()).onLoad();
                }
            }
        });
        // Make sure the default button is selected
        for (RadioButton b : radioButtons) {
            if (b != null) {
                if (selectedSku.getButtonName().startsWith(b.getText().toString())) {
                    b.setChecked(true);
                    break;
                }
            }
        }
        // Reopening with a T-shirt already in the cart shows it as added: controls locked and the
        // action label refreshed.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT) != null && MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT).size() > 0) {
            controlsLocked = true;
            setControlsEnabled();
            updateActionLabel();
        }
        return rootView;
    }

    /**
     * Without a current cart item there is nothing to attach the upsell to, so count and add stay
     * disabled; locked controls are left as setControlsEnabled set them.
     */
    private void refreshEnabledState() {
        if (!controlsLocked && countText != null) {
            countText.setEnabled(currentItem != null);
            addButton.setEnabled(currentItem != null);
        }
    }

    /**
     * A page index past the end, for example after the cart shrank, is reset to the first page
     * before the pager is rebuilt.
     */
    protected void onContentLoaded() {
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        populatePager();
    }

    private void populatePager() {
        // One pager page per cart item, identified by the item's MD5.
        List<String> imagePages = new ArrayList();
        List<MDCart.MDCartItem> cartItems = this.cartItems;
        for (int i = 0; i < cartItems.size(); i++) {
            imagePages.add(cartItems.get(i).getMd5());
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(imagePages));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0xff0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Also refreshes the cached cartItems field that onContentLoaded and populatePager read.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        // Builds "colour|size" from the checked button and size text, e.g. "Red" + "|" + "L" =
        // "Red|L", and uses the SKU with that button name, falling back to the button's tag SKU
        // when none matches.
        MDCart.MDCartItem item = this.currentItem;
        for (RadioButton b : radioButtons) {
            if (b != null) {
                if (b.isChecked()) {
                    String name = b.getText() + "|" + sizeText.getText();
                    MyDealsProductFactory.ProductSku sku = (MyDealsProductFactory.ProductSku) b.getTag();
                    for (MyDealsProductFactory.ProductSku diceSku : this.skus) {
                        String partName = name;
                        if (partName.equals(diceSku.getButtonName())) {
                            sku = diceSku;
                            break;
                        }
                    }
                    int quantity = Integer.parseInt(countText.getText().toString());
                    // A quantity of zero adds nothing and leaves the controls unlocked, but the
                    // label is still refreshed, the listener registered and true returned.
                    if (quantity > 0) {
                        //Pass the mask helper of the touch view along with the size.
                        ImageTouchView imageTouchView = (ImageTouchView) dotIndicators[0].findViewById(MyDealsResources.ViewIds.image_touch_view);
                        item.setUpsellWithHelper(sku.getKey(), quantity, imageTouchView.getMaskHelper());
                        controlsLocked = true;
                        setControlsEnabled();
                    }
                }
            }
        }
        updateActionLabel();
        // Registered so a dismissal from UpsellManager arrives through onDismissed.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    @Override
    public void onDismissed() {
        // Only a flag; the revert itself waits for onResume.
        pendingRefresh = true;
    }

    /**
     * Removes the upsell for the SKU named by the checked colour and the shown size. Because the
     * controls are locked after an add, these still name the SKU that was added. Falls back to the
     * manager's selected cart item when none is set.
     */
    public void revertSelection() {
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem item = currentItem;
        for (RadioButton b : radioButtons) {
            if (b != null) {
                if (b.isChecked()) {
                    String name = b.getText() + "|" + sizeText.getText();
                    MyDealsProductFactory.ProductSku sku = (MyDealsProductFactory.ProductSku) b.getTag();
                    for (MyDealsProductFactory.ProductSku diceSku : this.skus) {
                        String partName = name;
                        if (partName.equals(diceSku.getButtonName())) {
                            sku = diceSku;
                            break;
                        }
                    }
                    if (sku != null) {
                        item.removeUpsell(sku.getKey());
                    }
                    controlsLocked = false;
                    setControlsEnabled();
                }
            }
        }
        updateActionLabel();
        // No upsell is active any more, so dismissal callbacks are no longer wanted.
        UpsellManager.getInstance().setListener(null);
    }

    /**
     * Sums this item's upsell counts over every T-shirt SKU and tells the host whether any are
     * present.
     */
    public void updateActionLabel() {
        MDCart.MDCartItem item = currentItem;
        int totalCount = 0;
        for (MyDealsProductFactory.ProductSku sku : this.skus) {
            totalCount += item.getUpsellCount(sku.getKey());
        }
        if (totalCount > 0) {
            this.actionLabel.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        } else {
            this.actionLabel.setText(MyDealsResources.MyDealsStrings.done);

            this.actionLabel.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    /**
     * Applies controlsLocked to every input at once: add button, size, count, the photo area and
     * all colour buttons.
     */
    public void setControlsEnabled() {
        MDCart.MDCartItem item = currentItem;
        if (!controlsLocked) {
            //Enable these controls.
            addButton.setEnabled(true);
            sizeText.setEnabled(true);
            countText.setEnabled(true);
            // The try covers dotIndicators or its first slot not being set yet, which is the case
            // until layoutSizeItem has run.
            try {
                dotIndicators[0].setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (RadioButton b : radioButtons) {
                if (b != null) {
                    b.setEnabled(true);
                }
            }
        } else {
            //Disable these controls.
            addButton.setEnabled(false);
            sizeText.setEnabled(false);
            countText.setEnabled(false);
            try {
                dotIndicators[0].setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (RadioButton b : radioButtons) {
                if (b != null) {
                    b.setEnabled(false);
                }
            }
        }
    }

    /**
     * Lays out one pager page: fits the photo layout into the measured page, sizes the container,
     * loads the current colour's frame as the mask, and positions the touch view that holds the
     * photo.
     */
    @Override
    public void layoutSizeItem(final ViewGroup view, final PhotoLayout2 layout, int horizontalPadding, int borderPx, final int pageIndex) {
        if (view == null) {
            return;
        }
        final ViewGroup imageContainer = (ViewGroup) view.findViewById(MyDealsResources.ViewIds.image_container);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(MyDealsResources.ViewIds.progress_bar);
        FrameLayout photoContainer = (FrameLayout) imageContainer.findViewById(MyDealsResources.ViewIds.photo_container);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Padding and border are removed on both sides; a 1000-pixel page with 20 padding and 5
        // border leaves 1000 - 40 - 10 = 950.
        int usableWidth = width - 2 * horizontalPadding - 2 * borderPx;
        int usableHeight = height - 2 * horizontalPadding - 2 * borderPx;
        float scale = LegacyUtils.interpolateValue(usableWidth, usableHeight, layout.width, layout.height);
        float imgWidth = layout.width * scale;
        float imgHeight = layout.height * scale;
        // Remove any existing mask view
        for (int i = 0; i < photoContainer.getChildCount(); ++i) {
            View child = photoContainer.getChildAt(i);
            if (child.getClass().equals(CustomPhotoView.class)) {
                photoContainer.removeView(child);
                break;
            }
        }
        // Size the container to the scaled image plus the border
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
        // The border is added back on both sides so the frame surrounds the scaled image.
        containerParams.width = (int) (imgWidth + 2 * borderPx);
        containerParams.height = (int) (imgHeight + 2 * borderPx);
        imageContainer.setLayoutParams(containerParams);
        // Load the mask image
        final ImageView mask = (ImageView) view.findViewById(MyDealsResources.ViewIds.mask_image);

        // The page stays hidden behind a spinner until the mask bitmap is available.
        imageContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The array has a single slot, so only page 0 can be stored.
        if (dotIndicators == null) {
            dotIndicators = new LinearLayout[1];
        }

        // The tag records which frame URL this mask expects, so a late callback for a previously
        // selected colour is ignored.
        mask.setTag(currentSku.getFrameLUrl());
        mask.setImageBitmap(null);
        if (bitmapCache == null) {
            // Cache capacity counts entries, one per colour, falling back to 3 when the map is
            // empty; it is fixed when first created.
            bitmapCache = new LruCache<>(skuMap.size() > 0 ? skuMap.size() : 3);
        }
        if (bitmapCache.get(currentSku.getFrameLUrl()) == null) {
            // Loads into a throwaway ImageView, so the bitmap reaches the page only through the
            // callback.
            BannerImageLoader.getInstance().displayImage(currentSku.getFrameLUrl(), new ImageSize(1500, 500), new ImageView(this.getActivity()), -1,
                    new BannerImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadingCompleted(String url, View view, Bitmap loadedImage) {
                            // Only update the UI when the result still belongs to the requested mask.
                            if (url.equals(mask.getTag()) || url.startsWith("file:")) {
                                if (loadedImage != null) {
                                    imageContainer.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);

                                }
                                // A null result clears the mask while the container stays hidden
                                // and the spinner visible.
                                mask.setImageBitmap(loadedImage);
                                if (bitmapCache != null && loadedImage != null) {
                                    bitmapCache.put(url, loadedImage);
                                }
                            }
                        }
                    });
        } else {
            // A cached frame is shown immediately without a reload.
            imageContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mask.setImageBitmap(bitmapCache.get(currentSku.getFrameLUrl()));
        }
        mask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Position the mask views
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (layout.bounds.width() * scale), (int) (layout.bounds.height() * scale));
        params.leftMargin = (int) (layout.bounds.left * scale);
        params.topMargin = (int) (layout.bounds.top * scale);
        // Using top-left gravity, so it respects left & top margin
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Hide the photo container
        photoContainer.setVisibility(View.GONE);

        final ImageTouchView imageTouchView = (ImageTouchView) view.findViewById(MyDealsResources.ViewIds.image_touch_view);
        imageTouchView.setVisibility(View.VISIBLE);
        // The touch view's parent is kept as dotIndicators, which later supply the mask helper
        // when adding and are toggled by setControlsEnabled.
        dotIndicators[pageIndex] = (LinearLayout) imageTouchView.getParent();
        dotIndicators[pageIndex].setVisibility(View.VISIBLE);

        dotIndicators[pageIndex].setLayoutParams(params);
        // With a cart item the photo area is not touchable here; without one it stays enabled so
        // the placeholder can be tapped.
        if (this.currentItem != null) {
            dotIndicators[pageIndex].setEnabled(false);
            dotIndicators[pageIndex].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(false);
        } else {
            dotIndicators[pageIndex].setEnabled(true);
            dotIndicators[pageIndex].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(true);
        }

        if (pageIndex == 0) {
            // With no cart item, page 0 shows an add-photo placeholder filling the area, and
            // tapping it opens the picker.
            if (this.currentItem == null) {

                LinearLayout linearLayout = (LinearLayout) imageTouchView.getParent();
                linearLayout.setBackgroundColor(Color.TRANSPARENT);
                imageTouchView.setImageResource(MyDealsResources.Drawables.add_photo);

                linearLayout.findViewById(MyDealsResources.ViewIds.hint_text).setVisibility(View.INVISIBLE);
                ((TextView) linearLayout.findViewById(MyDealsResources.ViewIds.hint_text)).setText("");

                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imageTouchView.getLayoutParams();
                p.width = LinearLayout.LayoutParams.MATCH_PARENT;
                p.height = LinearLayout.LayoutParams.MATCH_PARENT;
                imageTouchView.setLayoutParams(p);

                this.dotIndicators[0].setEnabled(true);
                this.dotIndicators[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trigger the picker open process
                        SelectPhotoPicker.PickerMode mode = SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE;
                        // Single choice without duplicates, so exactly one new photo is picked for
                        // the shirt.
                        showPhotoPickerForTouchView(getActivity(), mode, view, imageTouchView, params);
                    }
                });

                view.findViewById(MyDealsResources.ViewIds.hint_text).setVisibility(View.VISIBLE);
            } else {
                // With a cart item, its cropped photo is loaded into the touch view instead of the
                // placeholder.
                final ProgressBar cropProgressBar = (ProgressBar) view.findViewById(MyDealsResources.ViewIds.crop_progress_bar);
                loadCropImage(view, imageTouchView, cropProgressBar, params, false);
            }

        }

    }

    /**
     * Redraws the visible page using the photo already in its touch view. It returns quietly when
     * the page has not been created yet or the touch view has no drawable; the drawable must be a
     * BitmapDrawable.
     */
    public void updatePreview(boolean instantLoad) {
        // Locate the page holding the ImageTouchView
        ViewGroup view = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (view == null) {
            return;
        }
        ImageView photo = (ImageView) view.findViewById(MyDealsResources.ViewIds.image_touch_view);

        Drawable drawable = photo.getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap original = ((BitmapDrawable) drawable).getBitmap();
        if (original == null) {
            return;
        }
        // The pager's current item is passed as the page index, which must be 0 for the single
        // dotIndicators slot.
        layoutSizeItem(view, PhotoLayout2.create(original, null, UpsellManager.getInstance().getSelectedOffer().getType()), horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap loadedBitmap, final ViewGroup photoContainer, final ViewGroup.LayoutParams params, ImageTouchView imageTouchView, boolean updateImage) {

        // A touch view already tagged with this item's id is already bound, so it is only
        // re-enabled and the existing edit state is kept.
        if (!updateImage) {
            if ((imageTouchView.getTag() != null) && (imageTouchView.getTag().equals(currentItem.getItemId()))) {
                imageTouchView.setEnabled(true);
                return;
            }
            // The SKU's width and height strings must parse as floats; the area is their product
            // cut to an int, and each side is rounded, so "10.5" by "12" gives an area of 126 and
            // sides 11 and 12.
            PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts("TshirtSize", (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())), Math.round(Float.valueOf(sku.getSizeWidth())), Math.round(Float.valueOf(sku.getSizeHeight())), Float.valueOf(sku.getSizeWidth()), Float.valueOf(sku.getSizeHeight()), 105);
            MDDealPhotoLayout layout = new MDDealPhotoLayout(printSize.productName, new SizeF(printSize.width, printSize.height), new SizeF(params.width, params.height), new RectF(0, 0, 0, 0), new MDPhotoEditHelper.Dimensions(loadedBitmap.getWidth(), loadedBitmap.getHeight()));
            layout.setProductType(UpsellProductType.TSHIRT);
            bindImageTouchView(imageTouchView, currentItem.initEditHelper(layout
                    , new MDPhotoEditHelper.Dimensions(loadedBitmap.getWidth(), loadedBitmap.getHeight())
                    , false), photoContainer, params);
            // The tag marks the view as bound to this item, which the early return above relies
            // on.
            imageTouchView.setTag(currentItem.getItemId());
        } else {
            this.updatePreview(true);
        }
        // Attached on both paths so touches on the image container reach the touch view.
        attachTouchDelegate(photoContainer.findViewById(MyDealsResources.ViewIds.image_container), imageTouchView);

    }

    /**
     * Visibility notifications are ignored here; this fragment reports its own visibility through
     * host in updateActionLabel.
     */
    @Override
    public void onVisibilityChanged2(boolean toVisibility) {

    }
}
