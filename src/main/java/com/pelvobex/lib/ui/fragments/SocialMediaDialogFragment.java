/*
 * Shows a bottom sheet with one row for each action in a UserMenu, which newInstance passes in as
 * a Parceler-wrapped argument. onCreateDialog injects the Glider and unwraps the menu. setupDialog
 * then inflates the layout and adds the rows, so it relies on onCreateDialog having run first.
 * Each row picks its icon and click handler by matching the action name without regard to case.
 * The Instagram and "other" handlers load the action's image through Glider, save it to external
 * storage, and share it with an ACTION_SEND intent that carries a FileProvider URI.
 */
package com.pelvobex.lib.ui.fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.model.orderhistory.Action;
import com.pelvobex.lib.model.orderhistory.UserMenu;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.view.orderhistory.CardOrderHistoryActionRow;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

/**
 * Bottom sheet listing the share options of a {@link UserMenu}.
 */

public class SocialMediaDialogFragment extends BottomSheetDialogFragment {

    /**
     * Set by the injection in onCreateDialog, so it is ready before any row can be tapped.
     */
    @Inject
    protected Glider mGlider;
    public static final int REQUEST_CODE_SOCIAL_MEDIA_OPTIONS = 690;
    /**
     * The key newInstance writes the wrapped menu under and onCreateDialog reads it back from.
     */
    private static final String EXTRA_USER_MENU = "user_menu";

    /**
     * Null until onCreateDialog unwraps it; populateList reads it, so the dialog must be created
     * before setupDialog runs.
     */
    private UserMenu mUserMenu;
    private LinearLayout mLinearLayoutOptions;

    public static SocialMediaDialogFragment newInstance(UserMenu userMenu){
        SocialMediaDialogFragment socialMediaDialogFragment = new SocialMediaDialogFragment();
        Bundle args = new Bundle();
        // UserMenu goes through Parcels.wrap, so it travels as a Parceler parcelable rather than a
        // plain Parcelable.
        args.putParcelable(EXTRA_USER_MENU, Parcels.wrap(userMenu));
        socialMediaDialogFragment.setArguments(args);

        return socialMediaDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection happens here, not in a constructor, so mGlider is available from dialog
        // creation onward.
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);

        Bundle args = getArguments();
        // Requires the instance to come from newInstance; with no arguments set, getArguments
        // returns null and this line throws.
        mUserMenu = Parcels.unwrap(args.getParcelable(EXTRA_USER_MENU));

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with a null root because setContentView attaches the view to the dialog on the
        // next line.
        View contentView = View.inflate(getContext(), R.layout.fragment_social_media, null);
        dialog.setContentView(contentView);

        // Must run before populateList, which adds rows to the container that initView looks up.
        initView(contentView);
        populateList();
    }

    private void initView(View v){
        mLinearLayoutOptions = (LinearLayout) v.findViewById(R.id.LinearLayout_order_history_social_media_options);
    }

    private void populateList(){
        List<Action> actions = mUserMenu.getActions();
        // Adds one row for each action, in list order; an empty list leaves the sheet with no
        // options.
        for (int i=0; i<actions.size(); i++){
            mLinearLayoutOptions.addView(new SocialMediaLayout(getContext(), actions.get(i)));
        }
    }

    private void handleFacebook(Action action){
        action.getData();
        //TODO: FINISH FACEBOOK IMPLEMENTATION
    }

    private void handleInstagram(final Action action){
        final String instagramPackageName = "com.instagram.android";
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // If Instagram is missing, the user gets a toast and no intent is sent.
        if (DeviceUtil.isAppInstalled(getContext(), instagramPackageName)){
            // Pinning the package sends the share straight to Instagram with no chooser.
            shareIntent.setPackage(instagramPackageName);

            // The image loads asynchronously, so the intent is finished and started only inside
            // the callback.
            mGlider.load(action.getData().getImageUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The cast requires Glide to deliver a BitmapDrawable for this URL.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    String pathOfBmp = ImageUtils.saveBitmapToExternalStorage(getContext(),bitmap);
                    // A null path means the bitmap could not be saved, and the share is dropped
                    // without notice.
                    if (pathOfBmp == null) {
                        return;
                    }
                    // The authority is the app's package name plus ".provider", so a FileProvider
                    // with that exact authority must be declared for getUriForFile to succeed.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(pathOfBmp)));
                    getActivity().startActivity(shareIntent);
                }
            });
        } else {
            ToastUtil.showLong(getContext(), "Instagram is not installed on your device");
        }
    }

    private void handleOther(final Action action){
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // Unlike the Instagram path, no package is set, so the chooser lets the user pick a
        // target, and the description is added as text.
        mGlider.load(action.getData().getImageUrl()).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                String pathOfBmp = ImageUtils.saveBitmapToExternalStorage(getContext(), bitmap);
                if (pathOfBmp == null) {
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(pathOfBmp)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, action.getData().getDescription());
                getActivity().startActivity(Intent.createChooser(shareIntent, "Share Your Card"));
            }
        });

    }
    /**
     * Row view whose icon and click listener come from the action it wraps; mAction and
     * mDrawableIcon belong to CardOrderHistoryActionRow.
     */
    private class SocialMediaLayout extends CardOrderHistoryActionRow{
        private static final String ACTION_NAME_FACEBOOK = "facebook";
        private static final String ACTION_NAME_INSTAGRAM = "instagram";
        private static final String ACTION_NAME_OTHER = "other";

        public SocialMediaLayout(Context context, Action action) {
            super(context, action);
        }

        @Override
        protected void initActionSpecifics() {
            // Names match ignoring case, so "Instagram" and "INSTAGRAM" both take the Instagram
            // branch.
            String actionName = mAction.getName();

            // Stays null for any name other than the three constants, so such a row gets no click
            // handler and keeps whatever icon the base class set.
            OnClickListener listener = null;

            if (actionName.equalsIgnoreCase(ACTION_NAME_FACEBOOK)){
                mDrawableIcon = ResHelper.getDrawable(R.drawable.facebook_logo);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleFacebook(mAction);
                    }
                };

            } else if (actionName.equalsIgnoreCase(ACTION_NAME_INSTAGRAM)) {
                mDrawableIcon = ResHelper.getDrawable(R.drawable.instagram_logo);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleInstagram(mAction);
                    }
                };
            } else if (actionName.equalsIgnoreCase(ACTION_NAME_OTHER)) {
                mDrawableIcon = ResHelper.getDrawable(R.drawable.ic_share_black_48dp);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleOther(mAction);
                    }
                };
            }

            setOnClickListener(listener);
        }
    }
}
