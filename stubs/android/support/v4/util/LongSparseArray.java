/*
 * Stand-in for the class of the old Android support library (android.support.v4) that the
 * TwoWayView widget (org.lucasr.twowayview 0.1.4, served by Maven Central) calls; that library is
 * not on Maven Central. Only the members the widget calls, each doing what the platform does on
 * API 35.
 */
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {
}
