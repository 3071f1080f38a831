package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pelvobex.lib.R;
import com.pelvobex.lib.RequestCode;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.network.model.response.PromoPartnershipResponse;
import com.pelvobex.lib.ui.fragments.ProgressDialogFragment;
import com.pelvobex.lib.widget.PromptDialogBuilder;
import com.quavera.cardentry.ui.CardEntryActivity;

/**
 * Static helpers that build and show dialogs and start the card entry and image picker screens.
 * Every dialog is shown at once; only showDialogWithOneButtonOneListener and
 * makeDialogForTextInput return it.
 */
public class DialogFactory
{

	/**
	 * Callback interface receiving the path of an image taken with the camera
	 */
	public interface CameraClickListener
	{
		void onCameraClicked(String imagePath);
	}

	/**
	 * Display an indefinite progress dialog with default message.
	 *
	 * @param activity - Activity requesting to show dialog
	 */
	public static void showProgressDialog(FragmentActivity activity)
	{
		showProgressDialog(activity, "");
	}

	/**
	 * Display an indefinite progress dialog with a fixed loading message.
	 *
	 * @param activity    - Activity requesting to show dialog
	 * @param dialogTitle - Not used; the dialog always shows a loading message
	 */
	public static void showProgressDialog(FragmentActivity activity, String dialogTitle)
	{
        // dialogTitle is ignored. The returned dialog is kept so hideProgressDialog can dismiss
        // it; setCancelable(true) lets the user close it with back.
        sProgressDialog = ProgressDialog.show(activity, "", "Loading...");
        sProgressDialog.setCancelable(true);
	}

	private static ProgressDialog sProgressDialog;


	/**
	 * Hides a progress dialog. If Activity is not null, it will look for it and hide.
	 *
	 */
	public static void hideProgressDialog(FragmentActivity activity)
	{
		if (activity != null)
		{
			FragmentManager fm = activity.getSupportFragmentManager();
			// Looks up a fragment tagged with the ProgressDialogFragment class name; nothing
			// happens when none is attached.
			ProgressDialogFragment progressFragment = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.class.getName());
			if (progressFragment != null)
				fm.beginTransaction().remove(progressFragment).commitAllowingStateLoss();
			if (sProgressDialog != null)
			{
				sProgressDialog.dismiss();
				sProgressDialog = null;
			}
		}
	}


	public static void showDialog(Context context, int title, int message)
	{
		showDialog(context, title, message, null);
	}


	/**
	 * Shows an {@link android.app.AlertDialog} with a {@link android.widget.Button} to dismiss the dialog.
	 *
	 * @param context  Current {@link android.app.Activity} context. Nothing is shown if null
	 * @param titleResId The string resource id for the {@link android.app.AlertDialog} title
	 * @param msgResId Message to display inside the {@link android.app.AlertDialog}
	 */
	public static void showDialog(Context context, int titleResId, int msgResId, DialogInterface.OnClickListener listener)
	{
		showDialog(context, titleResId, msgResId, listener, true);
	}


	/**
	 * Shows an {@link android.app.AlertDialog} with a {@link android.widget.Button} to dismiss the dialog.
	 *
	 * @param context  Current {@link android.app.Activity} context. Nothing is shown if null
	 * @param titleResId The string resource id for the {@link android.app.AlertDialog} title
	 * @param msgResId Message to display inside the {@link android.app.AlertDialog}
	 */
	public static void showDialog(Context context, int titleResId, int msgResId, DialogInterface.OnClickListener listener, boolean touchOutsideToCancel)
	{
		if (context != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// A resource id of 0 leaves that part out, so showDialog(ctx, 0, msg) shows a message
			// with no title.
			if (titleResId != 0) { builder.setTitle(titleResId); }
			if (msgResId != 0) { builder.setMessage(msgResId); }
			// show() returns the dialog, so the outside-touch setting is applied after it is
			// already visible.
			builder.setPositiveButton(android.R.string.ok, listener).show().setCanceledOnTouchOutside(touchOutsideToCancel);
		}
	}


	/**
	 * Shows an {@link android.app.AlertDialog} with a {@link android.widget.Button} to dismiss the dialog.
	 *
	 * @param context  Current {@link android.app.Activity} context. Nothing is shown if null
	 * @param titleResId The title of the {@link android.app.AlertDialog}
	 * @param msgResId Message to display inside the {@link android.app.AlertDialog}
	 */
	public static void showDialog(Context context, String titleResId, String msgResId, final DialogInterface.OnClickListener listener, boolean touchOutsideToCancel)
	{
		if (context != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(titleResId);
			builder.setMessage(msgResId);
			builder.setPositiveButton(android.R.string.ok, listener);

			// create() instead of show() so the outside-touch flag and key listener are in place
			// before the dialog appears.
			final AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(touchOutsideToCancel);
			if(!touchOutsideToCancel) {
				// Back key acts like the positive button; all other keys are consumed
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							alertDialog.dismiss();
							if (listener != null) {
								listener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
							}
						}

						// Returning true for every key also blocks the default back handling, so
						// the dialog cannot be cancelled and the listener only receives
						// BUTTON_POSITIVE.
						return true;
					}
				});
			}

			alertDialog.show();
		}
	}

	/**
	 * Displays a common error message to the user.
	 *
	 * @param context Current {@link android.app.Activity} context. Nothing is shown if null
	 */
	public static void showGenericErrorDialog(Context context)
	{
		showDialog(context, R.string.shrug_emoji, R.string.please_try_again);
	}

	/**
	 * Shows an {@link android.app.AlertDialog} with a {@link android.widget.Button} to dismiss the dialog.
	 *
	 * @param context  Current {@link android.app.Activity} context. Nothing is shown if null
	 * @param titleString The title of the {@link android.app.AlertDialog}
	 * @param msgString Message to display inside the {@link android.app.AlertDialog}
	 */
	public static void showDialog(Context context, String titleString, String msgString)
	{
		if (context != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Null or empty strings leave out the title or message instead of showing a blank
			// area.
			if (!TextUtils.isEmpty(titleString)) { builder.setTitle(titleString); }
			if (!TextUtils.isEmpty(msgString)) { builder.setMessage(msgString); }
			builder.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	// Creates a dialog with one button and one listener
	public static AlertDialog showDialogWithOneButtonOneListener(Activity activity, String title, CharSequence message, String buttonPositive, final DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null title leaves the title area out; the message is set even when null.
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(buttonPositive, listener);
		return builder.show();
	}

	// Create dialog with two buttons, one listener
	public static void makeDialogWithTwoButtonsOneListener(Activity activity, String title, CharSequence message,  String buttonPositive, String buttonNegative, final DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(buttonPositive, listener);
		// The negative button has no listener; it only dismisses.
		builder.setNegativeButton(buttonNegative,null);
		builder.show();
	}

	// Create dialog with two buttons, listen for positive and negative
	public static void makeDialogWithTwoButtonsTwoListener(Activity activity, String title,  CharSequence message,  String buttonPositive, String buttonNegative, final DialogInterface.OnClickListener listenerpositive, final DialogInterface.OnClickListener  listenerNegative)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(buttonPositive, listenerpositive);
		builder.setNegativeButton(buttonNegative,listenerNegative);
		builder.show();
	}

	public static AlertDialog makeDialogForTextInput(Activity activity, String prepopText, String message, String title, String buttonPositive, String buttonNegative, final TextInputDialogListener positiveListener)
	{
		return new PromptDialogBuilder(activity)
				.setPositiveButton(buttonPositive)
				.setNegativeButton(buttonNegative)
				.setPromptListener(new PromptDialogBuilder.PromptListener.Impl()
				{
					@Override
					public void onInputProvided(String input)
					{
						// positiveListener must not be null; it receives the entered text.
						positiveListener.onOkayClicked(input);
					}
				})
				.setPrePopulatedText(prepopText)
				.setPromptTitle(title)
				.setPromptMessage(message)
				.showInputDialog();
	}

	public interface TextInputDialogListener
	{
		void onOkayClicked(String input);
	}

	//Create dialog for Network Error
	public static void makeDialogForNetWorkError(Context c)
	{
		// c must not be null, unlike in the showDialog overloads.
		String title = c.getString(R.string.network_error);
		String message = c.getString(R.string.connection_difficulty);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();

	}

	//Create dialog for Conversion Error
	public static void makeDialogForConversionError(Context c)
	{
		// Uses the network error title together with the generic error message.
		String title = c.getString(R.string.network_error);
		String message = c.getString(R.string.generic_error_message);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();

	}

	//Create dialog for http Error
	public static void makeDialogForHTTPError(Context context)
	{
		String title = context.getString(R.string.network_error);
		String message = context.getString(R.string.connection_difficulty);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	// Create dialog with Network error.
	public static void makeDialogForNetWorkErrorWithListener(final Activity activity, final DialogInterface.OnClickListener listener)
	{
		String title = activity.getString(R.string.network_error);
		String message = activity.getString(R.string.connection_difficulty);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,listener);
		builder.show();
	}

	/**
	 * Launches the card entry screen for payment details
	 */
	public static void showPaymentDialog(Fragment fragment, int requestCode)
	{
		// fragment must be attached, since getActivity() supplies the launching context. The
		// result arrives in the fragment's onActivityResult with requestCode.
		Intent scanIntent = new Intent(fragment.getActivity(), CardEntryActivity.class);

		// Card entry requires expiry and CVV but not a postal code.
		scanIntent.putExtra(CardEntryActivity.EXTRA_REQUIRE_EXPIRY, true);
		scanIntent.putExtra(CardEntryActivity.EXTRA_REQUIRE_CVV, true);
		scanIntent.putExtra(CardEntryActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
		fragment.startActivityForResult(scanIntent, requestCode);
	}

	public static void showImagePickerDialog(final Activity activity, final CameraClickListener cameraClickListener)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Index 0 of add_photo_options opens the camera; every other index opens the
				// gallery without a chooser.
				if (which == 0)
				{
					// CAMERA and GALLERY are the request codes the activity's onActivityResult must
					// match. openCamera returns null when no output file could be made, and that
					// null is still passed to the listener.
					cameraClickListener.onCameraClicked(IntentHelper.openCamera(activity, SincerelyApplication.getInstance().getAppProductName(), RequestCode.CAMERA));
				}
				else
				{
					IntentHelper.openGalleryForImage(activity, RequestCode.GALLERY, false);
				}
			}
		};

		new AlertDialog.Builder(activity).setItems(R.array.add_photo_options, listener).show();
	}


	public static void showPromoRedemptionDialog(FragmentActivity activity, boolean success, String message, final SingleActionCallback dialogClicked) {

		// Removes any progress fragment first so it does not stay over the result.
		DialogFactory.hideProgressDialog(activity);
		String dialogTitle;
		String dialogMessage;
		if(success)
		{
			dialogTitle = ResHelper.getStringByResId(R.string.valid_promo_title);
			if(!TextUtils.isEmpty(message))
			{
				dialogMessage = message;
			}
			else
			{
				dialogMessage = ResHelper.getStringByResId(R.string.valid_promo_message);
			}
		}
		else
		{
			dialogTitle = ResHelper.getStringByResId(R.string.invalid_promo_title);
			// On failure the given message is shown as is, even when empty.
			dialogMessage = message;
		}
		AlertDialog dialog = showDialogWithOneButtonOneListener(activity, dialogTitle, dialogMessage, ResHelper.getStringByResId(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK cancels instead of dismissing, so the OnCancelListener below runs for OK,
				// back and outside touch alike.
				dialog.cancel();
			}
		});
		// Attached after show(); it is only read when the dialog is cancelled, so it is in place
		// for any later cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// With a null callback, closing the dialog does nothing further.
				if(dialogClicked != null)
				{
					dialogClicked.onAction();
				}
			}
		});
	}


	public static void showPartnershipRedemptionPromo(FragmentActivity activity, PromoPartnershipResponse promoPartnershipResponse, final SingleActionCallback dialogClicked) {

		DialogFactory.hideProgressDialog(activity);
		String dialogTitle;
		String dialogMessage;
		// promoPartnershipResponse must not be null. On success both title and message come from
		// the response, with a default message when it is empty.
		if(promoPartnershipResponse.isSuccess())
		{
			dialogTitle = promoPartnershipResponse.getTitle();
			if(!TextUtils.isEmpty(promoPartnershipResponse.getMessage()))
			{
				dialogMessage = promoPartnershipResponse.getMessage();
			}
			else
			{
				dialogMessage = ResHelper.getStringByResId(R.string.valid_promo_message);
			}
		}
		else
		{
			dialogTitle = ResHelper.getStringByResId(R.string.invalid_promo_title);
			dialogMessage = promoPartnershipResponse.getMessage();
		}
		// The button label comes from the response instead of the OK resource.
		AlertDialog dialog = showDialogWithOneButtonOneListener(activity, dialogTitle, dialogMessage, promoPartnershipResponse.getButtonText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if(dialogClicked != null)
				{
					dialogClicked.onAction();
				}
			}
		});
	}
}
