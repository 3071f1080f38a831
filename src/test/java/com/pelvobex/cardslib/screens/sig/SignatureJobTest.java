package com.pelvobex.cardslib.screens.sig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.activities.SignatureActivity;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.screens.ukcustomize.CardCustomizeJobTest;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeView;
import com.pelvobex.cardslib.screens.ukcustomize.UkCtaView;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureFileFinder;
import com.pelvobex.cardslib.views.SignatureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * J8: from the card's back the user opens the signature screen, signs and saves; with signatures
 * saved before, the card offers them to choose from.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobTest {

    /** The customizer with the card turned to its back; the user taps its "add signature". */
    private static Activity tapAddSignature() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UkCardCustomizeView customizer = CardCustomizeJobTest.openFirstBirthdayCard();
        AppRunner.find(customizer, v -> v instanceof UkCtaView).performClick();
        AppRunner.settle();
        View signature = AppRunner.find(customizer.getCardView().getCurrentShownSide(), v -> v instanceof SignatureView);
        // The first tap puts the card in text editing; the next one opens the signatures.
        signature.performClick();
        AppRunner.settle();
        signature.performClick();
        AppRunner.settle();
        return (Activity) customizer.getContext();
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 80, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 50, 0));
    }

    @Test
    public void aSignatureDrawnFromTheCardIsSavedAndUsed() {
        tapAddSignature();
        Activity screen = AppRunner.next();
        assertTrue(String.valueOf(screen), screen instanceof SignatureActivity);

        draw(screen.findViewById(AppResources.Id.signature_pad));
        screen.findViewById(AppResources.Id.save_button).performClick();
        AppRunner.settle();

        List<String> saved = SignatureFileFinder.listSignatureFiles(screen);
        assertEquals(1, saved.size());
        assertEquals(saved.get(0), new AppPreferences(new Gson()).getSignatureLocation());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedSignaturesAreOfferedAndTheChosenOneIsUsed() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getDir("images", Context.MODE_PRIVATE);
        for (String name : new String[] {"1signature.png", "2signature.png"}) {
            new FileOutputStream(new File(dir, name)).close();
        }

        tapAddSignature();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        RecyclerView list = dialog.findViewById(AppResources.Id.signature_list);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(AppResources.Id.signature_image).performClick();
        AppRunner.settle();

        String chosen = SignatureFileFinder.listSignatureFiles(dialog.getContext()).get(1);
        assertEquals(chosen, new AppPreferences(new Gson()).getSignatureLocation());
        assertTrue(!dialog.isShowing());
        assertTrue(AppRunner.next() instanceof SignatureActivity);
    }
}
