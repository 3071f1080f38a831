/*
 * Declares no members of its own; implementers get only what Injector requires.
 */
package com.pelvobex.giftslib.core;

import com.pelvobex.lib.di.Injector;

public interface BaseListener extends Injector {
}
