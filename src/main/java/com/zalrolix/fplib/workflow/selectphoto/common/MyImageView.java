package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * Holds the delegate a photo grid answers to for its image views.
 */
public class MyImageView {

    public interface IMyImageViewDelegate {

        /**
         * Whether the image views take touches now.
         */
        boolean EnableImageView();

        void IMyImageViewScrollPosition(int position);

        void setBottomBarVisible();
    }
}
