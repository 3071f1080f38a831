/*
 * Shows the front face of the card by supplying the front text fields, photo locations and preview
 * image to the shared photo-side behavior of its parent class. setProduct must come first, because
 * text snapshots, background loading and initViews all read the stored product. A style sets the
 * preview image and the text colors, and a per-field color tag overrides the style's color. Photo
 * placement and prompt clicks are exchanged with other views over the bus. Background images load
 * either by direct download or through the Glide-based component, depending on the product id.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class UKCardFrontView extends UkCardPhotoSideView {

    /**
     * Used for front text lookups by index and for the product-id check, and null until setProduct
     * is called.
     */
    private InkProduct product2;

    public UKCardFrontView(Context context) {
        super(context);
    }

    /**
     * Assumes previewImage holds a BitmapDrawable, as applyStyle and setBgImage set it; any other
     * drawable type throws ClassCastException.
     */
    public Bitmap getTemplateDrawable() {
        return ((android.graphics.drawable.BitmapDrawable)previewImage.getDrawable()).getBitmap();
    }

    @Override
    public void setProduct(InkProduct product) {
        this.product2 = product;
        super.setProduct(product);
    }

    @Override
    protected List<ImageAppearance> getPhotoAppearances(InkProduct product) {
        return product.getImageAppearances();
    }

    @Override
    protected HashMap<String, HashMap<Integer, String>> getFilterMap() {
        // Maps each photo location's position to its filter, all under the single key "front",
        // e.g. two locations give {front={0=f0, 1=f1}}.
        HashMap<String, HashMap<Integer, String>> filterArrays = new HashMap<String, HashMap<Integer, String>>();
        HashMap<Integer, String> filters = new HashMap<Integer, String>();
        for (int i = 0; i < photoLocations.size(); i++) {
            UkPhotoLocation photoLocation = photoLocations.get(i);
            filters.put(Integer.valueOf(i), photoLocation.getFilter());
        }

        filterArrays.put("front", filters);

        return filterArrays;
    }

    @Override
    protected void applyStyle(Style style) {

        super.applyStyle(style);
        // Runs after super so that the preview ends up showing the style's first preloaded bitmap.
        previewImage.setImageBitmap(style.getFirstPreloadedBitmap());
    }

    @Override
    protected UkTextView createTextView(int i, TextAppearance textAppearance) {

        UkFrontTextView editField = new UkFrontTextView(getContext(), textAppearance, i);
        editField.setTextPositionSelectedListener(this);
        // -1 marks that no custom text color is set, so the style's color is used
        editField.setTag(AppResources.Id.TEXT_COLOR_TAG, -1);

        return editField;
    }

    @Override
    protected List<TextAppearance> buildTextAppearances(InkProduct product) {
        return product.getFrontTextAppearances();
    }

    @Override
    public void setStyle(Style style) {
        super.setStyle(style);

        // Text colors are reapplied on every style change, so fields with a custom color keep it.
        applyTextColors(style);
    }

    public void applyTextColors(Style style){

        // a custom color stored in the tag wins over the style's text color
        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = editTexts.get(i);
            // Each field needs the int tag that createTextView stores.
            int textColor = (int)editText.getTag(AppResources.Id.TEXT_COLOR_TAG);
            if (textColor != -1) {
                editText.setTextColor(textColor);
                continue;
            }
            editText.setTextColor(style.getTextColor());
        }

    }

    @Override
    public Bitmap[] getTextSnapshots() {
        List textSnapshots = new ArrayList();
        for (int i = 0; i < editTexts.size(); i++) {
            String defaultText = product2.getFrontTextAppearance(i).getDefaultText();
            String replacementText = product2.getFrontTextAppearance(i).getReplacementText();
            String editText = editTexts.get(i).getText().toString();
            EditText editField = editTexts.get(i);
            // A field counts as untouched if it matches the default or replacement text ignoring
            // case, or if it is empty. Its slot stays null, so array indexes line up with the
            // product's front text appearances. E.g. three fields with the middle one left at its
            // default give [bitmap, null, bitmap].
            if ((editText.equalsIgnoreCase(defaultText)) || (editText.equalsIgnoreCase(replacementText)) || (TextUtils.isEmpty(editField.getText().toString()))) {
                textSnapshots.add(null);
            }
            else {
                TextAppearance textAppearance = product2.getFrontTextAppearance(i);
                Bitmap snapshot = ViewHelper.captureViewBitmap(editTexts.get(i));
                // Scaled to the appearance's width and height, so each snapshot matches the size
                // the product defines for that text.
                snapshot = Bitmap.createScaledBitmap(snapshot, textAppearance.getWidth(), textAppearance.getHeight(), true);
                textSnapshots.add(snapshot);
            }
        }
        Bitmap[] textSnapshotArray = new Bitmap[textSnapshots.size()];

        return (Bitmap[])textSnapshots.toArray(textSnapshotArray);
    }


    @Override
    protected boolean injectDependencies() {
        return this.functionState == 329;
    }


    @Override
    public void applyPhotoBitmap(int index, Bitmap bitmap, boolean isLandscape, String originalPath, float[] zoomValue, String filter) {
        super.applyPhotoBitmap(index, bitmap, isLandscape, originalPath, zoomValue, filter);
        // Once every location holds a photo, a HideEvent goes out on the bus.
        if (photoLocations.areAllPhotoLocationsFilled()){
            bus.post(new UkEvents.HideEvent());
        }
    }

    @Subscribe
    public void selectFrontPhotoCtaClicked(UkEvents.ShowEvent showEvent){

        // A ShowEvent from the bus selects an open photo location.
        photoLocations.ctaSelectOpenSpot();
    }


    @Override
    protected boolean isTextEditable() {
        // Text is editable only when CardViewSizing reports landscape.
        return CardViewSizing.isLandscape();
    }


    @Override
    protected void setTextAppearances(List<TextAppearance> textAppearances) {

        for (int i = 0; i < textAppearances.size(); i++) {
            // The wrapper is added to the layout rather than the field itself. editTexts keeps
            // list order, and getTextSnapshots relies on that order to pair field i with front
            // appearance i.
            UkTextView editField = createTextView(i, textAppearances.get(i));
            editTexts.add(editField);
            this.addView(editField.getWrapper());
        }
    }

    @Override
    public String getPreviewUrl(Style style) {
        return style.getPreviewFrontUrl();
    }


    public void setBgImageUrl(final String imageUrl) {
        setBgImageFromUrl(imageUrl);
    }


    private void setBgImageFromUrl(final String imageUrl) {



        // These product ids load through the RxJava download in ImageUtils, where errors are
        // dropped and each emitted bitmap becomes the background. All other ids go through Glide.
        if (StringUtil.equalsAnyIgnoreCase(product2.getId(), "45", "1313", "1314", "2320")){
            Observer<Bitmap> subscriber = new Observer<Bitmap>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(Bitmap bitmap) {
                    showBitmap(bitmap);
                }

                public void showBitmap(Bitmap bitmap){
                    setBgImage(bitmap);
                }

            };

            ImageUtils.downloadBitmapAsync(imageUrl).subscribe(subscriber);
        } else {

            com.bumptech.glide.request.target.CustomTarget<Bitmap> customTarget = new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

                    // Only the first bitmap delivered is kept in previewBitmap, so later loads
                    // change the background but not previewBitmap.
                    if (previewBitmap == null){
                        previewBitmap = bitmap;
                    }

                    setBgImage(bitmap);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {

                }
            };

            // The memory cache stays on, all disk cache kinds are used, and the image appears
            // without a fade animation.
            component.loadBitmap(imageUrl).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().into(customTarget);
        }





    }

    private void setBgImage(Bitmap bitmap){

        // The background is cleared to transparent so only the bitmap shows, and Payloads.EmptyT
        // is posted once the bitmap is in place.
        setBackgroundColor(ResourceHelper.getColor(android.R.color.transparent));
        previewImage.setImageBitmap(bitmap);

        bus.post(new Payloads.EmptyT());
    }


    public void initViews(){

        // Runs only for products without image appearances. The whole view is captured, saved to
        // the cache as a JPEG, and the resulting file URI is handed to CheckoutFlow, while the
        // subscriber ignores errors.
        if (CollectionUtils2.isEmpty(product2.getImageAppearances())){
            Observable.<Bitmap>create(this::emitScaledBitmap)
                    .flatMap((Func1<Bitmap, Observable<String>>) this::scaleToCard)
                    .map(UKCardFrontView::toFileUri)
                    .subscribe(new ErrorIgnoringSubscriber<String>() {

                        @Override
                        public void onSuccess(String item) {

                            CheckoutFlow.getInstance().setPcaPhone(item);
                        }
                    });
        }
    }

    private void emitScaledBitmap(Subscriber<? super Bitmap> subscriber){
        // Must run after layout, because a zero width or height makes createScaledBitmap throw.
        // Emits one bitmap sized to the view.
        Bitmap bitmap = ViewHelper.captureViewBitmap(this);
        bitmap = Bitmap.createScaledBitmap(bitmap, this.getWidth(), this.getHeight(), true);
        subscriber.onNext(bitmap);
    }

    // writes the bitmap to the cache as a JPEG and emits the file path
    private Observable<String> scaleToCard(Bitmap b){
        return FileUtil.saveBitmapToCache(getContext(), b, Bitmap.CompressFormat.JPEG, 100);
    }

    private static String toFileUri(String fileName){
        return Uri.fromFile(new File(fileName)).toString();
    }


    @Override
    protected boolean allowsPhotoFeature() {
        // The front side always turns the photo feature on.
        return true;
    }
}
