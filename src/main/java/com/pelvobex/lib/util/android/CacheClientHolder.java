package com.pelvobex.lib.util.android;

import com.squareup.a.b_2;

public final class CacheClientHolder {

	/**
	 * This class sits in ReservoirCache's package because client is package-private.
	 */
	public static void setClient(ReservoirCache cache, b_2 client) {
		cache.client = client;
	}
	
}
