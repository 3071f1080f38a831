/*
 * Shows a bottom sheet with one share row for each action of a UserMenu that arrives through the
 * fragment arguments. onCreateDialog injects dependencies and unwraps the menu. setupDialog needs
 * that menu, so it must run afterwards to inflate the layout and build the rows. Each row takes
 * its icon and click handler from the action name. Every share path first loads the action's image
 * through ImageLoader into a Glide target, then either hands the bitmap to the Facebook share
 * dialog or saves it to cache and sends it as a FileProvider URI.
 */
package com.pelvobex.lib.screens.orderhistory;

import android.app.Application;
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

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.screens.orderhistory.models.Action;
import com.pelvobex.lib.screens.orderhistory.models.SelfServiceData;
import com.pelvobex.lib.screens.orderhistory.models.UserMenu;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

public class SocialMediaDialogFragment extends BottomSheetDialogFragment {
    @Inject protected ImageLoader imageLoader;
    @Inject protected MarketingHandler analytics;
    @Inject protected Application application;

    /**
     * Set in bindViews; addActionRows appends the rows to it in action order.
     */
    private LinearLayout actionsContainer;
    /**
     * Unwrapped from the "user_menu" argument in onCreateDialog. addActionRows dereferences it, so
     * a null menu or a null action list throws a NullPointerException there.
     */
    private UserMenu userMenu;

    public static SocialMediaDialogFragment newInstance(UserMenu userMenu) {
        final SocialMediaDialogFragment frag = new SocialMediaDialogFragment();
        final Bundle args = new Bundle();
        // This key must match the one read in onCreateDialog. Parcels.wrap makes the UserMenu a
        // Parcelable, so it survives when the arguments Bundle is saved and restored.
        args.putParcelable("user_menu", Parcels.wrap(userMenu));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GiftsManager.getInstance().getComponent().inject(this);

        // A recreated fragment gets its arguments back, so the menu is restored here too without
        // any separate saved state.
        this.userMenu = (UserMenu) Parcels.unwrap(getArguments().getParcelable("user_menu"));
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), AppResources.LayoutIds.dialog_social_media, null);
        dialog.setContentView(contentView);
        bindViews(contentView);
        // Must come last, because it needs actionsContainer from bindViews and userMenu from
        // onCreateDialog.
        addActionRows();
    }

    private void bindViews(View contentView) {
        actionsContainer = (LinearLayout) contentView.findViewById(AppResources.ViewIds.social_media_actions);
    }

    /**
     * Adds one ActionOptionRow per action, in list order; an empty list leaves the sheet with no
     * rows.
     */
    private void addActionRows() {
        List<Action> actions = userMenu.getActions();
        for (int i = 0; i < actions.size(); i++) {
            ActionOptionRow actionRow = new ActionOptionRow(getContext(), actions.get(i));
            actionsContainer.addView(actionRow);
        }
    }

    /**
     * Non-static, so its click handlers can call the enclosing fragment's share methods; action
     * and iconDrawable are inherited from CardOptionActionRow.
     */
    private class ActionOptionRow extends CardOptionActionRow {
        public ActionOptionRow(Context context, Action action) {
            super(context, action);
        }

        @Override
        protected void configure() {
            String title = action.getName();
            // Stays null when the name matches none of the three branches, so such a row has no
            // click handling.
            OnClickListener listener = null;

            // The match ignores case, so "Facebook" or "FACEBOOK" also lands here; a null name
            // throws.
            if (title.equalsIgnoreCase("facebook")) {
                iconDrawable = ResourceUtils.getDrawable(AppResources.DrawableRes.ic_share_facebook);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToFacebook(action);
                    }
                };
            }
            else if (title.equalsIgnoreCase("instagram")) {
                iconDrawable = ResourceUtils.getDrawable(AppResources.DrawableRes.ic_share_instagram);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToInstagram(action);
                    }
                };
            }
            else if (title.equalsIgnoreCase("other")) {
                iconDrawable = ResourceUtils.getDrawable(AppResources.DrawableRes.ic_share_other);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToOthers(action);
                    }
                };
            }

            setOnClickListener(listener);
        }
    }

    /**
     * Shares the image as a single-photo Facebook post; everything after the asynchronous load
     * runs in onResourceReady.
     */
    private void shareToFacebook(Action action) {
        final SelfServiceData data = action.getData();

        imageLoader.loadBitmap(data.getImageUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                SharePhoto photo = new SharePhoto.Builder().setBitmap(resource).build();

                List<SharePhoto> photos = new ArrayList<SharePhoto>();
                photos.add(photo);

                SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photos).build();
                com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(getActivity());

                // Success, cancel and error are all ignored, so this fragment never learns how the
                // share went.
                shareDialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });

                // canShow reports whether photo content can be presented here. If it cannot, the
                // user gets a titled error message instead of the share dialog.
                if (com.facebook.share.widget.ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(content);
                }
                else {
                    DialogUtils.showMessage(getActivity(),
                            ResourceUtils.getString(AppResources.StringIds.share_error_title),
                            ResourceUtils.getString(AppResources.StringIds.share_error_message));
                }
            }

            // The bitmap is passed on at once and never stored, so there is nothing to release
            // here.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    private void shareToInstagram(final Action action) {
        if (UiUtils.isPackageInstalled(getContext(), "com.instagram.android")) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // Naming the package sends the intent straight to Instagram, with no chooser shown.
            intent.setPackage("com.instagram.android");

            imageLoader.loadBitmap(action.getData().getImageUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    // The bitmap goes to a cache file because the receiving app cannot read this
                    // process's memory; the path then becomes a content URI.
                    final String path = ImageUtils.saveBitmapToCache(getContext(), resource);
                    // The authority is the session key plus ".provider". It must match a
                    // FileProvider declared by the app, and the file must lie inside a path that
                    // provider exposes, or getUriForFile throws IllegalArgumentException.
                    Uri fileUri = FileProvider.getUriForFile(getContext(), GiftsManager.getInstance().getSessionKey() + ".provider", new File(path));
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
        else {
            ToastUtils.show(getContext(), "Instagram is not installed on your device");
        }
    }

    /**
     * Same save-and-send flow as shareToInstagram, but with no package filter or install check,
     * and it adds the action's description as text.
     */
    private void shareToOthers(final Action action) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        imageLoader.loadBitmap(action.getData().getImageUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                final String path = ImageUtils.saveBitmapToCache(getContext(), resource);
                Uri fileUri = FileProvider.getUriForFile(getContext(), GiftsManager.getInstance().getSessionKey() + ".provider", new File(path));
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.putExtra(Intent.EXTRA_TEXT, action.getData().getDescription());
                // The chooser offers every app that accepts image sends, under a fixed English
                // title.
                getActivity().startActivity(Intent.createChooser(intent, "Share Your Card"));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }
}
