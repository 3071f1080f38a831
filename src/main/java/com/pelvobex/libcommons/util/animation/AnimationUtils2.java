package com.pelvobex.libcommons.util.animation;

/**
 * The view animations of com.pelvobex.libcommons.ui.animation.AnimationUtils2 and its listeners,
 * under the name these screens use.
 */
public class AnimationUtils2 extends com.pelvobex.libcommons.ui.animation.AnimationUtils2 {

    /** Declared here too, so that Kotlin code can import it under this name. */
    public static class AnimationEndListener extends com.pelvobex.libcommons.ui.animation.AnimationUtils2.AnimationEndListener {
    }
}
