/*
 * Shows a round contact badge that switches between an upper-cased initial, a rounded photo loaded
 * through the inherited mGlider, and a checked state. It uses a ViewAnimator whose child index is
 * the IconState ordinal. setInitial and setPhoto record which of the two was shown last, so that
 * setChecked(false) can return to it.
 */
package com.pelvobex.lib.view.addressbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvobex.lib.R;
import com.pelvobex.lib.transformations.RoundedTransformation;
import com.pelvobex.lib.ui.layouts.InjectedFramelayout;

public class CircularContactIcon extends InjectedFramelayout {

    private static final float SHADOW_SIZE = 0.5f;

    private TextView mTextInitial;
    private ImageView mImgPhoto;
    private ViewAnimator mViewAnimator;
    private String mInitial;
    private String mPhotoUrl;
    /**
     * Last non-checked state shown, either INITIAL or PHOTO. Checking does not change it. If
     * neither setter has run, it is null and unchecking leaves the checked child displayed.
     */
    private IconState mPreviousState;

    public CircularContactIcon(Context context) {
        super(context);
        init(context);
    }

    public CircularContactIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularContactIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init (Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.layout_circular_contact_icon, this, true);

        mTextInitial = (TextView) v.findViewById(R.id.TextView_circular_contact_initial);
        mImgPhoto = (ImageView) v.findViewById(R.id.ImageView_circular_contact_photo);
        mViewAnimator = (ViewAnimator) v.findViewById(R.id.ViewAnimator_circular_contact);

    }

    /**
     * The initial must be non-null because it is upper-cased. For example, "j" displays as "J".
     */
    public void setInitial (String initial) {
        switchToInitial();
        mInitial = initial;
        mTextInitial.setText(mInitial.toUpperCase());

    }

    /**
     * Switches to the photo child before loading, so the photo slot shows even while the rounded
     * image is still loading.
     */
    public void setPhoto (String photoUrl) {
        switchToPhoto();
        mPhotoUrl = photoUrl;

        if (mImgPhoto != null) {
            mGlider
                    .load(mPhotoUrl)
                    .transform(new BitmapTransformation[]{new RoundedTransformation()})
                    .into(mImgPhoto);
        }
    }

    private void switchToInitial () {
        mViewAnimator.setDisplayedChild(IconState.INITIAL.ordinal());
        mPreviousState = IconState.INITIAL;
    }

    /**
     * Updates the selected state as well as the displayed child. Checking shows child 2, and
     * unchecking restores child 0 or 1 from mPreviousState.
     */
    public void setChecked (boolean checked) {

        setSelected(checked);

        if (checked) {
            mViewAnimator.setDisplayedChild(IconState.CHECKED.ordinal());
        } else {
            //back to previous state
            if (mPreviousState == IconState.INITIAL) {
                switchToInitial();
            } else if (mPreviousState == IconState.PHOTO) {
                switchToPhoto();
            }
        }
    }

    private void switchToPhoto () {
        mViewAnimator.setDisplayedChild(IconState.PHOTO.ordinal());
        mPreviousState = IconState.PHOTO;
    }

    /**
     * Ordinals are the animator child indexes: INITIAL 0, PHOTO 1, CHECKED 2.
     */
    public enum IconState {INITIAL, PHOTO, CHECKED}

}
