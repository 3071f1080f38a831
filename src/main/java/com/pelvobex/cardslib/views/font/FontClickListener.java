/*
 * Callback for a tapped font row, giving its position and its font.
 */
package com.pelvobex.cardslib.views.font;

public interface FontClickListener {

    void onFontSelected(int position, FontOption font);
}
