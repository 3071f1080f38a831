package com.pelvobex.libcommons.util.span;

/**
 * SpanHelper under the name the gifts text formatting uses.
 */
public class SpanUtil extends SpanHelper {
}
