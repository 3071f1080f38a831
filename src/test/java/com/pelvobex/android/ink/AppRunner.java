package com.pelvobex.android.ink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.android.ink.activities.InkActivity;
import com.pelvobex.cardslib.screens.nux.NuxButtonView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * Runs the app as Android would under Robolectric: starts the activity an intent resolves to,
 * lets the main thread and the network calls run, follows the activities the app starts, and
 * reads what a screen shows.
 */
public final class AppRunner {

    private static final Map<Activity, ActivityController<? extends Activity>> started = new WeakHashMap<>();

    private AppRunner() {
    }

    /** The manifest's MAIN/LAUNCHER activity, started as the launcher starts it. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity the intent resolves to, as the system would deliver it. */
    public static Activity start(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("No activity of the manifest takes " + intent);
            }
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.put(controller.get(), controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main thread, moving its clock on, until it and the network calls have been quiet
     * for a while.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int round = 0; round < 600 && quiet < 40; round++) {
            main.idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = main.isIdle() ? quiet + 1 : 0;
        }
    }

    /** The activity is covered by one it started: the system pauses and stops it. */
    public static void cover(Activity activity) {
        started.get(activity).pause().stop();
        settle();
    }

    /** The activity over it is done: the system shows this one again. */
    public static void uncover(Activity activity) {
        started.get(activity).restart().resume();
        settle();
    }

    /** The next activity the app started, started in turn; null when it started none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** The next started activity's intent that matches, passing over the others; null when none does. */
    public static Intent nextStarted(Predicate<Intent> test) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !test.test(intent)) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Follows the started activities until the app starts no more; the last one. */
    public static Activity follow(Activity activity) {
        for (Activity next = next(); next != null; next = next()) {
            activity = next;
        }
        return activity;
    }

    /** The texts shown in the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts shown on the activity's window and on a dialog over it, in screen order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Scrolls each shown list on the screen through its items, as a user does, and gathers the
     * texts shown on the way.
     */
    public static List<String> textsScrolled(Activity activity) {
        List<String> out = new ArrayList<>(texts(activity));
        scroll(activity, () -> {
            for (String text : texts(activity)) {
                if (!out.contains(text)) {
                    out.add(text);
                }
            }
            return false;
        });
        return out;
    }

    /** Scrolls the shown lists until a view with exactly this text shows; whether one does. */
    public static boolean scrollTo(Activity activity, String text) {
        return texts(activity).contains(text) || scroll(activity, () -> texts(activity).contains(text));
    }

    private static boolean scroll(Activity activity, java.util.function.BooleanSupplier done) {
        List<RecyclerView> lists = new ArrayList<>();
        // The predicate gathers every shown list and matches none, so the search visits them all.
        find(activity.getWindow().getDecorView(), v -> v instanceof RecyclerView && !lists.add((RecyclerView) v));
        for (RecyclerView list : lists) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (done.getAsBoolean()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Taps the shown view with exactly this text (or the nearest tappable view around it), on the
     * activity's window or else on a dialog over it.
     */
    public static boolean click(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return click(activity.getWindow().getDecorView(), text)
                || dialog != null && dialog.isShowing() && dialog.getWindow() != null && click(dialog.getWindow().getDecorView(), text);
    }

    /** The same within the view: the shown view with exactly this text in it is tapped. */
    public static boolean click(View root, String text) {
        View view = find(root, v -> v instanceof TextView && v.isShown()
                && text.equals(((TextView) v).getText().toString().trim()));
        if (view == null) {
            return false;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
        return true;
    }

    /** The first shown view, in screen order, that matches. */
    public static View find(View view, Predicate<View> test) {
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * From the launcher to the main screen: each Nux page is answered with its first button, and
     * each activity the app starts is followed. With print, every screen's texts are printed.
     */
    public static Activity home(boolean print) {
        return home(launch(), print);
    }

    /** The same, from an activity the launcher has already started. */
    public static Activity home(Activity screen, boolean print) {
        if (print) {
            print(screen);
        }
        for (int step = 0; step < 12 && !(screen instanceof InkActivity); step++) {
            Activity next = next();
            if (next != null) {
                screen = next;
            } else {
                View button = find(screen.getWindow().getDecorView(), v -> v instanceof NuxButtonView);
                if (button == null) {
                    break;
                }
                if (print) {
                    System.out.println("-- tap " + texts(button));
                }
                button.performClick();
                settle();
            }
            if (print) {
                print(screen);
            }
        }
        return screen;
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
