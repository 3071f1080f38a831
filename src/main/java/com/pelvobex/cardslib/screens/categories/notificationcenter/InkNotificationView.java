/*
 * Builds one carousel page for the notification at a given position. It inflates a layout as tall
 * as 80% of the screen width, loads the notification's image layers into the matching image views,
 * and binds its name and body text. A spinner rotates until the foreground bitmap arrives; then
 * the foreground fades in and the spinner fades out. Tapping the page records analytics and posts
 * the notification's deep link on the bus. The info button, shown only for hideable notifications,
 * posts the page position instead.
 */
package com.pelvobex.cardslib.screens.categories.notificationcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.notificationcenter.Layer;
import com.pelvobex.cardslib.model.notificationcenter.Notification;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InkNotificationView extends InjectedRelativeLayout {

    private ImageView backgroundImage, foregroundImage, orderPreviewImage, buttonImage, spinner, infoButton;
    private FrameLayout foregroundContainer;
    private TextView nameText, bodyText;
    private Notification notification;
    /**
     * The page height in pixels. The text margin and the order-preview size are fractions of it.
     */
    private int size;
    private int position;

    public InkNotificationView(Context context, List<Notification> notifications, int position) {
        super(context);
        // position must be a valid index into notifications, or get throws.
        this.notification = notifications.get(position);
        this.position = position;
        onTap();
    }

    private void onTap() {
        // For example, a 1080 px wide screen gives a size of 864 px.
        size = (int) ((int) DeviceUtils.getScreenWidth(getContext()) * 0.8f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups below find them.
        inflate(getContext(), AppResources.layout.view_ink_notification, this);

        spinner = (ImageView) findViewById(AppResources.id.notification_spinner);
        foregroundContainer = (FrameLayout) findViewById(AppResources.id.notification_foreground_container);
        backgroundImage = (ImageView) findViewById(AppResources.id.notification_background);
        foregroundImage = (ImageView) findViewById(AppResources.id.notification_foreground);
        orderPreviewImage = (ImageView) findViewById(AppResources.id.notification_order_preview);
        buttonImage = (ImageView) findViewById(AppResources.id.notification_button);
        infoButton = (ImageView) findViewById(AppResources.id.notification_info_button);
        nameText = (TextView) findViewById(AppResources.id.notification_name);
        bodyText = (TextView) findViewById(AppResources.id.notification_text);

        if (notification.isHideable()) showInfoButton();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject properties = new JSONObject();
                try {
                    String url = notification.getDeepLink();
                    Uri deeplinkUri = Uri.parse(url);
                    // The last path segment of the deep link becomes the Category property; a link
                    // whose path ends in /a/b sends "b".
                    String listId = deeplinkUri.getLastPathSegment();
                    properties.put("Category", listId);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to create JSON for Amplitude - InkNotificationView"));
                    // If building the JSON fails, the error is recorded and the event is still
                    // tracked, with null properties.
                    properties = null;
                }
                dispatcher.trackAmplitudeEventWithProperties("Action: Card Category List - Slider", properties);
                dispatcher.trackNotificationSelected(notification.getType(), notification.getCampaignName());
                bus.post(new Events.TextChanged(notification.getDeepLink()));
            }
        });
        // The spinner starts before any layer loads so it is already turning while the foreground
        // image is fetched.
        startSpinner();
        addLayers(notification.getLayers());
        bindText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a fresh rotation, which replaces any rotation already running on the
        // spinner.
        startSpinner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void showInfoButton() {
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatcher.trackEvent("Action: Notification Center - Selected Info Button");
                // The page position is posted so that whoever receives the event knows which
                // page's info button was tapped.
                bus.post(new Events.IndexChanged(position));
            }
        });
    }

    private void addLayers(List<Layer> layers) {
        // Layer types match without regard to case, and unknown types are skipped. A second layer
        // of the same type loads into the same view again.
        for(int i = 0; i < layers.size(); i++) {
            Layer layer = layers.get(i);
            String type = layer.getType();
            if (type.equalsIgnoreCase("background")) loadBackground(layer);
            else if (type.equalsIgnoreCase("foreground")) loadForeground(layer);
            else if (type.equalsIgnoreCase("order_preview")) loadOrderPreview(layer);
            else if (type.equalsIgnoreCase("button")) loadButton(layer);
        }
    }

    private void bindText() {
        String name = notification.getName();
        String text = notification.getText();
        if (!TextUtils.isEmpty(name)) {
            // The name sits 15% of the page height from the top; with a size of 864 that is 129
            // px.
            int topMargin = (int) (size * 0.15f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameText.getLayoutParams();
            layoutParams.topMargin = topMargin;
            nameText.setLayoutParams(layoutParams);
            nameText.setText(name);
            // The color string must be in a form Color.parseColor accepts, such as #RRGGBB, or it
            // throws.
            nameText.setTextColor(Color.parseColor(notification.getNameColor()));
            nameText.setVisibility(View.VISIBLE);
        }
        // The name and body are each set only when non-empty. Otherwise they keep whatever
        // visibility the layout gives them.
        if (!TextUtils.isEmpty(text)) {
            bodyText.setText(text);
            bodyText.setTextColor(Color.parseColor(notification.getTextColor()));
            bodyText.setVisibility(View.VISIBLE);
        }
    }

    private void loadBackground(Layer layer) {
        component.loadDrawable(layer.getUrl()).into(backgroundImage);
    }

    // Shows the foreground once its bitmap is loaded and fades the spinner out.
    private void loadForeground(Layer layer) {
        component.loadBitmap(layer.getUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                foregroundImage.setImageBitmap(resource);
                // The container is made visible before the fade-in starts, so the fade can be
                // seen.
                foregroundContainer.setVisibility(View.VISIBLE);
                AnimationUtils2.fadeIn(foregroundContainer, 200, 0, null);
                AnimationUtils2.fadeOut(spinner, 200, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // The spinner is removed from layout only after its fade has finished.
                        spinner.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    private void loadOrderPreview(Layer layer) {
        // The order preview is a square 67.6% of the page height with an 8% top margin; with a
        // size of 864 that is a 584 px square 69 px from the top.
        int imageWidth = (int) (size * 0.676f);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) orderPreviewImage.getLayoutParams();
        int topMargin = (int) (size * 0.08f);
        imageParams.width = imageWidth;
        imageParams.height = imageWidth;
        imageParams.topMargin = topMargin;
        orderPreviewImage.setLayoutParams(imageParams);
        orderPreviewImage.setVisibility(View.VISIBLE);
        component.loadDrawable(layer.getUrl()).into(orderPreviewImage);
    }

    private void startSpinner() {
        // The spinner rotates about its own center at a steady rate, one full turn every 500 ms,
        // repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        spinner.startAnimation(rotateAnimation);
    }

    private void loadButton(Layer layer) {
        component.loadDrawable(layer.getUrl()).into(buttonImage);
    }
}
