package com.pelvobex.android.ink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -B test -Dtest=StartApp): the app as Android starts it, with the
 * back-end stand-in running and the app's server settings pointing at it (TestInkApp), from the
 * launcher through the Nux pages to the home screen; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppRunner.home(true);
    }
}
