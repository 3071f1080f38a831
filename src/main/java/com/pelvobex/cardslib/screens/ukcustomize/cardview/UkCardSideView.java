/*
 * Base view for one side of the card editor: a frame sized and placed by CardViewSizing that holds
 * a preview image container, a container for subclass views and a UkTextViewList of editable
 * texts. The constructor inflates the layout and applies brand styling. setProduct must run next
 * to size the view, add the preview ImageView and build texts from the subclass's appearances; the
 * preview loaders fill that image afterwards. setFunctionState runs its focus and enable hooks
 * before storing the new state, so those hooks still see the old one. Most text getters and
 * setters pass straight through to editTexts.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewOutlineProvider;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.cardcustomize.SwipeTouchHelper;
import com.pelvobex.cardslib.screens.ukcustomize.TextPositionListener;
import com.pelvobex.cardslib.screens.ukcustomize.UkTextViewList;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class UkCardSideView extends InjectedFrameLayout implements SwipeTouchHelper.SwipeListener, TextPositionListener {
    /**
     * Receives the value from onSwipe, used as a text index.
     */
    private TextSelectionListener textListener;

    public interface TextSelectionListener {
        void onTextSelected(int index);
    }

    /**
     * Parent of the preview ImageView, which applyStyle adds.
     */
    private FrameLayout imageContainer;
    /**
     * Holds views added by subclasses, such as the photo slots.
     */
    protected FrameLayout locationContainer;
    protected ImageView previewImage;
    /**
     * First bitmap delivered to loadPreviewAndCache; later loads replace the shown image but not
     * this field.
     */
    protected Bitmap previewBitmap;
    protected UkTextViewList editTexts = new UkTextViewList();
    protected InkProduct product;
    /**
     * Last state passed to setFunctionState; it starts at 329, one of the states that runs
     * onEnterEditState.
     */
    protected int functionState = 329;

    /**
     * The layout must be inflated before anything looks up its containers.
     */
    public UkCardSideView(Context context) {
        super(context);
        initViews();
        applyCardStyle();
    }

    public void clearText() {
        editTexts.clearText();
    }

    public void setFont(String font) {
        editTexts.setFont(font);
    }

    public String getFont() {
        return editTexts.getFont();
    }

    public String getSelectedTextFont() {
        return editTexts.getSelectedTextFont();
    }

    public String getSelectedTextDefaultFont() {
        return editTexts.getSelectedTextDefaultFont();
    }

    public float getSelectedTextSize() {
        return editTexts.getSelectedTextSize();
    }

    public int getSelectedPosition() {
        return editTexts.getSelectedposition();
    }

    public int getTextColor() {
        return editTexts.getColor();
    }

    public int getSelectedTextColor() {
        return editTexts.getSelectedTextColor();
    }

    public void showTextKeyboard() {
        editTexts.showKeyboard();
    }

    public void setTextColor(int textColor) {
        editTexts.setTextColor(textColor);
    }

    /**
     * Out-of-range positions and null entries are ignored. The color is also stored under the
     * textColorTag tag so it can be read back from the view.
     */
    public void setTextColorAt(int position, int color) {
        if (position < 0 || position >= editTexts.size()) return;

        UkTextView editText = editTexts.get(position);
        if (editText == null) return;
        editText.setTag(AppResources.Id.textColorTag, color);
        editText.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        editTexts.changeCurrentTextColor(color);
    }

    public void setTextFontAt(int index, String font) {
        editTexts.setFont(index, font);
    }

    /**
     * Falls back to the text's default font when no current font is set.
     */
    public String getFontAt(int index) {
        UkTextView editText = editTexts.get(index);
        String font = editText.getCurrentFont();
        if (font == null) font = editText.getDefaultFont();
        return font;
    }

    public int getTextColorAt(int index) {
        return editTexts.get(index).getCurrentTextColor();
    }

    public int getSelectedTextAppearanceHeight() {
        return editTexts.getSelectedTextAppearanceHeight();
    }

    public int getSelectedTextAppearanceWidth() {
        return editTexts.getSelectedTextAppearanceWidth();
    }

    public String getSelectedText() {
        return editTexts.getSelectedText();
    }

    public float getSelectedLetterSpacing() {
        return editTexts.getSelectedLetterSpacing();
    }

    /**
     * The swiped value is passed on to the listener as a text index, if a listener is set.
     */
    @Override
    public void onSwipe(int color) {
        if (textListener != null) textListener.onTextSelected(color);
    }

    @Override
    public void onTap() {
    }

    public void onStyleSelected(Style style) {

    }

    public void onCardModelChanged(InkCardModel cardModel) {

    }

    protected abstract UkTextView createTextView(int position, TextAppearance textAppearance);

    protected abstract void setTextAppearances(List<TextAppearance> textAppearances);

    protected abstract boolean injectDependencies();

    /**
     * selectPhotoAt posts ImageInfo only when this returns true.
     */
    protected boolean allowsPhotoFeature() {
        return false;
    }

    protected abstract boolean isTextEditable();


    public abstract String getPreviewUrl(Style style);

    protected abstract List<TextAppearance> buildTextAppearances(InkProduct product);

    /**
     * Order matters: the product is stored, then the view is sized, then the preview view is
     * added, then the texts are built. get(0) needs at least one classic style, and each call adds
     * another preview ImageView.
     */
    public void setProduct(InkProduct product) {
        this.product = product;

        setFocusableInTouchMode(true);
        applyProductLayout();
        applyStyle(product.getClassicStyles().get(0));
        setTextAppearances(buildTextAppearances(product));
    }

    /**
     * Returns null until the view has a size. Otherwise it draws the whole view, children
     * included, into a new ARGB_8888 bitmap.
     */
    public Bitmap getSnapshot() {
        if (getWidth() == 0 || getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public UkTextViewList getEditTexts() {
        return editTexts;
    }

    /**
     * One snapshot per text, in list order.
     */
    public Bitmap[] getTextSnapshots() {
        List<Bitmap> snapshots = new ArrayList<>();
        for (int i = 0; i < editTexts.size(); i++) {
            snapshots.add(editTexts.get(i).getMessageSnapshot());
        }
        return snapshots.toArray(new Bitmap[editTexts.size()]);
    }

    /**
     * The hooks run before the assignment, so they read the state being left. Other states are
     * only stored.
     */
    public void setFunctionState(int state) {
        switch (state) {
            case 329:
            case 563:
                onEnterEditState();
                break;

            case 891:
                focusSelectedText();
                break;
        }
        this.functionState = state;
    }

    /**
     * Texts are always enabled. Focus moves and the keyboard opens only when injectDependencies
     * returns true, for the text at index CardViewSizing.layoutMargin if the list has it.
     */
    protected void focusSelectedText() {
        editTexts.setTextsEnabled(true);
        boolean injected = injectDependencies();
        if (injected) {
            editTexts.requestSelectedTextFocus();
            if (CardViewSizing.layoutMargin < editTexts.size()) {
                DeviceUtils.showKeyboard(getContext(), editTexts.get(CardViewSizing.layoutMargin));
            }
        }
    }

    protected void setTextsEnabled(boolean enabled) {
        editTexts.setTextsEnabled(enabled);
    }

    /**
     * Focus is cleared only when leaving state 891.
     */
    protected void onEnterEditState() {
        editTexts.setTextsEnabled(true);
        if (functionState == 891) {
            editTexts.clearAllFocus();
        }
    }

    protected void setSideViewEnable(boolean enable) {
        for (int i = 0; i < editTexts.size(); i++) {
            UkTextView text = editTexts.get(i);
            text.setEnabled(enable);
            text.setClickable(enable);
        }
    }

    /**
     * Reads the first text, so the list must not be empty.
     */
    public String getMessage() {
        return editTexts.get(0).getText().toString();
    }

    public void setMessage(String text) {
        editTexts.get(0).setText(text);
    }

    /**
     * UkFrontTextView entries give getCorrectMessage instead of their raw text.
     */
    public List<String> getMessages() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < editTexts.size(); i++) {
            if (editTexts.get(i) instanceof UkFrontTextView) {
                String message = ((UkFrontTextView) editTexts.get(i)).getCorrectMessage();
                texts.add(message);
            } else {
                texts.add(editTexts.get(i).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Does nothing when the list is empty or the entry is null.
     */
    public void setTextAt(int position, String text) {
        if (editTexts.isEmpty()) return;
        EditText editText = editTexts.get(position);
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * Gives "" when the list is empty or the entry is null.
     */
    public String getTextAt(int position) {
        if (editTexts.isEmpty()) return "";
        EditText editText = editTexts.get(position);
        if (editText != null) {
            return editText.getText().toString();
        }
        return "";
    }

    public void setStyle(Style style) {
        editTexts.setTextColor(style.getTextColor());
    }

    public void setImage(Style style) {
        component.loadBitmap(style.getPreviewFrontUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                previewImage.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    public float getOriginalX() {
        return CardViewSizing.getLeftOffset();
    }

    public float getOriginalY() {
        return CardViewSizing.getTopOffset();
    }

    /**
     * Ignored in state 638. Otherwise texts are disabled while an animation runs and re-enabled
     * when it stops.
     */
    public void setIsAnimating(boolean enable) {
        if (functionState == 638) return;
        setTextsEnabled(!enable);
    }

    /**
     * Each call creates a new full-size ImageView in the image container and makes it the
     * previewImage target.
     */
    protected void applyStyle(Style style) {
        previewImage = new ImageView(getContext());
        previewImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageContainer.addView(previewImage);
    }

    private void initViews() {
        inflate(getContext(), AppResources.Layout2.cardSideView, this);
        imageContainer = (FrameLayout) findViewById(AppResources.Id.imageContainer);
        locationContainer = (FrameLayout) findViewById(AppResources.Id.locationContainer);
    }

    /**
     * Sets the size and offsets from CardViewSizing, then measures at exactly that size so the
     * measured dimensions are known before the next layout pass.
     */
    private void applyProductLayout() {
        int width = CardViewSizing.getPrimaryCardSize();
        int height = CardViewSizing.getSecondaryCardSize();
        setLayoutParams(new LayoutParams(width, height));
        setX((int) CardViewSizing.getLeftOffset());
        setY((int) CardViewSizing.getTopOffset());
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Both branches use the same elevation. Only AppInfo.Brand.FCUK gets a white background and a
     * bounds outline; other brands have no outline, so no shadow is drawn.
     */
    protected void applyCardStyle() {
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            setBackgroundColor(Color.WHITE);
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
            setElevation(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.cardElevation));
        } else {
            setOutlineProvider(null);
            setElevation(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.cardElevation));
        }
    }

    /**
     * Same content as getTextSnapshots, returned as a list.
     */
    public List<Bitmap> getMessageSnapshots() {
        List<Bitmap> snapshots = new ArrayList<>();

        for (int i = 0; i < getEditTexts().size(); i++) {
            snapshots.add(editTexts.get(i).getMessageSnapshot());
        }

        return snapshots;
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        editTexts.setCurrentSelectPosition(currentSelectPosition);
    }

    @Override
    public void onPositionSelected(int position) {
        getEditTexts().setCurrentSelectPosition(position);
    }

    /**
     * Shows each loaded preview but keeps only the first in previewBitmap.
     */
    public void loadPreviewAndCache(Style style) {
        component.loadBitmap(getPreviewUrl(style))
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        previewImage.setImageBitmap(resource);
                        if (previewBitmap == null) previewBitmap = resource;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Loads with memory and full disk caching and no animation, then posts PreviewLoaded once the
     * image is shown.
     */
    public void loadPreviewImage(Style style) {
        String thumbnailUrl = getPreviewUrl(style);

        component.loadBitmap(thumbnailUrl)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        previewImage.setImageBitmap(resource);
                        bus.post(new Payloads.PreviewLoaded());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

}
