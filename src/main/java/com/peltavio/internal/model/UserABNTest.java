/*
 * Immutable pair of test name and variation, built from JSON only when both are present.
 */
package com.peltavio.internal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONObject;

public class UserABNTest {
    public static final String ABN_TEST_NAME = "test_name";
    public static final String ABN_TEST_VARIATION = "variation";
    private final String mName;
    private final String mVariation;

    public UserABNTest(@NonNull final String name, @NonNull final String variation) {
        this.mName = name;
        this.mVariation = variation;
    }

    @Nullable
    public static UserABNTest initWithProperties(@NonNull final JSONObject jsonObject) {
        // optString returns an empty string for a missing key, so the emptiness check below covers
        // both absent and blank values; either one makes the method return null.
        final String abnTestName = jsonObject.optString(ABN_TEST_NAME);
        final String variation = jsonObject.optString(ABN_TEST_VARIATION);
        if (!TextUtils.isEmpty(abnTestName) &&
                !TextUtils.isEmpty(variation)) {
            return new UserABNTest(abnTestName, variation);
        }
        return null;
    }

    public String getName() {
        return mName;
    }

    public String getVariation() {
        return mVariation;
    }
}
