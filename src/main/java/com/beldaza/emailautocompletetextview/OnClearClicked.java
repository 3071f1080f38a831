/*
 * Callback contract with one no-argument method that implementers run when a clear action fires.
 */
package com.beldaza.emailautocompletetextview;

public interface OnClearClicked {
    
    void onClick();
}
