/*
 * Robolectric test that shows the debug password dialog on a plain AppCompat activity, types a
 * password into its text field, presses the positive button and expects no activity to have been
 * started. The helper finds the field by walking the dialog's view tree, so the test does not
 * depend on the field's id.
 */
package com.pelvobex.cardslib.util.b;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;

@RunWith(RobolectricTestRunner.class)
public class DebugServerConfigTest {

    @Test
    public void aWrongPasswordOpensNoDebugMenu() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, because AppCompat's AlertDialog needs an
        // AppCompat theme on its context.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();

        DebugServerConfig.showDebugPasswordDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findField(dialog).setText("letmein");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the click, such as a started activity, before the check; without it
        // the assertion could pass only because nothing had run yet.
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Breadth-first search from the decor view: each ViewGroup's children are queued in order, so
     * the first EditText in level order wins.
     */
    private static EditText findField(AlertDialog dialog) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof EditText) {
                return (EditText) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.add(group.getChildAt(i));
                }
            }
        }
        // Failing here with a message is clearer than a NullPointerException from setText.
        throw new AssertionError("the dialog has no password field");
    }
}
