package com.pelvobex.libcommons.ui.animation;

/**
 * The view animations of AnimationUtils2 under the name the login and checkout views use.
 */
public class AnimationHelper extends AnimationUtils2 {

    /** Declared here too, so that it can be imported under this name. */
    public static class AnimationEndListener extends AnimationUtils2.AnimationEndListener {
    }

    public static class FadeEndListener extends AnimationEndListener {
    }
}
