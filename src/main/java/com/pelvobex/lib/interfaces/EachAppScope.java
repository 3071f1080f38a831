package com.pelvobex.lib.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Dagger scope for singleton-like classes of each individual app.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface EachAppScope {}
