/*
 * Exercises the support side of the app, from the drawer or a deep link. It covers the contact
 * form and its empty-message check, a real touch on a drawer row, the apps list, the share and
 * review intents, the About page with its hidden debug password prompt, and a push permission
 * switch. Helpers imported from AccountJobsTest open drawer items, read strings, log in, run
 * frames and query the back end, and TestInkApp.server records the events the app sent. send fires
 * the toolbar's action_send item and then settles, so each test reads results only after the app's
 * posted work has run.
 */
package com.pelvobex.cardslib;

import static com.pelvobex.cardslib.AccountJobsTest.frames;
import static com.pelvobex.cardslib.AccountJobsTest.logIn;
import static com.pelvobex.cardslib.AccountJobsTest.openDrawerItem;
import static com.pelvobex.cardslib.AccountJobsTest.standIn;
import static com.pelvobex.cardslib.AccountJobsTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.application.TestInkApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Contact support, push permissions, our apps and review, the debug menu's
 * password: from the drawer or a deep link, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    /**
     * Matching on the menu item, not just the class, picks the toolbar that owns the send action.
     */
    private static void send(Activity screen) {
        Toolbar toolbar = (Toolbar) AppRunner.find(screen.getWindow().getDecorView(),
                v -> v instanceof Toolbar && ((Toolbar) v).getMenu().findItem(R.id.action_send) != null);
        // performIdentifierAction runs the item as if it were chosen from the menu, with no flags.
        toolbar.getMenu().performIdentifierAction(R.id.action_send, 0);
        AppRunner.settle();
    }

    @Test
    public void anAppProblemReachesSupport() {
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.contact_support));
        assertTrue(AppRunner.click(home, string(R.string.question_app_problem)));

        ((EditText) home.findViewById(R.id.contact_us_email)).setText("ann@example.com");
        ((EditText) home.findViewById(R.id.contact_us_subject)).setText("Love card preview");
        ((EditText) home.findViewById(R.id.contact_us_message)).setText("The app closes when I add a photo.");
        send(home);

        assertEquals(string(R.string.contact_us_sent), ShadowToast.getTextOfLatestToast());
        // The recorded events are scanned for the first with a support key, and get throws
        // NoSuchElementException if none was sent. The subject joins the typed subject and the
        // chosen question: Love card preview becomes Support: Love card preview - App Problem.
        Map<?, ?> sent = (Map<?, ?>) TestInkApp.server.events.stream().filter(e -> e.containsKey("support")).findFirst().get().get("support");
        assertEquals("Support: Love card preview - App Problem", sent.get("subject"));
    }

    @Test
    public void aFingerOnTheDrawersRowOpensContactSupport() {
        Activity home = AppRunner.home(false);
        DrawerLayout drawer = (DrawerLayout) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
        drawer.openDrawer(GravityCompat.START);
        // frames is run so that positions are read from the open drawer's menu only after it has
        // been drawn.
        frames(drawer);
        RecyclerView menu = home.findViewById(R.id.navMenuRecycler);
        View row = AppRunner.find(menu, v -> v instanceof TextView && string(R.string.contact_support).equals(((TextView) v).getText().toString().trim()));
        // The matched text view may be nested; climbing to the RecyclerView's direct child gives
        // the row whose x and y are in the menu's coordinates.
        while (row.getParent() != menu) {
            row = (View) row.getParent();
        }
        // the finger lands on the menu, which hands the touch to the row beneath it
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, make a tap; sending it to the menu checks
        // that the menu routes the touch to the row rather than the test calling performClick.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.settle();
        frames(drawer);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(string(R.string.question_app_problem)));
    }

    @Test
    public void aMessageIsNeededToSend() {
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.contact_support));
        AppRunner.click(home, string(R.string.question_suggestion));

        send(home);

        // With a question chosen but no message typed, sending must show the error toast and leave
        // the message field on screen.
        assertEquals(string(R.string.contact_us_error), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.contact_us_message).isShown());
    }

    @Test
    public void theAppsLinkListsOurOtherApps() {
        AppRunner.home(false);

        // The link is built from the app's own scheme string plus ://apps, so it follows whatever
        // scheme the resources declare.
        Activity screen = AppRunner.follow(AppRunner.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse(string(R.string.app_deeplink_schema) + "://apps"))));

        List<String> texts = AppRunner.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Photo Prints", "Print your photos", string(R.string.get_app))));
        for (String name : List.of("Photo Prints", "Photo Books")) {
            View row = AppRunner.find(screen.getWindow().getDecorView(), v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
            // getGlobalVisibleRect is false when no part of the row is on screen, so each name
            // must be visible and not just present in the tree.
            assertTrue(name + " " + texts, row != null && row.getGlobalVisibleRect(new Rect()));
        }
        // the white word of "Get app" lies on a dark button
        View get = AppRunner.find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.app_action_button);
        // A luminance below 0.5 on the tint's default colour counts as dark behind the white
        // label.
        assertTrue(get.getBackgroundTintList() != null && Color.luminance(get.getBackgroundTintList().getDefaultColor()) < 0.5f);
    }

    /**
     * The drawer's Share offers its ways by name and the back key closes it; Facebook opens
     * Facebook's share dialog; Email writes the invitation with the app's store link.
     */
    @Test
    public void shareInvitesByEmail() {
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.share));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).containsAll(List.of("Email", "Text message", "Twitter", "Facebook")));
        // The back key must dismiss the share options without finishing the home activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertFalse(AppRunner.texts(home).contains("Facebook"));

        openDrawerItem(home, string(R.string.share));
        // Android grants the manifest's internet permission at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(AppRunner.click(home, "Facebook"));
        // getNextStartedActivity takes started intents in order, so this consumes the Facebook
        // launch before the email intent is read.
        assertEquals(FacebookActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        openDrawerItem(home, string(R.string.share));
        assertTrue(AppRunner.click(home, "Email"));

        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // mailto: with no address leaves the recipient to the user; the body must end with the
        // store link for this package.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(string(R.string.share_blue_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void reviewOpensTheAppsStorePage() {
        Activity home = AppRunner.home(false);

        openDrawerItem(home, string(R.string.review_our_app));

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The market scheme carries this package's id.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }

    /** About shows each entry's title above its text; the logo's hidden taps ask for the debug password, a wrong one keeps the menu shut. */
    @Test
    public void aWrongDebugPasswordKeepsTheDebugMenuShut() {
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.faqs));
        List<String> about = AppRunner.texts(home);
        // indexOf returns -1 for a missing text, so the first check needs Refunds to be present
        // and the second puts it above its text.
        assertTrue(about.toString(), about.indexOf("Refunds") >= 0 && about.indexOf("Refunds") < about.indexOf(
                "If something is wrong with your card, contact us within 30 days for a reprint or refund."));
        // the version comes on screen as the user scrolls the page down
        View version = home.findViewById(R.id.version_text);
        // ScrollView stops scrollBy at its bottom edge, so a large amount reaches the end of the
        // page, where the version text sits.
        AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof ScrollView && v.findViewById(R.id.version_text) != null).scrollBy(0, 10000);
        AppRunner.settle();
        Rect shown = new Rect();
        assertTrue(version.getGlobalVisibleRect(shown));
        // the page's texts keep a margin from the screen's edge
        assertTrue(shown.left > 0);
        View logo = home.findViewById(R.id.logo_image);
        // Sixteen clicks on the logo must bring up the debug password dialog.
        for (int tap = 0; tap < 16; tap++) {
            logo.performClick();
        }
        AppRunner.settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(home).contains(string(R.string.debug_password_title)));
        ((EditText) AppRunner.find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("letmein");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();

        // With a wrong password nothing is started, so no debug screen opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The account's promotions row opens the push permissions, and a switch reaches the back end. */
    @Test
    @SuppressWarnings("unchecked")
    public void aSwitchedPushPermissionIsKept() throws Exception {
        Activity home = AppRunner.home(false);
        // The test logs in first and then reaches the promotions row through the Account item.
        logIn(home, "ann.push@example.com", "s3cret");
        openDrawerItem(home, string(R.string.account));
        home.findViewById(R.id.row_promotion).performClick();
        AppRunner.settle();

        assertTrue(AppRunner.texts(home).containsAll(List.of(string(R.string.notifications_title), "Order updates")));
        Switch orderUpdates = home.findViewById(R.id.permission_toggle);
        // The order updates switch starts on, and one click turns it off.
        assertTrue(orderUpdates.isChecked());
        orderUpdates.performClick();
        AppRunner.settle();

        // Reading the list back from the back end checks what was kept, not just the switch.
        // Numbers come back as doubles, so off is 0.0.
        List<Map<String, Object>> kept = (List<Map<String, Object>>) standIn(null, "GET", "/push/permissions/list").get("permissions");
        assertEquals("order_updates", kept.get(0).get("identifier"));
        assertEquals(0.0, kept.get(0).get("permission"));
    }
}
