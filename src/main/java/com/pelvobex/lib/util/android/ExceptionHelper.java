package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelvobex.lib.R;

import retrofit.RetrofitError;

public final class ExceptionHelper {

	private static final String TAG = "ExceptionHelper";

	/**
	 * Method gets the error message of the given exception.
	 *  
	 * @return The exception's message, or a default message when it has none.
	 */
	public static String getErrorMessage(RuntimeException ex) {

		String errorMsg = ex.getMessage();

		// Covers both null and empty messages. A NetworkError without a message gets the network
		// text, and every other exception gets the generic text.
		if (TextUtils.isEmpty(errorMsg)) {
			if (ex instanceof NetworkError) {
				errorMsg = ResourceUtils.getString(R.string.network_error_message);
			} else {
				errorMsg = ResourceUtils.getString(R.string.generic_error_message);
			}
		}

		return errorMsg;
	}

	/**
	 * Method shows an error dialog fitting the given exception.
	 */
	public static void showErrorDialog(Context activityOrContext, Throwable exception) {
		showErrorDialogWithCode(activityOrContext, exception, 0);
	}
	/**
	 * Does nothing unless the context is an Activity that is not finishing. The null and
	 * instanceof checks must come before the cast. An errorCode of 0 means there is no code.
	 */
	public static void showErrorDialogWithCode(Context activityOrContext, Throwable exception, int errorCode) {
		
		// Check if the context is an activity before we show the dialog.
		if (activityOrContext == null ||
				!(activityOrContext instanceof Activity) ||
				((Activity)activityOrContext).isFinishing()) {
			return;
		}
		if(exception instanceof NetworkError)
		{
			NetworkError error = (NetworkError)exception;
			// The dialog body is the exception's own message, or the network text when it has none.
			DialogUtils.showMessage(activityOrContext, ResourceUtils.getString(R.string.network_error_title), getErrorMessage(error));
			Logger.logDebug(TAG, "showCorrectErrorDialog NetworkError");
		}else if (exception instanceof RetrofitError )
		{
			RetrofitError error = (RetrofitError)exception;
			RetrofitError.Kind kind = error.getKind();
			// Each Retrofit kind gets its own dialog. A kind outside these four shows nothing.
			if(kind.equals(RetrofitError.Kind.NETWORK))
			{
				DialogUtils.showGenericError(activityOrContext);
				Logger.logDebug(TAG, "showCorrectErrorDialog NETWORK");
			}else if(kind.equals(RetrofitError.Kind.CONVERSION))
			{
				DialogUtils.showNotice(activityOrContext);
				Logger.logDebug(TAG, "showCorrectErrorDialog CONVERSION");
			}else if(kind.equals(RetrofitError.Kind.HTTP))
			{
				DialogUtils.showWarning(activityOrContext);
				Logger.logDebug(TAG, "showCorrectErrorDialog HTTP");
			}else if(kind.equals(RetrofitError.Kind.UNEXPECTED))
			{
				DialogUtils.showDefaultError(activityOrContext);
				Logger.logDebug(TAG, "showCorrectErrorDialog UNEXPECTED");
			}
		}
		else 
		{
			// A non-zero code is shown to the user, and zero falls back to the default dialog.
			if (errorCode == 0)
				DialogUtils.showDefaultError(activityOrContext);
			else
				DialogUtils.showMessage(activityOrContext, R.string.error_code_message, errorCode);
			Logger.logDebug(TAG, "showCorrectErrorDialog NoneRetroFit");
		}
	}

	/**
	 * Class represents a network connection error.
	 */
	public static class NetworkError extends RuntimeException {
		
		private final String message;

		public NetworkError(String message) {
			this.message = message;
		}
		
		@Override
		public String getMessage() {
			return message;
		}
		
	}
}
