package com.pelvobex.libcommons.ui.anim;

/**
 * The view animations of com.pelvobex.libcommons.ui.animation.AnimationUtils2 and its listeners,
 * under the name these screens use.
 */
public class AnimationUtils2 extends com.pelvobex.libcommons.ui.animation.AnimationUtils2 {
}
