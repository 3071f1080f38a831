package com.pelvobex.giftslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.activities.viewmodel.InkCardViewModel;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactsViewModel;
import com.pelvobex.cardslib.screens.gifts.GiftBrowseFragment;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.util.GiftCardCache;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * J17 and J18 from the card app's gift browse screen (as its drawer activity adds it for a card),
 * against the back-end stand-in: a personalized gift through its product page, option and
 * personalization page into the cart; a gift card through its amount and phone onto the card; and
 * the rules those screens hold the customer to.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsFlowTest {

    /** The screen the card app shows its pages in: a fragment container, nothing more. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(com.pelvobex.cardslib.R.id.fragment_container);
            setContentView(container);
        }
    }

    /**
     * A card made for one recipient, signed in (the session's user), on the gift browse screen the
     * recipients page opens.
     */
    static Host browseGifts() throws Exception {
        PrefsHelper.putStringSync("UID", "gifts-session");
        CardsScreensJobsTest.standIn("POST", "/user/create", "email", "ada.gifts@example.com", "password", "s3cret");
        new SincerelyApiClient().refreshUserInfo(null);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewModelProviders.of(host).get(InkCardViewModel.class).setCard(new InkCardModel());
        Contact recipient = new Contact();
        recipient.setId("1");
        ViewModelProviders.of(host).get(ContactsViewModel.class).setContacts(Collections.singletonList(recipient));
        FragmentNavigation.replaceFragment(host.getSupportFragmentManager(), GiftBrowseFragment.newInstance(false));
        AppRunner.settle();
        return host;
    }

    /** The mug from the gift list, its size chosen, on its personalization page. */
    static void personalizeMug(Host host) {
        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "Photo Mug"));
        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "11 oz"));
        host.findViewById(com.pelvobex.lib.AppResources.ViewIds.addToCartButton).performClick();
        AppRunner.settle();
    }

    @Test
    public void personalizedGiftGoesIntoTheCart() throws Exception {
        Host host = browseGifts();
        GiftCartManager.getInstance().clearAll();
        personalizeMug(host);

        EditText name = (EditText) AppRunner.find(host.getWindow().getDecorView(), v -> v instanceof EditText);
        assertNotNull(AppRunner.texts(host).toString(), name);
        name.setText("Ada");
        AppRunner.settle();
        host.findViewById(com.pelvobex.lib.R.id.add).performClick();
        AppRunner.settle();

        // The cart line the back end made is the gift the card now carries.
        assertFalse(AppRunner.texts(host).toString(), TextUtils.isEmpty(GiftCartManager.getInstance().getItemId()));
    }

    @Test
    public void requiredPersonalizationLeftEmptyKeepsTheGiftOutOfTheCart() throws Exception {
        Host host = browseGifts();
        GiftCartManager.getInstance().clearAll();
        personalizeMug(host);

        host.findViewById(com.pelvobex.lib.R.id.add).performClick();
        AppRunner.settle();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.texts(host).contains(
                host.getString(com.pelvobex.lib.R.string.personalization_required_message)));
        assertTrue(TextUtils.isEmpty(GiftCartManager.getInstance().getItemId()));
    }

    @Test
    public void personalizationTheBackEndRefusesShowsItsMessage() throws Exception {
        Host host = browseGifts();
        personalizeMug(host);

        EditText name = (EditText) AppRunner.find(host.getWindow().getDecorView(), v -> v instanceof EditText);
        name.setText("Ada");
        AppRunner.settle();
        name.setText("");
        AppRunner.settle();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.texts(host).contains("Please fill this in."));
        assertFalse(host.findViewById(com.pelvobex.lib.R.id.add).isEnabled());
    }

    @Test
    public void addingBeforeChoosingASizeAsksForOne() throws Exception {
        Host host = browseGifts();
        GiftCartManager.getInstance().clearAll();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "Photo Mug"));
        host.findViewById(com.pelvobex.lib.AppResources.ViewIds.addToCartButton).performClick();
        AppRunner.settle();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.texts(host).contains(
                host.getString(com.pelvobex.lib.R.string.selectOptionMessage)));
        assertNull(AppRunner.find(host.getWindow().getDecorView(), v -> v instanceof EditText));
        assertTrue(TextUtils.isEmpty(GiftCartManager.getInstance().getItemId()));
    }

    /** J18: a gift card from the same screen, an amount and the recipient's phone, kept for the card's recipient. */
    @Test
    public void giftCardGoesWithTheCard() throws Exception {
        Host host = browseGifts();
        GiftCardCache.INSTANCE.clear();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "Corner Coffee"));
        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "$25"));
        ((EditText) host.findViewById(com.pelvobex.cardslib.R.id.phone_number_input)).setText("4155550123");
        shadowOf(host).clickMenuItem(com.pelvobex.cardslib.R.id.action_done);
        AppRunner.settle();

        GiftCardInfo giftCard = GiftCardCache.INSTANCE.getGiftCard("1");
        assertNotNull(AppRunner.texts(host).toString(), giftCard);
        assertEquals("Corner Coffee", giftCard.getName());
        assertEquals("25", giftCard.getPrice());
    }

    @Test
    public void giftCardNeedsTheRecipientsPhone() throws Exception {
        Host host = browseGifts();
        GiftCardCache.INSTANCE.clear();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "Corner Coffee"));
        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "$25"));
        shadowOf(host).clickMenuItem(com.pelvobex.cardslib.R.id.action_done);
        AppRunner.settle();

        assertEquals(host.getString(com.pelvobex.cardslib.R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(GiftCardCache.INSTANCE.hasGiftCards());
    }

    /** J18: the gift card row's "View all" lists the merchants; the one chosen, with an amount and phone, goes with the card. */
    @Test
    public void giftCardFromTheMerchantListGoesWithTheCard() throws Exception {
        Host host = browseGifts();
        GiftCardCache.INSTANCE.clear();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, host.getString(com.pelvobex.cardslib.R.string.view_all)));
        assertTrue(AppRunner.texts(host).toString(), AppRunner.texts(host).containsAll(List.of("Corner Coffee", "Book Nook")));
        assertTrue(AppRunner.click(host, "Book Nook"));
        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "$50"));
        ((EditText) host.findViewById(com.pelvobex.cardslib.R.id.phone_number_input)).setText("4155550123");
        shadowOf(host).clickMenuItem(com.pelvobex.cardslib.R.id.action_done);
        AppRunner.settle();

        GiftCardInfo giftCard = GiftCardCache.INSTANCE.getGiftCard("1");
        assertNotNull(AppRunner.texts(host).toString(), giftCard);
        assertEquals("Book Nook", giftCard.getName());
        assertEquals("50", giftCard.getPrice());
    }

    /** A scent the shop no longer sells: the back end refuses the cart line, the page says so and the card carries no gift. */
    @Test
    @SuppressWarnings("unchecked")
    public void giftTheBackEndRefusesStaysOutOfTheCart() throws Exception {
        Host host = browseGifts();
        GiftCartManager.getInstance().clearAll();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.click(host, "Scented Candle"));
        RecyclerView scents = (RecyclerView) AppRunner.find(host.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                        && ((RecyclerView) v).getAdapter().getClass().getSimpleName().equals("ConfigOptionsAdapter"));
        scents.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppRunner.settle();
        host.findViewById(com.pelvobex.lib.AppResources.ViewIds.addToCartButton).performClick();
        AppRunner.settle();

        assertTrue(AppRunner.texts(host).toString(), AppRunner.texts(host).contains(
                host.getString(com.pelvobex.lib.AppResources.StringIds.errorMessage)));
        assertTrue(TextUtils.isEmpty(GiftCartManager.getInstance().getItemId()));
        assertTrue(((List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items")).isEmpty());
    }
}
