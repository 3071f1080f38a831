/*
 * Assigns the given ImageLoader to the adapter's imageLoader field, replacing any earlier value.
 */
package com.pelvobex.lib.screens.contacts.adapters;

import com.pelvobex.lib.di.ImageLoader;

public final class ContactAdapterInjector {
	public static void injectDependency(SelectableContactAdapter object, ImageLoader imageLoader) {
		object.imageLoader = imageLoader;
	}
}
