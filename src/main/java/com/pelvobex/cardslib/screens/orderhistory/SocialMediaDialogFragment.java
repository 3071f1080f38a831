/*
 * Shows a bottom sheet with one share row for each action in a UserMenu. The menu is passed in
 * through the fragment arguments by newInstance and read back in onCreateDialog, after dependency
 * injection has filled in the image loader and tracker. setupDialog inflates the content and adds
 * the rows. Each row chooses an icon and a share handler from the action's name. A tap logs an
 * event, loads the action's image, and then either opens the Facebook share dialog or saves the
 * image to a file and sends it to Instagram or a system chooser.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.screens.orderhistory.models.Action;
import com.pelvobex.cardslib.screens.orderhistory.models.SelfServiceData;
import com.pelvobex.cardslib.screens.orderhistory.models.UserMenu;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class SocialMediaDialogFragment extends BottomSheetDialogFragment {
    private static final String BUNDLE_MENU = "user_menu";

    private UserMenu menu;
    private LinearLayout actionContainer;

    protected ImageLoader imageLoader;
    protected AnalyticsTracker tracker;

    /**
     * The menu is wrapped with Parceler and stored in the arguments Bundle, so the fragment can
     * rebuild it after Android recreates the fragment. Create the fragment this way, or
     * onCreateDialog will find no arguments.
     */
    public static SocialMediaDialogFragment newInstance(UserMenu menu) {


        SocialMediaDialogFragment dialogFragment = new SocialMediaDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_MENU, Parcels.wrap(menu));
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection runs before the dialog is built, so imageLoader and tracker are set before any
        // row can be tapped.
        SincerelyApp.getInstance().getComponent().inject(this);
        menu = Parcels.unwrap(getArguments().getParcelable(BUNDLE_MENU));
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The view is inflated with no parent and then becomes the dialog's content directly.
        View contentView = View.inflate(getContext(), AppResources.Layout2.dialog_social_media, null);
        dialog.setContentView(contentView);

        // actionContainer has to be bound before addActionRows, because the rows are added to it.
        bindViews(contentView);
        addActionRows();
    }

    private void bindViews(View view) {
        actionContainer = view.findViewById(AppResources.Id.action_container);
    }

    private void addActionRows() {
        // With no menu the sheet is shown with no rows instead of failing.
        if (menu == null) {
            return;
        }

        List<Action> actions = menu.getActions();
        for (int i = 0; i < actions.size(); i++) {
            ShareOptionRow row = new ShareOptionRow(getContext(), actions.get(i));
            actionContainer.addView(row);
        }
    }


    private class ShareOptionRow extends CardOptionActionRow {

        public ShareOptionRow(Context context, Action action) {
            super(context, action);
        }

        // Picks the icon and click handler for the share target named by the action
        @Override
        protected void configure() {

            // Stays null when the name is not "facebook", "instagram" or "other" in any letter
            // case. That row then keeps its default icon and gets no click handler.
            OnClickListener listener = null;
            String key = action.getName();

            if (key.equalsIgnoreCase("facebook")) {
                iconDrawable = ResourceHelper.getDrawable(AppResources.Drawable2.ic_facebook);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToFacebook(action);
                    }
                };

            } else if (key.equalsIgnoreCase("instagram")) {
                iconDrawable = ResourceHelper.getDrawable(AppResources.Drawable2.ic_instagram);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToInstagram(action);
                    }
                };
            } else if(key.equalsIgnoreCase("other")) {
                iconDrawable = ResourceHelper.getDrawable(AppResources.Drawable2.ic_share);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToOthers(action);
                    }
                };
            }

            // A final copy of the chosen handler lets the wrapping listener call it.
            final OnClickListener chosen = listener;
            // The wrapper logs one analytics event and then runs the platform-specific share, so
            // every recognised option is tracked the same way.
            setOnClickListener(chosen == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged only when an option is tapped.
                    tracker.trackEvent(
                            "Action: Order Details - Selected Share Option");
                    chosen.onClick(v);
                }
            });
        }
    }

    /**
     * Loading the image is asynchronous. The share dialog is built only once the bitmap has
     * arrived, and nothing happens if the load fails.
     */
    private void shareToFacebook(Action action) {
        SelfServiceData data = action.getData();

        imageLoader.loadBitmap(data.getImageUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                SharePhoto photo = new SharePhoto.Builder().setBitmap(resource).build();
                List<SharePhoto> photos = new ArrayList<>();
                photos.add(photo);

                SharePhotoContent content = new SharePhotoContent.Builder().addPhotos(photos).build();

                // The dialog is tied to the host activity, and its callback is registered with a
                // new CallbackManager. Success, cancel and error are all ignored.
                com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(getActivity());
                shareDialog.registerCallback(CallbackManager.Factory.create(), new com.facebook.FacebookCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onShareResult((com.facebook.share.Sharer.Result) result);
                    }

                    // Typed success result of the share
                    public void onShareResult(com.facebook.share.Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
                // If the Facebook dialog cannot share photo content, the user sees an error
                // message instead.
                if (com.facebook.share.widget.ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(content);
                } else {
                    Dialogs.showMessage(getActivity(),
                                        ResourceHelper.getString(AppResources.Strings.share_error_title),
                                        ResourceHelper.getString(AppResources.Strings.share_error_message));
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Checks that Instagram is installed before loading the image. If it is missing, the user gets
     * a toast and no image is loaded.
     */
    private void shareToInstagram(Action action) {
        if (DeviceUtils.isPackageInstalled(getContext(), "com.instagram.android")) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // Limits the send intent to the Instagram app, so no chooser appears.
            intent.setPackage("com.instagram.android");
            imageLoader.loadBitmap(action.getData().getImageUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // The bitmap is written to a file so it can be shared by URI. If saving
                    // returns null, the share quietly stops.
                    String imagePath = ImageUtils.saveBitmapToDefaultDir(getContext(), resource);
                    if (imagePath == null) {
                        return;
                    }
                    // Turns the saved file into a content URI. The authority is the app's package
                    // name followed by ".provider", so it must match a FileProvider authority that
                    // the app has set up.
                    Uri imageUri = FileProvider.getUriForFile(
                            getContext(),
                            getContext().getApplicationContext().getPackageName() + ".provider",
                            new File(imagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });

        } else {
            ToastUtils.show(getContext(), "Instagram is not installed on your device");
        }
    }

    /**
     * Builds the same image send as Instagram but with no target package, and also adds the
     * action's description as text.
     */
    private void shareToOthers(Action action) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        imageLoader.loadBitmap(action.getData().getImageUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                String imagePath = ImageUtils.saveBitmapToDefaultDir(getContext(), resource);
                if (imagePath == null) {
                    return;
                }
                Uri imageUri = FileProvider.getUriForFile(
                        getContext(),
                        getContext().getApplicationContext().getPackageName() + ".provider",
                        new File(imagePath));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.putExtra(Intent.EXTRA_TEXT, action.getData().getDescription());

                // Wraps the intent in a system chooser titled "Share Your Card", so the user picks
                // the receiving app.
                getActivity().startActivity(Intent.createChooser(intent, "Share Your Card"));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }
}
