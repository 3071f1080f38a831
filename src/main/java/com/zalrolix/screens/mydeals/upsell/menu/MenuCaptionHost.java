package com.zalrolix.screens.mydeals.upsell.menu;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;

/**
 * Contract for a menu that edits a caption's alignment, size, font and colour, and shows or hides
 * the keyboard.
 */
public interface MenuCaptionHost {
    void setCaptionAlignment(MDBaseCaption.Alignment alignment);
    void setCaptionSize(MDBaseCaption.CaptionSize captionSize);
    void setCaptionFont(FontSpec font, FontSpec oldFont);

    MDBaseCaption.Alignment getCaptionAlignment();
    FontSpec getCaptionFont();
    MDBaseCaption.CaptionSize getCaptionSize();
    String getCaptionColor();

    void setCaptionColor(String color);
    void showKeyboard();
    void hideKeyboard();
}
