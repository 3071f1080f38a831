/*
 * Common base for the app's screens. It wires a toolbar into the support action bar and lets
 * AppState's SDK config act on each screen before its layout is set. Through onResume and onPause
 * it tracks the screen's visibility and the app's foreground state. A static weak reference points
 * at the most recently created or resumed activity that opts in, so other code can reach a live
 * activity without keeping it alive. Two local broadcasts reach subclasses through empty hooks: a
 * locale update calls forceRefreshUI, and the promo overlay action calls onPromoOverlayReceive.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.AppResources;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.tools.LocaleActions;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String ACTION_GET_PROMOOVERLAY = "action.get.promooverlay.success";
    /**
     * Weak, so a finished activity can still be collected; get() returns null once that happens.
     */
    private static WeakReference<BaseActivity> lastActivityReference;
    /**
     * Ids come from AppResources, so setContentView finds the toolbar under whatever id the app
     * maps there.
     */
    protected final int TOOLBAR_ID = AppResources.ViewIds.toolbar;
    public final int TOOLBAR_TITLE = AppResources.ViewIds.toolbarTitle;
    protected PromoOverlayReceiver mPromoOverlayReceiver;
    /**
     * True between onResume and onPause.
     */
    protected boolean isVisible = false;
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so returning to an earlier screen makes it the
        // referenced activity again.
        if (shouldBeLastPossibleActivity()) {
            lastActivityReference = new WeakReference<BaseActivity>(this);
        }

        // Locale refreshed
        registerLocaleUpdateReceiver();

        // Promo overlay received
        mPromoOverlayReceiver = new PromoOverlayReceiver(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Runs before the layout is inflated.
        if (AppState.getSdkConfig() != null) {
            AppState.getSdkConfig().configure(this);
        }
        super.setContentView(layoutResID);
        // Any exception while finding or styling the toolbar, for example in a layout without one,
        // is logged, and the content stays set.
        try {
            mToolbar = (Toolbar) findViewById(TOOLBAR_ID);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableIds.homeAsUpIndicator);
            getSupportActionBar().getThemedContext().getTheme().applyStyle(AppResources.StyleIds.toolbarStyle, true);
        } catch (Exception e) {
            Log.e("FBYActivity", "No find Toolbar");
        }

        try {
            if (getWindow() != null && getWindow().getDecorView() != null) {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The nav bar counts as visible when the HIDE_NAVIGATION bit is clear, so
                        // a visibility of 0 reports true.
                        boolean isNavBarVisible = ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) ? true : false;
                        onNavBarStateChanged(isNavBarVisible);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same toolbar setup as setContentView, but for a caller-given id and without the indicator or
     * style. It then calls the recoverHomeAsUp hook, which is empty here.
     */
    public void setmToolbar(int resId) {
        mToolbar = (Toolbar) findViewById(resId);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        recoverHomeAsUp();
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    public void recoverHomeAsUp() {
    }

    /**
     * Set the toolbar home as Up indicator
     *
     * @param resourceIdHomeAsUpIndicator Id of the image resource
     */
    public void setHomeAsUp(int resourceIdHomeAsUpIndicator, boolean coloredBackground) {
        // Set HomeAsUp Button
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayOptions(0, 2);
            // The custom indicator is applied only on API 21 and above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                supportActionBar.setHomeAsUpIndicator(resourceIdHomeAsUpIndicator);
            }
        }

        //Change Background of toolbar
        TypedValue color = new TypedValue();
        Resources.Theme theme = getTheme();
        // The branch below overwrites this first lookup. The final color.data is used as a color
        // int, and mToolbar must already be set by setContentView or setmToolbar.
        theme.resolveAttribute(AppResources.AttrIds.toolbarBackground, color, true);
        if (coloredBackground) {
            theme.resolveAttribute(AppResources.AttrIds.toolbarBackgroundHomeAsUp, color, true);
        } else {
            theme.resolveAttribute(AppResources.AttrIds.toolbarBackground, color, true);
        }
        final int colorInt = color.data;
        mToolbar.setBackgroundColor(colorInt);
    }

    /**
     * Get the height of the toolbar
     *
     * @return The height
     */
    public int getmToolbarHeight() {
        // Resolved from a dimension resource and converted to whole pixels.
        return getResources().getDimensionPixelSize(AppResources.DimenIds.toolbarHeight);
    }

    /**
     * Set the title according to a view
     *
     * @param viewId id of the view
     * @param text   The text to set
     */
    public void setTitle(int viewId, CharSequence text) {
        // viewId must name a TextView in the current layout.
        TextView tv = (TextView) findViewById(viewId);
        tv.setText(text);
    }

    /**
     * Set the title according to a view
     *
     * @param viewId         Id of a view
     * @param stringResource String resource Id
     */
    public void setTitle(int viewId, int stringResource) {
        TextView tv = (TextView) findViewById(viewId);
        tv.setText(stringResource);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Replaces the platform title with the custom toolbar TextView and makes it visible, so
        // the layout must contain TOOLBAR_TITLE.
        TextView tv = (TextView) findViewById(TOOLBAR_TITLE);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        TextView tv = (TextView) findViewById(TOOLBAR_TITLE);
        tv.setVisibility(View.VISIBLE);
        tv.setText(titleId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        if (shouldBeLastPossibleActivity()) {
            lastActivityReference = new WeakReference<BaseActivity>(this);
        }

        // This flag is shared across all these activities. Moving from A to B runs A's onPause
        // (true) before B's onResume (false), so it stays false while the user switches screens.
        BaseApplication.isInBackground = false;
        Logger.d("isBackgroundForNotification", "" + BaseApplication.isInBackground);

        // The SDK is initialised on every resume, and the background timer started by the last
        // onPause is cancelled.
        AppState.getApplication().initializeSdk();
        AppState.getApplication().cancelBackgroundTimer();
    }


    @Override
    protected void onPause() {
        BaseApplication.isInBackground = true;
        Logger.d("isBackgroundForNotification", "" + BaseApplication.isInBackground);

        // The timer starts at each pause, so the next activity's onResume cancels it when the user
        // is only switching screens.
        AppState.getApplication().startBackgroundTimer();
        AppState.getApplication().initializeServices();

        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A failure while unregistering is printed and does not stop release() from running.
            unRegisterLocaleUpdateReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Release the activity
        release();
    }

    /**
     * Called when the NavBar state has changed
     *
     * @param isVisible The visible state of the navBar
     */
    protected void onNavBarStateChanged(boolean isVisible) {
    }

    /**
     * Get the reference to the last possible activity.
     */
    public static BaseActivity getLastPossibleActivity() {
        // Null both before any opted-in activity was created and after the referenced one has been
        // collected.
        if (lastActivityReference != null) {
            return lastActivityReference.get();
        }
        return null;
    }

    /**
     * Clean up the activity
     */
    protected abstract void release();

    /**
     * Indicates if this activity should be a possible candidate to get a reference to the context.
     *
     * @return True if yes, false otherwise
     */
    public boolean shouldBeLastPossibleActivity() {
        // Subclasses return false to keep themselves out of the static reference.
        return true;
    }

    /**
     * BroadcastReceiver that is called once new message is received for new locale
     */
    private final BroadcastReceiver mRefreshLocalUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocaleActions.ACTION_LOCALE_UPDATED.equals(intent.getAction())) {
                forceRefreshUI();
            }
        }
    };

    /**
     * Register the LocaleUpdate receiver
     */
    public void registerLocaleUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter(LocaleActions.ACTION_LOCALE_UPDATED);
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshLocalUpdateReceiver, intentFilter);
    }

    /**
     * Do a forced refresh of the UI.
     * This method is called if we wish to have our activities or fragments to refresh their UI
     */
    public void forceRefreshUI() {

    }

    /**
     * Unregister the LocaleUpdate receiver
     */
    public void unRegisterLocaleUpdateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshLocalUpdateReceiver);
    }

    public void registerPromoOverlayReceiver() {
        IntentFilter intentFilter = new IntentFilter(ACTION_GET_PROMOOVERLAY);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPromoOverlayReceiver, intentFilter);
    }

    public void unRegisterPromoOverlayReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPromoOverlayReceiver);
    }

    protected void onPromoOverlayReceive() {
    }

    /**
     * An inner class, so onReceive calls the enclosing activity's onPromoOverlayReceive.
     */
    private final class PromoOverlayReceiver extends BroadcastReceiver {
        private Activity activity;

        public PromoOverlayReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_GET_PROMOOVERLAY)) {
                onPromoOverlayReceive();
            }
        }
    }
}
