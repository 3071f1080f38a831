package com.pelvobex.cardslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardPhotoJobTest;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.pelvobex.android.ink.application.TestInkApp;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.util.android.PrefsHelper;

import com.pelvobex.libcommons.crypto.RsaPrivateKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Logging in, signing up and the forgotten password, from the drawer's "Log in" item, and
 * the app's provider sharing the signed-in account, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A call to the stand-in as set-up data, under the given session (the app's when null). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> standIn(String uid, String method, String path, String... params) throws Exception {
        StringBuilder query = new StringBuilder("uid=" + URLEncoder.encode(uid != null ? uid : PrefsHelper.getString("UID"), "UTF-8"));
        for (int i = 0; i < params.length; i += 2) {
            query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(TestInkApp.server.baseUrl() + path + "?" + query).openConnection();
        http.setRequestMethod(method);
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(in, Map.class);
        }
    }

    /**
     * Opens the drawer and taps an item. The drawer slides on each frame Android draws; Robolectric
     * draws none, so the frames are run here.
     */
    static void openDrawerItem(Activity home, String item) {
        DrawerLayout drawer = (DrawerLayout) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        RecyclerView menu = home.findViewById(R.id.navMenuRecycler);
        boolean tapped = AppRunner.click(home, item);
        for (int page = 0; page < 5 && !tapped; page++) {
            menu.scrollBy(0, menu.getHeight());
            AppRunner.settle();
            tapped = AppRunner.click(home, item);
        }
        assertTrue(item + " in " + AppRunner.texts(home), tapped);
        frames(drawer);
    }

    static void frames(DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        AppRunner.settle();
    }

    /** Types into the log-in's field and taps Next with a finger, as at the drawer's or a flow's log-in. */
    public static void enter(Activity home, String text) {
        EditText field = (EditText) home.findViewById(R.id.view_login_edittext);
        field.setText(text);
        CardPhotoJobTest.tap(home.findViewById(R.id.view_login_pixel_button));
    }

    /** Logs in from the drawer with an account the stand-in holds. */
    public static void logIn(Activity home, String email, String password) throws Exception {
        standIn("someone-else", "POST", "/user/create", "email", email, "password", password);
        openDrawerItem(home, string(R.string.log_in));
        enter(home, email);
        enter(home, password);
    }

    private static boolean loginShown(Activity home) {
        View login = home.findViewById(R.id.view_login_edittext);
        return login != null && login.isShown();
    }

    @Test
    public void anExistingAccountLogsInWithItsPasswordOnly() throws Exception {
        standIn("someone-else", "POST", "/user/create", "email", "ann.login@example.com", "password", "s3cret");
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.log_in));
        // the panel says what to type and what its button does
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).containsAll(List.of(string(R.string.login_email_title), string(R.string.nextLabel))));
        assertEquals(string(R.string.login_email_hint), ((EditText) home.findViewById(R.id.view_login_edittext)).getHint().toString());
        // its close shows its word, whole
        ImageView close = home.findViewById(R.id.view_login_dismiss);
        assertTrue(close.getDrawable().getIntrinsicWidth() > close.getDrawable().getIntrinsicHeight()
                && close.getWidth() - close.getPaddingLeft() - close.getPaddingRight() >= close.getDrawable().getIntrinsicWidth());

        enter(home, "ann.login@example.com");
        assertTrue(AppRunner.texts(home).contains(string(R.string.login_password_title)));
        // one hint shows under the button, not two drawn over each other
        ViewGroup hints = (ViewGroup) home.findViewById(R.id.loginSlidingPrimary).getParent();
        int drawn = 0;
        for (int i = 0; i < hints.getChildCount(); i++) {
            drawn += hints.getChildAt(i).getAlpha() > 0 ? 1 : 0;
        }
        assertEquals(1, drawn);

        enter(home, "guess");
        assertTrue(loginShown(home));
        // why the password was refused shows on the screen
        View refused = AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TextView
                && string(R.string.forgotText).equals(((TextView) v).getText().toString()));
        assertTrue(refused.getGlobalVisibleRect(new Rect()));

        // the right password typed over the refused one, and Next tapped again
        enter(home, "s3cret");
        assertFalse(loginShown(home));
        AppPreferences session = new AppPreferences(new Gson());
        assertTrue(session.isUserRegistered());
        assertEquals("ann.login@example.com", session.getUser().getEmail());
    }

    @Test
    public void theKeyboardsDoneSendsThePassword() throws Exception {
        standIn("someone-else", "POST", "/user/create", "email", "ann.done@example.com", "password", "s3cret");
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.log_in));
        enter(home, "ann.done@example.com");

        EditText field = home.findViewById(R.id.view_login_edittext);
        field.setText("s3cret");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRunner.settle();

        assertFalse(loginShown(home));
        assertEquals("ann.done@example.com", new AppPreferences(new Gson()).getUser().getEmail());
    }

    @Test
    public void anUnknownEmailSignsUpAtOnce() throws Exception {
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.log_in));

        enter(home, "new.signup@example.com");

        assertFalse(loginShown(home));
        assertTrue(new AppPreferences(new Gson()).isUserRegistered());
        assertEquals("yes", standIn("someone-else", "GET", "/user/exists", "email", "new.signup@example.com").get("reply"));
    }

    @Test
    public void aForgottenPasswordIsSentToTheEmail() throws Exception {
        standIn("someone-else", "POST", "/user/create", "email", "ann.forgot@example.com", "password", "s3cret");
        Activity home = AppRunner.home(false);
        openDrawerItem(home, string(R.string.log_in));
        enter(home, "ann.forgot@example.com");
        enter(home, "guess");

        TextView forgot = (TextView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TextView
                && string(R.string.forgotText).equals(((TextView) v).getText().toString()));
        ((Spanned) forgot.getText()).getSpans(0, forgot.length(), ClickableSpan.class)[0].onClick(forgot);
        AppRunner.settle();

        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.contains(string(R.string.login_forgot_title)));
        assertTrue(texts.contains(String.format(string(R.string.login_forgot_subtitle), "ann.forgot@example.com")));
        // the log-in button, moved down, leaves the legal text below it whole
        View button = home.findViewById(R.id.view_login_pixel_button);
        assertTrue(button.getBottom() + button.getTranslationY() <= home.findViewById(R.id.view_login_legal).getTop());
    }

    /**
     * A card entered from the account screen's payment row, its nonce saved by the back end (the
     * processor approves the check it makes).
     */
    private static void saveCard(Activity home) throws Exception {
        openDrawerItem(home, string(R.string.account));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, string(R.string.no_payment_method)));
        backend.Server.approvePayments = true;
        try {
            CheckoutJobsTest.enterCard(home);
        } finally {
            backend.Server.approvePayments = false;
        }
    }

    /** Saved cards: a card entered on the account screen is kept and shows on its payment row. */
    @Test
    public void aCardEnteredOnTheAccountScreenIsKept() throws Exception {
        Activity home = AppRunner.home(false);
        logIn(home, "ann.card@example.com", "s3cret");
        saveCard(home);

        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(String.format(string(R.string.card_format), "Mastercard", "4444")));
        assertEquals("4444", standIn(null, "GET", "/user/info").get("lastfour"));
    }

    /**
     * Bulk credits bought with a card entered on their screen: a card the processor declines
     * to keep leaves the screen asking for payment; kept, it buys, the processor declining the
     * first try and approving the next.
     */
    @Test
    public void bulkCreditsAreBoughtWithTheSavedCard() throws Exception {
        Activity home = AppRunner.home(false);
        logIn(home, "ann.bulk@example.com", "s3cret");
        openDrawerItem(home, string(R.string.account));
        assertTrue(AppRunner.click(home, string(R.string.no_credits)));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, string(R.string.paymentCtaButtonText)));
        CheckoutJobsTest.enterCardOption(home);
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(string(R.string.paymentCtaDefaultText)));

        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, string(R.string.paymentCtaButtonText)));
        backend.Server.approvePayments = true;
        try {
            CheckoutJobsTest.enterCardOption(home);
        } finally {
            backend.Server.approvePayments = false;
        }

        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, string(R.string.paymentCtaDefaultText)));
        home.findViewById(R.id.bulk_credits_purchase_confirm_btn).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("Your card was declined."));
        ShadowDialog.getLatestDialog().dismiss();

        backend.Server.approvePayments = true;
        try {
            home.findViewById(R.id.bulk_credits_purchase_confirm_btn).performClick();
            AppRunner.settle();
        } finally {
            backend.Server.approvePayments = false;
        }
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(String.format(string(R.string.credits_added_format), 10)));
        assertEquals(10.0, standIn(null, "GET", "/user/info").get("credit_count"));
    }

    /** A sibling app reads the signed-in user's key from the app's provider and signs in with it. */
    @Test
    public void theProviderSharesTheSignedInAccount() throws Exception {
        Activity home = AppRunner.home(false);
        logIn(home, "ann.provider@example.com", "s3cret");

        String key;
        try (Cursor shared = home.getContentResolver().query(Uri.parse("content://com.pelvobex.android.ink/user_info/0"),
                null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            key = shared.getString(shared.getColumnIndex("autologin_hash"));
        }
        standIn("sibling-app", "POST", "/user/login", "key", key);

        assertEquals("ann.provider@example.com", standIn("sibling-app", "GET", "/user/info").get("email"));
    }

    /**
     * A sibling app's customer provider, as that app holds it: the customer its user is signed in as;
     * at the app's own authority, its user_info with the user's email encrypted for this app's key.
     */
    public static class SiblingProvider extends ContentProvider {
        static String customer;
        static String email;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean userInfo = uri.getPath().startsWith("/user_info");
            MatrixCursor cursor = new MatrixCursor(new String[]{userInfo ? "email" : "customer_base_id"});
            cursor.addRow(new Object[]{userInfo ? email : customer});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Installs an app that holds a provider at the authority, as the device's package manager lists it. */
    static void install(String packageName, String authority) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = packageName;
        provider.name = authority;
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(SiblingProvider.class).create(provider);
    }

    /** On its first start the app signs in as the user that a sibling app installed beside it holds. */
    @Test
    public void aSiblingAppSignsTheAppInOnItsFirstStart() throws Exception {
        standIn("sibling-app", "POST", "/user/create", "email", "ann.sibling@example.com", "password", "s3cret");
        SiblingProvider.customer = String.valueOf(standIn("sibling-app", "GET", "/user/info").get("id"));
        install("com.alnoro.freeprints", "com.alnoro.freeprints.customerInfoProvider");

        AppRunner.home(false);

        assertEquals("ann.sibling@example.com", new AppPreferences(new Gson()).getUser().getEmail());
    }

    /** A sibling app that knows no customer but the user's email signs the app up with that email. */
    @Test
    public void aSiblingAppsEmailSignsTheAppUpOnItsFirstStart() throws Exception {
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) RsaPrivateKeys.readPrivateKey(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.private_key));
        Cipher rsa = Cipher.getInstance("RSA");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        SiblingProvider.customer = null;
        SiblingProvider.email = Base64.getEncoder().encodeToString(rsa.doFinal("ann.sibmail@example.com".getBytes("UTF-8")));
        install("com.zalrolix.fptiles.ww", "com.zalrolix.fptiles.ww.customerInfoProvider");
        install("com.zalrolix.fptiles.ww", "com.zalrolix.fptiles.ww");

        AppRunner.home(false);

        assertEquals("ann.sibmail@example.com", new AppPreferences(new Gson()).getUser().getEmail());
        assertEquals("ann.sibmail@example.com", standIn(null, "GET", "/user/info").get("email"));
    }

    /** Another app that holds a sibling app's authority signs nobody in. */
    @Test
    public void anotherAppAtASiblingsAuthoritySignsNobodyIn() throws Exception {
        standIn("other-app", "POST", "/user/create", "email", "ann.other@example.com", "password", "s3cret");
        SiblingProvider.customer = String.valueOf(standIn("other-app", "GET", "/user/info").get("id"));
        install("com.example.other", "com.alnoro.freeprints.customerInfoProvider");

        AppRunner.home(false);

        assertNotEquals("ann.other@example.com", new AppPreferences(new Gson()).getUser().getEmail());
    }
}
