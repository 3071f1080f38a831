/*
 * Checks a put, read and remove cycle on the SecurePreferencesManager singleton. AppState.init
 * runs first, before the manager is used.
 */
package com.alnoro.wrenda.commonlibrary.data;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.model.ProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class)
public class SecurePreferencesManagerTest {

    @Test
    public void aStoredValueIsReadBackUntilRemoved() {
        AppState.init(ApplicationProvider.getApplicationContext(), ProductType.InkCards);

        SecurePreferencesManager.getInstance().putString("order_note", "ABC-123");

        // The stored value is found, so the null default passed here is not returned.
        assertEquals("ABC-123", SecurePreferencesManager.getInstance().getString("order_note", null));
        SecurePreferencesManager.getInstance().remove("order_note");
        // After remove, the key is gone and the default passed in, "none", comes back instead of
        // "ABC-123".
        assertEquals("none", SecurePreferencesManager.getInstance().getString("order_note", "none"));
    }
}
