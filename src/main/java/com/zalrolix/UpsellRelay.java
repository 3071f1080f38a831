/*
 * Forwards upsell events from static calls to a single registered Listener. setListener stores it
 * in a static field, and each notify method passes its arguments straight to the matching
 * callback. While no listener is set, events are dropped silently. A later setListener call
 * replaces the earlier listener, and passing null stops delivery.
 */
package com.zalrolix;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.mydeaslib.MyDealsOrigin;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;

public class UpsellRelay {

	/**
	 * Only one listener exists for the whole process at a time, shared by every caller.
	 */
	private static Listener listener;

	public static void setListener (Listener listener) {
		UpsellRelay.listener = listener;
	}

	public static void notifyFragmentRequested (UpsellSource source, UpsellChoice choice) {
		if (UpsellRelay.listener != null) {
			UpsellRelay.listener.onFragmentRequested(source, choice);
		}
	}

	public static void notifyChoice (final FragmentActivity fragment) {
		if (UpsellRelay.listener != null) {
			UpsellRelay.listener.onChoice(fragment);
		}
	}

	public static void notifyVisibilityChanged (boolean visible) {
		if (UpsellRelay.listener != null) {
			UpsellRelay.listener.onVisibilityChanged(visible);
		}
	}

	public static void notifyProductSelected (UpsellProductType productType, MyDealsOrigin myDealsOrigin, boolean isOppositeLayout, UpsellEntryPoint entryPoint) {
		if (UpsellRelay.listener != null) {
			UpsellRelay.listener.onProductSelected(productType, myDealsOrigin, isOppositeLayout, entryPoint);
		}
	}

	public interface Listener {
		void onFragmentRequested (UpsellSource source, UpsellChoice choice);
		void onChoice(FragmentActivity fragment);
		void onProductSelected (UpsellProductType productType, MyDealsOrigin myDealsOrigin, boolean isOppositeLayout, UpsellEntryPoint entryPoint);
		void onVisibilityChanged (boolean visible);
	}

	public enum UpsellSource {
		PCU,
		PCA,
		BC_WELCOME
	}

	/**
	 * The two outcomes delivered alongside an UpsellSource through onFragmentRequested.
	 */
	public enum UpsellChoice {
		GET_APP,
		NO_THANKS
	}

}
