package com.zalrolix.screens.mydeals.upsell.menu;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;

/**
 * Contract for a menu that edits a caption's alignment, size, background font specs and text.
 */
public interface MenuCaptionHost {
    void setTitleCaption(MDBaseCaption.Alignment alignment);
    void setSubtitleCaption(MDBaseCaption.CaptionSize captionSize);
    void setBackgrounds(FontSpec titleBg, FontSpec subtitleBg);

    MDBaseCaption.Alignment getTitleCaption();
    FontSpec getBackground();
    MDBaseCaption.CaptionSize getSubtitleCaption();
    String getText();

    void setText2(String text);
    void reset();
    void show3();
}
