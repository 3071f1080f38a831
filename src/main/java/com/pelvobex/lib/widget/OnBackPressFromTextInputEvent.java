/*
 * Carries no fields; an instance signals only through its type.
 */
package com.pelvobex.lib.widget;

public class OnBackPressFromTextInputEvent {

    public OnBackPressFromTextInputEvent(){

    }
}
