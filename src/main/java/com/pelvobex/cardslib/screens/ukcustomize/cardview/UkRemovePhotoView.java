/*
 * Provides the remove-photo text button that sits above the inner photo side. Each constructor
 * injects dependencies through the app component and then starts the button disabled, showing the
 * disabled text. applyProduct sizes it to one primary card width by 40 dp and offsets it the same
 * way the inner photo side is offset. setTextState switches the enabled state, text and colour
 * together. A click tells the listener and then returns the button to the disabled state.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.squareup.otto.Bus;

public class UkRemovePhotoView extends AppCompatTextView {
    /**
     * Filled by the component's inject call in registerBus.
     */
    protected Bus bus;

    public interface RemoveListener{
        void onRemoveClicked();
    }
    /**
     * Only the listener constructor sets this; with the attribute-set constructors a click just
     * resets the text state.
     */
    private RemoveListener listener;

    public UkRemovePhotoView(final Context context, RemoveListener listener) {
        super(context);
        this.listener = listener;
        registerBus();
        setupDefaults();
    }

    public UkRemovePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBus();
        setupDefaults();
    }

    public UkRemovePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerBus();
        setupDefaults();
    }

    private void registerBus() {
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    private void setupDefaults() {
        setTextSize(14f);
        setTextState(false);
        // setupClickListener runs after setClickable(false), and setOnClickListener makes the view
        // clickable again; the disabled state is what blocks clicks until setTextState(true).
        setEnabled(false);
        setClickable(false);
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onRemoveClicked();
                }
                setTextState(false);
            }
        });
    }

    public void applyProduct(InkProduct product) {
        // The button is 40 dp high and placed 45 dp above the top offset, so its bottom edge sits
        // 5 dp above it. Portrait uses the same x shift as the inner photo side, and landscape
        // also subtracts the secondary card size, matching that side's y shift.
        int width = CardViewSizing.getPrimaryCardSize();
        int height = (int) DeviceUtils.dipToPx(40);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(params);
        if (product.isPortrait()) {
            setX(CardViewSizing.getLeftOffset() - CardViewSizing.getPrimaryCardSize());
            setY(CardViewSizing.getTopOffset() - DeviceUtils.dipToPx(45));
        }else {
            setX(CardViewSizing.getLeftOffset() );
             setY(CardViewSizing.getTopOffset() - DeviceUtils.dipToPx(45) - CardViewSizing.getSecondaryCardSize());
        }
        // This pixel size replaces the 14 sp default set in setupDefaults.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHelper.getDimensionPixelOffset(R.dimen.remove_photo_text_size));
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setTextState(boolean showDelete) {
        // Enabled state, text and colour always change together, so the label matches whether the
        // button responds to clicks.
        if (showDelete) {
            setEnabled(true);
            setText(ResourceHelper.getString(R.string.remove_photo_enabled));
            setTextColor(ResourceHelper.getColor(R.color.remove_photo_enabled_text));
        }
        else {
            setTextColor(ResourceHelper.getColor(R.color.remove_photo_disabled_text));
            setText(ResourceHelper.getString(R.string.remove_photo_disabled));
            setEnabled(false);
        }
    }
}
