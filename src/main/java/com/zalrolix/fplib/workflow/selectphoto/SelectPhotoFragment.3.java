package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alnoro.wrenda.commonlibrary.tools.DisplayHelper;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.image.loader.PathScheme;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView.BORDER_IMAGE_STATUS;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {
    protected static final String TAG;
    protected Album currentAlbum;
    protected Album mLatestAlbum;
    protected Source mLatestSource;
    protected String mCameraResultPath = "";
    protected boolean released = false;
    protected Bitmap m_bmp_banner_portrait, m_bmp_banner_landscape;
    protected Source source;

    public SelectPhotoMainFragment parentActivity;
    protected WebView web;

    // layout variables
    protected GridLayoutCustomRecyclerView mRecyclerView;
    protected CusGridLayoutManager mLayoutManager;

    protected ViewGroup vgPermissionPrompt;

    private final ViewTreeObserver.OnGlobalLayoutListener recycleViewLayoutChangeListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setPermissionLocation();
    }

    public class LocalContentObserver extends ContentObserver {
        public LocalContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Media-store changes reload only the local gallery. Other sources ignore them.
            if (source != Source.Local) {
                return;
            }
            reloadLocalSource();
        }
    }

    protected LocalContentObserver contentObserver;

    /**
     * NO_CHANGES leaves the icon as it is. Any status not listed, including null, hides the icon.
     */
    protected void setImageSelectStatus(ImageView iv, BORDER_IMAGE_STATUS status) {
        if (iv == null) {
            return;
        }
        if (BORDER_IMAGE_STATUS.PAGE_SELECTED == status) {
            iv.setImageResource(ResourceIds.DrawableIds.ic_page_selected);
            iv.setVisibility(View.VISIBLE);
        }
        else if (BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED == status) {
            iv.setImageResource(ResourceIds.DrawableIds.ic_other_page_selected);
            iv.setVisibility(View.VISIBLE);
        }
        else if (BORDER_IMAGE_STATUS.NONE_SELECTED == status) {
            iv.setImageResource(ResourceIds.DrawableIds.ic_none_selected);
            iv.setVisibility(View.VISIBLE);
        }
        else if (BORDER_IMAGE_STATUS.NO_CHANGES == status){
            // keep the current state
        }
        else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears only a row that is on screen. Unlike setSelected, an off-screen position is left
     * unchanged.
     */
    protected void setUnselected(int position) {
        if (currentAlbum == null) {
            return;
        }
        Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);
        if (photo == null) {
            Logger.warn(TAG, "photo = null");
            return;
        }
        View v = mLayoutManager.findViewByPosition(position);
        if (v == null) {
            return;
        }
        BorderImageView image = (BorderImageView) v.findViewById(ResourceIds.ViewIds.iv_photo);
        if (image != null) {
            if (!image.canSelected())
                image.setCanSelected(true);
            if (image.getSelectedStatus() == BORDER_IMAGE_STATUS.NONE_SELECTED)
                return;
            // An album row is opened here rather than cleared.
            boolean isAlbum = checkAlbum(photo, position);
            if (isAlbum == false && image != null) {
                image.setSelection(BORDER_IMAGE_STATUS.NONE_SELECTED, true, parentActivity.mixRecycleAdapters.get(source).mImageWidth);
                setImageSelectStatus((ImageView)((ViewGroup)image.getParent()).findViewById(ResourceIds.ViewIds.iv_select_status), BORDER_IMAGE_STATUS.NONE_SELECTED);
            }
        }
    }

    /**
     * Applies a select (b true) or deselect (b false) at a grid position. Date tiles and positions
     * already in the requested state are skipped; off-screen positions change state without a
     * view.
     */
    protected void setSelected(final int position, boolean b) {
        Logger.debug(TAG, "position:" + position + "is selected:" + b);
        if (currentAlbum == null) {
            return;
        }
        Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);
        if (photo == null) {
            Logger.warn(TAG, "photo = null");
            return;
        }

        // date tiles can't be selected
        if (photo.isDateTile == true) {
            return;
        }

        // already in the requested state, do not handle it again
        if ((parentActivity.isSelectedPhoto(photo) == BORDER_IMAGE_STATUS.PAGE_SELECTED) == b) {
            return;
        }

        View v = mLayoutManager.findViewByPosition(position);

        // The position is off screen, so the selection is changed directly and the adapter
        // re-binds the row later, picking up the new state.
        if (v == null) {
            Logger.debug(TAG, "setSelected position:" + position + "is null\ufffd\ufffd");
            if (b)
                OnSelectPhotoItem(position, parentActivity.getActivity(), currentAlbum);
            else
                OnClearSelectionPhotoItem(position);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(position);
                }
            });

            return;
        }
        BorderImageView image = (BorderImageView)v.findViewById(ResourceIds.ViewIds.iv_photo);
        if (image != null) {
            if (!image.canSelected())
                image.setCanSelected(true);

            // This checks the view's border instead: OTHER_PAGE_SELECTED counts as selected, so a
            // select request is ignored for it.
            if ((image.getSelectedStatus() == BORDER_IMAGE_STATUS.PAGE_SELECTED || image.getSelectedStatus() == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) && b == true)
                return;
            else if (image.getSelectedStatus() == BORDER_IMAGE_STATUS.NONE_SELECTED && b == false)
                return;
            // checkAlbum has a side effect: for a Dropbox, Google Drive or OneDrive folder it
            // switches currentAlbum and reloads the grid, and the selection is skipped.
            boolean isAlbum = checkAlbum(photo, position);
            if (isAlbum == false) {
                ImageLoader loader = ImageLoader.getInstance();
                String imageUri = photo.lowResPath;
                // Local files and remote URIs get different display options when the low-res image
                // is loaded.
                PathScheme.Scheme ps = PathScheme.Scheme.ofUri(imageUri);
                boolean isLocal = (ps == PathScheme.Scheme.FILE);
                loader.loadImage(photo.lowResPath, AppManager.getInstance().getDisplayOptions(isLocal), null);
                BORDER_IMAGE_STATUS new_status = parentActivity.onPhotoIsClicked(currentAlbum.name, photo, currentAlbum, image);

                if (image != null) {
                    image.setSelection(new_status, true, parentActivity.mixRecycleAdapters.get(source).mImageWidth);
                    setImageSelectStatus((ImageView)((ViewGroup)image.getParent()).findViewById(ResourceIds.ViewIds.iv_select_status), new_status);
                }
                // DropboxListAll shares the Dropbox provider, so its positions are stored there.
                parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).setOperatedPosition(currentAlbum, source, position);
                currentAlbum.latestPosition = position;
                parentActivity.setLatestPosition(currentAlbum);
            }
            parentActivity.setenableSelectAll(true);

            setBottomBar();
            parentActivity.updateTitleText();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                parentActivity.getActivity().supportInvalidateOptionsMenu();
            else {
                parentActivity.getActivity().invalidateOptionsMenu();
            }
        }

        // Runs after the on-screen path and also when the row has no photo view.
        currentAlbum.latestPosition = position;
        parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).setOperatedPosition(currentAlbum, source, position);
        checkAlbum(photo, position);
        parentActivity.mixRecycleAdapters.get(source).invalidateDateTitle(photo.dateTitle);
    }

    /**
     * Adds a new layout listener on every call, including each configuration change. Each listener
     * removes itself once it has run.
     */
    protected void setPermissionLocation() {
        if (vgPermissionPrompt == null) {
            Logger.warn(TAG, "onGlobalLayout: vgPermissionPrompt = null");
            return;
        }
        vgPermissionPrompt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (vgPermissionPrompt == null) {
                    Logger.warn(TAG, "onGlobalLayout: vgPermissionPrompt = null");
                    return;
                }
                int screenWidth = DisplayHelper.DisplayInfo.getScreenWidth();
                // position the prompt only once it spans the full screen width
                if (vgPermissionPrompt.getWidth() == screenWidth) {
                    // removeOnGlobalLayoutListener exists only from API 16. Older releases need
                    // the deprecated name.
                    if (Build.VERSION.SDK_INT < 16) {
                        ViewTreeObserver obs = vgPermissionPrompt.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        ViewTreeObserver obs = vgPermissionPrompt.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                    }

                    TextView txtTitle = (TextView) vgPermissionPrompt.findViewById(ResourceIds.ViewIds.tv_permission_title);
                    Button btnAllow = (Button) vgPermissionPrompt.findViewById(ResourceIds.ViewIds.btn_permission_allow);
                    TextView txtSubTitle = (TextView) vgPermissionPrompt.findViewById(ResourceIds.ViewIds.tv_permission_subtitle);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
                    // topMargin = (prompt - subtitle - title - button - 35dp) * 0.3. For example,
                    // a 1000px prompt with 100, 80 and 120px children and 35dp = 70px gives 630 *
                    // 0.3 = 189px.
                    float height = vgPermissionPrompt.getHeight();
                    height -= txtSubTitle.getHeight();
                    height -= txtTitle.getHeight();
                    height -= btnAllow.getHeight();
                    height -= LegacyUtils.dpToPixels(getContext(), 35.0F);
                    layoutParams.topMargin = (int) (height * 0.5f * 0.6f);
                    txtTitle.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public Album getCurrentAlbum() {
        return currentAlbum;
    }

    @Override
    public void setPreviousSourceLocation(Source source, Album album) {
        mLatestSource = source;
        mLatestAlbum = album;
        if (this.source == Source.Dropbox ||
                this.source == Source.FreePrints ||
                this.source == Source.Picasa ||
                this.source == Source.RecentPhotos ||
                this.source == Source.GoogleDrive ||
                this.source == Source.OneDrive) {
            currentAlbum = mLatestAlbum;
        }
    }

    /**
     * Parses "k=v&k2=v2" into a Bundle with both sides URL-decoded as UTF-8. null gives an empty
     * Bundle. A later duplicate key overwrites an earlier one. A part with no value maps to "". A
     * part with more than one "=" is dropped. For example, "a=1&b=x%20y&c&d=e=f" gives a="1", b="x
     * y", c="".
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                try {
                    if (v.length == 2) {
                        params.putString(URLDecoder.decode(v[0], "UTF-8"),
                                URLDecoder.decode(v[1], "UTF-8"));
                    }
                    else if (v.length == 1) {
                        params.putString(URLDecoder.decode(v[0], "UTF-8"), "");
                    }
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Returns true only when the adapter item at position is a Dropbox, Google Drive or OneDrive
     * album. It reads that item again from this source's adapter rather than trusting photo.
     */
    protected boolean checkAlbum(Photo photo, int position) {
        if (photo.from == Source.Dropbox && parentActivity.mixRecycleAdapters.get(this.source).getItem(position).isAlbum()) {
            currentAlbum = (Album)parentActivity.mixRecycleAdapters.get(this.source).getItem(position);
            setupGridSource(false);
            return true;
        }
        if (photo.from == Source.GoogleDrive && parentActivity.mixRecycleAdapters.get(this.source).getItem(position).isAlbum()) {
            currentAlbum = (Album)parentActivity.mixRecycleAdapters.get(this.source).getItem(position);
            setupGridSource(false);
            return true;
        }
        if (photo.from == Source.OneDrive && parentActivity.mixRecycleAdapters.get(this.source).getItem(position).isAlbum()) {
            currentAlbum = (Album)parentActivity.mixRecycleAdapters.get(this.source).getItem(position);
            setupGridSource(false);
            return true;
        }
        return false;
    }

    // unregister observers, listeners and receivers before the view goes away
    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView() called with: "
                + " parentActivity = " + parentActivity
                + " contentObserver"+ contentObserver
                + "  source = " + source
                + " this = " + this);
        if (parentActivity != null && contentObserver != null && parentActivity.getActivity() != null) {
            parentActivity.getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }

        // The grid layout listener is removed only while the activity is still running.
        if (parentActivity != null && getActivity() != null && !getActivity().isFinishing() && mRecyclerView != null) {
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(recycleViewLayoutChangeListener);
        }

        if (parentActivity != null && parentActivity.getActivity() != null) {
            // Unregisters the receiver through the same LocalBroadcastManager instance it was
            // registered with.
            LocalBroadcastManager.getInstance(parentActivity.getActivity()).unregisterReceiver(updateNotification);
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(TAG, "onAttach: source = " + source
                + " this = " + this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate: source = " + source
                + " this = " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause: source = " + source
                + " this = " + this);
        updateParentActivitySoftInputMode(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy: source = " + source
                + " this = " + this);
        // Recycled bitmaps can no longer be drawn, so the fields are nulled to stop any later use.
        if (m_bmp_banner_portrait != null) {
            m_bmp_banner_portrait.recycle();
            m_bmp_banner_portrait = null;
        }
        if (m_bmp_banner_landscape != null) {
            m_bmp_banner_landscape.recycle();
            m_bmp_banner_landscape = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, "onDetach() called with: " + "  source = " + source
                + " this = " + this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 291: Google sign-in, 868: camera capture
        if (requestCode == 291) {
            GoogleAPIProvider.getInstance().handleGoogleSignInResult(requestCode, data, SelectPhotoFragment.this);
        }
        else if (requestCode == 868 && resultCode == Activity.RESULT_OK) {
            procCameraPhoto(mCameraResultPath);
        }
    }

    private void procCameraPhoto(final String selectedImagePath) {
        if (parentActivity != null) {
            parentActivity.procCameraPhoto(selectedImagePath);
        }
    }

    @Override
    public void release() {
        Logger.debug(TAG, "release() called with: " + "  source = " + source
                + " this = " + this);

        web = null;
        released = true;

        if (mRecyclerView != null) {
            // detach click handling and the adapter from the grid
            ItemClickSupport.removeFrom(mRecyclerView);
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public LocalContentObserver getContentObserver() {
        return contentObserver;
    }
}
