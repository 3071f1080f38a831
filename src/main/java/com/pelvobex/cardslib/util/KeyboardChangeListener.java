package com.pelvobex.cardslib.util;

/**
 * Receives keyboard height updates from KeyboardHeightPopup.
 */
public interface KeyboardChangeListener {
	
	/**
	 * Called when the keyboard is shown or hidden,
	 * or the height it occupies has changed.
	 * 
	 * @param keyboardHeight keyboard height in pixels, 0 when hidden
	 * @param orientation current screen orientation
	 */
	void onKeyboardChanged(int keyboardHeight, int orientation);
}
