/*
 * Declares the calls a host implements to receive what an experience produces or asks for:
 * submitted fields, completion or an error, a purchase or deep link, a dialog to show, permissions
 * to request, attribution data, and starting the installed-app-details activity.
 */
package com.peltavio.internal.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltavio.PrimerAttribution;
import com.peltavio.PrimerPurchase;
import com.peltavio.internal.model.ExperienceError;
import com.peltavio.internal.model.action.OpenURLAction;

import java.util.Map;

public interface ExperienceCallback {
    void handleFields(@NonNull final Map<String, Object> fields);

    void handleExperienceFinished();

    void handleExperienceError(ExperienceError error);

    void startInstalledAppDetailsActivity();

    void showDialog(String title, @NonNull String message, @Nullable String positive, @Nullable String negative);

    void onAttributionDataReceived(@NonNull final PrimerAttribution pmrAttributionData,
                                   @NonNull final PrimerAttribution customerData);

    void handlePurchaseRequested(PrimerPurchase primerPurchase);

    void handleDeepLink(OpenURLAction openURLAction);

    void requestPermissions(String[] permissions);
}
