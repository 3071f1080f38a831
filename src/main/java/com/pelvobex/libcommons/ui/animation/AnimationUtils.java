package com.pelvobex.libcommons.ui.animation;

/**
 * The view animations of com.pelvobex.libcommons.ui.animation.AnimationUtils2 and its listeners,
 * under the name these screens use.
 */
public class AnimationUtils extends com.pelvobex.libcommons.ui.animation.AnimationUtils2 {
}
