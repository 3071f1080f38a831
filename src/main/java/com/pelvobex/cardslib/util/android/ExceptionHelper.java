/*
 * Turns exceptions into user-facing error text and dialogs. getErrorMessage supplies a localized
 * fallback when an exception has no message. NetworkError carries a code, a title and a message.
 * showErrorDialogWithCode chooses a Dialogs method from the throwable's type and, for
 * RetrofitError, from its kind.
 */
package com.pelvobex.cardslib.util.android;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelvobex.cardslib.AppResources;

import retrofit.RetrofitError;

public final class ExceptionHelper {

    private static final String logTag = "ExceptionHelper";

    /**
     * Returns the exception's own message unless it is null or empty. In that case a NetworkError
     * gets the network error string and any other exception gets the generic one.
     */
    public static String getErrorMessage(RuntimeException e) {
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) {
            if (e instanceof NetworkError) {
                message = ResourceHelper.getString(AppResources.Strings.networkErrorMessage);
            } else {
                message = ResourceHelper.getString(AppResources.Strings.genericErrorMessage);
            }
        }
        return message;
    }

    /**
     * getMessage is overridden because the constructors keep the text in their own field instead
     * of passing it to RuntimeException, so the superclass message stays null.
     */
    public static class NetworkError extends RuntimeException {

        private String title;
        private int errorCode;
        private String message;

        /**
         * Leaves errorCode at 0 and title null.
         */
        public NetworkError(String message) {
            this.message = message;
        }

        public NetworkError(int code, String title, String message) {
            this.errorCode = code;
            this.title = title;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * A header of 0 selects the generic dialog for throwables that are neither NetworkError nor
     * RetrofitError.
     */
    public static void showErrorDialog(Context ctx, Throwable throwable) {
        showErrorDialogWithCode(ctx, throwable, 0);
    }

    public static void showErrorDialogWithCode(Context ctx, Throwable throwable,
            int errorHeader) {

        // Only an Activity that is not finishing gets a dialog. Any other context, including null,
        // makes this a no-op.
        if (ctx != null && ctx instanceof Activity) {
            if (((Activity) ctx).isFinishing()) {
                return;
            }
            if (throwable instanceof ExceptionHelper.NetworkError) {
                ExceptionHelper.NetworkError e = (ExceptionHelper.NetworkError) throwable;
                String errorMessage = ExceptionHelper.getErrorMessage(e);
                // The dialog shows the exception's own message, or the localized fallback from
                // getErrorMessage when that message is empty.
                Dialogs.showErrorMessage(ctx, errorMessage);
                CrashLogger.logDebug(logTag, "showCorrectErrorDialog NetworkError");
            } else if (throwable instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) throwable;
                RetrofitError.Kind kind = error.getKind();
                // NETWORK, CONVERSION and HTTP each map to their own dialog. UNEXPECTED and any
                // other kind fall back to the generic error dialog.
                if (kind.equals(RetrofitError.Kind.NETWORK)) {
                    Dialogs.showNetworkError(ctx);
                    CrashLogger.logDebug(logTag, "showCorrectErrorDialog NETWORK");
                } else if (kind.equals(RetrofitError.Kind.CONVERSION)) {
                    Dialogs.showServerError(ctx);
                    CrashLogger.logDebug(logTag, "showCorrectErrorDialog CONVERSION");
                } else if (kind.equals(RetrofitError.Kind.HTTP)) {
                    Dialogs.showUnknownError(ctx);
                    CrashLogger.logDebug(logTag, "showCorrectErrorDialog HTTP");
                } else if (kind.equals(RetrofitError.Kind.UNEXPECTED)) {
                    Dialogs.showGenericError(ctx);
                    CrashLogger.logDebug(logTag, "showCorrectErrorDialog UNEXPECTED");
                } else {
                    Dialogs.showGenericError(ctx);
                    CrashLogger.logDebug(logTag, "showCorrectErrorDialog GENERIC");
                }
            } else {
                // An errorHeader of 0 means there is no custom header. Any other value is passed
                // to showAlert together with errorDialogText.
                if (errorHeader == 0) {
                    Dialogs.showGenericError(ctx);
                } else {
                    Dialogs.showAlert(ctx, AppResources.Strings.errorDialogText, errorHeader);
                }
                CrashLogger.logDebug(logTag, "showCorrectErrorDialog NoneRetroFit");
            }
        }

    }
}
