/*
 * Told which font row was tapped; decides whether to select it.
 */
package com.pelvobex.cardslib.views.font;

public interface FontSelectionListener {
    void onFontChosen(int position, FontOption font);
}
