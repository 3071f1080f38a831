/*
 * Shows at most one app-wide alert, held in a static field, whose title and message depend on the
 * product type in AppState. Some product types take the text from DealsFacade, others from
 * localized string resources, and any other type gets empty text. show replaces any dialog already
 * open. It shows nothing when the activity is going away or when either text is empty.
 */
package com.zalrolix.alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.zalrolix.DealsFacade;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources;

public class MessageDialog {

	private static AlertDialog dialog;

	public static void show(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			if (null != dialog) {
				dialog.dismiss();
			}
			// The old dialog is closed and dropped before the checks, so a call that ends up
			// showing nothing still closes the previous dialog.
			dialog = null;
			
			if (activity.isFinishing() || activity.isDestroyed() || TextUtils
					.isEmpty(getTitle()) || TextUtils.isEmpty(getMessage())) {
				return;
			}
			dialog = new AlertDialog.Builder(activity).setTitle(getTitle())
				.setMessage(getMessage())
				.setCancelable(true)
				.setPositiveButton(MyDealsResources.MyDealsStrings.positiveButton, (d, which) -> onPositiveClicked(d, which)).setOnDismissListener(d -> onDismissed(d)).create();
			dialog.show();
			// The positive button is available only once the dialog is shown, so its color is set
			// after show().
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(MyDealsResources.ColorIds.dialogButton));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private  static void onPositiveClicked(DialogInterface dialogInterface, int i) {
		dismiss();
	}
	private static void onDismissed(DialogInterface dialogInterface) {
		// Clears the field only while it still points at this dialog, so a late dismiss callback
		// from a replaced dialog cannot wipe out a newer one.
		if (dialog == dialogInterface) {
			dialog = null;
		}
	}

	public static void dismiss() {
		try {
			if (null != dialog) {
				dialog.dismiss();
			}
			dialog = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String getTitle() {
		switch (AppState.getProductType()) {
		case FreePrints:
		case PhotoBooks:
		case EasyTitle:
		case PhotoTitles:
			// The DealsFacade text may be null; TextUtils.isEmpty treats null as empty, so show
			// then does nothing.
			return DealsFacade.getInstance().getTitle();
		case FPCards:
		case InkCards:
		case Postagram:
			return LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.dealsDialogTitle);
		default:
			break;
		}
		return "";
	}
	
	private static String getMessage() {
		switch (AppState.getProductType()) {
		case FreePrints:
		case PhotoBooks:
		case EasyTitle:
		case PhotoTitles:
			return DealsFacade.getInstance().getMessage();
		case FPCards:
		case InkCards:
		case Postagram:
			return LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.dealsDialogMessage);
		default:
			break;
		}
		return "";
	}
}
