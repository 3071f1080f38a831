/*
 * Assigns the package-private bus field of a given ReservoirCache instance.
 */
package com.pelvobex.lib.util.android;

import com.squareup.otto.Bus;

public final class CacheClientHolder {

	public static void setClient(ReservoirCache cache, Bus client) {
		cache.client = client;
	}
	
}
