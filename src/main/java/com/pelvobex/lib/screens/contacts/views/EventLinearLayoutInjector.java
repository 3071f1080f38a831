/*
 * Static setter that stores the given ImageLoader in an EventLinearLayout's imageLoader field.
 */
package com.pelvobex.lib.screens.contacts.views;

import com.pelvobex.lib.di.ImageLoader;

public final class EventLinearLayoutInjector
{

	public static void inject(EventLinearLayout object2Inject, ImageLoader imageLoader) {
		object2Inject.imageLoader = imageLoader;
	}
}
