/*
 * Hosts the upsell screen for one product type. onCreate reads the product and an optional
 * deeplink product string from the launching intent, picks a product-specific fragment, sets up
 * the toolbar and shows the fragment in the container. A canvas-shipping product that arrives by
 * deeplink with a selected, allowed parameter instead enters a deluxe flow: showDeluxeFragment,
 * onError and onRetry swap between design, size and depth fragments through replaceFragment,
 * rebinding the action button each time. The action button and menu items call onLoad to upload
 * cart items, and back navigation walks back through the deluxe steps, asks to discard via onDone,
 * or leaves the flow.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.SkuDepth;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.product.CanvasFragment;
import com.zalrolix.screens.mydeals.upsell.product.EaselFragment;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.product.GroceryFragment;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.BaseDesignDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeDepthFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeParam;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment;
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment;
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment;
import com.zalrolix.screens.mydeals.upsell.product.PuzzleFragment;
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment;
import com.zalrolix.screens.mydeals.upsell.product.TileFragment;
import com.zalrolix.screens.mydeals.upsell.product.ToteFragment;
import com.zalrolix.screens.mydeals.upsell.product.WallFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.WoodenHeartFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.PopSocketSkuSelector;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MDUpsellActivity extends MDBaseCheckoutActivity implements UpsellView, UpsellManager.UpsellListener {

    /**
     * Fragment for the product, created in onCreate or as the deluxe design step. It stays null
     * when the product matches no branch that creates one, and showFragment then returns without a
     * transaction.
     */
    private MDBaseUpsellFragment currentFragment;
    /**
     * Created lazily by onError and reused on later visits. onBackPressed checks its visibility to
     * decide which deluxe step to go back to.
     */
    private MDBaseUpsellFragment sizeFragment;
    /**
     * Created lazily by onRetry and reused afterwards. onBackPressed uses its visibility to step
     * back from the depth screen.
     */
    private MDBaseUpsellFragment depthFragment;

    private Button actionButton;
    /**
     * Passed to uploadCartItems and finishUpsellFlow and cancelled in onDestroy; a cancelled
     * java.util.Timer cannot schedule further tasks.
     */
    private Timer timer = new Timer();
    /**
     * Zero unless restored from the "TimeOutTimeStamp" entry of the saved state; it is written
     * back in onSaveInstanceState so it survives recreation.
     */
    private long timeOutTimeStamp = 0L;

    /**
     * Last size reported through onSizeSelected, null until then. Each deluxe step receives it via
     * setCurrentSize before being shown.
     */
    protected SizeF size;
    /**
     * Stays null unless the intent carries the deeplink products extra; only the deeplink canvas
     * path passes it to loadSkuInfos.
     */
    private String deeplinkProducts = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("test mydeal"," product = " + product );
        // A wrong-typed product extra throws a ClassCastException here, which is caught, so
        // product keeps its earlier value and the screen still builds.
        try {
            Serializable serilizable = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
            // Without the extra, product keeps whatever value the base class already holds.
            if( null != serilizable ) {
                product = (UpsellProductType)serilizable;
            }
            if( getIntent().hasExtra("INTENT_PARAM_DEEPLINK_PRODUCTS")) {
                deeplinkProducts = getIntent().getStringExtra("INTENT_PARAM_DEEPLINK_PRODUCTS");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("test mydeal"," product = " + product );
        // The layout must be set before the toolbar and button lookups below, or those views would
        // not be found.
        setContentView(MyDealsResources.LayoutIds.activity_upsell);
        setmToolbar(MyDealsResources.Ids.toolbar);
        findViewById(MyDealsResources.Ids.fragment_container);
        actionButton = (Button) findViewById(MyDealsResources.Ids.action_button);
        // Default action is onLoad; the deluxe step methods later replace this listener with
        // step-specific handlers.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoad();
            }
        });

        // Each branch picks the fragment and toolbar visibility. Most hide the toolbar; MAGNET in
        // POST_PCU_BEFORE_CHECKOUT mode and POPSOCKET show it with a title and a hidden action
        // button, and the deeplink canvas path shows it for the deluxe flow.
        if( product == UpsellProductType.GIFTBOX ) {
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new GiftBoxFragment();

        }else if( product == UpsellProductType.EASEL ) {
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new EaselFragment();

        }else if( product == UpsellProductType.CANVAS_SHIP ) {
            // The deluxe flow needs all four conditions: deeplink mode, a non-null parameter, its
            // selected flag and its allowed flag. Failing any one gives the plain CanvasFragment.
            McRibDeluxeParam param = McRibDeluxeSkuManager.getInstance().getDeeplinkParam();
            boolean deeplinkOn = UpsellSource.isFromDeeplink(
                    UpsellManager.getInstance().getMode())
                && param!=null && param.isSelectedFlag()
                && param.isAllowed();

            if( deeplinkOn ) {
                actionButton.setText(MyDealsResources.MyDealsStrings.deluxe_action_text);
                getmToolbar().setVisibility(View.VISIBLE);
                // SKU infos load from the deeplink string before the design step is built.
                // currentFragment is still null here, so showDeluxeFragment creates a
                // McRibDeluxeFragment and adds it with replaceFragment.
                McRibDeluxeSkuManager.getInstance().loadSkuInfos(deeplinkProducts);
                showDeluxeFragment();

            }else {
                getmToolbar().setVisibility(View.GONE);
                currentFragment = new CanvasFragment();
            }

        }else if( product == UpsellProductType.TSHIRT ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new TShirtFragment();

        }else if( product == UpsellProductType.PLATE ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new PlateFragment();

        }else if( product == UpsellProductType.WALLFRAME ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new WallFrameFragment();

        }else if( product == UpsellProductType.POSTER ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new PosterFragment();

        }else if( product == UpsellProductType.TOTE ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new ToteFragment();

        }else if( product == UpsellProductType.ACRYLIC ){
            getmToolbar().setVisibility(View.GONE);

        }else if( product == UpsellProductType.ORNAMENT ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new OrnamentFragment();

        }else if( product == UpsellProductType.GROCERY ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new GroceryFragment();

        }else if( product == UpsellProductType.PUZZLE ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new PuzzleFragment();

        }else if( product == UpsellProductType.MAGNET ){
            // The magnet screen shows a titled toolbar only in POST_PCU_BEFORE_CHECKOUT mode; in
            // every other mode the toolbar is hidden.
            if(UpsellSource.POST_PCU_BEFORE_CHECKOUT == UpsellManager.getInstance().getMode()) {
                getmToolbar().setVisibility(View.VISIBLE);
                getmToolbar().findViewById(MyDealsResources.Ids.action_button).setVisibility(View.GONE);
                setTitle(MyDealsResources.Ids.toolbar_title, AppState.getApplication().getString(MyDealsResources.MyDealsStrings.upsell_toolbar_title));
            }else{
                getmToolbar().setVisibility(View.GONE);
            }
            currentFragment = new MagnetFragment();

        }else if( product == UpsellProductType.TILE ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new TileFragment();

        }else if( product == UpsellProductType.WOODENHEART ){
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new WoodenHeartFragment();

        } else if (product == UpsellProductType.PHOTOBUNDLE) {
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new PhotoBundleFragment();
        } else if (product == UpsellProductType.POPSOCKET) {
            Toolbar toolbar = getmToolbar();
            toolbar.setVisibility(View.VISIBLE);
            toolbar.findViewById(MyDealsResources.Ids.action_button).setVisibility(View.GONE);
            setTitle(MyDealsResources.Ids.toolbar_title, AppState.getApplication().getString(MyDealsResources.MyDealsStrings.upsell_toolbar_title));
            // Sets a 16dp start inset, converted to pixels, so the title sits away from the edge.
            getmToolbar().setContentInsetsRelative(LegacyUtils.dpToPx(16.0F), 0);
            // SKUs are requested from the selector singleton before its fragment is created.
            PopSocketSkuSelector.getInstance().getAllSkus();
            currentFragment = new PopSocketFragment();
        }

        // Photo bundle screens get no up arrow or home button in the action bar.
        if (product == UpsellProductType.PHOTOBUNDLE) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // On the deluxe path the design fragment was already committed by replaceFragment.
        // showFragment runs executePendingTransactions first, sees it as added and only shows it
        // instead of replacing it.
        showFragment(currentFragment);

        // A recreated activity restores the saved timeout stamp; a fresh start keeps zero.
        if (savedInstanceState != null) {
            Logger.d("UpsellActivity", "onCreate--->savedInstanceState != null");
            if (savedInstanceState.containsKey("TimeOutTimeStamp")) {
                timeOutTimeStamp = savedInstanceState.getLong("TimeOutTimeStamp");
            }
        }

        UpsellManager.getInstance().enableUpsellMode();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending timer tasks once the activity is gone.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("TimeOutTimeStamp", timeOutTimeStamp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // The up arrow follows the same rules as the system back button.
            onBackPressed();
        } else if( item.getItemId() == MyDealsResources.MyDealsStrings.action_continue
                || item.getItemId() == MyDealsResources.MyDealsStrings.action_done
                || item.getItemId() == MyDealsResources.MyDealsStrings.action_next){
            // The continue, done and next items upload the cart exactly like the action button.
            onLoad();
        }
        // Every item is reported as consumed, including ids that match no branch.
        return true;
    }

    @Override
    public void onBackPressed() {
        // In POST_PCU_BEFORE_CHECKOUT mode back notifies the relay with nulls and finishes,
        // skipping every other rule below.
        if(UpsellManager.getInstance().getMode() == UpsellSource.POST_PCU_BEFORE_CHECKOUT){
            UpsellRelay.notifyFragmentRequested(null,null);
            finish();
            return;
        }
        // Back steps through the deluxe flow in reverse. Size goes back to design. Depth goes back
        // to design in semicolon mode and to size otherwise, mirroring the design action, which
        // goes to depth in semicolon mode and to size otherwise. With the design step visible,
        // control falls through.
        if( McRibDeluxeSkuManager.getInstance().isDeeplinkReady()) {
            if (sizeFragment!=null && sizeFragment.isVisible()) {
                showDeluxeFragment();
                return;
            } else if( depthFragment != null && depthFragment.isVisible() ) {
                if( McRibDeluxeSkuManager.getInstance().isSemicolonMode()) {
                    showDeluxeFragment();
                } else {
                    onError();
                }
                return;
            }
        }

        // For shipping upsells opened from My Deals, back is ignored entirely.
        if( fromMyDeals ){

            if (UpsellManager.getInstance().isShippingUpsell(product)) {
                return;
            }

            // Clears the pending flag before any exit path is chosen.
            UpsellManager.getInstance().setPcuPending(false);
            // Listed products with a current item get the discard dialog. Without one they go to
            // the cart check: for example, TSHIRT with no current item shows the dialog only if
            // MDCart already holds TSHIRT items, and otherwise leaves with default back.
            if( null != currentFragment && null != currentFragment.currentItem
                    && (product==UpsellProductType.TSHIRT
                    || product==UpsellProductType.PILLOW
                    || product==UpsellProductType.PLATE
                    || product==UpsellProductType.WALLFRAME
                    || product==UpsellProductType.POSTER
                    || product==UpsellProductType.CANVAS_SHIP
                    || product==UpsellProductType.EASEL
                    || product==UpsellProductType.ACRYLIC
                    || product==UpsellProductType.ORNAMENT
                    || product==UpsellProductType.WOODENHEART
                    || product==UpsellProductType.GROCERY
                    || product==UpsellProductType.PUZZLE
                    || product==UpsellProductType.BLANKET
                    || product==UpsellProductType.MAGNET
                    || product==UpsellProductType.TOTE
                    || product==UpsellProductType.TILE
                    ) ) {
                onDone();

            }else if( product == UpsellProductType.POPSOCKET ) {
                ((PopSocketFragment)currentFragment).proceedToNext();

            } else {
                // The list starts empty, so a null product counts as an empty cart.
                List<MDCart.MDCartItem> cartItems = new ArrayList<>();
                if (product!= null)
                    cartItems = MDCart.getInstance().getItemsForType(product);
                if(cartItems==null
                        || cartItems.size()==0 ) {
                    // An empty canvas cart in "deeplink" mode also removes canvas upsells and ends
                    // the flow through onCancel before the default back runs.
                    if("deeplink".equalsIgnoreCase(UpsellManager.getInstance().getMode().getMode())
                            &&  UpsellProductType.CANVAS_SHIP == product ) {
                        MDCart.getInstance().removeUpsellsForType(product);
                        onCancel();
                    }
                    super.onBackPressed();
                }else{
                    onDone();
                }
            }

        }else{
            // Outside My Deals, listed products ignore back (empty branch), POPSOCKET advances its
            // fragment, and every other product gets the discard dialog.
            if( product==UpsellProductType.TSHIRT
                    || product==UpsellProductType.PILLOW
                    || product==UpsellProductType.PLATE
                    || product==UpsellProductType.CANVAS_SHIP
                    || product==UpsellProductType.EASEL
                    || product==UpsellProductType.WALLFRAME
                    || product==UpsellProductType.POSTER
                    || product==UpsellProductType.ACRYLIC
                    || product==UpsellProductType.ORNAMENT
                    || product==UpsellProductType.WOODENHEART
                    || product==UpsellProductType.GROCERY
                    || product==UpsellProductType.PUZZLE
                    || product==UpsellProductType.MAGNET
                    || product==UpsellProductType.BLANKET
                    || product==UpsellProductType.MASK
                    || product==UpsellProductType.TOTE
                    || product==UpsellProductType.TILE
            ) {

            }else if( product == UpsellProductType.POPSOCKET ) {
                ((PopSocketFragment)currentFragment).proceedToNext();

            }else {
                onDone();
            }
        }

    }

    @Override
    public void onCancel() {
        // Ends the flow using the activity's timer.
        finishUpsellFlow(timer);
    }

    private void showFragment(Fragment targetFragment) {
        // A product without a fragment leaves the container empty.
        if (null == targetFragment) {
            return;
        }
        // Runs earlier async commits so isAdded is accurate, for example for the deluxe fragment
        // that replaceFragment committed during onCreate.
        getSupportFragmentManager().executePendingTransactions();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An already-added fragment is only shown, so it keeps its instance instead of being
        // replaced.
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.replace(MyDealsResources.Ids.fragment_container, targetFragment);
        }

        // If commitNow throws IllegalStateException, the same transaction is retried with the
        // asynchronous commit.
        try {
            transaction.commitNow();
        } catch (IllegalStateException ise){
            transaction.commit();
        }
    }

    @Override
    public void onLoad() {
        // For InkCards and FPCards only, a screenshot of the fragment's preview container goes
        // into MDCart before upload. This needs currentFragment and its view to exist.
        if (AppState.getProductType() == ProductType.InkCards || AppState.getProductType() == ProductType.FPCards) {
            Bitmap screenshot = currentFragment.captureView(currentFragment.getView().findViewById(MyDealsResources.Ids.preview_container));
            MDCart.getInstance().setPreviewBitmap(screenshot);
        }

        // Uploads with the shared timer that onDestroy cancels.
        uploadCartItems(timer);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only currentFragment receives results; deluxe size and depth fragments do not.
        if(null!=currentFragment){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDone() {
        // Confirming removes this product type's upsells from MDCart and ends the flow through
        // onCancel; cancelling only dismisses. Build or show exceptions are caught and printed, so
        // back press does not crash.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this).
                    setTitle(MyDealsResources.MyDealsStrings.discard_dialog_title).
                    setMessage(MyDealsResources.MyDealsStrings.discard_dialog_message).
                    setPositiveButton(MyDealsResources.MyDealsStrings.discard_dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if( product != null )
                                MDCart.getInstance().removeUpsellsForType(product);
                            onCancel();
                        }
                    }).
                    setNegativeButton(MyDealsResources.MyDealsStrings.discard_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();


            // AlertDialog buttons exist only once the dialog is shown, so tinting waits for the
            // show listener.
            alertDialog.setOnShowListener( di -> tintDialogButtons(alertDialog,di) );
            alertDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void tintDialogButtons(AlertDialog dialog, DialogInterface di) {
        // Positive and negative buttons get the same text color.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(
                        getResources().getColor(MyDealsResources.ColorIds.dialog_button_text ));
        // Tint Negative Button
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(
                        getResources().getColor(MyDealsResources.ColorIds.dialog_button_text ));
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {
        // Does nothing until onCreate has found the button. Enabled means white text; disabled
        // uses the disabled color.
        if (actionButton != null) {
            if (visible) {
                actionButton.setEnabled(true);
                actionButton.setTextColor(Color.WHITE);
            } else {
                actionButton.setEnabled(false);
                actionButton.setTextColor(
                        ContextCompat.getColor(this,
                                MyDealsResources.ColorIds.disabled_button_text));
            }
        }
    }

    private void replaceFragment(Fragment targetFragment) {
        // Unlike showFragment, this hides every fragment in the manager and then shows or adds the
        // target. Earlier deluxe steps stay added and keep their state between switches.
        if (targetFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same enter and exit animations are used for forward and pop transitions.
        transaction.setCustomAnimations(MyDealsResources.Animations.fragment_enter,
                MyDealsResources.Animations.fragment_exit,
                MyDealsResources.Animations.fragment_enter,
                MyDealsResources.Animations.fragment_exit);
        try {
            List<Fragment> fragments = fragmentManager.getFragments();
            if(fragments!=null) {
                for (Fragment fragment : fragments) {
                    if(fragment !=null ) {
                        transaction.hide(fragment);
                    }
                }
            }

            if(targetFragment.isAdded()) {
                transaction.show(targetFragment);
            }else{
                transaction.add(MyDealsResources.Ids.fragment_container, targetFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            transaction.replace(MyDealsResources.Ids.fragment_container, targetFragment);
        }
        // The asynchronous commit's IllegalStateException is only printed.
        try {
            transaction.commit();
        } catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    // ########  Deluxe Fragment Workflows  ########## //

    public void showDeluxeFragment() {
        // Design step of the deluxe flow; the up arrow is enabled whenever an action bar exists.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        switch (product) {
            case CANVAS_SHIP:
                setTitle(MyDealsResources.Ids.toolbar_title, MyDealsResources.MyDealsStrings.deluxe_design_title);
                // The existing design fragment is reused; it is created only on the first call
                // from onCreate.
                if( currentFragment == null )
                    currentFragment = new McRibDeluxeFragment();

                // If a single SKU is ready, the design fragment handles the click. Otherwise
                // semicolon mode moves to the depth step (onRetry) and other modes to the size
                // step (onError).
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(McRibDeluxeSkuManager.getInstance().isSingleSkuReady()) {
                            ((McRibDeluxeFragment) currentFragment).onActionClick();
                        }else {
                            if( McRibDeluxeSkuManager.getInstance().isSemicolonMode()) {
                                onRetry();
                            } else {
                                onError();
                            }
                        }
                    }
                });
                break;

            default:
                break;

        }
        ((BaseDesignDeluxeFragment)currentFragment).setCurrentSize(size);
        // The design fragment has just received the current size; replaceFragment hides the other
        // steps and shows it.
        replaceFragment(currentFragment);
    }

    @Override public void onError() {
        // Size step of the deluxe flow.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        switch (product) {

            case CANVAS_SHIP:
                UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode());
                setTitle(MyDealsResources.Ids.toolbar_title, MyDealsResources.MyDealsStrings.deluxe_size_title);

                // Built once from the depth items for SkuDepth.THIN and reused when this step is
                // revisited.
                if( sizeFragment == null )
                    sizeFragment = DeluxeSizeFragment.newInstance( McRibDeluxeSkuManager.getInstance().buildDepthItems(SkuDepth.THIN) );
                // The size step's action is decided by handleDeluxeAction.
                actionButton.setOnClickListener(view -> this.handleDeluxeAction(view) );
                break;

            default:
                break;
        }
        ((BaseDesignDeluxeFragment)sizeFragment).setCurrentSize(size);
        // The size is pushed before showing, so the fragment reflects the latest onSizeSelected
        // value.
        replaceFragment(sizeFragment);
    }

    private void handleDeluxeAction(View view) {
        // Pipe mode lets the size fragment handle the click; otherwise the flow advances to the
        // depth step.
        if (McRibDeluxeSkuManager.getInstance().isPipeMode()) {
            ((DeluxeSizeFragment) sizeFragment).onActionClick();
        } else {
            onRetry();
        }
    }

    @Override public void onRetry() {
        // Depth step of the deluxe flow, the last screen reached forward.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        switch (product) {

            case CANVAS_SHIP:

                setTitle(MyDealsResources.Ids.toolbar_title, MyDealsResources.MyDealsStrings.deluxe_depth_title);

                // Built once from the SKU manager's dialog items and kept for later visits.
                if( depthFragment == null)
                    depthFragment = DeluxeDepthFragment.newInstance( McRibDeluxeSkuManager.getInstance().buildDialogItems() );

                // On the depth step the action button confirms through the depth fragment.
                actionButton.setOnClickListener(view -> confirmDepth(view) );
                break;

            default:
                break;

        }
        ((BaseDesignDeluxeFragment)depthFragment).setCurrentSize(size);
        // Shows the depth fragment with the current size, hiding the design and size steps.
        replaceFragment(depthFragment);
    }

    /**
     * Hands the click to the depth fragment's own action handler.
     */
    private void confirmDepth(View view){
        ((DeluxeDepthFragment) depthFragment).onActionClick();
    }

    @Override
    public void onSizeSelected(SizeF sizeF) {
        // Only stores the size; it reaches a fragment the next time a deluxe step is shown.
        size = sizeF;
    }

    @Override
    public void onDismissed() {
    }
}
