/*
 * Drives the app under Robolectric to check three start-up behaviours. Choosing United Kingdom
 * from the toolbar's locale popup must switch both the resources' configuration and the JVM
 * default locale. A Play update offered by a FakeAppUpdateManager must be prompted, downloaded and
 * installed, or, once declined, not prompted again. An A/B result put in backend.Server's map must
 * decide the experiment's variant. The locale, the A/B map and ExperimentStore are process-wide,
 * so keepLocale records the default locale before each test and forget restores it, empties the
 * map and nulls the store afterwards. The update tests swap the update helper's Play service by
 * reflection and put the previous one back in a finally block.
 */
package com.pelvobex.cardslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.locale.LocaleManager;
import com.pelvobex.cardslib.util.analytics2.AppUpdateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The locale switch on a screen's toolbar, the update prompt when the store has a newer
 * version, and the A/B results the back end hands out at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleUpdateJobsTest {

    /**
     * Default locale captured before each test, so the UK switch made by the locale test does not
     * carry into later tests.
     */
    private Locale before;

    @Before
    public void keepLocale() {
        before = Locale.getDefault();
    }

    /** The locale and the A/B results are the process's; the next test starts without these. */
    @After
    public void forget() throws Exception {
        // The owner argument is null because instance is a static field; clearing it drops the
        // store that an earlier launch filled.
        backend.Server.abResults.clear();
        set(ExperimentStore.class, null, "instance", null);
        Locale.setDefault(before);
    }

    /**
     * Writes a declared field by reflection, past its private access, with owner null for a static
     * field. getDeclaredField only sees fields the class itself declares, so an inherited field
     * name throws NoSuchFieldException.
     */
    private static void set(Class<?> type, Object owner, String field, Object value) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, value);
    }

    @Test
    public void theUkChoiceSwitchesTheAppToTheUkLocale() throws Exception {
        // A device has one application a process; Robolectric makes one a test, and the locale
        // manager of the process keeps the resources of the first.
        LocaleManager manager = LocaleManager.getInstance();
        set(LocaleManager.class, manager, "resources", RuntimeEnvironment.getApplication().getResources());
        // The finally clears the manager's currentLocale even when an assertion fails, so the
        // shared manager does not keep UK for another test.
        try {
            switchToUk();
        } finally {
            set(LocaleManager.class, manager, "currentLocale", null);
        }
    }

    private void switchToUk() {
        Activity home = AppRunner.home(false);
        View locale = AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.layout_locale);
        locale.performClick();
        AppRunner.settle();
        // settle lets the work posted by the click run before the latest popup is taken from the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // The arrow next to the locale view must have been laid out with a non-zero width and
        // height, not merely be present.
        ImageView arrow = ((View) locale.getParent()).findViewById(R.id.image_locale_arrow);
        assertTrue(arrow.getWidth() > 0 && arrow.getHeight() > 0);

        // click returns false when no view shows that text; the popup's texts go into the failure
        // message to show what was offered instead.
        assertTrue(AppRunner.texts(popup.getContentView()).toString(), AppRunner.click(popup.getContentView(), "United Kingdom"));

        assertFalse(popup.isShowing());
        // Both the application's resource configuration and Locale.getDefault must now be UK;
        // checking only one would miss half of the switch.
        assertEquals(Locale.UK, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.UK, Locale.getDefault());
        ImageView icon = ((View) locale.getParent()).findViewById(R.id.image_locale);
        // getCreatedFromResId names the drawable resource the icon was set from after the switch.
        assertEquals(R.drawable.ic_locale_secondary, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // a screen opened afterwards shows the chosen locale's flag too
        assertTrue(AppRunner.click(home, "Birthday"));
        ImageView shelfIcon = (ImageView) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.image_locale);
        assertEquals(R.drawable.ic_locale_secondary, shadowOf(shelfIcon.getDrawable()).getCreatedFromResId());
    }

    /** Puts Play's update service in the app's update helper; the one it held. */
    private static AppUpdateManager playService(AppUpdateManager play) throws Exception {
        java.lang.reflect.Field f = AppUpdateHelper.class.getDeclaredField("updateManager");
        f.setAccessible(true);
        // The helper's previous manager is returned so the caller can put it back in a finally
        // block; leaving the fake in place would reach later tests.
        AppUpdateManager was = (AppUpdateManager) f.get(AppUpdateHelper.getInstance());
        f.set(AppUpdateHelper.getInstance(), play);
        return was;
    }

    @Test
    public void aNewerVersionInTheStoreIsOfferedAndRestartsTheAppOnceDownloaded() throws Exception {
        FakeAppUpdateManager play = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        // The fake reports an available update with version code 2, so opening the home screen
        // must raise Play's confirmation dialog.
        play.setUpdateAvailable(2);
        AppUpdateManager was = playService(play);
        try {
            Activity home = AppRunner.home(false);
            assertTrue(play.isConfirmationDialogVisible());

            // The fake is moved through accepted, downloading and downloaded in this order; settle
            // then lets the app react to the finished download.
            play.userAcceptsUpdate();
            play.downloadStarts();
            play.downloadCompletes();
            AppRunner.settle();
            // The expected message is R.string.fM formatted with R.string.Y as its argument.
            assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(
                    home.getString(R.string.fM, home.getString(R.string.Y))));

            // its Restart reads on the snackbar
            TextView restart = (TextView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof Button
                    && home.getString(R.string.fL).contentEquals(((TextView) v).getText()));
            // The view two levels above the button holds the bar's GradientDrawable background,
            // whose colour must give the button text a contrast of at least 3:1.
            int bar = ((GradientDrawable) ((View) restart.getParent().getParent()).getBackground()).getColor().getDefaultColor();
            assertTrue(ColorUtils.calculateContrast(restart.getCurrentTextColor(), bar) >= 3);
            AppRunner.click(home, home.getString(R.string.fL));
            // The fake shows its install splash screen only once the app completes the update, so
            // this proves the click went through to Play.
            assertTrue(play.isInstallSplashScreenVisible());
        } finally {
            playService(was);
        }
    }

    @Test
    public void anUpdateTheUserDeclinedIsNotOfferedAgainForThisVersion() throws Exception {
        FakeAppUpdateManager play = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        play.setUpdateAvailable(2);
        AppUpdateManager was = playService(play);
        try {
            Activity home = AppRunner.home(false);
            assertTrue(play.isConfirmationDialogVisible());
            play.userRejectsUpdate();
            // Play answers the app's request (code 100) with the user's choice.
            shadowOf(home).callOnActivityResult(100, Activity.RESULT_CANCELED, null);

            // A fresh instance of the same activity class is set up with the same intent; the fake
            // still reports the update, so a missing dialog means the refusal was remembered for
            // this version.
            Robolectric.buildActivity(home.getClass(), home.getIntent()).setup();
            AppRunner.settle();
            assertFalse(play.isConfirmationDialogVisible());
        } finally {
            playService(was);
        }
    }

    @Test
    public void theBackEndsResultDecidesTheExperimentsVariant() {
        // The A/B result is placed before launch because the results are handed out at start.
        backend.Server.abResults.put("ink_gifts_perfect_gift_experiment", "b");

        AppRunner.launch();

        // Variant b is stored as given, yet isExperimentEnabled is false for it.
        assertEquals("b", ExperimentStore.getInstance().getExperiment("ink_gifts_perfect_gift_experiment"));
        assertFalse(ExperimentStore.getInstance().isExperimentEnabled("ink_gifts_perfect_gift_experiment"));
    }
}
