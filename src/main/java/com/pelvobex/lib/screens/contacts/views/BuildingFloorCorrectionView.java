package com.pelvobex.lib.screens.contacts.views;

import android.widget.EditText;

import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

/**
 * Floor prompt that reports skip, cancel or the entered floor to its BuildingFloorListener once
 * its exit animation ends.
 */
public class BuildingFloorCorrectionView extends InjectedRelativeLayout {

    private EditText floorInput;

    private BuildingFloorListener listener;

    /**
     * Action taken when the confirm button (left-side) is clicked.
     */
    private static final int DONE = 957;

    /**
     * Action taken when the cancel button (right-side) is clicked.
     */
    private static final int ACTION_CANCEL = 134;

    /**
     * The action values only need to be distinct, because duplicate case labels would not compile.
     */
    private static final int ACTION_SKIP = 274;


    /**
     * The listener runs before the view is hidden and the keyboard dismissed. DONE reads the input
     * at animation end, so it gets whatever text the field holds then.
     */
    private void hideWithAction(final int action) {
        AnimationUtils2.animateOut(this, 200,
                0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onEnd() {
                        switch (action) {
                            case ACTION_SKIP:
                                listener.onSkip();
                                break;
                            case ACTION_CANCEL:
                                listener.onCancel();
                                break;
                            case DONE:
                                listener.onFloorEntered(floorInput.getText().toString());
                                break;
                            default:
                                break;
                        }
                        setVisibility(GONE);
                        UiUtils.hideKeyboardAndClearFocus(getContext(), floorInput);

                    }
                });
    }

    /**
     * A tap outside skips the floor rather than cancelling.
     */
    public void onTap() {
        hideWithAction(ACTION_SKIP);
    }

    protected BuildingFloorCorrectionView() {
        super(null);
    }

    /**
     * The listener interface utilized by parents to handle requests made by this view (i.e.
     * cancels, skip, entered floor).
     */
    public interface BuildingFloorListener {

        void onCancel();

        /**
         * Invoked when the user has confirmed their selection on this view.
         *
         * @param newFloor The floor the user entered.
         */
        void onFloorEntered(String newFloor);

        void onSkip();

    }
}
