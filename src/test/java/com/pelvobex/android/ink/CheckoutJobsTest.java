package com.pelvobex.android.ink;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvobex.android.ink.screens.checkout.InkCheckoutFragment;
import com.pelvobex.cardslib.screens.contacts.views.ContactsCTAView;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayView;
import com.pelvobex.cardslib.screens.ukcustomize.UkCtaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * J11 checkout: a card customized and addressed in the app
 * reaches the Ink checkout, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The second Thank You card (it has no photo area) from home, done with its "Continue", on to
     * a new recipient and past the gift offer: the checkout. Returns the activity.
     */
    static Activity checkout() {
        Activity home = AppRunner.home(false);
        AppRunner.click(home, "Thank You");
        TwoWayView shelf = (TwoWayView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TwoWayView);
        AppRunner.find(shelf.getChildAt(1), View::hasOnClickListeners).performClick();
        AppRunner.settle();
        AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof UkCtaView).performClick();
        AppRunner.settle();
        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");
        AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof ContactsCTAView).performClick();
        AppRunner.settle();
        // The gift offer comes first; "no thanks" goes on to the checkout.
        home.findViewById(R.id.fragment_gift_pcu_tv_gift_left_btn).performClick();
        AppRunner.settle();
        return home;
    }

    @Test
    public void addressedCardReachesCheckout() throws Exception {
        Activity home = checkout();
        assertNotNull(AppRunner.texts(home).toString(), shown(home, InkCheckoutFragment.class));
        assertTrue(AppRunner.texts(home).contains("Ada Lovelace"));
    }

    /** A promo code the back end does not know is refused, with the back end's message. */
    @Test
    public void unknownPromoCodeIsRefused() {
        Activity home = checkout();
        assertTrue(AppRunner.click(home, home.getString(R.string.optionsFirstRowTitle)));
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) AppRunner.find(input.getWindow().getDecorView(), v -> v instanceof EditText)).setText("NOSUCHCODE");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();

        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.contains("That promo code is not valid."));
    }
}
