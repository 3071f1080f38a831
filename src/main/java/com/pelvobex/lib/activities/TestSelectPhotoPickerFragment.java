/*
 * Test screen with two image slots, each filled through a bottom-sheet photo picker and then
 * edited in a separate activity. A button click sets selectedView and opens the picker. A chosen
 * or camera photo goes through face detection and is loaded at a fixed decode size, and
 * setupPhotoEditor then builds a face-aware edit helper for it. Per-slot state lives in three maps
 * keyed by the image view's id: the photo record, the loaded bitmap and the editor. Tapping a
 * filled slot starts the edit activity, whose result updates or replaces that slot, and every
 * change ends in savePhoto, which renders the edit and shows it as the button's icon.
 */
package com.pelvobex.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.edit.ImageTouchView;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.edit.PhotoFaceEditHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.product.ImageAppearance;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestSelectPhotoPickerFragment extends BaseFragment implements SelectPhotoHalfScreenInterface {

    private View rootView;
    private ImageTouchView leftImageView;
    private ImageTouchView rightImageView;
    private Button leftButton;
    private Button rightButton;
    /**
     * The image view the picker or editor is working for. getSelectedViewSize and getLoadSize read its
     * size, so it must be set before either runs.
     */
    private ImageTouchView selectedView;
    private SelectPhotoBottomView bottomView;

    /**
     * The three maps share one key, an image view id; setupPhotoEditor fills bitmaps and editors
     * together, and savePhoto and onActivityResult look entries up by that id.
     */
    private HashMap<Integer, WDPhoto> photos = new HashMap<>();
    private HashMap<Integer, Bitmap> bitmaps = new HashMap<>();
    private HashMap<Integer, PhotoFaceEditHelper> editors = new HashMap<>();
    /**
     * Decode size fixed by the first getLoadSize call and reused for every later load,
     * whichever slot is selected.
     */
    private ImageSize loadSize;

    /**
     * Shared by every loadAndNotify call in this class; the loadImage call in savePhoto does not
     * pass them.
     */
    protected final ImageOptions displayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(false)
            .setCacheOnDisk(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Crop edges held as fractions of a view's size; scaleCropRect turns them into pixels for the
     * editor and the edit activity.
     */
    private final RectF cropRect = new RectF(0f, 0f, 0f, 0f);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole view here without calling super; both slot views get matrix scaling and
        // a tap handler, and both buttons open the picker.
        rootView = inflater.inflate(AppResources.LayoutIds.fragmentTestSelectPhotoPicker, container,false);

        leftImageView = rootView.findViewById(AppResources.ViewIds.leftImage);
        setupImageView(leftImageView);

        rightImageView = rootView.findViewById(AppResources.ViewIds.rightImage);
        setupImageView(rightImageView);

        leftButton = rootView.findViewById(AppResources.ViewIds.leftButton);
        setupButton(leftButton);

        rightButton = rootView.findViewById(AppResources.ViewIds.rightButton);
        setupButton(rightButton);

        return rootView;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bottom view is only created by a button click, so it may still be null here; when it
        // exists, this fragment is set again as its update callback on each resume.
        if (bottomView != null) bottomView.setSelectPhotoUpdateCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears all state held by the shared face detection manager once the fragment leaves its
        // activity.
        FaceDetectionManager.getInstance().clearAll();
    }

    @Override
    public boolean isAnimating() {
        // BaseActivity skips its own back handling when this returns true, so the bottom view gets
        // the back press first and its true result means it consumed it.
        if (bottomView != null) {
            return bottomView.onBackPressed();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed edit leaves the slot untouched.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // The request code setupImageView uses when it starts the edit activity.
            case 1001:
                if (data != null) {
                    final Bundle bundleData = data.getExtras();
                    if (bundleData != null) {
                        // The slot id sent with the edit intent, or -1 when the extra is missing.
                        final int hostViewId = bundleData.getInt("hostview_id", -1);
                        final PhotoEditHelperBase.ImageMeta meta = bundleData.getParcelable("photoeditinfo");
                        boolean hasReplace = bundleData.getBoolean("has_replacephoto");
                        //replace origin photo
                        if (hasReplace) {
                            // A replacement is loaded like a fresh pick but with no face result
                            // and the returned meta, so setupPhotoEditor applies that meta instead
                            // of seeding faces; the return skips the in-place update below.
                            final Photo newPhoto = (Photo) bundleData.getSerializable("new_photo");
                            ImageLoader.getInstance().loadAndNotify(newPhoto.path, getLoadSize(), displayOptions,
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            setupPhotoEditor(hostViewId, newPhoto, imageUri, view, loadedImage, null, meta);
                                        }
                                    });
                            return;
                        }

                        // Without a replacement, the slot's record is marked edited and given the
                        // returned meta, then its editor takes the same meta.
                        WDPhoto sincePhoto = photos.get(hostViewId);
                        if(sincePhoto != null) {
                            sincePhoto.setImageEdited(true);
                            sincePhoto.setEditMeta(meta);
                        }

                        PhotoFaceEditHelper editHelper = editors.get(hostViewId);
                        editHelper.setImageMeta(meta);
                        editHelper.onEditChanged();

                        // Re-renders the slot so its button icon shows the edit.
                        savePhoto(hostViewId, meta);
                    }
                }
                break;
        }
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String id, Photo p) {
        // Every photo is accepted; no check is made here.
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void internalPhotoSelected(final View v, String id, final Photo p, final Album album, final WDFaceResult result) {
        Logger.i("FPLib", "Photo obeject is returned!");

        // The photo is stored under the id of the view the picker passes in.
        final int viewId = v.getId();

        // Faces are always detected again before the photo is loaded
        FaceDetectionManager.getInstance().loadFaces(p, new FaceDetectionManager.FaceCallback() {
            @Override
            public void onSuccess(final WDFaceResult result) {
                // The result handed to this callback, not the parameter of internalPhotoSelected,
                // is what reaches the editor.
                ImageLoader.getInstance().loadAndNotify(p.path, getLoadSize(), displayOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setupPhotoEditor(viewId, p, imageUri, view, loadedImage, result, null);
                            }
                        });
            }

            // When detection fails nothing is loaded, so the slot keeps its earlier photo, if any.
            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void internalPhotoUnselected(View v, String id, Photo p) {
        // Stops any face detection still running for the photo.
        FaceDetectionManager.getInstance().cancel(p);
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void cancelled() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void dismissed(Activity act) {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void ProcessingNextOperation(SelectPhotoMainFragment mainFragment) {

    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

    }

    @Override
    public void showSaveOrderDialog(SelectPhotoActivity activity) {

    }

    @Override
    public ArrayList<String> getPreviewList() {
        return null;
    }

    @Override
    public void savePhoto(PhotoEditHelperBase.ImageMeta imageMeta) {
        savePhoto(-1, imageMeta);
    }

    @Override
    public void savePhoto(int hostViewId, PhotoEditHelperBase.ImageMeta imageMeta) {
        // Without a meta there is nothing to render.
        if(imageMeta == null) return;
        // Single-entry parallel lists; applyFilters takes the bitmap, matrix, appearance and
        // filter at the same index together.
        List<Bitmap> bitmaps = new ArrayList<>();
        List<float[]> matrixes = new ArrayList<>();
        List<ImageAppearance> appearances = new ArrayList<>();
        List<Integer> filterEffects = new ArrayList<>();

        // Built from 0, 0 and the selected view's size cast to int, so a 300 by 400 pixel view
        // gives (0, 0, 300, 400).
        ImageAppearance imageAppearance = new ImageAppearance(0, 0,
                (int) getSelectedViewSize().getWidth(), (int) getSelectedViewSize().getHeight());

        PhotoFaceEditHelper helper = editors.get(hostViewId);
        // The slot's editor turns its relative meta into a Matrix, and getValues copies that 3x3
        // matrix into nine floats, row by row.
        Matrix imageMatrix = helper.createTransform(helper.getRelativeMeta());
        float[] imageM = new float[9];
        imageMatrix.getValues(imageM);

        bitmaps.add(this.bitmaps.get(hostViewId));
        matrixes.add(imageM);
        appearances.add(imageAppearance);
        filterEffects.add(helper.getFilterEffect());

        // Sized for the single entry, so the index passed to onPath and onBitmap is expected to be
        // 0.
        final String[] paths = new String[1];

        final Bitmap[] bs = new Bitmap[1];
        // Render the edited photo and show the result as the matching button's icon
        ImageUtils.applyFilters(AppManager.getInstance().getContext(), bitmaps, matrixes, appearances, filterEffects, 1.0F,
                new ImageUtils.ImageCallback() {
                    @Override
                    public void onPath(int index, final String path) {
                        paths[index] = path;

                        WDPhoto photo = photos.get(hostViewId);
                        boolean isLocal = photo != null && photo.getPhoto() != null && photo.getPhoto().from == Source.Local;

                        ImageLoader.getInstance().loadImage(isLocal ? "file://" + path : path, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The icon is 48 dp high and keeps the image's aspect: a 1200 by
                                // 800 image gives ratio 1.5, so if dpToPixels returns 96 the
                                // bounds become 144 by 96 pixels.
                                float ratio = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
                                int buttonIconSize = LegacyUtils.dpToPixels(getContext(), 48f);

                                Drawable d = new BitmapDrawable(getResources(), loadedImage);
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // they must be set first.
                                d.setBounds(0, 0, (int)(buttonIconSize * ratio), buttonIconSize);

                                // The host id picks the button; an id matching neither slot
                                // changes no icon.
                                if (hostViewId == leftImageView.getId()) {
                                    leftButton.setCompoundDrawables(d, null, null, null);
                                } else if (hostViewId == rightImageView.getId()){
                                    rightButton.setCompoundDrawables(d, null, null, null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onBitmap(int index, Bitmap bitmap) {
                        bs[index] = bitmap;
                    }
                });
    }

    @Override
    public int getMaxPhotoCount() {
        // Each pick fills one slot, so the picker takes one photo at a time.
        return 1;
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void cameraPhoto(Photo p) {
        cameraPhoto(-1, p);
    }

    @Override
    public void cameraPhoto(int hostViewId, Photo p) {
        // A missing photo or an empty path is ignored; otherwise this follows
        // internalPhotoSelected, with the slot taken from hostViewId instead of a view.
        if(p == null || TextUtils.isEmpty(p.path)) return;
        FaceDetectionManager.getInstance().loadFaces(p, new FaceDetectionManager.FaceCallback() {
            @Override
            public void onSuccess(final WDFaceResult result) {
                ImageLoader.getInstance().loadAndNotify(p.path, getLoadSize(), displayOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setupPhotoEditor(hostViewId, p, imageUri, view, loadedImage, result, null);
                            }
                        });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void onCameraPhoto(int hostViewId, Photo p) {
        // Delegates to cameraPhoto with the same slot id.
        cameraPhoto(hostViewId, p);
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
        return null;
    }

    /**
     * Multiplies each fractional edge by the given size, horizontal edges by w and vertical ones
     * by h: a left of 0.05 with w of 400 gives 20 pixels.
     */
    private RectF scaleCropRect(int w, int h) {

        return new RectF(
                cropRect.left * w,
                cropRect.top * h,
                cropRect.right * w,
                cropRect.bottom * h);
    }

    /**
     * Called on every successful load, whether from a pick, a camera photo or a replacement after
     * editing.
     */
    private void setupPhotoEditor(int viewId, Photo p, String imageUri, View view, Bitmap bitmap, WDFaceResult result, PhotoEditHelperBase.ImageMeta meta) {

        WDPhoto photo = photos.get(viewId);
        // The record is reused per slot, so an edited flag set earlier stays; only its id and
        // photo are replaced.
        if (photo == null) {
            photo = new WDPhoto();
            photos.put(viewId, photo);
        }

        // The id is the MD5 hex of the path, so the same file always gets the same id.
        photo.setPhotoId(Md5Utils.md5Hex(p.path));
        photo.setPhoto(p);

        // A fresh editor each time, sized to the selected view for frame, page and crop, and given
        // the bitmap's pixel size as its layer.
        PhotoFaceEditHelper editHelper = new PhotoFaceEditHelper();
        editHelper.setFrameSize(getSelectedViewSize());
        editHelper.setCropRect(scaleCropRect((int)getSelectedViewSize().getWidth(), (int)getSelectedViewSize().getHeight()));
        editHelper.setPageSize(getSelectedViewSize());
        editHelper.setLayerInfo(new PhotoEditHelperBase.LayerInfo(null, bitmap.getWidth(), bitmap.getHeight()));
        editHelper.setLabel(imageUri);
        editHelper.onFrameSizeChanged(new SizeF(bitmap.getWidth(), bitmap.getHeight()));

        // A meta from the edit activity is applied as is; otherwise the editor starts from
        // reloaded defaults and, when a face was found, is centred on it before initFaceMeta.
        if (meta != null) {
            editHelper.setImageMeta(meta);
        } else {
            editHelper.reloadMeta();

            if (result != null && result.getFace() != null) {
                editHelper.setFace(result.getFace());
                editHelper.setCenter(result.getCenterPoint());
                editHelper.setFaces(result.getFaces());
            } else {
                Logger.warn("face_detect", "initEditInfo--->no face data!");
            }

            editHelper.initFaceMeta();
        }
        editHelper.onEditChanged();

        photo.setEditMeta(editHelper.loadSavedMeta());
        // Both maps are filled before savePhoto, which looks up this slot's bitmap and editor by
        // the same id.
        this.bitmaps.put(viewId, bitmap);
        this.editors.put(viewId, editHelper);

        savePhoto(viewId, editHelper.loadSavedMeta());
    }

    private void setupImageView(final ImageTouchView imgView) {
        // Matrix scaling, so the image is placed by a transform rather than fitted by the view.
        imgView.setScaleType(ImageView.ScaleType.MATRIX);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hostViewId = v.getId();
                WDPhoto wdPhoto = photos.get(hostViewId);
                // Tapping an empty slot does nothing; a photo must be picked first.
                if (wdPhoto == null) return;

                // Selecting here makes getSelectedViewSize refer to this slot when the edit result
                // comes back.
                selectedView = (ImageTouchView) v;
                Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
                intent.putExtra("hostview_id", hostViewId);
                intent.putExtra("imageview_width", imgView.getWidth());
                intent.putExtra("imageview_height", imgView.getHeight());
                intent.putExtra("photo", wdPhoto);
                intent.putExtra("bleeding", scaleCropRect(imgView.getWidth(), imgView.getHeight()));

                // onActivityResult handles this request code.
                startActivityForResult(intent, 1001);
            }
        });
    }

    private void setupButton(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the picker is open, so only one bottom view is shown at a time.
                if (bottomView != null && bottomView.isPhotoPickerShown()) return;

                // The left button targets the left image; any other button targets the right one.
                selectedView = (v.getId() == AppResources.ViewIds.leftButton) ? leftImageView : rightImageView;

                // A new bottom view is made on every open and replaces the previous reference.
                bottomView = new SelectPhotoBottomView(getContext(), getFragmentManager(), true, new SelectPhotoBottomView.ISelectPhotoBottomViewBehavior() {

                    @Override
                    public void onPickerOpened() {

                    }

                    @Override
                    public void onPickerClosed() {
                    }
                });
                bottomView.setSelectPhotoUpdateCallback(TestSelectPhotoPickerFragment.this);
                // The picker is laid over the root view for the chosen slot.
                bottomView.showSelectPhoto((ViewGroup) rootView, selectedView);
            }
        });
    }

    private SizeF getSelectedViewSize() {
        // Uses the laid-out size, which is 0 by 0 before layout; selectedView must already be set.
        return new SizeF(selectedView.getWidth(), selectedView.getHeight());
    }

    private ImageSize getLoadSize() {
        if(loadSize == null) {
            // Measured rather than laid-out size of whichever view is selected at that moment;
            // both slots then share this value.
            loadSize = new ImageSize(selectedView.getMeasuredWidth(), selectedView.getMeasuredHeight());
        }
        return loadSize;
    }
}
